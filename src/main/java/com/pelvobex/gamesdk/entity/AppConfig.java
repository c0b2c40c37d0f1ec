/*
 * Parses the app configuration reply. After the envelope fields, it reads the certification,
 * update, notice, function and msg sections of the data object into inner config objects, plus an
 * integer company value. Each inner class reads its own section with opt getters, so missing keys
 * inside a section become 0 or empty strings. A missing section instead stops AppConfig's parsing
 * at that point. The notice and upgrade switches are not read from JSON: they start true and
 * change only through their setters. toJson on AppConfig and on each inner class returns null.
 */
package com.pelvobex.gamesdk.entity;

import com.pelvobex.gamesdk.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig extends ApiResponse{

	public static final String KEY_CERTIFICATION="certification";
	public static final String KEY_FUNCTION="function";
	public static final String KEY_UPDATE="update";
	public static final String KEY_NOTICE="notice";
	public static final String KEY_MSG = "msg";
	public static final String KEY_COMPANY = "company";
	
	private CertificationConfig certification;
	private UpdateConfig update;
	private FunctionConfig function;
	private NoticeConfig notice;
	private MessageConfig message;
	private int company;
	/**
	 * These initializers run after the superclass constructor has already run fromJson, which
	 * never touches these two fields.
	 */
	private Boolean noticeEnabled=true;
	private Boolean upgradeEnabled=true;
	public Boolean getNoticeEnabled() {
		return noticeEnabled;
	}

	public void setNoticeEnabled(Boolean noticeEnabled) {
		this.noticeEnabled = noticeEnabled;
	}

	public Boolean getUpgradeEnabled() {
		return upgradeEnabled;
	}

	public void setUpgradeEnabled(Boolean upgradeEnabled) {
		this.upgradeEnabled = upgradeEnabled;
	}

	/**
	 * fromJson runs twice: once inside ApiResponse's constructor by dynamic dispatch, then here.
	 * The second pass rebuilds the sections from the same JSON and replaces the objects made in
	 * the first pass.
	 */
	public AppConfig(JSONObject jsonObject) {
		super(jsonObject);
		fromJson(jsonObject);
	}

	@Override
	public void fromJson(JSONObject jsonObject) {
		super.fromJson(jsonObject);
		JSONObject data = getData(jsonObject);
		// A reply without a "data" object, such as an error reply, leaves every section null.
		if (data == null) return;
		try {
			// getJSONObject throws JSONException when a section is missing or is not an object, so
			// sections are filled in this order until the first absent one. For example, a reply
			// lacking "notice" keeps certification and update but leaves notice, function and the
			// rest unset.
			certification = new CertificationConfig(data.getJSONObject(KEY_CERTIFICATION));
			update = new UpdateConfig(data.getJSONObject(KEY_UPDATE));
			notice = new NoticeConfig(data.getJSONObject(KEY_NOTICE));
			function = new FunctionConfig(data.getJSONObject(KEY_FUNCTION));
			// company is read after the four sections, so any missing section above leaves it 0.
			company = data.getInt(KEY_COMPANY);
			// Without a "msg" section, message stays null and hasMessage() is false.
			message = new MessageConfig(data.getJSONObject(KEY_MSG));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public CertificationConfig getCertification() {
		return certification;
	}

	public UpdateConfig getUpdate() {
		return update;
	}

	public FunctionConfig getFunction() {
		return function;
	}

	public NoticeConfig getNotice() {
		return notice;
	}
	
	public MessageConfig getMessage() {
		return message;
	}

	public boolean hasMessage() {
		return message != null;
	}

	public int getCompany() {
		return company;
	}

	/**
	 * These setters replace a parsed section, and a later fromJson call overwrites them again.
	 */
	public void setUpdate(UpdateConfig update) {
		this.update = update;
	}

	public void setFunction(FunctionConfig function) {
		this.function = function;
	}

	public void setNotice(NoticeConfig notice) {
		this.notice = notice;
	}

	/**
	 * This is an inner, non-static class, so each instance is created through an AppConfig.
	 */
	public class CertificationConfig extends JsonEntity {

		public static final String KEY_PAY_BEFORE="certification_pay_before";
		public static final String KEY_PAY_AFTER="certification_pay_after";
		public static final String KEY_LOGIN="certification_login";
		
		private int payBefore;
		private int payAfter;
		private int login;
		
		
		public CertificationConfig(JSONObject jsonObject) {
			super(jsonObject);
			fromJson(jsonObject);
		}

		@Override
		public void fromJson(JSONObject jsonObject) {
			// When CommonUtil.isNotEmpty rejects the section, all three switches keep 0.
			if(CommonUtil.isNotEmpty(jsonObject)){
				payBefore = jsonObject.optInt(KEY_PAY_BEFORE);
				payAfter = jsonObject.optInt(KEY_PAY_AFTER);
				login = jsonObject.optInt(KEY_LOGIN);
			}
		}

		public int getPayBefore() {
			return payBefore;
		}


		public int getPayAfter() {
			return payAfter;
		}


		public int getLogin() {
			return login;
		}

		@Override
		public JSONObject toJson() {
			return null;
		}
	}
	
	public class UpdateConfig extends JsonEntity{

		public static final String KEY_SHOW="show";
		public static final String KEY_TITLE="title";
		public static final String KEY_CONTENT="content";
		public static final String KEY_URL="url";
		
		private int show;
		private String title;
		private String content;
		private String url;
		
		
		public UpdateConfig(JSONObject jsonObject) {
			super(jsonObject);
			fromJson(jsonObject);
		}

		@Override
		public void fromJson(JSONObject jsonObject) {
			// Keys absent inside the section give 0 for show and empty strings for the three text
			// fields.
			if(CommonUtil.isNotEmpty(jsonObject)){
				show = jsonObject.optInt(KEY_SHOW);
				title = jsonObject.optString(KEY_TITLE);
				content = jsonObject.optString(KEY_CONTENT);
				url = jsonObject.optString(KEY_URL);
			}
		}

		/**
		 * True only for show equal to 2. A missing show reads as 0, so the update is then not
		 * forced.
		 */
		public Boolean isForced(){
			if(show ==2){
				return true;
			}
			return false;
		}
		public int getShow() {
			return show;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getUrl() {
			return url;
		}

		@Override
		public JSONObject toJson() {
			return null;
		}
	}
	
	public class FunctionConfig extends JsonEntity{

		public static final String KEY_REG="reg";
		public static final String KEY_PAY="pay";
		public static final String KEY_NAME_AUTH="name_auth";
		
		private int reg;
		private int pay;
		private int nameAuth;
		
		
		public FunctionConfig(JSONObject jsonObject) {
			super(jsonObject);
			fromJson(jsonObject);
		}

		@Override
		public void fromJson(JSONObject jsonObject) {
			// Each function switch reads as 0 when its key is missing.
			if(CommonUtil.isNotEmpty(jsonObject)){
				reg = jsonObject.optInt(KEY_REG);
				pay = jsonObject.optInt(KEY_PAY);
				nameAuth = jsonObject.optInt(KEY_NAME_AUTH);
			}
		}

		public int getReg() {
			return reg;
		}


		public int getPay() {
			return pay;
		}


		public int getNameAuth() {
			return nameAuth;
		}
		
		@Override
		public JSONObject toJson() {
			return null;
		}
	}
	
	public class NoticeConfig extends JsonEntity{

		public static final String KEY_SHOW="show";
		public static final String KEY_TITLE="title";
		public static final String KEY_URL="url";
		
		private int show;
		private String title;
		private String url;
		
		
		public NoticeConfig(JSONObject jsonObject) {
			super(jsonObject);
			fromJson(jsonObject);
		}

		@Override
		public void fromJson(JSONObject jsonObject) {
			if(CommonUtil.isNotEmpty(jsonObject)){
				show = jsonObject.optInt(KEY_SHOW);
				title = jsonObject.optString(KEY_TITLE);
				url = jsonObject.optString(KEY_URL);
			}
		}

		public int getShow() {
			return show;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		@Override
		public JSONObject toJson() {
			return null;
		}
	}
	
	// 消息
	public class MessageConfig extends JsonEntity{

		public static final String KEY_SHOW="show";
		public static final String KEY_URL="url";
		
		private int show;
		private String url;
		/**
		 * Neither fromJson nor any setter writes this field, so getMessage always returns this
		 * initial text.
		 */
		private String message = "消息";
		
		public MessageConfig(JSONObject jsonObject) {
			super(jsonObject);
			fromJson(jsonObject);
		}

		@Override
		public void fromJson(JSONObject jsonObject) {
			if(CommonUtil.isNotEmpty(jsonObject)){
				// Only show and url come from the msg section: show defaults to 0 when absent and
				// url to an empty string.
				show = jsonObject.optInt(KEY_SHOW);
				url = jsonObject.optString(KEY_URL);
			}
		}

		public int getShow() {
			return show;
		}

		public String getUrl() {
			return url;
		}

		public String getMessage() {
			return message;
		}
		
		@Override
		public JSONObject toJson() {
			return null;
		}
	}
	
	@Override
	public JSONObject toJson() {
		return null;
	}
	
}
