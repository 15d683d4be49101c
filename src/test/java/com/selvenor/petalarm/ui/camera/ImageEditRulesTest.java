/*
 * Covers three editor rules: saving a real clip as a GIF (type 3) and as a video (type 2),
 * deleting the input file on close only when a source is given, and reporting a GIF that cannot be
 * made. open builds the editor from a file, a type and an optional source screen. It returns the
 * controller so tests can drive the lifecycle. Videos need registerSize first, because the media
 * reader is a shadow that only answers registered keys.
 */
package com.selvenor.petalarm.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.fragment.HomeFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A clip saved as a GIF and as a video; the editor's rules: whose files it deletes when it closes, and a GIF save that cannot be made. */
@Config(shadows = ShadowGPUImage.class, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class ImageEditRulesTest extends CameraTestBase {

    private static ActivityController<ImageEditActivity> open(File file, int type, String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class)
                .putExtra("path", file.getPath()).putExtra("type", type);
        if (from != null) intent.putExtra("from", from);
        return Robolectric.buildActivity(ImageEditActivity.class, intent).setup();
    }

    /** Robolectric's media reader reads no file: the clip's size is registered as a phone would report it. */
    private static void registerSize(File video) {
        // The 90 by 160 size matches the clip generated with ffmpeg in the first test.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(video));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "90");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "160");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    }

    /** Saves the clip in the editor as the given type (3 a GIF, 2 a video); answers the file written. */
    private static File save(File clip, int type, String suffix) {
        // Clearing toasts first makes the wait below see this save's toast, not one left by an
        // earlier save.
        ShadowToast.reset();
        ImageEditActivity a = open(clip, type, HomeFragment.class.getName()).get();
        a.findViewById(R.id.btnSave).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Takes the first file with the suffix, so each suffix is expected to be written once per
        // test.
        return a.getExternalCacheDir().listFiles((d, n) -> n.endsWith(suffix))[0];
    }

    @Test
    public void savesAClipAsAGifAndAsAVideo() throws Exception {
        logIn("13906000011");
        grantStorage();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // Needs ffmpeg on the PATH. The clip is one second of a generated pattern at 10 frames per
        // second and 90 by 160, and an exit code other than 0 fails the test.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=90x160:rate=10:duration=1",
                "-pix_fmt", "yuv420p", clip.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
        registerSize(clip);

        // GIF files begin with "GIF8", and MP4 files carry "ftyp" at bytes 4 to 7 after the first
        // box's size.
        assertEquals("GIF8", new String(Files.readAllBytes(save(clip, 3, ".gif").toPath()), 0, 4, "ISO-8859-1"));
        assertEquals("ftyp", new String(Files.readAllBytes(save(clip, 2, ".mp4").toPath()), 4, 4, "ISO-8859-1"));
    }

    @Test
    public void keepsThePhonesPhotoAndDeletesTheCamerasCapture() throws Exception {
        logIn("13906000011");
        // The capture lives in the cache dir, and the copy standing for a phone photo lives in the
        // files dir.
        File capture = photo("capture.png", 30, 40, 0x808080, 0x404040);
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        Files.copy(capture.toPath(), picked.toPath());

        // Opened with no source, the photo must survive the editor being destroyed.
        open(picked, 1, null).pause().stop().destroy();
        assertTrue(picked.isFile());
        // Opened with the home screen as source, the capture must be deleted when the editor is
        // destroyed.
        open(capture, 1, HomeFragment.class.getName()).pause().stop().destroy();
        assertFalse(capture.exists());
    }

    @Test
    public void aGifThatCannotBeMadeIsReportedNotSaved() throws Exception {
        logIn("13906000011");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.mp4");
        // An 8-byte box header that declares 24 bytes, with nothing after it.
        Files.write(gif.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        registerSize(gif);
        ImageEditActivity a = open(gif, 3, HomeFragment.class.getName()).get();

        a.findViewById(R.id.btnSave).performClick();
        waitDrawn(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue("保存失败".equals(ShadowToast.getTextOfLatestToast()));
        File[] gifs = a.getExternalCacheDir().listFiles((d, n) -> n.endsWith(".gif"));
        // Passes when no GIF was written, or only an empty one.
        assertTrue(gifs == null || gifs.length == 0 || gifs[0].length() == 0);
    }
}
