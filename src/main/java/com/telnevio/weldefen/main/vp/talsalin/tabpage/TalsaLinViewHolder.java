/*
 * Renders one list item. A full bindData loads the cover and then calls bind, while the adapter's
 * payload path calls bind alone, so the image is not reloaded. bind fills the title, author and
 * buttons, derives visibility from PublishState, and rebinds click listeners to the current item.
 * Each click handler ignores taps that ClickUtils reports as too fast and forwards to the item's
 * ActionCallback only when one is set.
 */
package com.telnevio.weldefen.main.vp.talsalin.tabpage;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.view.recyclerview.BaseViewHolder;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.model.TalsaLinVo;

import java.util.List;

import app.util2.ClickUtils;
import app.util2.ImageLoaderUtil;

import app.recycler.ListItem;

/**
 * 免费定制Item
 */
public class TalsaLinViewHolder extends BaseViewHolder<TalsaLinVo> {
    private ImageView previewImage;
    private ImageView publishingIcon;
    private ImageView publishFailedIcon;
    private TextView retryPublishText;
    private TextView titleGeneratingText;
    private TextView titleText;
    private TextView authorNameText;
    private TextView publishStateText;
    private ImageView moreIcon;
    private ViewGroup favoriteLayout;
    private ImageView favoriteIcon;
    private ViewGroup subscribeLayout;
    private ImageView subscribeIcon;
    private ViewGroup usageBtnContainer;
    private Button usageBtn;

    public TalsaLinViewHolder(@NonNull View itemView) {
        // Child views are looked up once per holder and reused for every item it shows.
        super(itemView);
        previewImage = itemView.findViewById(R.id.previewImgIv);
        publishingIcon = itemView.findViewById(R.id.publishingIv);
        publishFailedIcon = itemView.findViewById(R.id.publishFailedIv);
        retryPublishText = itemView.findViewById(R.id.retryPublishTv);
        titleGeneratingText = itemView.findViewById(R.id.titleGeneratingTv);
        titleText = itemView.findViewById(R.id.titleTv);
        authorNameText = itemView.findViewById(R.id.authorNameTv);
        publishStateText = itemView.findViewById(R.id.publishStateTv);
        moreIcon = itemView.findViewById(R.id.moreIv);
        favoriteLayout = itemView.findViewById(R.id.favoriteLayout);
        favoriteIcon = itemView.findViewById(R.id.favoriteIv);
        subscribeLayout = itemView.findViewById(R.id.subscribeLayout);
        subscribeIcon = itemView.findViewById(R.id.subscribeIv);
        usageBtnContainer = itemView.findViewById(R.id.usageBtnContainer);
        usageBtn = itemView.findViewById(R.id.usageBtn);
    }

    @Override
    public void bindData(TalsaLinVo data, List<ListItem> items, int position) {
        bindPreview(data);
        bind(data);
    }

    /**
     * bind sets the visibility of every view it touches on each call, so a reused holder carries
     * no visibility over from its previous item.
     */
    public void bind(@NonNull TalsaLinVo vo) {
        // 标题
        bindTitle(vo);
        // 作者
        bindAuthor(vo);
        // 更多按钮
        updateMoreButton(vo);
        // 收藏按钮
        updateFavorite(vo);
        // 订阅按钮
        updateSubscribe(vo);
        // 状态等
        updateStateViews(vo);
        // 使用按钮
        updateUsageButton(vo);
        // 注册点击事件
        bindClickListeners(vo);
    }

    /**
     * Visibility by state: PUBLISHING shows the publishing icon, the title-generating text and the
     * publishing text. PUBLISH_FAILED shows the failed icon, the retry text and the unpublished
     * text. UN_PUBLISHED shows the preview and the unpublished text. PUBLISH_SUCCESS shows the
     * preview and the author but no state text.
     */
    public void updateStateViews(@NonNull TalsaLinVo vo) {
        // 封面预览
        updatePreviewVisibility(vo);
        // 发布中
        updatePublishingIcon(vo);
        // 发布失败
        updatePublishFailed(vo);
        // 重新发布
        updateRetryPublish(vo);
        // 标题生成中
        updateTitleGenerating(vo);
        // 作者是否显示
        updateAuthorVisibility(vo);
        // 发布状态提示文案更新
        updatePublishState(vo);
    }

