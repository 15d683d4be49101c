// Stand-in for the app's server (petserver): the daily-record endpoints: the record
// types (mark/noteTypes; the types a pet's records use), adding, editing and deleting records,
// and the record lists: by pet, day, date range (month calendar), type, and the filter by pets,
// types and time. Records of a pet that is gone are left out.
package petserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DailyRecordApi {

    /** The kind of the daily-record types in data/records_types.json. */
    static final int KIND = 4;
    static final int PAGE = 10;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final Store store;
    private final List<Mark> marks = new ArrayList<>();

    public DailyRecordApi(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.get("mark/noteTypes", this::noteTypes);
        r.get("pet/myUsedNoteTypes", this::usedNoteTypes);
        r.post("mark/saveMark", this::save);
        r.post("mark/deleteMark", this::delete);
        r.get("mark/petMarks", this::petMarks);
    }

    static final class Mark {
        int id;
        int userId;
        int petId;
        int noteType;
        int happenAt;
        String note;
        List<String> images;
    }

    private static LocalDate day(int seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** "yyyy-M-d" (a time after the day is ignored); null when blank. */
    private static LocalDate date(String s, String name) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        String[] p = s.trim().split("[ T]")[0].split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw new ApiError("参数错误: " + name);
        }
    }

    private static Set<Integer> ids(String s, String name) {
        Set<Integer> out = new LinkedHashSet<>();
        if (s == null) {
            return out;
        }
        for (String part : s.split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            try {
                out.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError("参数错误: " + name);
            }
        }
        return out;
    }

    private TypeApi types() {
        return TypeApi.of(store);
    }

    /** The user's pets by id (names for the rows; records of other pets are not shown). */
    private Map<Integer, PetApi.Pet> pets(Store.User user) {
        Map<Integer, PetApi.Pet> out = new HashMap<>();
        for (PetApi.Pet p : PetApi.of(store).petsOf(user.id)) {
            out.put(p.id, p);
        }
        return out;
    }

    /** A TypeBean answer from a type of TypeApi.find. */
    private static JSONObject typeBean(JSONObject t) {
        return Json.obj("id", t.getIntValue("id"), "name", t.getString("name"), "icon", t.getString("icon"),
                "icon_id", t.getIntValue("icon_id"), "is_user_add", t.getIntValue("is_user_add"));
    }

    /** The daily-record types: the system ones, the user's own, then "自定义" (id 0, makes a new type). */
    private Object noteTypes(Request req) {
        Store.User user = req.user();
        JSONArray out = new JSONArray();
        for (Object o : store.dataObject("records_types").getJSONArray(String.valueOf(KIND))) {
            out.add(typeBean(types().find(user.id, ((JSONObject) o).getIntValue("id"))));
        }
        for (JSONObject custom : types().customTypes(user.id, KIND)) {
            out.add(typeBean(custom));
        }
        JSONObject add = store.dataObject("records_types").getJSONObject("custom_icon");
        out.add(Json.obj("id", 0, "name", add.getString("name"), "icon", store.objects.url(add.getString("icon")),
                "icon_id", 0, "is_user_add", 0));
        return out;
    }

    /** pet_id (0 = every pet), type (4 = daily records): the types the pet's records use, most used first. */
    private Object usedNoteTypes(Request req) {
        Store.User user = req.user();
        int petId = req.integer("pet_id", 0);
        JSONArray out = new JSONArray();
        if (req.integer("type", KIND) != KIND) {
            return out;
        }
        Map<Integer, PetApi.Pet> pets = pets(user);
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (Mark m : marks) {
            if (m.userId == user.id && pets.containsKey(m.petId) && (petId == 0 || m.petId == petId)) {
                counts.merge(m.noteType, 1, Integer::sum);
            }
        }
        List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
        for (Map.Entry<Integer, Integer> e : entries) {
            JSONObject t = types().find(user.id, e.getKey());
            if (t != null) {
                out.add(typeBean(t));
            }
        }
        return out;
    }

    private Mark own(Store.User user, int id) {
        for (Mark m : marks) {
            if (m.id == id && m.userId == user.id) {
                return m;
            }
        }
        throw new ApiError("记事不存在");
    }

    /** pet_id, note_type, happen_at (s), note, images (JSON list of URLs), id (only when editing). */
    private Object save(Request req) {
        Store.User user = req.user();
        int petId = req.integer("pet_id", 0);
        if (petId <= 0) {
            throw new ApiError("请选择宠物");
        }
        PetApi.of(store).pet(user, petId);
        int noteType = req.integer("note_type", 0);
        JSONObject type = types().find(user.id, noteType);
        if (type == null || type.getIntValue("note_type") != KIND) {
            throw new ApiError("请选择记事类型");
        }
        int happenAt = req.integer("happen_at", 0);
        if (happenAt <= 0) {
            throw new ApiError("请选择记事时间");
        }
        List<String> images;
        try {
            images = JSON.parseArray(req.str("images", "[]"), String.class);
        } catch (JSONException e) {
            throw new ApiError("参数错误: images");
        }
        if (images == null) {
            images = new ArrayList<>();
        }
        if (images.size() > 3) {
            throw new ApiError("最多上传3张图片");
        }
        int id = req.integer("id", 0);
        Mark m;
        if (id > 0) {
            m = own(user, id);
        } else {
            m = new Mark();
            m.id = store.nextId("mark");
            m.userId = user.id;
            marks.add(m);
        }
        m.petId = petId;
        m.noteType = noteType;
        m.happenAt = happenAt;
        m.note = req.str("note", "").trim();
        m.images = images;
        return null;
    }

    /** id: deletes one of the user's records. */
    private Object delete(Request req) {
        Store.User user = req.user();
        marks.remove(own(user, req.integer("id", 0)));
        return null;
    }

    /**
     * The user's records, newest first, size (10) a page, grouped under their day: filtered by
     * pet_id (0 = every pet) or pet_ids ("3,8"), date (one day), start..end (days, both included)
     * and note_types ("401,402").
     */
    private Object petMarks(Request req) {
        Store.User user = req.user();
        Map<Integer, PetApi.Pet> pets = pets(user);
        int petId = req.integer("pet_id", 0);
        Set<Integer> petIds = ids(req.str("pet_ids"), "pet_ids");
        Set<Integer> noteTypes = ids(req.str("note_types"), "note_types");
        LocalDate date = date(req.str("date"), "date");
        LocalDate start = date(req.str("start"), "start");
        LocalDate end = date(req.str("end"), "end");
        int page = Math.max(1, req.integer("page", 1));
        int size = Math.max(1, req.integer("size", PAGE));

        List<Mark> found = new ArrayList<>();
        for (Mark m : marks) {
            LocalDate d = day(m.happenAt);
            if (m.userId != user.id || !pets.containsKey(m.petId)
                    || (petId > 0 && m.petId != petId)
                    || (!petIds.isEmpty() && !petIds.contains(m.petId))
                    || (!noteTypes.isEmpty() && !noteTypes.contains(m.noteType))
                    || (date != null && !d.equals(date))
                    || (start != null && d.isBefore(start))
                    || (end != null && d.isAfter(end))) {
                continue;
            }
            found.add(m);
        }
        found.sort(Comparator.comparingInt((Mark m) -> m.happenAt).reversed().thenComparing(m -> -m.id));

        JSONArray days = new JSONArray();
        JSONObject current = null;
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Mark m = found.get(i);
            LocalDate d = day(m.happenAt);
            String happenDate = d.format(DAY);
            if (current == null || !happenDate.equals(current.getString("happen_date"))) {
                current = Json.obj("year", d.getYear(), "month", d.getMonthValue(), "happen_date", happenDate,
                        "details", new JSONArray());
                days.add(current);
            }
            JSONObject type = types().find(user.id, m.noteType);
            current.getJSONArray("details").add(Json.obj("id", m.id, "pet_id", m.petId,
                    "pet_name", pets.get(m.petId).name, "note_type", m.noteType,
                    "note_type_name", type == null ? "" : type.getString("name"),
                    "note_type_icon", type == null ? "" : type.getString("icon"),
                    "happen_at", m.happenAt, "note", m.note, "images", m.images));
        }
        return days;
    }
}
