/*
 * Runs the payment screen: it shows a price from the arguments and lets the user pick a payment
 * method. Each method row calls requestPay with a type code, and PayService.reportExt sends
 * extInfo and that code and returns a PaySignEntity. handlePayResult then dispatches on the
 * channel the server returned, not on the button pressed, to Alipay's PayTask on a worker thread,
 * to a web view, or to PayHelper after hex-decoding the sign. Flows that leave the app record
 * payChannel and pendingOrderId, and onResume uses them to ask AccountManager to confirm that
 * order once the user returns, then clears both.
 */
package com.pelvobex.gamesdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.PaySignEntity;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.PayHelper;
import com.pelvobex.gamesdk.util.StringCodec;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.SdkLog;

import app.account.AccountManager;

import app.pay.PayRequestClient;
import app.pay.PayService;

import java.util.Map;

import org.json.JSONObject;

public class GoodsFragment extends BaseFragment {
    /**
     * payChannel and pendingOrderId start as "" and are reset to "" after each confirmation, so
     * the equals calls in onResume act on a non-null value unless something assigns null.
     */
    private String keyParams = "", payChannel = "",pendingOrderId="";
    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView titleText, pricesText;
    private LinearLayout zhifubaoItemLayout, wechatItemLayout, yinlianItemLayout,paypalItemLayout;
    /**
     * These strings are the values payChannel takes to mark which outside payment flow is pending
     * until the next onResume.
     */
    private final String zhifubaoType="zhifubao",wechatType="wechat",yinlianType="yinlian",yinlianZfbType="yinlianzfb",paypalType="paypal";
    private PayService payService;
    private PayHelper payHelper;
    private String tag = GoodsFragment.class.getName();
    @Override
    public int getLayoutId() {
        return ActivityHelper.getLayoutResId("fragment_pelvobex_goods");
    }

    public static GoodsFragment newInstance(Bundle options) {
        GoodsFragment fragment = new GoodsFragment();
        if (options != null) {
            fragment.setArguments(options);
        }
        return fragment;
    }


