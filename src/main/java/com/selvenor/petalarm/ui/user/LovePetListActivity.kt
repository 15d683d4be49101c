/*
 * Shows a user's pets in a draggable list and lets the owner reorder them or flip a per-pet
 * switch, both saved through the API. The "is_self" extra decides the mode: only the owner gets
 * the toolbar action, the switch and drag handles, and the title and duration wording differ. The
 * toolbar action toggles isEdit; the adapter reads isEdit and isSelf on every bind, so each toggle
 * calls notifyDataSetChanged. A successful sort posts an EventBus string, and a successful switch
 * change reloads the list through getData.
 */
package com.selvenor.petalarm.ui.user

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.github.iielse.switchbutton.SwitchView
import com.selvenor.petalarm.R
import module.base.BaseActivity
import module.bean.OtherPetListBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.drag_list_view.DragListView
import module.widget.drag_list_view.DragListViewAdapter
import org.greenrobot.eventbus.EventBus

class LovePetListActivity : BaseActivity() {
    /**
     * Backing list handed to MyAdapter; getData clears and refills this same instance, so the
     * adapter sees new rows without being recreated.
     */
    private lateinit var mDataList: ArrayList<OtherPetListBean.PetlistBean>
    private lateinit var mListAdapter: MyAdapter
    /**
     * True while reordering; controls drag handle visibility, switch visibility and whether the
     * DragListView accepts drags.
     */
    private var isEdit = false
    private var isSelf = false

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Read again here so the menu does not depend on initData having run first; other users'
        // lists get no toolbar action.
        isSelf = intent.getBooleanExtra("is_self", false)
        val item = if (isSelf) {
            menuInflater.inflate(R.menu.menu_1, menu)
            menu.findItem(R.id.item_1)
        } else return super.onCreateOptionsMenu(menu)

