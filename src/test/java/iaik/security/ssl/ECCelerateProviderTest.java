/*
 * Drives one ECCelerateProvider through the calls a TLS handshake makes: ECDSA and RSA signing,
 * ECDH agreement, key lengths, point encoding and decoding, curve choice from the offered list,
 * and checks of a key against offered curves and point formats. Small helpers build the extension
 * objects from varargs, generate keys on a single curve, make RSA keys for the non-EC paths and
 * run sign-and-verify or agreement round trips. Every test creates its own keys, so the tests
 * share only the provider and need no order.
 */
package iaik.security.ssl;

import static iaik.security.ssl.SupportedEllipticCurves.*;
import static iaik.security.ssl.SupportedPointFormats.*;
import static org.junit.jupiter.api.Assertions.*;

import iaik.security.ec.common.ECPublicKey;
import iaik.security.ssl.SupportedEllipticCurves.NamedCurve;
import iaik.security.ssl.SupportedPointFormats.ECPointFormat;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;

import javax.crypto.KeyAgreement;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.jupiter.api.Test;

class ECCelerateProviderTest {

  /**
   * register expects that creating this instance has installed the "IAIK ECCelerate" JCA provider.
   */
  static final ECCelerateProvider P = new ECCelerateProvider();

  static SupportedEllipticCurves curves(NamedCurve... list) {
    return new SupportedEllipticCurves(list);
  }

  static SupportedPointFormats formats(ECPointFormat... list) {
    return new SupportedPointFormats(list);
  }

  /**
   * Offers only the given curve and no point formats.
   */
  static KeyPair pair(NamedCurve curve) throws Exception {
    return P.generateECKeyPair(curves(curve), null);
  }

