/*
 * Shows a two-tab ranking screen of walked distance, with a podium header for the first three
 * places and a list for everyone after them. initData builds the tabs and the list, then calls
 * getData. Each tab selection stores the tab index in type and calls getData again. getData asks
 * the API for one ranking, fills the three podium slots through the setXxxData helpers and puts
 * the remaining entries in mListAdapter. ListViewHolder numbers those rows starting at 4 and opens
 * a user's profile when a row is tapped.
 */
package com.selvenor.petalarm.ui.walk

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.user.UserProfileActivity

import module.base.BaseActivity
import module.bean.RankBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DataUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyCommonTabLayout
import module.widget.MyRVAdapter
import module.widget.TabEntity

import org.jetbrains.anko.startActivity

class WalkRankActivity2 : BaseActivity() {

    /**
     * Bound through ButterKnife to btnBack only, so the when has a single branch.
     */
    @OnClick(R.id.btnBack)
    fun onClick(view: View){
        when(view.id){
            R.id.btnBack -> onBackPressedSupport()
        }
    }

    override fun initStatusBar() {
        // llHeader is both the status-bar target here and the champion's tap area in
        // setChampionData.
        StatusBarUtil.setTransparentForImageView(this, findViewById<LinearLayout>(R.id.llHeader))
        StatusBarUtil.setTransparentForImageView(this, findViewById<ConstraintLayout>(R.id.topBar))
        StatusBarUtil.setDarkMode(this)
    }

    /**
     * Assigned in initData before the first getData call; getData and ListViewHolder both use it,
     * so calling either earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mListAdapter: MyRVAdapter<RankBean>
    /**
     * Index of the selected tab, so 0 or 1 for the two entries in tabTexts.
     */
    private var type = 0
    private val tabTexts = listOf("每日排行", "总排行")

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.navigationIcon = null
        title = "运动排行榜"

