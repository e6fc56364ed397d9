/*
 * Holds a name as an array of RelativeDistinguishedName entries parsed from an ASN.1 sequence and
 * re-encodes them as a DER sequence. Equality fallback, hashing and text formatting are delegated
 * to a pluggable ObjectHelper, which defaults to the shared DefaultObjectHelper instance.
 */
package security.asn1;

import java.util.Enumeration;

import helpers.DefaultObjectHelper;
import primitives.Asn1Choice;
import primitives.Asn1Encodable;
import primitives.Asn1Object;
import primitives.Asn1Primitive;
import primitives.Asn1Sequence;
import primitives.Asn1TaggedObject;
import primitives.DerSequence;

public class
		DistinguishedName
		extends Asn1Object
		implements Asn1Choice
{
	public static ObjectHelper defaultHelper = DefaultObjectHelper.INSTANCE;

	public RelativeDistinguishedName[]  rdns;
	public       boolean    hashCalculated;
	public       int        hash;
	public       ObjectHelper helper;

	public DistinguishedName(
			ObjectHelper helper,
			DistinguishedName dnObj)
	{
		// Shares the source's array rather than copying it. The hash cache is not carried over, so
		// this object's helper computes its own.
		this.rdns = dnObj.rdns;
		this.helper = helper;
	}

	public DistinguishedName(
			ObjectHelper helper,
			Asn1Sequence seq)
	{
		this.helper = helper;

		this.rdns = new RelativeDistinguishedName[seq.size()];

		int i = 0;
		// The array length comes from seq.size(), so each enumerated element fills one slot in
		// order.
		for (Enumeration el = seq.getObjects(); el.hasMoreElements();)
		{
			rdns[i] = RelativeDistinguishedName.getInstance(el.nextElement());
			i++;
		}
	}

	public DistinguishedName(
			Asn1Sequence seq)
	{
		this(defaultHelper, seq);
	}

	public static DistinguishedName getInstanceWithHelper(
			ObjectHelper helper,
			Object obj)
	{
		if (obj instanceof DistinguishedName)
		{
			return new DistinguishedName(helper, (DistinguishedName)obj);
		}
		else if (obj != null)
		{
			return new DistinguishedName(helper, Asn1Sequence.getInstance(obj));
		}

		return null;
	}

	public static DistinguishedName getTagged(
			Asn1TaggedObject obj,
			boolean explicit) {
		return getInstance(Asn1Sequence.getInstance(obj, true));
	}

	public static DistinguishedName getInstance(
			Object obj) {
		if (obj instanceof DistinguishedName) {
			return (DistinguishedName) obj;
		} else if (obj != null) {
			return new DistinguishedName(Asn1Sequence.getInstance(obj));
		}

		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}

		if (!(obj instanceof DistinguishedName) && !(obj instanceof Asn1Sequence))
		{
			return false;
		}

		// The argument is re-encoded first, so a name and a bare sequence with the same encoding
		// compare equal without involving the helper.
		Asn1Primitive derObj  = ((Asn1Encodable)obj).toASN1Primitive();

		if (this.toASN1Primitive().equals(derObj))
		{
			return true;
		}

		// When the encodings differ, the argument is parsed into a name and the helper decides.
		// Any exception during parsing or comparison counts as unequal.
		try
		{
			return helper.namesEqual(this, new DistinguishedName(Asn1Sequence.getInstance(((Asn1Encodable)obj).toASN1Primitive())));
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		// The hash is computed by the helper once and cached, so replacing the helper afterwards
		// does not change it.
		if (hashCalculated)
		{
			return hash;
		}

		hashCalculated = true;

		hash = helper.hashName(this);

		return hash;
	}

	@Override
	public String toString()
	{
		return helper.format(this);
	}

	@Override
	public Asn1Primitive toASN1Primitive()
	{
		return new DerSequence(rdns);
	}

	/**
	 * Return the RDNs as an array of RelativeDistinguishedName structures.
	 *
	 * @return an array of RDNs.
	 */
	public RelativeDistinguishedName[] getRDNs()
	{
		// Returns a copy of the array so callers cannot replace entries; the entry objects
		// themselves are shared.
		RelativeDistinguishedName[] tmp = new RelativeDistinguishedName[rdns.length];

		System.arraycopy(rdns, 0, tmp, 0, tmp.length);

		return tmp;
	}

}
