// Stand-in for SwitchDateTime's SwitchDateTimeDialogFragment: a date and time picked in one dialog.
package com.kunzisoft.switchdatetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.fragment.app.DialogFragment;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SwitchDateTimeDialogFragment extends DialogFragment {
    private String title, positive, negative;
    private boolean calendarFirst, is24Hours;
    private final Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
    private OnButtonClickListener listener;

    public static SwitchDateTimeDialogFragment newInstance(String title, String positive, String negative) {
        SwitchDateTimeDialogFragment f = new SwitchDateTimeDialogFragment();
        f.title = title;
        f.positive = positive;
        f.negative = negative;
        return f;
    }

    public void startAtCalendarView() {
        calendarFirst = true;
    }

    public void set24HoursMode(boolean is24Hours) {
        this.is24Hours = is24Hours;
    }

    public void setDefaultDateTime(Date date) {
        calendar.setTime(date);
    }

    /**
     * Takes any pattern and never throws, unlike the library, which throws
     * SimpleDateMonthAndDayFormatException for a pattern with fields other than month and day;
     * here the format also labels the header, time included.
     */
    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format) {
        this.format = format;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    // The header shows the choice; tapping it switches between the calendar and the clock.
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context c = requireContext();
        TextView header = new TextView(c);
        header.setTextSize(20);
        header.setPadding(48, 24, 48, 0);
        header.setText(format.format(calendar.getTime()));
        // A platform DatePicker and TimePicker stand in for the library's own calendar and clock
        // pages.
        DatePicker datePicker = new DatePicker(c);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                (v, y, m, d) -> {
                    calendar.set(y, m, d);
                    header.setText(format.format(calendar.getTime()));
                });
        TimePicker timePicker = new TimePicker(c);
        timePicker.setIs24HourView(is24Hours);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener((v, h, min) -> {
            calendar.set(Calendar.HOUR_OF_DAY, h);
            calendar.set(Calendar.MINUTE, min);
            header.setText(format.format(calendar.getTime()));
        });
        (calendarFirst ? timePicker : datePicker).setVisibility(View.GONE);
        header.setOnClickListener(v -> {
            boolean toClock = datePicker.getVisibility() == View.VISIBLE;
            datePicker.setVisibility(toClock ? View.GONE : View.VISIBLE);
            timePicker.setVisibility(toClock ? View.VISIBLE : View.GONE);
        });
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        root.addView(datePicker);
        root.addView(timePicker);
        return new AlertDialog.Builder(c).setTitle(title).setView(root)
                .setPositiveButton(positive, (d, w) -> listener.onPositiveButtonClick(calendar.getTime()))
                .setNegativeButton(negative, (d, w) -> listener.onNegativeButtonClick(calendar.getTime()))
                .create();
    }

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    public static class SimpleDateMonthAndDayFormatException extends Exception {
    }
}
