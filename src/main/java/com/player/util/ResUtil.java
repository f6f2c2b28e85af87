/*
 * Both lookups go through getIdentifier with the type "id" or "layout", and return 0 when no
 * resource has that name.
 */
package com.player.util;

import android.content.Context;

/**
 * Looks resources up by name in the host application's package.
 */
public class ResUtil {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
