/*
 * Sends xUtils HTTP requests through the shared no-cache client and routes each callback to a
 * caller-supplied HttpRequestAdapter. The public overloads only choose GET or POST, and whether to
 * pass a view to disable and a context for the loading dialog; all of them go through send. On
 * success the body is first read as a BaseModel to check its code, then parsed again with Gson
 * into the adapter's generic type argument. Success, failure and cancellation each end in onEnd,
 * which re-enables the view, closes the dialog and then notifies the adapter.
 */
package com.velderel.iwant.http;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.util.LoadingUtil;
import com.velderel.iwant.util.LogUtil;

import java.lang.reflect.ParameterizedType;

public class HttpRequestFactory {
    /**
     * Value the response's code must equal for the body to be treated as a success; any other
     * non-null code is passed to onHttpCodeIsError instead.
     */
    public static final String HTTP_CODE_SUCCESS = "10000";
    /**
     * A single Gson instance, used by every request for both the BaseModel parse and the typed
     * parse.
     */
    public static final Gson gson = new Gson();

    private HttpRequestFactory() {
    }

    public static <T> HttpHandler<String> sendPostRequest(String url, RequestParams requestParams, HttpRequestAdapter<T> adapter) {
        return send(HttpMethod.POST, url, requestParams, adapter, null, null);
    }

    public static <T> HttpHandler<String> sendGetRequest(String url, RequestParams requestParams, HttpRequestAdapter<T> adapter) {
        return send(HttpMethod.GET, url, requestParams, adapter, null, null);
    }

    public static <T> HttpHandler<String> sendGetRequest(View disableView, String url, RequestParams requestParams, HttpRequestAdapter<T> adapter) {
        return send(HttpMethod.GET, url, requestParams, adapter, disableView, null);
    }

    public static <T> HttpHandler<String> sendGetRequestAndShowDialog(View disableView, Activity activity, String url, RequestParams requestParams, HttpRequestAdapter<T> adapter) {
        return send(HttpMethod.GET, url, requestParams, adapter, disableView, activity);
    }

    public static <T> HttpHandler<String> sendPostRequest(Context activity, View disableView, String url, RequestParams requestParams, HttpRequestAdapter<T> adapter) {
        return send(HttpMethod.POST, url, requestParams, adapter, disableView, activity);
    }

    public static <T> HttpHandler<String> sendPostRequest(View disableView, String url, RequestParams requestParams, HttpRequestAdapter<T> adapter) {
        return send(HttpMethod.POST, url, requestParams, adapter, disableView, null);
    }

    public static <T> HttpHandler<String> sendPostRequest(Context activity, String url, RequestParams requestParams, HttpRequestAdapter<T> adapter) {
        return send(HttpMethod.POST, url, requestParams, adapter, null, activity);
    }

    /**
     * view and activity may each be null; when given, the view stays disabled and the loading
     * dialog stays open from here until onEnd runs for this request.
     */
    private static <T> HttpHandler<String> send(HttpMethod httpMethod, String url, RequestParams requestParams, final HttpRequestAdapter<T> adapter, final View view, final Context activity) {
        if (view != null) {
            view.setEnabled(false);
        }

        if (activity != null) {
            LoadingUtil.show(activity);
        }
        LogUtil.d("HttpRequestFactory", url);
        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

            // Called from onSuccess, onFailure and onCancelled after the adapter's own result
            // callback, so the adapter's onEnd comes last and the view and dialog are already
            // restored by then.
            public void onEnd() {

                if (view != null) {
                    view.setEnabled(true);
                }
                if (activity != null) {
                    LoadingUtil.close();
                }
                if (adapter != null) {
                    adapter.onEnd();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw ResponseInfo goes to the adapter before any parsing, whatever the status
                // code.
                if (adapter != null) {
                    adapter.onSuccess(responseInfo);
                }

                // A status of 0 is accepted alongside 200; any other status skips parsing, but
                // onEnd still runs below.
                if (responseInfo.statusCode == 0 || responseInfo.statusCode == 200) {
                    BaseModel baseModel = null;
                    ParameterizedType parameterizedType;
                    String result;
                    if (adapter != null) {
                        // T is read from the generic superclass of the adapter's class, so the
                        // adapter must be a subclass that names a concrete type; for example, new
                        // HttpRequestAdapter<User>(){} yields User. This cast sits outside both
                        // try blocks.
                        parameterizedType = (ParameterizedType) adapter.getClass().getGenericSuperclass();
                        result=responseInfo.result;
                        try {
                            // The first pass reads only code and message; a body that fails to
                            // parse leaves baseModel null, and the typed parse below is still
                            // attempted.
                            baseModel = gson.fromJson(result, BaseModel.class);
                        } catch (Exception e) {
                        }

                        try {
                            T mResponse ;
                            if (baseModel != null) {
                                // Example: a code of "10000" leads to a second parse into T, then
                                // onParseSuccess, then onHttpCodeIsSuccess; any other code leads
                                // only to onHttpCodeIsError. A parsed body with no code field
                                // makes equals throw, and control lands in the catch below.
                                if (baseModel.code.equals(HTTP_CODE_SUCCESS)) {
                                    mResponse = gson.fromJson(result, parameterizedType.getActualTypeArguments()[0]);
                                    adapter.onParseSuccess(mResponse, result);
                                    adapter.onHttpCodeIsSuccess(mResponse);
                                } else {
                                    adapter.onHttpCodeIsError(baseModel);
                                }
                            } else {
                                // Without a BaseModel the body is still parsed straight into T and
                                // handled as a success.
                                mResponse = gson.fromJson(result, parameterizedType.getActualTypeArguments()[0]);
                                adapter.onParseSuccess(mResponse, result);
                                adapter.onHttpCodeIsSuccess(mResponse);
                            }
                        } catch (Exception e) {
                            // Any exception from the typed parse, or from the adapter's success or
                            // error callbacks, ends here: the adapter gets a null model together
                            // with the raw body.
                            adapter.onParseSuccess(null, result);
                            LogUtil.d("HttpRequestFactory", result);
                        }
                    }

                } else {
                    int statusCode = responseInfo.statusCode;
                }
                // Cleanup runs after all parsing, so the view stays disabled while the adapter
                // callbacks execute.
                onEnd();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (adapter != null) {
                    adapter.onFailure(error, msg);
                }
                onEnd();
            }

            @Override
            public void onStart() {
                if (adapter != null) {
                    adapter.onStart();
                }
            }

            @Override
            public void onCancelled() {
                if (adapter != null) {
                    adapter.onCancelled();
                }
                onEnd();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (adapter != null) {
                    adapter.onLoading(total, current, isUploading);
                }
            }

        };

        // Rate and user tag are copied from the adapter before sending; with no adapter, the
        // callback keeps the library defaults.
        if (adapter != null) {
            requestCallBack.setRate(adapter.getRate());
            requestCallBack.setUserTag(adapter.getUserTag());
        }

        // Every overload uses the no-cache client from HttpHelper. The returned handler belongs to
        // the caller, and cancelling it leads through onCancelled to onEnd.
        return HttpHelper.getNoCacheHttpUtils().send(httpMethod, url, requestParams, requestCallBack);
    }
}
