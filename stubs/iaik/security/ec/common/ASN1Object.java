// Stand-in for the ECCelerate library, which can't be had here; the EC work is handed on to Bouncy Castle.
package iaik.security.ec.common;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/** A read-only view of an ASN.1 value, as a key's toASN1Object() gives it. */
public final class ASN1Object {

  private final ASN1Primitive value;

  ASN1Object(ASN1Encodable value) {
    this.value = value.toASN1Primitive();
  }

  /** Returns the component at the given index of a SEQUENCE. */
  public ASN1Object getComponentAt(int index) {
    return new ASN1Object(((ASN1Sequence)value).getObjectAt(index));
  }

  /** Returns the value: the bytes of a BIT STRING, else the ASN.1 primitive itself. */
  public Object getValue() {
    return (value instanceof ASN1BitString) ? ((ASN1BitString)value).getBytes() : value;
  }
}
