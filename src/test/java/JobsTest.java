/*
 * Robolectric tests of both game apps and the SDK: the misaza launch and its font scale,
 * pridatro's extraction error with its cancel and retry buttons, ConnectManager's answers and
 * failover across accessUrls against the local GameServer, and PermissionHelper's requests and
 * result dispatch for activity and fragment targets.
 */
import static android.Manifest.permission.CAMERA;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.torrora.android.sdk.network.ConnectManager;
import com.torrora.android.sdk.permission.PermissionHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Sorted file names in game.zip, one per line, as GameView lists them.
     */
    private static final String GAME = "game.txt\ntomato.png";

    @Test
    public void misazaShowsTheExtractedGameAtItsScale() {
        Activity activity = Robolectric.setupActivity(tw.com.misaza.android.happytomato.MainActivity.class);
        assertEquals(GAME, Launch.screen(activity));
        TextView game = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The misaza app's text must be 0.9 times a default TextView's size, within 0.01 px.
        assertEquals(new TextView(activity).getTextSize() * 0.9f, game.getTextSize(), 0.01f);
    }

    @Test
    public void pridatroOffersCancelAndRetryWhenExtractionFails() throws Exception {
        // A plain file named game in the files folder makes createDirectories fail, which drives
        // KZActivity into its error dialog.
        File blocker = new File(RuntimeEnvironment.getApplication().getFilesDir(), "game");
        // Runs once per button, Cancel first and then OK, each time with a fresh activity and a
        // newly created blocker.
        for (int button : new int[] {BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            assertTrue(blocker.createNewFile());
            Activity activity = Robolectric.setupActivity(tw.com.pridatro.android.happytomato.MainActivity.class);
            // With nothing extracted, screen gives only the alert message and the newline it
            // appends.
            assertEquals("展開遊戲失敗，請釋放更多的存儲空間後重試。\n", Launch.screen(activity));
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("確定取消", "" + error.getButton(BUTTON_POSITIVE).getText() + error.getButton(BUTTON_NEGATIVE).getText());
            // The blocker is removed before the click, so the retry behind OK can unpack the game.
            blocker.delete();
            error.getButton(button).performClick();
            // After OK the game is listed again with the alert gone; after Cancel nothing is shown
            // and the activity is finishing.
            assertEquals(button == BUTTON_POSITIVE ? GAME : "", Launch.screen(activity));
            assertEquals(button == BUTTON_NEGATIVE, activity.isFinishing());
        }
    }

    @Test
    public void connectManagerAnswersFailsOverAndReportsNoAnswer() throws Exception {
        HttpServer server = Launch.startServer();
        ConnectManager manager = ConnectManager.getInstance();
        // The space in the value checks that form encoding round-trips through the server.
        Map<String, String> order = Map.of("order", "7 up");
        String dead = "http://127.0.0.1:9";
        ConnectManager.accessUrls = new String[] {"http://api.beachplay.example"};
        // startServer routes this host to GameServer, which echoes the Base64 host query back, so
        // the answer's host must equal the first access URL.
        assertEquals(ConnectManager.accessUrls[0], manager.fetchServerList().getString("host"));
        assertEquals("7 up", manager.postRequest("/postGooglePlayVerify", order).getJSONObject("params").get("order"));
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "request.log");
        // The log must so far hold exactly one line of the form digits, a space, digits and ms.
        assertTrue(Files.readString(log.toPath()).matches("\\d+ \\d+ms\n"));
        // Nothing listens on port 9 here, so the request must move on to the second URL, the live
        // server, whose answer echoes the path.
        ConnectManager.accessUrls = new String[] {dead, "http://127.0.0.1:" + server.getAddress().getPort()};
        assertEquals("/login", manager.postRequest("/login", order).getString("path"));
        ConnectManager.accessUrls = new String[] {dead, dead};
        // With every URL dead, postRequest gives a JSON object whose result is false rather than
        // null.
        assertFalse(manager.postRequest("/login", order).getBoolean("result"));
        server.stop(0);
        // Once the server is stopped, fetchServerList also reports result false.
        assertFalse(manager.fetchServerList().getBoolean("result"));
    }

    @Test
    public void permissionsAreRequestedForActivitiesAndFragmentsAndResultsHandedOn() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Launch.Requester requester = new Launch.Requester(activity);
        PermissionHelper.requestPermissions2(requester, 7, CAMERA);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        // One denied entry (-1 is PERMISSION_DENIED) among the results makes the whole request
        // denied.
        PermissionHelper.onRequestResult(requester, 7, new String[] {"a", CAMERA}, new int[] {0, -1});
        assertEquals("onPermissionsDenied 7", requester.callback);
        PermissionHelper.onRequestResult(requester, 7, new String[] {CAMERA}, new int[] {0});
        assertEquals("onPermissionsGranted 7", requester.callback);
        // Empty results also count as denied.
        PermissionHelper.onRequestResult(requester, 7, new String[0], new int[0]);
        assertEquals("onPermissionsDenied 7", requester.callback);

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        androidx.fragment.app.Fragment fragment = new androidx.fragment.app.Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        PermissionHelper.requestPermissions2(new Launch.Requester(fragment), 7, CAMERA);
        // A Fragment target's request shows up on its host activity.
        assertEquals(CAMERA, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        // Any other target type, here a String, is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> PermissionHelper.requestPermissions2(new Launch.Requester(""), 7, CAMERA));
    }
}
