// Stand-in for the app's server (petserver): the start and account endpoints:
// SMS code, log-in (phone or chat app), phone binding and change, user info, the home start-up
// info, ads, interest tags, push binding, log-out, closing the account, feedback and the
// customer-service chat.
package petserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AccountApi {

    /** Customer-service messages per page. */
    static final int ADVICE_PAGE = 10;

    private final Store store;
    /** Avatars each user has had, oldest first (user/photoshistory). */
    private final Map<Integer, List<String>> avatars = new HashMap<>();

    public AccountApi(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.post("message/verification", this::verification);
        r.post("user/login", this::login);
        r.post("user/thirdLogin", this::thirdLogin);
        r.post("user/thirdBind", this::thirdBind);
        r.post("user/bindMobile", this::bindMobile);
        r.get("user/editMobileVerification", this::editMobileVerification);
        r.post("user/editMobile", this::editMobile);
        r.get("user/userInfo", this::userInfo);
        r.post("user/updateUserInfo", this::updateUserInfo);
        r.get("user/photoshistory", this::photosHistory);
        r.get("user/userContent", this::userContent);
        r.get("home/initInfo", this::initInfo);
        r.get("ad/adList", this::adList);
        r.get("tag/tagList", this::tagList);
        r.post("tag/saveTag", this::saveTag);
        r.post("user/jgPushUserBind", this::bindPush);
        r.get("user/invitation", this::invitation);
        r.post("user/logout", this::logout);
        r.post("destroyAccount", this::destroyAccount);
        r.post("advice", this::feedback);
        r.get("user/adviceList", this::adviceList);
        r.get("user/latestAdvice", this::latestAdvice);
        r.post("user/commitAdvice", this::commitAdvice);
    }

    // ---------------------------------------------------------------- log-in

    private static String mobile(Request req, String field) {
        String mobile = req.required(field, "请输入手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("手机号格式不正确");
        }
        return mobile;
    }

    /** mobile: texts a 6-digit code to it. */
    private Object verification(Request req) {
        store.sendSms(mobile(req, "mobile"));
        return null;
    }

    /** mobile, code, client_id: logs in with the texted code; the first log-in makes the user. */
    private Object login(Request req) {
        String mobile = mobile(req, "mobile");
        String code = req.required("code", "请输入验证码");
        store.checkSms(mobile, code);
        Store.User user = store.userByMobile(mobile);
        if (user == null) {
            user = store.newUser();
            user.mobile = mobile;
            user.nickname = defaultNickname(mobile.substring(mobile.length() - 4));
        }
        return Json.obj("token", store.newSession(user, 0).token);
    }

    private String defaultNickname(String suffix) {
        return String.format(store.dataObject("app").getString("new_user_nickname"), suffix);
    }

    private static String source(Request req) {
        String source = req.required("source", "缺少登录方式");
        if (!source.equals("wx") && !source.equals("qq")) {
            throw new ApiError("不支持的登录方式");
        }
        return source;
    }

    /** open_id, nickname, avatar, source (wx/qq), sex, client_id, access_token. */
    private Object thirdLogin(Request req) {
        String source = source(req);
        String openId = req.required("open_id", "授权失败");
        Store.User user = store.userByThird(source, openId);
        if (user == null) {
            user = store.newUser();
            String nickname = req.str("nickname", "").trim();
            user.nickname = nickname.isEmpty() ? defaultNickname(String.valueOf(user.id)) : nickname;
            user.avatar = req.str("avatar", "");
            user.sex = req.str("sex", "");
        }
        bind(user, source, openId, req);
        return Json.obj("token", store.newSession(user, 0).token);
    }

    private static void bind(Store.User user, String source, String openId, Request req) {
        Store.Third third = new Store.Third();
        third.openId = openId;
        third.nickname = req.str("nickname", "");
        third.avatar = req.str("avatar", "");
        third.accessToken = req.str("access_token", "");
        user.thirds.put(source, third);
    }

    /** open_id, nickname, avatar, source, access_token: binds a chat-app account to the user. */
    private Object thirdBind(Request req) {
        Store.User user = req.user();
        String source = source(req);
        String openId = req.required("open_id", "授权失败");
        Store.User other = store.userByThird(source, openId);
        if (other != null && other.id != user.id) {
            throw new ApiError("该账号已绑定其他用户");
        }
        bind(user, source, openId, req);
        return null;
    }

    /** mobile, code: binds a phone number to a user who has none (chat-app log-in). */
    private Object bindMobile(Request req) {
        Store.User user = req.user();
        String mobile = mobile(req, "mobile");
        String code = req.required("code", "请输入验证码");
        Store.User other = store.userByMobile(mobile);
        if (other != null && other.id != user.id) {
            throw new ApiError("该手机号已绑定其他账号");
        }
        store.checkSms(mobile, code);
        user.mobile = mobile;
        return null;
    }

    private String checkNewMobile(Request req, Store.User user) {
        String old = mobile(req, "old_mobile");
        if (!old.equals(user.mobile)) {
            throw new ApiError("原手机号不正确");
        }
        String mobile = mobile(req, "mobile");
        if (mobile.equals(old)) {
            throw new ApiError("新手机号不能与原手机号相同");
        }
        if (store.userByMobile(mobile) != null) {
            throw new ApiError("该手机号已绑定其他账号");
        }
        return mobile;
    }

    /** old_mobile, mobile: texts a code to the new number. */
    private Object editMobileVerification(Request req) {
        Store.User user = req.user();
        store.sendSms(checkNewMobile(req, user));
        return null;
    }

    /** old_mobile, mobile, code: moves the account to the new number; its sessions end. */
    private Object editMobile(Request req) {
        Store.User user = req.user();
        String mobile = checkNewMobile(req, user);
        store.checkSms(mobile, req.required("code", "请输入验证码"));
        user.mobile = mobile;
        store.endSessionsOfUser(user.id);
        return null;
    }

    // ---------------------------------------------------------------- the user

    private Object userInfo(Request req) {
        Store.User user = req.user();
        JSONObject band = new JSONObject(true);
        for (String source : new String[]{"wx", "qq"}) {
            Store.Third t = user.thirds.get(source);
            band.put(source, Json.obj("is_band", t == null ? 0 : 1, "nickname", t == null ? "" : t.nickname));
        }
        return Json.obj("id", user.id, "nickname", user.nickname, "avatar", user.avatar, "mobile", user.mobile,
                "sex", user.sex, "push_status", user.pushStatus, "third_band", band);
    }

    /** avatar, nickname, push_status; only the fields sent change. */
    private Object updateUserInfo(Request req) {
        Store.User user = req.user();
        if (req.has("nickname")) {
            user.nickname = req.required("nickname", "请输入昵称");
        }
        if (req.has("avatar")) {
            String avatar = req.str("avatar").trim();
            if (!avatar.isEmpty() && !avatar.equals(user.avatar)) {
                avatars.computeIfAbsent(user.id, k -> new ArrayList<>()).add(avatar);
            }
            user.avatar = avatar;
        }
        if (req.has("push_status")) {
            int push = req.integer("push_status", 1);
            if (push != 0 && push != 1) {
                throw new ApiError("参数错误: push_status");
            }
            user.pushStatus = push;
        }
        return null;
    }

    /** The avatars the user has had, newest first. */
    private Object photosHistory(Request req) {
        List<String> list = avatars.getOrDefault(req.user().id, new ArrayList<>());
        JSONArray out = new JSONArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            out.add(Json.obj("img", list.get(i)));
        }
        return out;
    }

    /** The user's own profile: level by growth, VIP, tags chosen, whether to offer the daily sign-in. */
    private Object userContent(Request req) {
        Store.User user = req.user();
        int[] range = levelRange(store, user);
        int level = range[0];
        int prev = range[1];
        int next = range[2];
        boolean signedToday = LocalDate.now().toString().equals(user.lastSignDay);
        return Json.obj("id", user.id, "nickname", user.nickname, "avatar", user.avatar,
                "level", store.isVip(user) ? 1 : 0, "vip_end", user.vipEnd,
                "clevel", String.valueOf(level), "growth", user.growth, "allgrowth", user.growth,
                "prevlevel", prev, "nextlevel", next, "push_status", user.pushStatus,
                "is_tag", !user.tags.isEmpty(), "show_sign", signedToday ? 0 : 1);
    }

    /** The user's level by growth (data/levels.json: growth needed per level) and its range: {level, prev, next}. */
    static int[] levelRange(Store store, Store.User user) {
        JSONArray levels = store.dataArray("levels");
        int level = 0;
        while (level < levels.size() && levels.getIntValue(level) <= user.growth) {
            level++;
        }
        level = Math.max(level, 1);
        int prev = levels.getIntValue(level - 1);
        int next = level < levels.size() ? levels.getIntValue(level) : prev;
        return new int[]{level, prev, next};
    }

    /**
     * Start-up info. Without a token: need_login. With one: the user (VIP level 1 while vip_end is
     * ahead, unread counts), the contact group and the update offer for the app version sent in
     * X-Header-Version.
     */
    private Object initInfo(Request req) {
        Store.Session session = req.session();
        JSONObject app = store.dataObject("app");
        JSONObject latest = app.getJSONObject("latest_version");
        String version = req.header("X-Header-Version");
        boolean needUpdate = version != null && compareVersions(version, latest.getString("version")) < 0;
        JSONObject update = Json.obj("upgrade_type", latest.getIntValue("upgrade_type"),
                "title", latest.getString("title"), "desc", latest.getString("desc"),
                "upgrade_at", latest.getString("upgrade_at"), "download_url", latest.getString("download_url"),
                "need_update", needUpdate);
        JSONObject data = Json.obj("need_login", session == null, "update_data", update,
                "contact", app.getJSONObject("contact"));
        if (session != null) {
            Store.User user = store.users.get(session.userId);
            data.put("user", Json.obj("user_id", user.id, "nickname", user.nickname, "avatar", user.avatar,
                    "unread_info_num", unread(user, "info"), "unread_shop_info_num", unread(user, "shop"),
                    "level", store.isVip(user) ? 1 : 0, "vip_end", user.vipEnd));
        }
        return data;
    }

    private int unread(Store.User user, String kind) {
        int n = 0;
        for (Store.Notice notice : store.notices) {
            if (notice.userId == user.id && kind.equals(notice.kind) && !notice.read) {
                n++;
            }
        }
        return n;
    }

    /** Compares dotted versions number by number: "1.2.10" > "1.2.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** space_id, limit: the ads of a space (5 = splash) from data/ads.json, in their order. */
    private Object adList(Request req) {
        String space = req.required("space_id", "缺少广告位");
        int limit = req.integer("limit", 0);
        List<JSONObject> ads = new ArrayList<>();
        for (Object o : store.dataArray("ads")) {
            JSONObject ad = (JSONObject) o;
            if (space.equals(ad.getString("space_id"))) {
                ads.add(ad);
            }
        }
        ads.sort(Comparator.comparingInt(ad -> ad.getIntValue("sort")));
        JSONArray out = new JSONArray();
        for (JSONObject ad : ads) {
            if (limit > 0 && out.size() == limit) {
                break;
            }
            JSONObject copy = new JSONObject(true);
            copy.putAll(ad);
            copy.put("picture", pictureUrl(ad.getString("picture")));
            out.add(copy);
        }
        return out;
    }

    /** A catalogue picture: a key in the object store, or already a full URL. */
    private String pictureUrl(String picture) {
        return picture == null || picture.isEmpty() || picture.startsWith("http") ? picture : store.objects.url(picture);
    }

    /** The interest tags of data/tags.json, is_select for those the user chose. */
    private Object tagList(Request req) {
        Store.User user = req.user();
        JSONArray out = new JSONArray();
        for (Object o : store.dataArray("tags")) {
            JSONObject tag = (JSONObject) o;
            out.add(Json.obj("id", tag.getIntValue("id"), "name", tag.getString("name"),
                    "is_select", user.tags.contains(tag.getIntValue("id"))));
        }
        return out;
    }

    /** tag_ids: a JSON array of tag ids, e.g. "[3,7,12]"; replaces the user's tags. */
    private Object saveTag(Request req) {
        Store.User user = req.user();
        List<Integer> ids;
        try {
            ids = JSON.parseArray(req.required("tag_ids", "请选择标签"), Integer.class);
        } catch (JSONException | NumberFormatException e) {
            throw new ApiError("参数错误: tag_ids");
        }
        Set<Integer> known = new LinkedHashSet<>();
        for (Object o : store.dataArray("tags")) {
            known.add(((JSONObject) o).getIntValue("id"));
        }
        if (ids == null || ids.isEmpty()) {
            throw new ApiError("请选择标签");
        }
        for (Integer id : ids) {
            if (id == null || !known.contains(id)) {
                throw new ApiError("标签不存在: " + id);
            }
        }
        user.tags = new LinkedHashSet<>(ids);
        return null;
    }

    /** registration_id, platform, system: the device's push token for this user. */
    private Object bindPush(Request req) {
        Store.User user = req.user();
        user.pushRegistrationId = req.required("registration_id", "缺少推送标识");
        user.pushPlatform = req.str("platform", "");
        user.pushSystem = req.str("system", "");
        return null;
    }

    /** What "share the app" sends: data/app.json "share" (icon is a picture key). */
    private Object invitation(Request req) {
        req.user();
        JSONObject share = store.dataObject("app").getJSONObject("share");
        return Json.obj("icon", pictureUrl(share.getString("icon")), "title", share.getString("title"),
                "describe", share.getString("describe"), "url", share.getString("url"));
    }

    /** Ends the caller's session (a shared-account session ends alone). */
    private Object logout(Request req) {
        req.user();
        store.sessions.remove(req.token());
        return null;
    }

    /** Closes the account: the user, its sessions and its shares go; the number is free again. */
    private Object destroyAccount(Request req) {
        store.removeUser(req.user());
        return null;
    }

    // ---------------------------------------------------------------- feedback and customer service

    /** content, email, phone. */
    private Object feedback(Request req) {
        Store.User user = req.user();
        Store.Feedback f = new Store.Feedback();
        f.id = store.nextId("feedback");
        f.userId = user.id;
        f.content = req.required("content", "请输入反馈内容");
        f.email = req.str("email", "");
        f.phone = req.str("phone", "");
        f.createdAt = Store.now();
        store.feedback.add(f);
        return null;
    }

    private List<Store.Advice> chat(Store.User user) {
        List<Store.Advice> out = new ArrayList<>();
        for (Store.Advice a : store.advice) {
            if (a.userId == user.id) {
                out.add(a);
            }
        }
        return out;
    }

    private static JSONObject advice(Store.Advice a) {
        return Json.obj("id", a.id, "content", a.content, "image", a.image, "is_reply", a.isReply,
                "created_at", a.createdAt);
    }

    /** id: the oldest message shown (0 = none): the page of up to 10 messages before it, oldest first. */
    private Object adviceList(Request req) {
        Store.User user = req.user();
        int before = req.integer("id", 0);
        List<Store.Advice> older = new ArrayList<>();
        for (Store.Advice a : chat(user)) {
            if (before <= 0 || a.id < before) {
                older.add(a);
            }
        }
        JSONArray out = new JSONArray();
        for (Store.Advice a : older.subList(Math.max(0, older.size() - ADVICE_PAGE), older.size())) {
            out.add(advice(a));
        }
        return out;
    }

    /** id: the newest message shown: the messages after it, oldest first. */
    private Object latestAdvice(Request req) {
        return after(req.user(), req.integer("id", 0));
    }

    private JSONArray after(Store.User user, int id) {
        JSONArray out = new JSONArray();
        for (Store.Advice a : chat(user)) {
            if (a.id > id) {
                out.add(advice(a));
            }
        }
        return out;
    }

    /** content or image, id (the newest shown): keeps the message; answers the messages after id. */
    private Object commitAdvice(Request req) {
        Store.User user = req.user();
        String content = req.str("content", "").trim();
        String image = req.str("image", "").trim();
        if (content.isEmpty() && image.isEmpty()) {
            throw new ApiError("请输入您的问题");
        }
        Store.Advice a = new Store.Advice();
        a.id = store.nextId("advice");
        a.userId = user.id;
        a.content = content;
        a.image = image;
        a.createdAt = Store.now();
        store.advice.add(a);
        return after(user, req.integer("id", 0));
    }

    /** A customer-service answer to the user (the staff side of the chat). */
    Store.Advice reply(Store.User user, String content) {
        Store.Advice a = new Store.Advice();
        a.id = store.nextId("advice");
        a.userId = user.id;
        a.isReply = 1;
        a.content = content;
        a.createdAt = Store.now();
        store.advice.add(a);
        return a;
    }
}