  /**
   * keyLength expects 1024 for these keys, and identify expects getCurve to return null for one.
   */
  static KeyPair rsa() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    return generator.generateKeyPair();
  }

  // the key read from an X.509 encoding that holds its point compressed
  static PublicKey compressed(PublicKey key) throws Exception {
    // With only PF_COMPRESSED_CHAR2 offered, a binary-curve key comes out in the 02 or 03 form, as
    // encodeAndDecodeCompressedChar2 checks.
    byte[] point = P.encodeECPublicKey(key, formats(PF_COMPRESSED_CHAR2));
    // Rewraps the compressed point under the key's own algorithm identifier; ECPublicKey keeps the
    // point bytes as given, so the resulting key still reports the compressed format that
    // pointFormat and checkKey rely on.
    return new ECPublicKey(new SubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getEncoded()).getAlgorithm(), point).getEncoded());
  }

  /**
   * Equal texts should verify and differing texts should not; no SecureRandom is passed.
   */
  static boolean verifies(String algorithm, KeyPair pair, String signed, String checked) throws Exception {
    Signature signer = P.getSignature(algorithm, IaikProvider.SIGNATURE_SIGN, pair.getPrivate(), null);
    signer.update(signed.getBytes());
    Signature verifier = P.getSignature(algorithm, IaikProvider.SIGNATURE_VERIFY, pair.getPublic(), null);
    verifier.update(checked.getBytes());
    return verifier.verify(signer.sign());
  }

  /**
   * The own private key initializes the agreement and the peer public key is the last phase, so
   * secret(a, b) and secret(b, a) must match.
   */
  static byte[] secret(KeyPair own, KeyPair peer) throws Exception {
    KeyAgreement agreement = P.getKeyAgreement("ECDH", IaikProvider.KEYAGREEMENT_INIT, own.getPrivate(), null, null);
    agreement.doPhase(peer.getPublic(), true);
    return agreement.generateSecret();
  }

  @Test
  void register() {
    assertNotNull(Security.getProvider("IAIK ECCelerate"));
  }

  @Test
  void signAndVerify() throws Exception {
    KeyPair ec = pair(NC_SECP256R1);
    assertTrue(verifies("SHA256withECDSA", ec, "hello", "hello"));
    assertFalse(verifies("SHA256withECDSA", ec, "hello", "hullo"));
    // Type 0 is neither SIGNATURE_SIGN nor SIGNATURE_VERIFY, so no key is needed and only the
    // serving provider is checked.
    assertEquals("IAIK ECCelerate", P.getSignature("SHA256withECDSA", 0, null, null).getProvider().getName());
    assertTrue(verifies("SHA256withRSA", rsa(), "hello", "hello"));
  }

  @Test
  void agree() throws Exception {
    KeyPair a = pair(NC_SECP256R1), b = pair(NC_SECP256R1);
    assertArrayEquals(secret(a, b), secret(b, a));
    KeyAgreement none = P.getKeyAgreement("ECDH", IaikProvider.KEYAGREEMENT_NONE, a.getPrivate(), null, null);
    // KEYAGREEMENT_NONE leaves the agreement uninitialized, so doPhase must fail.
    assertThrows(IllegalStateException.class, () -> none.doPhase(b.getPublic(), true));
    assertEquals("IAIK ECCelerate", none.getProvider().getName());
  }

  @Test
  void keyLength() throws Exception {
    KeyPair ec = pair(NC_SECP256R1);
    assertEquals(256, P.getKeyLength(ec.getPublic()));
    assertEquals(256, P.getKeyLength(ec.getPrivate()));
    assertEquals(1024, P.getKeyLength(rsa().getPublic()));
  }

  @Test
  void encodeAndDecodePrime() throws Exception {
    KeyPair ec = pair(NC_SECP256R1);
    byte[] point = P.encodeECPublicKey(ec.getPublic(), null);
    // One 04 prefix byte plus two 32-byte coordinates of secp256r1: 1 + 32 + 32 = 65.
    assertEquals(65, point.length);
    assertEquals(4, point[0]);
    assertArrayEquals(point, P.encodeECPublicKey(ec.getPublic(), formats(PF_COMPRESSED_PRIME, PF_UNCOMPRESSED)));
    PublicKey decoded = P.decodeECPublicKey(point, NC_SECP256R1, null, curves(NC_SECP256R1));
    assertArrayEquals(point, P.encodeECPublicKey(decoded, null));
    // The point's curve is not among the offered ones, so decoding fails, while the arbitrary
    // explicit prime entry below accepts it.
    assertThrows(Exception.class, () -> P.decodeECPublicKey(point, NC_SECP256R1, null, curves(NC_SECP384R1)));
    assertNotNull(P.decodeECPublicKey(point, NC_SECP256R1, null, curves(NC_ARBITRARY_EXPLICIT_PRIME)));
    // This overload takes the curve from the given private key rather than from a named curve.
    decoded = P.decodeECPublicKey(point, pair(NC_SECP256R1).getPrivate(), null);
    assertArrayEquals(point, P.encodeECPublicKey(decoded, null));
  }

  @Test
  void encodeAndDecodeCompressedChar2() throws Exception {
    KeyPair ec = pair(NC_SECT283K1);
    SupportedPointFormats char2 = formats(PF_COMPRESSED_CHAR2, PF_UNCOMPRESSED);
    byte[] point = P.encodeECPublicKey(ec.getPublic(), char2);
    assertTrue(point[0] == 2 || point[0] == 3);
    PublicKey decoded = P.decodeECPublicKey(point, NC_SECT283K1, char2, null);
    assertArrayEquals(point, P.encodeECPublicKey(decoded, char2));
    // Without offered formats, a compressed point is refused on decode.
    assertThrows(Exception.class, () -> P.decodeECPublicKey(point, NC_SECT283K1, null, null));
  }

  @Test
  void generate() throws Exception {
    NamedCurve unknown = new NamedCurve(99, "unknown");
    // The unknown ID 99 is passed over and secp384r1 is chosen.
    assertEquals("secp384r1", P.getCurveName(P.generateECKeyPair(curves(unknown, NC_SECP384R1), null).getPublic()));
    // Offering only explicit prime curves yields secp256r1, and offering no curves with compressed
    // char2 yields sect283k1.
    assertEquals("secp256r1", P.getCurveName(P.generateECKeyPair(curves(NC_ARBITRARY_EXPLICIT_PRIME), null).getPublic()));
    assertEquals("sect283k1", P.getCurveName(P.generateECKeyPair(null, formats(PF_COMPRESSED_CHAR2)).getPublic()));
    Exception e = assertThrows(Exception.class, () -> P.generateECKeyPair(curves(), null));
    // An empty curve list fails with this exact message.
    assertEquals("Requested curves not supported!", e.getMessage());
    PublicKey peer = pair(NC_SECT283K1).getPublic();
    // Generating from a peer key puts the new key on the peer's curve.
    assertEquals(NC_SECT283K1, P.getCurve(P.generateECKeyPair(peer).getPublic()));
  }

  @Test
  void identify() throws Exception {
    PublicKey prime = pair(NC_SECP256R1).getPublic(), binary = pair(NC_SECT283K1).getPublic();
    assertEquals(NC_SECP256R1, P.getCurve(prime));
    assertTrue(P.isBinary(binary));
    assertFalse(P.isBinary(prime));
    assertNull(P.getCurve(rsa().getPublic()));
    assertTrue(P.checkIfOnSameCurve(prime, pair(NC_SECP256R1).getPublic()));
    assertFalse(P.checkIfOnSameCurve(prime, binary));
  }

  @Test
  void pointFormat() throws Exception {
    PublicKey key = pair(NC_SECT283K1).getPublic();
    // A freshly generated key holds its point uncompressed.
    assertEquals(PF_UNCOMPRESSED, P.getECPointFormat(key));
    assertEquals(PF_COMPRESSED_CHAR2, P.getECPointFormat(compressed(key)));
  }

  @Test
  void supported() {
    assertTrue(P.isPointFormatSupported(PF_UNCOMPRESSED) && P.isPointFormatSupported(PF_COMPRESSED_PRIME)
        && P.isPointFormatSupported(PF_COMPRESSED_CHAR2));
    assertFalse(P.isPointFormatSupported(new ECPointFormat(7, "unknown")));
    assertTrue(P.isNamedCurveSupported(NC_SECP256R1) && P.isNamedCurveSupported(NC_ARBITRARY_EXPLICIT_CHAR2));
    assertFalse(P.isNamedCurveSupported(new NamedCurve(99, "unknown")));
  }

  @Test
  void checkKey() throws Exception {
    PublicKey key = pair(NC_SECT283K1).getPublic(), compressedKey = compressed(key);
    // A null curve list accepts any key, and the explicit char2 entry accepts a binary-curve key.
    assertTrue(P.checkKeyEllipticCurve(key, null));
    assertTrue(P.checkKeyEllipticCurve(key, curves(NC_SECP256R1, NC_SECT283K1)));
    assertFalse(P.checkKeyEllipticCurve(key, curves(NC_SECP256R1, NC_ARBITRARY_EXPLICIT_PRIME)));
    assertTrue(P.checkKeyEllipticCurve(key, curves(NC_ARBITRARY_EXPLICIT_CHAR2)));
    assertTrue(P.checkKeyECPointFormat(key, null));
    // A null format list rejects a compressed key; the offered list must name the key's own
    // compressed type.
    assertFalse(P.checkKeyECPointFormat(compressedKey, null));
    assertTrue(P.checkKeyECPointFormat(compressedKey, formats(PF_UNCOMPRESSED, PF_COMPRESSED_CHAR2)));
    assertFalse(P.checkKeyECPointFormat(compressedKey, formats(PF_UNCOMPRESSED, PF_COMPRESSED_PRIME)));
  }
}
