/*
 * Shows the user's album folders in a two-column grid, with a storage banner for non-VIP users and
 * an all-photos fragment. getData starts two independent requests, one for capacity and one for
 * the folder list. Each request's doFinally stops the pull-to-refresh spinner, so the spinner
 * clears as soon as the first one ends. Reloads are triggered by creation, pull-to-refresh, a
 * successful new-album dialog, a GalleryChangeEvent, and a RESULT_OK return from a folder opened
 * with request code 10086.
 */
package com.selvenor.petalarm.ui.gallery

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.gallery.event.GalleryChangeEvent
import com.selvenor.petalarm.ui.gallery.fragment.AllPhotoFragment
import com.selvenor.petalarm.ui.vip.VipLimitFragment
import com.selvenor.petalarm.widget.ImageWidthUtil
import module.base.BaseActivity
import module.bean.AlbumFolderBean
import module.ext.dp2px
import module.ext.isVip
import module.ext.ioScheduler
import module.ext.myToast
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DataUtil
import module.util.image.ImageManager
import module.widget.MyRVAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class GalleryMainActivity : BaseActivity() {

    @BindView(R.id.rv_list)
    lateinit var recyclerView: RecyclerView

    /**
     * The dialog is created on the first tap and reused after that.
     */
    private var addDialog: NewGalleryDialog? = null
    private lateinit var vipLimitFragment: VipLimitFragment
    private lateinit var allPhotoFragment: AllPhotoFragment

    override fun getContentViewId() = R.layout.activity_grally_main

    override fun useEventBus() = true

    /**
     * Every row is a GalleryFolderViewHolder. getAlbumFolder replaces all of the adapter's
     * contents on each load.
     */
    private val mListAdapter = object : MyRVAdapter<AlbumFolderBean>() {
        override fun onCreateViewHolder( parent: ViewGroup, viewType: Int): MyBaseViewHolder<AlbumFolderBean> {
            return GalleryFolderViewHolder(parent)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

        setTitle("相册")

        findViewById<ImageView>(R.id.imagv_time_record).setOnClickListener {
            startActivity<GalleryTimeRecordListActivity>()
        }

        findViewById<ImageView>(R.id.iv_gallery_add).setOnClickListener {
            if (addDialog == null) {
                addDialog = NewGalleryDialog(this)
            }
            // The callback is set again on every tap, replacing the previous one. A successful
            // creation reloads both capacity and folders.
            addDialog?.setAddGalleryBackListener(object: NewGalleryDialog.OnAddGalleryCallBack{
                override fun addSuccess() {
                    myToast("相册创建成功")
                    getData()
                }

                override fun addError() {
                }
            })
            addDialog?.show()
        }

        findViewById<ImageView>(R.id.iv_gallery_delete).setOnClickListener {
            startActivity<GalleryRecycleActivity>()
        }

        // The two columns here match the column count of 2 that the holder passes to
        // ImageWidthUtil.getImageWidth.
        recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        recyclerView.setPadding(dp2px(16f), 0, dp2px(16f), 0)
        recyclerView.setBackgroundColor(Color.WHITE)
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.isFocusable = false
        recyclerView.adapter = mListAdapter

        findViewById<TextView>(R.id.textview_to_all).setOnClickListener {
            val intent = Intent(this, NewGalleryListActivity::class.java)
            // A folderId of -1 opens the all-photos list rather than a real folder.
            intent.putExtra("folderId", -1)
            intent.putExtra("folderTitle", "所有照片")
            startActivity(intent)
        }

        getData()

        findViewById<SwipeRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            getData()
        }

        // The cast is needed because put's result is used as a VipLimitFragment. The "btn_vip"
        // entry carries the button's label.
        vipLimitFragment = VipLimitFragment().put("btn_vip", "扩充空间") as VipLimitFragment

        allPhotoFragment = AllPhotoFragment()

        addChildFragment(R.id.fl_vip_tip, vipLimitFragment)
        addChildFragment(R.id.fl_all_photo, allPhotoFragment)
    }

    /**
     * The two requests do not depend on each other and may finish in either order.
     */
    override fun getData() {
        getAlumCapacity()
        getAlbumFolder()
    }

    private fun getAlumCapacity() {
        getApi().albumCapaticy()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                findViewById<SwipeRefreshLayout>(R.id.smartRefreshLayout).isRefreshing = false
            }
            .subscribe({
                // VIP users get no banner update.
                if (!isVip()){
                    var albumCapacity = it.album_capacity
                    val freeCapacity = it.free_album_capacity
                    // The first two values are divided by 1024 twice, so 5,242,880 becomes 5,
                    // matching the "M" unit. The last value uses float division, so 1,572,864
                    // becomes 1.5, and is then passed to DataUtil.scaleFloat with 2.
                    vipLimitFragment.setData(
                        (it.album_capacity /1024/1024).toLong() ,
                        (it.free_album_capacity / 1024 / 1024).toLong(),
                        "M",
                        DataUtil.scaleFloat(it.album_capacity / 1024f / 1024, 2))
                }
            }, {
                it.printStackTrace()
                it.message?.let(::myToast)
            })
    }

    private fun getAlbumFolder() {
        getApi().albumFolderList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                findViewById<SwipeRefreshLayout>(R.id.smartRefreshLayout).isRefreshing = false
            }
            .subscribe({
                // The list is cleared before adding, so folders deleted elsewhere disappear. A
                // null list leaves the grid empty.
                mListAdapter.clear()
                it?.let { it1 -> mListAdapter.addAll(it1) }
                mListAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                it.message?.let(::myToast)
            })
    }

    /**
     * Runs on the main thread whenever a GalleryChangeEvent is posted, reloading capacity and
     * folders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: GalleryChangeEvent) {
        getData()
    }

    /**
     * Declared inner so that clicks can start activities, with a result, from the enclosing
     * activity.
     */
    inner class GalleryFolderViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<AlbumFolderBean>(parent, R.layout.item_rv_gallery_folder_list) {

        private val normalLayout: RelativeLayout = itemView.findViewById(R.id.constraintLayoutNormal)
        private val ivCover: ImageView = itemView.findViewById(R.id.iv_gallery_cover)
        private val tvName: TextView = itemView.findViewById(R.id.tv_gallery_name)
        private val tvNum: TextView = itemView.findViewById(R.id.tv_gallery_num)
        /**
         * Computed once per holder. The height keeps a 160:128 ratio with integer division, so a
         * width of 320 gives 256.
         */
        private val coverWidth = ImageWidthUtil.getImageWidth(context, 2, 24f)
        private val coverHigh = coverWidth * 128 / 160

        override fun setData(position: Int, data: AlbumFolderBean?) {
            super.setData(position, data)
            // Visibility is reset on every bind, so a recycled row always shows its normal layout.
            normalLayout.visibility = View.VISIBLE
            // 宽度
            var ivcLay = ivCover.layoutParams
            // The cover's layout params are changed in place to the fixed grid size before the
            // image loads.
            ivcLay.width = coverWidth
            ivcLay.height = coverHigh
            // 图片
            ImageManager.loadWithError(data?.image, ivCover, dp2px(6f), R.drawable.bg_gallery_error)
            // 文字
            tvName.text = data?.title
            tvNum.text = data?.num.toString() + "张"

            // The listener is set again on each bind so that a recycled holder opens the folder it
            // currently shows.
            itemView.setOnClickListener {
                val intent = Intent(this@GalleryMainActivity, NewGalleryListActivity::class.java)
                intent.putExtra("folderId", data?.id)
                intent.putExtra("folderTitle", data?.title)
                intent.putExtra("folderCover", data?.image)
                // onActivityResult uses 10086 to recognise returns from a folder.
                startActivityForResult(intent, 10086)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from a folder reloads the data; a cancelled return does not.
        if (resultCode == Activity.RESULT_OK && requestCode == 10086){
            getData()
        }
    }
}
