// Stand-in for the ECCelerate library, which can't be had here; the EC work is handed on to Bouncy Castle.
package iaik.security.ec.common;

/** The SEC 1 point encodings, each with its bit in the mask of supported encodings. */
public enum PointEncoders {
  UNCOMPRESSED((byte)1),
  COMPRESSED((byte)2);

  private final byte encoding;

  PointEncoders(byte encoding) {
    this.encoding = encoding;
  }

  /** Returns this encoding's bit. */
  public byte getEncoding() {
    return encoding;
  }

  /** Returns the bits of all encodings this library supports. */
  public static byte getSupportedEncodings() {
    byte encodings = 0;
    for (PointEncoders encoder : values()) {
      encodings |= encoder.encoding;
    }
    return encodings;
  }
}
