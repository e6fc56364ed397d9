package app.cert;

import asn1.StringValue;

/**
 * Verisign CZAG extension, held as a string value.
 */
public class VerisignCzagExtension extends StringValue {
    /**
     * Constructor from a string value.
     *
     * @param ext The StringValue whose text this extension takes.
     */
    public VerisignCzagExtension(StringValue ext) {
        // Only the text of ext is passed on; a null ext throws NullPointerException here.
        super(ext.getString());
    }

    /**
     * Return a string version.
     */
    public String toString() {
        return "VerisignCzagExtension: " + getString();
    }
}
