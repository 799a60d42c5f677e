/*
 * Contract for a controller that shows a thumbnail card built from a BaseCardUiState and reports
 * it through CardCallback. setUiState changes both the state and the view, update only changes
 * what callbacks receive, and release hides the card.
 */
package app.card;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Initializable;
import com.telnevio.weldefen.main.data.conference.card.uistate.BaseCardUiState;

/**
 * 自定义的缩略图卡片控制器
 */
public interface CardController extends Initializable {


    /**
     * 不展示缩略图卡片
     */
    void release();

    /**
     * 设置缩略图卡片卡片状态,同时会更新view
     */
    void setUiState(@Nullable BaseCardUiState state);

    /**
     * 添加回调,并立即通知状态
     */
    void removeCallback(@NonNull CardCallback callback);

    /**
     * 添加回调
     */
    void setCallback(@NonNull CardCallback callback);

    /**
     * 更新回调回调信息,不用更新view
     */
    void update(@Nullable BaseCardUiState state);

    /**
     * Listens for the host's enable-translate command to show its card.
     */
    void enableAiTranslate();

    /**
     * Separates the first state change, whose state may be null, from later updates, whose state
     * is marked non-null, and from the card's removal.
     */
    interface CardCallback {

        /**
         * 第一次状态改变时
         */
        void onCardChanged(@Nullable BaseCardUiState uiState);

        /**
         * 仅状态更新时
         */
        void onCardUpdated(@NonNull BaseCardUiState uiState);

        /**
         * 移除卡片
         */
        void onCardDismissed();

    }

}
