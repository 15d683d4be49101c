// Stand-in for the app's server (petserver): the breeding endpoints: mating records
// with their stage, questions and remark; the pets that can breed; articles per stage; the
// pre-birth shopping list (goods of data/mall_goods.json by data/breed_labor.json); the feeding
// guide (data/breed_foods.json); pet names and the user's favourite names (data/breed_names.json).
// Registered by PetApi, whose pets it reads.
package petserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class BreedApi {

    /** Days from mating to the expected birth. */
    static final int GESTATION_DAYS = 63;
    /** From this day of the pregnancy (mating day = day 1) the app asks whether the pet is pregnant. */
    static final int ASK_PREGNANT_DAY = 21;
    /** From this day of a confirmed pregnancy the app asks whether the birth went well. */
    static final int ASK_BIRTH_DAY = 58;
    /** Days after the birth that count as the newborn stage (5); later it is stage 6. */
    static final int NEWBORN_DAYS = 30;

    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final Map<Store, BreedApi> BY_STORE = new WeakHashMap<>();

    private final Store store;
    private final PetApi pets;
    private final Map<Integer, Breed> breeds = new LinkedHashMap<>();
    /** Favourite name ids per user, in the order added. */
    private final Map<Integer, Set<Integer>> favouriteNames = new LinkedHashMap<>();

    BreedApi(Store store, PetApi pets) {
        this.store = store;
        this.pets = pets;
        synchronized (BY_STORE) {
            BY_STORE.put(store, this);
        }
    }

    static BreedApi of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    public void register(Router r) {
        r.get("petBreed/breedList", this::breedList);
        r.get("petBreed/petList", this::petList);
        r.post("petBreed/saveBreed", this::saveBreed);
        r.get("petBreed/breedDetail", this::breedDetail);
        r.post("petBreed/deletePetBreed", this::deleteBreed);
        r.get("petBreed/classesList", this::classesList);
        r.get("foodEat/goodslabor", this::laborCategories);
        r.get("foodEat/getlaborgood", this::laborGoods);
        r.get("petFood/getFoodType", this::foodTypes);
        r.get("petFood/getFoodList", this::foodList);
        r.get("foodEat/getpetnames", this::names);
        r.get("foodEat/getpetenshrine", this::favouriteNames);
        r.post("foodEat/petnamefollow", this::followName);
        r.post("foodEat/unpetnamefollow", this::unfollowName);
    }

    /** A pet was deleted: its breeding records go too. */
    void petDeleted(int petId) {
        breeds.values().removeIf(b -> b.petId == petId);
    }

    // ---------------------------------------------------------------- mating records

    private Breed breed(Store.User user, int id) {
        Breed b = breeds.get(id);
        if (b == null || b.userId != user.id) {
            throw new ApiError("孕育记录不存在");
        }
        return b;
    }

    /** Day of the pregnancy today: the mating day is day 1. */
    private static long dayOf(Breed b) {
        return ChronoUnit.DAYS.between(day(b.mateAt), LocalDate.now(ZONE)) + 1;
    }

    private static LocalDate day(int seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZONE).toLocalDate();
    }

    /**
     * 1-4 pregnancy by quarter of the gestation, 5 born (first NEWBORN_DAYS days), 6 later after the
     * birth, 7 pregnancy failed, 8 birth failed.
     */
    static int stage(Breed b) {
        if (b.pregnantAnswered && b.isPregnant == 2) {
            return 7;
        }
        if (b.birthAnswered && b.isBirth == 2) {
            return 8;
        }
        if (b.isBirth == 1 && b.birthAt > 0) {
            return ChronoUnit.DAYS.between(day(b.birthAt), LocalDate.now(ZONE)) < NEWBORN_DAYS ? 5 : 6;
        }
        long d = dayOf(b);
        return d <= 21 ? 1 : d <= 42 ? 2 : d <= 56 ? 3 : 4;
    }

    /** 1 = ask whether the pet is pregnant, 2 = ask whether the birth went well, 0 = nothing to ask. */
    static int pop(Breed b) {
        long d = dayOf(b);
        if (!b.pregnantAnswered && d >= ASK_PREGNANT_DAY) {
            return 1;
        }
        if (b.isPregnant == 1 && !b.birthAnswered && d >= ASK_BIRTH_DAY) {
            return 2;
        }
        return 0;
    }

    private JSONObject breedJson(Breed b) {
        PetApi.Pet pet = pets.petsOf(b.userId).stream().filter(p -> p.id == b.petId).findFirst().orElse(null);
        return Json.obj("id", b.id, "pet_id", b.petId, "mate_at", b.mateAt, "birth_at", b.birthAt,
                "is_pregnant", b.isPregnant, "is_birth", b.isBirth, "stage", stage(b), "is_pop", pop(b),
                "remark", b.remark,
                "expected_date", day(b.mateAt).plusDays(GESTATION_DAYS).toString(),
                "pet", pet == null ? null : pets.petJson(pet));
    }

    /** page: the user's mating records, newest mating first, 10 a page. */
    private Object breedList(Request req) {
        Store.User user = req.user();
        List<Breed> list = new ArrayList<>();
        for (Breed b : breeds.values()) {
            if (b.userId == user.id) {
                list.add(b);
            }
        }
        list.sort(Comparator.comparingInt((Breed b) -> -b.mateAt).thenComparingInt(b -> -b.id));
        int page = Math.max(1, req.integer("page", 1));
        int from = Math.min((page - 1) * PetApi.PAGE, list.size());
        JSONArray out = new JSONArray();
        for (Breed b : list.subList(from, Math.min(from + PetApi.PAGE, list.size()))) {
            out.add(breedJson(b));
        }
        return out;
    }

    /**
     * The pets that can have young: the user's live female pets. The app sends its page number under
     * pet_type, so pet_type is not read as a filter; every such pet comes at once.
     */
    private Object petList(Request req) {
        Store.User user = req.user();
        JSONArray out = new JSONArray();
        for (PetApi.Pet p : pets.petsOf(user.id)) {
            if (p.sex == 2 && p.isDeath == 0) {
                out.add(pets.petJson(p));
            }
        }
        return out;
    }

    private static int seconds(String text, String pattern, String message) {
        try {
            if (pattern.length() > 10) {
                return (int) LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern(pattern)).atZone(ZONE).toEpochSecond();
            }
            return (int) LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern)).atStartOfDay(ZONE).toEpochSecond();
        } catch (DateTimeParseException e) {
            throw new ApiError(message);
        }
    }

    /**
     * New record (id 0): pet_id, mate_at "yyyy-MM-dd HH:mm:ss". Any record: is_pregnant (1 yes, 2 no),
     * is_birth (1 safe birth, 2 failed), birth_at "yyyy-MM-dd", remark; only the fields sent change.
     */
    private Object saveBreed(Request req) {
        Store.User user = req.user();
        int id = req.integer("id", 0);
        Breed b;
        if (id > 0) {
            b = breed(user, id);
        } else {
            PetApi.Pet pet = pets.pet(user, req.integer("pet_id", 0));
            if (pet.sex != 2 || pet.isDeath == 1) {
                throw new ApiError("请选择配种宠物");
            }
            int mateAt = seconds(req.required("mate_at", "请选择配种时间"), "yyyy-MM-dd HH:mm:ss", "配种时间格式不正确");
            if (mateAt > Store.now() + 60) {
                throw new ApiError("配种时间不能晚于现在");
            }
            b = new Breed();
            b.id = store.nextId("breed");
            b.userId = user.id;
            b.petId = pet.id;
            b.mateAt = mateAt;
            b.isPregnant = req.integer("is_pregnant", 2);
            b.isBirth = req.integer("is_birth", 2);
            b.remark = req.str("remark", "");
            breeds.put(b.id, b);
            return Json.obj("id", b.id);
        }
        if (req.has("is_pregnant")) {
            int v = req.integer("is_pregnant", 0);
            if (v != 1 && v != 2) {
                throw new ApiError("参数错误: is_pregnant");
            }
            b.isPregnant = v;
            b.pregnantAnswered = true;
        }
        if (req.has("is_birth")) {
            int v = req.integer("is_birth", 0);
            if (v != 1 && v != 2) {
                throw new ApiError("参数错误: is_birth");
            }
            if (b.isPregnant != 1) {
                throw new ApiError("请先确认怀孕");
            }
            b.isBirth = v;
            b.birthAnswered = true;
        }
        if (req.has("birth_at")) {
            int birthAt = seconds(req.str("birth_at"), "yyyy-MM-dd", "生产日期格式不正确");
            if (birthAt < b.mateAt - 86400) {
                throw new ApiError("生产日期不能早于配种日期");
            }
            b.birthAt = birthAt;
        }
        if (req.has("remark")) {
            b.remark = req.str("remark", "");
        }
        return Json.obj("id", b.id);
    }

    private Object breedDetail(Request req) {
        return breedJson(breed(req.user(), req.integer("id", 0)));
    }

    private Object deleteBreed(Request req) {
        breeds.remove(breed(req.user(), req.integer("id", 0)).id);
        return null;
    }

    /**
     * id (the mating record), stage 1-5, page: the articles for that stage of the pet's kind: the entries of
     * the article catalogue (data/article_classes.json, ArticleApi) that carry "breed_stage".
     */
    private Object classesList(Request req) {
        Store.User user = req.user();
        Breed b = breed(user, req.integer("id", 0));
        int stage = req.integer("stage", 0);
        PetApi.Pet pet = pets.pet(user, b.petId);
        List<JSONObject> list = new ArrayList<>();
        for (Object o : store.dataArray("article_classes")) {
            JSONObject a = (JSONObject) o;
            if (a.getIntValue("breed_stage") == stage
                    && (a.getIntValue("pet_type") == 0 || a.getIntValue("pet_type") == pet.pPetType)) {
                list.add(a);
            }
        }
        int page = Math.max(1, req.integer("page", 1));
        int from = Math.min((page - 1) * PetApi.PAGE, list.size());
        JSONArray out = new JSONArray();
        for (JSONObject a : list.subList(from, Math.min(from + PetApi.PAGE, list.size()))) {
            out.add(articleRow(a));
        }
        return out;
    }

    /** A catalogue article as StudyListBean.ResultsBean reads it in a list (without its content). */
    private JSONObject articleRow(JSONObject a) {
        JSONObject author = a.getJSONObject("author");
        return Json.obj("id", a.getIntValue("id"), "article_type_id", a.getIntValue("article_type_id"),
                "title", a.getString("title"), "jump", "", "abstract", a.getString("abstract"),
                "image_big", url(a.getString("image")), "source", a.getString("source"), "pub_date", a.getString("pub_date"),
                "video", a.getString("video"), "url", a.getString("url"),
                "user_info", author == null ? null : Json.obj("id", 0, "nickname", author.getString("nickname"),
                        "avatar", url(author.getString("avatar"))));
    }

    private String url(String picture) {
        return picture == null || picture.isEmpty() || picture.startsWith("http") ? picture : store.objects.url(picture);
    }

    // ---------------------------------------------------------------- pre-birth shopping

    /** pet_type (1 cat, 2 dog): the shopping categories. */
    private Object laborCategories(Request req) {
        req.user();
        int petType = req.integer("pet_type", 0);
        JSONArray out = new JSONArray();
        for (Object o : store.dataArray("breed_labor")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("pet_type") == petType) {
                out.add(Json.obj("id", c.getIntValue("id"), "title", c.getString("title")));
            }
        }
        return out;
    }

    /** laborid: the category's goods (id, title, image, price, month_sale_num) from the mall catalogue. */
    private Object laborGoods(Request req) {
        req.user();
        int id = req.integer("laborid", 0);
        for (Object o : store.dataArray("breed_labor")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("id") != id) {
                continue;
            }
            JSONArray out = new JSONArray();
            for (Object gid : c.getJSONArray("goods_ids")) {
                for (Object g : store.dataArray("mall_goods")) {
                    JSONObject goods = (JSONObject) g;
                    if (goods.getIntValue("id") == ((Number) gid).intValue()) {
                        out.add(Json.obj("id", String.valueOf(goods.getIntValue("id")), "title", goods.getString("title"),
                                "image", url(goods.getString("image")),
                                "price", goods.getDoubleValue("price"), "month_sale_num", goods.getIntValue("month_sale_num")));
                    }
                }
            }
            return out;
        }
        throw new ApiError("分类不存在");
    }

    // ---------------------------------------------------------------- feeding guide

    private Object foodTypes(Request req) {
        JSONArray out = new JSONArray();
        for (Object o : store.dataObject("breed_foods").getJSONArray("types")) {
            JSONObject t = (JSONObject) o;
            out.add(Json.obj("id", t.getIntValue("id"), "name", t.getString("name"), "icon", t.getString("icon")));
        }
        return out;
    }

    /**
     * food_type_id, pet_type (1 cat, 2 dog; any other kind has no foods), keywords (part of the name),
     * page, size: milk / young / grow_up are 1 when that age may eat it, 2 when not.
     */
    private Object foodList(Request req) {
        int type = req.integer("food_type_id", 0);
        int petType = req.integer("pet_type", 0);
        String keywords = req.str("keywords", "").trim();
        int page = Math.max(1, req.integer("page", 1));
        int size = Math.max(1, req.integer("size", 999));
        List<JSONObject> list = new ArrayList<>();
        for (Object o : store.dataObject("breed_foods").getJSONArray("foods")) {
            JSONObject f = (JSONObject) o;
            if (f.getIntValue("food_type_id") == type && f.getIntValue("pet_type") == petType
                    && f.getString("name").contains(keywords)) {
                list.add(Json.obj("id", f.getIntValue("id"), "name", f.getString("name"), "milk", f.getIntValue("milk"),
                        "young", f.getIntValue("young"), "grow_up", f.getIntValue("grow_up")));
            }
        }
        long from = Math.min((long) (page - 1) * size, list.size());
        JSONArray out = new JSONArray();
        out.addAll(list.subList((int) from, (int) Math.min(from + size, list.size())));
        return out;
    }

    // ---------------------------------------------------------------- names

    /** Name ids: Chinese names from 1001, English from 2001, in the catalogue's order. */
    private JSONArray nameGroups(String language) {
        JSONArray out = new JSONArray();
        int id = "chinese".equals(language) ? 1000 : 2000;
        for (Object o : store.dataObject("breed_names").getJSONArray(language)) {
            JSONObject g = (JSONObject) o;
            JSONArray list = new JSONArray();
            for (Object n : g.getJSONArray("list")) {
                list.add(Json.obj("id", ++id, "name", n));
            }
            out.add(Json.obj("name", g.getString("name"), "list", list));
        }
        return out;
    }

    private String nameOf(int nameId) {
        for (String language : new String[]{"chinese", "english"}) {
            for (Object g : nameGroups(language)) {
                for (Object n : ((JSONObject) g).getJSONArray("list")) {
                    if (((JSONObject) n).getIntValue("id") == nameId) {
                        return ((JSONObject) n).getString("name");
                    }
                }
            }
        }
        return null;
    }

    /** language: 1 Chinese (groups by style), 2 English (groups by first letter). */
    private Object names(Request req) {
        int language = req.integer("language", 1);
        if (language != 1 && language != 2) {
            throw new ApiError("参数错误: language");
        }
        return nameGroups(language == 1 ? "chinese" : "english");
    }

    private Object favouriteNames(Request req) {
        Store.User user = req.user();
        JSONArray out = new JSONArray();
        for (int id : favouriteNames.getOrDefault(user.id, new LinkedHashSet<>())) {
            out.add(Json.obj("nameid", id, "name", nameOf(id)));
        }
        return out;
    }

    /** nameid: adds the name to the user's favourites; answers true. */
    private Object followName(Request req) {
        Store.User user = req.user();
        int id = req.integer("nameid", 0);
        if (nameOf(id) == null) {
            throw new ApiError("名字不存在");
        }
        if (!favouriteNames.computeIfAbsent(user.id, k -> new LinkedHashSet<>()).add(id)) {
            throw new ApiError("已经收藏过了");
        }
        return true;
    }

    /** nameid: removes the name from the user's favourites; answers true. */
    private Object unfollowName(Request req) {
        Store.User user = req.user();
        int id = req.integer("nameid", 0);
        if (!favouriteNames.getOrDefault(user.id, new LinkedHashSet<>()).remove(id)) {
            throw new ApiError("未收藏该名字");
        }
        return true;
    }

    static final class Breed {
        int id;
        int userId;
        int petId;
        int mateAt;
        int birthAt;
        /** 1 pregnant, 2 not (or not yet known until pregnantAnswered). */
        int isPregnant;
        /** 1 safe birth, 2 failed (or not yet known until birthAnswered). */
        int isBirth;
        boolean pregnantAnswered;
        boolean birthAnswered;
        String remark = "";
    }
}
