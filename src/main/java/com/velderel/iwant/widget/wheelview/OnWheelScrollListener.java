package com.velderel.iwant.widget.wheelview;

/**
 * 滚轮监听滚动事件
 * 
 */
public interface OnWheelScrollListener {
    /**
     * 调用滚动时当滚轮开始滚动
     * 
     * @param wheel 滚轮
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当滚轮完成滚动时调用。
     * 
     * @param wheel 滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
