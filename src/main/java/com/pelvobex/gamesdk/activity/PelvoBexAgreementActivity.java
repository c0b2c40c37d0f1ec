/*
 * Shows the user agreement as one block of text in which six tappable spans open agreement pages,
 * and records the user's choice. The base class calls initViews, which loads the text pieces and
 * creates the spans, before setupViews, which joins the pieces and places each span by character
 * offsets. The three pieces of clause 2 appear twice in the joined text, and each copy gets its
 * own three spans that open the same first, second and third agreements. Agreeing finishes the
 * page, stores the acceptance and continues into login, while exiting ends the process.
 */
package com.pelvobex.gamesdk.activity;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.gamesdk.PelvoBex;
import com.pelvobex.gamesdk.util.ActivityHelper;
import com.pelvobex.gamesdk.util.PayPrefs;
import com.pelvobex.gamesdk.widget.ColoredLinkSpan;

public class PelvoBexAgreementActivity extends PelvoBexBaseActivity implements View.OnClickListener {

    private TextView contentView;

    private TextView exitView;

    private TextView agreeView;

    /**
     * One span per linked piece of text; the fourth to sixth repeat the actions of the first to
     * third for the second copy of the clause 2 pieces.
     */
    private ColoredLinkSpan firstLinkSpan;
    private ColoredLinkSpan secondLinkSpan;
    private ColoredLinkSpan thirdLinkSpan;
    private ColoredLinkSpan fourthLinkSpan;
    private ColoredLinkSpan fifthLinkSpan;
    private ColoredLinkSpan sixthLinkSpan;

    /**
     * These start as empty strings and are replaced by loadAgreementTexts; every span offset in
     * setupViews is computed from their lengths, so they must be loaded before setupViews runs.
     */
    private String introText = "";
    private String clause2Part1Text = "";
    private String clause2Part2Text = "";
    private String clause2Part3Text = "";
    private String clause3Text = "";
    private String clause4Text = "";
    private String clause5Text = "";

    private int linkColor = Color.parseColor("#3B9DD6");

    @Override
    public int getLayoutResId() {
        return ActivityHelper.getLayoutResId("activity_pelvobex_agreement");
    }

    @Override
    public void readIntentData() {

    }

    @Override
    public void initViews() {
        contentView = findViewByName(TextView.class, "tv_content");
        exitView = findViewByName(TextView.class, "tv_exit");
        agreeView = findViewByName(TextView.class, "tv_agree");
        // The texts and spans must exist here because setupViews, which the base class runs right
        // after, reads both.
        loadAgreementTexts();
        initLinkSpans();
    }

    @Override
    public void setupViews() {
        // The joined order is intro, clause 2 parts 1 to 3, clause 3, clause 4 start, clause 2
        // parts 1 to 3 again, then clause 5.
        String sourceContent = introText + clause2Part1Text + clause2Part2Text + clause2Part3Text + clause3Text + clause4Text//第二条中间文字
                + clause2Part1Text+clause2Part2Text+clause2Part3Text+//第四条引用第二条文字
                clause5Text;//第四条结束

        SpannableString builder = new SpannableString(sourceContent);
        // Each span runs from the length of everything before its piece to that length plus the
        // piece; with a 10-character intro and a 4-character part 1 the range is 10 to 14, and
        // part 2 then starts at 14.
        setSpanAt(builder, firstLinkSpan, introText.length(),
                (introText +  clause2Part1Text).length());

        setSpanAt(builder, secondLinkSpan, (introText + clause2Part1Text ).length(),
                (introText + clause2Part1Text  + clause2Part2Text).length());

        setSpanAt(builder, thirdLinkSpan, (introText + clause2Part1Text + clause2Part2Text).length(),
                (introText  + clause2Part1Text +  clause2Part2Text +clause2Part3Text).length());

        //第四条引用第二条开始
        String clause4Prefix = introText  + clause2Part1Text  + clause2Part2Text +clause2Part3Text+clause3Text+//第二条和第三条
                clause4Text;//第四条开始
        // clause4Prefix is the whole text up to the second copy of clause 2, so the next three
        // ranges land on that copy and not on the first one.
        setSpanAt(builder, fourthLinkSpan, clause4Prefix.length(),
                (clause4Prefix + clause2Part1Text ).length());

        setSpanAt(builder, fifthLinkSpan, (clause4Prefix + clause2Part1Text ).length(),
                (clause4Prefix + clause2Part1Text + clause2Part2Text ).length());

        setSpanAt(builder, sixthLinkSpan, (clause4Prefix + clause2Part1Text + clause2Part2Text).length(),
                (clause4Prefix + clause2Part1Text + clause2Part2Text +clause2Part3Text).length());


        contentView.setTextColor(Color.parseColor("#7D7D7D"));
        // LinkMovementMethod routes taps on the text to the spans' onClick; without it the links
        // are drawn but do nothing.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHintTextColor(Color.parseColor("#00000000"));
        // The highlight shown while a link is pressed uses the same gray as the body text.
        contentView.setHighlightColor(Color.parseColor("#7D7D7D"));
        contentView.setText(builder);
    }

