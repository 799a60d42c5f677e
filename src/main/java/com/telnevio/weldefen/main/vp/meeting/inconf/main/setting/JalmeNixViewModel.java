/*
 * Builds and maintains the in-meeting settings list for subtitles, AI translation and host
 * options, and exposes it to a view as LiveData. The constructor assembles a fixed master list of
 * group titles and child items, with each child seeded from the conference's current subtitle,
 * translation or host state. refreshChildItems filters that list by translation mode and enabled
 * state and publishes the visible subset. After initialize() registers forever-observers on the
 * conference LiveData, each change mutates the matching item in place and emits a single-item
 * partial refresh for its position in the published list; onCleared removes the same observers.
 * Taps on items open language pickers or the translation-mode sheet, or push switch and volume
 * changes back to the conference.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.setting;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.bumptech.glide.load.engine.Initializable;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.view.recyclerview.group.GroupChildUIType;
import com.telnevio.core.view.recyclerview.model.switchitem.SwitchItem;
import com.telnevio.core2.base.PartialRefresh;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;
import com.telnevio.weldefen.main.analytics.inmeeting.setting.InMeetSettingsAS;
import com.telnevio.weldefen.main.data.constant.MeetingConstant;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;
import com.telnevio.weldefen.main.utils.CommonUtil;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.model.DefaultSettingItem;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.model.OriginVolumeSettingItem;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.model.SettingGroupTitleItem;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.model.SettingSwitchChildItem;
import com.telnevio.weldefen.main.vp.record.langselect.LanguageVo;

import app.analytics2.AnalyticsManager;
import app.callback2.LabeledFlag;
import app.conference.ConferenceMemory;
import app.recycler.ListItem;
import app.surface.PercentFormat;
import app.translate.TranslateModeSelectListData;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import language.SubtitleLanguageManager;
import language3.LanguageSelectHandler;
import translate.TranslateProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Observers are not attached in the constructor, so until initialize() runs the items only reflect
 * the state read when each one was built.
 */
public class JalmeNixViewModel extends ViewModel implements Initializable {

    /**
     * Holds the filtered, visible subset of childItemList; it is written only by refreshChildItems
     * and read back by getChildItems to map an item to its adapter position.
     */
    private final MutableLiveData<List<ListItem>> childItems = new MutableLiveData<>();

    /**
     * Read-only view of childItems for the UI; it is the same LiveData object, typed so the UI
     * cannot post values.
     */
    public LiveData<List<ListItem>> childItemsLiveData = childItems;


    /**
     * Carries NOTIFY_ITEM events with a position in the published list and a count of 1, emitted
     * by updateItemWhere after an item was changed in place.
     */
    private final MutableLiveData<PartialRefresh> partialRefreshEvent = new MutableLiveData<>();
    public LiveData<PartialRefresh> partialRefreshLiveData = partialRefreshEvent;

    private LanguageSelectHandler myLanguageDialog = null;
    /**
     * Created on first request and reused afterwards; its callback writes the chosen language into
     * the subtitle settings, and the item's text changes later, when myLanguageObserver sees the
     * new value.
     */
    public LanguageSelectHandler getMyLanguageDialog() {
        if(myLanguageDialog == null) {
            myLanguageDialog = new LanguageSelectHandler(
                    R.string.in_meeting__my_language_dialog_title,
                    R.string.in_meeting__my_language_dialog_tip_text,
                    R.string.tmt_common_confirm,
                    JalmeNixViewModel::onMyLanguageSelected
            );
        }
        return myLanguageDialog;
    }

    private LanguageSelectHandler targetLanguageDialog = null;
    /**
     * Same lazy pattern as getMyLanguageDialog; the callback sends the choice to the translate
     * provider as the target language.
     */
    public LanguageSelectHandler getTargetLanguageDialog() {
        if(targetLanguageDialog == null) {
            targetLanguageDialog = new LanguageSelectHandler(
                    R.string.in_meeting__click_to_switch_translate_language,
                    R.string.in_meeting__other_language_unsupported_real_time_translate,
                    R.string.tmt_common_confirm,
                    JalmeNixViewModel::onTargetLanguageSelected
            );
        }
        return targetLanguageDialog;
    }

