/*
 * Implements the preview library's loader interface with Glide. Images and GIFs load into the
 * given ImageView through requests bound to the passed fragment's lifecycle. A shared listener
 * reports each request's outcome to the library's MySimpleTarget. onStop and clearMemory pass
 * straight through to Glide.
 */
package com.selvenor.petalarm.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.previewlibrary.loader.IZoomMediaLoader
import com.previewlibrary.loader.MySimpleTarget

/**
 * Loads the large-image preview's pictures with Glide, tied to the preview fragment's lifecycle.
 */
class ZoomImageLoader : IZoomMediaLoader {

    override fun displayImage(context: Fragment, path: String, imageView: ImageView, simpleTarget: MySimpleTarget) {
        Glide.with(context).load(path).listener(listener<Drawable>(simpleTarget)).into(imageView)
    }

    override fun displayGifImage(context: Fragment, path: String, imageView: ImageView, simpleTarget: MySimpleTarget) {
        // asGif() makes this request produce a GifDrawable, so the listener is built for that
        // resource type.
        Glide.with(context).asGif().load(path).listener(listener(simpleTarget)).into(imageView)
    }

    override fun onStop(context: Fragment) {
        // Pauses the Glide requests tied to this fragment.
        Glide.with(context).onStop()
    }

    override fun clearMemory(c: Context) {
        Glide.get(c).clearMemory()
    }

    private fun <T> listener(simpleTarget: MySimpleTarget) = object : RequestListener<T> {
        // Returning false lets Glide go on with its own failure handling on the target. The
        // library is only told that loading failed, and the exception is not passed on.
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
            simpleTarget.onLoadFailed(null)
            return false
        }

        // Returning false lets Glide set the resource into the ImageView itself; the callback only
        // signals that the image is ready.
        override fun onResourceReady(resource: T, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            simpleTarget.onResourceReady()
            return false
        }
    }
}