        val tabs = findViewById<MyCommonTabLayout>(R.id.tabs)
        // Each text becomes a TabEntity with 0 for both icon arguments, and list order gives the
        // tab order.
        tabs.setTabData(tabTexts.mapTo(ArrayList<CustomTabEntity>()) { s: String -> TabEntity(s, 0, 0) })
        tabs.setOnTabSelectListener(object : OnTabSelectListener{
            // Selecting and reselecting do the same thing, so tapping the current tab reloads its
            // ranking.
            override fun onTabSelect(position: Int) {
                this@WalkRankActivity2.type = position
                getData()
            }
            override fun onTabReselect(position: Int) {
                this@WalkRankActivity2.type = position
                getData()
            }
        })
        //列表
        mListAdapter = object : MyRVAdapter<RankBean>(){
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
                return ListViewHolder(parent)
            }
        }
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(1f.dp2px()))
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = mListAdapter

        getData()
    }

    override fun getData() {
        // The API argument is inverted from the tab index: tab 0 sends 2 and tab 1 sends 1.
        getApi().walkRankList(2 - type).compose(ioScheduler()).compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    // The list is emptied first so entries from the previous tab never mix with
                    // the new response.
                    mListAdapter.clear()

                    val rankList = it?.rank_list
                    if (rankList != null && rankList.isNotEmpty()){
                        // All three podium slots are reset before filling, so a short ranking
                        // leaves its unused slots on the placeholder. With 2 entries, the third
                        // slot keeps the placeholder.
                        setChampionData(null)
                        setRunnersUpData(null)
                        setThirdData(null)
                        if (rankList.size > 0){
                            setChampionData(rankList[0])
                        }
                        if (rankList.size > 1){
                            setRunnersUpData(rankList[1])
                        }
                        if (rankList.size > 2){
                            setThirdData(rankList[2])
                        }
                        // Entries from index 3 onward go to the list. For 5 entries, indices 3 and
                        // 4 are added and show as ranks 4 and 5.
                        for (i in 3 until rankList.size){
                            mListAdapter.add(rankList[i])
                        }
                    } else {
                        setChampionData(null)
                        setThirdData(null)
                        setRunnersUpData(null)
                    }

                    mListAdapter.notifyDataSetChanged()
                }, {
                    // On failure, the message is toasted only when it is non-null. The podium and
                    // list are cleared so no data from the previous tab stays on screen.
                    it.printStackTrace()
                    it.message?.myToast()
                    setChampionData(null)
                    setRunnersUpData(null)
                    setThirdData(null)
                    mListAdapter.clear()
                    mListAdapter.notifyDataSetChanged()
                })
    }

    /**
     * Fills the second-place slot. total_distance is divided by 1000 and formatted by DataUtil
     * with scale 2 plus "km", so 12345 becomes 12.345 before formatting. A null bean shows
     * placeholder text and removes the tap handler, so an empty slot opens no profile.
     */
    private fun setRunnersUpData(rankBean: RankBean?) {
        if (rankBean != null){
            ImageManager.loadCircleImage(rankBean.user_info.avatar, findViewById<ImageView>(R.id.ivAvatar2st))
            findViewById<TextView>(R.id.tvName2st).text = rankBean.user_info.nickname
            findViewById<TextView>(R.id.tvDistance2st).text = DataUtil.scaleDoubleString(rankBean.total_distance.div(1000.0), 2).plus("km")
            findViewById<LinearLayout>(R.id.llTowHeader).setOnClickListener {
                startActivity<UserProfileActivity>("key_user_id" to rankBean.user_info.id)
            }
        }else{
            findViewById<ImageView>(R.id.ivAvatar2st).setImageDrawable(null)
            findViewById<TextView>(R.id.tvName2st).text = "虚位以待"
            findViewById<TextView>(R.id.tvDistance2st).text = "**"
            findViewById<LinearLayout>(R.id.llTowHeader).setOnClickListener(null)
        }
    }

    /**
     * Same as setRunnersUpData, applied to the third-place views and llThirdHeader.
     */
    private fun setThirdData(rankBean: RankBean?) {
        if (rankBean != null){
            ImageManager.loadCircleImage(rankBean.user_info.avatar, findViewById<ImageView>(R.id.ivAvatar3st))
            findViewById<TextView>(R.id.tvName3st).text = rankBean.user_info.nickname
            findViewById<TextView>(R.id.tvDistance3st).text = DataUtil.scaleDoubleString(rankBean.total_distance.div(1000.0), 2).plus("km")
            findViewById<LinearLayout>(R.id.llThirdHeader).setOnClickListener {
                startActivity<UserProfileActivity>("key_user_id" to rankBean.user_info.id)
            }
        }else{
            findViewById<ImageView>(R.id.ivAvatar3st).setImageDrawable(null)
            findViewById<TextView>(R.id.tvName3st).text = "虚位以待"
            findViewById<TextView>(R.id.tvDistance3st).text = "**"
            findViewById<LinearLayout>(R.id.llThirdHeader).setOnClickListener(null)
        }
    }

    /**
     * Same as setRunnersUpData, applied to the first-place views with llHeader as the tap area.
     */
    private fun setChampionData(rankBean: RankBean?){
        if (rankBean != null){
            ImageManager.loadCircleImage(rankBean.user_info.avatar, findViewById<ImageView>(R.id.ivAvatar1st))
            findViewById<TextView>(R.id.tvName1st).text = rankBean.user_info.nickname
            findViewById<TextView>(R.id.tvDistance1st).text = DataUtil.scaleDoubleString(rankBean.total_distance.div(1000.0), 2).plus("km")
            findViewById<LinearLayout>(R.id.llHeader).setOnClickListener {
                startActivity<UserProfileActivity>("key_user_id" to rankBean.user_info.id)
            }
        }else{
            findViewById<ImageView>(R.id.ivAvatar1st).setImageDrawable(null)
            findViewById<TextView>(R.id.tvName1st).text = "虚位以待"
            findViewById<TextView>(R.id.tvDistance1st).text = "**"
            findViewById<LinearLayout>(R.id.llHeader).setOnClickListener(null)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_walk_rank
    }

    /**
     * An inner class, so it can read mListAdapter and call startActivity on the enclosing
     * activity.
     */
    inner class ListViewHolder(parent: ViewGroup): MyRVAdapter.MyBaseViewHolder<RankBean>(parent, R.layout.item_rv_walk_rank){
        private val tvRank: TextView = itemView.findViewById(R.id.tvRank)
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvDistance: TextView = itemView.findViewById(R.id.tvDistance)

        init {
            // The listener is set once per holder and looks up the item at adapterPosition when
            // tapped, so it follows whatever row the holder is currently bound to.
            itemView.setOnClickListener {
                startActivity<UserProfileActivity>("key_user_id" to mListAdapter.getItem(adapterPosition).user_info.id)
            }
        }

        /**
         * The position argument is unused and adapterPosition is read instead. The text colour is
         * set on every bind so a recycled view always gets the default colour.
         */
        override fun setData(position: Int, data: RankBean) {
            // the first three places are shown in the header, so the list starts at rank 4
            tvRank.text = "${adapterPosition + 4}"
            tvRank.setTextColor(getColorById(R.color.text_default))
            ImageManager.loadCircleImage(data.user_info.avatar, ivAvatar)
            tvName.text = data.user_info.nickname
            tvDistance.text = DataUtil.scaleDoubleString(data.total_distance.div(1000.0), 2).plus("km")
        }
    }
}
