/*
 * Fills a ViewPager with two kinds of pages. Request pages are added by doRequest and load when
 * the pager builds them; data pages, one per item of a list response, are bound at once. Each
 * PageInfo records its layout, its request or item, and the SmartView built for it, which
 * destroyItem drops. Selecting a page starts a background wait in pageObserver. When a PageInfo
 * with that index is registered after its data arrives, the wait calls the PageDataLoadListener on
 * that background thread, choosing the callback by page kind.
 */
package com.core.smartview;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.core.smartview.ISmartView.RequectInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SmartPagerView extends SmartView<ViewPager> {

	SmartViewPagerAdapter pagerAdapter;
	
	/**
	 * Layout id for data pages. It is set by a parent group or taken from the first list item's
	 * MappingLayout annotation.
	 */
	private int mappingLayoutId;
	
	PageDataLoadListener dataLoadListener;

	public SmartPagerView(Context context) {
		super(context);
		pagerAdapter = new SmartViewPagerAdapter(context);
		// The wait for page 0 starts here, since the pager sends selection events only when the
		// page changes.
		pageObserver.waitAndDispatch(0);
	}

	@Override
	protected void attachView(ViewPager v) {
		super.attachView(v);
		mContentView.setAdapter(pagerAdapter);
		mContentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every selection starts a waiting thread for that position unless one already waits.
				pageObserver.waitAndDispatch(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected View getLoadingView(Class<?> clazz) {
		SmartView<?> smartView=PageInfo.findSmartView(clazz, pagerAdapter.pages);
		// Request pages keep their inflated layout under id 999999 inside a wrapper. This returns
		// that layout for the first request page whose data class is clazz.
		View loadingView = ((View)smartView.getContentView()).findViewById(999999);
		return loadingView;
	}

	public class SmartViewPagerAdapter extends PagerAdapter {

		private List<PageInfo> pages = new ArrayList<PageInfo>();
		private Context context;

		public SmartViewPagerAdapter(Context context) {
			this.context = context;
		}

		public void addPage(PageInfo pageInfo) {
			pages.add(pageInfo);
			// PageInfo keeps Object identity, so indexOf yields the new last position, e.g. 2 when
			// two pages already exist.
			pageInfo.pageIndex = pages.indexOf(pageInfo);
			notifyDataSetChanged();
		}

		public boolean containsPage(RequectInfo reqInfo) {
			for (PageInfo page : pages) {
				if (page.reqInfo != null && page.reqInfo.equals(reqInfo)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			PageInfo pageInfo = pages.get(position);
			// A request page wraps its layout. The inflated view hands its id and layout mapping
			// to a new LinearLayout and takes id 999999. The request is sent only now that the
			// page has a SmartView to receive the response.
			if (pageInfo.reqInfo!=null) {
				View createView = SmartUtils.inflateLayout(pageInfo.layoutId, context);
				int id = createView.getId();
				SmartUtils.viewLayoutMap.remove(createView);
				createView.setId(999999);
				LinearLayout mview=new LinearLayout(context);
				mview.setId(id);
				mview.addView(createView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				SmartUtils.viewLayoutMap.put(mview, pageInfo.layoutId);
				SmartView smartView = SmartUtils.getSmartView(context, mview, mLifeListener!=null&&mLifeListener.size()>0?mLifeListener.get(0):null);
				pageInfo.smartView=smartView;
				superDoRequest(pageInfo.reqInfo);
			}else{
				// A data page already holds its item, so it is bound and registered with the
				// observer right away.
				View createView = SmartUtils.inflateLayout(pageInfo.layoutId, context);
				SmartView smartView = SmartUtils.getSmartView(context, createView, mLifeListener!=null&&mLifeListener.size()>0?mLifeListener.get(0):null);
				pageInfo.smartView=smartView;
				mItemData=pageInfo.pageData;
				pageInfo.smartView.dispatchContent(pageInfo.reqInfo, mItemData);
				pageObserver.register(pageInfo);
			}
			pageInfo.smartView.setIndex(position);
			View contentView = (View) pageInfo.smartView.getContentView();
			container.addView(contentView);
			return contentView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Dropping the SmartView makes dispatchContent skip this page's response; building the
			// page again sends a new request.
			pages.get(position).smartView=null;
		}

	}

	@Override
	protected void doRequest(RequectInfo reqInfo) {
		// The data class must carry MappingLayout, or a RuntimeException names the pager's id.
		int mappingLayoutAnnotation = SmartUtils.getMappingLayoutAnnotation(reqInfo.getDataClass());
		if (mappingLayoutAnnotation == 0) {
			throw new RuntimeException("请为id="+SmartUtils.getFieldNameByValueInR(context, mContentView.getId())+"配置MappingLayout注解!");
		}
		// A known request is sent straight away. A new one only adds a page, whose request goes
		// out when the pager builds it.
		if (pagerAdapter.containsPage(reqInfo)) {
			superDoRequest(reqInfo);
		} else {
			PageInfo page = new PageInfo();
			page.layoutId = mappingLayoutAnnotation;
			page.reqInfo = reqInfo;
			pagerAdapter.addPage(page);
		}
	}

	/**
	 * 绕过本类的doRequest,直接执行父类的请求
	 */
	protected void superDoRequest(RequectInfo reqInfo) {
		super.doRequest(reqInfo);
	}

	@Override
	protected void dispatchContent(RequectInfo reqInfo, Object content) {
		if (content != null) {
			Class<?> clazz = content.getClass();
			// A non-list response goes to the first request page whose data class is exactly the
			// content class; it is dropped if that page is not built, as a rebuilt page requests again.
			if (!clazz.equals(ArrayList.class)) {
				for (PageInfo pageInfo:pagerAdapter.pages) {
					if (pageInfo.reqInfo==null||pageInfo.reqInfo.getDataClass()!=clazz) continue;
					if (pageInfo.smartView==null) break;
					pageInfo.smartView.dispatchContent(reqInfo, content);
					// Storing the content and registering lets a waiting selection for this page
					// index fire the current-page callback.
					pageInfo.pageData=content;
					pageObserver.register(pageInfo);
					break;
				}
			} else {
				// The layout id comes from the first item if it is annotated, else from the one
				// set earlier, and zero throws. An empty list adds no pages; each item of a
				// non-empty list becomes its own data page.
				ArrayList dataList = (ArrayList) content;
				if (dataList.size() > 0) {
					int ilid = SmartUtils.getMappingLayoutAnnotation(dataList.get(0).getClass());
					if (ilid != 0) {
						mappingLayoutId = ilid;
					}
				}
				if (mappingLayoutId == 0) {
					throw new RuntimeException("没有发现id="+SmartUtils.getFieldNameByValueInR(context, mContentView.getId())+"配置的MapiingLayout注解!");
				}
				List<Object> list = (List<Object>) content;
				if (list.size() == 0) {
					return;
				}
				for (Object item : list) {
					PageInfo page = new PageInfo();
					page.layoutId = mappingLayoutId;
					page.reqInfo = null;
					page.pageData = item;
					pagerAdapter.addPage(page);
				}
			}
		}
		
	}

	static class PageInfo implements DataObseverble<Integer>{
		/**
		 * Position in the adapter's list; matches compares it with a selected position.
		 */
		int pageIndex;
		int layoutId;
		RequectInfo reqInfo;
		Object pageData;
		SmartView<? extends View> smartView;
		@Override
		public final boolean matches(Integer k) {
			return pageIndex==k;
		}
		
		/**
		 * Returns the SmartView of the first request page whose data class is exactly clazz. It is
		 * null if none matches or that page is not built.
		 */
		public static SmartView<?> findSmartView(Class<?> clazz,
				List<PageInfo> pages) {
			SmartView<?> smartView = null;
			for(PageInfo page:pages){
				if (page.reqInfo==null) continue;
				if(page.reqInfo.getDataClass() == clazz){
					smartView = page.smartView;
					break;
				}
			}
			return smartView;
		}

		@Override
		public String toString() {
			return "PageInfo [pageIndex=" + pageIndex + ", mLayoutId="
					+ layoutId + ", mReqInfo=" + reqInfo + ", mPageData="
					+ pageData + ", mSmartView=" + smartView + "]";
		}
	}

	protected void setItemLayoutId(int mappingLayoutId) {
		this.mappingLayoutId = mappingLayoutId;
	}
	public int getPageCount(){
		return pagerAdapter.getCount();
	}
	public int getCurrentItem(){
		return mContentView.getCurrentItem();
	}

	private DataObserver<Integer, PageInfo> pageObserver=new DataObserver<Integer, PageInfo>() {
		@Override
		public void onMatched(PageInfo observable) {
			// Data pages report through onLastPageDataCompleted and request pages through
			// onCurrentPageDataCompleted. With no listener set, nothing happens.
			if (dataLoadListener==null) return;
			if (observable.reqInfo==null) {
				dataLoadListener.onLastPageDataCompleted(observable.smartView);
			}else{
				dataLoadListener.onCurrentPageDataCompleted(observable.smartView);
			}
		}
	};
	
	public void setDataLoadListener(PageDataLoadListener mDataLoadListener) {
		dataLoadListener = mDataLoadListener;
	}

	public interface PageDataLoadListener{
		void onLastPageDataCompleted(SmartView<? extends View> lastSmartView);
		void onCurrentPageDataCompleted(SmartView<? extends View> currSmartView);
	}
	
	/**
	 * Lets a caller implement only the current-page callback; the other does nothing.
	 */
	public static abstract class PageDataLoadListenerImpl implements PageDataLoadListener{
		@Override
		public abstract void onCurrentPageDataCompleted(SmartView<? extends View> currSmartView) ;
		@Override
		public void onLastPageDataCompleted(SmartView<? extends View> lastSmartView) {
		}
	}
	
	abstract class DataObserver<K,G extends DataObseverble<K>>{
		/**
		 * 在后台线程中轮询已注册的对象,找到与k匹配的对象后回调onMatched
		 */
		public final void waitAndDispatch(final K k){
			// A key that is already waiting returns at once, so there is at most one thread per
			// key. The thread checks every 100 ms, removes its key before calling onMatched, and
			// keeps polling until some registered object matches.
			synchronized (waiting) {
				if (!waiting.add(k)) return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						G found = null;
						synchronized (observables) {
							for (G vg:observables) {
								if (vg.matches(k)) {
									found = vg;
									break;
								}
							}
						}
						if (found != null) {
							synchronized (waiting) {
								waiting.remove(k);
							}
							onMatched(found);
							return;
						}
						SystemClock.sleep(100);
					}
				}
			}).start();
		}
		public final void register(G og){
			synchronized (observables) {
				observables.add(og);
			}
		}
		/**
		 * Entries are never removed, so a later wait for an index that is already registered
		 * matches on its first check.
		 */
		private ArrayList<G> observables=new ArrayList<G>();
		/**
		 * Keys with a polling thread, guarded by their own lock separate from the lock on
		 * observables.
		 */
		private final Set<K> waiting=new HashSet<K>();
		public abstract void onMatched(G vg);
	}
	interface DataObseverble<K>{
		public boolean matches(K k);
	}
}
