/*
 * Sends HTTP GET and POST requests through one shared instance and returns the outcome as a JSON
 * string, or reads a bundled JSON resource instead when the matching URL constant carries a
 * MappingLocalJson annotation with useLocalData set. getData finds the static field of a declaring
 * class whose path segments match the request, then calls getJson or dispatches to sendGet or
 * sendPost by the method code. Each request gets a freshly built client from getHttpClient, which
 * routes through NetworkUtil's proxy only on network type 3. sendGet and sendPost report failures
 * as JSON error bodies, while getImage, sendXML and sentRequest return a stream or response, or
 * null.
 */
package com.core.net;

import android.content.Context;
import android.text.TextUtils;

import com.core.activity.BaseActivity;
import com.core.activity.Constants;
import com.core.annotation.MappingLocalJson;
import com.core.engine.BaseEngine;
import com.core.utils.MyLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求工具类(使用后调用getData()方法取得数据)
 */
public class HttpClientUtil {
	/**
	 * Created by the first getInstance call; later calls get this object back with the context
	 * passed first, and their own argument is ignored.
	 */
	private static HttpClientUtil instance;
	/**
	 * Used for every network type check, and in getJson it is cast to BaseActivity, so it has to
	 * be one whenever local JSON is read.
	 */
	private Context context;
	/**
	 * Set on each GET and POST built by sendGet and sendPost.
	 */
	private static Header[] headers;
	/**
	 * 私有构造方法
	 */
	private HttpClientUtil(Context context) {
		this.context = context;
	}
	  
