package asn1;

import primitives.Asn1Primitive;

/**
 * A BIT STRING: its bytes and how many bits of the last byte are unused (pad bits, 0 to 7).
 */
public class BitString extends Asn1Primitive {
    protected final byte[] data;
    protected final int padBits;

    public BitString(byte[] data, int padBits) {
        if (data == null) {
            throw new NullPointerException("'data' cannot be null");
        }
        if (padBits < 0 || padBits > 7 || (data.length == 0 && padBits != 0)) {
            throw new IllegalArgumentException("pad bits must be 0 to 7, and 0 for no data");
        }
        this.data = data.clone();
        this.padBits = padBits;
    }

    public byte[] getBytes() {
        return data.clone();
    }

    public int getPadBits() {
        return padBits;
    }

    /**
     * DER: the pad bit count, then the bytes with the unused bits cleared.
     */
    @Override
    public byte[] getEncoded() {
        byte[] contents = new byte[data.length + 1];
        contents[0] = (byte) padBits;
        System.arraycopy(data, 0, contents, 1, data.length);
        if (data.length > 0) {
            contents[data.length] &= (byte) (0xff << padBits);
        }
        return encode(0x03, contents);
    }
}
