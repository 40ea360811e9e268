/*
 * Stand-in for com.Stack, the wrapper that some build tools put around privacy-sensitive calls.
 * A plain stand-in: it calls through to the platform.
 */
package com;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Wrapped platform reads.
 */
public class Stack {
    private Stack() {
    }

    public static String secureGetString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }
}
