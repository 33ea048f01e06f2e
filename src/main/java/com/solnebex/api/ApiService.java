/*
 * Declares the school API's Retrofit endpoints. Each method POSTs the given JSON body to the path
 * in its annotation and sends the token as the Authorization header. A method returns a Call, and
 * nothing is sent until the caller executes or enqueues it. Replies stay raw JsonObject, so
 * callers read "Status", "Message" and the data key themselves, and build each body's fields
 * themselves, since no request fields are typed here.
 */
package com.solnebex.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The school's JSON API: every call posts a JSON body with the session token and answers a JSON
 * object with "Status" ("Success" or not), "Message" and the data under a call-specific key.
 */
public interface ApiService {

    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's path; a leading
     * slash would drop that path. The token string is sent exactly as passed.
     */
    @POST("getAdminWarningCards")
    Call<JsonObject> getAdminWarningCards(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getTeacherClasses")
    Call<JsonObject> getTeacherClasses(@Header("Authorization") String token, @Body JsonObject body);

    /** A class's timetable (ClassId) or a teacher's (TeacherId), under "TimeTableData". */
    @POST("getTimetable")
    Call<JsonObject> getTimetable(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Separate from getTimetable, which picks a class or a teacher by the body's key; this path is
     * for a student's timetable.
     */
    @POST("getStudentTimetable")
    Call<JsonObject> getStudentTimetable(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getNotifications")
    Call<JsonObject> getNotifications(@Header("Authorization") String token, @Body JsonObject body);

    @POST("markNotificationRead")
    Call<JsonObject> markNotificationRead(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Tests come in pairs, a plain and a term version, for one student and for a class; the body
     * decides whose tests and which term.
     */
    @POST("getStudentTests")
    Call<JsonObject> getStudentTests(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getTermStudentTests")
    Call<JsonObject> getTermStudentTests(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getClassResults")
    Call<JsonObject> getClassResults(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getTermClassResults")
    Call<JsonObject> getTermClassResults(@Header("Authorization") String token, @Body JsonObject body);

    /** A user's notices (UserId, under "ShowNotices") or a student's (StudentId, under "Notices"). */
    @POST("getNotices")
    Call<JsonObject> getNotices(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Notices have several paths, by class and for parents, besides getNotices, which itself
     * answers under different keys depending on the body's id.
     */
    @POST("getClassNotices")
    Call<JsonObject> getClassNotices(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getParentNotices")
    Call<JsonObject> getParentNotices(@Header("Authorization") String token, @Body JsonObject body);

    @POST("searchStudent")
    Call<JsonObject> searchStudent(@Header("Authorization") String token, @Body JsonObject body);

    @POST("addComment")
    Call<JsonObject> addComment(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * Top-level comments and sub-comments are deleted through different paths, so the caller must
     * know which kind it holds.
     */
    @POST("deleteComment")
    Call<JsonObject> deleteComment(@Header("Authorization") String token, @Body JsonObject body);

    @POST("deleteSubComment")
    Call<JsonObject> deleteSubComment(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getComments")
    Call<JsonObject> getComments(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getFreeTeachers")
    Call<JsonObject> getFreeTeachers(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getWorks")
    Call<JsonObject> getWorks(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getDayReport")
    Call<JsonObject> getDayReport(@Header("Authorization") String token, @Body JsonObject body);

    /**
     * getWorks and getPreviousWorks are distinct paths; any paging is carried in the body.
     */
    @POST("getPreviousWorks")
    Call<JsonObject> getPreviousWorks(@Header("Authorization") String token, @Body JsonObject body);

    @POST("fetchStudentWarnings")
    Call<JsonObject> fetchStudentWarnings(@Header("Authorization") String token, @Body JsonObject body);

    @POST("getClassStudents")
    Call<JsonObject> getClassStudents(@Header("Authorization") String token, @Body JsonObject body);
}
