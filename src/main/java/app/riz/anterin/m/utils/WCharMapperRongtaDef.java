/*
 * Maps each supported Arabic-script letter to a one-byte code for its isolated, initial, medial or
 * final shape, overriding four shape methods and a fallback inherited from WCharMapperCT41. Each
 * shape method is a chain of equality checks that returns on the first match and otherwise
 * delegates to otherChars. Any character not listed, including digits, Latin letters and spaces,
 * therefore gets the same fallback code. All returned values lie between 0x8A and 0xFE, so each
 * fits in an unsigned byte.
 */
package app.riz.anterin.m.utils;

public class WCharMapperRongtaDef extends WCharMapperCT41 {
    /**
     * Isolated shapes. Letters that join on both sides use the even code of a pair whose odd
     * neighbour is the initial and medial shape. For example, beh gives 0x92 here and 0x93 from
     * initialForm and medialForm.
     */
    @Override
    protected int isolatedForm(char c) {
        if (c == '\u0627') return 0x90;
        if (c == '\u0622') return 0x8D;
        if (c == '\u0628') return 0x92;
        if (c == '\u067e') return 0x94;
        if (c == '\u062a') return 0x96;
        if (c == '\u062b') return 0x98;
        if (c == '\u062c') return 0x9A;
        if (c == '\u0686') return 0x9C;
        if (c == '\u062d') return 0x9E;
        if (c == '\u062e') return 0xA0;
        if (c == '\u062f') return 0xA2;
        if (c == '\u0630') return 0xA3;
        if (c == '\u0631') return 0xA4;
        if (c == '\u0632') return 0xA5;
        if (c == '\u0698') return 0xA6;
        if (c == '\u0633') return 0xA7;
        if (c == '\u0634') return 0xA9;
        if (c == '\u0635') return 0xAB;
        if (c == '\u0636') return 0xAD;
        if (c == '\u0637') return 0xAF;
        if (c == '\u0638') return 0xE0;
        if (c == '\u0639') return 0xE1;
        if (c == '\u063a') return 0xE5;
        if (c == '\u0641') return 0xE9;
        if (c == '\u0642') return 0xEB;
        if (c == '\u06a9') return 0xED;
        // Keheh and Arabic kaf share one code in every form, as do Farsi yeh and Arabic yeh, so
        // either spelling of these letters encodes to the same byte.
        if (c == '\u0643') return 0xED;
        if (c == '\u06af') return 0xEF;
        if (c == '\u0644') return 0xF1;
        if (c == '\u0645') return 0xF4;
        if (c == '\u0646') return 0xF6;
        if (c == '\u0648') return 0xF8;
        if (c == '\u0647') return 0xF9;
        if (c == '\u06cc') return 0xFD;
        if (c == '\u064a') return 0xFD;
        return otherChars(c);
    }

    /**
     * Initial shapes. Alef, alef madda and the non-joining letters such as dal, reh and waw keep
     * their isolated codes here, because nothing joins them to the following letter. Tah and zah
     * also use a single code in all four forms.
     */
    @Override
    protected int initialForm(char c) {
        if (c == '\u0627') return 0x90;
        if (c == '\u0622') return 0x8D;
        if (c == '\u0628') return 0x93;
        if (c == '\u067e') return 0x95;
        if (c == '\u062a') return 0x97;
        if (c == '\u062b') return 0x99;
        if (c == '\u062c') return 0x9B;
        if (c == '\u0686') return 0x9D;
        if (c == '\u062d') return 0x9F;
        if (c == '\u062e') return 0xA1;
        if (c == '\u062f') return 0xA2;
        if (c == '\u0630') return 0xA3;
        if (c == '\u0631') return 0xA4;
        if (c == '\u0632') return 0xA5;
        if (c == '\u0698') return 0xA6;
        if (c == '\u0633') return 0xA8;
        if (c == '\u0634') return 0xAA;
        if (c == '\u0635') return 0xAC;
        if (c == '\u0636') return 0xAE;
        if (c == '\u0637') return 0xAF;
        if (c == '\u0638') return 0xE0;
        // Ain and ghain are two of the few letters whose initial code differs from the medial one
        // (0xE4 vs 0xE3, 0xE8 vs 0xE7); the others are heh and the two alefs.
        if (c == '\u0639') return 0xE4;
        if (c == '\u063a') return 0xE8;
        if (c == '\u0641') return 0xEA;
        if (c == '\u0642') return 0xEC;
        if (c == '\u06a9') return 0xEE;
        if (c == '\u0643') return 0xEE;
        if (c == '\u06af') return 0xF0;
        // Lam skips 0xF2: isolated and final use 0xF1, and initial and medial use 0xF3.
        if (c == '\u0644') return 0xF3;
        if (c == '\u0645') return 0xF5;
        if (c == '\u0646') return 0xF7;
        if (c == '\u0648') return 0xF8;
        if (c == '\u0647') return 0xFB;
        if (c == '\u06cc') return 0xFE;
        if (c == '\u064a') return 0xFE;
        return otherChars(c);
    }

