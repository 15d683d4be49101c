/*
 * A type picker with two four-column grids: the user's own types, and all types. In normal mode,
 * tapping a type returns it to the caller as JSON. In edit mode the user moves types between the
 * grids, long-press-drags to reorder their own grid, and saves the ranks to the server. getData
 * fills the snapshots myList and allList, and changeEdit with reset rebuilds both adapters from
 * them, so unsaved moves are dropped whenever that happens. ListViewHolder reads the activity's
 * isEdit and both adapters, so its click and drag behaviour follows the current mode.
 */
package com.selvenor.petalarm.ui.type

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.selvenor.petalarm.R
import kotlinx.android.synthetic.main.activity_type_list.*
import module.base.BaseActivity
import module.bean.TypeBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.SpannableStringUtil
import module.util.image.ImageManager
import module.widget.ItemTouchCallback
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import org.jetbrains.anko.internals.AnkoInternals

class TypeListActivity : BaseActivity() {

    /**
     * myList holds the server's used types. allList holds used followed by not_used. Both are
     * refilled only by a successful getData, and resetData copies from them into the adapters.
     */
    private val myList = mutableListOf<TypeBean>()
    private val allList = mutableListOf<TypeBean>()

    private var isEdit: Boolean = false
    /**
     * custom_icon from the server. resetData appends it to the mine grid only outside edit mode,
     * so it can never be dragged, moved or sent in the saved ranks.
     */
    private var diyBean: TypeBean? = null
    private lateinit var mListAdapterMine: MyRVAdapter<TypeBean>
    private lateinit var mListAdapterAll: MyRVAdapter<TypeBean>
    /**
     * Attached only to rvListMine and never started automatically. Drags begin from the long-press
     * listener in ListViewHolder.
     */
    private lateinit var mItemDragHelperMine: ItemTouchHelper
    /**
     * One decoration shared by both grids. changeEdit adds it when entering edit mode and removes
     * it when leaving.
     */
    private lateinit var itemDecoration: LinearItemDecoration

    companion object {
        private const val span = 4
        /**
         * A positive requestCode starts for result, so the caller can receive the picked bean.
         * Zero or a negative code starts without a result. The "type" extra is read back by
         * type().
         */
        fun start(activity: Activity, type: Int, requestCode: Int = 0) {
            if (requestCode > 0) {
                AnkoInternals.internalStartActivityForResult(
                    activity, TypeListActivity::class.java, requestCode, arrayOf("type" to type)
                )
            } else {
                AnkoInternals.internalStartActivity(activity, TypeListActivity::class.java, arrayOf("type" to type))
            }
        }

        /**
         * Same as the Activity variant, but startActivityForResult is called on the fragment, so
         * the result reaches the fragment's onActivityResult.
         */
        fun start(fragment: Fragment, type: Int, requestCode: Int = 0) {
            if (requestCode > 0) {
                fragment.startActivityForResult(
                    AnkoInternals.createIntent(
                        fragment.requireActivity(), TypeListActivity::class.java, arrayOf("type" to type)
                    ), requestCode
                )
            } else {
                AnkoInternals.internalStartActivity(
                    fragment.requireActivity(), TypeListActivity::class.java, arrayOf("type" to type)
                )
            }
        }
    }

