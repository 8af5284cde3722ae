// Stand-in for the ECCelerate library, which can't be had here; the EC work is handed on to Bouncy Castle.
package iaik.security.ec.common;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.spec.ECPoint;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * An EC public key: a point on a curve. It keeps the point encoded as it was given, compressed or
 * not.
 */
public class ECPublicKey implements PublicKey {

  private final ECParameterSpec params;

  private final ECPoint w;

  private final byte[] encodedPoint;

  /**
   * Reads a key from its X.509 (SubjectPublicKeyInfo) encoding.
   *
   * @throws InvalidKeyException if the encoding is no EC public key
   */
  public ECPublicKey(byte[] encoded) throws InvalidKeyException {
    try {
      SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(encoded);
      params = ECParameterSpec.fromAlgorithmIdentifier(info.getAlgorithm());
      encodedPoint = info.getPublicKeyData().getBytes();
      w = params.getCurve().decodePoint(encodedPoint);
    } catch (RuntimeException e) {
      throw new InvalidKeyException("No EC public key: " + e);
    }
  }

  /** Creates the key for a point on the curve of the given parameters. */
  public ECPublicKey(ECParameterSpec params, ECPoint w) {
    this.params = params;
    this.w = w;
    encodedPoint = params.getCurve().encodePoint(w, PointEncoders.UNCOMPRESSED);
  }

  /** Returns the public point. */
  public ECPoint getW() {
    return w;
  }

  /** Returns the domain parameters. */
  public ECParameterSpec getParams() {
    return params;
  }

  /** Returns the key length: the field size in bits. */
  public int getKeyLength() {
    return params.getCurve().getFieldSize();
  }

  /** Returns the key as an ASN.1 SubjectPublicKeyInfo; component 1 holds the encoded point. */
  public ASN1Object toASN1Object() {
    return new ASN1Object(new SubjectPublicKeyInfo(params.toAlgorithmIdentifier(), encodedPoint));
  }

  public String getAlgorithm() {
    return "EC";
  }

  public String getFormat() {
    return "X.509";
  }

  public byte[] getEncoded() {
    try {
      return new SubjectPublicKeyInfo(params.toAlgorithmIdentifier(), encodedPoint).getEncoded();
    } catch (IOException e) {
      return null;
    }
  }
}
