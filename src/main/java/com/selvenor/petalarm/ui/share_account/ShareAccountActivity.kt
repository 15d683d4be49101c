/*
 * Shows two account-sharing lists and handles the actions on them: inviting through a WeChat text
 * message, agreeing to or deleting a share, switching into a shared account, and logging out of
 * it. getData fills both adapters from one request. The inner ListViewHolder uses those same
 * adapters to find its row's bean, and it calls getData again after agree or delete. Switching
 * moves the current "token" into "token_share" and stores the returned token. Logging out copies
 * the saved token back. Both paths end in toMain, which restarts MainActivity in a fresh task.
 */
package com.selvenor.petalarm.ui.share_account

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.ButterKnife
import butterknife.OnClick

import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selvenor.petalarm.BuildConfig
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.user.UserProfileActivity

import module.base.App
import module.base.BaseActivity
import module.bean.ShareAccountListBean
import module.ext.isLoginShare
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.SharedPreferencesUtil
import module.util.SpannableStringUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration

import org.jetbrains.anko.startActivity

class ShareAccountActivity : BaseActivity() {
    /**
     * Built once when the activity is constructed, with the application context and the app id
     * from BuildConfig. Only invite sends through it.
     */
    private val api = WXAPIFactory.createWXAPI(App.get(), BuildConfig.WX_APPID)
    /**
     * Holds my_share_list. Its rows are built with isShare = true, so they show Agree/Delete.
     * mListAdapterUsable holds share_me_list, and its rows show Switch. getBean relies on this
     * pairing.
     */
    private lateinit var mListAdapterShare: RecyclerArrayAdapter<ShareAccountListBean.DataBean>
    private lateinit var mListAdapterUsable: RecyclerArrayAdapter<ShareAccountListBean.DataBean>


    override fun getContentViewId(): Int = R.layout.activity_share_account


