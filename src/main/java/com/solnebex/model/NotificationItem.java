/*
 * Holds one notification as Gson builds it from the server's JSON. The read flag is the only field
 * a caller can change. The nested Data object holds the type id and the reference text that a
 * caller needs to choose a screen and what to show on it.
 */
package com.solnebex.model;

import com.google.gson.annotations.SerializedName;

/**
 * A push notification as the server sends it under "RetreiveNotification". Its Data says which
 * screen opens it (TypeId) and for what (ReferenceId, Extra).
 */
public class NotificationItem {

    @SerializedName("Id")
    private int id;
    @SerializedName("IsRead")
    private boolean read;
    @SerializedName("Title")
    private String title;
    @SerializedName("Message")
    private String message;
    /**
     * Stays null when the JSON has no Data key, so callers must check before calling getTypeId.
     */
    @SerializedName("Data")
    private Data data;

    public int getId() {
        return id;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Changes only this object; telling the server is up to the caller.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Filled from the object under the Data key. A missing TypeId reads as 0, and missing
     * ReferenceId or Extra as null.
     */
    public static class Data {

        @SerializedName("TypeId")
        private int typeId;
        @SerializedName("ReferenceId")
        private String referenceId;
        @SerializedName("Extra")
        private String extra;

        public int getTypeId() {
            return typeId;
        }

        public String getReferenceId() {
            return referenceId;
        }

        public String getExtra() {
            return extra;
        }
    }
}
