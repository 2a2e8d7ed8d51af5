/*
 * Wraps a 24-hour TimePickerDialog that opens at a Calendar's hour and minute. A confirmed pick is
 * written into that same Calendar before the IPickerCalendarListener is called.
 */
package com.pelbelio.goodteacher.weight;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;

/**时间选择框
 *
 */
public class CTimePickerDialog implements TimePickerDialog.OnTimeSetListener {
    private Calendar mCalendar = Calendar.getInstance();

    private TimePickerDialog mTimePickerDialog;

    private IPickerCalendarListener mListener;

    public CTimePickerDialog(Context context, Calendar calendar, IPickerCalendarListener dateTimeListener){
        // The Calendar is kept by reference, so every pick changes the caller's instance.
        mCalendar = calendar;
        mTimePickerDialog = new TimePickerDialog(context, this, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
        mListener = dateTimeListener;
    }

    public CTimePickerDialog(Context context, IPickerCalendarListener dateTimeListener){
        this(context,Calendar.getInstance(),dateTimeListener);
    }

    public void show(){
        mTimePickerDialog.show();
    }

    public Calendar getCalendar(){
        return mCalendar;
    }

    public TimePickerDialog getTimePickerDialog(){
        return mTimePickerDialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        // Only the hour of day (0–23, so 9 PM arrives as 21) and the minute are set; seconds and
        // the date keep their values.
        mCalendar.set(Calendar.MINUTE, minute);

        mListener.setDateTimeListener(mCalendar);
    }
}
