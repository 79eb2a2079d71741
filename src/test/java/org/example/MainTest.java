/*
 * Tests Main.processCommand, which takes an operation name plus hex arguments and returns a JSON
 * string, or an empty string on failure. Key maps from generate feed sign, whose signature is then
 * checked by verify.
 */
package org.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MainTest {

    /**
     * Gson decodes the JSON object into a raw Map, so the unchecked cast holds only while every
     * value is a JSON string.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, String> generate(String operation) {
        return new Gson().fromJson(Main.processCommand(new String[]{operation}), Map.class);
    }

    @Test
    void generateAndAliasPrintHexKeyPair() {
        for (String operation : new String[]{"generate", "GEN"}) {
            Map<String, String> keys = generate(operation);
            assertEquals(Set.of("H", "f", "F", "G"), keys.keySet());
            // Each value must be non-empty, lowercase and of even length, so it encodes whole
            // bytes.
            keys.values().forEach(v -> assertTrue(v.matches("([0-9a-f]{2})+"), v));
        }
    }

    @Test
    void signedMessageVerifiesAndChangedMessageDoesNot() {
        Map<String, String> k = generate("generate");
        String signed = Main.processCommand(
                new String[]{"sign", "6869", k.get("f"), k.get("F"), k.get("G"), k.get("H")});
        String sig = new Gson().fromJson(signed, JsonObject.class).get("signature").getAsString();
        assertEquals("{\"valid\":true}", Main.processCommand(new String[]{"verify", "6869", k.get("H"), sig}));
        assertEquals("{\"valid\":false}", Main.processCommand(new String[]{"verify", "6969", k.get("H"), sig}));
    }

    @Test
    void unknownOperationAndTooFewArgumentsReturnNothing() {
        assertEquals("", Main.processCommand(new String[]{"encrypt"}));
        // Both calls are short of the argument count the operation needs.
        assertEquals("", Main.processCommand(new String[]{"sign", "6869", "00"}));
        assertEquals("", Main.processCommand(new String[]{"verify", "6869"}));
    }

    @Test
    void badInputTakesErrorPath() {
        Map<String, String> k = generate("gen");
        assertEquals("", Main.processCommand(
                new String[]{"sign", "686", k.get("f"), k.get("F"), k.get("G"), k.get("H")}));
        // Well-formed hex that did not come from generate.
        assertEquals("", Main.processCommand(new String[]{"verify", "6869", "00", "00"}));
    }
}
