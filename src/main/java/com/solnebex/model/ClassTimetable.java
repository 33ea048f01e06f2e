/*
 * Holds one period of a class timetable as Gson fills it from the server's JSON. Every field is
 * private, and there are getters but no setters, so the values come only from deserialization.
 * Besides the day and time of the period, it carries the ids of the class, subject and teacher,
 * which callers can use to act on that period.
 */
package com.solnebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * One period of a class timetable, as the server sends it under "TimeTableData".
 */
public class ClassTimetable {

    /**
     * Gson matches each field by the key in its SerializedName, so a field can be renamed freely
     * but a changed key breaks the mapping; a key missing from the JSON leaves null, 0 or false.
     */
    @SerializedName("DayName")
    private String dayName;
    @SerializedName("TimeRange")
    private String timeRange;
    /**
     * The JSON key IsActive fills a field named active, which isActive() reads.
     */
    @SerializedName("IsActive")
    private boolean active;
    @SerializedName("TeacherClassId")
    private int teacherClassId;
    @SerializedName("ClassName")
    private String className;
    @SerializedName("SubjectId")
    private int subjectId;
    @SerializedName("ClassId")
    private int classId;
    @SerializedName("TeacherId")
    private int teacherId;
    /**
     * UserTeacherId and TeacherId are separate keys and can hold different numbers.
     */
    @SerializedName("UserTeacherId")
    private int userTeacherId;
    @SerializedName("SubjectName")
    private String subjectName;
    @SerializedName("Name")
    private String name;

    public String getDayName() {
        return dayName;
    }

    /** Like "09:30 AM-10:15 AM". */
    public String getTimeRange() {
        return timeRange;
    }

    public boolean isActive() {
        return active;
    }

    public int getTeacherClassId() {
        return teacherClassId;
    }

    public String getClassName() {
        return className;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public int getClassId() {
        return classId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public int getUserTeacherId() {
        return userTeacherId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    /** The teacher's name. */
    public String getName() {
        return name;
    }
}
