/*
 * Reports the Kotlin runtime version through the toString of KotlinVersion.CURRENT, yielding null
 * instead of failing when that class cannot load.
 */
package app.component;

import androidx.annotation.Nullable;

public final class KotlinVersionUtils {
    @Nullable
    public static String getKotlinVersion() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            // 如果使用 Java 开发的项目，便没有 Kotlin 相关的类，因此这里处理这种情况。
            return null;
        }
    }
}
