package com.talvatia.ecms.ebook;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talvatia.ecms.activity.ebookviewer.EBookViewerActivity;
import com.talvatia.ecms.activity.ebookviewer.interactive.PopupActivity;
import com.talvatia.ecms.activity.ebookviewer.interactive.VideoActivity;
import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.slp.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class EbookWebViewClient extends WebViewClient {

    /**
     * Paths are built by appending "OEBPS/" and file names directly to this, so it must end with a
     * slash for them to point inside it.
     */
    String basePath = "";
    String optionsJson;
    /**
     * May be null; the decryption branches then return null, and exportToDocuments throws on trim.
     */
    String password;

    Context context;

    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public EbookWebViewClient(Context context, String basePath, String optionsJson, String password) {
        this.context = context;
        this.basePath = basePath;
        this.optionsJson = optionsJson;
        this.password = password;
    }

    private WebResourceResponse loadScript(String url) {
        String relPath = filePathFor(url);
        InputStream inputStream = openStream(relPath);
        return new WebResourceResponse(
                "text/javascript",
                "UTF-8",
                inputStream
        );
    }

    private WebResourceResponse loadStyle(String url) {
        String relPath = filePathFor(url);
        InputStream inputStream = openStream(relPath);
        return new WebResourceResponse(
                "text/css",
                "UTF-8",
                inputStream
        );
    }

    /**
     * The MIME type is always image/png, whatever the file holds.
     */
    private WebResourceResponse loadImage(String url) {
        String relPath = filePathFor(url);
        InputStream inputStream = openStream(relPath);
        return new WebResourceResponse(
                "image/png",
                "UTF-8",
                inputStream
        );
    }

    /**
     * Unlike loadScript, the URL minus its scheme is used directly as the path, not joined to the
     * files directory; null is returned when there is no password or decryption fails, so the
     * WebView's own loading takes over.
     */
    private WebResourceResponse decryptXhtml(String url) {
        String relPath = url.substring(url.indexOf("://") + 3);
        InputStream inputStream = openStream(relPath);
        byte[] decrypted = null;
        if (password != null) {
            try {
                decrypted = Decryptor.getInstance().decrypt(inputStream, password.trim());
                ByteArrayInputStream bais = new ByteArrayInputStream(decrypted);
                return new WebResourceResponse(
                        "text/html",
                        "UTF-8",
                        bais
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private WebResourceResponse decryptMedia(String url) {
        String relPath = url.substring(url.indexOf("://") + 3);
        InputStream inputStream = openStream(relPath);
        byte[] decrypted = null;
        // The type comes from the extension, e.g. ".jpg" gives "image/jpeg".
        String mimeType = getMimeType(url);
        if (password != null) {
            try {
                decrypted = Decryptor.getInstance().decrypt(inputStream, password.trim());
                ByteArrayInputStream bais = new ByteArrayInputStream(decrypted);
                return new WebResourceResponse(
                        mimeType,
                        "UTF-8",
                        bais
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private String filePathFor(String url ) {
        Log.d("ECMSWebViewClient", url);
        String relPath = url.substring(url.indexOf("://") + 3);
        String path = context.getFilesDir() + relPath;
        if (!isInside(context.getFilesDir(), new File(path))) {
            return null;
        }
        return path;
    }

    /**
     * Compares canonical paths, which resolve "..", and requires a separator after the base so a
     * sibling such as files2 does not count as inside files; the base itself counts, and an
     * IOException counts as outside.
     */
    private static boolean isInside(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private WebResourceResponse loadJson(String url ) {
        String relPath = filePathFor(url);
        Log.d("ECMSWebViewClient", "getJSONWebResourceResponse Relpath: " + relPath);
        InputStream inputStream = openStream(relPath);
        return new WebResourceResponse(
                "text/json",
                "UTF-8",
                inputStream
        );
    }


    /**
     * Returns null for a null path and for a file that cannot be opened; the load methods pass
     * that null stream on into their response.
     */
    private InputStream openStream (String relPath) {
        BufferedInputStream bis = null;

        if (relPath == null) {
            return null;
        }

        File spineFile = new File(relPath);

        try {
            bis = new BufferedInputStream(new FileInputStream(spineFile));
        } catch (FileNotFoundException e) {
            Log.d("ECMSWebViewClient", "hihihiaa");
            e.printStackTrace();
        }
        return bis;
    }

    public String getResourceString(int id) {
        return context.getString(id);
    }

    /**
     * Resolves the popup URL inside basePath's OEBPS folder and exports only a file that exists
     * and canonically lies within it; otherwise a not-found toast is shown.
     */
    public void openDocument(String fileUrl) throws Exception {
        File file = new File(oebpsPath(fileUrl));
        if (file.exists() && isInside(new File(basePath + "OEBPS"), file)) {
            exportToDocuments(oebpsPath(fileUrl));
        } else {
            showToast(getResourceString(R.string.warning_file_not_found));
        }
    }

    /**
     * Decrypts a file and writes it to the public Documents folder.
     * @param fileUrl path of the encrypted file
     * @throws Exception
     */
    public void exportToDocuments(String fileUrl) throws Exception {
        // fileUrl is a plain file path here; the whole file is decrypted into memory before
        // anything is written.
        InputStream inputStream = openStream(fileUrl);
        byte[] decrypted = Decryptor.getInstance().decrypt(inputStream, password.trim());
        Uri uri = Uri.parse(fileUrl);
        // Only the last path segment is kept, e.g. ".../OEBPS/docs/a.pdf" is exported as a.pdf.
        String filename = uri.getLastPathSegment();
        File documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File sourceFile = new File(documentsDir, filename);

        // An existing file of the same name is never overwritten; the user only gets a toast.
        if (sourceFile.exists()) {
            showToast(getResourceString(R.string.message_file_existed));
        } else {
            sourceFile.createNewFile();
            try (FileOutputStream stream = new FileOutputStream(sourceFile)) {
                stream.write(decrypted);
                stream.flush();
            }
            if (sourceFile.exists()) {
                showToast(getResourceString(R.string.message_file_created) + sourceFile.getAbsolutePath());
            } else {
                showToast(getResourceString(R.string.warning_file_not_created));
            }
        }
    }

    public String oebpsPath(String fileUrl) {
        String oebpsPath = basePath + "OEBPS/";
        // Cutting at the last slash and adding one back leaves the string unchanged, since it
        // already ends in "OEBPS/".
        oebpsPath = oebpsPath.substring(0, oebpsPath.lastIndexOf("/")) + "/";
        String fileName = fileUrl.substring(fileUrl.indexOf("://") + 3);
        return oebpsPath + fileName;
    }

    public void showToast(String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (optionsJson != null) {
            webView.evaluateJavascript("ecms_options = " + optionsJson + ";", null);
            String localPath = "file://" + context.getFilesDir().getAbsolutePath();
            Log.d("ECMSWebViewClient", localPath);
            webView.evaluateJavascript("ecms_options.localpath = \"" + localPath + "\"", null);
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (optionsJson != null) {
            // Runs the same assignments as onPageFinished; changing one without the other makes
            // the two moments disagree.
            webView.evaluateJavascript("ecms_options = " + optionsJson + ";", null);
            String localPath = "file://" + context.getFilesDir().getAbsolutePath();
            Log.d("ECMSWebViewClient", localPath);
            webView.evaluateJavascript("ecms_options.localpath = \"" + localPath + "\"", null);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Checks run top to bottom and the first match wins: plain script, style and JSON under
        // the three asset prefixes, then any .xhtml, then anything under basePath, then site URLs,
        // then PNG assets, so a .png under basePath is decrypted rather than loaded plain.
        if (url.endsWith(".js") && (url.startsWith("file:///site") || url.startsWith("file:///rs") || url.startsWith("file:///skin"))) {
            return loadScript(url);
        }
        if (url.endsWith(".css") && (url.startsWith("file:///site") || url.startsWith("file:///rs") || url.startsWith("file:///skin"))) {
            return loadStyle(url);
        }
        if (url.endsWith(".json") && (url.startsWith("file:///site") || url.startsWith("file:///rs") || url.startsWith("file:///skin"))) {
            return loadJson(url);
        }
        else if (url.endsWith(".xhtml")) {
            // Any .xhtml URL is decrypted here, wherever it lives, because this check comes before
            // the basePath one.
            return decryptXhtml(url);
        }
        else if (url.startsWith("file://" + this.basePath)){
            // Audio files are not decrypted
            return url.endsWith(".mp3") || url.endsWith(".ogg") ? null : decryptMedia(url);
        }
        else if (url.startsWith(AppConfig.getSiteUrl())) {
            // Site URLs get the default handling and never reach the PNG branch below.
            return super.shouldInterceptRequest(webView, url);
        }
        else if (url.endsWith(".png") && (url.startsWith("file:///site") || url.startsWith("file:///rs") || url.startsWith("file:///skin"))) {
            return loadImage(url);
        }
        else
            return super.shouldInterceptRequest(webView, url);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest req) {
        String url = req.getUrl().toString();

        try {
            // Percent-escapes are decoded before matching, e.g. "%20" becomes a space; URLDecoder
            // also turns "+" into a space.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //remove query parameters
        if (url.indexOf("?")>0) {
            url = url.substring(0, url.indexOf("?"));
        }

        // Unlike the String overload, this one has no JSON branch and decrypts .xhtml only under
        // basePath; other requests end at the final super call.
        if (url.endsWith(".js") && (url.startsWith("file:///site") || url.startsWith("file:///rs") || url.startsWith("file:///skin"))) {
            Log.d("ECMSWebViewClient/link", url);
            return loadScript(url);
        }
        if (url.endsWith(".css") && (url.startsWith("file:///site") || url.startsWith("file:///rs") || url.startsWith("file:///skin"))) {
            return loadStyle(url);
        }
        else if (url.startsWith("file://" + this.basePath)){
            // Under basePath, .xhtml goes to decryptXhtml, .mp3 and .ogg return null for default
            // loading, and everything else goes to decryptMedia.
            return url.endsWith(".xhtml") ? decryptXhtml(url) : (url.endsWith(".mp3") || url.endsWith(".ogg") ? null : decryptMedia(url));
        }
        else if (url.startsWith(AppConfig.getSiteUrl())) {
            // Only logged; the request then falls to the super call at the end.
            Log.d("ECMSWebViewClient", "[Lolipop] Intercept Request Web and do nothing: " + url);
        }
        else if (url.endsWith(".png") && (url.startsWith("file:///site") || url.startsWith("file:///rs") || url.startsWith("file:///skin"))) {
            return loadImage(url);
        }

        return super.shouldInterceptRequest(webView, req);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("ECMSWebViewClient", "shouldOverrideUrlLoading: " + url);
        if(url.contains("etitle&func=browse&rid=")){
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
            sanitizer.setAllowUnregisteredParamaters(true);
            // Reads rid from the query, e.g. "...etitle&func=browse&rid=ab12" gives "ab12".
            sanitizer.parseUrl(url);
            String book_id = sanitizer.getValue("rid");
            Intent intent = new Intent(context, EBookViewerActivity.class);
            // NEW_TASK lets startActivity work even from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("book_id", book_id);
            // The book's description is passed to FileUtils.browserPath as the folder name, so it
            // must have at least two characters.
            intent.putExtra("book_url", FileUtils.browserPath(new com.talvatia.ecms.books.BookManager().getBookById(book_id).getDescription()));
            context.startActivity(intent);
        }
        else if (url.startsWith("popup://")) {
            // Office and PDF attachments are decrypted into Documents; a failure anywhere on that
            // path lands in the catch and shows the not-created warning.
            if (url.endsWith(".docx") || url.endsWith(".xlsx") || url.endsWith(".pptx") || url.endsWith(".pdf")) {
                try {
                    openDocument(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getResourceString(R.string.warning_file_not_created));
                }
            } else {
                Intent intent = new Intent(context, PopupActivity.class);
                if (this.password != null) {
                    // The password travels under the extra key "susi", and only when it is set.
                    intent.putExtra("susi", this.password);
                }
                intent.putExtra("filepath", "file://" + this.basePath + "OEBPS/");
                intent.putExtra("target_file", url);
                intent.putExtra("local", this.basePath);
                context.startActivity(intent);
            }
        }
        else if (url.startsWith("video://")) {
            Intent intent = new Intent(context, VideoActivity.class);
            if (this.password != null) {
                intent.putExtra("susi", this.password);
            }
            intent.putExtra("filepath", "file://" + this.basePath + "OEBPS/");
            intent.putExtra("target_file", url);
            context.startActivity(intent);
        }
        else if (url.startsWith("audio://")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        else if (url.contains("etitle&func=list") //目次
                || url.equalsIgnoreCase("file:///") //首頁
                || url.startsWith("file:///mybooks")) { //個人書櫃
            ((Activity)context).finish();
        }
        else {
            return super.shouldOverrideUrlLoading(view, url);
        }
        return true;
    }

}
