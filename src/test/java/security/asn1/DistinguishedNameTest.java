/*
 * Reads names back from the JDK's encoding: X500Principal writes the DER,
 * Asn1Primitive.fromByteArray parses it and DistinguishedName.getInstance wraps it. The tests
 * check RDN order and multi-valued RDNs, re-encoding to the same bytes, equality and hashCode
 * under X.500 matching, string output with escaping, hex and non-ASCII text, and rejection of
 * cut-off, padded or indefinite-length input.
 */
package security.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

import org.junit.Test;

import primitives.Asn1Primitive;

/** Names and their RDNs read from the DER that the JDK's X500Principal writes. */
public class DistinguishedNameTest {

    private static byte[] der(String name) {
        return new X500Principal(name).getEncoded();
    }

    private static DistinguishedName parse(byte[] der) throws IOException {
        return DistinguishedName.getInstance(Asn1Primitive.fromByteArray(der));
    }

    @Test
    public void readsRdnsInDerOrderAndWritesTheSameDer() throws Exception {
        // X500Principal writes the RDNs in reverse of the string order, so C=CN comes first in the
        // DER and in rdns[0].
        byte[] der = der("CN=Zhang San, OU=Games+O=Huanle, C=CN");
        DistinguishedName name = parse(der);
        RelativeDistinguishedName[] rdns = name.getRDNs();
        assertEquals(3, rdns.length);
        assertEquals("2.5.4.6", rdns[0].getFirst().getAlgorithm().getId());
        // This is the value of the country attribute, the code CN, not the common-name attribute.
        assertEquals("CN", rdns[0].getFirst().getParameters().toString());
        assertFalse(rdns[0].isMultiValued());
        assertTrue(rdns[1].isMultiValued());
        assertEquals(2, rdns[1].getElements().length);
        assertEquals("C=CN,OU=Games+O=Huanle,CN=Zhang San", name.toString());
        assertArrayEquals(der, name.toASN1Primitive().getEncoded());
    }

    @Test
    public void equalNamesFollowTheX500Rules() throws Exception {
        DistinguishedName name = parse(der("CN=Zhang San, OU=Games+O=Huanle, C=CN"));
        // Case, repeated spaces and the order inside a multi-valued RDN must not matter to the
        // match, and the hash must agree with it.
        DistinguishedName sameByRules = parse(der("CN=zhang   SAN, O=huanle+OU=GAMES, C=cn"));
        assertEquals(name, sameByRules);
        assertEquals(name.hashCode(), sameByRules.hashCode());
        assertNotEquals(name, parse(der("CN=Li Si, OU=Games+O=Huanle, C=CN")));
        // The same RDNs in another order make a different name.
        assertNotEquals(name, parse(der("C=CN, OU=Games+O=Huanle, CN=Zhang San")));
    }

    @Test
    public void printsEscapedTextAndOtherValuesAsHex() throws Exception {
        // An attribute with no text form prints as # followed by the hex of its DER value, and
        // commas and plus signs inside text are escaped with a backslash.
        assertEquals("1.2.3.4=#04020102,CN=Li\\, Lei\\+1", parse(der("CN=Li\\, Lei\\+1, 1.2.3.4=#04020102")).toString());
        assertEquals("CN=张三", parse(der("CN=张三")).toString());
    }

    @Test
    public void rejectsDerThatIsCutOffPaddedOrOfIndefiniteLength() throws Exception {
        byte[] der = der("CN=Zhang San, C=CN");
        byte[] indefinite = der.clone();
        // Byte 1 is the outer SEQUENCE's one-byte length; 0x80 there means indefinite length,
        // which DER does not allow.
        indefinite[1] = (byte) 0x80;
        // The input one byte short, the input with a trailing zero byte, and the indefinite form
        // must each throw IOException.
        for (byte[] broken : new byte[][] {Arrays.copyOf(der, der.length - 1), Arrays.copyOf(der, der.length + 1), indefinite}) {
            try {
                Asn1Primitive.fromByteArray(broken);
                fail("accepted " + Arrays.toString(broken));
            } catch (IOException expected) {
                // rejected as it should be
            }
        }
        // A null input gives null rather than an exception.
        assertNull(DistinguishedName.getInstance(null));
    }
}
