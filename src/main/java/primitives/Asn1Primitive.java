package primitives;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A value as it stands in DER: its own encoding decides equality.
 */
public abstract class Asn1Primitive extends Asn1Object {

    @Override
    public Asn1Primitive toASN1Primitive() {
        return this;
    }

    /**
     * The full DER encoding: identifier, length and contents.
     */
    @Override
    public abstract byte[] getEncoded();

    /**
     * Decodes exactly one DER element; trailing bytes, indefinite lengths and truncated data are
     * rejected.
     */
    public static Asn1Primitive fromByteArray(byte[] data) throws IOException {
        return DerParser.parse(data);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Asn1Encodable)) {
            return false;
        }
        Asn1Primitive other = ((Asn1Encodable) o).toASN1Primitive();
        return other != null && Arrays.equals(getEncoded(), other.getEncoded());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(getEncoded());
    }

    /**
     * Identifier bytes, then the DER length of the contents, then the contents.
     */
    protected static byte[] encode(byte[] identifier, byte[] contents) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(contents.length + identifier.length + 5);
        out.write(identifier, 0, identifier.length);
        int length = contents.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int count = 0;
            for (int v = length; v != 0; v >>>= 8) {
                count++;
            }
            out.write(0x80 | count);
            for (int i = count - 1; i >= 0; i--) {
                out.write(length >>> (8 * i));
            }
        }
        out.write(contents, 0, contents.length);
        return out.toByteArray();
    }

    protected static byte[] encode(int identifier, byte[] contents) {
        return encode(new byte[]{(byte) identifier}, contents);
    }

    /**
     * The encodings of the elements, one after the other.
     */
    static byte[] concat(Asn1Encodable[] elements) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Asn1Encodable element : elements) {
            byte[] encoded = element.toASN1Primitive().getEncoded();
            out.write(encoded, 0, encoded.length);
        }
        return out.toByteArray();
    }
}
