/*
 * Builds and shows a PopupWindow through chainable setters, falling back to a plain text list when
 * no content view is given. Width and height follow the dialog wrapper's scale rules and are kept
 * in lp; items, background and click listener are kept in fields. Each public show method first
 * runs the private show(), which builds the default ListView from itemList if needed and sets
 * content, background and size on the popup, and only then displays it. Subclasses can override
 * getView to supply the list rows.
 */
package module.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvenor.petalarm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import module.util.DimenUtil;
import module.util.ResUtil;

/**
 * 从干瘪的PopupWindow修改而来
 */
public class PopupWrapperKotlin {

    protected Context mContext;
    PopupWindow popup;
    /**
     * Only holds the computed width and height until show() passes them to the popup.
     */
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    /**
     * Never reassigned; list() replaces its contents, so the adapter's reads always see the latest
     * items.
     */
    List<CharSequence> itemList = new ArrayList<>();
    BaseAdapter adapter;
    AdapterView.OnItemClickListener onItemClickListener;
    View contentView;
    Drawable backgroundDrawable;

    public PopupWrapperKotlin(Context context) {
        this.mContext = context;
        popup = new PopupWindow(context);
        // Defaults: half the screen width, height -2, which passes through as WRAP_CONTENT, and
        // focusable.
        this.width(0.5f).height(-2).focusable(true);
    }

    /**
     * @param width 0~1时, 表示Popup占屏幕的比例; 大于1时, 表示像素值; 0表示自适应大小; 负数直接作为LayoutParams的值
     */
    public PopupWrapperKotlin width(float width) {
        // The scale rules match DialogWrapper: 0 means wrap, (0,1] is a fraction of the
        // screen, above 1 is pixels, and negative values pass through.
        if (width == 0f) {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else if (width > 0) {
            if (width > 1) {
                lp.width = (int) width;
            } else {
                // Example: the default 0.5f on a screen DimenUtil reports as 1080 px wide gives
                // 540 px.
                lp.width = (int) (DimenUtil.getScreenWidth(mContext) * width);
            }
        } else {
            lp.width = (int) width;
        }
        return this;
    }

    /**
     * @param height 0~1时, 表示Popup占屏幕的比例; 大于1时, 表示像素值; 0表示自适应大小; 负数直接作为LayoutParams的值
     */
    public PopupWrapperKotlin height(float height) {
        // Same rules as width(); the constructor's -2 takes the negative branch and stays -2.
        if (height == 0) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else if (height > 0) {
            if (height > 1) {
                lp.height = (int) height;
            } else {
                lp.height = (int) (DimenUtil.getScreenHeight(mContext) * height);
            }
        } else {
            lp.height = (int) height;
        }
        return this;
    }

    public PopupWrapperKotlin contentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public PopupWrapperKotlin focusable(boolean focusable) {
        popup.setFocusable(focusable);
        return this;
    }

    public PopupWrapperKotlin list(List<CharSequence> list) {
        // Clears before adding, so each call replaces the items; null leaves the list empty.
        this.itemList.clear();
        if (list != null) {
            this.itemList.addAll(list);
        }
        return this;
    }

    public PopupWrapperKotlin list(CharSequence... list) {
        // Same replace rule for varargs; a null array leaves the list empty.
        this.itemList.clear();
        if (list != null) {
            Collections.addAll(this.itemList, list);
        }
        return this;
    }

    public PopupWrapperKotlin backgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
        return this;
    }

    public PopupWrapperKotlin onDismissListener(PopupWindow.OnDismissListener listener) {
        popup.setOnDismissListener(listener);
        return this;
    }

    public PopupWrapperKotlin onItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public PopupWrapperKotlin showAsDropDown(View anchor) {
        // show() must run first so the popup already has its content, background and size when it
        // appears.
        this.show();
        popup.showAsDropDown(anchor);
        return this;
    }

    public PopupWrapperKotlin showAsDropDown(View anchor, int xOff, int yOff) {
        this.show();
        popup.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public PopupWrapperKotlin showAtLocation(View parent, int gravity, int x, int y) {
        this.show();
        popup.showAtLocation(parent, gravity, x, y);
        return this;
    }

    private PopupWrapperKotlin show() {

        //如果未设置contentView, 那么根据list创建一个默认的
        if (contentView == null) {
            // Built only once: after this block contentView is no longer null, so later shows
            // reuse this list and adapter.
            ListView listView = new ListView(this.mContext);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return itemList.size();
                }

                @Override
                public Object getItem(int position) {
                    // Returns the position, not the text; read itemList to get the text.
                    return position;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The overridable getView is asked first, and any non-null result is used as
                    // it is.
                    View itemView = PopupWrapperKotlin.this.getView(position, convertView, parent);
                    if (itemView != null) {
                        return itemView;
                    } else {
                        // The fallback never reuses convertView; it builds a new TextView for
                        // every row.
                        TextView textView = new TextView(PopupWrapperKotlin.this.mContext);
                        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        int padding = DimenUtil.dp2px(PopupWrapperKotlin.this.mContext, 12);
                        textView.setPadding(padding, padding, padding, padding);
                        textView.setTextColor(Color.parseColor("#666666"));
                        textView.setTextSize(14);
                        textView.setText(itemList.get(position));
                        return textView;
                    }
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The field is read at click time, so a listener set after showing still gets
                    // clicks; with none set, clicks are ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            });
            contentView = listView;
        }

        popup.setContentView(contentView);
        // Falls back to the module's default drawable resource when no background was set.
        popup.setBackgroundDrawable(backgroundDrawable == null ? ResUtil.getDrawable(mContext, R.drawable.shape_rect_r4dp_solid_white) : backgroundDrawable);

        // The sizes in lp are applied on every show, so a width() or height() call between shows
        // takes effect on the next one.
        popup.setWidth(lp.width);
        popup.setHeight(lp.height);

        return this;
    }

    public PopupWrapperKotlin dismiss() {
        popup.dismiss();
        return this;
    }

    public PopupWindow getRaw() {
        return popup;
    }

    /**
     * Override to supply list rows; returning null, as here, makes the adapter build its own
     * TextView. Not called when a custom contentView is set.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
