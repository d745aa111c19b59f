/*
 * Stand-in for AndroidX's FragmentManager, which no registry here serves: it wraps the framework
 * FragmentManager of the activity, with the members the app calls.
 */
package androidx.fragment.app;

import android.app.FragmentTransaction;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    public boolean popBackStackImmediate(String name, int flags) {
        return manager.popBackStackImmediate(name, flags);
    }

    public FragmentTransaction beginTransaction() {
        return manager.beginTransaction();
    }
}
