// Stand-in for the app's backend: the AI magic camera's REST side (/tmt/magic/...): renderer
// tokens, celebrity names, predefined styles and the community of free-style creations (publish,
// status, favorite, subscribe, cancel, republish, retry, delete) with their paged lists.
package stubserver;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;

public final class MagicApi {

    /** publish: the same creation is already published; the payload is that publication. */
    public static final int ALREADY_PUBLISHED = 4037;
    /** getToken: the caller's AI credits do not cover a minute of generation. */
    public static final int OUT_OF_CREDITS = 4023;

    private MagicApi() {
    }

    static void register(Router router, State state) {
        router.authed("/tmt/magic/getToken", request -> getToken(state, request));
        router.authed("/tmt/magic/updateMagicType", request -> updateMagicType(state, request));
        router.authed("/tmt/magic/getMyFamousManNames", request -> celebrityNames(state, request));
        router.authed("/tmt/magic/updateMyFamousManNames", request -> updateCelebrityNames(state, request));
        router.authed("/tmt/magic/getSystemStyleMagic", request -> systemStyles(state));
        router.authed("/tmt/magic/freeStyle/getHotFreeStyleMagic", request -> hotList(state, request));
        router.authed("/tmt/magic/freeStyle/getMyFavoriteMagic", request -> favoriteList(state, request));
        router.authed("/tmt/magic/freeStyle/getMyFreeStyleMagicList", request -> myList(state, request));
        router.authed("/tmt/magic/freeStyle/publish", request -> publish(state, request));
        router.authed("/tmt/magic/freeStyle/queryFreeStyleMagicStatus", request -> queryStatus(state, request));
        router.authed("/tmt/magic/freeStyle/republish", request -> republish(state, request));
        router.authed("/tmt/magic/freeStyle/publish/retry", request -> retry(state, request));
        router.authed("/tmt/magic/freeStyle/publish/cancel", request -> cancelPublish(state, request));
        router.authed("/tmt/magic/freeStyle/publish/delete", request -> deletePublish(state, request));
        router.authed("/tmt/magic/freeStyle/favorite", request -> favorite(state, request));
        router.authed("/tmt/magic/freeStyle/favorite/cancel", request -> cancelFavorite(state, request));
        router.authed("/tmt/magic/freeStyle/subscribe", request -> subscribe(state, request, true));
        router.authed("/tmt/magic/freeStyle/subscribe/cancel", request -> subscribe(state, request, false));
    }

    private static MockResponse missing(String field) {
        return Reply.error(Reply.FAILED, "Missing parameter: " + field);
    }

    /** A renderer token ({token}) for the caller; refused when its credits do not cover a minute. */
    private static MockResponse getToken(State state, ApiRequest request) {
        Map<String, Object> payload = new LinkedHashMap<>();
        synchronized (state) {
            if (request.caller.teldaLio < state.pelriRiaPerMinute) {
                return Reply.error(OUT_OF_CREDITS, "Not enough AI credits");
            }
            State.MagicSession session = new State.MagicSession();
            session.token = UUID.randomUUID().toString().replace("-", "");
            session.code = request.caller.code;
            session.type = request.fields.getOrDefault("type", "1");
            session.conferenceUri = request.field("conferenceUri");
            state.magicSessions.put(session.token, session);
            payload.put("token", session.token);
        }
        return Reply.ok(payload);
    }

    private static MockResponse updateMagicType(State state, ApiRequest request) {
        synchronized (state) {
            State.MagicSession session = state.magicSessions.get(request.field("token"));
            if (session == null || !session.code.equals(request.caller.code)) {
                return Reply.error(Reply.FAILED, "Unknown token");
            }
            session.type = request.fields.getOrDefault("type", session.type);
            session.conferenceUri = request.field("conferenceUri");
        }
        return Reply.ok(null);
    }

    /** CelebrityNameTemplate {names, prompt}. */
    private static MockResponse celebrityNames(State state, ApiRequest request) {
        Map<String, Object> payload = new LinkedHashMap<>();
        synchronized (state) {
            payload.put("names", state.celebrityNames.getOrDefault(request.caller.code, ""));
            payload.put("prompt", state.celebrityPrompt);
        }
        return Reply.ok(payload);
    }

