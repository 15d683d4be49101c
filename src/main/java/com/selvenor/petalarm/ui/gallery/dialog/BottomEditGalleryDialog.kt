/*
 * A bottom-anchored dialog for editing a gallery. It inflates its layout, shows the given title
 * and, when a cover URL is present, loads the cover with Glide; for a default gallery it hides the
 * cover row and its divider. ButterKnife routes clicks to onClick, which dismisses the dialog in
 * all three cases and then, for the cover row or confirm, passes the current text of the name
 * field to the listener that setOnClickListener stored.
 */
package com.selvenor.petalarm.ui.gallery.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.selvenor.petalarm.R
import module.widget.dialog.DialogWrapper

class BottomEditGalleryDialog(
    context: Context, val title: String,
    val coverUrl: String?, val isDefault: Boolean
) :
    DialogWrapper(context) {

    private var listener: OnClickListener? = null

    private var editName: EditText? = null

    private var tvName: TextView? = null

    private var ivCover: ImageView? = null

    val context: Context = context

    private var coverId: Int? = null

    init {


        val view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_gallery_edit,null)

        // Binding attaches the @OnClick handler to the three views of this inflated layout, so it
        // must run on the same view that is handed to contentView.
        ButterKnife.bind(this,view)

        editName = view.findViewById(R.id.tv_edit_name_gallery)
        tvName = view.findViewById(R.id.tv_name_gallery)
        ivCover = view.findViewById(R.id.iv_gallery_cover)

        // Width 1f spans the dialog across the window, and together with bottom gravity and the
        // bottom animation style the dialog slides up from the screen edge.
        contentView(view).width(1f).height(0f).gravity(Gravity.BOTTOM).animations(R.style.dialog_anim_bottom)

        tvName?.text = title
        // A null cover URL skips Glide, so the image view keeps whatever the layout gives it.
        if (coverUrl != null) {
            Glide.with(context).load(coverUrl).into(ivCover!!)
        }
        // Hiding this row also removes the only way to reach onCoverSelect, because that callback
        // fires only from a click on the row.
        if (isDefault){
            view.findViewById<RelativeLayout>(R.id.ll_edit_gallery).visibility = View.GONE
            view.findViewById<View>(R.id.view_line).visibility = View.GONE
        }
    }

    @OnClick(R.id.tv_cancel_edit,R.id.tv_confirm_edit,R.id.ll_edit_gallery)
    fun onClick(view: View){
        when (view.id) {
            R.id.ll_edit_gallery -> {
                dismiss()
                listener?.onCoverSelect(editName?.text.toString())
            }
            R.id.tv_cancel_edit -> {
                dismiss()
            }
            R.id.tv_confirm_edit -> {
                dismiss()
                listener?.onConfirmClick(editName?.text.toString(),coverId)
            }
        }
    }

    /**
     * Both callbacks get the name field's text as it is at click time; onConfirmClick also passes
     * coverId, which may be null.
     */
    interface OnClickListener{
        fun onCoverSelect(name: String)
        fun onConfirmClick(name: String, coverId: Int?)
    }

    /**
     * Returns the dialog itself so the call can be chained right after construction, for example
     * BottomEditGalleryDialog(ctx, title, url, false).setOnClickListener(l).
     */
    fun setOnClickListener(l: OnClickListener): BottomEditGalleryDialog {
        listener = l
        return this
    }

}
