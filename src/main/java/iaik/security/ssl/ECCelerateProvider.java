/*
 * Adapts the ECCelerate library to the SSL layer's provider interface. ECDSA signatures and ECDH
 * key agreements come from ECCelerate, and every other algorithm is passed to the superclass. A
 * static initializer fills two tables of known curves: one keyed by normalized parameter specs and
 * one list of curve entries. getCurve, checkIfOnSameCurve, isNamedCurveSupported and
 * checkKeyEllipticCurve read these tables. Keys from any provider are converted to ECCelerate key
 * types before their curve is read. Point encoding and decoding follow the point formats and curve
 * lists negotiated in the hello extensions.
 */
package iaik.security.ssl;

import iaik.security.ec.common.ECKeyFactory;
import iaik.security.ec.common.ECParameterSpec;
import iaik.security.ec.common.ECPrivateKey;
import iaik.security.ec.common.ECPublicKey;
import iaik.security.ec.common.ECStandardizedParameterFactory;
import iaik.security.ec.common.EllipticCurve;
import iaik.security.ec.common.PointEncoders;
import iaik.security.ec.common.SecurityStrength;
import iaik.security.ec.math.field.FieldTypes;
import iaik.security.ec.provider.ECCelerate;
import iaik.security.ssl.SupportedEllipticCurves.NamedCurve;
import iaik.security.ssl.SupportedPointFormats.ECPointFormat;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECPoint;
import java.util.HashMap;
import java.util.Vector;

import javax.crypto.KeyAgreement;

/**
 * A wrapper for the ECCelerate crypto provider. Registers ECCelerate crypto provider at Java security on instantiation if not already set.
 */
public class ECCelerateProvider extends IaikProvider {

  /**
   * Default parameters for EC prime curve.
   */
  public static final String EC_DEFAULT_PRIME = "secp256r1";
  
  /**
   * Default parameters for EC binary curve.
   */
  public static final String EC_DEFAULT_BINARY = "sect283k1";
  
  // matches EC parameters to a named curve
  private static final HashMap<ECParameterSpec, NamedCurve> curveByParams = new HashMap<ECParameterSpec, NamedCurve>(20);
  
  // array with all supported named curves 
  private static final Vector<NamedCurve> registeredCurves = new Vector<NamedCurve>(20);
  
  /**
   * Bitmask of the encodings that PointEncoders reports. It is fetched on the first
   * compressed-format query in isPointFormatSupported and then cached per instance, so it stays
   * null until then.
   */
  private Byte supportedEncodings;
  
  //
  //  Initialization: register all named curves with known parameters
  // 
  
  static {
  
	  // Only curves that the SSL curve registry lists and that the parameter factory knows by name
	  // get into the two tables; all others are skipped.
	  NamedCurve[] supportedCurves = SupportedEllipticCurves.getAllRegisteredNamedCurves();
	    
	  for (NamedCurve curve : supportedCurves) {
	    if (curve == null) continue;
	    	  
	    ECParameterSpec parameterSpec =  ECStandardizedParameterFactory.getParametersByName(curve.getName());
	    if (parameterSpec ==  null) continue;
	    	  
	    try{
	    	// The normalized spec returned here becomes the map key, not the factory's original.
	    	// getCurve and checkIfOnSameCurve look up key parameters against it.
	    	parameterSpec = ECParameterSpec.getParameterSpec(parameterSpec);  	  
	      
	    	curveByParams.put(parameterSpec, curve);
	    	  
	    	// The curve is listed only after its map entry was stored. Any throwable from
	    	// normalization or insertion is swallowed, so such a curve is silently left out.
	    	registeredCurves.addElement(curve);	    	  
	    }catch (Throwable e){}
    }
  }
  
  /**
   * Checks that a compressed point format used by the peer was requested.
   * @param isChar2 <code>true</code> if generated point has characteristic two.
   * @param pointFormats Supported point formats.
   * @throws Exception if peer has sent the wrong point format.
   */
private static final void checkCompressedFormat(boolean isChar2, SupportedPointFormats pointFormats) throws Exception {
  
  // When no format list was sent, a char2 curve is rejected here and a prime curve passes without
  // further checks.
  if ((pointFormats == null) && isChar2) {
    throw new Exception("Peer used compressed point format although not requested!");
  }
  
  if (pointFormats != null) {
    if (isChar2) {
      // When a list was sent, it must hold the compressed format for this curve's field type. For
      // example, a prime-curve point passes only if the list contains the compressed-prime ID.
      if (pointFormats.getPointFormat(SupportedPointFormats.PF_COMPRESSED_CHAR2.getID()) == null) {
        throw new Exception("Peer used compressed char2 point format although not requested!");
      }
    } else {
      if (pointFormats.getPointFormat(SupportedPointFormats.PF_COMPRESSED_PRIME.getID()) == null) {
        throw new Exception("Peer used compressed prime point format although not requested!");
      }
    }
  }
}
  