    /**
     * Fallback for characters that no shape method lists. The Arabic comma maps to 0x8A and every
     * other character to 0xDC, whatever its position, since all four shape methods pass the same
     * character here.
     */
    @Override
    protected int otherChars(char c) {
        if (c == '\u060c') return 0x8A;
        return 0xDC;
    }

    /**
     * Medial shapes. Alef and alef madda both collapse to 0x91, the same code finalForm uses, so a
     * joined alef loses the madda distinction that isolatedForm and initialForm keep (0x90 vs
     * 0x8D).
     */
    @Override
    protected int medialForm(char c) {
        if (c == '\u0627') return 0x91;
        if (c == '\u0622') return 0x91;
        if (c == '\u0628') return 0x93;
        if (c == '\u067e') return 0x95;
        if (c == '\u062a') return 0x97;
        if (c == '\u062b') return 0x99;
        if (c == '\u062c') return 0x9B;
        if (c == '\u0686') return 0x9D;
        if (c == '\u062d') return 0x9F;
        if (c == '\u062e') return 0xA1;
        if (c == '\u062f') return 0xA2;
        if (c == '\u0630') return 0xA3;
        if (c == '\u0631') return 0xA4;
        if (c == '\u0632') return 0xA5;
        if (c == '\u0698') return 0xA6;
        if (c == '\u0633') return 0xA8;
        if (c == '\u0634') return 0xAA;
        if (c == '\u0635') return 0xAC;
        if (c == '\u0636') return 0xAE;
        if (c == '\u0637') return 0xAF;
        if (c == '\u0638') return 0xE0;
        if (c == '\u0639') return 0xE3;
        if (c == '\u063a') return 0xE7;
        if (c == '\u0641') return 0xEA;
        if (c == '\u0642') return 0xEC;
        if (c == '\u06a9') return 0xEE;
        if (c == '\u0643') return 0xEE;
        if (c == '\u06af') return 0xF0;
        if (c == '\u0644') return 0xF3;
        if (c == '\u0645') return 0xF5;
        if (c == '\u0646') return 0xF7;
        if (c == '\u0648') return 0xF8;
        // Heh uses 0xFA only in the middle of a word, 0xFB at the start, and 0xF9 when standing
        // alone or at the end.
        if (c == '\u0647') return 0xFA;
        if (c == '\u06cc') return 0xFE;
        if (c == '\u064a') return 0xFE;
        return otherChars(c);
    }

    /**
     * Final shapes mostly reuse isolatedForm's codes. The exceptions are alef and alef madda
     * (0x91), ain (0xE2 instead of 0xE1), ghain (0xE6 instead of 0xE5) and both yeh variants (0xFC
     * instead of 0xFD).
     */
    @Override
    protected int finalForm(char c) {
        if (c == '\u0627') return 0x91;
        if (c == '\u0622') return 0x91;
        if (c == '\u0628') return 0x92;
        if (c == '\u067e') return 0x94;
        if (c == '\u062a') return 0x96;
        if (c == '\u062b') return 0x98;
        if (c == '\u062c') return 0x9A;
        if (c == '\u0686') return 0x9C;
        if (c == '\u062d') return 0x9E;
        if (c == '\u062e') return 0xA0;
        if (c == '\u062f') return 0xA2;
        if (c == '\u0630') return 0xA3;
        if (c == '\u0631') return 0xA4;
        if (c == '\u0632') return 0xA5;
        if (c == '\u0698') return 0xA6;
        if (c == '\u0633') return 0xA7;
        if (c == '\u0634') return 0xA9;
        if (c == '\u0635') return 0xAB;
        if (c == '\u0636') return 0xAD;
        if (c == '\u0637') return 0xAF;
        if (c == '\u0638') return 0xE0;
        if (c == '\u0639') return 0xE2;
        if (c == '\u063a') return 0xE6;
        if (c == '\u0641') return 0xE9;
        if (c == '\u0642') return 0xEB;
        if (c == '\u06a9') return 0xED;
        if (c == '\u0643') return 0xED;
        if (c == '\u06af') return 0xEF;
        if (c == '\u0644') return 0xF1;
        if (c == '\u0645') return 0xF4;
        if (c == '\u0646') return 0xF6;
        if (c == '\u0648') return 0xF8;
        if (c == '\u0647') return 0xF9;
        if (c == '\u06cc') return 0xFC;
        if (c == '\u064a') return 0xFC;
        return otherChars(c);
    }

}
