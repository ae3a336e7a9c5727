/*
 * Receives WeChat callback intents and turns a successful login authorization into an access token
 * handed to subclasses. onCreate and onNewIntent pass the current intent to the WeChat API, which
 * then calls back onReq or onResp. onResp checks the error code and the returned state, then
 * getWeiXinAccessToken posts the authorization code and hands the parsed token to
 * onGetWechatLoginInfo. Every request reads app settings from the static LoginHelper.params, so a
 * LoginHelper must have been created before WeChat opens this activity.
 */
package com.core.thirdparty.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.core.engine.BaseEngine;
import com.core.engine.impl.DefaultBaseEngineSettings;
import com.core.engine.impl.ServerDataAccesser;
import com.core.model.WeiXinAccessToken;
import com.core.model.WeiXinUserInfo;
import com.core.net.RequestParam;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信的入口类，该类实现了IWXAPIEventHandler接口，处理好相应的请求处理与回调
 * @see com.tencent.mm.sdk.modelbase.BaseReq;
 * @see com.tencent.mm.sdk.modelbase.BaseResp;
 */
public abstract class FrameWorkWXEntryActivity  extends Activity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate with the WeChat app ID from LoginHelper.params, and used here only to
	 * dispatch incoming intents.
	 */
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If no LoginHelper has set the static params there is no app ID to build the API with, so
		// the activity closes without handling the intent.
		if(LoginHelper.params==null){
			this.finish();
			return;
		}
		this.wxApi=WXAPIFactory.createWXAPI(this, LoginHelper.params.WECHAT_APP_ID(),false);
		handleIntent(this.getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The stored intent has to be replaced because handleIntent reads getIntent() rather than
		// its argument, and onResp also reads its extras from getIntent().
		setIntent(intent);
		handleIntent(intent);
	}
	
	/**
	 * 处理意图
	 * @see #wxApi
	 * @param intent 对应的意图信息
	 */
	private void handleIntent(Intent intent) {
		// Always passes the activity's current intent; the WeChat API parses it and calls back
		// onReq or onResp on this handler.
		wxApi.handleIntent(this.getIntent(), this);
	}

	/**
	 * 微信发送请求到第三方应用时，会回调到该方法
	 * @param baseReq 微信请求的基本数据结构
	 */
	@Override
	public void onReq(BaseReq baseReq) {
	}
	
	/**
	 * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	 * @param baseResp 微信请求处理后的响应结果的基本数据结构
	 */
	@Override
	public void onResp(BaseResp baseResp) {
		// A response with a non-empty transaction is not treated as a login result and the
		// activity just closes; only responses with an empty transaction reach the authorization
		// handling below.
		if(!TextUtils.isEmpty(baseResp.transaction)){
			this.finish();
			return;
		}
		// The authorization response, including its code and state, is rebuilt from the current
		// intent's extras rather than taken from baseResp.
		SendAuth.Resp resp=new SendAuth.Resp(this.getIntent().getExtras());
	    switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "请求的权限被拒绝！",Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			Toast.makeText(this, "您手机上好像没有微信哦！",Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			Toast.makeText(this, "不支持的操作！",Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "用户取消！",Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// The state must equal the value sent by LoginHelper.loginFromWeixin; on a mismatch no
			// token is requested and no message is shown.
			if(!TextUtils.equals(resp.state,LoginHelper.params.WECHAT_STATE())){
				break;
			}
		    // The token arrives asynchronously through this callback and is passed straight to the
		    // subclass.
		    this.getWeiXinAccessToken(resp.code,new BaseEngine.DataCallBack<WeiXinAccessToken>() {
				
				@Override
				public void onNewDataComming(WeiXinAccessToken data) {
					FrameWorkWXEntryActivity.this.onGetWechatLoginInfo(data);
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取微信返回的登录信息<br/>
	 * --微信登录成功后回调该方法
	 * @param accessTokenResult
	 */
	public abstract void onGetWechatLoginInfo(WeiXinAccessToken accessTokenResult);
	
	/**
	 * 获取微信返回的用户信息<br/>
	 * --获取用户信息成功后回调该方法
	 * @param userinfo
	 */
	public abstract void onGetWechatUserInfo(WeiXinUserInfo userinfo);
	
	/**
	 * 获取微信凭证-返回的是一个JavaBean对象
	 * @param code
	 * @param callBack
	 */
	public void getWeiXinAccessToken(String code,BaseEngine.DataCallBack<WeiXinAccessToken> callBack){
		// Sends the app ID, the secret, the one-time code and the authorization_code grant type,
		// and lets accessQuietly parse the reply into a WeiXinAccessToken for the callback.
		ServerDataAccesser dataAnalyzer=new ServerDataAccesser(new DefaultBaseEngineSettings(this));
		RequestParam requestParam=RequestParam.getInstance();
		requestParam.putParam("appid",LoginHelper.params.WECHAT_APP_ID());
		requestParam.putParam("secret",LoginHelper.params.WECHAT_APP_SECRET());
		requestParam.putParam("code",code);
		requestParam.putParam("grant_type","authorization_code");
		dataAnalyzer.accessQuietly(requestParam,LoginHelper.WEIXIN_ACCESS_TOKEN, WeiXinAccessToken.class, callBack);
	}
	
	/**
	 * 刷新微信凭证-返回的是一个JavaBean对象
	 * @param refreshToken
	 * @param callBack
	 */
	public void refreshWeiXinAccessToken(String refreshToken,BaseEngine.DataCallBack<WeiXinAccessToken> callBack){
		// Same flow as the token request, but it uses the refresh_token grant and sends no secret.
		ServerDataAccesser dataAnalyzer=new ServerDataAccesser(new DefaultBaseEngineSettings(this));
		RequestParam requestParam=RequestParam.getInstance();
		requestParam.putParam("appid",LoginHelper.params.WECHAT_APP_ID());
		requestParam.putParam("grant_type","refresh_token");
		requestParam.putParam("refresh_token",refreshToken);
		dataAnalyzer.accessQuietly(requestParam,LoginHelper.WEIXIN_ACCESS_TOKEN_REFRESH, WeiXinAccessToken.class, callBack);
	}
	
	/**
	 * 获取微信用户信息-返回的是一个JavaBean对象
	 * @param access_token
	 * @param openid
	 * @param callBack
	 */
	public void getWeiXinUserInfo(String access_token,String openid,BaseEngine.DataCallBack<WeiXinUserInfo> callBack){
		// Needs the access token and openid from an earlier token result; the reply is parsed into
		// a WeiXinUserInfo.
		ServerDataAccesser dataAnalyzer=new ServerDataAccesser(new DefaultBaseEngineSettings(this));
		RequestParam requestParam=RequestParam.getInstance();
		requestParam.putParam("access_token",access_token);
		requestParam.putParam("openid",openid);
		dataAnalyzer.accessQuietly(requestParam,LoginHelper.WEIXIN_GET_USER_INFO, WeiXinUserInfo.class, callBack);
	}
	
}
