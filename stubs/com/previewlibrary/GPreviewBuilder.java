// Stand-in for the GPreview (com.previewlibrary) library (not served by any registry): only the members this app calls.
package com.previewlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.VideoClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a full-screen preview of images (and videos, through the play button) and shows it as a
 * dialog over the given activity or fragment. The images load through the loader given to
 * ZoomMediaLoader.init.
 */
public final class GPreviewBuilder {
    public enum IndicatorType {
        Dot,
        Number
    }

    private final FragmentManager fragmentManager;
    private final Bundle args = new Bundle();
    private VideoClickListener videoClickListener;

    private GPreviewBuilder(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** activity must be a FragmentActivity (every AppCompatActivity is). */
    public static GPreviewBuilder from(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            throw new IllegalArgumentException("GPreviewBuilder needs a FragmentActivity: " + activity);
        }
        return new GPreviewBuilder(((FragmentActivity) activity).getSupportFragmentManager());
    }

    public static GPreviewBuilder from(Fragment fragment) {
        return new GPreviewBuilder(fragment.getChildFragmentManager());
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> list) {
        args.putParcelableArrayList(GPreviewDialog.KEY_DATA, new ArrayList<Parcelable>(list));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        args.putInt(GPreviewDialog.KEY_INDEX, currentIndex);
        return this;
    }

    /** true: a tap on the image closes the preview. */
    public GPreviewBuilder setSingleFling(boolean isSingleFling) {
        args.putBoolean(GPreviewDialog.KEY_SINGLE_FLING, isSingleFling);
        return this;
    }

    /** isDrag true: dragging down by more than sensitivity of the height closes the preview. */
    public GPreviewBuilder setDrag(boolean isDrag, float sensitivity) {
        args.putBoolean(GPreviewDialog.KEY_DRAG, isDrag);
        args.putFloat(GPreviewDialog.KEY_SENSITIVITY, sensitivity);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        args.putString(GPreviewDialog.KEY_TYPE, type.name());
        return this;
    }

    public GPreviewBuilder setOnVideoPlayerListener(VideoClickListener listener) {
        this.videoClickListener = listener;
        return this;
    }

    public void start() {
        GPreviewDialog dialog = new GPreviewDialog();
        dialog.setArguments(args);
        GPreviewDialog.videoClickListener = videoClickListener;
        dialog.show(fragmentManager, "GPreview");
    }
}
