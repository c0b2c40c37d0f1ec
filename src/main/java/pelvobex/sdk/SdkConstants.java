/*
 * Central table of fixed values shared across the SDK: preference and file keys, HTTP header
 * names, request parameter names, endpoint addresses, numeric and string codes, and intent extra
 * and action names. It holds no mutable state, and its only logic is one private method that
 * returns a fixed int. The outer class keeps general keys and flags, and nested static classes
 * group related values. Most fields are compile-time constants that the compiler copies into every
 * class that reads them, so an edited value reaches those classes only after they are recompiled.
 */
package pelvobex.sdk;

import java.io.File;

public class SdkConstants {
    /**
     * UA_UUID_FILE_KEY and UA_FILE_UL_KEY differ only by the "_uuid" part, so a lookup made with
     * the wrong one finds nothing even though the names look alike.
     */
    public static final String UA_UUID_FILE_KEY = "pelvobex_ua_uuid_file_ul";
    public static final String VERSION_KEY = "pelvobex_version";
    public static final String FILE_UL_KEY = "pelvobex_file_ul";
    public static final String TIMESTAMP_KEY = "pelvobex_timestamp";
    public static final String REQUEST_TIMESTAMP_KEY = "pelvobex_request_timestamp";
    /**
     * TRUE_VALUE and FALSE_VALUE are the strings "1" and "0", while STATE_ENABLED and
     * STATE_DISABLED are the ints 1 and 0. A String never equals an int directly: "1".equals(1) is
     * false because the int is boxed to an Integer. Convert with Integer.parseInt or
     * String.valueOf before comparing.
     */
    public static final String TRUE_VALUE = "1";
    public static final String FALSE_VALUE = "0";
    public static final int STATE_ENABLED = 1;
    public static final int STATE_DISABLED = 0;
    /**
     * This is a compile-time constant, so classes that read it keep the old text until they are
     * recompiled.
     */
    public static final String SDK_VERSION = "2.1.0.4";
    /**
     * Initialized through a method call, so unlike its neighbours this is not a compile-time
     * constant. Other classes read it at run time, and changing computeSdkTypeDalu takes effect
     * without recompiling them. It currently evaluates to 2.
     */
    public static final int SDKTYPE_DALU = computeSdkTypeDalu();
    /**
     * DEFAULT_MODE, OPTION_ONE and STATE_ENABLED are all the int 1. A test against one accepts the
     * others too, and a single switch cannot list two of them as case labels, because duplicate
     * labels do not compile.
     */
    public static final int DEFAULT_MODE = 1;
    public static final int OPTION_ONE = 1;
    /**
     * SDKTYPE_XIANGGANG (3) is a constant expression and may be a switch case label. SDKTYPE_DALU
     * (2) is not a constant expression, so it cannot be a label, and code must test it with ==
     * instead.
     */
    public static final int SDKTYPE_XIANGGANG = 3;
    public static final String UA_FILE_UL_KEY = "pelvobex_ua_file_ul";
    /**
     * HTTP treats header names as case-insensitive, so the mixed styles "Sdk-Appid" and
     * "SDK-Param" make no difference on the wire. Java maps keyed by these strings are
     * case-sensitive, though, so reading a header back from a plain map needs the exact spelling.
     */
    public static final String USER_INFO_HEADER = "Sdk-Userinfo";
    public static final String APP_ID_HEADER = "Sdk-Appid";
    public static final String SDK_PARAM_HEADER = "SDK-Param";
    public static final String SDK_EXT_HEADER = "SDK-EXT";
    public static final int AES_ENCRYPT_BLOCK_SIZE = 8;
    public static final String PASSWORD_HINT = "Maybe it's a password...";
    public static final String MENU_FLAG_KEY = "flag_menu";
    public static final String MANUAL_MENU_FLAG_KEY = "flag_manual_menu";
    public static final String MANUAL_ACTION_FLAG_KEY = "FLAG_MANUAL_ACTION";
    public static final String DEFAULT_NAME = "default";
    public static final String DEFAULT_LANGUAGE = "zh-cn";
    /**
     * File.separator is not a compile-time constant, so APK_DIR and MENU_DIR are built when
     * SdkConstants is initialized and are read at run time, and reading them triggers that
     * initialization. With a "/" separator APK_DIR is "apk/" and MENU_DIR is "menu/". Both end in
     * the separator, so a file name can be appended directly.
     */
    public static final String APK_DIR = "apk" + File.separator;
    public static final String MENU_DIR = "menu" + File.separator;
    /**
     * With a "/" separator this is "com.pelvobex.android.sdkfile/files/". It ends in a separator,
     * so append file names without adding another.
     */
    public static final String SDK_FILES_DIR = "com.pelvobex.android.sdkfile" + File.separator + "files" + File.separator;

