/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as hex text; a null string
 * throws.
 */
package com.example.uploadfile;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Utils {

    /** 32位小写十六进制 MD5 */
    public static String encryption(String plainText) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plainText.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as a positive number, and %032x pads with leading
            // zeros, so a digest starting with byte 0x00 still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this branch only turns a checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