    /**
     * Routes both buttons by view id. Logout and invite each make their own request with a
     * progress dialog.
     */
    @OnClick(R.id.btnInvite, R.id.btnLogoutShare)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnInvite -> invite()
            R.id.btnLogoutShare -> {
                getApi()
                        .logout()
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext, "退出中..."))
                        .subscribe({
                            "已退出共享账号".myToast()
                            // restore the account's own token saved when switching
                            val token = SharedPreferencesUtil.get("token_share", "")
                            // Copies the saved token back into "token", falling back to the given
                            // default when "token_share" is absent.
                            SharedPreferencesUtil.put("token", token)
                            // Removed after restoring, so the saved copy is used only once.
                            SharedPreferencesUtil.remove("token_share")
                            toMain()
                        }, {
                            it.printStackTrace()
                            it.message?.myToast()
                        })
            }
        }
    }

    /**
     * Sets up both lists, each starting empty, then chooses a page. Data is fetched only when the
     * account is not logged in as a share.
     */
    override fun initData(savedInstanceState: Bundle?) {
        title = "共享账号"

        mListAdapterShare = object : RecyclerArrayAdapter<ShareAccountListBean.DataBean>(mContext) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ShareAccountListBean.DataBean> {
                return ListViewHolder(parent, true)
            }
        }

        // Automatic refresh is off, so clear and addAll in getData do not each redraw the list. A
        // single notifyDataSetChanged follows each batch.
        mListAdapterShare.setNotifyOnChange(false)
        val rvListShare = findViewById<EasyRecyclerView>(R.id.rvListShare)
        rvListShare.recyclerView.setHasFixedSize(true)
        // Nested scrolling is disabled so the enclosing scrolling layout handles the scroll.
        rvListShare.recyclerView.isNestedScrollingEnabled = false
        rvListShare.addItemDecoration(LinearItemDecoration(getColorById(R.color.divider_default))
                .paddingHorizontal(getDimensionById(R.dimen.list_padding)))
        rvListShare.layoutManager = LinearLayoutManager(mContext)
        rvListShare.adapter = mListAdapterShare
        val emptyView = rvListShare.emptyView
        val tvEmptyText = emptyView.findViewById<TextView>(R.id.tv_empty_text)
        val spannableString = SpannableString("暂时没有用户跟您共享，可以邀请试试哟~")
        // Colors every match of the invite word in that sentence with the primary color, so the
        // hint points at the tappable action.
        SpannableStringUtil.foregroundColor(spannableString, "邀请", getColorById(R.color.colorPrimary))
        tvEmptyText.text = spannableString

        // Tapping the empty state starts the same invite flow as btnInvite.
        rvListShare.emptyView.setOnClickListener { invite() }
        mListAdapterShare.notifyDataSetChanged()



        mListAdapterUsable = object : RecyclerArrayAdapter<ShareAccountListBean.DataBean>(mContext) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ShareAccountListBean.DataBean> {
                return ListViewHolder(parent, false)
            }
        }

        mListAdapterUsable.setNotifyOnChange(false)
        val rvListUsable = findViewById<EasyRecyclerView>(R.id.rvListUsable)
        rvListUsable.recyclerView.setHasFixedSize(true)
        rvListUsable.recyclerView.isNestedScrollingEnabled = false
        rvListUsable.addItemDecoration(LinearItemDecoration(getColorById(R.color.divider_default))
                .paddingHorizontal(getDimensionById(R.dimen.list_padding)))
        rvListUsable.layoutManager = LinearLayoutManager(mContext)
        rvListUsable.adapter = mListAdapterUsable
        val emptyView2 = rvListUsable.emptyView
        val tvEmptyText2 = emptyView2.findViewById<TextView>(R.id.tv_empty_text)
        tvEmptyText2.text = "暂时没有用户邀请您呢~"

        mListAdapterUsable.notifyDataSetChanged()

        val pageShare = findViewById<ConstraintLayout>(R.id.pageShare)
        // In shared mode only pageShare is visible and no list request is made. Otherwise
        // pageNormal is shown and both lists are loaded.
        if (isLoginShare()) {
            pageShare.visibility = View.VISIBLE
            pageNormal.visibility = View.GONE
        } else {
            pageShare.visibility = View.GONE
            pageNormal.visibility = View.VISIBLE
            getData()
        }
    }

    /**
     * One request returns both lists. On success each adapter is cleared and refilled, which
     * replaces old rows instead of appending to them. On failure the error page is shown instead.
     * Agree and delete in the holder call this again to refresh.
     */
    override fun getData() {
        getApi()
                .shareAccountList()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    showNormalPage()
                    mListAdapterShare.clear()
                    mListAdapterShare.addAll(it.my_share_list)
                    mListAdapterShare.notifyDataSetChanged()

                    mListAdapterUsable.clear()
                    mListAdapterUsable.addAll(it.share_me_list)
                    mListAdapterUsable.notifyDataSetChanged()
                }, {
                    it.printStackTrace()
                    it.message?.myToast()
                    showErrorPage()
                })
    }

    /**
     * Asks the server for the invite text, then sends it to WeChat as a plain text message. The
     * text fills both the text object and the description.
     */
    private fun invite() {
        getApi()
                .shareAccountToken()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    val wxTextObject = WXTextObject()
                    wxTextObject.text = it.invite_content

                    val msg = WXMediaMessage(wxTextObject)
                    msg.description = it.invite_content

                    val req = SendMessageToWX.Req()
                    // The transaction value is the fixed "1" on every invite.
                    req.transaction = "1"
                    req.message = msg
                    // WXSceneSession targets a chat conversation rather than moments or favorites.
                    req.scene = SendMessageToWX.Req.WXSceneSession

                    api.sendReq(req)
                }, {
                    it.printStackTrace()
                    it.message?.myToast()
                })

    }

    /**
     * isShare fixes which buttons the row shows and which adapter getBean reads from. Being inner,
     * the holder can reach the adapters, getData and toMain.
     */
    inner class ListViewHolder(parent: ViewGroup?, private val isShare: Boolean) : BaseViewHolder<ShareAccountListBean.DataBean>(parent, R.layout.item_rv_share_account) {
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val btnAgree: TextView = itemView.findViewById(R.id.btnAgree)
        private val btnDelete: TextView = itemView.findViewById(R.id.btnDelete)
        private val btnSwitch: TextView = itemView.findViewById(R.id.btnSwitch)

        init {
            // Binds the @OnClick method below to the buttons inside this row's view.
            ButterKnife.bind(this, itemView)
            // Tapping anywhere else on the row opens the profile of the row's user, passing
            // user_info.id under "key_user_id".
            itemView.setOnClickListener {
                startActivity<UserProfileActivity>("key_user_id" to getBean().user_info.id)
            }
        }

        @OnClick(R.id.btnAgree, R.id.btnDelete, R.id.btnSwitch)
        fun onClick(view: View) {
            when (view.id) {
                R.id.btnAgree -> {
                    // Sends status 1 for agree. Delete sends 2 for the same share id. Both success
                    // paths reload the lists through getData.
                    getApi()
                            .shareAccountStatus(getBean().id, 1)
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(mContext))
                            .subscribe({
                                "已同意".myToast()
                                getData()
                            }, {
                                it.printStackTrace()
                                it.message?.myToast()
                            })
                }
                R.id.btnDelete -> {
                    getApi()
                            .shareAccountStatus(getBean().id, 2)
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(mContext))
                            .subscribe({
                                "已删除".myToast()
                                getData()
                            }, {
                                it.printStackTrace()
                                it.message?.myToast()
                            })
                }
                R.id.btnSwitch -> {
                    // Asks the server to log in as the shared account. The response carries the
                    // token used from then on.
                    getApi()
                            .shareAccountSwitch(getBean().id)
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(mContext, "登录中..."))
                            .subscribe({
                                // keep the own token so logging out of the shared account can restore it
                                val token = SharedPreferencesUtil.get("token", "")
                                SharedPreferencesUtil.put("token_share", token)
                                // Makes the shared account's token the active one. toMain then
                                // restarts the app under it.
                                SharedPreferencesUtil.put("token", it.token)
                                toMain()
                            }, {
                                it.printStackTrace()
                                it.message?.myToast()
                            })
                }
            }
        }

        /**
         * For a share row with status 0, both Agree and Delete are visible. With status 1 only
         * Delete is visible, because Agree requires status == 0. Switch is always hidden there.
         * Rows from the other list show only Switch. All three visibilities are set on every bind,
         * because recycled holders keep their previous values.
         */
        override fun setData(data: ShareAccountListBean.DataBean) {
            ImageManager.loadCircleImage(data.user_info.avatar, ivAvatar)
            tvName.text = data.user_info.nickname

            val status = data.status
            if (isShare) {
                btnAgree.visibility = if (status == 0) View.VISIBLE else View.GONE
                btnDelete.visibility = View.VISIBLE
                btnSwitch.visibility = View.GONE
            } else {
                btnAgree.visibility = View.GONE
                btnDelete.visibility = View.GONE
                btnSwitch.visibility = View.VISIBLE
            }

        }

        /**
         * Reads the bean at the holder's dataPosition from whichever adapter matches isShare. This
         * only works while each holder stays in the list it was created for.
         */
        private fun getBean() = if (isShare) mListAdapterShare.getItem(dataPosition) else mListAdapterUsable.getItem(dataPosition)
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes this activity and the rest of the back stack, so
     * MainActivity starts fresh with the token just written.
     */
    private fun toMain() {
        val intent = Intent(this@ShareAccountActivity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

}
