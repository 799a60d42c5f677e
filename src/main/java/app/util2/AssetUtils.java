/*
 * Reads a text asset as UTF-8 and returns its contents as one string.
 */
package app.util2;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 从Assets目录读取数据
 */
public class AssetUtils {
    /**
     * 读取Assets资产文件
     */
    public static String readAsset(Context context, String name) {
        AssetManager am = context.getAssets();
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(am.open(name), StandardCharsets.UTF_8));
            String line;
            // readLine strips line terminators and nothing is appended in their place, so "a\nb"
            // comes back as "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            // After a failure the method still returns whatever was read so far, which is the
            // empty string if the open failed.
            e.printStackTrace();
        } finally {
            // reader stays null when am.open threw, so there is nothing to close.
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return builder.toString();
    }
}
