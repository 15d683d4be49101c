/*
 * Connects a ConvenientBanner to a list of items and to overridable hooks for making, binding and
 * clicking pages. setView hands the banner the same bannerList instance that setData later clears
 * and refills, so the banner shows new items after notifyDataSetChanged. setData only notifies the
 * banner and restarts turning once setView has stored it. Subclasses can change the page layout
 * and the item binding, and react to clicks and page changes.
 */
package module.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.Holder
import com.selvenor.petalarm.R
import module.util.image.ImageManager

open class BannerHolder<B> {
    private var banner: ConvenientBanner<B>? = null
    private val bannerList = ArrayList<B>()
    var interval: Long = INTERVAL

    fun setView(banner: ConvenientBanner<B>) {
        // Each page gets a fresh holder from onCreateViewHolder, and a click index is looked up in
        // the shared bannerList.
        banner.setPages({ onCreateViewHolder() }, bannerList)
                .setOnItemClickListener { index -> onItemClick(index, bannerList[index]) }
                .setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(index: Int) {
                        this@BannerHolder.onPageSelected(index)
                    }
                })
        this.banner = banner
    }

    fun setData(list: List<B>?, isTurning: Boolean = true) {
        bannerList.clear()
        if (list!=null && list.isNotEmpty()) {
            bannerList.addAll(list)
        }
        banner?.let {
            it.notifyDataSetChanged()
            // Turning is stopped first so it restarts with the current interval, or stays stopped:
            // a list of zero or one item never scrolls.
            if (it.isTurning == true) {
                it.stopTurning()
            }
            if (isTurning && bannerList.size > 1 ) {
                it.startTurning(interval)
            }
        }
    }

    open fun onCreateViewHolder(): Holder<B> {
        return ViewHolder()
    }

    open fun onBindViewHolder(imageView: ImageView, data: B) {
        // Only String items are loaded as images; other types leave the view blank unless a
        // subclass overrides this.
        if (data is String) {
            ImageManager.load(data, imageView)
        }
    }

    open fun getContentViewId(): Int {
        return R.layout.item_banner_image
    }

    open fun onItemClick(position: Int, data: B) {}

    open fun onPageSelected(position: Int) {}

    companion object {
        private const val INTERVAL: Long = 5000
    }

    inner class ViewHolder : Holder<B> {
        private lateinit var imageView: ImageView
        override fun UpdateUI(context: Context, position: Int, data: B) {
            onBindViewHolder(imageView, data)
        }

        override fun createView(context: Context): View {
            // The layout's root must be an ImageView or the cast throws.
            imageView = View.inflate(context, getContentViewId(), null) as ImageView
            return imageView
        }

    }


}
