/*
 * Holds shared static screen and bar dimensions; each field is zero until something assigns it.
 */
package utils;

public class Constant {
    public static int androidHeight;
    public static int androidWidth;

    //单位像素(px)
    public static int androidHeightPx;
    public static int androidWidthPx;

    public static int statusBarHeight;//状态栏高度
    public static int titleBarHeight;//顶部标题栏高度
}
