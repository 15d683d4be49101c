// Stand-in for the RxFFmpeg library (not served by any registry; its native FFmpeg cannot load on the JVM): only the members this app calls.
package io.microshow.rxffmpeg;

/** One report of a running command: its state, percent done and time processed (microseconds). */
public class RxFFmpegProgress {
    public static final int STATE_RUNNING = 0;
    public static final int STATE_FINISH = 1;
    public static final int STATE_CANCEL = 2;

    public final int state;
    public final int progress;
    public final long progressTime;

    public RxFFmpegProgress(int state, int progress, long progressTime) {
        this.state = state;
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
