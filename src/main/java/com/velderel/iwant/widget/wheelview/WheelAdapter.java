package com.velderel.iwant.widget.wheelview;

/**
 * 滚轮的适配器接口
 */
public interface WheelAdapter {

    /**
     * 根据索引获取项目
     * 
     * @param index 项目索引
     * @return 项目
     */
    String getItem(int index);
    
    /**
     * 获取适配器项目的数量
     * 
     * @return 项目数量
     */
    int getItemsCount();
    
    /**
     * 返回变量中最长的值的长度
     * 
     * @return 适配器文本变量的最大长度
     */
    int getMaximumLength();
}
