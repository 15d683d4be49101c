/*
 * Keeps one shared MediaMetadataRetriever for a single local video file. setSource opens the file
 * and caches one metadata value. After that, decodeFrame pulls bitmaps at given times and the
 * getters read more metadata. Each new source replaces the retriever for every caller of the
 * shared instance.
 */
package module.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;

/**
 * 视频帧图获取
 */
public class VideoUtil {

    private MediaMetadataRetriever retriever;
    private String fileLength;

    private VideoUtil() {
    }

    private static VideoUtil instance;

    /**
     * Created on the first call and shared afterwards, with no synchronization.
     */
    public static VideoUtil get() {
        if (instance == null) {
            instance = new VideoUtil();
        }
        return instance;
    }

    public void setSource(Context context, String path) {
        if (retriever != null) {
            try {
                // The old retriever is released before it is replaced; a failure while releasing
                // is only logged.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        retriever = new MediaMetadataRetriever();
        //根据文件路径设置数据源
        retriever.setDataSource(context, Uri.fromFile(new File(path)));
        // Read once here and kept, so getFileLength does not touch the retriever again.
        fileLength = retriever.extractMetadata(9);
    }

    public Bitmap decodeFrame(long time) {
        // Returns null until setSource has run at least once.
        if (retriever == null) {
            return null;
        }
        //获得指定时间的帧图片
        Bitmap bitmap = null;
        try {
            bitmap = retriever.getFrameAtTime(time, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public String getFileLength() {
        return fileLength;
    }

    public String getWidth() {
        // Needs setSource to have run, since the retriever is only created there; the same holds
        // for getHeight and getRotation.
        return retriever.extractMetadata(18);
    }

    public String getHeight() {
        return retriever.extractMetadata(19);
    }

    public String getRotation() {
        return retriever.extractMetadata(24);
    }

    public int[] getSize() {
        int[] size = new int[2];
        int width = Integer.parseInt(getWidth());
        int height = Integer.parseInt(getHeight());
        // Width and height are swapped when the rotation is not a multiple of 180. For example,
        // 1920x1080 with rotation 90 gives {1080, 1920}. parseInt throws if any of the three
        // values is missing.
        if (Integer.parseInt(getRotation()) % 180 == 0) {
            size[0] = width;
            size[1] = height;
        } else {
            size[0] = height;
            size[1] = width;
        }
        return size;
    }
}
