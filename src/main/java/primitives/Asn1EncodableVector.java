package primitives;

import java.util.ArrayList;
import java.util.List;

/**
 * The elements of a SEQUENCE or SET being built, in the order they are added.
 */
public class Asn1EncodableVector {
    private final List<Asn1Encodable> elements = new ArrayList<>();

    public void add(Asn1Encodable element) {
        if (element == null) {
            throw new NullPointerException("element cannot be null");
        }
        elements.add(element);
    }

    public int size() {
        return elements.size();
    }

    public Asn1Encodable get(int index) {
        return elements.get(index);
    }

    Asn1Encodable[] toArray() {
        return elements.toArray(new Asn1Encodable[0]);
    }
}
