package com.velderel.iwant.widget.wheelview;

/**
 * 滚轮改变监听器
 * 
 */
public interface OnWheelChangedListener {
    /**
     * 当滚轮值改变时调用此方法
     * 
     * @param wheel 依次轮添加侦听器
     * @param oldValue 之前的值
     * @param newValue 新的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
