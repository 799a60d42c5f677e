/*
 * Turns producer stats JSON into a lag in ms and maps lags to levels from 0 to 5.
 * getStatValueFromStats parses a JSON array string and delegates to parseStatValue, which the peer
 * checker also calls directly with arrays it has already extracted.
 */
package app.solmevan;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zendanex.droid.Logger;

/**
 * 网络质量判定工具类
 */
public class QualityScoreUtil {
    /**
     * 获得延迟等级（等级越高,延迟越低；延迟为负时返回0）
     */
    public static int getLagLevel(long lag) {
        // Worked bands: 30 ms gives 5, 120 ms gives 3, 4999 ms gives 2 and 5000 ms gives 1.
        int lagLevel = 0;
        if (lag < 0) {
            lagLevel = 0;
        } else if (lag < 50) {
            lagLevel = 5;
        } else if (lag < 100) {
            lagLevel = 4;
        } else if (lag < 200) {
            lagLevel = 3;
        } else if (lag < 5000) {
            lagLevel = 2;
        } else {
            lagLevel = 1;
        }

        return lagLevel;
    }

    public static long getStatValueFromStats(String procuderStatsRes, String statField, boolean valueInMs) {
        // Empty or null input and any parse failure both return -1, which getLagLevel turns into
        // level 0.
        if (TextUtils.isEmpty(procuderStatsRes)) {
            Logger.e("LocalHandler", "getLagLevel() stats is null>error!");
            return -1;
        }

        long statValue = -1;
        try {
            JSONArray producerStatsJsonArray = new JSONArray(procuderStatsRes);
            statValue = parseStatValue(producerStatsJsonArray, statField, valueInMs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statValue;
    }

    /**
     * 读取第一个包含statField的值，取其一半；valueInMs为false时值以秒计，先换算成ms
     */
    public static long parseStatValue(JSONArray producerStatsJsonArray, String statField, boolean valueInMs) {
        // MAX_VALUE marks that no element held the field, so the result stays -1.
        double statValue = Double.MAX_VALUE;
        long lag = -1;
        try {
            if (producerStatsJsonArray != null && producerStatsJsonArray.length() > 0) {
                for (int i = 0; i < producerStatsJsonArray.length(); i++) {
                    JSONObject jsonObject = producerStatsJsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        boolean has = jsonObject.has(statField);
                        if (has) {
                            statValue = jsonObject.getDouble(statField);
                            break;
                        }
                    }
                }
            }

            if (statValue != Double.MAX_VALUE) {
                if (!valueInMs) {
                    statValue = statValue * 1000;
                }

                // Example: 0.08 s becomes 80 ms, then 40; the cast truncates, so 0.0805 s also
                // gives 40.
                lag = (long) (statValue / 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lag;
    }
}
