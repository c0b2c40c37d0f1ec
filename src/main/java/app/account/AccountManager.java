/*
 * Keeps the logged-in account confirmed with the server and follows up on payment orders.
 * startWork creates a Handler on the calling thread's Looper and posts accountCheckTask. Every
 * five minutes, while the session has a user id, that task posts to CHECK_URL. checkAccount passes
 * the reply to messageHandler, which applies the returned menu and, on status 1, logs the user out
 * locally and broadcasts a logout. confirmPayment and scheduleOrderCheck query an order through
 * the shared, lazily created payClient. When the order is not yet paid, they schedule one
 * follow-up query as a delayed message on messageHandler.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.MenuHelper;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.entity.StatusEntity;
import com.pelvobex.gamesdk.entity.AccountInfo;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.service.FloatServiceHelper;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.SdkLog;

import app.network.DialogHandler;
import app.network.HttpTask;
import app.network.PostRequest;

import app.pay.PayRequestClient;
import app.pay.PayService;

import pelvobex.sdk.SdkConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核查账户状态
 * 
 */
public class AccountManager {
	public static AccountManager instance;	
	/**
	 * Lazily creates the shared instance; every caller then shares its handler, flags and
	 * payClient.
	 */
	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		
		return instance;
	}
	
	private String tag = AccountManager.class.getSimpleName();
	private boolean working;
	/**
	 * Keeps a second startWork before stopWork from posting accountCheckTask twice; such a call
	 * only sets working.
	 */
	private boolean started;
	
	private Handler handler;
	//账号核查间隔
	private long accountCheckInterval = 300000L;
	//订单查询发送间隔
	private long retryDelay = 15000L;
	//支付完成后查询间隔
	private long payRetryDelay = 3000L; 
	
	/**
	 * Codes that messageHandler switches on: the account check reply, a delayed recheckPayment and
	 * a delayed queryOrderStatus.
	 */
	private final int whatAccountCheck = 100;
	private final int whatPayRecheck = 119;
	private final int whatPayRetry = 120;
	
	/**
	 * Created by confirmPayment or scheduleOrderCheck and reused by the delayed follow-ups.
	 */
	private PayService payClient;
	
	public void startWork () {
		SdkLog.error(tag, "startWork");
		// new Handler() binds to the calling thread's Looper, so startWork must run on a thread
		// that has one, and every account check runs on that thread.
		if (handler == null) {
			handler = new Handler();
		}
		this.working = true;
		if (!started) {
			handler.post(accountCheckTask);
			started = true;
		}
	}
	
	/**
	 * Payment follow-ups already queued on messageHandler are not removed and still run.
	 */
	public void stopWork () {
		this.working = false;
		// The check loop ends here; the next startWork posts it again.
		if (handler != null) handler.removeCallbacks(accountCheckTask);
		started = false;
	}
	
	/**
	 * Runs on the first post and then every 300000 ms (5 minutes) until stopWork. It keeps
	 * rescheduling even while no user is logged in.
	 */
	Runnable accountCheckTask = new Runnable() {
		@Override
		public void run() {
			
			// Recomputed from the session user id on every run, so a flag set by startWork holds
			// only until the next check.
			working = !TextUtils.isEmpty(LoginSessionManager.getInstance().getUserId());
			
			if (working) {
				checkAccount();
			}
			
			handler.postDelayed(this, accountCheckInterval);
		}
	};
	
	/**
	 * Once posted, reschedules itself every retryDelay (15000 ms) and does nothing else; stopWork
	 * does not remove it.
	 */
	Runnable heartbeatTask = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, retryDelay);
		}
	};

	private void checkAccount() {
		
		// Sends only the device headers; a failed request is dropped, so the next attempt comes on
		// the next five-minute tick.
		new PostRequest(null, SdkConstants.ApiUrl.CHECK_URL, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
			
			@Override
			public void onResult(JSONObject response) throws JSONException {
				Message msg = messageHandler.obtainMessage();
				msg.what = whatAccountCheck;
				msg.obj = response;
				messageHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure() {
				
			}
		},true);
	}
	
	DialogHandler messageHandler = new DialogHandler(ActivityHelper.getGlobalApplicationContext(), new DialogHandler.MessageListener() {
		
		@Override
		public void onMessage(Message msg) {
			
			if (msg.what == whatAccountCheck) {
				SdkLog.error(tag, "request ----> comfirm account");
				JSONObject res = (JSONObject) msg.obj;
				StatusEntity entity = new StatusEntity(res);
				if (entity.isSuccess()) {
					try {
						// status is read before menu, and a missing field of either kind throws a
						// JSONException that is logged and swallowed. A reply lacking "menu"
						// therefore skips the logout even when status is 1.
						JSONObject data = res.getJSONObject("data");
						int status = data.getInt("status");
						JSONArray menu = data.getJSONArray("menu");
						FloatServiceHelper.getInstance().updateConfig(menu);
						// Any other status value only refreshes the floating menu.
						if (status == 1) {
							 kickOutForLogin();
							 sendLogoutBroadcast();
						}
					} catch (Exception e) {
						Log.e(tag, e.toString());
					}
				}
			}
			
			if (msg.what == whatPayRecheck) {
				String orderId = (String) msg.obj;
				recheckPayment(orderId);
			}
			
			if (msg.what == whatPayRetry) {
				String orderId = (String) msg.obj;
				queryOrderStatus(null, orderId);
			}
		}

		
	});
	
	/**
	 * Shows the other-device login notice and marks the session's current user logged out; the
	 * broadcast is a separate call.
	 */
	public void kickOutForLogin () {
		PelvoBex.getInstance().showDialog("您的账号已在其他设备上登录");
		AccountInfo user = LoginSessionManager.getInstance().getCurrentUser();
		LoginSessionManager.getInstance().markUserLoggedOut(user);
	}
	
	public void sendLogoutBroadcast () {
		
		// The action is the token followed by "_PELVOBEX_ACTION_LOGOUT"; token "abc" gives
		// "abc_PELVOBEX_ACTION_LOGOUT". A null token throws NullPointerException at concat.
		String action = getAccountKey().concat(SdkConstants.ActionName.ACTION_LOGOUT);
		Context context = ActivityHelper.getGlobalApplicationContext();
		MenuHelper.handleLoginToggle(context, action, getAccountKey());
		ActivityHelper.sendBroadcast(action, 6, context);
	}
	
	
	/**
	 * The session's package name is the key: it prefixes the logout action and is also passed to
	 * the menu toggle.
	 */
	private String getAccountKey () {
		return LoginSessionManager.getInstance().getPackageName();
	}
	
	/**
	 * Sends the type encrypted as its decimal text (type 2 becomes encryptString("2")) to
	 * MENU_URL; nothing acts on the reply and failures are ignored.
	 */
	public void clearRedPoint (int type) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type",LoginSessionManager.getInstance().encryptString(String.valueOf(type))));
		new PostRequest(null, SdkConstants.ApiUrl.MENU_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
			
			@Override
			public void onResult(JSONObject response) throws JSONException {
				new ApiResponse(response).isSuccess();
			}
			@Override
			public void onFailure() {
				
			}
		},true);
	}
	
	public void confirmPayment(final String orderId) {
		if (payClient == null) {
			payClient = new PayRequestClient();
		}
		// The null context makes PayRequestClient.showLoading return early, so this query shows no
		// loading dialog.
		payClient.queryOrder(null, orderId, new OnRequestListener() {
			
			@Override
			public void OnSuccess(JSONObject response) {
				ApiResponse apiResponse = new ApiResponse(response);
				if (apiResponse.isSuccess()) {
					PelvoBex.getInstance().showDialog("支付成功");
				} else {
					if (messageHandler == null) {
						return;
					}
					Message msg = messageHandler.obtainMessage();
					// One delayed recheck after 15000 ms. recheckPayment does not reschedule, so
					// an order is queried at most twice through this path.
					msg.what = whatPayRecheck;
					msg.obj = orderId;
					messageHandler.sendMessageDelayed(msg, retryDelay);
				}
			}

			@Override
			public void OnError(String erroMsg) {
				if (messageHandler == null) {
					return;
				}
				// An error or network failure takes the same route: one recheckPayment after 15000
				// ms.
				Message msg = messageHandler.obtainMessage();
				msg.what = whatPayRecheck;
				msg.obj = orderId;
				messageHandler.sendMessageDelayed(msg, retryDelay);
			}
		});
	}
	
	private void recheckPayment(String orderId) {
		// payClient is created only by confirmPayment or scheduleOrderCheck. A message that arrives
		// before either has run only logs.
		if (payClient == null) {
			SdkLog.error(tag, "init goodsModel error");
			return;
		}
		payClient.queryOrder(null, orderId, new OnRequestListener() {
			
			@Override
			public void OnSuccess(JSONObject response) {
				ApiResponse apiResponse = new ApiResponse(response);
				// A failed recheck is silent.
				if (apiResponse.isSuccess()) {
					PelvoBex.getInstance().showDialog("支付成功");
				}
			}

			@Override
			public void OnError(String erroMsg) {
			}
		});
	}

	/**
	 * A reply judged unsuccessful is retried after payRetryDelay (3000 ms) and an error after
	 * retryDelay (15000 ms), both as whatPayRetry. With PayRequestClient, a successful reply whose
	 * back status is unset arrives as OnError and so waits 15000 ms.
	 */
	public void scheduleOrderCheck(final Context context, final String orderId) {
		if (payClient == null) {
			payClient = new PayRequestClient();
		}
		payClient.checkOrder(null, orderId, new OnRequestListener() {

			@Override
			public void OnSuccess(JSONObject response) {
				ApiResponse apiResponse = new ApiResponse(response);
				if (apiResponse.isSuccess()) {
					PelvoBex.getInstance().showDialog("支付成功");
				} else {
					if (messageHandler == null) {
						return;
					}
					Message msg = messageHandler.obtainMessage();
					msg.what = whatPayRetry;
					msg.obj = orderId;
					messageHandler.sendMessageDelayed(msg, payRetryDelay);
				}
			}

			@Override
			public void OnError(String erroMsg) {
				if (messageHandler == null) {
					return;
				}
				Message msg = messageHandler.obtainMessage();
				msg.what = whatPayRetry;
				msg.obj = orderId;
				messageHandler.sendMessageDelayed(msg, retryDelay);
			}
		});
	}
	
	/**
	 * Reached from whatPayRetry with a null context. It schedules nothing further, so each
	 * scheduleOrderCheck call checks an order at most twice.
	 */
	private void queryOrderStatus(Context context, String orderId) {
		if (payClient == null) {
			SdkLog.error(tag, "init goodsModel error");
			return;
		}
		payClient.checkOrder(context, orderId, new OnRequestListener() {
			
			@Override
			public void OnSuccess(JSONObject response) {
			}

			@Override
			public void OnError(String erroMsg) {
			}
		});
	}
}
