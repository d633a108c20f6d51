/*
 * Checks that an unpacked book in baseDir is complete: content.opf must exist, is first decrypted
 * to content_temp.opf when a password is given, and is then parsed with SAX so that every item
 * element's href must name an existing file under baseDir. validate reports through the
 * ContentListener exactly once, with onInvalid for a missing OPF, any read, decrypt or parse
 * failure or a missing resource, and onValid otherwise.
 */
package com.talvatia.ecms.ebook;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OpfChecker {

    /**
     * Callback for receiving notifications about whether the OPF file is valid or not.
     */
    public interface ContentListener {

        void onValid();

        void onInvalid();

    }

    private String baseDir;

    private String password;

    private ContentListener callback;

    public OpfChecker(final String baseDir, final ContentListener callback,
                      final String password) {
        this.callback = callback;
        this.baseDir = baseDir;
        this.password = password;
    }

    /**
     * Returns a different file from the one given: the plain copy written to
     * baseDir/content_temp.opf, replacing any earlier copy; it stays there after validation.
     */
    public File decryptToTemp(File contentFile, String password) throws Exception {
        // Decrypt the content file to a temporary file
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(contentFile));
        byte[] decrypt = Decryptor.getInstance().decrypt(bis, password);
        contentFile = new File(baseDir + "/" + "content_temp.opf");
        if (contentFile.exists()) {
            contentFile.delete();
        }
        contentFile.createNewFile();
        FileOutputStream stream = new FileOutputStream(contentFile);
        stream.write(decrypt);
        stream.close();
        return contentFile;
    }

    public void validate() {
        File contentFile = new File(baseDir + "/" + "content.opf");
        if (!contentFile.exists()) {
            // The OPF file was not found
            this.callback.onInvalid();
            return;
        }

        try {
            // Without a password the OPF is parsed as stored; with one, a wrong password throws
            // here and ends as onInvalid.
            if (password != null) {
                contentFile = decryptToTemp(contentFile, password);
            }

            // Read the OPF file and check if the resource files are there
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // The handler matches on localName, which only a namespace-aware parser fills in.
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            // Runs the handler below, which aborts the parse by throwing on the first missing
            // resource.
            saxParser.parse(contentFile, handler);
        } catch (Exception e) {
            // At this point, it wasn't possible to read the file properly.
            // This archive can be considered corrupted
            this.callback.onInvalid();
            return;
        }

        // Reached only when the parse finished without an exception.
        this.callback.onValid();
    }

    /**
     * Initialised before the constructor body runs, but it reads baseDir only while parsing, after
     * the constructor has set it.
     */
    private DefaultHandler handler = new DefaultHandler() {

        @Override
        public void startElement(String uri, String localName,
                                 String qName, Attributes attributes) throws SAXException {
            // Only elements whose local name is item are checked, e.g. href "text/ch1.xhtml"
            // requires baseDir/text/ch1.xhtml to exist.
            if (localName.equals("item")) {
                String relativePath = attributes.getValue("href");
                File targetFile = new File(baseDir + "/" + relativePath);
                if (!targetFile.exists()) {
                    // A resource was not found, the archive shouldn't be considered valid
                    throw new SAXException();
                }
            }
        }

        @Override
        public void endElement(String uri, String localName,
                               String qName) throws SAXException {
        }

        @Override
        public void characters(char ch[], int start, int length)
                throws SAXException {
        }

    };

}
