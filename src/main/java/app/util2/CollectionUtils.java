/*
 * Provides null-tolerant size and emptiness checks for arrays, lists, collections and maps, plus a
 * joiner for string lists. Every size helper maps null to 0.
 */
package app.util2;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合相关工具库
 */
public class CollectionUtils {
    /**
     * 将字符串List用分隔符号连接独立的字符串。
     */
    public static String join(List<String> stringList, String separator) {
        // Null and empty lists give null, not the empty string.
        if (!isListNotEmpty(stringList)) return null;

        StringBuilder builder = new StringBuilder();
        for (String name : stringList) {
            // The separator is added only once the builder has text, so leading empty strings add
            // no separator: ["", "a"] joins to "a", while ["a", ""] joins to "a,". A null element
            // is appended as "null".
            if (!TextUtils.isEmpty(builder)) {
                builder.append(separator);
            }

            builder.append(name);
        }

        return builder.toString();
    }

    public static boolean isArrayNotEmpty(Object[] arr) {
        return arr != null && arr.length != 0;
    }

    public static boolean isValidIndex(int index, List<?> list) {
        if (!isListNotEmpty(list)) return false;

        // For a null or empty list every index is invalid; otherwise the valid range is 0 to size
        // - 1.
        return index < list.size() && index >= 0;
    }

    public static boolean isListNotEmpty(List<?> list) {
        return list != null && list.size() != 0;
    }

    public static boolean isMapNotEmpty(Map map) {
        return map != null && map.size() != 0;
    }

    public static int listSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int mapSize(Map map) {
        return map == null ? 0 : map.size();
    }
}