    private static MockResponse updateCelebrityNames(State state, ApiRequest request) {
        String names = request.fields.get("names");
        if (names == null) {
            return missing("names");
        }
        if (names.length() > 500) {
            return Reply.error(Reply.FAILED, "Too many names");
        }
        synchronized (state) {
            state.celebrityNames.put(request.caller.code, names.trim());
        }
        return Reply.ok(null);
    }

    /** List of Alnotix {id, style, viewImg, promptInfo}. */
    private static MockResponse systemStyles(State state) {
        List<Map<String, Object>> payload = new ArrayList<>();
        synchronized (state) {
            for (State.MagicStyle style : state.magicStyles) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", style.id);
                item.put("style", style.name);
                item.put("viewImg", state.absoluteUrl(style.viewImg));
                item.put("promptInfo", style.promptInfo);
                payload.add(item);
            }
        }
        return Reply.ok(payload);
    }

    /** A TalsaLin as the caller sees it (isFavorite, isSubscribe for the caller). */
    private static Map<String, Object> talsaLin(State state, State.Creation creation, State.UserAccount caller) {
        Map<String, Object> item = new LinkedHashMap<>();
        State.UserAccount author = state.account(creation.authorCode);
        State.Favorite favorite = state.favoriteOf(caller.code, creation.promptInfo);
        item.put("publishId", creation.publishId);
        if (favorite != null) {
            item.put("favoriteId", favorite.favoriteId);
        }
        item.put("authorId", creation.authorCode);
        item.put("authorName", author != null ? author.username : null);
        item.put("title", creation.title);
        item.put("promptInfo", creation.promptInfo);
        item.put("previewImg", state.absoluteUrl(creation.previewImg));
        item.put("status", creation.status);
        item.put("isPrivate", creation.isPrivate);
        item.put("isFavorite", favorite != null ? 1 : 0);
        item.put("isSubscribe", state.subscriptions.getOrDefault(caller.code, new ArrayList<>()).contains(creation.publishId) ? 1 : 0);
        return item;
    }

    /** TalsaLinList {freeStyleMagicList, total} of the page (pageNum 1-based, pageSize). */
    private static Map<String, Object> page(ApiRequest request, List<Map<String, Object>> all) {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("freeStyleMagicList", State.page(all, request.intField("pageNum", 1), request.intField("pageSize", 20)));
        payload.put("total", all.size());
        return payload;
    }

    /** Public finished creations, most favorited first, then newest. */
    private static MockResponse hotList(State state, ApiRequest request) {
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (state) {
            List<State.Creation> creations = new ArrayList<>();
            for (State.Creation creation : state.creations) {
                if (creation.isPrivate == 0 && "success".equals(creation.status)) {
                    creations.add(creation);
                }
            }
            creations.sort((a, b) -> {
                int byFavorites = Integer.compare(favoriteCount(state, b), favoriteCount(state, a));
                return byFavorites != 0 ? byFavorites : Long.compare(b.createTime, a.createTime);
            });
            for (State.Creation creation : creations) {
                all.add(talsaLin(state, creation, request.caller));
            }
        }
        return Reply.ok(page(request, all));
    }

    private static int favoriteCount(State state, State.Creation creation) {
        int count = 0;
        for (State.Favorite favorite : state.favorites) {
            count += favorite.promptInfo.equals(creation.promptInfo) ? 1 : 0;
        }
        return count;
    }

    /**
     * The caller's subscribed creations, last subscribed first, then its other favorites, newest
     * first (a favorite not published answers without publishId).
     */
    private static MockResponse favoriteList(State state, ApiRequest request) {
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (state) {
            List<String> subscribed = state.subscriptions.getOrDefault(request.caller.code, new ArrayList<>());
            for (int i = subscribed.size() - 1; i >= 0; i--) {
                State.Creation creation = state.creation(subscribed.get(i));
                if (creation != null) {
                    all.add(talsaLin(state, creation, request.caller));
                }
            }
            List<State.Favorite> favorites = new ArrayList<>();
            for (State.Favorite favorite : state.favorites) {
                if (favorite.code.equals(request.caller.code) && !subscribed.contains(favorite.publishId)) {
                    favorites.add(favorite);
                }
            }
            favorites.sort((a, b) -> Long.compare(b.createTime, a.createTime));
            for (State.Favorite favorite : favorites) {
                all.add(favoriteItem(state, favorite, request.caller));
            }
        }
        return Reply.ok(page(request, all));
    }

    private static Map<String, Object> favoriteItem(State state, State.Favorite favorite, State.UserAccount caller) {
        State.Creation creation = favorite.publishId == null ? null : state.creation(favorite.publishId);
        if (creation != null) {
            return talsaLin(state, creation, caller);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("favoriteId", favorite.favoriteId);
        item.put("title", titleOf(favorite.promptInfo));
        item.put("promptInfo", favorite.promptInfo);
        item.put("previewImg", state.absoluteUrl(favorite.previewImg));
        item.put("status", "success");
        item.put("isPrivate", 1);
        item.put("isFavorite", 1);
        item.put("isSubscribe", 0);
        return item;
    }

    /** The caller's own creations in every state, newest first. */
    private static MockResponse myList(State state, ApiRequest request) {
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (state) {
            for (int i = state.creations.size() - 1; i >= 0; i--) {
                State.Creation creation = state.creations.get(i);
                if (creation.authorCode.equals(request.caller.code)) {
                    all.add(talsaLin(state, creation, request.caller));
                }
            }
        }
        return Reply.ok(page(request, all));
    }

    /** The title of a creation: the prompt of its promptInfo JSON, at most 30 characters. */
    private static String titleOf(String promptInfo) {
        String prompt = promptInfo;
        try {
            JsonObject json = JsonParser.parseString(promptInfo).getAsJsonObject();
            if (json.has("prompt")) {
                prompt = json.get("prompt").getAsString();
            }
        } catch (RuntimeException ignored) {
            // not JSON: the text itself is the prompt
        }
        prompt = prompt.trim();
        return prompt.length() > 30 ? prompt.substring(0, 30).trim() : prompt;
    }

    /**
     * Publishes a creation (promptInfo) of the caller: it starts "generating" with the preview of
     * the caller's favorite of the same prompt, or an image drawn from the prompt. 4037 with the
     * existing publication when the caller already published this prompt (and it did not fail).
     */
    private static MockResponse publish(State state, ApiRequest request) {
        String promptInfo = request.field("promptInfo");
        if (promptInfo == null) {
            return missing("promptInfo");
        }
        synchronized (state) {
            for (State.Creation creation : state.creations) {
                if (creation.authorCode.equals(request.caller.code) && creation.promptInfo.equals(promptInfo)
                        && !"failed".equals(creation.status)) {
                    return Reply.envelope(ALREADY_PUBLISHED, "You have already published this creation",
                            talsaLin(state, creation, request.caller));
                }
            }
            State.Favorite favorite = state.favoriteOf(request.caller.code, promptInfo);
            String preview;
            if (favorite != null) {
                preview = favorite.previewImg;
            } else {
                String name = "creation-" + state.files.size() + ".png";
                state.putFile(name, "image/png", State.solidPng(new Color(promptInfo.hashCode() & 0xFFFFFF)));
                preview = "files/" + name;
            }
            State.Creation creation = state.newCreation(request.caller, titleOf(promptInfo), promptInfo, preview);
            for (State.Favorite each : state.favorites) {
                if (each.publishId == null && each.promptInfo.equals(promptInfo)) {
                    each.publishId = creation.publishId;
                }
            }
            return Reply.ok(talsaLin(state, creation, request.caller));
        }
    }

    /** List of TalsaLin for publishIdList (comma separated); each query moves generation on. */
    private static MockResponse queryStatus(State state, ApiRequest request) {
        String ids = request.field("publishIdList");
        if (ids == null) {
            return missing("publishIdList");
        }
        List<Map<String, Object>> payload = new ArrayList<>();
        synchronized (state) {
            for (String id : ids.split(",")) {
                State.Creation creation = state.creation(id.trim());
                if (creation != null) {
                    if (creation.authorCode.equals(request.caller.code)) {
                        state.pollCreation(creation);
                    }
                    payload.add(talsaLin(state, creation, request.caller));
                }
            }
        }
        return Reply.ok(payload);
    }

    /** The caller's own creation named by publishId, or null. */
    private static State.Creation own(State state, ApiRequest request) {
        State.Creation creation = state.creation(request.field("publishId"));
        return creation != null && creation.authorCode.equals(request.caller.code) ? creation : null;
    }

    private static MockResponse notOwn() {
        return Reply.error(Reply.FAILED, "The creation does not exist or is not yours");
    }

    /** Makes a cancelled publication public again. */
    private static MockResponse republish(State state, ApiRequest request) {
        synchronized (state) {
            State.Creation creation = own(state, request);
            if (creation == null) {
                return notOwn();
            }
            creation.isPrivate = 0;
            return Reply.ok(talsaLin(state, creation, request.caller));
        }
    }

    /** Generates a failed creation again. */
    private static MockResponse retry(State state, ApiRequest request) {
        synchronized (state) {
            State.Creation creation = own(state, request);
            if (creation == null) {
                return notOwn();
            }
            if (!"failed".equals(creation.status)) {
                return Reply.error(Reply.FAILED, "Only a failed creation can be retried");
            }
            creation.status = "generating";
            creation.polls = 0;
            creation.willFail = false;
            return Reply.ok(talsaLin(state, creation, request.caller));
        }
    }

    /** Takes the creation out of the community (it stays in the author's list as private). */
    private static MockResponse cancelPublish(State state, ApiRequest request) {
        synchronized (state) {
            State.Creation creation = own(state, request);
            if (creation == null) {
                return notOwn();
            }
            creation.isPrivate = 1;
        }
        return Reply.ok(null);
    }

    private static MockResponse deletePublish(State state, ApiRequest request) {
        synchronized (state) {
            State.Creation creation = own(state, request);
            if (creation == null) {
                return notOwn();
            }
            state.creations.remove(creation);
            for (State.Favorite favorite : state.favorites) {
                if (creation.publishId.equals(favorite.publishId)) {
                    favorite.publishId = null;
                }
            }
        }
        return Reply.ok(null);
    }

    /**
     * Keeps a creation under the caller's Favorite: multipart promptInfo and the previewImg file.
     * Answers the TalsaLin (with favoriteId); the same prompt again answers the kept favorite.
     */
    private static MockResponse favorite(State state, ApiRequest request) {
        String promptInfo = request.field("promptInfo");
        ApiRequest.FilePart image = request.files.get("previewImg");
        if (promptInfo == null) {
            return missing("promptInfo");
        }
        if (image == null || image.bytes.length == 0) {
            return missing("previewImg");
        }
        synchronized (state) {
            State.Favorite favorite = state.favoriteOf(request.caller.code, promptInfo);
            if (favorite == null) {
                String name = "favorite-" + state.files.size() + ".jpg";
                state.putFile(name, "image/jpeg", image.bytes);
                favorite = state.newFavorite(request.caller, promptInfo, "files/" + name);
                for (State.Creation creation : state.creations) {
                    if (creation.promptInfo.equals(promptInfo) && creation.isPrivate == 0) {
                        favorite.publishId = creation.publishId;
                    }
                }
            }
            Map<String, Object> item = favoriteItem(state, favorite, request.caller);
            item.put("favoriteId", favorite.favoriteId);
            return Reply.ok(item);
        }
    }

    /**
     * Drops the caller's favorite named by favoriteId: the app sends the id its list item carries,
     * the publishId of a published creation (the caller's favorite of that creation) or else the
     * favorite's own id.
     */
    private static MockResponse cancelFavorite(State state, ApiRequest request) {
        String favoriteId = request.field("favoriteId");
        if (favoriteId == null) {
            return missing("favoriteId");
        }
        synchronized (state) {
            State.Creation creation = state.creation(favoriteId);
            State.Favorite ofCreation = creation == null ? null : state.favoriteOf(request.caller.code, creation.promptInfo);
            boolean removed = state.favorites.removeIf(favorite -> favorite.code.equals(request.caller.code)
                    && (favorite == ofCreation || favorite.favoriteId.equals(favoriteId)));
            if (!removed) {
                return Reply.error(Reply.FAILED, "The favorite does not exist");
            }
        }
        return Reply.ok(null);
    }

    /** Subscribes the caller to (or cancels its subscription to) the creation named by publishId. */
    private static MockResponse subscribe(State state, ApiRequest request, boolean subscribe) {
        synchronized (state) {
            State.Creation creation = state.creation(request.field("publishId"));
            if (creation == null) {
                return Reply.error(Reply.FAILED, "The creation does not exist");
            }
            if (creation.authorCode.equals(request.caller.code)) {
                return Reply.error(Reply.FAILED, "You cannot subscribe to your own creation");
            }
            List<String> subscribed = state.subscriptions.computeIfAbsent(request.caller.code, key -> new ArrayList<>());
            if (subscribe && !subscribed.contains(creation.publishId)) {
                subscribed.add(creation.publishId);
            } else if (!subscribe) {
                subscribed.remove(creation.publishId);
            }
        }
        return Reply.ok(null);
    }
}
