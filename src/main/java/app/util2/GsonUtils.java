/*
 * Hands out one shared Gson whose number, boolean and Map parsing goes through the app.gson
 * adapters. A lazily created singleton keeps a name-keyed cache. getOrdinaryGson builds the
 * configured Gson on first use and returns that same instance afterwards.
 */
package app.util2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Gson转换相关处理
 */
public class GsonUtils {
    private static GsonUtils instance;

    /**
     * Keys name a configuration, not a type. The field is protected so subclasses can cache
     * further variants.
     */
    protected Map<String, Gson> gsonCache = new HashMap<>();

    public static GsonUtils getInstance() {
        if (instance == null) {
            instance = new GsonUtils();
        }

        return instance;
    }

    /**
     * 获取普通gson解释器
     */
    public Gson getOrdinaryGson() {
        String gsonKey = "ordinary_gson";
        Gson gson = gsonCache.get(gsonKey);
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            // Registration must happen before create, because a built Gson cannot take new
            // adapters.
            registerBaseTypeAdapters(builder);
            gson = builder.create();
            gsonCache.put(gsonKey, gson);
        }

        return gson;
    }

    /**
     * Gson数据类型转换注册
     *
     * @param builder gson构建者
     */
    protected void registerBaseTypeAdapters(GsonBuilder builder) {
        // A null builder only logs and registers nothing.
        if (builder == null) {
            FileLogger.debug("GsonUtil", "registerBaseTypeAdapter");
            return;
        }

        // Gson matches adapters by exact type, so each adapter is registered for both the boxed
        // and the primitive type; without that, int fields would bypass the Integer adapter. The
        // TypeToken captures the generic Map<String, Object> type, so the map adapter applies only
        // where that exact parameterised type is requested.
        builder
                .registerTypeAdapter(Boolean.class, new app.gson.BooleanGsonAdapter())
                .registerTypeAdapter(boolean.class, new app.gson.BooleanGsonAdapter())
                .registerTypeAdapter(Integer.class, new app.gson.IntegerGsonAdapter())
                .registerTypeAdapter(int.class, new app.gson.IntegerGsonAdapter())
                .registerTypeAdapter(Float.class, new app.gson.FloatGsonAdapter())
                .registerTypeAdapter(float.class, new app.gson.FloatGsonAdapter())
                .registerTypeAdapter(Double.class, new app.gson.DoubleGsonAdapter())
                .registerTypeAdapter(double.class, new app.gson.DoubleGsonAdapter())
                .registerTypeAdapter(Long.class, new app.gson.LongGsonAdapter())
                .registerTypeAdapter(long.class, new app.gson.LongGsonAdapter())
                .registerTypeAdapter(new TypeToken<Map<String, Object>>() {
                }.getType(), new app.gson.MapGsonAdapter());
    }
}
