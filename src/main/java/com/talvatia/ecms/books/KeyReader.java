/*
 * Reads a file, decrypts its whole content with the shared Decryptor and a fixed key, and returns
 * the text as trimmed UTF-8; any failure during decryption prints the trace and yields null.
 */
package com.talvatia.ecms.books;

import com.talvatia.ecms.ebook.Decryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

/**
 * @description Reads book key
 */

public class KeyReader {
    public static final String TAG = KeyReader.class.getSimpleName();

    public String readKey(String file_target) throws IOException {

        // A missing file throws from the stream constructor straight to the caller instead of
        // returning null.
        File myFle = new File(file_target);
        FileInputStream fis = new FileInputStream(myFle);
        try
        {
            String resource = IOUtils.toString(Decryptor.getInstance().decrypt(fis, "<DECRYPTION_KEY>"), "UTF-8");
            fis.close();
            return resource.trim();
        } catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
