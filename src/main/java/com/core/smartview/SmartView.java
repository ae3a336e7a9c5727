/*
 * Wraps an inflated view and fills it from data objects by reflection; the context must be a
 * BaseActivity. attachView stores the root view, fires the view-created callback, can schedule
 * wrapping in a SwipeRefreshLayout and creates a child SmartView for the first AdapterView or
 * ViewPager below the root. A request made through $ travels down the child tree in
 * dispatchRequest until it reaches a SmartView whose root id equals the data class's @MappingView
 * value; a String request is run at once. That SmartView fetches the data through the activity's
 * data accesser, and the result goes through dispatchContent into InjectValues. InjectValues
 * either writes a simple value into the first leaf view or resolves each @MappingView field of a
 * pojo, including fields of nested objects, through getter chains and writes text, images or
 * resource references into the matching views.
 */
package com.core.smartview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.annotation.MappingView;
import com.core.engine.BaseEngine;
import com.core.utils.ImageUtils;
import com.core.utils.MyLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * <p/>
 * 对于这种包装蛮像装饰者模式的,而且还不游戏人间的类的描述
 */
@SuppressWarnings("all")
public class SmartView<T> implements ISmartView<T> {

    /**
     * SmartUtils.getSmartView sets this before attachView, and attachView passes it on to nested
     * adapter views.
     */
    protected int mLayoutId;

    /**
     * Several methods cast this to View, so T must be a View type.
     */
    protected T mContentView;

    protected Context context;

    /**
     * The refresh layout is created lazily by the runnable that attachView posts, and it stays
     * null until then, so every user checks for null.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    public SmartView(Context context) {
        this.context = context;
        // The BaseActivity is required because the handler, the data accesser and the base URL
        // settings are all reached by casting the context.
        if (!(context instanceof BaseActivity)) {
            throw new RuntimeException("使用SmartView务必使其附加到" + BaseActivity.class.getName() + "中!");
        }
    }

    protected BaseActivity getActivity() {
        return ((BaseActivity) context);
    }

    /**
     * This list is created by the first addLifeCricleListener call, and null means there are no
     * listeners.
     */
    protected List<SmartLifeCircle> mLifeListener;

    /**
     * 生命周期的监听方法
     *
     * @param states 0:视图已创建 1:数据已附加
     */
    protected void callLiftCircle(int states) {
        // State 0 reports that the view was created and state 1 that data was attached. Any other
        // value is ignored.
        if (mLifeListener == null || mLifeListener.size() == 0) {
            return;
        }
        switch (states) {
            case 0:
                for (SmartLifeCircle mSmartLifeCircle : mLifeListener) {
                    mSmartLifeCircle.onViewCreated((ISmartView<? extends View>) this);
                }
                break;
            case 1:
                for (SmartLifeCircle mSmartLifeCircle : mLifeListener) {
                    mSmartLifeCircle.onDataAttached((ISmartView<? extends View>) this);
                }
                break;
        }
    }

