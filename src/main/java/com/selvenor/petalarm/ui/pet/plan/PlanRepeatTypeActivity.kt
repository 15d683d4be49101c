/*
 * Lets the user pick how a plan repeats and returns the choice to the caller. The preset rows come
 * from ConfigExt.repeatTypeList(), and tapping one returns its position as repeatType with
 * frequency 1. The tvDiy option opens a custom screen with the current values, and that screen's
 * OK result is passed straight back to this screen's caller. A check mark goes on the row matching
 * repeatType, or on tvDiy when frequency is above 1.
 */
package com.selvenor.petalarm.ui.pet.plan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.selvenor.petalarm.R
import module.base.BaseActivity
import module.ext.ConfigExt
import module.ext.dp2px
import module.util.ViewUtil
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import org.jetbrains.anko.startActivityForResult

class PlanRepeatTypeActivity : BaseActivity() {

    /**
     * These are the defaults used when the intent carries no value; initData overwrites both from
     * the extras when present.
     */
    private var repeatType = 1
    private var frequency = 1

    private lateinit var mListAdapter: MyRVAdapter<String>

    @OnClick(R.id.tvDiy)
    fun onClick(view: View) {
        when (view.id) {
            // Request code 30 must match the branch in onActivityResult, or the custom result will
            // not be forwarded.
            R.id.tvDiy -> {
                //自定义重复间隔

                this@PlanRepeatTypeActivity.startActivityForResult<PlanRepeatTypeDiyActivity>(30,"repeatType" to repeatType,"frequency" to frequency)
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_pet_plan_repeat_type
    }

    override fun initData(savedInstanceState: Bundle?) {
        title = "重复"
        repeatType = this.intent.getIntExtra("repeatType", repeatType)
        frequency = this.intent.getIntExtra("frequency", frequency)


        mListAdapter = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
                return ListViewHolder(parent)
            }
        }
        mListAdapter.addAll(ConfigExt.repeatTypeList())


        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.addItemDecoration(LinearItemDecoration(getColorById(R.color.divider_default)).paddingLeft(36f.dp2px()))
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = mListAdapter

        //对于超出选项范围的重复间隔天数
        if(frequency>1){
            ViewUtil.setDrawableRight(findViewById<TextView>(R.id.tvDiy), getDrawableById(R.drawable.ic_check))
        }else{
            ViewUtil.setDrawableRight(findViewById<TextView>(R.id.tvDiy), null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled custom screen leaves this one open with its selection unchanged. Only an OK
        // result with code 30 is forwarded, extras and all, and then this screen closes.
        if(resultCode==RESULT_OK){
            when(requestCode){
                30->{
                    setResult(RESULT_OK,data)
                    finish()
                }
            }
        }
    }


    inner class ListViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_common_text) {
        private val tvText: TextView = itemView as TextView

        override fun setData(position: Int, data: String) {
            tvText.text = data

            // With frequency 1 or less, the row whose position equals repeatType gets the check;
            // for example, repeatType 2 marks the third row. A larger frequency clears every row,
            // so only tvDiy shows the check.
            if(frequency<=1){//对于选项范围内
                if(repeatType==position){
                    ViewUtil.setDrawableRight(tvText, getDrawableById(R.drawable.ic_check))
                }else{
                    ViewUtil.setDrawableRight(tvText, null)
                }
            }else { //对于超出选项范围的重复间隔天数
                ViewUtil.setDrawableRight(tvText, null)
            }
        }

        override fun onItemClick(position: Int) {
            // The position doubles as the repeat type, so the order of repeatTypeList defines the
            // codes. frequency is reset to 1 because presets carry no custom interval.
            repeatType = position
            frequency = 1
            setResult(RESULT_OK, Intent().putExtra("repeatType", repeatType).putExtra("frequency", frequency))
            finish()
        }

    }
}
