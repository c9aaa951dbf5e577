// Stand-in for the support library's FragmentActivity: Glide 3.7.0 names it and tests instanceof on it at run
// time, so it keeps the real class's place in the type tree.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
