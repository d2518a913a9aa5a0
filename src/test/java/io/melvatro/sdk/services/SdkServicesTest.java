/*
 * Runs Robolectric tests of the SDK's background behaviour. They cover RAM cleaning through a
 * bound CoreService, an ad notification that opens OverlayActivity, and the screen-unlock path in
 * RunService. That path falls through the active networks to a MonadAd row served by the backend.
 * Process memory and the running-process list are faked through shadows. AsyncTasks and the main
 * looper are driven by hand so results appear before the assertions run.
 */
package io.melvatro.sdk.services;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Debug;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.battery.TestBackend;
import com.android.battery.activity.CleanRamActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.melvatro.sdk.R;
import io.melvatro.sdk.activities.OverlayActivity;
import io.melvatro.sdk.ads2.NotificationHelper;
import io.melvatro.sdk.model.AdEntry;
import parse.server.ParseStandInServer;
import prefs.store.helper.PrefHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest {

    private static ParseStandInServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = TestBackend.start();
        // Its country "UL" matches the ip_info country written in the unlock test, so this row
        // qualifies as the fallback ad.
        server.add("MonadAd", new JSONObject().put("title", "Unlock offer").put("description", "d")
                .put("link", "http://x/?a=1").put("package", "other.app").put("country", "UL"));
    }

    /** Robolectric has no process memory: pid 2 holds 12 MB, every other pid 100 MB. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = (pids[0] == 2 ? 12 : 100) * 1024;
            return new Debug.MemoryInfo[]{info};
        }
    }

    private static RunningAppProcessInfo process(String name, int pid, int importance) {
        RunningAppProcessInfo p = new RunningAppProcessInfo(name, pid, new String[]{name});
        p.importance = importance;
        return p;
    }

    @Test
    @Config(shadows = MemoryShadow.class)
    public void cleanRamKillsOtherBackgroundProcessesAndShowsFreedMemory() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // There are three processes: the app itself and com.other.game are cached, and
        // com.other.music has service importance. Only the game may be killed, so the freed total
        // is the game's 12 MB, shown as "12.0 MB".
        shadowOf(am).setProcesses(Arrays.asList(
                process(app.getPackageName(), 1, RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.other.game", 2, RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.other.music", 3, RunningAppProcessInfo.IMPORTANCE_SERVICE)));
        CoreService core = Robolectric.buildService(CoreService.class).create().get();
        // Binding to CoreService is routed to this created instance's binder, so the activity's
        // bindService reaches it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CoreService.class), core.onBind(null));
        // AsyncTasks run inline on the calling thread, so their results land without a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        CleanRamActivity activity = Robolectric.buildActivity(CleanRamActivity.class).setup().get();
        // Idling 5 s lets delayed steps on the main thread finish before the result text and the
        // done button are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("com.other.game", shadowOf(am).getBackgroundPackage());
        assertEquals(activity.getString(R.string.cleansuccess, "12.0 MB"),
                ((TextView) activity.findViewById(R.id.tvPackagename)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btndone).getVisibility());
    }

    @Test
    public void adNotificationOpensOverlayThatShowsEntryAndCancelsIt() {
        Application app = RuntimeEnvironment.getApplication();
        AdEntry entry = new AdEntry();
        entry.setTitle("Puzzle Quest");
        entry.setDescription("Match three");
        entry.setBigImage("http://127.0.0.1:9/wide.png");
        entry.setLink("http://127.0.0.1:9/app");
        entry.setId("10");
        entry.setIconBitmap(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
        // The notification is posted under id 10, matching the entry's id, which is why it is
        // looked up by 10.
        NotificationHelper.displayNotification(app, entry);

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(nm).getNotification(10);
        assertEquals("Puzzle Quest", shadowOf(notification).getContentTitle());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        OverlayActivity overlay = Robolectric.buildActivity(OverlayActivity.class, tap).setup().get();
        assertEquals("Puzzle Quest", ((TextView) overlay.findViewById(R.id.txtTitle)).getText().toString());
        // Opening the overlay cancels the notification it came from.
        assertNull(shadowOf(nm).getNotification(10));
        // without extras it falls back to the stored entry
        overlay = Robolectric.buildActivity(OverlayActivity.class).setup().get();
        assertEquals("Puzzle Quest", ((TextView) overlay.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void unlockFallsThroughFailingNetworksToMonadAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefHelper prefs = PrefHelper.with(app);
        // The admob stub fails every load through its listener, so the unlock flow has to move on
        // past the listed networks.
        prefs.write("active_full", "[\"admob\",\"startapp\"]");
        prefs.write("ip_info", "{\"country_code\":\"UL\"}");
        Robolectric.buildService(RunService.class).create();
        // The unlock path in RunService starts on the USER_PRESENT broadcast, so the service must
        // be created first.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));

        // bounded: a chain that never ends keeps the looper busy
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        // At most 600 rounds are run. Each round runs one queued task, or sleeps 25 ms when the
        // looper is idle so that work from other threads can post. The loop stops once any window
        // view appears.
        for (int i = 0; i < 600 && wm.getViews().isEmpty(); i++) {
            if (looper.isIdle()) Thread.sleep(25); else looper.runOneTask();
        }
        // Exactly one window view is expected: the fallback overlay.
        assertEquals(1, wm.getViews().size());
        List<String> titles = new ArrayList<>();
        for (JSONObject row : server.rows("MonadAd")) titles.add(row.getString("title"));
        TextView title = (TextView) wm.getViews().get(0).findViewById(R.id.txtTitle);
        // The shown title must come from one of the server's MonadAd rows.
        assertTrue(titles.contains(title.getText().toString()));
    }
}