    /**
     * Each URL joins BASE_URL to a fixed path at compile time, because both parts are constants.
     * BASE_URL is private, but its text is copied into every public URL, so moving the host means
     * editing BASE_URL alone and then recompiling the readers. Paths under /api/ share one prefix,
     * and the rest sit at the root of the host.
     */
    public static final class ApiUrl {
        private static final String BASE_URL = "https://api.game-sdk.example";
        public static final String DEVICE_URL = BASE_URL + "/api/device";
        public static final String LOGIN_GUEST_URL = BASE_URL + "/api/user/login_guest";
        public static final String REG_USER_NAME_URL = BASE_URL + "/api/user/reg_user_name";
        public static final String QUICK_REG_URL = BASE_URL + "/api/user/quick_reg";
        public static final String REG_MOBILE_URL = BASE_URL + "/api/user/reg_mobile";
        public static final String SEND_SMS_URL = BASE_URL + "/api/verify/send_sms";
        public static final String LOGIN_URL = BASE_URL + "/api/user/login";
        public static final String GUEST_BIND_URL = BASE_URL + "/api/user/guest_bind";
        public static final String CHANGE_PASSWORD_URL = BASE_URL + "/api/user/change_password";
        public static final String CERTIFICATION_URL = BASE_URL + "/api/user/certification";
        /**
         * CERTIFICATION_URL_ALT holds the same address as CERTIFICATION_URL. They are separate
         * fields, so editing one leaves the other pointing at the old path.
         */
        public static final String CERTIFICATION_URL_ALT = BASE_URL + "/api/user/certification";
        public static final String REPORT_ROLE_URL = BASE_URL + "/api/user/report_role";
        public static final String CHECK_URL = BASE_URL + "/api/user/check";
        public static final String FORGET_PASSWORD_URL = BASE_URL + "/api/user/forget_password";
        public static final String SET_PASSWORD_URL = BASE_URL + "/api/user/set_password";
        public static final String BIND_MOBILE_URL = BASE_URL + "/api/user/bind_mobile";
        public static final String CHECK_MOBILE_URL = BASE_URL + "/api/user/check_mobile";
        public static final String MENU_URL = BASE_URL + "/api/user/menu";
        public static final String COIN_PAY_ORDER_URL = BASE_URL + "/api/coin_pay/order";
        public static final String RECHARGE_ORDER_URL = BASE_URL + "/api/recharge/order";
        public static final String RECHARGE_PAY_STATUS_URL = BASE_URL + "/api/recharge/pay_status";
        public static final String ORDER_CHECK_URL = BASE_URL + "/api/order/check";
        /**
         * REPORT_PAY_ORDER_URL and REPORT_ORDER_WITH_GOODS_URL resolve to the same path as
         * COIN_PAY_ORDER_URL, so requests sent through any of the three reach one endpoint. If
         * that path moves, each of the three must be edited on its own.
         */
        public static final String REPORT_PAY_ORDER_URL = BASE_URL + "/api/coin_pay/order";
        public static final String REPORT_ORDER_WITH_GOODS_URL = BASE_URL + "/api/coin_pay/order";
        public static final String PAY_ORDER_URL = BASE_URL + "/api/pay/order";
        public static final String LOG_OUT_URL = BASE_URL + "/api/user/log_out";
        public static final String AGREEMENT_URL = BASE_URL + "/agreement";
        public static final String YD_AGREEMENT_URL = BASE_URL + "/yd_agreement";
        public static final String NOTICE_URL = BASE_URL + "/notice";
        public static final String WALKTHROUGH_URL = BASE_URL + "/walkthrough";
        public static final String GIFT_URL = BASE_URL + "/gift";
        public static final String CS_URL = BASE_URL + "/cs";
        public static final String PERSONAL_CENTER_URL = BASE_URL + "/personal_center";
        public static final String MESSAGE_URL = BASE_URL + "/message";
        public static final String GIFT_CODE_URL = BASE_URL + "/gift_code";
        public static final String GAME_WALKTHROUGH_URL = BASE_URL + "/game_walkthrough";
        public static final String USER_AGREEMENT_URL = BASE_URL + "/user_agreement";
        public static final String PRIVACY_AGREEMENT_URL = BASE_URL + "/privacy_agreement";
        public static final String ACCOUNT_AGREEMENT_URL = BASE_URL + "/account_agreement";
    }

