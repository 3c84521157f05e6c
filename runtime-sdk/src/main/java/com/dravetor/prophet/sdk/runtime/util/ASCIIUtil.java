package com.dravetor.prophet.sdk.runtime.util;

public class ASCIIUtil {

    /**
     * Decodes "0x" followed by hex pairs into the characters they code, e.g. "0x0a" gives "\n"
     * and "0x2c3b" gives ",;".
     */
    public static String decodeHexString(String hex) {
        String digits = hex.startsWith("0x") ? hex.substring(2) : hex;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < digits.length(); i += 2) {
            sb.append((char) Integer.parseInt(digits.substring(i, i + 2), 16));
        }
        return sb.toString();
    }
}