    private void bindPreview(@NonNull TalsaLinVo vo) {
        // The default cover drawable is passed to the image loader along with the preview URL.
        ImageLoaderUtil.loadImage(previewImage, vo.getPreviewImg(), 0, 0,
                context.getResources().getDrawable(R.drawable.tmt_ic_free_creative_default_cover));
    }

    private void updateAuthorVisibility(@NonNull TalsaLinVo vo) {
        int visibility = View.GONE;
        if (vo.getPublishState() == TalsaLinVo.PublishState.PUBLISH_SUCCESS) {
            visibility = View.VISIBLE;
        }
        authorNameText.setVisibility(visibility);
    }

    private void updateRetryPublish(@NonNull TalsaLinVo vo) {
        int visibility = View.GONE;
        if (vo.getPublishState() == TalsaLinVo.PublishState.PUBLISH_FAILED) {
            visibility = View.VISIBLE;
        }
        retryPublishText.setVisibility(visibility);
    }

    private void updatePublishFailed(@NonNull TalsaLinVo vo) {
        int visibility = View.GONE;
        if (vo.getPublishState() == TalsaLinVo.PublishState.PUBLISH_FAILED) {
            visibility = View.VISIBLE;
        }
        publishFailedIcon.setVisibility(visibility);
    }

    private void updatePublishState(@NonNull TalsaLinVo vo) {
        int visibility = View.GONE;
        // The state text appears only when the item is not PUBLISH_SUCCESS and this flag is true.
        // For example, PUBLISH_FAILED with the flag false hides the text even though resId is set.
        boolean showPublishState = vo.isShowPublishStateWhenNotPublishSuccess();
        int resId = 0;

        TalsaLinVo.PublishState publishState = vo.getPublishState();
        if (publishState != TalsaLinVo.PublishState.PUBLISH_SUCCESS) {
            if (publishState == TalsaLinVo.PublishState.PUBLISHING) {
                resId = R.string.tmt_effect_setting__state_publishing;
            } else if (publishState == TalsaLinVo.PublishState.UN_PUBLISHED || publishState == TalsaLinVo.PublishState.PUBLISH_FAILED) {
                resId = R.string.tmt_effect_setting__state_unpublished;
            }
            visibility = showPublishState ? View.VISIBLE : View.GONE;
        }
        publishStateText.setVisibility(visibility);
        // If no string matched, the text is left as it was, and only the visibility changes.
        if (resId > 0) {
            publishStateText.setText(resId);
        }
    }

    private void updatePublishingIcon(@NonNull TalsaLinVo vo) {
        int visibility = View.GONE;
        if (vo.getPublishState() == TalsaLinVo.PublishState.PUBLISHING) {
            visibility = View.VISIBLE;
        }
        publishingIcon.setVisibility(visibility);
    }

    private void updateTitleGenerating(@NonNull TalsaLinVo vo) {
        int visibility = View.GONE;
        if (vo.getPublishState() == TalsaLinVo.PublishState.PUBLISHING) {
            visibility = View.VISIBLE;
        }
        titleGeneratingText.setVisibility(visibility);
    }

    private void bindTitle(@NonNull TalsaLinVo vo) {
        titleText.setText(vo.getDisplayTitle());
    }

    private void bindAuthor(@NonNull TalsaLinVo vo) {
        authorNameText.setText(vo.getAuthorName());
    }

    private void updateUsageButton(@NonNull TalsaLinVo vo) {
        // The container carries the click listener. A disabled view does not deliver clicks, so
        // onUsageClick is not reached while the item is in use.
        usageBtnContainer.setEnabled(!vo.isInUse());
        usageBtn.setEnabled(!vo.isInUse());
        int textRes = vo.isInUse() ? R.string.tmt_common__in_use : R.string.tmt_common__usage;
        usageBtn.setText(textRes);
    }

