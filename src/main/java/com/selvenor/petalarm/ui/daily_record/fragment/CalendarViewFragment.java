/*
 * Builds one month's date grid from the year, month and records-JSON arguments, and keeps the
 * multiple choice selection across state saves. newInstance packs the arguments; onViewCreated
 * reads them back, gets the month's dates from CalendarDateUtil, hands them with the records JSON
 * to CalendarGridViewAdapter and sends grid taps to the host activity. The selection lives in two
 * lists, the dates and their grid positions, which onItemClick changes together. Only the
 * positions go into the saved Bundle; on restore the dates are looked up again from the adapter's
 * list.
 */
package com.selvenor.petalarm.ui.daily_record.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.daily_record.adapter.CalendarGridViewAdapter;
import com.selvenor.petalarm.ui.daily_record.calendar.CalendarDateUtil;
import com.selvenor.petalarm.ui.daily_record.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import module.bean.CalendarDate;

/**
 * One month grid with the days' records. A tap goes to the host activity: in single choice mode
 * as OnDateClickListener.onDateClick(date, 1 for a day of this month, 0 for a day of the months
 * around it); in multiple choice mode a second tap on a date cancels it through
 * OnDateCancelListener.
 */
public class CalendarViewFragment extends Fragment {

    /**
     * Dates picked in multiple choice mode, added and removed together with mSelectedPositions; in
     * single choice mode nothing is ever added.
     */
    private final List<CalendarDate> mSelectedDates = new ArrayList<>();
    /**
     * Declared as ArrayList because Bundle.putIntegerArrayList takes an ArrayList<Integer>; this
     * is all that onSaveInstanceState stores.
     */
    private final ArrayList<Integer> mSelectedPositions = new ArrayList<>();

    /**
     * Every value is only stored here and read back in onViewCreated; recordsJson goes unparsed to
     * the grid adapter.
     */
    public static CalendarViewFragment newInstance(int year, int month, boolean isChoiceModelSingle, String recordsJson) {
        CalendarViewFragment fragment = new CalendarViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putBoolean("choice_model_single", isChoiceModelSingle);
        bundle.putString("records", recordsJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = requireArguments();
        final boolean isChoiceModelSingle = arguments.getBoolean("choice_model_single", true);
        // The month's date list may hold days of the months around it, which isInThisMonth later
        // tells apart; grid positions index the adapter's list of these dates.
        List<CalendarDate> dates = CalendarDateUtil.getMonthDates(arguments.getInt("year"), arguments.getInt("month"));
        // A missing records argument becomes an empty JSON array.
        final CalendarGridViewAdapter adapter = new CalendarGridViewAdapter(getContext(), dates, arguments.getString("records", "[]"));
        // On recreation each saved position is used as an index into the adapter's list to get
        // back its date, so the saved positions only fit the same year and month.
        if (savedInstanceState != null) {
            ArrayList<Integer> positions = savedInstanceState.getIntegerArrayList("selected_positions");
            if (positions != null) {
                // Cleared first so that a second onViewCreated on the same instance does not leave
                // duplicates behind.
                mSelectedDates.clear();
                mSelectedPositions.clear();
                for (int position : positions) {
                    mSelectedPositions.add(position);
                    mSelectedDates.add(adapter.getListData().get(position));
                }
            }
        }
        MyGridView gridView = view.findViewById(R.id.gridview_calendar);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                CalendarDate date = adapter.getListData().get(position);
                // Multiple choice: a tap on a date already selected deselects it, tells the
                // activity through onDateCancel and returns, so no onDateClick follows; contains
                // relies on CalendarDate's equals.
                if (!isChoiceModelSingle && mSelectedDates.contains(date)) {
                    mSelectedDates.remove(date);
                    // Integer.valueOf selects remove(Object), which drops the stored position;
                    // remove(int) would instead drop the element at index position.
                    mSelectedPositions.remove(Integer.valueOf(position));
                    if (getActivity() instanceof OnDateCancelListener) {
                        ((OnDateCancelListener) getActivity()).onDateCancel(date);
                    }
                    return;
                }
                // A first tap in multiple choice mode records the date, then is reported like a
                // single choice tap.
                if (!isChoiceModelSingle) {
                    mSelectedDates.add(date);
                    mSelectedPositions.add(position);
                }
                // An activity that implements neither interface gets no call; the tap then only
                // changes the selection lists.
                if (getActivity() instanceof OnDateClickListener) {
                    ((OnDateClickListener) getActivity()).onDateClick(date, date.isInThisMonth() ? 1 : 0);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key matches the one onViewCreated reads; the dates themselves are not saved.
        outState.putIntegerArrayList("selected_positions", mSelectedPositions);
    }

    public interface OnDateClickListener {
        void onDateClick(CalendarDate calendarDate, int type);
    }

    public interface OnDateCancelListener {
        void onDateCancel(CalendarDate calendarDate);
    }
}
