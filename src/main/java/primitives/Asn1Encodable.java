package primitives;

/**
 * Anything that can be turned into an ASN.1 primitive and so DER-encoded.
 */
public interface Asn1Encodable {
    Asn1Primitive toASN1Primitive();
}
