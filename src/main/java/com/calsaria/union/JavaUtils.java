/*
 * Small string helpers for length limits: truncation with an ellipsis, a plain length, and a width
 * check in which some characters count double.
 */
package com.calsaria.union;

import android.util.Log;

public class JavaUtils {

    public static String stringCut(String pStr, int pLen){
        if(pStr == null){
            Log.i("bzjt", "传入了空字符串");
            return null;
        }
        else{
            if (pStr.length() <= pLen){
                return pStr;
            }else{
                // For example, ("abcdef", 3) gives "abc...". The suffix makes the result three
                // characters longer than pLen.
                return pStr.substring(0, pLen) + "...";
            }
        }
    }

    public static int utfLen(String pStr){
        if(pStr == null){
            Log.i("bzjt", "传入了空字符串");
            return 0;
        }
        else{
            return pStr.length();
        }
    }

    public static boolean limitCharLen(String pStr, int limitLen){
        int charLen = 0;
        int len = pStr.length();
        for (int i = 0; i < len; i++) {
            char c = pStr.charAt(i);
            // Any char at or above 19968 counts 2 and all others count 1. For example, "ab" plus
            // one such char totals 4.
            if (isChineseChar(c)){
                charLen += 2;
            }else{
                charLen += 1;
            }
        }
        if (charLen <= limitLen){
            return true;
        }else{
            return false;
        }
    }

    private static boolean isChineseChar(char c){
        int v = c;
        return (v >= 19968 && v <= 171941);
    }
}
