/*
 * Binds list-shaped response data to an AdapterView through an inner BaseAdapter, where each row
 * is drawn by its own SmartView built from a layout id. dispatchContent takes a response, finds
 * the row layout from a MappingLayout annotation, and passes the rows to
 * SmartListAdapter.attachData. attachData appends them, or replaces its previous chunk, and then
 * moves the load-more state. For a ListView, openLoadMore adds a text footer and makes this object
 * the scroll listener. Coming to rest at the bottom then resends the last request with its final
 * parameter, the page number, raised by one. A page number of 0 or 1 empties the list first.
 */
package com.core.smartview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.smartview.ISmartView.RequectInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 适配器的SmartView,处理内部所有适配器Item的SmartView
 * 
 */
public class SmartAdapterView extends SmartView<AdapterView> implements AbsListView.OnScrollListener {
	/**
	 * Each state value is also the index of its footer text in updateLoadMoreState, so the two
	 * orders must stay in step.
	 */
	public static final int LOADMORE_STATE_PULLTOLOAD = 0;
	public static final int LOADMORE_STATE_LOADING = 1;
	public static final int LOADMORE_STATE_LOADED =2;
	public static final int LOADMORE_STATE_NOMOREDATA=3;
	public static final int LOADMORE_STATE_NO_NET=4;

	/**
	 * Owns the row list, and its constructor points the inherited mData at that list.
	 */
	private SmartListAdapter listAdapter;
	
	/**
	 * Row layout id. A MappingLayout annotation on the first row's class or on a mapped field
	 * overrides it, and zero at dispatch time is an error.
	 */
	private int itemLayoutId;

	/**
	 * Footer created by openLoadMore. It stays null until then, which updateLoadMoreState checks
	 * for.
	 */
	private TextView loadMoreView;
	
