/*
 * Turns a plain agreement sentence into text with clickable spans over each hyperlink's text and
 * puts it on a TextView. Each matched link gets a non-underlined AgreementSpan whose click is
 * forwarded to the single OnSpanClickListener with that link.
 */
package com.telnevio.common.useragreement;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dialog.Hyperlink;

import java.util.List;

public class AgreementTextHelper {

    public interface OnSpanClickListener {
        void onSpanClick(Hyperlink link);
    }

    public static void setAgreementText(@NonNull TextView tv, @NonNull String agreementText, @NonNull List<Hyperlink> agreements,
                                        OnSpanClickListener listener) {
        // Despite the @NonNull annotations, a null view, an empty text or a null list ends the
        // method early and leaves the TextView unchanged.
        if (tv == null) {
            return;
        }

        if (TextUtils.isEmpty(agreementText)) {
            return;
        }

        if (agreements == null) {
            return;
        }

        SpannableStringBuilder agreementBuilder = new SpannableStringBuilder();
        agreementBuilder.append(agreementText);

        for (Hyperlink agreement : agreements) {
            if (agreement == null) {
                continue;
            }

            String agreementTextToClick = agreement.getText();
            // Only the first occurrence is linked: for the text "Read Terms and Terms" and link
            // text "Terms", index is 5 and the span covers 5 to 10. A link whose text is absent is
            // skipped.
            int index = agreementText.indexOf(agreementTextToClick);

            if (index < 0) {
                continue;
            }

            agreementBuilder.setSpan(new AgreementSpan(tv.getContext(), agreement, false, new AgreementSpan.OnAgreementClickListener() {
                @Override
                public void onAgreementClick(Hyperlink link) {
                    // A null listener is allowed; the span still shows, but clicking it does
                    // nothing.
                    if (listener != null) {
                        listener.onSpanClick(link);
                    }
                }
            }), index, index + agreementTextToClick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod is what lets taps reach the ClickableSpan objects, and passing the
        // builder as the text keeps the spans attached.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(agreementBuilder);
    }

}