    public void loadAgreementTexts() {
        // Each piece is looked up by its string resource name through ActivityHelper.
        introText = ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_test_agreement_content_1"));
        clause2Part1Text = ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_test_agreement_content_2_1"));
        clause2Part2Text = ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_test_agreement_content_2_2"));
        clause2Part3Text = ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_test_agreement_content_2_3"));
        clause3Text = ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_test_agreement_content_3"));
        clause4Text = ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_test_agreement_content_4"));
        clause5Text = ActivityHelper.getString(ActivityHelper.getStringResId("pelvobex_test_agreement_content_5"));
    }

    public void initLinkSpans() {
        firstLinkSpan = new ColoredLinkSpan(this, linkColor, false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                PelvoBex.getInstance().gethelper().showFirstAgreement(PelvoBexAgreementActivity.this);

            }
        };
        secondLinkSpan = new ColoredLinkSpan(this, linkColor, false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                PelvoBex.getInstance().gethelper().showSecondAgreement(PelvoBexAgreementActivity.this);

            }
        };
        thirdLinkSpan = new ColoredLinkSpan(this, linkColor, false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                PelvoBex.getInstance().gethelper().showThirdAgreement(PelvoBexAgreementActivity.this);

            }
        };
        // The fourth to sixth spans repeat the first three targets because they cover the repeated
        // copy of the same clause text.
        fourthLinkSpan = new ColoredLinkSpan(this, linkColor, false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                PelvoBex.getInstance().gethelper().showFirstAgreement(PelvoBexAgreementActivity.this);

            }
        };
        fifthLinkSpan = new ColoredLinkSpan(this, linkColor, false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                PelvoBex.getInstance().gethelper().showSecondAgreement(PelvoBexAgreementActivity.this);

            }
        };
        sixthLinkSpan = new ColoredLinkSpan(this, linkColor, false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                PelvoBex.getInstance().gethelper().showThirdAgreement(PelvoBexAgreementActivity.this);

            }
        };

    }



    public void setSpanAt(SpannableString str, Object span, int start, int end) {
        // SPAN_INCLUSIVE_EXCLUSIVE includes start and stops before end, which matches the
        // half-open ranges computed in setupViews.
        str.setSpan(span, start, end,SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
    }




    @Override
    public void bindListeners() {
        exitView.setOnClickListener(this);
        agreeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == agreeView) {
            // The page finishes first, then the acceptance is stored through PayPrefs, then the
            // SDK's loginContext continues the flow.
            finish();
            PayPrefs.setUserAgreement(true);
            PelvoBex.getInstance().loginContext();
        }
        if(v == exitView){
            // System.exit(0) ends the whole app process, not only this page.
            System.exit(0);
        }
    }


}
