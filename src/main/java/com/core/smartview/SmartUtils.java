/*
 * Reflection and view-tree helpers that SmartView builds on. inflateLayout inflates a layout and
 * records the view with its layout id in the shared static viewLayoutMap. getSmartView must follow
 * for that same view: it consumes the entry and wraps the view in a SmartPagerView,
 * SmartAdapterView, SmartGroupView or plain SmartView, depending on its type. The annotation
 * helpers read @MappingView and @MappingLayout values and return 0 when the annotation is absent.
 * The tree helpers flatten a hierarchy but stop at AdapterView and ViewPager, and the R helpers
 * load the app's generated R class by reflection to turn resource names into ids and ids back into
 * names for error messages.
 */
package com.core.smartview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.core.annotation.MappingLayout;
import com.core.annotation.MappingView;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * smartview的工具类,累心容纳了各种各样的杂七杂八
 */
public class SmartUtils {

    /**
     * 基本的Java类集合
     */
    private static ArrayList<Class<?>> simpleTypes = new ArrayList<Class<?>>();

    static {
        // The list holds String, the primitives and their boxed forms. The callers in SmartView
        // only compare the index against -1, so the order of entries carries no meaning.
        simpleTypes.add(String.class);
        simpleTypes.add(int.class);
        simpleTypes.add(Integer.class);
        simpleTypes.add(short.class);
        simpleTypes.add(Short.class);
        simpleTypes.add(long.class);
        simpleTypes.add(Long.class);
        simpleTypes.add(float.class);
        simpleTypes.add(Float.class);
        simpleTypes.add(double.class);
        simpleTypes.add(Double.class);
        simpleTypes.add(boolean.class);
        simpleTypes.add(Boolean.class);
        simpleTypes.add(char.class);
        simpleTypes.add(Character.class);
        simpleTypes.add(byte.class);
        simpleTypes.add(Byte.class);
    }


    /**
     * 得到类型在基本类型集合中的索引,不是基本类型时返回-1
     *
     * @param clazz
     * @return
     */
    protected static int getClassIndex(Class<?> clazz) {
        // Class objects compare by identity, so int.class and Integer.class are separate entries
        // and both are needed. For example, Integer.class gives 2, while any pojo class gives -1.
        return simpleTypes.indexOf(clazz);
    }


    /**
     * 布局和id的Map
     */
    protected static Map<View, Integer> viewLayoutMap = new LinkedHashMap<View, Integer>();

    /**
     * 通过inflate布局得到一个被SmartView修饰的View
     *
     * @param context
     * @param view     布局对象
     * @param listener smartview的生命周期监听类
     * @return
     */
    protected static SmartView<?> getSmartView(Context context, View view, ISmartView.SmartLifeCircle listener) {
        // The entry must already exist, put there by inflateLayout or by SmartView.attachView,
        // which registers nested adapter views just before calling here.
        Object layoutid = viewLayoutMap.get(view);
        if (layoutid == null) {
            throw new RuntimeException("使用SmartUtils.getSmartView必须先使用SmartUtils.inflateLayout实例化布局!");
        }
        // The entry is consumed, so each registration serves exactly one wrap. A second call for
        // the same view throws unless the view is registered again.
        viewLayoutMap.remove(view);
        int mLayoutId = ((Integer) layoutid).intValue();
        SmartView<?> mSmartView;
        // ViewPager and AdapterView are both ViewGroups, so they must be tested before the
        // ViewGroup branch. Otherwise they would be wrapped as SmartGroupView.
        if (view instanceof ViewPager) {
            mSmartView = new SmartPagerView(context);
            ((SmartPagerView) mSmartView).mLayoutId = mLayoutId;
            // The layout id and the listener are set before attachView because attachView fires
            // the view-created callback and hands mLayoutId on to nested adapter views.
            if (listener != null)
                ((SmartPagerView) mSmartView).addLifeCricleListener(listener);
            ((SmartPagerView) mSmartView).attachView((ViewPager) view);
        } else if (view instanceof AdapterView<?>) {
            mSmartView = new SmartAdapterView(context);
            ((SmartAdapterView) mSmartView).mLayoutId = mLayoutId;
            if (listener != null)
                ((SmartAdapterView) mSmartView).addLifeCricleListener(listener);
            ((SmartAdapterView) mSmartView).attachView((AdapterView<?>) view);
        } else if (view instanceof ViewGroup) {
            mSmartView = new SmartGroupView(context);
            ((SmartGroupView) mSmartView).mLayoutId = mLayoutId;
            if (listener != null)
                ((SmartGroupView) mSmartView).addLifeCricleListener(listener);
            ((SmartGroupView) mSmartView).attachView((ViewGroup) view);
        } else {
            // This is the fallback for leaf views that are not ViewGroups.
            mSmartView = new SmartView<View>(context);
            mSmartView.mLayoutId = mLayoutId;
            if (listener != null)
                mSmartView.addLifeCricleListener(listener);
            ((SmartView<View>) mSmartView).attachView(view);
        }
        return mSmartView;
    }

