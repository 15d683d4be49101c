/*
 * Lets the user create or edit one custom type by picking an icon from a server-provided grid and
 * entering a name, then sends both to the server. initData reads the type and an optional JSON
 * bean from the intent, and getData fills the icon grid. Both the loaded bean and a tapped cell go
 * through setIcon, which records icon_id and shows that icon in the preview. Because the cells and
 * the preview share icon_id, the highlight follows the last choice. The toolbar button runs
 * inputCheck before sending the request, then returns RESULT_OK.
 */
package com.selvenor.petalarm.ui.type

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import butterknife.BindView
import butterknife.ButterKnife

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R

import module.base.BaseListActivity
import module.bean.CustomizeTypeBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.ViewUtil
import module.util.image.ImageManager

class CustomizeTypeEditActivity : BaseListActivity<CustomizeTypeBean>() {

    /**
     * Id of the type being edited; stays 0 when no bean is passed in, and the save request
     * receives that 0.
     */
    private var dataId = 0
    /**
     * Category sent with both the icon list request and the save request; initData replaces the
     * default 1 with the intent's value.
     */
    private var type = 1
    /**
     * Id of the chosen icon; 0 means nothing has been chosen, and inputCheck rejects that.
     */
    private var icon_id = 0
    private var name = ""
    /**
     * Column count shared by the grid layout manager and the preview's left-margin calculation,
     * which keeps the preview aligned with the first column.
     */
    private var span = 4

    override fun hasNoMore(): Boolean  = false

    override fun getContentViewId(): Int = R.layout.activity_customize_type_edit

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder  = ListViewHolder(parent)

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)
        val item = menu.findItem(R.id.item_1)
        item.setActionView(R.layout.toolbar_action_view_text)
        val view = item.actionView.findViewById<TextView>(R.id.text)
        view.setText(R.string.btn_complete)
        // Validation must come first because inputCheck also copies the trimmed name into the
        // field sent here; on success RESULT_OK lets the opener reload before this screen closes.
        view.setOnClickListener {
            if (!inputCheck()) return@setOnClickListener
            getApi().customizeTypeEdit(type,dataId,icon_id,name)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(mContext))
                    .subscribe({
                        myToast("添加成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    },
                            { e -> e.printStackTrace()
                                e.message?.let {
                                    myToast(it)
                                }
                            })

        }
        return super.onCreateOptionsMenu(menu)
    }

    private fun isEdit(): Boolean {
        return dataId>0
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "添加类型"
        type = intent?.getIntExtra("type",type)!!
        val beanStr = intent.getStringExtra("bean")
        // A bean puts the screen in edit mode, and its id, icon and name fill the form; without
        // one the form starts empty.
        if (!TextUtils.isEmpty(beanStr)){
            val fromObject = JSONObject.parseObject<CustomizeTypeBean>(beanStr, object : TypeReference<CustomizeTypeBean>() {})
            dataId = fromObject.id
            setIcon(fromObject.icon_id,fromObject.icon)
            findViewById<EditText>(R.id.etName).setText(fromObject.name)
        }

        val ivIcon = findViewById<ImageView>(R.id.ivIcon)
        var imgWidth = 50f.dp2px()
        // Type 3 shrinks the preview from 50dp to 36dp; the margin below reads imgWidth, so it
        // must be set first.
        if (type == 3) {
            imgWidth = 36f.dp2px()
            ivIcon.layoutParams.width = imgWidth
            ivIcon.layoutParams.height = imgWidth
        }
        // Worked margin example: a 1080px screen with span 4 gives 270px columns, and a 150px icon
        // then gets (270 - 150) / 2 = 60px of left margin.
        ivIcon.isSelected = true
        // Center the preview icon within the width of one grid column
        (ivIcon.layoutParams as LinearLayout.LayoutParams).leftMargin = (DimenUtil.getScreenWidth(mContext) / span - imgWidth) / 2
        ViewUtil.setPadding(ivIcon, 8f.dp2px())


        rvList.layoutManager = GridLayoutManager(mContext,span)
    }


    override fun getData(isRefresh: Boolean) {
        getApi().customizeTypeIconList(type)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { rvList.setRefreshing(false) }
                .subscribe({
                    // The whole icon set arrives in one response, so the adapter contents are
                    // replaced and load-more is stopped; on error load-more is paused instead, and
                    // doFinally ends the refresh indicator in both cases.
                    mListAdapter.clear()
                    mListAdapter.addAll(it)
                    mListAdapter.stopMore()
                    mListAdapter.notifyDataSetChanged()
                },
                        { e -> e.printStackTrace()
                            e.message?.let {
                                myToast(it)
                            }
                            mListAdapter.pauseMore()
                        })
    }

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<CustomizeTypeBean>(parent,R.layout.item_rv_customize_type) {

        @BindView(R.id.ivIcon)
        lateinit var ivIcon: ImageView

        init {
            ButterKnife.bind(this,itemView)
            itemView.setOnClickListener {
                // dataPosition is read at click time, so the tapped cell's current bean is used;
                // notifying the whole adapter rebinds every cell, which moves the highlight.
                val bean = mListAdapter.getItem(dataPosition)
                setIcon(bean.id, bean.icon)
                mListAdapter.notifyDataSetChanged()
            }
        }

        override fun setData(data: CustomizeTypeBean) {
            ImageManager.load(data.icon,ivIcon)
            // Only the cell whose id equals icon_id is highlighted.
            ivIcon.isSelected = data.id == icon_id
        }
    }

    private fun setIcon(id: Int, iconUrl: String?) {
        // Besides recording the id, this forces the preview visible, so both a first pick and a
        // prefilled bean show up.
        icon_id = id
        ImageManager.load(iconUrl,findViewById<ImageView>(R.id.ivIcon))
        findViewById<ImageView>(R.id.ivIcon).visibility = View.VISIBLE
    }

    override fun inputCheck(): Boolean {
        // The checks run in order, icon first and then the trimmed name. Each failure shows a
        // toast and blocks the request, and a name made only of spaces trims to empty and is
        // rejected.
        if (icon_id == 0) {
            myToast("请选择图标")
            return false
        }
        name = findViewById<EditText>(R.id.etName).text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            myToast("请输入类别名称")
            return false
        }
        return true
    }




}
