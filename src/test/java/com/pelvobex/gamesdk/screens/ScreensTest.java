/*
 * Opens each SDK screen through its public entry point, builds the started activity from that very
 * intent, and checks the views, texts and first tap of each screen under Robolectric. The
 * started() helper takes the next recorded start, checks that the manifest resolves it, and runs
 * the activity through setup(). The find, view, text and tap helpers look views up by resource
 * name and drain the main looper after every click, so toasts, dialogs and new starts exist before
 * the asserts run. Starts are consumed in order, so every open call must be paired with its own
 * started() before the next one.
 */
package com.pelvobex.gamesdk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelvobex.SdkTestRunner;
import com.pelvobex.gamesdk.MenuHelper;
import com.pelvobex.gamesdk.PelvoBexSdkManager;
import com.pelvobex.gamesdk.activity.PelvoBexAgreementActivity;
import com.pelvobex.gamesdk.activity.PelvoBexBaseActivity;
import com.pelvobex.gamesdk.activity.PelvoBexCertificationActivity;
import com.pelvobex.gamesdk.activity.PelvoBexChangePhonePwdActivity;
import com.pelvobex.gamesdk.activity.PelvoBexGoodsActivity;
import com.pelvobex.gamesdk.activity.PelvoBexSetPwdActivity;
import com.pelvobex.gamesdk.activity.PelvobexUserinfoActivity;
import com.pelvobex.gamesdk.dialog.PelvoBexNoticeDialog;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.jsobjectinterface.CommonInterface;
import com.pelvobex.gamesdk.service.FloatViewService;
import com.pelvobex.gamesdk.service.PelvoBexMenuService;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.DialogUtils;
import com.pelvobex.gamesdk.util.PayPrefs;
import com.pelvobex.gamesdk.widget.FloatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each screen opens from the intent that the SDK builds for it, with the layout, views, strings
 * and art its code looks up, and its first action reaches the code.
 */
