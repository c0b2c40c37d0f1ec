/*
 * Shows the policy consent screen, where the policy text from resources becomes a clickable
 * TextView: five document titles each appear twice and open a web page, and two buttons either
 * accept or quit. initViews finds the views, builds ten link spans and then attaches them at fixed
 * character offsets. comType is read from PelvoBex while the text is built. It decides whether a
 * name in the text is swapped and which of two URL sets a tapped link opens. Accepting stores the
 * agreement and starts login, and exiting ends the process.
 */
package com.pelvobex.gamesdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.PayPrefs;
import com.pelvobex.gamesdk.widget.ColoredLinkSpan;

public class PelvoBexPolicyActivity extends PelvoBexBaseActivity implements View.OnClickListener{

	private TextView contentView, exitView, agreeView;

	/**
	 * Each title gets two span objects because setSpan moves a span that is already attached, so
	 * one object cannot mark both occurrences of a title.
	 */
	private ColoredLinkSpan serviceSpan, serviceSpanEnd;
	private ColoredLinkSpan privacySpan, privacySpanEnd;
	private ColoredLinkSpan childPrivacySpan, childPrivacySpanEnd;
	private ColoredLinkSpan accountSpan, accountSpanEnd;
	private ColoredLinkSpan thirdPartySpan, thirdPartySpanEnd;

	String policyContent = "";

	/**
	 * Only the lengths of these titles are used, to size each span; their text is never searched
	 * for in policyContent.
	 */
	String serviceTitle = "星辰游戏许可及服务协议";
	String privacyTitle = "星辰游戏隐私保护指引";
	String childPrivacyTitle = "星辰游戏儿童隐私保护指引";
	String accountTitle = "星辰游戏账号注销协议";
	String thirdPartyTitle = "第三方信息共享清单";

	private int linkColor = Color.parseColor("#E5CC79");
	/**
	 * Overwritten from PelvoBex in applyPolicyText; the spans read it at click time, so a tap uses
	 * that later value.
	 */
	private int comType = 1;
	private int primaryComType = 1;
	private int comTypeLegacy = 2;

	private String emptyText1 = "",emptyText2 = "",emptyText3 = "",emptyText4 = "",emptyText5 = "";

	/**
	 * Opened when comType equals primaryComType; the set below is opened for any other value.
	 */
	private String urlUserAgreement = "https://policy.example/yd_agreement";
	private String urlPrivacy = "https://policy.example/privacy_agreement?company=1";
	private String urlChildPrivacy = "https://policy.example/child_agreement?company=1";
	private String urlAccount = "https://policy.example/account_agreement?company=1";
	private String urlThirdParty = "https://policy.example/three?company=1";

	private String urlAgreement = "https://policy.example/agreement";
	private String urlPrivacyAlt = "https://policy.example/privacy_agreement?company=2";
	private String urlChildPrivacyAlt = "https://policy.example/child_agreement?company=2";
	private String urlAccountAlt = "https://policy.example/account_agreement?company=2";
	private String urlThirdPartyAlt = "https://policy.example/three?company=2";

	@Override
	public int getLayoutResId() {
		return ActivityHelper.getLayoutResId("activity_pelvobex_policy");
	}

	@Override
	public void readIntentData() {

	}

	@Override
	public void initViews() {
		contentView = findViewByName(TextView.class,"tv_content");
		exitView = findViewByName(TextView.class,"tv_exit");
		agreeView = findViewByName(TextView.class,"tv_agree");

		// The spans must be built before applyPolicyText attaches them to the text, so this
		// call has to stay first.
		initLinkSpans();
		applyPolicyText();
	}

