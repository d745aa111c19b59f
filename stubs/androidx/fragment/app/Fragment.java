/*
 * Stand-in for AndroidX's Fragment, which no registry here serves: the framework Fragment.
 */
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
