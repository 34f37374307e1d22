package com.pribetec.certification.ali;

import android.content.Context;

/**
 * Reads the values that the app stored in its one preferences file.
 */
public class SharedPreferencesUtils {
    public static final String FILE_NAME = "share_data";
    private Context context;

    public SharedPreferencesUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns the value stored under key, whatever its type, or defaultObject when none is.
     */
    public Object getParam(String key, Object defaultObject) {
        Object value = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defaultObject;
    }
}