    private final MutableLiveData<LabeledFlag> dialogEvent = new MutableLiveData<>();
    public LiveData<LabeledFlag> dialogLiveData = dialogEvent;

    /**
     * Each cached item is built once by its getter and added to childItemList; observers mutate
     * these same instances, so the master list and the published list share them.
     */
    private DefaultSettingItem targetLanguageItem;

    private SettingSwitchChildItem allowMemberAiTranslateItem;

    /**
     * Two-entry cache built by buildTranslateModeList; later builds re-flag its entries instead of
     * creating new ones.
     */
    private List<TranslateModeSelectListData.TranslateModeData> translateModeDataList;

    private OriginVolumeSettingItem originVolumeItem;

    private DefaultSettingItem translateModeItem;

    private SettingSwitchChildItem startAiTranslateItem;

    private SettingSwitchChildItem showSubtitleItem;

    private DefaultSettingItem myLanguageItem;


    /**
     * State of the translation-mode sheet; it stays null until the mode item is first tapped,
     * after which the same object is mutated and re-posted.
     */
    private final MutableLiveData<TranslateModeSelectListData> translateModeEvent = new MutableLiveData<>();

    public LiveData<TranslateModeSelectListData> translateModeLiveData = translateModeEvent;

    /**
     * Short label shown as the mode item's description; it has entries for these two modes, and
     * both getTranslateModeItem and onTranslateModeChanged look labels up here.
     */
    private static final Map<MeetingConstant.Translate.TranslateMode, Integer> translateModeResIds = new HashMap<>();
    static {
        translateModeResIds.put(MeetingConstant.Translate.TranslateMode.SUBTITLE_VOICE_TRANSLATE, R.string.in_meeting__speech);
        translateModeResIds.put(MeetingConstant.Translate.TranslateMode.SUBTITLE_TRANSLATE, R.string.in_meeting__caption);
    }

    /**
     * Master list in display order, including rows that refreshChildItems may hide;
     * updateItemWhere searches this list rather than the published one, so hidden items still
     * receive state changes.
     */
    private final List<ListItem> childItemList;

    /**
     * The order of the adds is the display order: three group titles, with two children under
     * subtitles, four under AI translation and one under host options.
     */
    public JalmeNixViewModel() {
        childItemList = new ArrayList<>();
        childItemList.add(new SettingGroupTitleItem("group_subtitle_setting", R.string.in_meeting__subtitle_setting));
        childItemList.add(getShowSubtitleItem());
        childItemList.add(getMyLanguageItem());

        childItemList.add(new SettingGroupTitleItem("group_ai_translate_setting", R.string.in_meeting__ai_translation));
        childItemList.add(getStartAiTranslateItem());
        childItemList.add(getTranslateModeItem());
        childItemList.add(getTargetLanguageItem());
        childItemList.add(getOriginVolumeItem());

        childItemList.add(new SettingGroupTitleItem("group_host_setting", R.string.in_meeting__host_options));
        childItemList.add(getAllowMemberAiTranslateItem());
    }
    /**
     * Reuses a previously posted sheet so the callbacks are attached only once; each tap marks it
     * shown, rebuilds the entries with the mode item's current value as the selected one, and
     * posts it again so an observing view reacts.
     */
    private void onTranslateModeClicked() {
        AnalyticsManager.getService(InMeetSettingsAS.class).logSimpleEvent("InMeetSettings_Click_ModeChange");
        TranslateModeSelectListData translateModeSelectListData = translateModeEvent.getValue();
        if (translateModeSelectListData == null) {
            translateModeSelectListData = new TranslateModeSelectListData(true);
            translateModeSelectListData.setCallback(new TranslateModeSelectListData.TranslateModeCallback() {
                @Override
                public void onModeSelected(@NonNull TranslateModeSelectListData.TranslateModeData data) {
                    // Choosing an entry only moves the selection mark inside the sheet through
                    // applyTranslateMode; the conference mode is not changed here.
                    FileLogger.debug("JalmeNixViewModel", "dealClickTranslateModeItem");
                    MeetingConstant.Translate.TranslateMode translateMode = data.getTranslateMode();
                    applyTranslateMode(translateMode);
                }

                @Override
                public void onModeInfoClicked(@NonNull Context context, @NonNull TranslateModeSelectListData.TranslateModeData data) {
                    // Sends the mode to the translate provider, then hides the sheet by re-posting
                    // the same object with show set to false; the mode item itself changes later,
                    // when translateModeObserver receives the provider's new value.
                    ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider()
                            .updateTranslateMode(data.getTranslateMode());
                    TranslateModeSelectListData shownListData = translateModeEvent.getValue();
                    shownListData.setShow(false);
                    translateModeEvent.setValue(shownListData);
                }
            });
        }
        translateModeSelectListData.setShow(true);
        translateModeSelectListData.setTitleResId(R.string.in_meeting__choose_translation_mode_you_need);
        // The mode item's value holds the mode id, so it is mapped back to the enum to decide
        // which entry is marked selected.
        List<TranslateModeSelectListData.TranslateModeData> dataList = buildTranslateModeList(MeetingConstant.Translate.TranslateMode.getTranslateModeByValue(translateModeItem.getValue()));
        translateModeSelectListData.setTranslateModeDataList(dataList);
        translateModeSelectListData.setBtnEnable(true);
        translateModeSelectListData.setBtnTextResId(R.string.tmt_common_confirm);
        translateModeEvent.setValue(translateModeSelectListData);
    }

