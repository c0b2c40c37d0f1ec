/*
 * Started service that watches whether the game named in the start intent is in the foreground,
 * and shows, hides or moves a floating menu window over it. onStartCommand reads the package name.
 * registerActions turns that name into broadcast action names, registers MenuActionReceiver for
 * them and starts ProcessWatcherTask. The watcher polls the top task and broadcasts run or pause
 * changes. The receiver answers those and other SDK broadcasts by calling showStartMenu, showMenu,
 * hideMenu or refreshMenuAfterRotation. Menu state lives in static flags shared across service
 * instances and reset in onDestroy.
 */
package com.pelvobex.gamesdk.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.MenuHelper;
import com.pelvobex.gamesdk.entity.LoginSessionManager;
import com.pelvobex.gamesdk.extra.PelvoBexCode;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.PrefsHelper;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.gamesdk.util.processutil.AndroidAppProcess;
import com.pelvobex.gamesdk.widget.BaseFloatWindow;
import com.pelvobex.gamesdk.widget.FloatMenuView;

import java.util.List;

public class PelvoBexMenuService extends Service {
    public PelvoBexMenuService() {
    }

    //广播动作后缀（拼接在包名后）
    public static final String startMenuSuffix =  "_PELVOBEX_ACTION_START_MENU_POSTFIX";
    /**
     * Each suffix is appended to the package name as it stands; menuPauseStartSuffix starts with a
     * dot, so for com.example.game it yields
     * com.example.game.PELVOBEX_ACTION_MENU_PAUSE_START_POSTFIX, while the others join with an
     * underscore.
     */
    public static final String appRunSuffix =  "_PELVOBEX_ACTION_APPLICATION_RUN_POSTFIX";
    public static final String menuPauseSuffix =  "_PELVOBEX_ACTION_MENU_APPLICATION_PAUSE_POSTFIX";
    public static final String orientationChangeSuffix =  "_PELVOBEX_ACTION_SCREENORIENTATION_CHANGE";
    public static final String menuShowStartSuffix =  "_PELVOBEX_ACTION_MENU_SHOW_START_POSTFIX";
    public static final String menuPauseStartSuffix =  ".PELVOBEX_ACTION_MENU_PAUSE_START_POSTFIX";


    public static final String dragXKey = "X";
    public static final String dragYKey = "Y";
    public static final String firstYKey = "FirstY";
    public static final int moveThreshold = 500;

    //信息
    private static final String TAG = PelvoBexMenuService.class.getSimpleName();

    //Helper
    WindowManager windowManager;

    //菜单实例
    BaseFloatWindow menuView;


    //接收器
    MenuActionReceiver receiver;
    //进程监视任务
    ProcessWatcherTask processWatcher;

    //状态
    private static boolean menuRunning = false;//指示菜单是否运行中（不管当前是显示还是隐藏）
    private static boolean menuHidden = false;//指示菜单是否隐藏
    /**
     * Static, so a repeated start command skips registerActions until onDestroy clears it.
     */
    private static boolean serviceStarted = false;
    /**
     * True while the bubble counts as shown; hideMenu always clears it, and the show paths set it
     * after calling addMenuView.
     */
    private static boolean menuShown = false;

    //默认字段
    private  String packageName = "";
    private String startMenuAction = "";
    private String appRunAction =  "";
    private String menuPauseAction =  "";
    private String orientationAction = "";
    private String menuShowStartAction = "";
    private String menuPauseStartAction = "";
    private String messageAction = "";
    private  String loginAction = "";

    /**
     * Written by hideMenu from the window params and passed to createLayoutParams on the next
     * show; the first position is 0, 200.
     */
    private int lastMenuX = 0;//存储用户拖动位置
    private int lastMenuY = 200;//存储用户拖动位置


