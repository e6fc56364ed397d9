package asn1;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import primitives.Asn1Primitive;

/**
 * One of the ASN.1 character string types, holding its text. A value made from text alone is a
 * UTF8String; a value read from DER keeps the type it was read as.
 */
public class StringValue extends Asn1Primitive {
    public static final int UTF8_STRING = 12;

    private final int tag;
    private final String string;

    public StringValue(String string) {
        this(UTF8_STRING, string);
    }

    public StringValue(int tag, String string) {
        if (string == null) {
            throw new NullPointerException("'string' cannot be null");
        }
        if (charsetOf(tag) == null) {
            throw new IllegalArgumentException("tag " + tag + " is not a string type");
        }
        this.tag = tag;
        this.string = string;
    }

    public String getString() {
        return string;
    }

    @Override
    public byte[] getEncoded() {
        return encode(tag, string.getBytes(charsetOf(tag)));
    }

    @Override
    public String toString() {
        return string;
    }

    /**
     * How the text of a string type is stored; null for a tag that is no string type.
     */
    public static Charset charsetOf(int tag) {
        switch (tag) {
            case 12: // UTF8String
                return StandardCharsets.UTF_8;
            case 18: // NumericString
            case 19: // PrintableString
            case 22: // IA5String
            case 26: // VisibleString
                return StandardCharsets.US_ASCII;
            case 20: // TeletexString
            case 27: // GeneralString
                return StandardCharsets.ISO_8859_1;
            case 28: // UniversalString
                return Charset.forName("UTF-32BE");
            case 30: // BMPString
                return StandardCharsets.UTF_16BE;
            default:
                return null;
        }
    }
}
