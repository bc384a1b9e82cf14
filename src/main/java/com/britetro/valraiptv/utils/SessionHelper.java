package com.britetro.valraiptv.utils;

import android.content.Context;

/**
 * Holds the context of the session that LoginActivity restores.
 */
public class SessionHelper {
    private final Context context;

    public SessionHelper(Context context) {
        this.context = context;
    }
}
