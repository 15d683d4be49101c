/*
 * Shows a full-width bottom dialog with two four-column grids of shortcut items, and sends a
 * tapped item to a screen chosen by its id. The upper grid lists MainMoreActivity.allDialogList
 * and then one added id-0 item, so that item always comes last. The lower grid holds two fixed
 * items, ids 101 and 102. Both grids use ListViewHolder, which dismisses the dialog and then picks
 * a target by id; any id without its own branch goes to MainMoreActivity.funcClick. Pet-specific
 * targets read petBean when the tap happens, so they follow the stored pet id and
 * MainActivity.petList as they are at that moment.
 */
package com.selvenor.petalarm.widget.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.alibaba.fastjson.JSON
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.gallery.GalleryMainActivity
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.main.MainMoreActivity
import com.selvenor.petalarm.ui.pet.AbnormalEditActivity
import com.selvenor.petalarm.ui.pet.MedicalRecordEditActivity
import com.selvenor.petalarm.ui.pet.PetDetailNewActivity
import com.selvenor.petalarm.ui.pet.plan.PlanEditActivity
import com.selvenor.petalarm.ui.social.PostQaEditActivity
import com.selvenor.petalarm.ui.stock.StockListActivity

import module.base.BaseActivity
import module.bean.FuncBean
import module.bean.PetBean
import module.util.SharedPreferencesUtil
import module.widget.MyRVAdapter
import module.widget.dialog.DialogWrapper

import org.jetbrains.anko.internals.AnkoInternals

class MainAddDialog(context: Context, val activity: Activity) : DialogWrapper(context) {
    /**
     * Column count for both grid layout managers; with 4, an upper list of six entries plus the
     * added id-0 item fills one row and three cells of a second.
     */
    private val span = 4

    @BindView(R.id.rvListMain)
    lateinit var rvListMain: RecyclerView

    @BindView(R.id.rvListSquare)
    lateinit var rvListSquare: RecyclerView

    private var mainAdapter: MyRVAdapter<FuncBean>
    private var squareAdapter: MyRVAdapter<FuncBean>

    init {
        val view = View.inflate(context, R.layout.dialog_main_add, null)
        // Binding must run before the grids are set up below, because rvListMain and rvListSquare
        // are lateinit and reading them unset throws UninitializedPropertyAccessException.
        ButterKnife.bind(this, view)

        contentView(view).width(1f).gravity(Gravity.BOTTOM).animations(R.style.dialog_anim_bottom)

        squareAdapter = object : MyRVAdapter<FuncBean>(){
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder<FuncBean> {
                return ListViewHolder(parent)
            }
        }

        mainAdapter = object : MyRVAdapter<FuncBean>(){
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyBaseViewHolder<FuncBean> {
                return ListViewHolder(parent)
            }
        }

        rvListSquare.layoutManager = GridLayoutManager(context,span)
        rvListSquare.adapter = squareAdapter
        rvListMain.layoutManager = GridLayoutManager(context,span)
        rvListMain.adapter = mainAdapter

        mainAdapter.clear()
        mainAdapter.addAll(MainMoreActivity.allDialogList)
        // Added after the shared list so this id-0 entry, which the click handler sends to
        // MainMoreActivity for a result, is always the last cell.
        val bean = FuncBean()
        bean.id = 0
        bean.name = "更多"
        bean.icon = R.drawable.ic_dialog_home_more
        mainAdapter.add(bean)
        mainAdapter.notifyDataSetChanged()

        squareAdapter.clear()
        var squareBean = FuncBean()
        squareBean.id = 101
        squareBean.name = "发布动态"
        squareBean.icon = R.drawable.ic_dialog_add_post
        squareAdapter.add(squareBean)
        squareBean = FuncBean()
        squareBean.id = 102
        squareBean.name = "提问"
        squareBean.icon = R.drawable.ic_dialog_add_qa
        squareAdapter.add(squareBean)
        squareAdapter.notifyDataSetChanged()
    }

