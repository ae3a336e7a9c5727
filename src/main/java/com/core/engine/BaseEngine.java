/*
 * Declares request result codes, the contract for sending a request and fetching a parsed bean,
 * and the callback base classes those requests report to. DataCallBack can bind content views and
 * track each one's loading state in a view tag. Because the state lives on the View, a later
 * callback bound to the same view picks it up again. The expected order is bindLoadViews, then
 * state changes such as notifyNoData, then resetLoadViews to clear the tags and drop the bindings.
 */
package com.core.engine;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.net.CustomMultipartEntity;
import com.core.net.RequestParam;
import com.core.utils.MyLog;
import com.velderel.iwant.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface BaseEngine {
	/**
	 * 服务器返回数据为空
	 */
	public static final int RESULT_NO_DATA = 2;
	/**
	 * 连接超时
	 */
	public static final int RESULT_CONNECTION_TIMEOUT = 3;
	/**
	 * 当前没有网络
	 */
	public static final int RESULT_NO_NETWORK = 4;

	public static final int RESULT_OK = 1;
	
	public static final int LODING = 0;

	/**
	 * Lists String plus each of the eight primitive types together with its wrapper class.
	 */
	public static List<Class<?>> baseTypes = Arrays.asList(String.class,
			short.class, Short.class, int.class, Integer.class, long.class,
			Long.class, float.class, Float.class, double.class, Double.class,
			boolean.class, Boolean.class, char.class, Character.class,
			byte.class, Byte.class);

	//发送一条消息
	public void sendMessage(String url, RequestParam params, int method,
			boolean shouldCache, final DataCallBack<String> callBack);
	//获取一个bean对象
	public <T> void getBean(RequestParam params, boolean isDialog,
			boolean isToast, boolean isCache, int method,
			DataCallBack<T> callBack, String key, Class<T> cls);

	public static abstract class CallBack {
		/**
		 * 当前没有网络
		 */
		public void onNoNetWork() {
		}
		/**
		 * 连接超时
		 */
		public void onConnectionTimeOut() {
		}
		
		public void onServerError(){
			
		}
	}

	public static abstract class DataCallBack<T> extends CallBack {
		/**
		 * Null until bindLoadViews succeeds and set back to null by resetLoadViews, so
		 * getBindViews may return null.
		 */
		private List<BindViewState> bindViews;
		// 视图 Tag 的键，用于保存加载状态
		private static int viewTagKey = R.color.share_text;

		public static class BindViewState {

			public static final int STATE_INIT = 0;
			public static final int STATE_NO_NET = 1;
			public static final int STATE_CONNECTION_TIME_OUT = 2;
			public static final int STATE_SERVER_ERROR = 3;
			public static final int STATE_DATA_COMMING = 4;
			public static final int STATE_NO_DATA = 5;

			public ImageView iv_loading;
			public Button btn_reload;
			public TextView tv_desc;

			public RelativeLayout rl_content;
			public RelativeLayout rl_loading;

			public FrameLayout fl_reload;
			public ProgressBar pb_reload;
			public FrameLayout container;

			public View contentView;

			/**
			 * The state starts as STATE_INIT (0) unless bindLoadViews copies an earlier state from
			 * the view's tag.
			 */
			public int state;

			//改变当前的状态
			public void changeState(int state) {
				// Once data has arrived, the only change accepted is to no-data. From state 4,
				// changeState(1) returns without touching the tag, while changeState(5) stores 5.
				// From any other state, every value is accepted.
				if (this.state == STATE_DATA_COMMING) {
					if (state == STATE_NO_DATA) {
						this.state = state;
					} else {
						return;
					}
				} else {
					this.state = state;
				}
				// contentView must be set before this call. Writing the tag lets a later
				// bindLoadViews on the same view restore this state.
				contentView.setTag(viewTagKey, this.state);
			}
		}

		//在绑定的视图上显示没有数据的状态
		public void notifyNoData(BaseActivity context) {
			// Each bound state's view fields, such as rl_content and btn_reload, must already be
			// assigned, because bindLoadViews fills in only contentView and state.
			if (bindViews != null && bindViews.size() != 0) {
				for (BindViewState state : bindViews) {
					state.changeState(BindViewState.STATE_NO_DATA);
					state.rl_content.setVisibility(View.GONE);
					state.rl_loading.setVisibility(View.VISIBLE);
					state.tv_desc.setVisibility(View.VISIBLE);
					state.fl_reload.setVisibility(View.VISIBLE);
					state.pb_reload.setVisibility(View.GONE);
					state.btn_reload.setVisibility(View.VISIBLE);
					state.btn_reload.setText("刷新一下");
					int requestNoDataBitmapResource = context.getDataEngineSettings().getRequestNoDataBitmapResource();
					Drawable drawable;
					// A resource id of 0 means no image is configured, so a fully transparent
					// ColorDrawable takes the image's place.
					if (requestNoDataBitmapResource == 0) {
						drawable = new ColorDrawable(0);
					} else {
						drawable = context.getResources().getDrawable(requestNoDataBitmapResource);
					}
					state.iv_loading.setImageDrawable(drawable);
					state.iv_loading.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					// Animated no-data images are started here so they play instead of showing
					// only their first frame.
					if (drawable instanceof AnimationDrawable) {
						((AnimationDrawable) drawable).start();
					}
					state.tv_desc.setText("没有获取到您想要的内容唉!");
				}
			}
		}
		
		//释放绑定的视图
		public void resetLoadViews() {
			if (bindViews != null && bindViews.size() > 0) {
				for (BindViewState state : bindViews) {
					// Tags go back to STATE_INIT so the next callback bound to these views does
					// not inherit the old state.
					state.contentView.setTag(viewTagKey, BindViewState.STATE_INIT);
				}
			}
			bindViews = null;
		}
		//绑定多个视图显示请求数据的状态
		public void bindLoadViews(View... views) {
			if (views == null) {
				return;
			}
			if (views.length == 0) {
				return;
			}
			// A call made with a single null view is ignored, like an empty or null array.
			if (views != null && views.length == 1 && views[0] == null) {
				return;
			}
			// While views are bound, further calls are ignored until resetLoadViews clears the
			// list.
			if (bindViews != null && bindViews.size() > 0) {
				return;
			}
			bindViews = new ArrayList<BindViewState>();
			for (View view : views) {
				BindViewState state = new BindViewState();
				// A tag left by an earlier callback's changeState carries that state over, for
				// example 4 once data has already arrived.
				if (view.getTag(viewTagKey) != null) {
					state.state = (Integer) view.getTag(viewTagKey);
					MyLog.outInnerLogDetail("tag:"+ state.state);
				}
				state.contentView = view;
				bindViews.add(state);
			}
		}
		//获取绑定的视图 有可能为空
		public List<BindViewState> getBindViews() {
			return bindViews;
		}

		//当一条新的消息到来时
		public abstract void onNewDataComming(T result);
		
		//重新加载数据
		public void onReloadData() {

		}

		//当加载数据时回调函数
		public void onLoadingData() {

		}
		
		//文件传输中回调函数
		public void onFileUploading(CustomMultipartEntity.ProgressInfo progressInfo) {

		}
	}
}
