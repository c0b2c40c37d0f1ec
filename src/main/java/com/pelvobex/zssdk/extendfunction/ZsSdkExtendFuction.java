/*
 * Runs a repeating account check while a user is logged in. startWork schedules a runnable on a
 * Handler every circulateTime milliseconds. Each run reads the login state from ZsSdkData and, if
 * the user is logged in, posts a request to Extra.URL.UserCheck with the user header. The response
 * is passed in a Message to commonHandle, whose callback reads data.login_out and, when it is 0,
 * calls clearUserInfo and then ZsHelper's logout. stopWork cancels pending runs, so the next
 * startWork schedules again.
 */
package com.pelvobex.zssdk.extendfunction;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.zssdk.ZsHelper;
import com.pelvobex.zssdk.data.CommonEventHandler;
import com.pelvobex.zssdk.data.CommonHandle;
import com.pelvobex.zssdk.data.EventHandler2Post;
import com.pelvobex.zssdk.utils.Extra;
import com.pelvobex.zssdk.utils.ParamsHelper;
import com.pelvobex.zssdk.utils.ZsSdkData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测账号的定时器
 */
public class ZsSdkExtendFuction {

	private String TAG = ZsSdkExtendFuction.class.getSimpleName();

	private Handler handler ;

	public static ZsSdkExtendFuction pelvoBexExtendFuction;
	/**
	 * 检测帐号的执行间隔时间
	 * 单位毫秒
	 */
	private long circulateTime = 5 * 60 * 1000;
	
	/**
	 * 是否启动定时器
	 */
	private boolean isStartWorking;

	/**
	 * 是否已登录，如有登录，则检测账号信息
	 */
	private boolean isGetAccountMess = false;
	
	/**
	 * 账号检测结果的消息码
	 */
	private final int CODE_ACCOUNTMESS = 100;
	
	/**
	 * Creates the shared instance on the first call, which also builds commonHandle, and returns
	 * that same instance afterwards.
	 */
	public static ZsSdkExtendFuction getInstance(){
		
		if(pelvoBexExtendFuction == null){
			pelvoBexExtendFuction = new ZsSdkExtendFuction();
		}
		
		return pelvoBexExtendFuction;
	}
	
	/**
	 * 开始工作
	 */
	public void startWork(){
		SdkLog.error(TAG, "startWork");
		if(handler == null){
			// new Handler() binds to the calling thread's Looper, so the first startWork call must
			// come from a thread that has one; runnable then runs on that thread.
			handler = new Handler();
		}
		isGetAccountMess = true;
		// Only the first call after creation or stopWork schedules the timer.
		if(!isStartWorking){
			// The first check comes only after a full interval of 5 * 60 * 1000 = 300000 ms, not
			// at once.
			handler.postDelayed(runnable, circulateTime);
			isStartWorking = true;
		}
	}
	
	/**
	 * 结束工作
	 */
	public void stopWork(){
		isGetAccountMess = false;
		if(handler != null){
			// Removes any pending run. Without the reset below, a later startWork would never
			// schedule again.
			handler.removeCallbacks(runnable);
		}
		isStartWorking = false;
	}
	

	/**
	 * The loop runs on its own until stopWork: every run schedules the next one whether or not the
	 * user is logged in.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			//如果已登录，就获取用户信息
			isGetAccountMess = ZsSdkData.getInstance().isLogin();

			if(isGetAccountMess){
				getAccountExpandMess();
			}

			//在提交请求之后，马上启动新的请求定时。
			handler.postDelayed(this, circulateTime);
		}
	};
	
	
	CommonHandle commonHandle;
	
	public ZsSdkExtendFuction(){
		
		// The callback acts only on CODE_ACCOUNTMESS messages; others are ignored.
		commonHandle = new CommonHandle(ActivityHelper.getGlobalApplicationContext(), new CommonHandle.HandleMessage() {
			
			@Override
			public void doHandleMessage(Message msg) {
				
				if(msg.what == CODE_ACCOUNTMESS){
					
					SdkLog.error(TAG, "request ----> comfirm account");
					JSONObject json = (JSONObject) msg.obj;
					try {
						JSONObject jsonData = json.getJSONObject("data");
						
						// getInt throws if data or login_out is missing. The catch below only logs
						// it, so the session is kept. Any nonzero value also keeps the session.
						int login_out = jsonData.getInt("login_out");
						if(login_out == 0){ //0: 提示用户重新登录
							clearUserInfo();
							sendLoginoutBroadcast();
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
					
					
				}
				
			}
		});
		
	}
	
	/**
	 * 请求获取扩展信息
	 */
	private void getAccountExpandMess() {
		
		// doExceptionHandler is empty, so a failed request changes nothing and the next check
		// comes on the next interval.
		new EventHandler2Post(null, Extra.URL.UserCheck
				, ParamsHelper.getUserHeader(), new CommonEventHandler.ResultHandlerInEvent() {
					
					@Override
					public void doResultHanler(JSONObject json) throws JSONException {
						// The response is moved into a Message so that commonHandle's callback,
						// not the request code, handles it.
						Message msg = commonHandle.obtainMessage();
						msg.what = CODE_ACCOUNTMESS;
						msg.obj = json;
						commonHandle.sendMessage(msg);
					}
					
					@Override
					public void doExceptionHandler() {
						
					}
				},true);
		
		
	}
	
	
	/**
	 * 帐号失效，登出
	 */
	public void sendLoginoutBroadcast() {
		// Logs out through ZsHelper's logout.
		ZsHelper.getInstance().logout();
	}
	
	/**
	 * @return 当前包名
	 */
	private String getPackageName() {
		return ZsSdkData.getInstance().getPackage_name();
	}
	
	/**
	 * 清空 本地 账号信息
	 */
	public void clearUserInfo() {
		
	}

}
