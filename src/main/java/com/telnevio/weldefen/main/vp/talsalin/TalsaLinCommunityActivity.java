/*
 * Shows the community screen as a ViewPager2 of three tabs linked to a TabLayout. start passes a
 * serializable Params under FREE_CREATIVE_COMMUNITY_PARAMS; init reads it and falls back to a
 * non-standalone default. init then keeps the screen on, styles the status bar, and wires the back
 * button, the adapter and the tab listener. TabLayoutMediator builds custom tab views through
 * setupTab. Selecting a tab switches its title to the medium font, shows its indicator and records
 * the shown tab through a cached effect options object built from params.
 */
package com.telnevio.weldefen.main.vp.talsalin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jaeger.library.StatusBarUtil;
import com.telnevio.core2.base.BaseActivity;
import com.telnevio.weldefen.main.R;

import lantemex.LanteMexFactory;

import java.io.Serializable;

import backpress.DialogHostListener;
import backpress.DialogHostCallback;

import app.util2.ClickUtils;
import app.util2.FontUtils;
import app.util2.ActivityLauncher;

public class TalsaLinCommunityActivity extends BaseActivity implements DialogHostListener, DialogHostCallback {

    private View backView;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    @NonNull
    private Params params = new Params(false);

    private LanteMexFactory.EffectOptions pageHelper;

    /**
     * Built on the first tab selection, which comes after init has read params, and cached from
     * then on.
     */
    private LanteMexFactory.EffectOptions getPageHelper() {
        if (pageHelper == null) {
            pageHelper = new LanteMexFactory.EffectOptions(params.isStandalone());
        }
        return pageHelper;
    }

    public static void start(Context context, @NonNull Params params) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Params.FREE_CREATIVE_COMMUNITY_PARAMS, params);
        ActivityLauncher.start(context, TalsaLinCommunityActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_activity_free_creative_community;
    }

    private void onBackClicked(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        onBackPressed();
    }

    private void setupTab(TabLayout.Tab tab, int position) {
        View view = getLayoutInflater().inflate(R.layout.tmt_free_creative_community_tab_item, null);
        TextView titleTv = view.findViewById(R.id.titleTv);

        // A position outside the three known tabs keeps resId 0 and leaves the layout's default
        // title text.
        int resId = 0;
        if (position == CommunityTabType.POPULAR.getPosition()) {
            resId = R.string.tmt_effect_setting__tab_popular;
        } else if (position == CommunityTabType.FAVOURITE.getPosition()) {
            resId = R.string.tmt_effect_setting__tab_favorite;
        } else if (position == CommunityTabType.MY.getPosition()) {
            resId = R.string.tmt_effect_setting__tab_mine;
        }

        if (resId > 0) {
            titleTv.setText(resId);
        }

        tab.setCustomView(view);
    }

    private void onTabSelectionChanged(@NonNull TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        // Only tabs with a custom view are styled; setupTab gives every tab made by the mediator
        // one.
        if (null == customView) {
            return;
        }

        TextView titleTv = customView.findViewById(R.id.titleTv);
        View tabIndicatorView = customView.findViewById(R.id.tabIndicator);
        if (selected) {
            FontUtils.setSansSerifMediumFont(titleTv);
            tabIndicatorView.setVisibility(View.VISIBLE);

            int position = tab.getPosition();
            // Tracking runs on every selection, including the first selection made while init
            // runs.
            LanteMexFactory.createLanteMex(getPageHelper()).trackShowCommunityTab(position);
        } else {
            FontUtils.setSansSerifFont(titleTv);
            tabIndicatorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Object object = bundle.getSerializable(Params.FREE_CREATIVE_COMMUNITY_PARAMS);
            if (object instanceof Params) {
                params = (Params) object;
            }
        }
        // These flags are added every time for this screen, while the pricing dialog adds them
        // only when its Params asks.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
        StatusBarUtil.setDarkMode(this);

        backView = findViewById(R.id.backIv);
        backView.setOnClickListener(this::onBackClicked);

        tabLayout = findViewById(R.id.tabLayout);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(1); // 预加载相邻的一个页面
        CommunityTabPagerAdapter adapter = new CommunityTabPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // The listener is added before the mediator attaches, so it also gets the selection the
        // mediator makes while filling in the tabs.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    onTabSelectionChanged(tab, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null) {
                    onTabSelectionChanged(tab, false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, this::setupTab);
        mediator.attach();

        // Tab 0 may already be selected by the mediator; selecting it again only raises
        // onTabReselected, which this listener ignores.
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        if (firstTab != null) {
            firstTab.select();
        }
    }

    @Override
    protected void onRelease() {

    }

    /**
     * Serialized into the launch bundle; here the standalone flag only feeds the effect options
     * used to record tab views.
     */
    public static final class Params implements Serializable {
        public static final String FREE_CREATIVE_COMMUNITY_PARAMS = "TalsaLinCommunityParams";
        private static final long serialVersionUID = -3797442897615158737L;

        private final boolean isStandalone;

        public Params(boolean isStandalone) {
            this.isStandalone = isStandalone;
        }

        public boolean isStandalone() {
            return isStandalone;
        }
    }
}
