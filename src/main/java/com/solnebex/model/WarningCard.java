/*
 * Holds one warning or appreciation card as Gson builds it from the server's JSON. It implements
 * Parcelable so cards can be passed between screens. writeToParcel and the Parcel constructor
 * handle the same four fields in the same order, which a Parcel needs because it stores values by
 * position.
 */
package com.solnebex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A warning ("W") or appreciation ("A") card as the server sends it under "WarningCards".
 * RowNumber is the paging cursor.
 */
public class WarningCard implements Parcelable {

    /**
     * Used as the paging cursor, so each card's number has to come from the server's list order.
     */
    @SerializedName("RowNumber")
    private int rowNumber;
    @SerializedName("StudentName")
    private String studentName;
    @SerializedName("CardType")
    private String cardType;
    @SerializedName("IsProcessed")
    private boolean processed;

    public WarningCard() {
    }

    /**
     * Reads back in the same order writeToParcel writes: rowNumber, studentName, cardType,
     * processed. Any new field must go at the same place in both methods.
     */
    protected WarningCard(Parcel in) {
        rowNumber = in.readInt();
        studentName = in.readString();
        cardType = in.readString();
        processed = in.readByte() != 0;
    }

    /**
     * Android finds this field by name to rebuild cards from a Parcel.
     */
    public static final Creator<WarningCard> CREATOR = new Creator<WarningCard>() {
        @Override
        public WarningCard createFromParcel(Parcel in) {
            return new WarningCard(in);
        }

        @Override
        public WarningCard[] newArray(int size) {
            return new WarningCard[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowNumber);
        dest.writeString(studentName);
        dest.writeString(cardType);
        // The flag goes out as byte 1 or 0, and the constructor reads any value other than 0 as
        // true.
        dest.writeByte((byte) (processed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getCardType() {
        return cardType;
    }

    public boolean isProcessed() {
        return processed;
    }
}
