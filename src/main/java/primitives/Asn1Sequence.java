/*
 * Base for SEQUENCE values. It holds a copy of the given non-null elements, gives them out by
 * index or through an enumeration, and encodes them as tag 0x30 around their own encodings in
 * stored order. getInstance turns sequences, encodable structures, DER bytes and tagged objects
 * into a sequence. It hands byte parsing to DerParser, and for an implicit tag it builds a
 * DerSequence from the tag's contents.
 */
package primitives;

import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An ASN.1 SEQUENCE: its elements in order.
 */
public abstract class Asn1Sequence extends Asn1Primitive {
    protected final Asn1Encodable[] elements;

    protected Asn1Sequence(Asn1Encodable[] elements) {
        for (Asn1Encodable element : elements) {
            if (element == null) {
                throw new NullPointerException("'elements' cannot contain null");
            }
        }
        // The copy means later writes to the caller's array leave this sequence unchanged.
        this.elements = elements.clone();
    }

    /**
     * A sequence from a sequence, from a structure encoded as one, or from DER bytes. Null gives
     * null; anything else is an IllegalArgumentException.
     */
    public static Asn1Sequence getInstance(Object obj) {
        if (obj == null || obj instanceof Asn1Sequence) {
            return (Asn1Sequence) obj;
        }
        if (obj instanceof Asn1Encodable) {
            Asn1Primitive primitive = ((Asn1Encodable) obj).toASN1Primitive();
            if (primitive instanceof Asn1Sequence) {
                return (Asn1Sequence) primitive;
            }
        } else if (obj instanceof byte[]) {
            try {
                // The parsed primitive goes back through the Object form, so DER that holds some
                // other type ends at the final throw, named by its class.
                return getInstance(fromByteArray((byte[]) obj));
            } catch (IOException e) {
                throw new IllegalArgumentException("failed to construct sequence from byte[]: " + e.getMessage());
            }
        }
        // obj is non-null here, because null returned at the top.
        throw new IllegalArgumentException("unknown object in getInstance: " + obj.getClass().getName());
    }

    /**
     * The sequence inside a tagged object. Explicit: the tagged object holds a whole SEQUENCE.
     * Implicit: the tag replaces the SEQUENCE tag, so its contents are the elements.
     */
    public static Asn1Sequence getInstance(Asn1TaggedObject obj, boolean explicit) {
        try {
            if (explicit) {
                // getObject's IOException for a primitive tag or bad contents is rethrown as
                // IllegalArgumentException.
                return getInstance(obj.getObject());
            }
            if (!obj.isConstructed()) {
                throw new IllegalArgumentException("implicitly tagged sequence must be constructed");
            }
            // The contents are read as zero or more elements, so empty contents give an empty
            // sequence.
            return new DerSequence(DerParser.parseAll(obj.getContents()));
        } catch (IOException e) {
            throw new IllegalArgumentException("failed to read tagged sequence: " + e.getMessage());
        }
    }

    public Asn1Encodable getObjectAt(int index) {
        return elements[index];
    }

    public int size() {
        return elements.length;
    }

    /**
     * Each call returns a new cursor starting at element 0, so several enumerations can run at
     * once.
     */
    public Enumeration getObjects() {
        return new Enumeration<Asn1Encodable>() {
            private int next;

            @Override
            public boolean hasMoreElements() {
                return next < elements.length;
            }

            @Override
            public Asn1Encodable nextElement() {
                if (next >= elements.length) {
                    throw new NoSuchElementException();
                }
                return elements[next++];
            }
        };
    }

    @Override
    public byte[] getEncoded() {
        // Unlike a SET, the elements are written in their stored order with no sorting.
        return encode(0x30, concat(elements));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < elements.length; i++) {
            text.append(i > 0 ? ", " : "").append(elements[i]);
        }
        return text.append(']').toString();
    }
}
