package primitives;

/**
 * A SEQUENCE built from given elements, encoded in DER.
 */
public class DerSequence extends Asn1Sequence {

    public DerSequence(Asn1EncodableVector vector) {
        super(vector.toArray());
    }

    public DerSequence(Asn1Encodable[] elements) {
        super(elements);
    }
}
