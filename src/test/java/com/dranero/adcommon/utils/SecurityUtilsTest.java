/*
 * Encrypts a JSON list of slot configs with SecurityUtils DES and checks that it comes back
 * intact, then reads it the way the SDK does: a response body parsed into AdConfigBean, its data
 * decrypted, then parsed into AdPlaceConfigBean values whose parsed keys, defaults and checkParam
 * results are asserted. The other tests show that a different key does not recover the text, that
 * non-hex input makes decoding throw, that two-character keys round-trip, and that MD5 gives 32
 * lower-case hex digits.
 */
package com.dranero.adcommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.bean.AdConfigBean;
import com.dranero.adcommon.bean.AdPlaceConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The slot config travels as the server sends it to SspSdkManager.fetchAdConfig: an AdConfigBean
 * whose data is the DES cipher text of a JSON list of {adSlotId, adConfig}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecurityUtilsTest {

    /**
     * Passed to both encoderByDES and decoderByDES; each round trip here depends on the same value
     * being used on both sides.
     */
    private static final String CONFIG_KEY = "YOUR_CONFIG_DES_KEY";

    /**
     * Slot 1001 sets most display keys so their parsed values can be checked; slot 1002 sets only
     * adType, so defaults and checkParam supply the rest. The string must equal the decrypted text
     * exactly, because the test compares them with assertEquals.
     */
    private static final String CONFIG_JSON = "[{\"adSlotId\":\"1001\",\"adConfig\":{\"adType\":7,\"showJumpView\":0,"
            + "\"maxCountTime\":3,\"closeViewScale\":1.5,\"adWidth\":640,\"adHeight\":360}},"
            + "{\"adSlotId\":\"1002\",\"adConfig\":{\"adType\":3}}]";

    @Test
    public void encryptedSlotConfigReadsBackAsSspSdkManagerDoes() throws Exception {
        String cipher = SecurityUtils.encoderByDES(CONFIG_JSON, CONFIG_KEY);
        // goes into a URL / JSON as it is
        assertTrue(cipher, cipher.matches("[0-9A-F]+"));

        // adConfigTamp is only checked to pass through parsing unchanged.
        String body = "{\"data\":\"" + cipher + "\",\"adConfigTamp\":\"20240101\"}";
        AdConfigBean response = JsonUtils.parseJsonStringToObject(body, AdConfigBean.class);
        assertNotNull(response);
        assertEquals("20240101", response.getAdConfigTamp());

        // the steps of SspSdkManager.fetchAdConfig
        String jsonStr = SecurityUtils.decoderByDES(response.getData().replaceAll(" ", ""), CONFIG_KEY);
        // Decryption must return the exact input text, not merely equivalent JSON.
        assertEquals(CONFIG_JSON, jsonStr);
        List<AdConfigBean.AdConfigPlaceConfig> list =
                JsonUtils.parseJsonStringToObjectList(jsonStr, AdConfigBean.AdConfigPlaceConfig.class);
        assertEquals(2, list.size());

        AdPlaceConfigBean push = list.get(0).getAdConfig();
        assertEquals("1001", list.get(0).getAdSlotId());
        assertEquals(7, push.getAdType());
        assertEquals(0, push.getShowJumpView());
        assertEquals(3, push.getMaxCountTime());
        assertEquals(1.5f, push.getCloseViewScale(), 0f);
        assertEquals(640, push.getAdWidth());
        // keys the config leaves out keep their defaults
        assertEquals(1, push.getShowAdLogo());
        assertEquals(1, push.getShowCloseView());

        AdPlaceConfigBean splash = list.get(1).getAdConfig();
        // Slot 1002 never sets showJumpView, so 1 here is the bean's default.
        assertEquals(1, splash.getShowJumpView());
        // After checkParam for the splash type, the unset maxCountTime reads as DEFAULT_COUNT_TIME
        // and adNumber as 1.
        splash.checkParam(AdType.AD_TYPE_SPLASH);
        assertEquals(AdPlaceConfigBean.DEFAULT_COUNT_TIME, splash.getMaxCountTime());
        assertEquals(1, splash.getAdNumber());
        // The same call on slot 1001 must leave its explicit maxCountTime of 3 and its adType of 7
        // as parsed.
        push.checkParam(AdType.AD_TYPE_SPLASH);
        assertEquals("a set value stays", 3, push.getMaxCountTime());
        assertEquals(7, push.getAdType());
    }

    @Test
    public void configDoesNotReadBackWithAnotherKey() {
        String cipher = SecurityUtils.encoderByDES(CONFIG_JSON, CONFIG_KEY);
        String plain;
        try {
            // A wrong key may either throw or return other text; both pass, so an exception
            // becomes null before the comparison.
            plain = SecurityUtils.decoderByDES(cipher, "ANOTHER_KEY");
        } catch (Exception e) {
            plain = null;
        }
        assertNotEquals(CONFIG_JSON, plain);
    }

    @Test(expected = Exception.class)
    public void decoderRejectsTextThatIsNotHex() throws Exception {
        // The test passes only if decoding this non-hex text throws some Exception.
        SecurityUtils.decoderByDES("not a cipher", CONFIG_KEY);
    }

    @Test
    public void shortKeysSuchAsAnAppIdWork() throws Exception {
        // A request-shaped query string, encrypted and decrypted with keys only two characters
        // long.
        String query = "reqid=1700000000000_0a1b2c3d&reqtime=1700000000000&ac=8";
        String cipher = SecurityUtils.encoderByDES(query, "42");
        assertEquals(query, SecurityUtils.decoderByDES(cipher, "42"));
        // The same input under a different short key must give different cipher text.
        assertNotEquals(cipher, SecurityUtils.encoderByDES(query, "97"));
    }

    @Test
    public void md5SignIsLowerCaseHexDigest() {
        // Well-known digests of the empty string and "abc"; the "01" inside the second shows that
        // each byte is written as two lower-case digits.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SecurityUtils.MD5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityUtils.MD5("abc"));
        // the request sign: MD5(salt + appId)
        String sign = SecurityUtils.MD5("SIGN_SALT_PLACEHOLDER" + "app001");
        // The sign must be exactly 32 lower-case hex characters.
        assertTrue(sign, sign.matches("[0-9a-f]{32}"));
        // The same input gives the same sign on every call.
        assertEquals(sign, SecurityUtils.MD5("SIGN_SALT_PLACEHOLDER" + "app001"));
    }
}
