package module.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileUtil {

    /**
     * Deletes a file, or a directory with everything in it. A missing path is ignored.
     */
    public static void deleteFileOrDir(String path) {
        deleteFileOrDir(new File(path));
    }

    private static void deleteFileOrDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDir(child);
            }
        }
        file.delete();
    }

    /**
     * Appends a trailing separator unless path already ends with one: "/a/b" gives "/a/b/".
     */
    public static String wrapSeparator(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * The extension with its dot: "photo.jpg" gives ".jpg". A name without a dot gives "".
     */
    public static String getExt(File file) {
        String name = file.getName();
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index);
    }

    /**
     * The last path segment of url, without any query: "http://a/b/c.zip?x=1" gives "c.zip".
     */
    public static String getFilename(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * The file name of url without its extension, the folder a zip unpacks to: "http://a/bg.zip"
     * gives "bg".
     */
    public static String getZipFilename(String url) {
        String name = getFilename(url);
        int index = name.lastIndexOf('.');
        return index < 0 ? name : name.substring(0, index);
    }

    /**
     * Writes bytes to path, replacing any file there and creating missing parent directories.
     * Returns false when writing fails.
     */
    public static boolean saveFile2Path(byte[] bytes, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates an empty file, and its parent directories, unless it exists.
     */
    public static void createFileIfNotExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void createDirsIfNotExists(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Every file under dirPath, in its subdirectories too; directories themselves are left out.
     */
    public static List<File> getFilesAllOfFile(String dirPath) {
        List<File> result = new ArrayList<>();
        collectFiles(new File(dirPath), result);
        return result;
    }

    private static void collectFiles(File dir, List<File> result) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, result);
            } else {
                result.add(child);
            }
        }
    }

    /**
     * The whole file decoded as UTF-8, or "" when it cannot be read.
     */
    public static String getFileContentText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Copies each file into the shared gallery (DCIM/&lt;app name&gt;): videos into the video
     * collection, everything else into the image collection. Files that fail are skipped.
     */
    public static void saveImage2Gallery(Context context, List<File> files) {
        String folder = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        ContentResolver resolver = context.getContentResolver();
        for (File file : files) {
            String ext = getExt(file);
            String mimeType = ext.isEmpty() ? null
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1).toLowerCase(Locale.ROOT));
            boolean isVideo = mimeType != null && mimeType.startsWith("video/");
            Uri collection = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + folder);
            } else {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
                dir.mkdirs();
                values.put(MediaStore.MediaColumns.DATA, new File(dir, file.getName()).getPath());
            }
            try {
                Uri uri = resolver.insert(collection, values);
                if (uri == null) {
                    continue;
                }
                try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) {
                        continue;
                    }
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, n);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
