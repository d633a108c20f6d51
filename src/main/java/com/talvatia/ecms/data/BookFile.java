/*
 * Parses a file's base name into a book name, an integer number and an audience, and keeps the
 * file path. matches then tests these parts against a stored Book for a requested audience.
 */
package com.talvatia.ecms.data;

import com.talvatia.ecms.data.book.Book;

import java.io.File;

public class BookFile {
    private String name;
    private int number;

    private Audience audience = Audience.Other;
    private String path;

    public enum Audience {
        Teacher, Other
    };

    private static final String TAG = BookFile.class.getSimpleName();

    public BookFile(File f) {

        this.path = f.getPath();

        // file name is expected as name-number[-audience]
        String cleanfn = org.apache.commons.io.FilenameUtils.getBaseName(f.getName());
        // The base name has no directory or extension, so "algebra-3-teacher.zip" gives the parts
        // algebra, 3 and teacher. A name that contains its own hyphen is split further.
        String parts[] = cleanfn.split("-");

        this.name = parts[0];

        // A name with no second part throws ArrayIndexOutOfBoundsException, and a second part that
        // is not an integer throws NumberFormatException.
        this.number = Integer.parseInt(parts[1]);

        if(parts.length>2) {
            if (parts[2].equalsIgnoreCase(Audience.Teacher.toString())) {
                this.audience = Audience.Teacher;
            }
        }
    }

    public int getNumber() {
        return this.number;
    }

    public boolean matches(Book book, Audience audience) {

        // The example file matches a Teacher request for book algebra at version 2 or 3, but not
        // at version 4. A non-integer version throws NumberFormatException.
        int bookNum = Integer.parseInt(book.getCurrentVersion());

        return this.name.equals(book.getBookName()) && this.number >= bookNum && audience.equals(this.audience);
    }

    public String getPath() {
        return path;
    }
}
