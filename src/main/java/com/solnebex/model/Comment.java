package com.solnebex.model;

import android.content.Context;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.solnebex.db.SettingsStore;

import java.net.URI;

/**
 * A comment on a work or notice (server key "Comments"). Reply holds the JSON text of its
 * sub-comments, as CommentActivity stores it.
 */
public class Comment {

    @SerializedName("Id")
    private String id;
    @SerializedName("Comment")
    private String comment;
    @SerializedName("Date")
    private String date;
    @SerializedName("Reply")
    private String reply;
    @SerializedName("User")
    private User user;

    public String getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public User getUser() {
        return user;
    }

    public static class User {

        @SerializedName("Name")
        private String name;
        @SerializedName("PhotoUrl")
        private String photoUrl;

        public String getName() {
            return name;
        }

        /**
         * The photo's URL; a path without a scheme is taken relative to the API base URL.
         */
        public String getPhotoUrl(Context context) {
            if (photoUrl == null || photoUrl.isEmpty())
                return "";
            if (Uri.parse(photoUrl).getScheme() != null)
                return photoUrl;
            try {
                return URI.create(new SettingsStore().getApiBaseUrl(context)).resolve(photoUrl).toString();
            } catch (IllegalArgumentException e) {
                return photoUrl;
            }
        }
    }
}
