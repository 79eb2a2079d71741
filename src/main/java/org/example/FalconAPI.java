/*
 * Creates Falcon-512 key pairs with BouncyCastle, signs messages and verifies signatures, passing
 * keys in and out as raw byte arrays instead of parameter objects. generateKeyPair returns four
 * arrays named "H", "f", "F" and "G". sign rebuilds the private key from all four, and verify
 * rebuilds the public key from "H" alone. Each call builds its own generator or signer, so no
 * state is shared between calls.
 */
package org.example;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.pqc.crypto.falcon.FalconKeyGenerationParameters;
import org.bouncycastle.pqc.crypto.falcon.FalconKeyPairGenerator;
import org.bouncycastle.pqc.crypto.falcon.FalconParameters;
import org.bouncycastle.pqc.crypto.falcon.FalconPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.falcon.FalconPublicKeyParameters;
import org.bouncycastle.pqc.crypto.falcon.FalconSigner;

public class FalconAPI {

    public Map<String, byte[]> generateKeyPair() {
        FalconKeyPairGenerator keyPairGenerator = new FalconKeyPairGenerator();
        // The parameter set is fixed here and again in sign and verify, so all three must name the
        // same set for the byte arrays to fit together.
        keyPairGenerator.init(new FalconKeyGenerationParameters(new SecureRandom(), FalconParameters.falcon_512));

        AsymmetricCipherKeyPair keyPair = keyPairGenerator.generateKeyPair();
        FalconPublicKeyParameters pk = (FalconPublicKeyParameters) keyPair.getPublic();
        FalconPrivateKeyParameters sk = (FalconPrivateKeyParameters) keyPair.getPrivate();

        Map<String, byte[]> res = new HashMap<>();
        res.put("H", pk.getH());
        res.put("f", sk.getSpolyf());  
        res.put("F", sk.getSpolyF());  
        res.put("G", sk.getG());      

        return res;
    }

    public byte[] sign(byte[] message, byte[] f, byte[] F, byte[] G, byte[] H) throws Exception {
        // The constructor receives the arrays in the order f, G, F, H, which differs from the
        // parameter order of sign itself.
        FalconPrivateKeyParameters sk = new FalconPrivateKeyParameters(
            FalconParameters.falcon_512, f, G, F, H
        );

        FalconSigner signer = new FalconSigner();
        // true puts the signer in signing mode with the private key, while verify passes false
        // with the public key.
        signer.init(true, sk);
        return signer.generateSignature(message);
    }

    public boolean verify(byte[] message, byte[] pk_h, byte[] signature) throws Exception {
        FalconPublicKeyParameters publicKey = new FalconPublicKeyParameters(
            FalconParameters.falcon_512, pk_h
        );

        FalconSigner signer = new FalconSigner();
        signer.init(false, publicKey);
        return signer.verifySignature(message, signature);
    }
}
