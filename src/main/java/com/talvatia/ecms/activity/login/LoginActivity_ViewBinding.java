/*
 * Assigns LoginActivity's annotated fields from the layout by id and sends login button clicks to
 * onLoginButtonClick. unbind undoes all of this and can run only once per binding.
 */
package com.talvatia.ecms.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvatia.ecms.slp.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
    protected T target;

    private View loginButtonView;

    public LoginActivity_ViewBinding(final T target, View view) {
        this.target = target;

        target.mEditText_username = Utils.findRequiredViewAsType(view, R.id.login_et_username, "field 'mEditText_username'", EditText.class);
        target.mEditText_password = Utils.findRequiredViewAsType(view, R.id.login_et_password, "field 'mEditText_password'", EditText.class);
        // The button is looked up once as a plain View, so the same reference can be cast into
        // mButton_login and also kept in loginButtonView for removing the listener later.
        View view2 = Utils.findRequiredView(view, R.id.login_bt_login, "field 'mButton_login' and method 'onLoginButtonClick'");
        target.mButton_login = Utils.castView(view2, R.id.login_bt_login, "field 'mButton_login'", Button.class);
        loginButtonView = view2;
        // A debouncing listener drops rapid repeat clicks, so a double tap does not submit
        // credentials twice.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLoginButtonClick(clickedView);
            }
        });
        target.mTextView_label = Utils.findRequiredViewAsType(view, R.id.login_tv_label, "field 'mTextView_label'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEditText_username = null;
        target.mEditText_password = null;
        target.mButton_login = null;
        target.mTextView_label = null;

        // Removing the listener drops the anonymous listener's reference to the activity.
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;

        this.target = null;
    }
}
