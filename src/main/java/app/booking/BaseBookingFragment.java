/*
 * Gives hosted fragments a typed handle on their host activity and makes them click listeners.
 */
package app.booking;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalnoria.eber.MainDrawerActivity;

/**
 * Base of the fragments MainDrawerActivity hosts in contain_frame; drawerActivity is the host from
 * onAttach on.
 */
public abstract class BaseBookingFragment extends Fragment implements View.OnClickListener {

    /**
     * Subclasses that log with TAG without declaring their own, as MapFragment does, log under
     * this name.
     */
    public static final String TAG = "BaseBookingFragment";
    public MainDrawerActivity drawerActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host, and drawerActivity is null before
        // attach.
        drawerActivity = (MainDrawerActivity) context;
    }
}
