/*
 * Runs a loaded PyTorch model on a bitmap to get a per-pixel score map, then turns that map into
 * an RGBA cutout or a solid-colour mask at the bitmap's original size. preprocess scales the input
 * to a 320×320 square, stretches its brightness and normalises it with the shared mean/std arrays
 * into a float tensor. The two model-running methods then min-max scale the first output tensor to
 * 0..255 and resize it back to the input's dimensions. orginal2BgByMask and getPicFromBytes are
 * static helpers that need no model. Exceptions inside the bitmap methods are printed and turn
 * into a null return.
 */
package module.util.pytorch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.pytorch.IValue;
import org.pytorch.Tensor;
import org.pytorch.torchvision.TensorImageUtils;

public class Classifier {

    public Classifier(String modulePath) {
        // Any load error escapes the constructor, unlike the prediction methods, which catch their
        // own failures.
        model = org.pytorch.Module.load(modulePath);
    }

    org.pytorch.Module model;
    /**
     * Per-channel RGB defaults, read on each preprocess call: each tensor value is (pixel / 255 -
     * mean) / std for that channel.
     */
    float[] mean = {0.485f, 0.456f, 0.406f};
    float[] std = {0.229f, 0.224f, 0.225f};

    /**
     * The arrays are kept by reference, so later edits to them also change preprocessing; indices
     * 0 to 2 are used as R, G, B.
     */
    public void setMeanAndStd(float[] mean, float[] std) {
        this.mean = mean;
        this.std = std;
    }

    public Tensor preprocess(Bitmap bitmap, int size) {
        // Stretches to size×size without keeping the aspect ratio; false turns off bilinear
        // filtering.
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
        Mat src = new Mat();
        Utils.bitmapToMat(bitmap, src);
        // Converting to float first keeps the fractions from the division by 255, so values lie in
        // 0..1.
        src.convertTo(src, CvType.CV_32F);
        Core.divide(src, new Scalar(255, 255, 255, 255), src);

        // Stretch the image so that its brightest channel value becomes white
        List<Mat> channels = new ArrayList<>();
        Core.split(src, channels);
        // maxVal starts at 0 and ends as the largest value over every channel of the Mat, alpha
        // included.
        Core.MinMaxLocResult maxWhites = new Core.MinMaxLocResult();
        for(int i = 0; i < channels.size(); i++) {
            Core.MinMaxLocResult maxWhite = Core.minMaxLoc(channels.get(i));
            if (maxWhite.maxVal > maxWhites.maxVal) {
                maxWhites.maxVal = maxWhite.maxVal;
            }
        }
        // If that largest value is 0.8, each value is divided by 0.8 and then scaled by 255, so
        // 0.8 maps to 255 and 0.4 to 127.5.
        Core.divide(src, new Scalar(maxWhites.maxVal, maxWhites.maxVal, maxWhites.maxVal, maxWhites.maxVal), src);
        Core.multiply(src, new Scalar(255, 255, 255, 255), src);
        // Converting back to 8-bit rounds and clamps each value into 0..255.
        src.convertTo(src, CvType.CV_8U);
        Bitmap bitmapDone = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Utils.matToBitmap(src, bitmapDone);

        // Produces a 1×3×size×size float tensor, normalised with the current mean and std.
        return TensorImageUtils.bitmapToFloat32Tensor(bitmapDone, mean, std);
    }

