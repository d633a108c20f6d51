/*
 * Covers downloading book 1004 end to end: fetching and unpacking the archive, picking it up from
 * the drop folder, cancelling a download, validating the content, and refusing paths that lead
 * outside the files folder. Unpacked content is looked up through content, which mirrors the app's
 * folder layout.
 */
package com.talvatia.ecms;

import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.books.BookManager;
import com.talvatia.ecms.data.BookFile;
import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.ebook.OpfChecker;
import com.talvatia.ecms.main.MainActivity;
import com.talvatia.ecms.slp.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DownloadTest extends AppTest {

    private File content(String description) {
        // Content lives in a subfolder named after the description's first two characters; for
        // "rd1004" that is files/ecms/ebatitle/rd/rd1004.
        return new File(app().getFilesDir(), "ecms/ebatitle/" + description.substring(0, 2) + "/" + description);
    }

    @Test
    public void tapDownloadsUnpacksChecksAndFetchesTheBrowserPage() throws Exception {
        MainActivity main = openShelf();
        download(main, 2, "1004");

        File folder = content("rd1004");
        assertTrue(new File(folder, "OEBPS/page1.xhtml").exists());
        assertTrue(FileUtils.readFileToString(new File(folder, "browser.html"), "UTF-8").contains("rd1004"));
        // Once unpacked, the downloaded .epub3 archive is deleted from next to the content folder.
        assertFalse(new File(folder.getParentFile(), "rd1004.epub3").exists());
        assertTrue(book("1004").isUpToDate());
        assertEquals(0, MyApplication.getPendingRequests());
    }

    @Test
    public void newerEpubInTheDropFolderIsUnpackedInstead() throws Exception {
        MainActivity main = openShelf();
        AppConfig.dropFolder.mkdirs();
        // A Teacher-tagged file at version 5 that is not a valid archive makes the download fail
        // back to NOT_AVAILABLE. The file is left in place.
        File corrupt = new File(AppConfig.dropFolder, "1004-5-Teacher.epub3");
        FileUtils.writeStringToFile(corrupt, "not an archive", "UTF-8");
        card(main, 2).findViewById(R.id.booklist_cv_layout).performClick();
        waitFor(() -> book("1004").getState() == Book.DownloadState.NOT_AVAILABLE);
        assertTrue(corrupt.exists());

        try (InputStream archive = new URL(AppConfig.getSiteUrl() + "/cos/o.x?c=/ecms/ebook&func=download&bid=1004&layr=clear").openStream()) {
            FileUtils.copyInputStreamToFile(archive, new File(AppConfig.dropFolder, "1004-5-Teacher.epub3"));
        }
        // The same archive is also saved untagged as version 6. The Teacher-tagged version 5 file
        // is the one taken, so the stored latest version is 5.
        FileUtils.copyFile(new File(AppConfig.dropFolder, "1004-5-Teacher.epub3"), new File(AppConfig.dropFolder, "1004-6.epub3"));

        download(main, 2, "1004");
        assertEquals("5", book("1004").getLatestVersion());
        assertTrue(new File(content("rd1004"), "OEBPS/page1.xhtml").exists());
    }

    @Test
    public void tapWhileDownloadingCancelsAndFreesTheSlot() throws Exception {
        MainActivity main = openShelf();
        for (int cancel = 0; cancel < 3; cancel++) {
            card(main, 2).findViewById(R.id.booklist_cv_layout).performClick();
            // The state becomes DOWNLOADING as soon as the tap is handled, so a second tap lands
            // on a running download and cancels it.
            assertEquals(Book.DownloadState.DOWNLOADING, book("1004").getState());
            card(main, 2).findViewById(R.id.booklist_cv_layout).performClick();
            // Real time for the network thread to notice the cancel. The counter must be back at 0
            // each round, and a full download must still work after three cancels.
            Thread.sleep(300);
            waitFor(() -> true);
            assertEquals(Book.DownloadState.NOT_AVAILABLE, book("1004").getState());
            assertEquals(0, MyApplication.getPendingRequests());
        }
        download(main, 2, "1004");
    }

    @Test
    public void dropFolderFilesMatchNameVersionAndAudience() {
        Book book = new Book();
        org.robolectric.util.ReflectionHelpers.setField(book, "bookName", "1004");
        book.realmSet$currentVersion("4");
        // With current version 4, a Teacher file matches at version 4, and an untagged file at
        // version 5 matches Other. A lower version, a Teacher file offered to Other, and a
        // different book id all fail to match.
        assertTrue(new BookFile(new File("/x/1004-4-Teacher.epub3")).matches(book, BookFile.Audience.Teacher));
        assertTrue(new BookFile(new File("/x/1004-5.epub3")).matches(book, BookFile.Audience.Other));
        assertFalse(new BookFile(new File("/x/1004-3-Teacher.epub3")).matches(book, BookFile.Audience.Teacher));
        assertFalse(new BookFile(new File("/x/1004-5-Teacher.epub3")).matches(book, BookFile.Audience.Other));
        assertFalse(new BookFile(new File("/x/1005-5.epub3")).matches(book, BookFile.Audience.Other));
    }

    @Test
    public void contentCheckFailsOnAMissingItem() throws Exception {
        MainActivity main = openShelf();
        download(main, 2, "1004");
        File oebps = new File(content("rd1004"), "OEBPS");
        // Slot 0 records onValid and slot 1 records onInvalid, so each check asserts only its own
        // slot.
        final boolean[] valid = new boolean[2];
        OpfChecker.ContentListener listener = new OpfChecker.ContentListener() {
            @Override
            public void onValid() {
                valid[0] = true;
            }

            @Override
            public void onInvalid() {
                valid[1] = true;
            }
        };
        // The checker is given the key that KeyReader reads from a file inside the content. It
        // reports valid for the intact folder and invalid once a listed item is deleted.
        String key = new com.talvatia.ecms.books.KeyReader().readKey(oebps + "/spacer8.gif");
        new OpfChecker(oebps.getPath(), listener, key).validate();
        assertTrue(valid[0]);

        new File(oebps, "note.xhtml").delete();
        new OpfChecker(oebps.getPath(), listener, key).validate();
        assertTrue(valid[1]);
    }

    @Test
    public void descriptionOrPackageRootOutsideTheFilesFolderIsRefused() throws Exception {
        logIn("teacher", "teach123");
        syncBooks();
        Book book = book("1001");
        io.realm.Realm.getDefaultInstance().beginTransaction();
        // A description that climbs out of the files folder makes downloadBook start no request
        // and leaves the latest version unset.
        book.realmSet$description("../../../../outside");
        io.realm.Realm.getDefaultInstance().commitTransaction();
        new BookManager().downloadBook(book, null);
        assertTrue(MyApplication.requestRecords.isEmpty());
        assertEquals(null, book.getLatestVersion());

        com.talvatia.ecms.data.book.BookDetail pkg = new com.talvatia.ecms.data.book.BookDetail();
        pkg.setAuthor("evil");
        // A package whose publisher and isbn form a path leading upward is saved but never
        // downloaded, so no request is left pending.
        pkg.setPublisher("/../..");
        pkg.setIsbn("/evil.zip");
        pkg.setLanguage("1");
        java.util.ArrayList<com.talvatia.ecms.data.book.BookDetail> packages = new java.util.ArrayList<>();
        packages.add(pkg);
        com.talvatia.ecms.books.PackageSyncer syncer = new com.talvatia.ecms.books.PackageSyncer();
        syncer.savePackages(packages);
        syncer.downloadPackages(null);
        assertEquals(0, MyApplication.getPendingRequests());
    }
}
