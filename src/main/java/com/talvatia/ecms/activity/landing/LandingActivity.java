/*
 * Start screen that shows download progress while the presenter checks for content updates, then
 * hands over to the main screen or the store page. onCreate creates the presenter and starts it at
 * once. The presenter drives the screen through the view methods, asking canClose first to decide
 * whether to check online.
 */
package com.talvatia.ecms.activity.landing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;

import com.talvatia.ecms.base.BaseActivity;
import com.talvatia.ecms.ebook.NetworkUtils;
import com.talvatia.ecms.main.MainActivity;
import com.talvatia.ecms.slp.R;

public class LandingActivity extends BaseActivity implements LandingContract.LandingView {

    LandingPresenter presenter;

    @BindView(R.id.landing_pb_loading)
    ProgressBar mProgressBar_loading;

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProgress(int value) {
        // value is a download percentage from the presenter, set straight onto the bar.
        mProgressBar_loading.setProgress(value);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_landing;
    }

    @Override
    public void close(){
        finish();
    }

    @Override
    public boolean canClose() {
        // Here true means a network connection exists; the presenter uses it to choose between
        // checking for updates and skipping that check.
        return NetworkUtils.isNetworkAvailable(this);
    }

    @Override
    public void openMainScreen(){

        // This screen is not finished here. The presenter calls close right after.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public void openPlayStore(){
        // Try Google play
        String packageName = this.getPackageName();
        try {
            // The market: link opens the store app; if no app handles it,
            // ActivityNotFoundException leads to the web page for the same package id.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LandingPresenter(this);
        presenter.start();
    }
}
