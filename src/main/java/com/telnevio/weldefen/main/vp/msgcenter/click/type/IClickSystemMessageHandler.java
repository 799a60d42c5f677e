/*
 * Contract for system-message click handlers, plus the channel a click came from. Each channel
 * carries a string value that handlers forward to the screens or deferred data they create.
 */
package com.telnevio.weldefen.main.vp.msgcenter.click.type;

import android.content.Context;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.db.SystemMessageExt;

import landing.LandingChecker;

public interface IClickSystemMessageHandler {

    /**
     * Only MC causes AbstractClickHandler to mark a clicked message read.
     */
    enum ClickChannel {

        /**
         * background
         */
        BG("BG"),
        /**
         * foreground
         */
        FG("FG"),
        /**
         * Message Center
         */
        MC("MC");

        private String value;

        ClickChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Returns true when the target page was opened, and false when the click was rejected or
     * deferred to the landing checker.
     */
    boolean handleClick(Context context, @NonNull ClickChannel source,@NonNull SystemMessageExt systemMessage);

    LandingChecker.LandingPageData buildLandingParams(@NonNull SystemMessageExt systemMessage);
}
