/*
 * Login screen acting as the view for LoginPresenter. onCreate builds a spinner dialog and the
 * presenter, and the login button click is passed to the presenter. Otherwise the screen only
 * carries out the presenter's commands: it enables or disables the fields and button, shows or
 * dismisses the dialog, and shows toasts or the environment label. The presenter reads the typed
 * credentials through getUsername and getPassword. After a successful login it calls
 * navigateToLanding, which starts the landing screen and finishes this one.
 */
package com.talvatia.ecms.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.talvatia.ecms.base.BaseActivity;
import com.talvatia.ecms.activity.landing.LandingActivity;
import com.talvatia.ecms.ebook.NetworkUtils;
import com.talvatia.ecms.slp.R;

public class LoginActivity extends BaseActivity implements LoginContract.LoginView {
    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * These package-private fields are assigned directly by LoginActivity_ViewBinding's
     * constructor, which is why they cannot be private; its unbind sets them back to null.
     */
    @BindView(R.id.login_et_username)
    EditText mEditText_username;
    @BindView(R.id.login_et_password)
    EditText mEditText_password;
    @BindView(R.id.login_bt_login)
    Button mButton_login;
    @BindView(R.id.login_tv_label)
    TextView mTextView_label;

    private ProgressDialog progressDialog;

    LoginPresenter presenter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog must exist before presenter.start(), because start may log in a stored user
        // right away, and that path calls showProgress.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Authenticating...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgress(0);
        presenter = new LoginPresenter(this);
        presenter.start();
    }

    @OnClick(R.id.login_bt_login)
    public void onLoginButtonClick(View v) {
        // Starts the same login path a stored user takes, using a BookRecord built from the two
        // text fields; no empty-field check happens here.
        presenter.submitCredentials();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void disableLoginButton() {
        mButton_login.setEnabled(false);
    }

    @Override
    public void enableLoginButton() {
        mButton_login.setEnabled(true);
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void disableUsernameField() {
        mEditText_username.setEnabled(false);
    }

    @Override
    public void disablePasswordField() {
        mEditText_password.setEnabled(false);
    }

    @Override
    public void enableUsernameField() {
        mEditText_username.setEnabled(true);
    }

    @Override
    public void enablePasswordField() {
        mEditText_password.setEnabled(true);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLabel(String textLabel) {
        mTextView_label.setText(textLabel);
    }

    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    @Override
    public String getUsername() {
        // Returns the text exactly as typed; an empty field gives an empty string, not null.
        return mEditText_username.getText().toString();
    }

    @Override
    public String getPassword() {
        return mEditText_password.getText().toString();
    }

    @Override
    public void navigateToLanding() {
        startActivity(new Intent(LoginActivity.this, LandingActivity.class));
        // Calling finish() after startActivity takes the login screen off the back stack, so Back
        // from landing does not return here.
        closeScreen();
    }
}
