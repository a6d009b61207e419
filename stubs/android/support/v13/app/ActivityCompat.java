/*
 * Small replacement of the support-v13 library's ActivityCompat, which is not served here: it is
 * the v4 ActivityCompat (support-compat), whose checkSelfPermission the project calls.
 */
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
}
