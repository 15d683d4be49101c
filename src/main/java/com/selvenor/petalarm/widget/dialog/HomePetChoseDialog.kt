/*
 * Shows a top-anchored dialog that lists pets, marks the currently chosen one and reports which
 * pet is tapped. Views are bound with ButterKnife during init, and the adapter is filled once from
 * petList. Each row passes its PetBean to itemListener. The two footer buttons pass a fixed code
 * to listener and then close the dialog.
 */
package com.selvenor.petalarm.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R

import module.bean.PetBean
import module.util.TimeUtil
import module.util.image.ImageManager
import module.widget.MyRVAdapter
import module.widget.dialog.DialogWrapper

class HomePetChoseDialog(val context: Context, val petList: List<PetBean>, val chosePet: PetBean) : DialogWrapper(context) {
    var listener: DialogInterface.OnClickListener? = null
    /**
     * setListener must run before any row is tapped. Reading this lateinit property while it is
     * unset throws.
     */
    lateinit var itemListener: (PetBean) -> Unit
    fun setOnClickListener(l: DialogInterface.OnClickListener) {
        listener = l
    }

    fun setListener(eisner: (PetBean) -> Unit) {
        itemListener = eisner
    }

    @BindView(R.id.rvList)
    lateinit var rvList: RecyclerView
    var listAdapter: MyRVAdapter<PetBean>

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_pet_chose, null)
        // Binding must happen before rvList is used below, because rvList is lateinit and only
        // ButterKnife sets it.
        ButterKnife.bind(this, view)
        contentView(view)
                .width(1f)
                .gravity(Gravity.TOP)
                .animations(R.style.dialog_anim_top)
        val petAdapter = object : MyRVAdapter<PetBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
                return ListViewHolder(parent)
            }
        }
        petAdapter.addAll(petList)
        listAdapter = petAdapter
        rvList.apply {
            layoutManager = LinearLayoutManager(rvList.context)
            adapter = listAdapter
            listAdapter.notifyDataSetChanged()
        }
    }

    inner class ListViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<PetBean>(parent, R.layout.item_rv_chose_pet_list) {
        @BindView(R.id.ivAvatar_1)
        lateinit var ivAvatar: ImageView

        @BindView(R.id.ivChose)
        lateinit var ivChose: ImageView

        @BindView(R.id.tvName)
        lateinit var tvName: TextView

        @BindView(R.id.tvDuration)
        lateinit var tvDuration: TextView

        @BindView(R.id.ivGender)
        lateinit var ivGender: ImageView

        @BindView(R.id.tvDeath)
        lateinit var tvDeath: TextView

        init {
            // The holder binds its own views from itemView, since each row inflates a separate
            // item layout.
            ButterKnife.bind(this, itemView)

        }

        override fun setData(position: Int, data: PetBean?) {
            // When is_death equals 1, the avatar is loaded through loadGaryCircleImage and the
            // tvDeath label is shown. Any other value uses loadCircleImage and hides the label.
            if (data?.is_death == 1) ImageManager.loadGaryCircleImage(data.avatar, ivAvatar)
            else ImageManager.loadCircleImage(data?.avatar, ivAvatar)
            tvName.text = data?.name
            // A sex of 1 shows the male icon. Any other value, including a null item, shows the
            // female icon.
            ivGender.setImageResource(if (data?.sex == 1) R.drawable.ic_gender_male else R.drawable.ic_gender_female)
            // home_at is in seconds
            tvDuration.text = "已与你相伴" + data?.let {
                // home_at is multiplied by 1000 to get milliseconds before it is compared with the
                // current time. For example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
                TimeUtil.calcDayCount(it.home_at.times(1000L), System.currentTimeMillis())
            } + "天~"
            // Rows are matched to the chosen pet by id, not by object identity, so only the row
            // with chosePet's id shows the mark.
            ivChose.visibility = if (data?.id == chosePet.id) View.VISIBLE else View.GONE
            itemView.setOnClickListener {
                // Rows bound with a null item ignore taps.
                if (data != null) {
                    itemListener.invoke(data)
                }
            }
            tvDeath.visibility = if (data?.is_death == 1) View.VISIBLE else View.GONE
        }

    }

    // The listener gets 0 for pet management and 1 for adding a pet
    @OnClick(R.id.tv_pet_manager, R.id.tv_pet_add)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tv_pet_manager -> {
                // The listener is called before dismiss, and dismiss still runs when no listener
                // is set.
                listener?.onClick(raw, 0)
                dismiss()
            }
            R.id.tv_pet_add -> {
                listener?.onClick(raw, 1)
                dismiss()
            }
        }

    }


}
