/*
 * Shows a two-pane goods category screen: the left list holds top-level categories loaded from the
 * API for the type id passed in the arguments, and picking one fills the right side with its child
 * categories and brands. The selected index lives in the left adapter's itemPosition. The left
 * rows read it for highlighting, and getParentBean reads it when opening goods lists. initData
 * must build all three adapters before getData runs, because the lateinit adapters are used as
 * soon as data arrives. Tapping a child, a brand or an "all" button starts a goods list activity
 * with extras taken from the current selection.
 */
package com.selvenor.petalarm.ui.mall.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.goods.BrandGoodsListActivity
import com.selvenor.petalarm.ui.mall.goods.GoodsListActivity

import module.base.BaseFragment
import module.bean.BrandBean
import module.bean.CategoryBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DimenUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

import org.jetbrains.anko.startActivity

/**
 * 商品分类 - 分类页面
 */
class MallCategoryCategoryFragment : BaseFragment() {
    override fun getContentViewId(): Int = R.layout.fragment_mall_category_category
    /**
     * Column counts for the two right-hand grids; they also divide the width when the fixed image
     * heights are computed.
     */
    private val spanSub = 3
    private val spanBrand = 2
    private lateinit var mListAdapterCategory: MyRVAdapter<CategoryBean>
    private lateinit var mListAdapterCategorySub: MyRVAdapter<CategoryBean.ChildBean>
    private lateinit var mListAdapterBrand: MyRVAdapter<BrandBean>
    /**
     * Both image heights are set once in initData and applied when each view holder is created, so
     * they must be set before any holder exists.
     */
    private var imageHeightSub = 0
    private var imageHeightBrand = 0

    // 选中
    private var itemColorChecked: Int = 0

