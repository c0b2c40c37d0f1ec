/*
 * Collects the SDK's shared constants in one place, sorted into static nested classes. It covers
 * server endpoint URLs, Intent extra keys, broadcast action postfixes, Handler message codes,
 * request and result codes, preference keys, channel file names and HTTP header names. Every field
 * is static and final, so the class holds no state that changes. A few values are built with
 * String.concat or a method call, so they are set when the class or nested class initializes
 * instead of being inlined into callers as compile-time constants. Within each numeric group the
 * codes are distinct, so they can be told apart with switch or ==.
 */
package com.pelvobex.zssdk.utils;

import java.io.File;

public class Extra {
	
	public final static String VERSION = "1.0.0.6";
	
	/**
	 * Its value 1 is the same as SDKTYPE_GENUINEAPI_VERSION. The other SDK types defined at the
	 * end of the class are 2 and 3.
	 */
	public final static int CHOISE_VERSONTYPE = 1; 
	public final static String PASSWORD = "<AES_PASSWORD>";									//使用AES加密的密码
	public final static int AES_ENCRYPT_BLOCK_SIZE = 8;										//使用AES加密时，加密种子长度
	public final static String LAST_TIMESTAMP = "pelvobex_timestamp";						//存轨迹时，存放时差的键
	public final static String LAST_REQUEST_TIME = "pelvobex_request_timestamp";				//存轨迹时，存放请求时间的键
	/**
	 * String.concat runs at class initialization, so this is not a compile-time constant. On a '/'
	 * platform the value is "apk/", a relative path that ends in a separator, so a file name can
	 * follow it directly.
	 */
	public final static String LOCAL_APK_PATH = "apk".concat( File.separator );				//检测更新时，保存apk到本地的目录
	/**
	 * Built the same way as LOCAL_APK_PATH: "menu/" on a '/' platform, relative, with a trailing
	 * separator.
	 */
	public final static String LOCAL_MENU_PATH = "menu".concat( File.separator );			//检测更新时，保存menu到本地的目录
	public final static String FILE_VERION = "pelvobex_version";								//存本地轨迹，版本描述的key
	public final static String FILE_UL = "pelvobex_file_ul";									//存本地轨迹的key
	public final static String FILE_UA_UL = "pelvobex_ua_file_ul";							//存本地轨迹，UA1的key
	public final static String FILE_UA_UUID_UL = "pelvobex_ua_uuid_file_ul";					//存本地轨迹，UUIDUA1的key
	public final static String DEFAULTVALUE_LANG = "zh-cn";
	public static final String MENU_DEFAULTVALUE_ZH_CN = "356AC391C283362E17C3ACC3A8C2A07351C28264C39BC2B5C380360D3BC3B7C2B12FC38CC291C38AC29F03627840C3AEC3AD564CC3A2C29A7DC39512C3B14DE58681E581B2C398C3B941C3A21C593C4DC298C2B6C3A9C2971965C2A63755C285C395C285C298C383C2A00F66C3BB132FC39BC391542F13C29D19C29818205544C3B2C38C6A2724455FC3B01D3D47C288C395C284C39B56C3AC3BC2A0C3B8397C254C4EC38EC2B1C2AA38C39AC3BBC3BBC39F0F17E59DB2E7B9BAE5AEA1E69F95C2B4C393C3A87207C399C294C3BBC2AEC28272C2A90250C3AEC29B753EC38CC2AF6B736D257EC39F54C2A0C3BFC29F4268C3A1C3B1C38A693526C3A2C3BCC3A0684EC39BC293C2A43CC3ABC3ABC298E8B5A1E58C88E4B9B0E5BCB7C3A5C3B1C284364AC3A5C2AE377961C3BE28";

	/**
	 * The SDKTYPE_DALU field below takes its value from this call instead of from a literal. As a
	 * result it is not a compile-time constant: other classes read 2 at run time instead of
	 * inlining it, and the field cannot serve as a switch case label.
	 */
	private static int SDKTYPE_DALU() {
		return 2;
	}

