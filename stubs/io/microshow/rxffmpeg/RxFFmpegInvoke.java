// Stand-in for the RxFFmpeg library (not served by any registry; its native FFmpeg cannot load on the JVM): only the members this app calls.
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs ffmpeg commands through the system's ffmpeg program (found on the PATH). Progress is
 * read from ffmpeg's "Duration:" and "time=" output. A missing program, a failed start or a
 * non-zero exit is an error; exit code 255 (ffmpeg was interrupted) is a cancel.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    /**
     * The library gets progress from callbacks of its native FFmpeg. This stub instead scans the
     * console text of the child process, so an output line that matches neither pattern produces
     * no progress report.
     */
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private RxFFmpegInvoke() {
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** Runs on an I/O thread; the reports arrive on the main thread. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.create(new FlowableOnSubscribe<RxFFmpegProgress>() {
            @Override
            public void subscribe(FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
                run(command, emitter);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static File findProgram(String name) {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File file = new File(dir, name);
            if (file.isFile() && file.canExecute()) {
                return file;
            }
        }
        return null;
    }

    private static long micros(Matcher m) {
        double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3));
        return (long) (seconds * 1_000_000);
    }

    private static void run(String[] command, final FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
        // Unlike the library, which runs the FFmpeg built into the app as native code in its own
        // process, this stub needs an ffmpeg executable on the PATH and reports an error without
        // one.
        File ffmpeg = findProgram("ffmpeg");
        if (ffmpeg == null) {
            emitter.onError(new IllegalStateException(
                    "FFmpeg is not available: no ffmpeg program on the PATH (install the ffmpeg package)"));
            return;
        }
        List<String> args = new ArrayList<>(Arrays.asList(command));
        if (!args.isEmpty() && "ffmpeg".equals(args.get(0))) {
            args.set(0, ffmpeg.getPath());
        } else {
            args.add(0, ffmpeg.getPath());
        }
        final Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                process.destroy();
            }
        });

        long duration = 0;
        String lastLine = "";
        StringBuilder line = new StringBuilder();
        InputStream in = process.getInputStream();
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        int c;
        while ((c = reader.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            if (line.length() == 0) {
                continue;
            }
            String text = line.toString();
            line.setLength(0);
            lastLine = text;
            Matcher d = DURATION.matcher(text);
            if (duration == 0 && d.find()) {
                duration = micros(d);
            }
            Matcher t = TIME.matcher(text);
            if (t.find()) {
                long time = micros(t);
                int percent = duration > 0 ? (int) Math.min(100, time * 100 / duration) : 0;
                emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_RUNNING, percent, time));
            }
        }
        int code = process.waitFor();
        if (emitter.isCancelled()) {
            return;
        }
        if (code == 0) {
            emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_FINISH, 100, duration));
            emitter.onComplete();
        } else if (code == 255) {
            emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_CANCEL, 0, 0));
            emitter.onComplete();
        } else {
            emitter.onError(new RuntimeException("ffmpeg exited with code " + code + ": " + lastLine));
        }
    }
}
