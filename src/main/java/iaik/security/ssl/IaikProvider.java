package iaik.security.ssl;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.DSAKey;
import java.security.interfaces.RSAKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHKey;

/**
 * The crypto provider layer of the TLS library. Serves signatures, key agreements and key lengths
 * from the JCA providers installed at java.security.Security; subclasses take over the algorithms
 * of their own provider.
 */
public class IaikProvider {

  /** Signature type: initialize for signing. */
  public static final int SIGNATURE_SIGN = 1;

  /** Signature type: initialize for verifying. */
  public static final int SIGNATURE_VERIFY = 2;

  /** Key agreement type: return the agreement uninitialized. */
  public static final int KEYAGREEMENT_NONE = 0;

  /** Key agreement type: initialize the agreement with the given key. */
  public static final int KEYAGREEMENT_INIT = 1;

  /**
   * Returns a Signature engine for the given algorithm, initialized for signing or verifying as
   * the type says, else uninitialized.
   */
  protected Signature getSignature(String algorithm, int type, Key key,
                                   SecureRandom random) throws Exception {
    // Signature.getInstance takes the first installed provider that offers the algorithm, so the
    // engine's provider depends on the provider order.
    Signature signature = Signature.getInstance(algorithm);
    // Any other type, such as 0, returns the engine uninitialized and leaves key and random
    // unused. A key of the wrong kind fails the cast with ClassCastException.
    if (type == SIGNATURE_SIGN) {
      signature.initSign((PrivateKey)key, random);
    } else if (type == SIGNATURE_VERIFY) {
      signature.initVerify((PublicKey)key);
    }
    return signature;
  }

  /**
   * Returns a KeyAgreement for the given algorithm, initialized with the key (and the spec when
   * one is given) unless the type is KEYAGREEMENT_NONE.
   */
  public KeyAgreement getKeyAgreement(String algorithm, int type, Key key, AlgorithmParameterSpec algorithmSpec,
                                      SecureRandom random) throws Exception {
    KeyAgreement keyAgreement = KeyAgreement.getInstance(algorithm);
    // Every type other than KEYAGREEMENT_NONE initializes, not only KEYAGREEMENT_INIT. An
    // uninitialized agreement throws IllegalStateException on doPhase.
    if (type != KEYAGREEMENT_NONE) {
      if (algorithmSpec == null) {
        keyAgreement.init(key, random);
      } else {
        keyAgreement.init(key, algorithmSpec, random);
      }
    }
    return keyAgreement;
  }

  /** Returns the bit size of an RSA modulus or of a DSA or DH prime, -1 for any other key. */
  public int getKeyLength(PublicKey key) {
    return keyLength(key);
  }

  /** Returns the bit size of an RSA modulus or of a DSA or DH prime, -1 for any other key. */
  public int getKeyLength(PrivateKey key) {
    return keyLength(key);
  }

  /**
   * The first matching interface wins. For a 1024-bit RSA key this gives 1024, and a key matching
   * none of the three gives -1.
   */
  private static int keyLength(Key key) {
    if (key instanceof RSAKey) {
      return ((RSAKey)key).getModulus().bitLength();
    } else if (key instanceof DSAKey) {
      return ((DSAKey)key).getParams().getP().bitLength();
    } else if (key instanceof DHKey) {
      return ((DHKey)key).getParams().getP().bitLength();
    }
    return -1;
  }
}
