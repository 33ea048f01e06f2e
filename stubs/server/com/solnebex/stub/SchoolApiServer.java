/*
 * Loads a JSON object from a file and serves it over HTTP at /api/<method>. Every request must be
 * a POST carrying a known user's token, or it gets 405 or 401. For an accepted request the body is
 * recorded in `requests` and dispatched by method name under a lock on this object; that lock also
 * covers the in-memory changes to comments and read marks. Answers are built from the loaded data
 * with Status "Success" or "Failure"; a Fail is still sent with HTTP 200, an unknown method gets
 * 404, an unparsable request 400, and any other runtime error 500. The helper readers treat a
 * missing key as an empty string or a fallback number, so a filter left out of a request leaves
 * its list unfiltered. start must run before any request is served, and stop may be called more
 * than once.
 */
package com.solnebex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the school's JSON API (the server behind com.solnebex.api.ApiService), which cannot be had.
 * A small HTTP server that loads the school's data from a JSON file (stubs/school.json) and answers
 * POST /api/&lt;MethodName&gt; for every ApiService method from that data and the request: filters by the ids
 * sent, pages by ChunkStart/ChunkSize, searches, sorts, and keeps comments and read marks in memory.
 * The Authorization header must be the token of a user in the data, otherwise HTTP 401.
 */
