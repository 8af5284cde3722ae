package iaik.security.ssl;

/** The elliptic curves a peer offers (TLS supported_elliptic_curves extension, RFC 4492). */
public class SupportedEllipticCurves {

  /** A named curve of RFC 4492, equal to another by its ID. */
  public static class NamedCurve {

    /**
     * The 16-bit wire ID of RFC 4492. Equality and hash use it alone.
     */
    private final int id;

    private final String name;

    /** Creates a named curve with the given ID and name. */
    public NamedCurve(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /** Returns the curve's ID. */
    public int getID() {
      return id;
    }

    /** Returns the curve's name. */
    public String getName() {
      return name;
    }

    /**
     * The name is ignored, so new NamedCurve(23, "x") equals NC_SECP256R1.
     */
    public boolean equals(Object obj) {
      return (obj instanceof NamedCurve) && ((NamedCurve)obj).id == id;
    }

    public int hashCode() {
      return id;
    }

    public String toString() {
      return name;
    }
  }

  /**
   * IDs 1 to 25 are the RFC 4492 registry: sect names are binary-field curves, secp names
   * prime-field. The explicit types below are 65281 (0xFF01) and 65282 (0xFF02).
   */
  public static final NamedCurve NC_SECT163K1 = new NamedCurve(1, "sect163k1");
  public static final NamedCurve NC_SECT163R1 = new NamedCurve(2, "sect163r1");
  public static final NamedCurve NC_SECT163R2 = new NamedCurve(3, "sect163r2");
  public static final NamedCurve NC_SECT193R1 = new NamedCurve(4, "sect193r1");
  public static final NamedCurve NC_SECT193R2 = new NamedCurve(5, "sect193r2");
  public static final NamedCurve NC_SECT233K1 = new NamedCurve(6, "sect233k1");
  public static final NamedCurve NC_SECT233R1 = new NamedCurve(7, "sect233r1");
  public static final NamedCurve NC_SECT239K1 = new NamedCurve(8, "sect239k1");
  public static final NamedCurve NC_SECT283K1 = new NamedCurve(9, "sect283k1");
  public static final NamedCurve NC_SECT283R1 = new NamedCurve(10, "sect283r1");
  public static final NamedCurve NC_SECT409K1 = new NamedCurve(11, "sect409k1");
  public static final NamedCurve NC_SECT409R1 = new NamedCurve(12, "sect409r1");
  public static final NamedCurve NC_SECT571K1 = new NamedCurve(13, "sect571k1");
  public static final NamedCurve NC_SECT571R1 = new NamedCurve(14, "sect571r1");
  public static final NamedCurve NC_SECP160K1 = new NamedCurve(15, "secp160k1");
  public static final NamedCurve NC_SECP160R1 = new NamedCurve(16, "secp160r1");
  public static final NamedCurve NC_SECP160R2 = new NamedCurve(17, "secp160r2");
  public static final NamedCurve NC_SECP192K1 = new NamedCurve(18, "secp192k1");
  public static final NamedCurve NC_SECP192R1 = new NamedCurve(19, "secp192r1");
  public static final NamedCurve NC_SECP224K1 = new NamedCurve(20, "secp224k1");
  public static final NamedCurve NC_SECP224R1 = new NamedCurve(21, "secp224r1");
  public static final NamedCurve NC_SECP256K1 = new NamedCurve(22, "secp256k1");
  public static final NamedCurve NC_SECP256R1 = new NamedCurve(23, "secp256r1");
  public static final NamedCurve NC_SECP384R1 = new NamedCurve(24, "secp384r1");
  public static final NamedCurve NC_SECP521R1 = new NamedCurve(25, "secp521r1");

  /** Any prime curve given by explicit parameters. */
  public static final NamedCurve NC_ARBITRARY_EXPLICIT_PRIME = new NamedCurve(65281, "arbitrary_explicit_prime_curves");

  /** Any binary curve given by explicit parameters. */
  public static final NamedCurve NC_ARBITRARY_EXPLICIT_CHAR2 = new NamedCurve(65282, "arbitrary_explicit_char2_curves");

  /**
   * The array is kept as given, not copied, so later changes to the caller's array show through. A
   * null list makes getCurve throw NullPointerException.
   */
  private final NamedCurve[] ellipticCurveList;

  /** Creates the extension for the given curves. */
  public SupportedEllipticCurves(NamedCurve[] ellipticCurveList) {
    this.ellipticCurveList = ellipticCurveList;
  }

  /** Returns all named curves of RFC 4492, the two arbitrary explicit types included. */
  public static NamedCurve[] getAllRegisteredNamedCurves() {
    // Each call builds a new array, so callers may change it freely. Order is by ID, 1 to 25, then
    // the two explicit types.
    return new NamedCurve[] {
      NC_SECT163K1, NC_SECT163R1, NC_SECT163R2, NC_SECT193R1, NC_SECT193R2, NC_SECT233K1, NC_SECT233R1,
      NC_SECT239K1, NC_SECT283K1, NC_SECT283R1, NC_SECT409K1, NC_SECT409R1, NC_SECT571K1, NC_SECT571R1,
      NC_SECP160K1, NC_SECP160R1, NC_SECP160R2, NC_SECP192K1, NC_SECP192R1, NC_SECP224K1, NC_SECP224R1,
      NC_SECP256K1, NC_SECP256R1, NC_SECP384R1, NC_SECP521R1,
      NC_ARBITRARY_EXPLICIT_PRIME, NC_ARBITRARY_EXPLICIT_CHAR2 };
  }

  /** Returns the curves of this extension. */
  public NamedCurve[] getEllipticCurveList() {
    return ellipticCurveList;
  }

  /** Returns the listed curve with the given ID, or null. */
  public NamedCurve getCurve(int id) {
    // Matching is by ID, and the first entry wins. The listed entry is returned, with its own
    // name.
    for (NamedCurve curve : ellipticCurveList) {
      if (curve.getID() == id) {
        return curve;
      }
    }
    return null;
  }
}
