// Stand-in for the ECCelerate library, which can't be had here; the EC work is handed on to Bouncy Castle.
package iaik.security.ec.provider;

import iaik.security.ec.common.ECKeyFactory;
import iaik.security.ec.common.ECParameterSpec;
import iaik.security.ec.common.ECPrivateKey;
import iaik.security.ec.common.ECPublicKey;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.util.BigIntegers;

/** The "IAIK ECCelerate" JCA provider: EC key pairs, ECDH and ECDSA. */
public final class ECCelerate extends Provider {

  private static final ECCelerate INSTANCE = new ECCelerate();

  private ECCelerate() {
    super("IAIK ECCelerate", "1.0", "EC key pairs, ECDH and ECDSA (stand-in on Bouncy Castle)");
    putService(new EngineService(this, "KeyPairGenerator", "EC"));
    putService(new EngineService(this, "KeyAgreement", "ECDH"));
    for (String digest : new String[] { "SHA1", "SHA256", "SHA384", "SHA512" }) {
      putService(new EngineService(this, "Signature", digest + "withECDSA"));
    }
  }

  /** Returns the one shared provider instance. */
  public static ECCelerate getInstance() {
    return INSTANCE;
  }

  /** Adds the provider to java.security.Security. */
  public static void addAsProvider() {
    Security.addProvider(INSTANCE);
  }

  private static final class EngineService extends Provider.Service {

    EngineService(Provider provider, String type, String algorithm) {
      super(provider, type, algorithm, EngineService.class.getName(), null, null);
    }

    public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
      switch (getType()) {
      case "KeyPairGenerator":
        return new ECKeyPairGeneratorSpi();
      case "KeyAgreement":
        return new ECDHKeyAgreementSpi();
      default: // "SHA256withECDSA" hashes with "SHA-256"
        return new ECDSASignatureSpi(MessageDigest.getInstance("SHA-" + getAlgorithm().substring(3, getAlgorithm().indexOf("with"))));
      }
    }
  }

  // Bouncy Castle's form of a public key
  private static ECPublicKeyParameters toPublicParameters(ECPublicKey key) {
    ECDomainParameters domain = key.getParams().getDomainParameters();
    return new ECPublicKeyParameters(domain.getCurve().validatePoint(key.getW().getAffineX(), key.getW().getAffineY()), domain);
  }

  private static final class ECKeyPairGeneratorSpi extends KeyPairGeneratorSpi {

    private ECParameterSpec params;

    private SecureRandom random;

    public void initialize(int keysize, SecureRandom random) {
      throw new UnsupportedOperationException("EC key pairs need an ECParameterSpec");
    }

    public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
      if (!(params instanceof ECParameterSpec)) {
        throw new InvalidAlgorithmParameterException("ECParameterSpec expected");
      }
      this.params = (ECParameterSpec)params;
      this.random = random;
    }

    public KeyPair generateKeyPair() {
      ECKeyPairGenerator generator = new ECKeyPairGenerator();
      generator.init(new ECKeyGenerationParameters(params.getDomainParameters(), random));
      AsymmetricCipherKeyPair pair = generator.generateKeyPair();
      byte[] point = ((ECPublicKeyParameters)pair.getPublic()).getQ().getEncoded(false);
      return new KeyPair(new ECPublicKey(params, params.getCurve().decodePoint(point)),
                         new ECPrivateKey(params, ((ECPrivateKeyParameters)pair.getPrivate()).getD()));
    }
  }

  private static final class ECDHKeyAgreementSpi extends KeyAgreementSpi {

    private ECDHBasicAgreement agreement;

    private byte[] secret;

    protected void engineInit(Key key, SecureRandom random) throws InvalidKeyException {
      ECPrivateKey privateKey = ECKeyFactory.translateKey((PrivateKey)key);
      agreement = new ECDHBasicAgreement();
      agreement.init(new ECPrivateKeyParameters(privateKey.getS(), privateKey.getParams().getDomainParameters()));
      secret = null;
    }

    protected void engineInit(Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException {
      engineInit(key, random);
    }

    protected Key engineDoPhase(Key key, boolean lastPhase) throws InvalidKeyException {
      if (agreement == null) {
        throw new IllegalStateException("ECDH not initialized");
      }
      BigInteger x = agreement.calculateAgreement(toPublicParameters(ECKeyFactory.translateKey((PublicKey)key)));
      secret = BigIntegers.asUnsignedByteArray(agreement.getFieldSize(), x);
      return null;
    }

    // The shared x coordinate, field-size long.
    protected byte[] engineGenerateSecret() {
      if (secret == null) {
        throw new IllegalStateException("ECDH phase not done");
      }
      byte[] result = secret;
      secret = null;
      return result;
    }

    protected int engineGenerateSecret(byte[] sharedSecret, int offset) {
      throw new UnsupportedOperationException("Use generateSecret()");
    }

    protected SecretKey engineGenerateSecret(String algorithm) {
      throw new UnsupportedOperationException("Use generateSecret()");
    }
  }

  private static final class ECDSASignatureSpi extends SignatureSpi {

    private final MessageDigest digest;

    private final ECDSASigner signer = new ECDSASigner();

    private BigInteger order;

    ECDSASignatureSpi(MessageDigest digest) {
      this.digest = digest;
    }

    protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
      ECPrivateKey privateKey = ECKeyFactory.translateKey(key);
      ECDomainParameters domain = privateKey.getParams().getDomainParameters();
      CipherParameters parameters = new ECPrivateKeyParameters(privateKey.getS(), domain);
      signer.init(true, (appRandom == null) ? parameters : new ParametersWithRandom(parameters, appRandom));
      order = domain.getN();
      digest.reset();
    }

    protected void engineInitVerify(PublicKey key) throws InvalidKeyException {
      ECPublicKeyParameters parameters = toPublicParameters(ECKeyFactory.translateKey(key));
      signer.init(false, parameters);
      order = parameters.getParameters().getN();
      digest.reset();
    }

    protected void engineUpdate(byte b) {
      digest.update(b);
    }

    protected void engineUpdate(byte[] b, int off, int len) {
      digest.update(b, off, len);
    }

    // DER SEQUENCE of r and s
    protected byte[] engineSign() throws SignatureException {
      BigInteger[] rs = signer.generateSignature(digest.digest());
      try {
        return StandardDSAEncoding.INSTANCE.encode(order, rs[0], rs[1]);
      } catch (IOException e) {
        throw new SignatureException(e);
      }
    }

    protected boolean engineVerify(byte[] signature) throws SignatureException {
      byte[] hash = digest.digest();
      try {
        BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(order, signature);
        return signer.verifySignature(hash, rs[0], rs[1]);
      } catch (IOException | IllegalArgumentException e) {
        throw new SignatureException("Malformed ECDSA signature", e);
      }
    }

    protected void engineSetParameter(String param, Object value) {
      throw new UnsupportedOperationException();
    }

    protected Object engineGetParameter(String param) {
      throw new UnsupportedOperationException();
    }
  }
}
