package com.solnebex.model;

/**
 * One day of the week strip: short day name, day of month, the selected day of month and the
 * day's time in milliseconds.
 */
public class WeekDay {

    public String dayName;
    public String dayNo;
    public String selectedDayNo;
    public long timeMillis;

    public WeekDay(String dayName, String dayNo, String selectedDayNo, long timeMillis) {
        this.dayName = dayName;
        this.dayNo = dayNo;
        this.selectedDayNo = selectedDayNo;
        this.timeMillis = timeMillis;
    }
}
