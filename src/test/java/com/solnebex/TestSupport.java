package com.solnebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnebex.db.SettingsStore;
import com.solnebex.stub.SchoolApiServer;
import com.solnebex.utils.SessionUtils;

import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared by the tests: the stand-in API in-process, the signed-in user, and waiting for answers. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the stand-in API on a free port with the seed data and points the app at it. Also lets
     * ButterKnife clicks through again: its click debounce is one static flag, set again by a post to
     * the main looper, so a test that ends before that post runs would leave later clicks dropped.
     */
    public static SchoolApiServer startServer() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SchoolApiServer server = new SchoolApiServer(new File("stubs/school.json"));
        int port = server.start(0);
        new SettingsStore().setApiBaseUrl(context(), "http://localhost:" + port + "/api/");
        return server;
    }

    /** Writes the session preferences as the sign-in would: key, value pairs (String, Integer or Boolean). */
    public static void signIn(Object... keyValues) {
        SharedPreferences.Editor editor = context()
                .getSharedPreferences(SessionUtils.PREFS_NAME, Context.MODE_PRIVATE).edit().clear();
        editor.putString(SessionUtils.DB_CON, "school_db");
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object value = keyValues[i + 1];
            if (value instanceof Integer)
                editor.putInt(key, (Integer) value);
            else if (value instanceof Boolean)
                editor.putBoolean(key, (Boolean) value);
            else
                editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    /** Runs the main looper until the condition holds (the server answers on another thread), at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call())
                    return;
                if (System.currentTimeMillis() > deadline)
                    break;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue("condition not met within 10 s", false);
    }

    /** The JSON bodies of the requests of that method, in the order the stand-in received them. */
    public static List<JsonObject> bodies(SchoolApiServer server, String method) {
        List<JsonObject> bodies = new ArrayList<>();
        for (String request : server.requests)
            if (request.startsWith(method + " "))
                bodies.add(JsonParser.parseString(request.substring(method.length() + 1)).getAsJsonObject());
        return bodies;
    }

    /** Takes the network away, as the screens' network check sees it; returns the one to hand to online(). */
    public static NetworkInfo offline() {
        NetworkInfo online = network().getActiveNetworkInfo();
        shadowOf(network()).setActiveNetworkInfo(null);
        return online;
    }

    public static void online(NetworkInfo network) {
        shadowOf(network()).setActiveNetworkInfo(network);
    }

    private static ConnectivityManager network() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