    private void onTranslateEnabledChanged(@NonNull Boolean translateEnabled) {
        // Re-filters first because the host options appear only while translation is enabled.
        refreshChildItems();

        // If the mode sheet exists, every entry's TeldaLio display follows the new flag and the
        // sheet is re-posted so an open sheet updates.
        TranslateModeSelectListData translateModeSelectListData = translateModeEvent.getValue();
        if (translateModeSelectListData != null) {
            List<TranslateModeSelectListData.TranslateModeData> modeDataList = translateModeSelectListData.getTranslateModeDataList();
            if(CollectionUtils.isListNotEmpty(modeDataList)) {
                for (TranslateModeSelectListData.TranslateModeData data : modeDataList) {
                    data.setShowTeldaLio(translateEnabled);
                }
            }
            translateModeEvent.setValue(translateModeSelectListData);
        }
    }

    private void onShowSubtitleChanged(@NonNull Boolean showSubtitle) {
        updateSwitchItem("child_show_subtitle", showSubtitle);
    }

    private void onMyLanguageChanged(@NonNull String myLanguage) {
        // The predicate matches by id, writes the new code and its localized description, and
        // returns true only when the value differed, so an unchanged language emits no refresh.
        updateItemWhere((item) -> {
            if(item instanceof DefaultSettingItem && "child_my_language".equals(item.getId())) {
                DefaultSettingItem liveItem = (DefaultSettingItem) item;
                if(!TextUtils.equals(liveItem.getValue(), myLanguage)) {
                    liveItem.setValue(myLanguage);
                    liveItem.setDesc(getLanguageDescription(myLanguage));
                    return true;
                }
            }
            return false;
        });
    }

    private void onStartAiTranslateChanged(@NonNull Boolean isOn) {
        updateSwitchItem("child_start_ai_translate", isOn);
    }

    private void onTranslateModeChanged(@NonNull MeetingConstant.Translate.TranslateMode newMode) {
        // Re-filters before touching the item because the mode decides whether the origin volume
        // row is shown and whether the target language row is drawn as last in its group.
        refreshChildItems();
        updateItemWhere((item -> {
            if (item instanceof DefaultSettingItem && "child_translate_mode".equals(item.getId())) {
                DefaultSettingItem liveItem = (DefaultSettingItem) item;
                if (!TextUtils.equals(liveItem.getValue(), newMode.getId())) {
                    liveItem.setValue(newMode.getId());

                    BaseApplication application = BaseApplication.getInstance();
                    liveItem.setDesc(application.getString(translateModeResIds.get(newMode)));
                    return true;
                }
            }
            return false;
        }));
    }

