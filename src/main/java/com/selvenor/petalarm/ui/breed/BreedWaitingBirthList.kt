/*
 * Shows a two-level list for the current pet's type: a category list from the waiting-birth
 * endpoint, and a goods list loaded for whichever category is selected. initData sizes the goods
 * images, wires both RecyclerViews, then calls getData. getData fills the first adapter and
 * selects index 0 when results exist. chooseCategory stores the selected index in the first
 * adapter's itemPosition, which CategoryViewHolder reads to highlight its row, and then replaces
 * the second adapter's contents. From a goods row the user can add it to the cart or open its
 * detail screen.
 */
package com.selvenor.petalarm.ui.breed

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.mall.goods.GoodsDetailActivity

import module.base.BaseActivity
import module.bean.BreedWaitingFirstBirthListBean
import module.bean.BreedWaitingSecondBirthListBean
import module.bean.PetBean
import module.ext.ioScheduler
import module.ext.rxDialog
import module.ext.myToast
import module.ext.dp2px
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DimenUtil
import module.util.SharedPreferencesUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

import org.jetbrains.anko.startActivity

class BreedWaitingBirthList : BaseActivity() {
    private val spanGoods = 2
    private val itemGapGoods: Int = dp2px(4f)
    /**
     * Set once in initData and read by every SubCategoryViewHolder, so holders must be created
     * after initData runs.
     */
    private var imageLengthGoods: Int = 0
    private var itemColorChecked: Int = 0
    private var itemColor: Int = 0
    private lateinit var mListAdapterCategory: MyRVAdapter<BreedWaitingFirstBirthListBean>
    private lateinit var mListAdapterCategorySub: MyRVAdapter<BreedWaitingSecondBirthListBean>