    /**
     * 附加mContentView
     *
     * @param v
     */
    @SuppressWarnings("all")
    protected void attachView(T v) {
        // The view is stored before the callbacks fire so that listeners can already read
        // getContentView.
        mContentView = v;
        callLiftCircle(0);
        // The flag is read only here. If openPullToRefresh is called after attach, it can only
        // enable an existing layout and never creates one.
        if (refreshEnabled) {
            // The swap is deferred through the activity handler because it needs getParent() to
            // return a ViewGroup when the runnable runs, and a view from inflateLayout has no
            // parent at attach time.
            getActivity().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout == null) {
                        // 用SwipeRefreshLayout替换mContentView在父布局中的位置
                        View mContentView = (View) SmartView.this.mContentView;
                        swipeRefreshLayout = new SwipeRefreshLayout(context);
                        swipeRefreshLayout.setLayoutParams(mContentView.getLayoutParams());
                        ViewGroup mContentViewParent = (ViewGroup) mContentView.getParent();
                        // The refresh layout takes the content's old slot and layout params, so
                        // siblings keep their order. If the view isn't found, index stays 0.
                        int index = 0;
                        for (int i = 0; i < mContentViewParent.getChildCount(); i++) {
                            if (mContentViewParent.getChildAt(i) == mContentView) {
                                index = i;
                                break;
                            }
                        }
                        // The content must leave its parent before it is added to the refresh
                        // layout, because a view can have only one parent.
                        mContentViewParent.removeView(mContentView);
                        mContentViewParent.addView(swipeRefreshLayout, index);
                        swipeRefreshLayout.addView(mContentView);
                        swipeRefreshLayout.setColorSchemeColors(Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN);
                    }
                }
            });
        }
        // Only the first AdapterView or ViewPager below the root gets a child SmartView. It is
        // registered with this view's layout id and immediately consumed by getSmartView, and only
        // the first lifecycle listener is passed down.
        Map<Integer, View> AllChildViewsMap = SmartUtils.getAllChildViewMap((View) mContentView);
        List<View> mAndroidOriginalAdapterViews = SmartUtils.getAllAdapterViewInMap(AllChildViewsMap);
        for (View mView : mAndroidOriginalAdapterViews) {
            SmartUtils.viewLayoutMap.put(mView, Integer.valueOf(mLayoutId));
            SmartView<?> mSmartView = SmartUtils.getSmartView(context, mView, mLifeListener != null && mLifeListener.size() > 0 ? mLifeListener.get(0) : null);
            // Child SmartViews are keyed by view id, which getSmartView(id, clazz) and
            // dispatchRequest rely on.
            mChildSmartView.put(mView.getId(), mSmartView);
        }
    }

    protected Object mData;
    protected Object mItemData;
    /**
     * This is the view that widgets and mapped fields are looked up in. In this class, only
     * dispatchContent sets it.
     */
    protected View mCurrentItemView;
    protected int mInAdapterIndex = 0;

    /**
     * The base version binds the whole item to the root view and ignores info.
     */
    protected void dispatchContent(RequectInfo info, Object content) {
        mCurrentItemView = (View) mContentView;
        mItemData = content;
        InjectValues();
    }

    @Override
    public int getIndex() {
        return mInAdapterIndex;
    }

    public void setIndex(int index) {
        mInAdapterIndex = index;
    }

    protected Map<Integer, SmartView<?>> mChildSmartView = new LinkedHashMap<Integer, SmartView<?>>();

    @Override
    @SuppressWarnings("all")
    public <T> T getSmartView(int id, Class<T> clazz) {
        // The class must match exactly, not a subclass. For example, asking SmartGroupView.class
        // for a SmartAdapterView throws.
        SmartView<?> mSmartView = mChildSmartView.get(id);
        if (mSmartView == null) {
            throw new RuntimeException("没有找到id=" + SmartUtils.getFieldNameByValueInR(context, id) + "的SmartView!请检查id是否正确!");
        }
        if (mSmartView.getClass() != clazz) {
            throw new RuntimeException("id=" + SmartUtils.getFieldNameByValueInR(context, id) + "的SmartView类型是:" + mSmartView.getClass().getName() + ",与传递的参数类型是:" + clazz.getName() + "不一致!请检查clazz参数!");
        }
        return (T) mSmartView;
    }

    protected SmartOnClickListener mListener;

    @Override
    public void onClick(View v) {
        if (mListener != null)
            mListener.onClick(v.getId());
    }

    @Override
    public void setClick(SmartOnClickListener clickListener, int... resid) {
        mListener = clickListener;
        if (resid != null && resid.length != 0) {
            for (int viewid : resid) {
                View mView = mCurrentItemView.findViewById(viewid);
                if (mView == null) {
                    throw new RuntimeException("没有找到" + SmartUtils.getFieldNameByValueInR(context, viewid) + "的视图,请检查setClick(int... resid)方法参数!");
                }
                mView.setOnClickListener(this);
            }
        }
    }

    /**
     * attachView reads this flag to decide whether to wrap the content in a SwipeRefreshLayout.
     */
    protected boolean refreshEnabled = false;

    @Override
    public void $(String fieldName, String[] paramValues, Class<?> beanClazz) {
        dispatchRequest(new RequectInfo(fieldName, paramValues, beanClazz));
    }

    /**
     * 分发已有的请求信息
     *
     * @param reqInfo
     */
    public void $(RequectInfo reqInfo) {
        dispatchRequest(reqInfo);
    }

    @SuppressWarnings("static-access")
    protected View getLoadingView(Class<?> reqInfoClass) {
        return null;
    }

    protected void doRequest(final RequectInfo reqInfo) {
        // On reload, the same request is sent again. New data is bound only when it is not a
        // String, and the sender is recorded so that a later pull to refresh can resend from this
        // SmartView.
        getActivity().getDataAccesser().access(reqInfo.getFieldName(), reqInfo.getParamValues(), reqInfo.getDataClass(), new BaseEngine.DataCallBack() {
            @Override
            public void onReloadData() {
                super.onReloadData();
                doRequest(reqInfo);
            }

            @Override
            public void onLoadingData() {
                View loadingView = getLoadingView(reqInfo.getDataClass());
                bindLoadViews(loadingView);
            }

            @Override
            public void onNewDataComming(Object object) {
                if (object.getClass() != String.class) {
                    reqInfo.setSendReqSv(SmartView.this);
                    dispatchContent(reqInfo, object);
                }
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
            }

            @Override
            public void onConnectionTimeOut() {
                super.onConnectionTimeOut();
            }

            @Override
            public void onServerError() {
                super.onServerError();
            }
        });
    }

    /**
     * 判断是否可以执行请求动作
     * <p/>
     * 如果传递的pojo的@MappingView()的值与mContentView的id相等,
     * 就说明已经mapping就绪,可用与请求数据
     *
     * @param clazz
     * @return
     */
    protected boolean canMappingBeanClassToContentView(Class<?> clazz) {
        // The check matches when the pojo's @MappingView value equals the root's id. For example,
        // @MappingView(R.id.list) on a bean matches a root whose id is R.id.list. A bean class
        // without the annotation gives 0.
        return SmartUtils.getMappingViewAnnotation(clazz) == ((View) mContentView).getId();
    }

    /**
     * 分发请求
     *
     * @param info
     */
    protected boolean dispatchRequest(RequectInfo info) {
        // A String request runs at whichever SmartView receives it, without the id check. Other
        // requests go depth-first through the children in insertion order, stop at the first one
        // that handles them, and return false when none does.
        if (info.getDataClass() == String.class) {
            doRequest(info);
            return true;
        } else if (canMappingBeanClassToContentView(info.getDataClass())) {
            doRequest(info);
            return true;
        } else {
            boolean processed = false;
            Collection<SmartView<?>> childSVs = mChildSmartView.values();
            for (SmartView<?> mChild : childSVs) {
                processed = mChild.dispatchRequest(info);
                if (processed) {
                    break;
                }
            }
            return processed;
        }
    }

    /**
     * 结束刷新状态,并设置下拉刷新时重新发送请求
     *
     * @param reqInfo
     */
    protected void handlerRefreshRequest(final RequectInfo reqInfo) {
        // The spinner is stopped and the listener is re-armed with the latest request. A pull
        // resends through the SmartView recorded as the sender, which may differ from this one.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reqInfo.getSendReqSv().$(reqInfo);
                }
            });
        }
    }

    @Override
    public T getContentView() {
        return mContentView;
    }

    @Override
    public int getContentLayoutId() {
        return mLayoutId;
    }

    @Override
    public void openPullToRefresh() {
        // The flag takes effect at the next attachView; an existing layout is enabled at once.
        refreshEnabled = true;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public void closePullToRefresh() {
        refreshEnabled = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public TextView getWidgetTextView(int resid) {
        return getWidget(resid, TextView.class);
    }

    @Override
    public ImageView getWidgetImageView(int resid) {
        return getWidget(resid, ImageView.class);
    }

    @Override
    public ListView getWidgetListView(int resid) {
        return getWidget(resid, ListView.class);
    }

    @Override
    public GridView getWidgetGridView(int resid) {
        return getWidget(resid, GridView.class);
    }

    @Override
    public ViewPager getWidgetViewPager(int resid) {
        return getWidget(resid, ViewPager.class);
    }

    @Override
    public <C> C getWidget(int resid, Class<C> c) {
        // The cast is unchecked, so a wrong class surfaces as a ClassCastException where the
        // caller uses the result. The result is null when the id is not under mCurrentItemView.
        View findViewById = mCurrentItemView.findViewById(resid);
        return (C) findViewById;
    }

    @Override
    public String getFieldStringValue(String expressionName) {
        return getFieldValue(expressionName, String.class);
    }

    @Override
    public int getFieldIntegerValue(String expressionName) {
        // A null value makes this unboxing throw NullPointerException.
        return getFieldValue(expressionName, int.class).intValue();
    }

    @Override
    public float getFieldFloatValue(String expressionName) {
        return getFieldValue(expressionName, float.class).floatValue();
    }

    @Override
    public boolean getFieldBooleanValue(String expressionName) {
        return getFieldValue(expressionName, boolean.class).booleanValue();
    }

    @Override
    public List<?> getFieldArrayValue(String expressionName) {
        return getFieldValue(expressionName, List.class);
    }

    @Override
    @SuppressWarnings("all")
    public <T> T getFieldValue(String expressionName, Class<T> c) {
        // An empty expression returns the whole item, and the class argument is not checked. Each
        // dot-separated segment is resolved on the previous result, so "user.nick_name" calls
        // getUser().getNickName(). A null along the way yields null, because the
        // NullPointerException inside invokeGetter is caught and swallowed.
        if (TextUtils.isEmpty(expressionName)) {
            return (T) mItemData;
        }
        String[] simpleValueExpressions = expressionName.split("\\.");
        Object fieldValue = null;
        if (simpleValueExpressions.length == 1) {
            fieldValue = invokeGetter(mItemData, expressionName);
        } else {
            fieldValue = mItemData;
            for (String str : simpleValueExpressions) {
                fieldValue = invokeGetter(fieldValue, str);
            }
        }
        return (T) fieldValue;
    }

    /**
     * 调用pojo的getter方法
     *
     * @param obj
     * @param propertyName
     * @return
     */
    private static Object invokeGetter(Object obj, String propertyName) {
        // An underscore followed by a character becomes that character in upper case, so
        // "nick_name" becomes "nickName" and then the getter "getNickName". Only public getters
        // are found. A missing getter throws, while other invocation failures return null.
        StringBuffer expre = new StringBuffer(propertyName);
        for (int i = 0; i < expre.toString().length(); i++) {
            if (expre.charAt(i) == '_') {
                expre.replace(i, i + 2, String.valueOf(expre.charAt(i + 1)).toUpperCase());
            }
        }
        String camelName = expre.toString();
        String getter = "get" + String.valueOf(camelName.charAt(0)).toUpperCase() + camelName.substring(1);
        Object value = null;
        try {
            Method method = obj.getClass().getMethod(getter);
            value = method.invoke(obj);
        } catch (Exception e) {
            if (e instanceof NoSuchMethodException) {
                throw new RuntimeException("没有在" + obj.getClass().getName() + "的实例中找到" + propertyName + "!");
            }
        }
        return value;
    }

    /**
     * 将所有的@MappingView修饰的Field注入到该对象当中,支持内部类映射
     */
    @SuppressWarnings("rawtypes")
    protected void InjectValues() {
        Iterator iterator;
        // Simple-typed items are written into a single view, while any other item is resolved
        // field by field through its @MappingView annotations.
        switch (SmartUtils.getClassIndex(mItemData.getClass())) {
            case -1:

                Map<Field, String> mappingViewFields = collectMappingFields(mItemData.getClass());
                Set<Entry<Field, String>> entrySet = mappingViewFields.entrySet();
                iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Entry<Field, String> next = (Entry<Field, String>) iterator.next();
                    Field mField = next.getKey();
                    String ofWhichClassName = next.getValue();
                    MappingView annotation = mField.getAnnotation(MappingView.class);
                    int resid = annotation.value();
                    // Views are looked up under mCurrentItemView. A missing view is logged with
                    // the field's path and skipped.
                    View findViewById = mCurrentItemView.findViewById(resid);
                    if (findViewById == null) {
                        MyLog.outInnerLogDetail(getClass().getName() + ":InjectValues()没有找到" + SmartUtils.getFieldNameByValueInR(context, resid) + "的视图,配置的映射字段(" + ofWhichClassName + "." + mField.getName() + ")");
                        continue;
                    }
                    // A nested field carries the path of field names leading to it, so field
                    // title reached through the item's field inner gets the key "inner.title",
                    // which resolves through getInner().getTitle().
                    ofWhichClassName = ofWhichClassName.replace(mItemData.getClass().getName(), "");
                    ofWhichClassName = ofWhichClassName.replace('$', '.');
                    String key = ofWhichClassName + "." + mField.getName();
                    if (key.startsWith("."))
                        key = key.substring(1);
                    // For fields declared directly on the item's class, the value is that class
                    // name, so the key is just the field name. For example, title resolves through
                    // getTitle().
                    if (next.getValue().equals(mItemData.getClass().getName())) {
                        key = mField.getName();
                    }
                    Object fieldValue = getFieldValue(key, Object.class);
                    // A null value clears a TextView so that it doesn't keep earlier text. Other
                    // views are left as they are.
                    if (fieldValue == null) {
                        if (findViewById instanceof TextView)
                            ((TextView) findViewById).setText("");
                        continue;
                    }
                    bindValueToView(findViewById, fieldValue.toString());
                }

                break;
            default:
                // Only the first view in traversal order that is not a group gets the value. The
                // root itself is used when it isn't a group or when no such view exists.
                boolean isRootCanView = true;
                if (mCurrentItemView instanceof ViewGroup) {
                    ArrayList<View> allChildList = SmartUtils.getAllChildView(mCurrentItemView);
                    if (allChildList.size() > 0) {
                        iterator = allChildList.iterator();
                        while (iterator.hasNext()) {
                            View setted = (View) iterator.next();
                            if (setted instanceof ViewGroup)
                                continue;//过滤掉父布局,直接给子View赋值
                            bindValueToView(setted, mItemData);
                            isRootCanView = false;
                            break;
                        }
                    }
                }
                if (isRootCanView) {
                    bindValueToView(mCurrentItemView, mItemData);
                }
                break;
        }
    }

    /**
     * 为View赋值
     *
     * @param view
     * @param txt
     */
    private void bindValueToView(View view, Object txt) {
        // A TextView value of the form "R.type.name" is treated as a resource. For example,
        // "R.string.hi" becomes setText(R.string.hi). Other view types are ignored.
        if (view instanceof TextView) {
            if (!isResourceReference(txt.toString()))
                ((TextView) view).setText(txt.toString());
            else {
                String className = txt.toString().split("\\.")[1];
                String fieldName = txt.toString().split("\\.")[2];
                int resid = SmartUtils.getResIdByFieldNameInR(context, className, fieldName);
                ((TextView) view).setText(resid);
            }
        } else if (view instanceof ImageView) {
            // A value not starting with "R" is taken as an image URL. Quotes and backslashes are
            // stripped, and a value not starting with "http" is joined to the base URL with
            // exactly one slash: a base "B/" and the path "/p.png" give "B/p.png".
            if (!txt.toString().trim().startsWith("R")) {
                String url = txt.toString();
                url = url.replaceAll("\"", "").replaceAll("\\\\", "");
                if (!url.startsWith("http")) {
                    String baseUrl = ((BaseActivity) context).getDataEngineSettings().getBaseUrl();
                    if (baseUrl.endsWith("/"))
                        baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
                    if (url.startsWith("/"))
                        url = baseUrl + url;
                    else
                        url = baseUrl + "/" + url;
                }
                ImageUtils.getInstance(context).setImage((ImageView) view, url);
            } else {
                String className = txt.toString().split("\\.")[1];
                String fieldName = txt.toString().split("\\.")[2];
                int resid = SmartUtils.getResIdByFieldNameInR(context, className, fieldName);
                ((ImageView) view).setImageResource(resid);
            }
        }
    }

    /**
     * The string must have exactly three dot-separated parts, the first being "R". For example,
     * "R.string.hi" is true and "R.string" is false.
     */
    private static boolean isResourceReference(String s) {
        String[] parts = s.trim().split("\\.");
        return parts.length == 3 && parts[0].equals("R");
    }

    /**
     * This set holds the classes currently on the recursion path of collectMappingFields, so that
     * self-referencing types don't recurse forever.
     */
    private final Set<Class<?>> mCollectingClasses = new HashSet<Class<?>>();

    /**
     * 返回包含@MappingView的基本类型Field与其取值路径的映射(直接声明的Field对应所属类名),递归查找自定义类型的Field
     *
     * @param clazz
     * @return
     */
    @SuppressWarnings("all")
    private Map<Field, String> collectMappingFields(Class<?> clazz) {
        Map<Field, String> map = new LinkedHashMap<Field, String>();
        // A class that is already being scanned higher up contributes nothing. For example, a Node
        // with a field of type Node stops after one level.
        if (!mCollectingClasses.add(clazz)) {
            return map;
        }
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            Class<?> fieldClass = field.getType();
            // Simple-typed fields count only when annotated. Other fields are scanned recursively
            // whether or not they are annotated.
            switch (SmartUtils.getClassIndex(fieldClass)) {
                case -1:
                    // ArrayList fields are skipped here. Every other non-simple field type is
                    // scanned recursively for its own declared fields, unless it is already
                    // being scanned further up.
                    if (field.getType().equals(ArrayList.class)) {
                        continue;
                    }
                    for (Entry<Field, String> sub : collectMappingFields(fieldClass).entrySet()) {
                        // The path is built as the recursion unwinds. If Item has Inner inner and
                        // Inner has Deep deep with an annotated t, then Deep returns its class
                        // name, Inner maps that to "deep", and Item maps it to "inner.deep". When
                        // the same Field is reached by two paths, the last path wins.
                        map.put(sub.getKey(), sub.getValue().equals(fieldClass.getName()) ? field.getName() : field.getName() + "." + sub.getValue());
                    }
                    break;
                default:
                    MappingView mappingView = field.getAnnotation(MappingView.class);
                    if (mappingView != null) {
                        // The value is the name of the class declaring the field. The caller one
                        // level up replaces it with the field-name path used by InjectValues.
                        map.put(field, clazz.getName());
                    }
                    break;
            }
        }
        // The class is removed afterwards, so a type reached through two sibling fields is scanned
        // for each of them.
        mCollectingClasses.remove(clazz);
        return map;
    }

    /**
     * 添加生命周期监听接口
     *
     * @param mLifeListener
     */
    @Override
    public void addLifeCricleListener(SmartLifeCircle mLifeListener) {
        // Duplicate listeners are kept, and each one is called once per registration.
        if (this.mLifeListener == null)
            this.mLifeListener = new ArrayList<SmartLifeCircle>();
        this.mLifeListener.add(mLifeListener);
    }
}
