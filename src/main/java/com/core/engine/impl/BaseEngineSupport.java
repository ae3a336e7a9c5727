/*
 * Runs HTTP requests off the UI thread and turns their results into callbacks, cached beans, and
 * loading, error or content screens around bound views. sendMessage sends the request through
 * HttpClientUtil inside an AsyncTask. It passes the raw JSON to the callback, or to doError when
 * the body's "response" field is "error". getBean builds on it: it wraps each bound content view
 * in a loading layout and may deliver a cached bean read from a file keyed by URL and parameters.
 * It then parses the server's answer, stores it and swaps the screens. Every setting (URLs,
 * dialog, handler, images, context) comes from the abstract getSettings.
 */
package com.core.engine.impl;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.engine.BaseEngine;
import com.core.manager.StorageManager;
import com.core.model.Error;
import com.core.net.CustomMultipartEntity;
import com.core.net.HttpClientUtil;
import com.core.net.RequestParam;
import com.core.smartview.SmartUtils;
import com.core.utils.DensityUtil;
import com.core.utils.Md5Utils;
import com.core.utils.MyLog;
import com.easyjson.EasyJson;
import com.hxj.framwork.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Subclasses supply only getSettings. The request paths read context, URLs, dialog, handler and
 * placeholder images from that object each time they need them.
 */
public abstract class BaseEngineSupport implements BaseEngine {

