/*
 * Screen for subtitle and translation settings, driven entirely by JalmeNixViewModel's LiveData.
 * Row lists and range refreshes go to SettingAdapter, a loading flag toggles the loading message,
 * and three state streams open or close the translate mode dialog and the two language dialogs. A
 * fourth stream from the conference media engine shows or hides the host's confirmation before
 * member translation is turned off. The dialogs are created lazily and shown in one
 * SlideInOutContainer that is added to the content view on first use. showView and dismissView
 * check the container's index, so repeated states neither stack nor fail.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.core.view.recyclerview.group.BaseGroupChildViewHolder;
import com.telnevio.core.view.recyclerview.group.BaseGroupRVAdapter;
import com.telnevio.core.view.recyclerview.group.ChildDrawBgWithBottomDividerView;
import com.telnevio.core2.base.BaseActivity;
import com.telnevio.core2.base.PartialRefresh;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.conf.common.widget.slideinoutcontainer.SlideInOutContainer;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.translatemode.TranslateModeSelectDialogView;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.viewholder.DefaultSettingViewHolder;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.viewholder.GroupTitleViewHolder;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.viewholder.OriginVolumeViewHolder;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.viewholder.SwitchSettingViewHolder;
import com.telnevio.weldefen.main.vp.record.langselect.LangSelectDialogView;

import java.io.Serializable;

import app.callback2.TextDialogData;
import app.conference.ConferenceMemory;
import app.util2.ActivityLauncher;
import app.callback2.LabeledFlag;
import app.group.ItemDecorationFactory;
import app.popup.PopupLayouts;
import app.translate.TranslateModeSelectListData;
import app.util2.ContentViewUtils;
import app.util2.FileLogger;
import jalmenix.JalmeNixConfirmListener;
import jalmenix.MeetingLanguageConfirmListener;
import language3.LanguageSelectHandler;
import languageselect.LanguageSelectState;
import translate.TranslateDialogHandler;
import translate.TranslateDialogHandlerImpl;

/**
 * 字幕与翻译设置: the rows of JalmeNixViewModel (subtitles, AI translation, host options), the
 * translate mode dialog and the two language dialogs (my language, target language).
 */
public class JalmeNixActivity extends BaseActivity {

    /**
     * Bundle key for the Serializable Params that start writes and init reads back.
     */
    private static final String KEY_PARAMS = "params";

    private JalmeNixViewModel viewModel;

    private SettingAdapter adapter;

    private SlideInOutContainer container;

    /**
     * Created on the first visible translate mode state and then reused. A null value means it has
     * never been shown.
     */
    private TranslateModeSelectDialogView translateModeDialog;

    /**
     * Kept separate from targetLanguageDialog so each language stream updates and dismisses only
     * its own dialog view.
     */
    private LangSelectDialogView myLanguageDialog;

    private LangSelectDialogView targetLanguageDialog;

    /**
     * One handler for the disallow confirmation, whose show and hide calls share the same key
     * string.
     */
    private final TranslateDialogHandler disallowDialog = new TranslateDialogHandlerImpl();

