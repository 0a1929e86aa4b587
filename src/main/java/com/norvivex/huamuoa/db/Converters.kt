/*
 * Lets Room store Calendar fields as epoch milliseconds and read them back as Calendars in the
 * default time zone.
 */
package com.norvivex.huamuoa.db

import androidx.room.TypeConverter
import java.util.Calendar

class Converters {
    @TypeConverter
    fun calendarToDatestamp(calendar: Calendar): Long {
        return calendar.timeInMillis
    }

    @TypeConverter
    fun datestampToCalendar(value: Long): Calendar {
        return Calendar.getInstance().also {
            it.timeInMillis = value
        }
    }
}
