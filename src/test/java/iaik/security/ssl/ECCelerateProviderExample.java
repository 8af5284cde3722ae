package iaik.security.ssl;

import iaik.security.ssl.SupportedEllipticCurves.NamedCurve;
import iaik.security.ssl.SupportedPointFormats.ECPointFormat;

import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.KeyAgreement;

/**
 * Plays the key exchange of an ECDHE_ECDSA handshake through one ECCelerateProvider, as its TLS
 * caller would. The arguments are the curve names the client offers (default secp256r1).
 */
public class ECCelerateProviderExample {

  /**
   * Runs the exchange and prints the curve, the key length, the encoded point's length, whether the
   * secrets match and whether the signature verifies.
   */
  public static void main(String[] args) throws Exception {
    ECCelerateProvider provider = new ECCelerateProvider();

    // ClientHello: the offered curves (names the registry doesn't hold are left out) and formats
    List<NamedCurve> offered = new ArrayList<NamedCurve>();
    // With no arguments the client offers only the provider's default prime curve.
    for (String name : (args.length > 0) ? args : new String[] { ECCelerateProvider.EC_DEFAULT_PRIME }) {
      // Names match exactly and are case-sensitive. Unknown names are skipped silently, so an
      // all-unknown list leaves an empty offer, which generateECKeyPair rejects.
      for (NamedCurve curve : SupportedEllipticCurves.getAllRegisteredNamedCurves()) {
        if (curve.getName().equals(name)) {
          offered.add(curve);
        }
      }
    }
    SupportedEllipticCurves curves = new SupportedEllipticCurves(offered.toArray(new NamedCurve[0]));
    // Only uncompressed is offered, so the point is 04 X Y: 1 + 32 + 32 = 65 bytes on secp256r1.
    SupportedPointFormats formats = new SupportedPointFormats(new ECPointFormat[] { SupportedPointFormats.PF_UNCOMPRESSED });

    // ServerKeyExchange: the server's ephemeral key on an offered curve, its point signed
    KeyPair server = provider.generateECKeyPair(curves, formats);
    // Reads back which of the offered curves the server's key landed on.
    NamedCurve curve = provider.getCurve(server.getPublic());
    byte[] serverPoint = provider.encodeECPublicKey(server.getPublic(), formats);
    // The server signs the encoded point bytes, so the client must feed exactly the same bytes to
    // verify.
    Signature signer = provider.getSignature("SHA256withECDSA", IaikProvider.SIGNATURE_SIGN, server.getPrivate(), null);
    signer.update(serverPoint);
    byte[] signature = signer.sign();
    System.out.println("Curve: " + curve + ", key length: " + provider.getKeyLength(server.getPublic())
        + " bits, encoded point: " + serverPoint.length + " bytes");

    // the client decodes the server's point, checks the signature and answers on the same curve
    PublicKey serverKey = provider.decodeECPublicKey(serverPoint, curve, formats, curves);
    // Verifies with the decoded key, so a point that did not survive encoding and decoding shows
    // up as false.
    Signature verifier = provider.getSignature("SHA256withECDSA", IaikProvider.SIGNATURE_VERIFY, serverKey, null);
    verifier.update(serverPoint);
    boolean verified = verifier.verify(signature);
    // The client key is made on the server key's curve, because ECDH needs both keys on one curve.
    KeyPair client = provider.generateECKeyPair(serverKey);

    // Each side combines its own private key with the other's public key. Equal secrets show both
    // keys share a curve.
    byte[] clientSecret = agree(provider, client.getPrivate(), serverKey);
    byte[] serverSecret = agree(provider, server.getPrivate(), client.getPublic());
    System.out.println("Secrets match: " + Arrays.equals(clientSecret, serverSecret));
    System.out.println("Signature verifies: " + verified);
  }

  /**
   * A null spec takes the init(key, random) path of getKeyAgreement.
   */
  private static byte[] agree(ECCelerateProvider provider, PrivateKey ownKey, Key peerKey) throws Exception {
    KeyAgreement agreement = provider.getKeyAgreement("ECDH", IaikProvider.KEYAGREEMENT_INIT, ownKey, null, null);
    agreement.doPhase(peerKey, true);
    return agreement.generateSecret();
  }
}