	/**
	 * A relative path, "com.pelvobex.android.sdkfile/files/" on a '/' platform. It can be appended
	 * to getSDCardRootDir() or getInternalFileDir(), which both end with a separator.
	 */
	public final static String PATH_SD_UL = "com.pelvobex.android.sdkfile".concat( File.separator )
			                                       .concat( "files" )
			                                       .concat( File.separator );
	public final static class URL{
		/**
		 * Has no trailing slash, because each path concatenated below starts with '/'.
		 */
		private static final String Host = "https://api.sdk.example";
		/**
		 * 设备初始化接口
		 */
		public static final String DeviceInit = Host.concat("/api/init");
		/**
		 * 用户登出接口
		 */
		public static final String UserLogout = Host.concat("/api/login_out_request");
		/**
		 * 用户登录接口
		 */
		public static final String UserLogin = Host.concat("/api/login_request");
		/**
		 * 角色上报接口
		 */
		public static final String RoleReport = Host.concat("/api/role_request");
		/**
		 * 充值上报接口
		 */
		public static final String PayReport = Host.concat("/api/order_request");
		/*
		*用户实名认证接口
		 */
		public static final String UserCheck = Host.concat("/api/login_check");
	}
	public final static class URLWithPay{
		
	}
	/**
	 * These codes are Strings "0" to "5" and are not in declaration order (WeChat is "2", UnionPay
	 * is "3"). Each value is distinct, and they must be compared with equals, not ==.
	 */
	public final static class PAYSTYLE{
		
		//选中的银联币充值样式
		public final static String STATUE_COIN = "0";
		//选中的阿里充值样式
		public final static String STATUE_ALI = "1";
		//选中的银联充值样式
		public final static String STATUE_YINLIAN = "3";
		//选中的微信充值样式
		public final static String STATUE_WECHAT = "2";
		//选中的paypal充值样式
		public final static String STATUE_PAYPAL = "4";
		//选中的银联阿里充值样式
		public final static String STATUE_YINLIAN_ALI = "5";
	}
	public final static class URL_STANBY{
	}
	/**
	 * 作为INTENT后面附带的键值对的键，比较常用
	 *
	 *
	 */
	public final static class INTENTKEY{
		/**
		 * The sending and receiving sides must use the same constant. Most keys here share the
		 * "APPAAME_" prefix, and the stored key is exactly the string value, not the field name.
		 */
		public final static String CODE="APPAAME_CODE";//code的key
		public final static String ID = "APPAAME_id";//id的key
		public final static String CLOSEFLAG = "APPAAME_CLOSEFLAG";//退出按钮调用JAVASCRIPT方法的键
		public final static String PARAMS = "APPAAME_params";//URL上携带的KEY
		public final static String TITLE = "APPAAME_title";//窗口上的Title
		public final static String URL = "APPAAME_url";//URL的key
		public final static String Content = "APPAAME_content";//内容的key
		public final static String FROMACTIVITY = "APPAAME_from_activity";//来源Activity的key
		public final static String BACKSENDMESSAGE="APPAAME_BACKSENDMESSAGE";//支付成功后，返回要发送的USER_ID
		public final static String BIND_USERID="APPAAME_BIND_USERID";//绑定账户Intent接收USER_ID的KEY
		public final static String FLAG = "APPAAME_flag";//绑定账户Intent接收FLAG的KEY
		public final static String APK_URL  ="APPAAME_apk_url";//通知拿APK地址的KEY
		public final static String PACKAGENAME = "APPAAME_PACKAGENAME";//传递包名的KEY
		public final static String ISSHOW_SDKVERSION = "APPAAME_ISSHOW_SDKVERSION";//允许/禁止显示版本号的KEY
		
		
		/**
		 * Unlike the keys above, these six carry no "APPAAME_" prefix. Their stored key is the
		 * plain name shown.
		 */
		public final static String EMAIL = "EMAIL";//邮箱的KEY
		public final static String PHONE_NUMBER = "PHONE_NUMBER";//手机号码的KEY
		public final static String BIND_PHONE = "BIND_PHONE";//绑定手机的KEY
		public final static String BIND_EMAIL = "BIND_EMAIL";//绑定邮箱的KEY
		public final static String HAS_BIND_EMAIL = "HAS_BIND_EMAIL";//已经绑定的邮箱地址
		public final static String HAS_BIND_PHONE = "HAS_BIND_PHONE";//已经绑定的手机号码
		public final static String INIT_PASSWORD = "APPAAME_INIT_PASSWORD";//登录操作后请求登录BEAN的password字段
		public final static String INIT_ACCOUNT = "APPAAME_INIT_ACCOUNT";//登录操作后请求登录BEAN的USERNAME字段
		/**
		 * This key is all lowercase, so a lookup with the uppercase field name as text would not
		 * find it.
		 */
		public final static String RETRIEVEPASSWORLDTYPE = "retrievepassworldtype";//找回密码的时候。是电话找回还是邮箱找回
		public final static String GUEST_NAME = "APPAAME_GUEST_NAME";//游客的账号KEY
		public final static String SCREEN_ORIENTATION = "APPAAME_SCREEN_ORIENTATION";//横竖屏的标志
	}
	/**
	 * 登录注册的平台
	 *
	 *
	 */
	public final static class APPFAMESTRS{
		
