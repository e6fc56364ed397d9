/*
 * Wraps an ASN.1 set and reads each element as an AlgorithmIdentifier (an identifier plus
 * parameters). It encodes back to the same set object it holds.
 */
package security.asn1;

import primitives.Asn1Object;
import primitives.Asn1Primitive;
import primitives.Asn1Set;

public class
		RelativeDistinguishedName
		extends Asn1Object
{
	public Asn1Set sequence;

	public RelativeDistinguishedName(
			Asn1Set sequence)
	{
		this.sequence = sequence;
	}

	public static RelativeDistinguishedName getInstance(
			Object o) {
		if (o instanceof RelativeDistinguishedName)
		{
			return (RelativeDistinguishedName)o;
		}

		if (o != null)
		{
			return new RelativeDistinguishedName(Asn1Set.getInstance(o));
		}

		return null;
	}

	public AlgorithmIdentifier[] getElements()
	{
		int count = sequence.size();
		AlgorithmIdentifier[] tmp = new AlgorithmIdentifier[count];
		for (int i = 0; i != count; i++)
		{
			tmp[i] = AlgorithmIdentifier.getInstance(sequence.getObjectAt(i));
		}
		return tmp;
	}

	@Override
	public Asn1Primitive toASN1Primitive() {
		return sequence;
	}

	public AlgorithmIdentifier getFirst()
	{
		// An empty set yields null rather than an exception.
		if (sequence.size() == 0)
		{
			return null;
		}

		return AlgorithmIdentifier.getInstance(sequence.getObjectAt(0));
	}

	public boolean isMultiValued()
	{
		// True only with two or more elements; an empty set counts as single-valued.
		return sequence.size() > 1;
	}

}
