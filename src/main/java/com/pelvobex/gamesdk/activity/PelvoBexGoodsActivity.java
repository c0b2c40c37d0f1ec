/*
 * Drives a checkout screen that shows a goods price and lets the player pick a payment channel and
 * whether to spend coin balance. It then submits an order and hands the returned sign to the
 * matching payment route. Prices start from intent extras and are redrawn by refreshPrices
 * whenever the channel or checkbox changes; a checkbox change also reloads them from PayService.
 * The order reply's channel code picks the route and sets pendingPayType and pendingPaySubType,
 * which onResume and onRestart read to start a delayed, two-step status poll through
 * orderQueryHandler. Outcomes are reported as broadcasts on one action built from the package
 * name, with a flag keeping the cancel broadcast to one send.
 */
package com.pelvobex.gamesdk.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.entity.AFGoodsInfo;
import com.pelvobex.gamesdk.entity.ApiResponse;
import com.pelvobex.gamesdk.entity.PayOrder;
import com.pelvobex.gamesdk.entity.PayPrice;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.HexCodec;
import com.pelvobex.gamesdk.util.PayHelper;
import com.pelvobex.gamesdk.util.PayPrefs;
import com.pelvobex.gamesdk.util.RateLimiter;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.gamesdk.util.TaskGuard;

import app.network.DialogHandler;

import app.pay.PayRequestClient;
import app.pay.PayService;

import java.util.Map;

import org.json.JSONObject;

