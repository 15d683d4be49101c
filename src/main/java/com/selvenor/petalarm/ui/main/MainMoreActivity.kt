/*
 * Shows a grid of the user's chosen shortcut functions above a grid of the remaining ones, and
 * opens the matching screen when a tile is tapped. The chosen ids are stored as a JSON list in
 * shared preferences. myList turns them into cloned FuncBean entries, and resetData fills both
 * adapters from that list and the fixed catalogue. Edit mode is switched on by the id-0
 * placeholder tile and off by cancel, OK or back. While it is on, taps move tiles between the two
 * grids and a long press drags tiles within the upper grid. Only OK writes the new order back
 * before changeEdit reloads from storage, so cancel and back throw edits away.
 */
package com.selvenor.petalarm.ui.main

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.luck.picture.lib.permissions.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.account.AccountMainActivity
import com.selvenor.petalarm.ui.breed.BreedListActivity
import com.selvenor.petalarm.ui.camera.ImageTakeActivity
import com.selvenor.petalarm.ui.card.CardChoseActivity
import com.selvenor.petalarm.ui.daily_record.DailyRecordMainActivity
import com.selvenor.petalarm.ui.gallery.GalleryMainActivity
import com.selvenor.petalarm.ui.main.fragment.HomeFragment
import com.selvenor.petalarm.ui.pet.PetDetailNewActivity
import com.selvenor.petalarm.ui.pet.PetEditActivity
import com.selvenor.petalarm.ui.pet.PetGrowthActivity
import com.selvenor.petalarm.ui.stock.StockListActivity
import com.selvenor.petalarm.ui.walk.WalkHomeActivity

import module.base.BaseActivity
import module.bean.FuncBean
import module.bean.PetBean
import module.ext.dp2px
import module.ext.showPermissionDialog
import module.util.SDCardUtil
import module.util.SharedPreferencesUtil
import module.util.SpannableStringUtil
import module.widget.ItemTouchCallback
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

import org.jetbrains.anko.startActivity

class MainMoreActivity : BaseActivity() {

    /**
     * Stays an empty PetBean unless a non-empty "bean" extra arrives in initData; funcClick passes
     * its id, name and avatar on.
     */
    private var petBean: PetBean = PetBean()

    /**
     * Read by every ListViewHolder to decide whether to show the op icon, allow dragging, and
     * treat taps as moves or launches.
     */
    private var isEdit = false

    private lateinit var mListAdapterMine: MyRVAdapter<FuncBean>
    private lateinit var mListAdapterAll: MyRVAdapter<FuncBean>

    /**
     * Attached to both grids only while editing; changeEdit adds it on entry and removes it on
     * exit.
     */
    private lateinit var itemDecoration: LinearItemDecoration

    private lateinit var mItemDragHelperMine: ItemTouchHelper

