package primitives;

/**
 * Marks a structure that is an ASN.1 CHOICE: it is encoded as the chosen alternative, never
 * implicitly tagged.
 */
public interface Asn1Choice {
}
