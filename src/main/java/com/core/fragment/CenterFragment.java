/*
 * Adds request-code based data delivery to BaseFragment. getCallBack creates one DataCallBack per
 * request code and caches it in a SparseArray. Each event of that callback is routed to an
 * overridable hook of this fragment: the no-argument hook for the default code, and the hook
 * taking the code for any other. bindLoadViews, resetLoadViews and notifyNoData act on the cached
 * callback, so getCallBack must have been called for that code first.
 */
package com.core.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.core.activity.BaseActivity;
import com.core.engine.BaseEngine;
import com.core.net.CustomMultipartEntity;
import com.core.utils.MyLog;

/**
 * 每一个Center Fragment都要继承这个类，而非BaseFragment。
 * 因为CenterFragment提供了很多便捷的方法用于数据访问
 * 
 * 
 */
public abstract class CenterFragment extends BaseFragment {
	/**
	 * Callbacks keyed by request code; only getCallBack fills this map.
	 */
	private SparseArray<BaseEngine.DataCallBack<?>> callBacks = new SparseArray<BaseEngine.DataCallBack<?>>();
	/**
	 * Key used by the overloads that take no request code; it differs from REQUEST_INDEX_1 to
	 * REQUEST_INDEX_9, so it cannot clash with them.
	 */
	private int defaultRequestCode = -19920207;

	protected static final int REQUEST_INDEX_1 = 1;
	protected static final int REQUEST_INDEX_2 = 2;
	protected static final int REQUEST_INDEX_3 = 3;
	protected static final int REQUEST_INDEX_4 = 4;
	protected static final int REQUEST_INDEX_5 = 5;
	protected static final int REQUEST_INDEX_6 = 6;
	protected static final int REQUEST_INDEX_7 = 7;
	protected static final int REQUEST_INDEX_8 = 8;
	protected static final int REQUEST_INDEX_9 = 9;

	/**
	 * Final, so subclasses cannot replace the base onCreate.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 重写此方法作为数据载入完毕,要展示到UI控件的回调
	 * 
	 * @param result
	 */
	public abstract <T> void onNewDataComming(T result);

	/**
	 * 希望在数据传来前做一些先期工作，比如销毁一些控件的数据，比如显示出一些加载控件
	 * 
	 * @param requestCode
	 */
	public void onLoadingData(int requestCode) {

	}

	/**
	 * 希望在数据传来前做一些先期工作，比如销毁一些控件的数据，比如显示出一些加载控件
	 */
	public void onLoadingData() {

	}

	/**
	 * 指定请求码的数据载入完毕,要展示到UI控件的回调
	 * 
	 * @param requestCode
	 * @param result
	 */
	public <T> void onNewDataComming(int requestCode, T result) {

	}

	/**
	 * 希望当网络不可用时做一些事情，比如显示一个无法链接的画面。
	 */
	public void onNoNetWork() {

	}

	/**
	 * 希望当网络不可用时做一些事情，比如显示一个无法链接的画面。
	 */
	public void onNoNetWork(int requestCode) {

	}

	/**
	 * 希望当网络链接超时时做一些事情，比如显示一个链接超时的画面。
	 */
	public void onConnectionTimeOut() {

	}

	/**
	 * 希望当网络链接超时时做一些事情，比如显示一个链接超时的画面。
	 */
	public void onConnectionTimeOut(int requestCode) {

	}

	public void onServerError() {

	}

	public void onServerError(int requestCode) {

	}

	public void onFileUploading(int requestCode, CustomMultipartEntity.ProgressInfo info) {

	}

	public void onFileUploading(CustomMultipartEntity.ProgressInfo info) {

	}

	protected final <T> BaseEngine.DataCallBack<T> getCallBack(Class<T> cast) {
		return getCallBack(defaultRequestCode, cast);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the cached callbacks, which are inner objects holding a reference back to this
		// fragment.
		callBacks.clear();
	}

