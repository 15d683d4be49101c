/*
 * Binds each one-time task item into a list row, showing its title, description and value and
 * styling the status badge by the item's status. Unfinished items (status 0) get a red badge with
 * a click handler that routes by exact title: one title opens the app market page for this app's
 * package, and the other opens the questionnaire screen with the item's link. Any other status
 * shows a grey badge, and no handler is attached here.
 */
package com.selvenor.petalarm.ui.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.user.QuestionnInvestActivity;

import module.base.BaseAdapter;
import module.ext.UIExtKt;
import module.util.IntentUtil;

public class OnceTaskAdapter extends BaseAdapter<OnceTaskAdapter.Item> {
    /**
     * Used to read the package name and to start the questionnaire screen, so it must be able to
     * start activities.
     */
    private Context       context;

    public OnceTaskAdapter(Context context) {
        super(R.layout.item_once_task_list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Item item) {
        viewHolder.setText(R.id.text_title, item.title);
        viewHolder.setText(R.id.textview_set_wake, item.desc);
        // Concatenating with "" turns the int into a CharSequence, so the number is shown as text.
        viewHolder.setText(R.id.textview_level_num, item.val + "");
        if (item.status == 0) {
            viewHolder.setBackgroundRes(R.id.textview_level_status, R.drawable.bg_isachieve_task_red);
            viewHolder.setText(R.id.textview_level_status, "去完成");
            viewHolder.setOnClickListener(R.id.textview_level_status, view -> {
                // Titles are matched exactly, so a task whose title matches neither string does
                // nothing on click.
                if (TextUtils.equals("去评分", item.title)) {
                    if (!IntentUtil.toMarket(mContext, context.getPackageName())) {
                        // Shown only when toMarket returns false.
                        UIExtKt.myToast("您的手机没有安装应用市场");
                    }
                } else if (TextUtils.equals("参与问卷调查", item.title)) {
                    // A null or empty link skips navigation without any message.
                    if (!TextUtils.isEmpty(item.link)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", item.link);
                        intent.setClass(context, QuestionnInvestActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            viewHolder.setBackgroundRes(R.id.textview_level_status, R.drawable.bg_isachieve_task_grey);
            viewHolder.setText(R.id.textview_level_status, "已完成");
        }
    }

    public static class Item {
        public String title;
        public String desc;
        public int    val;
        /**
         * 0 means not yet done, and every other value is rendered as done.
         */
        public int    status;
        public String link;
        public String completeProgress;
    }
}
