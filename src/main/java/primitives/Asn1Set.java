package primitives;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * An ASN.1 SET. The elements keep the order they were read or given in; the DER encoding sorts
 * them by their encodings.
 */
public class Asn1Set extends Asn1Primitive {
    private final Asn1Encodable[] elements;

    public Asn1Set(Asn1Encodable[] elements) {
        for (Asn1Encodable element : elements) {
            if (element == null) {
                throw new NullPointerException("'elements' cannot contain null");
            }
        }
        this.elements = elements.clone();
    }

    /**
     * A set from a set, from a structure encoded as one, or from DER bytes. Null gives null;
     * anything else is an IllegalArgumentException.
     */
    public static Asn1Set getInstance(Object obj) {
        if (obj == null || obj instanceof Asn1Set) {
            return (Asn1Set) obj;
        }
        if (obj instanceof Asn1Encodable) {
            Asn1Primitive primitive = ((Asn1Encodable) obj).toASN1Primitive();
            if (primitive instanceof Asn1Set) {
                return (Asn1Set) primitive;
            }
        } else if (obj instanceof byte[]) {
            try {
                return getInstance(fromByteArray((byte[]) obj));
            } catch (IOException e) {
                throw new IllegalArgumentException("failed to construct set from byte[]: " + e.getMessage());
            }
        }
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    public int size() {
        return elements.length;
    }

    public Asn1Encodable getObjectAt(int index) {
        return elements[index];
    }

    @Override
    public byte[] getEncoded() {
        byte[][] encodings = new byte[elements.length][];
        for (int i = 0; i < elements.length; i++) {
            encodings[i] = elements[i].toASN1Primitive().getEncoded();
        }
        Arrays.sort(encodings, Asn1Set::compareUnsigned);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] encoding : encodings) {
            out.write(encoding, 0, encoding.length);
        }
        return encode(0x31, out.toByteArray());
    }

    /**
     * Octet by octet as unsigned values; a shorter prefix sorts first.
     */
    private static int compareUnsigned(byte[] a, byte[] b) {
        int n = Math.min(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int d = (a[i] & 0xff) - (b[i] & 0xff);
            if (d != 0) {
                return d;
            }
        }
        return a.length - b.length;
    }

    @Override
    public String toString() {
        return Arrays.toString(elements);
    }
}
