/*
 * Maps the IrMode onto SetInfraLedConfig's modes: 0 for AUTO, 2 for SCHEDULE and 1 for the
 * hand-set ones. For the hand-set modes it then switches the LED in a second call.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.model.IrMode;

// Sets the camera's night vision and tells the handler (what = SDK result, arg2 = the mode).
public class IrModeTask implements Runnable {
    private final int handle;
    private final IrMode mode;
    private final Handler handler;

    public IrModeTask(int handle, IrMode mode, Handler handler) {
        this.handle = handle;
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public void run() {
        int result;
        if (mode == IrMode.AUTO) {
            result = FosSdkJNI.SetInfraLedConfig(handle, 0, 1500);
        } else if (mode == IrMode.SCHEDULE) {
            result = FosSdkJNI.SetInfraLedConfig(handle, 2, 1500);
        } else {
            // on or off by hand: manual mode first
            result = FosSdkJNI.SetInfraLedConfig(handle, 1, 1500);
            // If switching to manual fails, the LED is left alone and that failure is the result
            // the handler gets.
            if (result == FosSdkJNI.OK) {
                result = mode == IrMode.OPEN ? FosSdkJNI.OpenInfraLed(handle, 1500) : FosSdkJNI.CloseInfraLed(handle, 1500);
            }
        }
        // arg1 REQ_SET_IR names the request; arg2 carries the mode's ordinal, so the receiver
        // needs IrMode's declaration order to read it back.
        handler.sendMessage(handler.obtainMessage(result, Constants.REQ_SET_IR, mode.ordinal()));
    }
}
