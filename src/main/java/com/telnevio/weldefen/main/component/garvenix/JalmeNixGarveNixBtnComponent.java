/*
 * Configures the shared credit button for the meeting settings screen. It reports clicks on the
 * IN_MEET_SET analytics channel, opens pricing with IN_MEET_SET_RECHARGE, and inflates the
 * settings layout. It keeps the base class's default text style, because applyTextStyle is not
 * overridden. No flag changes any of these choices.
 */
package com.telnevio.weldefen.main.component.garvenix;

import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.app.AppConstants;
import com.telnevio.weldefen.main.analytics.pricing.PricingConstants;

public class JalmeNixGarveNixBtnComponent extends BaseGarveNixBtnComponent {

    public JalmeNixGarveNixBtnComponent(@NonNull AppCompatActivity activity, @NonNull ComponentFlags flags, @NonNull ViewStub stub) {
        super(activity, flags, stub);
    }

    @NonNull
    @Override
    protected AppConstants.ClickRealtimeCreditChannel getCreditChannel() {
        return AppConstants.ClickRealtimeCreditChannel.IN_MEET_SET;
    }

    @NonNull
    @Override
    protected PricingConstants.Channel getPricingChannel() {
        return PricingConstants.Channel.IN_MEET_SET_RECHARGE;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.tmt_component_meeting_setting_ai_credit_btn;
    }
}