    private void updateMoreButton(@NonNull TalsaLinVo vo) {
        moreIcon.setVisibility(vo.isShowMoreBtn() ? View.VISIBLE : View.GONE);
    }

    private void updateFavorite(@NonNull TalsaLinVo vo) {
        // The icon is updated only when the button is visible. A hidden button keeps its last icon
        // until it is shown again.
        boolean visible = vo.isShowFavoriteBtn();
        favoriteLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            int iconRes = vo.isFavorite() ? R.drawable.tmt_free_creative_favorited_in_list : R.drawable.tmt_free_creative_unfavorited_in_list;
            favoriteIcon.setBackgroundResource(iconRes);
        }
    }

    /**
     * Uses the same two drawables as the favorite button, chosen by isSubscribed.
     */
    private void updateSubscribe(@NonNull TalsaLinVo vo) {
        boolean visible = vo.isShowSubscribeBtn();
        subscribeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            int iconRes = vo.isSubscribed() ? R.drawable.tmt_free_creative_favorited_in_list : R.drawable.tmt_free_creative_unfavorited_in_list;
            subscribeIcon.setBackgroundResource(iconRes);
        }
    }

    private void updatePreviewVisibility(@NonNull TalsaLinVo vo) {
        int visibility = View.GONE;
        TalsaLinVo.PublishState publishState = vo.getPublishState();
        // The preview is hidden while an item is publishing or has failed, and shown otherwise.
        if (publishState == TalsaLinVo.PublishState.UN_PUBLISHED || publishState == TalsaLinVo.PublishState.PUBLISH_SUCCESS) {
            visibility = View.VISIBLE;
        }
        previewImage.setVisibility(visibility);
    }

    /**
     * The listeners are set again on every bind, so each lambda holds the holder's current item
     * rather than one it showed earlier.
     */
    private void bindClickListeners(@NonNull TalsaLinVo vo) {
        usageBtnContainer.setOnClickListener(v -> onUsageClick(vo, v));
        moreIcon.setOnClickListener(v -> onMoreClick(vo, v));
        favoriteLayout.setOnClickListener(v -> onFavoriteClick(vo, v));
        subscribeLayout.setOnClickListener(v -> onSubscribeClick(vo, v));
        retryPublishText.setOnClickListener(v -> onRetryPublishClick(vo, v));
    }

    /**
     * Forwards a usage tap to the callback's onPublishClick.
     */
    private void onUsageClick(TalsaLinVo vo, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        TalsaLinVo.ActionCallback callback = vo.getCallback();
        if (callback != null) {
            callback.onPublishClick(context, vo);
        }
    }

    private void onMoreClick(TalsaLinVo vo, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        TalsaLinVo.ActionCallback callback = vo.getCallback();
        if (callback != null) {
            // The more icon is passed along with the item.
            callback.onMoreClick(context, vo, moreIcon);
        }
    }

    private void onFavoriteClick(TalsaLinVo vo, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // Haptic feedback runs before the callback check, so it fires even without a callback.
        // FLAG_IGNORE_GLOBAL_SETTING makes it play even when haptic feedback is turned off in the
        // system settings.
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        TalsaLinVo.ActionCallback callback = vo.getCallback();
        if (callback != null) {
            callback.onFavoriteClick(context, vo);
        }
    }

    private void onSubscribeClick(TalsaLinVo vo, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        TalsaLinVo.ActionCallback callback = vo.getCallback();
        if (callback != null) {
            // Subscribe taps are forwarded to the callback's onItemClick.
            callback.onItemClick(context, vo);
        }
    }

    private void onRetryPublishClick(TalsaLinVo vo, View v) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        TalsaLinVo.ActionCallback callback = vo.getCallback();
        if (callback != null) {
            // Retry taps are forwarded to the callback's onDeleteClick.
            callback.onDeleteClick(context, vo);
        }
    }
}
