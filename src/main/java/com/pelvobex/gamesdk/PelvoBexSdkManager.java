/*
 * Central controller of the game SDK. It fetches the app config from the server and acts on its
 * notice, upgrade, function and certification sections, sends login and goods requests, and routes
 * login results and goods choices through messageHandler, which stores the user and then opens
 * certification, the menu or the login page. It also launches the SDK's pages, web views and
 * browser intents, and opens the goods center after a price report, with TaskGuard letting only
 * one such report run at a time. The shared config field is null until sendReport or onForeground
 * gets a successful reply, and the notice and upgrade gates and the certification checks all read
 * it.
 */
package com.pelvobex.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelvobex.gamesdk.activity.PelvoBexAppUpGradeActivity;
import com.pelvobex.gamesdk.activity.PelvoBexCertificationActivity;
import com.pelvobex.gamesdk.activity.PelvoBexChangePhonePwdActivity;
import com.pelvobex.gamesdk.activity.PelvoBexChangePwdActivity;
import com.pelvobex.gamesdk.activity.PelvoBexContentActivity;
import com.pelvobex.gamesdk.activity.PelvoBexFindForgetActivity;
import com.pelvobex.gamesdk.activity.PelvoBexGoodsActivity;
import com.pelvobex.gamesdk.activity.PelvoBexLoginActivity;
import com.pelvobex.gamesdk.activity.PelvoBexMainActivity;
import com.pelvobex.gamesdk.activity.PelvoBexMenuActivity;
import com.pelvobex.gamesdk.activity.PelvoBexNoticeActivity;
import com.pelvobex.gamesdk.activity.PelvoBexPolicyActivity;
import com.pelvobex.gamesdk.activity.PelvoBexPurchaseActivity;
import com.pelvobex.gamesdk.activity.PelvoBexQuicklyLoginActivity;
import com.pelvobex.gamesdk.activity.PelvoBexUpgradeActivity;
import com.pelvobex.gamesdk.activity.PelvoBexUserCenterActivity;
import com.pelvobex.gamesdk.activity.PelvoBexWebviewActivity;
import com.pelvobex.gamesdk.dialog.PelvoBexChoiseDialog;
import com.pelvobex.gamesdk.entity.AFGoodsInfo;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.AppConfig;
import com.pelvobex.gamesdk.entity.GoodsInfo;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.entity.PayPrice;
import com.pelvobex.gamesdk.entity.StatusEntity;
import com.pelvobex.gamesdk.extra.PelvoBexCode;
import com.pelvobex.gamesdk.entity.AccountInfo;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.service.FloatServiceHelper;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.AppForegroundWatcher;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.HttpUtils;
import com.pelvobex.gamesdk.util.OverlayPermissionUtil;
import com.pelvobex.gamesdk.util.PasswordEncoder;
import com.pelvobex.gamesdk.util.PayPrefs;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.gamesdk.util.TaskGuard;

