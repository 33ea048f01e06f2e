package com.solnebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A teacher without a period on the chosen weekday (server key "FreeTeachersInfo").
 */
public class FreeTeacher {

    @SerializedName("Name")
    private String name;
    @SerializedName("SubjectName")
    private String subjectName;

    public String getName() {
        return name;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