    @Override
    public void initView(View view) {
        titleLayout = findView(RelativeLayout.class, ActivityHelper.getIdResId("rl_title"));
        backButton = findView(ImageView.class, ActivityHelper.getIdResId("iv_back"));
        titleText = findView(TextView.class, ActivityHelper.getIdResId("tv_title"));
        pricesText = findView(TextView.class, ActivityHelper.getIdResId("tv_goodsprices"));
        zhifubaoItemLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("ll_goodsitem_zhifubao"));
        wechatItemLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("ll_goodsitem_wechat"));
        yinlianItemLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("ll_goodsitem_yinlian"));
        paypalItemLayout=findView(LinearLayout.class, ActivityHelper.getIdResId("ll_goodsitem_paypal"));


    }

    @Override
    public void initListeners() {
        if (!TextUtils.isEmpty(keyParams)) {
            pricesText.setText(keyParams);
        }
        // The PayService is created here, and requestPay does nothing while it is still null.
        payService=new PayRequestClient();
        payService.setActivity(getActivity());
    }

    @Override
    public void initData(Bundle params) {
        if (params != null) {
            // Reads "KeyParams" for the displayed price and "extra" into the inherited extInfo,
            // which requestPay later forwards unchanged to reportExt.
            keyParams = params.getString("KeyParams");
            extInfo = params.getString("extra");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming with a pending channel confirms the remembered order once. For example, after
        // channel "3" stores order "A1", the first onResume calls confirmPayment("A1") and clears
        // both fields, so a later resume does not confirm again.
        if (payChannel.equals(yinlianType)||payChannel.equals(yinlianZfbType)||payChannel.equals(paypalType)||payChannel.equals("wechat")){
            payChannel="";
            AccountManager.getInstance().confirmPayment(pendingOrderId);
            pendingOrderId="";
        }
    }

    @Override
    protected void afterInit() {
        super.afterInit();

        wechatItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row sends its own type code ("2", "1", "3", "4"), but which handler runs
                // afterwards depends only on the channel in the server's reply.
                requestPay("2");
            }
        });
        zhifubaoItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPay("1");
            }
        });
        yinlianItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPay("3");
            }
        });
        paypalItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPay("4");
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back runs popPreviousLevel, popFragment and finishFragment in that order.
                popPreviousLevel();
                popFragment();
                finishFragment();
            }
        });
    }

    private void requestPay(String payType){
        if (payService==null){
            return;
        }
        payService.reportExt(getContext(), extInfo,payType, new OnRequestListener() {
            @Override
            public void OnSuccess(JSONObject res) {
                // Only a PaySignEntity that reports success is dispatched; other replies and
                // errors end silently.
                PaySignEntity resultEntity=new PaySignEntity(res);
                if (resultEntity.isSuccess()){
                    handlePayResult(resultEntity);
                }

            }

            @Override
            public void OnError(String msg) {

            }
        });

    }
    public void handlePayResult(PaySignEntity dataEntity) {
        // Channel "1" stores no pending state because startAlipay confirms from its own thread,
        // and channel "2" opens the web view without recording the order. Channels "3", "5", "9"
        // and "10" record payChannel and pendingOrderId before starting their flow, so onResume
        // can confirm the order afterwards.
        if (dataEntity.getPayChannel().equals("1")) {
            startAlipay(dataEntity.getPaySign(), dataEntity.getOrderId());
        } else if (dataEntity.getPayChannel().equals("2")) {
            if (getActivity() != null) {
                PelvoBex.getInstance().showmyWebview(getActivity(), "微信支付", dataEntity.getPaySign(),dataEntity.getOrderId());
            }
        } else if (dataEntity.getPayChannel().equals("3")) {
            payChannel=yinlianType;
            pendingOrderId=dataEntity.getOrderId();
            startUnionPay(dataEntity.getPaySign());
        }  else if (dataEntity.getPayChannel().equals("4")) {
            // 渠道 4 在此不做处理
        } else if (dataEntity.getPayChannel().equals("5")) {
            payChannel=yinlianZfbType;
            pendingOrderId=dataEntity.getOrderId();
            startUnionPayZfb(dataEntity.getPaySign());
        }

        else if(dataEntity.getPayChannel().equals("9")){
            // For channels "9" and "10", the pending order is recorded only when the activity is
            // present, which is the same case in which the web view is opened.
            if (getActivity() != null) {
                payChannel=wechatType;
                pendingOrderId=dataEntity.getOrderId();
                PelvoBex.getInstance().showmyWebview(getActivity(), "微信支付", dataEntity.getPaySign(),dataEntity.getOrderId());
            }
        } else if(dataEntity.getPayChannel().equals("10")){
            if (getActivity() != null) {
                payChannel=wechatType;
                pendingOrderId=dataEntity.getOrderId();
                PelvoBex.getInstance().showmyWebview(getActivity(), "微信支付", dataEntity.getPaySign(),dataEntity.getOrderId());
            }
        }
    }

    public void startUnionPay(String signStr) {
        // An empty sign is logged and the method returns before PayHelper is touched.
        if (CommonUtil.isEmpty(signStr)) {
            SdkLog.error("TAG", "sign is null");
            return;
        }
        // PayHelper is created once, on first use, and then shared by startUnionPay and
        // startUnionPayZfb.
        if (payHelper==null){
            payHelper=new PayHelper(getActivity());
        }
        // 签名为十六进制编码，需先解码
        final String decodeSignStr = new String(StringCodec.hexToBytes(signStr));
        // The reportExt callback may run off the main thread, so the PayHelper call is posted to
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payHelper.payViaUppayAssist(decodeSignStr);
            }
        });
    }

    /**
     * Same steps as startUnionPay, but the decoded sign goes to payViaChannel02.
     */
    public void startUnionPayZfb(String signStr) {
        if (CommonUtil.isEmpty(signStr)) {
            SdkLog.error("TAG", "sign is null");
            return;
        }
        if (payHelper==null){
            payHelper=new PayHelper(getActivity());
        }
        // 签名为十六进制编码，需先解码
        final String decodeSignStr = new String(StringCodec.hexToBytes(signStr));
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payHelper.payViaChannel02(decodeSignStr);
            }
        });
    }
    public void startAlipay(final String sign, final String orderNo) {
        if (CommonUtil.isEmpty(sign)) {
            SdkLog.error("TAG", "sign is null");
            return;
        }
        // payV2 blocks until the payment UI finishes, so it runs on a new thread. The activity is
        // looked up again inside run because the fragment may have detached by the time the thread
        // starts.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                if (getActivity()==null){
                    return;
                }
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(sign, true);
                Log.i("msp", result.toString());
                // Missing keys become "" so the error log line never prints "null".
                String resultStatus=result.get("resultStatus")==null?"":result.get("resultStatus");
                String resultInfo=result.get("result")==null?"":result.get("result");
                String memo=result.get("memo")==null?"":result.get("memo");
                // Only a resultStatus of "9000" leads to confirmPayment for this order; any other
                // status is just logged with its result and memo.
                if (result.get("resultStatus").equals("9000")){
                    AccountManager.getInstance().confirmPayment(orderNo);
                }else{
                    SdkLog.error(tag, "code : " + resultStatus + " result: " + resultInfo+" memo : "+memo);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