    private void onTargetLanguageChanged(@NonNull String targetLang) {
        // Same compare-then-write pattern as onMyLanguageChanged, matched on the target language
        // item's id.
        updateItemWhere((item) -> {
            if(item instanceof DefaultSettingItem && "child_target_translate_language".equals(item.getId())) {
                DefaultSettingItem liveItem = (DefaultSettingItem) item;
                if(!TextUtils.equals(liveItem.getValue(), targetLang)) {
                    liveItem.setValue(targetLang);
                    liveItem.setDesc(getLanguageDescription(targetLang));
                    return true;
                }
            }
            return false;
        });
    }

    private void onAllowMemberAiTranslateChanged(@NonNull Boolean allow) {
        updateSwitchItem("child_allow_member_use_ai_translate", allow);
    }

    // launch by calling initialize()

    private final Observer<Boolean> translateEnabledObserver = (translateEnabled) -> onTranslateEnabledChanged(translateEnabled);

    /**
     * Observers are kept as fields so that onCleared can remove the exact instances passed to
     * observeForever.
     */
    private final Observer<Boolean> subtitleShownObserver = (showSubtitle) -> onShowSubtitleChanged(showSubtitle);

    private final Observer<String> myLanguageObserver = (myLanguage) -> onMyLanguageChanged(myLanguage);

    /**
     * Second observer on the same translateEnabled LiveData: translateEnabledObserver re-filters
     * the list, while this one sets the start switch.
     */
    private final Observer<Boolean> startAiTranslateObserver = (isOn) -> onStartAiTranslateChanged(isOn);

    private final Observer<MeetingConstant.Translate.TranslateMode> translateModeObserver = (newMode) -> onTranslateModeChanged(newMode);

    private final Observer<String> targetLanguageObserver = (targetLang) -> onTargetLanguageChanged(targetLang);

    private final Observer<Boolean> allowMemberAiTranslateObserver = (allow) -> onAllowMemberAiTranslateChanged(allow);

    /**
     * Reads the enabled flag and mode straight from the provider, treating a null flag as false,
     * and posts a new list. Example: in SUBTITLE_TRANSLATE mode with translation disabled, the
     * origin volume row, host group and allow-member row are dropped, leaving 7 of the 10 items,
     * with the target language row marked CHILD_LAST.
     */
    private List<ListItem> refreshChildItems() {
        boolean translateEnabled = Boolean.TRUE.equals(ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateEnabled().getValue());
        MeetingConstant.Translate.TranslateMode mode = ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateMode().getValue();
        List<ListItem> resItems = new ArrayList<>();
        for (ListItem item : childItemList) {
            String key = item.getId();
            if("child_target_translate_language".equals(item.getId())) {
                // The target language row closes its group only when the origin volume row below
                // it is hidden; otherwise it sits in the middle.
                GroupChildUIType uiType = (mode == MeetingConstant.Translate.TranslateMode.SUBTITLE_TRANSLATE)
                    ? GroupChildUIType.CHILD_LAST : GroupChildUIType.CHILD_MIDDLE;
                if(item instanceof DefaultSettingItem) {
                    ((DefaultSettingItem) item).setGroupChildUIType(uiType);
                }
            }
            // origin volume is hidden in caption-only translation mode
            else if("child_origin_volume".equals(item.getId())) {
                if(mode == MeetingConstant.Translate.TranslateMode.SUBTITLE_TRANSLATE) {
                    continue;
                }
            }
            // host options will show only in translation enabled
            if(!translateEnabled && ("group_host_setting".equals(key)
                    || "child_allow_member_use_ai_translate".equals(key))) {
                continue;
            }
            resItems.add(item);
        }
        // A new list object is posted each time, so observers get a fresh list even when its
        // contents are unchanged.
        childItems.setValue(resItems);
        return resItems;
    }

