/*
 * Builds a debug screen that shows version, language and region info. It lets the user pick a
 * server environment, toggle dev mode, upload logs, flip push topic switches and open a test pay
 * page. The logic lives in a DebugPresenter created on first use, whose DebugView callback writes
 * results back into the views found in findViews. initViews runs findViews, bindListeners and then
 * bindSystemInfo, so views exist before listeners or presenter callbacks touch them.
 */
package com.telnevio.weldefen.main.vp.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.base.BaseFragment;
import com.telnevio.core.debug.Env;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.utils.CommonUtil;
import com.telnevio.weldefen.main.vp.debug.pay.TestPayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util2.ClickUtils;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import app.debug2.DebugPresenter;
import app.debug2.DebugView;

import server.config.ServerConfigRequest;

import app.push.topic.PushSubscribeTopicHandler;

import app.base2.BasePresenter;

public class DebugFragment extends BaseFragment {

    // 数据类
    private DebugPresenter presenter;

    // UI类
    private TextView packageInfoText;
    private RadioGroup envRadioGroup;
    private Button serverSettingButton;
    private CheckBox openLogCheckBox;
    private Button uploadLogButton;

    private TextView systemLanguageText;
    private TextView systemRegionText;
    private TextView appLanguageText;
    private LinearLayout unsupportedMsgContainer;

    // debug pay
    private Button testPayButton;


    /**
     * Created on first call and cached afterward. The anonymous DebugView writes straight into
     * fields filled by findViews, so findViews must have run before any callback fires.
     */
    private DebugPresenter getPresenter() {

        if (presenter == null) {

            presenter = new DebugPresenter(new DebugView() {

                @Override
                public void showVersionInfo(String version) {
                    packageInfoText.setText(version);
                }

                @Override
                public void setDevMode(boolean devMode) {
                    // bindListeners runs before loadDebugInfo, so a change here also fires the
                    // checkbox listener, which passes the same value back to presenter.setDevMode.
                    openLogCheckBox.setChecked(devMode);
                }

                @Override
                public void showUploadResult(String errorMsg) {
                    // Logs the error message, hides the loading indicator, then shows a short
                    // toast.
                    FileLogger.debug(logTag, "uploadLogFileFailed errorMsg=" + errorMsg);
                    hideLoading();
                    ToastUtils.showShort("\u4e0a\u4f20\u5931\u8d25");
                }

                @Override
                public void showUploadSuccess() {
                    FileLogger.debug(logTag, "uploadLogFileSuccess");
                    hideLoading();
                    ToastUtils.showShort("\u4e0a\u4f20\u6210\u529f");
                }

                @Override
                public void showPushSwitches(Map<String, Boolean> switches) {

                    // All switch rows are rebuilt on every call, so the container always mirrors
                    // the latest map.
                    unsupportedMsgContainer.removeAllViews();

                    if (CollectionUtils.isMapNotEmpty(switches)) {

                        CheckBox child;
                        Set<String> keys = switches.keySet();
                        for (String key : keys) {

                            child = new CheckBox(getActivity());
                            child.setText(key);
                            // The key is stored as the tag so onSwitchChecked can recover which
                            // switch changed.
                            child.setTag(key);
                            // The checked state is set before the listener is attached, so filling
                            // the list does not send values back to the presenter.
                            child.setChecked(switches.get(key));
                            child.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChecked(buttonView, isChecked));
                            unsupportedMsgContainer.addView(child);
                        }
                    }
                }

                @Override
                public void hideLoading() {
                    DebugFragment.this.hideLoading();
                }

                @Override
                public void showLoading(String msg) {
                    DebugFragment.this.showLoading(msg);
                }

                @Override
                public void selectEnvironment(int checkId) {
                    envRadioGroup.check(checkId);
                }

                // Reads the switch key back from the view tag and forwards the new state. It does
                // nothing if the presenter has not been created.
                private void onSwitchChecked(CompoundButton v, boolean isChecked) {

                    if (presenter != null) {

                        String key = (String) v.getTag();
                        presenter.setPushSwitch(key, isChecked);
                    }
                }
            });
        }

        return presenter;
    }

    private void bindSystemInfo() {

        // loadDebugInfo reports back through the DebugView callbacks, and getPresenter here also
        // creates the presenter if needed.
        getPresenter().loadDebugInfo();

        systemLanguageText.setText(CommonUtil.getSystemLanguage());
        systemRegionText.setText(CommonUtil.getCountry());
        appLanguageText.setText(CommonUtil.getAppLanguage());
    }

    private void bindListeners() {
        serverSettingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Env.PRO is the default, which covers an unknown id and the -1 that
                // getCheckedRadioButtonId returns when nothing is checked.
                int id = envRadioGroup.getCheckedRadioButtonId();
                Env env = Env.PRO;
                if (id == R.id.id_main) {

                    env = Env.PRO;
                } else if (id == R.id.id_test) {

                    env = Env.TEST;
                } else if (id == R.id.id_pre) {

                    env = Env.PRE;
                } else if (id == R.id.id_gray) {

                    env = Env.GRAY;
                }

                // After the environment switch, the server address lookup and the push topic
                // subscription are started again.
                getPresenter().switchEnvironment(getActivity(), env);
                ServerConfigRequest.loopGetServerIp();
                PushSubscribeTopicHandler.getInstance().subscribeToTopic();
            }
        });

        openLogCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                getPresenter().setDevMode(isChecked);
            }
        });

        uploadLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored while ClickUtils.isGlobalFastClick reports a fast click.
                if (ClickUtils.isGlobalFastClick()) {
                    return;
                }

                getPresenter().uploadLogs(getActivity());
            }
        });

        testPayButton.setOnClickListener(v -> onTestPayClick(v));
    }

    private void findViews() {
        // The layout must be added to the root before any findViewByIdInRoot lookup, or those
        // lookups would find nothing.
        addContentView(R.layout.page_debug);
        packageInfoText = findViewByIdInRoot(R.id.package_info_tv);

        envRadioGroup = findViewByIdInRoot(R.id.radio_group);
        serverSettingButton = findViewByIdInRoot(R.id.id_server_setting_sure);
        openLogCheckBox = findViewByIdInRoot(R.id.id_checkbox_open_log);
        uploadLogButton = findViewByIdInRoot(R.id.btn_upload_log);

        systemLanguageText = findViewByIdInRoot(R.id.system_language_tv);
        systemRegionText = findViewByIdInRoot(R.id.system_region_tv);
        appLanguageText = findViewByIdInRoot(R.id.app_language_tv);
        unsupportedMsgContainer = findViewByIdInRoot(R.id.unsupported_msg_container);

        testPayButton = findViewByIdInRoot(R.id.testPayBtn);
    }

    private void onTestPayClick(View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        TestPayActivity.gotoThisPage(getActivity());
    }

    public static DebugFragment newInstance() {

        return new DebugFragment();
    }

    @Override
    protected List<BasePresenter> getReleasables() {

        List<BasePresenter> presenters = new ArrayList<>();
        // The list holds the presenter field as it stands, which is null if getPresenter has never
        // been called.
        presenters.add(presenter);
        return presenters;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        findViews();
        bindListeners();
        bindSystemInfo();
    }
}
