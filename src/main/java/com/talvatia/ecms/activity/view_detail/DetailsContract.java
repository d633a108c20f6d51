/*
 * Lists the calls the details presenter makes on its screen: three getters for the book's image
 * url, title and description, and three methods that display them.
 */
package com.talvatia.ecms.activity.view_detail;

public interface DetailsContract {
    interface DetailsView {
        void showImage(String imageUrl);

        void showTitle(String title);

        void showDescription(String description);

        String getImageUrl();

        String getDescription();

        String getBookTitle();
    }
}
