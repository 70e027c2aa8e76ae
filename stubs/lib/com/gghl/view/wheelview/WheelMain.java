/**
 * Stand-in for the date picker's WheelMain (com.gghl.view.wheelview): drives the three
 * com.gghl.view.wheelcity.WheelView wheels with ids "year", "month" and "day" found in the given
 * (inflated "timepicker") view. The day wheel follows the length of the chosen month.
 * getTime() gives the chosen date as "yyyy-MM-dd".
 */
package com.gghl.view.wheelview;

import android.content.Context;
import android.view.View;

import com.gghl.view.wheelcity.OnWheelChangedListener;
import com.gghl.view.wheelcity.WheelView;
import com.gghl.view.wheelcity.adapters.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;
	private static final int TEXT_SIZE = 18;

	/** Screen height in pixels, set by the caller; kept for it (the wheels use a fixed text size). */
	public int screenheight;

	private final View view;
	private final WheelView wvYear;
	private final WheelView wvMonth;
	private final WheelView wvDay;

	public WheelMain(View view) {
		this.view = view;
		wvYear = wheel("year");
		wvMonth = wheel("month");
		wvDay = wheel("day");
	}

	/** Shows the given date; month is Calendar's 0-based month. */
	public void initDateTimePicker(int year, int month, int day) {
		Context context = view.getContext();
		String[] years = numbers(START_YEAR, END_YEAR - START_YEAR + 1);
		String[] months = numbers(1, 12);
		wvYear.setViewAdapter(adapter(context, years));
		wvMonth.setViewAdapter(adapter(context, months));
		wvYear.setCurrentItem(Math.max(0, Math.min(years.length - 1, year - START_YEAR)));
		wvMonth.setCurrentItem(Math.max(0, Math.min(11, month)));
		updateDays();
		wvDay.setCurrentItem(day - 1);

		OnWheelChangedListener monthOrYearChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(monthOrYearChanged);
		wvMonth.addChangingListener(monthOrYearChanged);
	}

	/** The chosen date as "yyyy-MM-dd". */
	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + wvYear.getCurrentItem(),
				wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
	}

	/** Gives the day wheel as many days as the chosen month has, moving back to its last day if needed. */
	private void updateDays() {
		Calendar calendar = new GregorianCalendar(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		wvDay.setViewAdapter(adapter(view.getContext(), numbers(1, count)));
		if (wvDay.getCurrentItem() >= count) {
			wvDay.setCurrentItem(count - 1);
		}
	}

	/** count numbers from first on, as texts. */
	private static String[] numbers(int first, int count) {
		String[] numbers = new String[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = String.valueOf(first + i);
		}
		return numbers;
	}

	private static ArrayWheelAdapter<String> adapter(Context context, String[] items) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, items);
		adapter.setTextSize(TEXT_SIZE);
		return adapter;
	}

	private WheelView wheel(String idName) {
		Context context = view.getContext();
		int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
		return (WheelView) view.findViewById(id);
	}
}
