/*
 * Makes emails, web URLs and phone numbers in a string clickable and puts the result in the bound
 * TextView. Matching runs in a fixed order (emails, then URLs, then phones), and a later match
 * that overlaps an earlier one is dropped, so emails win over URLs and both win over phones.
 * Matched positions are held in MatchRange objects borrowed from a static pool for the length of
 * one linkify call and returned once the text is set. Each span forwards its tap to the listener
 * from setOnLinkClickListener, and taps do nothing while no listener is set.
 */
package app.chat.linkify;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.util2.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkifier {

    /**
     * Static, so every TextLinkifier borrows from and returns to the same pool. It is constructed
     * with 50.
     */
    private static SynchronizedPool<MatchRange> spanCache =
            new SynchronizedPool<MatchRange>(50);

    /**
     * Holds only the ranges recorded during the current linkify call, which the URL and phone
     * passes check for overlap.
     */
    private List<MatchRange> matchRanges;

    /**
     * The constructor sets it to ALL, so all three passes run.
     */
    private int linkifyMode;

    private LinkClickListener listener;

    /**
     * The patterns are created on first use and then shared by all instances.
     */
    private static Pattern emailPattern;
    private static Pattern phonePattern;
    private static Pattern urlPattern;

    private TextView textView;

    /**
     * Bit flags 1, 2 and 4, with ALL equal to 7. Each pass in linkify runs when its bit is set in
     * linkifyMode.
     */
    public static class LinkifyFlags {
        public static int WEB_URLS = 1;

        public static int EMAIL_ADDRESSES = 1 << 1;

        public static int PHONE_NUMBERS = 1 << 2;

        public static int ALL = WEB_URLS | EMAIL_ADDRESSES | PHONE_NUMBERS;
    }

    public static final class MatchRange {
        /**
         * The value -1 marks a range that has not been filled. Every use in linkify sets both
         * fields before recording the range.
         */
        public int start = -1;
        public int end = -1;
    }

    public TextLinkifier(TextView textView) {
        matchRanges = new ArrayList<>();
        this.textView = textView;
        this.linkifyMode = LinkifyFlags.ALL;
    }

    private MatchRange obtainRange() {
        // Reuses a pooled range when one is available and otherwise allocates a new one.
        MatchRange range = spanCache.acquire();
        if (range == null) {
            range = new MatchRange();
        }
        return range;
    }

    /**
     * True when the span shares any position with a recorded range. With an email at [5,20), a URL
     * at [10,25) overlaps because 10 falls inside. A URL at [20,30) does not, because 20 is not
     * below 20.
     */
    private boolean overlapsExistingRange(int start, int end) {
        if (matchRanges == null) {
            return false;
        }
        for (MatchRange range : matchRanges) {
            int s = range.start;
            if (start < range.end && end > s) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands every recorded range back to the pool and empties the list, so the next call starts
     * with no overlaps. It must run only after all three passes, because the overlap checks read
     * this list.
     */
    private void releaseRanges() {
        if (matchRanges == null) {
            return;
        }
        for (MatchRange range : matchRanges) {
            spanCache.release(range);
        }
        matchRanges.clear();
    }

    /**
     * Returns true if at least one span was added. The TextView's text is replaced even when none
     * are found.
     */
    public boolean linkify(String text) {
        SpannableString spString = new SpannableString(text);
        boolean hasLink = false;

        if ((linkifyMode & LinkifyFlags.EMAIL_ADDRESSES) > 0) {
            Matcher matcher;
            if (emailPattern == null) {
                emailPattern = android.util.Patterns.EMAIL_ADDRESS;
            }
            matcher = emailPattern.matcher(text);
            // Emails are recorded without an overlap check, because they go first and find() never
            // returns overlapping matches of one pattern.
            while (matcher.find()) {
                String address = matcher.group();
                int s = matcher.start();
                int e = matcher.end();
                MatchRange range = obtainRange();
                range.start = s;
                range.end = e;
                matchRanges.add(range);
                spString.setSpan(new EmailSpan(address), s, e, 0);
                hasLink = true;
            }
        }

        if ((linkifyMode & LinkifyFlags.WEB_URLS) > 0) {
            Matcher matcher;
            if (urlPattern == null) {
                // The first alternative needs an http, https, ftp or sftp scheme, then a dotted
                // host or IPv4 address, an optional port and an optional path starting with ? or
                // /. CJK ideographs are allowed in the suffix and path. The second alternative
                // matches hosts starting with www and has no scheme.
                urlPattern = Pattern.compile("((http|sftp|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[\u4e00-\u9fa5_a-zA-Z]{2,6})|" +
                        "([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(((\\?)|(/))[\u4e00-\u9fa5_a-zA-Z0-9\\&%+#,_\\./-~-]*)?" +
                        "|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)");
            }
            matcher = urlPattern.matcher(text);
            while (matcher.find()) {
                String url = matcher.group();
                int s = matcher.start();
                int e = matcher.end();
                if (!overlapsExistingRange(s, e)) {
                    MatchRange range = obtainRange();
                    range.start = s;
                    range.end = e;
                    matchRanges.add(range);
                    spString.setSpan(new WebSpan(url), s, e, 0);
                    hasLink = true;
                }
            }
        }

        if ((linkifyMode & LinkifyFlags.PHONE_NUMBERS) > 0) {
            Matcher matcher;
            if (phonePattern == null) {
                phonePattern = android.util.Patterns.PHONE;
            }
            matcher = phonePattern.matcher(text);
            while (matcher.find()) {
                String phone = matcher.group();
                int s = matcher.start();
                int e = matcher.end();
                // Digit runs inside an accepted email or URL, such as an IPv4 address, overlap it
                // and get no phone span.
                if (!overlapsExistingRange(s, e)) {
                    MatchRange range = obtainRange();
                    range.start = s;
                    range.end = e;
                    matchRanges.add(range);
                    spString.setSpan(new PhoneSpan(phone), s, e, 0);
                    hasLink = true;
                }
            }
        }
        textView.setText(spString);
        // The spans in spString do not refer to the ranges, so the ranges can be returned after
        // setText.
        releaseRanges();
        // The link movement method is attached only when a link exists. Otherwise it is cleared to
        // null, so plain text does not route touches through it.
        textView.setMovementMethod((hasLink ? LocalLinkMovementMethod.getInstance() : null));
        return hasLink;
    }

    public void setOnLinkClickListener(LinkClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the outer listener when the tap happens, so a listener set after linkify still
     * receives taps.
     */
    private class EmailSpan extends ClickableSpan {

        private String link;

        public EmailSpan(String link) {
            this.link = link;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onEmailClick(link);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Applies the default link styling first and then forces the color to blue.
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);
        }
    }

    private class PhoneSpan extends ClickableSpan {

        private String link;

        public PhoneSpan(String link) {
            this.link = link;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onPhoneClick(link);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);
        }
    }

    private class WebSpan extends ClickableSpan {

        private String link;

        public WebSpan(String link) {
            this.link = link;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onWebClick(link);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);
        }
    }

}