	/**
	 * Returns the cached callback for the code whatever cast is passed, so each request code
	 * should keep one result type. When none is cached, a new callback is created, stored and
	 * returned.
	 */
	@SuppressWarnings("unchecked")
	protected final <T> BaseEngine.DataCallBack<T> getCallBack(final int requestCode,
			Class<T> cast) {
		if (callBacks.get(requestCode) != null) {
			return (BaseEngine.DataCallBack<T>) callBacks.get(requestCode);
		} else {
			BaseEngine.DataCallBack<T> c = new BaseEngine.DataCallBack<T>() {

				@Override
				public void notifyNoData(BaseActivity activity) {
					super.notifyNoData(activity);
				}

				@Override
				public void bindLoadViews(View... v) {
					super.bindLoadViews(v);
				}

				@Override
				public void resetLoadViews() {
					super.resetLoadViews();
				}

				// The default code goes to onReloadData(), which in turn calls
				// onReloadData(defaultRequestCode); an override of the int version therefore also
				// receives the default code.
				@Override
				public void onReloadData() {
					if (requestCode == defaultRequestCode) {
						CenterFragment.this.onReloadData();
					} else {
						CenterFragment.this.onReloadData(requestCode);
					}
				}

				@Override
				public void onLoadingData() {
					if (requestCode == defaultRequestCode) {
						CenterFragment.this.onLoadingData();
					} else {
						CenterFragment.this.onLoadingData(requestCode);
					}
				}

				@Override
				public void onNewDataComming(T result) {
					// A result for code 3 calls onNewDataComming(3, result); a result for the
					// default code calls the abstract onNewDataComming(result).
					if (requestCode == defaultRequestCode) {
						CenterFragment.this.onNewDataComming(result);
					} else {
						CenterFragment.this.onNewDataComming(requestCode,
								result);
					}
				}

				@Override
				public void onNoNetWork() {
					if (requestCode == defaultRequestCode) {
						CenterFragment.this.onNoNetWork();
					} else {
						CenterFragment.this.onNoNetWork(requestCode);
					}
				}

				@Override
				public void onConnectionTimeOut() {
					if (requestCode == defaultRequestCode) {
						CenterFragment.this.onConnectionTimeOut();
					} else {
						CenterFragment.this.onConnectionTimeOut(requestCode);
					}
				}

				@Override
				public void onServerError() {
					MyLog.outInnerLogDetail("onServerError");
					if (requestCode == defaultRequestCode) {
						CenterFragment.this.onServerError();
					} else {
						CenterFragment.this.onServerError(requestCode);
					}
				}

				@Override
				public void onFileUploading(CustomMultipartEntity.ProgressInfo info) {
					if (requestCode == defaultRequestCode) {
						CenterFragment.this.onFileUploading(info);
					} else {
						CenterFragment.this.onFileUploading(requestCode, info);
					}
				}

			};
			callBacks.put(requestCode, c);
			return (BaseEngine.DataCallBack<T>) callBacks.get(requestCode);
		}
	}

	/**
	 * 重置加载控件为支持下一次数据传送
	 */
	public void resetLoadViews() {
		resetLoadViews(defaultRequestCode);
	}

	/**
	 * 重置加载控件为支持下一次数据传送
	 */
	public void resetLoadViews(int requestCode) {
		// SparseArray.get returns null for an unknown code, so this throws NullPointerException
		// unless getCallBack was first called with the same code.
		callBacks.get(requestCode).resetLoadViews();
	}

	/**
	 * 绑定控件用于回调
	 * 
	 * @param loadingSwitchers
	 *            加载控件
	 */
	public void bindLoadViews(View... loadingSwitchers) {
		bindLoadViews(defaultRequestCode, loadingSwitchers);
	}

	/**
	 * 绑定控件用于回调
	 * 
	 * @param loadingSwitchers
	 *            加载控件
	 */
	public void bindLoadViews(int requestCode, View... loadingSwitchers) {
		// Like resetLoadViews(int), this needs a callback already created for the code.
		callBacks.get(requestCode).bindLoadViews(loadingSwitchers);
	}

	/**
	 * 这个方法的出现是为了在数据过来后,经过实际判断后可以从外部主动告诉页面用户此次
	 * 数据为空
	 * 
	 */
	public void notifyNoData() {
		notifyNoData(defaultRequestCode);
	}

	/**
	 * Uses getAttachActivity, so the host must be a BaseActivity; the callback must already exist,
	 * as for resetLoadViews.
	 */
	public void notifyNoData(int requestCode) {
		callBacks.get(requestCode).notifyNoData(getAttachActivity());
	}

	/**
	 * 当界面加载不出时会回调该方法让用户自行处理(此方法针对整页加载)
	 */
	public void onReloadData() {
		onReloadData(defaultRequestCode);
	}

	/**
	 * 当界面加载不出时会回调该方法让用户自行处理(此方法针对整页加载)
	 */
	public void onReloadData(int requestCode) {

	}

	/**
	 * 网络恢复了,需要reload的重写它
	 */
	public void onNetWorkRestore() {

	}

	/**
	 * 网络断开了, 需要展示面板或者弹出dialog的重写它
	 */
	public void onNetWorkClose() {

	}
}