    /**
     * Returns a fixed value. It exists so that SDKTYPE_DALU is read at run time rather than
     * inlined.
     */
    private static int computeSdkTypeDalu() {
        return 2;
    }

    /**
     * The values are the literal key strings, all lower-case and often shortened: OS_VER gives
     * "osver" and CHANNEL gives "ch". Code that reads the same data back must use these fields,
     * not guesses based on the field names.
     */
    public static final class DeviceParam {
        public static final String PID = "pid";
        public static final String SID = "sid";
        public static final String MOBILE = "mobile";
        public static final String BRAND = "brand";
        public static final String MODEL = "model";
        public static final String OS_VER = "osver";
        public static final String CHANNEL = "ch";
        public static final String MAC = "mac";
        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
        public static final String VER = "ver";
        public static final String CONFIG_VER = "configver";
        public static final String DATA_VER = "dataver";
        public static final String PT = "pt";
        public static final String WIFI_ADDRESS = "wifiaddress";
        public static final String UUID = "uuid";
    }

    /**
     * These keys are in PascalCase, unlike the lower-case DeviceParam keys. String keys are
     * case-sensitive, so "AppID" and "appid" would name different entries.
     */
    public static final class PayParam {
        public static final String APP_ID = "AppID";
        public static final String PAY_CHANNEL = "PayChannel";
        public static final String BANK_CODE = "BankCode";
        public static final String GAME_ID = "GameID";
        public static final String PAY_SOURCE = "PaySource";
        public static final String USER_ID = "UserID";
        public static final String USER_NAME = "UserName";
        public static final String USER_TOKEN = "UserToken";
        public static final String PLAYER_ID = "PlayerID";
        public static final String PLAYER_NAME = "PlayerName";
        public static final String SERV_CODE = "ServCode";
        public static final String GOODS_ID = "GoodsID";
        public static final String CHANNEL_CODE = "ChanneCode";
        public static final String USER_REQ_IP = "UserReqIP";
        public static final String REFERRER = "Referrer";
        public static final String EXTEND_DATA = "ExtendData";
        public static final String RETURN_URL = "ReturnUrl";
        public static final String PAY_EXPAN_URL = "PayExpanUrl";
        public static final String TIME_STAMP = "TimeStamp";
        public static final String RESULT_TYPE = "ResultType";
        public static final String SIGN = "Sign";
        public static final String PAY_EXPAN_ORDER_ID = "PayExpanOrderID";
        public static final String SPREAD_ID = "SpreadID";
    }