  /**
   * First tries the key factory translation. If that rejects the key, the encoded form is parsed
   * as an ECCelerate key instead. A parse failure is rethrown as a plain Exception that carries
   * the cause's text.
   */
  private static final ECPublicKey toEcPublicKey(PublicKey publicKey) throws Exception {
    ECPublicKey ecPublicKey = null;
    
    try{
      ecPublicKey = ECKeyFactory.translateKey(publicKey);
    }catch (InvalidKeyException e){
      
      try {
        ecPublicKey = new ECPublicKey(publicKey.getEncoded()); 
      } catch (Exception ife){
        throw new Exception("Error parsing EC public key: " + ife);
      }
      
    }
    
    return ecPublicKey;
  }
  
  /**
   * Private-key counterpart of toEcPublicKey, with the same translate-then-reparse fallback and
   * error wrapping.
   */
  private static final ECPrivateKey toEcPrivateKey(PrivateKey privateKey) throws Exception {
    ECPrivateKey ecPrivateKey = null;
    
    try{
      ecPrivateKey = ECKeyFactory.translateKey(privateKey);
    }catch (InvalidKeyException e){
      
      try {
        ecPrivateKey = new ECPrivateKey(privateKey.getEncoded()); 
      } catch (Exception ife){
        throw new Exception("Error parsing EC private key: " + ife);
      }
      
    }
   
    return ecPrivateKey;
  }
  
  /**
   * Constructor. Adds ECCelerate provider to Java security instance.
   */
  public ECCelerateProvider(){
    
    // ECCelerate is added only when no provider of that name is installed, so repeated
    // construction does not add it twice.
    if (Security.getProvider("IAIK ECCelerate") == null){
      ECCelerate.addAsProvider();
    }
    
    // The registration is checked again after adding. On failure the message is printed to stderr
    // and raised as an unchecked exception, so no instance is created without the provider
    // present.
    if (Security.getProvider("IAIK ECCelerate") == null){
      String errorMsg = "Could not add ECC provider! IAIK ECCelerate crypto provider not installed!";
      System.err.println(errorMsg);
      throw new RuntimeException(errorMsg);
    }
  }
  
  protected Signature getSignature(String algorithm, int type, Key key, 
                                   SecureRandom random) throws Exception {
    Signature signature = null;
    
    // Any algorithm name containing "ECDSA", such as "SHA256withECDSA", goes to ECCelerate. The
    // key is cast to a private key for signing or a public key for verifying, and any other type
    // value returns the signature uninitialized. The random source is not used on this branch.
    if (algorithm.indexOf("ECDSA") != -1){
      signature = Signature.getInstance(algorithm, ECCelerate.getInstance());
      if (type == SIGNATURE_SIGN){
        signature.initSign((PrivateKey)key);
      } else if (type == SIGNATURE_VERIFY){
        signature.initVerify((PublicKey)key);
      }
    } else {
      signature = super.getSignature(algorithm, type, key, random); 
    }
    
    return signature;
  }
  
  public KeyAgreement getKeyAgreement(String algorithm, int type, Key key, AlgorithmParameterSpec algorithmSpec,
                                      SecureRandom random) throws Exception {
    KeyAgreement keyAgreement = null;
    
    // Only the exact name "ECDH" is handled here. With KEYAGREEMENT_NONE the agreement is returned
    // uninitialized, and a null spec selects the init overload that takes no parameters.
    if (algorithm.equals("ECDH")){
      keyAgreement = KeyAgreement.getInstance(algorithm, ECCelerate.getInstance());
      if (type != KEYAGREEMENT_NONE){
        if (algorithmSpec == null){
          keyAgreement.init(key, random);
        } else {
          keyAgreement.init(key, algorithmSpec, random);
        }
      }
    } else {
      keyAgreement = super.getKeyAgreement(algorithm, type, key, algorithmSpec, random); 
    }
    
    return keyAgreement;
  }

