/*
 * Holds one subtitle message for a recycler list: the speaker nickname, the text, and display
 * flags for highlight, hidden, right-to-left and an expiry duration. Instances are taken from and
 * returned to a single static SubtitleMsgPool through obtain and recycle. clear resets every field
 * to its declared default, so a pooled object can be reused. Equality and hashing use all six
 * fields, so two distinct objects holding the same values compare equal.
 */
package com.ellevik.teameet.component.vo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

import app.recycler.ListItem;
import app.recycler.RecyclerItemUtils;
import app.subtitle2.SubtitleMsgPool;

public class SubtitleMsgVo implements ListItem, Serializable {
    private static final long serialVersionUID = 4174623372001299347L;
    /**
     * Static, so every caller in the process shares this one pool.
     */
    private static final SubtitleMsgPool pool = new SubtitleMsgPool();

    @NonNull
    private String displayNickname = "";
    @NonNull
    private String content = "";

    private boolean isContentHighlight;

    private boolean isHidden;
    private long expiredDuration;
    private boolean isContentRightToLeft = false;

    /**
     * Delegates to the shared pool, passing null as the pool's argument.
     */
    public static SubtitleMsgVo obtain() {
        return pool.obtain(null);
    }

    /**
     * Returns the instance to the shared pool for later obtain calls.
     */
    public static void recycle(@NonNull SubtitleMsgVo msgVo) {
        pool.recycle(msgVo);
    }

    /**
     * Restores the same values as the field initializers, so a reused object keeps nothing from
     * its previous message.
     */
    public void clear() {
        displayNickname = "";
        content = "";
        isContentHighlight = false;
        isHidden = false;
        expiredDuration = 0;
        isContentRightToLeft = false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SubtitleMsgVo that = (SubtitleMsgVo) o;
        // Compares all six fields; two messages differing only in expiredDuration, say 0 and 3000,
        // are not equal.
        return isContentHighlight == that.isContentHighlight && isHidden == that.isHidden && expiredDuration == that.expiredDuration && isContentRightToLeft == that.isContentRightToLeft && Objects.equals(displayNickname, that.displayNickname) && Objects.equals(content, that.content);
    }

    @NonNull
    public String getContent() {
        return content;
    }

    @NonNull
    public String getDisplayNickname() {
        return displayNickname;
    }

    public long getExpiredDuration() {
        return expiredDuration;
    }

    @Nullable
    @Override
    public String getId() {
        // The id and the view type both come from RecyclerItemUtils, based on this object.
        return RecyclerItemUtils.getItemTag(this);
    }

    @Override
    public int getItemViewType() {
        return RecyclerItemUtils.getItemViewTypeValue(this);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, which keeps the equals and hashCode contract. Changing
        // any field changes the hash, so an object should not be changed while it sits in a
        // hash-based collection.
        return Objects.hash(displayNickname, content, isContentHighlight, isHidden, expiredDuration, isContentRightToLeft);
    }

    public boolean isContentHighlight() {
        return isContentHighlight;
    }

    public boolean isContentRightToLeft() {
        return isContentRightToLeft;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setContent(@Nullable String content) {
        // A null argument is stored as "", so the getter's @NonNull holds.
        this.content = content == null ? "" : content;
    }

    public void setContentHighlight(boolean contentHighlight) {
        isContentHighlight = contentHighlight;
    }

    public void setContentRightToLeft(boolean contentRightToLeft) {
        isContentRightToLeft = contentRightToLeft;
    }

    public void setDisplayNickname(@Nullable String displayNickname) {
        // Maps null to "" for the same reason as setContent.
        this.displayNickname = displayNickname == null ? "" : displayNickname;
    }

    public void setExpiredDuration(long expiredDuration) {
        this.expiredDuration = expiredDuration;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    @Override
    public String toString() {
        return "SubtitleMsgVo{" +
            "displayNickname='" + displayNickname + '\'' +
            ", content='" + content + '\'' +
            ", isContentHighlight=" + isContentHighlight +
            ", isHidden=" + isHidden +
            ", expiredDuration=" + expiredDuration +
            ", isContentRightToLeft=" + isContentRightToLeft +
            '}';
    }
}
