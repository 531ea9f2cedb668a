// Stand-in for the channel SDK's order builder: the parameters in key order, signed with MD5.
package com.fentenix.mpay.tools;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class PayRequest {
    private final TreeMap<String, Object> params = new TreeMap<String, Object>();

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    /** key=value pairs joined by '&' in key order, then "&sign=" and the MD5 of them followed by the key. */
    public String genSignedOrdingParams(String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb + "&sign=" + md5(sb + key);
    }

    /** Lowercase hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
