/*
 * Generated summary built from Markdown text; it inherits the SUMMARY_GENERATED type.
 */
package app.summary.data;

import androidx.annotation.NonNull;

/**
 * 纪要已生成，内容为 Markdown
 */
public class MarkdownSummaryData extends SummaryGeneratedData {
    public MarkdownSummaryData(@NonNull String markdown) {
        super(markdown);
    }
}
