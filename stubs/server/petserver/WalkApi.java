// Stand-in for the app's server (petserver): the walk endpoints: the walk home's
// totals and recent walks, saving a walk, the history (10 a page), detail, deleting walks, and
// the ranking of users by distance (type 1 = all time, 2 = today).
package petserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WalkApi {

    /** Walks per history page. */
    static final int PAGE = 10;
    /** Walks shown on the walk home. */
    static final int RECENT = 5;
    /** Users shown in the ranking. */
    static final int RANK_SIZE = 50;

    private final Store store;
    private final List<Walk> walks = new ArrayList<>();

    public WalkApi(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.get("walk/main", this::main);
        r.post("walk/saveWalk", this::save);
        r.get("walk/walkHistory", this::history);
        r.get("walk/detail", this::detail);
        r.post("walk/deleteWalk", this::delete);
        r.get("walk/rankList", this::rankList);
    }

    static final class Walk {
        int id;
        int userId;
        int startAt;
        int distance;
        int seconds;
        String trails;
    }

    private static LocalDate day(int seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The user's walks, newest start first. */
    private List<Walk> walksOf(int userId) {
        List<Walk> out = new ArrayList<>();
        for (Walk w : walks) {
            if (w.userId == userId) {
                out.add(w);
            }
        }
        out.sort(Comparator.comparingInt((Walk w) -> w.startAt).reversed().thenComparing(w -> -w.id));
        return out;
    }

    private JSONObject json(Walk w, boolean withUser) {
        JSONObject o = Json.obj("id", w.id, "start_at", w.startAt, "distance", w.distance, "seconds", w.seconds,
                "trails", w.trails);
        if (withUser) {
            o.put("user_info", store.userBrief(store.users.get(w.userId)));
        }
        return o;
    }

    /** Totals in metres (all time, today), the number of days walked, and the latest walks. */
    private Object main(Request req) {
        Store.User user = req.user();
        LocalDate today = LocalDate.now();
        long total = 0;
        long todayTotal = 0;
        Set<LocalDate> days = new HashSet<>();
        JSONArray recent = new JSONArray();
        for (Walk w : walksOf(user.id)) {
            total += w.distance;
            if (day(w.startAt).equals(today)) {
                todayTotal += w.distance;
            }
            days.add(day(w.startAt));
            if (recent.size() < RECENT) {
                recent.add(json(w, false));
            }
        }
        return Json.obj("walk_distance", total, "today_distance", todayTotal, "walk_days", days.size(), "walks", recent);
    }

    /** distance (m), seconds, start_at (s), trails (JSON list of {la, lo}): saves the walk; answers its id. */
    private Object save(Request req) {
        Store.User user = req.user();
        int distance = req.integer("distance", -1);
        int seconds = req.integer("seconds", -1);
        int startAt = req.integer("start_at", 0);
        if (distance < 0 || seconds < 0 || startAt <= 0) {
            throw new ApiError("遛宠数据不完整");
        }
        String trails = req.str("trails", "[]");
        try {
            JSON.parseArray(trails);
        } catch (JSONException e) {
            throw new ApiError("轨迹格式错误");
        }
        for (Walk w : walks) {
            if (w.userId == user.id && w.startAt == startAt) {
                throw new ApiError("该遛宠记录已保存");
            }
        }
        Walk w = new Walk();
        w.id = store.nextId("walk");
        w.userId = user.id;
        w.startAt = startAt;
        w.distance = distance;
        w.seconds = seconds;
        w.trails = trails;
        walks.add(w);
        return Json.obj("id", w.id);
    }

    /** page (from 1): the user's walks, newest first. */
    private Object history(Request req) {
        Store.User user = req.user();
        int page = Math.max(1, req.integer("page", 1));
        List<Walk> mine = walksOf(user.id);
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(mine.size(), page * PAGE); i++) {
            out.add(json(mine.get(i), false));
        }
        return out;
    }

    private Walk own(Store.User user, int id) {
        for (Walk w : walks) {
            if (w.id == id && w.userId == user.id) {
                return w;
            }
        }
        throw new ApiError("遛宠记录不存在");
    }

    /** id: one of the user's walks with its owner's user_info. */
    private Object detail(Request req) {
        Store.User user = req.user();
        return json(own(user, req.integer("id", 0)), true);
    }

    /** ids: a JSON array of walk ids, e.g. "[3,7]". */
    private Object delete(Request req) {
        Store.User user = req.user();
        List<Integer> ids;
        try {
            ids = JSON.parseArray(req.required("ids", "请选择要删除的记录"), Integer.class);
        } catch (JSONException e) {
            throw new ApiError("参数错误: ids");
        }
        if (ids == null || ids.isEmpty()) {
            throw new ApiError("请选择要删除的记录");
        }
        List<Walk> gone = new ArrayList<>();
        for (int id : ids) {
            gone.add(own(user, id));
        }
        walks.removeAll(gone);
        return null;
    }

    /** type 1 = all time, 2 = today: users by total distance, the farthest first. */
    private Object rankList(Request req) {
        req.user();
        int type = req.integer("type", 1);
        LocalDate today = LocalDate.now();
        Map<Integer, Long> totals = new LinkedHashMap<>();
        for (Walk w : walks) {
            if (type == 2 && !day(w.startAt).equals(today)) {
                continue;
            }
            if (store.users.containsKey(w.userId)) {
                totals.merge(w.userId, (long) w.distance, Long::sum);
            }
        }
        List<Map.Entry<Integer, Long>> entries = new ArrayList<>(totals.entrySet());
        entries.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Long> e : entries.subList(0, Math.min(RANK_SIZE, entries.size()))) {
            list.add(Json.obj("total_distance", e.getValue(), "user_info", store.userBrief(store.users.get(e.getKey()))));
        }
        return Json.obj("rank_list", list);
    }
}