    /**
     * observeForever delivers the current value at once when one is set, so each item is re-synced
     * as soon as its observer is added. No lifecycle owner is involved, so onCleared is the only
     * place these observers are removed.
     */
    @Override
    public void initialize() {
        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateEnabled()
                .observeForever(translateEnabledObserver);

        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getSubtitleSettings().getSubtitleShown()
                .observeForever(subtitleShownObserver);

        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getSubtitleSettings()
                .getMyLanguage().observeForever(myLanguageObserver);

        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider()
                .getTranslateEnabled().observeForever(startAiTranslateObserver);

        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider()
                .getTranslateMode().observeForever(translateModeObserver);

        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider()
                .getTargetLanguage().observeForever(targetLanguageObserver);

        ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().getAllowMemberAiTranslateLive()
                .observeForever(allowMemberAiTranslateObserver);
    }

    /**
     * Removes the same observer instances from the same LiveData sources that initialize()
     * registered them on.
     */
    @Override
    protected void onCleared() {
        super.onCleared();

        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateEnabled()
                .removeObserver(translateEnabledObserver);

        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getSubtitleSettings().getSubtitleShown()
                .removeObserver(subtitleShownObserver);

        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getSubtitleSettings().getMyLanguage()
                .removeObserver(myLanguageObserver);

        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider()
                .getTranslateEnabled().removeObserver(startAiTranslateObserver);

        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider()
                .getTranslateMode().removeObserver(translateModeObserver);

        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider()
                .getTargetLanguage().removeObserver(targetLanguageObserver);

        ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().getAllowMemberAiTranslateLive()
                .removeObserver(allowMemberAiTranslateObserver);
    }

    /**
     * Marks as selected only the entry whose mode equals the argument, and shows costs only while
     * translation is enabled.
     */
    private List<TranslateModeSelectListData.TranslateModeData> buildTranslateModeList(@NonNull MeetingConstant.Translate.TranslateMode mode) {
        if (translateModeDataList == null) {
            translateModeDataList = new ArrayList<>();
            translateModeDataList.add(new TranslateModeSelectListData.TranslateModeData(MeetingConstant.Translate.TranslateMode.SUBTITLE_TRANSLATE,
                    R.string.in_meeting__caption_translation,
                    R.string.in_meeting__only_subtitle_translate_desc,
                    "", false, true, false));
            translateModeDataList.add(new TranslateModeSelectListData.TranslateModeData(MeetingConstant.Translate.TranslateMode.SUBTITLE_VOICE_TRANSLATE,
                    R.string.in_meeting__speech_translation,
                    R.string.in_meeting__subtitle_and_voice_translate_desc,
                    "", false, true, false));
        }
        // When no TeldaLio info is available the total stays 0 and both usages stay null, so
        // bindEnergyUsage leaves each entry's cost and selectability as they were.
        TeldaLioInfo info = ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().getTeldaLioInfo().getValue();
        int totalTeldaLio = 0;
        TeldaLioInfo.FunctionUsage energyUsage1 = null;
        TeldaLioInfo.FunctionUsage energyUsage2 = null;
        if (info != null) {
            totalTeldaLio = info.getTotalTeldaLio();
            energyUsage1 = info.getSubtitleTranslateUsage();
            energyUsage2 = info.getSubtitleVoiceTranslateUsage();
        }
        boolean showTeldaLio = Boolean.TRUE.equals(ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateEnabled().getValue());
        for (TranslateModeSelectListData.TranslateModeData data : translateModeDataList) {
            data.setSelected(data.getTranslateMode() == mode);
            data.setShowTeldaLio(showTeldaLio);

            if (data.getTranslateMode() == MeetingConstant.Translate.TranslateMode.SUBTITLE_TRANSLATE) {
                bindEnergyUsage(data, totalTeldaLio, energyUsage1);
            } else if (data.getTranslateMode() == MeetingConstant.Translate.TranslateMode.SUBTITLE_VOICE_TRANSLATE) {
                bindEnergyUsage(data, totalTeldaLio, energyUsage2);
            }
        }

        return translateModeDataList;
    }

