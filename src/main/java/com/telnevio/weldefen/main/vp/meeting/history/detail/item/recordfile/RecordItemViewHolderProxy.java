/*
 * Binds one recording-file row so several view holders can share the same code. bind first ties
 * the row's SwipeRevealLayout to the record id and restores its open state, then wires the card
 * click and the delete button to the RecordItemListener, and finally fills the content views.
 * bindContent runs its steps in a fixed order because they share three flags: bindStartTime sets
 * hasStartTime, bindEditorName sets showEditorName before bindFileSize reads it, and
 * updateDividerVisibility reads all three last. RecordItemOptions, fixed at construction, decides
 * which of the optional labels may appear at all.
 */
package com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordStateAllStep;
import com.telnevio.weldefen.main.widget.CheckClickConstraintLayout;

import app.util2.ClickUtils;
import app.util2.FileLogger;
import app.util2.ImageLoaderUtil;

/**
 * 录制文件列表项的视图绑定代理，便于在不同的 ViewHolder 中复用
 */
public class RecordItemViewHolderProxy {
    private Context context;
    private View itemView;

    /**
     * Supplied by the caller and keyed by record id, so swipe state survives when rows are
     * recycled.
     */
    private final ViewBinderHelper swipeHelper;

    @NonNull
    private RecordItemOptions options;

    private SwipeRevealLayout swipeLayout;
    private ViewGroup deleteLayout;

    private CheckClickConstraintLayout cardContainer;

    // 预览图
    private ImageView previewImg;

    private ImageView sharedIcon;

    // duration
    private TextView durationText;

    // 文件名
    private TextView nameText;

    // 文件状态
    private TextView stateLabel;

    // 开始时间
    private TextView startTimeText;

    // 分割
    private View dividerView;

    // 文件大小
    private TextView fileSizeText;

    // 来自谁
    private TextView fromText;

    /**
     * Per-bind flags read by updateDividerVisibility; each bind step assigns its flag
     * unconditionally, so values from the previous item are always overwritten before the divider
     * is computed.
     */
    private boolean hasStartTime = false;

    boolean showFileSize = false;

    private boolean showEditorName = false;

    /**
     * Both click paths use this without a null check, so a listener must be supplied before the
     * row can be tapped.
     */
    private RecordItemListener listener;

    public RecordItemViewHolderProxy(View itemView, @NonNull ViewBinderHelper swipeRevealHelper, @NonNull RecordItemOptions options, RecordItemListener listener) {
        this.itemView = itemView;
        this.context = itemView.getContext();
        this.swipeHelper = swipeRevealHelper;
        this.options = options;
        this.listener = listener;

        swipeLayout = itemView.findViewById(R.id.swipe_reveal_layout);
        cardContainer = itemView.findViewById(R.id.card_container);
        previewImg = itemView.findViewById(R.id.previewImgIv);
        sharedIcon = itemView.findViewById(R.id.recordSharedIv);
        durationText = itemView.findViewById(R.id.duration_tv);
        nameText = itemView.findViewById(R.id.record_name_tv);
        stateLabel = itemView.findViewById(R.id.record_state_label_tv);
        startTimeText = itemView.findViewById(R.id.record_start_time_tv);
        dividerView = itemView.findViewById(R.id.dividerView);
        fileSizeText = itemView.findViewById(R.id.fileSizeTv);
        fromText = itemView.findViewById(R.id.fromSomeOneSharedTv);
        deleteLayout = itemView.findViewById(R.id.delete_layout);
    }

    public void bind(RecordFileVo data, int position) {
        initSwipeReveal(data);

        // The lambda captures the position from this bind; it is not updated if items move without
        // a rebind.
        cardContainer.setOnCheckClickListener(() -> notifyItemClick(data, position));

        this.bindContent(data);
        // The duration is set outside bindContent and its visibility is never changed here.
        this.durationText.setText(data.getDurationFromServerFormat());
        deleteLayout.setOnClickListener(v -> onDeleteClicked(data, position, v));
    }

