/*
 * Stand-in for AndroidX AppCompat's AppCompatActivity, which no registry here serves: a framework
 * Activity with the one member the app calls, getSupportFragmentManager.
 */
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
