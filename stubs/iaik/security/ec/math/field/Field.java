// Stand-in for the ECCelerate library, which can't be had here; the EC work is handed on to Bouncy Castle.
package iaik.security.ec.math.field;

/** The finite field of an elliptic curve, as far as its type. */
public final class Field {

  private final FieldTypes fieldType;

  /** Creates a field of the given type. */
  public Field(FieldTypes fieldType) {
    this.fieldType = fieldType;
  }

  /** Returns whether the field is a prime or a binary field. */
  public FieldTypes getFieldType() {
    return fieldType;
  }
}