    /**
     * Does nothing if the sheet was never posted; otherwise it rebuilds the entries around the
     * chosen mode and re-posts the sheet.
     */
    private void applyTranslateMode(@NonNull MeetingConstant.Translate.TranslateMode translateMode) {
        TranslateModeSelectListData translateModeSelectListData = translateModeEvent.getValue();
        if (translateModeSelectListData != null) {
            List<TranslateModeSelectListData.TranslateModeData> dataList = buildTranslateModeList(MeetingConstant.Translate.TranslateMode.getTranslateModeByValue(translateMode.getId()));
            translateModeSelectListData.setTranslateModeDataList(dataList);
            translateModeEvent.setValue(translateModeSelectListData);
        }
    }

    /**
     * Shows the per-minute cost and enables the entry only when the total covers at least one
     * minute: with a total of 30 and a cost of 5 the entry is selectable, with 3 and 5 it is not.
     * A null usage leaves the entry unchanged.
     */
    private void bindEnergyUsage(@NonNull TranslateModeSelectListData.TranslateModeData data, int totalTeldaLio, @Nullable TeldaLioInfo.FunctionUsage usage) {
        if (usage != null) {
            BaseApplication application = BaseApplication.getInstance();
            data.setEnergyDesc(application.getString(R.string.tmt_common_undefined_per_minute, usage.getSpeedPerMinute()));
            data.setSelectable(totalTeldaLio >= usage.getSpeedPerMinute());
        }
    }

    /**
     * Stops at the first item whose predicate returns true; predicates change the item themselves
     * and return true only when something actually changed.
     */
    private void updateItemWhere(com.blankj.utilcode.util.CollectionUtils.Predicate<ListItem> predicate) {
        ListItem found = null;
        if(CollectionUtils.isListNotEmpty(childItemList)) {
            for (int i = 0; i < childItemList.size(); ++i) {
                ListItem item = childItemList.get(i);
                if (predicate.evaluate(item)) {
                    found = item;
                    break;
                }
            }
        }
        if(found != null) {
            // The notify position is the item's index in the published list, which differs from
            // its childItemList index when rows above it are hidden. A hidden item is still
            // updated but gets no refresh, and shows its new state once refreshChildItems includes
            // it again.
            int foundIndex = getChildItems().indexOf(found);
            if(foundIndex != -1) {
                partialRefreshEvent.setValue(new PartialRefresh(
                        PartialRefresh.Type.NOTIFY_ITEM, foundIndex, 1));
            }
        }
    }

    /**
     * Finds the switch item with this id and sets its state, emitting a refresh only if the state
     * flipped.
     */
    private void updateSwitchItem(@NonNull String id, boolean on) {
        updateItemWhere((item) -> {
            return updateSwitchChild(id, on, item);
        });
    }

    private SettingSwitchChildItem getAllowMemberAiTranslateItem() {
        if (allowMemberAiTranslateItem == null) {
            // A null host setting counts as off.
            boolean isAllowMemberAiTranslate = Boolean.TRUE.equals(ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().getAllowMemberAiTranslateLive().getValue());
            allowMemberAiTranslateItem = new SettingSwitchChildItem("child_allow_member_use_ai_translate",
                    R.string.in_meeting__allow_member_use_ai_translate,
                    R.string.in_meeting__allow_member_use_ai_translate_desc,
                    isAllowMemberAiTranslate);
            // Like the other switches, a tap toggles: the provider asks the server to allow, or
            // shows its confirm dialog to disallow; the switch follows the host setting.
            allowMemberAiTranslateItem.setItemPredicate(JalmeNixViewModel::toggleAllowMemberAiTranslate);
            // It is the only child in the host group, so it is drawn as a single item rather than
            // as first or last.
            allowMemberAiTranslateItem.setGroupChildUIType(GroupChildUIType.SINGLE_CHILD_ITEM);
        }
        return allowMemberAiTranslateItem;
    }

    /**
     * Describes the language code in the app's current UI language.
     */
    private String getLanguageDescription(@NonNull String languageCode) {
        return SubtitleLanguageManager.getInstance()
                .getLanguageDesc(CommonUtil.getAppLanguage(), languageCode);
    }

