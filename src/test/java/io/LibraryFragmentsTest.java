/*
 * Tests two library pieces under Robolectric: the package-private MoatParams parser, reached by
 * reflection, and CachedConfig's expiry check. parse and paramMap wrap the reflective calls, so
 * the test can feed in JSON arrays and read back the parsed object and its parameter map.
 */
package io;

import com.android.battery.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import io.config.CachedConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    // MoatParams and its members are package-private in com.inmobi.ads
    private static Object parse(String json) throws Exception {
        // parse is static, so invoke gets a null receiver; a null json is passed through as a null
        // array to cover that case.
        Method m = Class.forName("com.inmobi.ads.MoatParams").getDeclaredMethod("parse", JSONArray.class);
        m.setAccessible(true);
        return m.invoke(null, json == null ? null : new JSONArray(json));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> paramMap(Object moat, String adtype) throws Exception {
        // buildParamMap is looked up on the runtime class of the parsed object.
        Method m = moat.getClass().getDeclaredMethod("buildParamMap", String.class);
        m.setAccessible(true);
        return (Map<String, String>) m.invoke(moat, adtype);
    }

    @Test
    public void moatParamsParse() throws Exception {
        String moat = "[{\"other\":1},{\"moat\":{\"enabled\":true,\"partnerCode\":\"pc\","
                + "\"clientLevels\":[\"a\",\"b\"],\"clientSlicers\":[\"s\"]}},{\"moat\":{\"enabled\":false}}]";
        // Only the first moat entry counts: enabled comes out true from it, not false from the
        // later entry, and its toString reads back as JSON with enabled as the string true.
        JSONObject json = new JSONObject(parse(moat).toString());
        assertEquals("true", json.getString("enabled"));
        assertEquals("pc", json.getString("partnerCode"));
        assertEquals("[\"a\",\"b\"]", json.getJSONArray("clientLevels").toString());

        Map<String, String> video = new HashMap<>();
        video.put("level1", "a");
        video.put("level2", "b");
        video.put("slicer1", "s");
        // NATIVE_VIDEO keys are level and slicer numbered from 1; a null ad type uses the
        // moatClient prefixes instead, with the same values.
        assertEquals(video, paramMap(parse(moat), "NATIVE_VIDEO"));
        Map<String, String> other = new HashMap<>();
        other.put("moatClientLevel1", "a");
        other.put("moatClientLevel2", "b");
        other.put("moatClientSlicer1", "s");
        assertEquals(other, paramMap(parse(moat), null));

        String bare = new JSONObject(parse("[{\"moat\":{\"enabled\":false}}]").toString()).toString();
        assertEquals("{\"enabled\":\"false\"}", bare);
        // A disabled entry parses to only the enabled key and gives an empty map.
        assertTrue(paramMap(parse("[{\"moat\":{\"enabled\":false}}]"), "VIDEO").isEmpty());

        // Each of these gives null: no array, no moat entry, a moat entry without enabled, and a
        // plain string ahead of the moat entry.
        assertNull(parse(null));
        assertNull(parse("[{\"other\":1}]"));
        assertNull(parse("[{\"moat\":{\"partnerCode\":\"pc\"}}]"));
        assertNull(parse("[\"text\",{\"moat\":{\"enabled\":true}}]"));
    }

    @Test
    public void cachedConfigExpiresAfterExpiryTime() {
        CachedConfig config = new CachedConfig(1000L, null, null, null, null, null, null, 1, 0);
        // With expiry 1000, the config is not expired at 999 or at 1000 itself, only from 1001, so
        // the comparison is strictly later.
        assertFalse(config.isExpired(999L));
        assertFalse(config.isExpired(1000L));
        assertTrue(config.isExpired(1001L));
    }
}
