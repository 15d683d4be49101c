// Stand-in for the app's server (petserver): the mall endpoints: the mall home,
// categories and brands, search with sort and filter, goods detail with specs and ratings, the
// daily flash sale, the cart, order preview and submit, orders by status and their changes
// (cancel, delete, confirm receipt, reorder, rate, refund), addresses and regions, coupons and the
// coupon centre, mall and courier messages, and trade/toPay, which never completes a payment: orders
// stay unpaid (status 0). The shop's shipping of a paid order (ship) sends its courier message.
// The goods catalogue is data/mall_goods.json, the rest data/mall_catalogue.json.
package petserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MallApi {

    /** Items per page of every paged list. */
    static final int PAGE = 10;
    /** The most of one goods a cart row or an order line holds. */
    static final int MAX_NUM = 99;

    static final int UNPAID = 0;
    static final int TO_SHIP = 1;
    static final int TO_RECEIVE = 2;
    static final int TO_RATE = 3;
    static final int RATED = 4;
    static final int CANCELLED = 10;

    /** Message types of user/shopInfoList: mall (order) messages, and courier messages, which come with shipping. */
    static final int MSG_MALL = 5;
    static final int MSG_COURIER = 6;

    private final Store store;
    private final Map<Integer, List<CartRow>> carts = new HashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Address> addresses = new LinkedHashMap<>();
    private final Map<Integer, Coupon> coupons = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    /** Ratings by goods id, newest last; starts with the catalogue's own. */
    private Map<Integer, List<Comment>> comments;

    public MallApi(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.get("goods/main", this::main);
        r.get("goods/goodsList", this::goodsList);
        r.get("goods/catList", this::catList);
        r.get("goods/brandList", this::brandList);
        r.get("goods/brandShow", this::brandShow);
        r.get("goods/brandGoodsList", this::brandGoodsList);
        r.get("goods/search", this::search);
        r.get("goods/searchPage", this::searchPage);
        r.get("goods/filterOption", this::filterOption);
        r.get("goods/detail", this::detail);
        r.get("goods/commentList", this::commentList);
        r.get("goods/activityTimeList", this::activityTimeList);
        r.get("goods/activityGoodsList", this::activityGoodsList);
        r.get("goods/cartList", this::cartList);
        r.post("goods/addToCart", this::addToCart);
        r.post("goods/changeGoodsNum", this::changeGoodsNum);
        r.post("goods/cartGoodsChecked", this::cartGoodsChecked);
        r.post("goods/batchSaveCart", this::batchSaveCart);
        r.get("goods/myCoupons", this::myCoupons);
        r.get("goods/couponList", this::couponCentre);
        r.post("goods/getCoupon", this::getCoupon);
        r.get("order/checkCartOrder", this::checkCartOrder);
        r.get("order/checkOrder", this::checkOrder);
        r.post("order/createCartOrder", this::createCartOrder);
        r.post("order/createOrder", this::createOrder);
        r.get("order/orderList", this::orderList);
        r.get("order/orderNumList", this::orderNumList);
        r.get("order/detail", this::orderDetail);
        r.post("order/cancelOrder", this::cancelOrder);
        r.post("order/deleteOrder", this::deleteOrder);
        r.post("order/confirmOrder", this::confirmOrder);
        r.post("order/reOrder", this::reOrder);
        r.get("order/applyRefundPage", this::applyRefundPage);
        r.post("order/applyRefund", this::applyRefund);
        r.post("order/doComment", this::doComment);
        r.post("trade/toPay", this::toPay);
        r.get("user/myAddress", this::myAddress);
        r.post("user/saveAddress", this::saveAddress);
        r.post("user/deleteAddress", this::deleteAddress);
        r.get("user/allRegion", this::allRegion);
        r.get("user/shopInfoList", this::shopInfoList);
    }

    // ---------------------------------------------------------------- catalogue

    private JSONObject catalogue() {
        return store.dataObject("mall_catalogue");
    }

    private JSONArray goodsData() {
        return store.dataArray("mall_goods");
    }

    private JSONObject goods(int id) {
        for (Object o : goodsData()) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        throw new ApiError("商品不存在");
    }

    private JSONObject brand(int id) {
        for (Object o : catalogue().getJSONArray("brands")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject category(int id) {
        for (Object o : catalogue().getJSONArray("categories")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A catalogue picture: a key in the object store, or already a full URL. */
    private String pic(String key) {
        return key == null || key.isEmpty() || key.startsWith("http") ? (key == null ? "" : key) : store.objects.url(key);
    }

    private JSONArray pics(JSONArray keys) {
        JSONArray out = new JSONArray();
        if (keys != null) {
            for (Object k : keys) {
                out.add(pic((String) k));
            }
        }
        return out;
    }

    private JSONObject spec(JSONObject goods, int specId) {
        for (Object o : goods.getJSONArray("goods_specs")) {
            if (((JSONObject) o).getIntValue("id") == specId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static boolean hasSpecs(JSONObject goods) {
        return !goods.getJSONArray("specs").isEmpty();
    }

    /** The options of a spec, e.g. "绿茶 6L", or "" for goods without specs. */
    private static String specText(JSONObject goods, JSONObject spec) {
        if (spec == null) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (Object g : goods.getJSONArray("specs")) {
            for (Object i : ((JSONObject) g).getJSONArray("items")) {
                JSONObject item = (JSONObject) i;
                if (spec.getJSONArray("spec_item_ids").contains(item.getIntValue("id"))) {
                    names.add(item.getString("title"));
                }
            }
        }
        return String.join(" ", names);
    }

    /** Units of the goods (spec) held by orders that are not cancelled. */
    private int reserved(int goodsId, int specId) {
        int n = 0;
        for (Order order : orders.values()) {
            if (order.status != CANCELLED) {
                for (Line line : order.lines) {
                    if (line.goodsId == goodsId && line.specId == specId) {
                        n += line.num;
                    }
                }
            }
        }
        return n;
    }

    /** Units left of the goods (spec 0 = goods without specs; -1 = all specs together). */
    private int stock(JSONObject goods, int specId) {
        int id = goods.getIntValue("id");
        if (!hasSpecs(goods)) {
            return Math.max(0, goods.getIntValue("stock") - reserved(id, 0));
        }
        int n = 0;
        for (Object o : goods.getJSONArray("goods_specs")) {
            JSONObject spec = (JSONObject) o;
            if (specId < 0 || spec.getIntValue("id") == specId) {
                n += Math.max(0, spec.getIntValue("stock") - reserved(id, spec.getIntValue("id")));
            }
        }
        return n;
    }

    /** Units ordered of the goods in all orders that are not cancelled (sales counted by the server). */
    private int ordered(int goodsId) {
        int n = 0;
        for (Order order : orders.values()) {
            if (order.status != CANCELLED) {
                for (Line line : order.lines) {
                    if (line.goodsId == goodsId) {
                        n += line.num;
                    }
                }
            }
        }
        return n;
    }

    private Map<Integer, List<Comment>> comments() {
        if (comments == null) {
            comments = new HashMap<>();
            for (Object o : goodsData()) {
                JSONObject goods = (JSONObject) o;
                List<Comment> list = new ArrayList<>();
                for (Object c : goods.getJSONArray("comments")) {
                    JSONObject seed = (JSONObject) c;
                    Comment comment = new Comment();
                    comment.nickname = seed.getString("nickname");
                    comment.avatar = "";
                    comment.score = seed.getIntValue("score");
                    comment.comment = seed.getString("comment");
                    for (Object image : seed.getJSONArray("images")) {
                        comment.images.add(pic((String) image));
                    }
                    comment.createdAt = Store.now() - seed.getIntValue("days_ago") * 86400;
                    comment.reply = seed.getString("reply_content");
                    list.add(comment);
                }
                list.sort(Comparator.comparingInt(c -> c.createdAt));
                comments.put(goods.getIntValue("id"), list);
            }
        }
        return comments;
    }

    private List<Comment> commentsOf(int goodsId) {
        return comments().computeIfAbsent(goodsId, k -> new ArrayList<>());
    }

    /** Percent of ratings with 4 or 5 stars; 100 while there are none. */
    private int goodRate(int goodsId) {
        List<Comment> list = commentsOf(goodsId);
        if (list.isEmpty()) {
            return 100;
        }
        int good = 0;
        for (Comment c : list) {
            if (c.score >= 4) {
                good++;
            }
        }
        return good * 100 / list.size();
    }

    // ---------------------------------------------------------------- flash sale

    private static long dayStart() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static int sessionStart(JSONObject session) {
        return (int) (dayStart() + session.getIntValue("start_hour") * 3600L);
    }

    private static int sessionEnd(JSONObject session) {
        return (int) (dayStart() + session.getIntValue("end_hour") * 3600L - 1);
    }

    /** Today's session that is running now, or null. */
    private JSONObject currentSession() {
        int now = Store.now();
        for (Object o : catalogue().getJSONArray("flash_sessions")) {
            JSONObject session = (JSONObject) o;
            if (sessionStart(session) <= now && now <= sessionEnd(session)) {
                return session;
            }
        }
        return null;
    }

    /** Units of a flash entry sold: its catalogue count plus today's orders at that entry. */
    private int flashSold(JSONObject entry) {
        int n = entry.getIntValue("sale_num");
        int day = (int) dayStart();
        for (Order order : orders.values()) {
            if (order.status != CANCELLED) {
                for (Line line : order.lines) {
                    if (line.flashId == entry.getIntValue("id") && line.flashDay == day) {
                        n += line.num;
                    }
                }
            }
        }
        return n;
    }

    /** The running flash entry of the goods that still has stock, or null. */
    private JSONObject flashEntry(int goodsId) {
        JSONObject session = currentSession();
        if (session == null) {
            return null;
        }
        for (Object o : session.getJSONArray("goods")) {
            JSONObject entry = (JSONObject) o;
            if (entry.getIntValue("goods_id") == goodsId && flashSold(entry) < entry.getIntValue("stock")) {
                return entry;
            }
        }
        return null;
    }

    /** Whether the user already bought at this flash entry today (in an order not cancelled). */
    private boolean joined(Store.User user, JSONObject entry) {
        int day = (int) dayStart();
        for (Order order : orders.values()) {
            if (order.userId == user.id && order.status != CANCELLED) {
                for (Line line : order.lines) {
                    if (line.flashId == entry.getIntValue("id") && line.flashDay == day) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The promotion object of lists: {id, price}; id 0 without a running promotion. */
    private JSONObject activityBrief(int goodsId) {
        JSONObject entry = flashEntry(goodsId);
        return entry == null ? Json.obj("id", 0, "price", 0.0)
                : Json.obj("id", entry.getIntValue("id"), "price", entry.getDoubleValue("price"));
    }

    private JSONObject dailyCrazyGoods(JSONObject entry) {
        JSONObject goods = goods(entry.getIntValue("goods_id"));
        return Json.obj("goods_id", goods.getIntValue("id"), "price", entry.getDoubleValue("price"),
                "stock", entry.getIntValue("stock"), "sale_num", Math.min(flashSold(entry), entry.getIntValue("stock")),
                "goods_info", Json.obj("image", pic(goods.getString("image")), "title", goods.getString("title"),
                        "price", goods.getDoubleValue("price")));
    }

    // ---------------------------------------------------------------- browsing

    /** A goods row of the lists (GoodsBean). */
    private JSONObject goodsBrief(JSONObject goods) {
        int id = goods.getIntValue("id");
        return Json.obj("id", id, "title", goods.getString("title"), "image", pic(goods.getString("image")),
                "introduction", goods.getString("introduction"), "price", goods.getDoubleValue("price"),
                "origin_price", goods.getDoubleValue("origin_price"), "month_sale_num", goods.getIntValue("month_sale_num"),
                "activity", activityBrief(id));
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * PAGE);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private JSONArray briefs(List<JSONObject> goods) {
        JSONArray out = new JSONArray();
        for (JSONObject g : goods) {
            out.add(goodsBrief(g));
        }
        return out;
    }

    /** Goods matching the filters; 0 or less (or blank) means no filter on that field. */
    private List<JSONObject> find(int pGoodsCat, int goodsCat, int brandId, String keyword) {
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> out = new ArrayList<>();
        for (Object o : goodsData()) {
            JSONObject g = (JSONObject) o;
            if (pGoodsCat > 0 && g.getIntValue("p_goods_cat") != pGoodsCat
                    || goodsCat > 0 && g.getIntValue("goods_cat") != goodsCat
                    || brandId > 0 && g.getIntValue("brand_id") != brandId) {
                continue;
            }
            if (!key.isEmpty() && !searchText(g).contains(key)) {
                continue;
            }
            out.add(g);
        }
        return out;
    }

    /** What a keyword is matched against: title, introduction, category and brand names. */
    private String searchText(JSONObject g) {
        StringBuilder sb = new StringBuilder(g.getString("title")).append(' ').append(g.getString("introduction"));
        JSONObject cat = category(g.getIntValue("p_goods_cat"));
        if (cat != null) {
            sb.append(' ').append(cat.getString("title"));
            for (Object c : cat.getJSONArray("child")) {
                if (((JSONObject) c).getIntValue("id") == g.getIntValue("goods_cat")) {
                    sb.append(' ').append(((JSONObject) c).getString("title"));
                }
            }
        }
        JSONObject brand = brand(g.getIntValue("brand_id"));
        if (brand != null) {
            sb.append(' ').append(brand.getString("name"));
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    /** The price a buyer sees first: the running promotion's, else the goods' own. */
    private double listPrice(JSONObject g) {
        JSONObject entry = flashEntry(g.getIntValue("id"));
        return entry != null ? entry.getDoubleValue("price") : g.getDoubleValue("price");
    }

    /**
     * order: "" catalogue order; month_sale popularity (monthly sales); new newest first; comment
     * most rated; sale most sold (monthly sales plus the orders placed here); price cheapest first.
     */
    private void sort(List<JSONObject> list, String order) {
        Comparator<JSONObject> byId = Comparator.comparingInt(g -> g.getIntValue("id"));
        Comparator<JSONObject> c;
        switch (order == null ? "" : order) {
            case "":
                c = byId;
                break;
            case "month_sale":
                c = Comparator.<JSONObject>comparingInt(g -> -g.getIntValue("month_sale_num")).thenComparing(byId);
                break;
            case "new":
                c = byId.reversed();
                break;
            case "comment":
                c = Comparator.<JSONObject>comparingInt(g -> -commentsOf(g.getIntValue("id")).size()).thenComparing(byId);
                break;
            case "sale":
                c = Comparator.<JSONObject>comparingInt(g -> -(g.getIntValue("month_sale_num") + ordered(g.getIntValue("id"))))
                        .thenComparing(byId);
                break;
            case "price":
                c = Comparator.<JSONObject>comparingDouble(this::listPrice).thenComparing(byId);
                break;
            default:
                throw new ApiError("不支持的排序方式");
        }
        list.sort(c);
    }

    private static int intOf(String s) {
        if (s == null || s.trim().isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("参数错误");
        }
    }

    /** The mall home: banners, category entries, coupon ad, the running flash sale, category tabs. */
    private Object main(Request req) {
        JSONObject cat = catalogue();
        JSONArray ads = new JSONArray();
        for (Object o : cat.getJSONArray("ads")) {
            JSONObject ad = (JSONObject) o;
            ads.add(Json.obj("picture", pic(ad.getString("picture")), "plate_type", ad.getIntValue("plate_type"),
                    "plate_id", ad.getIntValue("plate_id"), "link", ad.getString("link")));
        }
        JSONArray navs = new JSONArray();
        for (Object o : cat.getJSONArray("navs")) {
            JSONObject nav = (JSONObject) o;
            navs.add(Json.obj("id", nav.getIntValue("id"), "icon", pic(nav.getString("icon")),
                    "title", nav.getString("title"), "link_id", nav.getIntValue("link_id")));
        }
        JSONObject session = currentSession();
        JSONObject activityGoods = null;
        if (session != null) {
            JSONArray goods = new JSONArray();
            for (Object o : session.getJSONArray("goods")) {
                goods.add(dailyCrazyGoods((JSONObject) o));
            }
            activityGoods = Json.obj("goods", goods, "activity", Json.obj("end_at", sessionEnd(session)));
        }
        return Json.obj("ads", ads, "navs", navs,
                "coupon_ad", Json.obj("picture", pic(cat.getJSONObject("coupon_ad").getString("picture"))),
                "activity_goods", activityGoods, "goods_cat_navs", cat.getJSONArray("goods_cat_navs"));
    }

    /** p_goods_cat, goods_cat, page: the mall home's goods of a category tab. */
    private Object goodsList(Request req) {
        return briefs(page(find(req.integer("p_goods_cat", 0), req.integer("goods_cat", 0), 0, null),
                req.integer("page", 1)));
    }

    /** p_pet_type (0 = all): the top categories with their sub-categories and the brands in them. */
    private Object catList(Request req) {
        int petType = req.integer("p_pet_type", 0);
        JSONArray out = new JSONArray();
        for (Object o : catalogue().getJSONArray("categories")) {
            JSONObject cat = (JSONObject) o;
            if (petType > 0 && cat.getIntValue("pet_type") != petType) {
                continue;
            }
            JSONArray child = new JSONArray();
            for (Object c : cat.getJSONArray("child")) {
                JSONObject sub = (JSONObject) c;
                child.add(Json.obj("id", sub.getIntValue("id"), "title", sub.getString("title"), "icon", pic(sub.getString("icon"))));
            }
            out.add(Json.obj("id", cat.getIntValue("id"), "title", cat.getString("title"), "child", child,
                    "brands", brandsOf(find(cat.getIntValue("id"), 0, 0, null))));
        }
        return out;
    }

    /** The brands of these goods, in catalogue order. */
    private JSONArray brandsOf(List<JSONObject> goods) {
        JSONArray out = new JSONArray();
        for (Object o : catalogue().getJSONArray("brands")) {
            JSONObject brand = (JSONObject) o;
            for (JSONObject g : goods) {
                if (g.getIntValue("brand_id") == brand.getIntValue("id")) {
                    out.add(brandBean(brand));
                    break;
                }
            }
        }
        return out;
    }

    private JSONObject brandBean(JSONObject brand) {
        return Json.obj("id", brand.getIntValue("id"), "name", brand.getString("name"), "icon", pic(brand.getString("icon")),
                "country_name", brand.getString("country_name"));
    }

    /** p_pet_type (0 = all): recommended brands and the brands by type. */
    private Object brandList(Request req) {
        int petType = req.integer("p_pet_type", 0);
        JSONArray recommend = new JSONArray();
        for (Object id : catalogue().getJSONArray("recommend_brands")) {
            recommend.add(brandBean(brand((Integer) id)));
        }
        JSONArray types = new JSONArray();
        for (Object o : catalogue().getJSONArray("brand_types")) {
            JSONObject type = (JSONObject) o;
            if (petType > 0 && type.getIntValue("pet_type") != petType) {
                continue;
            }
            JSONArray brands = new JSONArray();
            for (Object id : type.getJSONArray("brands")) {
                brands.add(brandBean(brand((Integer) id)));
            }
            types.add(Json.obj("name", type.getString("name"), "brands", brands));
        }
        return Json.obj("recommend_brands", recommend, "brand_types", types);
    }

    private JSONObject requiredBrand(Request req) {
        JSONObject brand = brand(req.integer("brand_id", 0));
        if (brand == null) {
            throw new ApiError("品牌不存在");
        }
        return brand;
    }

    /** brand_id: the top categories the brand has goods in. */
    private Object brandShow(Request req) {
        int brandId = requiredBrand(req).getIntValue("id");
        JSONArray cats = new JSONArray();
        for (Object o : catalogue().getJSONArray("categories")) {
            JSONObject cat = (JSONObject) o;
            if (!find(cat.getIntValue("id"), 0, brandId, null).isEmpty()) {
                cats.add(Json.obj("id", cat.getIntValue("id"), "title", cat.getString("title")));
            }
        }
        return Json.obj("goods_cat", cats);
    }

    /** brand_id, p_goods_cat ("0" = all), page. */
    private Object brandGoodsList(Request req) {
        int brandId = requiredBrand(req).getIntValue("id");
        return briefs(page(find(intOf(req.str("p_goods_cat")), 0, brandId, null), req.integer("page", 1)));
    }

    /** p_goods_cat, goods_cat, brand_id, keywords, order, page: {results}. */
    private Object search(Request req) {
        List<JSONObject> found = find(intOf(req.str("p_goods_cat")), req.integer("goods_cat", 0),
                req.integer("brand_id", 0), req.str("keywords"));
        sort(found, req.str("order", ""));
        return Json.obj("results", briefs(page(found, req.integer("page", 1))));
    }

    private Object searchPage(Request req) {
        return Json.obj("hot_search", catalogue().getJSONArray("hot_search"));
    }

    /** p_goods_cat (optional): hot words, the brands and the categories to filter by. */
    private Object filterOption(Request req) {
        int pGoodsCat = intOf(req.str("p_goods_cat"));
        JSONArray brands = new JSONArray();
        for (Object o : brandsOf(find(pGoodsCat, 0, 0, null))) {
            JSONObject b = (JSONObject) o;
            brands.add(Json.obj("id", b.getIntValue("id"), "name", b.getString("name")));
        }
        JSONArray cats = new JSONArray();
        for (Object o : catalogue().getJSONArray("categories")) {
            JSONObject cat = (JSONObject) o;
            if (pGoodsCat > 0 && cat.getIntValue("id") != pGoodsCat) {
                continue;
            }
            JSONArray child = new JSONArray();
            for (Object c : cat.getJSONArray("child")) {
                JSONObject sub = (JSONObject) c;
                child.add(Json.obj("id", sub.getIntValue("id"), "title", sub.getString("title")));
            }
            cats.add(Json.obj("id", cat.getIntValue("id"), "title", cat.getString("title"), "child", child));
        }
        return Json.obj("hot_search", catalogue().getJSONArray("hot_search"), "brands", brands, "goods_cats", cats);
    }

    /** id: the goods with pictures, specs and their sellable combinations, rating summary. */
    private Object detail(Request req) {
        JSONObject goods = goods(req.integer("id", 0));
        int id = goods.getIntValue("id");
        JSONObject out = goodsBrief(goods);
        out.put("images", pics(goods.getJSONArray("images")));
        out.put("content_images", pics(goods.getJSONArray("content_images")));
        out.put("stock", stock(goods, -1));
        out.put("comment_count", commentsOf(id).size());
        out.put("good_rate", goodRate(id));
        out.put("services", goods.getJSONArray("services"));
        out.put("specs", goods.getJSONArray("specs"));
        JSONArray specs = new JSONArray();
        for (Object o : goods.getJSONArray("goods_specs")) {
            JSONObject spec = (JSONObject) o;
            specs.add(Json.obj("id", spec.getIntValue("id"), "spec_item_ids", spec.getJSONArray("spec_item_ids"),
                    "price", spec.getDoubleValue("price"), "stock", stock(goods, spec.getIntValue("id")),
                    "image", pic(spec.getString("image"))));
        }
        out.put("goods_specs", specs);
        return out;
    }

    /** goods_id, tab (0 all, 1 good 4-5 stars, 2 middling 3, 3 bad 1-2, 4 with pictures), page. */
    private Object commentList(Request req) {
        int goodsId = goods(req.integer("goods_id", 0)).getIntValue("id");
        int tab = req.integer("tab", 0);
        List<Comment> list = new ArrayList<>();
        List<Comment> all = commentsOf(goodsId);
        for (int i = all.size() - 1; i >= 0; i--) {
            Comment c = all.get(i);
            boolean in;
            switch (tab) {
                case 0:
                    in = true;
                    break;
                case 1:
                    in = c.score >= 4;
                    break;
                case 2:
                    in = c.score == 3;
                    break;
                case 3:
                    in = c.score <= 2;
                    break;
                case 4:
                    in = !c.images.isEmpty();
                    break;
                default:
                    throw new ApiError("参数错误: tab");
            }
            if (in) {
                list.add(c);
            }
        }
        JSONArray out = new JSONArray();
        for (Comment c : page(list, req.integer("page", 1))) {
            out.add(Json.obj("user_info", Json.obj("nickname", c.nickname, "avatar", c.avatar), "score", c.score,
                    "comment", c.comment, "images", Json.arr(c.images), "created_at", time(c.createdAt),
                    "reply_content", c.reply));
        }
        return Json.obj("comment_list", out);
    }

    /** Today's flash-sale sessions. */
    private Object activityTimeList(Request req) {
        JSONArray out = new JSONArray();
        for (Object o : catalogue().getJSONArray("flash_sessions")) {
            JSONObject session = (JSONObject) o;
            out.add(Json.obj("id", session.getIntValue("id"), "start_at", sessionStart(session), "end_at", sessionEnd(session)));
        }
        return Json.obj("time_list", out);
    }

    /** activity_id (a session id), page: its goods. */
    private Object activityGoodsList(Request req) {
        int id = req.integer("activity_id", 0);
        for (Object o : catalogue().getJSONArray("flash_sessions")) {
            JSONObject session = (JSONObject) o;
            if (session.getIntValue("id") == id) {
                List<JSONObject> entries = new ArrayList<>();
                for (Object e : session.getJSONArray("goods")) {
                    entries.add((JSONObject) e);
                }
                JSONArray out = new JSONArray();
                for (JSONObject entry : page(entries, req.integer("page", 1))) {
                    out.add(dailyCrazyGoods(entry));
                }
                return out;
            }
        }
        throw new ApiError("活动不存在");
    }

    // ---------------------------------------------------------------- cart

    private List<CartRow> cart(Store.User user) {
        return carts.computeIfAbsent(user.id, k -> new ArrayList<>());
    }

    private CartRow row(Store.User user, int id) {
        for (CartRow row : cart(user)) {
            if (row.id == id) {
                return row;
            }
        }
        throw new ApiError("购物车中没有该商品");
    }

    /** The goods' spec for an order or a cart row: required for goods with specs, 0 otherwise. */
    private JSONObject checkSpec(JSONObject goods, int specId) {
        if (!hasSpecs(goods)) {
            if (specId != 0) {
                throw new ApiError("商品规格不存在");
            }
            return null;
        }
        JSONObject spec = spec(goods, specId);
        if (spec == null) {
            throw new ApiError(specId == 0 ? "请选择规格" : "商品规格不存在");
        }
        return spec;
    }

    private void checkNum(JSONObject goods, int specId, int num) {
        if (num < 1 || num > MAX_NUM) {
            throw new ApiError("数量超出范围");
        }
        if (num > stock(goods, specId)) {
            throw new ApiError("库存不足");
        }
    }

    /** goods_id, goods_spec_id (0 for goods without specs), num: adds to the row of that spec. */
    private Object addToCart(Request req) {
        Store.User user = req.user();
        JSONObject goods = goods(req.integer("goods_id", 0));
        int specId = req.integer("goods_spec_id", 0);
        checkSpec(goods, specId);
        int num = req.integer("num", 1);
        addToCart(user, goods, specId, num);
        return null;
    }

    private void addToCart(Store.User user, JSONObject goods, int specId, int num) {
        for (CartRow row : cart(user)) {
            if (row.goodsId == goods.getIntValue("id") && row.specId == specId) {
                checkNum(goods, specId, row.num + num);
                row.num += num;
                row.checked = 1;
                return;
            }
        }
        checkNum(goods, specId, num);
        CartRow row = new CartRow();
        row.id = store.nextId("cart");
        row.goodsId = goods.getIntValue("id");
        row.specId = specId;
        row.num = num;
        row.checked = 1;
        cart(user).add(row);
    }

    private double rowPrice(Store.User user, CartRow row) {
        JSONObject goods = goods(row.goodsId);
        JSONObject spec = spec(goods, row.specId);
        JSONObject entry = flashEntry(row.goodsId);
        if (entry != null && !joined(user, entry)) {
            return entry.getDoubleValue("price");
        }
        return spec != null ? spec.getDoubleValue("price") : goods.getDoubleValue("price");
    }

    /** The cart rows (CartBean) and the cost of the ticked ones. */
    private Object cartList(Request req) {
        Store.User user = req.user();
        JSONArray list = new JSONArray();
        double cost = 0;
        for (CartRow row : cart(user)) {
            JSONObject goods = goods(row.goodsId);
            JSONObject spec = spec(goods, row.specId);
            JSONObject entry = flashEntry(row.goodsId);
            JSONObject activity = entry == null
                    ? Json.obj("id", 0, "activity_id", 0, "price", 0.0, "is_join", false)
                    : Json.obj("id", entry.getIntValue("id"), "activity_id", currentSession().getIntValue("id"),
                    "price", entry.getDoubleValue("price"), "is_join", joined(user, entry));
            String specText = specText(goods, spec);
            String image = spec != null && !spec.getString("image").isEmpty() ? spec.getString("image") : goods.getString("image");
            list.add(Json.obj("id", row.id, "goods_id", row.goodsId, "goods_spec_id", row.specId,
                    "title", specText.isEmpty() ? goods.getString("title") : goods.getString("title") + " " + specText,
                    "image", pic(image), "price", spec != null ? spec.getDoubleValue("price") : goods.getDoubleValue("price"),
                    "num", row.num, "is_checked", row.checked, "activity", activity));
            if (row.checked == 1) {
                cost += row.num * rowPrice(user, row);
            }
        }
        return Json.obj("balance", Json.obj("goods_cost", money(cost), "total_weight", 0.0), "cart_list", list);
    }

    /** id (a cart row), num 1..99. */
    private Object changeGoodsNum(Request req) {
        Store.User user = req.user();
        CartRow row = row(user, req.integer("id", 0));
        int num = req.integer("num", 0);
        checkNum(goods(row.goodsId), row.specId, num);
        row.num = num;
        return null;
    }

    private static JSONArray jsonArray(String text, String field) {
        try {
            JSONArray a = JSON.parseArray(text);
            if (a == null) {
                throw new ApiError("参数错误: " + field);
            }
            return a;
        } catch (JSONException | ClassCastException e) {
            throw new ApiError("参数错误: " + field);
        }
    }

    /** ids (JSON array of cart row ids), is_checked 0/1. */
    private Object cartGoodsChecked(Request req) {
        Store.User user = req.user();
        JSONArray ids = jsonArray(req.required("ids", "请选择商品"), "ids");
        int checked = req.integer("is_checked", 0);
        if (checked != 0 && checked != 1) {
            throw new ApiError("参数错误: is_checked");
        }
        List<CartRow> rows = new ArrayList<>();
        for (Object id : ids) {
            rows.add(row(user, ((Number) id).intValue()));
        }
        for (CartRow row : rows) {
            row.checked = checked;
        }
        return null;
    }

    /** cart_goods: JSON [{id, num}]; num 0 removes the row. */
    private Object batchSaveCart(Request req) {
        Store.User user = req.user();
        JSONArray items = jsonArray(req.required("cart_goods", "请选择商品"), "cart_goods");
        List<CartRow> remove = new ArrayList<>();
        Map<CartRow, Integer> change = new LinkedHashMap<>();
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            CartRow row = row(user, item.getIntValue("id"));
            int num = item.getIntValue("num");
            if (num == 0) {
                remove.add(row);
            } else {
                checkNum(goods(row.goodsId), row.specId, num);
                change.put(row, num);
            }
        }
        cart(user).removeAll(remove);
        change.forEach((row, num) -> row.num = num);
        return null;
    }

    // ---------------------------------------------------------------- coupons

    private int couponStart(JSONObject config) {
        return (int) dayStart() - 86400;
    }

    private int couponEnd(JSONObject config) {
        return (int) dayStart() + config.getIntValue("valid_days") * 86400;
    }

    private JSONObject couponConfig(int id) {
        for (Object o : catalogue().getJSONArray("coupons")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        throw new ApiError("优惠券不存在");
    }

    private int sent(int configId) {
        int n = 0;
        for (Coupon c : coupons.values()) {
            if (c.configId == configId) {
                n++;
            }
        }
        return n;
    }

    private boolean has(Store.User user, int configId) {
        for (Coupon c : coupons.values()) {
            if (c.userId == user.id && c.configId == configId) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject couponBean(Coupon c) {
        return Json.obj("id", c.id, "coupon_config_id", c.configId, "min_amount", c.minAmount, "denomination", c.denomination,
                "is_use", c.orderId > 0 ? 1 : 0, "start_at", c.startAt, "end_at", c.endAt, "created_at", c.createdAt,
                "is_expire", c.endAt < Store.now() ? 1 : 0);
    }

    /** nav 0 unused, 1 used, 2 expired; page. */
    private Object myCoupons(Request req) {
        Store.User user = req.user();
        int nav = req.integer("nav", 0);
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : coupons.values()) {
            if (c.userId != user.id) {
                continue;
            }
            boolean used = c.orderId > 0;
            boolean expired = c.endAt < Store.now();
            if (nav == 0 && !used && !expired || nav == 1 && used || nav == 2 && !used && expired) {
                list.add(c);
            }
        }
        JSONArray out = new JSONArray();
        for (Coupon c : page(list, req.integer("page", 1))) {
            out.add(couponBean(c));
        }
        return Json.obj("coupon_list", out);
    }

    /** page: the coupons on offer, is_get for those the user took. */
    private Object couponCentre(Request req) {
        Store.User user = req.user();
        List<JSONObject> configs = new ArrayList<>();
        for (Object o : catalogue().getJSONArray("coupons")) {
            configs.add((JSONObject) o);
        }
        JSONArray out = new JSONArray();
        for (JSONObject config : page(configs, req.integer("page", 1))) {
            int id = config.getIntValue("id");
            out.add(Json.obj("id", id, "min_amount", config.getDoubleValue("min_amount"),
                    "denomination", config.getDoubleValue("denomination"), "create_num", config.getIntValue("create_num"),
                    "send_num", sent(id), "start_at", couponStart(config), "end_at", couponEnd(config),
                    "created_at", time(couponStart(config)), "is_get", has(user, id)));
        }
        return out;
    }

    /** coupon_config_id: one coupon of that kind per user while any are left. */
    private Object getCoupon(Request req) {
        Store.User user = req.user();
        JSONObject config = couponConfig(req.integer("coupon_config_id", 0));
        int id = config.getIntValue("id");
        if (has(user, id)) {
            throw new ApiError("您已领取过该优惠券");
        }
        if (sent(id) >= config.getIntValue("create_num")) {
            throw new ApiError("优惠券已领完");
        }
        Coupon c = new Coupon();
        c.id = store.nextId("coupon");
        c.userId = user.id;
        c.configId = id;
        c.minAmount = config.getDoubleValue("min_amount");
        c.denomination = config.getDoubleValue("denomination");
        c.createdAt = Store.now();
        c.startAt = c.createdAt;
        c.endAt = couponEnd(config);
        coupons.put(c.id, c);
        return null;
    }

    /** The user's coupons usable for goods costing that much. */
    private List<Coupon> usable(Store.User user, double goodsCost) {
        List<Coupon> out = new ArrayList<>();
        for (Coupon c : coupons.values()) {
            if (c.userId == user.id && c.orderId == 0 && c.startAt <= Store.now() && Store.now() <= c.endAt
                    && c.minAmount <= goodsCost) {
                out.add(c);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- orders

    /** Order lines for goods: checks spec, count, stock and the one-unit rule of promotions. */
    private Line line(Store.User user, JSONObject goods, int specId, int num) {
        JSONObject spec = checkSpec(goods, specId);
        checkNum(goods, specId, num);
        Line line = new Line();
        line.goodsId = goods.getIntValue("id");
        line.specId = specId;
        line.num = num;
        String specText = specText(goods, spec);
        line.title = specText.isEmpty() ? goods.getString("title") : goods.getString("title") + " " + specText;
        line.image = spec != null && !spec.getString("image").isEmpty() ? spec.getString("image") : goods.getString("image");
        line.price = spec != null ? spec.getDoubleValue("price") : goods.getDoubleValue("price");
        JSONObject entry = flashEntry(line.goodsId);
        if (entry != null && !joined(user, entry)) {
            if (num > 1) {
                throw new ApiError("活动商品“" + goods.getString("title") + "”只能购买一件");
            }
            line.price = entry.getDoubleValue("price");
            line.flashId = entry.getIntValue("id");
            line.flashDay = (int) dayStart();
        }
        return line;
    }

    private List<Line> cartLines(Store.User user) {
        List<Line> lines = new ArrayList<>();
        for (CartRow row : cart(user)) {
            if (row.checked == 1) {
                lines.add(line(user, goods(row.goodsId), row.specId, row.num));
            }
        }
        if (lines.isEmpty()) {
            throw new ApiError("请选择商品");
        }
        return lines;
    }

    private List<Line> goodsLines(Store.User user, Request req) {
        List<Line> lines = new ArrayList<>();
        lines.add(line(user, goods(req.integer("goods_id", 0)), req.integer("goods_spec_id", 0), req.integer("num", 1)));
        return lines;
    }

    private static double goodsCost(List<Line> lines) {
        double cost = 0;
        for (Line line : lines) {
            cost += line.price * line.num;
        }
        return money(cost);
    }

    private double postage() {
        return catalogue().getJSONObject("postage").getDoubleValue("cost");
    }

    /** The postage waived: all of it from the free-postage amount on. */
    private double postageDeduct(double goodsCost) {
        return goodsCost >= catalogue().getJSONObject("postage").getDoubleValue("free_from") ? postage() : 0;
    }

    /** The address for a new order: the one of the user's latest order if it still exists, else the first. */
    private Address defaultAddress(Store.User user) {
        Address first = null;
        for (Address a : addresses.values()) {
            if (a.userId == user.id && first == null) {
                first = a;
            }
        }
        Order latest = null;
        for (Order order : orders.values()) {
            if (order.userId == user.id) {
                latest = order;
            }
        }
        if (latest != null) {
            Address used = addresses.get(latest.addressId);
            if (used != null) {
                return used;
            }
        }
        return first;
    }

    private Object preview(Store.User user, List<Line> lines) {
        double cost = goodsCost(lines);
        JSONArray goods = new JSONArray();
        for (Line line : lines) {
            goods.add(Json.obj("title", line.title, "image", pic(line.image), "price", line.price, "num", line.num));
        }
        JSONArray usable = new JSONArray();
        for (Coupon c : usable(user, cost)) {
            usable.add(couponBean(c));
        }
        Address address = defaultAddress(user);
        return Json.obj("default_address", address == null ? null : address.bean(),
                "balance", Json.obj("goods_cost", cost, "postage_cost", postage(), "postage_deduct", postageDeduct(cost)),
                "deduct", Json.obj("coupon", usable), "goods_list", goods,
                "available_express", catalogue().getJSONArray("express"));
    }

    private Object checkCartOrder(Request req) {
        Store.User user = req.user();
        return preview(user, cartLines(user));
    }

    /** goods_id, goods_spec_id, num: buying one goods now. */
    private Object checkOrder(Request req) {
        Store.User user = req.user();
        return preview(user, goodsLines(user, req));
    }

    /** express_id, address_id, note, coupon_id (optional): an unpaid order of the ticked cart rows. */
    private Object createCartOrder(Request req) {
        Store.User user = req.user();
        Order order = create(user, req, cartLines(user));
        cart(user).removeIf(row -> row.checked == 1);
        return Json.obj("order_id", order.id, "trade_type", "goods_order");
    }

    /** As createCartOrder, for goods_id, goods_spec_id, num. */
    private Object createOrder(Request req) {
        Store.User user = req.user();
        Order order = create(user, req, goodsLines(user, req));
        return Json.obj("order_id", order.id, "trade_type", "goods_order");
    }

    private Order create(Store.User user, Request req, List<Line> lines) {
        int expressId = req.integer("express_id", 0);
        boolean expressFound = false;
        for (Object o : catalogue().getJSONArray("express")) {
            expressFound |= ((JSONObject) o).getIntValue("id") == expressId;
        }
        if (!expressFound) {
            throw new ApiError("请选择配送方式");
        }
        Address address = addresses.get(req.integer("address_id", 0));
        if (address == null || address.userId != user.id) {
            throw new ApiError("请选择收货地址");
        }
        String note = req.str("note", "").trim();
        if (note.length() > 50) {
            throw new ApiError("备注最多50字");
        }
        double cost = goodsCost(lines);
        Coupon coupon = null;
        int couponId = req.integer("coupon_id", 0);
        if (couponId > 0) {
            for (Coupon c : usable(user, cost)) {
                if (c.id == couponId) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                throw new ApiError("优惠券不可用");
            }
        }
        Order order = new Order();
        order.id = store.nextId("order");
        order.userId = user.id;
        order.createdAt = Store.now();
        order.sn = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(order.createdAt * 1000L))
                + String.format(Locale.ROOT, "%06d", order.id);
        order.status = UNPAID;
        order.addressId = address.id;
        order.address = address.bean();
        order.expressId = expressId;
        order.note = note;
        order.lines.addAll(lines);
        for (Line line : lines) {
            line.id = store.nextId("order_goods");
        }
        order.goodsCost = cost;
        order.postageCost = postage();
        order.postageDeduct = postageDeduct(cost);
        if (coupon != null) {
            coupon.orderId = order.id;
            order.couponId = coupon.id;
            order.couponDeduct = coupon.denomination;
        }
        order.totalPrice = money(Math.max(0, cost + order.postageCost - order.postageDeduct - order.couponDeduct));
        orders.put(order.id, order);
        message(user, MSG_MALL, "订单已提交", "您的订单" + order.sn + "已提交，请尽快付款", order);
        return order;
    }

    private Order order(Store.User user, int id) {
        Order order = orders.get(id);
        if (order == null || order.userId != user.id || order.deleted) {
            throw new ApiError("订单不存在");
        }
        return order;
    }

    private JSONArray orderGoods(Order order, boolean withGoodsId) {
        JSONArray out = new JSONArray();
        for (Line line : order.lines) {
            JSONObject o = Json.obj("id", line.id, "num", line.num, "price_sum", money(line.price * line.num),
                    "snap_goods_info", Json.obj("title", line.title, "image", pic(line.image)));
            if (withGoodsId) {
                o.put("goods_id", line.goodsId);
            }
            out.add(o);
        }
        return out;
    }

    private JSONObject express(Order order) {
        for (Object o : catalogue().getJSONArray("express")) {
            JSONObject e = (JSONObject) o;
            if (e.getIntValue("id") == order.expressId) {
                return Json.obj("express_name", e.getString("express_name"), "real_express_name", e.getString("real_express_name"),
                        "express_number", "", "query_url", "");
            }
        }
        return null;
    }

    /** The shop ships a paid order (waiting for shipping): it waits for receipt and the user gets its courier message. */
    void ship(int id) {
        Order order = orders.get(id);
        if (order == null || order.status != TO_SHIP) {
            throw new IllegalStateException("order " + id + " is not waiting for shipping");
        }
        order.status = TO_RECEIVE;
        message(store.users.get(order.userId), MSG_COURIER, "订单已发货",
                "您的订单" + order.sn + "已由" + express(order).getString("express_name") + "发出", order);
    }

    /** status -1 = all, else 0 unpaid, 1 to ship, 2 to receive, 3 to rate; page; newest first. */
    private Object orderList(Request req) {
        Store.User user = req.user();
        int status = req.integer("status", -1);
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.userId == user.id && !order.deleted && (status < 0 || order.status == status)) {
                list.add(0, order);
            }
        }
        JSONArray out = new JSONArray();
        for (Order order : page(list, req.integer("page", 1))) {
            out.add(Json.obj("order_info", Json.obj("id", order.id, "status", order.status,
                    "refund_apply_status", order.refundApplyStatus, "created_at", time(order.createdAt),
                    "order_sn", order.sn, "total_price", order.totalPrice),
                    "order_goods", orderGoods(order, false), "express", express(order)));
        }
        return out;
    }

    /** The number of orders in each status before rating. */
    private Object orderNumList(Request req) {
        Store.User user = req.user();
        JSONArray out = new JSONArray();
        for (int status = UNPAID; status <= TO_RATE; status++) {
            int n = 0;
            for (Order order : orders.values()) {
                if (order.userId == user.id && order.status == status) {
                    n++;
                }
            }
            out.add(Json.obj("status", status, "num", n));
        }
        return out;
    }

    private Object orderDetail(Request req) {
        Order order = order(req.user(), req.integer("id", 0));
        return Json.obj("order", Json.obj("status", order.status, "refund_apply_status", order.refundApplyStatus,
                "order_sn", order.sn, "created_at", time(order.createdAt), "paid_at", "", "total_price", order.totalPrice,
                "note", order.note),
                "address", order.address, "order_goods", orderGoods(order, true),
                "balance", Json.obj("goods_cost", order.goodsCost, "postage_cost", order.postageCost,
                        "postage_deduct", order.postageDeduct, "coupon_deduct", order.couponDeduct),
                "express", express(order));
    }

    private Order orderIn(Request req, int status, String refusal) {
        Store.User user = req.user();
        Order order = order(user, req.integer("id", 0));
        if (order.status != status) {
            throw new ApiError(refusal);
        }
        return order;
    }

    /** id: an unpaid order is cancelled; its coupon comes back. */
    private Object cancelOrder(Request req) {
        Order order = orderIn(req, UNPAID, "该订单不能取消");
        order.status = CANCELLED;
        Coupon coupon = coupons.get(order.couponId);
        if (coupon != null) {
            coupon.orderId = 0;
        }
        message(req.user(), MSG_MALL, "订单已取消", "您的订单" + order.sn + "已取消", order);
        return null;
    }

    /** id: a rated or cancelled order is removed from the user's lists. */
    private Object deleteOrder(Request req) {
        Store.User user = req.user();
        Order order = order(user, req.integer("id", 0));
        if (order.status != RATED && order.status != CANCELLED) {
            throw new ApiError("该订单不能删除");
        }
        order.deleted = true;
        return null;
    }

    /** id: a delivered order is received. */
    private Object confirmOrder(Request req) {
        orderIn(req, TO_RECEIVE, "订单尚未发货").status = TO_RATE;
        return null;
    }

    /** id: the order's goods go back into the cart, ticked. */
    private Object reOrder(Request req) {
        Store.User user = req.user();
        Order order = order(user, req.integer("id", 0));
        for (Line line : order.lines) {
            addToCart(user, goods(line.goodsId), line.specId, line.num);
        }
        return null;
    }

    /** id: what the refund form shows. */
    private Object applyRefundPage(Request req) {
        Order order = order(req.user(), req.integer("id", 0));
        return Json.obj("order_goods", orderGoods(order, true),
                "order", Json.obj("total_price", order.totalPrice, "real_postage_cost", money(order.postageCost - order.postageDeduct)),
                "apply_refund_reason", catalogue().getJSONArray("refund_reasons"));
    }

    /** id, reason_id, description: a paid order that is not shipped yet may ask once for a refund. */
    private Object applyRefund(Request req) {
        Order order = orderIn(req, TO_SHIP, "该订单不能申请退款");
        if (order.refundApplyStatus != 0) {
            throw new ApiError("已申请退款");
        }
        int reasonId = req.integer("reason_id", 0);
        boolean found = false;
        for (Object o : catalogue().getJSONArray("refund_reasons")) {
            found |= ((JSONObject) o).getIntValue("id") == reasonId;
        }
        if (!found) {
            throw new ApiError("请选择退款原因");
        }
        order.refundReasonId = reasonId;
        order.refundDescription = req.str("description", "");
        order.refundApplyStatus = 1;
        return null;
    }

    /** id, comments: JSON [{id (order goods id), comment, score 1..5, images}]; a received order is rated. */
    private Object doComment(Request req) {
        Store.User user = req.user();
        Order order = orderIn(req, TO_RATE, "该订单不能评价");
        JSONArray items = jsonArray(req.required("comments", "请填写评价"), "comments");
        List<Comment> made = new ArrayList<>();
        List<Integer> goodsIds = new ArrayList<>();
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            Line line = null;
            for (Line l : order.lines) {
                if (l.id == item.getIntValue("id")) {
                    line = l;
                }
            }
            if (line == null) {
                throw new ApiError("订单中没有该商品");
            }
            int score = item.getIntValue("score");
            if (score < 1 || score > 5) {
                throw new ApiError("请打分");
            }
            Comment c = new Comment();
            c.nickname = user.nickname;
            c.avatar = user.avatar;
            c.score = score;
            c.comment = item.getString("comment") == null ? "" : item.getString("comment").trim();
            JSONArray images = item.getJSONArray("images");
            if (images != null) {
                for (Object image : images) {
                    c.images.add((String) image);
                }
            }
            c.createdAt = Store.now();
            c.reply = "";
            made.add(c);
            goodsIds.add(line.goodsId);
        }
        if (made.isEmpty()) {
            throw new ApiError("请填写评价");
        }
        for (int i = 0; i < made.size(); i++) {
            commentsOf(goodsIds.get(i)).add(made.get(i));
        }
        order.status = RATED;
        return null;
    }

    /**
     * order_id, pay_type (wechat/alipay), trade_type: starts a payment that no payment app here
     * completes; the order stays unpaid. Goods orders must be the user's and unpaid.
     */
    private Object toPay(Request req) {
        Store.User user = req.user();
        String payType = req.required("pay_type", "请选择支付方式");
        if (!payType.equals("wechat") && !payType.equals("alipay")) {
            throw new ApiError("不支持的支付方式");
        }
        String orderId = req.required("order_id", "订单不存在");
        String tradeType = req.str("trade_type", "goods_order");
        String tradeNo = tradeType + "_" + orderId;
        String amount = "";
        if (tradeType.equals("goods_order")) {
            Order order = order(user, intOf(orderId));
            if (order.status != UNPAID) {
                throw new ApiError("订单状态已变更");
            }
            tradeNo = order.sn;
            amount = String.format(Locale.ROOT, "%.2f", order.totalPrice);
        }
        String nonce = store.randomToken(8);
        return Json.obj("partnerid", "", "prepayid", "prepay_" + nonce, "noncestr", nonce,
                "timestamp", String.valueOf(Store.now()), "package", "Sign=WXPay", "sign", "",
                "alipay_response", "out_trade_no=" + tradeNo + "&total_amount=" + amount);
    }

    // ---------------------------------------------------------------- addresses

    private Object myAddress(Request req) {
        Store.User user = req.user();
        JSONArray out = new JSONArray();
        for (Address a : addresses.values()) {
            if (a.userId == user.id) {
                out.add(a.bean());
            }
        }
        return out;
    }

    private static JSONObject region(JSONArray list, int id) {
        if (list != null) {
            for (Object o : list) {
                if (((JSONObject) o).getIntValue("id") == id) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /** province, city, county (region ids), address, contacter, mobile, id (editing; else new). */
    private Object saveAddress(Request req) {
        Store.User user = req.user();
        String contacter = req.required("contacter", "请输入收货人姓名");
        String mobile = req.required("mobile", "请输入收货人手机号码");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("手机号格式不正确");
        }
        JSONObject province = region(catalogue().getJSONArray("regions"), req.integer("province", 0));
        JSONObject city = province == null ? null : region(province.getJSONArray("child"), req.integer("city", 0));
        JSONObject county = city == null ? null : region(city.getJSONArray("child"), req.integer("county", 0));
        if (county == null) {
            throw new ApiError("请选择所在地区");
        }
        String detail = req.required("address", "请输入收货人详细地址");
        Address a;
        if (req.integer("id", 0) > 0) {
            a = addresses.get(req.integer("id", 0));
            if (a == null || a.userId != user.id) {
                throw new ApiError("地址不存在");
            }
        } else {
            a = new Address();
            a.id = store.nextId("address");
            a.userId = user.id;
            addresses.put(a.id, a);
        }
        a.contacter = contacter;
        a.mobile = mobile;
        a.province = province.getIntValue("id");
        a.provinceName = province.getString("name");
        a.city = city.getIntValue("id");
        a.cityName = city.getString("name");
        a.county = county.getIntValue("id");
        a.countyName = county.getString("name");
        a.address = detail;
        return null;
    }

    private Object deleteAddress(Request req) {
        Store.User user = req.user();
        Address a = addresses.get(req.integer("id", 0));
        if (a == null || a.userId != user.id) {
            throw new ApiError("地址不存在");
        }
        addresses.remove(a.id);
        return null;
    }

    private Object allRegion(Request req) {
        return catalogue().getJSONArray("regions");
    }

    // ---------------------------------------------------------------- messages

    private void message(Store.User user, int type, String title, String content, Order order) {
        Message m = new Message();
        m.id = store.nextId("shop_info");
        m.userId = user.id;
        m.type = type;
        m.title = title;
        m.content = content;
        m.orderId = order.id;
        m.image = order.lines.isEmpty() ? "" : order.lines.get(0).image;
        m.goodsTitle = order.lines.isEmpty() ? "" : order.lines.get(0).title;
        m.createdAt = Store.now();
        m.notice = new Store.Notice();
        m.notice.id = store.nextId("notice");
        m.notice.userId = user.id;
        m.notice.kind = "shop";
        m.notice.createdAt = m.createdAt;
        store.notices.add(m.notice);
        messages.add(m);
    }

    /** type (5 mall, 6 courier, blank = both), last_id (0 = newest), size: newest first; listing reads them. */
    private Object shopInfoList(Request req) {
        Store.User user = req.user();
        int type = intOf(req.str("type"));
        int lastId = req.integer("last_id", 0);
        int size = Math.max(1, req.integer("size", PAGE));
        JSONArray out = new JSONArray();
        for (int i = messages.size() - 1; i >= 0 && out.size() < size; i--) {
            Message m = messages.get(i);
            if (m.userId != user.id || type > 0 && m.type != type || lastId > 0 && m.id >= lastId) {
                continue;
            }
            m.notice.read = true;
            out.add(Json.obj("information", Json.obj("id", m.id, "title", m.title, "content", m.content,
                    "created_at", time(m.createdAt), "link_id", m.orderId),
                    "info", Json.obj("image", pic(m.image), "title", m.goodsTitle, "order_id", m.orderId)));
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers and records

    static double money(double x) {
        return Math.round(x * 100) / 100.0;
    }

    static String time(int seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(seconds * 1000L));
    }

    static final class CartRow {
        int id;
        int goodsId;
        int specId;
        int num;
        int checked;
    }

    static final class Line {
        int id;
        int goodsId;
        int specId;
        int num;
        String title;
        String image;
        /** Unit price paid. */
        double price;
        /** The flash entry bought at and its day (seconds), or 0. */
        int flashId;
        int flashDay;
    }

    static final class Order {
        int id;
        int userId;
        String sn;
        int status;
        int refundApplyStatus;
        /** Removed from the user's lists (its sales still count). */
        boolean deleted;
        int refundReasonId;
        String refundDescription = "";
        int createdAt;
        int addressId;
        JSONObject address;
        int expressId;
        String note = "";
        final List<Line> lines = new ArrayList<>();
        double goodsCost;
        double postageCost;
        double postageDeduct;
        double couponDeduct;
        int couponId;
        double totalPrice;
    }

    static final class Address {
        int id;
        int userId;
        String contacter;
        String mobile;
        int province;
        int city;
        int county;
        String provinceName;
        String cityName;
        String countyName;
        String address;

        JSONObject bean() {
            return Json.obj("id", id, "contacter", contacter, "mobile", mobile, "province", province, "city", city,
                    "county", county, "province_name", provinceName, "city_name", cityName, "county_name", countyName,
                    "address", address);
        }
    }

    static final class Coupon {
        int id;
        int userId;
        int configId;
        double minAmount;
        double denomination;
        int startAt;
        int endAt;
        int createdAt;
        /** The order the coupon is used on, or 0. */
        int orderId;
    }

    static final class Comment {
        String nickname;
        String avatar;
        int score;
        String comment;
        final List<String> images = new ArrayList<>();
        int createdAt;
        String reply;
    }

    static final class Message {
        int id;
        int userId;
        int type;
        String title;
        String content;
        int orderId;
        String image;
        String goodsTitle;
        int createdAt;
        Store.Notice notice;
    }
}
