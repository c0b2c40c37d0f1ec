/*
 * Base for SDK screens that host a web page in a WebView. initView finds the web view, progress
 * bar and title widgets, applies fixed settings, and attaches a subclass-supplied WebViewClient
 * and a shared chrome client. It also exposes a JavaScript bridge. Calls from the page arrive
 * through that bridge and are routed to native actions: alerts, pushing new screens, copying text,
 * switching account, closing the screen, opening a browser and toasts. Screens pushed from a page
 * are built by the factory methods below, which subclasses may override.
 */
package com.pelvobex.gamesdk.fragment;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.MenuHelper;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.jsobjectinterface.CommonInterface;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.CommonWebChromeClient;
import com.pelvobex.gamesdk.util.DeviceHeaderInfo;
import com.pelvobex.gamesdk.util.DialogUtils;
import com.pelvobex.gamesdk.util.SdkLog;

import app.pay.PayService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebviewFragment extends BaseFragment {
    protected ImageView webBackView; //这里使用webBackView 是因为父类里(BaseFragment) 有一个backView.
    protected TextView webTitleView;
    protected ProgressBar progressBar;
    protected WebView webView;
    protected PayService webInterface;
    protected CommonWebChromeClient chromeClient;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    private DialogUtils logoutDialog; //用于退出提示的弹层


    private ArrayList<String> history = new ArrayList<>();

    //webview 返回操作类型
    protected String typeWebview = "0";
    /**
     * Type codes sent by the page. Push compares against typeWebview, typeChangePwd, typeBindPhone
     * and typeGoods, while pop compares only against typeClose. The shared value "1" therefore
     * means change password in one call and close in the other.
     */
    protected String typeChangePwd = "1";
    protected String typeBindPhone = "2";
    protected String typeGoods = "3"; //拉起商品界面
    protected String typeClose = "1"; //关闭webview 界面

    //js 提供给界面底层的交互时调用的方法
    private CommonInterface jsInterface = new CommonInterface(new CommonInterface.PelvoBexPaymentInJavascriptCallback() {
        // Each bridge callback forwards to a method of this fragment, so subclasses change how
        // page requests are handled by overriding those methods.
        @Override
        public void alert(String msg) {
            showAlertDialog(msg);
        }


        @Override
        public void push(String type, String purl, String kParams, String extra) {
            handleJsPush(type, purl, kParams, extra);
        }

        @Override
        public void copy(String msg) {
            copyToClipboard(msg);
        }

        @Override
        public void logout() {
            showSwitchAccountDialog();
        }

        @Override
        public void pop(String type) {
            onBackAction(type);
        }

        @Override
        public void open(String s) {
            // A device with no activity able to view the address makes startActivity throw, and
            // the catch turns that into a toast instead of a crash.
            try {
                Uri uri = Uri.parse(s);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                showToast("浏览器检测异常,请安装浏览器");
                e.printStackTrace();
            }
        }

        @Override
        public void toast(String s) {

            // Empty or null text is ignored; otherwise the message is shown through the SDK
            // singleton's dialog.
            if (!TextUtils.isEmpty(s))
                PelvoBex.getInstance().showDialog(s);

        }
    });


    /**
     * 构建请求头
     */
    protected Map<String, String> buildHeaders() {
        // Three headers per request: device and user info, the app id from the login session, and
        // extInfo, which stays empty unless a subclass sets it.
        Map<String, String> heads = new HashMap<String, String>();
        heads.put("Sdk-Userinfo", DeviceHeaderInfo.buildRequestHeader());
        heads.put("Sdk-Appid", String.valueOf(LoginSessionManager.getInstance().getAppId()));
        heads.put("SDK-EXT", extInfo);
        return heads;
    }

    @Override
    public void initView(View view) {
        initWebView(view);
    }

    protected void initWebView(View view) {
        webView = findViewByName(WebView.class, "wb_main");
        progressBar = findViewByName(ProgressBar.class, "progressBar");
        webBackView = findViewByName(ImageView.class, "iv_back");
        webTitleView = findViewByName(TextView.class, "tv_title");

        chromeClient = new CommonWebChromeClient(getActivity());
        if (CommonUtil.isNotNull(webView)) {
            webView.requestFocus();
            // Pages are always fetched fresh rather than from cache. Zoom is turned off both as a
            // setting and as on-screen controls.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);//设置是否支持flash插件，默认是不支持
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setWebViewClient(createWebViewClient());
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上

            //设置允许运行JS
            configWebSettings(webView);

            // Runs after the WebViewClient is set. bindWebChromeClient uses webView directly,
            // which the surrounding null check covers.
            bindWebChromeClient();
        }

        // Remote debugging is switched on only for builds flagged debuggable on API 19 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)//调试版开启webView远程调试
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }

    }

    /**
     * 定制生成WebViewClient.
     */
    protected abstract WebViewClient createWebViewClient();


    /**
     * 如果底层页面需要处理标题的展示
     */
    protected void bindTitleView(TextView titleView) {
        // chromeClient exists only after initWebView, so calling this earlier has no effect.
        if (chromeClient != null && titleView != null) {
            chromeClient.setTitleView(titleView);
        }
    }

    /**
     * 绑定WebChromeClient
     */
    private void bindWebChromeClient() {
        webView.setWebChromeClient(chromeClient);

        if (progressBar != null) {
            chromeClient.setProgressBar(progressBar);
        }

        // Page scripts reach the bridge under the global name reborn, so scripts and this name
        // must match.
        webView.addJavascriptInterface(jsInterface, "reborn");

    }

    //回退逻辑
    protected void onBackAction(String type) {
        // type must not be null. A close type first tells the fragment below to refresh through
        // onPopped and then pops; every other type just pops.
        if (type.equals(typeClose)) {
            //如果是关闭webview  界面,则应通知上一个调用者,如果有做什么事要处理(如刷新页面什么的).
            BaseFragment previousFragment = (BaseFragment) getPreFragment();
            if (previousFragment != null)
                previousFragment.onPopped();

            pop();
        } else {
            pop();
        }
    }

    /**
     * js的alert弹窗
     */
    protected void showAlertDialog(String msg) {
        // Skipped when the fragment is detached. The dialog has one OK button that only closes it,
        // and back or outside taps cannot dismiss it.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("提示");
            builder.setMessage(msg);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
        }
    }

    protected void handleJsPush(String type, String purl, String kParams, String extra) {
        // type must not be null. An unknown type is ignored and nothing opens; each known type
        // starts a new fragment on top of this one.
        if (type.equals(typeWebview)) {
            start(newWebviewFragment(purl, kParams, extra, true));
        } else if (type.equals(typeChangePwd)) {
            start(newChangePwdFragment(extra));
        } else if (type.equals(typeBindPhone)) {
            start(newBindPhoneFragment(extra));
        } else if (type.equals(typeGoods)) {
            start(newGoodsFragment(extra, kParams));
        }
    }

    /**
     * 配置WebView的Setting,通常是由一些固定的附加配置
     */
    protected void configWebSettings(WebView webview) {
        WebSettings webSettings = webview.getSettings();
        // Enables scripts, file access, DOM storage and a database kept in a private app directory
        // named BaseWebview. It also sets wide viewport and overview scaling so pages fit the
        // screen.
        webSettings.setJavaScriptEnabled(true);// 设置允许运行JS脚本
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabasePath(getContext().getDir("BaseWebview", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
    }

    protected WebView getWebView() {
        return webView;
    }

    @Override
    public int getLayoutId() {
        return ActivityHelper.getLayoutResId("fragment_pelvobex_webview");
    }

    /**
     * Arguments use the keys Url, ShowBackIV and extra. Pages pushed from script always pass
     * showBack as true.
     */
    protected WebviewFragment newWebviewFragment(String url, String kParams, String extra, Boolean showBack) {
        Bundle bundle = new Bundle();
        bundle.putString("Url", url);
        bundle.putBoolean("ShowBackIV", showBack);
        bundle.putString("extra", extra);
        return WebviewFragment.newInstance(bundle);
    }

    protected ChangePwdFragment newChangePwdFragment(String msg) {
        Bundle bundle = new Bundle();
        return ChangePwdFragment.newInstance(bundle);
    }

    protected BindPhoneFragment newBindPhoneFragment(String msg) {
        Bundle bundle = new Bundle();
        return BindPhoneFragment.newInstance(bundle);
    }

    protected GoodsFragment newGoodsFragment(String extra, String kParams) {
        Bundle bundle = new Bundle();
        // The goods screen receives kParams and extra under the shared keys defined in
        // BaseFragment.
        bundle.putString(keyParams, kParams);
        bundle.putString(extraKey, extra);
        return GoodsFragment.newInstance(bundle);
    }

    /**
     * 把传过来的内容进行拷贝
     */
    private void copyToClipboard(String msg) {
        try {
            SdkLog.error("copy,", "msg:" + msg);
            // Any failure, such as a detached fragment with no activity, is caught and reported as
            // a copy-error toast.
            clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipData = ClipData.newPlainText("Label", msg);
            clipboardManager.setPrimaryClip(clipData);
            showToast("复制成功");
        } catch (Exception e) {
            showToast("复制出错");
        }
    }

    /**
     * 显示切换账号的弹层
     */
    public void showSwitchAccountDialog() {
        // Cancel only closes the dialog. Confirm closes it, reports the logout, resets login state
        // through MenuHelper with an empty value, and finishes the host activity. The report is
        // issued before the screen closes.
        logoutDialog = new DialogUtils(getContext(), "切换账号?", "确认","取消", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onButtonClick(View view) {
                int id = view.getId();
                if (ActivityHelper.getIdResId("pelvobex_dialog_btn_cannel") == id) {
                    logoutDialog.dismiss();
                }
                if (ActivityHelper.getIdResId("pelvobex_dialog_btn_sure") == id) {
                    logoutDialog.dismiss();
                    reportLogout();
                    MenuHelper.handleLoginToggle(getActivity(), "", PelvoBex.getPackageName());//重置账号登录
                    getActivity().finish();
                }
            }
        });
        logoutDialog.show();
    }

    /**
     * 上报退出登录信息
     */
    private void reportLogout() {
        PelvoBex.getInstance().logoutReport();
    }
}