    companion object {
        private const val KEY: String = "main_more_key"
        const val span: Int = 4

        /**
         * itemTexts, itemIconIds, itemDialogIconIds and mobclickEvents are parallel arrays: index
         * i describes the function whose id is i + 1. allList walks itemTexts.indices, so the icon
         * arrays must be at least as long.
         */
        private val itemTexts = arrayOf("提醒", "体重记录", "异常记录", "宠物病历", "萌宠相机", "记事", "记账", "遛宠", "相册", "囤货", "孕育", "萌宠身份卡")
        private val itemIconIds = intArrayOf(R.drawable.ic_pet_alarm, R.drawable.ic_pet_weight, R.drawable.ic_pet_abnormal, R.drawable.ic_pet_medical_record, R.drawable.ic_pet_camera, R.drawable.ic_pet_daily_record, R.drawable.ic_pet_account, R.drawable.ic_pet_walk, R.drawable.ic_pet_gallery, R.drawable.ic_pet_stock, R.drawable.ic_pet_breed, R.drawable.ic_pet_card)
        private val itemDialogIconIds = intArrayOf(R.drawable.ic_dialog_pet_alarm, R.drawable.ic_dialog_pet_weight, R.drawable.ic_dialog_pet_abnormal, R.drawable.ic_dialog_pet_medical_record, R.drawable.ic_dialog_pet_camera, R.drawable.ic_dialog_pet_daily_record, R.drawable.ic_dialog_pet_account, R.drawable.ic_dialog_pet_walk, R.drawable.ic_dialog_pet_gallery, R.drawable.ic_dialog_pet_stock, R.drawable.ic_dialog_pet_breed, R.drawable.ic_pet_card)

        /**
         * Empty entries mean no analytics event is sent for that id; funcClick checks for
         * emptiness first.
         */
        private val mobclickEvents = arrayOf("alarm", "weight", "abnor", "medical", "camera", "mark", "bookkeeping", "walk", "", "", "breed", "card")

        /**
         * The fixed catalogue with ids 1 to 12 in index order. Id 0 is never used here, which
         * leaves it free for the placeholder tile.
         */
        val allList: List<FuncBean> = ArrayList<FuncBean>().apply {
            for (i in itemTexts.indices) {
                add(FuncBean().apply {
                    id = i + 1
                    name = itemTexts[i]
                    icon = itemIconIds[i]
                })
            }
        }
        val allDialogList: List<FuncBean> = ArrayList<FuncBean>().apply {
            for (i in itemTexts.indices) {
                add(FuncBean().apply {
                    id = i + 1
                    name = itemTexts[i]
                    icon = itemDialogIconIds[i]
                })
            }
        }

        /**
         * Rebuilds the user's list in stored order, cloning catalogue beans so adapter edits never
         * touch allList. Stored ids with no catalogue match are skipped. With the default "[1,
         * ..., 8]", it yields eight entries.
         */
        fun myList(): MutableList<FuncBean> {
            return ArrayList<FuncBean>().apply {
                idList().forEach { number ->
                    allList.forEach { bean ->
                        if (number == bean.id) {
                            add(bean.clone())
                            // This only returns from the inner lambda for the current bean, so
                            // scanning goes on. Because catalogue ids are distinct, each stored id
                            // still adds at most one clone.
                            return@forEach
                        }
                    }
                }
            }
        }

        private fun idList(): List<Int> {
            // When nothing has been saved yet, ids 1 to 8 are used as the default selection.
            return JSONObject.parseObject(SharedPreferencesUtil.get(KEY, "[1, 2, 3, 4, 5, 6, 7, 8]") as String?, object : TypeReference<List<Int>>() {})
        }

        fun saveIdList(idList: MutableList<Int>) {
            SharedPreferencesUtil.put(KEY, JSON.toJSONString(idList))
        }

        /**
         * i is a catalogue id, not a list position; i - 1 indexes the parallel arrays. An
         * analytics failure or an index out of range inside the try is swallowed, so navigation
         * still runs.
         */
        fun funcClick(context: BaseActivity, i: Int, petBean: PetBean) {
            try {
                if (mobclickEvents[i - 1].isNotEmpty())
                    MobclickAgent.onEventObject(context, mobclickEvents[i - 1], mapOf("click" to 1));
            } catch (e: Exception) {
            }
            when (i) {
                // Id 2 has to come before the 1..4 range branch, because when takes the first
                // match; id 2 opens the growth screen with type 1.
                2 -> autoAddPet(context) {
                    context.startActivity<PetGrowthActivity>("key_id" to petBean.id,
                            "nickname" to petBean.name,
                            "type" to i - 1)
                }
                in 1..4 -> autoAddPet(context) {
                    context.startActivity<PetDetailNewActivity>("key_id" to petBean.id,
                            "nickname" to petBean.name,
                            "type" to i - 1)
                }
                5 -> autoAddPet(context) {
                    context.startImageTakeActivity(HomeFragment::class.java.name)
                }
                6 -> autoAddPet(context) {
                    context.startActivity<DailyRecordMainActivity>("key_id" to petBean.id, "nickname" to petBean.name, "avatar" to petBean.avatar);
                }
                7 -> autoAddPet(context) {
                    context.startActivity<AccountMainActivity>("key_id" to petBean.id)
                }
                8 -> autoAddPet(context) {
                    context.startActivity<WalkHomeActivity>()
                }
                // Ids 9 and 10 skip the pet check and open even when no pet exists.
                9 -> context.startActivity<GalleryMainActivity>()

                10 -> context.startActivity<StockListActivity>()

                11 -> autoAddPet(context) {
                    context.startActivity<BreedListActivity>()
                }

                12 -> autoAddPet(context) {
                    context.startActivity<CardChoseActivity>()
                }
            }
        }

        /**
         * Opens the camera screen only after the CAMERA permission is granted, and records that in
         * preferences; a refusal shows a permission dialog instead.
         */
        private fun requestCameraPermission(activity: Activity) {
            RxPermissions(activity)
                    .request(Manifest.permission.CAMERA)
                    .subscribe({ granted: Boolean ->
                        if (granted != null && granted) {        //判断是否授权
                            SDCardUtil.init(activity)
                            activity.startActivity<ImageTakeActivity>("from" to HomeFragment::class.java.name)
                            SharedPreferencesUtil.put("key_permission_camera_dialog", true)
                        } else {
                            activity.showPermissionDialog("您需要这些权限来使用该功能")
                        }
                    })
        }

        /**
         * Sends the user to create a pet when MainActivity.petList is empty; otherwise block runs.
         */
        private fun autoAddPet(context: BaseActivity, block: () -> Unit) {
            if (MainActivity.petList.size == 0) {
                context.startActivity<PetEditActivity>()
            } else
                block.invoke()
        }
    }


