package primitives;

import java.io.IOException;

/**
 * A value under a context-specific, application or private tag, as read: its identifier and
 * its contents. Whether the tag is explicit or implicit is known only to the reader, who asks
 * for the inner object ({@link #getObject}) or reads the contents as a given type.
 */
public class Asn1TaggedObject extends Asn1Primitive {
    private final byte[] identifier;
    private final int tagNo;
    private final byte[] contents;

    Asn1TaggedObject(byte[] identifier, int tagNo, byte[] contents) {
        this.identifier = identifier;
        this.tagNo = tagNo;
        this.contents = contents;
    }

    public int getTagNo() {
        return tagNo;
    }

    public boolean isConstructed() {
        return (identifier[0] & 0x20) != 0;
    }

    /**
     * The explicitly tagged object: the one element the contents hold.
     */
    public Asn1Primitive getObject() throws IOException {
        if (!isConstructed()) {
            throw new IOException("explicitly tagged object must be constructed");
        }
        return DerParser.parse(contents);
    }

    byte[] getContents() {
        return contents.clone();
    }

    @Override
    public byte[] getEncoded() {
        return encode(identifier, contents);
    }

    @Override
    public String toString() {
        return "[" + tagNo + "]" + DerParser.hex(contents);
    }
}
