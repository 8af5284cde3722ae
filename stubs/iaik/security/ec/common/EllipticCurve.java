// Stand-in for the ECCelerate library, which can't be had here; the EC work is handed on to Bouncy Castle.
package iaik.security.ec.common;

import iaik.security.ec.math.field.Field;
import iaik.security.ec.math.field.FieldTypes;

import java.security.spec.ECPoint;

import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECCurve;

/** An elliptic curve over a prime or binary field, encoding and decoding its points (SEC 1). */
public final class EllipticCurve {

  private final ECCurve curve;

  EllipticCurve(ECCurve curve) {
    this.curve = curve;
  }

  /** Returns the field the curve is defined over. */
  public Field getField() {
    return new Field(ECAlgorithms.isF2mCurve(curve) ? FieldTypes.BINARY_FIELD : FieldTypes.PRIME_FIELD);
  }

  /**
   * Encodes a point of this curve: 04 X Y uncompressed, 02 X or 03 X compressed.
   *
   * @throws IllegalArgumentException if the point is not on this curve
   */
  public byte[] encodePoint(ECPoint point, PointEncoders encoder) {
    return curve.validatePoint(point.getAffineX(), point.getAffineY())
        .getEncoded(encoder == PointEncoders.COMPRESSED);
  }

  /**
   * Decodes an encoded point of this curve.
   *
   * @throws IllegalArgumentException if the bytes are no point on this curve
   */
  public ECPoint decodePoint(byte[] encoded) {
    org.bouncycastle.math.ec.ECPoint point = curve.decodePoint(encoded).normalize();
    return new ECPoint(point.getAffineXCoord().toBigInteger(), point.getAffineYCoord().toBigInteger());
  }

  int getFieldSize() {
    return curve.getFieldSize();
  }

  /** Curves are equal by field and coefficients. */
  public boolean equals(Object obj) {
    if (!(obj instanceof EllipticCurve)) {
      return false;
    }
    ECCurve other = ((EllipticCurve)obj).curve;
    return curve.getField().equals(other.getField())
        && curve.getA().toBigInteger().equals(other.getA().toBigInteger())
        && curve.getB().toBigInteger().equals(other.getB().toBigInteger());
  }

  public int hashCode() {
    return curve.getFieldSize() ^ curve.getB().toBigInteger().hashCode();
  }
}
