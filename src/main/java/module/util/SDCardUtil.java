package module.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's own folders for pictures, videos and temporary files, on external storage when it is
 * available and in internal storage otherwise.
 */
public class SDCardUtil {

    /**
     * Creates the image, video and temp folders.
     */
    public static void init(Context context) {
        getImagePath(context);
        getVideoPath(context);
        getTempPath(context);
    }

    public static String getImagePath(Context context) {
        return dir(context, "image");
    }

    public static String getVideoPath(Context context) {
        return dir(context, "video");
    }

    public static String getTempPath(Context context) {
        return dir(context, "temp");
    }

    /**
     * The root of the primary shared storage.
     */
    public static String getInternalSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    private static String dir(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getPath();
    }
}
