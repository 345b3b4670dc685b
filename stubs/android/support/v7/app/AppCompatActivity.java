// Stand-in for the support library's AppCompatActivity, which the reachable registries don't
// serve: the screens use nothing beyond Activity's own members.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the library's, this extends Activity rather than FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
