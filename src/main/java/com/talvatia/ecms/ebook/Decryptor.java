/*
 * Decrypts password-protected files: the whole stream is read into memory, an 8-byte salt is taken
 * from the header, a 256-bit AES key is derived with BouncyCastle's OpenSSL-style MD5 scheme, and
 * the rest is decrypted as AES/CBC with PKCS7 padding. One lazily created instance is shared, and
 * creating it registers the BouncyCastle provider that decrypt asks for by the name "BC".
 */
package com.talvatia.ecms.ebook;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Decryptor {

    private static final byte DEFAULT_KEY[] = {
            (byte)'c', (byte)'h', (byte)'a', (byte)'n', (byte)'g', (byte)'e', (byte)'m', (byte)'e'
    };

    private static Decryptor instance = null;
    private Decryptor() {
        Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
    }

    /**
     * The first call builds the instance and so installs the provider; every later call returns
     * that same object.
     */
    public static Decryptor getInstance() {
        if (instance == null)
            instance = new Decryptor();
        return instance;
    }

    /**
     * Reads bytes from a provided stream, then closes it.
     *
     * @param inputStream The stream from which to retrieve the bytes.
     * @return A byte array with the information from the stream.
     * @throws Exception If reading from the stream fails.
     */
    private static byte[] readBytes(InputStream inputStream) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        // Read all the bytes
        byte[] byteBuffer = new byte[8];
        // Reads in 8-byte chunks until read reports -1; a null stream throws here.
        while (true) {
            int strLen = inputStream.read(byteBuffer, 0, byteBuffer.length);
            if (strLen == -1) {
                break;
            }
            os.write(byteBuffer, 0, strLen);
        }

        os.flush();
        os.close();
        inputStream.close();

        return os.toByteArray();
    }

    public byte[] decrypt(InputStream inputStream, String password) throws Exception {
        byte[] data = readBytes(inputStream);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
        // Retrieves the salt from the file header
        byte[] salt = new byte[8];
        // Bytes 0 to 7 are skipped, bytes 8 to 15 are the salt and the ciphertext starts at byte
        // 16; input shorter than 16 bytes throws from this copy.
        System.arraycopy(data, 8, salt, 0, 8);

        char[] keyPass = password.toCharArray();
        // The key is derived with 100 iterations, so the same password and salt always give the
        // same key.
        PBEKeySpec keySpec = new PBEKeySpec(keyPass, salt, 100);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWITHMD5AND256BITAES-CBC-OPENSSL", "BC");
        SecretKey key = keyFactory.generateSecret(keySpec);

        cipher.init(Cipher.DECRYPT_MODE, key);
        // e.g. a 48-byte file decrypts the 32 bytes from offset 16; a wrong password usually fails
        // the padding check and throws.
        byte[] content = cipher.doFinal(data, 16, data.length - 16);

        return content;
    }
}
