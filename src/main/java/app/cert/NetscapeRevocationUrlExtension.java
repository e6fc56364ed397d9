package app.cert;

import asn1.StringValue;

/**
 * Netscape revocation URL extension, held as a string value.
 */
public class NetscapeRevocationUrlExtension extends StringValue {
    /**
     * Constructor from a string value.
     *
     * @param ext The StringValue whose text this extension takes.
     */
    public NetscapeRevocationUrlExtension(StringValue ext) {
        // Only the text of ext is handed to the superclass; a null ext throws
        // NullPointerException.
        super(ext.getString());
    }

    /**
     * Return a string version.
     */
    public String toString() {
        return "NetscapeRevocationURL: " + getString();
    }
}
