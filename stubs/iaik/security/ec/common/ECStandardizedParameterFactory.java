// Stand-in for the ECCelerate library, which can't be had here; the EC work is handed on to Bouncy Castle.
package iaik.security.ec.common;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;

/** Parameters of the standardized (SEC 2) named curves. */
public final class ECStandardizedParameterFactory {

  private ECStandardizedParameterFactory() {
  }

  /**
   * Returns the parameters of the SEC curve with the given name, with its OID, or null for a name
   * that is not known.
   */
  public static ECParameterSpec getParametersByName(String name) {
    X9ECParameters parameters = SECNamedCurves.getByName(name);
    if (parameters == null) {
      return null;
    }
    return new ECParameterSpec(parameters, SECNamedCurves.getOID(name).getId());
  }
}
