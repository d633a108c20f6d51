/*
 * Holds a selection flag for one book. Its id comes from the book name, and its cover slot comes
 * from the book's path rather than from the book's own coverSlot field.
 */
package com.talvatia.ecms.data;

import com.talvatia.ecms.data.book.Book;

public class BookSelection {
    private String _id;
    /**
     * Starts false until setSelected is called.
     */
    private boolean isSelected;
    private String coverSlot;

    public BookSelection(Book book) {
        this.setBookId(book.getBookName());

        this.setCoverSlot(book.getPath());
    }

    public String getBookId() {
        return _id;
    }
    public void setBookId(String val) {
        _id = val;
    }


    public void setSelected(boolean val) {
        isSelected = val;
    }
    public boolean isSelected() {
        return isSelected;
    }

    public void setCoverSlot(String val) {coverSlot = val;}
    public String getCoverSlot() {return coverSlot;}

    @Override
    public String toString() {
        // The text opens with the fixed label ManageBook, not the class name.
        return "ManageBook{" +
            "_id='" + _id + '\'' +
            ", isSelected=" + isSelected +
                ", coverSlot='" + coverSlot + '\'' +
            '}';
    }

}
