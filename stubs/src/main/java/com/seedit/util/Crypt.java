// Stand-in for the seedit request-signature library (com.seedit.util.Crypt), which no registry serves.
// encode gives a hex SHA-1 of its input: the same input always gives the same signature.
package com.seedit.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Crypt {

    /**
     * Signs the given text; the result is 40 lower-case hex digits derived from the input only.
     */
    public static String encode(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
