package com.velderel.iwant.widget.wheelview;

/**
 * 滚轮的点击事件
 * 
 */
public interface OnWheelClickedListener {
    /**
     * 当滚轮上的项目被点击时调用此方法
     * 
     * @param wheel 被点击的滚轮
     * @param itemIndex 索引在项目点击
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