    /**
     * The codes are the consecutive digit strings "0" to "5". Because they are Strings, compare
     * them with equals: == can fail for an equal value built at run time, such as one parsed from
     * a response.
     */
    public static final class StateCode {
        public static final String STATUE_COIN = "0";
        public static final String STATUE_ALI = "1";
        public static final String STATUE_WECHAT = "2";
        public static final String STATUE_YINLIAN = "3";
        public static final String STATUE_PAYPAL = "4";
        public static final String STATUE_YINLIAN_ALI = "5";
    }

    public static final class DefaultConfig {
        public static final String PREFIX_ENCODE_JSON_STRING = "0";
        public static final int LENGTH_RANDOM_STRING = 0;
    }

    /**
     * TRUE_FLAG and ENABLED_FLAG are both 1, so either name tests the same value and a switch
     * cannot list both. Unlike the other nested classes this one is not final, so it can be
     * extended and a subclass inherits its fields.
     */
    public static class BoolFlag {
        public static final int FALSE_FLAG = 0;
        public static final int TRUE_FLAG = 1;
        public static final int ENABLED_FLAG = 1;
    }

    /**
     * Only SUCCESS is positive; FAIL, TIMEOUT and SERVER_ERROR are negative, so code > 0 singles
     * out success among these four. SUCCESS here is 1000 while ModeConfig.SUCCESS is 1, so the two
     * cannot stand in for each other.
     */
    public static final class ErrorCode {
        public static final int FAIL = -1000;
        public static final int SUCCESS = 1000;
        public static final int TIMEOUT = -10000;
        public static final int SERVER_ERROR = -1001;
    }

    /**
     * All values are distinct ints, so any of them can share one switch. They fill 101 to 139
     * except 111, 119 and 121, plus 153 and -8888, and a new code must avoid every value already
     * taken.
     */
    public static final class StatusCodes {
        public static final int UPDATE_SAFE_PHONE_STEP_ONE = 129;
        public static final int UPDATE_SAFE_PHONE_STEP_TWO = 130;
        public static final int SHARE_TO_GIFT_SUCCESS = 131;
        public static final int VERIFY_PHONE_REGIDTER_OR_LOGIN = 132;
        public static final int GOTO_VOUCHER_AGAIN = 133;
        public static final int CERTIFICATION = 134;
        public static final int ACCOUNTUPDATE = 135;
        public static final int CERTIFICATION_STATU = 136;
        public static final int WXPAY = 137;
        public static final int REQUESTERROR = 138;
        public static final int PAYOPTIONS = 139;
        public static final int ShowDialog = 153;
        public static final int EVENT_EXCEPTION = -8888;
        public static final int SHOWMESSAGE = 101;
        public static final int SHOWPROCESS = 102;
        public static final int DISMISSPROCESS = 103;
        public static final int SHOWPROCESS_CANCANCEL = 104;
        public static final int REQUEST_ERROR = 105;
        public static final int REQUEST_SUCCESS = 106;
        public static final int VERSION_UPDATE = 107;
        public static final int REQUEST_ORDERINFO = 108;
        public static final int SECUREPAY = 109;
        public static final int COMFIRM_EXCHANGEACCOUNT = 110;
        public static final int COMFIRM_DELETEACCOUNT = 112;
        public static final int REQUESTCOMPLETE_LASTLOGINACCOUNT = 113;
        public static final int SHOWPROCESS_FORACTIVITY = 114;
        public static final int DISMISSPROCESS_FORACTIVITY = 115;
        public static final int HANDLE_ISAUTOSIGN = 116;
        public static final int HANDLE_SHOWNOTICE = 117;
        public static final int HANDLE_SHOWUpGrade = 118;
        public static final int Request_PayDialog = 120;
        public static final int SKYPAY = 122;
        public static final int PPCREDITPAY = 123;
        public static final int REQUEST_ORDERINFO_SKYPAYINIT = 124;
        public static final int REQUEST_VERIFY_SUCCESS = 125;
        public static final int BIND_SAFE_PHONE_SUCCESS = 126;
        public static final int BIND_SAFE_EMAIL_SUCCESS = 127;
        public static final int PERSON_INFO_SUCCESS = 128;
    }

