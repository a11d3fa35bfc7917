// Stand-in for androidx.core.app.ActivityCompat: hands on to android.app.Activity.
package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static void finishAffinity(Activity activity) {
        activity.finishAffinity();
    }

    /**
     * Unlike ActivityCompat, this stub does not reject empty permission names before calling the
     * activity.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
