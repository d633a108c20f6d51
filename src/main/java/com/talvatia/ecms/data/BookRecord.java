package com.talvatia.ecms.data;

import io.realm.RealmObject;
import io.realm.z;

public class BookRecord extends RealmObject implements z {

    private String bookId;
    private String title;
    private String roleName;

    /**
     * Every record starts with the Other role. c stores the role name, b the title, and d and e
     * read the id and title.
     */
    public BookRecord() {
        this.c(BookFile.Audience.Other.toString());
    }

    public BookRecord(String id, String title) {
        this.c(BookFile.Audience.Other.toString());
        this.setBookId(id);
        this.b(title);
    }

    public String getBookId() {
        return this.d();
    }

    public void setRole(BookFile.Audience audience) {
        this.c(audience.toString());
    }

    public void setBookId(String s) {
        bookId = s;
    }

    public String getTitle() {
        return this.e();
    }

    @Override
    public void b(String s) {
        title = s;
    }

    public BookFile.Audience getRole() {
        // Null when no role is stored. A stored name that is not an Audience constant throws.
        return this.f() != null ? BookFile.Audience.valueOf(this.f()) : null;
    }

    @Override
    public void c(String s) {
        roleName = s;
    }

    @Override
    public String d() {
        return bookId;
    }

    @Override
    public String e() {
        return title;
    }

    @Override
    public String f() {
        return roleName;
    }

}
