/*
 * Stand-in for AndroidX Core's ContextCompat, which no registry here serves: the two members the
 * app calls, handed on to the framework Context.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
