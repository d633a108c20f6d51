/*
 * Realm-stored record of a book id, a title and a role. The role is kept as the name of a
 * BookFile.Audience value and turned back into that enum when read. The realmGet$ and realmSet$
 * methods read and write the fields directly.
 */
package com.talvatia.ecms.data;

import io.realm.RealmObject;
import io.realm.com_talvatia_ecms_data_BookRecordRealmProxyInterface;

public class BookRecord extends RealmObject implements com_talvatia_ecms_data_BookRecordRealmProxyInterface {

    private String bookId;
    private String title;
    private String roleName;

    /**
     * Every record starts with the Other role.
     */
    public BookRecord() {
        this.realmSet$roleName(BookFile.Audience.Other.toString());
    }

    public BookRecord(String id, String title) {
        this.realmSet$roleName(BookFile.Audience.Other.toString());
        // The id goes straight to the field through setBookId, while the role and title go through
        // their realmSet$ methods.
        this.setBookId(id);
        this.realmSet$title(title);
    }

    public String getBookId() {
        return this.realmGet$bookId();
    }

    public void setRole(BookFile.Audience audience) {
        // Stores the enum constant's name, which getRole turns back into the enum with valueOf.
        this.realmSet$roleName(audience.toString());
    }

    public void setBookId(String s) {
        bookId = s;
    }

    public String getTitle() {
        return this.realmGet$title();
    }

    @Override
    public void realmSet$title(String s) {
        title = s;
    }

    public BookFile.Audience getRole() {
        // A null role name gives null. Text that names no Audience value makes valueOf throw
        // IllegalArgumentException.
        return this.realmGet$roleName() != null ? BookFile.Audience.valueOf(this.realmGet$roleName()) : null;
    }

    @Override
    public void realmSet$roleName(String s) {
        roleName = s;
    }

    @Override
    public String realmGet$bookId() {
        return bookId;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$roleName() {
        return roleName;
    }

}
