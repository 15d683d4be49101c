/*
 * Opens a preview screen for a list of image and video resources, and picks the viewer from the
 * caller type and the list contents. The Activity overload returns on an empty list and sends a
 * single item to the Context overload. With more items it uses a combined image/video previewer if
 * any entry has a non-empty video, and a plain image gallery if none does. The Fragment overload
 * always uses the combined previewer. Each video path opens VideoPlayerActivity with the URL under
 * the "url" extra.
 */
package com.selvenor.petalarm.ui.social

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import cc.shinichi.library.ImagePreview

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.previewlibrary.GPreviewBuilder
import com.selvenor.petalarm.ui.common.VideoPlayerActivity

import module.bean.ResourcesBean
import module.util.SDCardUtil
import module.util.TextUtil

import org.jetbrains.anko.startActivity

// 图片预览帮助类
object ViewImageVideoUtil {

    /**
     * position must be a valid index into list, or list[position] throws; type 1 opens the image
     * gallery, type 2 opens the video player, and any other type does nothing.
     */
    fun view(context: Context, list: List<ResourcesBean>, position: Int) {
        val data = list[position]
        when (data.type) {
            1 -> {    //只显示图片
                val selectList = ArrayList<LocalMedia>()
                // The gallery holds only type-1 entries, so position is moved back once for each
                // non-image before it; e.g. with [video, image, image] and position 2, psp becomes
                // 1, which is that image's index in selectList.
                var psp = position
                list.forEachIndexed { index, resourcesBean ->
                    if (resourcesBean.type == 1) {
                        val selectMedia = LocalMedia()
                        selectMedia.path = resourcesBean.image
                        selectList.add(selectMedia)
                    } else {
                        if (index < position) psp--
                    }
                }
                // context must really be an Activity here, or the cast throws.
                PictureSelector.create(context as Activity)
                    .externalPicturePreview(
                        psp,
                        SDCardUtil.getImagePath(context),
                        selectList,
                        0
                    )
            }
            2 -> {    //只显示视频
                context.startActivity<VideoPlayerActivity>("url" to data.video)
            }
        }
    }

    fun view(activity: Activity, list: List<ResourcesBean>, position: Int) {
        if (list.isNullOrEmpty()) return

        // A single item goes through the type-based path, so position is expected to be 0.
        if (list.size == 1) {
            view(activity as Context, list, position)
        } else {
            //是否有视频
            var hasVideo = false
            // return@forEach only skips the current entry; hasVideo becomes true once any entry
            // has a non-empty video.
            list.forEach {
                if (TextUtil.isEmpty(it.video)) return@forEach
                hasVideo = true
            }

            if (hasVideo) {
                GPreviewBuilder.from(activity)
                    .setData(list)
                    .setCurrentIndex(position)
                    .setSingleFling(false)
                    .setDrag(false, 0.37f)
                    .setType(GPreviewBuilder.IndicatorType.Dot)
                    .setOnVideoPlayerListener {
                        activity.startActivity<VideoPlayerActivity>("url" to it)
                    }
                    .start()
            } else {
                // Every entry's image is added in list order, so position maps straight onto
                // urlList.
                val urlList = ArrayList<String>()
                list.forEach {
                    urlList.add(it.image)
                }
                ImagePreview.getInstance().setContext(activity)
                    .setIndex(position)
                    .setImageList(urlList)
                    .setTransitionShareElementName("shared_element_container")
                    .start()
            }
        }
    }

    /**
     * No empty or single-item checks run here, unlike the Activity overload.
     */
    fun view(fragment: Fragment, list: List<ResourcesBean>, position: Int) {
        GPreviewBuilder.from(fragment)
            .setData(list)
            .setCurrentIndex(position)
            .setSingleFling(false)
            .setDrag(false, 0.37f)
            .setType(GPreviewBuilder.IndicatorType.Dot)
            .setOnVideoPlayerListener {
                // requireActivity throws if the fragment is not attached when the video callback
                // fires.
                fragment.requireActivity().startActivity<VideoPlayerActivity>("url" to it)
            }
            .start()
    }

    fun singleImage(context: Context, url: String) {
        ImagePreview.getInstance().setContext(context).setImage(url)
            .setTransitionShareElementName("shared_element_container").start()
    }
}
