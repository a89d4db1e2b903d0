package app.riz.anterin.m.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Rongta printer codes by joining position. */
public class WCharMapperRongtaDefTest {
    private static String codes(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : new WCharMapperRongtaDef().getBytes(text)) {
            out.append(String.format("%02X ", b & 0xFF));
        }
        return out.toString().trim();
    }

    @Test
    public void mapsWordsDigitsAndOtherChars() {
        // beh alone; beh alef beh dal; Arabic comma; digit; euro sign
        assertEquals("92 20 93 91 93 A2 8A 31 20 DC", codes("\u0628 \u0628\u0627\u0628\u062f\u060c1 \u20ac"));
    }

    @Test
    public void joiningRules() {
        // ain: isolated, initial, medial, final
        assertEquals("E1 20 E4 E3 E2", codes("\u0639 \u0639\u0639\u0639"));
        // after alef, dal, reh or waw a letter starts anew: yeh isolated, then initial + final
        assertEquals("90 FD 20 A2 FE FC 20 A4 FD 20 F8 FD", codes("\u0627\u064a \u062f\u064a\u064a \u0631\u064a \u0648\u064a"));
        // heh medial vs final
        assertEquals("FB FA F9", codes("\u0647\u0647\u0647"));
        // a non-letter (fatha, comma, digit) breaks joining on both sides
        assertEquals("FD DC FD 8A FD 31 FD", codes("\u064a\u064e\u064a\u060c\u064a1\u064a"));
        // hamza joins neither way: yeh before it final, alef after it isolated
        assertEquals("AA FC DC 90", codes("\u0634\u064a\u0621\u0627"));
    }
}
