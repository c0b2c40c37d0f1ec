package com.pelvobex.gamesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.network.DialogHandler;

import com.pelvobex.gamesdk.activity.PelvoBexMenuActivity;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.entity.AccountInfo;
import com.pelvobex.gamesdk.extra.PelvoBexCode;
import com.pelvobex.gamesdk.service.PelvoBexMenuService;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.SdkLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Static helpers that drive the floating menu and SDK pages through broadcasts. Each action is
 * PelvoBex.getPackageName() plus a fixed suffix, so a receiver reacts only if its filter uses that
 * exact string.
 */
public class MenuHelper {

    public static final String TAG = MenuHelper.class.getSimpleName();

    // 常量标志
    private static final String voucherCenterFlag = "enterVoucherCenter";

    // 参数缓存
    private static final HashMap<String, String> paramCache = new HashMap<>();

    // 消息处理器
    private static DialogHandler messageHandler = new DialogHandler(
            ActivityHelper.getGlobalApplicationContext(),
            new DialogHandler.MessageListener() {
                @Override
                public void onMessage(Message message) throws JSONException {
                    int what = message.what;
                }
            }
    );

    /**
     * 启动菜单模块
     * 发送广播启动浮动菜单
     */
    public static void startMenu(Context ctx) {
        SdkLog.error(TAG, "启动菜单:_PELVOBEX_ACTION_START_MENU_POSTFIX");
        // Any receiver for this action must build the same action string, including the "_"
        // between the package name and the suffix.
        Intent intent = new Intent(PelvoBex.getPackageName() + "_PELVOBEX_ACTION_START_MENU_POSTFIX");
        ctx.sendBroadcast(intent);
    }

    /**
     * 条件满足时显示开始菜单
     */
    private static void showStartMenuIfLoggedIn(Context ctx) {
        // The start menu comes back only when isFloatMenuEnabled() is true; otherwise the page
        // still closes but the menu is left as it was.
        if (LoginSessionManager.getInstance().isFloatMenuEnabled()) {
            SdkLog.error(TAG, "显示开始菜单:_PELVOBEX_ACTION_MENU_SHOW_START_POSTFIX");
            // The hidden state is cleared before the broadcast goes out, so whatever handles the
            // show action already sees the menu as not hidden.
            PelvoBexMenuService.setMenuHidden(false);
            ctx.sendBroadcast(
                    new Intent(PelvoBex.getPackageName() + "_PELVOBEX_ACTION_MENU_SHOW_START_POSTFIX")
            );
        }
    }

    /**
     * 根据flag关闭页面并显示开始菜单
     */
    public static void closePageAndShowMenu(Context ctx, String flag) {
        SdkLog.error(TAG, "根据flag关闭页面 显示开始菜单");
        // The close broadcast is sent before the show broadcast. Pages built on
        // PelvoBexBaseActivity listen for the close action and finish themselves.
        sendCloseActivityBroadcast(ctx, flag);
        // 显示开始菜单
        showStartMenuIfLoggedIn(ctx);
    }

    /**
     * 发送关闭Activity的广播
     */
    private static void sendCloseActivityBroadcast(Context c, String flag) {
        Intent intent = new Intent(
                PelvoBex.getPackageName() + "_PELVOBEX_ACTION_CLOSEACTIVITY_MENU"
        );
        // The key "APPAAME_CLOSEFLAG" must match the key PelvoBexBaseActivity reads. A null flag is
        // put into the extra as is.
        intent.putExtra("APPAAME_CLOSEFLAG", flag);
        c.sendBroadcast(intent);
    }

    /**
     * 屏幕旋转
     * 发送屏幕方向改变广播
     */
    public static void sendOrientationChangeBroadcast(Context ctx) {
        Intent intent = new Intent(
                PelvoBex.getPackageName() + "_PELVOBEX_ACTION_SCREENORIENTATION_CHANGE"
        );
        ctx.sendBroadcast(intent);
    }

    /**
     * 隐藏开始菜单
     * 发送广播隐藏/暂停悬浮窗
     */
    public static void hideStartMenu(Context ctx) {
        SdkLog.error(TAG, "隐藏开始菜单:.PELVOBEX_ACTION_MENU_PAUSE_START_POSTFIX");
        // This action has "." before the suffix, unlike the "_" used by the other actions.
        // Receivers must filter on this exact form.
        Intent intent = new Intent(PelvoBex.getPackageName() + ".PELVOBEX_ACTION_MENU_PAUSE_START_POSTFIX");
        ctx.sendBroadcast(intent);
    }

