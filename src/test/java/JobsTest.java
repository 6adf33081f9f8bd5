import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.torrora.android.sdk.network.ConnectManager;
import com.torrora.android.sdk.permission.PermissionHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String GAME = "game.txt\ntomato.png";

    @Test
    public void bothAppsShowTheExtractedGameInTheirFontAndScale() {
        for (Class<? extends Activity> app : List.of(tw.com.misaza.android.happytomato.MainActivity.class,
                tw.com.pridatro.android.happytomato.MainActivity.class)) {
            Activity activity = Robolectric.setupActivity(app);
            assertEquals(GAME, Launch.screen(activity));
            TextView game = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            assertNotNull(game.getTypeface());
            assertEquals(new TextView(activity).getTextSize() * 0.9f, game.getTextSize(), 0.01f);
        }
    }

    @Test
    public void failedExtractionOffersCancelAndRetry() throws Exception {
        File blocker = new File(RuntimeEnvironment.getApplication().getFilesDir(), "game");
        for (int button : new int[] {BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            assertTrue(blocker.createNewFile());
            Activity activity = Robolectric.setupActivity(tw.com.pridatro.android.happytomato.MainActivity.class);
            assertEquals("展開遊戲失敗，請釋放更多的存儲空間後重試。\n", Launch.screen(activity));
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("確定", error.getButton(BUTTON_POSITIVE).getText());
            assertEquals("取消", error.getButton(BUTTON_NEGATIVE).getText());
            blocker.delete();
            error.getButton(button).performClick();
            String screen = Launch.screen(activity);
            assertTrue(button == BUTTON_POSITIVE ? screen.equals(GAME) : activity.isFinishing());
        }
    }

    @Test
    public void connectManagerAnswersFailsOverAndReportsNoAnswer() throws Exception {
        HttpServer server = Launch.startServer();
        String live = "http://127.0.0.1:" + server.getAddress().getPort();
        String dead = "http://127.0.0.1:9";
        ConnectManager.accessUrls = new String[] {"http://api.beachplay.example"};
        assertEquals("http://api.beachplay.example", ConnectManager.getInstance().fetchServerList().getString("host"));
        assertEquals("{\"order\":\"7 up\"}", ConnectManager.getInstance()
                .postRequest("/api/postGooglePlayVerify", Map.of("order", "7 up")).getJSONObject("params").toString());
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "request.log");
        assertTrue(Files.readString(log.toPath()).matches("\\d+ \\d+ms\n"));
        ConnectManager.accessUrls = new String[] {dead, live};
        assertEquals("/api/login", ConnectManager.getInstance().postRequest("/api/login", Map.of()).getString("path"));
        ConnectManager.accessUrls = new String[] {dead, dead};
        assertFalse(ConnectManager.getInstance().postRequest("/api/login", Map.of()).getBoolean("result"));
        server.stop(0);
        assertFalse(ConnectManager.getInstance().fetchServerList().getBoolean("result"));
    }

    @Test
    public void permissionsAreRequestedForActivitiesAndFragmentsAndResultsHandedOn() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Launch.Requester requester = new Launch.Requester(activity);
        PermissionHelper.requestPermissions2(requester, 7, CAMERA);
        assertNull(requester.callback);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        PermissionHelper.onRequestResult(requester, 7, new String[] {"a", CAMERA}, new int[] {0, -1});
        assertEquals("onPermissionsDenied 7", requester.callback);
        PermissionHelper.onRequestResult(requester, 7, new String[] {CAMERA}, new int[] {0});
        assertEquals("onPermissionsGranted 7", requester.callback);

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        PermissionHelper.requestPermissions2(new Launch.Requester(fragment), 7, CAMERA);
        assertEquals(CAMERA, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        assertThrows(IllegalArgumentException.class, () -> PermissionHelper.requestPermissions2(new Launch.Requester(""), 7, CAMERA));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        requester.callback = null;
        PermissionHelper.requestPermissions2(requester, 7, CAMERA);
        assertEquals("onPermissionsGranted 7", requester.callback);
    }
}
