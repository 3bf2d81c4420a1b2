package in.a23point4.a23point4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import in.a23point4.a23point4app.Activities.LauncherActivity;
import in.a23point4.a23point4app.Activities.MainActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import stubserver.StubServer;

/**
 * Runs the app as its host does, with the stand-in server of stubs/server answering every host the
 * app names through the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
// The JDK's TLS, which reaches the server, does not start with Conscrypt as the first provider
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data.txt"), 0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        HttpsURLConnection.setDefaultSSLSocketFactory(StubServer.sslContext().getSocketFactory());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, its clock going on as the real one does, until the condition holds, as
     * the app's threads and Volley answer.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity of this type that the given one starts next, built and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> {
            // The launcher's permission request is an intent with no component
            do {
                started[0] = shadowOf(from).getNextStartedActivity();
            } while (started[0] != null && started[0].getComponent() == null);
            return started[0] != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Starts the app from its launcher activity and returns the main menu it opens. */
    protected static MainActivity startApp() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        answerPermissions(launcher);
        return next(launcher, MainActivity.class);
    }

    /** Grants what the launcher asks for, as a user does; WRITE_SETTINGS is refused, as Android does. */
    protected static void answerPermissions(LauncherActivity launcher) {
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (request.requestedPermissions[i].equals(Manifest.permission.WRITE_SETTINGS)) {
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf(launcher.getApplication()).grantPermissions(request.requestedPermissions[i]);
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
        }
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
