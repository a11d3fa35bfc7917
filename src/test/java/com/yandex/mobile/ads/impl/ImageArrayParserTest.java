/*
 * Checks that ImageArrayParser turns each JSON object into an ImageValue, with width and height 0
 * when absent. It also checks that a single object without a url fails the whole array with
 * ParseException.
 */
package com.yandex.mobile.ads.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class ImageArrayParserTest {
    @Test
    public void parsesEachImageAndFailsOnABadOne() throws Exception {
        List<ImageValue> images = new ImageArrayParser().parseImages(new JSONArray(
                "[{\"url\":\"https://example.com/a.png\",\"w\":120,\"h\":60},{\"url\":\"http://example.com/b.png\"}]"));
        assertEquals(List.of(new ImageValue("https://example.com/a.png", 120, 60),
                new ImageValue("http://example.com/b.png", 0, 0)), images);

        assertThrows(ParseException.class, () -> new ImageArrayParser().parseImages(new JSONArray(
                "[{\"url\":\"https://example.com/a.png\"},{\"w\":10}]")));
    }
}
