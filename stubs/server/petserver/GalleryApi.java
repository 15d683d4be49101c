// Stand-in for the app's server (petserver): the album endpoints: albums (folders),
// photos and videos uploaded through upload/signUrlPutPri and the object store, moving, deleting to
// the recycle bin, restoring, emptying, the space used against the free (non-VIP) limit, the
// timeline of months, and the pets' time records.
package petserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GalleryApi {

    /** Items per page of album/resourceAll and album/timeRecordList. */
    static final int PAGE = 10;
    /** The album every user has; photos land here when no album is named. */
    static final int DEFAULT_FOLDER = 0;
    static final int IMAGE = 1;
    static final int VIDEO = 2;

    private final Store store;
    private final Map<Integer, Folder> folders = new LinkedHashMap<>();
    private final Map<Integer, Resource> resources = new LinkedHashMap<>();
    private final Map<Integer, TimeRecord> records = new LinkedHashMap<>();

    public GalleryApi(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.get("album/resourceVolume", this::volume);
        r.get("album/resourceTimeList", this::timeList);
        r.get("album/resourceList", this::resourceList);
        r.get("album/resourceAll", this::resourceAll);
        r.post("album/saveResource", this::saveResource);
        r.post("album/updateResourceDate", this::updateDate);
        r.post("album/delphoto", this::deletePhotos);
        r.post("album/yiphoto", this::movePhotos);
        r.get("album/huiphotolist", this::recycleList);
        r.post("album/huanphoto", this::restore);
        r.post("album/deleteResource", this::purge);
        r.get("album/folderlist", this::folderList);
        r.post("album/folderadd", this::folderAdd);
        r.post("album/updatefoldertile", this::folderTitle);
        r.post("album/updatefoldercover", this::folderCover);
        r.post("album/delfoldercover", this::folderDelete);
        r.post("album/timeRecordlable", this::recordLabels);
        r.get("album/timeRecordList", this::recordList);
        r.post("album/timeRecordOne", this::recordOne);
        r.post("album/timeRecordAdd", this::recordAdd);
        r.post("album/timeRecordDit", this::recordEdit);
        r.post("album/timeRecordDel", this::recordDelete);
    }

    // ---------------------------------------------------------------- space

    /** Bytes the user's stored files take, the recycle bin included (its files are still kept). */
    private long used(int userId) {
        long sum = 0;
        for (Resource res : resources.values()) {
            if (res.userId == userId) {
                sum += res.capacity;
            }
        }
        return sum;
    }

    /** The space a user without VIP may fill, in bytes. */
    private long freeLimit() {
        return store.dataObject("gallery").getLongValue("free_album_capacity");
    }

    private Object volume(Request req) {
        Store.User user = req.user();
        return Json.obj("album_capacity", used(user.id), "free_album_capacity", freeLimit());
    }

    // ---------------------------------------------------------------- photos and videos

    private List<Resource> live(int userId) {
        List<Resource> out = new ArrayList<>();
        for (Resource res : resources.values()) {
            if (res.userId == userId && !res.deleted) {
                out.add(res);
            }
        }
        return out;
    }

    /** By date, then by upload order; "ASC" puts the oldest first. */
    private static void sort(List<Resource> list, String sort) {
        Comparator<Resource> c = Comparator.comparing((Resource res) -> res.createdDate).thenComparingInt(res -> res.id);
        list.sort("ASC".equalsIgnoreCase(sort) ? c : c.reversed());
    }

    private static JSONObject resourceJson(Resource res) {
        return Json.obj("id", res.id, "type", res.type, "image", res.image, "video", res.video,
                "thumb_image", res.image, "capacity", res.capacity, "created_at", res.createdAt,
                "created_date", res.createdDate, "folderid", res.folderId);
    }

    private Object timeList(Request req) {
        Store.User user = req.user();
        Set<String> months = new LinkedHashSet<>();
        List<Resource> list = live(user.id);
        sort(list, "DESC");
        JSONArray out = new JSONArray();
        for (Resource res : list) {
            String month = res.createdDate.substring(0, 7);
            if (months.add(month)) {
                out.add(Json.obj("year", Integer.parseInt(month.substring(0, 4)),
                        "month", Integer.parseInt(month.substring(5, 7))));
            }
        }
        return Json.obj("time_list", out);
    }

    /** year, month (0 = any), folderid (absent = every album), sort (DESC or ASC). */
    private Object resourceList(Request req) {
        Store.User user = req.user();
        int year = req.integer("year", 0);
        int month = req.integer("month", 0);
        List<Resource> list = live(user.id);
        if (req.has("folderid")) {
            int folderId = req.integer("folderid", DEFAULT_FOLDER);
            list.removeIf(res -> res.folderId != folderId);
        }
        if (year > 0) {
            list.removeIf(res -> Integer.parseInt(res.createdDate.substring(0, 4)) != year);
        }
        if (month > 0) {
            list.removeIf(res -> Integer.parseInt(res.createdDate.substring(5, 7)) != month);
        }
        sort(list, req.str("sort", "DESC"));
        JSONArray out = new JSONArray();
        for (Resource res : list) {
            out.add(resourceJson(res));
        }
        return Json.obj("album_capacity", used(user.id), "free_album_capacity", freeLimit(), "resource_list", out);
    }

    /** page: every photo and video of the user, newest first, PAGE a page. */
    private Object resourceAll(Request req) {
        Store.User user = req.user();
        int page = Math.max(1, req.integer("page", 1));
        List<Resource> list = live(user.id);
        sort(list, "DESC");
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(list.size(), page * PAGE); i++) {
            out.add(resourceJson(list.get(i)));
        }
        return out;
    }

    /**
     * images: a JSON array of {created_date, url[, video]} (url is the picture, or a video's cover),
     * folderid: the album (absent or 0 = the default album). The files must be in the object store.
     * A user without VIP whose space is full is refused.
     */
    private Object saveResource(Request req) {
        Store.User user = req.user();
        int folderId = req.integer("folderid", DEFAULT_FOLDER);
        folder(user.id, folderId);
        JSONArray items;
        try {
            items = JSON.parseArray(req.required("images", "请选择要上传的文件"));
        } catch (JSONException e) {
            throw new ApiError("参数错误: images");
        }
        if (items == null || items.isEmpty()) {
            throw new ApiError("请选择要上传的文件");
        }
        if (!store.isVip(user) && used(user.id) >= freeLimit()) {
            throw new ApiError("相册空间已满，开通会员可扩充空间");
        }
        List<Resource> added = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            String url = item.getString("url");
            String video = item.getString("video");
            long size = store.objects.sizeOf(url);
            if (url == null || size == 0) {
                throw new ApiError("文件未上传成功，请重试");
            }
            Resource res = new Resource();
            res.userId = user.id;
            res.folderId = folderId;
            res.image = url;
            if (video != null && !video.isEmpty()) {
                long videoSize = store.objects.sizeOf(video);
                if (videoSize == 0) {
                    throw new ApiError("文件未上传成功，请重试");
                }
                res.type = VIDEO;
                res.video = video;
                size += videoSize;
            } else {
                res.type = IMAGE;
            }
            res.capacity = size;
            res.createdAt = Store.now();
            res.createdDate = date(item.getString("created_date"));
            added.add(res);
        }
        for (Resource res : added) {
            res.id = store.nextId("album_resource");
            resources.put(res.id, res);
        }
        return null;
    }

    private static String date(String value) {
        if (value == null || !value.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new ApiError("日期格式不正确");
        }
        return value;
    }

    /** ids: a JSON array (or comma list) of item ids. */
    private static List<Integer> ids(Request req) {
        String text = req.required("ids", "请选择文件").trim();
        List<Integer> out = new ArrayList<>();
        try {
            if (text.startsWith("[")) {
                for (Object o : JSON.parseArray(text)) {
                    out.add(Integer.parseInt(String.valueOf(o).trim()));
                }
            } else {
                for (String part : text.split(",")) {
                    if (!part.trim().isEmpty()) {
                        out.add(Integer.parseInt(part.trim()));
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            throw new ApiError("参数错误: ids");
        }
        if (out.isEmpty()) {
            throw new ApiError("请选择文件");
        }
        return out;
    }

    /** The user's items with these ids, in the bin or not as asked; an unknown id is refused. */
    private List<Resource> own(Request req, int userId, boolean deleted) {
        List<Resource> out = new ArrayList<>();
        for (int id : ids(req)) {
            Resource res = resources.get(id);
            if (res == null || res.userId != userId || res.deleted != deleted) {
                throw new ApiError("文件不存在");
            }
            out.add(res);
        }
        return out;
    }

    /** ids, created_date: sets the date the items are shown under. */
    private Object updateDate(Request req) {
        Store.User user = req.user();
        String date = date(req.str("created_date"));
        for (Resource res : own(req, user.id, false)) {
            res.createdDate = date;
        }
        return null;
    }

    /** ids: moves the items to the recycle bin. */
    private Object deletePhotos(Request req) {
        Store.User user = req.user();
        for (Resource res : own(req, user.id, false)) {
            res.deleted = true;
            res.deletedAt = Store.now();
        }
        return null;
    }

    /** folderid, ids: moves the items to another album (0 = the default album). */
    private Object movePhotos(Request req) {
        Store.User user = req.user();
        int folderId = req.integer("folderid", DEFAULT_FOLDER);
        folder(user.id, folderId);
        for (Resource res : own(req, user.id, false)) {
            res.folderId = folderId;
        }
        return null;
    }

    private Object recycleList(Request req) {
        Store.User user = req.user();
        List<Resource> list = new ArrayList<>();
        for (Resource res : resources.values()) {
            if (res.userId == user.id && res.deleted) {
                list.add(res);
            }
        }
        list.sort(Comparator.comparingInt((Resource res) -> res.deletedAt).thenComparingInt(res -> res.id).reversed());
        JSONArray out = new JSONArray();
        for (Resource res : list) {
            out.add(Json.obj("id", res.id, "image", res.image, "type", res.type, "video", res.video));
        }
        return out;
    }

    /** ids: takes items out of the bin; an item whose album was deleted goes to the default album. */
    private Object restore(Request req) {
        Store.User user = req.user();
        for (Resource res : own(req, user.id, true)) {
            res.deleted = false;
            if (res.folderId != DEFAULT_FOLDER && !folders.containsKey(res.folderId)) {
                res.folderId = DEFAULT_FOLDER;
            }
        }
        return null;
    }

    /** ids: deletes items from the bin for good, which frees their space. */
    private Object purge(Request req) {
        Store.User user = req.user();
        for (Resource res : own(req, user.id, true)) {
            resources.remove(res.id);
        }
        return null;
    }

    // ---------------------------------------------------------------- albums

    /** The user's album with this id (0 = the default album, which has no record); else refused. */
    private Folder folder(int userId, int folderId) {
        if (folderId == DEFAULT_FOLDER) {
            return null;
        }
        Folder f = folders.get(folderId);
        if (f == null || f.userId != userId) {
            throw new ApiError("相册不存在");
        }
        return f;
    }

    private JSONObject folderJson(int userId, int folderId, String title, int coverId) {
        List<Resource> list = live(userId);
        list.removeIf(res -> res.folderId != folderId);
        sort(list, "DESC");
        String image = list.isEmpty() ? "" : list.get(0).image;
        for (Resource res : list) {
            if (res.id == coverId) {
                image = res.image;
            }
        }
        return Json.obj("id", folderId, "title", title, "image", image, "num", list.size());
    }

    /** The default album first, then the user's albums in the order they were made. */
    private Object folderList(Request req) {
        Store.User user = req.user();
        JSONArray out = new JSONArray();
        out.add(folderJson(user.id, DEFAULT_FOLDER, store.dataObject("gallery").getString("default_folder_title"), 0));
        for (Folder f : folders.values()) {
            if (f.userId == user.id) {
                out.add(folderJson(user.id, f.id, f.title, f.coverId));
            }
        }
        return out;
    }

    private static String title(Request req) {
        String title = req.required("title", "标题不能为空");
        if (title.length() > 20) {
            throw new ApiError("相册名称不能超过20个字");
        }
        return title;
    }

    /** title: makes an album. */
    private Object folderAdd(Request req) {
        Store.User user = req.user();
        String title = title(req);
        for (Folder f : folders.values()) {
            if (f.userId == user.id && f.title.equals(title)) {
                throw new ApiError("相册名称已存在");
            }
        }
        Folder f = new Folder();
        f.id = store.nextId("album_folder");
        f.userId = user.id;
        f.title = title;
        f.createdAt = Store.now();
        folders.put(f.id, f);
        return Json.obj("id", f.id);
    }

    /** folderid, title: renames an album (not the default one). */
    private Object folderTitle(Request req) {
        Store.User user = req.user();
        Folder f = folder(user.id, req.integer("folderid", DEFAULT_FOLDER));
        if (f == null) {
            throw new ApiError("默认相册不能修改");
        }
        f.title = title(req);
        return null;
    }

    /** folderid, coverid: the album's cover is one of its own items. */
    private Object folderCover(Request req) {
        Store.User user = req.user();
        Folder f = folder(user.id, req.integer("folderid", DEFAULT_FOLDER));
        if (f == null) {
            throw new ApiError("默认相册不能修改");
        }
        int coverId = req.integer("coverid", 0);
        Resource res = resources.get(coverId);
        if (res == null || res.userId != user.id || res.deleted || res.folderId != f.id) {
            throw new ApiError("请选择相册中的照片");
        }
        f.coverId = coverId;
        return null;
    }

    /** folderid: deletes an album; its items go to the recycle bin. */
    private Object folderDelete(Request req) {
        Store.User user = req.user();
        Folder f = folder(user.id, req.integer("folderid", DEFAULT_FOLDER));
        if (f == null) {
            throw new ApiError("默认相册不能删除");
        }
        for (Resource res : resources.values()) {
            if (res.userId == user.id && res.folderId == f.id && !res.deleted) {
                res.deleted = true;
                res.deletedAt = Store.now();
            }
        }
        folders.remove(f.id);
        return null;
    }

    // ---------------------------------------------------------------- time records

    private Object recordLabels(Request req) {
        req.user();
        return store.dataObject("gallery").getJSONArray("time_record_labels");
    }

    private JSONObject recordJson(TimeRecord rec) {
        PetApi.Pet pet = null;
        PetApi petApi = PetApi.of(store);
        for (PetApi.Pet p : petApi == null ? new ArrayList<PetApi.Pet>() : petApi.petsOf(rec.userId)) {
            if (p.id == rec.petId) {
                pet = p;
            }
        }
        return Json.obj("id", rec.id, "pet_id", rec.petId,
                "avatar", pet == null ? "" : pet.avatar,
                "name", pet == null ? "" : pet.name,
                "birth_at", String.valueOf(pet == null ? 0 : pet.birthAt),
                "tag", rec.tag, "recordtime", rec.recordTime, "imgs", rec.imgs);
    }

    /** pet_id (0 = every pet), page. */
    private Object recordList(Request req) {
        Store.User user = req.user();
        int petId = req.integer("pet_id", 0);
        int page = Math.max(1, req.integer("page", 1));
        List<TimeRecord> list = new ArrayList<>();
        for (TimeRecord rec : records.values()) {
            if (rec.userId == user.id && (petId == 0 || rec.petId == petId)) {
                list.add(rec);
            }
        }
        list.sort(Comparator.comparing((TimeRecord rec) -> rec.recordTime).thenComparingInt(rec -> rec.id).reversed());
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(list.size(), page * PAGE); i++) {
            out.add(recordJson(list.get(i)));
        }
        return out;
    }

    private TimeRecord record(Request req, int userId) {
        TimeRecord rec = records.get(req.integer("id", 0));
        if (rec == null || rec.userId != userId) {
            throw new ApiError("记录不存在");
        }
        return rec;
    }

    private Object recordOne(Request req) {
        return recordJson(record(req, req.user().id));
    }

    /** pet_id, imgs (a JSON array of uploaded picture URLs, 1 to 9), tag, recordtime (yyyy-MM-dd). */
    private void fill(TimeRecord rec, Request req, Store.User user) {
        rec.petId = req.integer("pet_id", 0);
        if (rec.petId == 0) {
            throw new ApiError("请选择宠物");
        }
        PetApi petApi = PetApi.of(store);
        if (petApi == null) {
            throw new ApiError("宠物不存在");
        }
        petApi.pet(user, rec.petId);
        JSONArray imgs;
        try {
            imgs = JSON.parseArray(req.required("imgs", "请至少选择一张图片"));
        } catch (JSONException e) {
            throw new ApiError("参数错误: imgs");
        }
        if (imgs == null || imgs.isEmpty()) {
            throw new ApiError("请至少选择一张图片");
        }
        if (imgs.size() > 9) {
            throw new ApiError("最多选择9张图片");
        }
        rec.imgs = imgs.toJSONString();
        rec.tag = req.required("tag", "请添加事件标签");
        rec.recordTime = date(req.str("recordtime"));
    }

    private Object recordAdd(Request req) {
        Store.User user = req.user();
        TimeRecord rec = new TimeRecord();
        rec.userId = user.id;
        fill(rec, req, user);
        rec.id = store.nextId("time_record");
        rec.createdAt = Store.now();
        records.put(rec.id, rec);
        return null;
    }

    private Object recordEdit(Request req) {
        Store.User user = req.user();
        TimeRecord rec = record(req, user.id);
        TimeRecord changed = new TimeRecord();
        fill(changed, req, user);
        rec.petId = changed.petId;
        rec.imgs = changed.imgs;
        rec.tag = changed.tag;
        rec.recordTime = changed.recordTime;
        return null;
    }

    private Object recordDelete(Request req) {
        Store.User user = req.user();
        records.remove(record(req, user.id).id);
        return null;
    }

    // ---------------------------------------------------------------- records

    static final class Folder {
        int id;
        int userId;
        String title;
        int coverId;
        int createdAt;
    }

    static final class Resource {
        int id;
        int userId;
        int folderId;
        int type;
        /** The picture, or a video's cover picture. */
        String image = "";
        String video = "";
        long capacity;
        int createdAt;
        String createdDate;
        boolean deleted;
        int deletedAt;
    }

    static final class TimeRecord {
        int id;
        int userId;
        int petId;
        String imgs;
        String tag;
        String recordTime;
        int createdAt;
    }
}
