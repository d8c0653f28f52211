/*
 * getInstance turns the three strings into ints and stores them as fragment arguments, moving the
 * month to the 0-based form that DatePicker uses. onCreateDialog opens a DatePickerDialog at that
 * date. When a date is set, the month goes back to 1-based and the date is formatted for the
 * listener.
 */
package com.garmetro.jsypj.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * Birthday picker opened at the given year/month(1-12)/day; reports the chosen date as "yyyy-MM-dd".
 */
public class BirthDayChooseDialog extends DialogFragment {
    private IBirthDayListener listener;

    public interface IBirthDayListener {
        void showBirthDay(String day);
    }

    public static BirthDayChooseDialog getInstance(String year, String month, String day, IBirthDayListener listener) {
        BirthDayChooseDialog dialog = new BirthDayChooseDialog();
        Bundle args = new Bundle();
        // Integer.parseInt throws NumberFormatException for empty or non-numeric text, so callers
        // must pass digits.
        args.putInt("year", Integer.parseInt(year));
        // Makes the month 0-based; for example, "03" becomes 2.
        args.putInt("month", Integer.parseInt(month) - 1);
        args.putInt("day", Integer.parseInt(day));
        dialog.setArguments(args);
        // The listener is held in a field, not in the arguments bundle.
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Locale.US keeps ASCII digits; year 2001, picker month 2 and day 5 give
                // "2001-03-05".
                listener.showBirthDay(String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day));
            }
        }, args.getInt("year"), args.getInt("month"), args.getInt("day"));
        return dialog;
    }
}
