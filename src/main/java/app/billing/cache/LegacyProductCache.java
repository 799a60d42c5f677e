/*
 * Keeps one QueryProductsLegacyResultPerType per product type string. The entry is created on the
 * first request and the same instance is returned afterwards, so everything gathered under a type
 * collects in one shared object.
 */
package app.billing.cache;

import com.ellevik.teameet.googlepay.handler.product.legacy.QueryProductsLegacyResultPerType;

import java.util.HashMap;
import java.util.Map;

public class LegacyProductCache {
    private final Map<String, QueryProductsLegacyResultPerType> typeCache = new HashMap<>();

    public QueryProductsLegacyResultPerType getOrCreate(String productType) {
        QueryProductsLegacyResultPerType result = typeCache.get(productType);
        if (result == null) {
            result = new QueryProductsLegacyResultPerType();
            typeCache.put(productType, result);
        }
        return result;
    }
}