  /**
   * Returns the key length of the ECPublicKey.
   * 
   * @return The key length of the EC key.
   */
  public int getKeyLength(PublicKey key) {

    int len;

    // If the key cannot be translated as an EC key, for example an RSA key, the superclass
    // computes the length instead.
    try {
      // try to get EC key length
      len = ECKeyFactory.translateKey(key).getKeyLength();
    } catch (InvalidKeyException e) {
      // call super class
      len = super.getKeyLength(key);
    }

    return len;
  }

  /**
   * Returns the key length of the ECPrivateKey.
   * 
   * @return The key length of the EC key.
   */
  public int getKeyLength(PrivateKey key) {

    int len;

    // Same translate-or-delegate rule as the public-key overload.
    try {
      // try to get EC key length
      len = ECKeyFactory.translateKey(key).getKeyLength();
    } catch (InvalidKeyException e) {
      // call super class
      len = super.getKeyLength(key);
    }

    return len;
  }

   public byte[] encodeECPublicKey(PublicKey publicKey, SupportedPointFormats pointFormats) throws Exception {

     // Uncompressed is the default. It stays in effect when no format list is given or when no
     // entry in the list applies to this curve.
     PointEncoders requestedPe = PointEncoders.UNCOMPRESSED;
     
     ECPublicKey ecPublicKey = toEcPublicKey(publicKey);
     
     // get coordinates of the point
     ECPoint point = ecPublicKey.getW();
     
     // get EC parameters
     ECParameterSpec ecParams = ecPublicKey.getParams();

     // get the curve
     EllipticCurve ecCurve = ecParams.getCurve();
     
     // check if requested point format is echoed for server
     if (pointFormats != null) {
             
       // point format
       SupportedPointFormats.ECPointFormat[] supportedPointFormats = pointFormats.getPointFormatList();
       
       // A binary field means a char2 curve, which decides which compressed entry in the list can
       // apply.
       boolean isChar2Curve = (ecCurve.getField().getFieldType() == FieldTypes.BINARY_FIELD);
       
       // select a point conversion according to the first applicable format
       for (ECPointFormat format : supportedPointFormats) {
         
         PointEncoders pe = null;
         
         // The list is walked in the peer's order, and the first entry that yields an encoder
         // wins. For example, on a prime curve with IDs [2, 0], entry 2 yields nothing and entry 0
         // gives UNCOMPRESSED. On a char2 curve with the same list, COMPRESSED is chosen.
         switch(format.getID()) {
         case 0: // uncompressed
           pe = PointEncoders.UNCOMPRESSED;
           break;
         
         // On a prime curve the compressed-prime entry selects the uncompressed encoder. On a
         // char2 curve it yields nothing and the loop moves on.
         case 1: // compressed prime
           if (!isChar2Curve) {
             pe = PointEncoders.UNCOMPRESSED;
           }
           break;  
             
         case 2: // compressed char2
           if (isChar2Curve) {
             pe = PointEncoders.COMPRESSED;
           }
         }
         
         if (pe != null) {
           requestedPe = pe;
           break;
         }
       }
     }
     
     
     //encode point
     byte[] result = null;
     try {
       result = ecCurve.encodePoint(point, requestedPe);
     }catch (Exception e){
       // Only a failed compressed encoding falls back to uncompressed. A failure of the
       // uncompressed encoding itself propagates to the caller.
       if (requestedPe == PointEncoders.COMPRESSED) {
         // try uncompressed encoding
         result = ecCurve.encodePoint(point, PointEncoders.UNCOMPRESSED);
       } else {
         throw e;
       }
     }
     
     return result;
   }
   
