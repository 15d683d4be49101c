// Stand-in for the app's server (petserver): the camera and editor catalogue: filter
// and background types, colour filters (lookup-table pictures), composer backgrounds (zips holding
// config.text and pictures) and text fonts, from data/camera.json; files from the object store.
package petserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class CameraApi {

    private final Store store;

    public CameraApi(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.get("camera/typeList", this::typeList);
        r.get("camera/filterList", req -> list("filters", "thumbnail_image", "lut_cube"));
        r.get("camera/backgroundList", req -> list("backgrounds", "thumbnail_image", "zip_file"));
        r.get("camera/materialList", this::materialList);
    }

    private JSONArray catalogue(String name) {
        return store.dataObject("camera").getJSONArray(name);
    }

    /** The catalogue entries with their object-store keys made into URLs. */
    private JSONArray list(String name, String... files) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < catalogue(name).size(); i++) {
            JSONObject o = (JSONObject) catalogue(name).getJSONObject(i).clone();
            for (String file : files) {
                String key = o.getString(file);
                o.put(file, key == null || key.isEmpty() ? "" : store.objects.url(key));
            }
            out.add(o);
        }
        return out;
    }

    /** parent_type: 1 = background types, 2 = filter types. */
    private Object typeList(Request req) {
        int parentType = req.integer("parent_type", 2);
        JSONArray out = new JSONArray();
        for (int i = 0; i < catalogue("types").size(); i++) {
            JSONObject o = catalogue("types").getJSONObject(i);
            if (o.getIntValue("parent_type") == parentType) {
                out.add(Json.obj("id", o.getIntValue("id"), "name", o.getString("name")));
            }
        }
        return out;
    }

    /** type: 1 = text fonts. */
    private Object materialList(Request req) {
        int type = req.integer("type", 1);
        JSONArray out = new JSONArray();
        for (Object o : list("materials", "resource")) {
            JSONObject m = (JSONObject) o;
            if (m.getIntValue("type") == type) {
                out.add(Json.obj("id", m.getIntValue("id"), "title", m.getString("title"), "resource", m.getString("resource")));
            }
        }
        return out;
    }
}
