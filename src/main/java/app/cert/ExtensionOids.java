package app.cert;

import asn1.ObjectIdentifier;

/**
 * Object identifiers of some proprietary certificate extension types.
 */
public interface ExtensionOids {
    // The base Object Identity for the Netscape-defined extension objects.
    ObjectIdentifier NetscapeOid = new ObjectIdentifier(
            "2.16.840.1.113730.1");

    // Netscape certificate type extension.
    ObjectIdentifier NetscapeCertTypeOid = NetscapeOid.branch("1");

    // Netscape certificate base url extension.
    ObjectIdentifier NetscapeBaseUrlOid = NetscapeOid.branch("2");

    // Netscape revocation URL extension.
    ObjectIdentifier NetscapeRevocationUrlOid = NetscapeOid.branch("3");

    // Netscape CA revocation URL extension.
    ObjectIdentifier NetscapeCaRevocationUrlOid = NetscapeOid.branch("4");

    // Netscape CA renewal URL extension.
    ObjectIdentifier NetscapeRenewalUrlOid = NetscapeOid.branch("7");

    // Netscape CA issuer policy URL extension.
    ObjectIdentifier NetscapeCaPolicyUrlOid = NetscapeOid.branch("8");

    // Netscape SSL server name extension.
    ObjectIdentifier NetscapeSslServerNameOid = NetscapeOid.branch("12");

    // Netscape certificate comment extension.
    ObjectIdentifier NetscapeCommentOid = NetscapeOid.branch("13");

    // The base definition of the Verisign proprietary extension objects. The
    // Verisign extension ids are derived from this base.

    ObjectIdentifier VerisignOid = new ObjectIdentifier("2.16.840.1.113733.1");

    // Verisign defined extensions.

    // Verisign CZAG extension.
    ObjectIdentifier VerisignCzagOid = VerisignOid.branch("6.3");

    /**
     * Interface fields are implicitly public static final and are set in textual order, so each
     * base must stay declared above the ids branched from it.
     */
    ObjectIdentifier VerisignOid6_9 = VerisignOid.branch("6.9");

    ObjectIdentifier VerisignOid6_11 = VerisignOid.branch("6.11");

    ObjectIdentifier VerisignOid6_13 = VerisignOid.branch("6.13");

    ObjectIdentifier VerisignOid6_15 = VerisignOid.branch("6.15");

    ObjectIdentifier VerisignOid8_1 = VerisignOid.branch("8.1");

    /**
     * NovellOid, EntrustOid and the Arc bases below are built from full dotted strings, not from
     * the Netscape or Verisign bases.
     */
    ObjectIdentifier NovellOid = new ObjectIdentifier("2.16.840.1.113719");
    ObjectIdentifier NovellUniqueIdOid = NovellOid.branch("1.9.4.1");

    ObjectIdentifier EntrustOid = new ObjectIdentifier("1.2.840.113533.7");
    ObjectIdentifier EntrustOid65_0 = EntrustOid.branch("65.0");
    ObjectIdentifier EntrustOid66_10 = EntrustOid.branch("66.10");

    ObjectIdentifier Arc188Oid = new ObjectIdentifier("1.3.6.1.4.1.188.7.1.1.2");

    ObjectIdentifier Arc3029Oid = new ObjectIdentifier("1.3.6.1.4.1.3029");
    ObjectIdentifier Arc3029_1Oid = Arc3029Oid.branch("1");
    /**
     * These four branch from Arc3029_1Oid rather than Arc3029Oid, so changing either of those two
     * constants moves all of them.
     */
    ObjectIdentifier Arc3029_1_1Oid = Arc3029_1Oid.branch("1.1");
    ObjectIdentifier Arc3029_1_2Oid = Arc3029_1Oid.branch("1.2");
    ObjectIdentifier Arc3029_1_3Oid = Arc3029_1Oid.branch("1.3");
    ObjectIdentifier Arc3029_1_4Oid = Arc3029_1Oid.branch("1.4");

    ObjectIdentifier Arc1722Oid = new ObjectIdentifier("1.3.6.1.4.1.1722.12.2");
    /**
     * All eight Arc1722 ids share one base; the first arc of each suffix splits them into a 1.x
     * set and a 2.x set.
     */
    ObjectIdentifier Arc1722_1_5Oid = Arc1722Oid.branch("1.5");
    ObjectIdentifier Arc1722_1_8Oid = Arc1722Oid.branch("1.8");
    ObjectIdentifier Arc1722_1_12Oid = Arc1722Oid.branch("1.12");
    ObjectIdentifier Arc1722_1_16Oid = Arc1722Oid.branch("1.16");
    ObjectIdentifier Arc1722_2_4Oid = Arc1722Oid.branch("2.4");
    ObjectIdentifier Arc1722_2_5Oid = Arc1722Oid.branch("2.5");
    ObjectIdentifier Arc1722_2_7Oid = Arc1722Oid.branch("2.7");
    ObjectIdentifier Arc1722_2_8Oid = Arc1722Oid.branch("2.8");

    ObjectIdentifier Arc11591Oid = new ObjectIdentifier("1.3.6.1.4.1.11591.4.11");
}