    /**
     * inflate布局并存储View与layoutid到viewLayoutMap
     *
     * @param layoutid
     * @param context
     * @return
     */
    protected static View inflateLayout(int layoutid, Context context) {
        // The layout is inflated with a null root, so the returned view has no parent yet.
        View view = View.inflate(context, layoutid, null);
        // The root needs a positive id because SmartView matches a bean's @MappingView value
        // against this id. An unset id is View.NO_ID (-1). The error message names the layout
        // through R reflection.
        if (view.getId() <= 0) {
            throw new RuntimeException("请为布局" + getFieldNameByValueInR(context, layoutid) + "添加一个id属性!");
        }
        // The view is registered so that a later getSmartView call can find its layout id.
        viewLayoutMap.put(view, Integer.valueOf(layoutid));
        return view;
    }


    /**
     * 通过MappingView获得View的id
     *
     * @param clazz
     * @return
     */
    protected static int getMappingViewAnnotation(Class<?> clazz) {
        // The method returns 0 when the class has no @MappingView.
        MappingView mappingView = clazz.getAnnotation(MappingView.class);
        int resid = 0;
        if (mappingView != null) {
            resid = mappingView.value();
        }
        return resid;
    }

    /**
     * 通过MappingView得到mapping的重要View的FIeld
     *
     * @param viewid
     * @param content
     * @return
     */
    protected static Field getMappingViewField(int viewid, Object content) {
        // Only fields declared on the object's own class are searched, not inherited ones. The
        // first field whose @MappingView value equals viewid is returned, or null if there is
        // none. Fields are made accessible as they are scanned.
        Field mapping = null;
        Field[] declaredMySelfFields = content.getClass().getDeclaredFields();
        for (Field field : declaredMySelfFields) {
            field.setAccessible(true);
            MappingView mappingView = field.getAnnotation(MappingView.class);
            if (mappingView != null && mappingView.value() == viewid) {
                mapping = field;
                break;
            }
        }
        return mapping;
    }

    /**
     * 通过MappingLayout获得Layoutid
     *
     * @param clazz
     * @return
     */
    protected static int getMappingLayoutAnnotation(Class<?> clazz) {
        // The method returns 0 when the class has no @MappingLayout.
        MappingLayout mappingLayout = clazz.getAnnotation(MappingLayout.class);
        int layoutid = 0;
        if (mappingLayout != null) {
            layoutid = mappingLayout.value();
        }
        return layoutid;
    }

    /**
     * 获得Field上标记着的MappingLayout标签的layoutid
     *
     * @param field
     * @return
     */
    protected static int getMappingLayoutAnnotation(Field field) {
        // A direct @MappingLayout on the field wins. Otherwise, only a field whose declared type
        // is exactly ArrayList falls back to the @MappingLayout of its element class. Every other
        // case yields 0.
        int layoutid = 0;
        MappingLayout mappingLayoutAnnotation = field.getAnnotation(MappingLayout.class);
        if (mappingLayoutAnnotation != null) {
            layoutid = mappingLayoutAnnotation.value();
        } else {//如果不存在@MappingLayout,就找自定义类集Field
            if (field.getType().equals(ArrayList.class)) {//如果是List,找到List的Item的Class
                Type genericType = field.getGenericType();
                Class<?> classItem = null;
                if (genericType != null && genericType instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) genericType;
                    try {
                        // For a class argument, toString() gives "class " followed by the
                        // qualified name. For example, ArrayList<com.app.Item> yields "class
                        // com.app.Item", which becomes "com.app.Item" for Class.forName. If the
                        // class can't be loaded, the exception is printed and the result stays 0.
                        classItem = Class.forName(pt.getActualTypeArguments()[0].toString().replace("class ", ""));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if (classItem != null) {
                    layoutid = getMappingLayoutAnnotation(classItem);
                }
            }
        }
        return layoutid;
    }

    /**
     * 在pojo中找到标记@MappingView最重要的View的Field
     *
     * @param c
     * @return
     */
    protected static Field searchMappingViewAnnotationField(Class<?> c) {
        // The first declared field carrying any @MappingView is returned, whatever its value. Java
        // doesn't specify the order of getDeclaredFields. The result is null when no field is
        // annotated.
        Field mMappingViewField = null;
        Field[] mFields = c.getDeclaredFields();
        for (Field mField : mFields) {
            mField.setAccessible(true);
            MappingView mViewMapingAnnotation = mField.getAnnotation(MappingView.class);
            if (mViewMapingAnnotation != null) {
                mMappingViewField = mField;
                break;
            }
        }
        return mMappingViewField;
    }


    /**
     * 递归调用得到所有深度的子View的集合,AdapterView和ViewPager不再向下遍历
     *
     * @param mContentView
     * @return
     */
    public static ArrayList<View> getAllChildView(View mContentView) {
        // The root itself is in the result only when it is a non-group view, an AdapterView or a
        // ViewPager. For any other group, the result is a pre-order list of its descendants. For
        // example, LinearLayout{TextView a, FrameLayout{ImageView b}} gives [a, FrameLayout, b].
        ArrayList<View> mRealContentViews = new ArrayList<View>();
        if (mContentView != null) {
            if (!(mContentView instanceof ViewGroup)) {
                mRealContentViews.add(mContentView);
            } else {
                if (mContentView instanceof AdapterView<?>) {//如果是AdapterView,就到此结束吧,SmartView内部和自行处理它
                    mRealContentViews.add(mContentView);
                } else if (mContentView instanceof ViewPager) {//如果是ViewPager,就到此结束吧,SmartView内部和自行处理它
                    mRealContentViews.add(mContentView);
                } else {
                    ViewGroup parent = (ViewGroup) mContentView;
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        mRealContentViews.add(child);
                        if (child instanceof ViewGroup) {
                            mRealContentViews.addAll(getAllChildView((ViewGroup) child));
                        }
                    }
                }
            }
        }
        return mRealContentViews;
    }