		public final static String RETRIEVEPASSWORLDTYPE_PHONE = "phone";//找回密码类型--电话
		public final static String RETRIEVEPASSWORLDTYPE_EMAIL = "email";//找回密码类型--邮箱
		/**
		 * This group mixes types. LOING_GUEST and the REGISTER_TYPE_* values are int, while
		 * LOGION_ACCOUNT and BIND_TYPE_PHONE are String. The String "1" never equals the int 1, so
		 * compare each one in its own type.
		 */
		public final static int LOING_GUEST = 0;//游客登入,
		public final static String LOGION_ACCOUNT = "4";
		public final static String BIND_TYPE_PHONE = "1";//绑定用户手机
		public final static int REGISTER_TYPE_EMAIL = 1;//注册类型——邮箱
		public final static int REGISTER_TYPE_PHONE = 2;//注册类型——手机号
	}
	
	/**
	 * 广播ACTION的后缀
	 *
	 *
	 */
	public final static class ACTIONKEY{
		/**
		 * Each postfix is appended to another string to form a full action name. All values in
		 * this class are distinct, so a receiver can match on the full action.
		 */
		public final static String ACTION_MESSAGE_POSTFIX = "_PELVOBEX_ACTION_MESSAGE_POSTFIX";//后台发消息的ACTION头名称加上这个名称
		public final static String AUTOLOGINCOMPLETE_POSTFIX_MENU = "_PELVOBEX_ACTION_AUTOLOGINCOMPLETE_MENU";//浮点菜单比较多，与其它不同的ACTIONKEY
		public final static String UPDATEMENUCOMPLETE_POSTFIX_MENU = "_PELVOBEX_ACTION_UPDATEMENUCOMPLETE_MENU";//浮点菜单比较多，与其它不同的ACTIONKEY
		public final static String CLOSEACTIVITY_POSTFIX_MENU = "_PELVOBEX_ACTION_CLOSEACTIVITY_MENU";//浮点菜单比较多，与其它不同的ACTIONKEY
		/**
		 * Unlike the other postfixes, this one begins with '.' instead of '_', so the full action
		 * reads prefix + ".PELVOBEX_...".
		 */
		public final static String ACTION_MENU_HIDE_START_POSTFIX = ".PELVOBEX_ACTION_MENU_PAUSE_START_POSTFIX";//通知Application暂停菜单的后缀
		public final static String ACTION_MENU_APPLICATION_PAUSE_POSTFIX = "_PELVOBEX_ACTION_MENU_APPLICATION_PAUSE_POSTFIX";//通知Application暂停的后缀
		public final static String ACTION_SCREENORIENTATION_CHANGE_POSTFIX = "_PELVOBEX_ACTION_SCREENORIENTATION_CHANGE";//监听横竖屏变化的后缀
		public final static String ACTION_MENU_SHOW_START_POSTFIX = "_PELVOBEX_ACTION_MENU_SHOW_START_POSTFIX";//通知Application再次显示菜单的后缀
		public final static String ACTION_START_MENU_POSTFIX = "_PELVOBEX_ACTION_START_MENU_POSTFIX";//启动菜单的后缀
		public final static String ACTION_APPLICATION_RUN_POSTFIX = "_PELVOBEX_ACTION_APPLICATION_RUN_POSTFIX";//Application运行的后缀
		public final static String LOGOUT_POSTFIX = "_PELVOBEX_ACTION_LOGOUT";//登出，进行一些变量的初始化
		public final static String LOGIN_POSTFIX = "_PELVOBEX_ACTION_LOGIN";//登录，进行初始化
		public final static String VOUCHERCENTER_POSTFIX = "_PELVOBEX_ACTION_VOUCHERCENTER";//代金卷展示
		public final static String INIT_POSTFIX = "_PELVOBEX_ACTION_INIT";//初始化
	}
	