public class PelvoBexGoodsActivity extends PelvoBexBaseActivity {
    /**
     * Extra keys for launching this screen. readIntentData reads the same literals directly rather
     * than these constants, so changing a constant's value means changing the matching literal
     * there too.
     */
    public static final String goodsItemKey = "GoodsItem";
    public static final String goodsIdKey = "GoodsId";
    public static final String orderIdKey = "OrderID";
    public static final String extraDataKey = "ExtraData";
    public static final String callbackUrlKey = "callbackUrl";
    public static final String fixedPricesKey = "fixedPrices";
    public static final String coinKey = "coin";
    public static final String useCoinKey = "usecoin";
    public static final String usePriceKey = "useprice";
    public static final String fixedPricesDolKey = "fixedPrices_dol";
    public static final String usePriceDolKey = "useprice_dol";
    private RelativeLayout mainViewLayout;
    private TextView accountNumText;
    private RelativeLayout choiceItem;
    private ImageView choiceIcon;
    private TextView choiceNameText;
    private TextView sureText;
    private TextView usePriceSymbolText;
    private TextView fixedPriceSymbolText;
    private ImageView finishImage;
    private ImageView coinMsgImage;
    private ImageView explainBackImage;
    private ImageView mWxImg;
    private ImageView mZhifuImg;
    private CheckBox mYueCheckbox;
    private ImageView backImage;
    private TextView titleText;
    private ListView contentList;
    private LinearLayout mLayout;
    private LinearLayout mZhifuLayout;
    private LinearLayout mWxLayout;
    private TextView mZhifuText;
    private TextView mWxText;
    private LinearLayout mYsLayout;
    private TextView mYsText;
    private ImageView mYsImg;
    private LinearLayout mPaypalLayout;
    private TextView mPaypalText;
    private ImageView mPaypalImg;
    /**
     * When present, goodsInfo is preferred over goodsId for order and price requests;
     * submitPayment aborts only when both are missing.
     */
    private AFGoodsInfo goodsInfo;
    /**
     * Current price set, replaced whole by each successful reload and read by
     * updatePriceVisibility, getPayTypeCode, refreshPrices and the order request.
     */
    private PayPrice payPrice;
    private PayService payService;
    private PayHelper payHelper;
    /**
     * Assigned from every order reply, successful or not; polling and the destroy-time cancel
     * broadcast both depend on whether it is null.
     */
    private PayOrder currentOrder;
    private RelativeLayout mainChoiceLayout;
    /**
     * mPayNumItem is the coin-balance row toggled by the coin rules; balanceItem is a separate row
     * that refreshPayTypeView hides only for "paypal".
     */
    private RelativeLayout mPayNumItem;
    private RelativeLayout realPayItem;
    private LinearLayout mChangeLayout;
    private LinearLayout explainLayout;
    private TextView useCoinText;
    private TextView mRealNumText;
    private RelativeLayout balanceItem;
    private TextView payNumberText;
    /**
     * These defaults are replaced in readIntentData and become null when an extra is absent; the
     * checks use TextUtils.isEmpty, which treats null and "" alike.
     */
    private String goodsId = "";
    private String orderId = "";
    private String extraData = "";
    private String callbackUrl = "";
    /**
     * Channel keys as stored in payType and PayPrefs. The click handlers, updatePayTypeIcons and
     * refreshPayTypeView compare against the same literals, not these fields.
     */
    private final String payTypeAlipay = "zhifubao";
    private final String payTypeWechat = "wechat";
    private final String payTypeWechatApp = "wechat_app";
    private final String payTypeH5Url = "h5_url";
    private final String payTypeUnionPay = "yinlian";
    private final String payTypeUnionAlipay = "yinlianzfb";
    private final String payTypePaypal = "paypal";
    /**
     * Default channel; readIntentData replaces it with a stored choice when one exists.
     */
    private String payType = "zhifubao";
    /**
     * Set by handleOrderResult to record which route was launched. While it is empty, onResume and
     * onRestart start no poll.
     */
    private String pendingPayType = "";
    private String pendingPaySubType = "";
    /**
     * Codes for the first and the final status query. Each is posted queryDelayMillis after its
     * trigger, so a full poll spans about 6 seconds.
     */
    private final int queryFirstWhat = 190;
    private final int queryRetryWhat = 191;
    private final int queryDelayMillis = 3000;
    /**
     * One-shot guard for broadcastPayCancel, reset in setupViews.
     */
    private Boolean cancelBroadcastSent = false;
    /**
     * Code 190 runs the status query with one retry allowed and 191 runs the final attempt. The
     * message's obj is set by senders but not read here.
     */
    DialogHandler orderQueryHandler = new DialogHandler(ActivityHelper.getGlobalApplicationContext(), new DialogHandler.MessageListener() {
        @Override
        public void onMessage(Message message) {
            int what = message.what;
            if (what == queryFirstWhat) {
                queryOrderStatus(true);
            }
            if (what == queryRetryWhat) {
                queryOrderStatus(false);
            }
        }
    });
    /**
     * Only code 11 is handled, posted by scheduleSuccessFinish. onDestroy clears this queue so a
     * pending 11 cannot show the dialog or finish after the screen is destroyed.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 11) {
                hideLoadingDialog();
                showMessageDialog(ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_goodscenter_success")));
                broadcastPayEnd();
                broadcastPaySuccess();
                finish();
            }
        }
    };

    @Override
    public int getLayoutResId() {
        // Resources are looked up by name through ActivityHelper, here and throughout initViews.
        return ActivityHelper.getLayoutResId("activity_pelvobex_goodscenter");
    }

    @Override
    public void initViews() {
        mainChoiceLayout = findView(RelativeLayout.class, ActivityHelper.getIdResId("rl_goodscenter_mainchoise"));
        mainViewLayout = findView(RelativeLayout.class, ActivityHelper.getIdResId("rl_goodscenter_mainview"));
        mRealNumText = findView(TextView.class, ActivityHelper.getIdResId("tv_price"));
        accountNumText = findView(TextView.class, ActivityHelper.getIdResId("tv_account_num"));
        mPayNumItem = findView(RelativeLayout.class, ActivityHelper.getIdResId("rl_account_payitem"));
        balanceItem = findView(RelativeLayout.class, ActivityHelper.getIdResId("rl_account_balance"));
        useCoinText = findView(TextView.class, ActivityHelper.getIdResId("tv_pay_delnumber"));
        realPayItem = findView(RelativeLayout.class, ActivityHelper.getIdResId("rl_real_payitem"));
        payNumberText = findView(TextView.class, ActivityHelper.getIdResId("tv_pay_number"));
        choiceItem = findView(RelativeLayout.class, ActivityHelper.getIdResId("rl_choise_item"));
        choiceIcon = findView(ImageView.class, ActivityHelper.getIdResId("iv_choise_bg"));
        choiceNameText = findView(TextView.class, ActivityHelper.getIdResId("tv_choise_name"));
        sureText = findView(TextView.class, ActivityHelper.getIdResId("tv_sure"));
        finishImage = findView(ImageView.class, ActivityHelper.getIdResId("iv_finish"));
        coinMsgImage = findView(ImageView.class, ActivityHelper.getIdResId("iv_coin_msg"));
        explainBackImage = findView(ImageView.class, ActivityHelper.getIdResId("iv_explain_back"));
        fixedPriceSymbolText = findView(TextView.class, ActivityHelper.getIdResId("tv_fixd_prices_symbol"));
        usePriceSymbolText = findView(TextView.class, ActivityHelper.getIdResId("tv_use_prices_symbol"));
        mYueCheckbox = findView(CheckBox.class, ActivityHelper.getIdResId("cb_isUseCoin"));
        // Starts ticked. updatePriceVisibility unticks it for the "paypal" type, or when the coin
        // balance parses to zero or less or fails to parse.
        mYueCheckbox.setChecked(true);
        backImage = findView(ImageView.class, ActivityHelper.getIdResId("iv_back"));
        titleText = findView(TextView.class, ActivityHelper.getIdResId("tv_title"));
        contentList = findView(ListView.class, ActivityHelper.getIdResId("lv_content"));
        mLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("ll_pelvobex_goodscenter"));
        mChangeLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("ll_pelvobex_goodschoise"));
        explainLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("ll_pelvobex_goodsexplain"));
        mZhifuLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("ll_paychoise_zhifubao"));
        mWxLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("ll_paychoise_weixin"));
        mZhifuText = findView(TextView.class, ActivityHelper.getIdResId("tv_paychoise_zhifubao"));
        mWxText = findView(TextView.class, ActivityHelper.getIdResId("tv_paychoise_wechat"));
        mZhifuImg = findView(ImageView.class, ActivityHelper.getIdResId("iv_paychoise_zhifubao"));
        mWxImg = findView(ImageView.class, ActivityHelper.getIdResId("iv_paychoise_wechat"));
        mYsLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("ll_paychoise_yinlian"));
        mPaypalLayout = findView(LinearLayout.class, ActivityHelper.getIdResId("ll_paychoise_paypal"));
        mYsText = findView(TextView.class, ActivityHelper.getIdResId("tv_paychoise_yinlian"));
        mPaypalText = findView(TextView.class, ActivityHelper.getIdResId("tv_paychoise_paypal"));
        mYsImg = findView(ImageView.class, ActivityHelper.getIdResId("iv_paychoise_yinlian"));
        mPaypalImg = findView(ImageView.class, ActivityHelper.getIdResId("iv_paychoise_paypal"));
        // Both calls branch on the field payType, whether it holds the default or the stored
        // choice; refreshPrices returns early while payPrice is null.
        updatePayTypeIcons(payType);
        refreshPayTypeView();
    }

    @Override
    public void setupViews() {
        // A missing or empty goods id ends the screen here even when a goods item was passed, with
        // one cancel broadcast.
        if (TextUtils.isEmpty(goodsId)) {
            showMessageDialog("获取的商品ID为空");
            broadcastPayCancel();
            finish();
        } else {
            payService = new PayRequestClient();
            payService.setActivity(this);
            // Clears the guard so this screen can send its own cancel broadcast, then draws the
            // prices that came in the intent.
            cancelBroadcastSent = false;
            refreshPrices(payPrice);
        }
    }

    @Override
    public void readIntentData() {
        // Any missing string extra stays null and is passed to PayPrice as is.
        goodsInfo = (AFGoodsInfo) getIntent().getParcelableExtra("GoodsItem");
        goodsId = getIntent().getStringExtra("GoodsId");
        orderId = getIntent().getStringExtra("OrderID");
        extraData = getIntent().getStringExtra("ExtraData");
        callbackUrl = getIntent().getStringExtra("callbackUrl");
        String fixedPrice = getIntent().getStringExtra("fixedPrices");
        String coin = getIntent().getStringExtra("coin");
        String useCoin = getIntent().getStringExtra("usecoin");
        String usePrice = getIntent().getStringExtra("useprice");
        String fixedPriceUsd = getIntent().getStringExtra("fixedPrices_dol");
        String usePriceUsd = getIntent().getStringExtra("useprice_dol");
        payPrice = new PayPrice(fixedPrice, coin, useCoin, usePrice, fixedPriceUsd, usePriceUsd);
        // Prefers the channel saved by updatePayTypeIcons on an earlier visit; an empty stored
        // value keeps the default "zhifubao".
        payType = TextUtils.isEmpty(PayPrefs.getPayStatus()) ? payType : PayPrefs.getPayStatus();
    }

    /**
     * Sets the channel row and balance row from the parsed use price and coin balance; null or
     * unparseable strings count as 0. Example: use price "0" with the box ticked hides the channel
     * row (INVISIBLE keeps its space). Use price "12.5" with the box ticked leaves that row as it
     * was.
     */
    private void updatePriceVisibility(Boolean useCoin) {
        double priceValue;
        double coinValue;
        try {
            priceValue = Double.parseDouble(payPrice.getUsePrice());
        } catch (Exception e) {
            e.printStackTrace();
            priceValue = 0;
        }
        try {
            coinValue = Double.parseDouble(payPrice.getCoin());
        } catch (Exception e) {
            e.printStackTrace();
            coinValue = 0;
        }
        if (priceValue == 0) {
            if (useCoin) {
                choiceItem.setVisibility(View.INVISIBLE);
            } else {
                choiceItem.setVisibility(View.VISIBLE);
            }
        } else if (!useCoin) {
            choiceItem.setVisibility(View.VISIBLE);
        }
        // A coin balance above zero shows the balance row, except for "paypal", which hides it and
        // unticks the box. Zero or less removes the row and unticks. Unticking a ticked box fires
        // the checkbox listener and so a price reload; setChecked on an already unticked box does
        // not notify.
        if (coinValue > 0) {
            if (payType.equals("paypal")) {
                mPayNumItem.setVisibility(View.INVISIBLE);
                mYueCheckbox.setChecked(false);
            } else {
                mPayNumItem.setVisibility(View.VISIBLE);
            }
        } else {
            mPayNumItem.setVisibility(View.GONE);
            mYueCheckbox.setChecked(false);
        }
    }

