package iaik.security.ssl;

/** The EC point formats a peer accepts (TLS ec_point_formats extension, RFC 4492). */
public class SupportedPointFormats {

  /** An EC point format of RFC 4492, equal to another by its ID. */
  public static class ECPointFormat implements Cloneable {

    /**
     * The wire ID of RFC 4492. Equality and hash use it alone.
     */
    private final int id;

    private final String name;

    /** Creates a point format with the given ID and name. */
    public ECPointFormat(int id, String name) {
      this.id = id;
      this.name = name;
    }

    /** Returns the format's ID. */
    public int getID() {
      return id;
    }

    public boolean equals(Object obj) {
      return (obj instanceof ECPointFormat) && ((ECPointFormat)obj).id == id;
    }

    public int hashCode() {
      return id;
    }

    /** Returns a copy of this format. */
    public Object clone() {
      return new ECPointFormat(id, name);
    }
  }

  public static final ECPointFormat PF_UNCOMPRESSED = new ECPointFormat(0, "uncompressed");
  public static final ECPointFormat PF_COMPRESSED_PRIME = new ECPointFormat(1, "ansiX962_compressed_prime");
  public static final ECPointFormat PF_COMPRESSED_CHAR2 = new ECPointFormat(2, "ansiX962_compressed_char2");

  /**
   * The array is kept as given, not copied. A null list makes getPointFormat throw
   * NullPointerException.
   */
  private final ECPointFormat[] pointFormatList;

  /** Creates the extension for the given formats. */
  public SupportedPointFormats(ECPointFormat[] pointFormatList) {
    this.pointFormatList = pointFormatList;
  }

  /** Returns the formats of this extension. */
  public ECPointFormat[] getPointFormatList() {
    return pointFormatList;
  }

  /** Returns the listed format with the given ID, or null. */
  public ECPointFormat getPointFormat(int id) {
    // Matching is by ID, and the first entry wins.
    for (ECPointFormat format : pointFormatList) {
      if (format.getID() == id) {
        return format;
      }
    }
    return null;
  }
}
