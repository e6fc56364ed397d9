package security.asn1;

import primitives.Asn1Encodable;
import primitives.Asn1EncodableVector;
import primitives.Asn1Object;
import primitives.Asn1ObjectIdentifier;
import primitives.Asn1Primitive;
import primitives.Asn1Sequence;
import primitives.DerSequence;

/**
 * The AlgorithmIdentifier object.
 * <pre>
 * AlgorithmIdentifier ::= Asn1Sequence {
 *                          algorithm Asn1ObjectIdentifier,
 *                          parameters Asn1Encodable }
 * </pre>
 */
public class
		AlgorithmIdentifier
		extends Asn1Object
{
	public Asn1ObjectIdentifier algorithm;
	public Asn1Encodable parameters;

	public AlgorithmIdentifier(
			Asn1Sequence seq) {
		// Needs at least two elements, and the first must be an Asn1ObjectIdentifier or the cast
		// throws ClassCastException.
		this.algorithm = (Asn1ObjectIdentifier)seq.getObjectAt(0);
		this.parameters = seq.getObjectAt(1);
	}

	/**
	 * Return an AlgorithmIdentifier object from the passed in object.
	 *
	 * @param obj an Asn1Sequence or AlgorithmIdentifier object.
	 * @return an AlgorithmIdentifier instance.
	 * @throws IllegalArgumentException if obj is null.
	 */
	public static AlgorithmIdentifier getInstance(
			Object obj) {
		// Unlike the other getInstance methods here, null is rejected with an exception instead of
		// returning null.
		if (obj instanceof AlgorithmIdentifier) {
			return (AlgorithmIdentifier) obj;
		}
		if (obj == null) {
			throw new IllegalArgumentException("null value in getInstance()");
		}

		return new AlgorithmIdentifier(Asn1Sequence.getInstance(obj));
	}

	public Asn1ObjectIdentifier getAlgorithm() {
		return algorithm;
	}

	public Asn1Encodable getParameters() {
		return parameters;
	}

	/**
	 * Produce an Asn1Sequence from this object.
	 * @return the Asn1Sequence of the contents of this structure.
	 */
	@Override
	public Asn1Primitive toASN1Primitive() {
		// Always encodes both fields, algorithm first, the same order the constructor reads.
		Asn1EncodableVector         v = new Asn1EncodableVector();

		v.add(algorithm);
		v.add(parameters);

		return new DerSequence(v);
	}

}