    /**
     * Returns true only when the id matches and the stored state actually flips, so repeating an
     * identical value triggers no refresh.
     */
    private static boolean updateSwitchChild(String childId, boolean on, ListItem data) {
        if(data instanceof SettingSwitchChildItem && childId.equals(data.getId())) {
            SwitchItem switchData = (SettingSwitchChildItem)data;
            if(switchData.isOn() != on) {
                switchData.setOn(on);
                return true;
            }
        }
        return false;
    }

    private String getMyLanguageValue() {
        return ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getSubtitleSettings().getMyLanguage().getValue();
    }

    private DefaultSettingItem getMyLanguageItem() {
        if(myLanguageItem == null) {
            // The item keeps the raw language code as its value and the localized name as its
            // description.
            String myLanguage = getMyLanguageValue();
            myLanguageItem = new DefaultSettingItem("child_my_language",
                    R.string.in_meeting__my_language_title,
                    R.string.in_meeting__my_language_subtitle,
                    myLanguage, getLanguageDescription(myLanguage));
            myLanguageItem.setItemConsumer(this::onMyLanguageClicked);
            // Last child of the subtitle group, below the show-subtitle switch.
            myLanguageItem.setGroupChildUIType(GroupChildUIType.CHILD_LAST);
        }
        return myLanguageItem;
    }

    private OriginVolumeSettingItem getOriginVolumeItem() {
        if(originVolumeItem == null) {
            // The slider starts from the origin volume control's current state, and its text is
            // the same value formatted as a percentage.
            float volume = ConferenceMemory.getInstance().getMediaEngine().getComponents().getOriginVolumeControl().volumeState.getValue().getVolume();
            String volumeText = PercentFormat.formatPercent(volume);
            originVolumeItem = new OriginVolumeSettingItem("child_origin_volume", volume, volumeText, this::onOriginVolumeChanged);
        }
        // Unlike the other getters, this one reassigns the group position on every call, not only
        // when the item is created.
        originVolumeItem.setGroupChildUIType(GroupChildUIType.CHILD_LAST);
        return originVolumeItem;
    }

    @NonNull
    private List<ListItem> getChildItems() {
        // Falls back to a fresh filter pass when nothing has been published yet, so the result is
        // not null.
        List<ListItem> items = childItems.getValue();
        return (items == null)?refreshChildItems():items;
    }

    private SettingSwitchChildItem getShowSubtitleItem() {
        if(showSubtitleItem == null) {
            // The switch starts from the current subtitle-shown setting.
            boolean showSubtitle = ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getSubtitleSettings().getSubtitleShown().getValue();
            showSubtitleItem = new SettingSwitchChildItem("child_show_subtitle",
                    R.string.in_meeting__show_subtitle, 0, showSubtitle);
            showSubtitleItem.setItemPredicate(this::onShowSubtitleToggled);
            // First child of the subtitle group, directly under its title.
            showSubtitleItem.setGroupChildUIType(GroupChildUIType.CHILD_FIRST);
        }
        return showSubtitleItem;
    }

    private SettingSwitchChildItem getStartAiTranslateItem() {
        if(startAiTranslateItem == null) {
            // The start switch reflects the provider's current translateEnabled value at
            // construction.
            boolean isOn = ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateEnabled().getValue();
            startAiTranslateItem = new SettingSwitchChildItem("child_start_ai_translate",
                    R.string.in_meeting__start_ai_translation, 0, isOn);
            startAiTranslateItem.setItemPredicate(JalmeNixViewModel::toggleAiTranslate);
            // First child of the AI translation group, above the mode row.
            startAiTranslateItem.setGroupChildUIType(GroupChildUIType.CHILD_FIRST);
        }
        return startAiTranslateItem;
    }

    private String getTargetLanguageValue() {
        return ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider().getTargetLanguage().getValue();
    }

    private DefaultSettingItem getTargetLanguageItem() {
        if(targetLanguageItem == null) {
            String targetLang = getTargetLanguageValue();
            targetLanguageItem = new DefaultSettingItem("child_target_translate_language",
                    R.string.in_meeting__target_translation_language,
                    R.string.in_meeting__target_translation_language_desc,
                    targetLang, getLanguageDescription(targetLang));
            targetLanguageItem.setItemConsumer(this::onTargetLanguageClicked);
            // Stored as CHILD_LAST here, but refreshChildItems switches it to CHILD_MIDDLE
            // whenever the origin volume row is shown.
            targetLanguageItem.setGroupChildUIType(GroupChildUIType.CHILD_LAST);
        }
        return targetLanguageItem;
    }

