/*
 * Drives the in-meeting subtitle area by keeping one SubtitleViewVo in LiveData, mutating it in
 * place and re-posting the same instance so observers are notified. onInit subscribes to the
 * subtitle-shown flag, the user's subtitle language and the translation target language. The shown
 * flag stops display and restarts it when true. Language changes refill the matching text holder,
 * and a target language change also restarts display while subtitles are shown. Subtitle JSON goes
 * to a lazily created SubtitleDisplayer whose listener writes back into the vo; onStop
 * unsubscribes and releases it.
 */
package com.ellevik.teameet.component;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.ellevik.teameet.component.vo.SubtitleMsgVo;
import com.ellevik.teameet.component.vo.SubtitleViewVo;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;
import com.telnevio.weldefen.main.utils.CommonUtil;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.JalmeNixActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics2.AnalyticsManager;
import app.base.LifecycleComponent;
import app.component2.ComponentHost;
import language.SubtitleLanguageManager;
import subtitle.SubtitleDisplayer;
import subtitle.SubtitleListener;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import org.json.JSONObject;

public class SubtitleViewModel extends LifecycleComponent {
    // 当前字幕显示的 ViewModel
    private final MutableLiveData<SubtitleViewVo> subtitleViewVoMutable = new MutableLiveData<>(new SubtitleViewVo());
    /**
     * The backing MutableLiveData starts with a new SubtitleViewVo, so getValue returns an
     * instance from the start. Updates in this class change fields of that object and post it
     * again instead of replacing it.
     */
    public LiveData<SubtitleViewVo> subtitleViewVoData = subtitleViewVoMutable;

    /**
     * Created on first use by getSubtitleManager. Start, stop, message handling and onStop all go
     * through that getter, so they share one displayer.
     */
    private SubtitleDisplayer subtitleManager;

    private final Observer<Boolean> subtitleEnabledObserver = this::onSubtitleEnabledChanged;
    private final Observer<String> subtitleLanguageObserver = this::onSubtitleLanguageChanged;
    private final Observer<String> translateLanguageObserver = this::onTranslateLanguageChanged;


    public SubtitleViewModel(Context context, ComponentHost owner) {
        super(context, owner);
    }


    //上报 step2 状态数据
    private void reportStartingStep2() {
        SubtitleViewVo subtitleViewVo = subtitleViewVoMutable.getValue();
        if (subtitleViewVo != null) {
            // Reports the step-2 type chosen in onStateChanged together with the language code
            // from getCurrentText, with the type converted through StartingStep2Mapper.
            SubtitleViewVo.StartingStep2StateVoType type = subtitleViewVo.getType();
            String languageCode = subtitleViewVo.getCurrentText().getLanguageCode();
            InMeetingConstants.showCaptions(InMeetingConstants.StartingStep2Mapper.toValue(type), languageCode);
        }
    }


    private void reportCaptionAreaClick() {
        SubtitleViewVo subtitleViewVo = subtitleViewVoMutable.getValue();
        // The state is converted to a flag string and sent as "type", with the current language
        // code as "value", under the InMeeting_Click_CaptionArea event.
        String type = InMeetingConstants.subtitleStateFlag(subtitleViewVo.getState());
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("value", subtitleViewVo.getCurrentText().getLanguageCode());

        //埋点
        InMeetingAS as = AnalyticsManager.getTypedService(InMeetingAS.class);
        as.logEvent("InMeeting_Click_CaptionArea", params);
    }


    //填充 字幕信息
    private void fillSubtitleInfo(@NonNull SubtitleViewVo subtitleViewVo) {
        // Fills the SUBTITLE text holder. languageCode keeps the raw code, while the other
        // two fields hold display text.
        String targetLanguageCode = owner.getSubtitleModule().getSubtitleSettings().getMyLanguage().getValue();
        SubtitleLanguageManager subtitleLanguageManager = SubtitleLanguageManager.getInstance();
        // Looks up the display name of the code in the app's current language. The same
        // description is formatted into the tap-to-set hint and is also stored alone as
        // translateText.
        String languageDesc = subtitleLanguageManager.getLanguageDesc(CommonUtil.getAppLanguage(), targetLanguageCode);
        String subTitle = BaseApplication.getInstance().getString(R.string.in_meeting__tap_to_set_language_is, languageDesc);
        SubtitleViewVo.SubtitleTextHolder subtitleTextHolder = subtitleViewVo.getTextByType(SubtitleViewVo.StartingStep2StateVoType.SUBTITLE);
        subtitleTextHolder.setSubtitleText(subTitle);
        subtitleTextHolder.setTranslateText(languageDesc);
        subtitleTextHolder.setLanguageCode(targetLanguageCode);
    }

