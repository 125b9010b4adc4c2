/*
 * Checks that Base64Streams.decodeToStream gives a stream whose bytes, read as UTF-8, are the
 * expected text.
 */
package base64;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class Base64StreamsTest {
	@Test
	public void decodesToTheBytes() throws IOException {
		assertEquals("hello", new String(Base64Streams.decodeToStream("aGVsbG8=").readAllBytes(), "UTF-8"));
	}
}
