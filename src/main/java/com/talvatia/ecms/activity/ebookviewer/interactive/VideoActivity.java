/*
 * Plays an encrypted video from an ebook. onCreate resolves the target file against the folder of
 * the "filepath" extra, decrypts the whole file into memory with the key from "susi", writes the
 * plain bytes to a cache file and plays that file in a VideoView with standard controls. The cache
 * file name is kept in a field so onDestroy can delete the file. If decryption or writing fails,
 * the activity closes without playing.
 */
package com.talvatia.ecms.activity.ebookviewer.interactive;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.talvatia.ecms.ebook.Decryptor;
import com.talvatia.ecms.slp.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class VideoActivity extends AppCompatActivity implements MediaPlayer.OnErrorListener {

    /**
     * Stays null if decryptToCache fails before naming the file; onDestroy then checks a path
     * ending in "/null" and deletes only if such a file exists.
     */
    String cacheFileName;

    /**
     * Returns null instead of throwing when the file cannot be opened; the stack trace is printed
     * and the caller receives null.
     */
    private InputStream openFileStream(String path) {
        File sourceFile = new File(path);
        BufferedInputStream in = null;

        try {
            in = new BufferedInputStream(new FileInputStream(sourceFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return in;
    }

    /**
     * Decrypts the file at the text after the first "://" and writes the result to the cache
     * directory, returning that absolute path, or null after any exception. The cache name is the
     * URL-safe, unwrapped Base64 of the last path segment, so it is always a single valid file
     * name; example: "clip.mp4" becomes "Y2xpcC5tcDQ=".
     */
    private String decryptToCache(String file, String key) {
        Log.d("VideoActivity", "file: " + file);
        int index = file.indexOf("://");
        InputStream is = openFileStream(file.substring(index + 3));
        String file_loc = null;
        try {
            // The whole decrypted video is held in memory as one byte array before it is written.
            byte[] decrypted = Decryptor.getInstance().decrypt(is, key);
            String filename = Uri.parse(file).getLastPathSegment();
            Log.d("VideoActivity", "filename: " + filename);
            cacheFileName = Base64.encodeToString(filename.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
            Log.d("VideoActivity", "filename: " + cacheFileName);
            file_loc = getCacheDir().getAbsolutePath() + "/" + cacheFileName;
            Log.d("VideoActivity", "file_loc: " + file_loc);
            FileOutputStream out = new FileOutputStream(file_loc);
            out.write(decrypted);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            file_loc = null;
        }


        return file_loc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        String path = getIntent().getStringExtra("filepath");
        String file = getIntent().getStringExtra("target_file");
        String key = getIntent().getStringExtra("susi");

        Log.d("VideoActivity", "PATH: " + path);
        Log.d("VideoActivity", "FILE: " + file);
        Log.d("VideoActivity", "KEY: [hidden]");

        // Same resolution as the popup: the folder of filepath plus the target with everything up
        // to the first "://" removed.
        path = path.substring(0, path.lastIndexOf("/")); // drop the last path segment
        String video_path = path + "/" + file.substring(file.indexOf("://") + 3);

        Log.d("VideoActivity", "Video: " + video_path);

        String cache_file = decryptToCache(video_path, key);

        Log.d("VideoActivity", "Cache: " + cache_file);
        // Nothing was written, so there is nothing to play or delete beyond what onDestroy checks.
        if (cache_file == null) {
            finish();
            return;
        }

        VideoView vidView = (VideoView) findViewById(R.id.mVideoView);

        vidView.setOnErrorListener(this);

        MediaController vidControl = new MediaController(this);
        vidControl.setAnchorView(vidView);

        // cache_file is a plain absolute path, so this is a scheme-less URI holding that path.
        Uri vidUri = Uri.parse(cache_file);

        vidView.setMediaController(vidControl);
        vidView.setVideoURI(vidUri);
        vidView.requestFocus();
        vidView.start();
    }

    @Override
    protected void onDestroy() {
        // Removes the decrypted copy so the plain video does not stay in the cache after the
        // screen closes; a failed delete is only logged.
        String file_loc = getCacheDir().getAbsolutePath() + "/" + cacheFileName;
        File file = new File(file_loc);
        if (file.exists()) {
            if (file.delete()) {
                Log.d("VideoActivity", "DELETED: " + cacheFileName);
            } else {
                Log.d("VideoActivity", "Failed to delete file: " + cacheFileName);
            }
        } else {
            Log.d("VideoActivity", "file does not exist: " + file_loc);
        }

        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error to the VideoView's default handling, which then reports
        // completion to any completion listener; none is set here.
        return false;
    }
}