    /**
     * Mixes int types, numeric strings and word strings. BIND_TYPE_PHONE ("1") is not equal to
     * REGISTER_TYPE_EMAIL (1) unless one side is converted.
     */
    public static final class LoginBindType {
        public static final int REGISTER_TYPE_EMAIL = 1;
        public static final int REGISTER_TYPE_PHONE = 2;
        public static final String BIND_TYPE_PHONE = "1";
        /**
         * These two use words rather than digits, and String.equals is case-sensitive, so "Email"
         * would not match RETRIEVEPASSWORLDTYPE_EMAIL.
         */
        public static final String RETRIEVEPASSWORLDTYPE_EMAIL = "email";
        public static final String RETRIEVEPASSWORLDTYPE_PHONE = "phone";
        public static final String LOGION_ACCOUNT = "4";
        public static final int LOING_GUEST = 0;
    }

    /**
     * CHECK_PHONE_USER is a String holding "1", not one of the int codes. Parse or compare in one
     * form only.
     */
    public static final class OptionCodes {
        public static final String CHECK_PHONE_USER = "1";
        /**
         * The int codes run from 1 to 14 with no gaps or repeats, so the next free value is 15.
         */
        public static final int CHAGEPASSWORD = 1;
        public static final int REQUESTWEIBO = 2;
        public static final int REQUESTRegister = 3;
        public static final int REQUESTRetrievePassword = 4;
        public static final int REQUESTLogin = 5;
        public static final int CHAGEEMAIL = 6;
        public static final int PAY_CHINATELTCOM = 7;
        public static final int BINGDPHONESUCCESS = 8;
        public static final int REQUEST_BIND_EMAIL = 9;
        public static final int REQUEST_BIND_PHONE = 10;
        public static final int SETPASSWORD = 11;
        public static final int RESETPASSWORD = 12;
        public static final int CERTIFICATIONCODE_ACOUNTCENTER = 13;
        public static final int CERTIFICATION_UPDATEACCOUNT = 14;
    }

    /**
     * The values are the strings "2", "3", "4", "6", "7", "16", "17" and "18", listed out of
     * numeric order. Compare with equals on the whole string, and pick a new code from outside
     * this set.
     */
    public static final class ChannelType {
        public static final String PAYMENT = "2";
        public static final String ACCOUNTCENTER = "4";
        public static final String MORE = "6";
        public static final String LOGOUT = "7";
        public static final String SERVICEONLINE = "3";
        public static final String CUSTOMMESS = "17";
        public static final String SPREAD = "18";
        public static final String SHARE = "16";
    }

    /**
     * FAIL (0) and SUCCESS (1) here differ from ErrorCode's -1000 and 1000. RESULT_BIND_EMAIL and
     * RESULT_BIND_PHONE carry on at 2 and 3, and WEB_VIEW_UPLOAD_CODE stands apart at 2888, so all
     * five are distinct.
     */
    public static final class ModeConfig {
        public static final int FAIL = 0;
        public static final int SUCCESS = 1;
        public static final int WEB_VIEW_UPLOAD_CODE = 2888;
        public static final int RESULT_BIND_EMAIL = 2;
        public static final int RESULT_BIND_PHONE = 3;
    }

    public static final class LevelConfig {
        public static final int LEVEL_ONE = 1;
        public static final int LEVEL_TWO = 2;
    }

    /**
     * These are the strings "1" and "2"; a caller holding an int must convert it before comparing.
     */
    public static final class StatusFlag {
        public static final String VERIFYTYPE_TEXTMESSAGE = "1";
        public static final String VERIFYTYPE_YUYINMESSAGE = "2";
    }

