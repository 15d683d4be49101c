// Stand-in for the RxFFmpeg library (not served by any registry; its native FFmpeg cannot load on the JVM): only the members this app calls.
package io.microshow.rxffmpeg;

import java.util.ArrayList;

/**
 * An ffmpeg command line, built in place: it starts with "ffmpeg -y" (overwrite the output
 * without asking) and each append adds one argument.
 */
public class RxFFmpegCommandList extends ArrayList<String> {
    public RxFFmpegCommandList() {
        add("ffmpeg");
        add("-y");
    }

    public RxFFmpegCommandList append(String s) {
        add(s);
        return this;
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}
