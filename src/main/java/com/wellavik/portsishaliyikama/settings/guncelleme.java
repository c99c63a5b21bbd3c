/*
 * Downloads an update APK and hands it to the system package installer. A tap on the button
 * enqueues a DownloadManager download into the public Downloads folder. A background thread polls
 * that download and pushes the percentage to the progress bar. A broadcast receiver waits for
 * download completion and launches the installer through a FileProvider URI. The downloadReceiver
 * field holds the receiver only while it is registered. The progress bar is shown and the button
 * hidden while a download runs; both swap back when the file is missing or an exception occurs.
 */
package com.wellavik.portsishaliyikama.settings;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.wellavik.portsishaliyikama.R;

import java.io.File;

public class guncelleme extends AppCompatActivity {
    private static final String TAG = "negropos-güncelleme";
    ProgressBar downloadAppProgess;
    Button update_now;
    /**
     * Non-null only while the completion receiver is registered; both onReceive and onDestroy set
     * it back to null after unregistering.
     */
    private BroadcastReceiver downloadReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guncelleme);
        downloadAppProgess = findViewById(R.id.downloadAppProgess);
        update_now = (Button)findViewById(R.id.update_now);
        update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadUpdateOnClick();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered, so this skips the call once
        // the receiver has already removed itself.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        super.onDestroy();
    }

    private void downloadUpdateOnClick() {
        try {
            String downloadUrl = "https://vendor.example/sonsurum.apk";
            File apk_file_path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "negroposguncelleme.apk");
            // Deletes an old copy first, so the existence check in the receiver reflects this
            // download and not an earlier one.
            if(apk_file_path.exists())
                apk_file_path.delete();

            Log.v(TAG, "Downloading request on url :" + downloadUrl);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setDescription("117");
            request.setTitle(getString(R.string.app_name));

            request.setDestinationUri(Uri.parse("file://" + apk_file_path));

            final DownloadManager manager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);

            // enqueue returns the id that the polling thread uses to filter its query to this one
            // download.
            final long downloadId = manager.enqueue(request);

            downloadAppProgess.setVisibility(View.VISIBLE);
            update_now.setVisibility(View.GONE);

            new Thread(new Runnable() {
                @Override
                public void run() {

                    boolean downloading = true;

                    // The loop ends on success, on failure, or when the download's row disappears;
                    // each pass runs a fresh query.
                    while (downloading) {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadId);
                        Cursor cursor = manager.query(q);
                        // No row for this id means the download no longer exists, so the cursor is
                        // closed and polling stops.
                        if (!cursor.moveToFirst()) {
                            cursor.close();
                            break;
                        }
                        // Read before the status checks, so progress is still published on the
                        // final pass.
                        final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            Log.v(TAG,"Download Succesfull");
                            downloading = false;
                        }
                        // Başarısız indirmede döngüden çık
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            downloading = false;
                        }

                        final int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // Skips the update when the total is 0, which avoids dividing by zero.
                        // With 2,500,000 of 10,000,000 bytes, the percentage is 250,000,000 /
                        // 10,000,000 = 25. The 100L makes the product a long, so 30,000,000 bytes
                        // times 100 does not overflow an int.
                        if (total != 0) {
                            final int dl_progress = (int) ((bytes_downloaded * 100L) / total);

                            // The progress bar is a view, so it must be changed on the UI thread
                            // rather than on this polling thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.v(TAG,"Progress Updated : " + dl_progress);
                                    downloadAppProgess.setProgress((int) dl_progress);
                                }
                            });

                        }
                        cursor.close();
                    }

                }
            }).start();

            // Acts on the first download-complete broadcast it receives. Whether to install or
            // reset the screen depends only on whether the APK file exists.
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if (apk_file_path.exists()) {

                        Log.v(TAG, "onReceive APK Have");

                        // The authority must match a FileProvider declared in the manifest;
                        // otherwise getUriForFile throws, and the exception is not caught inside
                        // onReceive.
                        Uri apk_uri = FileProvider.getUriForFile(guncelleme.this, "com.wellavik.portsishaliyikama.provider", apk_file_path);

                        Intent intent_install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        intent_install.setData(apk_uri);
                        intent_install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                        // Gives the installer read access to the content URI; without it the
                        // installer cannot open the APK.
                        intent_install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivity(intent_install);

                        Log.v(TAG, "İnstall Command Sended");

                    } else {
                        // No file means the download did not produce the APK, so the button comes
                        // back and the user can retry.
                        downloadAppProgess.setVisibility(View.GONE);
                        update_now.setVisibility(View.VISIBLE);
                        Log.v(TAG, "onReceive APK No Have");
                    }


                    Log.v(TAG, "Receiver Unregistered");
                    // The receiver handles a single broadcast. It unregisters itself and clears
                    // the field, so onDestroy does not unregister it a second time.
                    unregisterReceiver(this);
                    downloadReceiver = null;
                }
            };

            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            downloadReceiver = receiver;



        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, "Exception");

            // Any exception while setting up the download restores the button and hides the
            // progress bar.
            downloadAppProgess.setVisibility(View.GONE);
            update_now.setVisibility(View.VISIBLE);
        }
    }
}
