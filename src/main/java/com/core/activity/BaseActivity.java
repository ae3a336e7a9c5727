/*
 * Serves as a base Android activity. It builds its content view from subclass settings and
 * switches title and content fragments by hiding and showing them. Results of permission requests,
 * activity results and broadcasts go to callbacks kept in maps keyed by permission name, request
 * code or action. Subclasses supply getSettings and getDataEngineSettings, which onCreate reads
 * before the rest of its setup. Refresh broadcasts aimed at this activity class are queued and run
 * on the next onResume, which invokes a named no-argument method reflectively on a fragment
 * obtained from FragmentFactory. goBack sets navigationState and backBundle so the back-stack
 * listener can deliver onFragmentBack to the fragment that becomes current.
 */
package com.core.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.core.engine.impl.ServerDataAccesser;
import com.core.factory.FragmentFactory;
import com.core.fragment.BaseFragment;
import com.core.fragment.CenterFragment;
import com.core.fragment.TitleFragment;
import com.core.utils.AnimationHelper;
import com.core.utils.MyLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class BaseActivity extends FragmentActivity {

	// 1 表示正常跳转, -1 表示正在执行返回操作
	private int navigationState = 1;
	/**
	 * Bundle passed to goBack, forwarded to onFragmentBack(Bundle) when non-null; otherwise the
	 * no-argument onFragmentBack is called. It is not cleared after delivery, so only the next
	 * goBack call replaces it.
	 */
	private Bundle backBundle = null;
	private FragmentManager fragmentManager;
	/**
	 * Reassigned at the start of each changeView call and holds only the transaction currently
	 * being built.
	 */
	private FragmentTransaction transaction;
	/**
	 * Static weak reference to the instance most recently created or resumed, refreshed in
	 * onCreate and onResume; being weak, it does not keep a destroyed activity from being
	 * collected.
	 */
	public static WeakReference<BaseActivity> CONTEXT;
	private RefreshBroadcastReciever refreshReceiver;
	private ConnectivityReceiver connectivityReceiver;
	/**
	 * Holds work queued by RefreshBroadcastReciever. It is drained in order in onResume and
	 * discarded in onDestroy, so refreshes received while paused run once the activity is resumed.
	 */
	private LinkedBlockingDeque<Runnable> pendingRunnables = new LinkedBlockingDeque<Runnable>();
	/**
	 * Keyed by permission name; one callback may appear under several keys, one for each
	 * permission that still needed a system prompt.
	 */
	private Map<String, OnRequestPermissionsCallBack> permissionCallbacks = new HashMap<String, OnRequestPermissionsCallBack>();
	/**
	 * For each action, the callbacks registered through registerReceiver(String,
	 * OnBroadCastResultCallBack); each holds its own system receiver, which onDestroy unregisters.
	 */
	private Map<String, ArrayList<OnBroadCastResultCallBack>> broadcastCallbacks = new HashMap<String, ArrayList<BaseActivity.OnBroadCastResultCallBack>>();
	/**
	 * Keyed by request code; an entry is removed after its callback fires, and a later call with
	 * the same code replaces it.
	 */
	private Map<Integer, OnActivityResultCallBack> activityResultCallbacks = new HashMap<Integer, BaseActivity.OnActivityResultCallBack>();
	private ServerDataAccesser dataAccesser;
	private Handler handler;
	private View contentView;

	/**
	 * Builds the action as BROADCAST_REFRESH plus "." plus the lower-cased full name of the target
	 * activity class, matching the filter each BaseActivity registers for its own class in
	 * onCreate. For example, com.app.MainActivity gives
	 * com.framework.broadcast.refresh.com.app.mainactivity. Delivery is local to this process.
	 */
	public void sendRefreshBroadcast(Class<?> activityClass, Class<?> fragmentClass, Bundle bundle, String method) {
		String action = Constants.BroadCast.BROADCAST_REFRESH + "." + activityClass.getName().toLowerCase();
		Intent intent = new Intent(action);
		if (bundle != null) {
			intent.putExtra("bundle", bundle);
		}
		if (!TextUtils.isEmpty(method)) {
			intent.putExtra("method", method);
		}
		// The fragment class is always attached; as a Class it travels as a serializable extra and
		// is read back with getSerializableExtra.
		intent.putExtra("fragment", fragmentClass);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	public void sendRefreshBroadcast(Class<?> activityClass, Class<?> fragmentClass, Bundle bundle) {
		sendRefreshBroadcast(activityClass, fragmentClass, bundle, null);
	}

	public void sendRefreshBroadcast(Class<?> activityClass, Class<?> fragmentClass, String method) {
		sendRefreshBroadcast(activityClass, fragmentClass, null, method);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Settings are read before the rest of setup, so getSettings must already work when
		// onCreate runs.
		contentView = getSettings().getContentView();
		setContentView(contentView);
		handler = new Handler();
		CONTEXT = new WeakReference<BaseActivity>(BaseActivity.this);
		dataAccesser = new ServerDataAccesser(getDataEngineSettings());
		CrashHandler.getInstance().init(BaseActivity.this);
		fragmentManager = getSupportFragmentManager();
		// This listener fires on every back-stack change but acts only after goBack has set
		// navigationState to -1.
		fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				if (navigationState != 1) {
					BaseFragment curFragment = null;
					int count = fragmentManager.getBackStackEntryCount();
					// With an empty back stack, the fragment named by getMainFragment is treated
					// as the current one.
					if (count == 0) {
						curFragment = FragmentFactory.getFragment(BaseActivity.this, getSettings().getMainFragment());
					} else {
						// For a count of 1 the index is 0, and for larger counts it is count - 1,
						// so both cases pick the top entry. Entry names are the simple class names
						// passed to addToBackStack in changeView.
						Toast.makeText(getApplicationContext(), "" + fragmentManager.getBackStackEntryAt(count <= 1 ? 0 : count - 1).getName(),
								Toast.LENGTH_SHORT).show();
						// 取得当前栈顶的Fragment
						curFragment = FragmentFactory.getFragment(BaseActivity.this, fragmentManager.getBackStackEntryAt(count <= 1 ? 0 : count - 1).getName());
					}
					// The instanceof test also skips a null result from FragmentFactory.
					if (curFragment instanceof BaseFragment) {
						if (backBundle == null) {
							curFragment.onFragmentBack();
						} else {
							curFragment.onFragmentBack(backBundle);
						}
					}
					// Resetting here limits handling to a single back-stack change per goBack
					// call.
					navigationState = 1;
				}
			}
		});
		refreshReceiver = new RefreshBroadcastReciever();
		// Built the same way as in sendRefreshBroadcast, so this receiver gets only refreshes
		// targeting this activity class.
		String action = Constants.BroadCast.BROADCAST_REFRESH + "." + getClass().getName().toLowerCase();
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter(action));
		connectivityReceiver = new ConnectivityReceiver();
		registerReceiver(connectivityReceiver, new IntentFilter(Constants.BroadCast.BROADCAST_CONNECTIVITY_CHANGE));
		MyLog.outInnerLogDetail(getClass().getSimpleName() + " onCreate");
	}

	@Override
	public void setContentView(int layoutResID) {
		// Keeps the inflated root in contentView so getView returns it, then delegates to the View
		// overload.
		contentView = View.inflate(this, layoutResID, null);
		setContentView(contentView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyLog.outInnerLogDetail(getClass().getSimpleName() + " onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyLog.outInnerLogDetail(getClass().getSimpleName() + " onResume");
		CONTEXT = new WeakReference<BaseActivity>(BaseActivity.this);
		MyLog.outLogDetail("refresh:阻塞队列长度" + pendingRunnables.size());
		// poll returns null once the queue is empty, ending the loop; runnables queued while the
		// loop runs are picked up in the same pass.
		for (Runnable runnable; (runnable = pendingRunnables.poll()) != null;) {
			runnable.run();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		MyLog.outInnerLogDetail(getClass().getSimpleName() + " onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		MyLog.outInnerLogDetail(getClass().getSimpleName() + " onRestoreInstanceState");
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyLog.outInnerLogDetail(getClass().getSimpleName() + " onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered through the same manager it was registered with in
		// onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
		unregisterReceiver(connectivityReceiver);
		// Every per-action receiver created by registerReceiver(String, ...) is unregistered
		// before the map is cleared.
		Iterator<Map.Entry<String, ArrayList<OnBroadCastResultCallBack>>> entries = broadcastCallbacks.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, ArrayList<OnBroadCastResultCallBack>> entry = entries.next();
			ArrayList<OnBroadCastResultCallBack> calls = entry.getValue();
			Iterator<OnBroadCastResultCallBack> iterator = calls.iterator();
			while (iterator.hasNext()) {
				OnBroadCastResultCallBack callBack = iterator.next();
				unregisterReceiver(callBack.receiver);
			}
		}
		broadcastCallbacks.clear();
		// Queued refreshes that never ran are dropped.
		pendingRunnables.clear();
		// Releases whatever FragmentFactory keeps for this activity.
		FragmentFactory.removeFragment(BaseActivity.this);
		MyLog.outInnerLogDetail(getClass().getSimpleName() + " onDestroy");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		MyLog.outInnerLogDetail(getClass().getSimpleName() + " onLowMemory");
	}

	/**
	 * Callback for requestPermissions. grantedPermissions counts the grants seen so far, and
	 * onAllGrantSuccess fires when that count equals mPermissions.length, for example on the third
	 * grant for a three-element array.
	 */
	public static abstract class OnRequestPermissionsCallBack {
		private List<String> grantedPermissions = new ArrayList<String>();
		public String[] mPermissions;

		public abstract void onAllGrantSuccess();

		public void onGrantSuccess(int index, String permission) {
		}

		public void onGrantFaild(int index, String permission) {
		}

		/**
		 * Linear search returning the position of permission in mPermissions, or -1 when it is
		 * absent; the result is reported as the index to onGrantSuccess and onGrantFaild.
		 */
		private static int indexOfPermission(OnRequestPermissionsCallBack callBack, String permission) {
			for (int i = 0; i < callBack.mPermissions.length; i++) {
				if (callBack.mPermissions[i].equals(permission)) {
					return i;
				}
			}
			return -1;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults[i] belongs to permissions[i], so both arrays are walked with the same
		// index.
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			// Only permissions still waiting in permissionCallbacks are handled; others in the
			// result are ignored.
			OnRequestPermissionsCallBack callBack = permissionCallbacks.get(permission);
			if (callBack != null) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					callBack.onGrantSuccess(OnRequestPermissionsCallBack.indexOfPermission(callBack, permission), permission);
					callBack.grantedPermissions.add(permission);
				} else {
					callBack.onGrantFaild(OnRequestPermissionsCallBack.indexOfPermission(callBack, permission), permission);
				}
				// Checked after each result, so onAllGrantSuccess fires on the grant that
				// completes the set, whether earlier grants came from here or from the
				// already-granted path in requestPermissions.
				if (callBack.grantedPermissions.size() == callBack.mPermissions.length) {
					callBack.onAllGrantSuccess();
				}
				// With the entry removed, a later result for the same permission finds no
				// callback.
				permissionCallbacks.remove(permission);
			}
		}
	}

	/**
	 * Returns without effect for null or empty permissions or a null callback. mPermissions is
	 * overwritten with this call's array, so the all-granted count is measured against it. A
	 * permission already held reports onGrantSuccess with its index at once. A missing one is
	 * mapped to the callback and triggers a system request with request code 0 for the whole
	 * array.
	 */
	public void requestPermissions(final String[] permissions, OnRequestPermissionsCallBack callBack) {
		if (permissions == null || permissions.length == 0 || callBack == null)
			return;
		callBack.mPermissions = permissions;
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];

			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				permissionCallbacks.put(permission, callBack);
				ActivityCompat.requestPermissions(BaseActivity.this, permissions, 0);
			} else {
				callBack.onGrantSuccess(i, permission);
				callBack.grantedPermissions.add(permission);
				if (callBack.grantedPermissions.size() == callBack.mPermissions.length) {
					callBack.onAllGrantSuccess();
				}
			}
		}
	}

	/**
	 * receiver is set by registerReceiver(String, ...) and is the system receiver that forwards
	 * broadcasts to this callback.
	 */
	public static abstract class OnBroadCastResultCallBack {
		private BroadcastReceiver receiver;

		public abstract void onReceive(Context context, Intent intent);
	}

	/**
	 * Throws for a null callback. If the callback is already listed for the action, nothing is
	 * registered and null is returned. Otherwise a new BroadcastReceiver is created for it and
	 * registered through the context, and the result of that registration is returned.
	 */
	public Intent registerReceiver(final String action, final OnBroadCastResultCallBack callBack) {
		if (callBack == null) {
			throw new RuntimeException("registerReceiver(final String action,OnBroadCastResultCallBack callBack)中的" + "callBack不能为null!");
		}
		if (broadcastCallbacks.get(action) == null) {
			broadcastCallbacks.put(action, new ArrayList<BaseActivity.OnBroadCastResultCallBack>());
		}
		ArrayList<OnBroadCastResultCallBack> calls = broadcastCallbacks.get(action);
		if (!calls.contains(callBack)) {
			calls.add(callBack);
			callBack.receiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// The list is looked up again at delivery time, and only the callback owning
					// the receiver that fired is called. Each registered callback therefore runs
					// once per broadcast, even when several share the action.
					ArrayList<OnBroadCastResultCallBack> calls = broadcastCallbacks.get(action);
					for (OnBroadCastResultCallBack c : calls) {
						if (c.receiver == callBack.receiver) {
							c.onReceive(context, intent);
						}
					}
				}
			};
			IntentFilter filter = new IntentFilter(action);
			return super.registerReceiver(callBack.receiver, filter);
		}
		return null;
	}

	public interface OnActivityResultCallBack {

		void onResult(int requestCode, int resultCode, Intent data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands results of requests that a support fragment started back to that fragment.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A callback registered for this request code takes precedence; without one, the
			// result is offered to every content fragment.
			OnActivityResultCallBack callBack = activityResultCallbacks.get(requestCode);
			if (callBack == null) {
				try {
					// 交给被嵌入的Fragment是必须调用
					List<BaseFragment> fragments = getFragmentsByType(2);
					for (BaseFragment fragment : fragments) {
						fragment.onActivityResult(requestCode, resultCode, data);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// Returning here skips the log line, so only results handled by a callback are
				// logged.
				return;
			} else {
				callBack.onResult(requestCode, resultCode, data);
				// The callback is removed after a single use.
				activityResultCallbacks.remove(requestCode);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		MyLog.outInnerLogDetail(getClass().getSimpleName() + " onActivityResult");
	}

	public void startActivityForResult(Intent intent, int requestCode, OnActivityResultCallBack callBack) {
		startActivityForResult(intent, requestCode, null, callBack);
	}

	public void startActivityForResult(Intent intent, int requestCode, Bundle options, OnActivityResultCallBack callBack) {
		// The callback is stored before the launch so it is in place when the result arrives. A
		// request code with any upper 16 bits set, such as 0x10000, is launched with startActivity
		// instead, which returns no result, and its map entry stays.
		activityResultCallbacks.put(requestCode, callBack);
		// FragmentActivity只接受低16位的requestCode
		if ((requestCode & 0xffff0000) != 0) {
			super.startActivity(intent, options);
		} else {
			super.startActivityForResult(intent, requestCode, options);
		}
	}

	/**
	 * 当切换完成Fragment后回调
	 * 
	 * @param centerFragment
	 */
	protected void onViewChanged(Fragment centerFragment) {

	}

	/**
	 * 切换标题和内容的Fragment
	 * @param titleFragement
	 * @param titleFragementBundle
	 * @param centerFragement
	 * @param centerFragementBundle
	 */
	public void changeView(Fragment titleFragement, Bundle titleFragementBundle, Fragment centerFragement, Bundle centerFragementBundle) {
		changeView(titleFragement, titleFragementBundle, centerFragement, centerFragementBundle, false);
	}

	/**
	 * 切换标题和内容的Fragment
	 * @param titleFragement
	 * @param centerFragement
	 * @param centerFragementBundle
	 */
	public void changeView(Fragment titleFragement, Fragment centerFragement, Bundle centerFragementBundle) {
		changeView(titleFragement, null, centerFragement, centerFragementBundle, false);
	}

	/**
	 * 切换标题和内容的Fragment
	 * @param titleFragement
	 * @param titleFragementBundle
	 * @param centerFragement
	 */
	public void changeView(Fragment titleFragement, Bundle titleFragementBundle, Fragment centerFragement) {
		changeView(titleFragement, titleFragementBundle, centerFragement, null, false);
	}

	/**
	 * 切换标题和内容的Fragment
	 * @param titleFragement
	 * @param centerFragement
	 */
	public void changeView(Fragment titleFragement, Fragment centerFragement) {
		changeView(titleFragement, null, centerFragement, null, false);
	}

	/**
	 * 切换标题和内容的Fragment
	 * @param title_fragement
	 * @param center_fragement
	 * @param addToBackStack
	 */
	public void changeView(Fragment title_fragement, Fragment center_fragement, boolean addToBackStack) {
		changeView(title_fragement, null, center_fragement, null, addToBackStack);
	}

	/**
	 * 隐藏/显示Fragment实现页面的跳转
	 * 
	 * @param title_fragement
	 *            标题的Fragment
	 * @param title_bundle
	 *            传递给标题的Fragment参数
	 * @param center_fragement
	 *            内容的Fragment （会根据定义的配置决定是否启用跳转动画）
	 * @param center_bundle
	 *            传递给内容的Fragment参数
	 * @param isAddToBackStack
	 *            是否加入回退栈
	 */
	public void changeView(Fragment title_fragement, Bundle title_bundle, Fragment center_fragement, Bundle center_bundle, boolean isAddToBackStack) {
		transaction = getSupportFragmentManager().beginTransaction();
		// A setting of 0 means no transition. Any other value is turned by the AnimationHelper
		// into four animation resources: enter, exit, pop-enter and pop-exit.
		if (getSettings().getChangeViewAnimation() == 0) {
			transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		} else {
			int[] animationResArray = getSettings().getAnimationHelper().getFragmentAnimationResArray(getSettings().getChangeViewAnimation());
			applyAnimations(transaction, animationResArray[0], animationResArray[1], animationResArray[2], animationResArray[3]);
		}
		// setArguments can throw once a fragment is already active. The fallback writes the bundle
		// straight into Fragment's private mArguments field by reflection.
		try {
			if (title_bundle != null) {
				title_fragement.setArguments(title_bundle);
			}
			if (center_bundle != null) {
				center_fragement.setArguments(center_bundle);
			}
		} catch (Exception e) {
			try {
				Class<Fragment> claz = Fragment.class;
				Field field = claz.getDeclaredField("mArguments");
				field.setAccessible(true);
				if (title_bundle != null) {
					field.set(title_fragement, title_bundle);
				}
				if (center_bundle != null) {
					field.set(center_fragement, center_bundle);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// A fragment not yet added is added to the title container, tagged with its simple class
		// name; one already added is only shown.
		if (!title_fragement.isAdded()) {
			transaction.add(getSettings().getTitleBarId(), title_fragement, title_fragement.getClass().getSimpleName());
		}
		// 隐藏所有标题的Fragment
		List<BaseFragment> titleFragments = getFragmentsByType(1);
		for (BaseFragment fragment : titleFragments) {
			// Fragments are hidden rather than removed, so they keep their state and views for a
			// later show.
			if (!title_fragement.equals(fragment) && fragment.isVisible()) {
				transaction.hide(fragment);
			}
		}
		transaction.show(title_fragement);
		if (!center_fragement.isAdded()) {
			transaction.add(getSettings().getContentId(), center_fragement, center_fragement.getClass().getSimpleName());
		}
		List<BaseFragment> centerFragments = getFragmentsByType(2);
		for (BaseFragment fragment : centerFragments) {
			if (!center_fragement.equals(fragment) && fragment.isVisible()) {
				transaction.hide(fragment);
			}
		}
		transaction.show(center_fragement);
		// The back-stack entry is named after the content fragment's simple class name, which the
		// back-stack listener later passes to FragmentFactory.
		if (isAddToBackStack) {
			transaction.addToBackStack(center_fragement.getClass().getSimpleName());
		}
		// commitAllowingStateLoss lets the switch go through even after state has been saved; the
		// change may then be missing after a restore.
		transaction.commitAllowingStateLoss();
		// Called right after commit is scheduled, not after the transaction has run, because
		// fragment commits execute asynchronously.
		onViewChanged(center_fragement);
	}

	/**
	 * 取得指定位置的Fragment列表
	 * 
	 * @param type 0 不指定位置, 1 标题位置, 2 中间内容位置
	 * 
	 * @return
	 */
	private List<BaseFragment> getFragmentsByType(int type) {
		// Returns a new list, empty when the manager reports no fragments. Type 0 keeps every
		// BaseFragment, 1 only TitleFragment instances and 2 only CenterFragment instances; any
		// other type yields an empty list.
		List<BaseFragment> result = new ArrayList<BaseFragment>();
		// Uses the manager captured in onCreate, so this must not run before onCreate.
		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				switch (type) {
				case 0:
					if (fragment instanceof BaseFragment) {
						result.add((BaseFragment) fragment);
					}
					break;
				case 1:
					if (fragment instanceof TitleFragment) {
						result.add((BaseFragment) fragment);
					}
					break;
				case 2:
					if (fragment instanceof CenterFragment) {
						result.add((BaseFragment) fragment);
					}
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 隐藏/显示Fragment实现页面的跳转
	 * 
	 * @param target
	 *            (需要显示的id) ,newFragment（显示哪个Fragment）
	 */
	public void changeView(int target, Fragment newFragment) {
		// Passes animation type 0 to the helper; which resources that yields is decided by the
		// AnimationHelper.
		changeView(target, getSettings().getAnimationHelper().getFragmentAnimationResArray(0), newFragment, null);
	}

	/**
	 * 隐藏/显示Fragment实现页面的跳转
	 * 
	 * @param target
	 *            (需要显示的id) ,newFragment（显示哪个Fragment）
	 */
	public void changeView(int target, int animType, Fragment newFragment) {
		changeView(target, getSettings().getAnimationHelper().getFragmentAnimationResArray(animType), newFragment, null);
	}

	/**
	 * 隐藏/显示Fragment实现页面的跳转
	 * 
	 * @param target
	 *            (需要显示的id) ,newFragment（显示哪个Fragment）,bundle（需要传入的参数）
	 */
	public void changeView(int target, int animType, Fragment newFragment, Bundle bundle) {
		changeView(target, getSettings().getAnimationHelper().getFragmentAnimationResArray(animType), newFragment, bundle);
	}

	/**
	 * 隐藏/显示Fragment实现页面的跳转
	 * 
	 * @param target
	 *            (需要显示的id) ,newFragment（显示哪个Fragment）
	 * @param animArray
	 */
	public void changeView(int target, int[] animArray, Fragment newFragment, Bundle bundle) {
		// Unlike the title/content variant, this hides every visible BaseFragment other than
		// newFragment, whatever container it is in, and never adds to the back stack.
		transaction = getSupportFragmentManager().beginTransaction();
		try {
			// A failing setArguments is ignored here, with no reflective fallback; a null bundle
			// is passed through as is.
			newFragment.setArguments(bundle);
		} catch (Exception e) {
		}
		// A null animArray leaves the transaction without custom animations.
		if (animArray != null) {
			applyAnimations(transaction, animArray[0], animArray[1], animArray[2], animArray[3]);
		}
		if (!newFragment.isAdded()) {
			transaction.add(target, newFragment, newFragment.getClass().getSimpleName());
		}
		List<BaseFragment> fragments = getFragmentsByType(0);
		for (BaseFragment fragment : fragments) {
			if (!newFragment.equals(fragment) && fragment.isVisible()) {
				transaction.hide(fragment);
			}
		}
		transaction.show(newFragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 设置转场动画
	 * 
	 * @param transaction
	 *            事务
	 * @param enterAnim
	 *            第一次跳转时进来的View的动画
	 * @param exitAnim
	 *            第一次跳转时退去的View的动画
	 * @param popEnterAnim
	 *            返回时进来的View的动画
	 * @param popExitAnim
	 *            返回时退去的View的动画
	 */
	private static void applyAnimations(FragmentTransaction transaction, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
		transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
	}

	/**
	 * 取得一个指定Class类型的Fragment
	 * 
	 * @param clazz
	 * @return
	 */
	protected <T extends BaseFragment> T getFragment(Class<T> clazz) {
		// Fragments are resolved through FragmentFactory, keyed by this activity.
		return FragmentFactory.getFragment(this, clazz);
	}

	/**
	 * 返回操作
	 */
	public void goBack() {
		goBack(null);
	}

	/**
	 * 返回操作且带回参数
	 */
	public void goBack(Bundle bundle) {
		// With an empty back stack the activity finishes; the flag and bundle are still set, and
		// popBackStack is still called.
		if (fragmentManager.getBackStackEntryCount() == 0) {
			finish();
		}
		navigationState = -1;
		backBundle = bundle;
		// popBackStack runs asynchronously. The listener registered in onCreate sees
		// navigationState -1 when the pop completes and delivers backBundle.
		fragmentManager.popBackStack();
	}

	/**
	 * 取得主线程的handler
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 取得网络访问入口
	 * 
	 * @return
	 */
	public ServerDataAccesser getDataAccesser() {
		return dataAccesser;
	}

	public View getView() {
		return contentView;
	}

	/**
	 * 判断指定的Activity是否位于某个任务栈的栈顶
	 */
	public static boolean isAcitvityRunning(Context context, String activityName) {
		// Compares activityName with the full class name of each running task's top activity, so a
		// fully qualified name is needed; returns false when no tasks are reported.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> activityList = activityManager.getRunningTasks(Integer.MAX_VALUE);
		if (activityList != null && !activityList.isEmpty()) {
			for (ActivityManager.RunningTaskInfo task : activityList) {
				if (task.topActivity.getClassName().equals(activityName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断当前应用程序处于前台
	 */
	public static boolean isAppForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Foreground means this app's process is reported with foreground importance.
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// A null process list counts as not in the foreground.
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only this process's entry decides the result; if it is not listed, the result is
			// false.
			if (process.pid == android.os.Process.myPid()) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 初始化网络请求引擎
	 * 
	 * @return
	 */
	public abstract BaseEngineSettings getDataEngineSettings();

	public interface BaseEngineSettings {

		String getBaseUrl();

		String getUploadUrl();

		Context getContext();

		Handler getHandler();

		Dialog getLoadingDialog();

		String getRequestUrl(String apiName, String methodName);

		Class<?> getDeclareUrlPattenerClass();

		int getRequestWaitingBitmapResource();

		int getRequestNoNetBitmapResource();

		int getRequestNoDataBitmapResource();

		int getRequestConnectTimeOutBitmapResource();

		int getRequestServerErrorBitmapResource();

		String onPreParse(String json);
	}

	/**
	 * 取得页面的配置
	 * 
	 * @return
	 */
	public abstract BaseActivitySettings getSettings();

	/**
	 * Read through getSettings in onCreate (content view and main fragment) and in changeView
	 * (container ids, animation type and helper).
	 */
	public interface BaseActivitySettings {

		View getContentView();

		int getTitleBarId();

		int getContentId();

		int getChangeViewAnimation();

		AnimationHelper getAnimationHelper();

		Animation getFillImageAnimtion();

		int getLoadingBitmapResource();

		int getLoadingFialdBitmapResource();

		String getStorageRootName();

		String getMainFragment();

		String getModelProtocalPackage();
	}

	/**
	 * Takes no action when a broadcast arrives; it queues a runnable so the refresh happens on the
	 * next onResume.
	 */
	public class RefreshBroadcastReciever extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			pendingRunnables.offer(new Runnable() {

				@Override
				public void run() {
					// The fragment is looked up by class through FragmentFactory when the runnable
					// runs, not when the broadcast arrived.
					Class<?> fragementClass = (Class<?>) intent.getSerializableExtra("fragment");
					BaseFragment fragement = FragmentFactory.getFragment(BaseActivity.this, fragementClass);
					try {
						// Falls back to a method named initData when no method name was sent.
						String execMethod = intent.getStringExtra("method") != null ? intent.getStringExtra("method") : "initData";
						Bundle bundle = intent.getBundleExtra("bundle");
						// A bundle replaces the fragment's arguments by writing mArguments
						// directly, bypassing setArguments.
						if (bundle != null) {
							try {
								Class<Fragment> claz = Fragment.class;
								Field field = claz.getDeclaredField("mArguments");
								field.setAccessible(true);
								field.set(fragement, bundle);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// getDeclaredMethod finds only a no-argument method declared on that exact
						// class, not an inherited one. Any failure, including a missing method, is
						// printed and ignored.
						Method method = fragementClass.getDeclaredMethod(execMethod);
						method.setAccessible(true);
						method.invoke(fragement);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	/**
	 * 监听网络状态改变的广播接收器
	 */
	public class ConnectivityReceiver extends BroadcastReceiver {
		/**
		 * Prints the mobile network state, then notifies the content fragments FragmentFactory
		 * holds: onNetWorkClose when mobile and Wi-Fi are both disconnected, and onNetWorkRestore
		 * when either is connected.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取移动网络和WIFI网络连接状态
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A device with no mobile network info is treated as disconnected on mobile.
			NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : NetworkInfo.State.DISCONNECTED;
			NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (mobile == NetworkInfo.State.CONNECTED) {
				System.out.println("已连接");
			}
			if (mobile == NetworkInfo.State.CONNECTING) {
				System.out.println("正在连接");
			}
			if (mobile == NetworkInfo.State.DISCONNECTED) {
				System.out.println("已断开");
			}
			if (mobile == NetworkInfo.State.DISCONNECTING) {
				System.out.println("正在断开");
			}
			if (mobile == NetworkInfo.State.SUSPENDED) {
				System.out.println("挂起");
			}
			if (mobile == NetworkInfo.State.UNKNOWN) {
				System.out.println("位置");
			}
			try {
				// 如果移动网络处于关闭状态,并且WIFI也是关闭状态
				if (mobile == NetworkInfo.State.DISCONNECTED && wifi == NetworkInfo.State.DISCONNECTED) {
					List<BaseFragment> fragments = FragmentFactory.getFragments(BaseActivity.this);
					for (BaseFragment fragment : fragments) {
						if (fragment instanceof CenterFragment) {
							((CenterFragment) fragment).onNetWorkClose();
						}
					}
				}
				// A state matching neither condition, such as connecting, sends no notification.
				if (mobile == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTED) {
					List<BaseFragment> fragments = FragmentFactory.getFragments(BaseActivity.this);
					for (BaseFragment fragment : fragments) {
						if (fragment instanceof CenterFragment) {
							((CenterFragment) fragment).onNetWorkRestore();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
