// Stand-in for the app's backend: the plan catalogue (/tmt/payment/product/...), orders and
// Google Play receipt verification (/tmt/payment/...). A receipt is verified only when it names an
// order this server created for the caller (the purchase's obfuscatedAccountId) and that order's
// product; a verified purchase makes the account pro.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;

public final class PaymentApi {

    /** The only payment type this server takes: Google Play. */
    public static final int PAY_TYPE_GOOGLE = 2;

    private PaymentApi() {
    }

    static void register(Router router, State state) {
        router.authed("/tmt/payment/product/list", request -> productList(state, request));
        router.authed("/tmt/payment/product/benefit", request -> benefitProducts(state, request));
        router.authed("/tmt/payment/order/createOrder", request -> createOrder(state, request));
        router.authed("/tmt/payment/google/verifyReceipt", request -> verifyReceipt(state, request));
    }

    /** SubscriptionInfo of one user type: its products {productId, productType} and benefits. */
    private static Map<String, Object> subscriptionInfo(State state, int userType) {
        List<Map<String, Object>> products = new ArrayList<>();
        for (State.Product product : state.products) {
            if (product.userType == userType) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("productId", product.productId);
                item.put("productType", product.productType);
                products.add(item);
            }
        }
        List<Map<String, Object>> benefits = new ArrayList<>();
        for (State.BenefitInfo benefit : state.benefitInfos) {
            if (benefit.userType == userType) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("benefitId", benefit.benefitId);
                item.put("benefitName", benefit.benefitName);
                item.put("benefitDesc", benefit.benefitDesc);
                item.put("benefitShortDesc", benefit.benefitShortDesc);
                benefits.add(item);
            }
        }
        if (products.isEmpty()) {
            return null;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userType", userType);
        info.put("products", products);
        info.put("benefits", benefits);
        return info;
    }

    /** List of SubscriptionInfo for the user types of userTypes (a JSON array, e.g. ["2"]). */
    private static MockResponse productList(State state, ApiRequest request) {
        String userTypes = request.field("userTypes");
        if (userTypes == null) {
            return Reply.error(Reply.FAILED, "Missing parameter: userTypes");
        }
        List<Map<String, Object>> payload = new ArrayList<>();
        try {
            synchronized (state) {
                for (JsonElement element : JsonParser.parseString(userTypes).getAsJsonArray()) {
                    Map<String, Object> info = subscriptionInfo(state, Integer.parseInt(element.getAsString().trim()));
                    if (info != null) {
                        payload.add(info);
                    }
                }
            }
        } catch (RuntimeException e) {
            return Reply.error(Reply.FAILED, "userTypes must be a JSON array of user types");
        }
        return Reply.ok(payload);
    }

    /** List of SubscriptionInfo of the user types whose plans carry benefitId. */
    private static MockResponse benefitProducts(State state, ApiRequest request) {
        String benefitId = request.field("benefitId");
        if (benefitId == null) {
            return Reply.error(Reply.FAILED, "Missing parameter: benefitId");
        }
        List<Map<String, Object>> payload = new ArrayList<>();
        synchronized (state) {
            List<Integer> userTypes = new ArrayList<>();
            for (State.BenefitInfo benefit : state.benefitInfos) {
                if (benefit.benefitId.equals(benefitId) && !userTypes.contains(benefit.userType)) {
                    userTypes.add(benefit.userType);
                }
            }
            if (userTypes.isEmpty()) {
                return Reply.error(Reply.FAILED, "Unknown benefit: " + benefitId);
            }
            for (int userType : userTypes) {
                Map<String, Object> info = subscriptionInfo(state, userType);
                if (info != null) {
                    payload.add(info);
                }
            }
        }
        return Reply.ok(payload);
    }

    /** OrderInfo {orderId} for a catalogue product bought through Google Play (payType 2). */
    private static MockResponse createOrder(State state, ApiRequest request) {
        String productId = request.field("productId");
        if (productId == null) {
            return Reply.error(Reply.FAILED, "Missing parameter: productId");
        }
        if (request.intField("payType", -1) != PAY_TYPE_GOOGLE) {
            return Reply.error(Reply.FAILED, "Unsupported payment type");
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        synchronized (state) {
            State.Product product = state.product(productId);
            if (product == null) {
                return Reply.error(Reply.FAILED, "Unknown product: " + productId);
            }
            payload.put("orderId", state.newOrder(request.caller, product, PAY_TYPE_GOOGLE).orderId);
        }
        return Reply.ok(payload);
    }

    /** The purchase JSON a receipt item carries (under "receipt" or "purchaseToken", as text or object). */
    private static JsonObject purchaseOf(JsonObject item) {
        for (String key : new String[] {"receipt", "purchaseToken"}) {
            JsonElement value = item.get(key);
            if (value == null || value.isJsonNull()) {
                continue;
            }
            if (value.isJsonObject()) {
                return value.getAsJsonObject();
            }
            try {
                JsonElement parsed = JsonParser.parseString(value.getAsString());
                if (parsed.isJsonObject()) {
                    return parsed.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // not a purchase JSON: the item cannot be verified
            }
        }
        return null;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value == null || value.isJsonNull() || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    /**
     * VerifyPurchaseResult {successReceipts, failedReceipts}, each [{purchaseToken}]. receipts is a
     * JSON array; each purchase must name (obfuscatedAccountId) an order of the caller made here,
     * that order's productId (or productIds) and a purchaseToken; an order paid with one token
     * takes no other. Each verified purchase grants its plan.
     */
    private static MockResponse verifyReceipt(State state, ApiRequest request) {
        String receipts = request.field("receipts");
        JsonArray items;
        try {
            items = receipts == null ? null : JsonParser.parseString(receipts).getAsJsonArray();
        } catch (RuntimeException e) {
            items = null;
        }
        if (items == null || items.size() == 0) {
            return Reply.error(Reply.FAILED, "Missing parameter: receipts");
        }
        List<Map<String, Object>> success = new ArrayList<>();
        List<Map<String, Object>> failed = new ArrayList<>();
        synchronized (state) {
            for (JsonElement element : items) {
                JsonObject purchase = element.isJsonObject() ? purchaseOf(element.getAsJsonObject()) : null;
                String token = string(purchase, "purchaseToken");
                String orderId = string(purchase, "obfuscatedAccountId");
                String productId = string(purchase, "productId");
                if (productId == null && purchase != null && purchase.has("productIds") && purchase.get("productIds").isJsonArray()
                        && purchase.getAsJsonArray("productIds").size() > 0) {
                    productId = purchase.getAsJsonArray("productIds").get(0).getAsString();
                }
                State.Order order = orderId == null ? null : state.orders.get(orderId);
                boolean valid = token != null && !token.isEmpty() && order != null
                        && order.code.equals(request.caller.code)
                        && order.productId.equals(productId)
                        && (order.purchaseToken == null || order.purchaseToken.equals(token));
                Map<String, Object> receipt = new LinkedHashMap<>();
                receipt.put("purchaseToken", token);
                if (valid) {
                    if (order.purchaseToken == null) {
                        order.purchaseToken = token;
                        state.grant(request.caller, state.product(order.productId));
                    }
                    success.add(receipt);
                } else {
                    failed.add(receipt);
                }
            }
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("successReceipts", success);
        payload.put("failedReceipts", failed);
        return Reply.ok(payload);
    }
}