    private void initSwipeReveal(@NonNull RecordFileVo data) {
        // Binding by record id lets the helper apply the right open, closed and locked state when
        // the view is recycled for a different record.
        swipeHelper.bind(swipeLayout, data.getId());
        swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {
                FileLogger.debug("RecordItemViewHolderProxy", "initSwipeRevealLayout() | onSlide");
            }

            @Override
            public void onOpened(SwipeRevealLayout view) {
                FileLogger.debug("RecordItemViewHolderProxy", "initSwipeRevealLayout() | onOpened");
                // Writing the state back to the item lets the next bind of the same record restore
                // it through the check below.
                data.setOpenSwipeMenu(true);
            }

            @Override
            public void onClosed(SwipeRevealLayout view) {
                FileLogger.debug("RecordItemViewHolderProxy", "initSwipeRevealLayout() | onClosed");
                data.setOpenSwipeMenu(false);
            }
        });

        // 状态恢复
        Boolean openSwipeMenu = data.getOpenSwipeMenu();
        // A null flag counts as closed, so a row seen for the first time starts closed.
        if (openSwipeMenu != null && openSwipeMenu) {
            swipeHelper.openLayout(data.getId());
        } else {
            swipeHelper.closeLayout(data.getId());
        }

        // 通过canSwipe禁用删除的侧滑
        if (!data.canSwipe()) {
            // Both branches are needed so that a record whose canSwipe changes between binds gets
            // the matching lock state; locking hides the delete action.
            swipeHelper.lockSwipe(data.getId());
        } else {
            swipeHelper.unlockSwipe(data.getId());
        }
    }

    private void notifyItemClick(RecordFileVo data, int position) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        listener.onItemClick(data, position);
    }

    private void onDeleteClicked(RecordFileVo data, int position, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // The row is closed before the listener runs, so the menu does not stay open while the
        // delete is handled.
        swipeHelper.closeLayout(data.getId());
        listener.onDeleteClick(data, position);
    }

    /**
     * 更新下分割线的状态，分割线在开始时间显示且文件大小或来源也显示时才显示
     */
    private void updateDividerVisibility() {
        // Example: with a start time present, file size hidden and editor name shown, the divider
        // is visible; with no start time it is hidden whatever the other two are.
        boolean visible = hasStartTime && (showFileSize || showEditorName);
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // 绑定文件大小
    private void bindFileSize(@NonNull RecordFileVo data) {
        String fileSizeFormat = data.getRecordFileSizeFormat();
        // File size is suppressed whenever the editor name is shown, which is why bindEditorName
        // must run first; with both options on and a shared record that has an editor name, only
        // the name appears.
        showFileSize = options.showFileSize && !TextUtils.isEmpty(fileSizeFormat) && !showEditorName;
        fileSizeText.setVisibility(showFileSize ? View.VISIBLE : View.GONE);
        if (showFileSize) {
            fileSizeText.setText(fileSizeFormat);
        }
    }

    // 绑定录制文件来源
    private void bindEditorName(@NonNull RecordFileVo data) {
        String editorName = data.getRecordFileEditorName();
        // Only recordings created by someone else show who they came from; own recordings hide the
        // label even when a name is present.
        showEditorName = options.showEditorName && !data.isCreatedBySelf() && !TextUtils.isEmpty(editorName);
        fromText.setVisibility(showEditorName ? View.VISIBLE : View.GONE);
        if (showEditorName) {
            fromText.setText(context.getString(R.string.tmt_be_from, editorName));
        }
    }

    // 绑定封面
    private void bindPreviewImage(@NonNull RecordFileVo data) {
        String previewImgPath = data.getPreviewImg();

        int resId = R.drawable.tmt_ic_video_record_placeholder;
        // Any type other than audio, including unknown values, keeps the video placeholder.
        if (data.getRecordType() == RecordConstant.RecordType.AUDIO.getValue()) {
            // 音频录制文件使用音频占位图
            resId = R.drawable.tmt_ic_audio_record_placeholder;
        }

        Resources res = context.getResources();
        Drawable drawable = ResourcesCompat.getDrawable(res, resId, context.getTheme());

        // The type-specific drawable is passed for both drawable arguments.
        ImageLoaderUtil.loadImageWithFallback(previewImg, previewImgPath, 0, 0, drawable, drawable);
    }

    private void bindContent(@NonNull RecordFileVo data) {
        bindSharedIcon(data);
        bindTranscribeState(data);
        bindFileName(data);
        bindStartTime(data);
        bindEditorName(data);
        bindFileSize(data);
        bindPreviewImage(data);
        updateDividerVisibility();
    }

    // 绑定文件名
    private void bindFileName(@NonNull RecordFileVo data) {
        nameText.setText(data.getFilename());

        RecordStateAllStep allStepState = data.getRecordStateAllStep();
        // Without a state the text color is not set, so a recycled row keeps the color from the
        // record it showed before; the start time below behaves the same way.
        if (allStepState != null) {
            int textColor = allStepState.getCompositeState() == 2 ? context.getResources().getColor(R.color.gray_15) : context.getResources().getColor(R.color.gray_14);

            nameText.setTextColor(textColor);
        }
    }

    // 绑定共享图标
    private void bindSharedIcon(@NonNull RecordFileVo data) {
        sharedIcon.setVisibility(data.isCreatedBySelf() ? View.GONE : View.VISIBLE);
    }

    // 绑定开始时间
    private void bindStartTime(@NonNull RecordFileVo data) {
        String startTimeFormat = data.getStartTimeFormat();
        // The text is set even when empty, so a recycled row does not keep the previous record's
        // time.
        hasStartTime = !TextUtils.isEmpty(startTimeFormat);
        startTimeText.setText(startTimeFormat);

        RecordStateAllStep allStepState = data.getRecordStateAllStep();
        if (allStepState != null) {
            int textColor = allStepState.getCompositeState() == 2 ? context.getResources().getColor(R.color.tmt_color_text_2) : context.getResources().getColor(R.color.tmt_color_text_3);
            startTimeText.setTextColor(textColor);
        }
    }

    // 绑定录制文件转写状态
    private void bindTranscribeState(@NonNull RecordFileVo data) {
        RecordStateAllStep allStepState = data.getRecordStateAllStep();
        // The label is hidden when the options disable it or the record has no state, and the
        // early return then skips the switch.
        boolean showState = options.showTranscribeState && allStepState != null;
        stateLabel.setVisibility(showState ? View.VISIBLE : View.GONE);

        if (!showState) {
            return;
        }

        // The transcription state is checked first; only values other than 1 and 2 fall through to
        // the composite recording state.
        int state = allStepState.getTranscribeState();
        switch (state) {
            case 1:
                // 转写中
                stateLabel.setVisibility(View.VISIBLE);
                stateLabel.setText(R.string.tmt_text_transcribe_in_progress);
                stateLabel.setTextColor(context.getResources().getColor(R.color.tmt_color_FF923C));
                break;
            case 2:
                // 不显示状态
                stateLabel.setVisibility(View.GONE);
                break;

            default:
                int compositeState = allStepState.getCompositeState();
                switch (compositeState) {
                    case 3:
                        // 录制失败
                        stateLabel.setVisibility(View.VISIBLE);
                        stateLabel.setText(R.string.tmt_record_file_generate_failed);
                        stateLabel.setTextColor(context.getResources().getColor(R.color.tmt_color_fa5151));
                        break;

                    case 0:
                    case 1:
                        // 生成中
                        stateLabel.setVisibility(View.VISIBLE);
                        stateLabel.setText(R.string.tmt_record_file_generating);
                        stateLabel.setTextColor(context.getResources().getColor(R.color.tmt_color_FF923C));
                        break;

                    case 2:
                        // 录制完成 - 不显示文字
                        stateLabel.setVisibility(View.GONE);
                        break;
                    // Any other composite value leaves the label visible, since it was made
                    // visible above, with the text and color from its previous use.
                    default:
                        break;
                }
        }
    }

    public interface RecordItemListener {
        /**
         * Fires only when ClickUtils does not report a global fast click; onDeleteClick comes
         * after the swipe menu has been closed.
         */
        void onItemClick(@NonNull RecordFileVo item, int position);

        void onDeleteClick(@NonNull RecordFileVo item, int position);
    }

    /**
     * Set once per view holder type; showFileSize only takes effect when the editor name is not
     * shown for the same item.
     */
    public static class RecordItemOptions {
        private final boolean showTranscribeState;
        private final boolean showFileSize;
        private final boolean showEditorName;

        public RecordItemOptions(boolean showTranscribeState, boolean showFileSize, boolean showEditorName) {
            this.showTranscribeState = showTranscribeState;
            this.showFileSize = showFileSize;
            this.showEditorName = showEditorName;
        }
    }
}
