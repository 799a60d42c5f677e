/*
 * Configures the shared credit button for the effect settings screen and styles the count with the
 * DIN black italic font. The magic and inEffect flags choose the analytics and pricing channels.
 * The layout is fixed, which is required because getLayoutRes runs during base construction.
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

public class LanteMexGarveNixBtnComponent extends BaseGarveNixBtnComponent {

    public LanteMexGarveNixBtnComponent(@NonNull AppCompatActivity activity, @NonNull ComponentFlags flags, @NonNull ViewStub stub) {
        super(activity, flags, stub);
    }

    @Override
    protected void applyTextStyle(@NonNull TextView creditsTv) {
        FontUtils.setDinBlackItalicFont(creditsTv);
    }

    @NonNull
    @Override
    protected AppConstants.ClickRealtimeCreditChannel getCreditChannel() {
        // magic alone decides the channel: true reports MAGIC, and false reports EFFECTS.
        return flags.isMagic() ? AppConstants.ClickRealtimeCreditChannel.MAGIC : AppConstants.ClickRealtimeCreditChannel.EFFECTS;
    }

    @NonNull
    @Override
    protected PricingConstants.Channel getPricingChannel() {
        // inEffect takes priority over magic. inEffect true gives InEffectRecharge whatever magic
        // is. inEffect false with magic true gives MAGIC. Both false gives PRE_EFFECT_RECHARGE.
        return flags.isInEffect() ? PricingConstants.Channel.InEffectRecharge : (flags.isMagic() ? PricingConstants.Channel.MAGIC : PricingConstants.Channel.PRE_EFFECT_RECHARGE);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.tmt_component_effect_setting_ai_credit_btn;
    }
}
