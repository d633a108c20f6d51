package com.talvatia.ecms.data.book;

import android.util.Log;

import com.talvatia.ecms.ebook.ThumbnailUrl;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.d;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Book extends RealmObject implements d {

    public static String TAG = Book.class.getSimpleName();

    /**
     * Stored by name in stateName. Renaming a constant makes valueOf in getState throw for saved
     * rows.
     */
    public enum DownloadState {NEW, NOT_AVAILABLE, DOWNLOADING, ARCHIVED, ZIPPING, GENERATING_BROWSER, ALL_DONE };

    @PrimaryKey
    @RealmField("_id")
    String bookName;

    String groupKey;
    @RealmField("collection")
    String groupId;
    String shelfCode;
    String path;
    String coverSlot;
    private String localPath;

    String isbn;
    String title;
    String description;
    String author;
    String tags;
    String publisher;
    String category;
    String pages;
    String gradeLevel;
    String sourceUrl;
    String notes;

    String currentVersion;
    private String latestVersion;

    String language;
    String edition;
    String volume;
    String series;
    String subject;
    String ownerId;
    String locale;

    String cover;

    int progress;

    String expiryDate;

    String fileSize;
    String checksum;
    String license;
    String created;
    String updated;
    String origin;
    String revision;

    private boolean downloaded;
    private boolean archived;
    private boolean generated;
    private boolean ready;
    private boolean favorite;

    private String thumbnailPath;
    @RealmField("bookStatus")
    private String stateName;

    /** "active" while the site lists the book. */
    String status;

    public int getProgress() {
        return this.aj();
    }

    public void setProgress(int progress) {
        this.b(progress);
    }

    /**
     * J(String) writes stateName while J() reads category. Setters and getters sharing a letter
     * here often touch different fields.
     */
    public void setState(DownloadState state) {
        this.J(state.toString());
    }

    /**
     * K(String) writes latestVersion, but K() returns sourceUrl.
     */
    public void setLatestVersion(String version) {
        this.K(version);
    }

    public String getBookName() {
        return this.v();
    }

    public String getGroupKey() {
        return this.w();
    }

    public String getTitle() {
        return this.x();
    }

    public String getPath() {
        return this.y();
    }

    public String getAuthor() {
        return this.z();
    }

    public String getLanguage() {
        return this.A();
    }

    public String getIsbn() {
        return this.B();
    }

    public String getCurrentVersion() {
        return this.D();
    }

    public String getPages() {
        return this.G();
    }

    public String getCover(){
        return this.Q();
    };

    public String getLatestVersion() {
        return this.al();
    }

    public String getDescription() {
        return this.Z();
    }

    public String getGroupId() {
        return this.ab();
    }

    public DownloadState getState() {
        return this.ai() != null ? DownloadState.valueOf(this.ai()) : null;
    }

    /**
     * False when no latest version is set. Both sides must parse as integers: current "3" with
     * latest "5" gives true, "5" with "3" gives false.
     */
    public boolean isUpToDate() {
        return this.al() != null && Integer.parseInt(this.D()) <= Integer.parseInt(this.al());
    }

    public String getExpiryDate() {
        return this.aa();
    }

    /**
     * New books start as NEW with zero progress.
     */
    public Book() {
        this.J(DownloadState.NEW.toString());
        this.b(0);
    }

    /**
     * The b overloads reach different fields by argument type: String sets groupKey, int sets
     * progress, boolean sets archived.
     */
    @Override
    public void b(String s) {  groupKey = s;  }

    @Override
    public String v() {
        return bookName;
    }
    @Override
    public String w() {
        return groupKey;
    }
    @Override
    public String x() {
        return title;
    }
    @Override
    public String y() {
        return path;
    }
    @Override
    public String z() {
        return author;
    }
    @Override
    public String A() {
        return language;
    }
    @Override
    public String B() {
        return isbn;
    }
    @Override
    public String C() {
        return publisher;
    }
    @Override
    public String D() {
        return currentVersion;
    }
    @Override
    public String E() {
        return edition;
    }
    @Override
    public String F() {
        return subject;
    }
    @Override
    public String G() {
        return pages;
    }
    @Override
    public String H() {
        return gradeLevel;
    }
    @Override
    public String I() {
        return coverSlot;
    }
    @Override
    public String J() {
        return category;
    }
    @Override
    public String K() {
        return sourceUrl;
    }
    @Override
    public String L() {
        return notes;
    }
    @Override
    public String M() {
        return fileSize;
    }
    @Override
    public String N() {
        return checksum;
    }
    @Override
    public String O() {
        return license;
    }
    @Override
    public String P() {
        return created;
    }
    @Override
    public String Q() {
        return cover;
    }
    @Override
    public String R() {
        return updated;
    }
    @Override
    public String S() {
        return origin;
    }
    @Override
    public String T() {
        return revision;
    }
    @Override
    public String U() {
        return tags;
    }
    @Override
    public String V() {
        return series;
    }
    @Override
    public String W() {
        return volume;
    }
    @Override
    public String X() { return ownerId; }
    @Override
    public String Y() { return locale; }
    @Override
    public String Z() { return description; }

    @Override
    public void v(String s) { cover = s; }
    @Override
    public void w(String s) { updated = s; }
    @Override
    public void x(String s) { origin = s; }
    @Override
    public void y(String s) { revision = s; }
    @Override
    public void z(String s) { tags = s; }

    @Override
    public void A(String s) { series = s; }
    @Override
    public void B(String s) { volume = s; }
    @Override
    public void C(String s) { ownerId = s; }
    @Override
    public void D(String s) { locale = s; }
    @Override
    public void E(String s) { description = s; }
    @Override
    public void F(String s) { expiryDate = s; }
    @Override
    public void G(String s) { groupId = s; }
    @Override
    public void H(String s) { thumbnailPath = s; }
    @Override
    public void I(String s) { shelfCode = s; }
    @Override
    public void J(String s) { stateName = s; }
    @Override
    public void K(String s) { latestVersion = s; }
    @Override
    public void L(String s) { localPath = s; }

    @Override
    public void b(int p) { progress = p; }
    @Override
    public void b(boolean b) { archived = b; }
    @Override
    public void c(String s) { title = s; }
    @Override
    public void c(boolean b) { generated = b; }
    @Override
    public void d(String s) { path = s; }
    @Override
    public void d(boolean b) { ready = b; }
    @Override
    public void e(String s) { author = s; }
    @Override
    public void e(boolean b) { favorite = b; }
    @Override
    public void f(String s) { language = s; }
    @Override
    public void g(String s) { isbn = s; }
    @Override
    public void h(String s) { publisher = s; }
    @Override
    public void i(String s) { currentVersion = s; }
    @Override
    public void j(String s) { edition = s; }
    @Override
    public void k(String s) { subject = s; }
    @Override
    public void l(String s) { pages = s; }
    @Override
    public void m(String s) { gradeLevel = s; }
    @Override
    public void n(String s) { coverSlot = s; }
    @Override
    public void o(String s) { category = s; }
    @Override
    public void p(String s) { sourceUrl = s; }
    @Override
    public void q(String s) { notes = s; }
    @Override
    public void r(String s) { fileSize = s; }
    @Override
    public void s(String s) { checksum = s; }
    @Override
    public void t(String s) { license = s; }
    @Override
    public void u(String s) { created = s; }

    @Override
    public int aj() { return progress; }
    @Override
    public boolean ak() { return favorite; }
    @Override
    public String aa() { return expiryDate; }
    @Override
    public String ab() { return groupId; }
    @Override
    public String ai() { return stateName; }
    @Override
    public String al() { return latestVersion; }
    @Override
    public java.lang.String am() { return localPath; }
    @Override
    public boolean ac() { return downloaded; }
    @Override
    public boolean ad() { return archived; }
    @Override
    public boolean ae() { return generated; }
    @Override
    public boolean af() { return ready; }
    @Override
    public String ag() { return thumbnailPath; }
    @Override
    public String ah() { return shelfCode; }

    @Override
    public void a(boolean b) { downloaded = b; }

    /**
     * A null, empty or unparsable expiry date counts as expired. The date parses to local
     * midnight, so on the expiry day itself the book already counts as expired.
     */
    public boolean isExpired() {

        boolean expired = true;

        if(this.aa()!=null && !this.aa().equals("")) {

            // Made per call because SimpleDateFormat is not thread-safe to share.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date todate;

            try {
                todate = new Date();
                Date date1 = dateFormat.parse(this.aa());

                // date1 is after todate
                if (date1.after(todate)) {
                    Log.d(TAG, "not expired :" + todate + "<" + date1);
                    expired = false;
                } else {
                    Log.d(TAG, "expired :" + todate + ">" + date1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return expired;
    }

    /**
     * A missing or unparsable date gives false. The window is the eight days before expiry
     * midnight, both ends excluded.
     */
    public boolean isExpiring() {
        boolean expiring = false;

        if(this.aa()!=null && !this.aa().equals("")) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            Calendar cal = Calendar.getInstance();

            Date todate;
            Date date1;

            try {

                todate = cal.getTime();
                Log.d(TAG+"todate",""+todate);

                date1 = dateFormat.parse(this.aa());

                //substract days
                cal.setTime(date1);
                // Moves cal from now to expiry minus eight days. todate was read before this, so
                // it keeps the current time.
                cal.add(Calendar.DATE, -8);

                Log.d(TAG+"/date", "" + cal.getTime());

                // expiring if todate is before date1 and after (date1-8 days)
                if (todate.before(date1) && todate.after(cal.getTime())) {
                    Log.d(TAG, "expiring :" + todate + "after" + date1.getTime() + "before :" + cal);
                    expiring = true;
                } else {
                    Log.d(TAG, "not expiring :" + todate + "after" + date1 + "before :" + dateFormat.format(cal.getTime()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return expiring;
    }

    public String getDisplayName() {
        // Uses the thumbnail URL built from the path when a path exists, otherwise the cover
        // value.
        return getPath()!=null?ThumbnailUrl.getThumbnailUrl(getPath()):getCover();
    }

    /**
     * Takes the book off the active shelf once the site no longer lists it.
     */
    public void markRead() {
        status = "read";
    }

    public boolean hasGroupId() {
        // An empty group id counts as absent, the same as null.
        return getGroupId() != null && !getGroupId().equals("");
    }
}
