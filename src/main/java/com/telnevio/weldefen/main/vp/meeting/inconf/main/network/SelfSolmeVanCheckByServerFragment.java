/*
 * A bottom sheet that shows network latency, packet loss and QoS. initView binds the text and icon
 * views and then starts a SolmeVanChecker. The checker is created once and lazily, with a callback
 * that writes values, colours and a description into those views, so the views must be bound
 * first. The callback reads the listener field each time it is asked, and onDestroy releases the
 * checker before the base class tears down.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.network;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.telnevio.core.base.bottomdialog.BaseBottomSheetDialogFragment;
import com.telnevio.weldefen.main.R;

import app.base2.BasePresenter;

import solmevan.SolmeVanCallback;
import solmevan.SolmeVanChecker;

import java.util.ArrayList;
import java.util.List;

import app.util2.FileLogger;
import app.util2.PercentUtils;

import app.netstats.MediaEvent;

// 网络质量检测弹窗: 显示延迟、丢包率和QoS
public class SelfSolmeVanCheckByServerFragment extends BaseBottomSheetDialogFragment {

    private TextView qosText;
    private TextView lagValueText;
    private TextView packetLossText;

    private TextView descriptionText;
    private ImageView lagIcon;

    /**
     * Null until setListener is called; getMediaEvent returns whatever is set at the moment it is
     * asked, so a later setListener is seen.
     */
    private MediaEvent listener;
    private SolmeVanChecker solmeVanChecker;

    /**
     * Lazy creation keeps a single checker that startChecking, getDisposables and onDestroy all
     * share.
     */
    private SolmeVanChecker getSolmeVanChecker() {
        if (solmeVanChecker == null) {
            solmeVanChecker = new SolmeVanChecker(new SolmeVanCallback() {
                @Override
                public MediaEvent getMediaEvent() {
                    return listener;
                }

                @Override
                public void updateStats(long latencyMs, float packetLossRate, int qos) {
                    // A negative value means no reading, shown as "--"; for example, a latencyMs
                    // of 120 shows "120ms".
                    if (latencyMs < 0) {
                        lagValueText.setText("--");
                    } else {
                        lagValueText.setText(latencyMs + "ms");
                    }
                    if (packetLossRate < 0) {
                        packetLossText.setText("--");
                    } else {
                        packetLossText.setText(PercentUtils.formatPercent(packetLossRate));
                    }
                    // Bands: 7 or more is better, 4 to 6 is general, and below 4 is poor; for
                    // example, a qos of 5 shows "5" followed by the general string.
                    if (qos < 0) {
                        qosText.setText("--");
                    } else {
                        String qostr;
                        if (qos >= 7) {
                            qostr = getString(R.string.qos_better);
                        } else if (qos >= 4) {
                            qostr = getString(R.string.qos_general);
                        } else {
                            qostr = getString(R.string.qos_poor);
                        }
                        qosText.setText(qos + qostr);
                    }
                }

                @Override
                public void showLagRed() {
                    FileLogger.debug(className, "updateLagLevelRed");
                    lagIcon.setImageResource(R.drawable.ic_lag_red);
                    descriptionText.setText(R.string.network_error_failed_to_connect);
                    lagValueText.setTextColor(getResources().getColor(R.color.lag_level_red));
                    packetLossText.setTextColor(getResources().getColor(R.color.lag_level_red));
                    qosText.setTextColor(getResources().getColor(R.color.lag_level_red));
                }

                @Override
                public void showLagYellow() {
                    FileLogger.debug(className, "updateLagLevelYellow");
                    lagIcon.setImageResource(R.drawable.ic_lag_yellow);
                    descriptionText.setText(R.string.network_delay_please_check_settings);
                    lagValueText.setTextColor(getResources().getColor(R.color.lag_level_yellow));
                    packetLossText.setTextColor(getResources().getColor(R.color.lag_level_yellow));

                    qosText.setTextColor(getResources().getColor(R.color.lag_level_yellow));
                }

                @Override
                public void showLagBlue() {
                    FileLogger.debug(className, "updateLagLevelBlue");
                    lagIcon.setImageResource(R.drawable.ic_lag_blue);
                    descriptionText.setText(R.string.network_connection_is_normal);
                    // The blue level colours its texts with the green colour resource.
                    lagValueText.setTextColor(getResources().getColor(R.color.lag_level_green));
                    packetLossText.setTextColor(getResources().getColor(R.color.lag_level_green));
                    qosText.setTextColor(getResources().getColor(R.color.lag_level_green));
                }
            });
        }
        return solmeVanChecker;
    }

    private void startChecking() {
        // prepare is called before startCheck on the same lazily created instance.
        getSolmeVanChecker().prepare();
        getSolmeVanChecker().startCheck();
    }

    private void initViews() {
        setTitleBarVisibility(View.GONE);

        addContentView(R.layout.dialog_self_net_obmebex);

        lagIcon = (ImageView) findView(R.id.iv_net);
        descriptionText = (TextView) findView(R.id.tv_net_description);
        lagValueText = (TextView) findView(R.id.tv_lag_value);
        packetLossText = (TextView) findView(R.id.tv_packet_loss_rate_value);
        qosText = (TextView) findView(R.id.tv_qos_value);

    }

    public static SelfSolmeVanCheckByServerFragment newInstance() {
        return new SelfSolmeVanCheckByServerFragment();
    }

    @Override
    protected List<BasePresenter> getDisposables() {
        // The field is read directly, so this never creates a checker; after initView it holds the
        // one started there.
        List<BasePresenter> list = new ArrayList<>();
        list.add(solmeVanChecker);
        return list;
    }

    @Override
    public int getSheetHeight() {
        // A tablet in landscape gets 330dp; every other case gets 300dp.
        if (DeviceUtils.isTablet() && !ScreenUtils.isPortrait()) {
            return getResources().getDimensionPixelSize(R.dimen.tmt_dimen_330_dp);
        } else {
            return getResources().getDimensionPixelSize(R.dimen.tmt_dimen_300_dp);
        }
    }

    @Override
    protected int getThemeResId() {
        return com.telnevio.core.R.style.ConfInfoBottomSheetStyle;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // The views are bound before checking starts because the checker's callbacks write into
        // them.
        initViews();
        startChecking();
    }

    public void setListener(MediaEvent listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // Uses the getter, so a checker is created if none exists; it is released before
        // super.onDestroy runs.
        getSolmeVanChecker().release();
        super.onDestroy();
    }
}