    private DefaultSettingItem getTranslateModeItem() {
        if(translateModeItem == null) {
            // The item stores the mode id as its value and the mapped label as its description,
            // which onTranslateModeClicked later maps back to the enum.
            MeetingConstant.Translate.TranslateMode translateMode = ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateMode().getValue();
            translateModeItem = new DefaultSettingItem("child_translate_mode",
                    R.string.in_meeting__translation_mode, 0,
                    translateMode.getId(),
                    BaseApplication.getInstance().getString(translateModeResIds.get(translateMode)));
            translateModeItem.setItemConsumer(this::onTranslateModeClicked);
            translateModeItem.setGroupChildUIType(GroupChildUIType.CHILD_MIDDLE);
        }
        return translateModeItem;
    }

    /**
     * The boolean from the host manager is passed straight back as the switch item's predicate
     * result.
     */
    private static boolean toggleAllowMemberAiTranslate() {
        return ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager()
                .toggleAllowMemberUseTranslate();
    }

    private static void onMyLanguageSelected(Context ctx, LanguageVo lang) {
        // The "setting" argument marks this screen as the origin of the change.
        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule()
                .getSubtitleSettings().updateMyLanguage(ctx, "setting",
                        lang.getLanguage(), false, null, null);
    }

    private static void onTargetLanguageSelected(Context ctx, LanguageVo lang) {
        // The "setting" argument marks this screen as the origin of the change.
        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule()
                .getTranslateProvider().updateTargetTranslateLanguage("setting",
                        lang.getLanguage(), null, null);
    }

    /**
     * Opens the picker with the current language preselected and logs the tap with that value.
     */
    private void onMyLanguageClicked() {
        FileLogger.debug("JalmeNixViewModel", "deal click myLanguage : myLanguageItem=" + myLanguageItem);
        getMyLanguageDialog().selectLanguage(myLanguageItem.getValue());
        InMeetingConstants.clickMyLanguage("setting", myLanguageItem.getValue());
    }

    /**
     * The callback type returns Void, so this returns null. The item's volume and percentage text
     * are updated here directly and the volume is applied globally, but no partial refresh is
     * emitted.
     */
    private Void onOriginVolumeChanged(Float volume) {
        // apply audio and update state
        originVolumeItem.setVolume(volume);
        originVolumeItem.setVolumeDesc(PercentFormat.formatPercent(volume));
        ConferenceMemory.getInstance().getMediaEngine().getComponents().getOriginVolumeControl().setGlobalVolume(volume);
        return null;
    }

    /**
     * The requested state is the inverse of what the switch currently shows; the switch itself is
     * not changed here and follows when subtitleShownObserver delivers the new value. It always
     * returns true.
     */
    private boolean onShowSubtitleToggled() {
        boolean showSubtitle = !showSubtitleItem.isOn();
        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule()
                .getSubtitleSettings().setSubtitleShown(showSubtitle);
        InMeetingConstants.clickCaptions(showSubtitle, "setting");
        return true;
    }

    /**
     * Asks the provider to switch AI translation with "setting" as the source and passes its
     * result back to the switch item.
     */
    private static boolean toggleAiTranslate() {
        return ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule()
                .getTranslateProvider().switchAiTranslate(new TranslateProvider.SwitchAiTranslateParams(
                        "setting", false));
    }

    /**
     * Opens the target picker with the current target language preselected and logs the tap with
     * that value.
     */
    private void onTargetLanguageClicked() {
        FileLogger.debug("JalmeNixViewModel", "deal click targetTranslateLanguageItem : item=" + targetLanguageItem);
        getTargetLanguageDialog().selectLanguage(targetLanguageItem.getValue());
        InMeetingConstants.clickTransLanguage("setting", targetLanguageItem.getValue());
    }
}
