/*
 * Takes a photo through the camera screen with a fake back camera and checks the file handed on to
 * the editor. A camera "0" is registered with CameraManager, the preview TextureView is given a
 * surface by hand, and the test waits for the camera fragment's captureSession field to be set.
 * ShadowCameraImageReader supplies the JPEG: bytes queued with shoot() become the reader's next
 * image, and posting a canvas on the reader's surface makes a frame arrive. The shutter is pressed
 * once before the dialog answered with "去开启", and again once the JPEG is queued.
 */
package com.selvenor.petalarm.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ImageReader;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.fragment.HomeFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

/** The shutter takes a photo with the phone's back camera and hands it to the editor. */
@Config(shadows = ShadowCameraImageReader.class)
public class ImageTakeActivityTest extends CameraTestBase {

    @Test
    public void takesAPhotoForTheEditor() throws Exception {
        logIn("13906000020");
        // Camera and storage permissions are granted up front; the dialog after the first shutter
        // press is still answered below.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Fake characteristics: a back-facing lens, a sensor turned 90 degrees, and a stream map
        // offering the same 1280 x 720 size for two output formats.
        CameraCharacteristics chars = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowChars = Shadow.extract(chars);
        shadowChars.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowChars.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        Size size = new Size(1280, 720);
        shadowChars.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, size).addOutputSize(0x22, size).build());
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("0", chars);

        // The "from" extra names HomeFragment as the caller.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageTakeActivity.class)
                .putExtra("from", HomeFragment.class.getName());
        ImageTakeActivity a = Robolectric.buildActivity(ImageTakeActivity.class, intent).setup().get();
        // The preview surface comes up (the phone's screen would show the camera's picture).
        Fragment camera = a.getSupportFragmentManager().findFragmentById(R.id.cameraView);
        // The camera fragment's first child is the preview TextureView.
        TextureView preview = (TextureView) ((ViewGroup) camera.getView()).getChildAt(0);
        SurfaceTexture texture = new SurfaceTexture(false);
        preview.setSurfaceTexture(texture);
        // The listener is called by hand to start the preview, sized 720 x 1280, which is the 1280
        // x 720 stream turned by the 90 degree sensor orientation.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 720, 1280);
        // captureSession is a private field read by reflection; once it is set the preview session
        // is open and the shutter can capture.
        waitFor(() -> ReflectionHelpers.getField(camera, "captureSession") != null);

        a.findViewById(R.id.btnTake).performClick();
        clickInDialog("去开启");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 72 x 128 black JPEG encoded with ImageIO on the JVM; its byte count is compared with
        // the saved file at the end.
        ImageIO.write(new java.awt.image.BufferedImage(72, 128, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Queued before the second shutter press, so that capture's image holds these bytes.
        ShadowCameraImageReader.shoot(jpeg.toByteArray());
        a.findViewById(R.id.btnTake).performClick();
        // The sensor's frame reaches the photo output.
        Surface output = ((ImageReader) ReflectionHelpers.getField(camera, "imageReader")).getSurface();
        // Locking and posting a canvas on the reader's surface delivers a frame, so the reader's
        // next image is the queued JPEG.
        output.unlockCanvasAndPost(output.lockCanvas(null));

        // Polls until the editor has been started.
        waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent edit = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), target(edit));
        assertEquals(1, edit.getIntExtra("type", 0));
        // A saved file exactly as long as the queued JPEG indicates the bytes were written as they
        // came rather than re-encoded.
        assertTrue(new File(edit.getStringExtra("path")).length() == jpeg.size());
    }
}
