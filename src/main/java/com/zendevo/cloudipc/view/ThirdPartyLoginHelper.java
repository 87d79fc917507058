/*
 * Keeps the name of the account that a provider login gave, for the login screen to read.
 */
package com.zendevo.cloudipc.view;

import android.app.Activity;
import android.os.Handler;

// The login through another provider's account. Its buttons are hidden on the login screen.
public class ThirdPartyLoginHelper {

    /**
     * Declares no methods, so any object can be passed to setListener.
     */
    public interface Callback {
    }

    private String username;

    public ThirdPartyLoginHelper(Activity activity, Handler handler) {
    }

    public void setListener(Callback callback) {
    }

    // the account name the provider gave, null before a login through it
    public String getUsername() {
        return username;
    }
}
