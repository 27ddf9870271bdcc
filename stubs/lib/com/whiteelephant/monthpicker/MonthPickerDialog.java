/*
 * A Builder gathers the starting month and year, the year range, a title and optional listeners,
 * and build() turns them into two NumberPicker wheels side by side in an AlertDialog. The month
 * wheel shows the locale's short month names over values 0 to 11, and the start year is clamped
 * into the min to max range. The change listeners fire as each wheel turns, while the date
 * listener fires only on OK; Cancel closes the dialog without calling anything, and show() only
 * shows the dialog that build() made.
 */
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;

/**
 * Stand-in for the month picker library, which no registry serves: a dialog with a month and a
 * year wheel. OK calls OnDateSetListener.onDateSet(month, year) with the month zero-based (January
 * is 0), as Calendar counts it; the years offered run from the min to the max year. Only what the
 * business screens call.
 */
public class MonthPickerDialog {
    private final AlertDialog dialog;

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(int selectedMonth);
    }

    public interface OnYearChangedListener {
        void onYearChanged(int selectedYear);
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener onDateSetListener;
        private final int year;
        private final int month;
        private int minYear = 1900;
        private int maxYear = 2100;
        private String title;
        private OnMonthChangedListener onMonthChangedListener;
        private OnYearChangedListener onYearChangedListener;

        public Builder(Context context, OnDateSetListener onDateSetListener, int year, int month) {
            this.context = context;
            this.onDateSetListener = onDateSetListener;
            this.year = year;
            this.month = month;
        }

        public Builder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnMonthChangedListener(OnMonthChangedListener onMonthChangedListener) {
            this.onMonthChangedListener = onMonthChangedListener;
            return this;
        }

        public Builder setOnYearChangedListener(OnYearChangedListener onYearChangedListener) {
            this.onYearChangedListener = onYearChangedListener;
            return this;
        }

        public MonthPickerDialog build() {
            NumberPicker monthPicker = new NumberPicker(context);
            monthPicker.setMinValue(0);
            monthPicker.setMaxValue(11);
            monthPicker.setDisplayedValues(new DateFormatSymbols().getShortMonths());
            monthPicker.setValue(month);
            monthPicker.setOnValueChangedListener((picker, oldValue, newValue) -> {
                if (onMonthChangedListener != null) onMonthChangedListener.onMonthChanged(newValue);
            });

            NumberPicker yearPicker = new NumberPicker(context);
            yearPicker.setMinValue(minYear);
            yearPicker.setMaxValue(maxYear);
            yearPicker.setValue(Math.max(minYear, Math.min(maxYear, year)));
            yearPicker.setOnValueChangedListener((picker, oldValue, newValue) -> {
                if (onYearChangedListener != null) onYearChangedListener.onYearChanged(newValue);
            });

            LinearLayout wheels = new LinearLayout(context);
            wheels.addView(monthPicker);
            wheels.addView(yearPicker);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(wheels)
                    .setPositiveButton(android.R.string.ok, (d, which) ->
                            onDateSetListener.onDateSet(monthPicker.getValue(), yearPicker.getValue()))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            return new MonthPickerDialog(dialog);
        }
    }
}
