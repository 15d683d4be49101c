/*
 * Builds and shows message dialogs and option-wheel pickers. The message helpers create a
 * TitleMsgDialog, fill its texts and buttons, and return what show() gives back; each button hands
 * getRaw()'s value and its index to the caller's listener. The picker helpers turn a KVBean list
 * into its keys, preselect one key, and report the picked index and key. The second picker
 * overload adapts a Kotlin function to the picker's listener.
 */
package module.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvenor.petalarm.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import module.bean.KVBean;
import wheelpicker.picker.OptionPicker;

/**
 * Common dialogs. The message dialogs are shown at once and returned for further setup. Their
 * buttons report through the listener with which 0 for the negative and 1 for the positive
 * button; the listener closes the dialog itself, and without a listener a button just closes it.
 */
public class DialogUtil {

    /**
     * A null button text leaves that button out.
     */
    public static DialogWrapper showMsgDialog(Context context, CharSequence msg, String negative, String positive,
                                              DialogInterface.OnClickListener listener) {
        // The title is never set here, so its visibility is whatever the dialog_msg layout gives
        // it.
        TitleMsgDialog dialog = new TitleMsgDialog(context);
        dialog.setData(msg, negative, positive, listener);
        return dialog.show();
    }

    public static DialogWrapper showTitleMsgDialog(Context context, String title, CharSequence msg, String negative,
                                                   String positive, DialogInterface.OnClickListener listener) {
        TitleMsgDialog dialog = new TitleMsgDialog(context);
        dialog.setTitle(title);
        dialog.setData(msg, negative, positive, listener);
        return dialog.show();
    }

    /**
     * A wheel of the keys of list, starting at the key equal to selected.
     */
    public static void showPickerDialog(Activity activity, String selected, List<KVBean> list,
                                        OptionPicker.OnOptionPickListener listener) {
        // Keys are copied in list order, so the picked index also indexes list, for example to
        // read the matching value.
        List<String> items = new ArrayList<>();
        for (KVBean bean : list) {
            items.add(bean.getKey());
        }
        OptionPicker picker = new OptionPicker(activity, items);
        picker.setSelectedItem(selected);
        picker.setOnOptionPickListener(listener);
        picker.show();
    }

    public static void showPickerDialog(Activity activity, String selected, List<KVBean> list,
                                        final Function2<Integer, String, Unit> onPicked) {
        showPickerDialog(activity, selected, list, new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // Lets Kotlin callers pass a lambda taking the index and key; its Unit result is
                // ignored.
                onPicked.invoke(index, item);
            }
        });
    }

    /**
     * A message with an optional title and up to two buttons.
     */
    public static class TitleMsgDialog extends DialogWrapper {
        public TextView tvTitle;
        public TextView tvMsg;
        public TextView btnNegative;
        public TextView btnPositive;

        public TitleMsgDialog(Context context) {
            super(context);
            // Inflated with no parent, so the root's own layout params are not applied here;
            // contentView then hands the view to the wrapper.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_msg, null);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvMsg = view.findViewById(R.id.tvMsg);
            btnNegative = view.findViewById(R.id.btnNegative);
            btnPositive = view.findViewById(R.id.btnPositive);
            contentView(view);
        }

        public TitleMsgDialog setTitle(String title) {
            tvTitle.setText(title);
            // Both null and empty titles hide the title row.
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            return this;
        }

        public TitleMsgDialog setData(CharSequence msg, String negative, String positive,
                                      final DialogInterface.OnClickListener listener) {
            tvMsg.setText(msg);
            setButton(btnNegative, negative, 0, listener);
            setButton(btnPositive, positive, 1, listener);
            return this;
        }

        /**
         * A null text hides the button, but an empty string keeps it visible with no text.
         */
        private void setButton(TextView button, String text, final int which, final DialogInterface.OnClickListener listener) {
            button.setText(text);
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener gets getRaw()'s value along with which; nothing here closes
                        // the dialog first.
                        listener.onClick(getRaw(), which);
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }
}
