// Stand-in for the app's server (petserver): the community endpoints: posts and questions
// with their media, the feeds (recommended, following, nearby, topic, a user's), comments and replies,
// likes, delete/report/shield, follows and fans, topics (data/social_topics.json), search, the message
// centre (messages made when another user follows, likes or comments; their unread state is kept as
// Store.notices of kind "info", which initInfo counts) and the user's likes and comments.
package petserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

public final class SocialApi {

    /** Rows per page; the app takes a shorter page as the last. */
    static final int PAGE = 10;
    static final int TYPE_POST = 1;
    static final int TYPE_ASK = 2;
    /** Comment post_type of a pet class article; 0 is a post or question. */
    static final int ARTICLE = 3;
    /** Message types of user/information: 1 follow, 2 like, 3 comment or answer; 4 system notice. */
    static final int MSG_FOLLOW = 1;
    static final int MSG_LIKE = 2;
    static final int MSG_COMMENT = 3;
    static final int MSG_SYSTEM = 4;

    private static final Map<Store, SocialApi> BY_STORE = new WeakHashMap<>();

    private final Store store;
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final List<Follow> follows = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<Integer, Set<Integer>> topicFollows = new HashMap<>();
    /** Topics whose page each user opened, most recent last. */
    private final Map<Integer, List<Integer>> topicVisits = new HashMap<>();
    private final Map<Integer, Set<Integer>> shieldedPosts = new HashMap<>();
    private final Map<Integer, Set<Integer>> shieldedUsers = new HashMap<>();
    /** Times each keyword was searched. */
    private final Map<String, Integer> searches = new LinkedHashMap<>();

    public SocialApi(Store store) {
        this.store = store;
        synchronized (BY_STORE) {
            BY_STORE.put(store, this);
        }
    }

    /** The community records of this server, for other areas' endpoints (e.g. a profile's counts). */
    public static SocialApi of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    public void register(Router r) {
        r.get("interact/recommendPostList", req -> feed(req, p -> p.type == TYPE_POST));
        r.get("interact/feedList", req -> feed(req, p -> p.type == TYPE_POST));
        r.get("interact/topicFeedList", req -> feed(req, p -> p.type == TYPE_POST
                && p.topicId == req.integer("topicId", 0)));
        r.get("other/feedList", req -> feed(req, p -> p.type == TYPE_POST));
        r.get("interact/askList", req -> feed(req, p -> p.type == TYPE_ASK));
        r.get("other/askList", req -> feed(req, p -> p.type == TYPE_ASK));
        r.get("interact/nearPostList", this::nearPostList);
        r.get("interact/followPostList", this::followPostList);
        r.get("interact/recommendList", this::recommendUsers);
        r.get("interact/postDetail", this::postDetail);
        r.post("interact/saveFeed", this::saveFeed);
        r.post("interact/saveAsk", this::saveAsk);
        r.post("interact/setVisibility", this::setVisibility);
        r.post("interact/deletePost", this::deletePost);
        r.post("interact/favorite", this::favorite);
        r.post("interact/report", this::report);
        r.post("interact/shield", this::shield);

        r.get("interact/commentList", this::commentList);
        r.get("interact/sCommentList", this::subCommentList);
        r.post("interact/comment", req -> comment(req, req.integer("post_id", 0), 0));
        r.post("interact/classesComment", req -> comment(req, req.integer("classes_id", 0), ARTICLE));
        r.post("interact/commentPraise", this::commentPraise);
        r.post("interact/deleteComment", this::deleteComments);
        r.get("other/commentList", this::userComments);
        r.get("interact/photoList", this::photoList);
        r.get("user/favoriteList", this::likeList);

        r.post("interact/follow", this::follow);
        r.post("interact/unFollow", this::unFollow);
        r.get("user/followList", req -> followList(req, true));
        r.get("user/fansList", req -> followList(req, false));

        r.get("interact/topicList", req -> topics(req, t -> true, null));
        r.get("interact/hotTopicList", req -> topics(req, t -> true,
                Comparator.comparingInt((JSONObject t) -> -postsInTopic(t.getIntValue("id")))));
        r.get("interact/recommendTopicList", req -> topics(req, t -> t.getBooleanValue("recommend"), null));
        r.get("interact/topicFollowList", req -> topics(req, t -> topicFollowsOf(req.user().id)
                .contains(t.getIntValue("id")), null));
        r.get("interact/topicInterestList", req -> topics(req, t -> !topicFollowsOf(req.user().id)
                .contains(t.getIntValue("id")), null));
        r.get("interact/topicLastloginList", this::visitedTopics);
        r.get("interact/topicDetail", this::topicDetail);
        r.post("interact/topicFollow", req -> topicFollow(req, true));
        r.post("interact/topicUnFollow", req -> topicFollow(req, false));

        r.get("search/hotSearch", this::hotSearch);
        r.get("search/result", this::searchUsers);

        r.get("user/information", this::information);
        r.get("user/sysInformation", this::sysInformation);
    }

