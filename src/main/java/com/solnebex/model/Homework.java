/*
 * Holds one work as Gson builds it from the server's JSON. It exposes its fields through getters,
 * and setPrevious is its only setter. Image paths stay as strings and are turned into Uris only
 * when they are read, through Notice.toUris. isEnableComment is a second name for
 * isCommentEnabled.
 */
package com.solnebex.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A work (homework, assignment, test) as the server sends it under "Works", "PrevWorks" or
 * "DayReport.Works". Dates are "MM/dd/yyyy HH:mm:ss".
 */
public class Homework {

    /**
     * The Id key is kept as text, while WorkId is a number, so the two cannot be swapped.
     */
    @SerializedName("Id")
    private String id;
    @SerializedName("WorkId")
    private int workId;
    @SerializedName("Type")
    private String type;
    @SerializedName("Title")
    private String title;
    @SerializedName("Date")
    private String date;
    @SerializedName("SelectedDate")
    private String selectedDate;
    @SerializedName("Description")
    private String description;
    @SerializedName("Subject")
    private String subject;
    @SerializedName("Teacher")
    private String teacher;
    @SerializedName("ClassName")
    private String className;
    @SerializedName("ClassTeacherId")
    private String classTeacherId;
    /**
     * IsWorkSubmitted and ApprovalStatus are kept apart: a submitted work still carries its own
     * approval number, 0 when the key is missing.
     */
    @SerializedName("IsWorkSubmitted")
    private boolean workSubmitted;
    @SerializedName("ApprovalStatus")
    private int approvalStatus;
    @SerializedName("IsCommentEnabled")
    private boolean commentEnabled;
    @SerializedName("IsSolution")
    private boolean solution;
    @SerializedName("SolutionFile")
    private String solutionFile;
    /**
     * The raw paths from the server; this list can be null when the key is missing, but getImages
     * never returns null.
     */
    @SerializedName("Images")
    private List<String> images;
    @SerializedName("FileUrl")
    private String fileUrl;
    @SerializedName("FileName")
    private String fileName;
    @SerializedName("MathsFormula")
    private String mathsFormula;
    @SerializedName("Source")
    private String source;
    @SerializedName("IsPrevious")
    private boolean previous;

    public String getId() {
        return id;
    }

    public int getWorkId() {
        return workId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public String getDescription() {
        return description;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getClassName() {
        return className;
    }

    public String getClassTeacherId() {
        return classTeacherId;
    }

    public boolean isWorkSubmitted() {
        return workSubmitted;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    /**
     * Returns the same flag as isCommentEnabled, so a caller that uses either name gets the same
     * answer.
     */
    public boolean isEnableComment() {
        return isCommentEnabled();
    }

    public boolean isSolution() {
        return solution;
    }

    public String getSolutionFile() {
        return solutionFile;
    }

    /**
     * Builds a new list on every call. Null or empty paths are dropped: ["a.jpg", "", null] gives
     * one Uri, and a missing Images key gives an empty list.
     */
    public ArrayList<Uri> getImages() {
        return Notice.toUris(images);
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMathsFormula() {
        return mathsFormula;
    }

    public String getSource() {
        return source;
    }

    /**
     * Overrides whatever the IsPrevious key gave, for this object only; nothing is sent back to
     * the server.
     */
    public void setPrevious(boolean previous) {
        this.previous = previous;
    }
}