public class SchoolApiServer {

    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    private final JsonObject db;
    private HttpServer server;
    /** Each answered request as "method body", in order, so tests can see what the app sent. */
    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A request the data cannot answer: sent back as Status "Failure" with this message. */
    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    public SchoolApiServer(File data) {
        try (Reader reader = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts serving on the port (0 = a free one) and returns the bound port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/api/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/school.json");
        int bound = new SchoolApiServer(data).start(port);
        System.out.println("School API stand-in on http://localhost:" + bound + "/api/ (data: " + data + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String text;
        try {
            String method = exchange.getRequestURI().getPath().substring("/api/".length());
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                code = 405;
                text = fail("Use POST.").toString();
            } else if (userByToken(exchange.getRequestHeaders().getFirst("Authorization")) == null) {
                code = 401;
                text = fail("Unauthorized").toString();
            } else {
                JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
                synchronized (this) {
                    requests.add(method + " " + request);
                    JsonObject answer;
                    try {
                        answer = answer(method, request);
                    } catch (Fail f) {
                        answer = fail(f.getMessage());
                    }
                    if (answer == null) {
                        code = 404;
                        answer = fail("Unknown method " + method);
                    }
                    text = answer.toString();
                }
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
            code = 400;
            text = fail("Bad request: " + e.getMessage()).toString();
        } catch (RuntimeException e) {
            code = 500;
            text = fail(String.valueOf(e)).toString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String method, JsonObject q) {
        switch (method) {
            case "getAdminWarningCards": return adminWarningCards(q);
            case "getTeacherClasses": return teacherClasses(q);
            case "getTimetable":
                return q.has("TeacherId") ? teacherTimetable(s(q, "TeacherId")) : classTimetable(s(q, "ClassId"));
            case "getStudentTimetable":
                return classTimetable(s(need("students", "StudentId", s(q, "StudentId"), "Student"), "ClassId"));
            case "getNotifications": return notifications(q);
            case "markNotificationRead":
                need("notifications", "Id", s(q, "Id"), "Notification").addProperty("IsRead", true);
                return ok(null, null);
            case "getStudentTests": return studentTests(q, false);
            case "getTermStudentTests": return studentTests(q, true);
            case "getClassResults": return classResults(q, false);
            case "getTermClassResults": return classResults(q, true);
            case "getNotices":
                if (q.has("UserId")) return postedNotices(q, s(q, "UserId"), -1);
                if (q.has("StudentId")) return studentNotices(q);
                throw new Fail("UserId or StudentId is required.");
            case "getClassNotices": return postedNotices(q, s(q, "UserId"), n(q, "TeacherClassId", -1));
            case "getParentNotices": return parentNotices(q);
            case "searchStudent": return searchStudent(q);
            case "addComment": return addComment(q);
            case "deleteComment": return deleteComment(q);
            case "deleteSubComment": return deleteSubComment(q);
            case "getComments": return comments(q);
            case "getFreeTeachers": return freeTeachers(q);
            case "getWorks": return ok("Works", page(studentWorks(q), "WorkId", true, q));
            case "getDayReport": {
                JsonObject report = new JsonObject();
                report.add("Works", toArray(studentWorks(q)));
                return ok("DayReport", report);
            }
            case "getPreviousWorks": return previousWorks(q);
            case "fetchStudentWarnings": return fetchStudentWarnings(q);
            case "getClassStudents": return classStudents(q);
            default: return null;
        }
    }

    // ---- warning cards ----

    /** ProcessedStatus: -1 all, 0 not processed yet, 1 processed. Newest card first, RowNumber 1..n. */
    private JsonObject adminWarningCards(JsonObject q) {
        String type = cardType(q);
        int status = n(q, "ProcessedStatus", 0);
        if (status < -1 || status > 1) throw new Fail("Unknown processed status " + status);
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject c : list("warningCards")) {
            if (s(c, "CardType").equalsIgnoreCase(type) && (status == -1 || bool(c, "IsProcessed", false) == (status == 1))) cards.add(c);
        }
        cards.sort(byInt("Id").reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : cards) {
            JsonObject row = c.deepCopy();
            JsonObject student = find("students", "StudentId", s(c, "StudentId"));
            row.addProperty("RowNumber", rows.size() + 1);
            row.addProperty("StudentName", student == null ? "" : s(student, "Name"));
            row.addProperty("ClassName", student == null ? "" : name("classes", s(student, "ClassId")));
            row.addProperty("TeacherName", name("teachers", s(c, "TeacherId")));
            rows.add(row);
        }
        return ok("WarningCards", page(rows, "RowNumber", false, q));
    }

    /** The class's students (roll-number order), each with the count of its cards of CardType (in SubjectId when > 0). */
    private JsonObject fetchStudentWarnings(JsonObject q) {
        String classId = s(need("classes", "Id", s(q, "ClassId"), "Class"), "Id");
        String type = cardType(q);
        int subjectId = n(q, "SubjectId", 0);
        List<JsonObject> students = where("students", "ClassId", classId);
        students.sort(byInt("RollNo"));
        JsonArray items = new JsonArray();
        for (JsonObject st : students) {
            int count = 0;
            for (JsonObject c : where("warningCards", "StudentId", s(st, "StudentId"))) {
                if (s(c, "CardType").equalsIgnoreCase(type) && (subjectId <= 0 || n(c, "SubjectId", 0) == subjectId)) count++;
            }
            JsonObject item = new JsonObject();
            item.add("StudentId", st.get("StudentId"));
            item.add("Name", st.get("Name"));
            item.add("RollNo", st.get("RollNo"));
            item.addProperty("CardCount", count);
            items.add(item);
        }
        return ok("Students", items);
    }

    private static String cardType(JsonObject q) {
        String type = s(q, "CardType");
        if (!type.equalsIgnoreCase("W") && !type.equalsIgnoreCase("A")) throw new Fail("Unknown card type " + type);
        return type;
    }

    // ---- classes, timetables, free teachers ----

    /** Id -1: every class; a teacher's id: the classes that teacher teaches. */
    private JsonObject teacherClasses(JsonObject q) {
        int teacherId = n(q, "Id", -1);
        Set<String> mine = teacherId > 0 ? classesOf(s(need("teachers", "Id", String.valueOf(teacherId), "Teacher"), "Id")) : null;
        JsonArray classes = new JsonArray();
        for (JsonObject c : list("classes")) {
            if (mine != null && !mine.contains(s(c, "Id"))) continue;
            JsonObject item = new JsonObject();
            item.add("ClassId", c.get("Id"));
            item.add("ClassName", c.get("Name"));
            classes.add(item);
        }
        return ok("Classes", classes);
    }

    private Set<String> classesOf(String teacherId) {
        Set<String> ids = new HashSet<>();
        for (JsonObject tc : where("teacherClasses", "TeacherId", teacherId)) ids.add(s(tc, "ClassId"));
        return ids;
    }

    private JsonObject classTimetable(String classId) {
        need("classes", "Id", classId, "Class");
        JsonArray rows = new JsonArray();
        for (JsonObject e : list("timetable")) {
            JsonObject row = slot(e);
            if (!s(row, "ClassId").equals(classId)) continue;
            row.add("DayName", e.get("Day"));
            row.addProperty("TimeRange", s(e, "StartTime") + "-" + s(e, "EndTime"));
            row.addProperty("IsActive", bool(teacherClass(e), "IsActive", true));
            rows.add(row);
        }
        return ok("TimeTableData", rows);
    }

    private JsonObject teacherTimetable(String teacherId) {
        need("teachers", "Id", teacherId, "Teacher");
        JsonArray rows = new JsonArray();
        for (JsonObject e : list("timetable")) {
            JsonObject row = slot(e);
            if (!s(row, "TeacherId").equals(teacherId)) continue;
            row.add("Day", e.get("Day"));
            row.add("StartTime", e.get("StartTime"));
            row.add("EndTime", e.get("EndTime"));
            row.addProperty("TeacherSchedule", bool(teacherClass(e), "IsActive", true));
            row.addProperty("IsAdminNotice", bool(teacherClass(e), "IsAdminNotice", false));
            rows.add(row);
        }
        return ok("TimeTableData", rows);
    }

    private JsonObject teacherClass(JsonObject entry) {
        return need("teacherClasses", "Id", s(entry, "TeacherClassId"), "Teacher class");
    }

    /** The keys both timetable shapes share: class, subject and teacher of the entry's teacher class. */
    private JsonObject slot(JsonObject entry) {
        JsonObject tc = teacherClass(entry);
        JsonObject row = new JsonObject();
        row.add("TeacherClassId", tc.get("Id"));
        row.add("ClassId", tc.get("ClassId"));
        row.addProperty("ClassName", name("classes", s(tc, "ClassId")));
        row.add("SubjectId", tc.get("SubjectId"));
        row.addProperty("SubjectName", name("subjects", s(tc, "SubjectId")));
        row.add("TeacherId", tc.get("TeacherId"));
        row.add("UserTeacherId", tc.get("TeacherId"));
        row.addProperty("Name", name("teachers", s(tc, "TeacherId")));
        return row;
    }

    /** Id 1..7 = Monday..Sunday: the teachers with no timetable entry that day. */
    private JsonObject freeTeachers(JsonObject q) {
        int day = n(q, "Id", 0);
        if (day < 1 || day > 7) throw new Fail("Choose a day from Monday to Sunday.");
        Set<String> busy = new HashSet<>();
        for (JsonObject e : list("timetable")) {
            if (s(e, "Day").equalsIgnoreCase(DAYS[day - 1])) busy.add(s(teacherClass(e), "TeacherId"));
        }
        JsonArray free = new JsonArray();
        for (JsonObject t : list("teachers")) {
            if (busy.contains(s(t, "Id"))) continue;
            JsonObject item = new JsonObject();
            item.add("Id", t.get("Id"));
            item.add("Name", t.get("Name"));
            item.addProperty("SubjectName", name("subjects", s(t, "SubjectId")));
            free.add(item);
        }
        return ok("FreeTeachersInfo", free);
    }

    // ---- notifications ----

    /** The notifications of UserId, newest first; StatusId -1 all / 0 unread / 1 read; CategoryId -1 all. */
    private JsonObject notifications(JsonObject q) {
        int status = n(q, "StatusId", -1);
        int category = n(q, "CategoryId", -1);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : where("notifications", "UserId", s(q, "UserId"))) {
            if (status != -1 && bool(item, "IsRead", false) != (status == 1)) continue;
            if (category != -1 && n(item, "CategoryId", 0) != category) continue;
            items.add(item.deepCopy());
        }
        return ok("RetreiveNotification", page(items, "Id", true, q));
    }

    // ---- test results ----

    private JsonObject studentTests(JsonObject q, boolean term) {
        JsonObject student = need("students", "StudentId", s(q, "StudentId"), "Student");
        JsonArray rows = new JsonArray();
        for (JsonObject t : tests(s(student, "ClassId"), s(q, "SubjectId"), term)) {
            JsonElement marks = t.getAsJsonObject("Marks").get(s(student, "StudentId"));
            if (marks == null) continue;
            JsonObject row = testRow(t);
            row.add("StudentId", student.get("StudentId"));
            row.add("Marks", marks);
            rows.add(row);
        }
        return ok("ListOfAllTest", rows);
    }

    private JsonObject classResults(JsonObject q, boolean term) {
        String classId = s(need("classes", "Id", s(q, "ClassId"), "Class"), "Id");
        List<JsonObject> students = where("students", "ClassId", classId);
        students.sort(byInt("RollNo"));
        JsonArray rows = new JsonArray();
        for (JsonObject t : tests(classId, s(q, "SubjectId"), term)) {
            JsonArray results = new JsonArray();
            for (JsonObject st : students) {
                JsonElement marks = t.getAsJsonObject("Marks").get(s(st, "StudentId"));
                if (marks == null) continue;
                JsonObject r = new JsonObject();
                r.add("StudentId", st.get("StudentId"));
                r.add("Name", st.get("Name"));
                r.add("RollNo", st.get("RollNo"));
                r.add("Marks", marks);
                results.add(r);
            }
            JsonObject row = testRow(t);
            row.add("Results", results);
            rows.add(row);
        }
        return ok("ClassResults", rows);
    }

    /** The class's tests in the subject (in every subject without one), regular or term, oldest first. */
    private List<JsonObject> tests(String classId, String subjectId, boolean term) {
        if (!subjectId.isEmpty()) need("subjects", "Id", subjectId, "Subject");
        List<JsonObject> tests = new ArrayList<>();
        for (JsonObject t : where("tests", "ClassId", classId)) {
            if ((subjectId.isEmpty() || s(t, "SubjectId").equals(subjectId)) && bool(t, "IsTerm", false) == term) tests.add(t);
        }
        tests.sort(Comparator.comparingLong(t -> time("MM/dd/yyyy", s(t, "Date"))));
        return tests;
    }

    private JsonObject testRow(JsonObject t) {
        JsonObject row = new JsonObject();
        row.add("TestId", t.get("Id"));
        row.add("TestName", t.get("Name"));
        row.add("Date", t.get("Date"));
        row.add("MaxMarks", t.get("MaxMarks"));
        row.add("IsTerm", t.get("IsTerm"));
        row.add("SubjectId", t.get("SubjectId"));
        row.addProperty("SubjectName", name("subjects", s(t, "SubjectId")));
        return row;
    }

    // ---- notices ----

    /** Notices posted by userId (in that teacher class when teacherClassId > 0), newest first. */
    private JsonObject postedNotices(JsonObject q, String userId, int teacherClassId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : where("notices", "UserId", userId)) {
            if (teacherClassId <= 0 || n(n, "TeacherClassId", 0) == teacherClassId) items.add(notice(n));
        }
        return ok("ShowNotices", page(items, "Id", true, q));
    }

