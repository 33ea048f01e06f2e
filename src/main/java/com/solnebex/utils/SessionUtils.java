/*
 * Reads the signed-in user's values from a private SharedPreferences file and hands each one back
 * as text, an int or a boolean. Each getter names one key constant and goes through one of three
 * private converters. The converters take the raw object from getAll(), so a key stored with any
 * type still gives a result instead of an exception. Nothing is cached here. Until some other code
 * writes the file, every getter returns its default: "", 0 or false.
 */
package com.solnebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, read from the SharedPreferences file PREFS_NAME that the sign-in writes.
 * Each getter reads one key; a value may be stored as a string or as a number / boolean.
 */
public class SessionUtils {

    public static final String PREFS_NAME = "user_session";

    /**
     * The tests pass these key names to TestSupport.signIn to seed a session, so changing a value
     * changes which stored entry is found.
     */
    public static final String USER_TYPE = "UserType";
    public static final String USER_ID = "UserId";
    public static final String TOKEN = "Token";
    public static final String DB_CON = "DbCon";
    public static final String ENTITY = "Entity";
    public static final String ENTITY_ID = "EntityId";
    public static final String TEACHER_ENTITY_ID = "TeacherEntityId";
    public static final String PARENT_ID = "ParentId";
    public static final String TEACHER_ID = "TeacherId";
    public static final String STUDENT_ID = "StudentId";
    public static final String TEACHER_LOGIN_ID = "TeacherLoginId";
    public static final String STUDENT_LOGIN_ID = "StudentLoginId";
    public static final String SCHOOL_CODE = "SchoolCode";
    public static final String SCHOOL_ID = "SchoolId";
    public static final String IS_COORDINATOR = "IsCoordinator";
    public static final String IS_LEAVE_ENABLED = "IsLeaveEnabled";
    public static final String SESSION_START = "SessionStart";
    public static final String SESSION_END = "SessionEnd";

    /**
     * The preferences are fetched again on every call, so each getter sees whatever is in the file
     * at that moment.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value as text, "" when absent. */
    static String getString(Context context, String key) {
        // Going through getAll() avoids the ClassCastException that SharedPreferences.getString
        // throws for a non-string entry. String.valueOf turns an Integer 5 into "5" and a Boolean
        // true into "true".
        Object value = prefs(context).getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static int getInt(Context context, String key) {
        Object value = prefs(context).getAll().get(key);
        // Any Number is accepted; intValue truncates, so 2.9f gives 2, and a Long outside int
        // range wraps.
        if (value instanceof Number)
            return ((Number) value).intValue();
        try {
            // Text is trimmed before parsing, so " 3 " gives 3; an absent key gives 0.
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            // Non-numeric text such as "admin" gives 0, the same as an absent key.
            return 0;
        }
    }

    private static boolean getBoolean(Context context, String key) {
        Object value = prefs(context).getAll().get(key);
        if (value instanceof Boolean)
            return (Boolean) value;
        // Any non-zero number counts as true, so 2 gives true and 0 gives false.
        if (value instanceof Number)
            return ((Number) value).intValue() != 0;
        // Text is true only for "true" in any case or for "1", after trimming; "yes" or "2" give
        // false, and so does an absent key.
        return value != null && ("true".equalsIgnoreCase(String.valueOf(value).trim()) || "1".equals(String.valueOf(value).trim()));
    }

    /** 1 admin; 2 and 3 as the screens use them (mostly 2 parent, 3 teacher); 0 when absent. */
    public static int getUserType(Context context) {
        return getInt(context, USER_TYPE);
    }

    public static int getUserTypeId(Context context) {
        // Returns the same stored UserType as getUserType and getUserRole, so all three always
        // agree.
        return getUserType(context);
    }

    public static int getUserRole(Context context) {
        return getUserType(context);
    }

    public static String getUserId(Context context) {
        return getString(context, USER_ID);
    }

    public static String getDbCon(Context context) {
        return getString(context, DB_CON);
    }

    public static String getDbName(Context context) {
        // Returns the DbCon entry itself; no separate name key exists.
        return getDbCon(context);
    }

    public static String getEntity(Context context) {
        return getString(context, ENTITY);
    }

    public static String getEntityId(Context context) {
        return getString(context, ENTITY_ID);
    }

    public static String getTeacherEntityId(Context context) {
        return getString(context, TEACHER_ENTITY_ID);
    }

    public static String getParentId(Context context) {
        return getString(context, PARENT_ID);
    }

    public static String getTeacherId(Context context) {
        return getString(context, TEACHER_ID);
    }

    public static String getStudentId(Context context) {
        return getString(context, STUDENT_ID);
    }

    public static String getTeacherLoginId(Context context) {
        return getString(context, TEACHER_LOGIN_ID);
    }

    public static String getStudentLoginId(Context context) {
        return getString(context, STUDENT_LOGIN_ID);
    }

    public static String getSchoolCode(Context context) {
        return getString(context, SCHOOL_CODE);
    }

    public static String getSchoolId(Context context) {
        return getString(context, SCHOOL_ID);
    }

    public static boolean isCoordinator(Context context) {
        // Like isLeaveEnabled, this accepts a Boolean, a number or text, as getBoolean explains.
        return getBoolean(context, IS_COORDINATOR);
    }

    public static boolean isLeaveEnabled(Context context) {
        return getBoolean(context, IS_LEAVE_ENABLED);
    }
}
