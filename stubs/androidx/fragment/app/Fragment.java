// Stand-in for androidx.fragment.app.Fragment: hands on to the framework's android.app.Fragment (lifecycle, views, arguments).
package androidx.fragment.app;

import android.content.Context;

public class Fragment extends android.app.Fragment {

    public final FragmentActivity requireActivity() {
        android.app.Activity activity = getActivity();
        if (activity == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return (FragmentActivity) activity;
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return context;
    }
}
