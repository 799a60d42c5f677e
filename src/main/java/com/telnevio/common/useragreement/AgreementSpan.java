/*
 * Clickable text span that passes its hyperlink to a listener when tapped and draws its text in a
 * fixed resource color, with underline only when asked for.
 */
package com.telnevio.common.useragreement;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.click.ClickThrottle;
import app.dialog.Hyperlink;

public class AgreementSpan extends ClickableSpan {
    private Hyperlink agreement;
    /**
     * Holds the application context derived from the constructor's context, so the span does not
     * keep the caller's own context, such as an Activity, reachable.
     */
    private Context appContext;
    private boolean underlined;
    private OnAgreementClickListener listener;

    public interface OnAgreementClickListener {
        void onAgreementClick(Hyperlink agreement);
    }

    public AgreementSpan(Context context,
                         Hyperlink agreement,
                         boolean underlined,
                         OnAgreementClickListener listener) {
        this.appContext = context.getApplicationContext();
        this.agreement = agreement;
        this.underlined = underlined;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // A click that ClickThrottle.isFastDoubleClick flags as a fast repeat is dropped before
        // the listener is reached; a null listener also makes a click do nothing.
        if (ClickThrottle.isFastDoubleClick()) return;
        if (listener != null) {
            listener.onAgreementClick(agreement);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call applies the default link styling first; the color and underline set after
        // it override that styling.
        super.updateDrawState(ds);
        ds.setColor(appContext.getResources().getColor(R.color.user_agreement_dialog_right_btn_text_color));
        ds.setUnderlineText(underlined);
    }
}
