/*
 * Wraps a DatePickerDialog that opens on the year, month and day of a Calendar. When the user
 * confirms, it writes the picked date back into that same Calendar and passes it to the
 * IPickerCalendarListener.
 */
package com.pelbelio.goodteacher.weight;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**日期选择框
 */
public class CDatePickerDialog implements DatePickerDialog.OnDateSetListener {

    private Calendar mCalendar = Calendar.getInstance();

    private DatePickerDialog mDatePickerDialog;

    private IPickerCalendarListener mListener;

    public CDatePickerDialog(Context context, Calendar calendar, IPickerCalendarListener dateTimeListener){
        // The caller's Calendar is kept by reference, replacing the field's initial instance, so
        // every pick changes the caller's object.
        mCalendar = calendar;
        mDatePickerDialog = new DatePickerDialog(context,this,mCalendar.get(Calendar.YEAR),mCalendar.get(Calendar.MONTH),mCalendar.get(Calendar.DAY_OF_MONTH));
        mListener = dateTimeListener;
    }

    public CDatePickerDialog(Context context, IPickerCalendarListener dateTimeListener){
        this(context,Calendar.getInstance(),dateTimeListener);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        mCalendar.set(Calendar.YEAR, year);
        // monthOfYear is zero-based like Calendar.MONTH, so March arrives as 2 and is set without
        // adjustment; the time fields stay as they were.
        mCalendar.set(Calendar.MONTH, monthOfYear);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        mListener.setDateTimeListener(mCalendar);
    }

    public void show(){
        mDatePickerDialog.show();
    }

    public Calendar getCalendar(){
        return mCalendar;
    }

    public DatePickerDialog getDatePickerDialog () {
        return mDatePickerDialog;
    }
}
