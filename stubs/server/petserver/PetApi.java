// Stand-in for the app's server (petserver): the pet endpoints: the user's pets (list,
// detail, save, delete, sort, show to others), pet types, weight (growth), abnormal and medical
// records, and the reminder plans (list by day, day marks, detail, save, mark done, delete, the
// plan and record types). Pet types and note types come from data/pet_types.json and
// data/pet_note_types.json. Also registers the breeding endpoints (BreedApi), which read the pets.
package petserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

public final class PetApi {

    /** Items per page of the paged lists. */
    static final int PAGE = 10;

    private static final Map<Store, PetApi> BY_STORE = new WeakHashMap<>();

    private final Store store;
    private final Map<Integer, Pet> pets = new LinkedHashMap<>();
    private final Map<Integer, Grow> grows = new LinkedHashMap<>();
    private final Map<Integer, Abnormal> abnormals = new LinkedHashMap<>();
    private final Map<Integer, Medical> medicals = new LinkedHashMap<>();
    private final Map<Integer, Plan> plans = new LinkedHashMap<>();

    public PetApi(Store store) {
        this.store = store;
        synchronized (BY_STORE) {
            BY_STORE.put(store, this);
        }
    }

    /** The pet records of this server, for other areas' endpoints (e.g. a pet's name by id). */
    public static PetApi of(Store store) {
        synchronized (BY_STORE) {
            return BY_STORE.get(store);
        }
    }

    public void register(Router r) {
        r.get("pet/myPetList", this::myPetList);
        r.get("pet/editPet", this::petDetail);
        r.post("pet/savePet", this::savePet);
        r.post("pet/deletePet", this::deletePet);
        r.post("pet/sort", this::sort);
        r.post("pet/setupPet", this::setupPet);
        r.get("other/petList", this::otherPetList);
        r.get("pet/getType", this::getType);

        r.get("record/growHistory", this::growHistory);
        r.get("record/editGrow", this::growDetail);
        r.post("record/saveGrow", this::saveGrow);
        r.post("record/deleteGrow", this::deleteGrow);
        r.get("record/noteTypes", req -> noteTypes("abnormal"));
        r.get("record/exceptionHistory", this::exceptionHistory);
        r.get("record/editException", this::exceptionDetail);
        r.post("record/saveException", this::saveException);
        r.post("record/deleteException", this::deleteException);
        r.get("record/weakHistory", this::weakHistory);
        r.get("record/editWeak", this::weakDetail);
        r.post("record/saveWeak", this::saveWeak);
        r.post("record/deleteWeak", this::deleteWeak);

        r.get("alarm/noteTypes", req -> noteTypes("plan"));
        r.get("alarm/myPlanList", this::myPlanList);
        r.get("alarm/planList", this::planList);
        r.get("alarm/planSpot", this::planSpot);
        r.get("alarm/editPlan", this::planDetail);
        r.post("alarm/savePlan", this::savePlan);
        r.post("alarm/setStatus", this::setStatus);
        r.post("alarm/setFinishAt", this::setFinishAt);

        new BreedApi(store, this).register(r);
    }

    // ---------------------------------------------------------------- pets

    /** The user's pets in the order the user sorted them (new ones last). */
    public List<Pet> petsOf(int userId) {
        List<Pet> out = new ArrayList<>();
        for (Pet p : pets.values()) {
            if (p.userId == userId) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingInt((Pet p) -> p.sort).thenComparingInt(p -> p.id));
        return out;
    }

    /** The user's pet with this id; refused when there is none. */
    public Pet pet(Store.User user, int petId) {
        Pet p = pets.get(petId);
        if (p == null || p.userId != user.id) {
            throw new ApiError("宠物不存在");
        }
        return p;
    }

    /** The pet's answer as module.bean.PetBean reads it. */
    public JSONObject petJson(Pet p) {
        return Json.obj("id", p.id, "name", p.name, "avatar", p.avatar, "sex", p.sex, "birth_at", p.birthAt,
                "p_pet_type_name", typeName(p.pPetType), "pet_type_name", typeName(p.petType),
                "p_pet_type", p.pPetType, "pet_type", p.petType, "home_at", p.homeAt,
                "is_sterilized", p.isSterilized, "is_death", p.isDeath, "unother", p.unother);
    }