	/**
	 * Only a load that is in flight turns into the no-network state; an error while idle or after
	 * the last page leaves the footer text as it is. The screen releases it when it is destroyed.
	 */
	private BaseActivity.OnBroadCastResultCallBack errorReceiver=new BaseActivity.OnBroadCastResultCallBack() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(loadMoreState==SmartAdapterView.LOADMORE_STATE_LOADING){
				updateLoadMoreState(LOADMORE_STATE_NO_NET);
			}
			
		}
	};

	/**
	 * Read by the scroll listener to block a second load while one runs and after an empty page.
	 */
	private int loadMoreState = LOADMORE_STATE_PULLTOLOAD;

	public SmartAdapterView(Context context) {
		super(context);
		// The adapter exists from construction so attachView can install it. The context must be a
		// BaseActivity, because the error receiver is registered on it right after.
		listAdapter = new SmartListAdapter(context);
		((BaseActivity) context).registerReceiver("com.framework.broadcast.error", errorReceiver);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void attachView(AdapterView v) {
		super.attachView(v);
		// Headers are added before the adapter is set at the end of this method, which older
		// ListView versions require.
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			//为包含headerView的listView下的子控件添加焦点
			list.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
			// A non-empty tag is read as a slash path to a header layout. For "x/home/top.xml",
			// segment 1 gives the package "home" and segment 2 up to its first dot gives the
			// layout name "top".
			if (list.getTag() != null && !TextUtils.isEmpty(list.getTag().toString())) {
				String miniXmlUrl = list.getTag().toString();
				String fragmentPack = miniXmlUrl.split("/")[1];
				String layoutXmlName = miniXmlUrl.split("/")[2].split("\\.")[0];
				// If the id lookup throws, the error is only printed and id 0 is passed to
				// inflateLayout; a header is added only when a view comes back.
				int layoutId = 0;
				try {
					layoutId = SmartUtils.getResIdByFieldNameInR(context, fragmentPack, layoutXmlName);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				View inflateLayout = SmartUtils.inflateLayout(layoutId, context);
				if (inflateLayout != null) {
					// The header gets its own SmartView, sharing the first lifecycle listener if
					// there is one, and is kept in mChildSmartView under its layout id.
					SmartView smartView = SmartUtils.getSmartView(context, inflateLayout, mLifeListener!=null&&mLifeListener.size()>0?mLifeListener.get(0):null);
					mChildSmartView.put(layoutId, smartView);
					list.addHeaderView((View) mChildSmartView.get(layoutId).getContentView());
				}
			}
		}
		((AdapterView) mContentView).setAdapter(listAdapter);
	}
	
	/**
	 * 打开上拉加载更多的功能
	 */
	public void openLoadMore(){
		// The footer is built once, 100 px tall, and only for a ListView. Later calls just show it
		// again and reattach this scroll listener.
		if (mContentView instanceof ListView&&loadMoreView==null) {
			ListView list = (ListView) mContentView;
			loadMoreView=new TextView(context);
			loadMoreView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, 100));
			list.addFooterView(loadMoreView);
		}
		loadMoreView.setVisibility(View.VISIBLE);
		((ListView)mContentView).setOnScrollListener(this);
		
	}
	/**
	 * 关闭上拉加载更多
	 */
	public void closeLoadMore(){
		((ListView)mContentView).removeFooterView(loadMoreView);
		((ListView)mContentView).setOnScrollListener(null);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// No new load starts while one is in flight or after an empty page, until attachData or
		// the error receiver changes the state.
		if(loadMoreState==LOADMORE_STATE_LOADING||loadMoreState==LOADMORE_STATE_NOMOREDATA)return;
		// The count includes headers and the footer, so this holds when the last row, the footer
		// once it is added, is on screen.
		if(mContentView.getLastVisiblePosition()==mContentView.getCount()-1){
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;

			// Dragging at the bottom shows the release hint, and letting the list settle there
			// starts the load.
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				updateLoadMoreState(LOADMORE_STATE_PULLTOLOAD);
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				updateLoadMoreState(LOADMORE_STATE_LOADING);
				// The last dispatched request is cloned, and its final parameter must parse as an
				// integer or a RuntimeException is thrown. With values {"news", "2"} the copy is
				// sent with "3" through the object returned by getSendReqSv.
				RequectInfo info=null;
				try {
					info=(RequectInfo) mLastReqInfo.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				String[] paramValues = info.getParamValues();
				if (paramValues==null||paramValues.length==0) {
					throw new RuntimeException("使用loadMore时,参数列表的参数个数必须大于等于1,并且务必将页码放在参数列表的最后一位!");
				}
				String pageNumStr = paramValues[paramValues.length-1];
				int pageNum=0;
				try {
					pageNum = Integer.parseInt(pageNumStr);
				} catch (NumberFormatException e1) {
					throw new RuntimeException("使用loadMore时,页码务必放在参数列表的最后一位!");
				}
				paramValues[paramValues.length-1]=String.valueOf(pageNum+1);
				info.getSendReqSv().$(info);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	/**
	 * The texts in order mean: release to load more, loading next page, loaded, no more data, no
	 * network.
	 */
	private void updateLoadMoreState(int state){
		loadMoreState=state;
		if (loadMoreView!=null) {
			String[] texts={"松开加载更多","正在加载下一页数据...","加载完毕!","没有更多数据啦!","没有网络了"};
			loadMoreView.setText(texts[state]);
		}
	}
	
	/**
	 * Integer.MIN_VALUE stands for no parameters or a non-integer last value. For example,
	 * {"a","4"} gives 4 and {"a","b"} gives MIN_VALUE.
	 */
	private static int parseLastPage(RequectInfo info){
		String[] paramValues = info.getParamValues();
		int pageNum=Integer.MIN_VALUE;
		if(paramValues==null||paramValues.length==0)return pageNum;
		String pageNumStr = paramValues[paramValues.length-1];
		try {
			pageNum=Integer.parseInt(pageNumStr);
		} catch (NumberFormatException e) {
		}
		return pageNum;
	}

	@Override
	protected void handlerRefreshRequest(RequectInfo reqInfo) {
		// Only when refresh is enabled: a copy whose page parameter parses is rewound to "1"
		// before the parent handles it, so a refresh asks for the first page.
		if (refreshEnabled) {
			RequectInfo info=null;
			try {
				info=(RequectInfo) reqInfo.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			if(parseLastPage(info)>Integer.MIN_VALUE){
				String[] paramValues = info.getParamValues();
				paramValues[paramValues.length-1]="1";
			}
			super.handlerRefreshRequest(info);
		}
	}
	
	/**
	 * Last request dispatched here; load-more copies it to build the next page request.
	 */
	protected RequectInfo mLastReqInfo;

	@Override
	protected void dispatchContent(RequectInfo reqInfo, Object content) {
		if (content == null) {
			return;
		}
		// The same request with equal parameters means the same page came back, so the adapter
		// swaps out the chunk it added last instead of appending a duplicate.
		boolean isRequestSame=reqInfo.equals(mLastReqInfo);
		boolean isSameRequetNewData=isRequestSame&&reqInfo.paramsEquals(mLastReqInfo);
		mLastReqInfo=reqInfo;
		
		// Pages 0 and 1 start a fresh list, while MIN_VALUE (no page parameter) and later pages
		// append.
		int page = parseLastPage(reqInfo);
		if(page==0||page==1){//这里容纳了0和1
			listAdapter.dataList.clear();
		}
		Class<?> _class = content.getClass();
		// Only exactly ArrayList takes this branch. Any other class, including other List types,
		// is searched for a MappingView field.
		if (_class.equals(ArrayList.class)) {//当data为集合时
			ArrayList dataList = (ArrayList) content;
			if(dataList.size()>0){
				int ilid = SmartUtils.getMappingLayoutAnnotation(dataList.get(0).getClass());
				if (ilid!=0) {
					itemLayoutId=ilid;
				}
			}
			
			if (itemLayoutId == 0) {
				throw new RuntimeException("没有发现id="+SmartUtils.getFieldNameByValueInR(context, mContentView.getId())+"配置的MapiingLayout注解!");
			}
			listAdapter.attachData(reqInfo,itemLayoutId, (List<Object>) content, isSameRequetNewData);
			// In both branches refresh handling runs only after the data is attached.
			handlerRefreshRequest(reqInfo);
		} else {
			// Without a MappingView field the response is dropped and no lifecycle callback runs.
			Field mappingDataField = SmartUtils.searchMappingViewAnnotationField(_class);
			if (mappingDataField == null)
				return;
			// Errors from reading the field, the cast or the missing-annotation check are caught
			// and printed, so the refresh and lifecycle call below still run.
			try {
				mData = mappingDataField.get(content);
				itemLayoutId=SmartUtils.getMappingLayoutAnnotation(mappingDataField);
				if (itemLayoutId==0) throw new RuntimeException("请给"+mappingDataField.getName()+"字段配置MapiingLayout注解!");
				listAdapter.attachData(reqInfo,itemLayoutId, (List<Object>) mData, isSameRequetNewData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			handlerRefreshRequest(reqInfo);
		}
		callLiftCircle(0);
	}
	
	/**
	 * Row adapter. A SmartView is built for each new row view, and getView reuses it through the
	 * convert view's tag.
	 */
	public class SmartListAdapter extends BaseAdapter {

		private List<Object> dataList = new ArrayList<Object>();
		private Context context;
		private int layoutId;
		private RequectInfo reqInfo;
		/**
		 * Chunk added by the last attachData call, kept so a repeat of the same page can be
		 * removed before it is added again.
		 */
		private List<Object> lastData;

		public SmartListAdapter(Context context) {
			this.context = context;
			mData = dataList;
		}

		public void attachData(RequectInfo mReqInfo,int layoutid, List<Object> arr, boolean sameRequetNewData) {

			reqInfo = mReqInfo;

			layoutId = layoutid;
			
			//同一请求再次返回数据时,先移除上次追加的数据
			if (sameRequetNewData) {
				dataList.removeAll(lastData);
			} 
			dataList.addAll(arr);
			
			lastData=arr;
			
			notifyDataSetChanged();
			
			// An empty chunk sets no-more-data, which stops scroll loads; a non-empty one, such as
			// a refreshed first page, enables them again.
			if (arr.size()>0) {
				updateLoadMoreState(LOADMORE_STATE_LOADED);
			}else{
				updateLoadMoreState(LOADMORE_STATE_NOMOREDATA);
			}
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used, and every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			SmartView smartView=null;
			// A recycled view carries its SmartView in its tag, which is set below on every bind.
			if (convertView == null) {
				View inflateLayout = SmartUtils.inflateLayout(layoutId, context);
				smartView=SmartUtils.getSmartView(context, inflateLayout,mLifeListener!=null&&mLifeListener.size()>0?mLifeListener.get(0):null);
			}else{
				smartView = (SmartView) convertView.getTag();
			}
			smartView.setIndex(position);
			View contentView = (View) smartView.getContentView();
			contentView.setTag(smartView);
			// The outer item fields are set just before binding, so they always describe the row
			// drawn most recently.
			mItemData = dataList.get(position);
			mCurrentItemView = contentView;
			smartView.dispatchContent(reqInfo, dataList.get(position));
			return contentView;
		}
	}

	/**
	 * @param itemLayoutId the itemLayoutId to set
	 */
	public void setItemLayoutId(int itemLayoutId) {
		this.itemLayoutId = itemLayoutId;
	}
}
