// Stand-in for the ECCelerate library, which can't be had here; the EC work is handed on to Bouncy Castle.
package iaik.security.ec.common;

import java.math.BigInteger;
import java.security.DrbgParameters;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/** Security strengths of EC groups and random sources fit for them. */
public final class SecurityStrength {

  private SecurityStrength() {
  }

  /** Returns the bits of security of a group of the given order: half the order's size. */
  public static int getSecurityStrength(BigInteger order) {
    return order.bitLength() / 2;
  }

  /** Returns a DRBG instantiated with the given strength, at most the 256 bits it supports. */
  public static SecureRandom getSecureRandom(int strength) throws NoSuchAlgorithmException {
    return SecureRandom.getInstance("DRBG",
        DrbgParameters.instantiation(Math.min(strength, 256), DrbgParameters.Capability.NONE, null));
  }
}
