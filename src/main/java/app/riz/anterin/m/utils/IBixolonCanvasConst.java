/*
 * Groups integer constants: a 16 by 16 character cell, two table widths and three maximum
 * character counts.
 */
package app.riz.anterin.m.utils;

public interface IBixolonCanvasConst {
    int CCharWidth = 16;
    int CCharHeight = 16;
    int CTableWidth3Inch = 562;
    int CTableWidth4Inch = 818;
    int CMaxChars_2Inch = 30;
    int CMaxChars_3Inch = 36;
    int CMaxChars_4Inch = 52;
}
