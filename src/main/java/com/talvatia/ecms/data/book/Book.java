/*
 * Realm-stored book with catalog metadata, version numbers, a download state and an expiry date.
 * The realmGet$ and realmSet$ methods read and write the backing fields directly, and the public
 * getters and setters go through them. The download state is kept as an enum name string, the
 * version strings are compared as integers, and the expiry date is parsed from yyyy-MM-dd text to
 * decide whether the book has expired or expires soon. BookGroup and BookShelf use the group id
 * and the group key to place books into groups.
 */
package com.talvatia.ecms.data.book;

import android.util.Log;

import com.talvatia.ecms.ebook.ThumbnailUrl;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.com_talvatia_ecms_data_book_BookRealmProxyInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Book extends RealmObject implements com_talvatia_ecms_data_book_BookRealmProxyInterface {

    public static String TAG = Book.class.getSimpleName();

    /**
     * Stored by name through setState and read back with valueOf in getState. A stored name that
     * no longer matches a constant makes getState throw IllegalArgumentException.
     */
    public enum DownloadState {NEW, NOT_AVAILABLE, DOWNLOADING, ARCHIVED, ZIPPING, GENERATING_BROWSER, ALL_DONE };

    /**
     * The book name is the primary key, stored in the "_id" column, so two stored books cannot
     * share a name.
     */
    @PrimaryKey
    @RealmField("_id")
    String bookName;

    String groupKey;
    /**
     * Stored in the "collection" column. When it is set and non-empty it becomes the BookGroup
     * key; otherwise groupKey is used.
     */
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

    /**
     * Both version fields are text holding integers. isUpToDate and BookFile.matches parse them
     * with Integer.parseInt.
     */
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

    /**
     * The constructor sets this to 0.
     */
    int progress;

    /**
     * Expected as yyyy-MM-dd text. A null or empty value counts as expired and as not expiring.
     */
    String expiryDate;

    String fileSize;
    String checksum;
    String license;
    String created;
    String updated;
    String origin;
    String revision;

    /**
     * These flags start false and are read and written only through their realmGet$ and realmSet$
     * methods.
     */
    private boolean downloaded;
    private boolean archived;
    private boolean generated;
    private boolean ready;
    private boolean favorite;

    private String thumbnailPath;
    /**
     * Stored in the "bookStatus" column and holds a DownloadState name.
     */
    @RealmField("bookStatus")
    private String stateName;

    /** "active" while the site lists the book. */
    String status;

    public int getProgress() {
        return this.realmGet$progress();
    }

    public void setProgress(int progress) {
        this.realmSet$progress(progress);
    }

    public void setState(DownloadState state) {
        // Stores the constant's name, which getState turns back into the enum with valueOf.
        this.realmSet$stateName(state.toString());
    }

    public void setLatestVersion(String version) {
        // Until this is called the latest version stays null, and isUpToDate returns false.
        this.realmSet$latestVersion(version);
    }

    public String getBookName() {
        return this.realmGet$bookName();
    }

    public String getGroupKey() {
        return this.realmGet$groupKey();
    }

    public String getTitle() {
        return this.realmGet$title();
    }

    public String getPath() {
        return this.realmGet$path();
    }

    public String getAuthor() {
        return this.realmGet$author();
    }

    public String getLanguage() {
        return this.realmGet$language();
    }

    public String getIsbn() {
        return this.realmGet$isbn();
    }

    public String getCurrentVersion() {
        return this.realmGet$currentVersion();
    }

    public String getPages() {
        return this.realmGet$pages();
    }

    public String getCover(){
        return this.realmGet$cover();
    };

    public String getLatestVersion() {
        return this.realmGet$latestVersion();
    }

    public String getDescription() {
        return this.realmGet$description();
    }

    public String getGroupId() {
        return this.realmGet$groupId();
    }

    public DownloadState getState() {
        // Returns null when no state name is stored. An unknown name throws
        // IllegalArgumentException from valueOf.
        return this.realmGet$stateName() != null ? DownloadState.valueOf(this.realmGet$stateName()) : null;
    }

    public boolean isUpToDate() {
        // True when a latest version is known and the current version is not above it. Current "3"
        // with latest "5" gives true, "6" with "5" gives false, and a null latest version gives
        // false. A null or non-integer version throws NumberFormatException.
        return this.realmGet$latestVersion() != null && Integer.parseInt(this.realmGet$currentVersion()) <= Integer.parseInt(this.realmGet$latestVersion());
    }

    public String getExpiryDate() {
        return this.realmGet$expiryDate();
    }

    public Book() {
        // New books start in the NEW state with progress 0.
        this.realmSet$stateName(DownloadState.NEW.toString());
        this.realmSet$progress(0);
    }

    @Override
    public void realmSet$groupKey(String s) {  groupKey = s;  }

    @Override
    public String realmGet$bookName() {
        return bookName;
    }
    @Override
    public String realmGet$groupKey() {
        return groupKey;
    }
    @Override
    public String realmGet$title() {
        return title;
    }
    @Override
    public String realmGet$path() {
        return path;
    }
    @Override
    public String realmGet$author() {
        return author;
    }
    @Override
    public String realmGet$language() {
        return language;
    }
    @Override
    public String realmGet$isbn() {
        return isbn;
    }
    @Override
    public String realmGet$publisher() {
        return publisher;
    }
    @Override
    public String realmGet$currentVersion() {
        return currentVersion;
    }
    @Override
    public String realmGet$edition() {
        return edition;
    }
    @Override
    public String realmGet$subject() {
        return subject;
    }
    @Override
    public String realmGet$pages() {
        return pages;
    }
    @Override
    public String realmGet$gradeLevel() {
        return gradeLevel;
    }
    @Override
    public String realmGet$coverSlot() {
        return coverSlot;
    }
    @Override
    public String realmGet$category() {
        return category;
    }
    @Override
    public String realmGet$sourceUrl() {
        return sourceUrl;
    }
    @Override
    public String realmGet$notes() {
        return notes;
    }
    @Override
    public String realmGet$fileSize() {
        return fileSize;
    }
    @Override
    public String realmGet$checksum() {
        return checksum;
    }
    @Override
    public String realmGet$license() {
        return license;
    }
    @Override
    public String realmGet$created() {
        return created;
    }
    @Override
    public String realmGet$cover() {
        return cover;
    }
    @Override
    public String realmGet$updated() {
        return updated;
    }
    @Override
    public String realmGet$origin() {
        return origin;
    }
    @Override
    public String realmGet$revision() {
        return revision;
    }
    @Override
    public String realmGet$tags() {
        return tags;
    }
    @Override
    public String realmGet$series() {
        return series;
    }
    @Override
    public String realmGet$volume() {
        return volume;
    }
    @Override
    public String realmGet$ownerId() { return ownerId; }
    @Override
    public String realmGet$locale() { return locale; }
    @Override
    public String realmGet$description() { return description; }

    @Override
    public void realmSet$cover(String s) { cover = s; }
    @Override
    public void realmSet$updated(String s) { updated = s; }
    @Override
    public void realmSet$origin(String s) { origin = s; }
    @Override
    public void realmSet$revision(String s) { revision = s; }
    @Override
    public void realmSet$tags(String s) { tags = s; }

    @Override
    public void realmSet$series(String s) { series = s; }
    @Override
    public void realmSet$volume(String s) { volume = s; }
    @Override
    public void realmSet$ownerId(String s) { ownerId = s; }
    @Override
    public void realmSet$locale(String s) { locale = s; }
    @Override
    public void realmSet$description(String s) { description = s; }
    @Override
    public void realmSet$expiryDate(String s) { expiryDate = s; }
    @Override
    public void realmSet$groupId(String s) { groupId = s; }
    @Override
    public void realmSet$thumbnailPath(String s) { thumbnailPath = s; }
    @Override
    public void realmSet$shelfCode(String s) { shelfCode = s; }
    @Override
    public void realmSet$stateName(String s) { stateName = s; }
    @Override
    public void realmSet$latestVersion(String s) { latestVersion = s; }
    @Override
    public void realmSet$localPath(String s) { localPath = s; }

    @Override
    public void realmSet$progress(int p) { progress = p; }
    @Override
    public void realmSet$archived(boolean b) { archived = b; }
    @Override
    public void realmSet$title(String s) { title = s; }
    @Override
    public void realmSet$generated(boolean b) { generated = b; }
    @Override
    public void realmSet$path(String s) { path = s; }
    @Override
    public void realmSet$ready(boolean b) { ready = b; }
    @Override
    public void realmSet$author(String s) { author = s; }
    @Override
    public void realmSet$favorite(boolean b) { favorite = b; }
    @Override
    public void realmSet$language(String s) { language = s; }
    @Override
    public void realmSet$isbn(String s) { isbn = s; }
    @Override
    public void realmSet$publisher(String s) { publisher = s; }
    @Override
    public void realmSet$currentVersion(String s) { currentVersion = s; }
    @Override
    public void realmSet$edition(String s) { edition = s; }
    @Override
    public void realmSet$subject(String s) { subject = s; }
    @Override
    public void realmSet$pages(String s) { pages = s; }
    @Override
    public void realmSet$gradeLevel(String s) { gradeLevel = s; }
    @Override
    public void realmSet$coverSlot(String s) { coverSlot = s; }
    @Override
    public void realmSet$category(String s) { category = s; }
    @Override
    public void realmSet$sourceUrl(String s) { sourceUrl = s; }
    @Override
    public void realmSet$notes(String s) { notes = s; }
    @Override
    public void realmSet$fileSize(String s) { fileSize = s; }
    @Override
    public void realmSet$checksum(String s) { checksum = s; }
    @Override
    public void realmSet$license(String s) { license = s; }
    @Override
    public void realmSet$created(String s) { created = s; }

    @Override
    public int realmGet$progress() { return progress; }
    @Override
    public boolean realmGet$favorite() { return favorite; }
    @Override
    public String realmGet$expiryDate() { return expiryDate; }
    @Override
    public String realmGet$groupId() { return groupId; }
    @Override
    public String realmGet$stateName() { return stateName; }
    @Override
    public String realmGet$latestVersion() { return latestVersion; }
    @Override
    public java.lang.String realmGet$localPath() { return localPath; }
    @Override
    public boolean realmGet$downloaded() { return downloaded; }
    @Override
    public boolean realmGet$archived() { return archived; }
    @Override
    public boolean realmGet$generated() { return generated; }
    @Override
    public boolean realmGet$ready() { return ready; }
    @Override
    public String realmGet$thumbnailPath() { return thumbnailPath; }
    @Override
    public String realmGet$shelfCode() { return shelfCode; }

    @Override
    public void realmSet$downloaded(boolean b) { downloaded = b; }

    public boolean isExpired() {

        // Starts as expired, so a missing, empty or unparsable expiry date reports the book as
        // expired.
        boolean expired = true;

        if(this.realmGet$expiryDate()!=null && !this.realmGet$expiryDate().equals("")) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date todate;

            try {
                todate = new Date();
                // The date parses to midnight at the start of that day in the default time zone.
                // On the expiry day itself the book already counts as expired; only a date from
                // tomorrow onward gives false.
                Date date1 = dateFormat.parse(this.realmGet$expiryDate());

                // date1 is after todate
                if (date1.after(todate)) {
                    Log.d(TAG, "not expired :" + todate + "<" + date1);
                    expired = false;
                } else {
                    Log.d(TAG, "expired :" + todate + ">" + date1);
                }

            } catch (Exception e) {
                // Parse errors are printed and swallowed, which leaves expired true.
                e.printStackTrace();
            }
        }

        return expired;
    }

    public boolean isExpiring() {
        // Starts false, so a missing, empty or unparsable date never reports expiring.
        boolean expiring = false;

        if(this.realmGet$expiryDate()!=null && !this.realmGet$expiryDate().equals("")) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            Calendar cal = Calendar.getInstance();

            Date todate;
            Date date1;

            try {

                // The current time must be read before cal is reset to the expiry date below.
                // todate keeps this instant while cal is reused for the start of the window.
                todate = cal.getTime();
                Log.d(TAG+"todate",""+todate);

                date1 = dateFormat.parse(this.realmGet$expiryDate());

                //substract days
                cal.setTime(date1);
                // Moves the calendar to 8 days before the expiry midnight, which gives the lower
                // bound of the window.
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
                // Parse errors are printed and swallowed, which leaves expiring false.
                e.printStackTrace();
            }
        }

        return expiring;
    }

    public String getDisplayName() {
        // Uses the thumbnail URL built from the path when a path exists, and falls back to the
        // cover value otherwise, which may itself be null.
        return getPath()!=null?ThumbnailUrl.getThumbnailUrl(getPath()):getCover();
    }

    /**
     * Takes the book off the active shelf once the site no longer lists it.
     */
    public void markRead() {
        // Sets status straight to the value read. No other method in this class reads or changes
        // status.
        status = "read";
    }

    public boolean hasGroupId() {
        // Both null and the empty string count as having no group id. This is the check BookGroup
        // uses when choosing its key.
        return getGroupId() != null && !getGroupId().equals("");
    }
}
