/*
 * Binds a TypeBean to a choose-type list row: ImageManager loads the icon, and the name goes into
 * the TextView.
 */
package module.common.viewholder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R

import module.bean.TypeBean
import module.util.image.ImageManager

open class TypeViewHolder(parent: ViewGroup) : BaseViewHolder<TypeBean>(parent,R.layout.item_rv_choose_type_list) {
   /**
    * Both views are looked up once per holder and reused on every rebind.
    */
   private val ivIcon=itemView.findViewById<ImageView>(R.id.ivIcon)
   private val tvName=itemView.findViewById<TextView>(R.id.tvName)

    override fun setData(data: TypeBean) {
        ImageManager.load(data.icon,ivIcon)
        tvName.text=data.name
    }
}
