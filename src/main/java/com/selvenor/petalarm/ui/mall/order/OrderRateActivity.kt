/*
 * Lets the user rate each item of an order before publishing. Items arrive as a JSON list of
 * OrderRateBean in the intent "list" extra, and each row shows a rating bar, a comment box capped
 * at 200 characters and a grid of up to three images with an add placeholder. Row edits write
 * straight into the bean held by the outer adapter. On publish, inputCheck validates every row,
 * all image paths are uploaded as one flat list, and commit swaps them for the returned URLs in
 * the same order before posting to orderRate. itemPosition carries the row that asked for images
 * into onImageSelected.
 */
package com.selvenor.petalarm.ui.mall.order

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.OnClick
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import module.base.BaseListActivity
import module.bean.OrderRateBean
import module.common.dialog.BottomListDialog
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.viewLargeImage
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.listener.SimpleTextChangedListener

/**
 *订单评价
 */
class OrderRateActivity : BaseListActivity<OrderRateBean>() {
    companion object {
        val imageRadius = dp2px(10f)

        const val MAX_IMAGE_COUNT = 3 //最多图片数
        const val MAX_TEXT_COUNT = 200 //最多文本字数

        /**
         * Indexed directly by score, so index 0 is the prompt shown while unrated and 1 to 5 label
         * star counts; a score outside 0..5 would throw.
         */
        private val itemScores = listOf("请打分", "很差", "较差", "一般", "很好", "非常好")
    }

    private var imageLength: Int = 0 //图片边长
    private var itemLength: Int = 0 //布局边长
    private val span = 4

    private val itemGap = dp2px(10f) //底部图片间隔