    /** School notices, class notices of the parent's children's classes, and notices for this parent. */
    private JsonObject parentNotices(JsonObject q) {
        String parentId = s(q, "Id");
        Set<String> classIds = new HashSet<>();
        for (JsonObject st : where("students", "ParentId", parentId)) classIds.add(s(st, "ClassId"));
        if (classIds.isEmpty()) throw new Fail("Parent " + parentId + " not found.");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : list("notices")) {
            if (addressedTo(n, classIds, parentId)) items.add(notice(n));
        }
        return ok("ShowNotices", page(items, "Id", true, q));
    }

    /** A student's notices (as for the parent, one class) dated up to EffectiveDate, paged by WorkId. */
    private JsonObject studentNotices(JsonObject q) {
        JsonObject student = need("students", "StudentId", s(q, "StudentId"), "Student");
        Set<String> classIds = new HashSet<>();
        classIds.add(s(student, "ClassId"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : list("notices")) {
            if (addressedTo(n, classIds, s(student, "ParentId")) && onOrBefore("MM/dd/yyyy", s(n, "Date"), q)) items.add(notice(n));
        }
        return ok("Notices", page(items, "WorkId", true, q));
    }

    private boolean addressedTo(JsonObject notice, Set<String> classIds, String parentId) {
        switch (s(notice, "EntityFor")) {
            case "School": return true;
            case "Class":
                JsonObject tc = find("teacherClasses", "Id", s(notice, "TeacherClassId"));
                return tc != null && classIds.contains(s(tc, "ClassId"));
            case "Parent": return s(notice, "ParentId").equals(parentId);
            default: return false;
        }
    }

    private static JsonObject notice(JsonObject n) {
        JsonObject row = n.deepCopy();
        row.add("WorkId", n.get("Id"));
        if (!row.has("Images")) row.add("Images", new JsonArray());
        if (!row.has("Attachments")) row.add("Attachments", new JsonArray());
        return row;
    }

    // ---- works ----

    private JsonObject previousWorks(JsonObject q) {
        String tcId = s(need("teacherClasses", "Id", s(q, "TeacherClassId"), "Teacher class"), "Id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject w : where("works", "TeacherClassId", tcId)) items.add(work(w, null));
        return ok("PrevWorks", page(items, "WorkId", true, q));
    }

    /** The works of the student's class given up to EffectiveDate; EffectiveText "PENDING": only those not submitted. */
    private List<JsonObject> studentWorks(JsonObject q) {
        JsonObject student = need("students", "StudentId", s(q, "StudentId"), "Student");
        boolean pendingOnly = "PENDING".equalsIgnoreCase(s(q, "EffectiveText"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject w : list("works")) {
            JsonObject tc = find("teacherClasses", "Id", s(w, "TeacherClassId"));
            if (tc == null || !s(tc, "ClassId").equals(s(student, "ClassId"))) continue;
            if (!onOrBefore("MM/dd/yyyy HH:mm:ss", s(w, "Date"), q)) continue;
            JsonObject row = work(w, s(student, "StudentId"));
            if (!pendingOnly || !bool(row, "IsWorkSubmitted", false)) items.add(row);
        }
        items.sort(byInt("WorkId").reversed());
        return items;
    }

    private JsonObject work(JsonObject w, String studentId) {
        JsonObject tc = need("teacherClasses", "Id", s(w, "TeacherClassId"), "Teacher class");
        JsonObject row = w.deepCopy();
        row.remove("SubmittedBy");
        row.addProperty("Id", s(w, "WorkId"));
        row.addProperty("Subject", name("subjects", s(tc, "SubjectId")));
        row.addProperty("Teacher", name("teachers", s(tc, "TeacherId")));
        row.addProperty("ClassTeacherId", s(tc, "TeacherId"));
        row.addProperty("ClassName", name("classes", s(tc, "ClassId")));
        if (!row.has("Images")) row.add("Images", new JsonArray());
        boolean submitted = false;
        if (studentId != null && w.has("SubmittedBy")) {
            for (JsonElement id : w.getAsJsonArray("SubmittedBy")) submitted |= id.getAsString().equals(studentId);
        }
        row.addProperty("IsWorkSubmitted", submitted);
        return row;
    }

    // ---- students ----

    private JsonObject classStudents(JsonObject q) {
        String classId = s(need("classes", "Id", s(q, "ClassId"), "Class"), "Id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject st : where("students", "ClassId", classId)) items.add(student(st));
        items.sort("Name".equalsIgnoreCase(s(q, "SortBy")) ? byName() : byInt("RollNo"));
        return ok("Students", toArray(items));
    }

    /** Case-insensitive name search over the school, or over the classes TeacherId teaches when it is > 0. */
    private JsonObject searchStudent(JsonObject q) {
        String text = s(q, "Searchstring").trim().toLowerCase(Locale.ROOT);
        int teacherId = n(q, "TeacherId", -1);
        Set<String> classIds = teacherId > 0 ? classesOf(String.valueOf(teacherId)) : null;
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject st : list("students")) {
            if (classIds != null && !classIds.contains(s(st, "ClassId"))) continue;
            if (s(st, "Name").toLowerCase(Locale.ROOT).contains(text)) items.add(student(st));
        }
        items.sort(byName());
        return ok("Students", toArray(items));
    }

    private JsonObject student(JsonObject st) {
        JsonObject row = st.deepCopy();
        row.addProperty("ClassName", name("classes", s(st, "ClassId")));
        row.add("ContactNumber", st.get("Phone"));
        return row;
    }

    // ---- comments ----

    /** Comments on the work or notice; a private one shows only to its author and to users who are not type 3. */
    private JsonObject comments(JsonObject q) {
        String on = s(q, "CommentOn");
        String itemId = s(target(on, s(q, "Id")), on.equalsIgnoreCase("work") ? "WorkId" : "Id");
        String viewer = s(q, "LoggedInId");
        int viewerType = n(q, "UserTypeId", 0);
        JsonArray rows = new JsonArray();
        for (JsonObject c : list("comments")) {
            if (!s(c, "CommentOn").equalsIgnoreCase(on) || !s(c, "ItemId").equals(itemId)) continue;
            if (!bool(c, "IsPublic", true) && !s(c, "LoggedInId").equals(viewer) && viewerType == 3) continue;
            JsonObject row = new JsonObject();
            row.add("Id", c.get("Id"));
            row.add("Comment", c.get("Comment"));
            row.add("Date", c.get("Date"));
            row.add("IsPublic", c.get("IsPublic"));
            JsonObject author = userByLogin(s(c, "LoggedInId"));
            JsonObject user = new JsonObject();
            user.addProperty("Name", author == null ? "" : s(author, "Name"));
            user.addProperty("PhotoUrl", author == null ? "" : s(author, "PhotoUrl"));
            row.add("User", user);
            JsonArray replies = new JsonArray();
            for (JsonObject r : objects(c.getAsJsonArray("Reply"))) {
                JsonObject reply = new JsonObject();
                reply.add("SubId", r.get("SubId"));
                reply.add("SubCommentText", r.get("SubCommentText"));
                JsonObject by = userByLogin(s(r, "LoggedInId"));
                if (by == null) {
                    reply.add("SubUserDetails", JsonNull.INSTANCE);
                } else {
                    JsonObject details = new JsonObject();
                    details.add("Name", by.get("Name"));
                    details.addProperty("PhotoPath", s(by, "PhotoUrl"));
                    reply.add("SubUserDetails", details);
                }
                replies.add(reply);
            }
            row.addProperty("Reply", replies.toString());
            rows.add(row);
        }
        return ok("Comments", rows);
    }

    private JsonObject addComment(JsonObject q) {
        String on = s(q, "CommentOn");
        JsonObject item = target(on, s(q, "Id"));
        String text = s(q, "Comment").trim();
        if (text.isEmpty()) throw new Fail("Please enter a comment.");
        String author = s(q, "LoggedInId");
        if (userByLogin(author) == null) throw new Fail("Unknown user " + author);
        int next = 1;
        for (JsonObject c : list("comments")) next = Math.max(next, n(c, "Id", 0) + 1);
        JsonObject c = new JsonObject();
        c.addProperty("Id", String.valueOf(next));
        c.addProperty("CommentOn", on.toLowerCase(Locale.ROOT));
        c.add("ItemId", item.get(on.equalsIgnoreCase("work") ? "WorkId" : "Id"));
        c.addProperty("Comment", text);
        c.addProperty("LoggedInId", author);
        c.addProperty("IsPublic", bool(q, "IsPublic", true));
        c.addProperty("Date", new SimpleDateFormat("MMM dd yyyy hh:mma", Locale.ENGLISH).format(new Date()));
        c.add("Reply", new JsonArray());
        db.getAsJsonArray("comments").add(c);
        return ok("CommentId", c.get("Id"));
    }

    /** Only the author (or an admin, user type 1) may delete. */
    private JsonObject deleteComment(JsonObject q) {
        for (Iterator<JsonElement> it = db.getAsJsonArray("comments").iterator(); it.hasNext(); ) {
            JsonObject c = it.next().getAsJsonObject();
            if (s(c, "Id").equals(s(q, "CommentId")) && s(c, "CommentOn").equalsIgnoreCase(s(q, "CommentOn"))) {
                mayDelete(c, q);
                it.remove();
                return ok(null, null);
            }
        }
        throw new Fail("Comment not found.");
    }

    private JsonObject deleteSubComment(JsonObject q) {
        for (JsonObject c : list("comments")) {
            if (!s(c, "CommentOn").equalsIgnoreCase(s(q, "CommentOn"))) continue;
            for (Iterator<JsonElement> it = c.getAsJsonArray("Reply").iterator(); it.hasNext(); ) {
                JsonObject r = it.next().getAsJsonObject();
                if (s(r, "SubId").equals(s(q, "SubCommentId"))) {
                    mayDelete(r, q);
                    it.remove();
                    return ok(null, null);
                }
            }
        }
        throw new Fail("Reply not found.");
    }

    private static void mayDelete(JsonObject comment, JsonObject q) {
        if (!s(comment, "LoggedInId").equals(s(q, "LoggedInId")) && n(q, "UserTypeId", 0) != 1) {
            throw new Fail("You can delete only your own comments.");
        }
    }

    /** The work (CommentOn "work", by WorkId) or notice (CommentOn "notice", by Id) commented on. */
    private JsonObject target(String on, String id) {
        if (on.equalsIgnoreCase("work")) return need("works", "WorkId", id, "Work");
        if (on.equalsIgnoreCase("notice")) return need("notices", "Id", id, "Notice");
        throw new Fail("Unknown CommentOn " + on);
    }

    // ---- helpers ----

    private JsonObject userByToken(String header) {
        if (header == null) return null;
        String token = header.startsWith("Bearer ") ? header.substring(7) : header;
        return token.isEmpty() ? null : find("users", "Token", token);
    }

    /** A user by LoginId, or else by UserId (a teacher's user id is the teacher's id). */
    private JsonObject userByLogin(String id) {
        JsonObject user = find("users", "LoginId", id);
        return user != null || id.isEmpty() ? user : find("users", "UserId", id);
    }

    /** Sorted by the cursor key (descending when desc); the items after the cursor ChunkStart (first page when <= 0), ChunkSize at most. */
    private static JsonArray page(List<JsonObject> items, String cursor, boolean desc, JsonObject q) {
        items.sort(desc ? byInt(cursor).reversed() : byInt(cursor));
        int start = n(q, "ChunkStart", -1);
        int size = n(q, "ChunkSize", 20);
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            int c = n(item, cursor, 0);
            if (start > 0 && (desc ? c >= start : c <= start)) continue;
            if (out.size() >= (size > 0 ? size : 20)) break;
            out.add(item);
        }
        return out;
    }

    private static boolean onOrBefore(String format, String value, JsonObject q) {
        String effective = s(q, "EffectiveDate");
        if (effective.isEmpty()) return true;
        long limit = time("MMM dd, yyyy", effective);
        if (limit == Long.MIN_VALUE) throw new Fail("Invalid EffectiveDate " + effective);
        return time(format, value) < limit + 24L * 60 * 60 * 1000;
    }

    private static long time(String format, String value) {
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(value).getTime();
        } catch (ParseException e) {
            return Long.MIN_VALUE;
        }
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", "Success");
        o.addProperty("Message", "SUCCESS");
        if (key != null) o.add(key, value);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", "Failure");
        o.addProperty("Message", message);
        return o;
    }

    private List<JsonObject> list(String key) {
        return objects(db.getAsJsonArray(key));
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(o);
        return out;
    }

    private List<JsonObject> where(String list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(list)) {
            if (s(o, key).equals(value)) out.add(o);
        }
        return out;
    }

    private JsonObject find(String list, String key, String value) {
        List<JsonObject> found = where(list, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject need(String list, String key, String value, String what) {
        JsonObject o = find(list, key, value);
        if (o == null) throw new Fail(what + " " + value + " not found.");
        return o;
    }

    /** The "Name" of the item of the list with that Id ("" when there is none). */
    private String name(String list, String id) {
        JsonObject o = find(list, "Id", id);
        return o == null ? "" : s(o, "Name");
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int n(JsonObject o, String key, int fallback) {
        try {
            String v = s(o, key).trim();
            return v.isEmpty() ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean bool(JsonObject o, String key, boolean fallback) {
        String v = s(o, key);
        return v.isEmpty() ? fallback : v.equalsIgnoreCase("true") || v.equals("1");
    }

    private static Comparator<JsonObject> byInt(String key) {
        return Comparator.comparingInt(o -> n(o, key, 0));
    }

    private static Comparator<JsonObject> byName() {
        return Comparator.comparing(o -> s(o, "Name").toLowerCase(Locale.ROOT));
    }
}