    /** The stored current pet, else the first pet, else an empty bean. */
    val petBean:PetBean
        get() {
            // For example, with a stored id of 7 and pets with ids 3 and 7, the loop returns the
            // second pet; with a stored 9 no id matches and the first pet, id 3, is returned.
            val petId = SharedPreferencesUtil["pet_id", 0]
            for (bean in MainActivity.petList) {
                val pId = bean.id
                if (petId != null && pId == petId) return bean
            }
            return if (MainActivity.petList.isEmpty()){
                PetBean()
            }else{
                MainActivity.petList[0]
            }
        }

    inner class ListViewHolder(parent:ViewGroup): MyRVAdapter.MyBaseViewHolder<FuncBean>(parent, R.layout.item_rv_main_home_header_tab){
        @BindView(R.id.ivIcon)
        lateinit var ivIcon: ImageView
        @BindView(R.id.tvName)
        lateinit var tvName: TextView
        init {
            ButterKnife.bind(this,itemView)
        }

        override fun setData(position: Int, data: FuncBean) {
            ivIcon.setImageResource(data.icon)
            tvName.text = data.name
            // The listener is set on each bind and replaces the one from the item this row showed
            // before, so a recycled row acts on its current data.
            itemView.setOnClickListener {
                dismiss()
                // Ids fall into bands: 0..10 and 100..105 each try specific branches first, and
                // any id without one, such as 7, 103 or 200, goes to funcClick with the current
                // pet.
                when(data.id){
                    in 0..10 -> {
                        when(data.id){
                            0 -> {
                                // Request code 50 marks the result coming back from
                                // MainMoreActivity; the current pet is passed as a JSON string
                                // under the bean key.
                                AnkoInternals.internalStartActivityForResult(activity,MainMoreActivity::class.java,50,"bean" to JSON.toJSONString(petBean))
                            }
                            1 -> {//计划
                                PlanEditActivity.start(activity,petBean.id,0)
                            }
                            2 -> {//爱宠档案
                                // key_is_add is true only when is_death is 0; type 1 here and type
                                // 4 in the id-6 branch are the only difference between the two
                                // calls.
                                AnkoInternals.internalStartActivity(activity, PetDetailNewActivity::class.java, "key_id" to petBean.id, "nickname" to petBean.name,"type" to 1,"key_is_add" to (if (petBean.is_death==0) true else false))
                            }
                            3 -> {//异常
                                AbnormalEditActivity.start(activity,petBean.id,0)
                            }
                            4 -> {//医疗档案
                                MedicalRecordEditActivity.start(activity,petBean.id,0)
                            }
                            6 -> {//更多资料
                                AnkoInternals.internalStartActivity(activity, PetDetailNewActivity::class.java, "key_id" to petBean.id, "nickname" to petBean.name,"type" to 4,"key_is_add" to (if (petBean.is_death==0) true else false))
                            }
                            9 -> {
                                AnkoInternals.internalStartActivity(activity,GalleryMainActivity::class.java)
                            }
                            10 -> {
                                AnkoInternals.internalStartActivity(activity, StockListActivity::class.java)
                            }
                            else -> {
                                // funcClick takes a BaseActivity, so the activity passed to the
                                // constructor must be one, or this cast throws ClassCastException;
                                // the same holds for the two calls below.
                                MainMoreActivity.funcClick(activity as BaseActivity,data.id,petBean)
                            }
                        }
                    }
                    in 100..105 -> {
                        when(data.id){
                            101 -> {
                                // Request codes 40 and 41 let the caller tell a post from a
                                // question when results return, matching isPost true and false.
                                AnkoInternals.internalStartActivityForResult(activity, PostQaEditActivity::class.java, 40,"isPost" to true)
                            }
                            102 -> {
                                AnkoInternals.internalStartActivityForResult(activity, PostQaEditActivity::class.java, 41,"isPost" to false)
                            }
                            else -> {
                                MainMoreActivity.funcClick(activity as BaseActivity,data.id,petBean)
                            }
                        }
                    }
                    else -> {
                        MainMoreActivity.funcClick(activity as BaseActivity,data.id,petBean)
                    }
                }
            }
        }

        /**
         * Left empty because taps are handled by the listener set in setData.
         */
        override fun onItemClick(position: Int) {
        }
    }
}
