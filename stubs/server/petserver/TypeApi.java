// Stand-in for the app's server (petserver): record types. The system types of each
// kind (note_type 2 = account book, 4 = daily records) come from data/records_types.json; each user
// keeps their own order of used / not used types and their custom types (any kind: 1 plans,
// 2 account book, 3 abnormal records, 4 daily records) with an icon from data/records_icons.json.
// Other areas look a type up with TypeApi.of(store).find(userId, id).
package petserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class TypeApi {

    /** Custom type ids start above every system id. */
    static final int CUSTOM_ID_BASE = 10000;

    private static final Map<Store, TypeApi> INSTANCES = new WeakHashMap<>();

    private final Store store;
    /** Custom types by id (deleted ones stay, marked, so old records still show their name). */
    private final Map<Integer, Custom> customs = new LinkedHashMap<>();
    /** A user's order of one kind: key "userId/noteType". */
    private final Map<String, Order> orders = new LinkedHashMap<>();

    private TypeApi(Store store) {
        this.store = store;
    }

    /** The one TypeApi of this store (the account book, stock and other areas share it). */
    public static TypeApi of(Store store) {
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(store, TypeApi::new);
        }
    }

    public void register(Router r) {
        r.get("pet/myNoteTypeSets", this::myNoteTypeSets);
        r.post("pet/saveNoteTypeSets", this::saveNoteTypeSets);
        r.get("pet/customizeIcons", this::customizeIcons);
        r.get("pet/myCustomizeIcons", this::myCustomizeIcons);
        r.post("pet/updateNoteType", this::updateNoteType);
        r.post("pet/deleteNoteType", this::deleteNoteType);
        r.get("mark/checkPetNoteType", this::checkPetNoteType);
        r.post("mark/mergePetNoteType", this::mergePetNoteType);
    }

    static final class Custom {
        int id;
        int userId;
        int noteType;
        int iconId;
        String name;
        boolean deleted;
    }

    static final class Order {
        final List<Integer> used = new ArrayList<>();
        final List<Integer> notUsed = new ArrayList<>();
    }

    // ---------------------------------------------------------------- look-ups for other areas

    /**
     * The type with this id as the user sees it (id, name, icon URL, rgb, note_type, is_user_add),
     * or null when there is none: a system type, or one of the user's custom types (also a deleted
     * one, so records made with it keep its name).
     */
    public JSONObject find(int userId, int id) {
        JSONObject system = systemType(id);
        if (system != null) {
            return system;
        }
        Custom c = customs.get(id);
        return c == null || c.userId != userId ? null : customJson(c);
    }

    /** The user's live custom types of one kind, oldest first (as find() gives them). */
    public List<JSONObject> customTypes(int userId, int noteType) {
        List<JSONObject> out = new ArrayList<>();
        for (Custom c : customs.values()) {
            if (c.userId == userId && c.noteType == noteType && !c.deleted) {
                out.add(customJson(c));
            }
        }
        return out;
    }

    private JSONObject systemType(int id) {
        JSONObject all = store.dataObject("records_types");
        for (String kind : all.keySet()) {
            if (!kind.matches("\\d+")) {
                continue;
            }
            for (Object o : all.getJSONArray(kind)) {
                JSONObject t = (JSONObject) o;
                if (t.getIntValue("id") == id) {
                    return typeJson(id, t.getString("name"), t.getString("icon"), t.getString("rgb"),
                            Integer.parseInt(kind), 0, 0);
                }
            }
        }
        return null;
    }

    private JSONArray systemTypes(int noteType) {
        JSONArray list = store.dataObject("records_types").getJSONArray(String.valueOf(noteType));
        return list == null ? new JSONArray() : list;
    }

    private JSONObject customJson(Custom c) {
        JSONObject icon = icon(c.iconId);
        JSONArray colors = store.dataObject("records_types").getJSONArray("colors");
        String rgb = colors.getString(c.id % colors.size());
        return typeJson(c.id, c.name, icon == null ? "" : icon.getString("icon"), rgb, c.noteType, 1, c.iconId);
    }

    private JSONObject typeJson(int id, String name, String icon, String rgb, int noteType, int userAdd, int iconId) {
        return Json.obj("id", id, "name", name, "icon", url(icon), "icon_id", iconId, "rgb", rgb,
                "note_type", noteType, "is_user_add", userAdd);
    }

    private String url(String key) {
        return key == null || key.isEmpty() || key.startsWith("http") ? key : store.objects.url(key);
    }

    private JSONObject icon(int iconId) {
        for (Object o : store.dataArray("records_icons")) {
            JSONObject icon = (JSONObject) o;
            if (icon.getIntValue("id") == iconId) {
                return icon;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- type picker

    private static int noteType(Request req) {
        int type = req.integer("type", 0);
        if (type != 2 && type != 4) {
            throw new ApiError("类型参数错误");
        }
        return type;
    }

    /** The user's order of a kind, made from the catalogue's defaults on first use; custom types added since go last in used. */
    private Order order(int userId, int noteType) {
        Order order = orders.computeIfAbsent(userId + "/" + noteType, k -> {
            Order o = new Order();
            for (Object t : systemTypes(noteType)) {
                JSONObject type = (JSONObject) t;
                (type.getBooleanValue("used") ? o.used : o.notUsed).add(type.getIntValue("id"));
            }
            return o;
        });
        for (Custom c : customs.values()) {
            if (c.userId == userId && c.noteType == noteType && !c.deleted
                    && !order.used.contains(c.id) && !order.notUsed.contains(c.id)) {
                order.used.add(c.id);
            }
        }
        order.used.removeIf(id -> find(userId, id) == null || isDeleted(id));
        order.notUsed.removeIf(id -> find(userId, id) == null || isDeleted(id));
        return order;
    }

    private boolean isDeleted(int id) {
        Custom c = customs.get(id);
        return c != null && c.deleted;
    }

    /** type (2 or 4): {used, not_used, custom_icon} in the user's order. */
    private Object myNoteTypeSets(Request req) {
        Store.User user = req.user();
        int noteType = noteType(req);
        Order order = order(user.id, noteType);
        JSONArray used = new JSONArray();
        for (int id : order.used) {
            used.add(find(user.id, id));
        }
        JSONArray notUsed = new JSONArray();
        for (int id : order.notUsed) {
            notUsed.add(find(user.id, id));
        }
        JSONObject custom = store.dataObject("records_types").getJSONObject("custom_icon");
        return Json.obj("used", used, "not_used", notUsed,
                "custom_icon", Json.obj("id", 0, "name", custom.getString("name"), "icon", url(custom.getString("icon"))));
    }

    /** type, used_rank, not_used_rank: JSON arrays of {id, rank}; the higher rank goes first. */
    private Object saveNoteTypeSets(Request req) {
        Store.User user = req.user();
        int noteType = noteType(req);
        List<Integer> used = ranked(user.id, noteType, req.str("used_rank", "[]"));
        List<Integer> notUsed = ranked(user.id, noteType, req.str("not_used_rank", "[]"));
        for (int id : used) {
            if (notUsed.contains(id)) {
                throw new ApiError("类型重复");
            }
        }
        Order order = order(user.id, noteType);
        // Types the app did not mention keep their side, after the ones it ordered.
        for (int id : order.used) {
            if (!used.contains(id) && !notUsed.contains(id)) {
                used.add(id);
            }
        }
        for (int id : order.notUsed) {
            if (!used.contains(id) && !notUsed.contains(id)) {
                notUsed.add(id);
            }
        }
        order.used.clear();
        order.used.addAll(used);
        order.notUsed.clear();
        order.notUsed.addAll(notUsed);
        return null;
    }

    private List<Integer> ranked(int userId, int noteType, String json) {
        JSONArray items;
        try {
            items = JSON.parseArray(json);
        } catch (JSONException e) {
            throw new ApiError("参数错误");
        }
        List<JSONObject> list = new ArrayList<>();
        for (Object o : items == null ? new JSONArray() : items) {
            JSONObject item = (JSONObject) o;
            JSONObject type = find(userId, item.getIntValue("id"));
            if (type == null || type.getIntValue("note_type") != noteType || isDeleted(item.getIntValue("id"))) {
                throw new ApiError("类型不存在");
            }
            list.add(item);
        }
        list.sort((a, b) -> Integer.compare(b.getIntValue("rank"), a.getIntValue("rank")));
        List<Integer> ids = new ArrayList<>();
        for (JSONObject item : list) {
            ids.add(item.getIntValue("id"));
        }
        return ids;
    }

    /** Types kept per pet by old app versions, to merge into the account's types: this server never keeps any. */
    private Object checkPetNoteType(Request req) {
        req.user();
        return false;
    }

    private Object mergePetNoteType(Request req) {
        req.user();
        return true;
    }

    // ---------------------------------------------------------------- custom types

    private static int customKind(Request req) {
        int type = req.integer("note_type", 0);
        if (type < 1 || type > 4) {
            throw new ApiError("类型参数错误");
        }
        return type;
    }

    /** note_type: the icons a custom type may take (id = icon id). */
    private Object customizeIcons(Request req) {
        req.user();
        customKind(req);
        JSONArray out = new JSONArray();
        for (Object o : store.dataArray("records_icons")) {
            JSONObject icon = (JSONObject) o;
            out.add(Json.obj("id", icon.getIntValue("id"), "icon_id", icon.getIntValue("id"),
                    "name", icon.getString("name"), "icon", url(icon.getString("icon"))));
        }
        return out;
    }

    /** note_type: the user's custom types of that kind. */
    private Object myCustomizeIcons(Request req) {
        Store.User user = req.user();
        JSONArray out = new JSONArray();
        for (JSONObject t : customTypes(user.id, customKind(req))) {
            out.add(Json.obj("id", t.getIntValue("id"), "icon_id", t.getIntValue("icon_id"),
                    "name", t.getString("name"), "icon", t.getString("icon")));
        }
        return out;
    }

    /** note_type, id (0 = new), icon_id, name: adds or edits a custom type. */
    private Object updateNoteType(Request req) {
        Store.User user = req.user();
        int noteType = customKind(req);
        int id = req.integer("id", 0);
        if (icon(req.integer("icon_id", 0)) == null) {
            throw new ApiError("请选择图标");
        }
        String name = req.required("name", "请输入类别名称");
        if (name.length() > 10) {
            throw new ApiError("类别名称不能超过10个字");
        }
        Custom c;
        if (id == 0) {
            c = new Custom();
            c.id = CUSTOM_ID_BASE + store.nextId("note_type");
            c.userId = user.id;
            c.noteType = noteType;
        } else {
            c = customs.get(id);
            if (c == null || c.userId != user.id || c.deleted || c.noteType != noteType) {
                throw new ApiError("类型不存在");
            }
        }
        for (Custom other : customs.values()) {
            if (other != c && other.userId == user.id && other.noteType == noteType && !other.deleted
                    && other.name.equals(name)) {
                throw new ApiError("该类型已存在");
            }
        }
        c.iconId = req.integer("icon_id", 0);
        c.name = name;
        customs.put(c.id, c);
        return null;
    }

    /** id: deletes one of the user's custom types. */
    private Object deleteNoteType(Request req) {
        Store.User user = req.user();
        Custom c = customs.get(req.integer("id", 0));
        if (c == null || c.userId != user.id || c.deleted) {
            throw new ApiError("类型不存在");
        }
        c.deleted = true;
        return null;
    }
}