    @Override
    public void onCreate() {
        super.onCreate();
        SdkLog.info(TAG,"onCreate..");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SdkLog.info(TAG,"onStartCommand..........");
        SdkLog.info(TAG,"onCreate..");

        // Only intents carrying the package extra do anything; super.onStartCommand returns
        // START_STICKY, so a restart with a null intent falls through this check.
        if(intent != null && intent.hasExtra("APPAAME_PACKAGENAME")){
            packageName = intent.getStringExtra("APPAAME_PACKAGENAME");//菜单的包名
            //菜单的包名不能为空
            if(CommonUtil.isEmpty(packageName)){
                Log.e(TAG, new IllegalStateException("PelvoBex SDK Error: please init packageName!").getMessage());
                // stopSelf only asks for the stop; the method still goes on to return normally.
                stopSelf();
            }else{
                // serviceStarted is set at the end of registerActions, so later start commands
                // with a valid name register nothing again.
                if (!serviceStarted) {

                    //注册
                    registerActions();

                    // The menu is started right away only when the session allows the float menu.
                    if(LoginSessionManager.getInstance().isFloatMenuEnabled()){
                        MenuHelper.startMenu(ActivityHelper.getGlobalApplicationContext());
                    }


                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 注册达达动作监听
     */
    private void registerActions() {
        //广播
        startMenuAction = packageName + startMenuSuffix;
        // The action names are built from packageName, so this must run after onStartCommand has
        // read it; the receiver and the watcher compare against and send these fields.
        appRunAction = packageName + appRunSuffix;
        menuPauseAction = packageName + menuPauseSuffix;
        orientationAction = packageName + orientationChangeSuffix;
        menuShowStartAction = packageName + menuShowStartSuffix;
        menuPauseStartAction = packageName + menuPauseStartSuffix;
        messageAction = packageName + "_PELVOBEX_ACTION_MESSAGE_POSTFIX";
        loginAction = packageName + "_PELVOBEX_ACTION_LOGIN";

        //从本地配置里取出达达的位置
       int defaultPosition =  PrefsHelper.open("pelvobex_pfrfile_user_config").getIntOr(
                "PELVOBEX_KEY_LASTDUCHPOSITION",-1);
        // A missing stored position (default -1) or any value of 0 or less falls back to the
        // session manager's getDefaultMenuPosition().
        FloatMenuView.setPosition(defaultPosition <= 0 ? LoginSessionManager.getInstance().getDefaultMenuPosition() : defaultPosition);


        //广播接收
        receiver = new MenuActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(startMenuAction);
        filter.addAction(appRunAction);
        filter.addAction(menuPauseAction);
        filter.addAction(orientationAction);
        filter.addAction(menuShowStartAction);
        filter.addAction(menuPauseStartAction);
        filter.addAction(messageAction);
        filter.addAction(loginAction);
        // The receiver is registered before the watcher is built because ProcessWatcherTask's
        // constructor sends the first run or pause broadcast at once. The receiver runs on the
        // main thread, which stays busy in this method until it returns, so windowManager is set
        // before any of these broadcasts is handled.
        registerReceiver(receiver, filter);

        //定时轮询，检查游戏是不是运行在前台
        processWatcher = new ProcessWatcherTask();
        // poll loops until stopPolling, so on API 11 and above it runs on the thread pool; the
        // default serial executor would hold back every other AsyncTask in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            processWatcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            processWatcher.execute();
        }

        //获取系统服务
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);



        this.serviceStarted = true;
    }


    /**
     * 显示菜单
     * showMenu 与 hideMenu 的配对使用
     */
    private void showMenu(){
        // A menu that already exists is re-added at the last saved position without being rebuilt;
        // only a missing menu goes through showStartMenu, which creates one.
        if(!menuShown){
            if(CommonUtil.isNull(menuView)){//菜单为空时，创建并显示
                showStartMenu();
            }else{//菜单存在时，直接将其显示
                View view = menuView.createView();
                WindowManager.LayoutParams params = menuView.createLayoutParams(this.lastMenuX,this.lastMenuY);
                addMenuView(view,params);
                menuShown = true;
            }

        }

    }
    /**
     * 添加达达视图
     *
     * @param view
     * @param params
     */
    private void addMenuView(View view, WindowManager.LayoutParams params) {
        // On API 23 and above nothing is added unless PelvoBex reports float permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//安卓6.0以上
            // From Android 8.0 on, a window over other apps must be an application overlay.
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            if (!PelvoBex.getInstance().checkFloatPermission()) {
                return;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//安卓4.4以上
            //使用TYPE_TOAST，并允许布局占满整个屏幕
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            // FLAG_LAYOUT_IN_SCREEN lets the window be placed in full-screen coordinates.
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        SdkLog.error(TAG,"end type: " + params.type);
        // Reached on every path except API 23 and above without float permission.
        windowManager.addView(view, params);
    }



    /**
     * 隐藏菜单
     * 不销毁、不重新创建
     */
    private void hideMenu(){
        //menuView 存在，且是显示的情况时，隐藏
        if(menuShown){
            // Only a view that is attached to a window is removed; its x and y are saved first so
            // the next show puts the bubble back where it was dragged.
            if(null !=menuView){
                View view = menuView.createView();
                //view存在
                if ( null != view && null != view.getParent()) {
                    //保存状态
                    menuView.setLayoutParams(menuView.getLayoutParams());
                    lastMenuX = menuView.getLayoutParams().x;
                    lastMenuY = menuView.getLayoutParams().y;
                    windowManager.removeView(view);
                }
            }
            // Cleared even when nothing was removed, so the next showMenu adds the view again.
            menuShown = false;
        }

    }


    /**
     * 显示达达
     */
    private void showStartMenu() {
        SdkLog.info(TAG,"showStartMenu..........");
        this.setMenuHidden(false);//菜单显示
        // hideMenu always leaves menuShown false, so the branch below runs on every call and a new
        // FloatMenuView replaces any earlier one.
        hideMenu();
        if (!menuShown) {//菜单是隐藏的情况，创建新的菜单组件
            // Tapping the bubble calls showGridMenu, which hides the bubble and opens the full
            // menu.
            menuView = new FloatMenuView(getApplicationContext(),packageName,windowManager,new FloatMenuView.OnMenuClickListener() {
                @Override
                public void onClick() {
                    PelvoBexMenuService.this.showGridMenu();
                }
            });
            addMenuView(menuView.createView(),menuView.createLayoutParams(lastMenuX,lastMenuY));
            menuShown = true;
        }
    }

    /**
     * 显示菜单
     */
    private void showGridMenu(){
        SdkLog.info(TAG,"showGridMenu..........");
        // Hiding first saves the bubble's position and clears menuShown, so a later showMenu
        // re-adds it at the same place.
        this.hideMenu();
        MenuHelper.openMenu(getApplicationContext(),"flag_menu");
    }

    /**
     * 刷新菜单，主要是当屏幕旋转后，使用新的params进行后续的处理
     */
    private void refreshMenuAfterRotation(){
        // The view is destroyed and rebuilt so createLayoutParams yields fresh params after
        // rotation, placed at the position hideMenu has just saved.
        if(CommonUtil.isNotNull(menuView)){//菜单不为空
            hideMenu();//隐藏菜单
            menuView.destroyView();//销毁菜单视图
            addMenuView(menuView.createView(),menuView.createLayoutParams(lastMenuX,lastMenuY));//添加
            menuShown = true;//标记已显示
        }
    }



    @Override
    public void onDestroy() {
        //轮询线程取消
        if(null != processWatcher){
            // Setting the stop flag ends the background loop after at most one more 200 ms sleep.
            processWatcher.stopPolling();
            processWatcher = null;
        }


        //receiver 反注册
        if(receiver != null){
            unregisterReceiver(receiver);
            receiver = null;
        }
        // hideMenu leaves menuShown false, so that flag needs no reset here.
        hideMenu();//隐藏菜单
        //状态标志复位
        menuHidden = false;
        menuRunning = false;
        serviceStarted = false;

        super.onDestroy();
        SdkLog.info(TAG,"service onDestroy..");
    }



    /**
     *  指示菜单是否运行中
     */
    public static boolean   isMenuRunning() {
        return menuRunning;
    }

    /**
     * Static and not tied to an instance; showStartMenu clears it and the pause-start broadcast
     * sets it.
     */
    public static void setMenuHidden(boolean isHide) {
        PelvoBexMenuService.menuHidden = isHide;
    }


    //------------------------------------------内部类 接收器-----------------------------------
    class MenuActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Each branch compares with a field set in registerActions; an action that matches
            // none is ignored.
            String action = intent.getAction();
            SdkLog.debug("TAG","receive Action action is : " + action);
            if (startMenuAction.equals(action)) {//开始达达 服务

                SdkLog.info(TAG,"开始菜单服务...");

                menuRunning = true;//达达是否运行中
                setMenuHidden(false);//是否隐藏，false显示
                showStartMenu();//显示开始达达

            } else if (appRunAction.equals(action)) {//应用运行中
                SdkLog.info(TAG,"应用运行中..." + action);

                onAppRunning(context);

            } else if (menuPauseAction.equals(action)) {//应用暂停中
                SdkLog.info(TAG,"应用暂停中..." + action);

                // Hiding here leaves menuHidden false, so the next run broadcast shows the bubble
                // again; the pause-start branch below sets menuHidden, so the bubble stays hidden
                // until a start or show-start broadcast.
                hideMenu();//隐藏达达
            } else if (orientationAction.equals(action)) {//屏幕发生改变
                SdkLog.info(TAG,"屏幕方向改变..." + action);
                if (menuRunning && !menuHidden) {//如果当前达达是运行着的，且未隐藏时
                    refreshMenuAfterRotation();
                }
            } else if (menuShowStartAction.equals(action)) {//显示达达
                SdkLog.info(TAG,"显示开始菜单..." + action);

                // Shows only after a start-menu broadcast has set menuRunning; showStartMenu also
                // clears menuHidden.
                if (menuRunning) {//如果当前达达是运行着的
                    if(LoginSessionManager.getInstance().isFloatMenuEnabled()){
                        showStartMenu();
                    }
                }
            } else if (menuPauseStartAction.equals(action)) {//隐藏达达
                SdkLog.info(TAG,"隐藏开始菜单...");

                setMenuHidden(true);
                hideMenu();
            }else if(messageAction.equals(action) || loginAction.equals(action)){//登录/切换账号完成
                // An intent without the code extra reads as 0 here.
                if(PelvoBexCode.LOGINSUCCESS == intent.getIntExtra("APPAAME_CODE",0)
                        || PelvoBexCode.SWITCHACCOUNT == intent.getIntExtra("APPAAME_CODE",0)){
                    SdkLog.info(TAG,"服务中。。登录/切换账号成功...");

                    onAccountChanged(context);
                }
            }
        }
    }

    /**
     * 应用运行中
     */
    private void onAppRunning(Context context) {

        // Up to API 22 the run broadcast alone decides; on later versions the package must also be
        // found in the foreground by isAppInForeground before the menu is shown.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){//版本小于等于5.1
            if(menuRunning && !menuHidden){
                showMenu();
            }
            onAccountChanged(context);
        }else if(isAppInForeground(context,packageName)){//应用当前在前台运行
            //如果 达达是运行中，并且不是隐藏状态
            if(menuRunning && !menuHidden){
                showMenu();
            }
            onAccountChanged(context);

        }
    }


