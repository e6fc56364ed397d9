package asn1;

import primitives.Asn1ObjectIdentifier;

/**
 * An object identifier that can name the identifiers below it.
 */
public class ObjectIdentifier extends Asn1ObjectIdentifier {

    public ObjectIdentifier(String identifier) {
        super(identifier);
    }

    /**
     * The identifier below this one: branch("1") of 2.16.840 is 2.16.840.1; the branch may
     * hold several arcs ("6.3").
     */
    public ObjectIdentifier branch(String branchId) {
        return new ObjectIdentifier(getId() + "." + branchId);
    }
}
