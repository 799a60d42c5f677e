/*
 * String helpers that join a list with a separator and split text by a regex.
 */
package app.util2;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class StringUtil {


    /**
     * Returns "" for a null or empty list, judged by CollectionUtils, or a null separator. Null
     * elements are appended as "null".
     */
    public static String join(List<String> list, String split) {
        if (!CollectionUtils.isListNotEmpty(list) || split == null) {
            return "";
        }
        int listSize = list.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < listSize; i++) {
            if (i > 0) {
                sb.append(split);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * Returns null rather than an empty list for empty input. The list is fixed-size, and
     * String.split drops trailing empties, so "a,b,," split on "," gives [a, b].
     */
    public static List<String> split(String text, String regex) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(regex)) {
            return null;
        }
        return Arrays.asList(text.split(regex));
    }

}
