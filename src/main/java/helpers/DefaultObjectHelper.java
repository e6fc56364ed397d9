/*
 * Implements the ObjectHelper operations on distinguished names whose RDN elements are
 * AlgorithmIdentifier pairs of an attribute identifier and a value. namesEqual and hashName both
 * reduce each RDN to the same sorted canonical list, so names that compare equal also hash alike.
 * format walks the same structure but keeps the original order and text, and prints known
 * identifiers as short labels.
 */
package helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import asn1.StringValue;
import primitives.Asn1Encodable;
import security.asn1.AlgorithmIdentifier;
import security.asn1.DistinguishedName;
import security.asn1.ObjectHelper;
import security.asn1.RelativeDistinguishedName;

/**
 * Compares, hashes and prints names by the X.500 rules: attribute types by identifier, string
 * values without case and with runs of white space counted as one space, the attributes of one
 * RDN in any order, the RDNs in order. Printed as "CN=name,O=org" with RFC 4514 escaping.
 */
public class DefaultObjectHelper implements ObjectHelper {
    /**
     * The constructor is protected, so beyond this shared instance only subclasses can be made.
     */
    public static final ObjectHelper INSTANCE = new DefaultObjectHelper();

    /**
     * Identifiers without an entry are printed as the dotted identifier itself.
     */
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("2.5.4.3", "CN");
        NAMES.put("2.5.4.5", "SERIALNUMBER");
        NAMES.put("2.5.4.6", "C");
        NAMES.put("2.5.4.7", "L");
        NAMES.put("2.5.4.8", "ST");
        NAMES.put("2.5.4.9", "STREET");
        NAMES.put("2.5.4.10", "O");
        NAMES.put("2.5.4.11", "OU");
        NAMES.put("1.2.840.113549.1.9.1", "E");
        NAMES.put("0.9.2342.19200300.100.1.1", "UID");
        NAMES.put("0.9.2342.19200300.100.1.25", "DC");
    }

    protected DefaultObjectHelper() {
    }

    @Override
    public boolean namesEqual(DistinguishedName dnOne, DistinguishedName dnTwo) {
        RelativeDistinguishedName[] one = dnOne.getRDNs();
        RelativeDistinguishedName[] two = dnTwo.getRDNs();
        // Different numbers of RDNs never match, even when the attributes overall are the same.
        if (one.length != two.length) {
            return false;
        }
        for (int i = 0; i < one.length; i++) {
            // RDN position matters; the order of attributes inside one RDN does not, because
            // canonical sorts them.
            if (!canonical(one[i]).equals(canonical(two[i]))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashName(DistinguishedName name) {
        int hash = 0;
        for (RelativeDistinguishedName rdn : name.getRDNs()) {
            // An order-dependent fold in the style of List.hashCode, matching namesEqual's
            // RDN-by-RDN comparison.
            hash = hash * 31 + canonical(rdn).hashCode();
        }
        return hash;
    }

    @Override
    public String format(DistinguishedName dName) {
        StringBuilder text = new StringBuilder();
        for (RelativeDistinguishedName rdn : dName.getRDNs()) {
            // A comma goes between RDNs and a plus between attributes of one RDN: two attributes
            // in the first RDN and one in the second print as CN=a+UID=b,O=c.
            if (text.length() > 0) {
                text.append(',');
            }
            AlgorithmIdentifier[] attributes = rdn.getElements();
            for (int i = 0; i < attributes.length; i++) {
                if (i > 0) {
                    text.append('+');
                }
                String id = attributes[i].getAlgorithm().getId();
                String name = NAMES.get(id);
                text.append(name != null ? name : id).append('=').append(valueText(attributes[i].getParameters()));
            }
        }
        return text.toString();
    }

    /**
     * The attributes of one RDN as "oid=value" in a fixed order, values compared as canonical
     * strings.
     */
    private static List<String> canonical(RelativeDistinguishedName rdn) {
        List<String> attributes = new ArrayList<>();
        for (AlgorithmIdentifier attribute : rdn.getElements()) {
            attributes.add(attribute.getAlgorithm().getId() + "=" + canonicalValue(attribute.getParameters()));
        }
        // Sorting the strings makes attribute order irrelevant: UID=x+CN=y and CN=y+UID=x give the
        // same list.
        Collections.sort(attributes);
        return attributes;
    }

    private static String canonicalValue(Asn1Encodable value) {
        if (value instanceof StringValue) {
            // Trimming and then collapsing white space turns "  Big   Corp " into "Big Corp",
            // lowercased next to "big corp".
            String text = ((StringValue) value).getString().trim().replaceAll("\\s+", " ");
            // Locale.ROOT keeps the lowercasing independent of the device language.
            return text.toLowerCase(Locale.ROOT);
        }
        // Values that are not strings compare by their exact encoding, so they match only byte for
        // byte.
        return "#" + hex(value.toASN1Primitive().getEncoded());
    }

    /**
     * A string value escaped per RFC 4514; any other value as # and the hex of its encoding.
     */
    private static String valueText(Asn1Encodable value) {
        if (!(value instanceof StringValue)) {
            return "#" + hex(value.toASN1Primitive().getEncoded());
        }
        String text = ((StringValue) value).getString();
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A space or # is escaped only in first place, and a space only in last place: " a#"
            // becomes "\ a#".
            boolean edge = (i == 0 && (c == ' ' || c == '#')) || (i == text.length() - 1 && c == ' ');
            // The characters in this set are escaped wherever they occur: a,b becomes a\,b.
            if (edge || ",+\"\\<>;=".indexOf(c) >= 0) {
                out.append('\\');
            }
            out.append(c);
        }
        return out.toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf keeps negative bytes from sign-extending: the byte -1 gives ff, in
            // lowercase.
            text.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return text.toString();
    }
}
