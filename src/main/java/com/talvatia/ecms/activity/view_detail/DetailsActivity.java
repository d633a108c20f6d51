/*
 * Book detail screen that shows an image, title and description taken from the Intent that started
 * it. onCreate creates a DetailsPresenter, which reads each value back through the getters and
 * pushes it into the views through the show methods.
 */
package com.talvatia.ecms.activity.view_detail;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.talvatia.ecms.base.BaseActivity;
import com.talvatia.ecms.slp.R;
import com.squareup.picasso.Picasso;

public class DetailsActivity extends BaseActivity implements DetailsContract.DetailsView {
    @BindView(R.id.details_iv_bookimage)
    ImageView mImageView_bookImage;
    @BindView(R.id.details_tv_booktitle)
    TextView mTextView_bookTitle;
    @BindView(R.id.details_tv_bookdescription)
    TextView mTextView_bookDescription;

    private DetailsPresenter presenter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DetailsPresenter(this);
        presenter.populateView();
    }

    @Override
    public void showImage(String imageUrl) {
        // Picasso fetches the image off the main thread and places it into the ImageView when it
        // arrives.
        Picasso.with(this).load(imageUrl).into(mImageView_bookImage);
    }

    @Override
    public void showTitle(String title) {
        mTextView_bookTitle.setText(title);
    }

    @Override
    public void showDescription(String description) {
        mTextView_bookDescription.setText(description);
    }

    @Override
    public String getImageUrl() {
        // Each getter reads its own extra key ("image_url", "description", "title"); a missing
        // extra comes back as null.
        return getIntent().getStringExtra("image_url");
    }

    @Override
    public String getDescription() {
        return getIntent().getStringExtra("description");
    }

    @Override
    public String getBookTitle() {
        return getIntent().getStringExtra("title");
    }
}
