package com.selvenor.petalarm.ui.mall.goods

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.huawei.updatesdk.R as UpdateSdkR
import com.selvenor.petalarm.R
import module.bean.GoodsDetailBean
import module.widget.MyRVAdapter

class GoodsDetailActivity {
    inner class InfoViewHolder {
        inner class ImageAdapter : MyRVAdapter<String>() {
            /**
             * A new holder is created for every call; viewType is not used.
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ImageViewHolder(parent)


        }

        inner class ScrollListener : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // setPage runs only once scrolling settles, so a fling calls it once instead of on
                // every frame.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    setPage()
                }
            }
        }
    }

    class RateHeaderViewHolder {
        inner class TagAdapter : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TagViewHolder(parent)


        }
    }

    class ChooseSpecDialog {
        inner class SpecAdapter : MyRVAdapter<GoodsDetailBean.SpecsBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            SpecViewHolder(parent)


        }

        inner class SpecViewHolder {
            inner class TagAdapter : MyRVAdapter<GoodsDetailBean.SpecsBean.ItemsBean>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                TagViewHolder(parent)
            }
        }
    }

    // ButterKnife finds this binding by its binary name, GoodsDetailActivity$ChooseSpecDialog_ViewBinding
    class ChooseSpecDialog_ViewBinding(
        target: ChooseSpecDialog,
        view: View
    ) : Unbinder {
        private var target: ChooseSpecDialog? = target
        private var btnAddToCartDialog: View? = null
        private var btnBuyDialog: View? = null
        private var btnPlus: View? = null
        private var btnMinus: View? = null
        override fun unbind() {
            // Unbinding is one-shot: target is cleared below, so a second unbind throws
            // IllegalStateException with this message.
            val target = checkNotNull(target) { "Bindings already cleared." }
            target.ivAvatar = null
            target.tvName = null
            target.tvPrice = null
            target.tvInfo = null
            target.btnMinus = null
            target.tvCount = null
            target.btnPlus = null
            target.divider = null
            target.rvList = null
            target.btnAddToCartDialog = null
            target.btnBuyDialog = null
            this.target = null
            val view: View
            // These non-null assertions rely on init having stored all four buttons; that always
            // happens, because any missing view throws before the binding exists.
            view = btnMinus!!
           view.setOnClickListener(null)
            btnMinus = null
            btnPlus!!.setOnClickListener(null)
            btnPlus = null
            btnAddToCartDialog!!.setOnClickListener(null)
            btnAddToCartDialog = null
            btnBuyDialog!!.setOnClickListener(null)
            btnBuyDialog = null
        }

        /**
         * Each findRequired call throws if the id is missing or has the wrong type, so the binding
         * either sets every field or fails partway through construction.
         */
        init {
            target.ivAvatar = Utils.findRequiredViewAsType(
                view,
                2131296876,
                "field 'ivAvatar'",
                ImageView::class.java
            )
            target.tvName =
                Utils.findRequiredViewAsType(view, 2131297997, "field 'tvName'", TextView::class.java)
            target.tvPrice =
                Utils.findRequiredViewAsType(view, 2131298029, "field 'tvPrice'", TextView::class.java)
            target.tvInfo =
                Utils.findRequiredViewAsType(view, 2131297973, "field 'tvInfo'", TextView::class.java)
            val minusButton =
                Utils.findRequiredView(view, R.id.btnMinus, "field 'btnMinus' and method 'onClick'")
            target.btnMinus = minusButton
            btnMinus = minusButton
            // ButterKnife's debouncing listener ignores further clicks until the main thread runs
            // its re-enable post, so a quick double tap on plus or minus gets through once.
            minusButton.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    // This captures the constructor's non-null target, not the nullable field;
                    // unbind detaches the listener so it can't run once target is cleared.
                    target.onClick(view)
                }
            })
            target.tvCount =
                Utils.findRequiredViewAsType(view, 2131297909, "field 'tvCount'", TextView::class.java)
            val plusButton =
                Utils.findRequiredView(view, R.id.btnPlus, "field 'btnPlus' and method 'onClick'")
            target.btnPlus = plusButton
            btnPlus = plusButton
            plusButton.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }
            })
            target.divider = Utils.findRequiredView(view, UpdateSdkR.id.divider, "field 'divider'")
            target.rvList = Utils.findRequiredViewAsType(
                view,
                2131297408,
                "field 'rvList'",
                RecyclerView::class.java
            )
            val addToCartButton = Utils.findRequiredView(
                view,
                R.id.btnAddToCartDialog,
                "field 'btnAddToCartDialog' and method 'onClick'"
            )
            target.btnAddToCartDialog = addToCartButton
            btnAddToCartDialog = addToCartButton
            addToCartButton.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }
            })
            val buyButton = Utils.findRequiredView(
                view,
                R.id.btnBuyDialog,
                "field 'btnBuyDialog' and method 'onClick'"
            )
            target.btnBuyDialog = buyButton
            btnBuyDialog = buyButton
            buyButton.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }
            })
        }
    }

    /**
     * Wires the spec and service rows to the holder's onClick without storing them on the holder.
     */
    class InfoViewHolder_ViewBinding(target: InfoViewHolder, view: View) :
        Unbinder {
        private var target: InfoViewHolder? = target
        private var llSpec: View? = null
        private var llService: View? = null
        override fun unbind() {
            // This binding sets no fields on the holder, only click listeners, so there are no
            // target fields to null here.
            checkNotNull(target) { "Bindings already cleared." }
            target = null
            // Each listener is detached before its reference is dropped, so the view no longer
            // calls back into the target.
            llSpec!!.setOnClickListener(null)
            llSpec = null
            llService!!.setOnClickListener(null)
            llService = null
        }

        init {
            val specView = Utils.findRequiredView(view, R.id.llSpec, "method 'onClick'")
            llSpec = specView
            specView.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }
            })
            val serviceView = Utils.findRequiredView(view, R.id.llService, "method 'onClick'")
            llService = serviceView
            serviceView.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }
            })
        }
    }

    /**
     * Binds the rate header's key text and tag list, and routes taps on tvRateMore to onClick.
     */
    class RateHeaderViewHolder_ViewBinding(
        target: RateHeaderViewHolder,
        view: View
    ) : Unbinder {
        private var target: RateHeaderViewHolder? = target
        private var tvRateMore: View? = null
        override fun unbind() {
            val target = checkNotNull(target) { "Bindings already cleared." }
            target.tvRateKey = null
            target.rvListRateHeaderTag = null
            this.target = null
            tvRateMore!!.setOnClickListener(null)
            tvRateMore = null
        }

        init {
            var view = view
            target.tvRateKey =
                Utils.findRequiredViewAsType(view, R.id.tvRateKey, "field 'tvRateKey'", TextView::class.java)
            target.rvListRateHeaderTag = Utils.findRequiredViewAsType(
                view,
                R.id.rvListRateHeaderTag,
                "field 'rvListRateHeaderTag'",
                RecyclerView::class.java
            )
            // From here `view` is the tvRateMore child rather than the root, so every lookup that
            // must search the root has to stay above this line.
            view = Utils.findRequiredView(view, R.id.tvRateMore, "method 'onClick'")
            tvRateMore = view
            view.setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }
            })
        }
    }
}
