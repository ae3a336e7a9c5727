/*
 * Base for fragments hosted by a BaseActivity; the handler, data accesser, receivers, permissions,
 * navigation and back actions are forwarded to that host. When the host activity is created, the
 * fragment keeps its view and calls findView, then setListener, then initData. initData runs at
 * once if the host's change-view animation setting is 0. Otherwise it runs at once when the
 * fragment is newly registered in FragmentFactory, or else when the enter animation ends, with the
 * flag initialized guarding against a second run. onDetach removes the class entry from
 * FragmentFactory.
 */
package com.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.core.activity.BaseActivity;
import com.core.engine.impl.ServerDataAccesser;
import com.core.factory.FragmentFactory;
import com.core.manager.MemoryManager;
import com.core.utils.MyLog;

/**
 * 每一个Fragment的宿主都是BaseActivity
 * 
 * 
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * Root view from onCreateView, captured in onActivityCreated; findViewById only works after
	 * that point.
	 */
	private View contentView;
	/**
	 * Set once initData has run, so the animation end listener does not run it a second time.
	 */
	private boolean initialized;

	@Override
	public Context getContext() {
		// Null while the fragment is not attached.
		return getActivity();
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * 获取消息处理器
	 * 
	 * @return
	 */
	public Handler getHandler() {
		// Returns null when the host is missing or is not a BaseActivity, whereas
		// getAttachActivity throws in that case.
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			return ((BaseActivity) getActivity()).getHandler();
		}
		return null;
	}

	public BaseActivity getAttachActivity() {
		if (getActivity() == null || !(getActivity() instanceof BaseActivity)) {
			throw new RuntimeException(BaseFragment.class.getName()
					+ "\u7684\u6240\u5c5eActivity\u7684\u7c7b\u578b\u5fc5\u987b\u662f:" + BaseActivity.class.getName());
		}
		return (BaseActivity) getActivity();
	}

	/**
	 * 获取数据访问实现类
	 * 
	 * @return
	 */
	public ServerDataAccesser getDataAccesser() {
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			return ((BaseActivity) getActivity()).getDataAccesser();
		}
		return null;
	}

	public Intent registerReceiver(String action, BaseActivity.OnBroadCastResultCallBack cb) {
		return getAttachActivity().registerReceiver(action, cb);
	}

	public void requestPermissions(String[] permissions,
			BaseActivity.OnRequestPermissionsCallBack cb) {
		getAttachActivity().requestPermissions(permissions, cb);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.outInnerLogDetail(this.getClass().getSimpleName() + "----onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		contentView = getView();
		findView();
		setListener();

		// 如果Fragment的跳转没有动画，那么Fragment不会调用onCreateAnimation(int,
		// boolean,
		// int)方法，这就说明Fragment的initData方法在onCreateAnimation(int,
		// boolean,
		// int)中完成无效
		if (getActivity() instanceof BaseActivity
				&& ((BaseActivity) getActivity()).getSettings()
						.getChangeViewAnimation() == 0) {
			// With no change-view animation, onCreateAnimation returns null and no end callback
			// comes, so initData runs here. A memory report is posted to the host handler 2000 ms
			// later.
			initData();
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MemoryManager.showMem();
				}
			}, 2000);
			initialized = true;
			MyLog.outInnerLogDetail(this.getClass().getSimpleName()
					+ "-----onActivityCreated");
		} else {
			// A class already registered for this activity is not initialised here; its initData
			// waits for the end of the enter animation.
			if (!FragmentFactory.hasFragment(getActivity(), this.getClass())) {
				FragmentFactory.addFragment(getActivity(), this.getClass(),
						this);
				initData();
				initialized = true;
			}
			MyLog.outInnerLogDetail(this.getClass().getSimpleName()
					+ "-----onActivityCreated");
		}
	}

	public void onFragmentBack() {
	}

	public void onFragmentBack(Bundle data) {
	}

	@Override
	public void onClick(View v) {

	}

	protected View findViewById(int resId) {
		return contentView.findViewById(resId);
	}

	/**
	 * 获得Activity管理的其他Fragment
	 * 
	 * @param clazz
	 *            想要获取的非空的Fragment
	 * 
	 * @return
	 */
	protected <T extends BaseFragment> T getFragment(Class<T> clazz) {
		// Looks the fragment up by class among the FragmentFactory entries for this activity.
		return FragmentFactory.getFragment(getActivity(), clazz);
	}

	public void changeView(Fragment title_fragement, Bundle title_bundle,
			Fragment center_fragement, Bundle center_bundle) {
		getAttachActivity().changeView(title_fragement, title_bundle,
				center_fragement, center_bundle);
	}

	/**
	 * The changeView overloads that omit a bundle pass null in its place.
	 */
	public void changeView(Fragment title_fragement, Fragment center_fragement,
			Bundle center_bundle) {
		getAttachActivity().changeView(title_fragement, null, center_fragement,
				center_bundle);
	}

	public void changeView(Fragment title_fragement, Bundle title_bundle,
			Fragment center_fragement) {
		getAttachActivity().changeView(title_fragement, title_bundle,
				center_fragement, null);
	}

	public void changeView(Fragment title_fragement, Fragment center_fragement) {
		getAttachActivity()
				.changeView(title_fragement, null, center_fragement, null);
	}

	public void changeView(int container_id, Fragment fragment) {
		getAttachActivity().changeView(container_id, fragment);
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		if (getActivity() instanceof BaseActivity
				&& ((BaseActivity) getActivity()).getSettings()
						.getChangeViewAnimation() == 0) {
			return null;
		}

		// Without an animation resource, an alpha animation from 1 to 1 changes nothing on screen
		// but still fires onAnimationEnd, so deferred initData still runs.
		Animation anim = nextAnim == 0 ? new AlphaAnimation(1f, 1f)
				: AnimationUtils.loadAnimation(getActivity(), nextAnim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (!initialized) {
					initData();
					initialized = true;
				}
			}
		});
		MyLog.outInnerLogDetail(this.getClass()
				.getSimpleName() + "-----onCreateAnimation");
		return anim;
	}

	public void goBack() {
		getAttachActivity().goBack();
	}

	public void goBack(Bundle data) {
		getAttachActivity().goBack(data);
	}

	public void changeView(int container_id, int animation,
			Fragment fragment, Bundle arg) {
		getAttachActivity().changeView(container_id, animation, fragment, arg);
	}

	public void changeView(int container_id, int animation,
			Fragment fragment) {
		getAttachActivity().changeView(container_id, animation, fragment);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MyLog.outInnerLogDetail(this.getClass().getSimpleName() + "-----onAttach");
	}

	@Override
	public void onStart() {
		super.onStart();
		MyLog.outInnerLogDetail(this.getClass().getSimpleName() + "-----onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.outInnerLogDetail(this.getClass().getSimpleName() + "-----onResume");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MyLog.outInnerLogDetail(this.getClass().getSimpleName() + "-----onSaveInstanceState");
	}

	@Override
	public void onStop() {
		super.onStop();
		MyLog.outInnerLogDetail(this.getClass().getSimpleName() + "-----onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.outInnerLogDetail(this.getClass().getSimpleName() + "-----onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyLog.outInnerLogDetail(this.getClass().getSimpleName() + "-----onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		MyLog.outInnerLogDetail(this.getClass().getSimpleName() + "-----onDetach");
		// Removing the class entry lets a later instance of the same class pass the hasFragment
		// check in onActivityCreated; the cast needs a BaseActivity host. System.gc then asks the
		// VM for a collection.
		FragmentFactory.removeFragment((BaseActivity) getActivity(), this
				.getClass());
		System.gc();
	}

	/**
	 * Called in onActivityCreated after findView, so views found there can receive listeners.
	 */
	protected abstract void setListener();

	/**
	 * Runs after findView and setListener, either in onActivityCreated or when the enter animation
	 * ends.
	 */
	protected abstract void initData();

	/**
	 * Called first in onActivityCreated, after contentView is set, so findViewById can be used
	 * here.
	 */
	protected abstract void findView();

	@Override
	public abstract View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

}