	/**
	 * 获取HTTPCLIENT实例 并注册http and  https
	 * @return 通用HTTPCLIENT实例
	 */
	private HttpClient getHttpClient() {
		
		// These params go to the connection manager: a 3000 ms wait for a pooled connection and a
		// 3000 ms socket read timeout.
		HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, true);
        ConnManagerParams.setTimeout(params, 3000L);
        HttpConnectionParams.setSoTimeout(params, 3000);
        SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);
        // The client itself is given an empty parameter set, and callers add per-request timeouts
        // through setConnectionTimeOut.
        DefaultHttpClient httpClient = new DefaultHttpClient(conMgr, new BasicHttpParams());
        // 网络类型为3且设置了代理地址时走代理
        if (NetworkUtil.checkNetwork(context) == 3
        			&& NetworkUtil.PROXY_IP != null && !NetworkUtil.PROXY_IP.equals("")) {
 	        HttpHost proxy = new HttpHost(NetworkUtil.PROXY_IP, NetworkUtil.PROXY_PORT);  
 	        httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
 	    } else {
 	    	// The proxy parameter is cleared explicitly so that a direct connection is used on
 	    	// other network types.
 	    	httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
 	    }
        return httpClient;
	}
	
	/**
	* 获取HttpClient单例对象
	* @return HttpClient对象
	*/
	public synchronized static HttpClientUtil getInstance(Context context) {
		// The method is synchronized, so two threads making the first call at the same time still
		// share one instance.
		if (instance == null) {
			instance = new HttpClientUtil(context);  
		}  
		return instance;  
	}
	
	/**
	* 按请求地址匹配声明类中的URL字段，字段标注使用本地数据时读取本地json，否则发送网络请求
	* @param declareUrlClass 声明URL常量的类
	* @param baseUrl 基础地址
	* @param requestUrl 请求的URL
	* @param params 请求的参数
	* @param method 1为get请求，2为post请求
	* @param callBack 上传文件时的进度回调
	* @return 请求返回的json数据
	*/
	public synchronized String getData(
			Class<?> declareUrlClass,
			String baseUrl,
			String requestUrl,
			Map<String, String> params,
			int method, com.core.engine.BaseEngine.DataCallBack<?> callBack) {
		// Only static fields can be read, because each candidate is fetched with f.get(null).
		Field[] objectPropertys = declareUrlClass.getDeclaredFields();
		ArrayList<String> dii = new ArrayList<String>();
		String temp = requestUrl.replaceAll(baseUrl, "");
		if (temp.startsWith("/")) {
			temp = temp.substring(1);
		}
		String[] th = temp.split("/");
		String re;
		for (int i = 0; i < th.length; i++) {
			re = th[i];
			// The query string is cut off each segment, so parameters never take part in the
			// match.
			dii.add(re.split("\\?")[0]);
		}
		Field f = null;
		String[] url;
		int count;
		// Fields are tried in declaration order, and the first one whose segments all equal the
		// leading request segments wins, so a constant "/user" also matches "user/info".
		for (int j = 0, k = objectPropertys.length; j < k; j++) {
			f = objectPropertys[j];
			f.setAccessible(true);
			url = null;
			try {
				temp = f.get(null).toString();
				if (temp.startsWith("/")) {
					temp = temp.substring(1);
				}
				url = temp.split("/");
			} catch(Exception ee) {
				ee.printStackTrace();
			}
			count = 0;
			for (int h = 0; h < url.length; h++) {
				// A constant with more segments than the request never reaches a full count and so
				// never matches.
				if (url.length > dii.size()) {
					continue;
				}
				if (!url[h].trim().equals(dii.get(h).trim())) {
					continue;
				}
				count = count + 1;
			}
			// On a match the loop breaks with f still set; otherwise f is reset, so after the loop
			// f is null when no field matched.
			if (count == url.length) {
				break;
			}
			f = null;
		}
		MappingLocalJson mappingLocalJsonAnnotation = f == null ? null : f.getAnnotation(MappingLocalJson.class);
		boolean useLocalData = mappingLocalJsonAnnotation == null ? false : mappingLocalJsonAnnotation.useLocalData();
		String json = "";
		if (useLocalData) {
			json = getJson(mappingLocalJsonAnnotation.value());
		} else {
			// Method codes other than 1 and 2 send nothing and return the empty string.
			switch (method) {
				case 1:
					json = sendGet(requestUrl, params);
					break;
				case 2:
					json = sendPost(requestUrl, params, callBack);
					break;
			}
		}
		return json;
	}
	
	/**
	 * Reads the named resource from the model protocol package in the activity settings, e.g.
	 * "com.app.json." becomes "com/app/json", so the file is loaded as "com/app/json/<name>"
	 * through the class loader.
	 */
	public String getJson(String name) {
		String packageName = null;
		StringBuffer buffer = null;
		try {
			packageName = ((BaseActivity)context).getSettings().getModelProtocalPackage();
			if (packageName == null) {
				throw new RuntimeException("model protocal package must be not null,please check your BaseActivity Settings!");
			} else {
				packageName = packageName.replaceAll("\\.", "/");
				if (packageName.startsWith("/")) {
					packageName = packageName.substring(1, packageName.length());
				}
				if (packageName.endsWith("/")) {
					packageName = packageName.substring(0, packageName.length() - 1);
				}
			}
			MyLog.outInnerLogDetail("json所在的路径:" + packageName);
			InputStream in = this.getClass().getClassLoader().getResourceAsStream(packageName + "/" + name);  
	        InputStreamReader isr = new InputStreamReader(in, "utf-8");  
	        int chs;   
	        // The resource is read in chunks of up to 8096 chars and decoded as UTF-8.
	        char[] chars = new char[8096];  
	        buffer = new StringBuffer();  
	        while((chs = isr.read(chars)) != -1){  
	            buffer.append(new String(chars, 0, chs));  
	        }  
	        isr.close();
		} catch (NullPointerException e) {
			e.printStackTrace();
			throw new RuntimeException("could't find " + name + " in " + packageName + ",please check your BaseActivity Settings!");
		} catch (IOException e) {
			e.printStackTrace();
		}  
		return buffer.toString();
	}
	
	/**
	 * URL-encodes with Constants.ENCODING; String.valueOf turns null into the text "null", and the
	 * raw text is returned if the encoding is unsupported. Package-private so that RequestParam
	 * can reuse it.
	 */
	static String encodeParam(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), Constants.ENCODING);
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(s);
		}
	}

	/**
	 * 发送get请求
	 * @param url 请求的地址
	 * @param params 请求的参数 没有时可以传null
	 * @return 请求返回的json数据
	 */
	public String sendGet(String url, Map<String, String> params) {
		String json;
		// Network type 0 returns a code 0 error at once, without sending a request.
		if (NetworkUtil.checkNetwork(context) == 0) {
			json = new String("{\"response\":\"error\",\"error\":{\"text\":\"没有网络啦!\",\"code\":0}}");
		} else {
			MyLog.outInnerLogDetail("请求的主机:" + url);
			MyLog.outInnerLogDetail("请求的参数:" + (params == null ? "" : params.toString()));
			String requestParams = "";
			if (params != null && params.size() > 0) {
				StringBuffer requestParamsBuffer = new StringBuffer();
				Iterator<Entry<String, String>> iterator;
				Entry<String, String> entry;
				// The separator depends on whether the URL already has a query, so parameters are
				// appended to an existing query with "&".
				if (!url.contains("?")) {
					requestParamsBuffer.append("?");
				} else {
					requestParamsBuffer.append("&");
				}
				iterator = params.entrySet().iterator();
				while (iterator.hasNext()) {
					entry = iterator.next();
					// Keys and values are URL-encoded before they are appended.
					requestParamsBuffer.append(encodeParam(entry.getKey())).append("=").append(encodeParam(entry.getValue()));
					requestParamsBuffer.append("&");
				}
				requestParams = requestParamsBuffer.substring(0, requestParamsBuffer.length() - 1);
			}
			String request = url + requestParams;
			MyLog.outInnerLogDetail("请求的url:" + request);
			HttpGet httpGet = new HttpGet(request);
			httpGet.setHeaders(headers);
			// Per-request connect and read timeouts of 3000 ms.
			httpGet.setParams(setConnectionTimeOut(3000));
			try {
				HttpResponse response = getHttpClient().execute(httpGet);
				if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					return EntityUtils.toString(response.getEntity(), Constants.ENCODING);
				} else if (response != null) {
					String errorText = "";
					int code = response.getStatusLine().getStatusCode();
					// A status of 500 or more gets the server error text, and 400 to 499 the
					// client error text. Any other non-200 status, such as 302, keeps an empty
					// text but still reports its code.
					if (code >= 500) {
						errorText = "服务器内部出现错误!code=" + code;
					} else if (code >= 400) {
						errorText = "客户端请求错误!code=" + code;
					}
					json = new StringBuffer()
					.append("{\"response\":\"" + "error" + "\",\"error\":{\"text\":\""
							+ errorText + "\",\"code\":" + code + "}}").toString();
				} else {
					json = "{\"response\":\"error\",\"error\":{\"text\":\"没有网络啦!\",\"code\":0}}";
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				MyLog.outInnerLogDetail(e2.getMessage());
				json = "{\"response\":\"error\",\"error\":{\"text\":\"连接超时!\"," + "\"code\":1}}";
			}
		}
		return json;
	}
	
	/**
	* 发送post请求
	* @param url 请求的地址
	* @param params 请求的参数 没有时可以传null
	* @return 请求返回的json数据
	*/
	public String sendPost(String url, Map<String, String> params, final BaseEngine.DataCallBack<?> callBack) {
		String json;
		if (NetworkUtil.checkNetwork(context) == 0) {
			json = new String("{\"response\":\"error\",\"error\":{\"text\":\"没有网络啦!\",\"code\":0}}");
		} else {
			MyLog.outInnerLogDetail("请求的主机:" + url);
			MyLog.outInnerLogDetail("请求的参数:" + (params == null ? "" : params.toString()));
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeaders(headers);
			httpPost.setParams(setConnectionTimeOut(3000));
			CustomMultipartEntity customMultipartEntity = null;
			if (params != null && params.size() > 0) {
				Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
				Entry<String, String> entry = null;
				while (iterator.hasNext()) {
					entry = iterator.next();
					// The entity is created only on the first entry, so null or empty params send
					// a POST with no body. Its listener passes each progress report to callBack.
					if (customMultipartEntity == null) {
						customMultipartEntity = new CustomMultipartEntity(new com.core.net.CustomMultipartEntity.ProgressListener() {
							@Override
							public void transferred(CustomMultipartEntity.ProgressInfo progressInfo) {
								callBack.onFileUploading(progressInfo);
							}
						});
					}
					if (entry.getKey().trim().toLowerCase().startsWith("file:")) {
						File file = new File(entry.getValue());
						FileBody bin = new FileBody(file);
						customMultipartEntity.addPart(entry.getKey().trim().substring(5), bin);
					} else {
						try {
							customMultipartEntity.addPart(entry.getKey().trim(),
									new StringBody(TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue(), Charset.forName(Constants.ENCODING)));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
			if (customMultipartEntity != null) {
				httpPost.setEntity(customMultipartEntity);
			}
			try {
				HttpClient client = getHttpClient();
				// HTTP/1.1 is set on the client only when a multipart body is present.
				if (customMultipartEntity != null) {
					client.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				}
				HttpResponse response = client.execute(httpPost);
				if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					json = EntityUtils.toString(response.getEntity(), Constants.ENCODING);
				} else if (response != null) {
					String errorText = "";
					int code = response.getStatusLine().getStatusCode();
					if (code >= 500) {
						errorText = "服务器内部出现错误!code=" + code;
					} else if (code >= 400) {
						errorText = "客户端请求错误!code=" + code;
					}
					json = new StringBuffer()
					.append("{\"response\":\"" + "error" + "\",\"error\":{\"text\":\""
							+ errorText + "\",\"code\":" + code + "}}").toString();
				} else {
					json = "{\"response\":\"error\",\"error\":{\"text\":\"没有网络啦!\",\"code\":0}}";
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				json = "{\"response\":\"error\",\"error\":{\"text\":\"连接超时!\"," + "\"code\":1}}";
			}
		}
		return json;
	}
	
	/**
	 * 该方法发送网络请求，使用传递的HttpRequestBase请求体
	 * @param scr 请求地址
	 * @param httpRequestBase 请求体，例如httpPost、httpGet、httpDelete、httpHead、httpPut、httpTrace、httpOptions
	 * @return 网络请求的响应，失败时返回null
	 */
	public HttpResponse sentRequest(String scr,HttpRequestBase httpRequestBase){
        HttpResponse httpResponse = null;
        try {
            httpRequestBase.setURI(URI.create(scr));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.setParams(setConnectionTimeOut(5000));
            httpResponse = httpClient.execute(httpRequestBase);
            

        } catch (Exception e) {
        	e.printStackTrace();
        	httpResponse = null;
        } 
        return httpResponse;
    }

	/**
	 * Returns new params whose connection and read timeouts both equal time, in milliseconds.
	 */
	public HttpParams setConnectionTimeOut(int time){
		 HttpParams httpParams =new BasicHttpParams();
		 httpParams =new BasicHttpParams();
		//设定连接超时与读取超时时间
		 HttpConnectionParams.setConnectionTimeout(httpParams, time);
		 HttpConnectionParams.setSoTimeout(httpParams, time);
		 return httpParams;
	}
	
		/**
		 * On a non-200 status or an exception the method calls itself with reqCount + 1 until
		 * reqCount reaches 3, so a first call with 0 makes at most four attempts and then returns
		 * null. The caller owns the returned entity stream and must close it.
		 */
		public InputStream getImage(String picUrl,int reqCount) {
			InputStream is = null;
			HttpGet request = new HttpGet(picUrl);

			//设置超时时间为8s
			HttpParams httpParameters = new BasicHttpParams();
			 HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
			 HttpConnectionParams.setSoTimeout(httpParameters, 8000);
			 request.setParams(httpParameters);

			try {
				HttpClient client = getHttpClient();
				HttpResponse response = null;
				response = client.execute(request);
				if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					long length = response.getEntity().getContentLength();
					is = response.getEntity().getContent();
				}else if(reqCount<3){
					MyLog.outInnerLogDetail("加载图片"+picUrl+"重试第"+(reqCount+1)+"次");
					is=getImage(picUrl,reqCount+1);
				}
				
			} catch (Exception e) {
				if(reqCount<3){
					MyLog.outInnerLogDetail("加载图片"+picUrl+"重试第"+(reqCount+1)+"次");
					is=getImage(picUrl,reqCount+1);
				}
			}

			return is;
		}
		
		/**
		 * Posts data as a string body in Constants.ENCODING and returns the response content
		 * stream on status 200. Any other status or an exception gives null.
		 */
		public InputStream sendXML(String url, String data) {
			InputStream iStream = null;
			HttpPost httpPost = new HttpPost(url);

			try {
				httpPost.setEntity(new StringEntity(data, Constants.ENCODING));
				HttpResponse response = getHttpClient().execute(httpPost);
				if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					iStream = response.getEntity().getContent();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iStream;

		}

}