    @OnClick(R.id.btnBack, R.id.btnEdit, R.id.btnOk, R.id.btnCancel, R.id.btnMerge)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnBack -> finish()
            R.id.btnEdit -> changeEdit(true)
            R.id.btnCancel -> changeEdit(false)
            R.id.btnOk -> {
                // rank is count minus index, so earlier items get higher ranks. For example, three
                // items at indices 0, 1, 2 get ranks 3, 2, 1.
                val my = mListAdapterMine.allData.mapIndexed { index, bean ->
                    mapOf("id" to bean.id, "rank" to mListAdapterMine.count - index)
                }
                // Whatever is left in the All grid is sent the same way, as the not-used list.
                val notUsed = mListAdapterAll.allData.mapIndexed { index, bean ->
                    mapOf("id" to bean.id, "rank" to mListAdapterAll.count - index)
                }
                getApi()
                    .typeEdit(type(), JSON.toJSONString(my), JSON.toJSONString(notUsed))
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(mContext))
                    .subscribe({
                        myToast("已保存")
                        // reset is skipped because getData, called next, rebuilds both adapters
                        // once the server answers. Until then the grids keep the order just saved.
                        changeEdit(false, false)
                        getData()
                    }, {
                        it.printStackTrace()
                        // On failure the screen stays in edit mode, so the user's arrangement is
                        // kept for another try.
                        it.message?.let { err ->
                            myToast(err)
                        }
                    })
            }
            R.id.btnMerge -> {
                getApi()
                    .mergePetNoteType()
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(mContext))
                    .subscribe({
                        // The banner is hidden only when the server returns true. Otherwise it
                        // stays visible.
                        if (it) {
                            llMerge.visibility = View.GONE
                        }
                    }, {
                        it.printStackTrace()
                        it.message?.let { err ->
                            myToast(err)
                        }
                    })
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.navigationIcon = null
        title = "更多"
        btnEdit.visibility = View.VISIBLE
        pageNormal.visibility = View.GONE

        itemDecoration = LinearItemDecoration(getColorById(R.color.page_default))
                .lineWidth(dp2px(1F)).showBorder(true)

        // Holders built with isAll = false show the delete icon in edit mode and are the only
        // draggable ones.
        mListAdapterMine = object : MyRVAdapter<TypeBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
                return ListViewHolder(
                    parent,
                    false
                )
            }
        }
        rvListMine.run {
            isFocusableInTouchMode = false
            requestFocus()
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(mContext, span)
            adapter = mListAdapterMine
        }

        mItemDragHelperMine = ItemTouchHelper(object : ItemTouchCallback() {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Remove-then-insert keeps the backing list in step with notifyItemMoved. For
                // example, moving 0 to 2 in [A, B, C] gives [B, C, A]. Returning true tells
                // ItemTouchHelper that the move was applied.
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // 要Move的对象
                mListAdapterMine.add(toPosition, mListAdapterMine.removeAt(fromPosition))
                mListAdapterMine.notifyItemMoved(fromPosition, toPosition)
                return true
            }
        }).also { it.attachToRecyclerView(rvListMine) }

        // Holders built with isAll = true show the add icon and cannot start a drag.
        mListAdapterAll = object : MyRVAdapter<TypeBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
                return ListViewHolder(
                    parent,
                    true
                )
            }
        }
        rvListAll.run {
            isFocusableInTouchMode = false
            requestFocus()
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(mContext, span)
            adapter = mListAdapterAll
        }

        getData()
    }

    /**
     * Falls back to 0 when the caller passed no "type" extra.
     */
    private fun type() = intent.getIntExtra("type", 0)

    override fun getData() {
        // Both requests run independently. The list result replaces the snapshots and resets the
        // screen to normal mode. A failed merge check is only logged.
        getApi()
            .typeList(type())
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({
                showNormalPage()
                myList.clear()
                myList.addAll(it.used)
                allList.clear()
                // allList starts with the used types, so in normal mode the All adapter lists the
                // user's types first.
                allList.addAll(it.used)
                allList.addAll(it.not_used)
                diyBean = it.custom_icon
                // Resets with reset = true. Any edit in progress when the response arrives, for
                // example after returning from the customize screen, is discarded.
                changeEdit(false)
            }, {
                it.printStackTrace()
                it.message?.let { err ->
                    myToast(err)
                }
                showErrorPage()
            })
        getApi()
            .checkPetNoteType()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .subscribe({
                if (it) {
                    llMerge.visibility = View.VISIBLE
                } else {
                    llMerge.visibility = View.GONE
                }
            }, {
                it.printStackTrace()
            })
    }

    /**
     * Switches the mode widgets. reset defaults to true, which rebuilds the adapters from the
     * snapshots. Passing false keeps the current adapter contents.
     */
    private fun changeEdit(edit: Boolean, reset: Boolean = true) {
        isEdit = edit
        if (isEdit) {
            rvListMine.addItemDecoration(itemDecoration)
            rvListAll.addItemDecoration(itemDecoration)
        } else {
            rvListMine.removeItemDecoration(itemDecoration)
            rvListAll.removeItemDecoration(itemDecoration)
        }
        btnBack.visibility = if (isEdit) View.GONE else View.VISIBLE
        btnEdit.visibility = if (isEdit) View.GONE else View.VISIBLE
        btnCancel.visibility = if (isEdit) View.VISIBLE else View.GONE
        btnOk.visibility = if (isEdit) View.VISIBLE else View.GONE
        title = if (isEdit) "编辑类型" else "选择类型"
        tvTitleMine.visibility = if (isEdit) View.VISIBLE else View.GONE
        tvTitleMine.text = if (isEdit) {
            // Builds the edit hint and colours only the long-press words with colorPrimaryMall.
            val hint = SpannableString("你可以" + "长按" + "然后拖动调整顺序")
            SpannableStringUtil.foregroundColor(hint, "长按", getColorById(R.color.colorPrimaryMall))
            hint
        } else "我的"
        tvTitleAll.visibility = if (isEdit) View.VISIBLE else View.GONE
        tvTitleAll.text = if (isEdit) "尚未添加" else "全部"
        // The All grid is shown only in edit mode. In normal mode it is still filled but hidden,
        // so only the mine grid can be tapped.
        rlListAll.visibility = if (isEdit) View.VISIBLE else View.GONE

        if (reset) {
            resetData()
        }
    }

    private fun resetData() {
        mListAdapterMine.clear()
        mListAdapterMine.addAll(myList)
        // Appended after myList, so the custom entry always sits last in normal mode.
        if (!isEdit) {
            diyBean?.let {
                mListAdapterMine.add(it)
            }
        }
        mListAdapterMine.notifyDataSetChanged()
        mListAdapterAll.clear()
        if (isEdit) {
            // only types not already in my list
            forLabel@ for (temp in allList) {
                for (mine in mListAdapterMine.allData) {
                    if (temp.id == mine.id) {
                        continue@forLabel
                    }
                }
                mListAdapterAll.add(temp)
            }
        } else {
            // In normal mode the whole snapshot is copied, duplicates of mine included, since the
            // grid is hidden anyway.
            for (temp in allList) {
                mListAdapterAll.add(temp)
            }
        }
        mListAdapterAll.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 30 is the request code used when opening CustomizeTypeListActivity. Only an OK result
        // triggers a reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 30) {
            getData()
        }
    }

    override fun onBackPressedSupport() {
        // Back in edit mode cancels the edit and restores the snapshots instead of closing the
        // screen.
        if (isEdit) {
            changeEdit(false)
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun getContentViewId() = R.layout.activity_type_list

    /**
     * Inner so it can read isEdit and both adapters. isAll decides which adapter a position refers
     * to.
     */
    inner class ListViewHolder(parent: ViewGroup, private val isAll: Boolean) :
        MyRVAdapter.MyBaseViewHolder<TypeBean>(parent, R.layout.item_rv_main_more) {

        private val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val ivOp: ImageView = itemView.findViewById(R.id.ivOp)

        init {
            // Only the mine grid in edit mode starts a drag and consumes the long press. Otherwise
            // false lets the event pass on.
            itemView.setOnLongClickListener { _ ->
                if (!isAll && isEdit) {
                    mItemDragHelperMine.startDrag(this)
                    true
                } else
                    false
            }
        }

        override fun setData(position: Int, data: TypeBean) {
            ImageManager.load(data.icon, ivIcon)
            tvName.text = data.name
            // Icon visibility is set at bind time. It follows the mode only because resetData
            // notifies both adapters after every changeEdit with reset.
            ivOp.visibility = if (isEdit) View.VISIBLE else View.GONE
            ivOp.setImageResource(if (isAll) R.drawable.ic_main_more_add else R.drawable.ic_main_more_delete)
        }

        override fun onItemClick(position: Int) {
            if (isEdit) {
                if (isAll) {
                    // A type added from All is appended to the end of the mine grid.
                    mListAdapterMine.add(mListAdapterAll.removeAt(position))
                } else {
                    mListAdapterAll.add(mListAdapterMine.removeAt(position))
                    // A removed type goes back into All sorted by ascending id. For example, ids 5
                    // and 2 give 2 then 5.
                    mListAdapterAll.allData.sortWith { b1, b2 -> b1.id - b2.id }
                }
                // Both adapters are refreshed fully because the item left one list and entered the
                // other.
                mListAdapterAll.notifyDataSetChanged()
                mListAdapterMine.notifyDataSetChanged()
            } else {
                val bean = if (isAll) {
                    mListAdapterAll.getItem(position)
                } else {
                    mListAdapterMine.getItem(position)
                }
                // An id of 0 opens the customize screen with request code 30 instead of returning
                // a result.
                if (bean.id == 0) {
                    AnkoInternals.internalStartActivityForResult(
                        this@TypeListActivity,
                        CustomizeTypeListActivity::class.java,
                        30,
                        arrayOf("type" to type())
                    )
                } else {
                    // The class given to createIntent only serves to build the Intent. The caller
                    // reads the bean from the "bean" extra as a JSON string.
                    setResult(
                        Activity.RESULT_OK,
                        AnkoInternals.createIntent(
                            this@TypeListActivity,
                            Any::class.java,
                            arrayOf("bean" to JSON.toJSONString(bean))
                        )
                    )
                    finish()
                }
            }
        }
    }

}
