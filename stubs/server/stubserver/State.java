// Stand-in for the app's backend: the in-memory state of the stub REST server (accounts, tokens,
// verification codes, meetings and their members / waiting rooms / votes, recordings and access
// requests, plans and orders, AI-credit records, magic creations, client logs, system messages,
// banners, releases, uploaded files, open long connections). Every handler
// reads and changes this one object; tests reach it through StubServer.state().
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.WebSocket;

public class State {

    /** Account.loginState values the app knows. */
    public static final int VISITOR = 1;
    public static final int EMAIL = 2;
    public static final int FIREBASE = 3;

    /** userType: below 2 is the basic (free) level, 2 and above pro. */
    public static final int USER_TYPE_BASIC = 1;
    public static final int USER_TYPE_PRO = 2;

    /** Verification code types sent by the app (EmailVerifyCodeType). */
    public static final int CODE_TYPE_REGISTER = 0;
    public static final int CODE_TYPE_RESET_PASSWORD = 1;

    /** Conference status values: 1 not started, 2 running, 3 ended. */
    public static final int CONF_UPCOMING = 1;
    public static final int CONF_RUNNING = 2;
    public static final int CONF_ENDED = 3;

    public static class UserAccount {
        public String code;
        public String username;
        public String email;
        /** The value the app sent at registration, compared as an opaque string. */
        public String password;
        public String userConferenceId;
        public String avatar;
        public int isNew = 1;
        public long createTime;
        public int loginState;
        public int userType = USER_TYPE_BASIC;
        public long expiredTime;
        public int teldaLio;
        public List<Map<String, String>> benefits = new ArrayList<>();
        public String firebaseId;
        public String deviceId;
        public String pushToken;
        /** 0 free, 1 paid (answer of the frequency status "payment"). */
        public int paymentStatus;
        /** Purchase state of recording: 0 trial, 1 bought, 2 expired. */
        public int videoRecordStatus;
        public long videoRecordTrialEnd;
        public boolean deleted;
        /** Cloud space in bytes; 0 means the default of the user type (basicDiskBytes / proDiskBytes). */
        public long diskTotal;
        /** AI summaries the account may still generate. */
        public int summaryTimes = 3;
    }

    public static class Session {
        public final String token;
        public final String code;
        public long expiresAt;