    /**
     * @param params carries the entry channel ("settings", "captionarea", "transnoti", "creditsnoti")
     */
    public static void start(Context context, @NonNull Params params) {
        // Params is passed as a Serializable extra, so init recovers it with getSerializable and
        // an instanceof check.
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PARAMS, params);
        ActivityLauncher.start(context, JalmeNixActivity.class, bundle);
    }

    public static void hideTranslateModeDialog(JalmeNixActivity activity) {
        if (activity != null) {
            // Tolerates a null activity, and dismissView tolerates a dialog that was never
            // created.
            activity.dismissView(activity.translateModeDialog);
        }
    }

    public static void hideLangSelectDialog(JalmeNixActivity activity, LangSelectDialogView langSelectDialog) {
        if (activity != null) {
            activity.dismissView(langSelectDialog);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_activity_jalme_nix;
    }

    @Override
    protected void init() {
        // Missing extras or a wrong type leave params null. The channel is only written to the log
        // here, so a null never blocks the page.
        Params params = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            Serializable serializable = getIntent().getExtras().getSerializable(KEY_PARAMS);
            if (serializable instanceof Params) {
                params = (Params) serializable;
            }
        }
        FileLogger.debug(tag, "init channel=" + (params == null ? null : params.getChannel()));

        titleBar.setTitleText(R.string.in_meeting__subtitle_and_translation);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettingAdapter(this);
        recyclerView.setAdapter(adapter);

        viewModel = new ViewModelProvider(this).get(JalmeNixViewModel.class);
        // All observers are attached before initialize starts the view model loading its rows and
        // dialog states.
        viewModel.childItemsLiveData.observe(this, items -> adapter.setItems(items));
        viewModel.partialRefreshLiveData.observe(this, this::onPartialRefresh);
        viewModel.dialogLiveData.observe(this, this::onLoadingChanged);
        viewModel.translateModeLiveData.observe(this, this::onTranslateModeChanged);
        viewModel.getMyLanguageDialog().state.observe(this, state -> onLanguageStateChanged(state, true));
        viewModel.getTargetLanguageDialog().state.observe(this, state -> onLanguageStateChanged(state, false));
        // This stream comes from the shared conference media engine, not the view model, and is
        // observed with this activity as lifecycle owner.
        ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().getDialogEvent().observe(this, this::onDisallowDialog);
        viewModel.initialize();
    }

    @Override
    protected void onRelease() {
    }

    private void onLoadingChanged(LabeledFlag state) {
        if (state == null) {
            return;
        }
        // A true flag shows the loading message with the state's label, and a false flag hides it.
        if (state.getFlag()) {
            showLoadingMessage(state.getLabel());
        } else {
            hideLoading();
        }
    }

    private void onPartialRefresh(PartialRefresh refresh) {
        if (refresh == null) {
            return;
        }
        // Maps each refresh type to the matching range notification. NOTIFY_ITEM forwards the
        // payload so view holders can redraw part of a row, and any other type falls back to a
        // full notifyDataSetChanged.
        switch (refresh.getType()) {
            case NOTIFY_ITEM:
                adapter.notifyItemRangeChanged(refresh.getPositionStart(), refresh.getItemCount(), refresh.getPayload());
                break;
            case NOTIFY_ITEM_REMOVE:
                adapter.notifyItemRangeRemoved(refresh.getPositionStart(), refresh.getItemCount());
                break;
            case NOTIFY_ITEM_INSERT:
                adapter.notifyItemRangeInserted(refresh.getPositionStart(), refresh.getItemCount());
                break;
            default:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void onTranslateModeChanged(TranslateModeSelectListData data) {
        if (data == null) {
            return;
        }
        // A hidden state only dismisses, so it never creates the dialog. Example: a first state
        // with isShow false finds translateModeDialog null and dismissView returns at once.
        if (!data.isShow()) {
            dismissView(translateModeDialog);
            return;
        }
        if (translateModeDialog == null) {
            translateModeDialog = new TranslateModeSelectDialogView(this);
            translateModeDialog.setCallback(new JalmeNixConfirmListener(this));
        }
        // The data is set on every visible state, but showView adds the view only if it is not
        // already in the container. That lets a second visible state update an open dialog in
        // place.
        translateModeDialog.setData(data);
        showView(translateModeDialog);
    }

    /** The host's confirm before members may no longer use AI translation. */
    private void onDisallowDialog(OneShotValue<TextDialogData> event) {
        // consume() takes the event's value. A null value is ignored, so nothing is shown or
        // hidden for it.
        TextDialogData data = event.consume();
        if (data == null) {
            return;
        }
        if (data.isShow()) {
            disallowDialog.showDialog("ConfirmToDisallowMemberTranslateDialog", this, data);
        } else {
            disallowDialog.hideDialog("ConfirmToDisallowMemberTranslateDialog");
        }
    }

    private void onLanguageStateChanged(LanguageSelectState state, boolean myLanguage) {
        if (state == null) {
            return;
        }
        // Picks the dialog field for this stream. A null here with a visible state means the
        // dialog is built now and stored back into the same field.
        LangSelectDialogView dialog = myLanguage ? myLanguageDialog : targetLanguageDialog;
        if (!state.isVisible()) {
            dismissView(dialog);
            return;
        }
        if (dialog == null) {
            dialog = new LangSelectDialogView(this);
            // The listener is given the specific dialog instance, so confirming in one language
            // dialog acts on that one.
            dialog.setCallback(new MeetingLanguageConfirmListener(this, dialog));
            if (myLanguage) {
                myLanguageDialog = dialog;
            } else {
                targetLanguageDialog = dialog;
            }
        }
        dialog.setData(state);
        showView(dialog);
    }

    private SlideInOutContainer getContainer() {
        // Built and added to the activity's content once, on the first show. Later calls return
        // the same container.
        if (container == null) {
            container = new SlideInOutContainer(this);
            ContentViewUtils.addViewToContent(this, container);
        }
        return container;
    }

    private void showView(View view) {
        // indexOf below 0 means the view is not attached yet, and only then is it added with the
        // default bottom layout params.
        if (getContainer().indexOf(view) < 0) {
            getContainer().show(view, PopupLayouts.createDefaultBottomParams(this));
        }
    }

    private void dismissView(View view) {
        // A missing container means nothing was ever shown, so it returns without creating one.
        if (view == null || container == null) {
            return;
        }
        int i = container.indexOf(view);
        if (i >= 0) {
            container.hideChildAt(i);
        }
    }

    /**
     * Row types: 0 group title, 1 switch, 2 default (title/subtitle/desc), 3 original volume.
     */
    private static class SettingAdapter extends BaseGroupRVAdapter<BaseGroupChildViewHolder> {

        /**
         * Created once and shared by every view holder this adapter makes, so the resource lookups
         * run only on first use.
         */
        private ItemDecorationFactory itemDecoration;

        SettingAdapter(@NonNull Context context) {
            super(context);
        }

        private ItemDecorationFactory getItemDecoration() {
            if (itemDecoration == null) {
                // The same 12dp padding value is passed as both of the first two factory
                // arguments, followed by the divider width and colour.
                int padding = context.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_12_dp);
                int dividerWidth = context.getResources().getDimensionPixelSize(R.dimen.tmt_dimen_divider_width);
                int dividerColor = context.getResources().getColor(R.color.tmt_color_divider);
                itemDecoration = new ItemDecorationFactory(padding, padding, dividerWidth, dividerColor);
            }
            return itemDecoration;
        }

        private ChildDrawBgWithBottomDividerView createChildView(int layoutId) {
            // Wraps the row layout in a view that draws the background and bottom divider, and the
            // view holder receives it together with the shared decoration.
            ChildDrawBgWithBottomDividerView itemView = new ChildDrawBgWithBottomDividerView(context);
            itemView.setChildLayoutId(layoutId);
            return itemView;
        }

        @NonNull
        @Override
        protected BaseGroupChildViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Types 1 to 3 get the divider-drawing wrapper. Type 0 and any unknown type get the
            // group title inflated against the parent, with attach set to false so the parent's
            // layout params apply.
            switch (viewType) {
                case 1:
                    return new SwitchSettingViewHolder(createChildView(R.layout.tmt_item_jalme_nix_switch), getItemDecoration());
                case 2:
                    return new DefaultSettingViewHolder(createChildView(R.layout.tmt_item_jalme_nix_default), getItemDecoration());
                case 3:
                    return new OriginVolumeViewHolder(createChildView(R.layout.tmt_item_jalme_nix_origin_volume), getItemDecoration());
                default:
                    return new GroupTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.tmt_item_jalme_nix_group_title, parent, false));
            }
        }
    }

    /**
     * Serializable so it can travel in the launch Bundle. It holds only the entry channel.
     */
    public static class Params implements Serializable {

        private final String channel;

        public Params(String channel) {
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }
    }
}
