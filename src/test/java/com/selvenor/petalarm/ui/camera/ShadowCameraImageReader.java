package com.selvenor.petalarm.ui.camera;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;

/**
 * Stand-in for the camera sensor's JPEG output, which Robolectric's camera does not produce: a frame
 * the test "shoots" with {@link #shoot} is what the reader's next image holds, as one JPEG plane.
 */
@Implements(ImageReader.class)
public class ShadowCameraImageReader extends ShadowImageReader {
    private static final Deque<byte[]> frames = new ArrayDeque<>();

    /** The next photo the camera takes holds these JPEG bytes. */
    public static void shoot(byte[] jpeg) {
        frames.add(jpeg);
    }

    @Implementation
    protected Image acquireNextImage() {
        byte[] jpeg = frames.poll();
        return jpeg == null ? null : new JpegImage(jpeg);
    }

    static final class JpegImage extends Image {
        private final byte[] jpeg;

        JpegImage(byte[] jpeg) {
            this.jpeg = jpeg;
        }

        @Override
        public int getFormat() {
            return ImageFormat.JPEG;
        }

        @Override
        public int getWidth() {
            return 0;
        }

        @Override
        public int getHeight() {
            return 0;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return new Plane[]{new Plane() {
                @Override
                public int getRowStride() {
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(jpeg);
                }
            }};
        }

        @Override
        public void close() {
        }
    }
}
