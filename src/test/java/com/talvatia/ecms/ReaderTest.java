/*
 * Tests the ebook reader: opening a downloaded book, serving its encrypted files through the
 * reader's WebView client, following in-book links, and decrypting keys and content. openReader
 * first runs the landing screen until reader.js has been unpacked into files/rs. It then opens the
 * shelf, downloads book 1004 through AppTest.download, and only then builds EBookViewerActivity
 * with the book id and browser path. Requests are handed straight to the client's
 * shouldInterceptRequest and shouldOverrideUrlLoading instead of going through real page loads.
 */
package com.talvatia.ecms;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.talvatia.ecms.activity.chapter_books.ChapterBooksActivity;
import com.talvatia.ecms.activity.ebookviewer.EBookViewerActivity;
import com.talvatia.ecms.activity.ebookviewer.interactive.PopupActivity;
import com.talvatia.ecms.activity.ebookviewer.interactive.VideoActivity;
import com.talvatia.ecms.activity.landing.LandingActivity;
import com.talvatia.ecms.books.KeyReader;
import com.talvatia.ecms.ebook.DecryptingWebViewClient;
import com.talvatia.ecms.ebook.Decryptor;
import com.talvatia.ecms.ebook.EbookWebViewClient;
import com.talvatia.ecms.ebook.FileUtils;
import com.talvatia.ecms.main.MainActivity;
import com.talvatia.ecms.slp.R;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import sitestub.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReaderTest extends AppTest {
    /**
     * Set by openReader so later steps can open folders on the same shelf. It stays null in tests
     * that never call openReader.
     */
    private MainActivity shelf;

    private EBookViewerActivity openReader() throws Exception {
        Robolectric.buildActivity(LandingActivity.class).setup();
        // The reader page points at files/rs/reader.js, so the landing screen must have written it
        // before a book is opened.
        waitFor(() -> new File(app().getFilesDir(), "rs/reader.js").exists());
        MainActivity main = shelf = openShelf();
        download(main, 2, "1004");
        // book_url is FileUtils.browserPath of the "rd1004" folder. The reader derives the book's
        // base directory from the parent of this path.
        Intent read = new Intent(app(), EBookViewerActivity.class)
                .putExtra("book_id", "1004")
                .putExtra("book_url", FileUtils.browserPath("rd1004"));
        return Robolectric.buildActivity(EBookViewerActivity.class, read).setup().get();
    }

    private static String text(WebResourceResponse response) throws Exception {
        // Drains the whole response stream as UTF-8, so each response can be read this way only
        // once.
        return IOUtils.toString(response.getData(), StandardCharsets.UTF_8);
    }

    @Test
    public void readerLoadsTheRewrittenPageAndDecryptsOnRequest() throws Exception {
        EBookViewerActivity reader = openReader();
        WebView web = reader.findViewById(R.id.ebookviewer_web_ebook);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        String files = app().getFilesDir().toString();
        // The page is loaded with the files directory as its base URL and with universal file
        // access switched off. The page therefore refers to the unpacked script by absolute path,
        // not by a cross-origin URL.
        assertEquals("file://" + app().getFilesDir().getAbsolutePath(), page.baseUrl);
        assertTrue(page.data.contains("\"" + files + "/rs/reader.js\""));
        assertTrue(page.data.contains("var doc_origin"));
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());

        EbookWebViewClient client = (EbookWebViewClient) shadowOf(web).getWebViewClient();
        // Content requests are resolved against the book folder, which is the parent of the
        // browser path plus a trailing slash.
        String base = new File(FileUtils.browserPath("rd1004")).getParent() + "/";
        // XHTML inside the book folder comes back as text/html with its plain text readable, so
        // the client decrypts it on request.
        WebResourceResponse xhtml = client.shouldInterceptRequest(web, "file://" + base + "OEBPS/page1.xhtml");
        assertEquals("text/html", xhtml.getMimeType());
        assertTrue(text(xhtml).contains("Sample page of Reading Skills."));
        assertTrue(text(client.shouldInterceptRequest(web, "file://" + base + "OEBPS/clip.mp4")).contains("Placeholder media"));
        WebResourceResponse script = client.shouldInterceptRequest(web, "file:///rs/reader.js");
        assertEquals("text/javascript", script.getMimeType());
        assertTrue(text(script).contains("ecms_reader"));
        // A path that climbs out of rs still gets a response object, but one with no data, so
        // nothing outside the folder is returned.
        assertNull(client.shouldInterceptRequest(web, "file:///rs/../../../../etc/passwd.js").getData());
        // Returning null for this mp3 and for the remote cover leaves those requests to the
        // WebView's normal loading.
        assertNull(client.shouldInterceptRequest(web, "file://" + base + "OEBPS/sound.mp3"));
        assertNull(client.shouldInterceptRequest(web, com.talvatia.ecms.app.AppConfig.getSiteUrl() + "/covers/reading.png"));
    }

    @Test
    public void readerLinksOpenPopupsVideosDocumentsOtherBooksAndTheList() throws Exception {
        EBookViewerActivity reader = openReader();
        WebView web = reader.findViewById(R.id.ebookviewer_web_ebook);
        EbookWebViewClient client = (EbookWebViewClient) shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "popup://note.xhtml"));
        Intent popupIntent = shadowOf(reader).getNextStartedActivity();
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, popupIntent).setup().get();
        WebView popupWeb = popup.findViewById(R.id.mWebView);
        String noteUrl = shadowOf(popupWeb).getLastLoadedUrl();
        assertTrue(noteUrl.endsWith("/rd1004/OEBPS/note.xhtml"));
        // The popup uses its own DecryptingWebViewClient, so the note is decrypted there too.
        DecryptingWebViewClient decrypting = (DecryptingWebViewClient) shadowOf(popupWeb).getWebViewClient();
        assertTrue(text(decrypting.shouldInterceptRequest(popupWeb, noteUrl)).contains("A note for Reading Skills."));

        assertTrue(client.shouldOverrideUrlLoading(web, "video://clip.mp4"));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
        // The video is written to the cache dir under the URL-safe, unwrapped Base64 of its name.
        // For example, "clip.mp4" becomes "Y2xpcC5tcDQ=".
        File cached = new File(video.getCacheDir(), android.util.Base64.encodeToString("clip.mp4".getBytes(), android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE));
        assertTrue(new String(java.nio.file.Files.readAllBytes(cached.toPath())).startsWith("Placeholder media"));
        assertTrue(client.shouldOverrideUrlLoading(web, "video://missing.mp4"));
        // A video name that is not in the book still returns true from the client, but the
        // VideoActivity it starts finishes straight away.
        assertTrue(Robolectric.buildActivity(VideoActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get().isFinishing());

        assertTrue(client.shouldOverrideUrlLoading(web, "popup://guide.pdf"));
        File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "guide.pdf");
        assertTrue(new String(java.nio.file.Files.readAllBytes(exported.toPath())).startsWith("%PDF"));
        assertEquals("File saved: " + exported.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        // Card 0 on the shelf is the Mathematics folder. Its first book, 1001, has to be
        // downloaded before a link to it can open.
        card(shelf, 0).findViewById(R.id.booklist_cv_layout).performClick();
        ChapterBooksActivity folder = Robolectric.buildActivity(ChapterBooksActivity.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
        waitFor(() -> ((RecyclerView) folder.findViewById(R.id.rack_recycler)).getChildCount() == 2);
        download(folder, 0, "1001");
        // A site browse link whose rid names a downloaded book opens a new reader for that book
        // id. The new reader loads its page and decrypts it with that book's own folder as base.
        assertTrue(client.shouldOverrideUrlLoading(web, com.talvatia.ecms.app.AppConfig.getSiteUrl() + "/cos/o.x?c=/ecms/etitle&func=browse&rid=1001"));
        Intent link = shadowOf(reader).getNextStartedActivity();
        assertEquals("1001", link.getStringExtra("book_id"));
        WebView other = Robolectric.buildActivity(EBookViewerActivity.class, link).setup().get().findViewById(R.id.ebookviewer_web_ebook);
        assertTrue(shadowOf(other).getLastLoadDataWithBaseURL().data.contains("<title>Algebra One</title>"));
        String otherBase = new File(FileUtils.browserPath("ma1001")).getParent() + "/";
        assertTrue(text(shadowOf(other).getWebViewClient().shouldInterceptRequest(other, "file://" + otherBase + "OEBPS/page1.xhtml")).contains("Sample page of Algebra One."));
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///mybooks"));
        assertTrue(reader.isFinishing());
    }

    @Test
    public void readerOfAMissingBookCloses() throws Exception {
        Intent read = new Intent(app(), EBookViewerActivity.class)
                .putExtra("book_id", "1004")
                .putExtra("book_url", FileUtils.browserPath("rd1004"));
        // Nothing was downloaded in this test, so the reader finds no book and finishes during
        // setup.
        assertTrue(Robolectric.buildActivity(EBookViewerActivity.class, read).setup().get().isFinishing());
    }

    @Test
    public void keysAndContentDecryptAsTheSiteEncrypts() throws Exception {
        // The key file lives in the cache dir. KeyReader returns the text without its trailing
        // newline.
        File key = new File(app().getCacheDir(), "spacer8.gif");
        java.nio.file.Files.write(key.toPath(), SiteServer.encrypt("secret-key\n".getBytes(), "<DECRYPTION_KEY>"));
        assertEquals("secret-key", new KeyReader().readKey(key.getPath()));
        java.nio.file.Files.write(key.toPath(), SiteServer.encrypt("secret-key".getBytes(), "another"));
        // Content encrypted under a different key cannot be read as a key, and KeyReader returns
        // null instead of throwing.
        assertNull(new KeyReader().readKey(key.getPath()));

        byte[] page = SiteServer.encrypt("<p>page</p>".getBytes(), "secret-key");
        // Decryptor must undo SiteServer.encrypt when given the same key string, which ties the
        // app's cipher to the one the site uses.
        assertEquals("<p>page</p>", new String(Decryptor.getInstance().decrypt(new ByteArrayInputStream(page), "secret-key")));
    }
}
