/*
 * An immutable text-and-links pair assembled through Builder; content stays null if it was never
 * set.
 */
package app.dialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 带链接的文案配置
 * A text with the hyperlinks that appear in it, in the order they were added.
 */
public class DialogConfig {

    private final String content;
    private final List<Hyperlink> hyperlinks;

    private DialogConfig(Builder builder) {
        this.content = builder.content;
        // Copying the builder's list before wrapping it means later addHyperlink calls on the same
        // builder change neither this config nor the list its getter returns.
        this.hyperlinks = Collections.unmodifiableList(new ArrayList<>(builder.hyperlinks));
    }

    public String getContent() {
        return content;
    }

    public List<Hyperlink> getHyperlinks() {
        return hyperlinks;
    }

    public static class Builder {
        private String content;
        private final List<Hyperlink> hyperlinks = new ArrayList<>();

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder addHyperlink(Hyperlink hyperlink) {
            hyperlinks.add(hyperlink);
            return this;
        }

        /**
         * Can be called more than once; each call snapshots the links added so far.
         */
        public DialogConfig build() {
            return new DialogConfig(this);
        }
    }
}
