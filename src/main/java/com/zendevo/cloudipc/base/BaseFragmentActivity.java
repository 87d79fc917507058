/*
 * Lets a screen step through fragments in one container and walk back through them.
 */
package com.zendevo.cloudipc.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

// The base of the screens that show their steps as fragments.
public class BaseFragmentActivity extends FragmentActivity {

    // Shows the fragment in the container; a fragment it replaces is kept for navigateBack.
    public void replaceFragment(int containerId, Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment);
        // The first fragment goes in without a back stack entry, so popping never empties the
        // container, and from that first step navigateBack finishes the screen instead.
        if (manager.findFragmentById(containerId) != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    // Returns to the previous fragment, or leaves the screen from the first one.
    public void navigateBack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous, so the previous fragment shows after the pending
            // transactions run, not when this call returns.
            manager.popBackStack();
        } else {
            finish();
        }
    }
}
