/*
 * Parses DER bytes into this package's value types. A parser walks a window of one array from pos
 * up to end. parse demands exactly one element that fills the whole array. parseAll reads elements
 * until the window is used up, and next calls it on each SEQUENCE's or SET's copied contents, so
 * nesting is handled by recursion with fresh parsers. next reads the identifier, the length and
 * the contents, then chooses a type by class and tag number. A value it does not recognise becomes
 * DerRaw, so it re-encodes byte for byte.
 */
package primitives;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import asn1.BitString;
import asn1.StringValue;

/**
 * Reads DER: definite lengths only, every element within its parent's bounds.
 */
final class DerParser {
    private final byte[] data;
    /**
     * Index of the next unread byte; it only moves forward.
     */
    private int pos;
    /**
     * Exclusive bound that no read or length may cross.
     */
    private final int end;

    private DerParser(byte[] data, int start, int end) {
        this.data = data;
        this.pos = start;
        this.end = end;
    }

    static Asn1Primitive parse(byte[] data) throws IOException {
        DerParser parser = new DerParser(data, 0, data.length);
        Asn1Primitive element = parser.next();
        // One element followed by leftover bytes is rejected rather than silently truncated.
        if (parser.pos != parser.end) {
            throw new IOException("extra data after the DER element");
        }
        return element;
    }

    static Asn1Encodable[] parseAll(byte[] data) throws IOException {
        DerParser parser = new DerParser(data, 0, data.length);
        List<Asn1Encodable> elements = new ArrayList<>();
        while (parser.pos < parser.end) {
            elements.add(parser.next());
        }
        return elements.toArray(new Asn1Encodable[0]);
    }

    private int read() throws IOException {
        if (pos >= end) {
            throw new IOException("DER data truncated");
        }
        return data[pos++] & 0xff;
    }

    private Asn1Primitive next() throws IOException {
        int start = pos;
        int first = read();
        int tagNo = first & 0x1f;
        // All five low bits set means the tag number follows in base-128 bytes. The check before
        // each shift stops the number from overflowing an int.
        if (tagNo == 0x1f) {
            tagNo = 0;
            int b;
            do {
                b = read();
                if (tagNo > (Integer.MAX_VALUE >> 7)) {
                    throw new IOException("tag number too large");
                }
                tagNo = (tagNo << 7) | (b & 0x7f);
            } while ((b & 0x80) != 0);
        }
        byte[] identifier = Arrays.copyOfRange(data, start, pos);
        int length = readLength();
        // check has already bounded length by end - pos, so copyOfRange never pads the copy with
        // zeros.
        byte[] contents = Arrays.copyOfRange(data, pos, pos + length);
        pos += length;

        boolean constructed = (first & 0x20) != 0;
        // Any non-universal class (application, context-specific or private) becomes a tagged
        // object, whatever its tag number.
        if ((first & 0xc0) != 0) {
            return new Asn1TaggedObject(identifier, tagNo, contents);
        }
        // Only one-byte identifiers map to known types; a universal tag in the multi-byte form
        // falls through to DerRaw.
        if (identifier.length == 1) {
            switch (tagNo) {
                case 0x03:
                    if (!constructed) {
                        // The first byte gives the count of unused bits, 0 to 7, and a string with
                        // no data bytes must give 0. Example: 03 02 06 C0 has one data byte, 0xC0,
                        // with 6 unused bits.
                        if (contents.length == 0 || (contents[0] & 0xff) > 7 || (contents.length == 1 && contents[0] != 0)) {
                            throw new IOException("malformed bit string");
                        }
                        return new BitString(Arrays.copyOfRange(contents, 1, contents.length), contents[0]);
                    }
                    break;
                case 0x06:
                    return Asn1ObjectIdentifier.fromContents(contents);
                case 0x10:
                    if (constructed) {
                        return new DerSequence(parseAll(contents));
                    }
                    break;
                case 0x11:
                    if (constructed) {
                        return new Asn1Set(parseAll(contents));
                    }
                    break;
                default:
                    // Constructed strings, and tags for which charsetOf gives no charset, fall
                    // through to DerRaw.
                    Charset charset = constructed ? null : StringValue.charsetOf(tagNo);
                    if (charset != null) {
                        return new StringValue(tagNo, new String(contents, charset));
                    }
            }
        }
        return new DerRaw(identifier, contents);
    }

    private int readLength() throws IOException {
        int b = read();
        if (b < 0x80) {
            return check(b);
        }
        // In the long form the low seven bits count the length bytes. Example: 82 01 F4 gives 500.
        // A count of 0 means indefinite length, and more than 4 bytes is refused.
        int count = b & 0x7f;
        if (count == 0) {
            throw new IOException("indefinite length is not DER");
        }
        if (count > 4) {
            throw new IOException("length too large");
        }
        // Four length bytes can exceed Integer.MAX_VALUE, so the length is built in a long first.
        long length = 0;
        for (int i = 0; i < count; i++) {
            length = (length << 8) | read();
        }
        if (length > Integer.MAX_VALUE) {
            throw new IOException("length too large");
        }
        return check((int) length);
    }

    private int check(int length) throws IOException {
        // Comparing against end - pos instead of pos + length avoids int overflow.
        if (length > end - pos) {
            throw new IOException("DER length " + length + " runs past the data");
        }
        return length;
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two lowercase hex digits, high nibble first.
            text.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return text.toString();
    }
}
