/*
 * Checks the JSON helpers on bad and good input. Null, empty and malformed text each give null
 * from every parser, and the getters fall back to their default when the object is null. Valid
 * text then parses into a bean, a generic list and a JSONObject whose fields are read back.
 */
package com.evnotra.lib.utilandview.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evnotra.doctor.entity.PostImgLimit;
import com.evnotra.doctor.util.AppPrefs;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void missingOrBadJsonGivesNullOrDefault() {
        for (String bad : new String[]{null, "", "{not json"}) {
            assertNull(JsonUtil.fromJson(bad, PostImgLimit.class));
            assertNull(JsonUtil.fromJson(bad, new TypeToken<List<String>>() {}.getType()));
            assertNull(JsonUtil.toJSONObject(bad));
        }
        assertEquals("d", JsonUtil.getString(null, "type", "d"));  // a deep link whose JSON did not parse
        assertEquals(0, JsonUtil.getInt(null, "tid"));
        // With nothing stored yet, AppPrefs must give null rather than some default limit.
        assertNull(AppPrefs.getPostImgLimit());                     // nothing cached yet

        PostImgLimit limit = JsonUtil.fromJson("{\"postimg\":1,\"grouptitle\":\"医师\"}", PostImgLimit.class);
        assertEquals("医师", limit.getGrouptitle());
        assertEquals(List.of("a", "b"), JsonUtil.fromJson("[\"a\",\"b\"]", new TypeToken<List<String>>() {}.getType()));
        JSONObject obj = JsonUtil.toJSONObject("{\"tid\":\"12\",\"url\":\"u\"}");
        // The tid is the string "12" in the JSON, so getInt must convert a numeric string to 12.
        // The key type is absent, so getString gives its default "".
        assertEquals(12, JsonUtil.getInt(obj, "tid"));
        assertEquals("u", JsonUtil.getString(obj, "url", ""));
        assertEquals("", JsonUtil.getString(obj, "type", ""));
    }
}
