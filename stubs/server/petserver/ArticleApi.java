// Stand-in for the app's server (petserver): the pet-class articles (宠物课堂) of data/article_classes.json:
// the list with search, the recommendations for a pet kind (home tab, breeding), the article itself
// (counts a read), share parameters (counts a share), and each user's favourite articles.
package petserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

public final class ArticleApi {

    /** Rows per page when the app sends no size; the app takes a shorter page as the last. */
    static final int PAGE = 10;

    private static final Map<Store, ArticleApi> BY_STORE = new WeakHashMap<>();

    private final Store store;
    /** Reads and shares per article id. */
    private final Map<Integer, Integer> clicks = new HashMap<>();
    private final Map<Integer, Integer> shares = new HashMap<>();
    /** Favourite article ids per user id, in the order they were added. */
    private final Map<Integer, Set<Integer>> favorites = new HashMap<>();

    public ArticleApi(Store store) {
        this.store = store;
        synchronized (BY_STORE) {
            BY_STORE.put(store, this);
        }
    }

    /** The articles of this server, for other areas' endpoints (e.g. interact/favorite with post_type 3). */
    public static ArticleApi of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    public void register(Router r) {
        r.get("interact/petClassesList", this::list);
        r.get("interact/petClassesRecommend", this::recommend);
        r.get("interact/petClassesDetail", this::detail);
        r.get("interact/favoriteClassesList", this::favoriteList);
        r.get("interact/shareClasses", this::share);
    }

    /** Adds or removes the article from the user's favourites; answers whether it is now a favourite. */
    public boolean toggleFavorite(Store.User user, int articleId) {
        article(articleId);
        Set<Integer> mine = favorites.computeIfAbsent(user.id, k -> new LinkedHashSet<>());
        if (mine.remove(articleId)) {
            return false;
        }
        mine.add(articleId);
        return true;
    }

    // ---------------------------------------------------------------- endpoints

    /** typeId (0 = all), page (from 1), keywords (in the title or abstract). */
    private Object list(Request req) {
        int type = req.integer("typeId", 0);
        String keywords = req.str("keywords", "").trim();
        return page(req, articles(a -> (type == 0 || a.getIntValue("article_type_id") == type)
                && (keywords.isEmpty() || a.getString("title").contains(keywords)
                || a.getString("abstract").contains(keywords))), req.integer("page", 1), req.integer("size", PAGE));
    }

    /** pet_type (the pet's kind: 1 cat, 2 dog; 0 = any), page (from 1), size: articles for that kind and for all kinds. */
    private Object recommend(Request req) {
        int petType = req.integer("pet_type", 0);
        return page(req, articles(a -> petType == 0 || a.getIntValue("pet_type") == 0
                || a.getIntValue("pet_type") == petType), req.integer("page", 1), req.integer("size", PAGE));
    }

    /** id: the article with its content; counts a read. */
    private Object detail(Request req) {
        JSONObject a = article(req.integer("id", 0));
        clicks.merge(a.getIntValue("id"), 1, Integer::sum);
        JSONObject out = row(a, viewer(req));
        out.put("content", a.getString("content"));
        return out;
    }

    /** The user's favourite articles, the latest first. */
    private Object favoriteList(Request req) {
        Store.User user = req.user();
        List<Integer> ids = new ArrayList<>(favorites.getOrDefault(user.id, new LinkedHashSet<>()));
        JSONArray results = new JSONArray();
        for (int i = ids.size() - 1; i >= 0; i--) {
            results.add(row(article(ids.get(i)), user.id));
        }
        return Json.obj("totalCount", results.size(), "results", results);
    }

    /** id: what sharing the article sends (ShareParamsBean); counts a share. */
    private Object share(Request req) {
        req.user();
        JSONObject a = article(req.integer("id", 0));
        shares.merge(a.getIntValue("id"), 1, Integer::sum);
        return Json.obj("icon", url(a.getString("image")), "title", a.getString("title"),
                "describe", a.getString("abstract"), "url", a.getString("url"));
    }

    // ---------------------------------------------------------------- helpers

    private int viewer(Request req) {
        Store.Session s = req.session();
        return s == null ? 0 : s.userId;
    }

    private List<JSONObject> articles(Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.dataArray("article_classes")) {
            if (filter.test((JSONObject) o)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private JSONObject article(int id) {
        for (JSONObject a : articles(a -> a.getIntValue("id") == id)) {
            return a;
        }
        throw new ApiError("文章不存在");
    }

    private Object page(Request req, List<JSONObject> all, int page, int size) {
        if (page < 1 || size < 1) {
            throw new ApiError("参数错误: page");
        }
        int viewer = viewer(req);
        JSONArray results = new JSONArray();
        for (JSONObject a : all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))) {
            results.add(row(a, viewer));
        }
        return Json.obj("totalCount", all.size(), "results", results);
    }

    /** One article as StudyListBean.ResultsBean reads it (without its content). */
    private JSONObject row(JSONObject a, int viewer) {
        int id = a.getIntValue("id");
        int favoriteNum = 0;
        for (Set<Integer> mine : favorites.values()) {
            if (mine.contains(id)) {
                favoriteNum++;
            }
        }
        JSONObject author = a.getJSONObject("author");
        return Json.obj("id", id, "article_type_id", a.getIntValue("article_type_id"), "title", a.getString("title"),
                "jump", "", "abstract", a.getString("abstract"), "image_big", url(a.getString("image")),
                "source", a.getString("source"), "pub_date", a.getString("pub_date"), "video", a.getString("video"),
                "click", clicks.getOrDefault(id, 0), "url", a.getString("url"),
                "is_favorite", viewer != 0 && favorites.getOrDefault(viewer, new LinkedHashSet<>()).contains(id),
                "favorite_num", favoriteNum, "shared_num", shares.getOrDefault(id, 0),
                "comment_num", SocialApi.of(store).commentCount(3, id),
                "user_info", Json.obj("id", 0, "nickname", author.getString("nickname"), "avatar", url(author.getString("avatar"))));
    }

    private String url(String picture) {
        return picture == null || picture.isEmpty() || picture.startsWith("http") ? picture : store.objects.url(picture);
    }
}
