/*
 * Round-trips a JSON string with non-ASCII text through Base64Codec. It checks that the encoded
 * form contains line breaks and that both decode paths give back the same string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app data that is synced with the server travels as Base64 of UTF-8 JSON. */
@RunWith(RobolectricTestRunner.class)
public class Base64CodecTest {

    @Test
    public void appDataJsonSurvivesARoundTripWithLineBreaks() throws Exception {
        // The 80-character pad makes the encoded text long enough to wrap. new char[80] starts as
        // NUL characters, and each one is replaced by x.
        String json = "{\"awards\":[1,2,3],\"disableChat\":true,\"name\":\"نینجا\",\"pad\":\""
                + new String(new char[80]).replace('\0', 'x') + "\"}";

        String encoded = Base64Codec.encode(json);

        assertTrue("DEFAULT wraps long output", encoded.trim().contains("\n"));
        assertEquals(json, Base64Codec.decode(encoded));
        assertEquals(json, new String(Base64Codec.decodeToBytes(encoded), "UTF-8"));
    }
}
