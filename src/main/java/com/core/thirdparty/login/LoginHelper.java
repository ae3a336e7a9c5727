/*
 * Starts WeChat and QQ logins from a host activity, using app settings supplied by the caller.
 * getInstance stores those settings in the static params field, which FrameWorkWXEntryActivity
 * also reads, and registers the WeChat app ID. loginFromWeixin only sends the authorization
 * request, and its result comes back through the entry activity. loginFromQQ runs the whole QQ
 * flow itself: it logs in, reports the login result, then uses the returned token to fetch the
 * user profile and reports that too.
 */
package com.core.thirdparty.login;

import android.app.Activity;
import android.text.TextUtils;

import com.core.model.QQLoginResult;
import com.core.model.QQUserInfo;
import com.core.utils.MyLog;
import com.easyjson.EasyJson;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 微信、QQ登录辅助类
 */
public class LoginHelper {
	
	/**微信基本参数配置--请先参阅并按照微信padk中的文档，在微信开放平台上申请<b>SCOPE、APP_ID、APP_SECRET</b>等参数，并配置在自己的代码中*/
	public static interface LoginParams{
		/**微信应用ID*/
		public String WECHAT_APP_ID();
		/**微信应用密钥*/
		public String WECHAT_APP_SECRET();
		/**授权作用域*/
		public String WECHAT_SCOPE();
		/**第三方自定义的状态值*/
		public String WECHAT_STATE();
		
		/**qq应用ID*/
		public String QQ_APP_ID();
		/**qq应用密钥*/
		public String QQ_APP_KEY();
		/**授权作用域*/
		public String QQ_SCOPE();
	}
	
	/**微信获取accessToken的URL*/
	public static final String WEIXIN_ACCESS_TOKEN="https://api.weixin.qq.com/sns/oauth2/access_token";
	/**微信刷新accessToken的URL*/
	public static final String WEIXIN_ACCESS_TOKEN_REFRESH="https://api.weixin.qq.com/sns/oauth2/refresh_token";
	/**微信获取userInfo的URL*/
	public static final String WEIXIN_GET_USER_INFO="https://api.weixin.qq.com/sns/userinfo";
	
	/**
	 * Shared with the WeChat entry activity; it stays null until getInstance runs, and every new
	 * instance overwrites it.
	 */
	public static LoginParams params;
	
	private Activity activity;
	//微信的登录API
	private IWXAPI wxApi;
	//QQ的登录API
	private Tencent tencent;
	
	private static LoginHelper instance;
	
	private LoginHelper(Activity activity,LoginParams loginParams){
		this.activity=activity;
		LoginHelper.params=loginParams;
		// Registering the app while the helper is built means loginFromWeixin can send its request
		// right away.
		this.wxApi=WXAPIFactory.createWXAPI(activity, LoginHelper.params.WECHAT_APP_ID(),false);
		this.wxApi.registerApp(LoginHelper.params.WECHAT_APP_ID());
	}
	
	/**
	 * Builds a new helper on every call instead of reusing one, so the latest activity and params
	 * always replace earlier ones.
	 */
	public static LoginHelper getInstance(Activity activity,LoginParams loginParams){
		instance=new LoginHelper(activity, loginParams);
		return instance;
	}
	
	/**执行微信登录<br/>
	 * --微信登录成功后，请在自己的调用环境实现 {@code public void onResp(BaseResp baseResp)} 方法<br/>
	 *  返回的是一个 {@link com.core.model.WeiXinAccessToken}对象——登录凭证对象
	 * @see com.tencent.mm.sdk.modelmsg.SendAuth.Resp */
	public void loginFromWeixin(){
		// All four WeChat settings must be non-empty. The secret is not used here, but the entry
		// activity's token request needs it.
		if(params==null
				||TextUtils.isEmpty(params.WECHAT_APP_ID())
				||TextUtils.isEmpty(params.WECHAT_APP_SECRET())
				||TextUtils.isEmpty(params.WECHAT_SCOPE())
				||TextUtils.isEmpty(params.WECHAT_STATE())){
			throw new RuntimeException("如果需要使用微信登录，那么首先保证传入的微信登录参数不为空，请检查您配置的微信登录参数！");
		}
		SendAuth.Req req=new SendAuth.Req();
		req.scope=params.WECHAT_SCOPE();
		// WeChat returns the state with its response, and FrameWorkWXEntryActivity.onResp drops
		// any response whose state does not match.
		req.state=params.WECHAT_STATE();
		wxApi.sendReq(req);
	}
	
	/**
	 * QQ登录<br/>
	 * --QQ登录成功后，请在自己的调用环境实现 {@link QQLoginCallBack}回调<br/>
	 * 返回的是 {@link QQLoginCallBack}对象
	 * @param callBack
	 */
	public void loginFromQQ(final QQLoginCallBack callBack){
		// Only the three QQ settings are checked here.
		if(params==null
				||TextUtils.isEmpty(params.QQ_APP_ID())
				||TextUtils.isEmpty(params.QQ_APP_KEY())
				||TextUtils.isEmpty(params.QQ_SCOPE())){
			throw new RuntimeException("如果需要使用QQ登录，那么首先保证传入的QQ登录参数不为空，请检查您配置的QQ登录参数！");
		}
		tencent=Tencent.createInstance(params.QQ_APP_ID(), activity);
		// An existing valid session is logged out first, so the login below starts a new
		// authorization.
		if(tencent.isSessionValid()){
			tencent.logout(activity);
		}
		if(!tencent.isSessionValid()){
		    tencent.login(activity, params.QQ_SCOPE(),new IUiListener() {
					
					@Override
					public void onError(UiError uiError) {
						 // Errors in either step are only logged and cancels are ignored, so the
						 // callback is never told about a failure.
						 MyLog.outInnerLogDetail(uiError.toString());
					}
					
					@Override
					public void onComplete(Object code) {
						// The login reply is parsed and reported before the profile request, so
						// the caller gets the login info even if the profile fetch fails.
						QQLoginResult result=EasyJson.getJavaBean(code.toString(),QQLoginResult.class);
						callBack.onGetLoginInfo(result);
						// The openid and token must be set on the Tencent instance before UserInfo
						// is built, because UserInfo takes its credentials from getQQToken().
						tencent.setOpenId(result.getOpenid());
						tencent.setAccessToken(result.getAccessToken(), result.getExpiresIn()+"");
						UserInfo qqUserInfo=new UserInfo(activity, tencent.getQQToken());
						qqUserInfo.getUserInfo(new IUiListener() {
							
							@Override
							public void onError(UiError uiError) {
								MyLog.outInnerLogDetail(uiError.toString());
							}
							
							@Override
							public void onComplete(Object userinfo) {
								QQUserInfo qqUserInfo=EasyJson.getJavaBean(userinfo.toString(),QQUserInfo.class);
								callBack.onGetUserInfo(qqUserInfo);
							}
							
							@Override
							public void onCancel() {}
						});
					}
					
					@Override
					public void onCancel() {}
				});
		}
	}
	
	
	public static interface QQLoginCallBack{
		/**
		 * 当获取登录信息调用
		 * @param loginInfo
		 */
		public void onGetLoginInfo(QQLoginResult loginInfo);
		/**
		 * 当获取用户信息的时候调用
		 * @param userinfo
		 */
		public void onGetUserInfo(QQUserInfo userinfo);
	}
	
}
