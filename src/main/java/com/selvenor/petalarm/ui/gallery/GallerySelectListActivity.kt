/*
 * Shows the user's album folders so that already chosen photos can be moved into one of them,
 * leaving out the folder whose id came in with the intent. getData loads the folders into
 * mListAdapter. Tapping a row stores its index in selectPosition and reveals the toolbar confirm
 * text. Confirming, or tapping the header row's select view, calls requestMove and opens a single
 * reused PhotoMoveDialog. A successful move switches the dialog to its confirm layout after a
 * short delay and reloads the list.
 */
package com.selvenor.petalarm.ui.gallery

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.gallery.dialog.PhotoMoveDialog

import module.base.BaseListActivity
import module.bean.AlbumFolderBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.image.ImageManager
import module.widget.LinearItemDecoration

class GallerySelectListActivity : BaseListActivity<AlbumFolderBean>() {

    private var btnAction: TextView? = null
    /**
     * Index into the adapter's data, with the header not counted; -1 means nothing is picked.
     */
    private var selectPosition = -1
    private var moveDialog: PhotoMoveDialog? = null
    /**
     * Photo list string from the intent, handed to movePhoto unchanged.
     */
    private var chooseList: String? = null
    private var chooseListSize: Int? = null
    private var folderId: Int? = null

    private var headerView: HeaderView? = null

    /**
     * These four overrides turn off pull-to-refresh, load-more and the refresh on start; getData
     * is called explicitly from initData.
     */
    override fun hasRefresh() = false

    override fun needLoadMore() = false

    override fun hasNoMore() = false

    override fun autoRefresh() = false


    override fun onCreateVH(parent: ViewGroup, viewType: Int): GalleryFolderViewHolder {
        return GalleryFolderViewHolder(parent)
    }

    /**
     * Header row above the folders; its select view moves the photos with folder id 0 instead of a
     * listed folder.
     */
    inner class HeaderView : RecyclerArrayAdapter.ItemView {
        var tvSelect: TextView? = null
        override fun onCreateView(parent: ViewGroup?): View {
            val view = inflater.inflate(R.layout.item_header_select_gallery, parent, false)
            tvSelect = view.findViewById(R.id.tv_select)
            return view
        }

        override fun onBindView(headerView: View?) {
            tvSelect?.setOnClickListener {
                requestMove(0)
                // The dialog is built on first use and kept, so the header and the toolbar button
                // share one instance.
                if (moveDialog == null) {
                    moveDialog = PhotoMoveDialog(this@GallerySelectListActivity, chooseListSize!!)
                }
                moveDialog?.show()
            }
        }
    }

    inner class GalleryFolderViewHolder(parent: ViewGroup) :
        BaseViewHolder<AlbumFolderBean>(parent, R.layout.item_rv_gallery_select_list) {

        private lateinit var rootView: ConstraintLayout
        private lateinit var ivCover: ImageView
        private lateinit var tvName: TextView
        private lateinit var tvNum: TextView
        private lateinit var ivCheck: ImageView

        init {
            rootView = itemView.findViewById(R.id.rootView)
            ivCover = itemView.findViewById(R.id.iv_gallery_cover)
            tvName = itemView.findViewById(R.id.tv_gallery_name)
            tvNum = itemView.findViewById(R.id.tv_gallery_num)
            ivCheck = itemView.findViewById(R.id.ivCheck)
        }

        override fun setData(data: AlbumFolderBean?) {
            super.setData(data)
            ImageManager.loadWithError(data?.image, ivCover,dp2px(6f), R.drawable.bg_gallery_error)
            tvName.text = data?.title
            tvNum.text = "${data?.num}张"

            // The header sits at adapter position 0, so data index = adapterPosition - 1; for
            // example, the second folder is at adapterPosition 2 and is checked when
            // selectPosition is 1.
            ivCheck.visibility = if (selectPosition == adapterPosition - 1) View.VISIBLE else View.GONE
        }
    }

    override fun getData(isRefresh: Boolean) {
        getApi().albumFolderList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                rvList.isRefreshing = false
            }
            .subscribe({
                // Every reload clears the selection and hides the confirm button, so stale indexes
                // never point into the new list.
                selectPosition = -1
                btnAction?.visibility = View.GONE
                mListAdapter.run {
                    // The first page or a refresh replaces the rows rather than adding to them.
                    if (page == 1 || isRefresh) {
                        clear()
                    }
                    if (it != null) {
                        for (folder in it) {
                            folder.run {
                                // Skips the folder the photos come from. The intent default of 0
                                // means folderId is never null here.
                                if (folderId == null || folderId!! != id) {
                                    add(this)
                                }
                            }
                        }
                    }
                    // Fewer than 10 folders returned is taken as the last page.
                    if ((it?.size ?: 0) < 10) {
                        stopMore()
                    }
                    page++
                    notifyDataSetChanged()
                    // The listener is set again on each load. The position it passes is used as a
                    // data index for getItem and for the check mark.
                    setOnItemClickListener {
                        selectPosition = it
                        btnAction?.visibility = View.VISIBLE
                        notifyDataSetChanged()
                    }
                }
            }, {
                it.printStackTrace()
                it.message?.myToast()
                mListAdapter.pauseMore()
            })
    }

    /**
     * On success, the list is reloaded with the refresh spinner shown, so folder counts update. On
     * error, the message is toasted and the dialog is closed, but only when the error has a
     * message.
     */
    private fun requestMove(folderId :Int) {
        getApi().movePhoto(folderId, chooseList!!)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {

            }
            .subscribe({
                // Waits 500 ms before switching the open dialog to its confirm layout.
                Handler().postDelayed({
                    moveDialog?.showConfirmLayout()
                }, 500)
                rvList.isRefreshing = true
                getData(true)
            }, {
                it.printStackTrace()
                it.message?.run {
                    myToast()
                    moveDialog?.dismiss()
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)
        val item = menu.findItem(R.id.item_1)
        item.setActionView(R.layout.toolbar_action_view_text)
        val view = item.actionView.findViewById<TextView>(R.id.text)
        view.text = "确定"
        view.setOnClickListener {
            // The button only becomes visible after a row click has set selectPosition, so the
            // index is one picked from the current data.
            val folder = mListAdapter.getItem(selectPosition)
            requestMove(folder.id)
            if (moveDialog == null) {
                moveDialog = PhotoMoveDialog(this@GallerySelectListActivity, chooseListSize!!)
            }
            moveDialog?.show()
        }
        btnAction = view
        btnAction?.visibility = View.GONE
        return super.onCreateOptionsMenu(menu)
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("选择相册")
        rvList.run {
            addItemDecoration(LinearItemDecoration().lineWidth(dp2px(20f)))
            layoutManager = LinearLayoutManager(mContext)
            setBackgroundColor(Color.WHITE)
        }
        getData(true)
        // The intent extras are read after getData starts; the folderId filter is applied when the
        // response arrives.
        chooseList = intent.getStringExtra("choosePhotoList")
        chooseListSize = intent.getIntExtra("photoListSize", 0)
        folderId = intent.getIntExtra("folderId", 0)

        headerView = HeaderView()
        mListAdapter.addHeader(headerView!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog with the activity so it is not left attached to a destroyed window.
        moveDialog?.dismiss()
    }

}
