// Stand-in for the ECCelerate library, which can't be had here; the EC work is handed on to Bouncy Castle.
package iaik.security.ec.common;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PrivateKey;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

/** An EC private key: a scalar on the group of the given parameters. */
public class ECPrivateKey implements PrivateKey {

  private final ECParameterSpec params;

  private final BigInteger s;

  /**
   * Reads a key from its PKCS#8 encoding.
   *
   * @throws InvalidKeyException if the encoding is no EC private key
   */
  public ECPrivateKey(byte[] encoded) throws InvalidKeyException {
    try {
      PrivateKeyInfo info = PrivateKeyInfo.getInstance(encoded);
      params = ECParameterSpec.fromAlgorithmIdentifier(info.getPrivateKeyAlgorithm());
      s = org.bouncycastle.asn1.sec.ECPrivateKey.getInstance(info.parsePrivateKey()).getKey();
    } catch (IOException | RuntimeException e) {
      throw new InvalidKeyException("No EC private key: " + e);
    }
  }

  /** Creates the key for a scalar on the group of the given parameters. */
  public ECPrivateKey(ECParameterSpec params, BigInteger s) {
    this.params = params;
    this.s = s;
  }

  /** Returns the private scalar. */
  public BigInteger getS() {
    return s;
  }

  /** Returns the domain parameters. */
  public ECParameterSpec getParams() {
    return params;
  }

  /** Returns the key length: the field size in bits. */
  public int getKeyLength() {
    return params.getCurve().getFieldSize();
  }

  public String getAlgorithm() {
    return "EC";
  }

  public String getFormat() {
    return "PKCS#8";
  }

  public byte[] getEncoded() {
    try {
      return new PrivateKeyInfo(params.toAlgorithmIdentifier(),
          new org.bouncycastle.asn1.sec.ECPrivateKey(params.getOrder().bitLength(), s)).getEncoded();
    } catch (IOException e) {
      return null;
    }
  }
}
