/*
 * Gives FalconAPI a command-line front end in which every input and output byte array travels as
 * hex text. main hands the arguments to processCommand, which picks a handler from the first
 * argument. Each handler decodes its hex arguments, calls FalconAPI and returns a JSON string. An
 * empty string means nothing is printed to standard output, because usage or error text has
 * already gone out.
 */
package org.example;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Main {
    private static final String USAGE = 
        "Usage: java -jar v.jar <operation> [args...]\n" +
        "Operations:\n" +
        "  generate\n" +
        "  sign <message> <f> <F> <G> <H>\n" +
        "  verify <message> <pk_H> <signature>";

    public static void main(String[] args) {
        // With no arguments, only the usage text is printed and no FalconAPI is created.
        if (args.length < 1) {
            System.out.println(USAGE);
            return;
        }

        String result = processCommand(args);
        if (!result.isEmpty()) {
            System.out.println(result);
        }
    }

    public static String processCommand(String[] args) {
        FalconAPI api = new FalconAPI();
        // The operation is lowercased, so "GEN" and "Verify" match as well.
        String operation = args[0].toLowerCase();
        
        try {
            switch (operation) {
                case "generate":
                case "gen":
                    return handleGenerate(api);
                case "sign":
                    return handleSign(api, args);
                case "verify":
                    return handleVerify(api, args);
                default:
                    // An unknown operation falls out of the switch and ends at the empty return,
                    // so main prints nothing more.
                    System.out.println("Unknown operation: " + args[0]);
                    System.out.println(USAGE);
            }
        } catch (Exception e) {
            // Any exception from decoding, signing or verifying is reported on standard error and
            // turned into the empty result.
            System.err.println("Error: " + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

    private static String handleGenerate(FalconAPI api) {
        Map<String, byte[]> keyPair = api.generateKeyPair();
        Map<String, String> keyHex = new HashMap<>();
        // Each key part becomes a hex string under the same name, giving JSON such as
        // {"H":"…","f":"…",…}. HashMap fixes no field order.
        keyPair.forEach((key, value) -> keyHex.put(key, bytesToHex(value)));
        return new Gson().toJson(keyHex);
    }

    private static String handleSign(FalconAPI api, String[] args) throws Exception {
        // Arguments beyond the sixth are ignored, and the same holds beyond the fourth in
        // handleVerify.
        if (args.length < 6) {
            System.err.println("Usage: sign <message> <f> <F> <G> <H>");
            return "";
        }

        // The message is decoded as hex, not taken as text, so a signature covers the decoded
        // bytes: "6869" signs the two bytes 0x68 0x69.
        byte[] msg = hexStringToBytes(args[1]);
        byte[] f = hexStringToBytes(args[2]);
        byte[] F = hexStringToBytes(args[3]);
        byte[] G = hexStringToBytes(args[4]);
        byte[] H = hexStringToBytes(args[5]);
        
        byte[] signature = api.sign(msg, f, F, G, H);
        JsonObject signObj = new JsonObject();
        signObj.addProperty("signature", bytesToHex(signature));
        return signObj.toString();
    }

    private static String handleVerify(FalconAPI api, String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("Usage: verify <message> <pk_H> <signature>");
            return "";
        }

        byte[] msg = hexStringToBytes(args[1]);
        byte[] pkH = hexStringToBytes(args[2]);
        byte[] sig = hexStringToBytes(args[3]);
        
        boolean valid = api.verify(msg, pkH, sig);
        JsonObject verifyObj = new JsonObject();
        // A bad signature yields {"valid":false} rather than an error, as long as verify returns
        // instead of throwing.
        verifyObj.addProperty("valid", valid);
        return verifyObj.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Formatter adds 256 to a negative byte for %x, so the byte -1 prints as "ff" and
            // every byte gives exactly two lowercase digits.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Expects an even length. With an odd length the last pass reads charAt(len) and throws, and
     * processCommand reports that error. A character that is not a hex digit throws as well.
     */
    public static byte[] hexStringToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int high = Character.digit(s.charAt(i), 16);
            int low = Character.digit(s.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex digit near index " + i);
            }
            // For "a3", high is 10 and low is 3, so (10 << 4) + 3 = 163, which is stored as the
            // byte -93.
            data[i / 2] = (byte) ((high << 4) + low);
        }
        return data;
    }
}
