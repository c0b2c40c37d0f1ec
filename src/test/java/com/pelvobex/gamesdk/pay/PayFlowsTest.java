/*
 * Runs the pay center end to end, from enterPayCenter to the codes the game's listener receives.
 * setUp clears the singletons, runs init and saves a signed-in guest, so each test pays as that
 * guest from a plain game activity. Orders are made paid through the server's test hook, and
 * pausing then resuming a screen acts as the user returning from a pay app. waitFor here also
 * moves the looper clock forward, so scheduled re-checks come due while it polls.
 */
package com.pelvobex.gamesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.pelvobex.SdkTestRunner;
import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.activity.PelvoBexGoodsActivity;
import com.pelvobex.gamesdk.activity.PelvoBexMainActivity;
import com.pelvobex.gamesdk.activity.PelvoBexPurchaseActivity;
import com.pelvobex.gamesdk.dialog.PelvoBexChoiseDialog;
import com.pelvobex.gamesdk.entity.AFGoodsInfo;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.entity.PayOrder;
import com.pelvobex.gamesdk.entity.PaySignEntity;
import com.pelvobex.gamesdk.entity.AccountInfo;
import com.pelvobex.gamesdk.extra.PelvoBexInfo;
import com.pelvobex.gamesdk.fragment.GoodsFragment;
import com.pelvobex.gamesdk.jsobjectinterface.CommonInterface;
import com.pelvobex.gamesdk.listener.OnProcessListener;
import com.pelvobex.gamesdk.listener.OnRequestListener;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.HttpUtils;
import com.pelvobex.gamesdk.util.RateLimiter;

import app.account.AccountManager;
import app.network.HttpTask;
import app.network.PostRequest;
import app.pay.PayRequestClient;
import app.pay.PayService;
import pelvobex.sdk.SdkConstants;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The pay center from PelvoBex.enterPayCenter to the broadcast the game hears, against the
 * stand-in server and the pay SDK stand-ins: 37 ends every pay, 46 = paid, 47 = failed/cancelled.
 */
@RunWith(SdkTestRunner.class)
public class PayFlowsTest {

    private Application app;
    private Activity game;
    private ActivityController<PelvoBexMainActivity> menu;
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final OnProcessListener listener = new OnProcessListener() {
        public void finishProcess(int resultCode, Bundle resultData) { codes.add(resultCode); }
    };

