package com.velderel.iwant.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器接口
 * 
 */
public interface WheelViewAdapter {

	// 返回视图项数量
	public int getItemsCount();

	// 根据索引和父获取项目视图结构
	public View getItem(int index, View convertView, ViewGroup parent);

	//获取一个视图是空状态
	public View getEmptyItem(View convertView, ViewGroup parent);

	// 为数据集注册一个观察通知更改的视图或无效
	public void registerDataSetObserver(DataSetObserver observer);

	// 为数据集注册取消注册一个观察
	public void unregisterDataSetObserver(DataSetObserver observer);

}
