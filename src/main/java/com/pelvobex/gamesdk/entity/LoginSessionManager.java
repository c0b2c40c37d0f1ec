/*
 * Keeps the SDK's login session in a singleton: app settings, display and certification flags, the
 * current AccountInfo and the saved record of accounts. Each getInstance call also tries to
 * register a package-scoped broadcast receiver, through which an instance reloads the current user
 * when another saves or clears the last login user, and a still-registered receiver of this class
 * unregisters when another instance announces itself. The last login user is stored encoded in
 * preferences; the account list is an encoded JSON-array file that every change loads, merges by
 * userId and writes back whole. Logged-out accounts may stay in it marked isDelete "1", hidden by
 * getAllUsers and hasUsers.
 */
package com.pelvobex.gamesdk.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.extra.PelvoBexInfo;
import com.pelvobex.gamesdk.extra.PelvoBexUserInfo;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.CommonUtil;
import com.pelvobex.gamesdk.util.Crypto;
import com.pelvobex.gamesdk.util.FileUtils;
import com.pelvobex.gamesdk.util.PrefsHelper;
import com.pelvobex.gamesdk.util.SdkLog;
import com.pelvobex.gamesdk.util.StringCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginSessionManager {
    private static final String TAG = LoginSessionManager.class.getSimpleName();
    /**
     * The broadcast action is the app's package name followed by this suffix, so the filter only
     * matches events built for the same package.
     */
    private static final String EVENT_ACTION_SUFFIX = "APPFAMEDATA_EVENT";
    private static final String EXTRA_CODE = "APPFAMEDATA_CODE";
    private static final String EXTRA_TIME = "APPFAMEDATA_TIME";
    private static final String EXTRA_EXT = "APPFAMEDATA_EXT";
    /**
     * Event codes carried in EXTRA_CODE: 1 makes receivers reload the current user from
     * preferences, 2 announces a newly registered instance.
     */
    private static final int CODE_USER_CHANGED = 1;
    private static final int CODE_REGISTERED = 2;

    /**
     * Created by getInstance and replaced by resetInstance, so a reference kept across a reset
     * still points at the old instance.
     */
    private static LoginSessionManager instance;
    /**
     * Static, so every instance shares it and it survives resetInstance. setPackageName writes this
     * field, not a per-instance copy.
     */
    private static String packageName = "";

    private int appId;
    private String cipherKey;
    private int screenOrientation;
    /**
     * In-memory current account; the user getters return "" or 0 while it is null. It is a
     * separate object from the last login user that loadLastLoginUser reads from preferences.
     */
    private AccountInfo currentUser;
    private boolean hasLoggedOut;
    private boolean channelIdLoaded;
    private String channelId;
    private boolean realNameVerified;
    private boolean logEnabled;
    private Boolean showRegisterButton;
    private Boolean showPayButton;
    private Boolean certifyAtLogin;
    private Boolean certifyBeforePay;
    private Boolean certifyAfterPay;
    private boolean initialized;
    private String extraString1;
    private String extraString2;
    private String extraString3;
    private String extraString4;
    private String extraString5;
    private String extraString6;
    private String extraString7;
    private int csMessages;
    private int playerMessages;
    private boolean floatMenuEnabled;
    private boolean reportEnabled;
    private boolean popupEnabled;
    private int passwordStatus;
    /**
     * Time of the last broadcast this instance sent or handled; onReceive ignores an event
     * carrying the same time, which is how an instance skips its own broadcasts.
     */
    private long lastEventTime;
    /**
     * Null until a context is available; once set, ensureReceiverRegistered returns early, even
     * after the receiver has unregistered itself.
     */
    private BroadcastReceiver receiver;
    /**
     * Class name sent with each broadcast; a registration event carrying the same name makes an
     * existing receiver unregister.
     */
    private String selfClassName;
    public Boolean debugMode;

    private int certification;
    /**
     * Derived from certification by setCertification: true only for the value 1.
     */
    private boolean certified;

    private boolean loginEnabled;
    /**
     * firstCheck and loginState drive refreshLoginState: the first check while getMobile returns
     * "" returns the stored state, later checks store "0", until resetLoginState restores "1".
     */
    private boolean firstCheck;
    private String loginState;
    private int defaultMenuPosition;
    private long configVersion;

    /**
     * These defaults are what resetInstance falls back to for everything except the seven values
     * it carries over; logEnabled starts true here.
     */
    public LoginSessionManager() {
        debugMode = false;
        screenOrientation = 0;
        csMessages = 0;
        playerMessages = 0;
        showRegisterButton = true;
        showPayButton = true;
        certifyAtLogin = true;
        certifyBeforePay = false;
        certifyAfterPay = false;
        initialized = false;
        popupEnabled = true;
        hasLoggedOut = false;
        reportEnabled = true;
        channelIdLoaded = false;
        channelId = "";
        configVersion = 1464146650L;
        realNameVerified = false;
        logEnabled = true;
        defaultMenuPosition = 2;
        floatMenuEnabled = false;
        passwordStatus = 1;
        certified = false;
        certification = 0;
        loginState = "1";
        firstCheck = true;
        loginEnabled = true;
        receiver = null;
        selfClassName = "";
        // Widened to long; until the first broadcast, only an event carrying exactly this time
        // would be skipped.
        lastEventTime = Integer.MIN_VALUE;
    }

    /**
     * While certified is set (certification 1), the three certification getters report false whatever is
     * stored. The setters still record values for use afterwards.
     */
    public Boolean getCertifyAtLogin() {
        if (certified) {
            return false;
        }
        return certifyAtLogin;
    }

    public void setCertifyAtLogin(Boolean certifyAtLogin) {
        this.certifyAtLogin = certifyAtLogin;
    }

    public Boolean getCertifyBeforePay() {
        if (certified) {
            return false;
        }
        return certifyBeforePay;
    }

    public void setCertifyBeforePay(Boolean certifyBeforePay) {
        this.certifyBeforePay = certifyBeforePay;
    }

    public Boolean getCertifyAfterPay() {
        if (certified) {
            return false;
        }
        return certifyAfterPay;
    }

    public void setCertifyAfterPay(Boolean certifyAfterPay) {
        this.certifyAfterPay = certifyAfterPay;
    }

    /**
     * 初始化
     *
     * @param config 配置
     */
    public void applyAppInfo(final PelvoBexInfo config) {
        setAppId(config.getAppId());
        setCipherKey(config.getAppKey());
        // A null context gives an empty package name. If reading the package name throws, the
        // stored one keeps its previous value.
        if (config.getCtx() == null) {
            setPackageName("");
        } else {
            try {
                //当前包名
                final String packageName = config.getCtx().getApplicationContext().getPackageName();
                // Writes the same static field as setPackageName; getInstance also retries receiver
                // registration.
                LoginSessionManager.getInstance().setPackageName(packageName);

                SdkLog.info(TAG, "当前包名: " + packageName);
            } catch (final Exception e) {
            }
        }
    }

    /**
     * Encrypts an outgoing value with the cipher key (Crypto.encrypt). A null or empty result is
     * returned as "", so callers never get null.
     */
    public String encryptString(final String dataSecret) {
        final String strData = Crypto.encrypt(dataSecret, cipherKey);
        if (TextUtils.isEmpty(strData)) {
            return "";
        }
        return strData;
    }

    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    public void setLoginEnabled(final boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }

    /**
     * The first call made while getMobile returns "" clears firstCheck and returns loginState
     * unchanged, which is "1" after construction or resetLoginState unless a call with a mobile
     * ran first; every other call stores and returns "0". Example: no mobile gives "1", then "0"
     * on the next call; a user with a mobile gets "0" at once.
     */
    public String refreshLoginState() {
        if (getMobile().equals("")) {
            if (firstCheck) {
                firstCheck = false;
                return loginState;
            }
            loginState = "0";
            return loginState;
        } else {
            loginState = "0";
            return loginState;
        }
    }

    /**
     * Restores the starting state, so the next refreshLoginState call without a mobile returns "1"
     * again.
     */
    public void resetLoginState() {
        this.loginState = "1";
        firstCheck = true;
    }

    public int getCertification() {
        return certification;
    }

    public boolean isCertified() {
        return certified;
    }


    /**
     * Only certification 1 sets certified; every other value, including unknown ones, clears it.
     * The certification field keeps whatever value was passed.
     */
    public void setCertification(final int certification) {
        this.certification = certification;
        if (certification == 1) {
            certified = true;
            return;
        } else if (certification == 0) {
            certified = false;
            return;
        } else if (certification == 2) {
            certified = false;
        } else {
            certified = false;
            return;
        }
    }

    public void setAppId(final int appId) {
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }

    public void setCipherKey(final String cipherKey) {
        this.cipherKey = cipherKey;
    }

    public String getCipherKey() {
        return cipherKey;
    }

    public int getDefaultMenuPosition() {
        return defaultMenuPosition;
    }

    public void setDefaultMenuPosition(final int defaultMenuPosition) {
        this.defaultMenuPosition = defaultMenuPosition;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void setReportEnabled(final boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public boolean isFloatMenuEnabled() {
        return floatMenuEnabled;
    }

    public void setFloatMenuEnabled(final boolean floatMenuEnabled) {
        this.floatMenuEnabled = floatMenuEnabled;
    }

    public boolean isPopupEnabled() {
        return popupEnabled;
    }

    public void setPopupEnabled(final boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }

    public long getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(final long configVersion) {
        this.configVersion = configVersion;
    }

    public int getPasswordStatus() {
        return passwordStatus;
    }

    public void setPasswordStatus(final int passwordStatus) {
        this.passwordStatus = passwordStatus;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public AccountInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(final AccountInfo currentUser) {
        this.currentUser = currentUser;
    }

    public boolean isHasLoggedOut() {
        return hasLoggedOut;
    }

    public void setHasLoggedOut(final boolean hasLoggedOut) {
        this.hasLoggedOut = hasLoggedOut;
    }

    public boolean isChannelIdLoaded() {
        return channelIdLoaded;
    }

    public void setChannelIdLoaded(final boolean channelIdLoaded) {
        this.channelIdLoaded = channelIdLoaded;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(final String channelId) {
        this.channelId = channelId;
    }

    public boolean isRealNameVerified() {
        return realNameVerified;
    }

    public void setRealNameVerified(final boolean realNameVerified) {
        this.realNameVerified = realNameVerified;
    }

    public void setScreenOrientation(final int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }


    public String getPackageName() {
        return packageName;
    }


    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(final boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setShowRegisterButton(final Boolean showRegisterButton) {
        this.showRegisterButton = showRegisterButton;
        // Mirrors the value into PelvoBex so both places agree.
        PelvoBex.getInstance().setShowRegister(showRegisterButton);
    }

    public void setShowPayButton(final Boolean showPayButton) {
        this.showPayButton = showPayButton;
        // Like setShowRegisterButton, this also copies the value into PelvoBex.
        PelvoBex.getInstance().setShowPay(showPayButton);
    }

    public Boolean getShowRegisterButton() {
        return showRegisterButton;
    }

    public Boolean getShowPayButton() {
        return showPayButton;
    }

    /**
     * Builds a new PelvoBexUserInfo from the current user's id, token, nickname and avatar URL on
     * each call, or returns null when there is no current user.
     */
    public PelvoBexUserInfo getUserInfo() {
        PelvoBexUserInfo currentUser = null;
        if (CommonUtil.isNotNull(this.currentUser)) {

            currentUser = new PelvoBexUserInfo(this.currentUser.getUserId(), this.currentUser.getUserToken(),
                    this.currentUser.getNickname(), this.currentUser.getAvatarUrl()
            );
        }

        return currentUser;
    }

    /**
     * This and the following user getters return "" (0 for getLoginType) when there is no current
     * user, otherwise whatever AccountInfo holds.
     */
    public String getUserId() {
        String userId = "";
        if (CommonUtil.isNotNull(currentUser)) {
            userId = currentUser.getUserId();
        }

        return userId;
    }

    public String getUserDesc() {
        String userDesc = "";
        if (CommonUtil.isNotNull(currentUser)) {
            userDesc = currentUser.getUserDesc();
        }

        return userDesc;
    }

    public String getUserCode() {
        String userCode = "";
        if (CommonUtil.isNotNull(currentUser)) {
            userCode = currentUser.getUserCode();
        }

        return userCode;
    }

    /**
     * Reads the user's mobile field, the same field updateMobile writes. refreshLoginState
     * depends on this value.
     */
    public String getMobile() {
        String mobile = "";
        if (CommonUtil.isNotNull(currentUser)) {
            mobile = currentUser.getMobile();
        }

        return mobile;
    }

    public String getLoginKey() {
        String loginKey = "";
        if (CommonUtil.isNotNull(currentUser)) {
            loginKey = currentUser.getLoginKey();
        }

        return loginKey;
    }

    public String getUserToken() {
        String userToken = "";
        if (CommonUtil.isNotNull(currentUser)) {
            userToken = currentUser.getUserToken();
        }

        return userToken;
    }

    public String getNickname() {
        String nickname = "";
        if (CommonUtil.isNotNull(currentUser)) {
            nickname = currentUser.getNickname();
        }

        return nickname;
    }

    public int getLoginType() {
        int loginType = 0;
        if (CommonUtil.isNotNull(currentUser)) {
            loginType = currentUser.getLoginType();
        }

        return loginType;
    }

    /**
     * Changes only the in-memory user; preferences and the account file are not written, and
     * nothing happens without a current user.
     */
    public void updateMobile(final String mobile) {
        if (CommonUtil.isNotNull(currentUser)) {
            currentUser.setMobile(mobile);
        }
    }

    public void setInitialized(final boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getExtraString1() {
        return extraString1;
    }

    public void setExtraString1(final String extraString1) {
        this.extraString1 = extraString1;
    }

    public String getExtraString2() {
        return extraString2;
    }

    public void setExtraString2(final String extraString2) {
        this.extraString2 = extraString2;
    }

    public String getExtraString3() {
        return extraString3;
    }

    public void setExtraString3(final String extraString3) {
        this.extraString3 = extraString3;
    }

    public String getExtraString4() {
        return extraString4;
    }

    public void setExtraString4(final String extraString4) {
        this.extraString4 = extraString4;
    }

    public String getExtraString5() {
        return extraString5;
    }

    public void setExtraString5(final String extraString5) {
        this.extraString5 = extraString5;
    }

    public String getExtraString6() {
        return extraString6;
    }

    public void setExtraString6(final String extraString6) {
        this.extraString6 = extraString6;
    }

    public String getExtraString7() {
        return extraString7;
    }

    public void setExtraString7(final String extraString7) {
        this.extraString7 = extraString7;
    }

    public int getCsMessages() {
        return csMessages;
    }

    public void setCsMessages(final int csMessages) {
        this.csMessages = csMessages;
    }

    public int getPlayerMessages() {
        return playerMessages;
    }

    public void setPlayerMessages(final int playerMessages) {
        this.playerMessages = playerMessages;
    }

    /**
     * Registration is attempted on every call, not only on creation, so it keeps being retried
     * until an application context is available.
     */
    public static LoginSessionManager getInstance() {
        if (CommonUtil.isNull(instance)) {
            instance = new LoginSessionManager();
        }
        instance.ensureReceiverRegistered();
        return instance;
    }

    /**
     * Registers at most one receiver per instance. With no global application context it returns
     * without changes and the next getInstance tries again. Otherwise it announces itself with a
     * registration broadcast, then registers for the package-scoped action.
     */
    private void ensureReceiverRegistered() {
        if (CommonUtil.isNotNull(receiver)) {
            return;
        }

        final Context context = ActivityHelper.getGlobalApplicationContext();
        if (CommonUtil.isNotNull(context)) {
            // Set before the announcement, because sendBroadcast puts selfClassName into the
            // event.
            selfClassName = getClass().getName();
            // Sent before the receiver exists; sendBroadcast also records this event's time in
            // lastEventTime, so this instance would skip it anyway.
            sendRegisterBroadcast();
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, final Intent intent) {
                    if (CommonUtil.isNotNull(intent)) {
                        // Intents without EXTRA_CODE are ignored entirely and leave lastEventTime
                        // alone.
                        if (intent.hasExtra(EXTRA_CODE)) {
                            final int code = intent.getIntExtra(EXTRA_CODE, 0);
                            final Bundle bundle = intent.getExtras();
                            if (CommonUtil.isNotNull(bundle)) {
                                // Bundle.getLong gives 0 when the time is absent.
                                final long thisTime = bundle.getLong(EXTRA_TIME);

                                // Skips an event whose time equals lastEventTime, such as this
                                // instance's own broadcast; the time is still recorded below in
                                // both cases.
                                if (thisTime != lastEventTime) {
                                    if (code == CODE_USER_CHANGED) {
                                        // Another sender saved or cleared the last login user, so
                                        // it is reloaded from preferences; the result is null when
                                        // the decoded text is empty.
                                        setCurrentUser(loadLastLoginUser());
                                    } else if (code == CODE_REGISTERED) {
                                        // The announcing instance's class name; an empty name is
                                        // ignored.
                                        final String className = bundle.getString(EXTRA_EXT);
                                        if (CommonUtil.isNotEmpty(className)) {
                                            // A registration event from another instance of this
                                            // same class makes this receiver unregister; a failure
                                            // to unregister is only logged.
                                            if (className.equals(selfClassName)) {
                                                try {
                                                    context.unregisterReceiver(receiver);
                                                } catch (Exception e) {
                                                    SdkLog.error(TAG, "unregisterReceiver Error");
                                                }
                                            }
                                        }
                                    }
                                }

                                // Updated for every event that has a bundle, including skipped
                                // ones.
                                lastEventTime = thisTime;
                            }
                        }
                    }
                }
            };

            final IntentFilter filter = new IntentFilter(context.getPackageName().concat(EVENT_ACTION_SUFFIX));
            // On API 33 and above the receiver is registered not exported, so broadcasts from
            // other apps do not reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }

    private void sendUserChangedBroadcast() {
        sendBroadcast(CODE_USER_CHANGED);
    }

    private void sendRegisterBroadcast() {
        sendBroadcast(CODE_REGISTERED);
    }

    private void sendBroadcast(final int code) {
        // Stamped first so the event's time and lastEventTime match, letting this instance's
        // receiver recognise the event as its own.
        lastEventTime = CommonUtil.currentTimeMillis();

        // Needs the global application context to be non-null.
        final Context context = ActivityHelper.getGlobalApplicationContext();
        final Intent intent = new Intent(context.getPackageName().concat(EVENT_ACTION_SUFFIX));
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_CODE, code);
        // Time and class name travel in a Bundle next to the code; onReceive reads them back
        // through getExtras.
        final Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_TIME, lastEventTime);
        bundle.putString(EXTRA_EXT, selfClassName);
        intent.putExtras(bundle);

        context.sendBroadcast(intent);
    }

    /**
     * Keeps appId, cipherKey, screenOrientation, reportEnabled, realNameVerified,
     * floatMenuEnabled and logEnabled. Everything else returns to constructor defaults, and
     * the current user is cleared.
     */
    public static void resetInstance() {
        // Fallbacks used only when no instance exists yet.
        int appId = 0;
        String cipherKey = null;
        int screenOrientation = 0;
        boolean reportEnabled = true;
        boolean realNameVerified = false;
        // False here, although a fresh constructor sets logEnabled to true.
        boolean logEnabled = false;
        boolean floatMenuEnabled = false;

        if (instance != null) {
            appId = instance.getAppId();
            cipherKey = instance.getCipherKey();
            screenOrientation = instance.getScreenOrientation();
            reportEnabled = instance.isReportEnabled();
            realNameVerified = instance.isRealNameVerified();
            logEnabled = instance.isLogEnabled();
            floatMenuEnabled = instance.isFloatMenuEnabled();
        }

        // Dropping the reference makes the next getInstance build a new instance that sends a
        // registration event, so a still-registered receiver of the old instance unregisters when
        // it gets that event.
        instance = null;
        // Every one of these calls goes through getInstance, which may retry receiver registration
        // if the first attempt found no context.
        LoginSessionManager.getInstance().setAppId(appId);
        LoginSessionManager.getInstance().setCipherKey(cipherKey);
        LoginSessionManager.getInstance().setScreenOrientation(screenOrientation);
        LoginSessionManager.getInstance().setReportEnabled(reportEnabled);
        LoginSessionManager.getInstance().setRealNameVerified(realNameVerified);
        LoginSessionManager.getInstance().setFloatMenuEnabled(floatMenuEnabled);
        LoginSessionManager.getInstance().setLogEnabled(logEnabled);
        LoginSessionManager.getInstance().setCurrentUser(null);
    }

    /**
     * Reads the stored text from preferences and decodes it with StringCodec.rc4Decrypt; returns
     * null unless the decoded text passes CommonUtil.isNotEmpty, otherwise parses it into an
     * AccountInfo.
     */
    public AccountInfo loadLastLoginUser() {
        final String text = PrefsHelper.open("pelvobex_pfrfile_user_config").getString("PELVOBEX_KEY_LASTLOGINEDUSERINFO");
        final String json = StringCodec.rc4Decrypt(text);

        AccountInfo value = null;
        if (CommonUtil.isNotEmpty(json)) {
            value = new AccountInfo(json);
        }

        return value;
    }

    /**
     * Stores an empty string rather than removing the key, then broadcasts so other receivers
     * reload the current user.
     */
    public void clearLastLoginUser() {
        PrefsHelper.open("pelvobex_pfrfile_user_config").putString("PELVOBEX_KEY_LASTLOGINEDUSERINFO", "");

        sendUserChangedBroadcast();
    }

    /**
     * A null user is stored as the encoded form of "". sendBroadcast records the event's time in
     * lastEventTime, so this instance's receiver treats the user-changed event as its own while
     * others reload.
     */
    public void saveLastLoginUser(final AccountInfo value) {
        final String json = CommonUtil.isNull(value) ? "" : value.toString();
        final String text = StringCodec.rc4Encrypt(json);
        PrefsHelper.open("pelvobex_pfrfile_user_config").putString("PELVOBEX_KEY_LASTLOGINEDUSERINFO", text);

        sendUserChangedBroadcast();
    }

    public boolean hasUserToken() {
        final String userToken = getUserToken();
        return CommonUtil.isNotEmpty(userToken);
    }

    public void clearCurrentUser() {
        currentUser = null;
    }

    public boolean saveUserRecord(final AccountInfo userInfo) {
        // Reports whether the previous current user had a user token, so it must be read before
        // setCurrentUser replaces that user.
        final boolean hadUserToken = hasUserToken();

        // isDelete "0" undoes a logout mark, and the fresh update time lets mergeUser overwrite
        // the cached entry, which it does only for a strictly newer time.
        userInfo.setIsDelete("0");
        userInfo.setUpdateTime(new Date().getTime());
        setCurrentUser(userInfo);
        // saveLastLoginUser broadcasts the change; addUserToCache gets false, so no entries are
        // purged from the file.
        saveLastLoginUser(userInfo);
        addUserToCache(userInfo, false);

        return hadUserToken;
    }

    /**
     * Marks the user deleted with a fresh time and merges with refreshMark true, so
     * persistUserList drops the entry from the file when isAutoAssign is not "1" and neither
     * update flag is "0"; otherwise the entry stays but is hidden by getAllUsers and hasUsers. The
     * current user and the preferences copy are not touched.
     */
    public void markUserLoggedOut(final AccountInfo userInfo) {
        userInfo.setIsDelete("1");
        userInfo.setUpdateTime(new Date().getTime());

        addUserToCache(userInfo, true);
    }

    /**
     * Does nothing without a current user; otherwise edits it in place and writes both the last
     * login user and the account file.
     */
    public void updateCurrentUserNickname(final String nickname) {
        final AccountInfo userInfo = getCurrentUser();
        if (CommonUtil.isNotNull(userInfo)) {
            userInfo.setNickname(nickname);
            userInfo.setUpdateTime(new Date().getTime());

            saveLastLoginUser(userInfo);
            addUserToCache(userInfo, false);
        }
    }

    /**
     * Newest update time first. Example: users updated at 300, 100 and 200 come back as 300, 200,
     * 100.
     */
    public ArrayList<AccountInfo> getSortedUsers() {
        final ArrayList<AccountInfo> list = getAllUsers();
        if (CommonUtil.isNotEmpty(list)) {
            Collections.sort(list, new UserComparator());
        }

        return list;
    }

    /**
     * Loads the deduplicated file, writes it back, which drops duplicate userIds from disk, and
     * only then removes isDelete "1" users from the returned list, so logged-out records stay in
     * the file. Swapping the last two steps would erase them.
     */
    public ArrayList<AccountInfo> getAllUsers() {
        final ArrayList<AccountInfo> list = loadUserCache();
        persistUserList(list, false);
        removeMarkedUsers(list);

        return list;
    }

    /**
     * Raw, non-static inner Comparator over AccountInfo update times.
     */
    class UserComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            final AccountInfo user1 = (AccountInfo) o1;
            final AccountInfo user2 = (AccountInfo) o2;

            return compareByTime(user1, user2);
        }

        /**
         * Example: a user at time 500 against one at 200 returns -1, so 500 sorts first; equal
         * times return 0.
         */
        public int compareByTime(final AccountInfo user1, final AccountInfo user2) {
            long time1 = user1.getUpdateTime();
            long time2 = user2.getUpdateTime();

            if (time1 == time2) {
                //相等
                return 0;
            } else if (time1 > time2) {
                //由大到小
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Unlike getAllUsers, this reads without rewriting the file; true when at least one user is
     * not marked isDelete "1".
     */
    public boolean hasUsers() {
        final ArrayList<AccountInfo> list = loadUserCache();
        removeMarkedUsers(list);

        return CommonUtil.isNotEmpty(list);
    }

    /**
     * Sets the new user code, isAutoAssign "0" and flagUpdateEmail "1" on both the in-memory
     * current user and the last login user loaded from preferences, which are separate objects;
     * only the current user gets a new update time. The account file is merged only when a current
     * user exists.
     */
    public void invalidateUser(final String userCode) {
        final AccountInfo currentUser = getCurrentUser();
        if (CommonUtil.isNotNull(currentUser)) {
            currentUser.setUserCode(userCode);
            currentUser.setUpdateTime(new Date().getTime());
            currentUser.setIsAutoAssign("0");
            currentUser.setFlagUpdateEmail("1");

        }

        final AccountInfo lastUser = loadLastLoginUser();
        if (CommonUtil.isNotNull(lastUser)) {
            lastUser.setUserCode(userCode);
            lastUser.setIsAutoAssign("0");
            lastUser.setFlagUpdateEmail("1");
            // Saving broadcasts a user-changed event, so other instances reload this edited user.
            saveLastLoginUser(lastUser);
        }

        if (CommonUtil.isNotNull(currentUser)) {
            // The time stamped above lets mergeUser overwrite the cached entry when that entry is
            // older.
            addUserToCache(currentUser, false);
        }
    }

    /**
     * Searches the deduplicated file without filtering logged-out users, so a user marked isDelete
     * "1" can still be returned; null when no userId matches.
     */
    public AccountInfo findUserById(final String userId) {
        final ArrayList<AccountInfo> list = loadUserCache();
        if (CommonUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                final AccountInfo bean = list.get(i);
                if (bean.getUserId().equals(userId)) {
                    return bean;
                }
            }
        }

        return null;
    }

    /**
     * Same pattern as invalidateUser, but it sets passwordStatus to 1 and flagUpdatePassword to
     * "1" instead of changing the user code.
     */
    public void resetUserState() {
        final AccountInfo currentUser = getCurrentUser();
        if (CommonUtil.isNotNull(currentUser)) {
            currentUser.setUpdateTime(new Date().getTime());
            currentUser.setIsAutoAssign("0");
            currentUser.setPasswordStatus(1);
            currentUser.setFlagUpdatePassword("1");
        }

        final AccountInfo lastUser = loadLastLoginUser();
        if (CommonUtil.isNotNull(lastUser)) {
            lastUser.setIsAutoAssign("0");
            lastUser.setPasswordStatus(1);
            lastUser.setFlagUpdatePassword("1");
            saveLastLoginUser(lastUser);
        }

        if (CommonUtil.isNotNull(currentUser)) {
            addUserToCache(currentUser, false);
        }
    }

    /**
     * Loads the file, updates the entry with the same userId or appends a new one, then writes the
     * whole list back; saveLocalUserInfo becomes persistUserList's refreshMark.
     */
    private void addUserToCache(final AccountInfo userInfo, final boolean saveLocalUserInfo) {
        final ArrayList<AccountInfo> list = loadUserCache();
        if (CommonUtil.isNotEmpty(list)) {
            // mergeUser reports a match even when it copied nothing, which keeps the same userId
            // from being appended twice.
            final boolean merged = mergeUser(list, userInfo);
            if (!merged) {
                list.add(userInfo);
            }
        } else {
            list.add(userInfo);
        }

        persistUserList(list, saveLocalUserInfo);
    }

    /**
     * Finds the first entry with the same userId and copies the incoming fields only when the
     * incoming update time is strictly newer. Example: cached time 1000 and incoming 2000 copies;
     * incoming 1000 leaves the entry as it is but still returns true.
     */
    private boolean mergeUser(final ArrayList<AccountInfo> list, final AccountInfo userInfo) {
        boolean merged = false;
        if (CommonUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                final AccountInfo bean = list.get(i);
                if (bean.getUserId().equals(userInfo.getUserId())) {
                    if (userInfo.getUpdateTime() > bean.getUpdateTime()) {
                        bean.setUserCode(userInfo.getUserCode());
                        bean.setAvatarUrl(userInfo.getAvatarUrl());
                        bean.setLoginType(userInfo.getLoginType());
                        bean.setNickname(userInfo.getNickname());
                        bean.setUserToken(userInfo.getUserToken());
                        bean.setUserDesc(userInfo.getUserDesc());
                        bean.setClearPasswordFlg(userInfo.getClearPasswordFlg());
                        bean.setUpdateTime(userInfo.getUpdateTime());
                        bean.setIsDelete(userInfo.getIsDelete());
                        bean.setIsAutoAssign(userInfo.getIsAutoAssign());
                        bean.setPasswordStatus(userInfo.getPasswordStatus());
                        bean.setFlagUpdatePassword(userInfo.getFlagUpdatePassword());
                        bean.setFlagUpdateEmail(userInfo.getFlagUpdateEmail());
                        bean.setMobile(userInfo.getMobile());
                        bean.setIsPwd(userInfo.getIsPwd());
                    }

                    merged = true;
                    break;
                }
            }
        }

        return merged;
    }

    /**
     * Removes isDelete "1" entries in place; collecting them first avoids changing the list while
     * walking it by index.
     */
    private void removeMarkedUsers(final ArrayList<AccountInfo> list) {
        final ArrayList<AccountInfo> temp = new ArrayList<>();
        if (CommonUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                final AccountInfo bean = list.get(i);
                if ("1".equals(bean.getIsDelete())) {
                    temp.add(bean);
                }
            }

            if (temp.size() > 0) {
                list.removeAll(temp);
            }
        }
    }

    /**
     * Reads the file and keeps one entry per userId, the one with the newest update time. The
     * result comes in HashMap order, not file order, so callers that need an order must sort, as
     * getSortedUsers does.
     */
    private ArrayList<AccountInfo> loadUserCache() {
        final ArrayList<AccountInfo> list = new ArrayList<>();
        final String path = FileUtils.getFilesDirPath().concat("pelvobex_file_ul");
        final ArrayList<AccountInfo> beans = readUserList(path);
        final HashMap<String, AccountInfo> map = new HashMap<>();
        indexUsersById(map, beans);

        for (final AccountInfo user : map.values()) {
            list.add(user);
        }

        return list;
    }

    /**
     * On equal times the entry seen first stays, since replacement needs a strictly newer time.
     * Example: A at 100, A at 200, A at 200 leaves the first A at 200.
     */
    private void indexUsersById(final HashMap<String, AccountInfo> map, final ArrayList<AccountInfo> list) {
        if (CommonUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                final AccountInfo bean = list.get(i);
                final String userId = bean.getUserId();
                if (map.containsKey(userId)) {
                    final AccountInfo indexed = map.get(userId);
                    if (bean.getUpdateTime() > indexed.getUpdateTime()) {
                        map.put(userId, bean);
                    }
                } else {
                    map.put(userId, bean);
                }
            }
        }
    }

    /**
     * Decodes the file and parses a JSON array of AccountInfo objects. An empty decode gives an
     * empty list; a JSONException partway through keeps the entries parsed before it.
     */
    private ArrayList<AccountInfo> readUserList(final String path) {
        final ArrayList<AccountInfo> list = new ArrayList<>();
        final String json = StringCodec.rc4Decrypt(FileUtils.readFileAsString(path));
        if (CommonUtil.isNotEmpty(json)) {
            try {
                final JSONArray array = new JSONArray(json);
                if (CommonUtil.isNotNull(array)) {
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            list.add(new AccountInfo(array.getJSONObject(i)));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }


    /**
     * 保存用户列表
     *
     * @param beans 用户列表
     * @param refreshMark 为true时先移除满足删除条件的用户
     */
    private void persistUserList(final ArrayList<AccountInfo> beans, final boolean refreshMark) {
        if(refreshMark) {
            //临时存储将要删除的list
            ArrayList<AccountInfo> temp = new ArrayList<AccountInfo>();
            if (CommonUtil.isNotEmpty(beans)) {
                //已删除、isAutoAssign不为1、修改邮箱标记和修改密码标记均不为0时，标记为待删除
                for (int i = 0; i < beans.size(); i++) {
                    final AccountInfo bean = beans.get(i);
                    // Example: isDelete "1", isAutoAssign "0" and both flags "1" is removed; the
                    // same user with flagUpdateEmail "0" is kept. A null flag also counts as not
                    // "0".
                    if ("1".equals(bean.getIsDelete())) {
                        if(!"1".equals(bean.getIsAutoAssign())) {
                            if(!"0".equals(bean.getFlagUpdateEmail())) {
                                if(!"0".equals(bean.getFlagUpdatePassword())) {
                                    temp.add(bean);
                                }
                            }
                        }
                    }
                }
                if (CommonUtil.isNotEmpty(temp)) {
                    beans.removeAll(temp);
                }
            }
        }

        try {
            if (CommonUtil.isNotEmpty(beans)) {
                // ArrayList.toString wraps the elements' toString output in brackets, separated by
                // ", ". readUserList parses this as a JSON array, so AccountInfo.toString must
                // produce a JSON object.
                FileUtils.saveString(StringCodec.rc4Encrypt(beans.toString()),
                        FileUtils.getFilesDirPath(), "pelvobex_file_ul");
            } else {
                // An empty list writes "", overwriting whatever the file held before.
                FileUtils.saveString("", FileUtils.getFilesDirPath(), "pelvobex_file_ul");
            }
        } catch (final Exception e) {
            // Write failures are only printed; callers are not told.
            e.printStackTrace();
        }
    }

}
