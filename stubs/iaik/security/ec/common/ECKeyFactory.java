// Stand-in for the ECCelerate library, which can't be had here; the EC work is handed on to Bouncy Castle.
package iaik.security.ec.common;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;

/** Turns EC keys of any provider into this library's key types. */
public final class ECKeyFactory {

  private ECKeyFactory() {
  }

  /**
   * Returns the key as ECPublicKey: itself, or read from its encoding.
   *
   * @throws InvalidKeyException if the key is no EC key
   */
  public static ECPublicKey translateKey(PublicKey key) throws InvalidKeyException {
    return (key instanceof ECPublicKey) ? (ECPublicKey)key : new ECPublicKey(key.getEncoded());
  }

  /**
   * Returns the key as ECPrivateKey: itself, or read from its encoding.
   *
   * @throws InvalidKeyException if the key is no EC key
   */
  public static ECPrivateKey translateKey(PrivateKey key) throws InvalidKeyException {
    return (key instanceof ECPrivateKey) ? (ECPrivateKey)key : new ECPrivateKey(key.getEncoded());
  }
}
