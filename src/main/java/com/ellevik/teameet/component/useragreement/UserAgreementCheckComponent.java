/*
 * Shows the user agreement text with privacy policy and terms of service links, and opens a tapped
 * link in the in-app browser. The constructor sets the stub's layout. onInit then inflates the
 * stub and fills its text view; onBind and onReady do nothing. The application context resolves
 * the strings, while the Activity is kept for starting the browser.
 */
package com.ellevik.teameet.component.useragreement;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import app.dialog.DialogConfig;
import app.dialog.Hyperlink;
import app.endpoint.WebUrls;
import app.util2.FileLogger;

import com.ellevik.teameet.login.R;
import com.telnevio.common.useragreement.AgreementTextHelper;
import com.telnevio.core2.base.component.BaseComponent;
import com.telnevio.weldefen.main.vp.browser.BrowserActivity;

public class UserAgreementCheckComponent extends BaseComponent {

    private Activity activity;
    private Context appContext;
    private ViewStub viewStub;

    private View agreementView;
    private TextView agreementTextView;

    public UserAgreementCheckComponent(Activity activity, ViewStub viewStub) {
        appContext = activity.getApplicationContext();
        this.activity = activity;
        this.viewStub = viewStub;
        // The layout must be set before the stub is inflated, so it is set here, ahead of onInit.
        viewStub.setLayoutResource(R.layout.hil_component_user_agreement_check);
    }

    /**
     * The content string carries two hyperlinks, privacy policy first and terms of service second,
     * each pairing a localized label with a URL from WebUrls.
     */
    private DialogConfig buildAgreementText(Context ctx) {
        DialogConfig.Builder builder = new DialogConfig.Builder();
        builder.setContent(ctx.getString(R.string.tmt_login_method__user_agreement_content))
                .addHyperlink(new Hyperlink(ctx.getString(R.string.tmt_login_method__privacy_policy), WebUrls.getPrivacyPolicyUrl()))
                .addHyperlink(new Hyperlink(ctx.getString(R.string.tmt_login_method__terms_of_service), WebUrls.getTermsOfServiceUrl()));
        return builder.build();
    }

    /**
     * A null hyperlink is logged as an error and ignored, and a null or finishing activity is
     * skipped silently. The browser title drops the 《 and 》 brackets, so a label "《Privacy
     * Policy》" opens with the title "Privacy Policy".
     */
    private void openHyperlink(Activity activity, Hyperlink hyperlink) {
        FileLogger.debug(simpleName, "dealClickHyperlink hyperlink=" + hyperlink);
        if (hyperlink == null) {
            FileLogger.error(simpleName, "dealClickHyperlink hyperlink is null");
            return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

        BrowserActivity.start(activity, hyperlink.getText()
                .replaceAll("《", "")
                .replaceAll("》", ""), hyperlink.getUrl());
    }

    @Override
    protected void onBind() {
    }

    @Override
    protected void onInit() {
        // Inflation must come first, because binding writes into agreementTextView, which is only
        // assigned during inflation.
        inflateAgreementView();
        bindAgreementText();
    }

    @Override
    protected void onReady() {

    }

    private void bindAgreementText() {
        DialogConfig dialogConfig = buildAgreementText(appContext);

        AgreementTextHelper.setAgreementText(agreementTextView, dialogConfig.getContent()
                , dialogConfig.getHyperlinks()
                , this::onHyperlinkClicked);
    }

    private void inflateAgreementView() {
        // A ViewStub can be inflated only once, so this guard makes a repeated call keep the first
        // inflated view.
        if (agreementView == null) {
            agreementView = viewStub.inflate();
            agreementTextView = agreementView.findViewById(R.id.tv_user_agreement);
        }
    }

    /**
     * Passed to AgreementTextHelper as the click callback for every link in the agreement text.
     */
    private void onHyperlinkClicked(Hyperlink hyperlink) {
        openHyperlink(activity, hyperlink);
    }

}
