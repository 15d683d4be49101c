// Stand-in for the app's server (petserver): everything the server keeps, in memory: users,
// sessions (tokens), SMS codes, ids, and each area's records; plus the catalogue files it loads
// from the data directory. Requests run one at a time while holding this object's lock.
package petserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {

    /** How long an SMS code stays valid, in seconds. */
    static final int SMS_VALID_SECONDS = 300;

    public final File dataDir;
    public final ObjectStore objects;
    private final Map<String, Object> catalogue = new HashMap<>();
    private final Map<String, Integer> sequences = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    /** Pending SMS codes by mobile. */
    final Map<String, Sms> smsCodes = new HashMap<>();
    /** The last code texted to each mobile (what the phone would show). */
    final Map<String, String> smsOutbox = new HashMap<>();

    public final List<Feedback> feedback = new ArrayList<>();
    /** Customer-service chat, both sides, in id order. */
    public final List<Advice> advice = new ArrayList<>();
    public final Map<Integer, Share> shares = new LinkedHashMap<>();
    /** Account-share invite tokens: token -> owner id. */
    public final Map<String, Integer> inviteTokens = new HashMap<>();
    /** Notices shown in the message centre; initInfo counts the unread ones. */
    public final List<Notice> notices = new ArrayList<>();

    Store(File dataDir) {
        this.dataDir = dataDir;
        this.objects = new ObjectStore(this);
    }

    // ---------------------------------------------------------------- catalogue files

    /** data/NAME.json as an object. */
    public synchronized JSONObject dataObject(String name) {
        return (JSONObject) data(name);
    }

    /** data/NAME.json as an array. */
    public synchronized JSONArray dataArray(String name) {
        return (JSONArray) data(name);
    }

    private Object data(String name) {
        return catalogue.computeIfAbsent(name, n -> Json.read(new File(dataDir, n + ".json")));
    }

    // ---------------------------------------------------------------- ids, time, tokens

    public int nextId(String kind) {
        int id = sequences.getOrDefault(kind, 0) + 1;
        sequences.put(kind, id);
        return id;
    }

    public static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public int randomInt(int bound) {
        return random.nextInt(bound);
    }

    // ---------------------------------------------------------------- users and sessions

    public User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public User userByThird(String source, String openId) {
        for (User u : users.values()) {
            Third t = u.thirds.get(source);
            if (t != null && openId.equals(t.openId)) {
                return u;
            }
        }
        return null;
    }

    public User newUser() {
        User u = new User();
        u.id = nextId("user");
        u.createdAt = now();
        users.put(u.id, u);
        return u;
    }

    /** A new session acting on user's account; shareId is the share record it came through, or 0. */
    public Session newSession(User user, int shareId) {
        Session s = new Session();
        s.token = randomToken(16);
        s.userId = user.id;
        s.shareId = shareId;
        s.createdAt = now();
        sessions.put(s.token, s);
        return s;
    }

    public void endSessionsOfUser(int userId) {
        sessions.values().removeIf(s -> s.userId == userId);
    }

    public void endSessionsOfShare(int shareId) {
        sessions.values().removeIf(s -> s.shareId == shareId);
    }

    /** Removes a user (account closed): sessions end and the account's shares are deleted. */
    public void removeUser(User user) {
        endSessionsOfUser(user.id);
        for (Share share : shares.values()) {
            if (share.ownerId == user.id || share.memberId == user.id) {
                share.status = Share.DELETED;
                endSessionsOfShare(share.id);
            }
        }
        inviteTokens.values().removeIf(owner -> owner == user.id);
        users.remove(user.id);
    }

    public boolean isVip(User user) {
        return user.vipEnd > now();
    }

    /** The short user object that lists show (user_info): id, nickname, avatar, level (1 = VIP). */
    public JSONObject userBrief(User user) {
        return Json.obj("id", user.id, "nickname", user.nickname, "avatar", user.avatar,
                "level", isVip(user) ? 1 : 0);
    }

    // ---------------------------------------------------------------- SMS codes

    /** Makes a 6-digit code for the mobile, keeps it and "texts" it (prints it). */
    public String sendSms(String mobile) {
        String code = String.format("%06d", randomInt(1000000));
        Sms sms = new Sms();
        sms.code = code;
        sms.expiresAt = now() + SMS_VALID_SECONDS;
        smsCodes.put(mobile, sms);
        smsOutbox.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    /** Checks the code sent to the mobile; a right code is used up. */
    public void checkSms(String mobile, String code) {
        Sms sms = smsCodes.get(mobile);
        if (sms == null) {
            throw new ApiError("请先获取验证码");
        }
        if (sms.expiresAt < now()) {
            smsCodes.remove(mobile);
            throw new ApiError("验证码已过期，请重新获取");
        }
        if (!sms.code.equals(code)) {
            throw new ApiError("验证码错误");
        }
        smsCodes.remove(mobile);
    }

    // ---------------------------------------------------------------- records

    public static final class User {
        public int id;
        public String mobile = "";
        public String nickname = "";
        public String avatar = "";
        public String sex = "";
        public int createdAt;
        /** VIP until this time (seconds); only a recorded payment moves it. */
        public int vipEnd;
        public int growth;
        public int pushStatus = 1;
        public String lastSignDay;
        /** Interest tags chosen (tag ids); empty until the user saves some. */
        public Set<Integer> tags = new LinkedHashSet<>();
        /** Chat-app accounts bound, by source ("wx", "qq"). */
        public Map<String, Third> thirds = new LinkedHashMap<>();
        public String pushRegistrationId = "";
        public String pushPlatform = "";
        public String pushSystem = "";
    }

    public static final class Third {
        public String openId;
        public String nickname = "";
        public String avatar = "";
        public String accessToken = "";
    }

    public static final class Session {
        public String token;
        /** Whose account the requests act on. */
        public int userId;
        /** The share record this session came through (a shared account), else 0. */
        public int shareId;
        public int createdAt;
    }

    static final class Sms {
        String code;
        int expiresAt;
    }

    public static final class Feedback {
        public int id;
        public int userId;
        public String content;
        public String email;
        public String phone;
        public int createdAt;
    }

    public static final class Advice {
        public int id;
        public int userId;
        /** 1 = written by customer service, 0 = by the user. */
        public int isReply;
        public String content = "";
        public String image = "";
        public int createdAt;
    }

    public static final class Share {
        public static final int PENDING = 0;
        public static final int AGREED = 1;
        public static final int DELETED = 2;
        public int id;
        /** The account shared. */
        public int ownerId;
        /** The user who applied to use it. */
        public int memberId;
        public int status;
        public int createdAt;
    }

    public static final class Notice {
        public int id;
        public int userId;
        /** "info" (message centre) or "shop" (mall messages). */
        public String kind;
        public boolean read;
        public int createdAt;
    }
}