    @Before
    public void signedInGuest() throws Exception {
        field(PelvoBex.class, "instance").set(null, null);
        field(PelvoBex.class, "receiverMap").set(null, new HashMap<>());
        field(LoginSessionManager.class, "instance").set(null, null);
        AccountManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        PelvoBexInfo info = new PelvoBexInfo();
        info.setCtx(app);
        info.setAppId(20001);
        info.setAppKey("pelvobexkey00001");
        ActivityHelper.init(app);
        LoginSessionManager.getInstance().applyAppInfo(info);
        PelvoBex.getInstance().initsdk(info, listener);
        waitFor(() -> codes.contains(39));
        // Init's codes are dropped, so each test sees only codes from paying.
        codes.clear();
        LoginSessionManager.getInstance().saveUserRecord(new AccountInfo(post(SdkConstants.ApiUrl.LOGIN_GUEST_URL)));
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void unpaidAgain() {
        // PayTask's paid flag is static, so it is reset after each test to keep one test's paid
        // setting out of the next.
        PayTask.setPaid(false);
    }

    /** enterPayCenter for a new order of the game: the price quote, then the goods center. */
    private ActivityController<GoodsCenter> payCenter() throws Exception {
        AFGoodsInfo goods = new AFGoodsInfo();
        goods.setGoodsCode("gem6");
        goods.setGoodsName("60元宝");
        goods.setGoodsCount("1");
        goods.setGoodsPrice("6");
        goods.setGoodsUnit("个");
        // The nanoTime suffix gives a new game order id on every call, so repeated calls in one
        // test make distinct orders.
        PelvoBex.getInstance().enterPayCenter(game, goods, "game-" + System.nanoTime(), "ext", "https://cb", listener);
        // Peeking leaves the intent queued for getNextStartedActivity below.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        // The goods center is built as the GoodsCenter subclass from the same intent, so its
        // results are captured.
        return Robolectric.buildActivity(GoodsCenter.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    /** The goods center, keeping what a pay control answers to its onActivityResult. */
    public static class GoodsCenter extends PelvoBexGoodsActivity {
        String payResult;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results are recorded as "requestCode pay_result", for example "10 cancel"; data is
            // assumed non-null.
            payResult = requestCode + " " + data.getStringExtra("pay_result");
        }
    }

    private static void tap(Activity activity, String id) {
        activity.findViewById(ActivityHelper.getIdResId(id)).performClick();
        idle();
    }

    /** The pay button, which drops a tap within 1 s of the one before. */
    private static void pay(Activity goods) throws Exception {
        // Clearing the static lastTime lets each pay tap through, even when taps come less than 1
        // s apart.
        field(RateLimiter.class, "lastTime").set(null, 0L);
        tap(goods, "tv_sure");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stand-in's test hook: the order (the server's id or the game's) is paid; false while it has none. */
    private static boolean markPaid(String orderId) {
        try {
            // Exceptions are rethrown unchecked so this can be called inside waitFor lambdas.
            return HttpUtils.isResponseOk(HttpUtils.getRequest("https://api.game-sdk.example/stub/pay?order_id=" + orderId, ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The menu's web page pushes the recharge page for this many coins. */
    private Fragment rechargePage(String coins) {
        // Page index 0 opens the menu activity from the game.
        PelvoBex.getInstance().gethelper().openMainPageAt(game, 0);
        menu = Robolectric.buildActivity(PelvoBexMainActivity.class, shadowOf(game).getNextStartedActivity());
        Activity main = menu.setup().get();
        idle();
        // The web view's JavaScript interface is registered as "reborn"; calling push directly
        // does what the page's script would.
        CommonInterface js = (CommonInterface) shadowOf((WebView) main.findViewById(ActivityHelper.getIdResId("wb_main")))
                .getJavascriptInterface("reborn");
        // Type "3" with a price label and a count pushes the recharge page, which is then the
        // newest fragment.
        js.push("3", "", "¥" + coins, coins);
        idle();
        List<Fragment> pages = ((FragmentActivity) main).getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1);
    }

    private static Object value(Field field, Object owner) {
        try {
            // IllegalAccessException is unwrapped here so the lookup can run inside lambdas.
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void coinsFromARechargePayTheWholeOrder() throws Exception {
        // 10 coins through UnionPay, marked paid here
        Fragment recharge = rechargePage("10");
        recharge.getView().findViewById(ActivityHelper.getIdResId("ll_goodsitem_yinlian")).performClick();
        Field pending = field(GoodsFragment.class, "pendingOrderId");
        // pendingOrderId is empty until the server answers with the recharge order.
        waitFor(() -> !"".equals(value(pending, recharge)));
        markPaid((String) value(pending, recharge));
        // Pause then resume acts as returning from UnionPay; on resume the page checks the pending
        // order and shows the toast.
        menu.pause().resume();
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));

        PelvoBexGoodsActivity goods = payCenter().get();
        // The 10 coins cover the price of 6, so the amount left to pay shows 0.
        assertEquals("0", ((TextView) goods.findViewById(ActivityHelper.getIdResId("tv_pay_number"))).getText().toString());
        pay(goods);
        // With nothing left to pay, no pay app is involved: the listener gets 37 then 46 and the
        // goods center finishes.
        waitFor(() -> codes.size() >= 2);
        assertEquals(Arrays.asList(37, 46), codes);
        assertTrue(goods.isFinishing());
    }

    @Test
    public void aWechatRechargeIsConfirmedWhenThePayPageCloses() throws Exception {
        rechargePage("20").getView().findViewById(ActivityHelper.getIdResId("ll_goodsitem_wechat")).performClick();
        waitFor(() -> shadowOf(menu.get()).peekNextStartedActivity() != null);
        Intent page = shadowOf(menu.get()).getNextStartedActivity();
        // The page intent carries the order id, which the hook can then mark paid.
        assertTrue(markPaid(page.getStringExtra("APPAAME_params")));
        // Destroying the page, as closing it would, triggers the check that finds the order paid.
        Robolectric.buildActivity(PelvoBexPurchaseActivity.class, page).setup().destroy();
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRechargeThroughTheWechatAppIsConfirmedOnReturn() throws Exception {
        GoodsFragment recharge = (GoodsFragment) rechargePage("20");
        // the recharge that the page asks for, with channel 9, which a server may choose
        List<JSONObject> replies = new CopyOnWriteArrayList<>();
        // Asks for a recharge of 20 on channel 9, as the page would.
        new PayRequestClient().reportExt(app, "20", "9", new OnRequestListener() {
            public void OnSuccess(JSONObject data) { replies.add(data); }
            public void OnError(String err) { }
        });
        waitFor(() -> !replies.isEmpty());
        PaySignEntity order = new PaySignEntity(replies.get(0));
        // Handing the reply to the page records the order as though its own request had answered.
        recharge.handlePayResult(order);
        assertTrue(markPaid(order.getOrderId()));
        menu.pause().resume();
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWechatAppPageFromTheMenuClosesWhenTheUserComesBack() {
        Intent intent = new Intent(app, PelvoBexPurchaseActivity.class).putExtra("APPAAME_url", "weixin://wap/pay?prepayid=1")
                .putExtra("APPAAME_flag", "flag_menu");
        ActivityController<PelvoBexPurchaseActivity> page = Robolectric.buildActivity(PelvoBexPurchaseActivity.class, intent).setup();
        assertFalse(page.get().isFinishing()); // WeChat is still opening
        // Pause then resume means the user came back from the pay app, so the page finishes and
        // broadcasts the message action.
        page.pause().resume();
        assertTrue(page.get().isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast's action is the package name followed by the fixed suffix.
        assertEquals(PelvoBex.getPackageName() + "_PELVOBEX_ACTION_MESSAGE_POSTFIX", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void alipayUnpaidIsCancelledAndPaidSucceeds() throws Exception {
        PelvoBexGoodsActivity goods = payCenter().get();
        // PayTask reports unpaid by default, so this pay ends 37 then 47.
        pay(goods);
        waitFor(() -> codes.size() >= 2);
        assertEquals(Arrays.asList(37, 47), codes);
        assertTrue(goods.isFinishing());

        // With PayTask set to paid, the next order ends 37 then 46.
        PayTask.setPaid(true);
        codes.clear();
        goods = payCenter().get();
        pay(goods);
        waitFor(() -> codes.size() >= 2);
        assertEquals(Arrays.asList(37, 46), codes);
    }

    @Test
    public void theGoodsChoiceDialogPaysThroughAlipay() throws Exception {
        payCenter(); // the server now knows the goods' price
        PelvoBex.getInstance().enterPayCenterV1(game, "gem6", "game-" + System.nanoTime(), "ext", "https://cb", listener);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PelvoBexChoiseDialog);
        ListView items = ShadowDialog.getLatestDialog().findViewById(ActivityHelper.getIdResId("lv_content"));
        // populateItems lays out the list's rows so getChildAt(0) exists to click.
        shadowOf(items).populateItems();
        items.getChildAt(0).performClick();
        waitFor(() -> codes.contains(37));
    }

    @Test
    public void unionPayAndUnifyPayUnpaidEndCancelled() throws Exception {
        ActivityController<GoodsCenter> union = payCenter();
        // UnionPay is chosen before paying; the return without payment comes back as request 10
        // with "cancel".
        tap(union.get(), "ll_paychoise_yinlian");
        pay(union.get());
        backFromThePayApp(union);
        waitFor(() -> codes.size() >= 2);
        assertEquals(Arrays.asList(37, 47), codes);
        assertEquals("10 cancel", union.get().payResult);

        codes.clear();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Installing a package under this name makes the app check pass for channel 5, so its
        // route does not end with the install toast checked below.
        shadowOf(app.getPackageManager()).installPackage(alipay);
        ActivityController<GoodsCenter> unify = payCenter();
        serverChoosesChannel(unify.get(), "5");
        backFromThePayApp(unify);
        waitFor(() -> codes.size() >= 2);
        assertEquals(Arrays.asList(37, 47), codes);
        assertNotEquals("请安装支付宝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOrderCheckFindsTheOrderPaid() throws Exception {
        ActivityController<GoodsCenter> goods = payCenter();
        tap(goods.get(), "ll_paychoise_yinlian");
        pay(goods.get());
        // markPaid returns false until the server has the order, so it is retried inside waitFor;
        // the game's order id from the intent is used.
        waitFor(() -> markPaid(goods.get().getIntent().getStringExtra("OrderID")));
        backFromThePayApp(goods);
        waitFor(() -> codes.size() >= 2);
        assertEquals(Arrays.asList(37, 46), codes);
        assertTrue(goods.get().isFinishing());
    }

    @Test
    public void channels4And9And10OpenThePayPage() throws Exception {
        PelvoBexGoodsActivity goods = payCenter().get();
        for (String channel : new String[] {"4", "9", "10"}) {
            // Each round makes a new order with the given channel and reads the pay page it opens.
            PayOrder order = serverChoosesChannel(goods, channel);
            Intent page = shadowOf(goods).getNextStartedActivity();
            assertEquals(PelvoBexPurchaseActivity.class.getName(), page.getComponent().getClassName());
            // The pay page is opened on the order's pay sign as its URL.
            assertEquals(order.getPaySign(), page.getStringExtra("APPAAME_url"));
        }
    }

    /**
     * The stand-in answers the channel the client asks for, and the goods center asks only for 0
     * to 4; so this does what its pay button does, through its own PayService, with the channel
     * that a server may choose instead.
     */
    private PayOrder serverChoosesChannel(PelvoBexGoodsActivity goods, String channel) throws Exception {
        List<JSONObject> replies = new CopyOnWriteArrayList<>();
        Intent intent = goods.getIntent();
        ((PayService) field(PelvoBexGoodsActivity.class, "payService").get(goods)).reportOrderWithGoods(goods,
                (AFGoodsInfo) intent.getParcelableExtra("GoodsItem"), "gem6", intent.getStringExtra("OrderID"), "", "",
                "0", "6", channel, new OnRequestListener() {
                    public void OnSuccess(JSONObject data) { replies.add(data); }
                    public void OnError(String err) { }
                });
        waitFor(() -> !replies.isEmpty());
        PayOrder order = new PayOrder(replies.get(0));
        // currentOrder is set by reflection first, as the pay button would before handling the
        // order.
        field(PelvoBexGoodsActivity.class, "currentOrder").set(goods, order);
        goods.handleOrderResult(order);
        idle();
        return order;
    }

    /** The pay app closes: the goods center comes back once its order is under way. */
    private void backFromThePayApp(ActivityController<?> screen) throws Exception {
        waitFor(() -> {
            // Pause and resume are repeated every round, because the order may not be under way on
            // the first return; the loop stops once 37 is reported.
            screen.pause().resume();
            idle();
            return codes.contains(37);
        });
    }

    /** Posts no fields, with the SDK's header, and returns the reply. */
    private static JSONObject post(String url) throws Exception {
        List<JSONObject> replies = new CopyOnWriteArrayList<>();
        new PostRequest(url, DeviceHeaderInfo.buildRequestHeader(), new HttpTask.ResultListener() {
            public void onResult(JSONObject response) { replies.add(response); }
            public void onFailure() { }
        });
        waitFor(() -> !replies.isEmpty());
        return replies.get(0);
    }

    /** Runs the main looper, its clock 5 times as fast, until done holds, for up to 30 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checked before the first sleep, so an already-true condition returns at once.
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 300 && !ok; i++) {
            Thread.sleep(100);
            // Each round moves the looper clock 500 ms, so delayed messages fire while polling;
            // 300 rounds move it up to 150 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on this exact class, which is why
        // PelvoBexGoodsActivity is named for fields read from the GoodsCenter subclass.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
