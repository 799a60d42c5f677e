/*
 * Configures the shared credit button for the in-meeting home screen. It reports clicks on the
 * IN_MEETING analytics channel and opens pricing with the IN_MEET_RECHARGE channel. It inflates
 * its own home-screen layout. It also restyles the credit count with the DIN black italic font
 * once the button is inflated.
 */
package com.telnevio.weldefen.main.component.garvenix;

import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.app.AppConstants;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;

import app.util2.FontUtils;

public class InMeetingHomeGarveNixBtnComponent extends BaseGarveNixBtnComponent {

    public InMeetingHomeGarveNixBtnComponent(@NonNull AppCompatActivity activity, @NonNull ComponentFlags flags, @NonNull ViewStub stub) {
        super(activity, flags, stub);
    }

    @Override
    protected void applyTextStyle(@NonNull TextView creditsTv) {
        FontUtils.setDinBlackItalicFont(creditsTv);
    }

    @NonNull
    @Override
    protected AppConstants.ClickRealtimeCreditChannel getCreditChannel() {
        return AppConstants.ClickRealtimeCreditChannel.IN_MEETING;
    }

    @NonNull
    @Override
    protected PricingConstants.Channel getPricingChannel() {
        return PricingConstants.Channel.IN_MEET_RECHARGE;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.tmt_component_in_meeting_home_ai_credit_btn;
    }
}
