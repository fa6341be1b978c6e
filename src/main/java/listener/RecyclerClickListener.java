/*
 * A callback pair that RecyclerItemTouchListener calls with the touched row view and its adapter
 * position.
 */
package listener;

import android.view.View;

/**
 * A tap or a long press on a list row, with the row's adapter position.
 */
public interface RecyclerClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
