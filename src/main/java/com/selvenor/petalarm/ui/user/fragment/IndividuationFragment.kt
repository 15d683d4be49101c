/*
 * Builds a personalization preview with three sections (pendants, cards and backs) and links each
 * section's "more" button to IndividuationActivity. initData wires the buttons. initDataLazy makes
 * one request that returns all three lists and hides any section whose list is null or empty. For
 * each section that is shown, it sets spacing, a grid layout and padding, then fills and attaches
 * that section's adapter. The three adapters are fields created with the fragment and differ only
 * in the view holder they build.
 */
package com.selvenor.petalarm.ui.user.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.user.IndividuationActivity
import com.selvenor.petalarm.ui.user.hold.BacksImageViewHolder
import com.selvenor.petalarm.ui.user.hold.CardsImageViewHolder
import com.selvenor.petalarm.ui.user.hold.PendantsImageViewHolder

import kotlinx.android.synthetic.main.item_personalize_list.*

import module.base.BaseFragment
import module.bean.UserPersonalizeListBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.ResUtil
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

class IndividuationFragment : BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.item_personalize_list
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // All three buttons share one Intent; each click overwrites the choseCurrentItem extra
        // before starting, so the activity opens on the pressed button's tab: 0 pendants, 1 cards,
        // 2 backs.
        val intent = Intent(mContext, IndividuationActivity::class.java)
        tvPendentsMore.setOnClickListener {
            intent.putExtra("choseCurrentItem", 0)
            startActivity(intent)
        }

        tvCardMore.setOnClickListener {
            intent.putExtra("choseCurrentItem", 1)
            startActivity(intent)
        }

        tvBacksMore.setOnClickListener {
            intent.putExtra("choseCurrentItem", 2)
            startActivity(intent)
        }
    }

    override fun initDataLazy(view: View, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        // A single response carries the pendants, cards and backs lists together; on error the
        // fragment only logs the error and shows a toast, and the sections stay as they were.
        getApi().getPersonalize()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { }
            .subscribe({ t ->
                llPendants.visibility = if (t.pendants != null && t.pendants.isNotEmpty()) View.VISIBLE else View.GONE
                // Each list is shown exactly when its header row is, that is when the list is
                // non-null and not empty.
                recyclerViewPendents.visibility = if (t.pendants != null && t.pendants.isNotEmpty()) View.VISIBLE else View.GONE
                llCards.visibility = if (t.cards != null && t.cards.isNotEmpty()) View.VISIBLE else View.GONE
                recyclerViewCards.visibility = if (t.cards != null && t.cards.isNotEmpty()) View.VISIBLE else View.GONE
                llBacks.visibility = if (t.backs != null && t.backs.isNotEmpty()) View.VISIBLE else View.GONE
                recyclerViewBacks.visibility = if (t.backs != null && t.backs.isNotEmpty()) View.VISIBLE else View.GONE

                recyclerViewPendents.run {
                    // Hidden sections are skipped, so their RecyclerView gets no decoration,
                    // layout manager or adapter.
                    if (t.pendants == null || t.pendants.isEmpty()) {
                        return@run
                    }
                    addItemDecoration(LinearItemDecoration().lineWidth(22f.dp2px()))
                    // Pendants use a three-column grid with a 22 dp gap, against 7 dp for cards
                    // and backs.
                    layoutManager = GridLayoutManager(context, 3)
                    val padding = ResUtil.getDimen(mContext, R.dimen.list_padding)
                    setPadding(padding, padding, padding, padding)
                    // The preview shows at most six items
                    if (t.pendants.size > 6) {
                        // subList(0, 6) takes indices 0 through 5; a list of 9 pendants shows its
                        // first 6, while 6 or fewer are added as they are.
                        listAdapter.addAll(t.pendants.subList(0, 6))
                    } else {
                        listAdapter.addAll(t.pendants)
                    }
                    adapter = listAdapter
                }

                recyclerViewCards.run {
                    if (t.cards == null || t.cards.isEmpty()) {
                        return@run
                    }
                    addItemDecoration(LinearItemDecoration().lineWidth(7f.dp2px()))
                    // Cards use two columns, the same as the grid in CardsListFragment, and are
                    // capped at six like pendants.
                    layoutManager = GridLayoutManager(context, 2)
                    val padding = ResUtil.getDimen(mContext, R.dimen.list_padding)
                    setPadding(padding, padding, padding, padding)
                    if (t.cards.size > 6) {
                        cardsAdapter.addAll(t.cards.subList(0, 6))
                    } else {
                        cardsAdapter.addAll(t.cards)
                    }
                    adapter = cardsAdapter
                }
                recyclerViewBacks.run {
                    if (t.backs == null || t.backs.isEmpty()) {
                        return@run
                    }
                    addItemDecoration(LinearItemDecoration().lineWidth(7f.dp2px()))
                    layoutManager = GridLayoutManager(context, 3)
                    val padding = ResUtil.getDimen(mContext, R.dimen.list_padding)
                    setPadding(padding, padding, padding, padding)
                    // Backs are not capped; every returned item goes into the three-column grid.
                    backsAdapter.addAll(t.backs)
                    adapter = backsAdapter
                }

            }) { e ->
                e.printStackTrace()
                e.message?.myToast()
            }
    }

    /**
     * Property initializers run when the fragment is constructed, so this adapter exists before
     * initDataLazy fills it.
     */
    private val listAdapter = object : MyRVAdapter<UserPersonalizeListBean.PendantsBean>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PendantsImageViewHolder {
            return PendantsImageViewHolder(parent)
        }
    }

    private val cardsAdapter = object : MyRVAdapter<UserPersonalizeListBean.CardsBean>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): CardsImageViewHolder {
            return CardsImageViewHolder(parent)
        }
    }

    private val backsAdapter = object : MyRVAdapter<UserPersonalizeListBean.BacksBean>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BacksImageViewHolder {
            return BacksImageViewHolder(parent)
        }
    }
}
