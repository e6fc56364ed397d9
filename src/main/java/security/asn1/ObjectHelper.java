package security.asn1;

/**
 * DistinguishedName relies on this for its equals fallback, hashCode and toString, so these
 * methods should agree.
 */
public interface
		ObjectHelper
{
	/**
	 * Compare two DistinguishedName objects for equality.
	 *
	 * @param dnOne  the first DistinguishedName.
	 * @param dnTwo  the second DistinguishedName.
	 * @return true of the two DistinguishedName objects refer to the same thing.
	 */
	boolean namesEqual(DistinguishedName dnOne, DistinguishedName dnTwo);

	/**
	 * Calculate the hash code of a DistinguishedName.
	 */
	int hashName(DistinguishedName name);

	/**
	 * Produce a String containing a human readable version of the DistinguishedName.
	 *
	 * @return String containing the human readable form.
	 */
	String format(DistinguishedName dName);


}
