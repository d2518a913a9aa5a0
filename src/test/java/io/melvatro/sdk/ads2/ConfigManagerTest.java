/*
 * Checks that the app stores its own Config row from the backend into PrefHelper preferences. The
 * class setup adds two rows, and only the one whose appId matches the app may be used. The test
 * then reads every mapped key back. Nested objects are flattened to keys such as admob_full, and
 * arrays are stored as JSON text.
 */
package io.melvatro.sdk.ads2;

import android.content.Context;

import com.android.battery.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.store.helper.PrefHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private static JSONObject row;

    @BeforeClass
    public static void backend() throws Exception {
        // The row for a different appId carries its own startapp value, so the cfg-startapp
        // assertion shows that rows are chosen by appId rather than taken first or last.
        TestBackend.start().add("Config", new JSONObject().put("appId", "other.app").put("startapp", "not-ours"));
        row = TestBackend.start().add("Config", new JSONObject()
                .put("appId", "com.infosec.battery.asus")
                .put("admob", new JSONObject().put("full", "cfg-admob-full").put("native", "cfg-admob-native"))
                .put("facebook", new JSONObject().put("native", "cfg-fb-native"))
                .put("appnext", new JSONObject().put("place", "cfg-appnext-place"))
                .put("other", new JSONObject().put("TEST_DEVICE", "cfg-device").put("tsdk_flag", true))
                .put("startapp", "cfg-startapp")
                .put("activeFull", new JSONArray().put("facebook").put("admob"))
                .put("activeNative", new JSONArray().put("facebook").put("admob"))
                .put("hideFullScreen", "false"));
    }

    /** The stand-in lives on for the JVM's later tests: their Applications find no row then. */
    @AfterClass
    public static void retire() throws Exception {
        // Renaming the kept row's appId stops later test classes in the same JVM from matching it,
        // because the backend outlives this class.
        row.put("appId", "retired");
    }

    @Test
    public void applicationStoresThisAppsConfigRow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final PrefHelper prefs = PrefHelper.with(app);
        // This is set to true beforehand so that the final assertion can only pass if the config's
        // hideFullScreen "false" overwrote it.
        prefs.writeBoolean("disable_fullscreen", true);
        // The preferences are filled some time after startup, so the test waits for active_full
        // before reading anything.
        AdLoaderTest.await(200, () -> !prefs.read("active_full").isEmpty());
        assertEquals("[\"facebook\",\"admob\"]", prefs.read("active_full"));
        assertEquals("[\"facebook\",\"admob\"]", prefs.read("active_native"));
        assertEquals("cfg-admob-full", prefs.read("admob_full"));
        assertEquals("cfg-admob-native", prefs.read("admob_native"));
        assertEquals("cfg-fb-native", prefs.read("fb_native"));
        assertEquals("cfg-appnext-place", prefs.read("appnext_place"));
        assertEquals("cfg-device", prefs.read("TEST_DEVICE"));
        // Keys under "other" are stored under their own names, with no prefix.
        assertTrue(prefs.readBoolean("tsdk_flag"));
        assertEquals("cfg-startapp", prefs.read("startapp"));
        assertFalse(prefs.readBoolean("disable_fullscreen", true));
    }
}