    private static <T> List<T> page(List<T> all, int page) {
        if (page < 1) {
            return all;
        }
        int from = Math.min((page - 1) * PAGE, all.size());
        return all.subList(from, Math.min(from + PAGE, all.size()));
    }

    /** page (optional; without it every pet). */
    private Object myPetList(Request req) {
        Store.User user = req.user();
        JSONArray out = new JSONArray();
        for (Pet p : page(petsOf(user.id), req.integer("page", 0))) {
            out.add(petJson(p));
        }
        return out;
    }

    private Object petDetail(Request req) {
        return petJson(pet(req.user(), req.integer("pet_id", 0)));
    }

    private JSONObject type(int id) {
        for (Object o : store.dataArray("pet_types")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("id") == id) {
                return t;
            }
        }
        return null;
    }

    private String typeName(int id) {
        JSONObject t = type(id);
        return t == null ? "" : t.getString("name");
    }

    /** parent_id: "0" = the pet kinds (cat, dog), else a kind's varieties. */
    private Object getType(Request req) {
        int parent = req.integer("parent_id", 0);
        JSONArray out = new JSONArray();
        for (Object o : store.dataArray("pet_types")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("parent_id") == parent) {
                out.add(Json.obj("id", t.getIntValue("id"), "name", t.getString("name"), "icon", t.getString("icon")));
            }
        }
        return out;
    }

    /**
     * pet_id (0 = new), name, p_pet_type, pet_type, avatar, sex (1 male, 2 female), birth_at, home_at
     * (seconds), is_sterilized (1..), is_death (0/1).
     */
    private Object savePet(Request req) {
        Store.User user = req.user();
        int id = req.integer("pet_id", 0);
        String name = req.required("name", "请输入昵称");
        int pType = req.integer("p_pet_type", 0);
        int petType = req.integer("pet_type", 0);
        JSONObject kind = type(pType);
        JSONObject variety = type(petType);
        if (kind == null || kind.getIntValue("parent_id") != 0) {
            throw new ApiError("请选择宠物类型");
        }
        if (variety == null || variety.getIntValue("parent_id") != pType) {
            throw new ApiError("请选择品种");
        }
        int sex = req.integer("sex", 0);
        if (sex != 1 && sex != 2) {
            throw new ApiError("请选择性别");
        }
        int birthAt = req.integer("birth_at", 0);
        int homeAt = req.integer("home_at", 0);
        if (homeAt > 0 && birthAt > homeAt) {
            throw new ApiError("出生时间应早于到家时间");
        }
        Pet p;
        if (id > 0) {
            p = pet(user, id);
        } else {
            p = new Pet();
            p.id = store.nextId("pet");
            p.userId = user.id;
            p.sort = p.id;
            p.createdAt = Store.now();
            pets.put(p.id, p);
        }
        p.name = name;
        p.pPetType = pType;
        p.petType = petType;
        p.avatar = req.str("avatar", p.avatar);
        p.sex = sex;
        p.birthAt = birthAt;
        p.homeAt = homeAt;
        p.isSterilized = req.integer("is_sterilized", p.isSterilized);
        p.isDeath = req.integer("is_death", 0) == 1 ? 1 : 0;
        return Json.obj("pet_id", p.id);
    }

    /** pet_id: the pet and all its records go. */
    private Object deletePet(Request req) {
        Pet p = pet(req.user(), req.integer("pet_id", 0));
        pets.remove(p.id);
        grows.values().removeIf(g -> g.petId == p.id);
        abnormals.values().removeIf(a -> a.petId == p.id);
        medicals.values().removeIf(m -> m.petId == p.id);
        plans.values().removeIf(x -> x.petId == p.id);
        BreedApi.of(store).petDeleted(p.id);
        return null;
    }

    /** petids: "5,2,9", the user's pets in their new order. */
    private Object sort(Request req) {
        Store.User user = req.user();
        int n = 0;
        for (String s : req.required("petids", "请选择宠物").split(",")) {
            try {
                pet(user, Integer.parseInt(s.trim())).sort = ++n - 1000000;
            } catch (NumberFormatException e) {
                throw new ApiError("参数错误: petids");
            }
        }
        return null;
    }

    /** pet_id, unother: 1 hides the pet from other users, 0 shows it. */
    private Object setupPet(Request req) {
        Pet p = pet(req.user(), req.integer("pet_id", 0));
        p.unother = req.integer("unother", 0) == 1 ? 1 : 0;
        return null;
    }

    /** user_id (0 = me): a user's pets; others see only the pets not hidden from them. */
    private Object otherPetList(Request req) {
        Store.User me = req.user();
        int userId = req.integer("user_id", 0);
        boolean self = userId == 0 || userId == me.id;
        JSONArray out = new JSONArray();
        for (Pet p : petsOf(self ? me.id : userId)) {
            if (self || p.unother == 0) {
                out.add(petJson(p));
            }
        }
        return Json.obj("petlist", out);
    }

    // ---------------------------------------------------------------- records

    /** pet_id 0 ("全部宠物") matches every pet of the user. */
    private boolean ofPet(Store.User user, int recordPet, int petId) {
        Pet p = pets.get(recordPet);
        return p != null && p.userId == user.id && (petId == 0 || recordPet == petId);
    }

    private <T extends Record> List<T> recordsOf(Store.User user, Map<Integer, T> all, int petId) {
        List<T> out = new ArrayList<>();
        for (T r : all.values()) {
            if (ofPet(user, r.petId, petId)) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingInt((T r) -> -r.happenAt).thenComparingInt(r -> -r.id));
        return out;
    }

    private <T extends Record> T record(Store.User user, Map<Integer, T> all, int id, String missing) {
        T r = all.get(id);
        if (r == null || !ofPet(user, r.petId, 0)) {
            throw new ApiError(missing);
        }
        return r;
    }

    private static JSONArray images(Request req) {
        String json = req.str("images", "[]");
        try {
            JSONArray a = JSON.parseArray(json.isEmpty() ? "[]" : json);
            return a == null ? new JSONArray() : a;
        } catch (JSONException e) {
            throw new ApiError("参数错误: images");
        }
    }

    private int happenAt(Request req) {
        int at = req.integer("happen_at", 0);
        if (at <= 0) {
            throw new ApiError("请选择时间");
        }
        if (at > Store.now() + 60) {
            throw new ApiError("时间不能晚于现在");
        }
        return at;
    }

    private Object growHistory(Request req) {
        Store.User user = req.user();
        JSONArray out = new JSONArray();
        for (Grow g : page(recordsOf(user, grows, req.integer("pet_id", 0)), req.integer("page", 1))) {
            out.add(growJson(g));
        }
        return out;
    }

    private static JSONObject growJson(Grow g) {
        return Json.obj("id", g.id, "pet_id", g.petId, "weight", g.weight, "happen_at", g.happenAt);
    }

    private Object growDetail(Request req) {
        return growJson(record(req.user(), grows, req.integer("grow_id", 0), "记录不存在"));
    }

    /** grow_id (0 = new), pet_id, weight (kg, e.g. "2.5"), happen_at (seconds). */
    private Object saveGrow(Request req) {
        Store.User user = req.user();
        int id = req.integer("grow_id", 0);
        float weight;
        try {
            weight = Float.parseFloat(req.required("weight", "请输入体重"));
        } catch (NumberFormatException e) {
            throw new ApiError("请输入正确的体重");
        }
        if (!(weight > 0) || weight > 200) {
            throw new ApiError("请输入正确的体重");
        }
        Grow g = id > 0 ? record(user, grows, id, "记录不存在") : new Grow();
        if (id <= 0) {
            g.petId = pet(user, req.integer("pet_id", 0)).id;
            g.id = store.nextId("grow");
            grows.put(g.id, g);
        }
        g.weight = weight;
        g.happenAt = happenAt(req);
        return null;
    }

    private Object deleteGrow(Request req) {
        grows.remove(record(req.user(), grows, req.integer("grow_id", 0), "记录不存在").id);
        return null;
    }

    private Object noteTypes(String kind) {
        JSONArray out = new JSONArray();
        for (Object o : store.dataObject("pet_note_types").getJSONArray(kind)) {
            JSONObject t = (JSONObject) o;
            out.add(Json.obj("id", t.getIntValue("id"), "name", t.getString("name"), "icon", t.getString("icon")));
        }
        JSONObject custom = store.dataObject("pet_note_types").getJSONObject("custom");
        out.add(Json.obj("id", custom.getIntValue("id"), "name", custom.getString("name"), "icon", custom.getString("icon")));
        return out;
    }

    private JSONObject noteType(String kind, int id) {
        for (Object o : store.dataObject("pet_note_types").getJSONArray(kind)) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return (JSONObject) o;
            }
        }
        throw new ApiError("请选择类型");
    }

    private Object exceptionHistory(Request req) {
        Store.User user = req.user();
        JSONArray out = new JSONArray();
        for (Abnormal a : page(recordsOf(user, abnormals, req.integer("pet_id", 0)), req.integer("page", 1))) {
            out.add(abnormalJson(a));
        }
        return out;
    }

    private JSONObject abnormalJson(Abnormal a) {
        JSONObject t = noteType("abnormal", a.noteType);
        return Json.obj("id", a.id, "pet_id", a.petId, "info", a.info, "note_type", a.noteType,
                "note_type_name", t.getString("name"), "note_type_icon", t.getString("icon"),
                "happen_at", a.happenAt, "images", a.images);
    }

    private Object exceptionDetail(Request req) {
        return abnormalJson(record(req.user(), abnormals, req.integer("exception_id", 0), "记录不存在"));
    }

    /** exception_id (0 = new), pet_id, note_type, happen_at, info, images (JSON array of URLs). */
    private Object saveException(Request req) {
        Store.User user = req.user();
        int id = req.integer("exception_id", 0);
        Pet p = pet(user, req.integer("pet_id", 0));
        int noteType = noteType("abnormal", req.integer("note_type", 0)).getIntValue("id");
        Abnormal a = id > 0 ? record(user, abnormals, id, "记录不存在") : new Abnormal();
        a.happenAt = happenAt(req);
        if (id <= 0) {
            a.id = store.nextId("exception");
            abnormals.put(a.id, a);
        }
        a.petId = p.id;
        a.noteType = noteType;
        a.info = req.str("info", "");
        a.images = images(req);
        return null;
    }

    private Object deleteException(Request req) {
        abnormals.remove(record(req.user(), abnormals, req.integer("exception_id", 0), "记录不存在").id);
        return null;
    }

    private Object weakHistory(Request req) {
        Store.User user = req.user();
        JSONArray out = new JSONArray();
        for (Medical m : page(recordsOf(user, medicals, req.integer("pet_id", 0)), req.integer("page", 1))) {
            out.add(medicalJson(m));
        }
        return out;
    }

    private static JSONObject medicalJson(Medical m) {
        return Json.obj("id", m.id, "pet_id", m.petId, "images", m.images, "happen_at", m.happenAt, "info", m.info,
                "hospital", m.hospital, "symptom", m.symptom, "diagnosis", m.diagnosis, "treatment", m.treatment);
    }

    private Object weakDetail(Request req) {
        return medicalJson(record(req.user(), medicals, req.integer("weak_id", 0), "病历不存在"));
    }

    /** weak_id (0 = new), pet_id, images, happen_at, info, hospital, symptom, diagnosis, treatment. */
    private Object saveWeak(Request req) {
        Store.User user = req.user();
        int id = req.integer("weak_id", 0);
        Pet p = pet(user, req.integer("pet_id", 0));
        Medical m = id > 0 ? record(user, medicals, id, "病历不存在") : new Medical();
        m.happenAt = happenAt(req);
        if (id <= 0) {
            m.id = store.nextId("weak");
            medicals.put(m.id, m);
        }
        m.petId = p.id;
        m.images = images(req);
        m.info = req.str("info", "");
        m.hospital = req.str("hospital", "");
        m.symptom = req.str("symptom", "");
        m.diagnosis = req.str("diagnosis", "");
        m.treatment = req.str("treatment", "");
        return null;
    }

    private Object deleteWeak(Request req) {
        medicals.remove(record(req.user(), medicals, req.integer("weak_id", 0), "病历不存在").id);
        return null;
    }

    // ---------------------------------------------------------------- plans

    private static final ZoneId ZONE = ZoneId.systemDefault();

    private static LocalDate day(int seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZONE).toLocalDate();
    }

    /** The plan's n-th occurrence day counted from its start day (n = 0 is the start day). */
    private static LocalDate nth(Plan p, LocalDate start, long n) {
        switch (p.repeatType) {
            case 1: return start.plusDays(n * p.frequency);
            case 2: return start.plusMonths(n * p.frequency);
            case 3: return start.plusYears(n * p.frequency);
            case 4: return start.plusWeeks(n * p.frequency);
            default: return start;
        }
    }

    /** True when the plan reminds on that day (repeat 0 once, 1 daily, 2 monthly, 3 yearly, 4 weekly, each every frequency units). */
    static boolean occursOn(Plan p, LocalDate d) {
        LocalDate start = day(p.startAt);
        if (d.isBefore(start)) {
            return false;
        }
        if (p.repeatType == 0) {
            return d.equals(start);
        }
        ChronoUnit unit = p.repeatType == 1 ? ChronoUnit.DAYS : p.repeatType == 2 ? ChronoUnit.MONTHS
                : p.repeatType == 3 ? ChronoUnit.YEARS : ChronoUnit.WEEKS;
        long n = unit.between(start, d) / p.frequency;
        return nth(p, start, n).equals(d) || nth(p, start, n + 1).equals(d);
    }

    /** The plan's next reminder time after now, in seconds, or 0 when there is none. */
    private static int nextAlarm(Plan p) {
        LocalDate start = day(p.startAt);
        LocalDateTime now = LocalDateTime.now(ZONE);
        for (long n = 0; n < 100000; n++) {
            LocalDateTime at = nth(p, start, n).atTime(p.hour, p.minute);
            if (at.isAfter(now)) {
                return (int) at.atZone(ZONE).toEpochSecond();
            }
            if (p.repeatType == 0) {
                break;
            }
        }
        return 0;
    }

    private List<Plan> plansOf(Store.User user, int petId, Predicate<Plan> also) {
        List<Plan> out = new ArrayList<>();
        for (Plan p : plans.values()) {
            if (p.status == 1 && ofPet(user, p.petId, petId) && also.test(p)) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingInt((Plan p) -> p.hour * 60 + p.minute).thenComparingInt(p -> p.id));
        return out;
    }

    private Plan plan(Store.User user, int id) {
        Plan p = plans.get(id);
        if (p == null || p.status == 2 || !ofPet(user, p.petId, 0)) {
            throw new ApiError("提醒不存在");
        }
        return p;
    }

    /** The plan as module.bean.PlanBean reads it. */
    private JSONObject planJson(Plan p) {
        JSONObject t = noteType("plan", p.noteType);
        LocalDate start = day(p.startAt);
        String any = "*";
        return Json.obj("id", p.id, "pet_id", p.petId, "note_type", p.noteType, "repeat_type", p.repeatType,
                "minute_expression", p.minute, "hour_expression", p.hour,
                "day_expression", p.repeatType == 0 || p.repeatType == 2 || p.repeatType == 3 ? String.valueOf(start.getDayOfMonth()) : any,
                "month_expression", p.repeatType == 0 || p.repeatType == 3 ? String.format("%02d", start.getMonthValue()) : any,
                "day_week_expression", p.repeatType == 4 ? String.valueOf(start.getDayOfWeek().getValue()) : any,
                "voice_id", p.voiceId, "volume", p.volume, "info", p.info, "status", p.status,
                "plan_show", String.format("%02d:%02d", p.hour, p.minute), "alarm_at", nextAlarm(p),
                "note_type_name", t.getString("name"), "note_type_icon", t.getString("icon"),
                "note_type_title", t.getString("name"), "pet_name", pets.get(p.petId).name,
                "frequency", p.frequency, "start_at", p.startAt, "finish_at", p.finishAt);
    }

    /** Every live plan of the user (the phone turns them into reminders). */
    private Object myPlanList(Request req) {
        Store.User user = req.user();
        JSONArray out = new JSONArray();
        for (Plan p : plansOf(user, 0, p -> pets.get(p.petId).isDeath == 0)) {
            out.add(planJson(p));
        }
        return out;
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim());
        } catch (DateTimeParseException e) {
            throw new ApiError("日期格式不正确");
        }
    }

    /** pet_id (0 = all pets), page, date ("yyyy-MM-dd": the plans reminding that day; "" = all plans). */
    private Object planList(Request req) {
        Store.User user = req.user();
        String date = req.str("date", "").trim();
        LocalDate d = date.isEmpty() ? null : date(date);
        JSONArray out = new JSONArray();
        for (Plan p : page(plansOf(user, req.integer("pet_id", 0), p -> d == null || occursOn(p, d)), req.integer("page", 1))) {
            out.add(planJson(p));
        }
        return out;
    }

    /** pet_id, start, end ("yyyy-MM-dd"): the days in between that have a reminder. */
    private Object planSpot(Request req) {
        Store.User user = req.user();
        LocalDate start = date(req.required("start", "缺少开始日期"));
        LocalDate end = date(req.required("end", "缺少结束日期"));
        if (end.isBefore(start) || ChronoUnit.DAYS.between(start, end) > 366) {
            throw new ApiError("日期范围不正确");
        }
        List<Plan> list = plansOf(user, req.integer("pet_id", 0), p -> true);
        JSONArray out = new JSONArray();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            for (Plan p : list) {
                if (occursOn(p, d)) {
                    out.add(d.toString());
                    break;
                }
            }
        }
        return out;
    }

    private Object planDetail(Request req) {
        return planJson(plan(req.user(), req.integer("plan_id", 0)));
    }

    /**
     * plan_id (0 = new), pet_id, note_type, voice_id, volume, info, repeat_type (0..4), frequency,
     * start_at (seconds: the first day), hour, minute.
     */
    private Object savePlan(Request req) {
        Store.User user = req.user();
        int id = req.integer("plan_id", 0);
        Pet pet = pet(user, req.integer("pet_id", 0));
        if (pet.isDeath == 1) {
            throw new ApiError("您的宠物已去宠星了，无法添加~");
        }
        int noteType = noteType("plan", req.integer("note_type", 0)).getIntValue("id");
        int repeatType = req.integer("repeat_type", 0);
        int frequency = req.integer("frequency", 1);
        int hour = req.integer("hour", -1);
        int minute = req.integer("minute", -1);
        int startAt = req.integer("start_at", 0);
        if (repeatType < 0 || repeatType > 4 || frequency < 1 || frequency > 30) {
            throw new ApiError("请选择重复方式");
        }
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || startAt <= 0) {
            throw new ApiError("请选择提醒时间");
        }
        Plan p = id > 0 ? plan(user, id) : new Plan();
        if (id <= 0) {
            p.id = store.nextId("plan");
            p.status = 1;
            plans.put(p.id, p);
        }
        p.petId = pet.id;
        p.noteType = noteType;
        p.voiceId = req.integer("voice_id", 0);
        p.volume = req.integer("volume", 0);
        p.info = req.str("info", "");
        p.repeatType = repeatType;
        p.frequency = frequency;
        p.startAt = startAt;
        p.hour = hour;
        p.minute = minute;
        return Json.obj("plan_id", p.id);
    }

    /** plan_id, status: 2 deletes the plan. */
    private Object setStatus(Request req) {
        Plan p = plan(req.user(), req.integer("plan_id", 0));
        int status = req.integer("status", 0);
        if (status != 1 && status != 2) {
            throw new ApiError("参数错误: status");
        }
        p.status = status;
        return null;
    }

    /** plan_id, finish_at (seconds: the day it was done), note: marks the plan done. */
    private Object setFinishAt(Request req) {
        Plan p = plan(req.user(), req.integer("plan_id", 0));
        int finishAt = req.integer("finish_at", 0);
        if (finishAt <= 0) {
            throw new ApiError("请选择时间");
        }
        p.finishAt = finishAt;
        p.finishNote = req.str("note", "");
        return null;
    }

    // ---------------------------------------------------------------- records kept

    public static final class Pet {
        public int id;
        public int userId;
        public String name = "";
        public String avatar = "";
        /** 1 male, 2 female. */
        public int sex;
        public int birthAt;
        public int homeAt;
        public int pPetType;
        public int petType;
        public int isSterilized;
        public int isDeath;
        /** 1 = hidden from other users. */
        public int unother;
        public int sort;
        public int createdAt;
    }

    abstract static class Record {
        int id;
        int petId;
        int happenAt;
    }

    static final class Grow extends Record {
        float weight;
    }

    static final class Abnormal extends Record {
        int noteType;
        String info = "";
        JSONArray images = new JSONArray();
    }

    static final class Medical extends Record {
        JSONArray images = new JSONArray();
        String info = "";
        String hospital = "";
        String symptom = "";
        String diagnosis = "";
        String treatment = "";
    }

    static final class Plan {
        int id;
        int petId;
        int noteType;
        int voiceId;
        int volume;
        String info = "";
        int repeatType;
        int frequency = 1;
        int startAt;
        int hour;
        int minute;
        /** 1 live, 2 deleted. */
        int status;
        int finishAt;
        String finishNote = "";
    }
}
