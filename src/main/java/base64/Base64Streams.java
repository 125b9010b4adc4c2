/*
 * Decodes a Base64 string with Android's default flags and exposes the bytes as an in-memory input
 * stream.
 */
package base64;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class Base64Streams {
 
    // Decode a String return an InputStream
    @SuppressLint("NewApi")
	public static InputStream decodeToStream(String data) {
        // Decoding happens here, so malformed input throws before any stream exists.
        byte [ ] bytes = Base64.decode(data, Base64.DEFAULT);
        return new ByteArrayInputStream(bytes);
    }
 
}
