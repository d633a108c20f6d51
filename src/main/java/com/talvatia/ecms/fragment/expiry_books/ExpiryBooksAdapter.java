/*
 * Feeds a ListView from Realm book results. Each row uses Android's built-in two-line layout, with
 * the book's group key above its expiry date. A null result set counts as empty.
 */
package com.talvatia.ecms.fragment.expiry_books;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatia.ecms.data.book.Book;

import io.realm.RealmResults;

public class ExpiryBooksAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private RealmResults<Book> books;

    public ExpiryBooksAdapter(RealmResults<Book> books, Context context) {
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.books = books;
    }

    @Override
    public int getCount() {
        return books != null ? books.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (books != null && books.get(position) != null) ? books.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the book name read as a decimal integer: name "42" gives id 42. A name that is
        // not an integer makes parseInt throw NumberFormatException, and a null book gives 0.
        return (books != null && books.get(position) != null) ? Integer.parseInt(books.get(position).getBookName()) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one and inflates only when none exists.
        if (convertView == null) {
            convertView = this.inflater.inflate(android.R.layout.two_line_list_item, parent, false);
        }

        Book book = books.get(position);

        // For a null book, a reused row keeps the text it had before.
        if (book != null) {
            TextView textView;
            textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(book.getGroupKey());
            textView = (TextView) convertView.findViewById(android.R.id.text2);
            textView.setText(book.getExpiryDate());
        }

        return convertView;
    }
}