@RunWith(SdkTestRunner.class)
public class ScreensTest {
    private Application app;
    private PelvoBexSdkManager sdk;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The find helper turns string ids into resource ids through ActivityHelper, so this must
        // run before any view lookup.
        ActivityHelper.init(app);
        LoginSessionManager.getInstance().setPackageName(app.getPackageName());
        sdk = new PelvoBexSdkManager(app);
    }

    /** Builds the activity that the last started intent names; the manifest must declare it. */
    private Activity started() throws Exception {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call takes one start. If nothing was started it returns null and the next line fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A null resolve means the component is not declared in the merged manifest, which would
        // make a real start fail.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        // asSubclass throws if the named class is not an Activity, so a wrong component fails here
        // rather than in buildActivity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visible, so the views are inflated
        // and resume-time work has run.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View find(View root, String id) {
        // The id is the assertion message, so a missing view fails with its resource name.
        View view = root.findViewById(ActivityHelper.getIdResId(id));
        assertNotNull(id, view);
        return view;
    }

    private static View root(Activity activity) {
        // The decor view is the root of the whole window, so lookups reach both the content views
        // and the window's own views.
        return activity.getWindow().getDecorView();
    }

    private static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    private static View view(Activity activity, String id) {
        return find(root(activity), id);
    }

    private static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private static void tap(View root, String id) {
        find(root, id).performClick();
        // Idling runs whatever the click posted, such as a toast, a dialog show or a
        // startActivity, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity activity, String id) {
        tap(root(activity), id);
    }

    /** The texts of tv_content's links, each without its first {@code skip} characters. */
    private static Set<String> links(Activity activity, int skip) {
        // The cast fails if the text was set without spans, since the links exist only as
        // ClickableSpans.
        Spanned text = (Spanned) ((TextView) view(activity, "tv_content")).getText();
        Set<String> titles = new HashSet<>();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // A span over "abcdefg" with skip 2 gives "cdefg". Links with equal text collapse into
            // one entry of the set.
            titles.add(text.subSequence(text.getSpanStart(link) + skip, text.getSpanEnd(link)).toString());
        }
        return titles;
    }

    @Test
    public void loginScreens() throws Exception {
        sdk.openPolicyPage(app);
        Activity policy = started();
        // the links at the fixed offsets cover the five titles (named 星辰 or 远山 by company)
        assertEquals(new HashSet<>(Arrays.asList("游戏许可及服务协议", "游戏隐私保护指引", "游戏儿童隐私保护指引",
                "游戏账号注销协议", "方信息共享清单")), links(policy, 2));
        // Agreeing must both store the user agreement and finish the page, as the next line checks
        // together.
        tap(policy, "tv_agree");
        assertTrue(PayPrefs.getUserAgreement() && policy.isFinishing());

        sdk.openLogin(null);
        Activity login = started();
        // A fresh login page shows the account panel and keeps the other three panels gone.
        assertEquals(View.VISIBLE, view(login, "ll_login_accountlogin").getVisibility());
        for (String panel : new String[] {"ll_login_phonelogin", "ll_login_register", "ll_login_phoneregister"}) {
            assertEquals(View.GONE, view(login, panel).getVisibility());
        }
        // With empty fields, login stops at the empty-input toast before anything else happens.
        tap(login, "tv_accountlogin_login");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // The switch control shows the phone-login panel.
        tap(login, "tv_accountlogin_changetype");
        assertEquals(View.VISIBLE, view(login, "ll_login_phonelogin").getVisibility());

        sdk.openFindPassword();
        // The commit on the find-password page checks the phone field first and reports it empty.
        tap(started(), "tv_commit");
        assertEquals("手机号输入不能为空", ShadowToast.getTextOfLatestToast());

        // Built without an intent, it only needs to inflate and finish setup without throwing.
        Robolectric.buildActivity(PelvoBexSetPwdActivity.class).setup();
    }

    @Test
    public void accountScreens() throws Exception {
        sdk.openMenu();
        Activity menu = started();
        // The user-center entry starts another activity, which the following started() takes.
        tap(menu, "ll_usercenter");
        Activity center = started();
        // A fresh session reports the uncertified state through the icon's content description.
        assertEquals("未认证", view(center, "iv_iscertification").getContentDescription());
        tap(center, "tv_switch_user");
        // getLatestDialog returns the dialog shown most recently, which is the switch-account
        // confirm.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("切换账号?", text(root(confirm), "pelvobex_dialog_text"));
        // The id spelling is kept as the layout has it; cancel only dismisses the confirm.
        tap(root(confirm), "pelvobex_dialog_btn_cannel");
        assertFalse(confirm.isShowing());

        tap(center, "rl_modifypwd");
        // On the modify-password page, an empty original password is the first check that fails.
        tap(started(), "tv_sure");
        assertEquals("原密码不能为空", ShadowToast.getTextOfLatestToast());
        // The misspelled id matches the layout's own spelling.
        tap(center, "rl_certificaiton");
        Activity certification = started();
        tap(certification, "tv_certification_query");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        tap(certification, "tv_certification_cancel");
        assertTrue(certification.isFinishing());

        // Only the intent's resolution and the activity's setup are checked for the upgrade and
        // change-password pages.
        sdk.openUpgrade();
        started();
        sdk.openChangePassword(); // from the application context, as the other pages open
        started();
        // These pages are built without intents to show that they tolerate missing extras.
        Robolectric.buildActivity(PelvoBexChangePhonePwdActivity.class).setup();
        Robolectric.buildActivity(PelvobexUserinfoActivity.class).setup();
        Robolectric.buildActivity(PelvoBexCertificationActivity.class).setup(); // with no ShowType
    }

    @Test
    public void webScreens() throws Exception {
        // The URL is never fetched; ShadowWebView only records the last loadUrl.
        String url = "https://api.game-sdk.example/page";
        sdk.openWebview(app, "礼包", url);
        Activity web = started();
        assertEquals(url, shadowOf((WebView) view(web, "web_container")).getLastLoadedUrl());
        assertEquals("礼包", text(root(web), "tv_title"));
        sdk.openPurchasePage(app, "支付", url);
        assertEquals(url, shadowOf((WebView) view(started(), "web_container")).getLastLoadedUrl());
        sdk.openNotice(app, "公告", url);
        Activity notice = started();
        tap(notice, "iv_close");
        assertTrue(notice.isFinishing());
        // The fourth argument is the text that the upgrade page puts in tv_content.
        sdk.openUpgradeDialog(app, "新版本", url, "修复问题", "0");
        Activity upgrade = started();
        assertEquals("修复问题", text(root(upgrade), "tv_content"));
        tap(upgrade, "tv_cancel");
        assertTrue(upgrade.isFinishing());

        Activity agreement = Robolectric.buildActivity(PelvoBexAgreementActivity.class).setup().get();
        // With skip 0, each link keeps its whole title, brackets included.
        assertEquals(new HashSet<>(Arrays.asList("《用户协议》", "《隐私政策》", "《儿童隐私保护指引》")), links(agreement, 0));
    }

    /** Keeps what the code last asked of WebView.setWebContentsDebuggingEnabled. */
    @Implements(WebView.class)
    public static class WebDebugging extends ShadowWebView {
        /**
         * Only this shadow writes the field and it starts false, so the later assert reads
         * whatever the code last set.
         */
        static boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) {
            enabled = on;
        }
    }

    @Test
    @Config(shadows = WebDebugging.class)
    public void menuAndPages() throws Exception {
        // A bare activity serves as the host screen from which the main page is opened.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.openMainPageAt(game, 0);
        Activity main = started();
        // Idling lets the fragment transactions and the tab selection run before the tab state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view(main, "tv_menu_account").isSelected());
        assertEquals(View.GONE, view(main, "tv_menu_account_rp").getVisibility());
        // the account page's web bridge pushes the bind-phone, change-password and goods pages
        CommonInterface js = (CommonInterface) shadowOf((WebView) view(main, "wb_main")).getJavascriptInterface("reborn");
        // A first argument of "2" pushes the bind-phone page; idling commits the fragment before
        // top() reads it.
        js.push("2", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, find(top(main), "ll_bindphone_statue1").getVisibility());
        tap(top(main), "tv_sure");
        assertEquals("手机号输入不能为空", ShadowToast.getTextOfLatestToast());
        // "1" pushes the change-password page, whose original-password field find() asserts.
        js.push("1", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        find(top(main), "et_originpwd");
        // "3" pushes the goods page, and the third argument becomes its price text.
        js.push("3", "", "¥6.00", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("¥6.00", text(top(main), "tv_goodsprices"));
        assertFalse(WebDebugging.enabled); // the app is not debuggable
    }

    /** The view of the page on top of the menu's content. */
    private static View top(Activity main) {
        // getFragments lists fragments in the order they were added, so the last one is the page
        // pushed most recently; an empty list would throw here.
        List<Fragment> pages = ((FragmentActivity) main).getSupportFragmentManager().getFragments();
        return pages.get(pages.size() - 1).getView();
    }

    @Test
    public void payScreens() throws Exception {
        // Both price extras are "6", so the amount shown is 6 whichever extra the page reads.
        Intent intent = new Intent(app, PelvoBexGoodsActivity.class).putExtra("GoodsId", "g1")
                .putExtra("fixedPrices", "6").putExtra("coin", "10").putExtra("usecoin", "0").putExtra("useprice", "6");
        // Checks that the manifest declares the goods activity for this explicit intent before
        // building it.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        Activity goods = Robolectric.buildActivity(PelvoBexGoodsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", text(root(goods), "tv_pay_number"));
        // The item row opens the choice panel; picking WeChat returns to the center panel, showing
        // the method's name and its icon.
        tap(goods, "rl_choise_item");
        assertEquals(View.VISIBLE, view(goods, "ll_pelvobex_goodschoise").getVisibility());
        tap(goods, "ll_paychoise_weixin");
        assertEquals(View.VISIBLE, view(goods, "ll_pelvobex_goodscenter").getVisibility());
        assertEquals("微信支付", text(root(goods), "tv_choise_name"));
        assertEquals(View.VISIBLE, view(goods, "iv_paychoise_wechat").getVisibility());

        // The reply has two pay_item entries, and the dialog's list gets one row for each.
        sdk.showChoiseDialog(goods, "{\"data\":{\"goods_description\":\"60元宝\",\"price_description\":\"6元\","
                + "\"pay_item\":[{\"title\":\"支付宝\"},{\"title\":\"微信支付\"}]}}");
        ListView items = (ListView) find(root(ShadowDialog.getLatestDialog()), "lv_content");
        // populateItems lays out the adapter's rows, which an unmeasured ListView does not do on
        // its own in a test, so the count is 2.
        shadowOf(items).populateItems();
        assertEquals(2, items.getChildCount());
    }

    @Test
    public void dialogsToastFloatButtonAndProvider() {
        // Any screen built on PelvoBexBaseActivity can host the loading dialog; the set-password
        // page is used here.
        Activity screen = Robolectric.buildActivity(PelvoBexSetPwdActivity.class).setup().get();
        ((PelvoBexBaseActivity) screen).showLoadingDialog();
        // Idling lets the dialog show and its frame animation start before isRunning is read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView loading = (ImageView) find(root(ShadowDialog.getLatestDialog()), "iv_loading");
        assertTrue(((AnimationDrawable) loading.getDrawable()).isRunning());
        new PelvoBexNoticeDialog(screen, "内容").show();
        assertEquals("内容", text(root(ShadowDialog.getLatestDialog()), "tv_dialog_content"));
        DialogUtils plain = new DialogUtils(screen, "内容", "确认", "取消"); // no listener: a tap closes it
        plain.show();
        tap(root(plain), "pelvobex_dialog_btn_sure");
        assertFalse(plain.isShowing());
        ActivityHelper.showToast(screen, "提示", Toast.LENGTH_SHORT);
        // The toast uses a custom view, so its text is read from tv_toast_content.
        assertEquals("提示", text(ShadowToast.getLatestToast().getView(), "tv_toast_content"));

        // the register screen saves its capture through the declared FileProvider
        Uri saved = CommonUtil.saveBitmapToUri(screen, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The authority is the package name plus ".fileprovider".
        assertEquals(app.getPackageName() + ".fileprovider", saved.getAuthority());

        FloatView floatView = new FloatView();
        floatView.showFloatView(screen);
        floatView.setShowRedPoint(true);
        // The shadow window manager keeps added views in order, so the last one is the float
        // button's window.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        View window = windows.get(windows.size() - 1);
        assertNotNull(((ImageView) find(window, "iv_floatview_logo")).getDrawable());
        // After setShowRedPoint(true), the red point in the float window is visible.
        assertEquals(View.VISIBLE, find(window, "tv_right_redpoint").getVisibility());
    }

    @Test
    public void theFloatButtonShownAgainKeepsOneWindow() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        FloatView floatView = new FloatView();
        floatView.showFloatView(game);
        View first = windows.getViews().get(windows.getViews().size() - 1);
        // Resetting must remove the window added before, so only one float window stays.
        floatView.resetFloatView(game);
        assertFalse(windows.getViews().contains(first));

        // onBind(null) must return a FloatBinder, otherwise the cast fails.
        FloatViewService.FloatBinder binder = (FloatViewService.FloatBinder) Robolectric.buildService(FloatViewService.class).create().get().onBind(null);
        binder.recreateFloat(game);
        View second = windows.getViews().get(windows.getViews().size() - 1);
        // A second recreate must remove the window that the first one added.
        binder.recreateFloat(game);
        assertFalse(windows.getViews().contains(second));
    }

    @Test
    public void theStartMenuShowsAsAnOverlayWindow() {
        // With the overlay permission granted, the menu may add its window.
        ShadowSettings.setCanDrawOverlays(true);
        MenuHelper.startMenuService(app, app.getPackageName());
        // The service is built from the intent that startMenuService recorded, then started with
        // flags 0 and start id 1.
        ServiceController<PelvoBexMenuService> menu = Robolectric.buildService(PelvoBexMenuService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        MenuHelper.startMenu(app);
        shadowOf(Looper.getMainLooper()).idle();
        // The window is looked up on the application's window manager, since the menu is started
        // from the application context.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Android 8.0 and later let an app put a window over others only as an application overlay
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) windows.get(windows.size() - 1).getLayoutParams()).type);
        menu.destroy();
    }
}