    /**
     * 获取默认菜单JSON
     * 返回默认的菜单项数据
     */
    public static String getDefaultMenuJson() {
        return "[{\"id\":\"1\",\"seq\":\"1\",\"url\":\"http://www.gamecenter.example\",\"title\":\"Game Center\"}," +
                "  {\"id\":\"4\",\"seq\":\"4\",\"url\":\"passport\",\"title\":\"Account Center\"}," +
                "  {\"id\":\"7\",\"seq\":\"7\",\"url\":\"more\",\"title\":\"Logout\"}]";
    }

    /**
     * 启动页面
     * 创建Intent并启动Activity，传递所有必要的参数
     *
     * @param context 上下文
     * @param cls 目标Activity类
     * @param flag 标志位
     * @param extraMap 额外参数Map
     */
    public static void startPageWithExtras(
            Context context, Class cls, String flag, HashMap<String, String> extraMap) {
        // 创建Intent
        Intent intent = new Intent(context, cls);

        // 添加屏幕方向
        intent.putExtra("APPAAME_SCREEN_ORIENTATION", PelvoBex.getScreen_orientation());

        // 添加标志
        intent.putExtra("APPAAME_flag", flag);

        // 添加额外参数
        if (CommonUtil.isNotEmpty(extraMap)) {
            // Map entries are added after APPAAME_SCREEN_ORIENTATION and APPAAME_flag, so an entry
            // with either key replaces those values.
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        // 如果是菜单标志，添加FLAG_ACTIVITY_NEW_TASK
        if ("flag_menu".equals(flag)) {
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context. Only "flag_menu" adds it, so any other flag needs an Activity context here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // 启动Activity
        context.startActivity(intent);
    }

    /**
     * 隐藏开始菜单
     *
     * @param context 上下文
     * @param flag 标志位（未使用）
     * @param projectId 项目ID（未使用）
     */
    public static void hideMenuOnly(Context context, String flag, String projectId) {
        // flag and projectId are ignored; this only sends the hide broadcast.
        hideStartMenu(context);
    }

    /**
     * 执行登出操作
     * 登出当前用户，清除登录状态
     *
     * @param context 上下文
     * @param flag 标志位
     * @param projectId 项目ID
     * @param message 提示消息
     */
    public static void logout(Context context, String flag, String projectId, String message) {
        // Goes through performLogout, which resets the session. logoutAndNotify does not.
        performLogout(context, flag, projectId, message);
    }

    /**
     * 空实现
     */
    public static void unusedHookOne(Context context, String flag, String projectId,
                                     String message, String param) {
    }

    /**
     * 复制账号信息
     * 从本地管理器中查找原用户，将其重要信息复制到新用户对象
     *
     * @param newUser 新用户对象，用于接收复制的信息
     */
    public static void copyAccountInfo(AccountInfo newUser) {
        // 获取Manager实例
        LoginSessionManager manager = LoginSessionManager.getInstance();

        // 根据新用户ID查找本地缓存中的用户
        AccountInfo localUser = manager.findUserById(newUser.getUserId());

        // 如果找到本地用户，复制所有重要信息
        if (CommonUtil.isNotNull(localUser)) {
            // 复制各种标志位和状态信息
            newUser.setIsAutoAssign(localUser.getIsAutoAssign());           // 是否自动分配
            // These four fields are the only ones copied from the cached user with the same id.
            // With no cached user, newUser keeps all its own values.
            newUser.setFlagUpdateEmail(localUser.getFlagUpdateEmail());     // 邮箱更新标志
            newUser.setFlagUpdatePassword(localUser.getFlagUpdatePassword()); // 密码更新标志
            newUser.setPasswordStatus(localUser.getPasswordStatus());       // 密码状态
        }
    }

    /**
     * 合并账号信息
     * 当新获取的用户信息与本地缓存中的用户信息不同时，处理账号信息的更新
     *
     * 处理逻辑：
     * 1. 比较邮箱是否改变，如果改变则标记为需要更新邮箱
     * 2. 比较密码状态是否改变，如果改变则标记为需要更新密码
     * 3. 如果用户信息完全匹配，则保持原有的标志位
     *
     * @param newUser 新用户对象
     * @param serverEmail 服务器返回的邮箱
     * @param serverPasswordStatus 服务器返回的密码状态
     */
    public static void mergeAccountInfo(
            AccountInfo newUser,
            String serverEmail,
            String serverPasswordStatus) {

        // 从本地管理器中查找已存在的用户信息
        AccountInfo localUser = LoginSessionManager.getInstance().findUserById(newUser.getUserId());

        // 如果找不到本地用户，直接返回
        if (!CommonUtil.isNotNull(localUser)) {
            // With no cached user for this id, newUser is left untouched, including its update
            // flags.
            return;
        }

        // 获取本地用户的信息
        String localEmail = localUser.getUserCode();           // 本地用户的邮箱
        int localPasswordStatus = localUser.getPasswordStatus(); // 本地用户的密码状态

        // 处理邮箱标志：检查邮箱是否被修改过
        if (!serverEmail.equalsIgnoreCase(localEmail)) {
            // 邮箱不相同，标记为需要更新邮箱
            newUser.setFlagUpdateEmail("1");
        } else {
            // 邮箱相同，保持原有的标志
            newUser.setFlagUpdateEmail(localUser.getFlagUpdateEmail());
        }

        // 处理密码更新标志：检查密码状态是否需要更新
        if (CommonUtil.isNotEmpty(Integer.valueOf(localPasswordStatus))  // 本地密码状态非空
                && !serverPasswordStatus.equals(String.valueOf(localPasswordStatus))) {  // 服务器密码状态不同于本地
            // 密码状态不同，标记为需要更新密码
            newUser.setFlagUpdatePassword("1");
            // A changed status sets passwordStatus to 0 instead of taking the server value. The
            // comparison is on strings: local 1 with server "2", or with server "01", gives flag
            // "1" and status 0.
            newUser.setPasswordStatus(0);
        } else {
            // 密码状态相同，保持原有的标志
            newUser.setFlagUpdatePassword(localUser.getFlagUpdatePassword());
            // When the status is unchanged, both the flag and the status come from the cached
            // user, not from the server.
            newUser.setPasswordStatus(localUser.getPasswordStatus());
        }

        // 处理自动分配标志：只有在邮箱和密码都没有变化时才保持原有标志
        if (!serverEmail.equalsIgnoreCase(localEmail)  // 邮箱不相同
                || (CommonUtil.isNotEmpty(Integer.valueOf(localPasswordStatus))  // 或者本地密码状态非空且与服务器不同
                && !serverPasswordStatus.equals(String.valueOf(localPasswordStatus)))) {
            // 邮箱或密码有变化，标记为不自动分配
            newUser.setIsAutoAssign("0");
        } else {
            // 邮箱和密码都没变化，保持原有的自动分配标志
            newUser.setIsAutoAssign(localUser.getIsAutoAssign());
        }
    }

    /**
     * 空实现
     */
    public static void unusedHookTwo(Context context, String flag, String projectId) {
    }

    /**
     * 空实现
     */
    public static void emptyHook(Context context) {
    }

    /**
     * 登出方法
     * 显示登出结果，包含用户提示和UI清理
     *
     * @param context 上下文
     * @param flag 标志位
     * @param projectId 项目ID
     * @param message 提示消息
     */
    public static void logoutAndNotify(Context context, String flag, String projectId, String message) {
        // Unlike logout, this does not reset the session. It always shows the toast, and
        // broadcasts on flag as given, even when flag is empty.
        showLogoutResult(context, flag, projectId, message);
    }

    /**
     * 执行登出操作
     * 清除用户登录状态，显示提示，关闭菜单，发送登出广播
     *
     * @param context 上下文
     * @param flag 标志位
     * @param projectId 项目ID
     * @param message 提示消息
     */
    private static void performLogout(Context context, String flag, String projectId, String message) {
        // 如果flag为空，使用全局登出标志
        if (TextUtils.isEmpty(flag)) {
            // An empty flag falls back to the global logout action. That action then serves as
            // both the close flag and the broadcast action.
            flag = PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_LOGOUT");
        }

        // 重置登录会话管理器，清除用户登录状态
        LoginSessionManager.resetInstance();
        // The session is reset before closePageAndShowMenu runs, so showStartMenuIfLoggedIn reads
        // the fresh session.
        LoginSessionManager.getInstance().clearLastLoginUser();

        // 显示提示消息
        if (CommonUtil.isNotNull(message)) {
            // With a null message, logout runs without a toast.
            CommonUtil.showToast(context, message);
        }

        // 关闭菜单并显示开始菜单
        closePageAndShowMenu(context, flag);

        // 发送登出广播
        if ("flag_menu".equals(flag) || "flag_manual_menu".equals(flag)) {
            // 如果是菜单调用，发送全局登出广播
            String logoutAction = PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_LOGOUT");
            // Menu flags are mapped to the global logout action. Any other flag is itself used as
            // the broadcast action. Both branches pass 6.
            ActivityHelper.sendBroadcast(logoutAction, PelvoBexCode.LOGOUTSUCCESS, context);
        } else {
            // 其他情况发送自定义广播
            ActivityHelper.sendBroadcast(flag, PelvoBexCode.LOGOUTSUCCESS, context);
        }
    }

    /**
     * 隐藏开始菜单
     * 发送广播来隐藏/暂停悬浮窗
     *
     * @param context 上下文
     */
    private static void hideStartMenuInternal(Context context) {
        hideStartMenu(context);
    }

    /**
     * 显示登出结果
     * 显示提示消息，关闭菜单，发送广播
     *
     * @param context 上下文
     * @param flag 标志位
     * @param projectId 项目ID
     * @param message 提示消息
     */
    private static void showLogoutResult(Context context, String flag, String projectId, String message) {
        // 显示提示消息
        CommonUtil.showToast(context, message);

        // 关闭菜单并显示开始菜单
        closePageAndShowMenu(context, flag);

        // 发送自定义广播
        ActivityHelper.sendBroadcast(flag, PelvoBexCode.LOGOUTSUCCESS, context);
    }

    /**
     * 启动菜单服务
     * 启动Service并传入包名
     *
     * @param context 上下文
     * @param name 包名
     */
    public static void startMenuService(Context context, String name) {
        // 记录日志
        Log.e(TAG, "startService............");

        // 创建Intent并启动Service
        Intent it = new Intent();
        it.setClass(context, PelvoBexMenuService.class);
        // The service gets the name through the "APPAAME_PACKAGENAME" extra.
        it.putExtra("APPAAME_PACKAGENAME", name);

        try {
            // On newer Android, startService can throw when the app is not in the foreground. The
            // exception is only printed, and no service is started.
            context.startService(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止菜单服务
     * 停止Service以停止悬浮菜单
     *
     * @param context 上下文
     */
    public static void stopMenuService(Context context) {
        // 记录日志
        Log.e(TAG, "stopService............");

        // 创建Intent并停止Service
        Intent it = new Intent();
        it.setClass(context, PelvoBexMenuService.class);
        // stopService matches by component, so this Intent carries no extras.
        context.stopService(it);
    }

    /**
     * 打开功能菜单
     * 根据是否已登录，启动菜单Activity或显示登录界面
     *
     * @param context 上下文
     * @param flag 标志位
     */
    public static void openMenu(Context context, String flag) {
        // 隐藏开始菜单
        hideStartMenu(context);

        // 检查用户是否已登录
        if (LoginSessionManager.getInstance().hasUserToken()) {
            // 已登录，启动菜单Activity
            startPageWithExtras(context, PelvoBexMenuActivity.class, flag, null);
        } else {
            // 未登录，显示登录界面
            PelvoBex.getInstance().showLoginView(context);
        }
    }

    /**
     * 处理登录/登出操作
     * 判断用户登录状态，未登录则显示登录提示，已登录则执行登出操作
     *
     * 逻辑说明：
     * 1. 检查用户是否已登录
     * 2. 未登录：
     *    - 显示"请先登录"提示信息
     *    - 重置本地登录状态
     *    - 关闭菜单页面并显示开始菜单
     *    - 发送广播
     * 3. 已登录：
     *    - 获取"登出成功"提示
     *    - 执行登出操作
     *
     * @param context 上下文
     * @param flag 标志位：flag_menu/flag_manual_menu 表示菜单调用，其他为自定义广播
     * @param projectId 项目ID
     */
    public static void handleLoginToggle(Context context, String flag, String projectId) {
        // 检查用户是否已登录
        if (!LoginSessionManager.getInstance().hasUserToken()) {
            // 未登录的处理流程

            // 1. 显示"请先登录"提示信息
            CommonUtil.showToast(
                    context,
                    CommonUtil.getStringId(context, projectId, "pelvobex_hint_please_login")
            );

            // 2. 重置本地登录状态
            LoginSessionManager.getInstance().resetLoginState();

            // 3. 关闭菜单页面并显示开始菜单
            closePageAndShowMenu(context, flag);

            // 4. 根据不同的flag类型发送不同的广播
            if ("flag_menu".equals(flag) || "flag_manual_menu".equals(flag)) {
                // 菜单调用，发送消息广播
                ActivityHelper.sendBroadcast(
                        PelvoBex.getPackageName().concat("_PELVOBEX_ACTION_MESSAGE_POSTFIX"),
                        PelvoBexCode.LOGOUTFAIL_NOTLOGIN,
                        context
                );
            } else {
                // 其他情况，发送自定义广播
                ActivityHelper.sendBroadcast(flag, PelvoBexCode.LOGOUTFAIL_NOTLOGIN, context);
            }

        } else {
            // 已登录的处理流程

            // 1. 获取"登出成功"提示文字
            String successMsg = ActivityHelper.getString(
                    CommonUtil.getStringId(context, projectId, "pelvobex_hint_logout_success")
            );

            // 2. 执行登出操作
            performLogout(
                    context,
                    flag,
                    projectId,
                    successMsg  // 登出成功消息
            );
        }
    }


}
