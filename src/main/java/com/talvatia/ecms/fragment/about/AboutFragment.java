/*
 * Shows the app version and, in the development environment, an extra label, and turns touches on
 * the app icon into taps for AboutPresenter. The presenter is created in onCreateView after the
 * views are bound, and it then drives the screen back through the AboutView methods. It asks for
 * the version name and sets it, and after enough taps it asks for the secret-key dialog. The
 * dialog's answer goes back through SecretKeyCallback, and a matching key leads the presenter to
 * call restartApp.
 */
package com.talvatia.ecms.fragment.about;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.slp.R;

public class AboutFragment extends Fragment implements AboutContract.AboutView{

    public static final String TAG = AboutFragment.class.getSimpleName();

    @BindView(R.id.about_iv_appicon)
    ImageView mImageView_appIcon;

    @BindView(R.id.about_tv_version)
    TextView mTextView_version;

    @BindView(R.id.about_tv_label)
    TextView mTextView_label;

    private AboutPresenter presenter;

    /**
     * CONSTRUCTOR
     */
    public AboutFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_about, container, false);
        // Binding must come before the presenter is created, because updateVersion writes to
        // mTextView_version straight away.
        ButterKnife.bind(this, mView);

        // presenter
        presenter = new AboutPresenter(this);

        // update version
        presenter.updateVersion();

        // Outside development the label is INVISIBLE rather than GONE, so it still keeps its space
        // in the layout.
        if(AppConfig.getEnvironment() == AppConfig.Environment.DEVELOPMENT) {
            mTextView_label.setVisibility(View.VISIBLE);
        }
        else {
            mTextView_label.setVisibility(View.INVISIBLE);
        }

        return mView;
    }

    @Override
    public void restartApp() {
        // Builds the package's own launch intent. NEW_TASK together with CLEAR_TASK drops the
        // current task, so the launch activity starts again in a new task with nothing above it.
        Intent mStartActivity = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mStartActivity);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides every item in group_menu while this screen is shown. The host only calls this
        // because setHasOptionsMenu(true) is set in onViewCreated.
        menu.setGroupVisible(R.id.group_menu, false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void showSecretKeyDialog(final SecretKeyCallback callback) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_secret_key, null);

        final EditText secretKeyInput = (EditText) view.findViewById(R.id.secret_key);

        // The dialog is not cancelable, so back presses and outside touches don't close it. Cancel
        // closes it without calling the callback, while Submit always reports either true or
        // false.
        mBuilder
                .setCancelable(false)
                .setView(view)
                .setTitle("Enter the secret key")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                  })
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Needs an exact, case-sensitive match of the whole input against the
                        // secret_key string resource.
                        if (secretKeyInput.getText().toString().equals(getString(R.string.secret_key))){
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }
                    }
                });
        mBuilder.create().show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public String getVersionName() {
        // Falls back to "1.0" when the package manager can't find this package; the exception is
        // only printed.
        String name = "1.0";
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            name = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    @Override
    public void setVersion(String version) {
        mTextView_version.setText(version);
    }

    @OnTouch(R.id.about_iv_appicon)
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN counts as a tap, so each press reaches onTap once. Returning true there
        // keeps the rest of that gesture on this view, and all other actions are reported as
        // unhandled.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                presenter.onTap();
                return true;
        }
        return false;
    }

    /**
     * Carries the dialog's answer back to the presenter; isAllowed is true only when the entered
     * key matched.
     */
    interface SecretKeyCallback {
        void onResult(boolean isAllowed);
    }
}