    //填充翻译信息
    private void fillTranslateInfo(@NonNull SubtitleViewVo subtitleViewVo) {
        // Mirrors fillSubtitleInfo for the TRANSLATE holder, using the translation target language
        // instead of the user's subtitle language. It only mutates the holder and does not post
        // the vo itself.
        String targetTranslateLanguageCode = owner.getSubtitleModule().getTranslateProvider().getTargetLanguage().getValue();
        SubtitleLanguageManager subtitleLanguageManager = SubtitleLanguageManager.getInstance();
        String languageDesc = subtitleLanguageManager.getLanguageDesc(CommonUtil.getAppLanguage(), targetTranslateLanguageCode);
        String subTitle = BaseApplication.getInstance().getString(R.string.in_meeting__subtitle_translate_to_, languageDesc);
        SubtitleViewVo.SubtitleTextHolder subtitleTextHolder = subtitleViewVo.getTextByType(SubtitleViewVo.StartingStep2StateVoType.TRANSLATE);
        subtitleTextHolder.setSubtitleText(subTitle);
        subtitleTextHolder.setTranslateText(languageDesc);
        subtitleTextHolder.setLanguageCode(targetTranslateLanguageCode);
    }


    private SubtitleDisplayer getSubtitleManager() {
        // Lazy creation: the anonymous listener closes over this view model's LiveData, so the
        // displayer's callbacks write straight into the shared vo.
        if (subtitleManager == null) {
            SubtitleListener listener = new SubtitleListener() {
                @Override
                public void onStateChanged(@NonNull SubtitleViewVo.SubtitleViewState newSubtitleViewState) {
                    FileLogger.debug(tag, "onCurrentSubtitleViewStateChanged : newSubtitleViewState=" + newSubtitleViewState);
                    SubtitleViewVo vo = subtitleViewVoMutable.getValue();
                    if (vo != null) {
                        // A repeated notification of the same state returns early. Nothing is
                        // re-posted, and the step-2 report is not sent twice.
                        if (vo.getState() == newSubtitleViewState) {
                            FileLogger.warn(tag, "onCurrentSubtitleViewStateChanged : subtitleViewState not changed=" + newSubtitleViewState);
                            return;
                        }

                        vo.setState(newSubtitleViewState);

                        // NOT_STARTED clears the shown messages, so a later start begins empty.
                        // STARTING_STEP_2 picks TRANSLATE when translation is enabled (null counts
                        // as disabled), otherwise SUBTITLE, and reports the choice. Any other
                        // state only updates the state field before posting.
                        if (newSubtitleViewState == SubtitleViewVo.SubtitleViewState.NOT_STARTED) {
                            vo.getMsgHolder().getMessages().clear();
                        } else if (newSubtitleViewState == SubtitleViewVo.SubtitleViewState.STARTING_STEP_2) {
                            boolean stepIntoTranslate = Boolean.TRUE.equals(owner.getSubtitleModule().getTranslateProvider().getTranslateEnabled().getValue());
                            SubtitleViewVo.StartingStep2StateVoType type;
                            if (stepIntoTranslate) {
                                type = SubtitleViewVo.StartingStep2StateVoType.TRANSLATE;
                            } else {
                                type = SubtitleViewVo.StartingStep2StateVoType.SUBTITLE;
                            }
                            vo.setType(type);
                            // This runs after setType and before setValue, so the report reads the
                            // new type from the same vo instance before observers are notified.
                            reportStartingStep2();
                        }

                        subtitleViewVoMutable.setValue(vo);
                    }
                }

                @Override
                public void onSubtitleListChanged(@NonNull List<SubtitleMsgVo> newSubtitleMsgVoList) {
                    FileLogger.debug(tag, "onCurrentDisplaySubtitleMsgVoListChanged : list=" + newSubtitleMsgVoList);
                    SubtitleViewVo vo = subtitleViewVoMutable.getValue();
                    if (vo != null) {
                        SubtitleViewVo.SubtitleMsgHolder subtitleMsgHolder = vo.getMsgHolder();
                        List<SubtitleMsgVo> msgVoList = subtitleMsgHolder.getMessages();
                        // Replaces the contents of the holder's existing list instead of swapping
                        // in the incoming list.
                        msgVoList.clear();
                        msgVoList.addAll(newSubtitleMsgVoList);
                        // Dirty is true only for more than two messages. For example, a list of 3
                        // gives true, while 2 messages or an empty list give false.
                        subtitleMsgHolder.setDirty(CollectionUtils.listSize(newSubtitleMsgVoList) > 2);
                        subtitleViewVoMutable.setValue(vo);
                    }
                }
            };

            subtitleManager = new SubtitleDisplayer(listener);
        }
        return subtitleManager;
    }

