/*
 * Pages through months with a ViewPager, one CalendarViewFragment per page, and keeps a title in
 * step with the page shown. A page position counts months from January of FIRST_YEAR: getYear and
 * getMonth turn it into a year and a month from 1 to 12, and the page count runs up to the current
 * month. newInstance turns the record list into JSON once with Gson, and every page gets that same
 * string. The pager opens on the last page; each page change updates the title and goes to the
 * host activity.
 */
package com.selvenor.petalarm.ui.daily_record.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.selvenor.petalarm.R;

import java.util.Calendar;
import java.util.List;

import module.bean.DailyRecordListBean;

/**
 * Month pages from January 2010 (the first year a record date can take) to the current month,
 * opening on the current month. Every page marks the given records; turning a page tells the host
 * activity through OnPageChangeListener.
 */
public class CalendarViewPagerFragment extends Fragment {

    /**
     * Position 0 is January of this year; getYear, getMonth and monthCount all count from it.
     */
    private static final int FIRST_YEAR = 2010;

    private boolean isChoiceModelSingle;
    private String recordsJson;
    private int pet_id;
    /**
     * Number of pages, from January of FIRST_YEAR through the current month inclusive; set in
     * onViewCreated before the adapter is made.
     */
    private int monthCount;

    public static CalendarViewPagerFragment newInstance(boolean isChoiceModelSingle, List<DailyRecordListBean> list, int pet_id) {
        CalendarViewPagerFragment fragment = new CalendarViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("choice_model_single", isChoiceModelSingle);
        // The records go in as one JSON string so each month page can take them as a plain String
        // argument.
        bundle.putString("records", new Gson().toJson(list));
        bundle.putInt("key_id", pet_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar_view_pager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isChoiceModelSingle = requireArguments().getBoolean("choice_model_single", true);
        recordsJson = requireArguments().getString("records", "[]");
        pet_id = requireArguments().getInt("key_id");
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1. If the current year is FIRST_YEAR + 1 and
        // Calendar.MONTH is 2, this gives 12 + 2 + 1 = 15 pages, and the last one, position 14,
        // maps back to year FIRST_YEAR + 1, month 3.
        monthCount = (now.get(Calendar.YEAR) - FIRST_YEAR) * 12 + now.get(Calendar.MONTH) + 1;

        final TextView tvTitle = view.findViewById(R.id.tv_calendar_title);
        ViewPager vpCalendar = view.findViewById(R.id.vp_calendar);
        // FragmentStatePagerAdapter keeps only saved state for pages out of view, so the many
        // month pages do not all stay in memory; this behaviour flag resumes only the visible
        // page.
        vpCalendar.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // A new page fragment on each call; all pages share the one recordsJson string and
                // choice mode.
                return CalendarViewFragment.newInstance(getYear(position), getMonth(position), isChoiceModelSingle, recordsJson);
            }

            @Override
            public int getCount() {
                return monthCount;
            }
        });
        vpCalendar.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The title string resource takes the year and the month as its two format
                // arguments.
                tvTitle.setText(getString(R.string.record_calendar_title, getYear(position), getMonth(position)));
                if (getActivity() instanceof OnPageChangeListener) {
                    ((OnPageChangeListener) getActivity()).onPageChange(getYear(position), getMonth(position));
                }
            }
        });
        // Jumps without animation to the current month; the title is also set directly below, so
        // it is right whether or not this jump fires onPageSelected.
        vpCalendar.setCurrentItem(monthCount - 1, false);
        tvTitle.setText(getString(R.string.record_calendar_title, getYear(monthCount - 1), getMonth(monthCount - 1)));
    }

    private int getYear(int position) {
        // Integer division picks the year: position 25 gives FIRST_YEAR + 2.
        return FIRST_YEAR + position / 12;
    }

    private int getMonth(int position) {
        // The remainder gives the month, moved to 1 to 12: position 25 gives 2.
        return position % 12 + 1;
    }

    public interface OnPageChangeListener {
        void onPageChange(int year, int month);
    }
}