	public final static class EVENTHANDLEINFO{
		/**
		 * Both markers apply only to packets that are not AES-encrypted. The prefix is the single
		 * character "0" and the random-string length is 0.
		 */
		public final static String PREFIX_ENCODE_JSON_STRING = "0";//使用非AES的数据包时，添加的前缀。
		public final static int LENGTH_RANDOM_STRING = 0; //使用非AES数据包时，加密随机字符串的长度
	}
	
	public final static class CommonJSONReturnResult{
		/**
		 * These results use a ±1000 scale: success is 1000 here, while JSONReturnResult and
		 * RESULTCODE both use 1. Check a response against the class that matches its scale.
		 */
		public final static int SUCCESS = 1000;//成功标识
		public final static int FAIL = -1000;//失败标识
		public final static int SERVER_ERROR = -1001;//服务器端出错
		public final static int TIMEOUT = -10000;//超时标识

	}

	/**
	 * RequestCode的取值
	 *
	 *
	 */
	public final static class REQUESTCODE{
		
		/**
		 * The int codes here cover 1 through 14 (decimal 2 to 5 mixed with hex 0X01 to 0X0e), each
		 * used exactly once. A new code needs an unused value such as 15 so results stay
		 * distinguishable.
		 */
		public final static int REQUESTWEIBO = 2;// 使用微博软件登入     
		public final static int REQUESTLogin = 5;//显示登录界面
		public final static int REQUESTRegister = 3;//显示注册界面
		public final static int REQUESTRetrievePassword = 4;//显示找回密码界面
		public final static int CHAGEPASSWORD = 0X01;//密码修改结果的RequestCode
		public final static int CHAGEEMAIL = 0X06;//修改邮箱的RequestCode
		public final static int BINGDPHONESUCCESS = 0X08;//绑定手机号码并验证成功
		public final static int REQUEST_BIND_EMAIL = 0X09;//绑定邮箱的RequestCode
		public final static int REQUEST_BIND_PHONE = 0X0a;//绑定手机的RequestCode
		public final static int PAY_CHINATELTCOM = 0X07;//电信/移动/联通普通支付的RESULTCODE
		public final static int SETPASSWORD = 0X0b;//修改密码的ResultCode
		public final static int RESETPASSWORD = 0X0c;//没有密码登录的用户设置密码
		public final static int CERTIFICATIONCODE_ACOUNTCENTER = 0X0d;//实名认证在账号中心跳转
		public final static int CERTIFICATION_UPDATEACCOUNT = 0X0e;
		/**
		 * This is a String, not an int. "1" compared with equals never matches CHAGEPASSWORD's int
		 * value 1.
		 */
		public final static String CHECK_PHONE_USER = "1";//判断是否手机用戶
	}
	/**
	 * ResultCode的取值
	 *
	 *
	 */
	public final static class RESULTCODE{
		
