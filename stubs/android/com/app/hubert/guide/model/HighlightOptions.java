// Stand-in for HighlightOptions of com.app.hubert.guide (NewbieGuide), which no registry the build uses
// serves. What to do for one highlight: a painter that draws it and a listener for clicks on it.
package com.app.hubert.guide.model;

import android.view.View;

import guide.HighlightPainter;

public class HighlightOptions {

    public final View.OnClickListener onClickListener;
    public final HighlightPainter onHighlightDrewListener;

    private HighlightOptions(Builder builder) {
        this.onClickListener = builder.onClickListener;
        this.onHighlightDrewListener = builder.onHighlightDrewListener;
    }

    public static class Builder {
        private View.OnClickListener onClickListener;
        private HighlightPainter onHighlightDrewListener;

        /**
         * Draws the highlight after the guide background (e.g. clears a hole in it).
         */
        public Builder setOnHighlightDrewListener(HighlightPainter listener) {
            this.onHighlightDrewListener = listener;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return new HighlightOptions(this);
        }
    }
}
