/*
 * Runs MainActivity through TestApp against a real VoteServer, rebuilt and started on loopback
 * before each test and stopped after it. Each test clicks flags, then polls with TestApp.idleUntil
 * until the activity's counters, its properties files and the server's sums all agree. The server
 * field is shared state: tests stop it to simulate an outage, and may restart it through
 * startServer. Server sums are read with the app's own request task, so both sides speak the same
 * protocol.
 */
package com.apps.finisher.trumpvsclinton.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.apps.finisher.trumpvsclinton.R;
import com.apps.finisher.trumpvsclinton.TestApp;
import com.apps.finisher.trumpvsclinton.controller.MyAsyncTask;
import com.apps.finisher.trumpvsclinton.model.ConnectionStrings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.Properties;

import voteserver.VoteServer;

/** Jobs 3 and 4, against the vote server of stubs/ on loopback, where votes.base points. */
@RunWith(RobolectricTestRunner.class)
public class VoteSyncTest {

    private VoteServer server;

    @Before
    public void startServer() throws Exception {
        // votes.base must carry an explicit port, because URI.getPort returns -1 when the URI has
        // none.
        server = new VoteServer(URI.create(System.getProperty("votes.base")).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        // @After runs even when a test fails, which frees the port for the next test's server.
        server.stop();
    }

    @Test
    public void votesFromTwoInstallsShowAsTheServerSumsOnBoth() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Renaming the whole files directory aside makes the next start look like a fresh install,
        // with no config, salt or counters.
        File firstInstall = new File(files.getParentFile(), "first-install");
        ActivityController<MainActivity> app = TestApp.start();
        // true votes for the left (Trump) side and false for the right, as the sums "2/1" confirm.
        TestApp.touchFlag(app.get(), true);
        TestApp.touchFlag(app.get(), true);
        TestApp.touchFlag(app.get(), false);
        assertTrue(TestApp.idleUntil(() -> MainActivity.data.userData.isInDatabase && serverSums().equals("2/1"), 5000));
        // Waits until the registration is on disk, so the directory moved aside holds a registered
        // install.
        assertTrue(TestApp.idleUntil(() -> "true".equals(read(new File(files, "config.properties"), "isInDatabase")), 5000));
        app.pause().stop().destroy();
        assertTrue(files.renameTo(firstInstall));

        app = TestApp.start();
        MainActivity second = app.get();
        // The new install shows the first install's two Trump votes, so its counters come from the
        // server and not from local clicks.
        assertTrue(TestApp.idleUntil(() -> TestApp.text(second, R.id.trumpCounter).equals("2"), 5000));
        TestApp.touchFlag(second, false);
        assertTrue(TestApp.idleUntil(() -> serverSums().equals("2/2"), 5000));
        app.pause().stop().destroy();

        // The second install's files are removed before the first install's directory is moved
        // back into their place.
        deleteAll(files);
        assertTrue(firstInstall.renameTo(files));
        app = TestApp.start();
        MainActivity first = app.get();
        // The first install now shows the Clinton vote cast by the second install.
        assertTrue(TestApp.idleUntil(() -> TestApp.text(first, R.id.clintonCounter).equals("2"), 5000));
        server.stop();
        // The condition is never true, so this only idles for 1.5 s while fetches fail; the
        // counters must keep their last values.
        TestApp.idleUntil(() -> false, 1500);
        assertEquals("2", TestApp.text(first, R.id.trumpCounter));
        assertEquals("2", TestApp.text(first, R.id.clintonCounter));
        app.pause().stop().destroy();
    }

    @Test
    public void offlineClicksAreSavedAndSentWhenTheNetworkIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real network can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app treat itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<MainActivity> app = TestApp.start();
        File trumpFile = new File(app.get().getFilesDir(), "trump.properties");
        TestApp.touchFlag(app.get(), true);
        TestApp.touchFlag(app.get(), true);
        // Offline clicks pile up in savedClicks, yet the counter already shows them.
        assertTrue(TestApp.idleUntil(() -> "2".equals(read(trumpFile, "savedClicks")), 5000));
        assertEquals("2", TestApp.text(app.get(), R.id.trumpCounter));
        assertFalse(MainActivity.data.userData.isInDatabase);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once the network is back, savedClicks drains to 0 and the server holds exactly those two
        // votes.
        assertTrue(TestApp.idleUntil(() -> "0".equals(read(trumpFile, "savedClicks")) && serverSums().equals("2/0"), 5000));
        assertTrue(TestApp.idleUntil(() -> TestApp.text(app.get(), R.id.trumpCounter).equals("2"), 3000));
        app.pause().stop().destroy();
    }

    @Test
    public void clicksAndTheRegistrationWaitWhileTheServerIsDown() throws Exception {
        server.stop();
        ActivityController<MainActivity> app = TestApp.start();
        File trumpFile = new File(app.get().getFilesDir(), "trump.properties");
        TestApp.touchFlag(app.get(), true);
        assertTrue(TestApp.idleUntil(() -> "1".equals(read(trumpFile, "savedClicks")), 5000));
        assertFalse(MainActivity.data.userData.isInDatabase);

        // Reuses the @Before method: it replaces the server field, so @After stops the new server.
        startServer();
        assertTrue(TestApp.idleUntil(() -> MainActivity.data.userData.isInDatabase && serverSums().equals("1/0"), 5000));
        assertTrue(TestApp.idleUntil(() -> TestApp.text(app.get(), R.id.trumpCounter).equals("1"), 3000));
        app.pause().stop().destroy();
    }

    /** The server's left/right sums, read with the app's own request task. */
    private static String serverSums() {
        try {
            // Blocks on get(); the left/right sums come back as "left/right", for example "2/1".
            JSONObject json = new JSONObject(new MyAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ConnectionStrings.SELECT).get());
            return json.getString("sum_left_one") + "/" + json.getString("sum_right_one");
        } catch (Exception e) {
            // Any failure returns its text instead of throwing, so a poll keeps waiting until
            // timeout.
            return e.toString();
        }
    }

    private static String read(File file, String key) {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (Exception e) {
            // A missing or unreadable file yields the exception text, which never equals a count,
            // so polling continues.
            return e.toString();
        }
        return properties.getProperty(key);
    }

    private static void deleteAll(File folder) {
        // Only direct children are deleted, then the folder itself.
        for (File file : folder.listFiles())
            file.delete();
        folder.delete();
    }
}
