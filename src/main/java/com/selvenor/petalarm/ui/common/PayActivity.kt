/*
 * Shows an order's price and description, lets the user pick WeChat or Alipay from a two-row list,
 * then asks the server to create a payment for the order and hands the returned PayBean to the
 * chosen payment SDK. The selected row is stored only in the adapter's itemPosition, which both
 * the click handler and the row view holders read and write. Alipay runs on a worker thread,
 * records its outcome in payResult and sends a message to mHandler, which posts "event_bus_pay"
 * through EventBus. onMsgReceived then reads payResult to show the outcome, and on success it
 * returns RESULT_OK and closes.
 */
package com.selvenor.petalarm.ui.common

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.alipay.sdk.app.PayTask
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.selvenor.petalarm.BuildConfig
import com.selvenor.petalarm.R

import kotlin.concurrent.thread

import module.base.App
import module.base.BaseActivity
import module.bean.PayBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.PackageUtil
import module.util.SharedPreferencesUtil
import module.util.ViewUtil
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil

import org.greenrobot.eventbus.EventBus

class PayActivity : BaseActivity() {
    companion object {
        /**
         * Labels and icons are matched by index, so position 0 is WeChat and position 1 is Alipay
         * everywhere in this class; both lists need the same length because the adapter gets one
         * item per icon.
         */
        private val itemPayTexts = listOf("微信支付", "支付宝支付")
        private val itemPayIcons = listOf(
            R.drawable.ic_pay_wx,
            R.drawable.ic_pay_alipay
        )

        const val PRICE = "price"
        const val INFO = "info"
        const val ORDER_ID = "order_id"
        const val TRADE_TYPE = "trade_type"
    }

