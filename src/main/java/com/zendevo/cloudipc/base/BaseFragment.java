/*
 * Gives tabs a refresh hook and two helpers that replace a container's fragment with a slide in
 * one direction or the other.
 */
package com.zendevo.cloudipc.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.entrematic.camera.R;

// The base of the main screen's tabs.
public class BaseFragment extends Fragment {

    // draws the tab again; a tab with nothing to redraw keeps this
    public void refresh() {
    }

    // shows the next step of a screen in the container, coming in from the right
    public void forwardTo(FragmentTransaction transaction, int containerId, Fragment fragment) {
        // Set before replace, because custom animations apply only to the operations added after
        // them; neither helper adds to the back stack, so Back does not undo the swap.
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        transaction.replace(containerId, fragment).commit();
    }

    // shows the step before in the container, coming in from the left
    public void backTo(FragmentTransaction transaction, int containerId, Fragment fragment) {
        transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
        transaction.replace(containerId, fragment).commit();
    }
}
