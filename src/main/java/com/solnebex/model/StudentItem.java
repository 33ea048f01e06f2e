package com.solnebex.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A student offered for a warning or appreciation card (server key "Students"). Serializable
 * only: it travels alone and inside an ArrayList through Intent.putExtra, and a class that were
 * Parcelable as well would make putExtra(String, StudentItem) ambiguous. Equal by student id,
 * so a selection can hold each student once.
 */
public class StudentItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("StudentId")
    private int studentId;
    @SerializedName("Name")
    private String name;

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StudentItem)) return false;
        return studentId == ((StudentItem) o).studentId;
    }

    @Override
    public int hashCode() {
        return studentId;
    }
}
