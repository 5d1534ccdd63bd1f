/*
 * Converts strings to and from Base64 through UTF-8 bytes, using Android's Base64 with DEFAULT
 * flags, so encoded output is line-wrapped.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Codec {

    public  static String encode(String str) throws UnsupportedEncodingException {
        byte[] data = str.getBytes( "UTF-8" );
        return Base64.encodeToString( data, Base64.DEFAULT);
    }

    public  static String decode(String str) throws UnsupportedEncodingException {
         byte[] data = Base64.decode(str, Base64.DEFAULT);
         return new String(data, "UTF-8");
     }

    /**
     * Returns the raw decoded bytes and skips the UTF-8 conversion.
     */
    public static byte[] decodeToBytes(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
