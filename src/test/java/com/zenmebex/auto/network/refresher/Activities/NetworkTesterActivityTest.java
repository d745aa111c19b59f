/*
 * Robolectric tests of the network tester screen against a local HTTP server from SpeedTestServer.
 * setUp reports a connected Wi-Fi network, starts the server on a free port and points the static
 * Constant.speed_test_url at it, so every test starts from the same address even though some
 * repoint it. A test taps the start button, then awaitEndOfRun pumps the main looper until the
 * results posted from the worker are in the views and the button shows start_test again. The
 * checks follow the run's order: host resolution, then the 10 kB, 100 kB and 1 MB downloads. A
 * failure leaves the later results empty.
 */
package com.zenmebex.auto.network.refresher.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenmebex.auto.network.refresher.R;
import com.zenmebex.auto.network.refresher.Utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

import speedtest.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTesterActivityTest {
    /**
     * The result views are listed in the order the run reaches them, as the failure tests show:
     * after a failure at one index, the later entries stay empty.
     */
    private static final int[] RESULTS = {R.id.tv_host_resolution_result, R.id.tv_download_10kb_result,
            R.id.tv_download_100kb_result, R.id.tv_download_1mb_result};
    private HttpServer server;
    private NetworkTesterActivity activity;

    @Before
    public void setUp() throws Exception {
        // A Wi-Fi info of subtype 0 that is available and connected, in both its detailed and its
        // coarse state.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        // A device's Wi-Fi has an empty subtype name, where the host's has none.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(wifi, "mSubtypeName", "");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        // Port 0 lets the system pick a free port, which is read back through server.getAddress().
        server = SpeedTestServer.start(0);
        // Constant.speed_test_url is static and outlives a test, so it is reset here before the
        // activity is built.
        Constant.speed_test_url = "http://localhost:" + server.getAddress().getPort() + "/__down?bytes=";
        activity = Robolectric.buildActivity(NetworkTesterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String result(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int buttonImage() {
        // Tells the button's state by the drawable resource its background was created from:
        // stop_test while running, start_test when idle.
        return shadowOf(activity.findViewById(R.id.iv_start_test).getBackground()).getCreatedFromResId();
    }

    /** Runs the main looper until the worker has handed back the start button. */
    private void awaitEndOfRun() throws InterruptedException {
        // Polls every 10 ms for up to 20 s. Idling the main looper lets the runOnUiThread posts
        // from showResult, and the button change, reach the views. If time runs out it simply
        // returns, and the assertions that follow fail instead.
        long end = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (buttonImage() != R.drawable.start_test && System.currentTimeMillis() < end);
    }

    @Test
    public void runShowsEveryResultAndTheButtonShowsStopThenStart() throws Exception {
        // The type name set on the Wi-Fi info in setUp is what the screen shows.
        assertEquals("Network type: WIFI", result(R.id.tv_network_type));
        activity.findViewById(R.id.iv_start_test).performClick();
        // The button already shows stop_test once the tap is handled, before any test has
        // finished.
        assertEquals(R.drawable.stop_test, buttonImage());
        awaitEndOfRun();
        assertEquals(R.drawable.start_test, buttonImage());
        // Host resolution shows milliseconds only, while each download adds a speed. For example,
        // 10240 bytes in 20 ms gives "20 ms, 512.0 kB/s".
        assertTrue(result(RESULTS[0]), result(RESULTS[0]).matches("\\d+ ms"));
        for (int i = 1; i < RESULTS.length; i++) {
            assertTrue(result(RESULTS[i]), result(RESULTS[i]).matches("\\d+ ms, [\\d.]+ kB/s"));
        }
    }

    @Test
    public void failingTesterEndsTheRun() throws Exception {
        // With the server down, localhost still resolves, so host resolution passes. The first
        // download then fails to connect, which ends the run before the 100 kB and 1 MB tests.
        server.stop(0);
        activity.findViewById(R.id.iv_start_test).performClick();
        awaitEndOfRun();
        assertTrue(result(RESULTS[0]).matches("\\d+ ms"));
        assertTrue(result(RESULTS[1]), result(RESULTS[1]).startsWith("Failed: java.net.ConnectException"));
        assertEquals("", result(RESULTS[2]));
        assertEquals("", result(RESULTS[3]));
    }

    @Test
    public void shortBodyFailsTheDownload() throws Exception {
        // The server sends 1000 bytes whatever size the tester appends.
        Constant.speed_test_url = "http://localhost:" + server.getAddress().getPort() + "/__down?bytes=1000&size=";
        activity.findViewById(R.id.iv_start_test).performClick();
        awaitEndOfRun();
        // The tester appends 10240 to the size parameter, so the server sends only 1000 bytes.
        // Since total < size, the 10 kB test fails and the run stops.
        assertEquals("Failed: 1000 of 10240 bytes", result(RESULTS[1]));
        assertEquals("", result(RESULTS[2]));
    }

    @Test
    public void unknownHostFailsHostResolution() throws Exception {
        // Testers read Constant.speed_test_url when they run, so repointing it after setup takes
        // effect. Names under .invalid never resolve, so the very first test fails.
        Constant.speed_test_url = "http://no-such-host.invalid/__down?bytes=";
        activity.findViewById(R.id.iv_start_test).performClick();
        awaitEndOfRun();
        assertTrue(result(RESULTS[0]), result(RESULTS[0]).startsWith("Failed: java.net.UnknownHostException"));
        assertEquals("", result(RESULTS[1]));
    }

    @Test
    public void untickedTesterIsSkipped() throws Exception {
        ((CheckBox) activity.findViewById(R.id.cb_download_100kb)).setChecked(false);
        activity.findViewById(R.id.iv_start_test).performClick();
        awaitEndOfRun();
        // An unticked tester gets no result and causes no failure, and the run goes on to the 1 MB
        // download.
        assertEquals("", result(R.id.tv_download_100kb_result));
        assertTrue(result(R.id.tv_download_1mb_result).endsWith("kB/s"));
    }

    @Test
    public void tapDuringRunStopsItAfterTheCurrentTest() throws Exception {
        // The first download is held until the second tap, so the run cannot get past it first.
        final CountDownLatch tapped = new CountDownLatch(1);
        // Registered on the running server. The handler holds its request until the latch opens,
        // then redirects to /__down with the same query, and the URL connection follows the
        // redirect.
        server.createContext("/held", exchange -> {
            try {
                tapped.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.getResponseHeaders().add("Location", "/__down?" + exchange.getRequestURI().getQuery());
            // A 302 with a response length of -1 sends headers only, with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        Constant.speed_test_url = "http://localhost:" + server.getAddress().getPort() + "/held?bytes=";
        // The second tap lands while the first download is held, and only after it is the latch
        // opened, so the stop is seen before that test ends.
        activity.findViewById(R.id.iv_start_test).performClick();
        activity.findViewById(R.id.iv_start_test).performClick();
        tapped.countDown();
        awaitEndOfRun();
        // Host resolution finished before the stop. The held test's result is not checked, and the
        // two later downloads must leave no result.
        assertTrue(result(RESULTS[0]).matches("\\d+ ms"));
        assertEquals("", result(RESULTS[2]));
        assertEquals("", result(RESULTS[3]));
    }

    @Test
    public void backOpensHomeScreen() {
        // Back must start the home screen and finish this one.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
