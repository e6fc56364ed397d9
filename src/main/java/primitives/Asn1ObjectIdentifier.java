/*
 * Holds an OID as validated dotted text and converts between that text and DER. The constructor
 * rejects any text that isValid refuses. getEncoded packs the first two arcs into one number, then
 * writes every arc in base 128. fromContents reverses this and builds its result through the
 * constructor, so decoded values pass the same checks. Arcs are handled as BigInteger, so arcs of
 * any size round-trip.
 */
package primitives;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * An OBJECT IDENTIFIER in dotted form ("2.5.4.3"). The first arc is 0, 1 or 2, the second below 40
 * unless the first is 2, and there are at least two arcs.
 */
public class Asn1ObjectIdentifier extends Asn1Primitive {
    private final String identifier;

    public Asn1ObjectIdentifier(String identifier) {
        if (identifier == null) {
            throw new NullPointerException("identifier cannot be null");
        }
        if (!isValid(identifier)) {
            throw new IllegalArgumentException("string " + identifier + " not an OID");
        }
        this.identifier = identifier;
    }

    public String getId() {
        return identifier;
    }

    @Override
    public String toString() {
        return identifier;
    }

    @Override
    public byte[] getEncoded() {
        String[] arcs = identifier.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BigInteger first = new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1]));
        writeArc(out, first);
        for (int i = 2; i < arcs.length; i++) {
            writeArc(out, new BigInteger(arcs[i]));
        }
        return encode(0x06, out.toByteArray());
    }

    /**
     * Base 128, most significant group first, the high bit set on all but the last byte.
     */
    private static void writeArc(ByteArrayOutputStream out, BigInteger arc) {
        // groups is the number of 7-bit groups, at least one, so arc 0 writes a single 0x00.
        // Example: 200 has 8 bits, so it takes 2 groups and is written as 0x81 0x48.
        int groups = Math.max(1, (arc.bitLength() + 6) / 7);
        for (int i = groups - 1; i >= 0; i--) {
            int b = arc.shiftRight(7 * i).intValue() & 0x7f;
            out.write(i > 0 ? b | 0x80 : b);
        }
    }

    /**
     * The identifier held in the contents octets of a DER OBJECT IDENTIFIER.
     */
    static Asn1ObjectIdentifier fromContents(byte[] contents) throws IOException {
        // A last byte with its high bit set would leave the final arc unfinished.
        if (contents.length == 0 || (contents[contents.length - 1] & 0x80) != 0) {
            throw new IOException("malformed object identifier");
        }
        StringBuilder text = new StringBuilder();
        BigInteger value = BigInteger.ZERO;
        boolean first = true;
        for (int i = 0; i < contents.length; i++) {
            int b = contents[i] & 0xff;
            // An arc starting with 0x80 would carry a leading zero group, which DER forbids.
            if (value.signum() == 0 && b == 0x80) {
                throw new IOException("object identifier arc not minimally encoded");
            }
            value = value.shiftLeft(7).or(BigInteger.valueOf(b & 0x7f));
            if ((b & 0x80) == 0) {
                if (first) {
                    // Values below 80 split into value / 40 and the remainder; every value from 80
                    // up belongs to arc 2. Example: 85 gives "2.5" and 120 gives "2.40".
                    int top = value.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : value.intValue() / 40;
                    text.append(top).append('.').append(value.subtract(BigInteger.valueOf(40L * top)));
                    first = false;
                } else {
                    text.append('.').append(value);
                }
                value = BigInteger.ZERO;
            }
        }
        return new Asn1ObjectIdentifier(text.toString());
    }

    static boolean isValid(String identifier) {
        // The limit -1 keeps trailing empty pieces, so "1.2." fails on its empty last arc instead
        // of passing as "1.2".
        String[] arcs = identifier.split("\\.", -1);
        if (arcs.length < 2) {
            return false;
        }
        for (String arc : arcs) {
            if (arc.isEmpty() || (arc.length() > 1 && arc.charAt(0) == '0')) {
                return false;
            }
            for (int i = 0; i < arc.length(); i++) {
                if (arc.charAt(i) < '0' || arc.charAt(i) > '9') {
                    return false;
                }
            }
        }
        // The first arc must be a single digit from 0 to 2.
        if (arcs[0].length() > 1 || arcs[0].charAt(0) > '2') {
            return false;
        }
        // Arcs are digits by this point, so BigInteger cannot fail here.
        return arcs[0].equals("2") || new BigInteger(arcs[1]).compareTo(BigInteger.valueOf(40)) < 0;
    }
}
