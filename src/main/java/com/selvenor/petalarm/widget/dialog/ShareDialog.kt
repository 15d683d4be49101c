/*
 * Shows a full-screen share sheet that displays a bitmap over a blurred copy of itself, with a
 * five-column grid of target icons beneath it. Each icon's list position also indexes the `runs`
 * list of actions, so a tap on cell i runs `runs[i]`. The actions do one of three things: save the
 * bitmap and open the post editor, hand the image to a `OnekeyShare` platform sheet, or save the
 * image after asking for storage permission. When the dialog is dismissed, `shareImage` is passed
 * to `ImageUtil.recycle`.
 */
package com.selvenor.petalarm.widget.dialog

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.google.android.material.appbar.AppBarLayout
import com.jaeger.library.StatusBarUtil
import com.mob.MobSDK
import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.PostQaEditActivity
import java.text.SimpleDateFormat
import java.util.Date
import module.base.BaseActivity
import module.bean.ShareParamsBean
import module.ext.dp2px
import module.ext.myToast
import module.util.ImageUtil
import module.util.UUIDUtil
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil
import module.widget.dialog.DialogWrapper
import org.jetbrains.anko.startActivityForResult

class ShareDialog(context: Context, activity: BaseActivity, var mapBitmap: Bitmap, var shareParamsBean: ShareParamsBean?) : DialogWrapper(context) {
    /**
     * Drawable ids, one per grid cell, in the same order as `runs`; both lists hold six entries,
     * and reordering one without the other sends taps to the wrong action.
     */
    private val itemIconIdsShare: List<Int>

