/*
 * Parses a PEM certificate with the JDK's CertificateFactory and takes each extension's raw value.
 * It strips the DER wrapper the JDK returns and hands the inner ASN.1 object to the project's
 * extension classes. Their toString output and pad-bit count are then checked. It also checks that
 * an extension the certificate lacks reads as null, and the dotted form of one OID constant.
 */
package app.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.junit.Test;

import asn1.BitString;
import asn1.StringValue;
import primitives.Asn1Primitive;

/**
 * The proprietary extensions read from a certificate made by the JDK's keytool (-ext
 * 2.16.840.1.113730.1.1=03:02:06:40 for an SSL server, the Netscape revocation URL and a Verisign
 * CZAG value as IA5Strings), found by the ids of ExtensionOids.
 */
public class ExtensionsTest {

    /**
     * CertificateFactory reads the armour lines and the base64 body between them, so the text must
     * stay intact, newlines included, for generateCertificate to parse it.
     */
    private static final String CERT = "-----BEGIN CERTIFICATE-----\n"
            + "MIIB7DCCAZKgAwIBAgIJAI3yHJ6bSh/BMAoGCCqGSM49BAMCMDcxCzAJBgNVBAYT\n"
            + "AkNOMQ8wDQYDVQQKEwZIdWFubGUxFzAVBgNVBAMTDkV4dGVuc2lvbiBUZXN0MCAX\n"
            + "DTI0MDEwMTA3MTMwNFoYDzIxMjMxMjA4MDcxMzA0WjA3MQswCQYDVQQGEwJDTjEP\n"
            + "MA0GA1UEChMGSHVhbmxlMRcwFQYDVQQDEw5FeHRlbnNpb24gVGVzdDBZMBMGByqG\n"
            + "SM49AgEGCCqGSM49AwEHA0IABMRsszRQrDv5Ln+ts3ZIdwm5btzB0WZNu0pavECJ\n"
            + "D6hfPYHIxzxQT9nyMLHnWi7oKBZx5IvuCC0T+gHCA04j+MajgYQwgYEwEQYJYIZI\n"
            + "AYb4QgEBBAQDAgZAMC0GCWCGSAGG+EIBAwQgFh5odHRwOi8vY3JsLmV4YW1wbGUu\n"
            + "Y29tL3Jldm9rZT8wHgYKYIZIAYb4RQEGAwQQFg5DTi8xMDAwMDAvMzAvTTAdBgNV\n"
            + "HQ4EFgQU3ciaNXFpnxVfJGgKqIQaEUtj36swCgYIKoZIzj0EAwIDSAAwRQIhAKlC\n"
            + "lSbrfoQGHqhQMcX7vwnjErGhbT6SmIumcV0uRcgjAiAuWCvPtSZbxHy5Q4KCWRiL\n"
            + "Yfu190dJhZ0rNy+Mc/J4rQ==\n"
            + "-----END CERTIFICATE-----\n";

    /** The extension's value: the contents of the OCTET STRING the JDK hands back, parsed. */
    private static Asn1Primitive value(X509Certificate cert, asn1.ObjectIdentifier oid) throws Exception {
        // getExtensionValue returns the DER encoding of the extension's OCTET STRING (tag, length,
        // then contents), or null when the certificate has no extension with that id.
        byte[] octets = cert.getExtensionValue(oid.getId());
        // Skipping two bytes drops the OCTET STRING tag and a one-byte short-form length, which
        // only holds while the contents are under 128 bytes. For example, the cert-type value 04
        // 04 03 02 06 40 becomes 03 02 06 40, a BIT STRING.
        return octets == null ? null : Asn1Primitive.fromByteArray(Arrays.copyOfRange(octets, 2, octets.length));
    }

    @Test
    public void netscapeAndVerisignExtensionsOfARealCertificate() throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(CERT.getBytes(StandardCharsets.US_ASCII)));
        // In the BIT STRING 03 02 06 40, the third byte gives 6 unused bits and the last byte is
        // the one content byte 0x40. That is why toString shows 0x40 and getPadBits returns 6.
        NetscapeCertTypeExtension type = new NetscapeCertTypeExtension((BitString) value(cert, ExtensionOids.NetscapeCertTypeOid));
        assertEquals("NetscapeCertType: 0x40", type.toString());
        assertEquals(6, type.getPadBits());
        assertEquals("NetscapeRevocationURL: http://crl.example.com/revoke?",
                new NetscapeRevocationUrlExtension((StringValue) value(cert, ExtensionOids.NetscapeRevocationUrlOid)).toString());
        assertEquals("VerisignCzagExtension: CN/100000/30/M",
                new VerisignCzagExtension((StringValue) value(cert, ExtensionOids.VerisignCzagOid)).toString());
        // The certificate carries no comment extension, so value returns null before any parsing.
        assertNull(value(cert, ExtensionOids.NetscapeCommentOid));
        // This check reads only the constant's dotted id and does not touch the certificate.
        assertEquals("1.3.6.1.4.1.3029.1.1.4", ExtensionOids.Arc3029_1_4Oid.getId());
    }
}