		/**
		 * Result codes run from 0 to 3. SUCCESS is 1 here, unlike CommonJSONReturnResult, which
		 * uses 1000.
		 */
		public final static int SUCCESS = 1;// 成功码
		public final static int FAIL = 0;//失败码
		public final static int RESULT_BIND_EMAIL = 2;//绑定邮箱返回的RESULTCODE
		public final static int RESULT_BIND_PHONE = 3;//绑定手机返回的RESULTCODE
		/**
		 * Its value, 2888, lies far from the 0 to 3 result codes above, so it cannot be confused
		 * with them.
		 */
		public final static int WEB_VIEW_UPLOAD_CODE = 2888;//网页调用系统相机上传图片的REQUESTCODE
	}
	
	/**
	 * 验证码类型
	 *
	 *
	 */
	public final static class VERIFYTYPE{
		
		/**
		 * Both verification types are Strings, "1" for text SMS and "2" for voice, and are
		 * compared as text.
		 */
		public final static String VERIFYTYPE_TEXTMESSAGE = "1";//发简单短信的验证码
		public final static String VERIFYTYPE_YUYINMESSAGE = "2";//发语音短信的验证码
	}
	/**
	 * 菜单上的状态码
	 *
	 *
	 */
	public final static class MENUID{
		
		/**
		 * Menu ids are Strings compared as text, and each value is distinct. They are not declared
		 * in numeric order: SHARE "16" follows CUSTOMMESS "17".
		 */
		public final static String PAYMENT = "2";//充值中心
		public final static String SERVICEONLINE = "3";//在线客服
		public final static String ACCOUNTCENTER = "4";//账号中心
		public final static String MORE="6";//设置
		public final static String LOGOUT="7";//注销
		public final static String CUSTOMMESS="17";//自定义菜单
		public final static String SHARE="16";//分享
		public final static String SPREAD="18";//推广
	}

	
	/**
	 * Handler消息的what值
	 *
	 *
	 */
	public final static class MessageKey{
		