    @BindView(R.id.appBar)
    lateinit var appBar: AppBarLayout
    @BindView(R.id.toolbarTitle)
    lateinit var toolbarTitle: TextView
    @BindView(R.id.ivImage)
    lateinit var ivImage: ImageView
    @BindView(R.id.rvList)
    lateinit var rvList: RecyclerView
    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.llMain)
    lateinit var llMain: LinearLayout
    var activity: BaseActivity
    private var shareImage: Bitmap? = null
    /**
     * Click actions indexed by adapter position; an icon added without a matching lambda would
     * make `runs[position]` throw `IndexOutOfBoundsException`.
     */
    private val runs: List<() -> Any>


    init {
        itemIconIdsShare = listOf(R.drawable.ic_walk_share_pet_circle, R.drawable.ic_walk_share_wx, R.drawable.ic_walk_share_wx_circle, R.drawable.ic_walk_share_qq, R.drawable.ic_walk_share_qzone, R.drawable.ic_walk_share_save)
        this.activity = activity
        val rootView = View.inflate(context, R.layout.dialog_walk_share, null)
        ButterKnife.bind(this, rootView)
        // The dismiss listener hands `shareImage` to `ImageUtil.recycle`, so nothing should use
        // that bitmap after the dialog closes.
        contentView(rootView).width(1f).height(-1f).animations(R.style.dialog_anim_bottom).onDismissListener(DialogInterface.OnDismissListener { di -> ImageUtil.recycle(shareImage) })

        // `raw` is nullable, so the fullscreen flag is only applied when the wrapped dialog and
        // its window exist.
        val window = raw?.window
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Lets the toolbar sit under a transparent status bar, matching the transparent app bar
        // set on the next line.
        StatusBarUtil.setTransparentForImageView(this.activity, toolbar)
        appBar.setBackgroundColor(Color.TRANSPARENT)

        toolbar.navigationIcon = this.activity.getDrawableById(R.drawable.ic_arrow_down_black)
        toolbar.setNavigationOnClickListener { dismiss() }
        toolbarTitle.text = "分享"

        // `shareImage` and `mapBitmap` are the same object; the WeChat actions send `shareImage`
        // as image data, while the QQ and save actions write `mapBitmap` to a file.
        shareImage = mapBitmap
        ivImage.setImageBitmap(mapBitmap)
        // The background is a blurred copy of the shared bitmap, so the preview appears over a
        // softened version of itself.
        llMain.background = BitmapDrawable(ImageUtil.rsBlur(context, mapBitmap, 25, 0.5f))

        // With five columns, the six icons fill one row of five plus a second row holding only the
        // save icon.
        rvList.layoutManager = GridLayoutManager(context, 5)
        rvList.addItemDecoration(LinearItemDecoration(activity.getColorById(R.color.transparent)).lineWidthH(dp2px(10f)))

        // The adapter only builds `ListViewHolder`s; binding and click handling live in that
        // holder.
        val myRVAdapter = object : MyRVAdapter<Int>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder<*> {
                return ListViewHolder(parent)
            }
        }
        myRVAdapter.addAll(itemIconIdsShare)
        rvList.adapter = myRVAdapter

        // The first action saves a JPEG under a UUID-based name and starts `PostQaEditActivity`
        // with request code 102, passing the saved path under the key `"image_path"`.
        runs = listOf({
            //分享到宠物圈
            val excusive = ImageUtil.saveBipmapJPEGToExcusive(context, mapBitmap, UUIDUtil.getNamedUUID("PetShared"))
            this.activity.startActivityForResult<PostQaEditActivity>(102, "image_path" to excusive)
        }, {
            // The WeChat chat share sends the title (null when `shareParamsBean` is null) plus the
            // in-memory bitmap rather than a file path.
            val oks = OnekeyShare()
            oks.setPlatform(Wechat.NAME)
            oks.setTitle(shareParamsBean?.title)
            oks.setImageData(shareImage)
            oks.show(MobSDK.getContext())
        }, {
            val oks = OnekeyShare()
            oks.setPlatform(WechatMoments.NAME)
            oks.setTitle(shareParamsBean?.title)
            oks.setImageData(shareImage)
            // 启动分享GUI
            oks.show(MobSDK.getContext())
        }, {
            // File names come from a 14-digit timestamp with second precision, so two saves within
            // the same second pass the same name string.
            val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
            val nowStr = simpleDateFormat.format(Date())
            val oks = OnekeyShare()
            oks.setPlatform(QQ.NAME)
            val filePath = ImageUtil.saveBitmapToLocal(context, mapBitmap, nowStr!!)
            oks.setImagePath(filePath)
            oks.setSite(shareParamsBean?.title)
            oks.setSiteUrl(shareParamsBean?.url)
            oks.show(MobSDK.getContext())
        }, {
            val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
            val nowStr = simpleDateFormat.format(Date())
            val oks = OnekeyShare()
            // Unlike the QQ action, QZone also sets body text from `describe`; both set `site` and
            // `siteUrl` from the same bean.
            oks.setPlatform(QZone.NAME)
            oks.setText(shareParamsBean?.describe)
            val filePath = ImageUtil.saveBitmapToLocal(context, mapBitmap, nowStr!!)
            oks.setImagePath(filePath)
            oks.setSite(shareParamsBean?.title)
            oks.setSiteUrl(shareParamsBean?.url)
            oks.show(MobSDK.getContext())
        }, {
            // RxPermissions emits a single `Boolean` that is true only when both storage
            // permissions are granted; any denial shows the toast and saves nothing.
            RxPermissions(this.activity).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { success ->
                        if (success == null || !success) {
                            myToast("您需要该权限才能保存图片哦~")
                            return@subscribe
                        }

                        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
                        val nowStr = simpleDateFormat.format(Date())
                        // The returned path is ignored; the confirmation dialog shows only the
                        // timestamp name.
                        ImageUtil.saveBitmapToLocal(context, mapBitmap, nowStr)

                        DialogUtil.showMsgDialog(context, "图片保存为 $nowStr", null, "好的") { di, i -> di.dismiss() }
                    }
        }
        )
    }

    /**
     * Declared `inner` so that clicks can reach the dialog's `runs` list.
     */
    inner class ListViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<Int>(parent, R.layout.item_rv_walk_detail_share) {
        private val ivImage: ImageView

        init {
            // The item layout's root must itself be an `ImageView`, otherwise this cast throws
            // `ClassCastException`.
            ivImage = itemView as ImageView
        }

        override fun setData(position: Int, data: Int) {
            ivImage.setImageResource(data)
        }

        override fun onItemClick(position: Int) {
            // Position is the adapter index, e.g. position 5 (the save icon) runs the sixth
            // lambda.
            runs[position].invoke()
        }
    }
}
