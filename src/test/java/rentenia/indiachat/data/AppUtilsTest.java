/*
 * Encrypts a known text with AES under a 16-byte key and Base64, then checks that AppUtils.decrypt
 * returns it with that key and throws with another.
 */
package rentenia.indiachat.data;

import static org.junit.Assert.*;

import android.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /** decrypt undoes AES under the ANDROID_ID's bytes; another key fails. */
    @Test
    public void decrypt() throws Exception {
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"));
        String enc = Base64.encodeToString(c.doFinal("hello stranger".getBytes()), Base64.NO_WRAP);
        assertEquals("hello stranger", AppUtils.decrypt(enc, "0123456789abcdef"));
        // Decrypting with a key other than the encrypting one is expected to throw.
        assertThrows(Exception.class, () -> AppUtils.decrypt(enc, "fedcba9876543210"));
    }
}