    @OnClick(R.id.btnBack, R.id.btnCancel, R.id.btnOk)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnBack -> finish()
            R.id.btnCancel -> changeEdit(false)
            // Saves the ids in the current upper-grid order. Edit mode has no placeholder, so id 0
            // is never saved. changeEdit then reloads from what was just stored.
            R.id.btnOk -> {
                saveIdList(ArrayList<Int>().apply {
                    mListAdapterMine.allData.forEach {
                        add(it.id)
                    }
                })
                changeEdit(false)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.navigationIcon = null
        title = "更多"
        // petBean is set only when a non-empty "bean" extra arrives. Otherwise an empty PetBean
        // stays in place.
        if (intent.getStringExtra("bean") != null && intent.getStringExtra("bean")!!.isNotEmpty()) {
            // Parses the JSON extra into a PetBean through a TypeReference.
            petBean = JSONObject.parseObject<PetBean>(intent.getStringExtra("bean"), object : TypeReference<PetBean>() {})
        }
        itemDecoration = LinearItemDecoration(getColorById(R.color.page_default)).lineWidth(dp2px(1f)).showBorder(true)

        mListAdapterMine = object : MyRVAdapter<FuncBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder<FuncBean> {
                return ListViewHolder(parent, false)
            }
        }
        findViewById<RecyclerView>(R.id.rvListMine).apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(mContext, span)
            adapter = mListAdapterMine
        }
        // Drags are started by hand from the long-press listener in ListViewHolder, and only for
        // the upper grid. Each move step takes the item out at the source position and puts it
        // back at the target position.
        mItemDragHelperMine = ItemTouchHelper(object : ItemTouchCallback() {
            override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = source.adapterPosition
                val toPosition = target.adapterPosition
                mListAdapterMine.run {
                    add(toPosition, removeAt(fromPosition))
                    // Only a move is reported, so the animation plays without rebinding the whole
                    // grid.
                    notifyItemMoved(fromPosition, toPosition)
                }
                return true
            }
        }).apply {
            attachToRecyclerView(findViewById(R.id.rvListMine))
        }

        mListAdapterAll = object : MyRVAdapter<FuncBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder<FuncBean> {
                return ListViewHolder(parent, true)
            }
        }
        findViewById<RecyclerView>(R.id.rvListAll).apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(mContext, span)
            adapter = mListAdapterAll
        }

        // Both adapters must exist before resetData runs, because it fills both.
        resetData()
    }

    /**
     * Applies every mode-dependent change to the UI, then calls resetData. Leaving edit mode
     * therefore discards unsaved moves by reloading the stored list.
     */
    private fun changeEdit(edit: Boolean) {
        isEdit = edit
        if (isEdit) {
            findViewById<RecyclerView>(R.id.rvListMine).apply {
                addItemDecoration(itemDecoration)
            }
            findViewById<RecyclerView>(R.id.rvListAll).apply {
                addItemDecoration(itemDecoration)
            }
        } else {
            findViewById<RecyclerView>(R.id.rvListMine).apply {
                removeItemDecoration(itemDecoration)
            }
            findViewById<RecyclerView>(R.id.rvListAll).apply {
                removeItemDecoration(itemDecoration)
            }
        }
        findViewById<ImageView>(R.id.btnBack).visibility = if (isEdit) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.btnCancel).visibility = if (isEdit) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.btnOk).visibility = if (isEdit) View.VISIBLE else View.GONE
        title = if (isEdit) "管理我的应用" else "更多"
        findViewById<TextView>(R.id.tvTitleMine).text = if (isEdit) SpannableString(StringBuilder().run {
            append("你也可以将常用的应用添加到首页\n也可以")
            append("长按")
            append("然后拖动调整应用顺序")
            toString()
        }).apply {
            // Colours only the emphasised phrase inside the longer hint text.
            SpannableStringUtil.foregroundColor(this, "长按", getColorById(R.color.color_119dff))
        } else "我的应用"
        findViewById<TextView>(R.id.tvTitleAll).text = if (isEdit) "未添加应用" else "全部应用"
        resetData()
    }

    /**
     * Rebuilds both grids from storage rather than from current adapter contents.
     */
    private fun resetData() {
        //mine
        mListAdapterMine.clear()
        mListAdapterMine.addAll(myList())
        //add view
        if (!isEdit) {
            // Appended only outside edit mode. Its id 0 is what onItemClick checks to enter edit
            // mode.
            mListAdapterMine.add(FuncBean().apply {
                id = 0
                name = "添加"
                icon = R.drawable.ic_add_image_circle
            })
        }
        mListAdapterMine.notifyDataSetChanged()
        // all
        mListAdapterAll.clear()
        // The lower grid gets each catalogue entry whose id is missing from the upper grid, kept
        // in catalogue order. With the default ids 1 to 8, it holds ids 9 to 12.
        allList.forEach { allBean ->
            var add = true
            mListAdapterMine.allData.forEach { myBean ->
                if (allBean.id == myBean.id) {
                    add = false
                    return@forEach
                }
            }
            if (add) {
                mListAdapterAll.add(allBean.clone())
            }
        }
        mListAdapterAll.notifyDataSetChanged()
    }

    /**
     * isAll picks the grid this holder belongs to, and so which adapter positions refer to.
     */
    inner class ListViewHolder(parent: ViewGroup, private val isAll: Boolean) : MyRVAdapter.MyBaseViewHolder<FuncBean>(parent, R.layout.item_rv_main_more) {
        private val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        private val tvName = itemView.findViewById<TextView>(R.id.tvName)
        private val ivOp = itemView.findViewById<ImageView>(R.id.ivOp)

        init {
            itemView.setOnLongClickListener {
                // Dragging is limited to the upper grid in edit mode. Returning false elsewhere
                // leaves the long press unconsumed.
                if (!isAll && isEdit) {
                    mItemDragHelperMine.startDrag(this)
                    true
                } else
                    false
            }
        }

        override fun setData(position: Int, data: FuncBean) {
            ivIcon.setImageResource(data.icon)
            tvName.text = data.name
            ivOp.visibility = if (isEdit) View.VISIBLE else View.GONE
            // The op icon shows whether a tap in edit mode will add the tile to the upper grid or
            // remove it from there.
            ivOp.setImageResource(if (isAll) R.drawable.ic_main_more_add else R.drawable.ic_main_more_delete)
        }

        override fun onItemClick(position: Int) {
            if (isEdit) {
                if (isAll) {
                    // A tile moved up goes to the end of the user's list.
                    mListAdapterMine.add(mListAdapterAll.removeAt(position))
                } else {
                    mListAdapterAll.add(mListAdapterMine.removeAt(position))
                    // A tile moved down is re-sorted by id, so the lower grid keeps catalogue
                    // order.
                    mListAdapterAll.allData.sortWith(Comparator { t1, t2 -> t1.id - t2.id })
                }
                // Both grids change size, so both are fully refreshed.
                mListAdapterAll.notifyDataSetChanged()
                mListAdapterMine.notifyDataSetChanged()
            } else {
                val id: Int = if (isAll) {
                    mListAdapterAll.getItem(position).id
                } else {
                    mListAdapterMine.getItem(position).id
                }
                // Id 0 can only be the placeholder tile, which switches on edit mode instead of
                // launching anything.
                if (id == 0) {
                    changeEdit(true)
                } else
                    funcClick(mContext, id, petBean)
            }
        }
    }

    /**
     * In edit mode, back behaves like cancel and leaves edit mode without saving.
     */
    override fun onBackPressedSupport() {
        if (isEdit) {
            changeEdit(false)
        } else
            super.onBackPressedSupport()
    }

    override fun getContentViewId(): Int = R.layout.activity_type_list
}