    /**
     * CHANNEL_ID_KEY and LEGACY_CHANNEL_ID_KEY are different key strings, so a read under one
     * finds nothing stored under the other.
     */
    public static final class ChannelConfig {
        public static final String CHANNEL_FOLDER = "cloudtop";
        public static final String CHANNEL_CONFIG_FILE = "ChannelConfig.properties";
        public static final String CHANNEL_ID_KEY = "pelvobex_channelid";
        public static final String LEGACY_CHANNEL_ID_KEY = "ZYF_ChannelID";
    }

    public static final class ShowTypeConfig {
        /**
         * SHOW_TYPE_KEY is a String key, while SHOW_TYPE_0 to SHOW_TYPE_2 are the ints 0, 1 and 2,
         * and the three phase strings below are separate String values.
         */
        public static final String SHOW_TYPE_KEY = "ShowType";
        public static final int SHOW_TYPE_0 = 0;
        public static final int SHOW_TYPE_1 = 1;
        public static final int SHOW_TYPE_2 = 2;
        /**
         * AFTER_LOGIN starts with a capital letter, while BEFORE_PAY and AFTER_PAY are all
         * lower-case. String.equals is case-sensitive, so stored or sent values must match these
         * exact spellings.
         */
        public static final String AFTER_LOGIN = "After_login";
        public static final String BEFORE_PAY = "before_pay";
        public static final String AFTER_PAY = "after_pay";
    }

    /**
     * This class and EmptyHolder declare no members, so referring to either gives only the type
     * itself.
     */
    public static final class UnusedConstants {
    }

    public static final class EmptyHolder {
    }

    /**
     * Changing any of these strings strands data written under the old one, because a later read
     * with the new string finds no entry. The three file names differ only in their middle word,
     * so copying one for another quietly points at a different store.
     */
    public static final class PrefKey {
        public static final String USER_CONFIG_FILE = "pelvobex_pfrfile_user_config";
        public static final String PROJECT_CONFIG_FILE = "pelvobex_pfrfile_project_config";
        public static final String USERAGENT_CONFIG_FILE = "pelvobex_pfrfile_useragent1_config";
        public static final String LAUNCH_INFO_KEY = "PELVOBEX_KEY_LANUCH_INFO";
        public static final String LAST_UPDATE_MENU_KEY = "PELVOBEX_KEY_LASTUPDATE_MENU";
        public static final String MENU_INFO_KEY = "PELVOBEX_KEY_MENUINFO";
        public static final String MENU_INFO_PERMISSION_KEY = "PELVOBEX_KEY_MENUINFO_PERMISSION";
        public static final String LAST_DUCH_POSITION_KEY = "PELVOBEX_KEY_LASTDUCHPOSITION";
        public static final String LAST_LOGINED_USER_INFO_KEY = "PELVOBEX_KEY_LASTLOGINEDUSERINFO";
    }

