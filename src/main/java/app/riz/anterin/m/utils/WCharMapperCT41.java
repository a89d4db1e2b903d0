package app.riz.anterin.m.utils;

import java.io.ByteArrayOutputStream;

/**
 * Turns text into one-byte printer codes for Arabic-script letters. Each letter takes the form of
 * its joining position, and the printer's own table lies in the subclass's hooks. Plain ASCII is
 * passed through unchanged; any other character goes to otherChars.
 */
public abstract class WCharMapperCT41 {
    /**
     * Letters that never join the following letter: alef, alef madda, dal, thal, reh, zain, jeh
     * and waw, alef and waw with hamza, teh marbuta, and hamza, which joins neither side.
     */
    private static final String NO_FORWARD_JOIN = "\u0627\u0622\u062f\u0630\u0631\u0632\u0698\u0648"
            + "\u0623\u0624\u0625\u0629\u0621";

    protected abstract int isolatedForm(char c);

    protected abstract int initialForm(char c);

    protected abstract int medialForm(char c);

    protected abstract int finalForm(char c);

    protected abstract int otherChars(char c);

    public byte[] getBytes(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80) {
                out.write(c);
            } else if (!isArabicLetter(c)) {
                out.write(otherChars(c));
            } else {
                boolean joinsPrevious = i > 0 && joinsForward(text.charAt(i - 1));
                boolean joinsNext = i + 1 < text.length() && joinsForward(c) && isArabicLetter(text.charAt(i + 1))
                        && text.charAt(i + 1) != '\u0621';
                if (joinsPrevious && joinsNext) {
                    out.write(medialForm(c));
                } else if (joinsPrevious) {
                    out.write(finalForm(c));
                } else if (joinsNext) {
                    out.write(initialForm(c));
                } else {
                    out.write(isolatedForm(c));
                }
            }
        }
        return out.toByteArray();
    }

    private static boolean isArabicLetter(char c) {
        return Character.isLetter(c) && Character.UnicodeBlock.of(c) == Character.UnicodeBlock.ARABIC;
    }

    private static boolean joinsForward(char c) {
        return isArabicLetter(c) && NO_FORWARD_JOIN.indexOf(c) < 0;
    }
}
