/*
 * Abstract base for fragments that show a ListView and fill it from data pushed into
 * onNewDataComming. onCreateView inflates the subclass layout, looks up the list by id, adds an
 * optional header, and installs a placeholder adapter until data exists. The first data batch
 * builds the real adapter through createAdapter, and later batches go to addDataToAdapter followed
 * by a refresh. A scroll listener asks the subclass for the next page when the list comes to rest
 * at its last row. onCreateView must run before data arrives, because both onNewDataComming and
 * setDivider use lv_content.
 */
package com.talrolor.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.core.fragment.CenterFragment;
import com.velderel.iwant.R;

/**
 * 一个ListView的Fragment
 */

public abstract class ListFragment extends CenterFragment
{
	/**
	 * Starts at 1 and is only ever increased, by the scroll listener, just before loadMore is
	 * called.
	 */
	private int currPage=1;//当前页
	
	protected ListView lv_content;
	protected BaseAdapter adapter;
	/**
	 * 描述:设置分割线,分割线高和分割线
	 * @param height
	 * @param divier
	 */
	protected void setDivider(int height,Drawable divier)
	{
		// Needs lv_content to be set already, so call it only after onCreateView.
		lv_content.setDivider(divier);
		lv_content.setDividerHeight(height);
	}
	
	/**
	 * 添加数据到已经创建好Adapter中，适用于LoadMore功能
	 * @param newData 数据
	 */
	protected abstract void addDataToAdapter(Object newData);
	
	/**
	 * 从ListView的头布局中找控件
	 * @param root 头布局的根目录
	 */
	protected abstract void findViewFromView(View root);
	
	/**
	 * 创建ListView头布局
	 * @param inflater LayoutInflater布局装在器
	 */
	public abstract View onCreateHeaderView(LayoutInflater inflater);
	
	/**
	 * 创建ListView布局
	 * @param inflater LayoutInflater布局装在器
	 */
	public abstract View onCreateView(LayoutInflater inflater);
	
	/**
	 * 根据数据创建Adapter
	 * @param data 数据
	 * @return
	 */
	protected abstract BaseAdapter createAdapter(Object data);
	
	/* (non-Javadoc)
	 * @see com.core.fragment.CenterFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = onCreateView(inflater);
		// The subclass layout must contain a ListView with id lv_content, or the next line fails
		// on null.
		lv_content = (ListView)view.findViewById(R.id.lv_content);
		{
			// Lets focusable views inside rows take focus before the list itself does.
			lv_content.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
		}
		// The header is added before any adapter is set, which older ListView versions require.
		View headerView = onCreateHeaderView(inflater);
		if(headerView != null)
		{
			lv_content.addHeaderView(headerView);
			findViewFromView(headerView);
		}
		
		//先设置一个空Adapter，数据到达后再替换
		lv_content.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				return null;
			}
			
			@Override
			public long getItemId(int position) 
			{
				return 0;
			}
			
			@Override
			public Object getItem(int position) 
			{
				return null;
			}
			
			@Override
			public int getCount() 
			{
				return 0;
			}
		});
		// Reattaches an adapter built from earlier data when the view is created again, so the
		// list keeps its rows.
		if(adapter != null)
		{
			lv_content.setAdapter(adapter);
		}
		lv_content.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// getCount includes the header, so with a header and 20 rows the count is 21 and
				// the last position is 20. The check runs only once scrolling stops.
				if(lv_content.getLastVisiblePosition() == (lv_content.getCount() - 1) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					// With getPageCount 3, pages 2 and 3 are requested in turn, and then the guard
					// stops further calls.
					if(isLoadMore() && currPage < getPageCount())
					{
						loadMore(++currPage);
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{

			}
		});
		return view;
	}
	
	/* (non-Javadoc)
	 * @see com.core.fragment.BaseFragment#onNewDataComming(java.lang.Object)
	 */
	@Override
	public <T> void onNewDataComming(T data)
	{
		// The first batch builds the adapter; each later batch is appended to it and the list is
		// redrawn.
		if(adapter == null)
		{
			adapter = createAdapter(data);
			lv_content.setAdapter(adapter);
		}
		else
		{
			addDataToAdapter(data);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 是否加载更多
	 * @return 是否加载更多
	 */
	protected abstract boolean isLoadMore();
	
	/**
	 * 获取总页数
	 * @return 总页数
	 */
	protected abstract int getPageCount();
	
	/**
	 * 加载更多
	 * @param currPage 当前页数
	 */
	protected abstract void loadMore(int currPage);
}
