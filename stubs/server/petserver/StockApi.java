// Stand-in for the app's server (petserver): stock. Each user keeps stock items
// (name, image, count and unit, expiry and opening dates, category, pet type, price, place,
// remark) and a log of uses. Units, categories and the number of items a user without VIP may
// keep come from data/records_stock.json; a category the user types ("自定义") is kept per user.
package petserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StockApi {

    /** User-made categories get ids from here up (above the catalogue's and its "自定义" key). */
    static final int CUSTOM_CATEGORY_BASE = 20000;

    private final Store store;
    private final Map<Integer, Goods> goods = new LinkedHashMap<>();
    private final Map<Integer, Use> uses = new LinkedHashMap<>();
    /** User-made categories: id -> (user, name). */
    private final Map<Integer, Category> categories = new LinkedHashMap<>();

    public StockApi(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.get("storeGoods/noteTypes", this::noteTypes);
        r.get("storeGoods/storeGoodsUnit", this::units);
        r.post("storeGoods/saveGoods", this::saveGoods);
        r.get("storeGoods/goodsList", this::goodsList);
        r.post("storeGoods/deleteGoods", this::deleteGoods);
        r.post("storeGoods/storeGoodsUse", this::use);
        r.get("storeGoods/storeGoodsUseLog", this::useLog);
        r.post("storeGoods/delStoreGoodsUse", this::deleteUse);
    }

    static final class Goods {
        int id;
        int userId;
        String title;
        String image;
        BigDecimal num;
        String unit;
        int expireAt;
        String unsealTime;
        int pPetType;
        int noteType;
        String price;
        String note;
        String depositPosition;
        int createdAt;
    }

    static final class Use {
        int id;
        int goodsId;
        BigDecimal number;
        LocalDate date;
    }

    static final class Category {
        int id;
        int userId;
        String name;
    }

    private JSONObject config() {
        return store.dataObject("records_stock");
    }

    // ---------------------------------------------------------------- catalogue

    /** The categories: the catalogue's, the user's own, and the "自定义" entry that lets the user type one. */
    private Object noteTypes(Request req) {
        Store.User user = req.user();
        JSONArray out = new JSONArray();
        for (Object o : config().getJSONArray("note_types")) {
            JSONObject t = (JSONObject) o;
            out.add(Json.obj("id", t.getIntValue("id"), "name", t.getString("name")));
        }
        for (Category c : categories.values()) {
            if (c.userId == user.id) {
                out.add(Json.obj("id", c.id, "name", c.name, "is_user_add", 1));
            }
        }
        JSONObject custom = config().getJSONObject("custom_type");
        out.add(Json.obj("id", custom.getIntValue("id"), "name", custom.getString("name")));
        return out;
    }

    private Object units(Request req) {
        req.user();
        return config().getJSONArray("units");
    }

    /** The category name of an id the user may use, or null. */
    private String categoryName(int userId, int id) {
        for (Object o : config().getJSONArray("note_types")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("id") == id) {
                return t.getString("name");
            }
        }
        Category c = categories.get(id);
        return c != null && c.userId == userId ? c.name : null;
    }

    /** note_type as sent: a category id, or the name the user typed (kept as the user's own category). */
    private int category(Store.User user, String noteType) {
        if (noteType.matches("\\d+")) {
            int id = Integer.parseInt(noteType);
            if (categoryName(user.id, id) == null) {
                throw new ApiError("请选择物品类别");
            }
            return id;
        }
        if (noteType.length() > 10) {
            throw new ApiError("类别名称不能超过10个字");
        }
        for (Object o : config().getJSONArray("note_types")) {
            if (noteType.equals(((JSONObject) o).getString("name"))) {
                return ((JSONObject) o).getIntValue("id");
            }
        }
        for (Category c : categories.values()) {
            if (c.userId == user.id && c.name.equals(noteType)) {
                return c.id;
            }
        }
        Category c = new Category();
        c.id = CUSTOM_CATEGORY_BASE + store.nextId("stock_category");
        c.userId = user.id;
        c.name = noteType;
        categories.put(c.id, c);
        return c.id;
    }

    private String petTypeName(int id) {
        for (Object o : store.dataArray("pet_types")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("id") == id && t.getIntValue("parent_id") == 0) {
                return t.getString("name");
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- goods

    private static String num(BigDecimal n) {
        return n.stripTrailingZeros().toPlainString();
    }

    private JSONObject goodsJson(Goods g) {
        return Json.obj("id", g.id, "title", g.title, "image", g.image, "price", g.price, "num", Double.valueOf(num(g.num)),
                "unit", g.unit, "expire_at", g.expireAt, "unseal_time", g.unsealTime, "p_pet_type", g.pPetType,
                "p_pet_type_name", petTypeName(g.pPetType), "note_type", String.valueOf(g.noteType),
                "note_type_name", categoryName(g.userId, g.noteType), "deposit_position", g.depositPosition,
                "note", g.note);
    }

    private List<Goods> goodsOf(int userId) {
        List<Goods> out = new ArrayList<>();
        for (Goods g : goods.values()) {
            if (g.userId == userId) {
                out.add(g);
            }
        }
        return out;
    }

    /**
     * type (0 = all, 1 = some left, 2 = used up), keywords (in the name or remark): the list, the
     * list grouped by category, the number of items the user keeps and how many a user without VIP may keep.
     */
    private Object goodsList(Request req) {
        Store.User user = req.user();
        int type = req.integer("type", 0);
        String keywords = req.str("keywords", "").trim();
        List<Goods> list = new ArrayList<>();
        for (Goods g : goodsOf(user.id)) {
            boolean left = g.num.signum() > 0;
            if ((type == 1 && !left) || (type == 2 && left)) {
                continue;
            }
            if (!keywords.isEmpty() && !g.title.contains(keywords) && !g.note.contains(keywords)) {
                continue;
            }
            list.add(g);
        }
        // Soonest expiry first.
        list.sort(Comparator.comparingInt((Goods g) -> g.expireAt).thenComparingInt(g -> g.id));
        Map<Integer, List<Goods>> groups = new LinkedHashMap<>();
        for (Goods g : list) {
            groups.computeIfAbsent(g.noteType, k -> new ArrayList<>()).add(g);
        }
        JSONArray flat = new JSONArray();
        for (Goods g : list) {
            flat.add(goodsJson(g));
        }
        JSONArray grouped = new JSONArray();
        for (Map.Entry<Integer, List<Goods>> group : groups.entrySet()) {
            JSONArray items = new JSONArray();
            for (Goods g : group.getValue()) {
                items.add(goodsJson(g));
            }
            grouped.add(Json.obj("note_type", group.getKey(), "note_type_name", categoryName(user.id, group.getKey()),
                    "store_goods_num", items.size(), "goods", items));
        }
        return Json.obj("store_goods_num", goodsOf(user.id).size(), "free_store_goods_num", config().getIntValue("free_goods_num"),
                "goods_list", flat, "goods_list_group", grouped);
    }

    private Goods own(Store.User user, int id) {
        Goods g = goods.get(id);
        if (g == null || g.userId != user.id) {
            throw new ApiError("该物品不存在");
        }
        return g;
    }

    /**
     * id (0 = new), title, p_pet_type, image, expire_at (seconds), num, note_type, price, note,
     * unit, deposit_position, unseal_time (seconds). A user without VIP may keep only the free number of items.
     */
    private Object saveGoods(Request req) {
        Store.User user = req.user();
        int id = req.integer("id", 0);
        Goods g;
        if (id == 0) {
            int limit = config().getIntValue("free_goods_num");
            if (!store.isVip(user) && goodsOf(user.id).size() >= limit) {
                throw new ApiError("囤货数量已达" + limit + "件上限，开通会员可扩充数量");
            }
            g = new Goods();
        } else {
            g = own(user, id);
        }
        String title = req.required("title", "请输入物品名称");
        int expireAt = req.integer("expire_at", 0);
        if (expireAt <= 0) {
            throw new ApiError("请选择到期时间");
        }
        String unit = req.required("unit", "请选择物品单位");
        if (!config().getJSONArray("units").contains(unit)) {
            throw new ApiError("请选择物品单位");
        }
        int category = category(user, req.required("note_type", "请选择物品类别"));
        int petType = req.integer("p_pet_type", 0);
        if (petTypeName(petType) == null) {
            throw new ApiError("请选择宠物类型");
        }
        String image = req.required("image", "请上传图片");
        BigDecimal num;
        try {
            num = new BigDecimal(req.required("num", "请输入数量"));
        } catch (NumberFormatException e) {
            throw new ApiError("请输入格式正确的数量");
        }
        if (num.signum() < 0) {
            throw new ApiError("数量不能小于0");
        }
        String unseal = req.str("unseal_time", "").trim();
        if (!unseal.isEmpty() && !unseal.matches("\\d+")) {
            throw new ApiError("开封时间格式错误");
        }
        String note = req.str("note", "").trim();
        if (note.length() > 150) {
            throw new ApiError("备注不能超过150字");
        }
        g.title = title;
        g.expireAt = expireAt;
        g.unit = unit;
        g.noteType = category;
        g.pPetType = petType;
        g.image = image;
        g.num = num;
        g.unsealTime = unseal;
        g.price = req.str("price", "").trim();
        g.note = note;
        g.depositPosition = req.str("deposit_position", "").trim();
        if (id == 0) {
            g.id = store.nextId("stock");
            g.userId = user.id;
            g.createdAt = Store.now();
            goods.put(g.id, g);
        }
        return null;
    }

    private Object deleteGoods(Request req) {
        Store.User user = req.user();
        Goods g = own(user, req.integer("id", 0));
        goods.remove(g.id);
        uses.values().removeIf(u -> u.goodsId == g.id);
        return null;
    }

    // ---------------------------------------------------------------- use and its log

    /** id, number, use_date (yyyy-MM-dd, not after today): takes number off the item; true when it is used up. */
    private Object use(Request req) {
        Store.User user = req.user();
        Goods g = own(user, req.integer("id", 0));
        BigDecimal number;
        try {
            number = new BigDecimal(req.required("number", "请输入使用数量"));
        } catch (NumberFormatException e) {
            throw new ApiError("请输入格式正确的数");
        }
        if (number.signum() <= 0) {
            throw new ApiError("请输入大于0的数");
        }
        if (number.compareTo(g.num) > 0) {
            throw new ApiError("使用数量不能大于剩余数量" + num(g.num) + g.unit);
        }
        LocalDate date;
        try {
            date = LocalDate.parse(req.required("use_date", "请选择日期"));
        } catch (DateTimeParseException e) {
            throw new ApiError("日期格式错误");
        }
        if (date.isAfter(LocalDate.now())) {
            throw new ApiError("时间不能大于今天");
        }
        Use u = new Use();
        u.id = store.nextId("stock_use");
        u.goodsId = g.id;
        u.number = number;
        u.date = date;
        uses.put(u.id, u);
        g.num = g.num.subtract(number);
        return g.num.signum() == 0;
    }

    /** id: the item's uses, latest first. */
    private Object useLog(Request req) {
        Store.User user = req.user();
        Goods g = own(user, req.integer("id", 0));
        List<Use> list = new ArrayList<>();
        for (Use u : uses.values()) {
            if (u.goodsId == g.id) {
                list.add(u);
            }
        }
        list.sort(Comparator.comparing((Use u) -> u.date).thenComparingInt(u -> u.id).reversed());
        JSONArray out = new JSONArray();
        for (Use u : list) {
            out.add(Json.obj("id", u.id, "number", Double.valueOf(num(u.number)), "use_date", u.date.toString(), "unit", g.unit));
        }
        return out;
    }

    /** id: deletes a use; its number goes back to the item. */
    private Object deleteUse(Request req) {
        Store.User user = req.user();
        Use u = uses.get(req.integer("id", 0));
        if (u == null) {
            throw new ApiError("该记录不存在");
        }
        Goods g = own(user, u.goodsId);
        uses.remove(u.id);
        g.num = g.num.add(u.number);
        return null;
    }
}