		/**
		 * Message codes are hex: 0X65 is 101 and 0X8b is 139, plus 0X99 (153). Every value in this
		 * class is distinct, so one Handler can switch on all of them. They are declared out of
		 * numeric order (0X89 comes before 0X88), so check a new value against the whole list.
		 */
		public final static int SHOWMESSAGE = 0X65;//显示一个吐丝的Handler通知
		public final static int SHOWPROCESS = 0X66;//显示等待的滚动框
		public final static int REQUEST_ERROR = 0X69;
		public final static int REQUEST_SUCCESS = 0X6a;
		public final static int DISMISSPROCESS = 0X67;//删除滚动框
		public final static int SHOWPROCESS_CANCANCEL = 0X68;
		public final static int REQUEST_ORDERINFO = 0X6c;//请求订单信息成功
		public final static int SECUREPAY = 0X6d;//渠道安全支付
		public final static int COMFIRM_EXCHANGEACCOUNT = 0X6e;//收到交换账号信息的处理的Message.what值
		public final static int VERSION_UPDATE = 0X6b;//对当前版本进行检查
		public final static int COMFIRM_DELETEACCOUNT = 0X70;
		public final static int REQUESTCOMPLETE_LASTLOGINACCOUNT = 0X71;
		public final static int SHOWPROCESS_FORACTIVITY = 0X72;
		public final static int DISMISSPROCESS_FORACTIVITY = 0X73;
		public final static int HANDLE_ISAUTOSIGN = 0X74;
		public final static int HANDLE_SHOWNOTICE = 0X75;
		public final static int HANDLE_SHOWUpGrade = 0X76;
		public final static int SKYPAY = 0X7a;
		public final static int PPCREDITPAY = 0X7b;
		public final static int REQUEST_ORDERINFO_SKYPAYINIT = 0X7c;
		public final static int REQUEST_VERIFY_SUCCESS = 0X7d;
		public final static int BIND_SAFE_PHONE_SUCCESS = 0X7e;//安全设置，绑定手机号码成功
		public final static int BIND_SAFE_EMAIL_SUCCESS = 0X7f;//安全设置，绑定邮箱成功
		public final static int PERSON_INFO_SUCCESS = 0X80;//安全设置，获取个人信息成功
		public final static int UPDATE_SAFE_PHONE_STEP_ONE = 0X81;//安全设置,修改绑定手机第一步
		public final static int UPDATE_SAFE_PHONE_STEP_TWO = 0X82;//安全设置,修改绑定手机第二步
		public final static int SHARE_TO_GIFT_SUCCESS = 0X83;//分享成功后调用接口回调，领取大礼包
		public final static int VERIFY_PHONE_REGIDTER_OR_LOGIN = 0X84;//验证手机号码是否已经注册
		public final static int GOTO_VOUCHER_AGAIN = 0X85;//前往代金卷界面
		public final static int CERTIFICATION = 0X86;//实名认证
		public final static int WXPAY = 0X89;//微信支付
		public final static int CERTIFICATION_STATU = 0X88;//实名认证状态
		public final static int Request_PayDialog = 0X78;//请求支付弹窗
		public final static int ACCOUNTUPDATE=0X87;//账户升级
		public final static int REQUESTERROR=0X8a;//请求错误
		public final static int PAYOPTIONS=0X8b;//支付
		public final static int ShowDialog=0X99;//显示弹窗
		/**
		 * The only negative code, -8888, sits well outside the positive 0X65 to 0X99 range used
		 * above.
		 */
		public final static int EVENT_EXCEPTION = -8888;
		
	}
	public final static class CertificationStatus{
		/**
		 * Status 0 means passed, 1 means not passed, and 2 means every scheme was tried and still
		 * not passed. The Strings below use mixed case ("After_login" against "after_pay"), and
		 * equals matches case exactly.
		 */
		public final static int CERTIFICATION_STATUS_ZERO = 0;//通过实名制认证
		public final static int CERTIFICATION_STATUS_ONE = 1;//未通过实名制认证
		public final static int CERTIFICATION_STATUS_TWO = 2;//所有的方案做完了，任然没有通过实名制认证
		public final static String Login_After = "After_login";
		public final static String Pay_After = "after_pay";
		public final static String Pay_Before = "before_pay";
        public final static String ShowType = "ShowType";

    }
	public static class JSONReturnResult{
		/**
		 * SUCCESS and HAD_SET_PWD are both 1, so the number alone does not say which is meant. The
		 * meaning depends on which JSON field was read.
		 */
		public final static int SUCCESS = 1;//返回的json的result=1（1，成功，0，错误）
		public final static int FAIL = 0;//返回的json的result=0（1，成功，0，错误
		public final static int HAD_SET_PWD = 1;//账号已经设置了密码
	}
	
	/**
	 * 渠道文件
	 *
	 *
	 */
	public final static class CHANNELINFO{
		
		/**
		 * FILENAME is the properties file to read, PROPERTIEST_KEY is the key looked up inside it,
		 * and DEFAULT_CHANNEL is the default channel name "cloudtop".
		 */
		public final static String FILENAME = "ChannelConfig.properties";					//渠道文件名字
		public final static String FILENAME_SKY = "ZYF_ChannelID";									//天策渠道ID文件
		public final static String PROPERTIEST_KEY = "pelvobex_channelid";							//渠道文件名的key
		public final static String DEFAULT_CHANNEL = "cloudtop";									//默认渠道
	}
	