    /**
     * Because the running best starts at 0 and the index at -1, only strictly positive values can
     * win. Returns -1 for an empty array or one with no positive value, and the first index on
     * ties. For example, {-1, 0.3, 0.3} gives 1.
     */
    public int argMax(float[] inputs) {
        int maxIndex = -1;
        float maxvalue = 0.0f;
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i] > maxvalue) {
                maxvalue = inputs[i];
                maxIndex = i;
            }
        }
        return maxIndex;
    }

    /**
     * Paints maskColor wherever the model's score is nonzero and leaves other pixels fully
     * transparent. An unparsable colour string makes Color.parseColor throw, and the method then
     * returns null.
     */
    public Bitmap preprocess2MaskBitmap(Bitmap orginalBitmap, String maskColor) {
        try {
            int modelInputSize = 320;
            final int inW = modelInputSize;
            final int inH = modelInputSize;
            IValue input = org.pytorch.IValue.from(preprocess(orginalBitmap, modelInputSize));
            // The model must return a tuple; only its first element is used, read as a flat float
            // array.
            Tensor outPutTensor = model.forward(input).toTuple()[0].toTensor();
            float[] outPutValue = outPutTensor.getDataAsFloatArray();

            // The flat output is read as a 320×320 single-channel map, row by row.
            Mat cvModel = new Mat(inW, inH, CvType.CV_32FC1);
            cvModel.put(0, 0, outPutValue);
            Core.MinMaxLocResult minMaxRes = Core.minMaxLoc(cvModel);
            Mat tmp = new Mat();
            Core.subtract(cvModel, new Scalar(minMaxRes.minVal), tmp);
            Mat cvModel_sub = new Mat();
            // Min-max scaling: with min -2 and max 6, a score of 2 becomes (2 + 2) / 8 = 0.5,
            // which is 128 after scaling to 255 and rounding.
            Core.divide(tmp, new Scalar(minMaxRes.maxVal - minMaxRes.minVal), cvModel_sub);
            Core.multiply(cvModel_sub, new Scalar(255), cvModel_sub);
            cvModel_sub.convertTo(cvModel_sub, CvType.CV_8UC1);
            // Size takes width then height, so the map matches the original bitmap.
            Imgproc.resize(cvModel_sub, cvModel_sub, new Size(orginalBitmap.getWidth(), orginalBitmap.getHeight()));
            Mat rgb = new Mat();
            Utils.bitmapToMat(orginalBitmap, rgb);
            List<Mat> channels = new ArrayList<>();
            Core.split(rgb, channels);
            if (channels.size() == 4) {
                channels.remove(3);
            }
            channels.add(cvModel_sub);
            int colorInt = Color.parseColor(maskColor);
            int a = Color.alpha(colorInt);
            int r = Color.red(colorInt);
            int g = Color.green(colorInt);
            int b = Color.blue(colorInt);

            // Scalar order is r, g, b, a, matching the RGBA layout that matToBitmap expects.
            Mat mask = Mat.ones(orginalBitmap.getHeight(), orginalBitmap.getWidth(), CvType.CV_8UC4);
            mask.setTo(new Scalar((double) r, (double) g, (double) b, (double) a));
            Mat rgbaWithColor = new Mat();
            // The freshly allocated destination starts zeroed, so every pixel whose scaled score
            // is 0 stays transparent. Any nonzero score, even 1 of 255, receives the full colour.
            mask.copyTo(rgbaWithColor, cvModel_sub);
            Bitmap pngBitmap = Bitmap.createBitmap(orginalBitmap.getWidth(), orginalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            pngBitmap.eraseColor(Color.TRANSPARENT);
            // The true flag premultiplies the colour by its alpha when writing the ARGB bitmap.
            Utils.matToBitmap(rgbaWithColor, pngBitmap, true);
            return pngBitmap;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives the first bitmap the alpha of the second, both at the second's size, and crops the
     * result to the bounding box of visible pixels. If no alpha exceeds 64, the box is empty,
     * createBitmap throws for a zero size, and the method returns null.
     */
    public static Bitmap orginal2BgByMask(Bitmap orginalBitmap, Bitmap bgBitmap) {
        try {
            orginalBitmap = Bitmap.createScaledBitmap(orginalBitmap, bgBitmap.getWidth(), bgBitmap.getHeight(), false);
            Mat orginalMat = new Mat();
            Utils.bitmapToMat(orginalBitmap, orginalMat);
            Mat maskMat = new Mat();
            Utils.bitmapToMat(bgBitmap, maskMat);
            List<Mat> channels1 = new ArrayList<>();
            Core.split(orginalMat, channels1);
            List<Mat> channels2 = new ArrayList<>();
            Core.split(maskMat, channels2);
            if (channels1.size() == 4) {
                channels1.remove(3);
            }
            // The last channel of the second bitmap's Mat is taken as its alpha.
            Mat alpha = channels2.get(channels2.size() - 1);
            // Alpha above 64 becomes 255 and the rest becomes 0, giving a hard-edged mask.
            Imgproc.threshold(alpha, alpha, 64, 255,  Imgproc.THRESH_BINARY);
            channels1.add(alpha);
            Mat rgba = new Mat();
            Core.merge(channels1, rgba);
            Rect rect = Imgproc.boundingRect(alpha);
            // submat is a view into rgba, not a copy.
            Mat outputMat = rgba.submat(rect);
            Bitmap pngBitmap = Bitmap.createBitmap(outputMat.width(), outputMat.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(outputMat, pngBitmap, true);
            return pngBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Returns null when bytes is null or when BitmapFactory cannot decode them; opts is optional.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                        opts);
            } else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }


    /**
     * Uses the same scoring steps as preprocess2MaskBitmap, but keeps the original RGB and makes
     * the scaled score its alpha. A score of 255 is fully opaque and 0 is fully transparent.
     */
    public Bitmap predict(Bitmap orginalBitmap) {
        try {
            int modelInputSize = 320;
            final int inW = modelInputSize;
            final int inH = modelInputSize;
            IValue input = org.pytorch.IValue.from(preprocess(orginalBitmap, modelInputSize));
            Tensor outPutTensor = model.forward(input).toTuple()[0].toTensor();
            float[] outPutValue = outPutTensor.getDataAsFloatArray();

            Mat cvModel = new Mat(inW, inH, CvType.CV_32FC1);
            cvModel.put(0, 0, outPutValue);
            Core.MinMaxLocResult minMaxRes = Core.minMaxLoc(cvModel);
            Mat tmp = new Mat();
            Core.subtract(cvModel, new Scalar(minMaxRes.minVal), tmp);
            Mat cvModel_sub = new Mat();
            Core.divide(tmp, new Scalar(minMaxRes.maxVal - minMaxRes.minVal), cvModel_sub);
            Core.multiply(cvModel_sub, new Scalar(255), cvModel_sub);
            cvModel_sub.convertTo(cvModel_sub, CvType.CV_8UC1);
            Imgproc.resize(cvModel_sub, cvModel_sub, new Size(orginalBitmap.getWidth(), orginalBitmap.getHeight()));
            Mat rgb = new Mat();
            Utils.bitmapToMat(orginalBitmap, rgb);
            List<Mat> channels = new ArrayList<>();
            Core.split(rgb, channels);
            if (channels.size() == 4) {
                channels.remove(3);
            }
            // The score map takes the place of the dropped original alpha as the fourth channel.
            channels.add(cvModel_sub);
            Mat rgba = new Mat();
            Core.merge(channels, rgba);
            Bitmap pngBitmap = Bitmap.createBitmap(orginalBitmap.getWidth(), orginalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(rgba, pngBitmap, true);
            return pngBitmap;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
