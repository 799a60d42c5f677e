/*
 * Adapts a list of conference participants into a RecyclerView grid of InConfMainParticipantLayout
 * tiles, sizing each tile from the screen size, orientation and item count. Callers push new lists
 * through updateParticipants or target single participants by code. A full bind runs through
 * onBindViewHolder with no payload, while an Integer payload routes to a narrower holder refresh
 * for the whole view, the network level or the translation tip. Bound holders are indexed in
 * holdersByKey by code and share flag, so the by-code refresh methods can reach holders directly
 * without notifying the adapter. Attached layouts are tracked so that page selection, clearTags
 * and release can start or stop video rendering on each tile currently on screen.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.videoconflist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.MapUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.conference.entity.SimpleParticipant;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;
import com.telnevio.weldefen.main.widget.InConfMainParticipantLayout;
import com.telnevio.weldefen.main.widget.InConfMainParticipantLayout.TranslatingTipViewBias;

import app.conference.ZendaNexEngine;
import app.meeting.participant.ParticipantListener;
import app.state.RepositoryHolder;
import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.NotchScreenUtil;

import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.zendanex.droid.lib.enumeration.MediaType;
import org.zendanex.droid.lib.model.Consumers;

public class VideoConfListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    private final int columnCount = 3;
    private final int rowCount = 2;

    /**
     * Backing list for every position; setParticipantList clears and refills it rather than
     * replacing the object, so the reference returned by getParticipants stays the live list.
     */
    private final List<ParticipantPojo> participants = new ArrayList<>();

    /**
     * Maps a code plus share flag to the holder last fully bound for it; onBindViewHolder keeps
     * each holder under at most one key. Lookups build a fresh SimpleParticipant, so they rely on
     * its equality, and the by-code methods always ask for the non-share key.
     */
    private final Map<SimpleParticipant, ParticipantViewHolder> holdersByKey = new HashMap<>();

    /**
     * Layouts currently attached to the window, added in onViewAttachedToWindow without duplicates
     * and removed in onViewDetachedFromWindow; page selection, clearTags and release walk this
     * list.
     */
    private final List<InConfMainParticipantLayout> attachedLayouts = new ArrayList<>();

    /**
     * Tile size in pixels, recomputed by updateItemSize and pushed onto each layout by
     * applyItemSize during a full bind.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * Last visibility requested for the per-tile more button, reapplied on every full bind and
     * view update so recycled tiles pick it up.
     */
    private boolean moreViewVisible;

    /**
     * The first page (current first visible page) of video list is selected. We need refresh the first page items.
     */
    private boolean pageSelected = false;

    /**
     * Data|View Change occur: participant list change.
     */
    public static int PAYLOAD_VIEW_UPDATE = 0;

    /**
     * Data Change occur: net state change.
     */
    public static int PAYLOAD_NET_UPDATE = 1;

    /**
     * 转译状态小提示 更新标记
     */
    public static int PAYLOAD_TRANSLATION_UPDATE = 2;

    /**
     * Receives more-button and double-click events from tiles; may be null, and each click checks
     * before calling it.
     */
    private ParticipantActionListener listener;
    private ParticipantListener moreListener;

    /**
     * Starts rendering on every attached tile when selected and stops it otherwise; tiles attached
     * later follow the stored flag through onViewAttachedToWindow.
     */
    public void setPageSelected(boolean selected) {
        FileLogger.debug(VideoConfListAdapter.class.getSimpleName(), "setCurrentPageSelected() | isSelected= " + selected);
        this.pageSelected = selected;
        for (InConfMainParticipantLayout layout : attachedLayouts) {
            if (layout == null) {
                continue;
            }
            if (pageSelected) {
                layout.startVideoRender();
            } else {
                layout.stopVideoRender();
            }
        }
    }

    /**
     * Only updates holders already bound and does not notify; refreshMoreViewVisible also rebinds
     * the rows whose margins depend on the flag.
     */
    public void setMoreViewVisible(boolean visible) {
        moreViewVisible = visible;
        updateMoreViewVisibility(visible);
    }

    public VideoConfListAdapter(Context context) {
        this.context = context;
        // Runs while the list is still empty, so itemCount is 0 and the multi-tile grid size is
        // used until a list arrives.
        this.updateItemSize(ScreenUtils.isPortrait());
    }

    public void setParticipantActionListener(ParticipantActionListener listener) {
        this.listener = listener;
    }

    public void setMoreListener(ParticipantListener listener) {
        this.moreListener = listener;
    }

    /**
     * Touches only holders that have been fully bound at least once, not every attached view.
     */
    private void updateMoreViewVisibility(boolean visible) {
        Set<SimpleParticipant> keys = holdersByKey.keySet();
        for (SimpleParticipant key : keys) {
            ParticipantViewHolder holder = holdersByKey.get(key);
            if (holder != null) {
                holder.layout.setMoreViewVisibility(visible);
            }
        }
    }

    /**
     * Payload 0 treats the call as a structural update: if any position's code or share flag
     * differs, or the size changed, the whole set is rebound. Any other payload keeps the holders
     * and rebinds from the first differing position. Example: old codes a,b,c and new a,c,b with
     * payload 1 give startIndex 1 and notifyItemRangeChanged(1, 3).
     */
    public void updateParticipants(List<ParticipantPojo> participants, int payload) {
        // Captured before the list is replaced, because isLayoutTypeChanged needs the old count to
        // decide whether tile sizes must be recomputed.
        int oldCount = getItemCount();
        int startIndex = 0;
        boolean isEmptyPayload = payload == 0;
        if (isEmptyPayload) {
            // Must be compared before setParticipantList, which overwrites this.participants with
            // the new entries.
            boolean isListChange = isParticipantListChanged(participants, this.participants);
            setParticipantList(participants);
            if (isLayoutTypeChanged(oldCount, getItemCount())) {
                updateItemSize(ScreenUtils.isPortrait());
            }
            if (isListChange) {
                // A changed list ends here, so the range-changed call below is reached only when
                // codes and share flags are unchanged, and then with startIndex 0.
                notifyDataSetChanged();
                return;
            }
        } else {
            int newCount = com.blankj.utilcode.util.CollectionUtils.size(participants);
            int oldParticipantCount = com.blankj.utilcode.util.CollectionUtils.size(this.participants);
            boolean isCountChange = newCount != oldParticipantCount;
            // When the size differs the scan is skipped and startIndex stays 0, so every position
            // is rebound.
            if (!isCountChange) {
                // start refreshing from the first position whose participant differs
                for (int i = 0; i < newCount; ++i) {
                    if (!TextUtils.equals(this.participants.get(i).getCode(), participants.get(i).getCode())
                            || this.participants.get(i).isShare() != participants.get(i).isShare()) {
                        startIndex = i;
                        break;
                    }
                }
            }

            setParticipantList(participants);

            if (isLayoutTypeChanged(oldCount, getItemCount())) {
                updateItemSize(ScreenUtils.isPortrait());
            }

            // Only shrinking is reported as a removal, from the new end of the list; growth relies
            // on the range-changed call below.
            if (isCountChange && newCount < oldParticipantCount) {
                notifyItemRangeRemoved(newCount, oldParticipantCount - newCount);
            }
        }

        // No payload is passed, so each position in the range gets a full bind through the
        // empty-payloads branch of onBindViewHolder.
        notifyItemRangeChanged(startIndex, this.participants.size());
    }

    /**
     * A null or empty input leaves the list empty, giving an item count of 0.
     */
    private void setParticipantList(List<ParticipantPojo> participants) {
        this.participants.clear();
        if (CollectionUtils.isListNotEmpty(participants)) {
            this.participants.addAll(participants);
        }
    }

    @Override
    public int getItemCount() {
        return com.blankj.utilcode.util.CollectionUtils.size(participants);
    }

    /**
     * All binding is done in the payload overload, which RecyclerView calls instead of this one.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // empty
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ParticipantPojo participant = participants.get(position);
        ParticipantViewHolder participantHolder = (ParticipantViewHolder) holder;
        if (payloads.isEmpty()) {
            // Drops the holder's previous key first, because a recycled holder may now show a
            // different participant; without this, a stale key would still route refreshes to the
            // wrong tile.
            holdersByKey.values().remove(participantHolder);
            holdersByKey.put(new SimpleParticipant(participant.getCode(), participant.isShare()), participantHolder);
            participantHolder.bindParticipant(participant, position, holder);
        } else {
            Object flag = payloads.get(0);
            if (flag instanceof Integer) {
                int viewFlag = (int) flag;
                if (viewFlag == PAYLOAD_VIEW_UPDATE) {
                    participantHolder.updateParticipantView(participant, holder);
                } else if (viewFlag == PAYLOAD_NET_UPDATE) {
                    participantHolder.updateNetView(participant.getCode());
                } else if (viewFlag == PAYLOAD_TRANSLATION_UPDATE) {
                    participantHolder.updateTranslationStartingTip(participant);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every tile uses one layout resource, so viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout.item_in_conf_main_participant, parent, false);
        return new ParticipantViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FileLogger.debug(VideoConfListAdapter.class.getSimpleName(), "onViewAttachedToWindow() | holder=" + holder);
        InConfMainParticipantLayout participantLayout = ((ParticipantViewHolder) holder).layout;
        if (participantLayout != null) {
            // Rendering starts only while the page is selected; the layout is tracked either way
            // so a later setPageSelected(true) can start it.
            if (pageSelected) {
                participantLayout.startVideoRender();
            }
            if (!attachedLayouts.contains(participantLayout)) {
                attachedLayouts.add(participantLayout);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        FileLogger.debug(VideoConfListAdapter.class.getSimpleName(), "onViewDetachedFromWindow() | holder=" + holder);
        InConfMainParticipantLayout participantLayout = ((ParticipantViewHolder) holder).layout;
        if (participantLayout != null) {
            // Rendering is stopped on every detach regardless of page selection, so off-screen
            // tiles never keep rendering.
            participantLayout.stopVideoRender();
            attachedLayouts.remove(participantLayout);
        }
    }

    /**
     * True only for exactly two tiles in landscape; the margin methods receive it as their last
     * argument.
     */
    private boolean isTwoPersonLandscape() {
        return getItemCount() == 2 && ScreenUtils.isLandscape();
    }

    /**
     * Two lists differ when their sizes differ or when any position has a different code or share
     * flag. Other fields such as name or mute state never count as a change here.
     */
    private boolean isParticipantListChanged(List<ParticipantPojo> newList, List<ParticipantPojo> oldList) {
        boolean isChanged;
        if (com.blankj.utilcode.util.CollectionUtils.size(newList) == com.blankj.utilcode.util.CollectionUtils.size(oldList)) {
            isChanged = false;
            for (int i = 0; i < com.blankj.utilcode.util.CollectionUtils.size(oldList); ++i) {
                if (!TextUtils.equals(oldList.get(i).getCode(), newList.get(i).getCode())
                        || oldList.get(i).isShare() != newList.get(i).isShare()) {
                    isChanged = true;
                    break;
                }
            }
        } else {
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * In portrait, a resize is needed only when moving to or from a single tile; in landscape,
     * when moving to or from one or two tiles. Example: landscape 2 to 3 returns true, while 3 to
     * 4 returns false.
     */
    private boolean isLayoutTypeChanged(int oldCount, int newCount) {
        if (ScreenUtils.isPortrait()) { // for pad
            return (oldCount == 1 && newCount != oldCount)
                    || (newCount == 1 && newCount != oldCount);
        }
        return ((oldCount == 1 || oldCount == 2)
                && newCount != oldCount)
                || ((newCount == 1 || newCount == 2)
                && newCount != oldCount);
    }

    /**
     * Callers pass ScreenUtils.isPortrait() as isPadMode. In that mode one tile takes the full
     * width and two-thirds of the height, and any other count uses a two-column, three-row cell.
     * Example: width 1200 and height 1900 with four tiles give (1200-4)/2 = 598 by (1900-8)/3 =
     * 630.
     */
    public void updateItemSize(boolean isPadMode) {
        int itemCount = getItemCount();
        if (isPadMode) { // PAD 模式  3 * 2 网格不变
            // With a notch, the status bar height is added back to the app screen height before
            // dividing.
            int height = !NotchScreenUtil.hasNotch(context) ? ScreenUtils.getAppScreenHeight()
                    : ScreenUtils.getAppScreenHeight() + BarUtils.getStatusBarHeight();
            int width = ScreenUtils.getAppScreenWidth();
            if (itemCount == 1) {
                itemWidth = width;
                itemHeight = height * 2 / 3;
            } else {
                itemWidth = (width - 4) / 2;
                itemHeight = (height - 8) / 3;
            }
            return;
        }
        // Notch height is added to the width unless there is no notch, or DeviceUtils.isTablet() holds and
        // rotation is 90.
        int width = DeviceUtils.isTablet() && RepositoryHolder.getInstance().getMediaRepository().getRotation() == 90
                || !NotchScreenUtil.hasNotch(context) ? ScreenUtils.getAppScreenWidth() : ScreenUtils.getAppScreenWidth() + BarUtils.getStatusBarHeight();
        int height = ScreenUtils.getAppScreenHeight();
        // Landscape sizes are one tile at full height and two-thirds width, two tiles at
        // three-quarters height and half width, and otherwise three columns by two rows. Example:
        // width 2400 and height 1080 with six tiles give (1080-4)/2 = 538 by (2400-8)/3 = 797.
        if (itemCount == 1) {
            itemHeight = height;
            itemWidth = (width * 2) / 3;
        } else if (itemCount == 2) {
            itemHeight = height * 3 / 4;
            itemWidth = (width - 4) / 2;
        } else {
            itemHeight = (height - 4) / 2;
            itemWidth = (width - 8) / 3;
        }
    }

    /**
     * In portrait only positions 0 and 1 count, and only with more than four tiles. In landscape
     * the first three positions count beyond four tiles, the first two for two to four tiles, and
     * position 0 for a single tile; an empty list returns false.
     */
    private boolean isInFirstRows(int position) {
        int itemCount = getItemCount();
        if (ScreenUtils.isPortrait()) {  // PAD
            if (itemCount > 4 && (position == 0 || position == 1)) {
                return true;
            }
        } else {
            if (itemCount > 4) {
                return position == 0 || position == 1 || position == 2;
            } else if (itemCount >= 2) {
                return position == 0 || position == 1;
            } else {
                return itemCount == 1 && position == 0;
            }
        }
        return false;
    }

    /**
     * 获取横屏会议页 1、2、3、4、5、6 不同布局类型
     *
     * @param position The current position
     * @return layout type.
     */
    private int getLayoutType(int position) {
        // Every portrait position gets type 0, the plain margin layout.
        if (ScreenUtils.isPortrait()) { // for pad
            return 0;
        }

        int itemCount = getItemCount();
        if (itemCount <= 4) {
            return 0;
        } else {
            // Only five or six tiles in landscape take a special type, picked by the rotation from
            // the media repository. At 90 degrees the last column (position 2, and also 5 with six
            // tiles) gets type 1; at 270 degrees the first column (position 0, and also 3 with six
            // tiles) gets type 2.
            int rotation = RepositoryHolder.getInstance().getMediaRepository().getRotation();
            if (itemCount == 5) {
                if (rotation == 90) {
                    return position == 2 ? 1 : 0;
                } else if (rotation == 270) {
                    return position == 0 ? 2 : 0;
                } else {
                    return 0;
                }
            } else if (itemCount == 6) {
                if (rotation == 90) {
                    return position == 2 || position == 5 ? 1 : 0;
                } else if (rotation == 270) {
                    return position == 0 || position == 3 ? 2 : 0;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Position 0 stands in for the whole first row: in landscape any non-empty list passes, and in
     * portrait only lists of more than four tiles. When it passes, every position is fully rebound
     * so the margins reflect the new flag.
     */
    public void refreshMoreViewVisible(boolean visible) {
        moreViewVisible = visible;
        updateMoreViewVisibility(visible);
        if (isInFirstRows(0)) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Clears tags only on attached tiles; tiles already detached are not reached.
     */
    public void clearTags() {
        FileLogger.debug(VideoConfListAdapter.class.getSimpleName(), "clearTags");
        for (InConfMainParticipantLayout layout : attachedLayouts) {
            if (layout == null) {
                continue;
            }
            layout.getSurfaceViewRendererWrapper().clearTags();
        }
    }

    public List<ParticipantPojo> getParticipants() {
        return participants;
    }

    /**
     * Each code can match more than one position, for example a participant and their share tile,
     * and each match is notified. An Integer payload routes to the matching branch of
     * onBindViewHolder without a full rebind. Empty codes are skipped, and a null or empty list is
     * logged and ignored.
     */
    public synchronized void notifyParticipantItemsChanged(List<String> codeList, int payload) {
        if (!CollectionUtils.isListNotEmpty(codeList)) {
            FileLogger.error(VideoConfListAdapter.class.getSimpleName(), "notifyParticipantItem codeList is null>error!");
            return;
        }

        for (String code : codeList) {
            if (TextUtils.isEmpty(code)) {
                continue;
            }

            for (int i = 0; i < participants.size(); ++i) {
                String participantCode = participants.get(i).getCode();
                if (code.equals(participantCode)) {
                    FileLogger.debug(VideoConfListAdapter.class.getSimpleName(), "notifyItemChanged i = " + i + " , payload = " + payload);
                    notifyItemChanged(i, payload); // will invoke onBindViewHolder payloads override method.
                }
            }
        }
    }


    /**
     * Updates holders directly without going through the adapter, and only for non-share tiles
     * whose holder has been bound at least once.
     */
    public void refreshNetViewsByCodes(List<String> codes) {
        forEachHolderByCode(codes, VideoConfListAdapter::updateNetViewCallback);
    }

    public void updateScreenShareByCode(String code) {
        if (MapUtils.isEmpty(holdersByKey)) {
            return;
        }

        // Takes the first non-share entry with the code, then looks up the holder under the
        // matching non-share key.
        ParticipantPojo matched = com.blankj.utilcode.util.CollectionUtils.find(participants, (p) -> matchesCodeNotSharing(code, p));
        if (matched == null) {
            return;
        }

        ParticipantViewHolder holder = holdersByKey.get(new SimpleParticipant(matched.getCode(), false));
        if (holder == null) {
            return;
        }

        holder.updateScreenShareView();
    }

    /**
     * Refreshes speech and translation state in place for each bound non-share tile; share tiles
     * and participants without a bound holder are skipped.
     */
    public void refreshSpeechAndTranslation() {
        if (MapUtils.isEmpty(holdersByKey)) {
            return;
        }

        for (ParticipantPojo participant : participants) {
            if (participant.isShare()) {
                continue;
            }
            ParticipantViewHolder holder = holdersByKey.get(new SimpleParticipant(participant.getCode(), false));
            if (holder == null) {
                continue;
            }

            holder.refreshSpeechState();
        }
    }

    /**
     * Stops rendering and clears tags on every tracked layout but leaves attachedLayouts itself
     * unchanged.
     */
    public void release() {
        FileLogger.debug(VideoConfListAdapter.class.getSimpleName(), "release");
        for (InConfMainParticipantLayout layout : attachedLayouts) {
            if (layout == null) {
                continue;
            }
            layout.stopVideoRender();
            layout.getSurfaceViewRendererWrapper().clearTags();
        }
    }

    /**
     * Does nothing if either the codes or the holder map is empty; codes with no bound non-share
     * holder are skipped.
     */
    private void forEachHolderByCode(List<String> codes,
                                     @NonNull Function2<ParticipantViewHolder, String, Void> block) {
        if (com.blankj.utilcode.util.CollectionUtils.isEmpty(codes) || MapUtils.isEmpty(holdersByKey)) {
            return;
        }

        for (String code : codes) {
            ParticipantViewHolder holder = holdersByKey.get(new SimpleParticipant(code, false));
            if (holder == null) {
                continue;
            }

            block.invoke(holder, code);
        }
    }

    /**
     * Returns null only because Function2 must return a Void value.
     */
    private static Void updateNetViewCallback(ParticipantViewHolder holder, String code) {
        holder.updateNetView(code);
        return null;
    }

    private static boolean matchesCodeNotSharing(String code, ParticipantPojo participant) {
        return TextUtils.equals(participant.getCode(), code) && !participant.isShare();
    }


    /**
     * Inner class, so it reads the adapter's list, sizes and flags directly rather than holding
     * its own copies.
     */
    private class ParticipantViewHolder extends RecyclerView.ViewHolder {

        private final InConfMainParticipantLayout layout;

        public ParticipantViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.participant_layout);
        }

        private void updateLayoutMode() {
            // new layout margin settings, position must from getAdapterPosition !!!
            int position = this.getAdapterPosition();
            // The first rows get margins that depend on the more button and the two-tile landscape
            // case; types 1 and 2 choose alignment through isLayoutAlign; tiles with neither get
            // reset margins.
            boolean isInCustomMode = isInFirstRows(position);
            int layoutType = getLayoutType(position);
            if (isInCustomMode && layoutType != 0) {
                boolean isLayoutAlign = layoutType == 1;
                layout.updateIconMargins(isLayoutAlign, moreViewVisible, isTwoPersonLandscape());
            } else if (isInCustomMode) {
                layout.applyLandscapeMargins(moreViewVisible, isTwoPersonLandscape());
            } else if (layoutType != 0) {
                boolean isLayoutAlign = layoutType == 1;
                layout.adjustLayoutMargins(isLayoutAlign);
            } else {
                layout.resetMargins();
            }
        }

        private void applyItemSize() {
            // layout params width/height
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // Applied on every full bind, so tiles pick up sizes recomputed by updateItemSize once
            // they are rebound.
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            layout.setLayoutParams(layoutParams);
        }

        /**
         * Tiles default to a bottom tip. In portrait, with five or six tiles, the bottom row at
         * positions 4 and 5 switches to top. In landscape, one or two tiles use middle, and the
         * second-row positions for three to six tiles use top; for example, with four tiles,
         * positions 2 and 3 get top.
         */
        private void updateTipBias(int position) {
            // set translation tip bias
            TranslatingTipViewBias bias = TranslatingTipViewBias.BOTTOM;
            int count = getItemCount();
            boolean isPadMode = ScreenUtils.isPortrait();
            if (isPadMode) { // PAD
                if ((count == 5 || count == 6)
                        && (position == 4 || position == 5)) {
                    bias = TranslatingTipViewBias.TOP;
                }
            } else {
                if (count == 1 || count == 2) {
                    bias = TranslatingTipViewBias.MIDDLE;
                } else {
                    if (count == 3) {
                        if (position == 2) {
                            bias = TranslatingTipViewBias.TOP;
                        }
                    } else if (count == 4) {
                        if (position == 2 || position == 3) {
                            bias = TranslatingTipViewBias.TOP;
                        }
                    } else if (count == 5) {
                        if (position == 3 || position == 4) {
                            bias = TranslatingTipViewBias.TOP;
                        }
                    } else if (count == 6) {
                        if (position == 3 || position == 4 || position == 5) {
                            bias = TranslatingTipViewBias.TOP;
                        }
                    }
                }
            }
            layout.setTranslatingTipBias(bias);
        }

        /**
         * Applies the tip bias, size and margins before the null check, so even a null entry gets
         * a correctly sized tile. It then sets the head, name and click handlers, and finishes
         * with updateParticipantView for media and status.
         */
        public void bindParticipant(ParticipantPojo participant, int position, RecyclerView.ViewHolder holder) {

            updateTipBias(position);

            applyItemSize();

            updateLayoutMode();

            if (participant == null) {
                return;
            }

            // layout surface view
            layout.getSurfaceViewRendererWrapper().requestLayout();

            if (participant.isShare()) {
                // Current participant is share screen wrapper, use custom image.
                layout.setHead(R.drawable.ic_share_screen_head);
            } else {
                layout.setHead(participant.getAvatar());
            }

            layout.setName(participant.getNameExpandInConf(), participant.isOnSharing());

            // The handlers capture this participant, but they read the position from the holder at
            // click time, so a moved tile reports its current position; a tap on the tile calls
            // moreListener.onClear when it is set.
            layout.setOnClickMoreListener(new InConfMainParticipantLayout.MoreClickListener() {
                @Override
                public void onLayoutClick() {
                    if (moreListener != null) {
                        moreListener.onClear();
                    }
                }

                @Override
                public void onMoreClick(View view) {
                    if (listener != null) {
                        listener.onParticipantMoreClick(holder.getAdapterPosition(), participant, view);
                    }
                }

                @Override
                public void onLayoutDoubleClick() {
                    if (listener != null) {
                        listener.onParticipantClick(holder.getAdapterPosition(), participant);
                    }
                }
            });

            updateParticipantView(participant, holder);
        }

        /**
         * 刷新某一格 的整个视图
         */
        public void updateParticipantView(ParticipantPojo participant, RecyclerView.ViewHolder holder) {
            FileLogger.debug(VideoConfListAdapter.class.getSimpleName(), "updateView position=" + holder.getAdapterPosition());
            if (participant == null) {
                FileLogger.error(VideoConfListAdapter.class.getSimpleName(), "updateNetView() participantPojo is null>error!");
                return;
            }

            layout.setName(participant.getNameExpandInConf(), participant.isOnSharing());

            layout.setMoreViewVisibility(moreViewVisible);

            // 1. set audio valid
            String code = participant.getCode();
            // For the local user, audio state comes from whether the local audio producer is
            // paused; for others, it comes from isConsumerRemote on that participant's audio
            // consumer.
            boolean isCurrentUser = AccountMemory.getInstance().isCurrentUser(code);
            boolean isAudioOpen;
            if (isCurrentUser) {
                boolean isAudioPaused = ZendaNexEngine.isProducerPaused(ZendaNexEngine.getProducer(MediaType.AUDIO));
                isAudioOpen = !isAudioPaused;
            } else {
                Consumers.ConsumerWrapper aConsumer = ZendaNexEngine.getConsumerWrapper(code, MediaType.AUDIO);
                isAudioOpen = ZendaNexEngine.isConsumerRemote(aConsumer);
            }
            if (isAudioOpen) {
                layout.setMuteOpen(code);
            } else {
                layout.setMuteClose(code);
            }

            // 2. set voice setting
            layout.setTranslateIcon(code);

            // 3.设置视频渲染
            layout.getSurfaceViewRendererWrapper().setSurfaceViewRendererTagScreenShare(participant.isShare());
            // Share tiles check the VIDEO_SHARED stream and other tiles the VIDEO stream, for both
            // the local producer and remote consumers.
            if (AccountMemory.getInstance().isCurrentUser(code)) {
                boolean isVideoPaused = ZendaNexEngine.isProducerPaused(
                        ZendaNexEngine.getProducer(participant.isShare() ? MediaType.VIDEO_SHARED : MediaType.VIDEO));
                boolean isVideoOpen = !isVideoPaused || participant.isShare();
                if (isVideoOpen) {
                    layout.hideVideoRender(code);
                } else {
                    layout.showVideoRender(code, participant.isShare());
                }
            } else {
                Consumers.ConsumerWrapper consumer = ZendaNexEngine.getConsumerWrapper(code, participant.isShare() ? MediaType.VIDEO_SHARED : MediaType.VIDEO);
                boolean isMuted = ZendaNexEngine.isConsumerMuted(consumer);
                if (isMuted) {
                    layout.hideVideoRender(code);
                    // The loading indicator shows only when isConsumerRemote is false and
                    // isConsumerLive is true for the muted consumer.
                    boolean needLoading = !ZendaNexEngine.isConsumerRemote(consumer) && ZendaNexEngine.isConsumerLive(consumer);
                    layout.setLoading(needLoading);
                } else {
                    layout.showVideoRender(code, participant.isShare());
                }
            }

            // 4.设置网络质量
            updateNetView(participant.getCode());

            // 5.设置转译开始中小提示
            updateTranslationStartingTip(participant);
        }

        /**
         * Reads the entry at the holder's current adapter position rather than a captured
         * participant, and returns when that position is -1 or past the end of the list.
         */
        public void refreshSpeechState() {
            int currentPosition = getAdapterPosition();
            if (currentPosition < 0 || currentPosition > getItemCount() - 1) {
                return;
            }
            ParticipantPojo participant = participants.get(currentPosition);
            if (participant == null) {
                return;
            }
            layout.setSelect(participant.isSpeech());

            layout.setTranslate(participant.isTranslate());
        }

        /**
         * 更新指定代码的会议参与者的网络信号图标.
         *
         * @param code participant code
         */
        public void updateNetView(String code) {
            if (TextUtils.isEmpty(code)) {
                FileLogger.error(VideoConfListAdapter.class.getSimpleName(), "updateNetView() code is empty>error!");
                return;
            }

            // 获取当前用户的网速质量 并设置
            layout.setLagLevel(code, ZendaNexEngine.getPeerSolmeVan(code), getAdapterPosition());
        }

        /**
         * Uses the same adapter-position bounds check as refreshSpeechState before reading the
         * sharing flag from the list.
         */
        public void updateScreenShareView() {
            int position = getAdapterPosition();
            if (position < 0 || position > getItemCount() - 1) {
                return;
            }
            ParticipantPojo participant = participants.get(position);
            layout.setScreenShareViewVisibility(participant.isOnSharing());
        }

        /**
         * 转译启动中小提示更新
         *
         * @param participant participant to show the tip for
         */
        public void updateTranslationStartingTip(ParticipantPojo participant) {
            if (participant != null) {
                FileLogger.debug(VideoConfListAdapter.class.getSimpleName(),
                        "updateTranslationStartingTip : name=" + participant.getName()
                                + ", isShowTranslationStarting=" + participant.isShowTranslationStarting());
                layout.setTranslatingTipVisible(participant.isShowTranslationStarting());
            }
        }
    }


    /**
     * 会议与会人 右侧更多 ParticipantActionListener 监听代理
     */
    public interface ParticipantActionListener {

        /**
         * 会议与会人 右侧更多视图单击事件
         */
        void onParticipantMoreClick(int position, ParticipantPojo pojo, View anchor);

        /**
         * 会议与会人 双击小窗口
         */
        void onParticipantClick(int position, ParticipantPojo pojo);
    }
}