    @Override
    public void bindListeners() {
        // Three panels share the screen: the main center (mLayout), the channel picker
        // (mChangeLayout) and the explanation (explainLayout). Each of these four handlers leaves
        // exactly one of them visible.
        explainBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setVisibility(View.VISIBLE);
                mChangeLayout.setVisibility(View.GONE);
                explainLayout.setVisibility(View.GONE);
            }
        });
        coinMsgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setVisibility(View.GONE);
                mChangeLayout.setVisibility(View.GONE);
                explainLayout.setVisibility(View.VISIBLE);
            }
        });
        choiceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setVisibility(View.GONE);
                mChangeLayout.setVisibility(View.VISIBLE);
                explainLayout.setVisibility(View.GONE);
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setVisibility(View.VISIBLE);
                mChangeLayout.setVisibility(View.GONE);
                explainLayout.setVisibility(View.GONE);
            }
        });
        // The field payType must be set before showCenterPage, because refreshPayTypeView and
        // refreshPrices branch on the field, not on the argument given to updatePayTypeIcons.
        mZhifuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "zhifubao";
                updatePayTypeIcons("zhifubao");
                // The balance row is forced visible here, but updatePriceVisibility hides it again
                // when the coin balance is zero or less. Unticking first means a zero use price
                // leaves the channel row visible.
                mPayNumItem.setVisibility(View.VISIBLE);
                mYueCheckbox.setChecked(false);
                updatePriceVisibility(mYueCheckbox.isChecked());
                showCenterPage();
            }
        });
        mWxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "wechat";
                updatePayTypeIcons("wechat");
                mPayNumItem.setVisibility(View.VISIBLE);
                mYueCheckbox.setChecked(false);
                updatePriceVisibility(mYueCheckbox.isChecked());
                showCenterPage();
            }
        });
        mYsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the two handlers above, this one does not force the balance row visible
                // first, so its state comes only from updatePriceVisibility.
                payType = "yinlian";
                updatePayTypeIcons("yinlian");
                mYueCheckbox.setChecked(false);
                updatePriceVisibility(mYueCheckbox.isChecked());
                showCenterPage();
            }
        });
        mPaypalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the tick state to PayPrefs before clearing it. The balance row is removed,
                // and refreshPrices, reached through showCenterPage, turns it INVISIBLE when the
                // coin balance is above zero.
                PayPrefs.setPayCheckbox(mYueCheckbox.isChecked());
                payType = "paypal";
                updatePayTypeIcons("paypal");
                mPayNumItem.setVisibility(View.GONE);
                mYueCheckbox.setChecked(false);
                showCenterPage();
            }
        });
        finishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing by hand sends the end broadcast and, unless one was already sent, the
                // cancel broadcast.
                broadcastPayEnd();
                broadcastPayCancel();
                finish();
            }
        });
        mYueCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every tick change reloads prices from the server with the new state, whether the
                // user changed the box or code called setChecked.
                reloadPricesForCheckbox();
            }
        });
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isIntervalElapsed returns false the tap does nothing, so rapid taps cannot
                // submit repeated orders through this path.
                if (RateLimiter.isIntervalElapsed()) {
                    submitPayment();
                }
            }
        });
    }

    /**
     * Redraws the chosen channel row and prices, then returns from the picker to the main panel.
     */
    private void showCenterPage() {
        refreshPayTypeView();
        mLayout.setVisibility(View.VISIBLE);
        mChangeLayout.setVisibility(View.GONE);
    }

    /**
     * The parameter shadows the field payType. It is saved through PayPrefs first, so even a key
     * matched by no branch is stored, although no check mark changes for it.
     */
    private void updatePayTypeIcons(String payType) {
        PayPrefs.setPayStatus(payType);
        if (payType.equals("zhifubao")) {
            mWxImg.setVisibility(View.GONE);
            mZhifuImg.setVisibility(View.VISIBLE);
            mYsImg.setVisibility(View.GONE);
            mPaypalImg.setVisibility(View.GONE);
        } else if (payType.equals("wechat")) {
            mWxImg.setVisibility(View.VISIBLE);
            mZhifuImg.setVisibility(View.GONE);
            mYsImg.setVisibility(View.GONE);
            mPaypalImg.setVisibility(View.GONE);
        } else if (payType.equals("yinlian")) {
            mWxImg.setVisibility(View.GONE);
            mZhifuImg.setVisibility(View.GONE);
            mYsImg.setVisibility(View.VISIBLE);
            mPaypalImg.setVisibility(View.GONE);
        } else if (payType.equals("paypal")) {
            mWxImg.setVisibility(View.GONE);
            mZhifuImg.setVisibility(View.GONE);
            mYsImg.setVisibility(View.GONE);
            mPaypalImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the selected-channel row with an icon and the label copied from the matching picker
     * entry, and re-renders prices. The balance row is hidden only for "paypal"; any other
     * unmatched value changes nothing.
     */
    private void refreshPayTypeView() {
        if (payType.equals("zhifubao")) {
            refreshPrices(payPrice);
            balanceItem.setVisibility(View.VISIBLE);
            choiceIcon.setImageDrawable(ActivityHelper.getDrawableByName("icon_af_pay_zhifubao"));
            choiceNameText.setText(mZhifuText.getText().toString());
        } else if (payType.equals("wechat")) {
            refreshPrices(payPrice);
            balanceItem.setVisibility(View.VISIBLE);
            choiceIcon.setImageDrawable(ActivityHelper.getDrawableByName("icon_af_pay_wechat"));
            choiceNameText.setText(mWxText.getText().toString());
        } else if (payType.equals("yinlian")) {
            refreshPrices(payPrice);
            balanceItem.setVisibility(View.VISIBLE);
            choiceIcon.setImageDrawable(ActivityHelper.getDrawableByName("icon_af_pay_shanfu"));
            choiceNameText.setText(mYsText.getText().toString());
        } else if (payType.equals("paypal")) {
            refreshPrices(payPrice);
            balanceItem.setVisibility(View.INVISIBLE);
            choiceIcon.setImageDrawable(ActivityHelper.getDrawableByName("icon_af_pay_paypal"));
            choiceNameText.setText(mPaypalText.getText().toString());
        }
    }

    // "0" coins only, "1" Alipay, "2" WeChat, "3" UnionPay, "4" PayPal
    private String getPayTypeCode() {
        // The coin-only code "0" is possible only when the use price parses to exactly 0, or fails
        // to parse, and the box is ticked. Otherwise both branches map payType the same way, and
        // any unmatched type, including "zhifubao", falls through to "1". Example: use price
        // "0.00" with the box ticked gives "0"; use price "30" with "yinlian" gives "3".
        double priceValue;
        try {
            priceValue = Double.parseDouble(payPrice.getUsePrice());
        } catch (Exception e) {
            e.printStackTrace();
            priceValue = 0;
        }
        if (priceValue == 0) {
            if (mYueCheckbox.isChecked()) {
                return "0";
            }
            if (!payType.equals("wechat")) {
                if (payType.equals("paypal")) {
                    return "4";
                }
                if (payType.equals("yinlian")) {
                    return "3";
                }
                return "1";
            }
            return "2";
        } else if (!payType.equals("wechat")) {
            if (payType.equals("paypal")) {
                return "4";
            }
            if (payType.equals("yinlian")) {
                return "3";
            }
            return "1";
        } else {
            return "2";
        }
    }

    /**
     * Sends the order with the current price set and channel code: reportOrderWithGoods when
     * goodsInfo is present, otherwise reportPayOrder with the id alone.
     */
    private void submitPayment() {
        if (TextUtils.isEmpty(goodsId) && goodsInfo == null) {
            Log.e(activityTag, "goodsID = null && afGoodsInfo = null");
            finish();
            return;
        }
        String payTypeCode = getPayTypeCode();
        // A ticked box with a hidden channel row means a coin-only order, so the notice is shown
        // before the request; the request is sent either way.
        if (mYueCheckbox.isChecked() && choiceItem.getVisibility() == View.INVISIBLE) {
            showMessageDialog("如果订单未完成,暂扣的牛币将在15分钟内返还您的账户");
        }
        if (goodsInfo != null) {
            payService.reportOrderWithGoods(this, goodsInfo, goodsId, orderId, extraData, callbackUrl,
                    payPrice.getUseCoin(), payPrice.getUsePrice(), payTypeCode,
                    new OnRequestListener() {
                        @Override
                        public void OnSuccess(JSONObject jsonObject) {
                            // currentOrder is stored even when the reply is not a success, so a
                            // later poll or onDestroy sees a non-null order. Only a success goes
                            // on to handleOrderResult.
                            PayOrder payOrder = new PayOrder(jsonObject);
                            currentOrder = payOrder;
                            if (payOrder.isSuccess()) {
                                handleOrderResult(payOrder);
                            }
                        }

                        @Override
                        public void OnError(String error) {

                        }
                    });
        } else {
            payService.reportPayOrder(this, goodsId, orderId, extraData, callbackUrl,
                    payPrice.getUseCoin(), payPrice.getUsePrice(), payTypeCode,
                    new OnRequestListener() {
                        @Override
                        public void OnSuccess(JSONObject jsonObject) {
                            // Same handling as the goods-item branch above.
                            PayOrder payOrder = new PayOrder(jsonObject);
                            currentOrder = payOrder;
                            if (payOrder.isSuccess()) {
                                handleOrderResult(payOrder);
                            }
                        }

                        @Override
                        public void OnError(String error) {

                        }
                    });
        }
    }

    /**
     * Null prices leave the screen untouched. The body is posted through runOnUiThread because
     * this method is also called from request callbacks, whose thread is not fixed here; on the UI
     * thread it runs at once.
     */
    private void refreshPrices(final PayPrice prices) {
        if (prices == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePriceVisibility(mYueCheckbox.isChecked());
                accountNumText.setText(TextUtils.isEmpty(prices.getCoin()) ? "" : prices.getCoin());
                useCoinText.setText(TextUtils.isEmpty(prices.getUseCoin()) ? "" : prices.getUseCoin());
                mRealNumText.setText(TextUtils.isEmpty(prices.getFixedPrice()) ? "" : prices.getFixedPrice());
                // For "paypal", the USD fields and the _dol symbol resource are shown. Every other
                // type uses the base fields and the _rmb symbol.
                if (payType.equals("paypal")) {
                    payNumberText.setText(TextUtils.isEmpty(prices.getUsePriceUsd()) ? "" : prices.getUsePriceUsd());
                    mRealNumText.setText(TextUtils.isEmpty(prices.getFixedPriceUsd()) ? "" : prices.getFixedPriceUsd());
                    fixedPriceSymbolText.setText(ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_prices_symbol_dol")));
                    usePriceSymbolText.setText(ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_prices_symbol_dol")));
                } else {
                    payNumberText.setText(TextUtils.isEmpty(prices.getUsePrice()) ? "" : prices.getUsePrice());
                    mRealNumText.setText(TextUtils.isEmpty(prices.getFixedPrice()) ? "" : prices.getFixedPrice());
                    fixedPriceSymbolText.setText(ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_prices_symbol_rmb")));
                    usePriceSymbolText.setText(ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_prices_symbol_rmb")));
                }
                try {
                    // Repeats the balance-row rule from updatePriceVisibility, without unticking
                    // for a zero balance. Double.valueOf throws on a null or non-numeric coin, and
                    // the catch logs it and leaves the row as updatePriceVisibility set it.
                    if (Double.valueOf(prices.getCoin()) > 0) {
                        if (payType.equals("paypal")) {
                            mPayNumItem.setVisibility(View.INVISIBLE);
                            mYueCheckbox.setChecked(false);
                        } else {
                            mPayNumItem.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mPayNumItem.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.e(activityTag, "error in parse int : " + e.getMessage());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first test starts a poll only when pendingPayType is "wechat" and the sub type is
        // not "wechat_app", that is, the web-view and "h5_url" routes. A "zhifubao" route starts
        // nothing here because its PayTask thread reports its own result.
        if ((pendingPayType.equals("wechat") || pendingPayType.equals("zhifubao"))
                && pendingPayType.equals("wechat") && !pendingPaySubType.equals("wechat_app")) {
            pollOrderStatus();
        }
        // For routes run through PayHelper or the helper's pay activity, the end broadcast is sent
        // before the poll starts.
        if (pendingPayType.equals("yinlianzfb") || pendingPayType.equals("paypal") || pendingPayType.equals("yinlian")) {
            broadcastPayEnd();
            pollOrderStatus();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The "wechat_app" route is checked here rather than in onResume. A return from another
        // activity passes through onRestart and then onResume, so splitting by sub type keeps each
        // wechat route to one poll per return.
        if ((pendingPayType.equals("wechat") || pendingPayType.equals("zhifubao"))
                && pendingPayType.equals("wechat") && pendingPaySubType.equals("wechat_app")) {
            pollOrderStatus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Called by the checkbox listener and by handleOrderResult when a reply asks for a refresh.
     */
    public void reloadPricesForCheckbox() {
        reloadPrices(mYueCheckbox.isChecked());
    }

    /**
     * Requests prices for the given coin choice, by goodsInfo when present and otherwise by
     * goodsId. A success replaces payPrice and redraws.
     */
    public void reloadPrices(final Boolean useCoin) {
        TaskGuard.getInstance().runOnce("loadLocalPrices", new TaskGuard.OnceCallback() {
            @Override
            public void run() {
                if (goodsInfo != null) {
                    payService.reportGoodsInfo(PelvoBexGoodsActivity.this, goodsInfo, useCoin,
                            new OnRequestListener() {
                                @Override
                                public void OnSuccess(JSONObject jsonObject) {
                                    // Both callbacks release the same key that was given to
                                    // runOnce, so the guard is freed whether the request succeeds
                                    // or fails; here the release comes before the redraw.
                                    TaskGuard.getInstance().release("loadLocalPrices");
                                    payPrice = new PayPrice(jsonObject);
                                    refreshPrices(payPrice);
                                }

                                @Override
                                public void OnError(String error) {
                                    TaskGuard.getInstance().release("loadLocalPrices");
                                }
                            });
                } else {
                    payService.reportGoodsCode(PelvoBexGoodsActivity.this, goodsId, useCoin,
                            new OnRequestListener() {
                                @Override
                                public void OnSuccess(JSONObject jsonObject) {
                                    // Same release-then-redraw order as the goods-item branch.
                                    TaskGuard.getInstance().release("loadLocalPrices");
                                    payPrice = new PayPrice(jsonObject);
                                    refreshPrices(payPrice);
                                }

                                @Override
                                public void OnError(String error) {
                                    TaskGuard.getInstance().release("loadLocalPrices");
                                }
                            });
                }
            }
        });
    }

    /**
     * Clears the sub type, then routes on the reply's channel code and records in pendingPayType
     * which return check onResume or onRestart should run. A code not listed launches nothing and
     * leaves pendingPayType at its previous value.
     */
    public void handleOrderResult(PayOrder payOrder) {
        pendingPaySubType = "";
        // A refresh flag of "1" reloads prices with the current tick state and shows a notice; the
        // channel routing below still runs.
        if (payOrder.getRefresh().equals("1")) {
            reloadPricesForCheckbox();
        }
        if (payOrder.getRefresh().equals("1")) {
            showMessageDialog("支付结束");
        }
        // Code "1" uses the blocking PayTask path, which finishes the screen itself, so it sets no
        // sub type.
        if (payOrder.getPayChannel().equals("1")) {
            pendingPayType = "zhifubao";
            payByAlipaySdk(payOrder.getPaySign());
        } else if (payOrder.getPayChannel().equals("2")) {
            pendingPayType = "wechat";
            pendingPaySubType = "wechat";
            // The sign is handed to the SDK's web view; on return onResume polls, because the sub
            // type is "wechat".
            PelvoBex.getInstance().showmyWebview(this, "微信支付",
                    payOrder.getPaySign());
        } else if (payOrder.getPayChannel().equals("0")) {
            // Code "0" launches no external payment: after queryDelayMillis, mainHandler's success
            // branch closes the screen.
            scheduleSuccessFinish();
        } else if (payOrder.getPayChannel().equals("5")) {
            pendingPayType = "yinlianzfb";
            // Codes "5" and "12" both record "yinlianzfb" and differ only in the PayHelper method
            // reached through startAlipay or startAlipayWeb.
            startAlipay(payOrder.getPaySign());
        } else if (payOrder.getPayChannel().equals("3")) {
            // Code "3" records "yinlian" and goes through startWechatPay, whose body calls
            // PayHelper.payViaUppayAssist; onResume polls on return.
            pendingPayType = "yinlian";
            startWechatPay(payOrder.getPaySign());
        } else if (payOrder.getPayChannel().equals("4")) {
            pendingPayType = "paypal";
            PelvoBex.getInstance().gethelper().startPayActivity(this,
                    payOrder.getPaySign());
        } else if (payOrder.getPayChannel().equals("9")) {
            // Codes "9" and "10" both record "wechat". The sub type decides whether onRestart
            // ("wechat_app") or onResume ("h5_url") runs the poll.
            pendingPayType = "wechat";
            pendingPaySubType = "wechat_app";
            PelvoBex.getInstance().gethelper().startPayActivity(this,
                    payOrder.getPaySign());
        } else if (payOrder.getPayChannel().equals("10")) {
            pendingPayType = "wechat";
            pendingPaySubType = "h5_url";
            PelvoBex.getInstance().gethelper().openH5Pay((Context) this,
                    payOrder.getPaySign());
        } else if (payOrder.getPayChannel().equals("12")) {
            pendingPayType = "yinlianzfb";
            startAlipayWeb(payOrder.getPaySign());
        }
    }

    /**
     * An empty sign is logged and nothing is launched. Otherwise the sign goes through
     * HexCodec.decode and the bytes become a String in the platform default charset, which is
     * passed to payViaUppayAssist on the UI thread. payHelper is created on first use and reused
     * by all three start methods.
     */
    public void startWechatPay(String payParam) {
        if (CommonUtil.isEmpty(payParam)) {
            SdkLog.error("TAG", "sign is null");
        } else {
            SdkLog.error(activityTag, "sign:" + payParam);
            final String payInfo;
            if (payHelper == null) {
                payHelper = new PayHelper(this);
            }
            payInfo = new String(HexCodec.decode(payParam));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payHelper.payViaUppayAssist(payInfo);
                }
            });
        }
    }

    /**
     * An empty sign returns without launching anything; the decode steps match startWechatPay.
     */
    public void startAlipay(String sign) {
        if (CommonUtil.isEmpty(sign)) {
            SdkLog.error("TAG", "sign is null");
            return;
        }
        SdkLog.error(activityTag, "sign:" + sign);
        if (payHelper == null) {
            payHelper = new PayHelper(this);
        }
        final String payInfo = new String(HexCodec.decode(sign));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getPackageInfo throws NameNotFoundException when the named package is not
                    // installed, which sends control to the catch and its install notice. An
                    // exception from payViaChannel02 lands there too and shows the same notice.
                    getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES);
                    payHelper.payViaChannel02(payInfo);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        showMessageDialog("请安装支付宝");
                    } catch (Exception e2) {
                        SdkLog.error(activityTag, "error: " + e2.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Same steps as startAlipay, ending in payViaChannel04 instead of payViaChannel02.
     */
    public void startAlipayWeb(String sign) {
        if (CommonUtil.isEmpty(sign)) {
            SdkLog.error("TAG", "sign is null");
            return;
        }
        SdkLog.error(activityTag, "sign:" + sign);
        if (payHelper == null) {
            payHelper = new PayHelper(this);
        }
        final String payInfo = new String(HexCodec.decode(sign));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES);
                    payHelper.payViaChannel04(payInfo);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        showMessageDialog("请安装支付宝");
                    } catch (Exception e2) {
                        SdkLog.error(activityTag, "error: " + e2.getMessage());
                    }
                }
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the payment UI returns, so it runs on a new thread. The result
     * map is read on that thread, and the broadcasts and finish are issued from it as well.
     */
    public void payByAlipaySdk(final String payInfo) {
        if (CommonUtil.isEmpty(payInfo)) {
            SdkLog.error("TAG", "sign is null");
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                String resultStatus;
                String result;
                String memo;
                Map<String, String> payResult = new PayTask(PelvoBexGoodsActivity.this).payV2(payInfo, true);
                String resultInfo = payResult.toString();
                SdkLog.info("msp", resultInfo);
                // Missing keys become empty strings so the log line in the failure branch can
                // always be built.
                if (payResult.get("resultStatus") == null) {
                    resultStatus = "";
                } else {
                    resultStatus = payResult.get("resultStatus");
                }
                if (payResult.get("result") == null) {
                    result = "";
                } else {
                    result = payResult.get("result");
                }
                if (payResult.get("memo") == null) {
                    memo = "";
                } else {
                    memo = payResult.get("memo");
                }
                // Only status "9000" takes the success branch; every other status sends end and
                // cancel. Both branches finish the screen, so this route needs no poll.
                if (payResult.get("resultStatus").equals("9000")) {
                    broadcastPayEnd();
                    broadcastPaySuccess();
                    PelvoBexGoodsActivity activity = PelvoBexGoodsActivity.this;
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    SdkLog.info(activityTag, "code : " + resultStatus + " result: " + result + " memo : " + memo);
                    broadcastPayEnd();
                    broadcastPayCancel();
                    PelvoBexGoodsActivity activity = PelvoBexGoodsActivity.this;
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The three broadcast methods send the same action, the package name plus a fixed suffix, with
     * an empty ordercode. They differ only in the code passed to ActivityHelper.sendBroadcast.
     */
    public void broadcastPayEnd() {
        String action = PelvoBex.getPackageName()
                .concat("_PELVOBEX_ACTION_VOUCHERCENTER");
        Bundle bundle = new Bundle();
        bundle.putString("ordercode", "");
        ActivityHelper.sendBroadcast(action, 0x25, 30, this, bundle);
    }

    public void broadcastPaySuccess() {
        String action = PelvoBex.getPackageName()
                .concat("_PELVOBEX_ACTION_VOUCHERCENTER");
        Bundle bundle = new Bundle();
        bundle.putString("ordercode", "");
        ActivityHelper.sendBroadcast(action, 0x2E, 30, this, bundle);
    }

    /**
     * The flag makes this broadcast one-shot until setupViews resets it. The close button, a
     * failed poll and onDestroy together send at most one cancel.
     */
    public void broadcastPayCancel() {
        if (!cancelBroadcastSent) {
            cancelBroadcastSent = true;
            String action = PelvoBex.getPackageName()
                    .concat("_PELVOBEX_ACTION_VOUCHERCENTER");
            Bundle bundle = new Bundle();
            bundle.putString("ordercode", "");
            ActivityHelper.sendBroadcast(action, 0x2F, 30, this, bundle);
        }
    }

    /**
     * Shows the loading dialog and posts code 11 after queryDelayMillis (3000 ms); mainHandler
     * then shows the success message, sends end and success broadcasts and finishes.
     */
    public void scheduleSuccessFinish() {
        showLoadingDialog();
        Message message = new Message();
        message.what = 11;
        mainHandler.sendMessageDelayed(message, queryDelayMillis);
    }

    /**
     * Starts the two-step check. With no order it shows and at once hides the loading dialog;
     * otherwise the first query, with retry allowed, runs 3000 ms later. Timeline: a query at
     * about 3 s and, if the order is not yet confirmed, a final query at about 6 s.
     */
    public void pollOrderStatus() {
        showLoadingDialog();
        if (currentOrder == null) {
            hideLoadingDialog();
            return;
        }
        Message message = orderQueryHandler.obtainMessage();
        message.what = queryFirstWhat;
        message.obj = orderId;
        orderQueryHandler.sendMessageDelayed(message, queryDelayMillis);
    }

    /**
     * Checks the order id from the server reply, not the intent's orderId. A success reply hides
     * the dialog, sends the success broadcast and finishes. On a non-success reply with retry
     * true, the final attempt is scheduled; with retry false, the dialog is hidden and cancel is
     * sent but the screen stays open. A request error on the final attempt also finishes the
     * screen.
     */
    public void queryOrderStatus(final Boolean retry) {
        if (currentOrder == null) {
            return;
        }
        // payService stays null when setupViews ended early; the fresh client here gets no
        // setActivity call, and checkOrder receives null as its first argument.
        if (payService == null) {
            payService = new PayRequestClient();
        }
        payService.checkOrder(null, currentOrder.getOrderId(),
                new OnRequestListener() {
                    @Override
                    public void OnSuccess(JSONObject jsonObject) {
                        ApiResponse apiResponse = new ApiResponse(jsonObject);
                        if (apiResponse.isSuccess()) {
                            hideLoadingDialog();
                            broadcastPaySuccess();
                            PelvoBexGoodsActivity activity = PelvoBexGoodsActivity.this;
                            if (activity != null) {
                                activity.finish();
                            }
                            return;
                        }
                        if (!retry) {
                            hideLoadingDialog();
                            broadcastPayCancel();
                            return;
                        }
                        // Schedules the final attempt with retry false, so at most one further
                        // query follows.
                        if (orderQueryHandler == null) {
                            return;
                        }
                        Message message = orderQueryHandler.obtainMessage();
                        message.what = queryRetryWhat;
                        message.obj = orderId;
                        orderQueryHandler.sendMessageDelayed(message, queryDelayMillis);
                    }

                    @Override
                    public void OnError(String error) {
                        // On a final-attempt error, cancel is sent and the screen closes; on a
                        // first-attempt error, the final attempt is scheduled as for a non-success
                        // reply.
                        if (!retry) {
                            hideLoadingDialog();
                            broadcastPayCancel();
                            PelvoBexGoodsActivity activity = PelvoBexGoodsActivity.this;
                            if (activity != null) {
                                activity.finish();
                            }
                            return;
                        }
                        if (orderQueryHandler == null) {
                            return;
                        }
                        Message message = orderQueryHandler.obtainMessage();
                        message.what = queryRetryWhat;
                        message.obj = orderId;
                        orderQueryHandler.sendMessageDelayed(message, queryDelayMillis);
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A screen closed before any order reply sends the cancel broadcast, subject to the one-shot
     * flag. Pending code 11 messages are dropped, so the success dialog and finish cannot run
     * after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentOrder == null) {
            broadcastPayCancel();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }
}
