/*
 * Records 16-bit mono microphone audio at 44100 Hz through a shared instance and reports whether
 * anything audible was captured. start launches a worker thread that buffers PCM until stop clears
 * the recording flag. The worker then rates the captured bytes with calculateVolume and passes the
 * result to the callback given to stop. stop must therefore be called after start with a non-null
 * callback, and recycle releases the recorder.
 */
package module.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import java.io.ByteArrayOutputStream;

/**
 * 录音工具类
 */
public class AudioRecordUtil {

    /**
     * Callback given to stop and invoked once per recording, from the worker thread or directly
     * from stop.
     */
    public interface Callback {
        /**
         * 录制结束
         *
         * @param isMute 为 true 表示录到的音量大于 0
         */
        void onEnd(boolean isMute);
    }

    /**
     * Created lazily by get and cleared by recycle, so a later get builds a fresh AudioRecord.
     */
    private static AudioRecordUtil instance;
    AudioRecord audioRecord;
    /**
     * Volatile because stop writes it on the caller's thread while the worker thread polls it.
     */
    private volatile boolean isRecording = false;
    private Callback callback;

    public static AudioRecordUtil get() {
        if (instance == null) {
            instance = new AudioRecordUtil();
        }
        return instance;
    }

    public static void recycle() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /**
     * Opens the microphone with the smallest buffer the device allows for this format. Whether
     * that succeeded is checked later, in start, through getState.
     */
    public AudioRecordUtil() {
        int rate = 44100;
        audioRecord = new AudioRecord(AudioSource.MIC, rate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT));
    }

    /**
     * Does nothing if the recorder did not initialize, so stop will then report false straight
     * away.
     */
    public void start() {
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            System.out.println("-------------------- 开始录音");
            audioRecord.startRecording();
            isRecording = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ByteArrayOutputStream byteArrayOutputStream = null;
                    try {
                        byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] data = new byte[1024];
                        // Reads in 1024-byte chunks until stop clears the flag. Reads that return
                        // 0 or an error code are skipped.
                        while (isRecording) {
                            int read = audioRecord.read(data, 0, data.length);
                            if (read > 0) {
                                byteArrayOutputStream.write(data, 0, read);
                            }
                        }
                        byte[] bytes = byteArrayOutputStream.toByteArray();

                        boolean isMute = calculateVolume(bytes, 16) > 0;
                        // stop assigns callback before clearing isRecording, so the volatile write
                        // makes the callback visible here.
                        callback.onEnd(isMute);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (byteArrayOutputStream != null) byteArrayOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }


    /**
     * If the recorder is not actually recording, the callback fires immediately on the calling
     * thread with false.
     */
    public void stop(Callback callback) {
        this.callback = callback;
        isRecording = false;
        if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        } else {
            callback.onEnd(false);
        }
    }

    public void release() {
        audioRecord.release();
    }

    /**
     * Converts PCM bytes to samples, takes their standard deviation and maps it to a 0–10 level.
     * Only bit depths of 8 or 16 are handled; any other depth, or an empty buffer, returns 0. For
     * 16-bit, max is 32767. A standard deviation of 3276.7 gives p = 1.414 and log10(2.414)·10 ≈
     * 3.8, so the result is 3. Pure silence gives 0.
     */
    public static int calculateVolume(byte[] buffer, int bitDepth) {
        int[] shorts = null;
        if (bitDepth == 8) {
            shorts = new int[buffer.length];
            for (int i = 0; i < shorts.length; i++) {
                shorts[i] = buffer[i];
            }
        } else if (bitDepth == 16) {
            shorts = new int[buffer.length / 2];
            for (int i = 0; i < shorts.length; i++) {
                int low = buffer[i * 2];
                int high = buffer[i * 2 + 1];
                if (low < 0)
                    low += 256;
                if (high < 0)
                    high += 256;

                // Little-endian decoding with the result cast to short for its sign. For example,
                // the bytes FF FF give 255 + 65280 = 65535, which becomes -1.
                shorts[i] = (short) ((short) low + (high << 8));
            }
        }
        if (shorts == null || shorts.length == 0)
            return 0;
        float sqsum = 0;
        for (int i = 0; i < shorts.length; i++)
            sqsum += shorts[i] * shorts[i];

        float power = sqsum / shorts.length;

        float sum = 0;
        for (int i = 0; i < shorts.length; i++) {
            sum += shorts[i];
        }
        float div = sum / shorts.length;

        // Mean of squares minus square of mean is the variance, so a constant DC offset does not
        // count as volume.
        float tmp = power - div * div;

        int max = (int) (Math.pow(2, bitDepth - 1) - 1);
        double p = Math.sqrt(tmp) * 10.0 * Math.sqrt(2.0) / max;
        int db = (int) (Math.log10(p + 1.0) * 10);
        if (db < 0)
            db = 0;
        if (db > 10)
            db = 10;
        return db;
    }

}
