/*
 * Sends the payment requests of PayService over HTTP. Each request method shows the loading
 * dialog, encrypts every form value with LoginSessionManager.encryptString, and sends a GET or
 * POST with the device headers to an SdkConstants URL. On any outcome it hides the dialog before
 * calling the listener. A successful reply goes to OnSuccess as raw JSON, an unsuccessful one to
 * OnError with the server's description, and a network failure to OnError with "网络异常". setActivity
 * has to be called first, because showLoading and hideLoading do nothing without an activity.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;

import com.pelvobex.gamesdk.dialog.PelvoBexLoadingDialog;
import com.pelvobex.gamesdk.entity.AFGoodsInfo;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.BackStatusEntity;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.SdkLog;

import app.network.GetRequest;
import app.network.HttpTask;
import app.network.PostRequest;

import pelvobex.sdk.SdkConstants;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayRequestClient implements PayService {
    /**
     * Full class name, used as the log tag for the reply logging below.
     */
    private String tag = PayRequestClient.class.getName();

    /**
     * Built once from the first context that reaches showLoading and reused for every later
     * request.
     */
    private PelvoBexLoadingDialog loadingDialog;

    /**
     * Host used by hideLoading to reach the UI thread; set only through setActivity.
     */
    private Activity activity;


    /**
     * 绑定支付上下文Activity对象
     */
    @Override
    public void setActivity(Activity activity) {
        // A null activity is ignored and the previous one is kept.
        if (activity == null) {
            return;
        }
        this.activity = activity;
    }

    /**
     * UI 操作加载框
     */
    @Override
    public void showLoading(Context context) {
        // Both are needed; AccountManager passes a null context, so its order queries run without
        // a dialog.
        if (context == null || activity == null) {
            return;
        }
        // Later calls with a different context reuse the dialog built for the first one.
        if (loadingDialog == null) {
            loadingDialog = new PelvoBexLoadingDialog(context);
        }
        loadingDialog.show();
    }

    /**
     * UI操作关闭加载框
     */
    @Override
    public void hideLoading() {
        if (activity == null) {
            return;
        }
        // runOnUiThread lets the result callbacks call this from whatever thread they run on; the
        // dismissal itself happens on the activity's UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Covers a hide that comes before any dialog was built, for example when the
                // context passed to showLoading was null.
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        });
    }

    /**
     * 报道商品信息
     *
     * @param goodsInfo 商品信息
     * @param useCoin   是否使用平台币
     */
    @Override
    public void reportGoodsInfo(final Context context, AFGoodsInfo goodsInfo, Boolean useCoin , final OnRequestListener listener) {
        // Sends the five goods fields plus use_coin as a GET to COIN_PAY_ORDER_URL, the same
        // endpoint reportGoodsCode uses with just goods_code and use_coin.
        showLoading(context);
        // true becomes "1" and false "0" before encryption, matching the 1/0 meaning listed in
        // PayService.
        String useCoinStr = useCoin ? "1":"0";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // encryptString is applied to each value separately; the field names themselves are sent
        // as written.
        params.add(new BasicNameValuePair("goods_code", LoginSessionManager.getInstance().encryptString(goodsInfo.getGoodsCode())));
        params.add(new BasicNameValuePair("goods_name", LoginSessionManager.getInstance().encryptString(goodsInfo.getGoodsName())));
        params.add(new BasicNameValuePair("goods_count", LoginSessionManager.getInstance().encryptString(goodsInfo.getGoodsCount())));
        params.add(new BasicNameValuePair("goods_price", LoginSessionManager.getInstance().encryptString(goodsInfo.getGoodsPrice())));
        params.add(new BasicNameValuePair("goods_unit", LoginSessionManager.getInstance().encryptString(goodsInfo.getGoodsUnit())));
        params.add(new BasicNameValuePair("use_coin", LoginSessionManager.getInstance().encryptString(useCoinStr)));
        // GetRequest takes no context, unlike the PostRequest calls below.
        new GetRequest(SdkConstants.ApiUrl.COIN_PAY_ORDER_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {

            @Override
            public void onResult(JSONObject response) throws JSONException {
                hideLoading();
                SdkLog.info(tag, "发送报道信息结果：" + response);
                ApiResponse apiResponse = new ApiResponse(response);
                if (apiResponse.isSuccess()) {
                    // Each listener call is null-checked, so a caller that passes no listener
                    // still gets the request sent and the dialog hidden.
                    if (listener != null) {
                        listener.OnSuccess(response);
                    }
                } else {
                    if (listener != null) {
                        listener.OnError(apiResponse.getDesc());
                    }
                }
            }

            @Override
            public void onFailure() {
                // A transport failure has no reply body, so the listener receives the fixed text
                // "网络异常" instead of a server description.
                hideLoading();
                if (listener != null) {
                    listener.OnError("网络异常");
                }
            }
        }, true);
    }

    @Override
    public void reportOrderWithGoods(Context context, AFGoodsInfo goodsInfo, String goodsCode, String orderId, String extend_data, String callback_url, String coin, String price, String pay_channel, final OnRequestListener listener) {
        // Sends eleven encrypted fields as a POST to REPORT_ORDER_WITH_GOODS_URL: five read from
        // goodsInfo, then the six order fields.
        showLoading(context);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        //goods
        params.add(new BasicNameValuePair("goods_code", LoginSessionManager.getInstance().encryptString(goodsInfo.getGoodsCode())));
        params.add(new BasicNameValuePair("goods_name", LoginSessionManager.getInstance().encryptString(goodsInfo.getGoodsName())));
        params.add(new BasicNameValuePair("goods_count", LoginSessionManager.getInstance().encryptString(goodsInfo.getGoodsCount())));
        params.add(new BasicNameValuePair("goods_price", LoginSessionManager.getInstance().encryptString(goodsInfo.getGoodsPrice())));
        params.add(new BasicNameValuePair("goods_unit", LoginSessionManager.getInstance().encryptString(goodsInfo.getGoodsUnit())));
        //order
        params.add(new BasicNameValuePair("order_id", LoginSessionManager.getInstance().encryptString(orderId)));
        params.add(new BasicNameValuePair("extend_data", LoginSessionManager.getInstance().encryptString(extend_data)));
        params.add(new BasicNameValuePair("callback_url", LoginSessionManager.getInstance().encryptString(callback_url)));
        params.add(new BasicNameValuePair("coin", LoginSessionManager.getInstance().encryptString(coin)));
        params.add(new BasicNameValuePair("price", LoginSessionManager.getInstance().encryptString(price)));
        params.add(new BasicNameValuePair("pay_channel", LoginSessionManager.getInstance().encryptString(pay_channel)));
        // The same context used for the loading dialog is also handed to PostRequest.
        new PostRequest(context, SdkConstants.ApiUrl.REPORT_ORDER_WITH_GOODS_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
            @Override
            public void onResult(JSONObject response) throws JSONException {
                hideLoading();
                SdkLog.info(tag, "发送报道信息结果：" + response);
                ApiResponse apiResponse = new ApiResponse(response);
                if (apiResponse.isSuccess()) {
                    if (listener != null) {
                        listener.OnSuccess(response);
                    }
                } else {
                    if (listener != null) {
                        listener.OnError(apiResponse.getDesc());
                    }
                }

            }

            @Override
            public void onFailure() {
                hideLoading();
                if (listener != null) {
                    listener.OnError("网络异常");
                }
            }
        }, true);
    }



    @Override
    @Deprecated
    public void reportGoodsCode(Context context, String goodsCode, Boolean useCoin, final OnRequestListener listener) {
        // Older two-field form of reportGoodsInfo: no goods name, count, price or unit is sent.
        showLoading(context);
        // Same "1"/"0" mapping as reportGoodsInfo. A null useCoin throws NullPointerException.
        String useCoinStr = useCoin ? "1":"0";
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("goods_code", LoginSessionManager.getInstance().encryptString(goodsCode)));
        params.add(new BasicNameValuePair("use_coin", LoginSessionManager.getInstance().encryptString(useCoinStr)));
        new GetRequest(SdkConstants.ApiUrl.COIN_PAY_ORDER_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {

            @Override
            public void onResult(JSONObject response) throws JSONException {
                hideLoading();
                SdkLog.info(tag, "发送报道信息结果：" + response);
                ApiResponse apiResponse = new ApiResponse(response);
                if (apiResponse.isSuccess()) {
                    if (listener != null) {
                        listener.OnSuccess(response);
                    }
                } else {
                    if (listener != null) {
                        listener.OnError(apiResponse.getDesc());
                    }
                }
            }

            @Override
            public void onFailure() {
                hideLoading();
                if (listener != null) {
                    listener.OnError("网络异常");
                }
            }
        }, true);
    }

    /**
     * 订单查询
     *
     * @param orderId  订单ID
     */
    @Override
    public void queryOrder(Context context, String orderId, final OnRequestListener listener) {
        // Polled by AccountManager.confirmPayment and recheckPayment with a null context. It sends
        // only order_id as a GET to RECHARGE_PAY_STATUS_URL and, unlike the report methods, does
        // not log the reply.
        showLoading(context);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("order_id", LoginSessionManager.getInstance().encryptString(orderId)));
        new GetRequest(SdkConstants.ApiUrl.RECHARGE_PAY_STATUS_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {

            @Override
            public void onResult(JSONObject response) throws JSONException {
                hideLoading();
                ApiResponse apiResponse = new ApiResponse(response);
                if (apiResponse.isSuccess()) {
                    if (listener != null) {
                        listener.OnSuccess(response);
                    }
                } else {
                    if (listener != null) {
                        listener.OnError(apiResponse.getDesc());
                    }
                }
            }

            @Override
            public void onFailure() {
                hideLoading();
                if (listener != null) {
                    listener.OnError("网络异常");
                }
            }
        }, true);
    }

    /**
     * 上报扩展字段
     *
     * @param ext      扩展字段
     * @param payChannel 作为pay_channel发送
     */
    @Override
    public void reportExt(Context context, String ext, String payChannel, final OnRequestListener listener) {
        // Posts ext and pay_channel to RECHARGE_ORDER_URL and logs the reply like the other report
        // methods.
        showLoading(context);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ext", LoginSessionManager.getInstance().encryptString(ext)));
        params.add(new BasicNameValuePair("pay_channel", LoginSessionManager.getInstance().encryptString(payChannel)));
        new PostRequest(context, SdkConstants.ApiUrl.RECHARGE_ORDER_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {

            @Override
            public void onResult(JSONObject response) throws JSONException {
                hideLoading();
                SdkLog.info(tag, "发送报道信息结果：" + response);
                ApiResponse apiResponse = new ApiResponse(response);
                if (apiResponse.isSuccess()) {
                    if (listener != null) {
                        listener.OnSuccess(response);
                    }
                } else {
                    if (listener != null) {
                        listener.OnError(apiResponse.getDesc());
                    }
                }
            }

            @Override
            public void onFailure() {
                hideLoading();
                if (listener != null) {
                    listener.OnError("网络异常");
                }
            }
        }, true);
    }

    @Override
    @Deprecated
    public void reportPayOrder(Context context, String goods_code, String order_id, String extend_data, String callback_url,
                               String coin,
                               String price,
                               String pay_channel, final OnRequestListener listener) {
        // Takes a plain goods code and the order fields instead of an AFGoodsInfo.
        showLoading(context);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("goods_code", LoginSessionManager.getInstance().encryptString(goods_code)));
        params.add(new BasicNameValuePair("order_id", LoginSessionManager.getInstance().encryptString(order_id)));
        params.add(new BasicNameValuePair("extend_data", LoginSessionManager.getInstance().encryptString(extend_data)));
        params.add(new BasicNameValuePair("callback_url", LoginSessionManager.getInstance().encryptString(callback_url)));
        params.add(new BasicNameValuePair("coin", LoginSessionManager.getInstance().encryptString(coin)));
        params.add(new BasicNameValuePair("price", LoginSessionManager.getInstance().encryptString(price)));
        params.add(new BasicNameValuePair("pay_channel", LoginSessionManager.getInstance().encryptString(pay_channel)));
        // Same fields as reportOrderWithGoods without goods name, count, price and unit, posted to
        // REPORT_PAY_ORDER_URL.
        new PostRequest(context, SdkConstants.ApiUrl.REPORT_PAY_ORDER_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
            @Override
            public void onResult(JSONObject response) throws JSONException {
                hideLoading();
                SdkLog.info(tag, "发送报道信息结果：" + response);
                ApiResponse apiResponse = new ApiResponse(response);
                if (apiResponse.isSuccess()) {
                    if (listener != null) {
                        listener.OnSuccess(response);
                    }
                } else {
                    if (listener != null) {
                        listener.OnError(apiResponse.getDesc());
                    }
                }

            }

            @Override
            public void onFailure() {
                // Network failure is reported the same way as in every other method here.
                hideLoading();
                if (listener != null) {
                    listener.OnError("网络异常");
                }
            }
        }, true);
    }


    /**
     * 订单回调查询
     *
     * @param orderId  订单ID
     */
    @Override
    public void checkOrder(Context context, String orderId, final OnRequestListener listener) {
        // Posts order_id to ORDER_CHECK_URL and, unlike queryOrder, parses the reply as a
        // BackStatusEntity.
        showLoading(context);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("order_id", LoginSessionManager.getInstance().encryptString(orderId)));
        new PostRequest(context, SdkConstants.ApiUrl.ORDER_CHECK_URL, params, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {

            @Override
            public void onResult(JSONObject response) throws JSONException {
                hideLoading();
                BackStatusEntity statusEntity = new BackStatusEntity(response);
                // OnSuccess needs both a successful reply and a set back status. A successful
                // reply whose back status is unset goes to OnError with its description, exactly
                // as a failed reply does, so a listener cannot tell the two apart.
                if (statusEntity.isSuccess()) {
                    if (listener != null) {
                        if (statusEntity.isBackStatus()) {
                            listener.OnSuccess(response);
                        } else {
                            listener.OnError(statusEntity.getDesc());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.OnError(statusEntity.getDesc());
                    }
                }
            }

            @Override
            public void onFailure() {
                // On network failure, AccountManager.scheduleOrderCheck receives OnError and
                // retries after 15000 ms.
                hideLoading();
                if (listener != null) {
                    listener.OnError("网络异常");
                }
            }
        }, true);
    }

}