        Session(String token, String code, long expiresAt) {
            this.token = token;
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    public static class VerifyCode {
        public final String email;
        public final String code;
        public final int type;
        public final long issuedAt;
        public boolean verified;

        VerifyCode(String email, String code, int type, long issuedAt) {
            this.email = email;
            this.code = code;
            this.type = type;
            this.issuedAt = issuedAt;
        }
    }

    public static class Meeting {
        public String conferenceId;
        public String conferenceUri;
        public String conferenceName;
        public String creatorCode;
        public String creatorName;
        public String hostName;
        public long createTime;
        public long startTime;
        public long endTime;
        public int status = CONF_UPCOMING;
        public int asrStatus;
        /** 1 ordinary, 2 interview, 3 scheduled (subscribe). */
        public int conferenceType = 1;
        /** Non-empty when another device of the caller is in this meeting. */
        public String joinAgent;
        public int recordStatus;
        public int syncCalendar;
        public int enableWaitingRoom;
        /** Codes of accounts that take part (the creator is always counted). */
        public final List<String> participants = new ArrayList<>();
        /** The host's account code (the creator unless handed over). */
        public String hostCode;
        public int asrEnable;
        public int lockRoom;
        public int confMute;
        /** Joiners above this count are refused with 3004. */
        public int maxParticipants = 100;
        /** Who is in the meeting now, by account code, in joining order. */
        public final Map<String, Member> members = new LinkedHashMap<>();
        /** Joiners held in the waiting room, by account code. */
        public final Map<String, Member> waiting = new LinkedHashMap<>();
        /** Codes the host let in from the waiting room; they join without waiting again. */
        public final List<String> approved = new ArrayList<>();
        /** Codes the host denied with addToBlackList; they are refused with 3017. */
        public final List<String> blacklist = new ArrayList<>();
        /** 1 while the host lets people use AI translation (ConferencePojo "translate"). */
        public int translate = 1;
        /** Who uses AI translation now: account code to actionType ("translate" or "interpret"). */
        public final Map<String, String> translating = new LinkedHashMap<>();
        /** Call-quality ratings given with addEvaluate: account code to value. */
        public final Map<String, Integer> evaluations = new LinkedHashMap<>();

        public boolean isReservation() {
            return conferenceType == 3;
        }
    }

    /** A person in (or waiting for) a meeting. */
    public static class Member {
        public String code;
        public String nickname;
        public String avatar;
        public String deviceId;
        public int audioOn;
        public int videoOn;
        public int handUp;
        public int screenShare;
        public long joinTime;
        /** The language the member speaks (voiceLanguage at join, updateVoiceLanguage later). */
        public String voiceLanguage;
        /** The language AI translation turns the meeting into for this member. */
        public String translateLanguage;
    }

    /** One sentence of a transcript, said by an account (null: no known speaker). */
    public static class Sentence {
        public String speakerCode;
        public String text;

        public Sentence(String speakerCode, String text) {
            this.speakerCode = speakerCode;
            this.text = text;
        }
    }

    /**
     * A cloud recording. status is the raw record state the app scores (RecordStepScorers): 10
     * recording, 20 composing, 25 composed, 30 transcribing, 35 transcribed, 40 summarising, 45
     * summarised; -1..-20, -21..-30, -31..-40 mark a failed step.
     */
    public static class Recording {
        public String id;
        public String uuid;
        public String conferenceUri;
        public String ownerCode;
        public String filename;
        public long startTime;
        public long durationMillis;
        public long sizeBytes;
        /** 0 audio, 1 video (RecordConstant.RecordType). */
        public int recordType;
        public int status;
        /** 0 everyone, 1 only the creator, 2 by application (RecordFileViewPermission). */
        public int permission = 2;
        public String language = "en";
        public final List<Sentence> transcript = new ArrayList<>();
        public String summaryMarkdown;
        /** Chapters: topic and begin time (ms into the recording). */
        public final List<Map<String, Object>> chapters = new ArrayList<>();
        /** Speakers' names in this recording, by account code (renamed with updateRecordMemberName). */
        public final Map<String, String> memberNames = new LinkedHashMap<>();
        public int asrVersion = 1;
        public int jsonVersion;
        public int markdownVersion;
        public String lastHandlerCode;
        /** Accounts that opened the recording (the history red dot). */
        public final List<String> viewedBy = new ArrayList<>();
        /** Accounts that removed this shared recording from their own list. */
        public final List<String> hiddenFor = new ArrayList<>();
        public boolean deleted;
    }

    /** A viewer's request to see a recording; status 1 applying, 2 passed, 3 rejected, 4 invalid. */
    public static class PermissionApply {
        public String id;
        public String recordId;
        public String applicantCode;
        public String reason;
        public int status = 1;
        public long time;
    }

    /** A catalogue product: productType 1 monthly, 2 annual; it grants userType for periodDays. */
    public static class Product {
        public String productId;
        public int productType;
        public int userType;
        public int periodDays;

        public Product(String productId, int productType, int userType, int periodDays) {
            this.productId = productId;
            this.productType = productType;
            this.userType = userType;
            this.periodDays = periodDays;
        }
    }

    public static class BenefitInfo {
        public String benefitId;
        public String benefitName;
        public String benefitDesc;
        public String benefitShortDesc;
        /** The userType whose plans carry this benefit. */
        public int userType;

        public BenefitInfo(String benefitId, String benefitName, String benefitDesc, String benefitShortDesc, int userType) {
            this.benefitId = benefitId;
            this.benefitName = benefitName;
            this.benefitDesc = benefitDesc;
            this.benefitShortDesc = benefitShortDesc;
            this.userType = userType;
        }
    }

    /** An order made by createOrder; a verified receipt naming it marks it paid. */
    public static class Order {
        public String orderId;
        public String code;
        public String productId;
        public int payType;
        public long createTime;
        /** The purchase token that paid this order, null until verified. */
        public String purchaseToken;
    }

    /** One AI-credit change of an account: type conference / system / pelriRiaFunc. */
    public static class CreditRecord {
        public String code;
        public String type;
        public String title;
        public long consumeTime;
        /** Positive: credits gained; negative: spent. */
        public int teldaLio;
    }

    /**
     * A vote of a meeting: status 0 not launched, 1 running, 2 ended. questions keep the app's
     * shape [{questionId, title, type, options: [{optionId, optionDesc}]}]; answers hold each
     * voter's selections [{questionId, select: [optionId...]}].
     */
    public static class Vote {
        public String voteId;
        public String conferenceUri;
        public String creatorCode;
        public String title;
        public int anonymous;
        public int status;
        public int resultPublished;
        public long startTime;
        public long endTime;
        public JsonArray questions = new JsonArray();
        public final Map<String, JsonArray> answers = new LinkedHashMap<>();
        /** The name each voter voted under. */
        public final Map<String, String> voterNames = new LinkedHashMap<>();
    }

    /**
     * A free-style creation published to the community: status "generating", then "success" (or
     * "failed") after magicPollsToFinish status queries. isPrivate 1 once its publication is
     * cancelled.
     */
    public static class Creation {
        public String publishId;
        public String authorCode;
        public String title;
        public String promptInfo;
        /** Path of the preview image on this server (files/...). */
        public String previewImg;
        public String status = "generating";
        public int isPrivate;
        public long createTime;
        public int polls;
        /** When set, the generation ends "failed" (a test's way to reach the retry path). */
        public boolean willFail;
    }

    /** A creation an account kept under Favorite, with the preview image it uploaded. */
    public static class Favorite {
        /** Its own id ("fav-N"), apart from the creations' publishIds. */
        public String favoriteId;
        public String code;
        public String promptInfo;
        public String previewImg;
        /** The public creation with the same prompt, if any. */
        public String publishId;
        public long createTime;
    }

    /** A predefined magic style (getSystemStyleMagic): id, name, preview image, prompt JSON. */
    public static class MagicStyle {
        public String id;
        public String name;
        public String viewImg;
        public String promptInfo;
    }

    /** A token for the magic renderer (getToken): whose it is and what it is used for. */
    public static class MagicSession {
        public String token;
        public String code;
        /** "0" active (the camera effect is on), "1" otherwise. */
        public String type;
        public String conferenceUri;
    }

    /** A log file a client uploaded (debug page). */
    public static class ClientLog {
        public String code;
        public String filename;
        public byte[] bytes;
        public Map<String, String> fields = new LinkedHashMap<>();
        public long time;
    }

    public static class Message {
        public String messageId;
        /** null means every account gets it. */
        public String toCode;
        public String fromUserId;
        public long ctime;
        /** The fields the app parses out of the message content (pushType, title, body ...). */
        public Map<String, String> content = new LinkedHashMap<>();
    }

    public static class Banner {
        public String id;
        /** Absolute URL, or a path on this server such as "files/banner-1.png". */
        public String bannerUrl;
        /** "magic" or "payment" are the types the app handles. */
        public String bannerType;

        public Banner(String id, String bannerUrl, String bannerType) {
            this.id = id;
            this.bannerUrl = bannerUrl;
            this.bannerType = bannerType;
        }
    }

    public static class Release {
        public String version;
        public int innerVersion;
        public String content;
        public String downloadUrl;
        public int isForceUpdate;
        /** 1 download the APK from downloadUrl, 2 go to the app market. */
        public int updateType = 1;
        public String marketPackageName;
    }

    public static class StoredFile {
        public final String contentType;
        public final byte[] bytes;

        public StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private long nextUserCode = 100001;
    private long nextMessageId = 1;

    public final Map<String, UserAccount> accounts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    /** Last code issued per email, key: lower-cased email. */
    public final Map<String, VerifyCode> verifyCodes = new HashMap<>();
    public final List<Meeting> meetings = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Banner> banners = new ArrayList<>();
    public final Map<String, StoredFile> files = new HashMap<>();
    public final List<Recording> recordings = new ArrayList<>();
    public final List<PermissionApply> permissionApplies = new ArrayList<>();
    /** The plan catalogue (seeded with a monthly and an annual pro plan). */
    public final List<Product> products = new ArrayList<>();
    public final List<BenefitInfo> benefitInfos = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<CreditRecord> creditRecords = new ArrayList<>();
    public final List<ClientLog> clientLogs = new ArrayList<>();
    public final List<Vote> votes = new ArrayList<>();
    public final List<Creation> creations = new ArrayList<>();
    public final List<Favorite> favorites = new ArrayList<>();
    public final List<MagicStyle> magicStyles = new ArrayList<>();
    public final Map<String, MagicSession> magicSessions = new HashMap<>();
    /** Creations each account subscribes to, in subscription order: code to publishIds. */
    public final Map<String, List<String>> subscriptions = new HashMap<>();
    /** Celebrity names each account keeps (getMyFamousManNames), by code. */
    public final Map<String, String> celebrityNames = new HashMap<>();
    /** The prompt template of the celebrity effect; {names} stands for the names. */
    public String celebrityPrompt = "{\"prompt\":\"portrait in the style of {names}\",\"width\":512,\"height\":512,\"steps\":20}";
    /** Status queries a creation takes to finish generating. */
    public int magicPollsToFinish = 2;
    /** Cloud space of basic and pro accounts in bytes. */
    public long basicDiskBytes = 1024L * 1024 * 1024;
    public long proDiskBytes = 20L * 1024 * 1024 * 1024;
    /** Languages offered for subtitles and translation: code and name, in display order. */
    public final Map<String, String> languages = new LinkedHashMap<>();
    /** AI credits per minute of each function (TeldaLioInfo usages). */
    public int pelriRiaPerMinute = 10;
    public int translatePerMinute = 5;
    public int interpretPerMinute = 8;
    /** Open long connections (LongLinkApi) by account code. */
    public final Map<String, List<WebSocket>> longLinks = new HashMap<>();
    private long nextRecordId = 1;
    private long nextVoteId = 1;
    private long nextPublishId = 1;
    private long nextFavoriteId = 1;
    private long nextApplyId = 1;
    private long nextOrderId = 1;
    /** Newer release offered by the update check; null means the app is up to date. */
    public Release latestRelease;
    /** Whether the logged-in home shows banners (frequency status homeBanner). */
    public int homeBanner = 1;
    /** Server config answers: 1 means the caller's region is limited (the app shows its page). */
    public int ipLimited;
    public int openSimulcast;
    /** Comma-separated pop-up window types, e.g. "1,2". */
    public String popUpWindow = "";

    public long tokenLifetimeMillis = 30L * 24 * 3600 * 1000;
    public long verifyCodeLifetimeMillis = 10L * 60 * 1000;
    public long recordTrialMillis = 7L * 24 * 3600 * 1000;
    /** When set (StubServer main with --demo), every new account gets seedDemoData. */
    public boolean demoData;

    /** Address of the magic renderer's MJPEG streams (MagicRenderer), set by StubServer.start. */
    volatile String magicHttpUrl;

    /** Base URL of the server holding this state, set by StubServer.start. */
    volatile String baseUrl = "http://127.0.0.1/";

    public State() {
        // Two banners with images served by this server.
        putFile("banner-1.png", "image/png", solidPng(new Color(0x3D, 0x7B, 0xF7)));
        putFile("banner-2.png", "image/png", solidPng(new Color(0xF7, 0x9A, 0x3D)));
        banners.add(new Banner("1", "files/banner-1.png", "magic"));
        banners.add(new Banner("2", "files/banner-2.png", "payment"));
        languages.put("en", "English");
        languages.put("zh", "\u4e2d\u6587");
        languages.put("es", "Espa\u00f1ol");
        languages.put("fr", "Fran\u00e7ais");
        languages.put("de", "Deutsch");
        languages.put("ja", "\u65e5\u672c\u8a9e");
        languages.put("ko", "\ud55c\uad6d\uc5b4");
        String[][] styles = {{"1", "Watercolor", "3D8FD1"}, {"2", "Comic", "E0533D"}, {"3", "Oil painting", "8A5A2B"}};
        for (String[] style : styles) {
            MagicStyle magicStyle = new MagicStyle();
            magicStyle.id = style[0];
            magicStyle.name = style[1];
            putFile("style-" + style[0] + ".png", "image/png", solidPng(new Color(Integer.parseInt(style[2], 16))));
            magicStyle.viewImg = "files/style-" + style[0] + ".png";
            magicStyle.promptInfo = "{\"prompt\":\"" + style[1].toLowerCase() + " style\",\"width\":512,\"height\":512,\"steps\":20}";
            magicStyles.add(magicStyle);
        }
        products.add(new Product("pro_monthly", 1, USER_TYPE_PRO, 30));
        products.add(new Product("pro_annual", 2, USER_TYPE_PRO, 365));
        benefitInfos.add(new BenefitInfo("record", "Cloud recording", "Record meetings to the cloud with transcripts and AI summaries", "Cloud recording", USER_TYPE_PRO));
        benefitInfos.add(new BenefitInfo("storage", "20 GB cloud space", "Keep up to 20 GB of recordings in the cloud", "20 GB space", USER_TYPE_PRO));
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Makes a path on this server absolute; absolute URLs stay as they are. */
    public String absoluteUrl(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.contains("://")) {
            return pathOrUrl;
        }
        return baseUrl + (pathOrUrl.startsWith("/") ? pathOrUrl.substring(1) : pathOrUrl);
    }

    // ---- accounts and sessions ----

    public synchronized UserAccount newAccount(int loginState) {
        UserAccount account = new UserAccount();
        account.code = String.valueOf(nextUserCode++);
        account.loginState = loginState;
        account.createTime = System.currentTimeMillis();
        account.userConferenceId = newConferenceId();
        account.username = "Guest" + account.code.substring(account.code.length() - 4);
        account.videoRecordTrialEnd = account.createTime + recordTrialMillis;
        accounts.put(account.code, account);
        if (demoData) {
            seedDemoData(account);
        }
        return account;
    }

    /**
     * Gives the account something to look at: an ended meeting yesterday with a transcribed video
     * recording (no summary yet), and a credit grant.
     */
    public synchronized Recording seedDemoData(UserAccount account) {
        long end = System.currentTimeMillis() - 24L * 3600 * 1000;
        long duration = 3L * 60 * 1000;
        Meeting meeting = addMeeting(account, "Project kick-off", end - duration, end, CONF_ENDED);
        List<String> lines = new ArrayList<>();
        lines.add(account.username + ": Welcome, thanks for joining the kick-off.");
        lines.add(account.username + ": Today we agree on the scope and the first milestones.");
        lines.add("The first milestone is a working prototype by the end of the month.");
        lines.add("Testing starts as soon as the prototype is ready.");
        lines.add(account.username + ": Let us meet again next week to review progress.");
        Recording recording = addRecording(account, meeting, "Project kick-off", duration, 42L * 1024 * 1024, 1, 35, lines);
        changeCredits(account, "system", "Welcome credits", 100);
        return recording;
    }

    public synchronized UserAccount account(String code) {
        UserAccount account = code == null ? null : accounts.get(code);
        return account == null || account.deleted ? null : account;
    }

    public synchronized UserAccount accountByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (UserAccount account : accounts.values()) {
            if (!account.deleted && email.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    public synchronized UserAccount accountByFirebaseId(String firebaseId) {
        for (UserAccount account : accounts.values()) {
            if (!account.deleted && firebaseId.equals(account.firebaseId)) {
                return account;
            }
        }
        return null;
    }

    /** Issues a new token for the account. */
    public synchronized String issueToken(UserAccount account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(token, account.code, System.currentTimeMillis() + tokenLifetimeMillis));
        return token;
    }

    /** The live account the token belongs to, or null when the token is unknown or expired. */
    public synchronized UserAccount accountForToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Session session = sessions.get(token);
        if (session == null) {
            return null;
        }
        if (session.expiresAt <= System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return account(session.code);
    }

    public synchronized void revokeToken(String token) {
        sessions.remove(token);
    }

    /** Makes every token of the account invalid, e.g. to let a test see the session-expired path. */
    public synchronized void expireSessionsOf(String code) {
        sessions.values().removeIf(session -> session.code.equals(code));
    }

    public synchronized void expireAllSessions() {
        sessions.clear();
    }

    // ---- verification codes ----

    public synchronized VerifyCode issueVerifyCode(String email, int type) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        VerifyCode verifyCode = new VerifyCode(email, code, type, System.currentTimeMillis());
        verifyCodes.put(email.toLowerCase(), verifyCode);
        return verifyCode;
    }

    /** The code last sent to the email (what a user would read in the mail), or null. */
    public synchronized String lastVerifyCode(String email) {
        VerifyCode verifyCode = verifyCodes.get(email.toLowerCase());
        return verifyCode == null ? null : verifyCode.code;
    }

    public synchronized VerifyCode verifyCode(String email) {
        return verifyCodes.get(email.toLowerCase());
    }

    public synchronized boolean isExpired(VerifyCode verifyCode) {
        return verifyCode.issuedAt + verifyCodeLifetimeMillis <= System.currentTimeMillis();
    }

    /** Takes the verified code of this type for the email; it can be used once. */
    public synchronized boolean consumeVerified(String email, int type) {
        VerifyCode verifyCode = verifyCodes.get(email.toLowerCase());
        if (verifyCode == null || !verifyCode.verified || verifyCode.type != type || isExpired(verifyCode)) {
            return false;
        }
        verifyCodes.remove(email.toLowerCase());
        return true;
    }

    // ---- meetings ----

    /** A new meeting created by the account, starting at startTime; it gets a fresh id and uri. */
    public synchronized Meeting addMeeting(UserAccount creator, String name, long startTime, long endTime, int status) {
        Meeting meeting = new Meeting();
        meeting.conferenceId = newConferenceId();
        meeting.conferenceUri = UUID.randomUUID().toString().replace("-", "");
        meeting.conferenceName = name;
        meeting.creatorCode = creator.code;
        meeting.creatorName = creator.username;
        meeting.hostName = creator.username;
        meeting.createTime = System.currentTimeMillis();
        meeting.startTime = startTime;
        meeting.endTime = endTime;
        meeting.status = status;
        meeting.hostCode = creator.code;
        meeting.participants.add(creator.code);
        meetings.add(meeting);
        return meeting;
    }

    /** The meeting with this number that has not ended (an ended meeting's number can be reused). */
    public synchronized Meeting openMeetingById(String conferenceId) {
        for (Meeting meeting : meetings) {
            if (meeting.conferenceId.equals(conferenceId) && meeting.status != CONF_ENDED) {
                return meeting;
            }
        }
        return null;
    }

    /** The running meeting the account is in now (other than except), or null. */
    public synchronized Meeting meetingWithMember(String code, Meeting except) {
        for (Meeting meeting : meetings) {
            if (meeting != except && meeting.status == CONF_RUNNING && meeting.members.containsKey(code)) {
                return meeting;
            }
        }
        return null;
    }

    /** Takes the account out of the meeting; the meeting ends (or a booking waits again) when it empties. */
    public synchronized void leaveMeeting(Meeting meeting, String code) {
        meeting.members.remove(code);
        meeting.translating.remove(code);
        meeting.waiting.remove(code);
        if (meeting.status == CONF_RUNNING && meeting.members.isEmpty()) {
            long now = System.currentTimeMillis();
            if (meeting.isReservation() && meeting.endTime > now) {
                meeting.status = CONF_UPCOMING;
            } else {
                endMeeting(meeting);
            }
        }
    }

    /** Ends the meeting now: everybody leaves and it moves to the history list. */
    public synchronized void endMeeting(Meeting meeting) {
        meeting.translating.clear();
        for (String code : meeting.waiting.keySet()) {
            pushMeetingEvent(code, "conference_closed", meeting);
        }
        meeting.members.clear();
        meeting.waiting.clear();
        meeting.status = CONF_ENDED;
        long now = System.currentTimeMillis();
        if (meeting.startTime <= 0 || meeting.startTime > now) {
            meeting.startTime = Math.min(meeting.createTime, now);
        }
        meeting.endTime = now;
    }

    /**
     * Meetings of the account that have ended, latest end first: the page (1-based) of pageSize
     * items; an empty list past the last page.
     */
    public synchronized List<Meeting> finishedMeetingsOf(String code, int page, int pageSize) {
        List<Meeting> all = new ArrayList<>();
        for (Meeting meeting : meetings) {
            if (meeting.status == CONF_ENDED && (code.equals(meeting.creatorCode) || meeting.participants.contains(code))) {
                all.add(meeting);
            }
        }
        all.sort((a, b) -> Long.compare(b.endTime, a.endTime));
        return page(all, page, pageSize);
    }

    static <T> List<T> page(List<T> all, int page, int pageSize) {
        int from = (Math.max(page, 1) - 1) * Math.max(pageSize, 1);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(pageSize, 1))));
    }

