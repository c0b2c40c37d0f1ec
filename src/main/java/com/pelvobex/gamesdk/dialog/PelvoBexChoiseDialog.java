/*
 * Payment method picker shown over an activity for one GoodsInfo: it displays the price and goods
 * text and lists the pay items through PayItemAdapter. Tapping a row calls handlePayItem. That
 * method either starts an Alipay payment on a new thread from the item's sign or opens the item's
 * url in the SDK web view, and then closes the dialog. After the Alipay call returns, the result
 * is reported by a broadcast whose action is built from the package name. Building the dialog can
 * also open certification first when LoginSessionManager asks for it.
 */
package com.pelvobex.gamesdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.GoodsInfo;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.extra.PelvoBexCode;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.SdkLog;

import java.util.List;
import java.util.Map;

/**
 * 支付方式选择弹窗
 */

public class PelvoBexChoiseDialog extends Dialog {

    /**
     * Used as the log tag when an Alipay payment does not report the status checked in
     * payWithAlipay.
     */
    private final String className = PelvoBexChoiseDialog.class.getName();
    private ListView itemList;
    private ImageView backButton;
    private TextView priceText;
    private TextView goodsText;
    private GoodsInfo choiceData;
    private PayItemAdapter payItemAdapter;
    /**
     * Held for the Alipay PayTask, the web view launch, the result broadcast and the UI-thread
     * posting in dismissAndToast.
     */
    private Activity activity;

    public PelvoBexChoiseDialog(Activity activity, GoodsInfo choiceData) {
        super(activity, ActivityHelper.getStyleResId("common_dialog"));
        this.activity = activity;
        this.choiceData = choiceData;
        // All views are built in the constructor, so the dialog is complete before show() is
        // called.
        initView();
    }

    private void initView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(ActivityHelper.getLayoutResId("dialog_pelvobex_choise"), null);
        priceText = dialogView.findViewById(ActivityHelper.getIdResId("tv_prices"));
        goodsText = dialogView.findViewById(ActivityHelper.getIdResId("tv_goods"));
        itemList = dialogView.findViewById(ActivityHelper.getIdResId("lv_content"));
        backButton = dialogView.findViewById(ActivityHelper.getIdResId("iv_back"));

        priceText.setText(choiceData.getPriceDescription());
        goodsText.setText(choiceData.getGoodsDescription());

        payItemAdapter = new PayItemAdapter(getContext(), choiceData.getPayItems());
        itemList.setAdapter(payItemAdapter);
        setContentView(dialogView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // A tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false);

        // Certification is requested while the dialog is being built, before the user picks a
        // method.
        if (LoginSessionManager.getInstance().getCertifyBeforePay()) {
            PelvoBex.getInstance().showCertification("");
        }
    }

    public class PayItemAdapter extends ArrayAdapter<GoodsInfo.PayItem> {

        /**
         * Same layout resource as the one passed to the super constructor; getView inflates it
         * directly.
         */
        private int itemLayoutId = ActivityHelper.getLayoutResId("layout_pay_items");

        public PayItemAdapter(Context context, List<GoodsInfo.PayItem> items) {
            super(context, ActivityHelper.getLayoutResId("layout_pay_items"), items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GoodsInfo.PayItem payItem = getItem(position);
            // A new row is inflated for each position and bound to the item at that position.
            View view = LayoutInflater.from(getContext()).inflate(itemLayoutId, parent, false);
            ImageView icon = view.findViewById(ActivityHelper.getIdResId("iv_icon"));
            TextView titleText = view.findViewById(ActivityHelper.getIdResId("tv_title"));
            // The icon is chosen by a substring of the title. If more than one word matches, the
            // later check wins, and a title with none of them keeps the layout's icon.
            if (payItem.getTitle().contains("支付宝")) {
                icon.setImageDrawable(ActivityHelper.getDrawableByName("icon_af_pay_zhifubao"));
            }
            if (payItem.getTitle().contains("微信")) {
                icon.setImageDrawable(ActivityHelper.getDrawableByName("icon_af_pay_wechat"));
            }
            if (payItem.getTitle().contains("云闪付")) {
                icon.setImageDrawable(ActivityHelper.getDrawableByName("icon_af_pay_shanfu"));
            }
            if (payItem != null) {
                titleText.setText(payItem.getTitle());
            }
            // The click listener captures this row's item, so a tap acts on the item that was
            // shown.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (payItem != null) {
                        PelvoBexChoiseDialog.this.handlePayItem(payItem);
                    }
                }
            });
            return view;
        }
    }

    public void handlePayItem(GoodsInfo.PayItem payItem) {
        if (payItem == null) {
            return;
        }
        // The two checks are independent: type 1 pays through Alipay only when the title names
        // Alipay, and type 2 opens the item's url in a web view titled with the item title. Any
        // other combination does nothing and leaves the dialog open.
        if (payItem.getOpenType() == 1 && payItem.getTitle().contains("支付宝")) {
            SdkLog.error("TAG", "sign: " + payItem.getSign());
            this.payWithAlipay(payItem.getSign());
            // The dialog closes right after the payment thread starts, before the payment result
            // is known.
            this.dismiss();
        }
        if (payItem.getOpenType() == 2) {
            PelvoBex.getInstance().showmyWebview(activity, payItem.getTitle(), payItem.getUrl());
            this.dismiss();
        }
    }

    public void payWithAlipay(final String sign) {
        // An empty sign stops here with only a log entry, so no result broadcast is sent.
        if (CommonUtil.isEmpty(sign)) {
            SdkLog.error("TAG", "sign is null");
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow ends, which is why it runs on its own
                // thread; the map keys read below come from its result.
                Map<String, String> result = alipay.payV2(sign, true);
                Log.i("msp", result.toString());
                // Missing entries are turned into "" so the log line below never prints null.
                String resultStatus = result.get("resultStatus") == null ? "" : result.get("resultStatus");
                String resultInfo = result.get("result") == null ? "" : result.get("result");
                String memo = result.get("memo") == null ? "" : result.get("memo");
                // Both outcomes send the same broadcast; a status other than "9000" is also logged
                // with its code, result and memo.
                if (result.get("resultStatus").equals("9000")) {
                    sendVoucherCenterBroadcast();
                } else {
                    SdkLog.error(className, "code : " + resultStatus + " result: " + resultInfo + " memo : " + memo);
                    sendVoucherCenterBroadcast();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void sendVoucherCenterBroadcast() {
        // For a package "com.example.game", the action is
        // "com.example.game_PELVOBEX_ACTION_VOUCHERCENTER".
        String act = PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_VOUCHERCENTER");
        Bundle bundle = new Bundle();
        // The broadcast is sent from the payment thread with an empty ordercode;
        // PelvoBexCode.PAYCOMPLETE and 30 are handed to ActivityHelper.sendBroadcast as they are.
        bundle.putString("ordercode", "");
        ActivityHelper.sendBroadcast(act, PelvoBexCode.PAYCOMPLETE, 30, activity, bundle);
    }

    public void dismissAndToast(final String message) {
        if (activity != null) {
            // Dismissing and toasting are posted to the UI thread so this can be called from a
            // worker thread; with no activity nothing happens.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    ToastUtils.showToastStatic(activity, message);
                }
            });
        }
    }
}
