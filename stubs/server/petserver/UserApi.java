// Stand-in for the app's server (petserver): the user's own corner: profiles as
// others see them and their visitors, growth (daily sign-in, tasks, growth log, level rewards),
// decorations (pendants, cards, backgrounds; VIP only) and the VIP plans with their orders.
// An order stays unpaid: nothing here marks one paid or moves a user's vip_end.
// Catalogues: data/user_tasks.json, data/user_decorations.json, data/user_vip_plans.json.
package petserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserApi {

    /** Growth-log entries per page when the app sends no size. */
    static final int PAGE = 10;

    private static final Map<Store, UserApi> BY_STORE = new java.util.WeakHashMap<>();

    private final Store store;
    /** Growth earned, newest last, per user. */
    private final Map<Integer, List<Growth>> growthLog = new HashMap<>();
    /** Growth tasks already credited, per user (task kinds). */
    private final Map<Integer, Set<String>> tasksCredited = new HashMap<>();
    /** Days signed in a row up to lastSignDay, per user. */
    private final Map<Integer, Integer> signStreak = new HashMap<>();
    /** Level rewards claimed: user -> reward type -> claim id. */
    private final Map<Integer, Map<Integer, Integer>> rewards = new HashMap<>();
    /** Decorations in use, per user: "pendant"/"card"/"back" -> picture URL. */
    private final Map<Integer, Map<String, String>> decor = new HashMap<>();
    private final Map<Integer, Map<String, Integer>> decorIds = new HashMap<>();
    /** Profile visits, in order. */
    private final List<Visit> visits = new ArrayList<>();
    private final Map<Integer, VipOrder> vipOrders = new LinkedHashMap<>();

    public UserApi(Store store) {
        this.store = store;
        synchronized (BY_STORE) {
            BY_STORE.put(store, this);
        }
    }

    /** This server's user records, for other areas' endpoints (e.g. trade/toPay for a VIP order). */
    public static UserApi of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    public void register(Router r) {
        r.get("other/userContent", this::profile);
        r.get("user/callerlist", this::visitors);

        r.get("user/signin", this::signIn);
        r.get("user/growthList", this::growthList);
        r.get("user/taskList", this::growthTasks);
        r.get("userTask/getTimeLimitedTask", this::limitedTasks);
        r.get("userTask/getOnceTask", this::onceTasks);
        r.post("user/userReceived", this::rewardsReceived);
        r.post("user/updateUserCourse", this::claimReward);

        r.get("user/personalize", this::personalize);
        r.get("user/Pendants", req -> decorList(req, "pendants", "pendant"));
        r.get("user/cards", req -> decorList(req, "cards", "card"));
        r.get("user/savePendants", req -> useDecor(req, "pendants", "pendant", req.str("id")));
        r.get("user/savecards", req -> useDecor(req, "cards", "card", req.str("id")));
        r.post("user/upback", req -> useDecor(req, "backs", "back", req.str("backid")));
        r.post("user/upreplace", this::ownBack);

        r.get("trade/topUpVip", this::vipPlans);
        r.post("trade/recharge", this::recharge);
    }

    // ---------------------------------------------------------------- profiles and visitors

    /** user_id: the profile as the caller sees it; a visit to another user's profile is recorded. */
    private Object profile(Request req) {
        Store.User viewer = req.user();
        Store.User user = store.users.get(req.integer("user_id", 0));
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        if (user.id != viewer.id) {
            Visit v = new Visit();
            v.ownerId = user.id;
            v.visitorId = viewer.id;
            v.createdAt = Store.now();
            visits.add(v);
        }
        SocialApi social = SocialApi.of(store);
        int[] range = AccountApi.levelRange(store, user);
        Map<String, String> d = decor.getOrDefault(user.id, new HashMap<>());
        Map<String, Integer> ids = decorIds.getOrDefault(user.id, new HashMap<>());
        boolean follows = social != null && social.follows(viewer.id, user.id);
        boolean back = social != null && social.follows(user.id, viewer.id);
        return Json.obj("id", user.id, "nickname", user.nickname, "avatar", user.avatar,
                "level", store.isVip(user) ? 1 : 0, "vip_end", user.vipEnd,
                "clevel", String.valueOf(range[0]), "growth", user.growth, "allgrowth", user.growth,
                "prevlevel", range[1], "nextlevel", range[2],
                "follow_num", social == null ? 0 : social.followCount(user.id),
                "fans_num", social == null ? 0 : social.fanCount(user.id),
                "post_feed_num", social == null ? 0 : social.postCount(user.id, SocialApi.TYPE_POST),
                "post_ask_num", social == null ? 0 : social.postCount(user.id, SocialApi.TYPE_ASK),
                "is_follow", follows, "relation", follows ? (back ? 2 : 1) : 0,
                "pendant", d.get("pendant"), "pendantid", ids.getOrDefault("pendant", 0),
                "card", d.get("card"), "cardid", ids.getOrDefault("card", 0), "back", d.get("back"));
    }

    /** Who looked at my profile, newest first: each visitor once a day, at the day's last visit. */
    private Object visitors(Request req) {
        Store.User user = req.user();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Set<String> seen = new HashSet<>();
        JSONArray out = new JSONArray();
        for (int i = visits.size() - 1; i >= 0; i--) {
            Visit v = visits.get(i);
            Store.User visitor = store.users.get(v.visitorId);
            if (v.ownerId != user.id || visitor == null
                    || !seen.add(v.visitorId + "@" + day.format(new Date(v.createdAt * 1000L)))) {
                continue;
            }
            out.add(Json.obj("uid", visitor.id, "avatar", visitor.avatar, "nickname", visitor.nickname,
                    "created_at", v.createdAt));
        }
        return out;
    }

    // ---------------------------------------------------------------- growth

    private JSONObject tasks() {
        return store.dataObject("user_tasks");
    }

    void addGrowth(Store.User user, String desc, int income) {
        Growth g = new Growth();
        g.desc = desc;
        g.income = income;
        g.createdAt = Store.now();
        growthLog.computeIfAbsent(user.id, k -> new ArrayList<>()).add(g);
        user.growth += income;
    }

    /** The daily sign-in: once a day; a day in a row after yesterday's adds to the streak. */
    private Object signIn(Request req) {
        Store.User user = req.user();
        LocalDate today = LocalDate.now();
        if (today.toString().equals(user.lastSignDay)) {
            throw new ApiError("今天已经签到过了");
        }
        boolean inRow = today.minusDays(1).toString().equals(user.lastSignDay);
        int streak = inRow ? signStreak.getOrDefault(user.id, 0) + 1 : 1;
        signStreak.put(user.id, streak);
        user.lastSignDay = today.toString();
        int grow = tasks().getIntValue("sign_growth");
        addGrowth(user, "每日签到", grow);
        return Json.obj("signSum", streak, "grow", grow);
    }

    /** How far the user is with a growth task (capped at its num). */
    private int finished(Store.User user, JSONObject task) {
        SocialApi social = SocialApi.of(store);
        int n;
        switch (task.getString("kind")) {
            case "sign":
                n = LocalDate.now().toString().equals(user.lastSignDay) ? 1 : 0;
                break;
            case "post":
                n = social == null ? 0 : social.postCount(user.id, SocialApi.TYPE_POST);
                break;
            case "follow":
                n = social == null ? 0 : social.followCount(user.id);
                break;
            case "share":
                n = 0;
                for (Store.Share s : store.shares.values()) {
                    if (s.ownerId == user.id && s.status == Store.Share.AGREED) {
                        n++;
                    }
                }
                break;
            default:
                n = 0;
        }
        return Math.min(n, task.getIntValue("num"));
    }

    /** Credits the growth of each one-time growth task done (the sign-in credits itself). */
    private void settle(Store.User user) {
        Set<String> credited = tasksCredited.computeIfAbsent(user.id, k -> new HashSet<>());
        for (Object o : tasks().getJSONArray("growth")) {
            JSONObject task = (JSONObject) o;
            String kind = task.getString("kind");
            if (!kind.equals("sign") && !credited.contains(kind) && finished(user, task) >= task.getIntValue("num")) {
                credited.add(kind);
                addGrowth(user, "完成任务：" + task.getString("title"), task.getIntValue("val"));
            }
        }
    }

    private Object growthTasks(Request req) {
        Store.User user = req.user();
        settle(user);
        JSONArray out = new JSONArray();
        for (Object o : tasks().getJSONArray("growth")) {
            JSONObject task = (JSONObject) o;
            int finish = finished(user, task);
            out.add(Json.obj("title", task.getString("title"), "desc", task.getString("desc"),
                    "status", finish >= task.getIntValue("num") ? 1 : 0, "val", task.getIntValue("val"),
                    "finish", finish, "num", task.getIntValue("num")));
        }
        return Json.obj("utask", out);
    }

    /**
     * Today's limited-time tasks. Their records (plans, weights, stock) are kept by other areas'
     * classes, which offer no count of a day's entries, so they are answered as not done yet.
     */
    private Object limitedTasks(Request req) {
        req.user();
        JSONArray out = new JSONArray();
        for (Object o : tasks().getJSONArray("limited")) {
            JSONObject task = (JSONObject) o;
            out.add(Json.obj("title", task.getString("title"), "desc", task.getString("desc"),
                    "status", 0, "val", task.getIntValue("val")));
        }
        return Json.obj("utask", out);
    }

    private Object onceTasks(Request req) {
        req.user();
        JSONArray out = new JSONArray();
        for (Object o : tasks().getJSONArray("once")) {
            JSONObject task = (JSONObject) o;
            out.add(Json.obj("title", task.getString("title"), "desc", task.getString("desc"),
                    "val", task.getIntValue("val"), "type", task.getString("type"), "link", task.getString("link")));
        }
        return Json.obj("utask", out);
    }

    /** page, size: the growth log, newest first; created_at as "yyyy-MM-dd HH:mm". */
    private Object growthList(Request req) {
        Store.User user = req.user();
        settle(user);
        int page = Math.max(1, req.integer("page", 1));
        int size = Math.max(1, req.integer("size", PAGE));
        List<Growth> log = growthLog.getOrDefault(user.id, new ArrayList<>());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JSONArray out = new JSONArray();
        for (int i = log.size() - 1 - (page - 1) * size; i >= 0 && out.size() < size; i--) {
            Growth g = log.get(i);
            out.add(Json.obj("desc", g.desc, "created_at", format.format(new Date(g.createdAt * 1000L)),
                    "income", g.income));
        }
        return out;
    }

    /** The level rewards in order (type = index + 1): type is the reward's type once claimed, else 0. */
    private Object rewardsReceived(Request req) {
        Store.User user = req.user();
        Map<Integer, Integer> claimed = rewards.getOrDefault(user.id, new HashMap<>());
        JSONArray out = new JSONArray();
        for (int type = 1; type <= tasks().getJSONArray("rewards").size(); type++) {
            Integer id = claimed.get(type);
            out.add(Json.obj("id", id == null ? 0 : id, "type", id == null ? 0 : type));
        }
        return out;
    }

    /** type: claims the reward of that level, once, when the user has reached the level. */
    private Object claimReward(Request req) {
        Store.User user = req.user();
        JSONArray levels = tasks().getJSONArray("rewards");
        int type = req.integer("type", 0);
        if (type < 1 || type > levels.size()) {
            throw new ApiError("奖励不存在");
        }
        Map<Integer, Integer> claimed = rewards.computeIfAbsent(user.id, k -> new HashMap<>());
        if (claimed.containsKey(type)) {
            throw new ApiError("已领取");
        }
        int need = levels.getIntValue(type - 1);
        if (AccountApi.levelRange(store, user)[0] < need) {
            throw new ApiError("达到Lv" + need + "才能领取");
        }
        claimed.put(type, store.nextId("reward"));
        return null;
    }

    // ---------------------------------------------------------------- decorations

    private String url(String key) {
        return key == null || key.isEmpty() || key.startsWith("http") ? key : store.objects.url(key);
    }

    private JSONArray decorItems(String kind, Store.User user, String slot) {
        Integer current = decorIds.getOrDefault(user.id, new HashMap<>()).get(slot);
        JSONArray out = new JSONArray();
        for (Object o : store.dataObject("user_decorations").getJSONArray(kind)) {
            JSONObject item = (JSONObject) o;
            JSONObject row = Json.obj("id", item.getIntValue("id"), "img", url(item.getString("img")));
            if (kind.equals("pendants")) {
                row.put("isCheck", current != null && current == item.getIntValue("id"));
            }
            out.add(row);
        }
        return out;
    }

    private Object personalize(Request req) {
        Store.User user = req.user();
        return Json.obj("pendants", decorItems("pendants", user, "pendant"), "cards", decorItems("cards", user, "card"),
                "backs", decorItems("backs", user, "back"));
    }

    private Object decorList(Request req, String kind, String slot) {
        return decorItems(kind, req.user(), slot);
    }

    /** id: puts a catalogue decoration to use; decorations are for VIP members. */
    private Object useDecor(Request req, String kind, String slot, String id) {
        Store.User user = req.user();
        if (!store.isVip(user)) {
            throw new ApiError("开通萌宠会员后才能使用");
        }
        for (Object o : store.dataObject("user_decorations").getJSONArray(kind)) {
            JSONObject item = (JSONObject) o;
            if (String.valueOf(item.getIntValue("id")).equals(id)) {
                decor.computeIfAbsent(user.id, k -> new HashMap<>()).put(slot, url(item.getString("img")));
                decorIds.computeIfAbsent(user.id, k -> new HashMap<>()).put(slot, item.getIntValue("id"));
                return null;
            }
        }
        throw new ApiError("装扮不存在");
    }

    /** img: the user's own uploaded picture as the profile background. */
    private Object ownBack(Request req) {
        Store.User user = req.user();
        String img = req.required("img", "请选择图片");
        if (!img.startsWith(store.objects.url("")) || !store.objects.exists(img.substring(store.objects.url("").length()))) {
            throw new ApiError("图片不存在");
        }
        decor.computeIfAbsent(user.id, k -> new HashMap<>()).put("back", img);
        decorIds.computeIfAbsent(user.id, k -> new HashMap<>()).remove("back");
        return null;
    }

    // ---------------------------------------------------------------- VIP plans and orders

    private JSONObject plan(int id) {
        for (Object o : store.dataArray("user_vip_plans")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        throw new ApiError("套餐不存在");
    }

    private Object vipPlans(Request req) {
        req.user();
        return store.dataArray("user_vip_plans");
    }

    /** config_id: an unpaid order for that plan; trade/toPay takes it with trade_type "vip_order". */
    private Object recharge(Request req) {
        Store.User user = req.user();
        JSONObject plan = plan(req.integer("config_id", 0));
        VipOrder o = new VipOrder();
        o.id = store.nextId("vip_order");
        o.userId = user.id;
        o.planId = plan.getIntValue("id");
        o.months = plan.getIntValue("num");
        o.price = plan.getIntValue("discount_price");
        o.createdAt = Store.now();
        vipOrders.put(o.id, o);
        return Json.obj("order_id", o.id, "trade_type", VipOrder.TRADE_TYPE);
    }

    /** The user's VIP order with this id, or null. */
    public VipOrder vipOrder(int userId, int orderId) {
        VipOrder o = vipOrders.get(orderId);
        return o == null || o.userId != userId ? null : o;
    }

    // ---------------------------------------------------------------- records

    static final class Growth {
        String desc;
        int income;
        int createdAt;
    }

    static final class Visit {
        int ownerId;
        int visitorId;
        int createdAt;
    }

    public static final class VipOrder {
        public static final String TRADE_TYPE = "vip_order";
        public int id;
        public int userId;
        public int planId;
        public int months;
        public int price;
        /** 0 = unpaid; the stand-in never records a payment. */
        public int status;
        public int createdAt;
    }
}