    // ---------------------------------------------------------------- counts for other areas

    public int followCount(int userId) {
        int n = 0;
        for (Follow f : follows) {
            if (f.from == userId && store.users.containsKey(f.to)) {
                n++;
            }
        }
        return n;
    }

    public int fanCount(int userId) {
        int n = 0;
        for (Follow f : follows) {
            if (f.to == userId && store.users.containsKey(f.from)) {
                n++;
            }
        }
        return n;
    }

    public boolean follows(int fromId, int toId) {
        return followOf(fromId, toId) != null;
    }

    /** Live posts (type 1) or questions (type 2) of the user. */
    public int postCount(int userId, int type) {
        int n = 0;
        for (Post p : posts.values()) {
            if (p.userId == userId && p.type == type) {
                n++;
            }
        }
        return n;
    }

    /** Live comments on a post (post_type 0) or an article (post_type 3), replies included. */
    public int commentCount(int postType, int postId) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (c.postType == postType && c.postId == postId) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- posts and questions

    /** id (0 = new), content, resources (JSON list), visibility (0 public, 1 private), la, lo, topicId. */
    private Object saveFeed(Request req) {
        Store.User user = req.user();
        String content = req.required("content", "请输入文字");
        JSONArray resources = resources(req.str("resources"));
        if (resources.isEmpty()) {
            throw new ApiError("请至少选择一张图片");
        }
        int visibility = req.integer("visibility", 0);
        if (visibility != 0 && visibility != 1) {
            throw new ApiError("参数错误: visibility");
        }
        int topicId = req.integer("topicId", 0);
        if (topicId != 0 && topic(topicId) == null) {
            throw new ApiError("话题不存在");
        }
        Post p = editable(user, req.integer("id", 0), TYPE_POST);
        p.content = content;
        p.resources = resources;
        p.visibility = visibility;
        p.topicId = topicId;
        p.la = number(req.str("la"));
        p.lo = number(req.str("lo"));
        return null;
    }

    /** id (0 = new), title, content, resources (optional JSON list), pet_id (optional, one of the user's pets). */
    private Object saveAsk(Request req) {
        Store.User user = req.user();
        String title = req.required("title", "请输入问题");
        String content = req.required("content", "请输入问题补充");
        JSONArray resources = resources(req.str("resources"));
        int petId = req.integer("pet_id", 0);
        if (petId != 0) {
            PetApi.of(store).pet(user, petId);
        }
        Post p = editable(user, req.integer("id", 0), TYPE_ASK);
        p.title = title;
        p.content = content;
        p.resources = resources;
        p.petId = petId;
        return null;
    }

    /** The user's own post to edit, or a new one when id is 0. */
    private Post editable(Store.User user, int id, int type) {
        if (id == 0) {
            Post p = new Post();
            p.id = store.nextId("post");
            p.userId = user.id;
            p.type = type;
            p.createdAt = Store.now();
            posts.put(p.id, p);
            return p;
        }
        Post p = own(user, id);
        if (p.type != type) {
            throw new ApiError("内容不存在");
        }
        return p;
    }

    private Post own(Store.User user, int id) {
        Post p = posts.get(id);
        if (p == null || p.userId != user.id) {
            throw new ApiError("内容不存在或已删除");
        }
        return p;
    }

