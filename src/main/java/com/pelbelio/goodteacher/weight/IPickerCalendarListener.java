/*
 * Single-method callback through which an implementer receives a Calendar.
 */
package com.pelbelio.goodteacher.weight;

import java.util.Calendar;

public interface IPickerCalendarListener {
    void setDateTimeListener(Calendar calendar);
}
