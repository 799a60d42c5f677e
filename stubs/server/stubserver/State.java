// Stand-in for the app's backend: the in-memory state of the stub REST server (accounts, tokens,
// verification codes, meetings, system messages, banners, releases, uploaded files). Every handler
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

public class State {

    /** Account.loginState values the app knows. */
    public static final int VISITOR = 1;
    public static final int EMAIL = 2;
    public static final int FIREBASE = 3;

    /** userType: below 2 is the basic (free) level, 2 and above pro. */
    public static final int USER_TYPE_BASIC = 1;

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

    /** Base URL of the server holding this state, set by StubServer.start. */
    volatile String baseUrl = "http://127.0.0.1/";

    public State() {
        // Two banners with images served by this server.
        putFile("banner-1.png", "image/png", solidPng(new Color(0x3D, 0x7B, 0xF7)));
        putFile("banner-2.png", "image/png", solidPng(new Color(0xF7, 0x9A, 0x3D)));
        banners.add(new Banner("1", "files/banner-1.png", "magic"));
        banners.add(new Banner("2", "files/banner-2.png", "payment"));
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
        return account;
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
        meeting.participants.add(creator.code);
        meetings.add(meeting);
        return meeting;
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

    private static byte[] solidPng(Color color) {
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
