// Stand-in for the ECCelerate library, which can't be had here; the EC work is handed on to Bouncy Castle.
package iaik.security.ec.math.field;

/** The kinds of finite field an elliptic curve is defined over. */
public enum FieldTypes {
  PRIME_FIELD,
  BINARY_FIELD
}
