package app.cert;

import asn1.BitString;

/**
 * Netscape certificate type extension, held as a bit string.
 */
public class NetscapeCertTypeExtension extends BitString {
    /**
     * Constructor from a bit string.
     *
     * @param ext The BitString whose bytes and pad bits this extension takes.
     */
    public NetscapeCertTypeExtension(BitString ext) {
        super(ext.getBytes(), ext.getPadBits());
    }

    /**
     * Return a string version.
     */
    public String toString() {
        // Only the first byte is shown, masked with 0xff so a byte of -64 prints as c0 rather than
        // ffffffc0.
        return "NetscapeCertType: 0x" + Integer.toHexString(data[0] & 0xff);
    }
}