    // 未选中
    private var itemColor: Int = 0

    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        itemColorChecked = getColorById(R.color.colorPrimaryMall)
        itemColor = getColorById(R.color.text_default)
        // The right pane is treated as screen width minus 110dp, split into columns, less 10dp
        // each. On a 1080px screen where 110dp is 330px and 10dp is 30px: sub = 750/3 - 30 = 220;
        // brand = (750/2 - 30)/2 = 172, with Int division dropping the half pixel.
        imageHeightSub = (DimenUtil.getScreenWidth(mContext) - 110f.dp2px()) / spanSub - 10f.dp2px()
        imageHeightBrand =
            ((DimenUtil.getScreenWidth(mContext) - 110f.dp2px()) / spanBrand - 10f.dp2px()) / 2
        mListAdapterCategory = object : MyRVAdapter<CategoryBean>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): MyRVAdapter.MyBaseViewHolder<CategoryBean> {
                return CategoryViewHolder(parent)
            }
        }
        // Left category column: a vertical linear list with a divider in the page background
        // colour.
        requireView().findViewById<RecyclerView>(R.id.rvListType).apply {
            // 添加自定义分割线
            addItemDecoration(LinearItemDecoration(getColorById(R.color.page_default)))
            layoutManager = LinearLayoutManager(mContext)
            adapter = mListAdapterCategory
        }
        mListAdapterCategorySub = object : MyRVAdapter<CategoryBean.ChildBean>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): MyRVAdapter.MyBaseViewHolder<CategoryBean.ChildBean> {
                return SubCategoryViewHolder(parent)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvListSubCategory).apply {
            // The grid does not join nested scrolling, and has no fixed size because its item
            // count changes with each chosen category.
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            layoutManager = GridLayoutManager(mContext, spanSub)
            adapter = mListAdapterCategorySub
        }
        mListAdapterBrand = object : MyRVAdapter<BrandBean>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): MyRVAdapter.MyBaseViewHolder<BrandBean> {
                return BrandViewHolder(parent)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvListBrand).apply {
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
            layoutManager = GridLayoutManager(mContext, spanBrand)
            adapter = mListAdapterBrand
        }
        // Called last, so every adapter and RecyclerView is set up before the response handler
        // touches them.
        getData()
    }

    override fun getData() {
        // The request runs through the IO scheduler, error mapping and a loading dialog. Success
        // replaces the whole left list. Failure logs the error, toasts its message if there is
        // one, and shows the error page.
        getApi().categoryList(typeId())
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({
                showNormalPage()
                mListAdapterCategory.clear()
                mListAdapterCategory.addAll(it)
                mListAdapterCategory.notifyDataSetChanged()
                // The first category is selected after every non-empty load, so the right-hand
                // lists show that category's children and brands.
                if (mListAdapterCategory.size > 0) chooseCategory(0)
            }, {
                it.printStackTrace()
                it.message?.myToast()
                showErrorPage()
            })
    }

    private fun typeId(): Int {
        // Falls back to 0 when there are no arguments or when "key_id" is missing.
        return arguments?.getInt("key_id") ?: 0
    }

    /**
     * 左侧分类
     */
    inner class CategoryViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<CategoryBean>(parent, R.layout.item_rv_mall_category) {
        private val ivFlag = itemView.findViewById<View>(R.id.ivFlag)
        private val tvName = itemView.findViewById<TextView>(R.id.tvTitle)
        /**
         * Rows rebind whenever chooseCategory calls notifyDataSetChanged, so the previously
         * highlighted row loses its background, flag and colour.
         */
        override fun setData(position: Int, data: CategoryBean) {
            // 选中
            val checked = position == mListAdapterCategory.itemPosition
            itemView.setBackgroundColor(if (checked) getColorById(R.color.page_default) else Color.TRANSPARENT)
            ivFlag.visibility = if (checked) View.VISIBLE else View.INVISIBLE
            tvName.text = data.title
            tvName.setTextColor(if (checked) itemColorChecked else itemColor)
        }

        override fun onItemClick(position: Int) {
            chooseCategory(position)
        }

    }

    private fun chooseCategory(position: Int) {
        // The index is stored before the rebind so that setData sees the new selection. Position
        // must be a valid index in the left adapter.
        mListAdapterCategory.itemPosition = position
        mListAdapterCategory.notifyDataSetChanged()

        // 右侧一级分类数据
        val item = mListAdapterCategory.getItem(position)
        requireView().findViewById<TextView>(R.id.tvTitleSubCategory).text = item.title
        mListAdapterCategorySub.apply {
            clear()
            val child = item.child
            // A null or empty child list leaves the sub adapter empty, so the block below hides
            // the title and the grid.
            if (!child.isNullOrEmpty()) addAll(child)
            notifyDataSetChanged()
        }
        if (mListAdapterCategorySub.size > 0) {
            requireView().findViewById<TextView>(R.id.tvTitleSubCategory).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvListSubCategory).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvTitleSubCategory).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvListSubCategory).visibility = View.GONE
        }

        // 右侧品牌数据
        mListAdapterBrand.apply {
            clear()
            val brands = item.brands
            if (!brands.isNullOrEmpty()) addAll(brands)
            notifyDataSetChanged()
        }
        if (mListAdapterBrand.size > 0) {
            requireView().findViewById<TextView>(R.id.tvTitleBrand).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btnAllBrand).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvListBrand).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvTitleBrand).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btnAllBrand).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvListBrand).visibility = View.GONE
        }
    }

    /**
     * 右侧子分类
     */
    inner class SubCategoryViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<CategoryBean.ChildBean>(parent, R.layout.item_rv_mall_category_item) {
        private val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
        private val tvName = itemView.findViewById<TextView>(R.id.tvTitle)

        /**
         * The height is set once per holder, not per bind, so every child image gets the same
         * square-ish cell regardless of its source size.
         */
        init {
            // 固定图片高度
            ivAvatar.layoutParams.height = imageHeightSub
            ivAvatar.scaleType = ImageView.ScaleType.CENTER_CROP
        }

        override fun setData(position: Int, data: CategoryBean.ChildBean) {
            ImageManager.load(data.icon, ivAvatar)
            tvName.text = data.title
        }

        override fun onItemClick(position: Int) {
            // 子分类
            val item = mListAdapterCategorySub.getItem(adapterPosition)
            requireActivity().startActivity<GoodsListActivity>(
                "p_goods_cat" to getParentBean().id.toString(),
                "goods_cat" to item.id,
                "nickname" to item.title
            )
        }
    }

    private fun getParentBean(): CategoryBean {
        // Reads whichever left category is selected. This relies on a successful load having
        // selected a valid index first.
        return mListAdapterCategory.getItem(mListAdapterCategory.itemPosition)
    }

    /**
     * 右侧品牌
     */
    inner class BrandViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<BrandBean>(parent, R.layout.item_rv_mall_category_item) {
        private val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
        private val tvName = itemView.findViewById<TextView>(R.id.tvTitle)

        init {
            // 固定图片高度
            ivAvatar.layoutParams.height = imageHeightBrand
            // Brand images keep a 1dp inset and, unlike the child images, no crop scale type is
            // set here.
            ViewUtil.setPadding(ivAvatar, 1f.dp2px())
        }

        override fun setData(position: Int, data: BrandBean) {
            ImageManager.load(data.icon, ivAvatar)
            tvName.text = data.name
        }

        /**
         * Opens the brand's goods list using the brand id under "key_id" and its name as the
         * title.
         */
        override fun onItemClick(position: Int) {
            // 品牌
            val item = mListAdapterBrand.getItem(adapterPosition)
            requireActivity().startActivity<BrandGoodsListActivity>(
                "key_id" to item.id,
                "nickname" to item.name
            )
        }
    }

    /**
     * Both buttons open the goods list for the whole selected parent category, without a
     * "goods_cat" extra, so no child filter is passed.
     */
    @OnClick(R.id.btnAllBrand, R.id.btnAllSubCategory)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnAllBrand, R.id.btnAllSubCategory -> {
                requireActivity().startActivity<GoodsListActivity>(
                    "p_goods_cat" to getParentBean().id.toString(),
                    "nickname" to getParentBean().title
                )
            }
        }
    }
}