	/**
	 * There are int forms (1 and 0) and String forms ("1" and "0") of the same flags. Use the int
	 * pair with numeric values and the String pair with text values, since "1" never equals 1.
	 */
	public final static int BOOLEAN_TRUE_INT = 1;//true的整形代替
	public final static int BOOLEAN_FALSE_INT = 0;//false的整形代替
	public final static String BOOLEAN_TRUE = "1";//true的STRING代替
	public final static String BOOLEAN_FALSE = "0";//false的STRING代替
	
	
	public final static String FLAG_MENU = "flag_menu";
	public final static String FLAG_MANUAL_MENU = "flag_manual_menu";
	public final static String FLAG_MANUAL_ACTION = "FLAG_MANUAL_ACTION";
	public final static String KEY_DEFAULT = "default";

	/**
	 * These are short lowercase keys for device information. A value stored under a key cannot be
	 * read back once the key string changes, so renaming one leaves the old entry behind.
	 */
	public final static class DeviceInfoPreferences{//设备信息初始化相关preferences值
		
		public static final String UUID= "uuid";
		public final static String SID = "sid";
		public final static String PT = "pt";
		public final static String VER = "ver";		//SDK版本
		public final static String BRAND = "brand";
		public final static String MOBILE = "mobile";
		public final static String OSVER = "osver";
		public final static String MODEL = "model";
		public final static String WIDTH = "width";
		public final static String HEIGHT = "height";
		public final static String MAC = "mac";
		public final static String CH = "ch";
		public final static String PID = "pid";
		public final static String DATAVER="dataver";
        public final static String CONFIGVER="configver";
		public final static String WIFIADDR="wifiaddress";
		
	}
	
	/**
	 * Each PELVOBEX_KEY_* value equals its field name, while the last three are lowercase names.
	 * Changing any string here makes data saved under the old string unreachable.
	 */
	public final static class Preferences{//preferences相关的键
		
		public final static String PELVOBEX_KEY_LASTDUCHPOSITION = "PELVOBEX_KEY_LASTDUCHPOSITION";
		public final static String PELVOBEX_KEY_MENUINFO = "PELVOBEX_KEY_MENUINFO";
		public final static String PELVOBEX_KEY_LASTLOGINEDUSERINFO = "PELVOBEX_KEY_LASTLOGINEDUSERINFO";
		public final static String PELVOBEX_KEY_LASTUPDATE_MENU = "PELVOBEX_KEY_LASTUPDATE_MENU";
		public final static String PELVOBEX_KEY_MENUINFO_PERMISSION = "PELVOBEX_KEY_MENUINFO_PERMISSION";
		public final static String PELVOBEX_KEY_LANUCH_INFO = "PELVOBEX_KEY_LANUCH_INFO";
		public final static String PELVOBEX_PFRFILE_USER_CONFIG = "pelvobex_pfrfile_user_config";
		public final static String PELVOBEX_PFRFILE_PROJECT_CONFIG = "pelvobex_pfrfile_project_config";
		public final static String PELVOBEX_USERAGENT1_CONFIG = "pelvobex_pfrfile_useragent1_config";
		
	}

	/**
	 * These are custom request header names. HTTP treats header names case-insensitively, so the
	 * server matches them regardless of case.
	 */
	public final static String NETWORK_KEY_APP_ID = "ZSSDK-AppId";//请求头，项目ID
	public final static String NETWORK_KEY_PARAM = "SDK-Param";//请求头，参数
	public final static String NETWORK_KEY_EXT = "SDK-EXT";//请求头，扩展消息
	public final static String NETWORK_KEY_USER_AGENT1 = "ZSSDK-UserInfo";//User-Agent-1

	/**
	 * The three SDK types are 1, 2 and 3, all distinct. DALU takes its 2 from the private method
	 * above.
	 */
	public final static int SDKTYPE_GENUINEAPI_VERSION = 1;//正版API版本
	public final static int SDKTYPE_DALU = SDKTYPE_DALU();//大陆版本
	public final static int SDKTYPE_XIANGGANG = 3;// 香港版本


}
