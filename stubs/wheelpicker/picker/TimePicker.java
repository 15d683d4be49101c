// Stand-in for the wheel-picker module the project used (not shipped, not served): only the members this app calls.
package wheelpicker.picker;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import wheelpicker.widget.WheelView;

/**
 * Picks an hour (00-23) and a minute (00-59); the listener gets both as two digits.
 */
public class TimePicker extends WheelPicker {

    private int selectedHour;
    private int selectedMinute;
    private OnTimePickListener onTimePickListener;
    private WheelView hourView;
    private WheelView minuteView;

    public TimePicker(Activity activity) {
        super(activity);
        Calendar now = Calendar.getInstance();
        selectedHour = now.get(Calendar.HOUR_OF_DAY);
        selectedMinute = now.get(Calendar.MINUTE);
    }

    public void setSelectedItem(int hour, int minute) {
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        onTimePickListener = listener;
    }

    @Override
    protected void makeCenterView(LinearLayout center) {
        hourView = addWheel(center, "时");
        hourView.setItems(twoDigitItems(24));
        hourView.setSelectedIndex(Math.max(0, Math.min(selectedHour, 23)));
        minuteView = addWheel(center, "分");
        minuteView.setItems(twoDigitItems(60));
        minuteView.setSelectedIndex(Math.max(0, Math.min(selectedMinute, 59)));
    }

    @Override
    protected void onSubmit() {
        selectedHour = hourView.getSelectedIndex();
        selectedMinute = minuteView.getSelectedIndex();
        if (onTimePickListener != null) {
            onTimePickListener.onTimePicked(twoDigits(selectedHour), twoDigits(selectedMinute));
        }
    }

    private static List<String> twoDigitItems(int count) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(twoDigits(i));
        }
        return items;
    }

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
