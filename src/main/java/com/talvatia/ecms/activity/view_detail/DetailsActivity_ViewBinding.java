/*
 * Assigns DetailsActivity's three view fields from the layout by id. Each lookup is required, so a
 * missing or wrong-typed view fails at bind time with a message naming the field. unbind nulls the
 * fields and can run only once.
 */
package com.talvatia.ecms.activity.view_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class DetailsActivity_ViewBinding<T extends DetailsActivity> implements Unbinder {
    protected T target;

    public DetailsActivity_ViewBinding(T target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class,
        // so a layout mismatch shows up when the screen opens, not later as a null view.
        target.mImageView_bookImage = Utils.findRequiredViewAsType(view, R.id.details_iv_bookimage, "field 'mImageView_bookImage'", ImageView.class);
        target.mTextView_bookTitle = Utils.findRequiredViewAsType(view, R.id.details_tv_booktitle, "field 'mTextView_bookTitle'", TextView.class);
        target.mTextView_bookDescription = Utils.findRequiredViewAsType(view, R.id.details_tv_bookdescription, "field 'mTextView_bookDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a repeated call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mImageView_bookImage = null;
        target.mTextView_bookTitle = null;
        target.mTextView_bookDescription = null;

        this.target = null;
    }
}
