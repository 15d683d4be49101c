/*
 * Inflates compressed bytes held in memory or read from a stream, and extracts a zip file on disk
 * into one directory. The byte-array methods log failures and return null. The stream method
 * returns whatever was inflated before an error. unzipFile lets IOException reach its caller.
 */
package module.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    private static String TAG = "ZipUtil";

    public static byte[] zipDecompress(byte[] bytes) {
        ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(bytes));
        byte[] buffer = new byte[1024];
        int offset = 0;
        ByteArrayOutputStream unCompressedOutputStream = new ByteArrayOutputStream();
        try {
            // Only the first entry is read. The method returns null if the archive has no entry or
            // if reading fails.
            ZipEntry ze = zipInputStream.getNextEntry();
            if (ze != null) {
                while ((offset = zipInputStream.read(buffer, 0, 1024)) != -1) {
                    unCompressedOutputStream.write(buffer, 0, offset);
                }
                byte[] unCompressedData = unCompressedOutputStream.toByteArray();
                return unCompressedData;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                zipInputStream.close();
                unCompressedOutputStream.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    public static byte[] zlibDecompress(byte[] input) {
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(input);
        ByteArrayOutputStream o = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // Zero output while the inflater still wants input means the data ended before the
                // stream's end marker. The exception is caught below, and the method returns null.
                if (i == 0 && decompresser.needsInput()) {
                    throw new DataFormatException("truncated zlib stream");
                }
                o.write(buf, 0, i);
            }
            return o.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                o.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        decompresser.end();
        return null;
    }

    public static byte[] zlibDecompress(InputStream in) {
        InflaterInputStream inflaterInputStream = new InflaterInputStream(in);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
        try {
            int i = 1024;
            byte[] buf = new byte[1024];
            // Loops until read yields no more bytes. An IOException stops the loop, and the bytes
            // inflated so far are returned.
            while ((i = inflaterInputStream.read(buf, 0, i)) > 0) {
                byteArrayOutputStream.write(buf, 0, i);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * @param sourcefilePath 需要解压的文件
     * @param unzipfilePath  解压后的文件路径
     */
    public static void unzipFile(String sourcefilePath, String unzipfilePath)
            throws IOException {
        Log.i(TAG, "开始解压的文件： " + sourcefilePath + "\n解压的目标路径：" + unzipfilePath);
        File unzipfile = new File(unzipfilePath);
        // Creates the target directory and any missing parent directories.
        if (!unzipfile.exists()) {
            unzipfile.mkdirs();
        }
        FileInputStream fis = new FileInputStream(sourcefilePath);
        ZipInputStream zis = new ZipInputStream(fis);
        ZipEntry z = zis.getNextEntry();
        // One 1 MB buffer is reused for every entry.
        byte[] buf = new byte[1024 * 1024];
        while (z != null) {
            Log.i(TAG, "解压文件 入口 1： " + z);
            if (!z.isDirectory()) {
                String s = z.getName();
                Log.i(TAG, "解压文件 原来 文件的位置： " + s);
                // Only the part after the last slash is kept, so every file lands directly in
                // unzipfilePath. Entries with the same name in different folders write to one
                // file, and the last one wins.
                s = s.substring(s.lastIndexOf("/") + 1);
                Log.i(TAG, "解压文件 的名字： " + s);
                File f = new File(unzipfilePath + File.separator + s);
                f.createNewFile();
                FileOutputStream fos = new FileOutputStream(f);
                int read = 0;
                // zis.read signals the end of the current entry, so this loop copies exactly one
                // entry's bytes.
                while ((read = zis.read(buf)) > 0) {
                    fos.write(buf, 0, read);
                }
                fos.close();
            }
            z = zis.getNextEntry();
            Log.i(TAG, "解压文件 入口 2： " + z);
        }
        zis.close();
        Log.i(TAG, "解压完成");
    }
}
