/*
 * Helpers used by JobsTest, plus three tests that launch each app and call the SDK and print what
 * they get. screen reports what an activity shows once the launch settles, startServer brings up
 * GameServer and routes plain HTTP to it, and Requester records the last permission callback.
 */
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.network.ConnectManager;
import com.torrora.android.sdk.permission.PermissionHelper;
import com.torrora.android.sdk.permission.PermissionRequester;

import gameserver.GameServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Starts each app, and the SDK's example (README). */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /** What is on screen once the launch is over. */
    static String screen(Activity activity) {
        // Pumps the main looper until no progress dialog is showing or 10 s pass, because
        // extraction posts its results from a background thread.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(getMainLooper()).idle();
        } while (ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()
                && System.currentTimeMillis() < end);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A showing alert comes first as its message and a newline; then comes the text of the
        // first content view, which must be a TextView.
        String text = alert != null && alert.isShowing() ? shadowOf(alert).getMessage() + "\n" : "";
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildCount() > 0 ? text + ((TextView) content.getChildAt(0)).getText() : text;
    }

    static HttpServer startServer() throws Exception {
        HttpServer server = GameServer.start();
        // These system properties send plain-HTTP connections to GameServer, so any host placed in
        // accessUrls gets a local answer.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        // Gives the SDK singleton the application context before any request is made.
        QuickGameSDKImpl.getInstance().init(RuntimeEnvironment.getApplication());
        return server;
    }

    static class Requester implements PermissionRequester {
        final Object target;
        /**
         * Name and request code of the last callback, which the tests compare.
         */
        String callback;

        Requester(Object target) {
            this.target = target;
        }

        public Object getTarget() {
            return target;
        }

        public void onPermissionsGranted(int requestCode) {
            System.out.println(callback = "onPermissionsGranted " + requestCode);
        }

        public void onPermissionsDenied(int requestCode) {
            System.out.println(callback = "onPermissionsDenied " + requestCode);
        }
    }

    @Test
    public void misaza() {
        System.out.println(screen(Robolectric.setupActivity(tw.com.misaza.android.happytomato.MainActivity.class)));
    }

    @Test
    public void pridatro() {
        System.out.println(screen(Robolectric.setupActivity(tw.com.pridatro.android.happytomato.MainActivity.class)));
    }

    @Test
    public void sdk() throws Exception {
        HttpServer server = startServer();
        ConnectManager.accessUrls = new String[] {"http://api.beachplay.example"};
        System.out.println(ConnectManager.getInstance().fetchServerList());
        System.out.println(ConnectManager.getInstance().postRequest("/api/login", Map.of("user", "tomato")));
        server.stop(0);
        // CAMERA is granted beforehand here, unlike in JobsTest.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        PermissionHelper.requestPermissions2(new Requester(Robolectric.setupActivity(Activity.class)), 7, "android.permission.CAMERA");
    }
}
