/*
 * Decides where the app goes on launch and runs the content update in between. start branches on
 * network availability: online it asks PackageSyncer for the package list, otherwise it sends an
 * app flagged as not updated to the store or opens the main screen. When packages are out of date
 * they are saved and downloaded; every finished or failed download lowers the application's
 * pending-request count and calls unzipAndContinue, which unzips and moves on only when that count
 * is zero. openMainAndFinish applies the same zero check, so the landing screen stays up while
 * requests remain.
 */
package com.talvatia.ecms.activity.landing;

import android.util.Log;
import android.widget.Toast;

import com.talvatia.ecms.api.ApiCallback;
import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.books.PackageSyncer;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;

import java.util.ArrayList;

public class LandingPresenter {

    private PackageSyncer downloadManager;
    public static final String TAG = LandingPresenter.class.getSimpleName();
    private LandingContract.LandingView view;


    public LandingPresenter(LandingContract.LandingView view) {
        this.view = view;
        downloadManager = new PackageSyncer();

    }

    public void start(){

        if(view.canClose()) {
            downloadData();
        }else{
            // Offline, an app flagged as not updated is sent to the store; the landing screen is
            // closed before the store opens.
            if(!MyApplication.getInstance().isUpdated()) {
                view.close();
                view.openPlayStore();
                view.showMessage("Please update your Pesona!");
            }else{
                openMainAndFinish();
            }

        }
    }

    public void downloadData(){

        downloadManager.checkForUpdates(new ApiCallback(){

            @Override
            public void onResult(String msg, int status) {
                // This status code sends the user to the store with the returned message, as start
                // does for an app not updated; any other result is logged and the main screen
                // opens.
                if(status == 44444) {
                    view.close();
                    view.openPlayStore();
                    view.showMessage(msg);
                }else{
                    Log.e(TAG, "outpost :"+msg+" "+status);
                    openMainAndFinish();
                }
            }

            @Override
            public void onListLoaded(ArrayList packages_online) {

                Log.d(TAG+"/count", ""+downloadManager.getPackages().size());
                // When the online list matches, nothing is downloaded; otherwise it is saved
                // before the downloads start.
                if(downloadManager.isUpToDate(packages_online))
                    openMainAndFinish();
                else {
                    downloadManager.savePackages(packages_online);

                    downloadManager.downloadPackages(new DownloadStatusListenerV1() {
                        @Override
                        public void onProgress(DownloadRequest task, long totalBytes, long downloadedBytes, int percent) {
                            //DOWNLOAD IS IN PROGRESS
                            view.showProgress(percent);
                        }

                        @Override
                        public void onDownloadFailed(DownloadRequest task, int errorCode, String msg) {
                            //DOWNLOAD FAILED
                            Log.d(TAG+"/dlfail", msg);
                            // A failed download still counts as finished, so the count can still
                            // reach zero and unzipping is attempted.
                            MyApplication.decrementPendingRequests();
                            unzipAndContinue();
                        }

                        @Override
                        public void onDownloadComplete(DownloadRequest task) {
                            //DOWNLOAD COMPLETED
                            MyApplication.decrementPendingRequests();

                            Toast.makeText(MyApplication.getInstance(), "COMPLETED", Toast.LENGTH_SHORT).show();
                            Log.d(TAG+"/dlcompleted", task.getDestinationURI().toString());


                            // The decrement above must come first so the zero check in
                            // unzipAndContinue counts this download as done.
                            unzipAndContinue();
                        }
                    });

                }
            }
        });
    }


    public void openMainAndFinish(){
        Log.d(TAG, "download remaining: "+MyApplication.getPendingRequests());
        // With requests still pending nothing happens here; a later download callback may reach
        // this point again through unzipAndContinue.
        if(MyApplication.getPendingRequests() ==0 ) {
            // The main screen starts before close finishes this one.
            view.openMainScreen();
            view.close();
        }
    }

    public void unzipAndContinue(){

        Log.d(TAG, "download remaining: "+MyApplication.getPendingRequests());
        // Every download callback arrives here, but only a call that finds the count at zero
        // unzips and moves on.
        if(MyApplication.getPendingRequests() ==0 ) {
            // If unzipping throws, the message is logged and shown, and the main screen opens.
            try{
                //all package downloads have been completed at this point
                downloadManager.unzipPackages();

                openMainAndFinish();

            }catch(Exception e){
                Log.d(TAG+"/unzipfailed:", String.valueOf(e.getMessage()));
                view.showMessage(String.valueOf(e.getMessage()));
                openMainAndFinish();
            }

        }
    }
}
