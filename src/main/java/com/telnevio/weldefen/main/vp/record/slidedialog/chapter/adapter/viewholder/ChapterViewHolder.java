/*
 * Binds one chapter row: topic, formatted start time, highlight styling, playing indicator,
 * divider, and a card background chosen from the row's place in the list. bindData runs every step
 * on each bind, so a recycled row is fully reset. After a global fast-click check, clicks go to
 * the listener carried by the ChapterVo, together with the panel type given to the constructor.
 */
package com.telnevio.weldefen.main.vp.record.slidedialog.chapter.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.R;
import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.core.view.recyclerview.group.GroupChildUIType;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.data.recordfile.biz.chapter.ChapterVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.CollectionUtils;
import app.util2.ClickUtils;
import app.util2.FontUtils;

import app.recycler.ListItem;

public class ChapterViewHolder extends BaseViewHolder<ChapterVo> {

    @NonNull
    private final RecordDetailConstants.ChapterPanelType panelType;

    private final View dividerView;
    private final TextView topicView;
    private final View playingView;
    private final TextView startTimeView;

    public ChapterViewHolder(@NonNull View itemView, @NonNull RecordDetailConstants.ChapterPanelType panelType) {
        super(itemView);
        this.panelType = panelType;
        dividerView = itemView.findViewById(com.telnevio.weldefen.main.R.id.divider);
        topicView = itemView.findViewById(com.telnevio.weldefen.main.R.id.topicTv);
        playingView = itemView.findViewById(com.telnevio.weldefen.main.R.id.playingView);
        startTimeView = itemView.findViewById(com.telnevio.weldefen.main.R.id.startTimeTv);
    }

    /**
     * Maps each group position style to its card drawable. It is filled once in the static block
     * and only read afterwards.
     */
    private static final Map<GroupChildUIType, Integer> backgroundByType
            = new HashMap<>();

    static {
        backgroundByType.put(GroupChildUIType.SINGLE_CHILD_ITEM, R.drawable.tmt_shape_card_single_group_bg_normal);

        backgroundByType.put(GroupChildUIType.CHILD_FIRST, R.drawable.tmt_shape_card_group_first_bg_normal);
        backgroundByType.put(GroupChildUIType.CHILD_MIDDLE, R.drawable.tmt_shape_card_group_middle_bg_normal);
        backgroundByType.put(GroupChildUIType.CHILD_LAST, R.drawable.tmt_shape_card_group_last_bg_normal);
    }

    public static int getBackgroundRes(GroupChildUIType groupChildUiType) {
        // A null or unmapped type yields 0, which setBackgroundResource treats as removing the
        // background.
        if (groupChildUiType == null || !backgroundByType.containsKey(groupChildUiType)) {
            return 0;
        }
        return backgroundByType.get(groupChildUiType);
    }

    private void onItemClick(ChapterVo item, View v) {
        // Drops the click when ClickUtils reports a repeat click that came too quickly.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        ChapterVo.OnItemClickListener itemClick = item.getItemClick();
        if (itemClick != null) {
            itemClick.onItemClick(item, panelType);
        }
    }

    private void updateDividerVisibility(int position) {
        // The first row has no divider above it.
        dividerView.setVisibility(position == 0 ? View.GONE :View.VISIBLE);
    }

    private void setTextBold(@NonNull TextView textView, boolean highlight) {
        if (highlight) {
            FontUtils.setSansSerifMediumFont(textView);
        }else {
            FontUtils.setSansSerifFont(textView);
        }
    }

    private void updateHighlight(@NonNull ChapterVo item) {
        // One flag drives both the color and the font weight of the topic and the start time, so
        // they always change together.
        boolean highlight = item.isHighLight();
        setTextColorByHighlight(topicView, highlight);
        setTextBold(topicView, highlight);

        setTextColorByHighlight(startTimeView, highlight);
        setTextBold(startTimeView, highlight);
    }

    private void updateBackground(List<ListItem> items, int position) {
        int cnt = CollectionUtils.listSize(items);
        int lastPosition = cnt - 1;
        GroupChildUIType groupChildUiType;
        // With a list of n items, lastPosition is n - 1, so two items or fewer use the single-card
        // background.
        if (lastPosition <= 1) {
            groupChildUiType = GroupChildUIType.SINGLE_CHILD_ITEM;
        }else {
            // For example, with 5 items lastPosition is 4: position 0 is first, position 3 is
            // last, and positions 1 and 2 are middle.
            groupChildUiType = position == 0 ? GroupChildUIType.CHILD_FIRST : position == lastPosition - 1 ? GroupChildUIType.CHILD_LAST : GroupChildUIType.CHILD_MIDDLE;
        }
        itemView.setBackgroundResource(getBackgroundRes(groupChildUiType));
    }

    private void updatePlayingView(@NonNull ChapterVo item) {
        playingView.setVisibility(item.isPlaying() ? View.VISIBLE : View.GONE);
    }

    private void updateStartTime(@NonNull ChapterVo item) {
        startTimeView.setText(item.getBeginTimeFormat());
    }

    private void setTextColorByHighlight(@NonNull TextView textView, boolean highlight) {
        textView.setTextColor(context.getResources().getColor(highlight ? com.telnevio.weldefen.main.R.color.tmt_color_text_main : com.telnevio.weldefen.main.R.color.tmt_color_text_1));
    }

    private void updateTopic(@NonNull ChapterVo item) {
        topicView.setText(item.getTopic());
    }

    @Override
    public void bindData(ChapterVo item, List<ListItem> items, int position) {
        // The listener is set again on each bind so it captures the item shown now, not the one
        // from before recycling.
        itemView.setOnClickListener(v -> onItemClick(item, v));
        updateBackground(items, position);
        updateDividerVisibility(position);
        updateTopic(item);
        updateStartTime(item);
        updateHighlight(item);
        updatePlayingView(item);
    }
}
