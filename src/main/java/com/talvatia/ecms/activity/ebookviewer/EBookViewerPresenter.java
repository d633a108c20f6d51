/*
 * Builds the HTML page for an ebook from a local file and hands it to the view. loadContent reads
 * the file named by the view's book URL, rewrites root-relative asset paths to point into the app
 * files directory, merges the stored book version into the JSON options preference, then asks the
 * view to configure its WebView and load the page. The Realm instance opened in the constructor
 * serves book lookups and is bound to the thread that built the presenter.
 */
package com.talvatia.ecms.activity.ebookviewer;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.ebook.FileUtils;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class EBookViewerPresenter {
    private static final String TAG = EBookViewerPresenter.class.getSimpleName();

    private EBookViewerContract.EBookViewerView view;
    private io.realm.Realm realm;

    public EBookViewerPresenter(EBookViewerContract.EBookViewerView view) {
        this.realm = Realm.getDefaultInstance();
        this.view = view;
    }

    /**
     * Reads line by line and appends a newline after each line, so CRLF endings become LF and
     * non-empty output always ends in a newline; bytes are decoded with the default charset and
     * the stream is closed.
     */
    public static String readStream(InputStream is) throws Exception {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = rd.readLine()) != null) {
            sb.append(line).append("\n");
        }
        rd.close();
        return sb.toString();
    }

    public static String readFile(String path) throws Exception {
        File file = new File(path);
        FileInputStream fIn = new FileInputStream(file);
        String fileContent = readStream(fIn);
        fIn.close();
        return fileContent;
    }

    /**
     * options must be JSON object text and the version must parse as an int. Example: {"a":1} with
     * version "3" gives {"a":1,"book":{"ver":3}}, while "3.1" throws NumberFormatException; an
     * existing "book" member is replaced.
     */
    public String addBookVersion(String options, Book book) {
        //Pass book / version info to options
        JsonParser parser = new JsonParser();
        JsonObject optionsJson = parser.parse(options).getAsJsonObject();

        JsonObject versionJson = new JsonObject();
        versionJson.addProperty("ver", Integer.parseInt(book.getCurrentVersion()));

        optionsJson.add("book", versionJson);

        return optionsJson.toString();
    }

    public void loadContent() {
        //HTML Loading
        view.setupCookies();

        String webUrl = view.getBookUrl();
        // The folder of the book file; initWebView uses it to find the key file and passes it to
        // the web client.
        String path = FileUtils.parentDir(webUrl);

        String html = null;
        String options = MyApplication.getInstance().getPreference("outpost");

        String bookId = view.getBookId();

        try {
            // A missing or unreadable file closes the viewer and returns before the WebView is set
            // up.
            html = readFile(webUrl);
        } catch (Exception e) {
            e.printStackTrace();
            view.close();
            return;
        }
        String file_uri = MyApplication.getInstance().getFilesDir().toString();

        // Only values that start right after a double quote are rewritten. Example: with files dir
        // /data/x/files, src="/skin/a.css" becomes src="/data/x/files/skin/a.css".
        html = html.replace("\"/rs", "\"" + file_uri + "/rs");
        html = html.replace("\"/skin", "\"" + file_uri + "/skin");
        html = html.replace("\"/site", "\"" + file_uri + "/site");
        html = html.replace("\"/ca7", "\"" + file_uri + "/ca7");

        // Point ebook links at the ebook server
        if (html.contains("ca7_slp/ca7/ebook")) {
            // Replaces every occurrence anywhere in the page, not only inside attribute values.
            html = html.replace("ca7_slp/ca7/ebook", "ebook-server.example/ca7/ebook");
        }

        // Inject an empty doc_origin variable into the page head
        html = html.replace("</head>", "<script language=\"javascript\">var doc_origin  = \"" + "" + "\"; </script>" + "</head>");

        // Version info is added only when the intent carries an id and a matching Realm record
        // exists; otherwise options passes through unchanged.
        if (bookId != null) {
            Book book = findBook(bookId);
            if (book != null) {
                options = addBookVersion(options, book);
            }
        }

        // initWebView must run before loadHtml so the client and key are in place before the page
        // starts loading.
        view.initWebView(path, options);
        Log.d(TAG + "/web", MyApplication.getInstance().getFilesDir().getAbsolutePath());
        view.loadHtml("file://" + MyApplication.getInstance().getFilesDir().getAbsolutePath(), html, "text/html", "UTF-8");
    }

    /**
     * Returns the first Book whose _id matches, or null if none does; the result is a live object
     * tied to this presenter's Realm.
     */
    public Book findBook(String id) {
        return this.realm.where(Book.class)
                .equalTo("_id", id)
                .findFirst();
    }

}
