/*
 * Tests AdLoader and related helpers under Robolectric, against the backend that TestBackend
 * starts and against local HTTP servers. Class setup adds five MonadAd rows, and class teardown
 * marks them retired, because the backend outlives this class. Each test starts with the app in
 * the foreground. await interleaves main-looper idles with short sleeps, since backend and network
 * work run on other threads. The tests cover provider choice from stored lists, the filters on
 * backend rows, the gates that stop a native request, the rate dialog without a store, the
 * AppnextAdLoader's request queue and error reporting, and IpInfoFetcher refusing a non-JSON body.
 */
package io.melvatro.sdk.ads2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.battery.TestBackend;
import com.google.android.gms.ads.NativeExpressAdView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.melvatro.sdk.R;
import io.melvatro.sdk.ads.AppnextAdLoader;
import io.melvatro.sdk.callback.AdCallback;
import parse.server.ParseStandInServer;
import prefs.store.helper.PrefHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private Context ctx;
    /**
     * Providers passed to showAd during one monadTitle call; cleared at its start.
     */
    private final List<String> shown = new ArrayList<>();

    /**
     * Kept so that retire can change each added row's country after the tests.
     */
    private static final List<JSONObject> rows = new ArrayList<>();

    @BeforeClass
    public static void backend() throws Exception {
        ParseStandInServer server = TestBackend.start();
        // The rows cover each filter: own package, country ZZ, country YY with no type, all
        // countries with type tsdk-excluded, and country S8 with style 7.
        rows.add(server.add("MonadAd", row("Own app", "com.infosec.battery.asus", "ALL", "x")));
        rows.add(server.add("MonadAd", row("Device country", "other.app", "ZZ", "tsdk")));
        rows.add(server.add("MonadAd", row("Elsewhere", "other.app", "YY", null)));
        rows.add(server.add("MonadAd", row("All countries", "other.app", "ALL", "tsdk-excluded")));
        rows.add(server.add("MonadAd", row("Odd style", "other.app", "S8", "tsdk").put("style", "7")));
    }

    /** The stand-in lives on for the JVM's later tests: no country matches these rows then. */
    @AfterClass
    public static void retire() throws Exception {
        for (JSONObject row : rows) row.put("country", "retired");
    }

    private static JSONObject row(String title, String pkg, String country, String type) throws Exception {
        // putOpt drops a null type, so the Elsewhere row has no type key at all.
        return new JSONObject().put("title", title).put("description", "d").put("link", "http://x/?a=1")
                .put("style", "0").put("package", pkg).put("country", country).putOpt("type", type);
    }

    /** The app's own process in the foreground, as a device reports it to the app itself. */
    static void foreground(Context ctx, int importance) {
        // The pid and package name match this process, so lookups of the app's own process find
        // this entry.
        RunningAppProcessInfo p = new RunningAppProcessInfo(ctx.getPackageName(), Process.myPid(),
                new String[]{ctx.getPackageName()});
        p.importance = importance;
        shadowOf(ctx.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(p));
    }

    /** Idles the main looper, with short waits for Parse's own threads, until done or tries * 50 ms. */
    static void await(int tries, Callable<Boolean> done) throws Exception {
        // done is checked first, so a condition that is already true costs no idle or sleep.
        for (int i = 0; i < tries && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        foreground(ctx, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    @Test
    public void getRateSkipsDefaultsAndKeepsDuplicates() {
        PrefHelper prefs = PrefHelper.with(ctx);
        // nothing stored: the built-in list [facebook, admob]
        assertEquals("facebook", AdLoader.getRate(ctx, "active_native", "admob", "monad"));
        prefs.write("active_native", "[\"admob\",\"facebook\",\"admob\",\"startapp\"]");
        // Stored [admob, facebook, admob, startapp] with admob and facebook skipped leaves
        // startapp.
        assertEquals("startapp", AdLoader.getRate(ctx, "active_native", "admob,facebook", "monad"));
        // Skipping all three leaves nothing, so the fallback monad is returned.
        assertEquals("monad", AdLoader.getRate(ctx, "active_native", "admob,facebook,startapp", "monad"));
        prefs.write("active_native", "[\"facebook\",\"admob\",\"facebook\"]");
        // Repeats do not matter: facebook is first once admob is skipped.
        assertEquals("facebook", AdLoader.getRate(ctx, "active_native", "admob", "monad"));
        prefs.write("active_native", "[\"admob\",\"admob\"]");
        // With a null skip list the first stored entry is returned, even when it is duplicated.
        assertEquals("admob", AdLoader.getRate(ctx, "active_native", null, null));
        prefs.write("active_native", "[]");
        // An empty list here, and text that is not JSON below, both give the fallback rather than
        // the built-in list.
        assertEquals("appnext", AdLoader.getRate(ctx, "active_native", null, "appnext"));
        prefs.write("active_native", "not json");
        assertEquals("appnext", AdLoader.getRate(ctx, "active_native", null, "appnext"));
    }

    private String monadTitle(String country, String appType, int tries) throws Exception {
        shown.clear();
        // Country code and app type are the two values the next test varies to select rows.
        PrefHelper.with(ctx).write("ip_info", "{\"country_code\":\"" + country + "\"}");
        PrefHelper.with(ctx).write("app_type", appType);
        LinearLayout layout = new LinearLayout(ctx);
        // The callback only records providers; callbackCall does nothing here.
        AdLoader.getNative(ctx, layout, true, new AdCallback() {
            @Override
            public void callbackCall() {
            }

            @Override
            public void showAd(LinearLayout view, String provider) {
                shown.add(provider);
            }
        }, null);
        await(tries, () -> !shown.isEmpty());
        if (shown.isEmpty()) {
            // When nothing is shown, the layout must also stay empty.
            assertEquals(0, layout.getChildCount());
            return null;
        }
        // Only monad may show an ad, and only once; its title is read from the layout it filled.
        assertEquals(Collections.singletonList("monad"), shown);
        return ((TextView) layout.findViewById(R.id.adTitle)).getText().toString();
    }

    @Test
    public void nativeFallsThroughNetworksToMonadRowThatPassesFilters() throws Exception {
        // ZZ matches Device country, while All countries is not picked because its type equals the
        // app_type tsdk-excluded.
        assertEquals("Device country", monadTitle("ZZ", "tsdk-excluded", 200));
        // QQ matches only ALL rows, and with app_type tsdk All countries passes; in the last call
        // below, Own app has country ALL and type x yet is not shown, so a row carrying this app's
        // package is skipped.
        assertEquals("All countries", monadTitle("QQ", "tsdk", 200));
        // a style past the four layouts keeps the random pick
        assertEquals("Odd style", monadTitle("S8", "tsdk-excluded", 200));
        // no row passes: the query's answer is awaited 3 s
        assertNull(monadTitle("QQ", "tsdk-excluded", 60));
    }

    @Test
    public void nativeGatesRequestNothing() {
        // an empty list falls back to admob
        PrefHelper.with(ctx).write("active_native", "[]");
        assertTrue(requested());
        PrefHelper.with(ctx).write("active_native", "[\"admob\"]");
        assertTrue(requested());
        // Each gate is set, checked and then reset, so only one gate is closed per check: the
        // disable flag, a screen that is not interactive, a cached process, and no active network.
        PrefHelper.with(ctx).write("disable_native", "true");
        assertFalse(requested());
        PrefHelper.with(ctx).write("disable_native", "false");
        shadowOf(ctx.getSystemService(PowerManager.class)).setIsInteractive(false);
        assertFalse(requested());
        shadowOf(ctx.getSystemService(PowerManager.class)).setIsInteractive(true);
        foreground(ctx, RunningAppProcessInfo.IMPORTANCE_CACHED);
        assertFalse(requested());
        foreground(ctx, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertTrue(requested());
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(requested());
    }

    /** True when getNative cleared the layout and put the admob stand-in's view in it. */
    private boolean requested() {
        LinearLayout layout = new LinearLayout(ctx);
        // The extra child shows whether getNative cleared the layout before adding its view.
        layout.addView(new View(ctx));
        AdLoader.getNative(ctx, layout, true, null, null);
        return layout.getChildCount() == 1 && layout.getChildAt(0) instanceof NativeExpressAdView;
    }

    @Test
    public void rateWithoutStoreKeepsTheAppRunning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, as
        // with no store installed; the click must still complete and record the rate flag.
        shadowOf(activity.getApplication()).checkActivities(true);
        SdkUtils.showRateDialog(activity, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRate).performClick();
        assertTrue(PrefHelper.with(ctx).readBoolean("rate"));
    }

    /** A local server that answers every request with body. */
    private static HttpServer serve(String body) throws Exception {
        // Port 0 picks a free port, which is read back later from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }

    private static long volleyThreads() {
        // Counts live threads whose class is named NetworkDispatcher, the dispatcher threads of a
        // Volley request queue.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getSimpleName().equals("NetworkDispatcher")).count();
    }

    @Test
    public void appnextEmptyListFailsLoadsAndNotifiesNothingOnOneQueue() throws Exception {
        HttpServer server = serve("{\"apps\":[]}");
        long threads = volleyThreads();
        List<String> errors = new ArrayList<>();
        // adUrl is private, so reflection replaces it to point each loader at the local server.
        Field url = AppnextAdLoader.class.getDeclaredField("adUrl");
        url.setAccessible(true);
        for (int i = 0; i < 2; i++) {
            // The error callback records only the ad type.
            AppnextAdLoader loader = new AppnextAdLoader(ctx, (type, network) -> errors.add(type));
            url.set(loader, "http://localhost:" + server.getAddress().getPort() + "/");
            // showNotification must report nothing for an empty list, so only the two full-screen
            // loads add errors.
            loader.showNotification();
            loader.getFullScreen();
        }
        await(100, () -> errors.size() == 2);
        // Idles ten more rounds, about half a second, so a late third error would show up before
        // the count is checked.
        await(10, () -> false);
        server.stop(0);
        assertEquals(Arrays.asList("full", "full"), errors);
        // At most four new dispatcher threads for both loaders means they share one request queue;
        // Volley's default queue runs four dispatchers.
        assertTrue(volleyThreads() - threads <= 4);
    }

    @Test
    public void ipInfoKeepsNoBodyThatDoesNotParse() throws Exception {
        HttpServer server = serve("<html>busy</html>");
        // The proxy properties send plain HTTP requests to the local server, which answers with
        // HTML.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // AsyncTask work runs inline, so the fetch finishes inside the constructor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            new IpInfoFetcher(ctx, info -> { });
        } finally {
            // Cleared in finally, so later tests in the same JVM do not use this proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
        // The HTML body does not parse, so nothing is stored under ip_info.
        assertNull(PrefHelper.with(ctx).read("ip_info", null));
    }
}
