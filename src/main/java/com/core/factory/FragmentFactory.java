/*
 * Keeps one BaseFragment per class for each Activity, creating it with the class's no-argument
 * constructor. A fragment can later be found by class or by simple name. Tables live in a
 * WeakHashMap keyed by context, and keyOf folds wrapped contexts onto their Activity so that
 * callers holding different wrappers share one table. Every method that touches a table is
 * synchronized on the class; the Object overload delegates to a synchronized one.
 */
package com.core.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.core.fragment.BaseFragment;
import com.core.utils.MyLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fragment工厂: 每个Activity(或Application)持有自己的Fragment表,同一个类只创建一个实例
 */
public class FragmentFactory {

	private static final Map<Context, Map<Class<?>, BaseFragment>> registries = new WeakHashMap<Context, Map<Class<?>, BaseFragment>>();

	private FragmentFactory() {
	}

	/**
	 * Activity与其Fragment的getActivity()、getContext()得到的是同一个对象,作为同一张表的键
	 */
	private static Context keyOf(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}
		Context c = context;
		// Unwraps ContextWrapper layers until it reaches an Activity or an Application. Example: a
		// ContextThemeWrapper around an Activity maps to that Activity. When no Activity is found,
		// the original context is the key, so a wrapper around an Application and the Application
		// itself are different keys.
		while (!(c instanceof Activity) && !(c instanceof Application) && c instanceof ContextWrapper
				&& ((ContextWrapper) c).getBaseContext() != null) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? c : context;
	}

	private static Map<Class<?>, BaseFragment> registryOf(Context context, boolean create) {
		Context key = keyOf(context);
		Map<Class<?>, BaseFragment> registry = registries.get(key);
		// Lookups pass create as false, so reading never adds an empty table.
		if (registry == null && create) {
			registry = new LinkedHashMap<Class<?>, BaseFragment>();
			registries.put(key, registry);
		}
		return registry;
	}

	/**
	 * 取得指定类型的Fragment,没有时用无参构造方法创建并缓存
	 */
	@SuppressWarnings("unchecked")
	public static synchronized <T extends BaseFragment> T getFragment(Context context, Class<T> clazz) {
		Map<Class<?>, BaseFragment> registry = registryOf(context, true);
		BaseFragment fragment = registry.get(clazz);
		if (fragment == null) {
			try {
				// newInstance needs an accessible no-argument constructor; any failure becomes an
				// unchecked RuntimeException that keeps the cause.
				fragment = clazz.newInstance();
			} catch (Exception e) {
				throw new RuntimeException("can't create " + clazz.getName() + " with its no-argument constructor", e);
			}
			registry.put(clazz, fragment);
			MyLog.outInnerLogDetail("FragmentFactory create " + clazz.getSimpleName());
		}
		return (T) fragment;
	}

	/**
	 * 类型只在运行时才知道时使用(例如从Intent中取出的Class)
	 */
	public static BaseFragment getFragment(Object context, Class<?> clazz) {
		// Checked first, so a wrong class fails with a clear message. A context that is not a
		// Context still fails the cast below with ClassCastException.
		if (!BaseFragment.class.isAssignableFrom(clazz)) {
			throw new IllegalArgumentException(clazz.getName() + " is not a " + BaseFragment.class.getName());
		}
		return getFragment((Context) context, clazz.asSubclass(BaseFragment.class));
	}

	/**
	 * 按类的简单名称取得已有的Fragment(回退栈的名称、FragmentManager的tag都是简单类名),没有时返回null
	 */
	public static synchronized BaseFragment getFragment(Context context, String simpleName) {
		if (simpleName == null) {
			return null;
		}
		Map<Class<?>, BaseFragment> registry = registryOf(context, false);
		if (registry != null) {
			// Linear search in insertion order; if two registered classes share a simple name, the
			// one inserted first is returned.
			for (Map.Entry<Class<?>, BaseFragment> entry : registry.entrySet()) {
				if (entry.getKey().getSimpleName().equals(simpleName)) {
					return entry.getValue();
				}
			}
		}
		Context key = keyOf(context);
		// Falls back to the support FragmentManager tag of the Activity. A fragment found there is
		// cached under its runtime class, so later lookups hit the table.
		if (key instanceof FragmentActivity) {
			Fragment fragment = ((FragmentActivity) key).getSupportFragmentManager().findFragmentByTag(simpleName);
			if (fragment instanceof BaseFragment) {
				registryOf(key, true).put(fragment.getClass(), (BaseFragment) fragment);
				return (BaseFragment) fragment;
			}
		}
		return null;
	}

	public static synchronized List<BaseFragment> getFragments(Context context) {
		Map<Class<?>, BaseFragment> registry = registryOf(context, false);
		// Returns a copy, so callers may change the list without touching the table.
		return registry == null ? new ArrayList<BaseFragment>() : new ArrayList<BaseFragment>(registry.values());
	}

	public static synchronized boolean hasFragment(Context context, Class<?> clazz) {
		Map<Class<?>, BaseFragment> registry = registryOf(context, false);
		return registry != null && registry.containsKey(clazz);
	}

	public static synchronized void addFragment(Context context, Class<?> clazz, BaseFragment fragment) {
		registryOf(context, true).put(clazz, fragment);
	}

	/**
	 * 移除该Activity的所有Fragment
	 */
	public static synchronized void removeFragment(Context context) {
		if (context != null) {
			registries.remove(keyOf(context));
		}
	}

	public static synchronized void removeFragment(Context context, Class<?> clazz) {
		if (context == null) {
			return;
		}
		Map<Class<?>, BaseFragment> registry = registryOf(context, false);
		if (registry != null) {
			registry.remove(clazz);
		}
	}
}
