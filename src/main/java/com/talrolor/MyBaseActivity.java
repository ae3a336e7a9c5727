/*
 * Hands the framework base class its two settings objects, each built lazily once per activity.
 * The first gives the view ids for the title bar and content area, the layout (from
 * getContentLayout), the storage root name and the model package path. The second gives the
 * engine's base URL, upload URL, URL declaration class and request-building rules. Subclasses
 * change the content layout by overriding getContentLayout, which getContentView inflates. Every
 * onCreate also stores the activity's accesser in the static field.
 */
package com.talrolor;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.core.activity.BaseActivity;
import com.core.engine.impl.ServerDataAccesser;
import com.core.utils.AnimationHelper;
import com.velderel.iwant.R;

/**
 * Base of the app's framework screens: a title bar over a content area, and the data engine
 * pointed at the server declared in ConstantValue.URL.
 */
public abstract class MyBaseActivity extends BaseActivity {

	/** The data engine of the latest framework screen, for screens outside the framework. */
	public static ServerDataAccesser accesser;

	/**
	 * Created on the first getSettings call and reused afterwards, so all calls on one activity
	 * see the same object.
	 */
	private BaseActivitySettings mSettings;
	private BaseEngineSettings mEngineSettings;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate. Each later screen's onCreate overwrites it, so it refers to
		// the most recently created screen.
		accesser = getDataAccesser();
	}

	public Context getContext() {
		return this;
	}

	@Override
	public BaseActivitySettings getSettings() {
		if (mSettings == null) {
			// Because this object is built only once, the single AnimationHelper below is shared
			// across all calls on this activity.
			mSettings = new BaseActivitySettings() {
				private AnimationHelper animationHelper = new AnimationHelper();

				@Override
				public View getContentView() {
					// Inflated without a parent. Whatever layout getContentLayout returns must
					// contain the title_bar and content ids returned below.
					return View.inflate(MyBaseActivity.this, getContentLayout(), null);
				}

				@Override
				public int getTitleBarId() {
					return R.id.title_bar;
				}

				@Override
				public int getContentId() {
					return R.id.content;
				}

				@Override
				public int getChangeViewAnimation() {
					// Zero is returned here and by the bitmap getters below. Zero is never a valid
					// Android resource id.
					return 0;
				}

				@Override
				public AnimationHelper getAnimationHelper() {
					return animationHelper;
				}

				@Override
				public Animation getFillImageAnimtion() {
					return null;
				}

				@Override
				public int getLoadingBitmapResource() {
					return 0;
				}

				@Override
				public int getLoadingFialdBitmapResource() {
					return 0;
				}

				@Override
				public String getStorageRootName() {
					return "iwant";
				}

				@Override
				public String getMainFragment() {
					return null;
				}

				@Override
				public String getModelProtocalPackage() {
					// The model package com.talrolor.model, written as a path with slashes instead
					// of dots.
					return "com/talrolor/model";
				}
			};
		}
		return mSettings;
	}

	/** The layout holding title_bar and content; MainActivity has its own. */
	protected int getContentLayout() {
		return R.layout.activity_common;
	}

	@Override
	public BaseEngineSettings getDataEngineSettings() {
		// Built lazily like mSettings, so the engine always receives the same settings object.
		if (mEngineSettings == null) {
			mEngineSettings = new BaseEngineSettings() {
				@Override
				public String getBaseUrl() {
					return ConstantValue.URL.BASE_URL;
				}

				@Override
				public String getUploadUrl() {
					// Uploads go to the same base address as ordinary requests.
					return ConstantValue.URL.BASE_URL;
				}

				@Override
				public Context getContext() {
					return MyBaseActivity.this;
				}

				@Override
				public Handler getHandler() {
					// Gives the engine the handler that this activity inherits from the base
					// class.
					return MyBaseActivity.this.getHandler();
				}

				@Override
				public Dialog getLoadingDialog() {
					return null;
				}

				@Override
				public String getRequestUrl(String baseUrl, String urlPattern) {
					// Joins the two parts with nothing in between, so any slash between them must
					// come from the base URL or the pattern, for example
					// "/index.php/api5/woyao/get_posts_comment".
					return baseUrl + urlPattern;
				}

				@Override
				public Class<?> getDeclareUrlPattenerClass() {
					// URL patterns are declared as members of ConstantValue.URL.
					return ConstantValue.URL.class;
				}

				@Override
				public int getRequestWaitingBitmapResource() {
					return 0;
				}

				@Override
				public int getRequestNoNetBitmapResource() {
					return 0;
				}

				@Override
				public int getRequestNoDataBitmapResource() {
					return 0;
				}

				@Override
				public int getRequestConnectTimeOutBitmapResource() {
					return 0;
				}

				@Override
				public int getRequestServerErrorBitmapResource() {
					return 0;
				}

				@Override
				public String onPreParse(String json) {
					// The raw JSON is passed to parsing unchanged.
					return json;
				}
			};
		}
		return mEngineSettings;
	}
}
