// Stand-in for AndroidX's ViewCompat: hands on to the framework View.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static void offsetTopAndBottom(View view, int offset) {
        view.offsetTopAndBottom(offset);
    }

    public static void offsetLeftAndRight(View view, int offset) {
        view.offsetLeftAndRight(offset);
    }
}
