package com.solnebex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.solnebex.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Date;

/**
 * Extra keys shared by the screens, the session token, and small helpers for drawables, colours,
 * calls, the date picker and the school session's dates.
 */
public class AppUtils {

    public static final String BOOLEAN_EXTRA_KEY = "solnebex.intent.extra.BOOLEAN_EXTRA";
    public static final String CALL_FROM_NOTIFICATION = "Notification";
    public static final String CLASS_TEACHER_ID = "solnebex.intent.extra.CLASS_TEACHER_ID";
    public static final String TITLE = "solnebex.intent.extra.TITLE";
    public static final String EXTRA_TITLE = TITLE;
    public static final String EXTRA_FILES = "solnebex.intent.extra.FILES";
    public static final String EXTRA_ATTACHMENTS = EXTRA_FILES;
    public static final String EXTRA_FILE_NAME = "solnebex.intent.extra.FILE_NAME";
    public static final String EXTRA_FILE_URL = "solnebex.intent.extra.FILE_URL";
    public static final String IMAGE_URL = "solnebex.intent.extra.IMAGE_URL";
    public static final String EXTRA_ITEM_ID = "solnebex.intent.extra.ITEM_ID";
    public static final String EXTRA_NOTIFICATION_CLASS_ID = "solnebex.intent.extra.NOTIFICATION_CLASS_ID";
    public static final String EXTRA_NOTIFICATION_DATA = "solnebex.intent.extra.NOTIFICATION_DATA";
    public static final String EXTRA_NOTIFICATION_ID = "solnebex.intent.extra.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_STUDENT_ID = "solnebex.intent.extra.NOTIFICATION_STUDENT_ID";
    public static final String EXTRA_NOTIFICATION_TYPE = "solnebex.intent.extra.NOTIFICATION_TYPE";
    public static final String EXTRA_PDF_PATH = "solnebex.intent.extra.PDF_PATH";
    public static final String EXTRA_PHOTO_PATH = "solnebex.intent.extra.PHOTO_PATH";
    public static final String EXTRA_REFRESH = "solnebex.intent.extra.REFRESH";
    public static final String EXTRA_RESULTS = "solnebex.intent.extra.RESULTS";
    public static final String EXTRA_SOLUTION_FILE = "solnebex.intent.extra.SOLUTION_FILE";
    public static final String KEY_ADMIN_NOTICE = "solnebex.intent.extra.ADMIN_NOTICE";
    public static final String MATHS_FORMULA = "solnebex.intent.extra.MATHS_FORMULA";
    public static final String SOURCE = "solnebex.intent.extra.SOURCE";

    /** The session token sent as the Authorization header of every API call. */
    public static String getAuthToken(Context context) {
        return SessionUtils.getString(context, SessionUtils.TOKEN);
    }

    public static String getToken(Context context) {
        return getAuthToken(context);
    }

    public static String getAccessToken(Context context) {
        return getAuthToken(context);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static Drawable getDrawableCompat(Context context, int drawableRes) {
        return getDrawable(context, drawableRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** Titles are shown as written. */
    public static String translate(String text) {
        return text;
    }

    /** Gives a shown date picker the app's colour. */
    public static void registerDatePicker(Context context, DatePickerDialog dialog) {
        dialog.setAccentColor(getColor(context, R.color.theme_primary));
    }

    public static void attachDatePicker(Context context, DatePickerDialog dialog) {
        registerDatePicker(context, dialog);
    }

    /**
     * True when the date lies inside the current school session: from SessionStart to SessionEnd
     * of the session preferences ("MM/dd/yyyy", both days included). A bound that is not set
     * does not limit.
     */
    public static boolean isDateAvailable(Date date, Context context) {
        if (date == null)
            return false;
        Date start = DateUtils.parseDate("MM/dd/yyyy", SessionUtils.getString(context, SessionUtils.SESSION_START));
        Date end = DateUtils.parseDate("MM/dd/yyyy", SessionUtils.getString(context, SessionUtils.SESSION_END));
        return (start == null || !date.before(start)) && (end == null || !date.after(end));
    }

    public static boolean isTimetableAvailable(Date date, Context context) {
        return isDateAvailable(date, context);
    }

    /**
     * Dials the number (ACTION_CALL, needs CALL_PHONE). Colons are dropped and only the first of
     * comma-separated numbers is used, as the screens do.
     */
    public static void makeCall(Activity activity, String number) {
        if (TextUtils.isEmpty(number))
            return;
        String phone = number.replace(":", "").trim();
        if (phone.contains(","))
            phone = phone.split(",")[0].trim();
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    public static void callNumber(Activity activity, String number) {
        makeCall(activity, number);
    }

    /** Puts the drawable at the left of the field, keeping its other compound drawables. */
    public static void setSearchIcon(EditText editText, int drawableRes, Context context) {
        Drawable[] drawables = editText.getCompoundDrawables();
        editText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(context, drawableRes), drawables[1], drawables[2], drawables[3]);
    }

    public static void setLeftDrawable(EditText editText, int drawableRes, Context context) {
        setSearchIcon(editText, drawableRes, context);
    }
}
