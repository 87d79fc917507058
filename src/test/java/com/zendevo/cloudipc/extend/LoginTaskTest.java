/*
 * Each login builds a CameraInfo for user admin, starts a LoginTask with the shared SafeHandler
 * and waits until one more outcome has been recorded by the EmptyMessageHandler callbacks. The
 * test expects an unknown uid to be reported as offline and a wrong password as a user or password
 * error. It also expects the attempt after four successful logins of the same uid to report max
 * users.
 */
package com.zendevo.cloudipc.extend;

import static com.zendevo.cloudipc.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.zendevo.cloudipc.AppTestSupport;
import com.zendevo.cloudipc.handler.EmptyMessageHandler;
import com.zendevo.cloudipc.handler.SafeHandler;
import com.zendevo.cloudipc.model.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

// A camera login's outcomes reach the screens' callbacks through SafeHandler.
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {
    private final List<String> outcomes = new ArrayList<String>();
    private final SafeHandler handler = new SafeHandler(new EmptyMessageHandler() {
        @Override
        public void onLoginSuccess(Message message) {
            outcomes.add("success " + ((CameraInfo) message.obj).getUid());
        }

        @Override
        public void onLoginUserOrPwdError(Message message) {
            outcomes.add("user or password");
        }

        @Override
        public void onLoginExceedMaxUser(Message message) {
            outcomes.add("max users");
        }

        @Override
        public void onLoginCameraOffline(Message message) {
            outcomes.add("offline");
        }
    });

    private String login(String uid, String password) throws Exception {
        CameraInfo camera = new CameraInfo();
        camera.setUid(uid);
        camera.setUserName("admin");
        camera.setPassword(password);
        // The count is taken before starting, so the wait and the returned value concern only this
        // login's outcome.
        int before = outcomes.size();
        new LoginTask(camera, 1, handler).start();
        waitFor(() -> outcomes.size() > before);
        // Also checks that the camera is connected exactly when the outcome is success.
        assertEquals(outcomes.get(before).startsWith("success"), camera.isConnected());
        return outcomes.get(before);
    }

    @Test
    public void eachOutcomeReachesItsCallback() throws Exception {
        // The single listed camera is UID0001 with password pw1. UID0404 is not listed.
        AppTestSupport.useCameras("UID0001,Hall,127.0.0.5,00:11:22:33:44:55,88,admin,pw1,1,1");
        assertEquals("user or password", login("UID0001", "bad"));
        assertEquals("offline", login("UID0404", "pw1"));
        // Nothing logs these cameras out between attempts, so the fifth login with the right
        // password reports max users.
        for (int i = 0; i < 4; i++) {
            assertEquals("success UID0001", login("UID0001", "pw1"));
        }
        assertEquals("max users", login("UID0001", "pw1"));
    }
}
