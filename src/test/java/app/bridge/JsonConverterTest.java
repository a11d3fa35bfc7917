/*
 * Checks JsonConverter with a Gson-backed data converter. Objects convert both ways and null
 * serialises as an empty object. Arrays pass outside debug mode but are rejected in both
 * directions once it is on.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.bytedance.sdk.component.a.l_2;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class JsonConverterTest {
    /** The bridge's user supplies the data converter; here Gson. */
    private final JsonConverter converter = JsonConverter.create(new l_2() {
        private final Gson gson = new Gson();

        @Override
        public <T> T a(String json, Type type) {
            return gson.fromJson(json, type);
        }

        @Override
        public <T> String a(T value) {
            return gson.toJson(value);
        }
    });

    @After
    public void tearDown() {
        // Debug mode is set through a static call, so it is switched off after each test to keep
        // it from carrying into other tests.
        BridgeLog.setDebug(false);
    }

    @Test
    public void convertsObjectsBothWaysAndRejectsArraysInDebug() throws Exception {
        Map<?, ?> map = converter.fromJson("{\"id\":7}", Map.class);
        // Gson reads an untyped JSON number into a Double, hence 7.0 rather than 7.
        assertEquals(7.0, map.get("id"));
        JSONObject object = converter.fromJson("{\"id\":7}", JSONObject.class);
        assertEquals(7, object.getInt("id"));
        assertEquals("{\"id\":7}", converter.toJson(object));
        // A null value serialises as an empty object, not as JSON null.
        assertEquals("{}", converter.toJson(null));

        assertEquals("[1,2]", converter.toJson(Arrays.asList(1, 2)));
        BridgeLog.setDebug(true);
        // The same list that serialised a few lines above now throws, so only the debug flag
        // changed the outcome.
        assertThrows(IllegalArgumentException.class, () -> converter.toJson(Arrays.asList(1, 2)));
        assertThrows(IllegalArgumentException.class, () -> converter.fromJson("[1]", Object.class));
    }
}
