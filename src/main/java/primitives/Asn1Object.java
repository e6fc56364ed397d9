package primitives;

/**
 * Base of ASN.1 structures: each one says which primitive it is encoded as.
 */
public abstract class Asn1Object implements Asn1Encodable {

    @Override
    public abstract Asn1Primitive toASN1Primitive();

    /**
     * The DER encoding of this structure.
     */
    public byte[] getEncoded() {
        return toASN1Primitive().getEncoded();
    }
}
