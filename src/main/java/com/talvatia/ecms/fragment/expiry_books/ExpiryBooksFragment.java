/*
 * Lists books with their expiry dates, acting as the view for ExpiryBooksPresenter. onCreateView
 * binds the list. The presenter then fetches the books and passes them to showBooks, which
 * attaches the adapter.
 */
package com.talvatia.ecms.fragment.expiry_books;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.ecms.data.book.Book;
import com.talvatia.ecms.slp.R;

import io.realm.RealmResults;

public class ExpiryBooksFragment extends Fragment implements ExpiryBooksContract.ExpiryBooksView {

    @BindView(R.id.expirybooks_lv_archivedbooks)
    ListView mListView_archivedBooks;

    private ExpiryBooksPresenter presenter;

    private ExpiryBooksAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_expiry_books, container, false);
        ButterKnife.bind(this, rootView);
        presenter = new ExpiryBooksPresenter(this);
        presenter.loadBooks();
        return rootView;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hidden here; the call only happens because onViewCreated enables the options menu.
        menu.setGroupVisible(R.id.group_menu, false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void showBooks(RealmResults<Book> books) {
        // Only the first call attaches an adapter; later calls, even with different results, are
        // ignored.
        if (adapter == null) {
            adapter = new ExpiryBooksAdapter(books, getContext());
            mListView_archivedBooks.setAdapter(adapter);
        }
    }


}
