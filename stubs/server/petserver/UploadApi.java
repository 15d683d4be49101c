// Stand-in for the app's server (petserver): upload/signUrlPutPri, which hands out one upload URL
// on the object store per file extension (module/net/UploadFileManager, module/bean/UploadBean).
package petserver;

import com.alibaba.fastjson.JSONArray;

import java.util.Locale;

public final class UploadApi {

    private final Store store;

    public UploadApi(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.post("upload/signUrlPutPri", this::signUrlPutPri);
    }

    /** extend[] = one file extension per file; sign_url[i] belongs to extend[i]. */
    private Object signUrlPutPri(Request req) {
        Store.User user = req.user();
        if (req.list("extend[]").isEmpty()) {
            throw new ApiError("请选择要上传的文件");
        }
        int expiresAt = Store.now() + ObjectStore.UPLOAD_VALID_SECONDS;
        JSONArray signs = new JSONArray();
        for (String extend : req.list("extend[]")) {
            String ext = extend.trim().toLowerCase(Locale.ROOT);
            if (!ext.matches("[a-z0-9]{1,8}")) {
                throw new ApiError("不支持的文件类型: " + extend);
            }
            String type = ObjectStore.contentType(ext);
            String key = store.objects.openUpload(user.id, ext, type, expiresAt);
            signs.add(Json.obj("url", store.objects.url(key), "headers", Json.obj("Content-Type", type)));
        }
        return Json.obj("sign_url", signs, "expire", expiresAt);
    }
}