    /**
     * 返回所有id!=-1的子View与其id的映射
     *
     * @param mContentView
     * @return
     */
    protected static Map<Integer, View> getAllChildViewMap(View mContentView) {
        Map<Integer, View> allMappingMap = new LinkedHashMap<Integer, View>();
        ArrayList<View> childlist = getAllChildView(mContentView);
        // When the root is a leaf, an AdapterView or a ViewPager, the list is just [root], so
        // removing it leaves an empty map.
        childlist.remove(mContentView);//排除它自己
        for (View mView : childlist) {
            // Views without an id (View.NO_ID, -1) are left out. For a repeated id, the later view
            // replaces the value, but the key keeps its first insertion position.
            if (mView.getId() != -1) {
                allMappingMap.put(mView.getId(), mView);
            }
        }
        return allMappingMap;
    }

    /**
     * 返回集合中第一个AdapterView或ViewPager
     *
     * @param allMappingMap
     * @return
     */
    protected static List<View> getAllAdapterViewInMap(Map<Integer, View> allMappingMap) {
        // The result holds at most one view: the first AdapterView or ViewPager in map order.
        // Adapter views nested inside it are never in the map, because the traversal stops at
        // them.
        List<View> mAndroidOriginalAdapterViews = new ArrayList<View>();
        Collection<View> values = allMappingMap.values();
        for (View view : values) {
            if (view instanceof AdapterView || view instanceof ViewPager) {
                mAndroidOriginalAdapterViews.add(view);
                break;
            }
        }
        return mAndroidOriginalAdapterViews;
    }

    /**
     * 通过R中内部类名和字段名得到资源id
     *
     * @param context
     * @param className
     * @param fieldName
     * @return resid
     */
    protected static int getResIdByFieldNameInR(Context context, String className, String fieldName) {
        // The method loads <package>.R, scans its inner classes by simple name and reads the
        // static int field. For example, ("string", "app_name") returns the value of
        // R.string.app_name. A missing field prints the exception and leaves the result at 0.
        int resid = 0;
        Object obj = null;
        try {
            Class<?> forName = Class.forName(context.getPackageName() + ".R");
            obj = forName.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Class<?> objClass = obj.getClass();
        Class<?>[] declaredClasses = objClass.getDeclaredClasses();
        for (Class<?> mInnerClass : declaredClasses) {
            if (mInnerClass.getSimpleName().equals(className)) {
                try {
                    Field declaredField = mInnerClass.getDeclaredField(fieldName);
                    resid = declaredField.getInt(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resid;
    }

    /**
     * 通过资源id的值得到它在R.id或R.layout中的字段名
     *
     * @param context
     * @param value
     * @return 字段名,找不到时返回空字符串
     */
    public static String getFieldNameByValueInR(Context context, int value) {
        // The method looks in R.id first and then in R.layout, and returns a readable name such as
        // "R.id.title". Any exception, including a missing inner class, is printed and falls
        // through to the empty string. Only error messages use this result.
        try {
            Class<?> forName = Class.forName(context.getPackageName() + ".R");

            Class<?> objClass = forName;
            Class<?>[] declaredClasses = objClass.getClasses();
            Class<?> idClass = null;
            for (Class<?> mInnerClass : declaredClasses) {
                if (mInnerClass.getSimpleName().equals("id")) {
                    idClass = mInnerClass;
                    break;
                }
            }
            Field[] fields = idClass.getFields();
            for (Field field : fields) {
                if (value == field.getInt(null))
                    return "R.id." + field.getName();
            }

            // The second pass reuses idClass to hold R.layout.
            for (Class<?> mInnerClass : declaredClasses) {
                if (mInnerClass.getSimpleName().equals("layout")) {
                    idClass = mInnerClass;
                    break;
                }
            }
            fields = idClass.getFields();
            for (Field field : fields) {
                if (value == field.getInt(null))
                    return "R.layout." + field.getName();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
