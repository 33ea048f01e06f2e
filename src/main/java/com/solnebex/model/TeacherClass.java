package com.solnebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A class offered by the class picker (server key "Classes").
 */
public class TeacherClass {

    @SerializedName("ClassId")
    private int classId;
    @SerializedName("ClassName")
    private String className;

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