    /**
     * Every key here starts with "APPAAME_", not "PELVOBEX_". The sender and the receiver of an
     * extra must use the same field, or the lookup finds nothing.
     */
    public static final class IntentKey {
        public static final String GUEST_NAME = "APPAAME_GUEST_NAME";
        public static final String BIND_USER_ID = "APPAAME_BIND_USERID";
        public static final String SCREEN_ORIENTATION = "APPAAME_SCREEN_ORIENTATION";
        public static final String CODE = "APPAAME_CODE";
        public static final String PACKAGE_NAME = "APPAAME_PACKAGENAME";
        /**
         * From TITLE to FROM_ACTIVITY the part after the prefix is lower-case, while the other
         * prefixed keys are upper-case. Extra lookups are case-sensitive, so each key must be
         * copied exactly.
         */
        public static final String TITLE = "APPAAME_title";
        public static final String URL = "APPAAME_url";
        public static final String PARAMS = "APPAAME_params";
        public static final String ID = "APPAAME_id";
        public static final String CONTENT = "APPAAME_content";
        public static final String FLAG = "APPAAME_flag";
        public static final String APK_URL = "APPAAME_apk_url";
        public static final String FROM_ACTIVITY = "APPAAME_from_activity";
        public static final String BACK_SEND_MESSAGE = "APPAAME_BACKSENDMESSAGE";
        public static final String INIT_ACCOUNT = "APPAAME_INIT_ACCOUNT";
        public static final String INIT_PASSWORD = "APPAAME_INIT_PASSWORD";
        public static final String CLOSE_FLAG = "APPAAME_CLOSEFLAG";
        public static final String ISSHOW_SDK_VERSION = "APPAAME_ISSHOW_SDKVERSION";
        /**
         * From here to the end the values carry no "APPAAME_" prefix, and this one is all
         * lower-case. Both sides of an extra must use these fields rather than rebuilding the
         * strings.
         */
        public static final String RETRIEVE_PASSWORD_TYPE = "retrievepassworldtype";
        public static final String HAS_BIND_EMAIL = "HAS_BIND_EMAIL";
        public static final String BIND_EMAIL = "BIND_EMAIL";
        public static final String EMAIL = "EMAIL";
        public static final String HAS_BIND_PHONE = "HAS_BIND_PHONE";
        public static final String BIND_PHONE = "BIND_PHONE";
        public static final String PHONE_NUMBER = "PHONE_NUMBER";
    }

    public static final class ActionName {
        /**
         * Most values begin with an underscore followed by "PELVOBEX_ACTION_". Code that builds or
         * matches action strings by prefix or suffix relies on that shape, which two entries below
         * do not follow.
         */
        public static final String ACTION_MESSAGE_POSTFIX = "_PELVOBEX_ACTION_MESSAGE_POSTFIX";
        public static final String ACTION_CLOSE_ACTIVITY_MENU = "_PELVOBEX_ACTION_CLOSEACTIVITY_MENU";
        public static final String ACTION_UPDATE_MENU_COMPLETE_MENU = "_PELVOBEX_ACTION_UPDATEMENUCOMPLETE_MENU";
        public static final String ACTION_AUTO_LOGIN_COMPLETE_MENU = "_PELVOBEX_ACTION_AUTOLOGINCOMPLETE_MENU";
        public static final String ACTION_VOUCHER_CENTER = "_PELVOBEX_ACTION_VOUCHERCENTER";
        public static final String ACTION_LOGOUT = "_PELVOBEX_ACTION_LOGOUT";
        public static final String ACTION_LOGIN = "_PELVOBEX_ACTION_LOGIN";
        public static final String ACTION_INIT = "_PELVOBEX_ACTION_INIT";
        /**
         * ACTION_REALNAME has no leading underscore and a different word order from its
         * neighbours, so a match on "_PELVOBEX_ACTION_" does not catch it.
         */
        public static final String ACTION_REALNAME = "PELVOBEX_REALNMAE_ACTION";
        public static final String ACTION_START_MENU_POSTFIX = "_PELVOBEX_ACTION_START_MENU_POSTFIX";
        public static final String ACTION_APPLICATION_RUN_POSTFIX = "_PELVOBEX_ACTION_APPLICATION_RUN_POSTFIX";
        public static final String ACTION_MENU_APPLICATION_PAUSE_POSTFIX = "_PELVOBEX_ACTION_MENU_APPLICATION_PAUSE_POSTFIX";
        public static final String ACTION_SCREEN_ORIENTATION_CHANGE = "_PELVOBEX_ACTION_SCREENORIENTATION_CHANGE";
        public static final String ACTION_MENU_SHOW_START_POSTFIX = "_PELVOBEX_ACTION_MENU_SHOW_START_POSTFIX";
        /**
         * This value begins with a dot instead of an underscore, so a check for a leading
         * "_PELVOBEX_ACTION_" misses it.
         */
        public static final String ACTION_MENU_PAUSE_START_POSTFIX = ".PELVOBEX_ACTION_MENU_PAUSE_START_POSTFIX";
    }
}