   /**
    * Rebuilds the peer's public key from an encoded point on the curve the server named, after
    * checking that curve against the list that was offered.
    */
   public PublicKey decodeECPublicKey(byte[] pointEncoded, NamedCurve namedCurve, SupportedPointFormats requestedPointFormat, 
                                               SupportedEllipticCurves supportedEllipticCurves) 
       throws Exception {

     // decode point
     String curveName = namedCurve.getName();

     // get EC parameters
     ECParameterSpec ecParams = ECStandardizedParameterFactory.getParametersByName(curveName);
       
     EllipticCurve ecCurve = ecParams.getCurve();
     
     boolean isChar2Curve = (ecCurve.getField().getFieldType() == FieldTypes.BINARY_FIELD);
         
     // check if the named curve was requested by ClientHello extension
     if (supportedEllipticCurves != null) {
       // A named curve missing from the offered list is still accepted if the list holds the
       // arbitrary-explicit entry for its field type, char2 or prime.
       if (supportedEllipticCurves.getCurve(namedCurve.getID()) == null) {
         if (isChar2Curve) {
           // arbitrary explicit char2 curves
           if (supportedEllipticCurves.getCurve(SupportedEllipticCurves.NC_ARBITRARY_EXPLICIT_CHAR2.getID()) == null) {
             throw new Exception("Server selected not supported curve: " + namedCurve);
           }
         // arbitrary explicit prime curves
         } else if (supportedEllipticCurves.getCurve(SupportedEllipticCurves.NC_ARBITRARY_EXPLICIT_PRIME.getID()) == null) {
           throw new Exception("Server selected not supported curve: " + namedCurve);
         }
       }
     }    
     
     // A leading byte of 4 marks an uncompressed point in the SEC 1 point encoding. Any other
     // leading byte is treated as compressed and must match a requested format.
     if (pointEncoded[0] != 4) { // compressed format used
       
       checkCompressedFormat(isChar2Curve, requestedPointFormat);      
     }
        
     // The curve decodes both compressed and uncompressed forms; the earlier check only decides
     // whether a compressed form is allowed.
     ECPoint pubPoint = ecCurve.decodePoint(pointEncoded);

     // create key
     return new ECPublicKey(ecParams, pubPoint);
   }
   
   /**
    * Variant for when our own private key already fixes the curve. The peer point is decoded on
    * that key's curve, and no curve-list check is made.
    */
   public PublicKey decodeECPublicKey(byte[] pointEncoded, PrivateKey privateKey, SupportedPointFormats requestedPointFormat) 
       throws Exception {

     ECPrivateKey ecPrivateKey = toEcPrivateKey(privateKey);
     
     // get EC parameters
     ECParameterSpec ecParams = ecPrivateKey.getParams();  
     EllipticCurve ecCurve = ecParams.getCurve();    
       
     if (pointEncoded[0] != 4) { // compressed format used
       
       checkCompressedFormat((ecCurve.getField().getFieldType() == FieldTypes.BINARY_FIELD), 
                                  requestedPointFormat);
     }
        
     ECPoint pubPoint = ecCurve.decodePoint(pointEncoded);     

     // create key
     return new ECPublicKey(ecParams, pubPoint);
   }
   
   /**
    * Generates a key pair on the same curve as the given public key. The random source comes from
    * SecurityStrength, based on the curve order, so the strength of the randomness follows the
    * curve size.
    */
   public KeyPair generateECKeyPair(PublicKey publicKey) throws Exception {
           
     ECPublicKey ecPublicKey = toEcPublicKey(publicKey);
     
     // use key strength from parameters
     ECParameterSpec ecParams = ecPublicKey.getParams();
          
     KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", ECCelerate.getInstance());
     
     keyPairGenerator.initialize(ecParams, SecurityStrength.getSecureRandom(SecurityStrength.getSecurityStrength(ecParams.getOrder())));
             
     return keyPairGenerator.generateKeyPair();
   }

   /**
    * Generates a key pair on the first usable curve from the peer's curve list, falling back to a
    * default curve when there is no list.
    */
   public KeyPair generateECKeyPair(SupportedEllipticCurves supportedCurves, SupportedPointFormats supportedPointFormats) throws Exception {
              
     NamedCurve[] namedCurves = null;
     if (supportedCurves != null) {
       namedCurves = supportedCurves.getEllipticCurveList();
     }
     
     ECParameterSpec ecParams = null;
     boolean isChar2Curves = false;

     // With no curve list, the default is picked from the first advertised point format. If the
     // list starts with compressed char2, sect283k1 is used; in every other case, secp256r1 is
     // used.
     if (namedCurves == null) {
       if (supportedPointFormats != null) {
         ECPointFormat[] supportedFormats = supportedPointFormats.getPointFormatList();
         if (supportedFormats != null) {
           isChar2Curves = supportedFormats[0].getID() == SupportedPointFormats.PF_COMPRESSED_CHAR2.getID();
         }
       }
       
       // if no curve is defined use default curve
       if (isChar2Curves) {
         namedCurves = new NamedCurve[] { SupportedEllipticCurves.NC_ARBITRARY_EXPLICIT_CHAR2 };
       } else {
         namedCurves = new NamedCurve[] { SupportedEllipticCurves.NC_ARBITRARY_EXPLICIT_PRIME };
       }
     }
     
     for (NamedCurve curve : namedCurves) {
       
       String curveName = null;
       
       // The arbitrary-explicit entries map to the default curve constants, so they resolve to
       // concrete standardized parameters.
       if (curve.equals(SupportedEllipticCurves.NC_ARBITRARY_EXPLICIT_PRIME)) {
         curveName = EC_DEFAULT_PRIME;
       } else if (curve.equals(SupportedEllipticCurves.NC_ARBITRARY_EXPLICIT_CHAR2)) {
         curveName = EC_DEFAULT_BINARY;
       } else {
         curveName = curve.getName();
       }

       // create EC parameter from named curve
       ecParams = ECStandardizedParameterFactory.getParametersByName(curveName);
       
       // The first curve the factory knows wins, so the order of the peer's list acts as its
       // preference.
       if (ecParams != null) {
         break;
       }
     }
     
     if (ecParams == null) {
       throw new Exception("Requested curves not supported!");
     }
 
     KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", ECCelerate.getInstance());
     
     keyPairGenerator.initialize(ecParams, SecurityStrength.getSecureRandom(SecurityStrength.getSecurityStrength(ecParams.getOrder())));
          
     return keyPairGenerator.generateKeyPair();
   }