        item?.setActionView(R.layout.toolbar_action_view_text)
        val view = item.actionView.findViewById<TextView>(R.id.text)
        view.text = "排序"
        view.setOnClickListener {
            // isEdit flips before the label check, so a label reading "保存" means edit mode was on
            // and this tap ends it.
            isEdit = !isEdit
            if (view.text == "保存") {
                val dataList = mListAdapter.getDataList()
                // With nothing to save the listener returns early, so the label and drag state are
                // not updated on this tap.
                if (dataList == null || dataList.size == 0) return@setOnClickListener

                // Joins ids in the adapter's current, possibly dragged, order, e.g. ids 5, 2, 9
                // give "5,2,9" with no trailing comma.
                val builder = StringBuilder()

                for (i in 0 until dataList.size) {
                    if (i == dataList.size - 1) {
                        builder.append(dataList[i].id.toString())
                    } else {
                        builder.append(dataList[i].id.toString() + ",")
                    }
                }

                petSort(builder.toString())

            } else {
                // Entering edit mode only shows a hint on long-pressing the handle to drag;
                // nothing is sent.
                myToast("长按右侧按钮拖拽排序")
            }
            view.text = if (isEdit) "保存" else "排序"
            mListAdapter.notifyDataSetChanged()

            val dragListView = findViewById<DragListView>(R.id.dragListView)
            // Dragging is allowed only on the owner's list while editing.
            dragListView.setCanDrag(isSelf && isEdit)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun getContentViewId(): Int {
        return R.layout.item_love_pet_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        isSelf = intent.getBooleanExtra("is_self", false)
        title = if (isSelf) "我的爱宠" else "ta的爱宠"

        mDataList = arrayListOf()
        mListAdapter = MyAdapter(this, mDataList)
        val dragListView = findViewById<DragListView>(R.id.dragListView)
        dragListView.setAdapter(mListAdapter)
        // Starts with dragging off, because isEdit is false until the toolbar action is tapped.
        findViewById<DragListView>(R.id.dragListView).setCanDrag(isSelf && isEdit)

        getData()
    }

    override fun getData() {
        super.getData()
        // Defaults to 0 when the extra is absent.
        val userId = intent.getIntExtra("user_id", 0)
        getApi()
            .otherPetList(userId)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({ t ->
                if (t.petlist.isNotEmpty()) {
                    with(mDataList) {
                        clear()
                        addAll(t.petlist)
                    }
                    mListAdapter.notifyDataSetChanged()
                }
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
            })
    }

    private fun petSort(petIds: String) {
        getApi().petSort(petIds).compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({
                myToast("保存成功")
                // Broadcasts a plain string event so subscribers elsewhere can refresh user data
                // after the order changes.
                EventBus.getDefault().post("event_bus_user_info_change")
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
            })
    }

    private fun petSetup(petIds: String?, unother: String?) {
        // Skips the request if either argument is null.
        if (petIds == null || unother == null) return
        getApi().petSetup(petIds, unother).compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({
                myToast("设置成功")
                // Reloads the list so rows reflect the server's values after the change.
                getData()
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
            })
    }

    inner class MyAdapter(context: Context, dataList: List<OtherPetListBean.PetlistBean>) :
        DragListViewAdapter<OtherPetListBean.PetlistBean>(context, dataList) {

        override fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Standard view-holder reuse: inflate and cache child views once, then read the holder
            // from the tag on recycled rows.
            var convertView = convertView
            val holder: ViewHolder
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(mContext).inflate(
                        R.layout.item_rv_header_love_pet_hor,
                        parent,
                        false
                    )
                holder = ViewHolder()
                holder.avatar = convertView.findViewById(R.id.ivAvatar)
                holder.petName = convertView.findViewById(R.id.petName)
                holder.petType = convertView.findViewById(R.id.tvPetType)
                holder.tvBirthday = convertView.findViewById(R.id.tvBirthday)
                holder.tvDuration = convertView.findViewById(R.id.tvDuration)
                holder.ivGender = convertView.findViewById(R.id.ivGender)
                holder.ivDraw = convertView.findViewById(R.id.iv_draw)
                holder.switchButton = convertView.findViewById(R.id.sb_default)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            ImageManager.loadCircleImage(getDataList()[position].avatar, holder.avatar)
            holder.petName?.text = getDataList()[position].name
            holder.petType?.text = getDataList()[position].pet_type_name

            holder.ivGender?.setImageResource(if (getDataList()[position].sex == 1) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
            // The switch shows as opened when unother is 0.
            holder.switchButton?.isOpened = getDataList()[position]?.unother == 0

            holder.switchButton?.setOnClickListener {
                //修改不是他的
                val open = holder.switchButton!!.isOpened
                val petId = getDataList()[position]?.id.toString()
                petSetup(petId, if (open) "0" else "1")
            }

            holder.ivDraw?.visibility = if (isEdit) View.VISIBLE else View.GONE
            // The switch is hidden on other users' lists and during editing, so it cannot change
            // while rows are being reordered.
            holder.switchButton?.visibility =
                if (!isSelf || isEdit) View.GONE else View.VISIBLE
            // birth_at and home_at are in seconds; multiplying by 1000L gives milliseconds in Long
            // arithmetic for TimeUtil.
            val dayCount = TimeUtil.calcDayCount(
                getDataList()[position].birth_at * 1000L,
                System.currentTimeMillis()
            )
            holder.tvBirthday?.text =
                when {
                    dayCount < 0 -> "未出生"
                    dayCount == 0 -> "刚出生的小宝宝"
                    dayCount < 100 -> "${dayCount}天"
                    else -> TimeUtil.getAgeDetail(
                        getDataList()[position].birth_at * 1000L,
                        System.currentTimeMillis()
                    )
                }

            // Owner and visitor views use different pronouns before the day count since home_at.
            val friends = if (isSelf) "已与你相伴" else "已与ta相伴"
            holder.tvDuration?.text = friends + TimeUtil.calcDayCount(
                getDataList()[position].home_at * 1000L,
                System.currentTimeMillis()
            ) + "天~"

            return convertView!!
        }

        inner class ViewHolder {
            var avatar: ImageView? = null
            var petName: TextView? = null
            var petType: TextView? = null
            var tvBirthday: TextView? = null
            var tvDuration: TextView? = null
            var ivGender: ImageView? = null
            var switchButton: SwitchView? = null
            var ivDraw: ImageView? = null
        }
    }
}