    public static boolean isAppInForeground(Context context, String packageName) {
        // Returns true at the first process that has this package name and the foreground flag; an
        // empty list gives false.
        List<AndroidAppProcess> processes = com.pelvobex.gamesdk.util.processutil.AndroidProcesses.getRunningAppProcesses(context);
        for (AndroidAppProcess process : processes) {
            //当检测到前台应用程序为传入的包名时
            if (process.getPackageName().equals(packageName) && process.foreground) {
                SdkLog.info(TAG, "应用在前台运行:" + packageName);
                return true;
            }
        }

        SdkLog.info(TAG, "应用在后台运行:" + packageName);
        return false;
    }

    private void onAccountChanged(Context context) {
    }


    //------------------------------------------内部类 进程监视任务-----------------------------------
    /**
     * 每200毫秒检查一次游戏是否位于任务栈顶，状态变化时发送运行/暂停广播
     */
    class ProcessWatcherTask extends AsyncTask {
        /**
         * volatile so the flag set by stopPolling on another thread is seen by the polling loop.
         */
        private volatile boolean stopped = false;
        private boolean lastOnTop = false;

        @Override
        protected Object doInBackground(Object[] params) {
            return poll(params);
        }

        public ProcessWatcherTask() {
            stopped = false;
            // Runs on the thread that creates the task, so one run or pause broadcast for the
            // current state goes out before polling starts.
            sendStateBroadcast(lastOnTop = isAppOnTop());
        }

        protected Boolean poll(Object... params) {
            // Only changes are broadcast: samples false, true, true, false send a run broadcast at
            // the second sample and a pause at the fourth. An interrupt is printed and the loop
            // goes on; only stopped ends it.
            while (!stopped) {
                boolean onTop = isAppOnTop();
                if (lastOnTop != onTop) {
                    sendStateBroadcast(onTop);
                    lastOnTop = onTop;
                }
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        public boolean isAppOnTop() {
            // The first entry of getRunningTasks is the most recently active task; the app counts
            // as on top when that task's top activity belongs to packageName, and an empty list
            // counts as not on top.
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningTasks(Integer.MAX_VALUE);
            return !runningTasks.isEmpty() && packageName.equals(runningTasks.get(0).topActivity.getPackageName());
        }

        public void sendStateBroadcast(boolean onTop) {
            SdkLog.error(TAG, "sendBroadcast :" + onTop);
            // true sends appRunAction and false sends menuPauseAction, which the receiver maps to
            // onAppRunning and hideMenu.
            if (onTop) {
                sendBroadcast(new Intent(appRunAction));
            } else {
                sendBroadcast(new Intent(menuPauseAction));
            }
        }

        public void stopPolling() {
            stopped = true;
        }
    }
}