   /**
    * Returns null if the key cannot be converted or if its parameters match no registered curve,
    * because all errors are swallowed.
    */
   public NamedCurve getCurve(PublicKey publicKey) {
     NamedCurve curve = null;
     
     try {
       ECPublicKey ecPublicKey = toEcPublicKey(publicKey);
       
       // identify named curve
       ECParameterSpec params = ecPublicKey.getParams();
       
       curve = curveByParams.get(params);              
     } catch (Exception e) {}
       
     return curve;
   }
   
   public String getCurveName(PublicKey publicKey) {
     String curveName = null;
             
     NamedCurve curve = getCurve(publicKey);
     
     if (curve != null) {
       curveName = curve.getName();
     }
     
     return curveName;
   }
      
   /**
    * Reads the raw point bytes from component 1 of the key's ASN.1 structure, the subject public
    * key bit string, and classifies them by the leading byte. Returns a clone of the matching
    * format constant, or null on any failure.
    */
   public ECPointFormat getECPointFormat(PublicKey publicKey) {
     ECPointFormat pointFormat = null;
     try {
       ECPublicKey ecPublicKey = toEcPublicKey(publicKey);
       
       byte[] pointBytes = (byte[])ecPublicKey.toASN1Object().getComponentAt(1).getValue();
       
       boolean useCompressedEncoding = (pointBytes[0] != 4);

       if (useCompressedEncoding) {
         // compressed encoding is used, determine compression algorithm
         // check if char 2 field
         boolean isChar2 = ecPublicKey.getParams().getCurve().getField().getFieldType() == FieldTypes.BINARY_FIELD;
         if (isChar2) {
           pointFormat = (ECPointFormat) SupportedPointFormats.PF_COMPRESSED_CHAR2.clone();
         } else {
           pointFormat = (ECPointFormat) SupportedPointFormats.PF_COMPRESSED_PRIME.clone();
         }            
       } else { // uncompressed coding
         pointFormat = (ECPointFormat) SupportedPointFormats.PF_UNCOMPRESSED.clone();
       }    
           
     } catch (Exception e) {}

     return pointFormat;
   }
   
   /**
    * Unlike getCurve, this method throws when the key cannot be converted, instead of returning a
    * default.
    */
   public boolean isBinary(PublicKey publicKey) throws Exception {
     ECPublicKey ecPublicKey = toEcPublicKey(publicKey);
     return ecPublicKey.getParams().getCurve().getField().getFieldType() == FieldTypes.BINARY_FIELD;
   }
   
   public boolean checkIfOnSameCurve(PublicKey server, PublicKey client) {
     boolean onSameCurve = false;
     
     try {
       ECPublicKey serverPublicKey = toEcPublicKey(server);       
       ECPublicKey clientPublicKey = toEcPublicKey(client);    
       
       // identify named curve
       ECParameterSpec serverParam =  serverPublicKey.getParams();
       ECParameterSpec clientParam =  clientPublicKey.getParams();
       
       // OIDs are compared only when both parameter sets carry one. Otherwise the method falls
       // back to registry lookups.
       boolean useRegisteredCurves = true; // compare by OID if both parameters have one
       String serverOID = serverParam.getOID();   
       if (serverOID != null) {
         String clientOID = clientParam.getOID();
         if (clientOID != null) {
           useRegisteredCurves = false;
           onSameCurve = serverOID.equals(clientOID);
         }
       }            
       
       if (useRegisteredCurves) {         
         NamedCurve serverCurve = curveByParams.get(serverParam);
         NamedCurve clientCurve = curveByParams.get(clientParam);
         
         // If the server's parameters are not registered, serverCurve is null and the resulting
         // exception is caught below, so the result is false. Two keys on the same unregistered
         // curve therefore also yield false.
         onSameCurve = serverCurve.equals(clientCurve);
       }
       
     } catch (Exception e) {}
     
     return onSameCurve;
   }
   