	private void applyPolicyText() {
		policyContent = ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_text_policy_content"));

		// The replacement swaps one two-character name for another of the same length, so the
		// fixed offsets below still fall on the titles.
		comType = PelvoBex.getInstance().getComType();
		if(comType == primaryComType){
			policyContent = policyContent.replaceAll("星辰","远山");
		}

		// Each span starts at a fixed offset and runs for its title's length: the 11-character
		// service title covers indices 28 to 38, and the privacy span starts at 40. The text must
		// be at least 212 characters long, because the last span ends at 203 + 9; otherwise
		// setSpan throws IndexOutOfBoundsException.
		SpannableString spannableString = new SpannableString(policyContent);
		// 设置点击事件，各协议标题在文案中的位置固定
		spannableString.setSpan(serviceSpan, 28, serviceTitle.length() + 28, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(privacySpan, 40, privacyTitle.length() + 40, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(childPrivacySpan, 51, childPrivacyTitle.length() + 51, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(accountSpan, 64, accountTitle.length() + 64, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(thirdPartySpan, 75, thirdPartyTitle.length() + 75, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The second occurrences sit 128 characters after the first ones: 156 = 28 + 128, 168 = 40
        // + 128, and so on.
        spannableString.setSpan(serviceSpanEnd, 156, serviceTitle.length() + 156, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpanEnd, 168, privacyTitle.length() + 168, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(childPrivacySpanEnd, 179, childPrivacyTitle.length() + 179, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(accountSpanEnd, 192, accountTitle.length() + 192, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(thirdPartySpanEnd, 203, thirdPartyTitle.length() + 203, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// 将spannableString设置给TextView
		contentView.setText(spannableString);
		// 设置点击事件可用 --- 必须
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		// 提示文字颜色设为透明
		contentView.setHintTextColor(Color.parseColor("#00000000"));
	}

	/**
	 * Every span opens the first URL of its pair when comType equals primaryComType and the
	 * alternate otherwise. Each End span repeats its partner's handler for the second occurrence,
	 * and super.onClick keeps the base span's click behaviour.
	 */
	public void initLinkSpans() {
		serviceSpan = new ColoredLinkSpan(this,linkColor,true) {
			@Override
			public void onClick(View widget) {
				super.onClick(widget);
				if(comType == primaryComType){
					openUrl(urlUserAgreement);
				}else{
					openUrl(urlAgreement);
				}
			}
		};
		privacySpan = new ColoredLinkSpan(this,linkColor,true) {

			@Override
			public void onClick(View widget) {
				super.onClick(widget);
				if(comType == primaryComType){
					openUrl(urlPrivacy);
				}else{
					openUrl(urlPrivacyAlt);
				}
			}
		};
		childPrivacySpan = new ColoredLinkSpan(this,linkColor,true) {

			@Override
			public void onClick(View widget) {
				super.onClick(widget);
				if(comType == primaryComType){
					openUrl(urlChildPrivacy);
				}else{
					openUrl(urlChildPrivacyAlt);
				}
			}
		};
		accountSpan = new ColoredLinkSpan(this,linkColor,true) {

			@Override
			public void onClick(View widget) {
				super.onClick(widget);
				if(comType == primaryComType){
					openUrl(urlAccount);
				}else{
					openUrl(urlAccountAlt);
				}
			}
		};
		thirdPartySpan = new ColoredLinkSpan(this,linkColor,true) {

			@Override
			public void onClick(View widget) {
				super.onClick(widget);
				if(comType == primaryComType){
					openUrl(urlThirdParty);
				}else{
					openUrl(urlThirdPartyAlt);
				}
			}
		};

		serviceSpanEnd = new ColoredLinkSpan(this,linkColor,true) {
			@Override
			public void onClick(View widget) {
				super.onClick(widget);
				if(comType == primaryComType){
					openUrl(urlUserAgreement);
				}else{
					openUrl(urlAgreement);
				}
			}
		};
		privacySpanEnd = new ColoredLinkSpan(this,linkColor,true) {

			@Override
			public void onClick(View widget) {
				super.onClick(widget);
				if(comType == primaryComType){
					openUrl(urlPrivacy);
				}else{
					openUrl(urlPrivacyAlt);
				}
			}
		};
		childPrivacySpanEnd = new ColoredLinkSpan(this,linkColor,true) {

			@Override
			public void onClick(View widget) {
				super.onClick(widget);
				if(comType == primaryComType){
					openUrl(urlChildPrivacy);
				}else{
					openUrl(urlChildPrivacyAlt);
				}
			}
		};
		accountSpanEnd = new ColoredLinkSpan(this,linkColor,true) {

			@Override
			public void onClick(View widget) {
				super.onClick(widget);
				if(comType == primaryComType){
					openUrl(urlAccount);
				}else{
					openUrl(urlAccountAlt);
				}
			}
		};
		thirdPartySpanEnd = new ColoredLinkSpan(this,linkColor,true) {

			@Override
			public void onClick(View widget) {
				super.onClick(widget);
				if(comType == primaryComType){
					openUrl(urlThirdParty);
				}else{
					openUrl(urlThirdPartyAlt);
				}
			}
		};

	}

    /**
     * Hands the URL to an external app through an implicit ACTION_VIEW intent, leaving this screen
     * open beneath it.
     */
    public void openUrl(String urlStr){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUrl =Uri.parse(urlStr);
        intent.setData(contentUrl);
        startActivity(intent);
    }

	@Override
	public void bindListeners() {
		exitView.setOnClickListener(this);
		agreeView.setOnClickListener(this);
	}

	@Override
	public void setupViews() {

	}

	@Override
	public void onClick(View v) {
	    // finish() only schedules the close, so storing the agreement and starting login still run
	    // afterwards.
	    if(v == agreeView){
			finish();
			PayPrefs.setUserAgreement(true);
			PelvoBex.getInstance().loginContext();
		}
		// Ends the whole process with status 0, not just this activity.
		if(v == exitView){
			System.exit(0);
		}
	}

}