    /**
     * Sends one request and reports through handler. The loading dialog is shown before the
     * request and dismissed after it, and the raw text goes to onNewDataComming unless
     * isErrorResponse flags it, in which case the parsed Error goes to doError. The arguments
     * travel into the task as an Object array in the order url, params, method, callback, and
     * fetchData reads them back by index.
     */
    @Override
    public void sendMessage(final String urlPatten, final RequestParam httpParams, final int method, final boolean showLoading, final DataCallBack<String> handler) {
        new AsyncTask<Object, Object, String>() {
            // Set by fetchData on the worker thread from params[3] and read in onPostExecute.
            // AsyncTask runs these two in that order, so the callback is in place before the
            // result is handled.
            private DataCallBack callBack;

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before doInBackground, so the dialog appears
                // before the request starts.
                showLoadingDialog(showLoading);
            }

            // Picks one of two transports. With no declared URL-pattern class it posts the
            // parameters to the full URL. Otherwise HttpClientUtil.getData gets the pattern class,
            // base URL, method number and callback, so it can also report through the callback. A
            // NullPointerException leaves the result as the empty string.
            private String fetchData(Object... params) {
                String result = "";
                callBack = (DataCallBack) params[3];
                HttpClientUtil httpClientUtil = HttpClientUtil.getInstance(getSettings().getContext());
                final String url = params[0].toString();
                // The full URL comes from the settings; with DefaultBaseEngineSettings the pattern
                // is returned unchanged, e.g. "user/list" stays "user/list" and the base URL is
                // ignored.
                String trueUrl = getSettings().getRequestUrl(getSettings().getBaseUrl(), url);
                try {
                    if (getSettings().getDeclareUrlPattenerClass() == null) {
                        result = httpClientUtil.sendPost(trueUrl, params[1] == null ? null : ((RequestParam) params[1]).getData(), null);
                    } else {
                        // params[2] is the boxed int method, turned back into an int by parsing
                        // its string form.
                        result = httpClientUtil.getData(getSettings().getDeclareUrlPattenerClass(), getSettings().getBaseUrl(), trueUrl, params[1] == null ? null : ((RequestParam) params[1]).getData(), Integer.parseInt(params[2].toString()), callBack);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected String doInBackground(Object... params) {
                return fetchData(params);
            }

            // Runs on the UI thread, so the dialog and the callback are touched from the main
            // thread.
            @Override
            protected void onPostExecute(String result) {
                if (getSettings().getLoadingDialog() != null) {
                    if (getSettings().getLoadingDialog().isShowing()) {
                        dismissLoadingDialog();
                    }
                }
                MyLog.outLogDetailWarning("获取的json：" + result);
                // An empty or non-JSON result is not treated as an error here, because
                // isErrorResponse swallows the parse failure; such text reaches onNewDataComming
                // as it is.
                if (isErrorResponse(result)) {
                    doError(EasyJson.getJavaBean(result, Error.class), callBack);
                } else {
                    callBack.onNewDataComming(result);
                }
            }
        }.execute(urlPatten, httpParams, method, handler);
    }

    /**
     * Copies the stream into memory in 100-byte chunks until read returns 0 or -1. An IOException
     * ends the copy, and the bytes read so far are returned. The stream is not closed here.
     */
    public byte[] inputToByteArr(InputStream inStream) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        int count;
        byte[] buffer = new byte[100];
        try {
            while ((count = inStream.read(buffer, 0, buffer.length)) > 0) {
                outStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outStream.toByteArray();
    }

    /**
     * Loads a bean of type clazz and drives the bound views through loading, error and content
     * states. The order is fixed: onLoadingData is called first, then each bound content view is
     * wrapped and switched to loading. A cached copy may then be read on a separate thread, and
     * finally the request is sent; its answer is parsed, optionally stored and handed to callBack.
     */
    @Override
    public <T> void getBean(final RequestParam httpParams, final boolean showLoading, final boolean persistence, final boolean ignoreCache, final int method, DataCallBack<T> callBack, final String urlPatten, final Class<T> clazz) {
        if (callBack != null) {
            callBack.onLoadingData();
        }

        List viewStates = null;
        if (callBack != null) {
            viewStates = callBack.getBindViews();
            if (viewStates != null) {
                if (viewStates.size() != 0) {
                    for (int index = 0; index < viewStates.size(); index++) {
                        DataCallBack.BindViewState state = (DataCallBack.BindViewState) viewStates.get(index);
                        if (state != null) {
                            // Each bound view needs a parent and a grandparent container, since
                            // the test below looks two levels up to see whether the view already
                            // sits inside the loading layout.
                            ViewGroup parentContainer = (ViewGroup) state.contentView.getParent();
                            ViewGroup fatherContainer = (ViewGroup) parentContainer.getParent();

                            // The view counts as wrapped only when its parent is a RelativeLayout
                            // tagged "rl_content" and its grandparent a FrameLayout tagged
                            // "fl_framework_data_loading_contatiner". Any other arrangement takes
                            // this branch and gets wrapped, so a later getBean for the same view
                            // reuses the wrapper rather than nesting another.
                            if (!(state.contentView.getParent() instanceof RelativeLayout && parentContainer.getTag() != null && parentContainer.getTag().equals("rl_content"))
                                    || fatherContainer == null || !(fatherContainer instanceof FrameLayout) || fatherContainer.getTag() == null
                                    || !((FrameLayout) fatherContainer).getTag().equals("fl_framework_data_loading_contatiner")) {
                                ViewGroup oldContent = (ViewGroup) state.contentView.getParent();
                                ViewGroup.LayoutParams oldLayoutParams = state.contentView.getLayoutParams();
                                LayoutInflater layoutInflater = LayoutInflater.from(getSettings().getContext());
                                try {
                                    // The loading layout is read as compiled binary XML from the
                                    // class path, not from the app's resources, so it has to be
                                    // packaged at com/core/xml/layout_loading.xml.
                                    byte[] bytes1 = inputToByteArr(getClass().getClassLoader().getResourceAsStream("com/core/xml/" + "layout_loading.xml"));
                                    // Inflate the bundled binary layout through the hidden XmlBlock parser
                                    Class<?> cls = Class.forName("android.content.res.XmlBlock");
                                    Constructor<?> construc = cls.getDeclaredConstructor(byte[].class);
                                    construc.setAccessible(true);
                                    Object xmlBlock = construc.newInstance(new Object[]{bytes1});
                                    Method methodOpenXmlResourceParser = cls.getDeclaredMethod("newParser");
                                    methodOpenXmlResourceParser.setAccessible(true);
                                    XmlPullParser xmlPullParser = (XmlPullParser) methodOpenXmlResourceParser.invoke(xmlBlock);
                                    // Inflated with no parent; initLoadingViews then stores the
                                    // container and its tagged children in state. If any step
                                    // throws, state.container keeps what it held before, and the
                                    // swap below uses it.
                                    FrameLayout loadingLayout = (FrameLayout) layoutInflater.inflate(xmlPullParser, null);
                                    initLoadingViews(loadingLayout, state);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                FrameLayout beanChild = state.container;
                                // Keeps the content view's position so the wrapper takes its slot.
                                // For example, a view at index 2 is replaced by the wrapper at
                                // index 2 with the view's own layout params, and the view moves
                                // into rl_content, filling it.
                                int oldIndex = 0;
                                for (int i = 0; i < oldContent.getChildCount(); i++) {
                                    if (oldContent.getChildAt(i) == state.contentView) {
                                        oldIndex = i;
                                        break;
                                    }
                                }
                                // Removing comes before adding because a view can have only one
                                // parent; adding contentView to rl_content while it is still
                                // attached would throw.
                                oldContent.removeView(state.contentView);
                                oldContent.addView(beanChild, oldIndex, oldLayoutParams);
                                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                state.rl_content.addView(state.contentView, layoutParams1);

                                ImageView imageView = state.iv_loading;
                                int resId = getSettings().getRequestWaitingBitmapResource();
                                // A resource id of 0 means no image is configured, so a
                                // transparent drawable is shown instead. An AnimationDrawable is
                                // started so the waiting image animates.
                                Drawable resource = resId == 0 ? new ColorDrawable(Color.TRANSPARENT) : getSettings().getContext().getResources().getDrawable(resId);
                                imageView.setImageDrawable(resource);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                if (resource instanceof AnimationDrawable) {
                                    ((AnimationDrawable) resource).start();
                                }

                                // The reload button only forwards to callBack.onReloadData;
                                // sending the request again is left to the callback.
                                state.btn_reload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        callBack.onReloadData();
                                    }
                                });
                            } else {
                                MyLog.outInnerLogDetail("-------------已经设置过了-------------------");
                                // Already wrapped: the grandparent is the earlier wrapper, so only
                                // the state's view references and the button styling are rebuilt
                                // from it.
                                initLoadingViews(((FrameLayout) state.contentView.getParent().getParent()), state);
                            }
                        }

                    }
                }
                // Runs after every state is wired, so each bound view switches to the loading
                // screen that matches its state value.
                updateViewStates(viewStates); // 更新加载界面
            }
        }

        // Cache files live in the /.cache/data folder of the storage cache dir and are created on
        // first use.
        File dataDir = StorageManager.getCacheDir(getSettings().getContext(), "/.cache/data");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        // The file name is the URL pattern with ':' and '/' replaced by %colon% and %slash%,
        // followed by the MD5 of the parameters' data text. For example, "api/user" with no params
        // becomes "api%slash%user" plus the MD5 of "". Different parameters to the same pattern
        // therefore get separate files.
        File file = new File(dataDir, urlPatten.replace(":", "%colon%").replace("/", "%slash%") + Md5Utils.getMd5(httpParams == null ? "" : httpParams.getData().toString()));

        // A cached copy is delivered first from a background thread; the network request below is
        // sent in either case.
        // The server's answer may come before the cached copy is read: the copy is then stale and
        // is not shown, and the answer is shown even when it equals the file.
        final boolean[] answered = { false };
        // One-element arrays let the background thread, the handler Runnable and the response
        // callback share mutable flags: answered is set when the response arrives, cacheShown when
        // the cached bean is delivered.
        final boolean[] cacheShown = { false };
        if (!ignoreCache && file.exists()) {
            final List finalViewStates = viewStates;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // EasyJson.readBean parses the file into clazz off the UI thread; any
                        // failure jumps to the catch below.
                        final Object obj = EasyJson.readBean(clazz, file);
                        // The delivery is posted to the settings' handler as a Message carrying a
                        // Runnable, so the views and callBack are touched on that handler's
                        // thread.
                        Message msg = Message.obtain(getSettings().getHandler(), new Runnable() {

                            @Override
                            public void run() {
                                // A null bean, or an answer that already arrived, suppresses the
                                // cached delivery, but the dialog is still dismissed.
                                if (callBack != null && obj != null && !answered[0]) {
                                    cacheShown[0] = true;
                                    MyLog.outInnerLogDetail("返回本地实体!!!" + "\n" + obj);
                                    showContent(finalViewStates); // 更新加载界面
                                    callBack.onNewDataComming((T) obj);
                                }
                                dismissLoadingDialog();
                            }
                        });

                        dismissLoadingDialog();
                        getSettings().getHandler().sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The unreadable file is deleted so later calls skip this branch; the
                        // network request below still delivers the data.
                        file.delete();
                    }
                }
            }.start();
        }

        final List finalViewStates = viewStates;
        // The inner callback maps each transport outcome to a screen: no network is error method
        // 0, timeout 1 and server error 2. It then forwards the same event to callBack.
        sendMessage(urlPatten, httpParams, method, showLoading, new DataCallBack() {

            @Override
            public void onServerError() {
                super.onServerError();
                showErrorState(finalViewStates, 2);
                if (callBack != null) {
                    callBack.onServerError();
                }
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                // 更新加载界面
                showErrorState(finalViewStates, 0);
                if (callBack != null) {
                    callBack.onNoNetWork();
                }
            }

            @Override
            public void onConnectionTimeOut() {
                super.onConnectionTimeOut();
                showErrorState(finalViewStates, 1);
                if (callBack != null) {
                    callBack.onConnectionTimeOut();
                }
            }

            @Override
            public void onNewDataComming(final Object result) {
                // Marked before parsing, so a cached read still waiting on the handler will not
                // replace this answer.
                answered[0] = true;
                String finalResult = (String) result;
                // onPreParse lets the settings rewrite the raw text first; the default returns it
                // unchanged.
                finalResult = getSettings().onPreParse(finalResult);
                // String results are passed through without parsing or caching, and without
                // switching the bound views to content.
                if (clazz.equals(String.class)) {
                    if (callBack != null) {
                        callBack.onNewDataComming((T) finalResult);
                    }
                } else {
                    final Object obj = EasyJson.getJavaBean(finalResult, clazz);
                    // With ignoreCache set, the bean is written when persistence is set and is
                    // delivered without any comparison.
                    if (ignoreCache) {
                        if (persistence) {
                            MyLog.outInnerLogDetail("存储实体！" + "\n" + obj);
                            if (file != null) {
                                EasyJson.writeBean(obj, file);
                            }
                        }
                        if (callBack != null) {
                            showContent(finalViewStates); // 更新加载界面
                            callBack.onNewDataComming((T) obj);
                        }
                    } else {
                        // Otherwise a response equal to the cached bean is dropped when the
                        // cached copy was already delivered above. Equality is the bean's equals;
                        // without an override it is identity, so every response counts as new. A
                        // failed read also counts as new.
                        boolean flag = false;
                        try {
                            Object readOldObj = EasyJson.readBean(clazz, file);
                            // equals is called on the freshly parsed bean; a null obj throws here
                            // and is treated like a failed read.
                            flag = obj.equals(readOldObj);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            flag = false;
                        }
                        // Stores and delivers when the bean differs from the file or the cached
                        // copy was not shown. For example, an equal bean with cacheShown true does
                        // nothing, since the screen already shows that data.
                        if (!flag || !cacheShown[0]) {
                            if (persistence) {
                                MyLog.outInnerLogDetail("存储实体！" + "\n" + obj);
                                if (file != null) {
                                    EasyJson.writeBean(obj, file);
                                }
                            }
                            if (callBack != null) {
                                showContent(finalViewStates); // 更新加载界面
                                callBack.onNewDataComming((T) obj);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFileUploading(final CustomMultipartEntity.ProgressInfo progressInfo) {
                if (callBack != null) {
                    getSettings().getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            callBack.onFileUploading(progressInfo);
                        }

                    });
                }
            }
        });
    }

    /**
     * Shows the configured dialog only when asked, when one exists and when it is not already
     * visible, so overlapping requests do not show it twice.
     */
    private void showLoadingDialog(boolean showLoading) {
        if (showLoading) {
            if (getSettings().getLoadingDialog() != null) {
                if (!getSettings().getLoadingDialog().isShowing()) {
                    getSettings().getLoadingDialog().show();
                }
            }
        }
    }

    /**
     * Does nothing when no dialog is configured or it is already hidden, so several paths can call
     * it for the same request.
     */
    private void dismissLoadingDialog() {
        if (getSettings().getLoadingDialog() != null) {
            if (getSettings().getLoadingDialog().isShowing()) {
                getSettings().getLoadingDialog().dismiss();
            }
        }
    }

    /**
     * True only when the text parses as a JSON object whose "response" value equals "error". A
     * missing field, non-JSON text or a null result all give false.
     */
    private static boolean isErrorResponse(String result) {
        boolean flag = false;
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.get("response").equals("error")) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Finds the R.id field whose value equals id by reflection, then returns the first child whose
     * tag string equals that field's name; e.g. R.id.rl_content matches a view tagged
     * "rl_content". This lets views from the class-path layout be found by tag. Returns null when
     * nothing matches or reflection fails.
     */
    private static View findViewByTagName(ArrayList<View> chidlViews, int id) {
        try {
            for (Field field : R.id.class.getFields()) {
                if (id == field.getInt(null)) {
                    for (View v : chidlViews) {
                        if (v.getTag() != null && v.getTag().toString().equals(field.getName())) {
                            return v;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Binds state to the given wrapper and styles the reload button. The tv_desc and btn_reload
     * children have to be present, since their references are used at once.
     */
    private void initLoadingViews(FrameLayout container, DataCallBack.BindViewState state) {
        ArrayList<View> childViews = SmartUtils.getAllChildView(container);
        state.container = container;
        state.rl_content = (RelativeLayout) findViewByTagName(childViews, R.id.rl_content);
        state.rl_loading = (RelativeLayout) findViewByTagName(childViews, R.id.rl_loading);
        state.iv_loading = (ImageView) findViewByTagName(childViews, R.id.iv_loading);
        state.tv_desc = (TextView) findViewByTagName(childViews, R.id.tv_desc);
        state.fl_reload = (FrameLayout) findViewByTagName(childViews, R.id.fl_reload);
        state.btn_reload = (Button) findViewByTagName(childViews, R.id.btn_reload);
        state.pb_reload = (ProgressBar) findViewByTagName(childViews, R.id.pb_reload);
        Button btn = state.btn_reload;

        // Sizes are converted from dp, so the 1 dp border and 5 dp corners keep their size across
        // screen densities.
        int borderWidth = DensityUtil.dip2px(getSettings().getContext(), 1);
        int corner = DensityUtil.dip2px(getSettings().getContext(), 5);
        int borderColor = Color.parseColor("#aaaaaa");
        int borderColor_Pressed = Color.parseColor("#999999");
        int bgColor = Color.parseColor("#f4f4f4");
        int bgColor_Pressed = Color.parseColor("#efeff4");
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(bgColor);
        shape.setCornerRadius(corner);
        shape.setStroke(borderWidth, borderColor);
        GradientDrawable shape_2 = new GradientDrawable();
        shape_2.setColor(bgColor_Pressed);
        shape_2.setCornerRadius(corner);
        shape_2.setStroke(borderWidth, borderColor_Pressed);
        // The unpressed and pressed shapes differ only in fill and border colours;
        // StateListDrawable uses the first state set that matches, so the order of addState
        // counts.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{-android.R.attr.state_pressed}, shape);
        bg.addState(new int[]{android.R.attr.state_pressed}, shape_2);
        btn.setBackground(bg);
        state.btn_reload.setTextColor(Color.parseColor("#aaaaaa"));
        state.tv_desc.setTextColor(Color.parseColor("#cccccc"));
    }

    /**
     * Applies each state's numeric state field to its views. 0 shows the plain loading screen with
     * only the image. 1, 2, 3 and 5 show the description and the reload area, with the progress
     * bar instead of the button. Other values, such as 4 set by showContent, leave the views as
     * they are.
     */
    private static void updateViewStates(List<DataCallBack.BindViewState> states) {
        if (states != null) {
            if (states.size() != 0) {
                for (int i = 0; i < states.size(); i++) {
                    DataCallBack.BindViewState s = states.get(i);
                    if (s == null) {
                        continue;
                    }
                    switch (s.state) {
                        case 0: // 显示加载图
                            MyLog.outInnerLogDetail("显示加载图");
                            s.rl_content.setVisibility(View.GONE);
                            s.rl_loading.setVisibility(View.VISIBLE);
                            s.tv_desc.setVisibility(View.GONE);
                            s.fl_reload.setVisibility(View.GONE);
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 5: // 显示进度隐藏按钮
                            MyLog.outInnerLogDetail("显示进度隐藏按钮");
                            s.rl_content.setVisibility(View.GONE);
                            s.rl_loading.setVisibility(View.VISIBLE);
                            s.tv_desc.setVisibility(View.VISIBLE);
                            s.fl_reload.setVisibility(View.VISIBLE);
                            s.pb_reload.setVisibility(View.VISIBLE);
                            s.btn_reload.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * errorMethod 0 means no network, 1 a timeout, and any other value a server error. Each picks
     * its message, its configured image and state 1, 2 or 3, and then the loading area is shown
     * with the reload button instead of the progress bar.
     */
    private void showErrorState(List viewStates, int errorMethod) {
        if (viewStates != null) {
            if (viewStates.size() != 0) {
                for (int i = 0; i < viewStates.size(); i++) {
                    DataCallBack.BindViewState s = (DataCallBack.BindViewState) viewStates.get(i);
                    if (s == null) {
                        continue;
                    }
                    s.btn_reload.setText("重新加载");
                    ImageView iv = s.iv_loading;
                    int resId = 0;
                    switch (errorMethod) {
                        case 0:
                            resId = getSettings().getRequestNoNetBitmapResource();
                            s.tv_desc.setText("非常抱歉,好像没网咯!");
                            s.changeState(1);
                            break;
                        case 1:
                            s.tv_desc.setText("非常抱歉,网络不太稳定哦!");
                            resId = getSettings().getRequestConnectTimeOutBitmapResource();
                            s.changeState(2);
                            break;
                        default:
                            s.tv_desc.setText("非常抱歉,服务器出现问题啦,工程狮已经在赶来的路上...");
                            resId = getSettings().getRequestServerErrorBitmapResource();
                            s.changeState(3);
                            break;
                    }
                    Drawable resource = resId == 0 ? new ColorDrawable(Color.TRANSPARENT) : getSettings().getContext().getResources().getDrawable(resId);
                    iv.setImageDrawable(resource);
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    if (resource instanceof AnimationDrawable) {
                        ((AnimationDrawable) resource).start();
                    }

                    MyLog.outInnerLogDetail("隐藏进度显示按钮");
                    s.rl_content.setVisibility(View.GONE);
                    s.rl_loading.setVisibility(View.VISIBLE);
                    s.tv_desc.setVisibility(View.VISIBLE);
                    s.fl_reload.setVisibility(View.VISIBLE);
                    s.pb_reload.setVisibility(View.GONE);
                    s.btn_reload.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Supplies every setting this class reads; it is called on the UI thread, the AsyncTask worker
     * and the cache-reading thread alike.
     */
    public abstract BaseActivity.BaseEngineSettings getSettings();

    /**
     * Reveals the content area, hides the loading area and records state 4, which updateViewStates
     * leaves untouched.
     */
    private static void showContent(List viewStates) {
        if (viewStates != null) {
            if (viewStates.size() != 0) {
                for (int i = 0; i < viewStates.size(); i++) {
                    if (viewStates.get(i) != null) {
                        DataCallBack.BindViewState s = (DataCallBack.BindViewState) viewStates.get(i);
                        MyLog.outInnerLogDetail("显示内容");
                        s.rl_content.setVisibility(View.VISIBLE);
                        s.rl_loading.setVisibility(View.GONE);
                        s.changeState(4);
                    }
                }
            }
        }
    }

    /**
     * 请求后，进行异常处理并发送错误广播
     */
    public void doError(Error error, BaseEngine.CallBack callBack) {
        // Code 0 maps to onNoNetWork, 1 to onConnectionTimeOut, and 404 and 500 to onServerError;
        // other codes call no callback method. error has to carry an inner error object, since its
        // code is read directly.
        switch (error.getError().getCode()) {
            // 断网
            case 0:
                callBack.onNoNetWork();
                break;
            case 1:
                callBack.onConnectionTimeOut();
                break;
            case 404:
            case 500:
                MyLog.outInnerLogDetail("doError" + error.getError().getCode());
                callBack.onServerError();
                break;
            default:
                break;
        }
        // The broadcast with action com.framework.broadcast.error and the Error under extra
        // "error" is sent for every code, including those that called no callback method.
        Intent intent = new Intent();
        intent.setAction("com.framework.broadcast.error");
        intent.putExtra("error", error);
        getSettings().getContext().sendBroadcast(intent);
    }

}