   /**
    * Uncompressed is always supported. Compressed prime and compressed char2 depend on the
    * compressed bit in the library's encoding bitmask, and any other format is reported
    * unsupported.
    */
   public boolean isPointFormatSupported(ECPointFormat pointFormat) {
     
     boolean pointFormatSupported = true;
     
     if (!pointFormat.equals(SupportedPointFormats.PF_UNCOMPRESSED)) {
       pointFormatSupported = false;
       if (pointFormat.equals(SupportedPointFormats.PF_COMPRESSED_PRIME) || pointFormat.equals(SupportedPointFormats.PF_COMPRESSED_CHAR2) ) {
         
         if (supportedEncodings == null) {
           supportedEncodings = PointEncoders.getSupportedEncodings();
         }
         
         pointFormatSupported = (supportedEncodings & PointEncoders.COMPRESSED.getEncoding()) != 0;
       }
     }
     
     return pointFormatSupported;
   }
   
   /**
    * Accepts registered curves, and also the two arbitrary-explicit entries even though they are
    * never put in the registry.
    */
   public boolean isNamedCurveSupported(NamedCurve namedCurve) {     
     boolean namedCurveSupported = registeredCurves.contains(namedCurve);
     
     // arbitrary explicit curves are accepted as well
     if (!namedCurveSupported) {                          
       if (SupportedEllipticCurves.NC_ARBITRARY_EXPLICIT_PRIME.equals(namedCurve) || SupportedEllipticCurves.NC_ARBITRARY_EXPLICIT_CHAR2.equals(namedCurve)) {
         namedCurveSupported = true;
       }   
     }   
     
     return namedCurveSupported;
   }
   
   public boolean checkKeyEllipticCurve(PublicKey publicKey, SupportedEllipticCurves supportedEllipticCurves) {
     // A null curve list means no restriction, so the check passes. A key whose curve is not
     // registered fails. A named curve missing from the list passes only if the list offers the
     // arbitrary-explicit entry for its field type, and an isBinary failure counts as a fail.
     boolean checkOk = true;
     if (supportedEllipticCurves != null) {
       // get named curve
       NamedCurve namedCurve = getCurve(publicKey);       
       
       if (namedCurve != null) {
         
         if (supportedEllipticCurves.getCurve(namedCurve.getID()) == null) {
           try {
             // check if explicit format is supported
             if (isBinary(publicKey)) {
               checkOk = supportedEllipticCurves.getCurve(SupportedEllipticCurves.NC_ARBITRARY_EXPLICIT_CHAR2.getID()) != null;
             } else {
               checkOk = supportedEllipticCurves.getCurve(SupportedEllipticCurves.NC_ARBITRARY_EXPLICIT_PRIME.getID()) != null;
             }
           } catch (Exception e) {
             checkOk = false;
           }
         }
         
       } else {
         checkOk = false;
       }
     }
     
     return checkOk;
   }
   
   public boolean checkKeyECPointFormat(PublicKey publicKey, SupportedPointFormats pointFormats) {
     // The key's own point format must be acceptable. An unreadable key fails, and with no list
     // only uncompressed points pass.
     boolean checkOk = true;

     // get point format
     ECPointFormat keyPointFormat = getECPointFormat(publicKey);
     
     if (keyPointFormat == null) {
       checkOk = false;
     } else if (pointFormats == null) {
       // only uncompressed points are supported, fail if compressed points are used
       if (!keyPointFormat.equals(SupportedPointFormats.PF_UNCOMPRESSED)) {
         checkOk = false;
       }
     } else if (!keyPointFormat.equals(SupportedPointFormats.PF_UNCOMPRESSED)) {
       try {
         // Here the char2 flag comes from the key's format entry, not from its curve, and is then
         // checked against the peer's list.
         checkCompressedFormat(keyPointFormat.equals(SupportedPointFormats.PF_COMPRESSED_CHAR2), pointFormats);
       } catch (Exception e) {
         checkOk = false;
       }
     }
     
     return checkOk;
   }
}
