/*
 * Binds the alarm dialog's five display views and its cancel button from an inflated dialog view,
 * and releases that binding. The constructor looks up each required view by id, stores it in the
 * dialog's fields, and routes clicks on the cancel view to the dialog's onClick. unbind later
 * clears those fields and the listener, so the binding no longer holds the view tree.
 */
package module.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvenor.petalarm.R;

public class BaseActivity$AlarmDialog_ViewBinding implements Unbinder {
    private BaseActivity.AlarmDialog target;

    /**
     * Only the cancel view is kept, so that unbind can detach its click listener.
     */
    private View view;

    public BaseActivity$AlarmDialog_ViewBinding(final BaseActivity.AlarmDialog target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        // The debouncing listener drops rapid repeat clicks before it forwards the click to the
        // dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        BaseActivity.AlarmDialog target = this.target;
        // target doubles as the bound flag: a second unbind call finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvTime = null;
        target.ivIcon = null;
        target.tvType = null;
        target.tvRemark = null;

        view.setOnClickListener(null);
        view = null;
    }
}