import app.account.AccountManager;
import app.network.HttpTask;
import app.network.DialogHandler;
import app.network.PostRequest;
import app.pay.AuthClient;
import app.pay.LogoutReporter;
import app.pay.AuthApi;
import app.pay.PayRequestClient;
import app.pay.PayService;
import app.pay.LogoutRequest;
import pelvobex.sdk.SdkConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PelvoBexSdkManager {
	/**
	 * Fallback launcher for the open methods that take no context. It comes from the constructor
	 * and may be an application context, which is why every page intent carries
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public Context context;
	private String tag = "PelvoBexHeler";
	/**
	 * Null until a successful device report. sendReport replaces it as a whole, while onForeground
	 * swaps only its notice and update sections.
	 */
	private AppConfig config;
	/**
	 * Company value from the last successful sendReport; 0 before then.
	 */
	private int serverStatus = 0;
	/**
	 * Created lazily and shared by onForeground and loadMenu.
	 */
	private AuthApi menuClient;

	/**
	 * Messages are dispatched on their what code: 117 shows the notice and 118 the upgrade from
	 * the current config, 113 handles a login reply and 120 shows the goods choice dialog.
	 */
	DialogHandler messageHandler = new DialogHandler(ActivityHelper.getGlobalApplicationContext(), new DialogHandler.MessageListener() {
		@Override
		public void onMessage(Message msg) {
			if(107 == msg.what){
				Context context = (Context)msg.obj;
				Bundle data = msg.getData();
				String title = data .getString("title");
				String content = data .getString("content");
				String updateUrl = data .getString("updateUrl");
				String updateType = data .getString("updateType");
			}else if(117 == msg.what){
				//警告提示
				if(config != null && config.getNotice() != null){
					// Posted by onForeground 2000 ms late. It reads config at delivery time, so it
					// shows whatever notice config holds by then.
					handleDialogAction(config.getNotice());
				}
			}else if(118 == msg.what){
				//版更方式
				if(config != null && config.getUpdate() != null){
					// Posted by onForeground 1000 ms late, so a pending upgrade is handled before
					// a pending notice.
					handleUpgradeAction(config.getUpdate());
				}
			}

			else if(113 == msg.what){
				// Sent by postLoginResult: obj is the context, param1 the broadcast action and
				// param2 the reply JSON as text.
				Context context = (Context)msg.obj;
				Bundle data = msg.getData();
				String action = "";
				String userJson = "";
				if(data != null){
					action = data .getString("param1");
					userJson = data .getString("param2");
				}
				AccountInfo userInfo = new AccountInfo(userJson);
				if (CommonUtil.isNotNull(userInfo) && userInfo.isSuccess()){
					// A successful reply with no user id clears both the current and the
					// last-login records before login reopens, so the login page does not offer
					// that user again.
					if(CommonUtil.isEmpty(userInfo.getUserId())){
						LoginSessionManager.getInstance().clearCurrentUser();
						LoginSessionManager.getInstance().clearLastLoginUser();
						openLogin(null);
					}else {
						//判断userId相同不
						AccountInfo user = LoginSessionManager.getInstance().findUserById(userInfo.getUserId());
						// When a stored user has the same id but a different verify key, that
						// record is marked logged out and login reopens. The new reply is then not
						// saved at all.
						if (user != null && !userInfo.getVerifyKey().equals(user.getVerifyKey())){
							LoginSessionManager.getInstance().markUserLoggedOut(user);
							openLogin(null);
							return;
						}
						// The user is copied and saved, and their certification and message data
						// set, before the account service starts, so the service starts with this
						// user already in place.
						MenuHelper.copyAccountInfo(userInfo);
						LoginSessionManager.getInstance().saveUserRecord(userInfo);
						LoginSessionManager.getInstance().setCertification(userInfo.getCertification());
						LoginSessionManager.getInstance().setPlayerMessages(userInfo.getPlayerMessages());
						LoginSessionManager.getInstance().setCsMessages(userInfo.getCsMessages());
						//开启账号监听服务
						AccountManager.getInstance().startWork();
						// Only notice 0 continues to a broadcast or page change. For example,
						// notice 1 leaves the user saved but sends no success broadcast.
						if (userInfo.getNotice() == 0) {
							// The real-name check is on when the function config had a nonzero
							// nameAuth (see applyUserSettings). With it on and certification 0,
							// the certification page opens in place of the success broadcast.
							if (PayPrefs.getCheckComfirmRealName() && userInfo.getCertification() == 0) {
								openCertification("After_login");
							} else {
								// The broadcast goes to the action from param1 with LOGINSUCCESS
								// and code 17. The current page then closes and the menu shows.
								ActivityHelper.sendBroadcast(action, PelvoBexCode.LOGINSUCCESS, 17, context);
								MenuHelper.closePageAndShowMenu(context, action);
							}
						}
					}
				}else{
					// A failed reply shows its desc and clears the stored session, but does not
					// reopen the login page.
					ActivityHelper.showToast(userInfo.getDesc());
					LoginSessionManager.getInstance().clearCurrentUser();
					LoginSessionManager.getInstance().clearLastLoginUser();
				}

			}
			else if(msg.what == 120){
				// Sent by requestGoodsChoice. obj must be an Activity, because the dialog is built
				// on it.
				Activity context = (Activity)msg.obj;
				Bundle data = msg.getData();
				if(data != null){
					String content = data .getString("param1");
					showChoiseDialog(context, content);
				}
			}
		}
	});



	public PelvoBexSdkManager(Context context){
		this.context = context;
	}

	/**
	 * Created on first use and reused for each device report.
	 */
	private AuthApi httpClient;
	/**
	 * Reports the device and, on a successful reply, rebuilds config and applies its sections
	 * before telling the callback.
	 */
	public void sendReport(final OnRequestListener callback){
		if(httpClient == null) httpClient = new AuthClient();
		httpClient.reportDevice(new OnRequestListener() {

			@Override
			public void OnSuccess(JSONObject data) {
				SdkLog.info(tag, "发送报道信息结果：" + data);
				final ApiResponse response = new ApiResponse(data);
				if (response.isSuccess()) {
					if (config != null) {
						config = null;
					}
					// The old config is replaced as a whole. It must be assigned before the
					// handlers below, because they read its upgrade and notice flags.
					config = new AppConfig(data);
					SdkLog.error(tag, config.getNotice().getTitle());

					// Order of effects: upgrade page, function switches, notice page,
					// certification flags. Both pages may open from one reply.
					handleUpgradeAction(config.getUpdate());
					applyUserSettings(config.getFunction());
					handleDialogAction(config.getNotice());
					applyFlags(config.getCertification());
					// Saved for getServerStatus.
					serverStatus = config.getCompany();
					// The callback runs here only when the outer response succeeds. A failed one
					// arrives through OnError below.
					if(config.isSuccess()){
						if (callback != null) {
							callback.OnSuccess(data);
						}
					}else{
						if(callback != null){
							callback.OnError(config.getDesc());
						}
					}
				}
			}
			@Override
			public void OnError(String err) {
				if(callback != null){
					// The error text from the client is dropped; callers always get this fixed
					// message.
					callback.OnError("网络异常!");
				}
			}
		});
	}



	/**
	 * Each request value goes through encryptString before it is sent. mobile and nickname are not
	 * sent at all; they are copied onto the returned user.
	 */
	protected void loginWithAccount( String account,String verifyCode,String password,String loginType,String mobile,String nickname,final OnRequestListener callback) {
		// The server receives only these four encrypted fields.
		ArrayList<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("account", LoginSessionManager.getInstance().encryptString(account)));
		params.add(new BasicNameValuePair("verify_code", LoginSessionManager.getInstance().encryptString(verifyCode)));
		params.add(new BasicNameValuePair("password", LoginSessionManager.getInstance().encryptString(password)));
		params.add(new BasicNameValuePair("login_type", LoginSessionManager.getInstance().encryptString(loginType)));
		String url = SdkConstants.ApiUrl.LOGIN_URL;
		String requestHeader = DeviceHeaderInfo.buildRequestHeader();
		new PostRequest(null, url, params, requestHeader, new HttpTask.ResultListener() {

			@Override
			public void onResult(JSONObject resp)  throws JSONException{
				SdkLog.info(tag, "发送报道信息结果：" + resp);
				AccountInfo respUser = new AccountInfo(resp);
				if (respUser.isSuccess()) {
					if (callback != null) {
						// mobile and nickname are set on the user only when the login succeeds and
						// a callback exists.
						respUser.setMobile(mobile);
						respUser.setNickname(nickname);
						callback.OnSuccess(respUser.toJson());
					}

				} else {
					if(callback != null){
						callback.OnError(respUser.getDesc());
					}
				}
			}

			@Override
			public void onFailure() {
				if(callback != null){
					callback.OnError("网络异常");
				}
			}

		},true);
	}

	/**
	 * Posts the device request header to the role report endpoint. The reply is only logged, and a
	 * failure is ignored.
	 */
	public void sendAppReport(){
		new PostRequest(context, SdkConstants.ApiUrl.REPORT_ROLE_URL, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
			@Override
			public void onResult(JSONObject result) throws JSONException {
				SdkLog.info(tag, "发送报道信息结果：" + result);
				final ApiResponse response = new ApiResponse(result);
				boolean isDialog = response.isDialog();
				boolean isSuccess = response.isSuccess();
			}

			@Override
			public void onFailure() {

			}
		},true);
	}

	/**
	 * Encrypts the four order fields and posts them. A successful reply is handed to
	 * messageHandler as message 120, which builds the choice dialog from the full reply JSON.
	 */
	public void requestGoodsChoice(Activity activity, String goodsCode, String orderId, String extendData, String callbackUrl) {
		ArrayList<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("goods_code", LoginSessionManager.getInstance().encryptString(goodsCode)));
		params.add(new BasicNameValuePair("order_id", LoginSessionManager.getInstance().encryptString(orderId)));
		params.add(new BasicNameValuePair("extend_data", LoginSessionManager.getInstance().encryptString(extendData)));
		params.add(new BasicNameValuePair("callback_url", LoginSessionManager.getInstance().encryptString(callbackUrl)));
		new PostRequest(this.context, SdkConstants.ApiUrl.PAY_ORDER_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
			@Override
			public void onResult(JSONObject result) throws JSONException {
				SdkLog.info(tag, "发送报道信息结果：" + result);
				// An unsuccessful reply or a network failure shows nothing to the user.
				if (new GoodsInfo(result).isSuccess()) {
					Message msg = messageHandler.obtainMessage();
					msg.what = 120;
					msg.obj = activity;
					Bundle bundle = new Bundle();
					bundle.putString("param1", result.toString());
					msg.setData(bundle);
					messageHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure() {

			}
		},true);
	}

	/**
	 * Logs in again as a saved user. The password is derived from the user id by PasswordEncoder
	 * and sent with login type "3".
	 */
	public void loginWithSavedUser(Context context, AccountInfo user, String action, OnRequestListener callback) {
		String userId = user.getUserId();
		String password = PasswordEncoder.encode(userId);
		// With no network a toast shows and the method returns without calling the callback.
		if(!HttpUtils.isNetworkAvailable(ActivityHelper.getGlobalApplicationContext())){
			ActivityHelper.showToast(ActivityHelper.getStringResId("pelvobex_hint_has_not_network"), new Object[0]);
			return;
		}
		// A null mobile or nickname is passed as "", so the user rebuilt after login never gets
		// null for these.
		loginWithAccount(userId, "", password, "3", user.getMobile() == null ? "" : user.getMobile(), user.getNickname() == null ? "" : user.getNickname(), callback);
	}

	/**
	 * Guest login from a page outside the login screens; the reply is handled as a login result
	 * (message 113).
	 */
	public void startGuestLogin(final Activity activity) {
		new PostRequest(activity, SdkConstants.ApiUrl.LOGIN_GUEST_URL, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
			@Override
			public void onResult(JSONObject result) throws JSONException {
				// The action becomes the package name plus "_PELVOBEX_ACTION_LOGIN", and it is the
				// target of the success broadcast in message 113.
				postLoginResult(activity, result, PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_LOGIN"));
			}

			@Override
			public void onFailure() {
				ActivityHelper.showToast("网络异常");
			}
		},true);
	}

	/**
	 * Returns true whatever the state.
	 */
	public Boolean isReady(){
		return true;
	}

	/**
	 * The notice opens only when show is exactly 1. With a config loaded, it also needs the
	 * notice flag, which is cleared first so the same config cannot open the notice twice.
	 */
	protected void handleDialogAction(AppConfig.NoticeConfig notice){
		if(notice.getShow() == 1){
			if(config != null) {
				if(config.getNoticeEnabled()) {
					setNoticeFlag(false);
					openNotice(context, notice.getTitle(), notice.getUrl());
				}
			}else{
				openNotice(context, notice.getTitle() , notice.getUrl());
			}
		}

	}

	/**
	 * The message text is used as the notice title. Unlike handleDialogAction, no config flag
	 * gates it.
	 */
	protected void handleNoticeAction(AppConfig.MessageConfig message){
		if(message.getShow() == 1){
			openNotice(context, message.getMessage(), message.getUrl());
		}
	}

	/**
	 * Any nonzero show value triggers the upgrade, and that value becomes the id extra; for
	 * example, show 2 is passed as "2". The upgrade flag is cleared the same way as the notice
	 * flag.
	 */
	protected void handleUpgradeAction(AppConfig.UpdateConfig update){
		if(update.getShow() != 0){
			if(config != null) {
				if(config.getUpgradeEnabled()) {
					// setAdFlag(false) is the call that clears the upgrade flag on config.
					setAdFlag(false);
					openUpgradeDialog(context, update.getTitle(), update.getUrl(), update.getContent(), update.getShow() + "");
				}
			}else{
				openUpgradeDialog(context, update.getTitle() , update.getUrl(), update.getContent(), update.getShow() + "");
			}
		}
	}

	/**
	 * Function switches use inverted values: 0 shows a button. For example reg 0 shows the
	 * register button, and reg 1 hides it.
	 */
	protected void applyUserSettings(AppConfig.FunctionConfig function){
		if(function == null){
			return;
		}

		LoginSessionManager.getInstance().setShowRegisterButton(function.getReg() == 0);
		LoginSessionManager.getInstance().setShowPayButton(function.getPay() == 0);
		// Any nonzero nameAuth turns on the real-name check read in message 113.
		PayPrefs.setCheckComfirmRealName(function.getNameAuth() != 0);
	}

	/**
	 * Only the exact value 1 enables a flag, so 0, 2 or any other value disables it. payBefore
	 * drives the before-pay flag and payAfter drives the after-pay flag.
	 */
	protected void applyFlags(AppConfig.CertificationConfig certification){
		if(certification == null){
			return;
		}

		LoginSessionManager.getInstance().setCertifyAtLogin(certification.getLogin() == 1);
		LoginSessionManager.getInstance().setCertifyBeforePay(certification.getPayBefore() == 1);
		LoginSessionManager.getInstance().setCertifyAfterPay(certification.getPayAfter() == 1);
	}

	/**
	 * These checks return false while the user is certified or before any config has loaded.
	 */
	private Boolean needsCertificationAtLogin(){
		// These read the certification section of config directly, not the flags stored by
		// applyFlags.
		if(LoginSessionManager.getInstance().isCertified()) return false;
		return config != null && config.getCertification() != null && config.getCertification().getLogin() == 1;
	}

	private Boolean needsCertificationBeforePay(){
		if(LoginSessionManager.getInstance().isCertified()) return false;
		return config != null && config.getCertification() != null && config.getCertification().getPayBefore() == 1;
	}

	private Boolean needsCertificationAfterPay(){
		if(LoginSessionManager.getInstance().isCertified()) return false;
		return config != null && config.getCertification() != null && config.getCertification().getPayAfter() == 1;
	}

	/**
	 * 快速登录选择模式
	 */

	public void openQuickLogin(Context context){
		// A passed context takes priority over the field; if both are null nothing opens.
		if(this.context == null && context == null) return;
		if(context == null) context = this.context;
		Intent intent = new Intent();
		intent.setClass(context, PelvoBexQuicklyLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void openLogin(Context context) {
		if(this.context == null && context == null) return;
		if(context == null) context = this.context;
		// Any saved user sends the caller to quick login instead of the full login page.
		if(LoginSessionManager.getInstance().getSortedUsers() != null && LoginSessionManager.getInstance().getSortedUsers().size() > 0){
			openQuickLogin(context);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, PelvoBexLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The model string is passed as the ShowType extra, e.g. "After_login" from message 113 or ""
	 * before pay. Only the field context is used.
	 */
	public void openCertification(String model) {
		if(this.context == null) return;
		Intent intent = new Intent();
		intent.putExtra("ShowType", model);
		intent.setClass(this.context, PelvoBexCertificationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
	}

	public void openMenu(){
		if(this.context == null) return;
		Intent intent = new Intent();
		intent.setClass(this.context, PelvoBexMenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
	}

	public void openChangePassword(){
		if(this.context == null) return;
		Intent intent = new Intent();
		intent.setClass(this.context, PelvoBexChangePwdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
	}

	public void openChangePhonePassword(){
		if(this.context == null) return;
		Intent intent = new Intent();
		intent.setClass(this.context, PelvoBexChangePhonePwdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
	}
	public void openUpgrade(){
		if(this.context == null) return;
		Intent intent = new Intent();
		intent.setClass(this.context, PelvoBexUpgradeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
	}

	public void openFindPassword(){
		if(this.context == null) return;
		Intent intent = new Intent();
		intent.setClass(this.context, PelvoBexFindForgetActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
	}

	public void openUserCenter(){
		if(this.context == null) return;
		Intent intent = new Intent();
		intent.setClass(this.context, PelvoBexUserCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
	}

	public void openUserAgreement(Context context) {
		// comType 1 selects the YD agreement URL; any other value selects AGREEMENT_URL. The
		// company query gets the same number either way, e.g. comType 2 gives
		// AGREEMENT_URL?company=2.
		if (PelvoBex.getInstance().getComType() ==1) {
			this.openWebview(context, "用户协议", SdkConstants.ApiUrl.YD_AGREEMENT_URL + "?company=" + PelvoBex.getInstance().getComType());
		}else{
			this.openWebview(context, "用户协议", SdkConstants.ApiUrl.AGREEMENT_URL + "?company=" + PelvoBex.getInstance().getComType());
		}
	}

	public void openStrategy(Context context) {
		this.openWebview(context, "攻略", SdkConstants.ApiUrl.WALKTHROUGH_URL);
	}

	public void openMessages(Context context) {
		this.openWebview(context, "消息", SdkConstants.ApiUrl.NOTICE_URL);
	}

	public void openGifts(Context context) {
		this.openWebview(context, "礼包", SdkConstants.ApiUrl.GIFT_URL);
	}

	/**
	 * The service URL is first offered to an external viewer. If starting it throws, for example
	 * when no app handles the URI, it opens in the SDK web view instead.
	 */
	public void openService(Context context) {
		String url = buildServiceUrl();
		try{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent( Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			this.openWebview(context, "客服", url);
		}
	}

	public void openCommunity(Context context, String url) {
		try{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent( Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			this.openWebview(context, "游戏社区", url);
		}
	}

	/**
	 * Same URL choice as openUserAgreement, but it is opened only through an external viewer, so a
	 * failure to start it reaches the caller.
	 */
	public void openWebsite(Context context) {
		Uri uri;
		if (PelvoBex.getInstance().getComType() == 1) {
			uri = Uri.parse(SdkConstants.ApiUrl.YD_AGREEMENT_URL + "?company=" + PelvoBex.getInstance().getComType());
		}else{
			uri = Uri.parse(SdkConstants.ApiUrl.AGREEMENT_URL + "?company=" + PelvoBex.getInstance().getComType());
		}
		Intent intent = new Intent( Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void openAbout(Context context) {
		Uri uri = Uri.parse(SdkConstants.ApiUrl.PRIVACY_AGREEMENT_URL + "?company=" + PelvoBex.getInstance().getComType());
		Intent intent = new Intent( Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void openHelpCenter(Context context) {
		Uri uri = Uri.parse(SdkConstants.ApiUrl.ACCOUNT_AGREEMENT_URL + "?company=" + PelvoBex.getInstance().getComType());
		Intent intent = new Intent( Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The first, second and third agreements map to the website, privacy and account agreement
	 * URLs.
	 */
	public void showFirstAgreement(Activity activity) {
		openWebsite(activity);
	}

	public void showSecondAgreement(Activity activity) {
		openAbout(activity);
	}

	public void showThirdAgreement(Activity activity) {
		openHelpCenter(activity);
	}

	/**
	 * Built by plain concatenation, e.g. CS_URL?sdk_appid=<app id>&sdk_userinfo=<request header>.
	 */
	public String buildServiceUrl() {
		return SdkConstants.ApiUrl.CS_URL
		.concat("?sdk_appid=").concat(String.valueOf(LoginSessionManager.getInstance().getAppId()))
		.concat("&sdk_userinfo=").concat(DeviceHeaderInfo.buildRequestHeader());
	}
	
	/**
	 * A failure to open the URL is only logged.
	 */
	public void openBrowser(Context context, String url) {
		try{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent( Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(this.tag, "error: " + e.getMessage());
		}
	}
	
	/**
	 * The APPAAME_ extra keys are shared by the web view, purchase, notice and upgrade pages.
	 */
	public void openWebview(Context context, String title, String url) {
		if(context == null) return;
		Intent intent = new Intent();
		intent.putExtra("APPAAME_title", title);
		intent.putExtra("APPAAME_url", url);
		intent.setClass(context, PelvoBexWebviewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 打开购买页面
	 */
	public void openPurchasePage(Context context, String title, String url) {
		if(context == null) return;
		Intent intent = new Intent();
		intent.putExtra("APPAAME_title", title);
		intent.putExtra("APPAAME_url", url);
		intent.setClass(context, PelvoBexPurchaseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Same as openPurchasePage, plus the extra params string under APPAAME_params.
	 */
	public void openPurchaseWithParams(Context context, String title, String url, String params) {
		if(context == null) return;
		Intent intent = new Intent();
		intent.putExtra("APPAAME_title", title);
		intent.putExtra("APPAAME_url", url);
		intent.putExtra("APPAAME_params", params);
		intent.setClass(context, PelvoBexPurchaseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Pay channels 4 and 9: the pay sign is the page to open; weixin: links go to the app.
	 */
	public void startPayActivity(Activity activity, String paySign) {
		openPurchasePage(activity, "", paySign);
	}

	public void openH5Pay(Context context, String url) {
		openPurchasePage(context, "微信支付", url);
	}

	public void openNotice(Context context, String title, String url) {
		if(context == null) return;
		Intent intent = new Intent();
		intent.putExtra("APPAAME_title", title);
		intent.putExtra("APPAAME_url", url);
		intent.setClass(context, PelvoBexNoticeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * id carries the upgrade show value as text (see handleUpgradeAction).
	 */
	public void openUpgradeDialog(Context context, String title, String url , String content, String id) {
		if(context == null) return;
		Intent intent = new Intent();
		intent.putExtra("APPAAME_title", title);
		intent.putExtra("APPAAME_url", url);
		intent.putExtra("APPAAME_content", content);
		intent.putExtra("APPAAME_id", id);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, PelvoBexAppUpGradeActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Malformed JSON and dialog errors are only printed or logged; no error reaches the caller.
	 */
	public void showChoiseDialog(Activity activity , String content){
		try {
			JSONObject json = new JSONObject(content);
			GoodsInfo goodsInfo = new GoodsInfo(json);
			try {
				new PelvoBexChoiseDialog(activity, goodsInfo).show();
			} catch (Exception e) {
				e.printStackTrace();
				SdkLog.error(tag, "msg: " + "error: " + e.getMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps a login reply as message 113 so the handler can process it; data is sent as text under
	 * param2.
	 */
	public void postLoginResult(Context context, JSONObject data, String action) {
		Message msg = messageHandler.obtainMessage();
		msg.what = 113;
		msg.obj = context;
		Bundle bundle = new Bundle();
		bundle.putString("param1", action);
		bundle.putString("param2", data.toString());
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Sends an ERROR broadcast to the action, then closes the page and shows the menu, as a
	 * successful login does.
	 */
	public void notifyPlatform(Context context, String action) {
		ActivityHelper.sendBroadcast(action, PelvoBexCode.ERROR, context);
		MenuHelper.closePageAndShowMenu(context, action);
	}

	public void checkOverlayPermission(Activity activity){
		// From API 23 on, missing overlay permission shows a toast and opens the system overlay
		// settings with request code 1. The grant is checked again later through
		// hasOverlayPermission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityHelper.init(activity.getApplicationContext());
			if(!hasOverlayPermission()){
				Toast.makeText(activity, ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_request_float_permission_reson")), Toast.LENGTH_LONG).show();
				try {
					Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
					intent.setData(Uri.parse("package:" + activity.getApplicationContext().getPackageName()));
					activity.startActivityForResult(intent, 1);
				} catch (Exception e) {
					SdkLog.error("none permissions", "none permission views");
				}
			}
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// On API 19 to 22 OverlayPermissionUtil decides support and requests the permission.
			// Below 19 nothing is done.
			if(OverlayPermissionUtil.isSupported()){
				if(!OverlayPermissionUtil.canDraw(activity)){
					OverlayPermissionUtil.requestPermission(activity);
				}
			}
		}
	}

	/**
	 * 判断是否有显示悬浮窗的权限
	 */
	public boolean hasOverlayPermission() {
		// Before API 23 there is no runtime overlay grant, so true is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.canDrawOverlays(ActivityHelper.getGlobalApplicationContext());
		}
		return true;
	}

	/**
	 * Without a loaded config the flag is not stored anywhere.
	 */
	public void setAdFlag(Boolean flag) {
		if(this.config != null) this.config.setUpgradeEnabled(flag);
	}

	/**
	 * 公告标记
	 */
	public void setNoticeFlag(Boolean flag) {
		if(this.config != null) this.config.setNoticeEnabled(flag);
	}

	/**
	 * Told when the upgrade page closes. Nothing reads it, so it gates nothing.
	 */
	public void setUpgradeFinished(boolean finished) {
	}

	/**
	 * Told when the notice page closes. Nothing reads it, so it gates nothing.
	 */
	public void setNoticeClosed(boolean closed) {
	}

	/**
	 * Binds the floating menu service to the activity; stopService unbinds it.
	 */
	public void startService(Activity activity){
		if(activity == null){
			SdkLog.error(tag, "activity is null");
			return;
		}
		FloatServiceHelper.getInstance().bindFloatService(activity);
	}

	public void stopService(){
		FloatServiceHelper.getInstance().unbindFloatService();
	}

	private LogoutReporter helper;
	/**
	 * Needs a logged-in user in PelvoBex, because its user id is read directly. The reporter is
	 * created on first use.
	 */
	public void reportUserId(){
		if(helper == null)helper = new LogoutRequest();
		helper.sendUserId(PelvoBex.getInstance().getUserInfo().getUserId());
	}

	public void onEvent(String event){
	}

	@Deprecated
	private void openContentPage(Activity activity) {
		if(activity == null){
			SdkLog.error(tag, "activity is null");
			return;
		}
		Intent intent = new Intent(activity, PelvoBexContentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public void openMainPage(Activity activity) {
		// The null check is on the field context, and the page is started from it too; the
		// activity only sets the intent's source.
		if(context == null){
			SdkLog.error(tag, "context is null");
			return;
		}
		Intent intent = new Intent(activity, PelvoBexMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * 进入管理中心中转页,并可以跳到指定的页面
	 */
	public void openMainPageAt(Activity activity, int openPosition){
		if(activity == null) {
			SdkLog.error(tag, "activity is null");
			return;
		}
		Intent intent = new Intent(activity, PelvoBexMainActivity.class);
		// openPosition tells the main page which page to jump to.
		intent.putExtra("openPosition", openPosition);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}



	/**
	 * 跳转到商品中心并上报商品信息
	 */
	public void showGoodsCenter(Activity activity, AFGoodsInfo goodsItem, String orderId, String extraData ,String callbackUrl){
		// The goods center opens only when both the session's pay button switch and PelvoBex's pay
		// switch are on.
		if(!LoginSessionManager.getInstance().getShowPayButton() || !PelvoBex.getInstance().getShowPay()) {
			SdkLog.error(tag, "pay is close");
			return;
		}
		// The "showGoodsCenter" key is also used by showGoodsCenterLegacy, so a report from either
		// blocks new calls to both until it finishes.
		TaskGuard.getInstance().runOnce("showGoodsCenter", new TaskGuard.OnceCallback() {
			@Override
			public void run() {
				PayService helper = new PayRequestClient();
				helper.setActivity(activity);
				helper.reportGoodsInfo(activity, goodsItem, true, new OnRequestListener() {
					@Override
					public void OnSuccess(JSONObject data) {
						// The key is released before the reply is checked, so a failed or
						// unsuccessful report still lets the next call through.
						TaskGuard.getInstance().release("showGoodsCenter");
						PayPrice resp = new PayPrice(data);
						if (resp.isSuccess()) {
							Intent intent = new Intent(activity, PelvoBexGoodsActivity.class);
							intent.putExtra("GoodsItem", goodsItem);
							intent.putExtra("GoodsId", goodsItem.getGoodsCode());
							intent.putExtra("OrderID", orderId);
							intent.putExtra("ExtraData", extraData);
							intent.putExtra("callbackUrl", callbackUrl);
							// Empty or null price fields are passed as "", so the goods page
							// always gets a string for each.
							intent.putExtra("fixedPrices", TextUtils.isEmpty(resp.getFixedPrice()) ? "" : resp.getFixedPrice());
							intent.putExtra("coin", TextUtils.isEmpty(resp.getCoin()) ? "" : resp.getCoin());
							intent.putExtra("usecoin", TextUtils.isEmpty(resp.getUseCoin()) ? "" : resp.getUseCoin());
							intent.putExtra("useprice", TextUtils.isEmpty(resp.getUsePrice()) ? "" : resp.getUsePrice());
							intent.putExtra("fixedPrices_dol", TextUtils.isEmpty(resp.getFixedPriceUsd()) ? "" : resp.getFixedPriceUsd());
							intent.putExtra("useprice_dol", TextUtils.isEmpty(resp.getUsePriceUsd()) ? "" : resp.getUsePriceUsd());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if(activity != null) activity.startActivity(intent);
							//当支付前实名认证为真是,当点击支付时或判断是否实名认证
							if(needsCertificationBeforePay()){
								openCertification("");
							}
						}
					}

					@Override
					public void OnError(String err) {
						TaskGuard.getInstance().release("showGoodsCenter");
					}
				});
			}
		});

	}

	@Deprecated
	public void showGoodsCenterLegacy(Activity activity, String goodsId, String orderId, String extraData ,String callbackUrl){
		if(!LoginSessionManager.getInstance().getShowPayButton() || !PelvoBex.getInstance().getShowPay()) {
			SdkLog.error(tag, "pay is close");
			return;
		}
		TaskGuard.getInstance().runOnce("showGoodsCenter", new TaskGuard.OnceCallback() {
			@Override
			public void run() {
				PayService helper = new PayRequestClient();
				helper.setActivity(activity);
				helper.reportGoodsCode(activity, goodsId, true, new OnRequestListener() {
					@Override
					public void OnSuccess(JSONObject data) {
						TaskGuard.getInstance().release("showGoodsCenter");
						PayPrice resp = new PayPrice(data);
						if (resp.isSuccess()) {
							Intent intent = new Intent(activity, PelvoBexGoodsActivity.class);
							intent.putExtra("GoodsId", goodsId);
							intent.putExtra("OrderID", orderId);
							intent.putExtra("ExtraData", extraData);
							intent.putExtra("callbackUrl", callbackUrl);
							intent.putExtra("fixedPrices", TextUtils.isEmpty(resp.getFixedPrice()) ? "" : resp.getFixedPrice());
							intent.putExtra("coin", TextUtils.isEmpty(resp.getCoin()) ? "" : resp.getCoin());
							intent.putExtra("usecoin", TextUtils.isEmpty(resp.getUseCoin()) ? "" : resp.getUseCoin());
							intent.putExtra("useprice", TextUtils.isEmpty(resp.getUsePrice()) ? "" : resp.getUsePrice());
							intent.putExtra("fixedPrices_dol", TextUtils.isEmpty(resp.getFixedPriceUsd()) ? "" : resp.getFixedPriceUsd());
							intent.putExtra("useprice_dol", TextUtils.isEmpty(resp.getUsePriceUsd()) ? "" : resp.getUsePriceUsd());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if(activity != null) activity.startActivity(intent);
							//当支付前实名认证为真是,当点击支付时或判断是否实名认证
							if(needsCertificationBeforePay()){
								openCertification("");
							}
						}
					}

					@Override
					public void OnError(String err) {
						TaskGuard.getInstance().release("showGoodsCenter");
					}
				});
			}
		});

	}

	/**
	 * Opens the policy page, as openPolicy does.
	 */
	public void openPolicyPage(Context context){
		if(context == null){
			SdkLog.error(tag, "context is null");
			return;
		}
		Intent intent = new Intent(context, PelvoBexPolicyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	/**
	 * Company value set by sendReport; 0 until then.
	 */
	public int getServerStatus() {
		return serverStatus;
	}

	/**
	 * Each call creates and starts a new watcher. Coming to the foreground runs onForeground.
	 */
	public void registerLifecycle(Application application) {
		if (application == null) {
			return;
		}
		AppForegroundWatcher watcher = new AppForegroundWatcher();
		watcher.start(application, new AppForegroundWatcher.ForegroundListener() {
			@Override
			public void onForeground() {
				PelvoBexSdkManager.this.onForeground();
			}

			@Override
			public void onBackground() {
				SdkLog.debug(tag, "应用切到后台处理");
			}
		});
	}

	/**
	 * Re-fetches the config on each return to the foreground, then calls loadMenu at once without
	 * waiting for the reply.
	 */
	public void onForeground() {
		SdkLog.debug(tag, "应用切到前台处理");
		if(menuClient == null) menuClient = new AuthClient();
		menuClient.reportDevice(new OnRequestListener() {
			@Override
			public void OnSuccess(JSONObject data) {
				final ApiResponse response = new ApiResponse(data);
				// Parsed before the success check; only its notice and update sections are used.
				AppConfig latestConfig = new AppConfig(data);
				if (response.isSuccess()) {
					// A config that already exists keeps its function and certification sections
					// and its enabled flags; only the notice and update sections are replaced.
					if (config == null) {
						config = new AppConfig(data);
					}else{
						config.setNotice(latestConfig.getNotice());
						config.setUpdate(latestConfig.getUpdate());
					}
					SdkLog.error(tag, config.getNotice().getTitle());

					// Only show 1 schedules message 118 here, while handleUpgradeAction accepts
					// any nonzero value. For example, show 2 opens no upgrade on foreground.
					if(latestConfig.getUpdate().getShow() == 1){
						Message msg = new Message();
						msg.what =118;
						messageHandler.sendMessageDelayed(msg, 1000);
					}
					if(latestConfig.getNotice().getShow() == 1){
						Message msg = new Message();
						msg.what =117;
						messageHandler.sendMessageDelayed(msg, 2000);
					}

				}
			}
			@Override
			public void OnError(String err) {

			}
		});

		loadMenu();
	}

	/**
	 * Checks the account and refreshes the floating menu. A status of 1 kicks the user out to
	 * login and sends the logout broadcast.
	 */
	public void loadMenu(){
		if(menuClient == null) menuClient = new AuthClient();
		menuClient.checkAccount(new OnRequestListener() {
			@Override
			public void OnSuccess(JSONObject data) {
				final StatusEntity response = new StatusEntity(data);
				if (response.isSuccess()) {
					try {
						// A missing field throws before the later steps run. For example, with no
						// "menu" array, updateConfig and the kick-out are both skipped and the
						// exception is only logged.
						JSONObject json = data.getJSONObject("data");
						int status = json.getInt("status");
						final JSONArray msgCallback = json.getJSONArray("menu");
						FloatServiceHelper.getInstance().updateConfig(msgCallback);
						if (status == 1) {
							AccountManager.getInstance().kickOutForLogin();
							AccountManager.getInstance().sendLogoutBroadcast();
						}
					} catch (Exception e) {
						Log.e(tag, e.toString());
					}
				}
			}
			@Override
			public void OnError(String err) {

			}
		});

	}
	/**
	 * Same page and checks as openPolicyPage.
	 */
	public void openPolicy(Context context){
		if(context == null){
			SdkLog.error(tag, "context is null");
			return;
		}
		Intent intent = new Intent(context, PelvoBexPolicyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
