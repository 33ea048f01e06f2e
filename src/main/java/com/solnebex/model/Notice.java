/*
 * Holds one notice as Gson builds it from the server's JSON, with read-only getters. Image and
 * attachment paths are kept as strings and turned into Uris on each read by toUris, which Homework
 * also uses for its images.
 */
package com.solnebex.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A notice as the server sends it under "Notices" or "ShowNotices". Dates are "MM/dd/yyyy".
 */
public class Notice {

    @SerializedName("Id")
    private int id;
    @SerializedName("WorkId")
    private int workId;
    @SerializedName("Title")
    private String title;
    @SerializedName("Date")
    private String date;
    @SerializedName("SelectedDate")
    private String selectedDate;
    @SerializedName("Description")
    private String description;
    @SerializedName("EntityFor")
    private String entityFor;
    @SerializedName("IsCommentEnabled")
    private boolean commentEnabled;
    /**
     * Images and Attachments may both be missing, in which case the field stays null until toUris
     * handles it.
     */
    @SerializedName("Images")
    private List<String> images;
    @SerializedName("Attachments")
    private List<String> attachments;

    public int getId() {
        return id;
    }

    public int getWorkId() {
        return workId;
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

    public String getEntityFor() {
        return entityFor;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    /**
     * Each call returns a fresh list, so changes a caller makes to it do not reach the notice.
     */
    public ArrayList<Uri> getImages() {
        return toUris(images);
    }

    public ArrayList<Uri> getAttachments() {
        return toUris(attachments);
    }

    /** The non-empty paths as Uris; shared with Homework. */
    static ArrayList<Uri> toUris(List<String> paths) {
        // The result is never null: a null list of paths gives an empty list.
        ArrayList<Uri> uris = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                // Null and empty entries are skipped. For ["x.pdf", "", null, "y.jpg"] the result
                // holds two Uris, in their original order. Uri.parse keeps a path without a scheme
                // as it is, without resolving it.
                if (path != null && !path.isEmpty())
                    uris.add(Uri.parse(path));
            }
        }
        return uris;
    }
}