    override fun getContentViewId(): Int {
        return R.layout.activity_breed_waiting_birth_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        itemColorChecked = getColorById(R.color.colorPrimaryMall)
        itemColor = getColorById(R.color.text_default)

        val total = DimenUtil.getScreenWidth(mContext) -
                getDimensionById(R.dimen.list_padding) * 2
        // Width of one of two columns with one gap between them, using integer division. For
        // example, screen 1080, list_padding 30, gap 12 gives total 1020, then (1020 - 12) / 2 =
        // 504.
        imageLengthGoods = (total - (spanGoods - 1) * itemGapGoods) / spanGoods

        mListAdapterCategory = object : MyRVAdapter<BreedWaitingFirstBirthListBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
                return CategoryViewHolder(parent)
            }
        }
        val rvListType = findViewById<RecyclerView>(R.id.rvListType)
        rvListType.addItemDecoration(LinearItemDecoration(getColorById(R.color.page_default)))
        rvListType.layoutManager = LinearLayoutManager(mContext)
        rvListType.adapter = mListAdapterCategory

        mListAdapterCategorySub = object : MyRVAdapter<BreedWaitingSecondBirthListBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryViewHolder {
                return SubCategoryViewHolder(parent)
            }
        }
        val rvListSubCategory = findViewById<RecyclerView>(R.id.rvListSubCategory)
        rvListSubCategory.isNestedScrollingEnabled = false
        rvListSubCategory.setHasFixedSize(false)
        rvListSubCategory.layoutManager = LinearLayoutManager(mContext)
        rvListSubCategory.adapter = mListAdapterCategorySub

        getData()
    }

    /**
     * 获取宠物对象
     */
    fun getPetBean(): PetBean {
        // Stored pet id, or 0 when none has been saved.
        var id = SharedPreferencesUtil.get("pet_id", 0)

        for (bean in MainActivity.petList) {
            if (id == bean.id) {
                return bean
            }
        }

        // No pet matched the stored id. Fall back to the first pet, or to a fresh PetBean when the
        // list is empty, so callers always get a bean.
        return if (MainActivity.petList.isEmpty()) PetBean() else MainActivity.petList[0]
    }

    override fun getData() {
        // 获取近期待产分类列表
        getApi()
                .breedWaitingBirthList(
                        (getPetBean().p_pet_type)
                )
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    Log.e("json--->", it.toString())
                    // The page switches to normal before the lists are filled. After filling, the
                    // first category is auto-selected only when the response is non-empty.
                    showNormalPage()

                    // 一级列表
                    mListAdapterCategory.apply {
                        // Clearing first makes each reload replace the list rather than append to
                        // it.
                        clear()
                        addAll(it)
                        notifyDataSetChanged()
                    }
                    //二级列表
                    if (it.isNotEmpty()) chooseCategory(0, it[0].id)
                }, {
                    it.printStackTrace()
                    // A toast appears only when the error has a message, but the error page is
                    // shown in every failure case.
                    it.message?.run {
                        myToast(this)
                    }
                    showErrorPage()
                })
    }

    /**
     * position must be a valid index into the first adapter, because the category id sent to the
     * server is read from that item.
     */
    private fun chooseCategory(position: Int, laborid: Int) {
        mListAdapterCategory.apply {
            // Set before notifying so that every visible row rebinds and compares itself against
            // the new selection.
            itemPosition = position
            notifyDataSetChanged()
        }

        //二级列表
        val category = mListAdapterCategory.getItem(position)
        // Each selection starts a separate request, and whichever response arrives replaces the
        // whole second list.
        getApi()
                .breedWaitingBirthSecondClassList(category.id)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    Log.e("json--->", it.toString())
                    showNormalPage()

                    // 二级列表
                    mListAdapterCategorySub.apply {
                        clear()
                        addAll(it)
                        notifyDataSetChanged()
                    }
                }, {
                    it.printStackTrace()
                    it.message?.run {
                        myToast(this)
                    }
                    showErrorPage()
                })
    }

    /**
     * Returns the first-list item at the currently selected index.
     */
    private fun getParentBean() = mListAdapterCategory.run {
        getItem(itemPosition)
    }

    inner class CategoryViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<BreedWaitingFirstBirthListBean>(
                    parent, R.layout.item_rv_mall_category) {
        val ivFlag = itemView.findViewById<View>(R.id.ivFlag)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)

        override fun setData(position: Int, data: BreedWaitingFirstBirthListBean) {
            // True only for the row whose index matches the adapter's stored selection.
            val flag = position == mListAdapterCategory.itemPosition
            with(itemView) {
                // A color value of 0 is fully transparent, so unselected rows show the parent's
                // background.
                setBackgroundColor(if (flag) getColorById(R.color.page_default) else 0)
            }
            ivFlag.visibility = if (flag) View.VISIBLE else View.INVISIBLE
            with(tvName) {
                text = data.title
                this.setTextColor(if (flag) itemColorChecked else itemColor)
            }
        }

        override fun onItemClick(position: Int) {
            val category = mListAdapterCategory.getItem(position)
            // The row's own position becomes the new selection and triggers loading of its goods.
            chooseCategory(position, category.id)
        }
    }

    inner class SubCategoryViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<BreedWaitingSecondBirthListBean>(
                    parent, R.layout.item_rv_main_mall_goods_breed) {
        val ivImage = itemView.findViewById<ImageView>(R.id.ivImage)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)
        val tvSales = itemView.findViewById<TextView>(R.id.tvSales)
        val ivCart = itemView.findViewById<ImageView>(R.id.ivCart)

        init {
            ButterKnife.bind(this, itemView)

            // The fixed height from initData makes every goods image the same size.
            ivImage.layoutParams.height = imageLengthGoods
        }

        override fun setData(position: Int, data: BreedWaitingSecondBirthListBean) {
            ImageManager.load(data.image, ivImage)
            tvName.text = data.title
            // The price is shown as a yen-prefixed string built from the bean's value.
            tvPrice.text = "￥${data.price}"
            tvSales.text = "销量 ${data.month_sale_num}"

            // The listener is reset on every bind so that it captures this row's current data
            // rather than a recycled row's.
            ivCart.setOnClickListener {
                // Each tap sends its own add-to-cart request using the item id converted to Int.
                // Repeated taps are not merged, and failures only show a toast.
                getApi()
                        .cartAdd(
                                data.id.toInt(),
                                0,
                                1
                        )
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext))
                        .subscribe({
                            Log.e("----", " ----购物车-添加-------:  $it")
                            myToast("商品添加成功")
                        }, {
                            it.printStackTrace()
                            it.message?.run {
                                myToast(this)
                            }
                        })
            }
        }

        override fun onItemClick(position: Int) {
            val bean = mListAdapterCategorySub.getItem(position)
            // Opens the detail screen, passing the item id as an Int under key_id.
            startActivity<GoodsDetailActivity>("key_id" to bean.id.toInt())
        }
    }
}