    //订阅 字幕的启用禁用
    private void onSubtitleEnabledChanged(Boolean value) {
        // Display is always stopped first, so true restarts it from a clean state and false just
        // stops it.
        stopSubtitleDisplay();
        if (value) {
            startSubtitleDisplay();
        }
    }

    // 订阅  源语言
    private void onSubtitleLanguageChanged(String subtitleLanguageCode) {
        SubtitleViewVo subtitleViewVo = subtitleViewVoMutable.getValue();
        if (subtitleViewVo != null) {
            // Only the SUBTITLE holder is refilled and re-posted. Display is not restarted here,
            // unlike for a target language change.
            fillSubtitleInfo(subtitleViewVo);
            subtitleViewVoMutable.setValue(subtitleViewVo);

        }
    }

    //订阅  目标语言
    private void onTranslateLanguageChanged(String translateTargetLanguageCode) {
        SubtitleViewVo subtitleViewVo = subtitleViewVoMutable.getValue();
        if (subtitleViewVo != null) {
            fillTranslateInfo(subtitleViewVo);
        }

        // The holder is refilled whether or not subtitles are shown, but the stop/start restart
        // happens only while the shown flag is TRUE.
        boolean isSubtitleShowing = Boolean.TRUE.equals(owner.getSubtitleModule().getSubtitleSettings().getSubtitleShown().getValue());
        FileLogger.debug(tag, "targetTranslateLanguageCode changed and subtitle is showing, need to restart subtitle");
        if (isSubtitleShowing) {
            // 重置
            stopSubtitleDisplay();
            startSubtitleDisplay();
        }
    }


    public void stopSubtitleDisplay() {
        FileLogger.debug(tag, "stopSubtitleDisplay");
        SubtitleDisplayer manager = getSubtitleManager();
        manager.stopSubtitleDisplay();
    }


    @Override
    protected void onInit() {

        // observeForever delivers current values immediately if set. In this registration order,
        // display can be stopped or started before either language holder is filled.
        owner.getSubtitleModule().getSubtitleSettings().getSubtitleShown().observeForever(subtitleEnabledObserver);

        owner.getSubtitleModule().getSubtitleSettings().getMyLanguage().observeForever(subtitleLanguageObserver);

        owner.getSubtitleModule().getTranslateProvider().getTargetLanguage().observeForever(translateLanguageObserver);
    }

    @Override
    protected void onStop() {
        owner.getSubtitleModule().getSubtitleSettings().getSubtitleShown().removeObserver(subtitleEnabledObserver);
        owner.getSubtitleModule().getSubtitleSettings().getMyLanguage().removeObserver(subtitleLanguageObserver);
        owner.getSubtitleModule().getTranslateProvider().getTargetLanguage().removeObserver(translateLanguageObserver);
        // Observers are removed before the displayer is released, so no settings callback can
        // start display on the released instance.
        SubtitleDisplayer manager = getSubtitleManager();
        manager.release();
    }

    public void onCaptionAreaSettingsClick(Context context) {
        // The settings screen is opened with the "captionarea" parameter before the click is
        // reported.
        JalmeNixActivity.start(context, new JalmeNixActivity.Params("captionarea"));
        // The report reads the vo's current state and languageCode at click time.
        reportCaptionAreaClick();
    }

    //字幕 notify 回调
    public void onSubtitleMessage(JSONObject jsonObject) {
        // The JSON is passed on unchanged; this class does not inspect it.
        SubtitleDisplayer manager = getSubtitleManager();
        manager.onSubtitleMessage(jsonObject);
    }



    public void startSubtitleDisplay() {
        FileLogger.debug(tag, "startSubtitleDisplay");
        SubtitleDisplayer manager = getSubtitleManager();
        manager.startSubtitleDisplay();

    }
}