    /** A resources list as the app sends it: [{"type": 1|2, "image": url, "video": url}]; only uploaded files. */
    private JSONArray resources(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JSONArray();
        }
        JSONArray in;
        try {
            in = JSON.parseArray(json);
        } catch (JSONException e) {
            throw new ApiError("参数错误: resources");
        }
        JSONArray out = new JSONArray();
        for (Object o : in) {
            if (!(o instanceof JSONObject)) {
                throw new ApiError("参数错误: resources");
            }
            JSONObject r = (JSONObject) o;
            int type = r.getIntValue("type");
            String image = r.getString("image");
            String video = r.getString("video");
            if (type != 1 && type != 2 || !stored(image) || type == 2 && !stored(video)) {
                throw new ApiError("图片或视频未上传");
            }
            out.add(Json.obj("type", type, "image", image, "thum_image", image, "video", type == 2 ? video : ""));
        }
        return out;
    }

    private boolean stored(String url) {
        return url != null && store.objects.sizeOf(url) > 0;
    }

    private static double number(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new ApiError("参数错误: 位置");
        }
    }

    /** id, visibility (0 public, 1 private): only the author's own post. */
    private Object setVisibility(Request req) {
        Post p = own(req.user(), req.integer("id", 0));
        int visibility = req.integer("visibility", 0);
        if (visibility != 0 && visibility != 1) {
            throw new ApiError("参数错误: visibility");
        }
        p.visibility = visibility;
        return null;
    }

    /** id: the author deletes the post or question with its comments. */
    private Object deletePost(Request req) {
        Post p = own(req.user(), req.integer("id", 0));
        posts.remove(p.id);
        comments.values().removeIf(c -> c.postType == 0 && c.postId == p.id);
        return null;
    }

    /** Whether the viewer may see the post: private ones only their author. */
    private boolean visible(Post p, int viewerId) {
        return p.visibility == 0 || p.userId == viewerId;
    }

    /** A post of a feed for the viewer: visible, not shielded, author still there. */
    private boolean inFeed(Post p, int viewerId) {
        return visible(p, viewerId) && store.users.containsKey(p.userId)
                && !shieldedPosts.getOrDefault(viewerId, Set.of()).contains(p.id)
                && !shieldedUsers.getOrDefault(viewerId, Set.of()).contains(p.userId);
    }

    /** The viewer's id, or 0 without a session. */
    private static int viewer(Request req) {
        Store.Session s = req.session();
        return s == null ? 0 : s.userId;
    }

    /**
     * A feed newest first, 10 a page before last_id; user_id limits it to that author (on a profile the
     * shields don't apply), keywords to posts whose title or content holds them.
     */
    private Object feed(Request req, Predicate<Post> kind) {
        int viewer = viewer(req);
        int lastId = req.integer("last_id", 0);
        int userId = req.integer("user_id", 0);
        String keywords = keywords(req);
        JSONArray out = new JSONArray();
        for (Post p : newestFirst()) {
            if (out.size() == PAGE) {
                break;
            }
            if (lastId > 0 && p.id >= lastId || !kind.test(p) || userId != 0 && p.userId != userId
                    || !(userId != 0 ? visible(p, viewer) && store.users.containsKey(p.userId) : inFeed(p, viewer))
                    || keywords != null && !p.matches(keywords)) {
                continue;
            }
            out.add(postJson(p, viewer, 0));
        }
        return out;
    }

    /** The keywords searched (counted for the hot searches), or null. */
    private String keywords(Request req) {
        String k = req.str("keywords", "").trim();
        if (k.isEmpty()) {
            return null;
        }
        if (req.integer("last_id", 0) == 0 && req.integer("page", 1) <= 1) {
            searches.merge(k, 1, Integer::sum);
        }
        return k;
    }

    /** The caller's posts that carry photos or videos, newest first: one group of resources each (the own album tab). */
    private Object photoList(Request req) {
        int me = req.user().id;
        JSONArray out = new JSONArray();
        for (Post p : newestFirst()) {
            if (p.userId == me && p.type == TYPE_POST && !p.resources.isEmpty()) {
                out.add(Json.obj("resources", p.resources));
            }
        }
        return out;
    }

    private List<Post> newestFirst() {
        List<Post> out = new ArrayList<>(posts.values());
        out.sort(Comparator.comparingInt((Post p) -> -p.id));
        return out;
    }

    /** page, la, lo (the viewer's place; "0" or blank = unknown): posts with a place, nearest first, in km. */
    private Object nearPostList(Request req) {
        int viewer = viewer(req);
        int page = Math.max(1, req.integer("page", 1));
        double la = number(req.str("la"));
        double lo = number(req.str("lo"));
        boolean located = la != 0 || lo != 0;
        String keywords = keywords(req);
        List<Post> near = new ArrayList<>();
        for (Post p : newestFirst()) {
            if (p.type == TYPE_POST && (p.la != 0 || p.lo != 0) && inFeed(p, viewer)
                    && (keywords == null || p.matches(keywords))) {
                near.add(p);
            }
        }
        if (located) {
            near.sort(Comparator.comparingDouble(p -> km(la, lo, p.la, p.lo)));
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(near.size(), page * PAGE); i++) {
            Post p = near.get(i);
            out.add(postJson(p, viewer, located ? Math.max(km(la, lo, p.la, p.lo), 0.001) : 0));
        }
        return out;
    }

    /** Great-circle distance in km. */
    static double km(double la1, double lo1, double la2, double lo2) {
        double p1 = Math.toRadians(la1);
        double p2 = Math.toRadians(la2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lo2 - lo1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * last_id: the posts of users the viewer follows; while those are fewer than a page, other users'
     * posts follow as recommend_posts.
     */
    private Object followPostList(Request req) {
        Store.User user = req.user();
        int lastId = req.integer("last_id", 0);
        JSONArray followed = new JSONArray();
        JSONArray recommended = new JSONArray();
        for (Post p : newestFirst()) {
            if (lastId > 0 && p.id >= lastId || p.type != TYPE_POST || !inFeed(p, user.id) || p.userId == user.id) {
                continue;
            }
            if (follows(user.id, p.userId)) {
                if (followed.size() < PAGE && recommended.isEmpty()) {
                    followed.add(postJson(p, user.id, 0));
                }
            } else if (recommended.size() < PAGE) {
                recommended.add(postJson(p, user.id, 0));
            }
        }
        if (followed.size() == PAGE) {
            recommended.clear();
        }
        return Json.obj("follow_posts", followed, "recommend_posts", recommended);
    }

    /** Users the viewer doesn't follow yet who have posted, the most followed first; name = their first interest tag. */
    private Object recommendUsers(Request req) {
        Store.User user = req.user();
        List<Store.User> users = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.id != user.id && !follows(user.id, u.id) && postCount(u.id, TYPE_POST) > 0
                    && !shieldedUsers.getOrDefault(user.id, Set.of()).contains(u.id)) {
                users.add(u);
            }
        }
        users.sort(Comparator.comparingInt((Store.User u) -> -fanCount(u.id)).thenComparingInt(u -> -u.id));
        JSONArray out = new JSONArray();
        for (Store.User u : users.subList(0, Math.min(PAGE, users.size()))) {
            out.add(Json.obj("id", String.valueOf(u.id), "avatar", u.avatar, "nickname", u.nickname,
                    "name", tagName(u), "level", store.isVip(u) ? 1 : 0));
        }
        return out;
    }

    private String tagName(Store.User u) {
        for (Integer id : u.tags) {
            for (Object o : store.dataArray("tags")) {
                if (((JSONObject) o).getIntValue("id") == id) {
                    return ((JSONObject) o).getString("name");
                }
            }
        }
        return "";
    }

    /** id: a post or question the viewer may see. */
    private Object postDetail(Request req) {
        int viewer = viewer(req);
        Post p = posts.get(req.integer("id", 0));
        if (p == null || !visible(p, viewer) || !store.users.containsKey(p.userId)) {
            throw new ApiError("内容不存在或已删除");
        }
        return postJson(p, viewer, 0);
    }

    /** module.bean.PostBean: info, user_info (is_follow for the viewer), pet_info, topic_info. */
    private JSONObject postJson(Post p, int viewer, double distance) {
        JSONObject info = Json.obj("id", p.id, "type", p.type, "title", p.title, "content", p.content,
                "created_at", time(p.createdAt), "resources", p.resources, "visibility", p.visibility,
                "comment_num", commentCount(0, p.id), "favorite_num", p.likes.size(),
                "is_favorite", p.likes.contains(viewer), "distance", distance, "shared_num", 0, "is_top", 0);
        JSONObject out = Json.obj("info", info, "user_info", authorJson(p.userId, viewer));
        if (p.petId != 0) {
            for (PetApi.Pet pet : PetApi.of(store).petsOf(p.userId)) {
                if (pet.id == p.petId) {
                    out.put("pet_info", PetApi.of(store).petJson(pet));
                }
            }
        }
        JSONObject topic = topic(p.topicId);
        if (topic != null) {
            out.put("topic_info", topicJson(topic, viewer));
        }
        return out;
    }

    /** PostBean.user_info: the author as the viewer sees them. */
    private JSONObject authorJson(int userId, int viewer) {
        Store.User u = store.users.get(userId);
        JSONObject o = u == null ? Json.obj("id", userId, "nickname", "", "avatar", "", "level", 0) : store.userBrief(u);
        o.put("card", "");
        o.put("is_follow", follows(viewer, userId));
        return o;
    }

    static String time(int seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(seconds * 1000L));
    }

    /**
     * id, post_type (3 = pet class article, else a post or question): toggles the viewer's like; the
     * author of someone else's post gets a message.
     */
    private Object favorite(Request req) {
        Store.User user = req.user();
        int id = req.integer("id", 0);
        if (req.integer("post_type", 0) == ARTICLE) {
            ArticleApi.of(store).toggleFavorite(user, id);
            return null;
        }
        Post p = posts.get(id);
        if (p == null || !visible(p, user.id)) {
            throw new ApiError("内容不存在或已删除");
        }
        if (!p.likes.remove(user.id)) {
            p.likes.add(user.id);
            message(p.userId, user.id, MSG_LIKE, 0, p.id, "");
        }
        return null;
    }

    /** id, type (1 post or question, 2 comment): the report is kept and the reporter told it was received. */
    private Object report(Request req) {
        Store.User user = req.user();
        int id = req.integer("id", 0);
        int type = req.integer("type", 1);
        if (type == 1 ? posts.get(id) == null : comments.get(id) == null) {
            throw new ApiError("内容不存在或已删除");
        }
        Msg m = message(user.id, 0, MSG_SYSTEM, 0, id, type == 1 ? "您举报的内容已收到，我们会尽快核实处理。"
                : "您举报的评论已收到，我们会尽快核实处理。");
        m.title = "举报已受理";
        return null;
    }

    /** type 1 = this post (id), 2 = this user's posts (id = user id): hidden from the caller's feeds. */
    private Object shield(Request req) {
        Store.User user = req.user();
        int type = req.integer("type", 0);
        int id = req.integer("id", 0);
        if (type == 1 && posts.containsKey(id)) {
            shieldedPosts.computeIfAbsent(user.id, k -> new LinkedHashSet<>()).add(id);
        } else if (type == 2 && store.users.containsKey(id) && id != user.id) {
            shieldedUsers.computeIfAbsent(user.id, k -> new LinkedHashSet<>()).add(id);
        } else {
            throw new ApiError("屏蔽失败");
        }
        return null;
    }

    // ---------------------------------------------------------------- comments

    /**
     * content, resources, p_comment_id (a reply), to_user_id (the reply's addressee): on a post or question
     * (post_type 0) or an article (3). The post's author, or the replied-to user, gets a message.
     */
    private Object comment(Request req, int postId, int postType) {
        Store.User user = req.user();
        String content = req.required("content", "请输入评论内容");
        Post post = null;
        if (postType == 0) {
            post = posts.get(postId);
            if (post == null || !visible(post, user.id)) {
                throw new ApiError("内容不存在或已删除");
            }
        } else if (postId <= 0) {
            throw new ApiError("文章不存在");
        }
        Comment c = new Comment();
        int parentId = req.integer("p_comment_id", 0);
        if (parentId != 0) {
            Comment parent = comments.get(parentId);
            if (parent == null || parent.postId != postId || parent.postType != postType || parent.parentId != 0) {
                throw new ApiError("评论不存在或已删除");
            }
            c.parentId = parentId;
            c.toUserId = req.integer("to_user_id", 0);
            if (c.toUserId != 0 && !store.users.containsKey(c.toUserId)) {
                throw new ApiError("用户不存在");
            }
        }
        c.id = store.nextId("comment");
        c.postId = postId;
        c.postType = postType;
        c.userId = user.id;
        c.content = content;
        c.resources = resources(req.str("resources"));
        c.createdAt = Store.now();
        comments.put(c.id, c);
        int to = c.toUserId != 0 ? c.toUserId : parentId != 0 ? comments.get(parentId).userId
                : post != null ? post.userId : 0;
        message(to, user.id, MSG_COMMENT, postType, postId, content);
        return null;
    }

    /** post_id, post_type, last_id: top-level comments newest first with their first two replies. */
    private Object commentList(Request req) {
        int viewer = viewer(req);
        int postId = req.integer("post_id", 0);
        int postType = req.integer("post_type", 0);
        int lastId = req.integer("last_id", 0);
        if (postType == 0) {
            Post p = posts.get(postId);
            if (p == null || !visible(p, viewer)) {
                throw new ApiError("内容不存在或已删除");
            }
        }
        List<Comment> top = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.postId == postId && c.postType == postType && c.parentId == 0) {
                top.add(c);
            }
        }
        top.sort(Comparator.comparingInt((Comment c) -> -c.id));
        JSONArray list = new JSONArray();
        for (Comment c : top) {
            if (list.size() < PAGE && (lastId <= 0 || c.id < lastId)) {
                list.add(commentJson(c, viewer, true));
            }
        }
        return Json.obj("comment_list", list, "comment_num", commentCount(postType, postId));
    }

    private List<Comment> replies(int parentId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.parentId == parentId) {
                out.add(c);
            }
        }
        return out;
    }

    /** p_comment_id, last_id: the replies after last_id, oldest first. */
    private Object subCommentList(Request req) {
        int viewer = viewer(req);
        Comment parent = comments.get(req.integer("p_comment_id", 0));
        if (parent == null) {
            throw new ApiError("评论不存在或已删除");
        }
        int lastId = req.integer("last_id", 0);
        JSONArray out = new JSONArray();
        for (Comment c : replies(parent.id)) {
            if (c.id > lastId) {
                out.add(commentJson(c, viewer, false));
            }
        }
        return out;
    }

    /** module.bean.CommentBean. */
    private JSONObject commentJson(Comment c, int viewer, boolean withReplies) {
        JSONObject o = Json.obj("id", c.id, "content", c.content, "created_at", time(c.createdAt),
                "user_info", brief(c.userId), "to_user_id", c.toUserId,
                "to_user_info", c.toUserId == 0 ? null : brief(c.toUserId), "resources", c.resources,
                "praise", c.praises.size(), "is_praise", c.praises.contains(viewer));
        if (withReplies) {
            List<Comment> replies = replies(c.id);
            JSONArray first = new JSONArray();
            for (Comment r : replies.subList(0, Math.min(2, replies.size()))) {
                first.add(commentJson(r, viewer, false));
            }
            o.put("s_comment_num", replies.size());
            o.put("s_comments", first);
        } else {
            o.put("s_comment_num", 0);
            o.put("s_comments", new JSONArray());
        }
        return o;
    }

    private JSONObject brief(int userId) {
        Store.User u = store.users.get(userId);
        return u == null ? Json.obj("id", userId, "nickname", "", "avatar", "", "level", 0) : store.userBrief(u);
    }

    /** comment_id: toggles the caller's praise; answers is_praise 1 or 0. */
    private Object commentPraise(Request req) {
        Store.User user = req.user();
        Comment c = comments.get(req.integer("comment_id", 0));
        if (c == null) {
            throw new ApiError("评论不存在或已删除");
        }
        boolean praised = c.praises.add(user.id);
        if (!praised) {
            c.praises.remove(user.id);
        }
        return Json.obj("is_praise", praised ? 1 : 0);
    }

    /** ids: a JSON list of comment ids; each is the caller's own or on the caller's post; replies go with it. */
    private Object deleteComments(Request req) {
        Store.User user = req.user();
        List<Integer> ids;
        try {
            ids = JSON.parseArray(req.required("ids", "请选择评论"), Integer.class);
        } catch (JSONException | NumberFormatException e) {
            throw new ApiError("参数错误: ids");
        }
        for (Integer id : ids) {
            Comment c = id == null ? null : comments.get(id);
            Post p = c == null || c.postType != 0 ? null : posts.get(c.postId);
            if (c == null || c.userId != user.id && (p == null || p.userId != user.id)) {
                throw new ApiError("评论不存在或已删除");
            }
        }
        for (Integer id : ids) {
            comments.values().removeIf(c -> c.id == id || c.parentId == id);
        }
        return null;
    }

    /**
     * user_id (0 = the caller), last_id (a post id), type (2 = only answers to questions, as a profile's
     * "TA的回答" asks): the user's comments newest post first, each as the post it is on (PostBean) with
     * "comment"; article comments carry the article id and post_type 3.
     */
    private Object userComments(Request req) {
        int viewer = viewer(req);
        int userId = req.integer("user_id", 0);
        if (userId == 0) {
            userId = req.user().id;
        }
        int lastId = req.integer("last_id", 0);
        int type = req.integer("type", 0);
        List<Comment> mine = new ArrayList<>();
        for (Comment c : comments.values()) {
            Post p = c.postType == 0 ? posts.get(c.postId) : null;
            if (c.userId == userId && (lastId <= 0 || c.postId < lastId) && (type == 0 || p != null && p.type == type)
                    && (c.postType != 0 || p != null && visible(p, viewer))) {
                mine.add(c);
            }
        }
        mine.sort(Comparator.comparingInt((Comment c) -> -c.postId).thenComparingInt(c -> -c.id));
        JSONArray out = new JSONArray();
        for (int i = 0; i < mine.size(); i++) {
            Comment c = mine.get(i);
            if (i >= PAGE && c.postId != mine.get(i - 1).postId) {
                break;
            }
            JSONObject row;
            if (c.postType == 0) {
                row = postJson(posts.get(c.postId), viewer, 0);
            } else {
                row = Json.obj("info", Json.obj("id", c.postId, "type", 0, "title", "", "content", "",
                        "created_at", time(c.createdAt), "resources", new JSONArray()));
            }
            row.getJSONObject("info").put("created_at", time(c.createdAt));
            row.getJSONObject("info").put("resources", c.resources);
            row.put("user_info", authorJson(c.userId, viewer));
            row.put("comment", Json.obj("content", c.content, "post_type", c.postType));
            out.add(row);
        }
        return out;
    }

    /** last_id (a post id): the posts and questions the caller liked, newest first. */
    private Object likeList(Request req) {
        Store.User user = req.user();
        int lastId = req.integer("last_id", 0);
        JSONArray out = new JSONArray();
        for (Post p : newestFirst()) {
            if (out.size() < PAGE && (lastId <= 0 || p.id < lastId) && p.likes.contains(user.id)
                    && visible(p, user.id) && store.users.containsKey(p.userId)) {
                out.add(postJson(p, user.id, 0));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- follows

    private Follow followOf(int from, int to) {
        for (Follow f : follows) {
            if (f.from == from && f.to == to) {
                return f;
            }
        }
        return null;
    }

    /** user_id: the caller follows the user, who gets a message. */
    private Object follow(Request req) {
        Store.User user = req.user();
        int to = req.integer("user_id", 0);
        if (to == user.id) {
            throw new ApiError("不能关注自己");
        }
        if (!store.users.containsKey(to)) {
            throw new ApiError("用户不存在");
        }
        if (followOf(user.id, to) == null) {
            Follow f = new Follow();
            f.id = store.nextId("follow");
            f.from = user.id;
            f.to = to;
            follows.add(f);
            message(to, user.id, MSG_FOLLOW, 0, user.id, "");
        }
        return null;
    }

    private Object unFollow(Request req) {
        Store.User user = req.user();
        follows.remove(followOf(user.id, req.integer("user_id", 0)));
        return null;
    }

    /**
     * last_id (a follow record id): whom the caller follows (following) or who follows the caller, newest
     * first; relation 2 = both ways, else 1.
     */
    private Object followList(Request req, boolean following) {
        Store.User user = req.user();
        int lastId = req.integer("last_id", 0);
        JSONArray out = new JSONArray();
        for (int i = follows.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            Follow f = follows.get(i);
            int other = following ? f.to : f.from;
            if ((following ? f.from : f.to) != user.id || lastId > 0 && f.id >= lastId || !store.users.containsKey(other)) {
                continue;
            }
            boolean both = following ? follows(other, user.id) : follows(user.id, other);
            out.add(Json.obj("id", f.id, "relation", both ? 2 : 1, "user_info", brief(other)));
        }
        return out;
    }

    // ---------------------------------------------------------------- topics

    private JSONObject topic(int id) {
        for (Object o : store.dataArray("social_topics")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private Set<Integer> topicFollowsOf(int userId) {
        return topicFollows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private int postsInTopic(int topicId) {
        int n = 0;
        for (Post p : posts.values()) {
            if (p.topicId == topicId && p.visibility == 0) {
                n++;
            }
        }
        return n;
    }

    /** module.bean.TopicListBean; count = the users who posted in it. */
    private JSONObject topicJson(JSONObject t, int viewer) {
        int id = t.getIntValue("id");
        Set<Integer> authors = new LinkedHashSet<>();
        for (Post p : posts.values()) {
            if (p.topicId == id && p.visibility == 0) {
                authors.add(p.userId);
            }
        }
        return Json.obj("id", id, "name", t.getString("name"), "description", t.getString("description"),
                "avatar", picture(t.getString("avatar")), "count", authors.size(),
                "is_follow", topicFollows.getOrDefault(viewer, Set.of()).contains(id) ? 1 : 0,
                "color", t.getString("color"), "icon", picture(t.getString("icon")));
    }

    private String picture(String key) {
        return key == null || key.isEmpty() || key.startsWith("http") ? key : store.objects.url(key);
    }

    /** last_id (a topic id in the list's order), keywords: the catalogue's topics that pass, 10 a page. */
    private Object topics(Request req, Predicate<JSONObject> which, Comparator<JSONObject> order) {
        int viewer = viewer(req);
        int lastId = req.integer("last_id", 0);
        String keywords = keywords(req);
        List<JSONObject> all = new ArrayList<>();
        for (Object o : store.dataArray("social_topics")) {
            JSONObject t = (JSONObject) o;
            if (which.test(t) && (keywords == null || t.getString("name").contains(keywords)
                    || t.getString("description").contains(keywords))) {
                all.add(t);
            }
        }
        if (order != null) {
            all.sort(order);
        }
        int from = 0;
        for (int i = 0; lastId > 0 && i < all.size(); i++) {
            if (all.get(i).getIntValue("id") == lastId) {
                from = i + 1;
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject t : all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))) {
            out.add(topicJson(t, viewer));
        }
        return out;
    }

    /** The topics whose page the caller opened, most recent first. */
    private Object visitedTopics(Request req) {
        Store.User user = req.user();
        List<Integer> visits = topicVisits.getOrDefault(user.id, List.of());
        JSONArray out = new JSONArray();
        for (int i = visits.size() - 1; i >= 0; i--) {
            JSONObject t = topic(visits.get(i));
            if (t != null) {
                out.add(topicJson(t, user.id));
            }
        }
        return out;
    }

    /** id: the topic; the caller's visit is remembered. */
    private Object topicDetail(Request req) {
        int viewer = viewer(req);
        int id = req.integer("id", 0);
        JSONObject t = topic(id);
        if (t == null) {
            throw new ApiError("话题不存在");
        }
        if (viewer != 0) {
            List<Integer> visits = topicVisits.computeIfAbsent(viewer, k -> new ArrayList<>());
            visits.remove(Integer.valueOf(id));
            visits.add(id);
        }
        return topicJson(t, viewer);
    }

    /** topicId. */
    private Object topicFollow(Request req, boolean follow) {
        Store.User user = req.user();
        int id = req.integer("topicId", 0);
        if (topic(id) == null) {
            throw new ApiError("话题不存在");
        }
        if (follow) {
            topicFollowsOf(user.id).add(id);
        } else {
            topicFollowsOf(user.id).remove(id);
        }
        return null;
    }

    // ---------------------------------------------------------------- search

    /** limit: the most searched keywords. */
    private Object hotSearch(Request req) {
        List<Map.Entry<String, Integer>> all = new ArrayList<>(searches.entrySet());
        all.sort(Comparator.comparingInt((Map.Entry<String, Integer> e) -> -e.getValue()));
        int limit = Math.max(1, req.integer("limit", PAGE));
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Integer> e : all.subList(0, Math.min(limit, all.size()))) {
            out.add(Json.obj("keywords", e.getKey()));
        }
        return out;
    }

    /** keywords, page, size, type (1 = users): users whose nickname holds the keywords; relation as the caller sees it. */
    private Object searchUsers(Request req) {
        int viewer = viewer(req);
        String keywords = keywords(req);
        if (keywords == null) {
            throw new ApiError("请输入关键词");
        }
        int page = Math.max(1, req.integer("page", 1));
        int size = Math.max(1, req.integer("size", PAGE));
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.id != viewer && u.nickname.contains(keywords)) {
                found.add(u);
            }
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Store.User u = found.get(i);
            int relation = follows(viewer, u.id) ? (follows(u.id, viewer) ? 2 : 1) : 0;
            out.add(Json.obj("info", Json.obj("id", u.id, "avatar", u.avatar, "nickname", u.nickname,
                    "relation", relation)));
        }
        return out;
    }

    // ---------------------------------------------------------------- messages

    /** A message to the user about another's act (none about one's own); it is unread until listed. */
    private Msg message(int userId, int fromId, int type, int postType, int linkId, String content) {
        if (userId == 0 || userId == fromId && type != MSG_SYSTEM) {
            return new Msg();
        }
        Msg m = new Msg();
        m.id = store.nextId("information");
        m.userId = userId;
        m.fromId = fromId;
        m.type = type;
        m.postType = postType;
        m.linkId = linkId;
        m.content = content;
        m.createdAt = Store.now();
        m.notice = new Store.Notice();
        m.notice.id = store.nextId("notice");
        m.notice.userId = userId;
        m.notice.kind = "info";
        m.notice.createdAt = m.createdAt;
        store.notices.add(m.notice);
        messages.add(m);
        return m;
    }

    /** last_id, size, type ("1", "2", "3" or several "1;2"): the caller's messages newest first; listing reads them. */
    private Object information(Request req) {
        Store.User user = req.user();
        Set<Integer> types = types(req.str("type", ""));
        int lastId = req.integer("last_id", 0);
        int size = Math.max(1, req.integer("size", PAGE));
        JSONArray out = new JSONArray();
        for (int i = messages.size() - 1; i >= 0 && out.size() < size; i--) {
            Msg m = messages.get(i);
            if (m.userId != user.id || m.type == MSG_SYSTEM || !types.isEmpty() && !types.contains(m.type)
                    || lastId > 0 && m.id >= lastId) {
                continue;
            }
            JSONObject info;
            Post p = m.postType == 0 && m.type != MSG_FOLLOW ? posts.get(m.linkId) : null;
            if (p != null) {
                info = Json.obj("id", p.id, "type", p.type, "resources", p.resources, "content", p.content);
            } else {
                info = Json.obj("id", m.postType == ARTICLE ? m.linkId : 0, "type", 0, "resources", new JSONArray(),
                        "content", m.type == MSG_FOLLOW ? "" : "内容已删除");
            }
            out.add(Json.obj("information", Json.obj("id", m.id, "type", m.type, "post_type", m.postType,
                    "is_read", m.notice.read ? 1 : 0, "created_at", time(m.createdAt), "content", m.content,
                    "link_id", m.linkId), "info", info, "user_info", brief(m.fromId)));
            m.notice.read = true;
        }
        return out;
    }

    private static Set<Integer> types(String s) {
        Set<Integer> out = new LinkedHashSet<>();
        for (String part : s.split("[;,]")) {
            if (part.trim().matches("\\d+")) {
                out.add(Integer.parseInt(part.trim()));
            }
        }
        return out;
    }

    /**
     * page, size, unread_type ("1;2;3;5;6"): the caller's system notices newest first and, per type asked,
     * the unread count ("5": the mall's unread messages; "6", courier news, never comes).
     */
    private Object sysInformation(Request req) {
        Store.User user = req.user();
        int page = Math.max(1, req.integer("page", 1));
        int size = Math.max(1, req.integer("size", PAGE));
        JSONObject counts = new JSONObject(true);
        for (int type : types(req.str("unread_type", ""))) {
            int n = 0;
            if (type == 5) {
                for (Store.Notice notice : store.notices) {
                    if (notice.userId == user.id && "shop".equals(notice.kind) && !notice.read) {
                        n++;
                    }
                }
            } else {
                for (Msg m : messages) {
                    if (m.userId == user.id && m.type == type && !m.notice.read) {
                        n++;
                    }
                }
            }
            counts.put(String.valueOf(type), n);
        }
        List<Msg> system = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).userId == user.id && messages.get(i).type == MSG_SYSTEM) {
                system.add(messages.get(i));
            }
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(system.size(), page * size); i++) {
            Msg m = system.get(i);
            m.notice.read = true;
            list.add(Json.obj("title", m.title, "content", m.content, "created_at", time(m.createdAt)));
        }
        return Json.obj("info_count", counts, "information", list);
    }

    // ---------------------------------------------------------------- records

    static final class Post {
        int id;
        int userId;
        /** 1 post, 2 question. */
        int type;
        String title = "";
        String content = "";
        JSONArray resources = new JSONArray();
        /** 0 public, 1 private. */
        int visibility;
        int topicId;
        int petId;
        double la;
        double lo;
        int createdAt;
        final Set<Integer> likes = new LinkedHashSet<>();

        boolean matches(String keywords) {
            return title.contains(keywords) || content.contains(keywords);
        }
    }

    static final class Comment {
        int id;
        int postId;
        /** 0 a post or question, 3 an article. */
        int postType;
        int userId;
        /** The top-level comment this replies to, or 0. */
        int parentId;
        int toUserId;
        String content = "";
        JSONArray resources = new JSONArray();
        int createdAt;
        final Set<Integer> praises = new LinkedHashSet<>();
    }

    static final class Follow {
        int id;
        int from;
        int to;
    }

    static final class Msg {
        int id;
        /** Who receives it. */
        int userId;
        int fromId;
        int type;
        int postType;
        /** The post (or article) it is about; for a follow, the follower. */
        int linkId;
        String title = "";
        String content = "";
        int createdAt;
        Store.Notice notice;
    }
}
