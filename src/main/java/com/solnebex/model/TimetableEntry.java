/*
 * Holds one period of a teacher's timetable as Gson builds it from the server's JSON, with
 * read-only getters. getSortKey turns the start-time text into a Date, so a caller can sort the
 * periods of a day by start time. Entries whose time is missing or cannot be parsed are placed
 * after all the others.
 */
package com.solnebex.model;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One period of a teacher's timetable (server key "TimeTableData"). Times are like "09:30 AM".
 */
public class TimetableEntry {

    @SerializedName("Day")
    private String day;
    @SerializedName("StartTime")
    private String startTime;
    @SerializedName("EndTime")
    private String endTime;
    @SerializedName("ClassId")
    private int classId;
    @SerializedName("ClassName")
    private String className;
    @SerializedName("SubjectId")
    private int subjectId;
    @SerializedName("SubjectName")
    private String subjectName;
    @SerializedName("TeacherClassId")
    private int teacherClassId;
    @SerializedName("TeacherId")
    private int teacherId;
    @SerializedName("UserTeacherId")
    private int userTeacherId;
    @SerializedName("TeacherSchedule")
    private boolean teacherSchedule;
    @SerializedName("IsAdminNotice")
    private boolean adminNotice;

    public String getDay() {
        return day;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * The start time as a Date, so entries sort by it. A time that does not parse sorts last.
     */
    public Date getSortKey() {
        // A null start time skips parsing and falls to the latest possible date.
        if (startTime != null) {
            try {
                // A new formatter is made on each call because SimpleDateFormat is not safe to
                // share between threads. Locale.ENGLISH fixes the AM and PM text. "09:30 AM"
                // parses to 09:30 on the default date in the device's time zone, so only the time
                // of day orders entries; surrounding spaces are trimmed first.
                return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(startTime.trim());
            } catch (ParseException e) {
                // falls through
            }
        }
        // "14:00" has no AM or PM and fails to parse, so the entry gets this date and sorts after
        // every parsed time.
        return new Date(Long.MAX_VALUE);
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getTeacherClassId() {
        return teacherClassId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public int getUserTeacherId() {
        return userTeacherId;
    }

    /**
     * The getter starts with get rather than is, so callers use getTeacherSchedule().
     */
    public boolean getTeacherSchedule() {
        return teacherSchedule;
    }

    public boolean isAdminNotice() {
        return adminNotice;
    }
}
