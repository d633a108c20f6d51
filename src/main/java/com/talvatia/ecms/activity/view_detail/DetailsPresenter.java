/*
 * Fills the details screen by reading each value from the view and handing it straight back for
 * display.
 */
package com.talvatia.ecms.activity.view_detail;

import com.talvatia.ecms.books.BookManager;

public class DetailsPresenter {
    public static final String TAG = DetailsPresenter.class.getSimpleName();

    private DetailsContract.DetailsView view;
    private BookManager repository;

    public DetailsPresenter(DetailsContract.DetailsView view) {
        this.view = view;
        this.repository = new BookManager();
    }

    public void populateView() {
        // Values pass through in the order image, title, description with no check or change, so a
        // null extra reaches the matching show method as null.
        view.showImage(view.getImageUrl());
        view.showTitle(view.getBookTitle());
        view.showDescription(view.getDescription());
    }
}
