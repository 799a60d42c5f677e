/*
 * Applies typefaces to TextViews, either loaded from font files under the assets fonts folder or
 * looked up by system family name; null TextViews are ignored.
 */
package app.util2;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 字体相关工具类
 */
public class FontUtils {
    /**
     * 加载assets目录的字体文件
     *
     * @param filePath 文件存放路径
     */
    private static void setAssetFont(TextView textView, String filePath) {
        if (textView != null) {
            // The path is relative to assets/fonts, so the font file must be packaged there. A new
            // Typeface is created on every call.
            Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/" + filePath);
            textView.setTypeface(typeface);
        }
    }

    /**
     * 设置DinAlternateBold字体
     */
    public static void setDinBoldFont(TextView textView) {
        setAssetFont(textView, "DIN Alternate Bold.ttf");
    }

    /**
     * 设置DIN-BlackItalic字体
     */
    public static void setDinBlackItalicFont(TextView textView) {
        setAssetFont(textView, "DIN-BlackItalic.otf");
    }

    public static void setSystemTypeface(TextView textView, String typefaceName) {
        if (textView != null) {
            // Typeface.create falls back to the default family when the name is unknown, and the
            // style is always NORMAL.
            Typeface typeface = Typeface.create(typefaceName, Typeface.NORMAL);
            textView.setTypeface(typeface);
        }
    }

    /**
     * 设置Medium字体
     */
    public static void setSansSerifMediumFont(TextView textView) {
        setSystemTypeface(textView, "sans-serif-medium");
    }

    /**
     * 设置普通字体
     */
    public static void setSansSerifFont(TextView textView) {
        setSystemTypeface(textView, "sans-serif");
    }

}
