/*
 * Encrypts a short string with AesGcmEncryptor and checks the hex output by decrypting it
 * independently with javax.crypto, deriving the key and IV from the one string the same way. Also
 * exercises ReflectionUtil: class loading, static invocation, lookup of an inherited method, and
 * the null results it gives on failure.
 */
package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AES-GCM encryption to hex, and the reflection helper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityPartsTest {

    /** The one string is the key (its Base64 decoding) and the IV (its bytes); GCM decrypts it back. */
    @Test
    public void aesGcmCiphertextDecryptsWithTheSameKeyAndIv() throws Exception {
        String keyAndIv = "MDEyMzQ1Njc4OWFiY2RlZg==";
        String hex = AesGcmEncryptor.encrypt(keyAndIv, "oaid=7f3a");
        // GCM adds no padding, so the output is the plaintext length plus a 16-byte tag. Here that
        // is 9 + 16 = 25 bytes, or 50 hex digits.
        assertEquals(("oaid=7f3a".length() + 16) * 2, hex.length());
        byte[] sealed = new byte[hex.length() / 2];
        // Each pair of hex digits becomes one byte, and the (byte) cast turns values 128 to 255
        // into negatives.
        for (int i = 0; i < sealed.length; i++) {
            sealed[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV is the 24 ASCII bytes of the string itself, and the 128-bit tag length must match
        // the encryptor's. doFinal throws AEADBadTagException if the key, IV or tag disagree.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(keyAndIv), "AES"),
                new GCMParameterSpec(128, keyAndIv.getBytes(StandardCharsets.US_ASCII)));
        assertEquals("oaid=7f3a", new String(cipher.doFinal(sealed), StandardCharsets.UTF_8));
    }

    @Test
    public void reflectionCallsStaticMethodsAndFindsInheritedOnes() throws Exception {
        assertEquals(42, ReflectionUtil.invokeStatic(ReflectionUtil.loadClass("java.lang.Integer"), "parseInt",
                new Class[] {String.class}, new Object[] {"42"}));
        // wait is declared only on Object, so findMethod must search superclasses and not just
        // StringBuilder's own declared methods.
        assertEquals(Object.class, ReflectionUtil.findMethod(StringBuilder.class, "wait", new Class[0]).getDeclaringClass());
        assertNull(ReflectionUtil.loadClass("com.vendor.NoSuchClass"));
        // parseInt("x") throws NumberFormatException inside the call, and invokeStatic reports
        // that as null, just as it does for an unknown class.
        assertNull(ReflectionUtil.invokeStatic(Integer.class, "parseInt", new Class[] {String.class}, new Object[] {"x"}));
    }
}