    /**
     * Written by the Alipay worker thread before the handler message is sent, and read in
     * onMsgReceived; because it starts true, an "event_bus_pay" event received before any Alipay
     * attempt is reported as success.
     */
    private var payResult = true
    private lateinit var mListAdapter: MyRVAdapter<Any>
    override fun getContentViewId(): Int {
        return R.layout.activity_common_pay
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Created together with the activity from the application context and the build's app id, and
     * used only by wxpay.
     */
    private var api: IWXAPI = WXAPIFactory.createWXAPI(App.get(), BuildConfig.WX_APPID)
    /**
     * The Handler binds to the looper of the thread that constructs the activity, so handleMessage
     * runs there; it ignores what and obj and only posts the string that onMsgReceived matches.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            EventBus.getDefault().post("event_bus_pay")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("支付订单")
        // The price may arrive as a String or an Int extra; if there is no string extra, the int
        // is shown instead, and a missing int becomes "0".
        findViewById<TextView>(R.id.tvPrice).text = intent?.getStringExtra(PRICE) ?: intent.getIntExtra(PRICE, 0).toString()
        findViewById<TextView>(R.id.tvInfo).text = intent?.getStringExtra(INFO)
        mListAdapter = object : MyRVAdapter<Any>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
                return ListViewHolder(parent)
            }
        }.apply {
            // The items are empty placeholders, one per icon, because each row's text and icon
            // come from its position; itemPosition = 0 preselects WeChat.
            for (i in itemPayIcons.indices) { add(Any()) }
            itemPosition = 0
        }

        findViewById<RecyclerView>(R.id.rvList).apply {
            setHasFixedSize(false)
            isNestedScrollingEnabled = false

            val padding = getDimensionById(R.dimen.list_padding)
            addItemDecoration(LinearItemDecoration(getColorById(R.color.divider_default))
                .paddingLeft(padding).paddingRight(padding))

            layoutManager = LinearLayoutManager(mContext)
            adapter = mListAdapter
        }
    }

    @OnClick(R.id.tvPay)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tvPay -> {
                if (mListAdapter.itemCount <= 0) return
                // -1 means no row is selected; the adapter starts at 0 and rows only ever set a
                // valid position.
                if (mListAdapter.itemPosition == -1) {
                    myToast("请选择一个充值金额")
                    return
                }
                if (mListAdapter.itemPosition == 0){
                    // When WeChat is selected but its package is not installed, a dialog is shown
                    // and the server is never called.
                    if (!PackageUtil.isAppInstalled(mContext, "com.tencent.mm")) {
                        DialogUtil.showMsgDialog(mContext, "您未安装微信，无法使用微信支付", null, "我知道了", DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                        })
                        return
                    }
                }
                val payType = if (mListAdapter.itemPosition == 0) "wechat" else "alipay"
                // The order id is also accepted as either type: a missing or empty string falls
                // back to the Int extra, so with neither extra the request is sent with "0".
                var orderId = intent.getStringExtra(ORDER_ID)
                if (TextUtils.isEmpty(orderId)){
                    orderId = intent.getIntExtra(ORDER_ID, 0).toString()
                }
                // The trade type defaults to "goods_order"; the request runs on the IO scheduler,
                // errors pass through ErrorTransformer, and a progress dialog is shown while it is
                // pending.
                getApi().pay(orderId ?: "", payType, intent?.getStringExtra(TRADE_TYPE) ?: "goods_order")
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext))
                        .subscribe({
                            // The row is read when the response arrives, and the PayBean goes to
                            // the SDK for that row.
                            when (mListAdapter.itemPosition) {
                                //微信
                                0 -> {
                                    wxpay(it)
                                }

                                //支付宝
                                1 -> {
                                    // The stored flag is set only after READ_PHONE_STATE was
                                    // granted through this dialog; once it is set, Alipay starts
                                    // at once without asking again.
                                    val isGranted = SharedPreferencesUtil.get("key_permission_read_phone_state_dialog", false)
                                    if (isGranted) {
                                        alipay(it)
                                    } else {
                                        DialogUtil.showMsgDialog(mContext,
                                            mContext.resources.getString(R.string.permission_read_phone_state_store),
                                            mContext.resources.getString(R.string.permission_negative),
                                            mContext.resources.getString(R.string.permission_positive),
                                            DialogInterface.OnClickListener { dialog, which ->
                                                dialog.dismiss()
                                                // Only this button value leads to the permission
                                                // request; on grant Alipay starts and the flag is
                                                // saved, on denial a toast explains that the
                                                // permission is needed.
                                                if (which == 1) {
                                                    //申请权限
                                                    RxPermissions(this).request(android.Manifest.permission.READ_PHONE_STATE).subscribe { granted ->
                                                        if (granted == true) {
                                                            alipay(it)
                                                            SharedPreferencesUtil.put("key_permission_read_phone_state_dialog", true)
                                                        } else {
                                                            myToast("您需要该权限来支付")
                                                        }
                                                    }
                                                }
                                            })
                                    }
                                }
                            }
                        }, { e ->
                            e.printStackTrace()
                            // Errors without a message only print their stack trace, with no
                            // toast.
                            e.message?.let { myToast(it) }
                        })
            }
        }
    }

    /**
     * Copies the server's signed prepay fields into a PayReq and sends it to the WeChat app;
     * nothing here touches payResult.
     */
    private fun wxpay(it: PayBean) {
        val request = PayReq().apply {
            appId = BuildConfig.WX_APPID
            partnerId = it.partnerid
            prepayId = it.prepayid
            nonceStr = it.noncestr
            timeStamp = it.timestamp
            packageValue = it.`package`
            sign = it.sign
        }
        api.sendReq(request)
    }
    private fun alipay(it: PayBean) {
        // payV2 blocks until the user leaves the Alipay flow, so it runs on a separate thread;
        // only a resultStatus of "9000" sets payResult to true.
        thread {
            // 构造PayTask 对象
            val alipay = PayTask(mContext)
            // 调用支付接口，获取支付结果
            val result: Map<String, String> = alipay.payV2(it.alipay_response, true)
            payResult = result["resultStatus"] == "9000"
            // what and obj are filled in, but mHandler only uses the arrival of the message.
            val msg = Message()
            msg.what = 0
            msg.obj = result
            mHandler.sendMessage(msg)
        }
    }

    override fun onMsgReceived(msg: String?) {
        println("---------------------------- onMsgReceived $msg")
        when (msg) {
            "event_bus_pay" -> {
                // On failure the activity stays open, so the user can choose again and retry.
                if (payResult) {
                    myToast("支付成功")
                    setResult(RESULT_OK)
                    finish()
                } else {
                    myToast("支付失败")
                }
            }
        }
    }

    inner class ListViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<Any>(parent, R.layout.item_rv_common_pay) {
        /**
         * The row layout's root view is itself the TextView; the name, the left icon and the right
         * check mark all sit on it.
         */
        private var tvName: TextView = itemView as TextView
        override fun setData(position: Int, data: Any?) {
            tvName.text = itemPayTexts[position]
            ViewUtil.setDrawableLeft(tvName, getDrawableById(itemPayIcons[position]))
            val rightDrawable: Drawable?
            if (mListAdapter.itemPosition == position) {
                rightDrawable = getDrawableById(R.drawable.cb_default_checked)
            } else {
                rightDrawable = getDrawableById(R.drawable.cb_default)
            }
            ViewUtil.setDrawableRight(tvName, rightDrawable)
        }

        override fun onItemClick(position: Int) {
            mListAdapter.apply {
                itemPosition = position
            }
            // Every row is redrawn so the previously checked row loses its mark.
            mListAdapter.notifyDataSetChanged()
        }
    }
}
