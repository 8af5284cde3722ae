// Stand-in for the ECCelerate library, which can't be had here; the EC work is handed on to Bouncy Castle.
package iaik.security.ec.common;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECPoint;
import java.util.Objects;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.params.ECDomainParameters;

/**
 * The domain parameters of an EC group: curve, generator, order and cofactor, with the OID of its
 * named curve.
 */
public final class ECParameterSpec implements AlgorithmParameterSpec {

  private final ECDomainParameters domain;

  private final EllipticCurve curve;

  private final ECPoint generator;

  private final String oid;

  ECParameterSpec(X9ECParameters parameters, String oid) {
    this.oid = oid;
    domain = new ECDomainParameters(parameters);
    curve = new EllipticCurve(parameters.getCurve());
    generator = curve.decodePoint(parameters.getG().getEncoded(false));
  }

  /** Returns the parameters as this library's own spec type. */
  public static ECParameterSpec getParameterSpec(ECParameterSpec parameterSpec) {
    return parameterSpec;
  }

  /** Returns the curve. */
  public EllipticCurve getCurve() {
    return curve;
  }

  /** Returns the order of the generator. */
  public BigInteger getOrder() {
    return domain.getN();
  }

  /** Returns the OID of the named curve. */
  public String getOID() {
    return oid;
  }

  /** Returns the parameters for Bouncy Castle's EC engines. */
  public ECDomainParameters getDomainParameters() {
    return domain;
  }

  // The key algorithm identifier: id-ecPublicKey with the named curve's OID.
  AlgorithmIdentifier toAlgorithmIdentifier() {
    return new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, new ASN1ObjectIdentifier(oid));
  }

  // Reads the named curve of an EC key's algorithm identifier; throws for any other key.
  static ECParameterSpec fromAlgorithmIdentifier(AlgorithmIdentifier algorithm) throws InvalidKeyException {
    if (!X9ObjectIdentifiers.id_ecPublicKey.equals(algorithm.getAlgorithm())) {
      throw new InvalidKeyException("Not an EC key: " + algorithm.getAlgorithm());
    }
    ASN1ObjectIdentifier curveOid = ASN1ObjectIdentifier.getInstance(algorithm.getParameters());
    X9ECParameters named = SECNamedCurves.getByOID(curveOid);
    if (named == null) {
      throw new InvalidKeyException("Unknown curve: " + curveOid);
    }
    return new ECParameterSpec(named, curveOid.getId());
  }

  /** Parameters are equal by curve, generator, order and cofactor. */
  public boolean equals(Object obj) {
    if (!(obj instanceof ECParameterSpec)) {
      return false;
    }
    ECParameterSpec other = (ECParameterSpec)obj;
    return curve.equals(other.curve) && generator.equals(other.generator)
        && domain.getN().equals(other.domain.getN()) && domain.getH().equals(other.domain.getH());
  }

  public int hashCode() {
    return Objects.hash(curve, generator, domain.getN(), domain.getH());
  }
}
