/*
 * Holds one student as Gson builds it from the server's JSON. It implements Parcelable so it can
 * be passed between screens through an Intent or a Bundle. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, since a Parcel stores values by
 * position, not by name. The active flag is the only field a caller can change after construction.
 */
package com.solnebex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A student as the server sends it under "Students" (class list and search).
 */
public class Student implements Parcelable {

    @SerializedName("StudentId")
    private int studentId;
    @SerializedName("Name")
    private String name;
    @SerializedName("ParentId")
    private String parentId;
    @SerializedName("ClassId")
    private int classId;
    @SerializedName("Phone")
    private String phone;
    @SerializedName("ContactNumber")
    private String contactNumber;
    @SerializedName("AdmissionCode")
    private String admissionCode;
    @SerializedName("IsActive")
    private boolean active;

    /**
     * Gson uses this no-argument constructor when it builds a student from JSON.
     */
    public Student() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. Reading classId before parentId, for
     * example, would take the wrong values, so any new field must be added at the same place in
     * both methods.
     */
    protected Student(Parcel in) {
        studentId = in.readInt();
        name = in.readString();
        parentId = in.readString();
        classId = in.readInt();
        phone = in.readString();
        contactNumber = in.readString();
        admissionCode = in.readString();
        // One byte stands for the flag: any value other than 0 reads as true.
        active = in.readByte() != 0;
    }

    /**
     * Android looks up this field by name to rebuild students from a Parcel; newArray makes the
     * arrays it needs for Parcelable arrays.
     */
    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order, studentId through active, is the order the Parcel constructor reads back.
        dest.writeInt(studentId);
        dest.writeString(name);
        dest.writeString(parentId);
        dest.writeInt(classId);
        dest.writeString(phone);
        dest.writeString(contactNumber);
        dest.writeString(admissionCode);
        // Written as 1 or 0, because the flag is stored as a single byte.
        dest.writeByte((byte) (active ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the student holds no file descriptors.
        return 0;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public int getClassId() {
        return classId;
    }

    public String getPhone() {
        return phone;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getAdmissionCode() {
        return admissionCode;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Changes only this copy; a copy already written to a Parcel keeps its old value.
     */
    public void setActive(boolean active) {
        this.active = active;
    }
}
