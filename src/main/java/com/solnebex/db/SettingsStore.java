package com.solnebex.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solnebex.R;

/**
 * The app's settings, kept in SharedPreferences: feature switches such as "IsEasyFee" and the
 * base URL of the school's API ("ApiBaseUrl", defaulting to R.string.api_base_url).
 */
public class SettingsStore {

    public static final String PREFS_NAME = "settings";
    public static final String API_BASE_URL = "ApiBaseUrl";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public boolean isEnabled(Context context, String key) {
        return getBoolean(context, key);
    }

    /** The API base URL, always ending with "/". */
    public String getApiBaseUrl(Context context) {
        String url = prefs(context).getString(API_BASE_URL, null);
        if (TextUtils.isEmpty(url))
            url = context.getString(R.string.api_base_url);
        return url.endsWith("/") ? url : url + "/";
    }

    public void setApiBaseUrl(Context context, String url) {
        prefs(context).edit().putString(API_BASE_URL, url).apply();
    }
}