    // ---- long connection ----

    public synchronized void addLongLink(String code, WebSocket webSocket) {
        longLinks.computeIfAbsent(code, key -> new ArrayList<>()).add(webSocket);
    }

    public synchronized void removeLongLink(String code, WebSocket webSocket) {
        List<WebSocket> sockets = longLinks.get(code);
        if (sockets != null) {
            sockets.remove(webSocket);
        }
    }

    /**
     * Sends {"msgId", "messageJson": {"msgType", ...fields}} on the account's open long
     * connections; answers how many took it.
     */
    public synchronized int push(String code, String msgType, Map<String, Object> fields) {
        List<WebSocket> sockets = longLinks.get(code);
        if (sockets == null || sockets.isEmpty()) {
            return 0;
        }
        JsonObject messageJson = fields == null ? new JsonObject() : Reply.GSON.toJsonTree(fields).getAsJsonObject();
        messageJson.addProperty("msgType", msgType);
        JsonObject message = new JsonObject();
        message.addProperty("msgId", UUID.randomUUID().toString());
        message.add("messageJson", messageJson);
        int sent = 0;
        for (WebSocket socket : new ArrayList<>(sockets)) {
            if (socket.send(message.toString())) {
                sent++;
            }
        }
        return sent;
    }

    /** Pushes msgType with the meeting's conferenceId to the account. */
    public synchronized int pushMeetingEvent(String code, String msgType, Meeting meeting) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("conferenceId", meeting.conferenceId);
        fields.put("conferenceUri", meeting.conferenceUri);
        return push(code, msgType, fields);
    }

    // ---- votes ----

    public synchronized Vote newVote(Meeting meeting, String creatorCode) {
        Vote vote = new Vote();
        vote.voteId = String.valueOf(nextVoteId++);
        vote.conferenceUri = meeting.conferenceUri;
        vote.creatorCode = creatorCode;
        votes.add(vote);
        return vote;
    }

    public synchronized Vote vote(String conferenceUri, String voteId) {
        for (Vote vote : votes) {
            if (vote.voteId.equals(voteId) && vote.conferenceUri.equals(conferenceUri)) {
                return vote;
            }
        }
        return null;
    }

    /** The meeting's votes in creation order. */
    public synchronized List<Vote> votesOf(String conferenceUri) {
        List<Vote> result = new ArrayList<>();
        for (Vote vote : votes) {
            if (vote.conferenceUri.equals(conferenceUri)) {
                result.add(vote);
            }
        }
        return result;
    }

    // ---- magic creations ----

    public synchronized Creation newCreation(UserAccount author, String title, String promptInfo, String previewImg) {
        Creation creation = new Creation();
        creation.publishId = String.valueOf(nextPublishId++);
        creation.authorCode = author.code;
        creation.title = title;
        creation.promptInfo = promptInfo;
        creation.previewImg = previewImg;
        creation.createTime = System.currentTimeMillis();
        creations.add(creation);
        return creation;
    }

    public synchronized Creation creation(String publishId) {
        for (Creation creation : creations) {
            if (creation.publishId.equals(publishId)) {
                return creation;
            }
        }
        return null;
    }

    public synchronized Favorite newFavorite(UserAccount account, String promptInfo, String previewImg) {
        Favorite favorite = new Favorite();
        favorite.favoriteId = "fav-" + nextFavoriteId++;
        favorite.code = account.code;
        favorite.promptInfo = promptInfo;
        favorite.previewImg = previewImg;
        favorite.createTime = System.currentTimeMillis();
        favorites.add(favorite);
        return favorite;
    }

    /** The account's favorite with this prompt, or null. */
    public synchronized Favorite favoriteOf(String code, String promptInfo) {
        for (Favorite favorite : favorites) {
            if (favorite.code.equals(code) && favorite.promptInfo.equals(promptInfo)) {
                return favorite;
            }
        }
        return null;
    }

    /** Counts one status query of a generating creation; it finishes after magicPollsToFinish. */
    public synchronized void pollCreation(Creation creation) {
        if (!"generating".equals(creation.status)) {
            return;
        }
        creation.polls++;
        if (creation.polls >= magicPollsToFinish) {
            creation.status = creation.willFail ? "failed" : "success";
        }
    }

    // ---- recordings ----

    /**
     * A cloud recording of the account (in the meeting when given, else in a new ended meeting of
     * its own), with the transcript given one sentence a line ("Name: text" names a speaker; a
     * name that is a participant's username is matched to that account). status is the raw record
     * state, e.g. 35 for a transcribed recording without a summary yet, 45 with one.
     */
    public synchronized Recording addRecording(UserAccount owner, Meeting meeting, String filename, long durationMillis,
                                               long sizeBytes, int recordType, int status, List<String> transcriptLines) {
        if (meeting == null) {
            long now = System.currentTimeMillis();
            meeting = addMeeting(owner, filename, now - durationMillis, now, CONF_ENDED);
        }
        Recording recording = new Recording();
        recording.id = String.valueOf(nextRecordId++);
        recording.uuid = UUID.randomUUID().toString();
        recording.conferenceUri = meeting.conferenceUri;
        recording.ownerCode = owner.code;
        recording.filename = filename;
        recording.startTime = meeting.startTime > 0 ? meeting.startTime : System.currentTimeMillis() - durationMillis;
        recording.durationMillis = durationMillis;
        recording.sizeBytes = sizeBytes;
        recording.recordType = recordType;
        recording.status = status;
        recording.lastHandlerCode = owner.code;
        recording.memberNames.put(owner.code, owner.username);
        for (String code : meeting.participants) {
            UserAccount participant = account(code);
            if (participant != null) {
                recording.memberNames.putIfAbsent(code, participant.username);
            }
        }
        if (transcriptLines != null) {
            for (String line : transcriptLines) {
                recording.transcript.add(parseSentence(recording, line));
            }
        }
        if (status >= 45) {
            summarise(recording);
        }
        recordings.add(recording);
        return recording;
    }

    private Sentence parseSentence(Recording recording, String line) {
        int colon = line.indexOf(": ");
        if (colon > 0) {
            String name = line.substring(0, colon);
            for (Map.Entry<String, String> entry : recording.memberNames.entrySet()) {
                if (name.equals(entry.getValue())) {
                    return new Sentence(entry.getKey(), line.substring(colon + 2));
                }
            }
        }
        return new Sentence(null, line);
    }

    public synchronized Recording recording(String id) {
        for (Recording recording : recordings) {
            if (recording.id.equals(id)) {
                return recording;
            }
        }
        return null;
    }

    /** The transcript as served: one sentence a line, "Speaker: text" when the speaker is known. */
    public synchronized String transcriptText(Recording recording) {
        StringBuilder text = new StringBuilder();
        for (Sentence sentence : recording.transcript) {
            String name = sentence.speakerCode == null ? null : recording.memberNames.get(sentence.speakerCode);
            if (name != null) {
                text.append(name).append(": ");
            }
            text.append(sentence.text).append('\n');
        }
        return text.toString();
    }

    /**
     * Writes the summary (markdown) and the chapters (one per group of sentences, begin time
     * spread over the duration) from the transcript, and marks the recording summarised (45).
     */
    public synchronized void summarise(Recording recording) {
        List<Sentence> sentences = recording.transcript;
        StringBuilder markdown = new StringBuilder();
        markdown.append("# ").append(recording.filename).append("\n\n");
        markdown.append("## Overview\n\n");
        markdown.append(sentences.size()).append(" sentences from ").append(recording.memberNames.size())
                .append(" participant(s) over ").append(recording.durationMillis / 60000).append(" min.\n\n");
        markdown.append("## Key points\n\n");
        recording.chapters.clear();
        int groups = Math.min(sentences.size(), 5);
        for (int g = 0; g < groups; g++) {
            int first = g * sentences.size() / groups;
            String topic = sentences.get(first).text;
            if (topic.length() > 40) {
                topic = topic.substring(0, 40).trim() + "\u2026";
            }
            markdown.append("- ").append(sentences.get(first).text).append('\n');
            Map<String, Object> chapter = new LinkedHashMap<>();
            chapter.put("topic", topic);
            chapter.put("time", sentences.isEmpty() ? 0 : recording.durationMillis * first / sentences.size());
            recording.chapters.add(chapter);
        }
        recording.summaryMarkdown = markdown.toString();
        recording.status = 45;
        recording.jsonVersion++;
        recording.markdownVersion++;
    }

    /** Bytes of cloud space the account's own recordings take. */
    public synchronized long diskUsageOf(String code) {
        long used = 0;
        for (Recording recording : recordings) {
            if (!recording.deleted && code.equals(recording.ownerCode)) {
                used += recording.sizeBytes;
            }
        }
        return used;
    }

    /**
     * Recordings in the account's list, newest first: its own and, as shared, those of meetings it
     * took part in (unless removed from its list).
     */
    public synchronized List<Recording> recordingsListedFor(String code) {
        List<Recording> result = new ArrayList<>();
        for (Recording recording : recordings) {
            if (recording.deleted || recording.hiddenFor.contains(code)) {
                continue;
            }
            Meeting meeting = meeting(recording.conferenceUri);
            if (code.equals(recording.ownerCode) || meeting != null && meeting.participants.contains(code)) {
                result.add(recording);
            }
        }
        result.sort((a, b) -> Long.compare(b.startTime, a.startTime));
        return result;
    }

    /** The latest request of the applicant for the recording, or null. */
    public synchronized PermissionApply applyOf(String recordId, String applicantCode) {
        PermissionApply latest = null;
        for (PermissionApply apply : permissionApplies) {
            if (apply.recordId.equals(recordId) && apply.applicantCode.equals(applicantCode)) {
                latest = apply;
            }
        }
        return latest;
    }

    public synchronized PermissionApply newApply(String recordId, String applicantCode, String reason) {
        PermissionApply apply = new PermissionApply();
        apply.id = String.valueOf(nextApplyId++);
        apply.recordId = recordId;
        apply.applicantCode = applicantCode;
        apply.reason = reason;
        apply.time = System.currentTimeMillis();
        permissionApplies.add(apply);
        return apply;
    }

    public synchronized PermissionApply apply(String permissionRequestId) {
        for (PermissionApply apply : permissionApplies) {
            if (apply.id.equals(permissionRequestId)) {
                return apply;
            }
        }
        return null;
    }

    /** Whether the account may open the recording's content. */
    public synchronized boolean canView(Recording recording, String code) {
        if (code.equals(recording.ownerCode) || recording.permission == 0) {
            return true;
        }
        if (recording.permission == 2) {
            PermissionApply apply = applyOf(recording.id, code);
            return apply != null && apply.status == 2;
        }
        return false;
    }

    // ---- plans, orders ----

    public synchronized Product product(String productId) {
        for (Product product : products) {
            if (product.productId.equals(productId)) {
                return product;
            }
        }
        return null;
    }

    public synchronized Order newOrder(UserAccount account, Product product, int payType) {
        Order order = new Order();
        order.orderId = "GPA" + System.currentTimeMillis() + String.format("%04d", nextOrderId++);
        order.code = account.code;
        order.productId = product.productId;
        order.payType = payType;
        order.createTime = System.currentTimeMillis();
        orders.put(order.orderId, order);
        return order;
    }

    /** Makes the account the product's user type until the period ends, with its benefits. */
    public synchronized void grant(UserAccount account, Product product) {
        long now = System.currentTimeMillis();
        account.userType = Math.max(account.userType, product.userType);
        account.expiredTime = Math.max(account.expiredTime, now) + product.periodDays * 24L * 3600 * 1000;
        account.paymentStatus = 1;
        account.videoRecordStatus = 1;
        account.benefits.clear();
        for (BenefitInfo benefit : benefitInfos) {
            if (benefit.userType <= account.userType) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("benefitId", benefit.benefitId);
                item.put("benefitName", benefit.benefitName);
                item.put("benefitDesc", benefit.benefitDesc);
                account.benefits.add(item);
            }
        }
    }

    // ---- AI credits ----

    /** Adds (positive) or spends (negative) credits of the account and keeps the record; never below 0. */
    public synchronized CreditRecord changeCredits(UserAccount account, String type, String title, int amount) {
        int applied = amount < 0 ? -Math.min(-amount, account.teldaLio) : amount;
        account.teldaLio += applied;
        CreditRecord record = new CreditRecord();
        record.code = account.code;
        record.type = type;
        record.title = title;
        record.consumeTime = Math.max(System.currentTimeMillis(), lastCreditTime() + 1);
        record.teldaLio = applied;
        creditRecords.add(record);
        return record;
    }

    private long lastCreditTime() {
        long last = 0;
        for (CreditRecord record : creditRecords) {
            last = Math.max(last, record.consumeTime);
        }
        return last;
    }

    /** The account's credit records, newest first. */
    public synchronized List<CreditRecord> creditRecordsOf(String code) {
        List<CreditRecord> result = new ArrayList<>();
        for (CreditRecord record : creditRecords) {
            if (record.code.equals(code)) {
                result.add(record);
            }
        }
        result.sort((a, b) -> Long.compare(b.consumeTime, a.consumeTime));
        return result;
    }

    public synchronized Meeting meeting(String conferenceUri) {
        for (Meeting meeting : meetings) {
            if (meeting.conferenceUri.equals(conferenceUri)) {
                return meeting;
            }
        }
        return null;
    }

    /** Meetings of the account that have not ended, earliest start first. */
    public synchronized List<Meeting> runningMeetingsOf(String code) {
        List<Meeting> result = new ArrayList<>();
        for (Meeting meeting : meetings) {
            if ((meeting.status == CONF_UPCOMING || meeting.status == CONF_RUNNING)
                    && (code.equals(meeting.creatorCode) || meeting.participants.contains(code))) {
                result.add(meeting);
            }
        }
        result.sort((a, b) -> Long.compare(a.startTime, b.startTime));
        return result;
    }

    // ---- system messages ----

    /**
     * Queues a system message for one account (toCode) or for all (toCode null). content holds the
     * fields the app reads: pushType, title, body and, as the type needs, conferenceUri, image...;
     * messageId and messageTime are filled in when missing.
     */
    public synchronized Message addMessage(String toCode, Map<String, String> content) {
        Message message = new Message();
        message.messageId = content.containsKey("messageId") ? content.get("messageId") : String.valueOf(nextMessageId++);
        message.toCode = toCode;
        message.fromUserId = "system";
        message.ctime = Math.max(System.currentTimeMillis(), lastMessageTime() + 1);
        message.content.putAll(content);
        message.content.put("messageId", message.messageId);
        message.content.putIfAbsent("messageTime", String.valueOf(message.ctime));
        messages.add(message);
        return message;
    }

    private long lastMessageTime() {
        long last = 0;
        for (Message message : messages) {
            last = Math.max(last, message.ctime);
        }
        return last;
    }

    /** Messages for the account created after the given time, oldest first. */
    public synchronized List<Message> messagesFor(String code, long after) {
        List<Message> result = new ArrayList<>();
        for (Message message : messages) {
            if (message.ctime > after && (message.toCode == null || message.toCode.equals(code))) {
                result.add(message);
            }
        }
        result.sort((a, b) -> Long.compare(a.ctime, b.ctime));
        return result;
    }

    // ---- banners, files ----

    public synchronized List<Banner> banners() {
        return Collections.unmodifiableList(new ArrayList<>(banners));
    }

    public synchronized void putFile(String name, String contentType, byte[] bytes) {
        files.put(name, new StoredFile(contentType, bytes));
    }

    public synchronized StoredFile file(String name) {
        return files.get(name);
    }

    // ---- helpers ----

    /** Cloud space of the account in bytes. */
    public synchronized long diskTotalOf(UserAccount account) {
        if (account.diskTotal > 0) {
            return account.diskTotal;
        }
        return account.userType >= USER_TYPE_PRO ? proDiskBytes : basicDiskBytes;
    }

    /** A 9-digit meeting number not used by any account or meeting. */
    private String newConferenceId() {
        while (true) {
            String id = String.valueOf(100_000_000 + random.nextInt(900_000_000));
            boolean used = false;
            for (UserAccount account : accounts.values()) {
                used |= id.equals(account.userConferenceId);
            }
            for (Meeting meeting : meetings) {
                used |= id.equals(meeting.conferenceId);
            }
            if (!used) {
                return id;
            }
        }
    }

    static byte[] solidPng(Color color) {
        BufferedImage image = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
