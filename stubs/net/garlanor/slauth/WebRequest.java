// Stand-in for the maker's slauth U2F request: reads a FIDO U2F request and answers it in the U2F raw formats with an EC P-256 key (self-attested registration).
package net.garlanor.slauth;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class WebRequest {
    private final JSONObject request;

    public WebRequest(String json) throws JSONException {
        request = new JSONObject(json);
    }

    public boolean isSign() {
        return "u2f_sign_request".equals(request.optString("type"))
                || (request.has("registeredKeys") && request.has("challenge") && !request.has("registerRequests"));
    }

    public boolean isRegister() {
        return "u2f_register_request".equals(request.optString("type")) || request.has("registerRequests");
    }

    /** The sign response {keyHandle, clientData, signatureData} made with a token "base64url(PKCS#8 key).keyHandle". */
    public String sign(String token, int counter) throws GeneralSecurityException, JSONException {
        String keyHandle = token.substring(token.lastIndexOf('.') + 1);
        PrivateKey key = KeyFactory.getInstance("EC").generatePrivate(
                new PKCS8EncodedKeySpec(decode(token.substring(0, token.lastIndexOf('.')))));
        byte[] clientData = clientData("navigator.id.getAssertion", request.getString("challenge"));
        byte[] presenceAndCounter = ByteBuffer.allocate(5).put((byte) 1).putInt(counter).array();
        byte[] signature = sign(key, sha256(appId()), presenceAndCounter, sha256(clientData));
        return new JSONObject().put("keyHandle", keyHandle).put("clientData", encode(clientData))
                .put("signatureData", encode(concat(presenceAndCounter, signature))).toString();
    }

    /** A new key for the first register request: the register response and the token that keeps the key. */
    public Registration register() throws GeneralSecurityException, JSONException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = generator.generateKeyPair();
        byte[] handle = new byte[32];
        new SecureRandom().nextBytes(handle);
        byte[] publicKey = rawPublicKey((ECPublicKey) pair.getPublic());
        String challenge = request.getJSONArray("registerRequests").getJSONObject(0).getString("challenge");
        byte[] clientData = clientData("navigator.id.finishEnrollment", challenge);
        byte[] signature = sign(pair.getPrivate(), new byte[] {0}, sha256(appId()), sha256(clientData), handle, publicKey);
        byte[] registrationData = concat(new byte[] {5}, publicKey, new byte[] {(byte) handle.length}, handle, signature);
        String response = new JSONObject().put("version", "U2F_V2").put("registrationData", encode(registrationData))
                .put("clientData", encode(clientData)).toString();
        return new Registration(response, encode(pair.getPrivate().getEncoded()) + "." + encode(handle));
    }

    public static final class Registration {
        public final String response;
        public final String token;

        Registration(String response, String token) {
            this.response = response;
            this.token = token;
        }
    }

    private String appId() throws JSONException {
        return request.getString("appId");
    }

    private byte[] clientData(String type, String challenge) throws JSONException {
        return new JSONObject().put("typ", type).put("challenge", challenge).put("origin", appId())
                .toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] rawPublicKey(ECPublicKey key) {
        ByteBuffer point = ByteBuffer.allocate(65).put((byte) 4);
        for (java.math.BigInteger coordinate : new java.math.BigInteger[] {key.getW().getAffineX(), key.getW().getAffineY()}) {
            byte[] bytes = coordinate.toByteArray();
            byte[] fixed = new byte[32];
            int length = Math.min(bytes.length, 32);
            System.arraycopy(bytes, bytes.length - length, fixed, 32 - length, length);
            point.put(fixed);
        }
        return point.array();
    }

    private static byte[] sign(PrivateKey key, byte[]... parts) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(key);
        signature.update(concat(parts));
        return signature.sign();
    }

    private static byte[] sha256(String text) throws GeneralSecurityException {
        return sha256(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] sha256(byte[] bytes) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(bytes);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] decode(String text) {
        return Base64.getUrlDecoder().decode(text);
    }
}
