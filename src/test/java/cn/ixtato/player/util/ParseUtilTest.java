/*
 * Each test builds JSON inline, hands it to ParseUtil together with an entity class, and checks
 * the result only through the entities' getters.
 */
package cn.ixtato.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import cn.ixtato.player.entity.LivePolicy;
import cn.ixtato.player.entity.VdnLiveInfo;

/** ParseUtil: nested JSON objects onto nested entities, and arrays into maps keyed by a field. */
public class ParseUtilTest {

    @Test
    public void nestedObjectsFillNestedEntities() throws Exception {
        // The extra key "unknown" has no matching field, so the parse has to skip it without
        // throwing for the test to pass.
        VdnLiveInfo info = ParseUtil.parseDataToEntity(new JSONObject("{\"hls_url\":{\"hls1\":\"a\",\"hls2\":\"b\"},"
                + "\"hls_cdn_info\":{\"cdn_name\":\"c\"},\"unknown\":1}"), VdnLiveInfo.class);
        assertEquals("a", info.getHls_url().getHls1());
        assertEquals("b", info.getHls_url().getHls2());
        // hls4 is absent from the JSON, so its field stays null.
        assertNull(info.getHls_url().getHls4());
        assertEquals("c", info.getHls_cdn_info().getCdn_name());
    }

    @Test
    public void arrayBecomesMapKeyedByField() throws Exception {
        Map<Object, LivePolicy> map = ParseUtil.parseDataToMap(new JSONObject("{\"channel_info\":["
                + "{\"channel\":\"cctv1\",\"db\":1,\"sd\":\"0\"},{\"channel\":\"cctv2\"}]}"), "channel_info", "channel", LivePolicy.class);
        // Comparing as an ordered list requires the keys to keep the array's order, cctv1 then
        // cctv2.
        assertEquals(Arrays.asList("cctv1", "cctv2"), new ArrayList<Object>(map.keySet()));
        // db is the number 1 in the JSON but reads back as the string "1".
        assertEquals("1", map.get("cctv1").getDb());
        assertEquals("0", map.get("cctv1").getSd());
        assertNull(map.get("cctv2").getDb());
        // A missing array key gives an empty map, not null or an exception.
        assertEquals(0, ParseUtil.parseDataToMap(new JSONObject("{}"), "channel_info", "channel", LivePolicy.class).size());
    }
}