    private var order_id = 0
    /**
     * Stays -1 until an add placeholder is tapped, which stores that row's position here.
     */
    private var itemPosition = -1

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_1, menu)

        val item = menu.findItem(R.id.item_1)
        item.setActionView(R.layout.toolbar_action_view_text)
        val view = item.actionView.findViewById<TextView>(R.id.text)
        view.setTextColor(getColorById(R.color.colorPrimary))
        view.text = "发布"

        view.setOnClickListener {
            if (!inputCheck())
                return@setOnClickListener
            showProgressDialog("数据提交中...")
            val manager = UploadFileManager.get()
            val list = mutableListOf<String>()

            // Paths are collected row by row in adapter order; commit depends on the uploaded URLs
            // coming back in this same order.
            for (i in 0 until mListAdapter.count) {
                list.addAll(mListAdapter.getItem(i).images)
            }

            // The first callback receives the uploaded URLs, and the progress dialog is then
            // dismissed by commit's doFinally; the second callback dismisses it directly.
            manager.upload(list, { urlList ->
                commit(urlList)
            }, {
                uploadEnd()
            })
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "订单评价"


        order_id = intent.getIntExtra("key_id", order_id)
        // Worked example at density 3 on a 1080 px screen with 45 px list padding: width = 990,
        // itemLength = (990 - 30 * 5) / 4 = 210, imageLength = 210 - 24 = 186. There are span + 1
        // gaps, one at each edge and one between each pair of cells.
        val width = DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2
        itemLength = (width - itemGap * (span + 1)) / span
        imageLength = itemLength - dp2px(8f)

        val decoration = LinearItemDecoration()
                .lineWidth(dp2px(10f))
                .showStart(true)

        rvList.addItemDecoration(decoration)

        getData(true)
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    /**
     * isRefresh is ignored. Each call rebuilds the list from the intent extra and turns off
     * load-more, because all items come at once.
     */
    override fun getData(isRefresh: Boolean) {
        mListAdapter.clear()
        mListAdapter.addAll(
                JSONObject.parseObject(
                        intent.getStringExtra("list"),
                        object : TypeReference<List<OrderRateBean>>() {}
                )
        )

        mListAdapter.stopMore()
        mListAdapter.notifyDataSetChanged()
    }


    /**
     * Stops at the first row that fails and names it with a 1-based index, so the second item is
     * reported as 第2个. Comments are stored trimmed, so a comment of only spaces counts as empty.
     */
    override fun inputCheck(): Boolean {

        for (i in 0 until mListAdapter.count) {
            val index = i + 1
            val data = mListAdapter.getItem(i)

            if (data.score == 0) {
                myToast("请为第${index}个商品打分")
                return false
            }
            if (TextUtils.isEmpty(data.comment)) {
                myToast("请为第${index}个商品写评价")
                return false
            }
        }

        return super.inputCheck()
    }

    /**
     * index walks urlList across rows and images in the same order used to build the upload list,
     * replacing each local path in place. urlList must hold at least as many entries as there are
     * images in total.
     */
    fun commit(urlList: List<String>) {
        var index = 0
        for (i in 0 until mListAdapter.count) {
            for (j in 0 until mListAdapter.getItem(i).images.size) {
                mListAdapter.getItem(i).images[j] = urlList[index]
                index++
            }
        }

        val list: MutableList<Map<String, Any>> = mutableListOf()

        for (i in 0 until mListAdapter.count) {
            val item = mListAdapter.getItem(i)
            val map = mutableMapOf<String, Any>()
            map["id"] = item.id
            map["comment"] = item.comment
            map["score"] = item.score
            map["images"] = item.images

            list.add(map)
        }

        // Each item is sent as a map of id, comment, score and images, serialized to a JSON
        // string. doFinally closes the progress dialog on both success and error.
        getApi().orderRate(order_id, JSON.toJSONString(list))
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                    uploadEnd()
                }
                .subscribe({
                    myToast("评价已提交")
                    setResult(Activity.RESULT_OK)
                    finish()
                }, {
                    it.printStackTrace()
                    it.message?.let { it1 -> myToast(it1) }
                })
    }

    fun uploadEnd() {
        dismissProgressDialog()
    }

    /**
     * Every picked path is appended to the row recorded in itemPosition. The full notify then
     * makes that row's setData rebuild its grid and placeholder.
     */
    override fun onImageSelected(paths: List<String>, list: List<LocalMedia>) {
        super.onImageSelected(paths, list)

        paths.forEach {
            mListAdapter.getItem(itemPosition).images.add(it)
        }

        mListAdapter.notifyDataSetChanged()
    }

    override fun getContentViewId(): Int {
        return R.layout.common_toolbar_list_primary
    }

    override fun hasRefresh(): Boolean {
        return false
    }

    override fun hasNoMore(): Boolean {
        return false
    }

    inner class ListViewHolder(parent: ViewGroup)
        : BaseViewHolder<OrderRateBean>(parent, R.layout.item_rv_mall_order_rate) {

        /**
         * Number of real images in the bean, not counting the placeholder. It limits the gallery
         * pick and the preview list.
         */
        private var dataSize = 0

        private val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
        private val tvName = itemView.findViewById<TextView>(R.id.tvName)
        private val rbScore = itemView.findViewById<RatingBar>(R.id.rbScore)
        private val tvScore = itemView.findViewById<TextView>(R.id.tvScore)
        private val etContent = itemView.findViewById<EditText>(R.id.etContent)
        private val tvCount = itemView.findViewById<TextView>(R.id.tvCount)
        private val rvList = itemView.findViewById<RecyclerView>(R.id.rvList)

        private val listAdapter = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
                return ImageViewHolder(parent)
            }
        }

        init {

            rvList.addItemDecoration(LinearItemDecoration().lineWidth(itemGap))
            rvList.layoutManager = GridLayoutManager(mContext, span)
            rvList.adapter = listAdapter

            // The fromUser check skips the callback that setData triggers when it sets the rating,
            // so only a user's drag writes a score back.
            rbScore.setOnRatingBarChangeListener { _, rating, fromUser ->
                if (fromUser) {
                    val the = rating.toInt()
                    bean.score = the
                    tvScore.text = itemScores[the]
                }
            }

            etContent.filters = arrayOf(InputFilter.LengthFilter(MAX_TEXT_COUNT))
            // Also fires when setData calls setText, writing the trimmed text back. The counter
            // therefore shows the trimmed length, which can be shorter than the text on screen.
            etContent.addTextChangedListener(object : SimpleTextChangedListener() {
                override fun afterTextChanged(s: Editable?) {
                    bean.comment = s.toString().trim()

                    setCount()
                }
            })

        }

        /**
         * The image grid is rebuilt from the bean's images, then getDataImage adds the placeholder
         * when there is room.
         */
        override fun setData(data: OrderRateBean) {
            ImageManager.load(data.avatar, ivAvatar)
            tvName.text = data.name

            val score = data.score
            rbScore.rating = score.toFloat()
            tvScore.text = itemScores[score]

            etContent.setText(data.comment)

            setCount()

            listAdapter.clear()
            listAdapter.addAll(data.images)
            listAdapter.notifyDataSetChanged()

            getDataImage()
        }

        /**
         * Read live from the outer adapter by dataPosition, so edits land in the shared bean and
         * survive view recycling.
         */
        val bean: OrderRateBean
            get() = mListAdapter.getItem(dataPosition)

        fun setCount() {
            tvCount.text = "${bean.comment.length}/$MAX_TEXT_COUNT"
        }

        /**
         * Example: with 2 images, size 2 equals dataSize 2 and is below 3, so "" is added and 3
         * cells show. With 3 images no placeholder is added. An entry beyond the cap is trimmed
         * from the end.
         */
        private fun getDataImage() {
            dataSize = bean.images.size

            if (listAdapter.size > MAX_IMAGE_COUNT) {
                listAdapter.removeAt(listAdapter.size - 1)
            }

            if (listAdapter.size < MAX_IMAGE_COUNT && listAdapter.size == dataSize) {
                listAdapter.add("")
            }

            listAdapter.notifyDataSetChanged()
        }


        inner class ImageViewHolder(parent: ViewGroup)
            : MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_mall_goods_rate_image) {

            private val ivImage = itemView.findViewById<ImageView>(R.id.ivImage)
            private val btnDelete = itemView.findViewById<ImageView>(R.id.btnDelete)


            init {
                ButterKnife.bind(this, itemView)
                // A fixed height of itemLength keeps every cell, the placeholder included, as tall
                // as the width computed in initData.
                itemView.layoutParams.height = itemLength
            }

            /**
             * Removes the image at the same index from both the grid and the bean, then
             * getDataImage adds the placeholder back once the count drops below the cap.
             */
            @OnClick(R.id.btnDelete)
            fun onClick(view: View) {
                when (view.id) {
                    R.id.btnDelete -> {
                        listAdapter.removeAt(adapterPosition)

                        bean.images.removeAt(adapterPosition)
                        getDataImage()
                    }
                }
            }

            override fun setData(position: Int, data: String?) {

                // An empty string marks the add placeholder, which has no delete button and shows
                // a centred icon instead of a cropped image.
                if (TextUtils.isEmpty(data)) { //空图布局
                    btnDelete.visibility = View.GONE
                    ivImage.scaleType = ImageView.ScaleType.CENTER
                    ivImage.setImageResource(R.drawable.ic_add_image_grey)
                } else {
                    btnDelete.visibility = View.VISIBLE
                    ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
                    ImageManager.load(data, ivImage, imageLength, imageLength, imageRadius)
                }
            }

            /**
             * Tapping the placeholder offers camera or gallery, and the gallery may add only the
             * slots left, for example 3 - 1 = 2. Tapping a real image previews only the first
             * dataSize entries, which leaves the placeholder out, starting at the tapped image.
             */
            override fun onItemClick(position: Int) {
                if (listAdapter.getItem(position) == "") {
                    itemPosition = this@ListViewHolder.dataPosition

                    val dialog = BottomListDialog(mContext, listOf("拍照", "从相册选择"))
                    dialog.setOnItemClickListener { outDialog, innerPosition ->
                        outDialog.dismiss()
                        when (innerPosition) {
                            0 -> selectImageCamera()
                            1 -> selectImageGallery(MAX_IMAGE_COUNT - dataSize)
                        }
                    }

                    dialog.show()
                } else {

                    val list = mutableListOf<String>()
                    for (i in 0 until dataSize) {
                        list.add(listAdapter.getItem(i))
                    }

                    viewLargeImage(this@OrderRateActivity, list, position)
                }
            }

        }
    }

}
