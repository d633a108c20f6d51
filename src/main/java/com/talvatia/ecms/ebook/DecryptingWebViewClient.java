/*
 * Lets a WebView display encrypted book files by intercepting each resource request, reading the
 * file named by the URL's path from disk, decrypting it through the shared Decryptor with the
 * stored password and returning the plain bytes with a MIME type guessed from the extension. When
 * no password is set, for .mp3 and .ogg URLs, or when opening or decrypting fails, no response is
 * built and the WebView's default loading takes over.
 */
package com.talvatia.ecms.ebook;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class DecryptingWebViewClient extends WebViewClient {

    private static final String LOG_TAG = DecryptingWebViewClient.class.getSimpleName();

    private String password;
    Context context;

    /**
     * Maps the URL's file extension to a MIME type through Android's MimeTypeMap, e.g.
     * "book/ch1.html" gives "text/html"; an extension the map does not know yields null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public DecryptingWebViewClient(Context context, String password) {
        this.password = password;
        this.context = context;
    }

    private WebResourceResponse decryptResponse(String url) {
        String relPath = url.substring(url.indexOf("://") + 3);
        WebResourceResponse response = null;
        //Skip when music file, error after password
        boolean fileTypeThatPossiblyHasProblems = (url.endsWith(".mp3") || url.endsWith(".ogg"));
        // Returning null here makes the caller fall back to default loading, so audio is read
        // without decryption.
        if (fileTypeThatPossiblyHasProblems) return null;
        InputStream inputStream = openFile(relPath);
        byte[] decrypted = null;
        String mimeType = getMimeType(url);
        Log.d(LOG_TAG + "/cipher", url);
        try {
            // Any failure, including a null stream from openFile for a missing file, lands in the
            // catch below and leaves response null.
            decrypted = Decryptor.getInstance().decrypt(inputStream, password.trim());
            ByteArrayInputStream bais = new ByteArrayInputStream(decrypted);
            response = new WebResourceResponse(
                    mimeType, "UTF-8",
                    bais
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    private InputStream openFile(String relPath) {
        BufferedInputStream bis = null;

        File spineFile = new File(relPath);
        try {
            bis = new BufferedInputStream(new FileInputStream(spineFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bis;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // A decrypted response wins; a null result falls through to the default handler.
        WebResourceResponse response = password != null ? decryptResponse(url) : null;
        return response != null ? response : super.shouldInterceptRequest(webView, url);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Here a null from decryptResponse is returned as is, which also leaves loading to the
        // WebView.
        return password != null ? decryptResponse(url) : super.shouldInterceptRequest(webView, request);
    }

}
