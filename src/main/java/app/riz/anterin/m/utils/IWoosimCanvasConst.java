/*
 * Holds the same constants as IBixolonCanvasConst, except that CMaxChars_2Inch is 24 instead of
 * 30.
 */
package app.riz.anterin.m.utils;

public interface IWoosimCanvasConst {
    int CCharWidth = 16;
    int CCharHeight = 16;
    int CTableWidth3Inch = 562;
    int CTableWidth4Inch = 818;
    int CMaxChars_2Inch = 24;
    int CMaxChars_3Inch = 36;
    int CMaxChars_4Inch = 52;
}
