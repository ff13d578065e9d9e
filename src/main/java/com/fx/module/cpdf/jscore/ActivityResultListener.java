/*
 * Delivers the result of the system file picker started by FileChooserClient to the WebView
 * callback that is waiting for it. It reads and clears the callback fields it shares with its
 * FileChooserClient. It then posts a PostResultRunnable that unregisters this listener, so the
 * listener stays registered only for one picker round trip.
 */
package com.fx.module.cpdf.jscore;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener.ActivityAdapter;

class ActivityResultListener extends ActivityAdapter {
    final FileChooserClient chooser;

    ActivityResultListener(FileChooserClient c) {
        super();
        chooser = c;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only results carrying the request code that launchFileChooser starts the picker with are
        // handled; any other activity result passes through untouched.
        if (requestCode == 19001) {
            if (chooser.fileCallback != null || chooser.filesCallback != null) {
                Uri uri = null;
                // A cancelled pick or a missing intent leaves uri null, and the single-file
                // callback receives that null as a cancelled choice.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                }

                Uri[] uris = null;
                if (chooser.filesCallback != null) {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();

                        // A multiple selection arrives as ClipData, and each item contributes one
                        // URI in item order.
                        if (clipData != null) {
                            uris = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                uris[i] = item.getUri();
                            }
                        }
                        // A non-null data string replaces any ClipData list with a single URI, so
                        // when both are present only that one URI is delivered.
                        if (dataString != null)
                            uris = new Uri[]{Uri.parse(dataString)};
                    }
                    // uris stays null on cancel or on a missing intent, which tells the WebView
                    // that nothing was chosen.
                    chooser.filesCallback.onReceiveValue(uris);
                    chooser.filesCallback = null;
                } else if (chooser.fileCallback != null) {
                    chooser.fileCallback.onReceiveValue(uri);
                    chooser.fileCallback = null;
                }
            }
            // Both fields are cleared even when no callback was pending, so the next launch starts
            // with no stale callback.
            chooser.fileCallback = null;
            chooser.filesCallback = null;
            // Post the removal of the activity listener.
            AppManager.getInstance().getMainHandler().getHandler().post(new PostResultRunnable(this));
        }
    }
}
