package primitives;

/**
 * A universal value that has no class of its own here (INTEGER, NULL, BOOLEAN, OCTET STRING,
 * times, ...): kept as its identifier and contents so it encodes back unchanged.
 */
class DerRaw extends Asn1Primitive {
    private final byte[] identifier;
    private final byte[] contents;

    DerRaw(byte[] identifier, byte[] contents) {
        this.identifier = identifier;
        this.contents = contents;
    }

    @Override
    public byte[] getEncoded() {
        return encode(identifier, contents);
    }

    @Override
    public String toString() {
        return "#" + DerParser.hex(getEncoded());
    }
}
