/*
 * Shows the available ringtones in a list, marks the chosen one with a check and plays a preview
 * on tap. The selection is returned as the extra "key_id". The selection lives in selectedId,
 * which the view holders read when binding and write when clicked; 0 means nothing is chosen. The
 * toolbar's complete action sends the result, and any preview still playing is stopped when the
 * screen is destroyed.
 */
package com.selvenor.petalarm.ui.pet.plan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.Menu
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selvenor.petalarm.R

import module.base.BaseActivity
import module.bean.SoundBean
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.myToast
import module.util.MediaPlayerUtil
import module.util.ViewUtil
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

/**
 * 选择铃声
 */
class PlanSoundListActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.activity_pet_plan_repeat_type

    /**
     * Key of the selected SoundBean. 0 counts as no selection, both for the complete button and
     * for preview playback.
     */
    private var selectedId: Int = 0
    private lateinit var mListAdapter: MyRVAdapter<SoundBean>

    override fun initData(savedInstanceState: Bundle?) {
        intent?.also {
            selectedId = it.getIntExtra("key_id", selectedId)
        }

        title = "选择铃声"

        mListAdapter = object : MyRVAdapter<SoundBean>(){
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
                return ListViewHolder(parent)
            }
        }

        ConfigExt.soundList().also {
            mListAdapter.addAll(it)
        }

        //初始化 RecyclerView
        val rvList: RecyclerView = findViewById(R.id.rvList)
        rvList.addItemDecoration(LinearItemDecoration(getColorById(R.color.divider_default)).paddingLeft(dp2px(36f)))
        rvList.layoutManager = LinearLayoutManager(mContext)

        rvList.adapter = mListAdapter

        //判断系统音量
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Compares the current music-stream volume with its maximum. For example, 7 of 15 gives
        // about 0.47, which is under 0.5, so the low-volume toast appears.
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val percentage = currentVolume.toFloat() / maxVolume
        if (percentage < 0.5f) {
            myToast("您当前的系统音量低")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a preview started by a row tap so it does not keep sounding after the screen
        // closes.
        MediaPlayerUtil.get().stop()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)
        menu.findItem(R.id.item_1).apply {
            setActionView(R.layout.toolbar_action_view_text)
            // The action view was set on the line above, so the non-null assertion holds.
            actionView!!.findViewById<TextView>(R.id.text).apply {
                setText(R.string.btn_complete)
                setOnClickListener {
                    // Completing without a choice only shows a toast and keeps the screen open.
                    if (selectedId == 0) {
                        myToast("请选择铃声")
                        return@setOnClickListener
                    }
                    setResult(Activity.RESULT_OK, Intent().putExtra("key_id", selectedId))
                    finish()
                }
            }
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * ViewHolder
     */
    inner class ListViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<SoundBean>(parent, R.layout.item_rv_common_text) {

        private val tvText: TextView = itemView as TextView

        override fun setData(position: Int, data: SoundBean) {
            tvText.text = data.name
            // Only the row whose key equals selectedId gets the check icon; all other rows have it
            // cleared.
            ViewUtil.setDrawableRight(tvText, if (selectedId == data.key) getDrawableById(R.drawable.ic_check) else null)
        }

        init {
            itemView.setOnClickListener {
                (mListAdapter.getItem(adapterPosition) as SoundBean).also {
                    selectedId = it.key
                    // The whole list is redrawn so the old check mark disappears and the new one
                    // appears.
                    mListAdapter.notifyDataSetChanged()
                    // Key 0 is selectable but plays nothing.
                    if (selectedId != 0) {
                        MediaPlayerUtil.get().play(ConfigExt.getSoundFd(it.value))
                    }
                }
            }
        }
    }
}
