/*
 * Hosts any Fragment under a toolbar title. starts puts the title, the fragment's class name and
 * its argument Bundle into the Intent, and initData reads them back, builds the fragment by class
 * name and adds it into R.id.container.
 */
package module.common.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selvenor.petalarm.R
import module.base.BaseActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class ToolbarFragmentActivity : BaseActivity() {

    companion object {
        const val TITLE = "title"
        const val FNAME = "fname"
        const val ARGUMENTS = "arguments"

        /**
         * A negative requestCode does a plain start. Otherwise context must be an Activity,
         * because it is cast to start for a result.
         */
        fun starts(context: Context, title: String, fname: String, arguments: Bundle, requestCode: Int = -1) {
            if (requestCode < 0) {
                context.startActivity<ToolbarFragmentActivity>(TITLE to title, FNAME to fname, ARGUMENTS to arguments)
            } else {
                (context as Activity).startActivityForResult<ToolbarFragmentActivity>(
                    requestCode,
                    TITLE to title,
                    FNAME to fname,
                    ARGUMENTS to arguments)
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.common_toolbar_fragment
    }

    override fun initData(savedInstanceState: Bundle?) {
        title = intent.getStringExtra(TITLE)
        // Fragment.instantiate builds the fragment from its class name, falling back to the empty
        // string if FNAME is missing, and gives it the ARGUMENTS Bundle.
        val fragment = Fragment.instantiate(mContext, intent.getStringExtra(FNAME) ?: "", intent.getBundleExtra(ARGUMENTS))
        addChildFragment(R.id.container, fragment)
    }
}
