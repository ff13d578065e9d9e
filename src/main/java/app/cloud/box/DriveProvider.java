/*
 * Connects the app's cloud module to Google Drive. It signs a user in through an account picker,
 * keeps an encrypted OAuth token in the "cloudserver" config table, and serves list, upload,
 * download, rename, share and delete requests. Some calls are hand-built HttpURLConnection
 * requests against the /drive/v2 REST paths; others go through the Drive client that
 * initDriveService builds once. Callers pass the access token in CloudParams.folderId. When a raw
 * call returns 13 after a 401, refreshToken gets a new token, the caller writes it into its config
 * row and retries once. listFiles fills instance lists that listChildren and exists2 read right
 * after it.
 */
package app.cloud.box;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.ActivityListener;
import com.fx.data.AbstractResultCallback;
import com.fx.module.cpdf.CryptoHelper;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import app.cloud.CloudManager;
import app.cloud.CloudParams;
import app.cloud.CloudProvider;
import app.cloud.CloudTaskPanel;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.share2.ContentTypes;
import app.util.AppCommonUtil;
import com.fx.app.toast.ToastUtil;
import com.fx.uicontrol.filelist.imp.FileListItem;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Besides the CloudProvider contract, it takes GoogleApiClient connection callbacks; onConnected
 * and onConnectionFailed feed the same save and failure paths as the account picker.
 */
public class DriveProvider extends AppModule.ModuleAdapter implements CloudProvider,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Account e-mail picked in the chooser. It is persisted under "accountName" in the activity's
     * preferences, restored by initDriveService, and stored as unique_id in the config row.
     */
    private String accountName = "";
    /**
     * Drive display name from fetchUserName, stored as user_id; it stays empty when that lookup
     * fails.
     */
    private String userId = "";

    /**
     * Parallel lists: index i in each of the five file lists describes the same file, so every add
     * in listFiles appends to all five together.
     */
    private ArrayList<String> fileNames = new ArrayList<String>();
    private ArrayList<String> fileIds = new ArrayList<String>();
    private ArrayList<Long> fileTimes = new ArrayList<Long>();
    private ArrayList<Long> fileSizes = new ArrayList<Long>();
    private ArrayList<String> fileLinks = new ArrayList<String>();

    /**
     * Same parallel layout for folders, without a size list; folders and files are kept apart so
     * listChildren can emit folders first.
     */
    private ArrayList<String> folderNames = new ArrayList<String>();
    private ArrayList<String> folderIds = new ArrayList<String>();
    private ArrayList<Long> folderTimes = new ArrayList<Long>();
    private ArrayList<String> folderLinks = new ArrayList<String>();

    /**
     * Listener from login, reached by onActivityResult, saveAccount and onConnectionFailed. It is
     * null until login runs, so those paths assume login came first.
     */
    private StatusListener callback;

    /**
     * Set by login and used for preferences, startActivityForResult and error dialogs.
     */
    private FragmentActivity activity;

    /**
     * Written on worker threads by saveAccount and refreshToken. Callers read it only after
     * refreshToken's latch releases, which orders the write before the read.
     */
    private String accessToken;

    /**
     * Registered in initialize. It handles two request codes: 8002 comes back from the account
     * chooser started in login, and 8001 comes back from the consent screen that saveAccount
     * starts on UserRecoverableAuthException. Any other code is ignored.
     */
    ActivityListener activityListener = new ActivityListener.ActivityAdapter() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);

            // After the user grants access, saveAccount runs again, and getToken can now succeed
            // without a further prompt.
            if (requestCode == 8001) {
                if (resultCode == Activity.RESULT_OK) {
                    saveAccount();
                } else {
                    callback.onStatus(8, null, null);
                }
            }
            // A picked account arrives as the AccountManager.KEY_ACCOUNT_NAME extra; a cancelled
            // chooser, missing extras or a null name all report status 8.
            if (requestCode == 8002) {
                if (resultCode == Activity.RESULT_OK && data != null
                        && data.getExtras() != null) {
                    accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        // Saving the name here lets initDriveService select the same account on a
                        // later start without showing the chooser; apply() writes asynchronously.
                        SharedPreferences settings =
                                DriveProvider.this.activity.getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("accountName", accountName);
                        editor.apply();
                        // The credential must carry the account before saveAccount calls getToken,
                        // or no token can be fetched for it.
                        credential.setSelectedAccountName(accountName);
                        saveAccount();
                    } else {
                        callback.onStatus(8, null, null);
                    }
                } else {
                    callback.onStatus(8, null, null);
                }
            }
        }
    };

    /**
     * Status shared between refreshToken's worker thread and the caller waiting on it, and reused
     * by listChildren for its listing status.
     */
    private int lastStatus = 0;

    /**
     * The Drive API's address is a setting ("cloud.drive.url"); without it Google's host is used.
     */
    private static String apiHost() {
        return System.getProperty("cloud.drive.url", "https://www.googleapis.com");
    }

    /**
     * Lists the direct children of curFolder, following nextLink page by page, into the instance
     * lists. It returns 0 on success, 13 when httpGet reports a 401, 1 when httpGet returns null,
     * and 8 when the request or JSON parsing throws. curFolder "0" stands for the Drive root.
     */
    private int listFiles(String token, String curFolder) {
        String nextLink = null;
        boolean firstTime = true;
        String query = null;
        // The first pass builds the query; each later pass reuses the nextLink URL the server
        // returned.
        do {
            if (nextLink == null) {
                try {
                    // Only the quote-and-clause pieces go through URLEncoder; the folder id sits
                    // between them as is. For "0" the literal alias root is used, giving
                    // q=trashed=false and 'root' in parents once decoded.
                    if (curFolder.equals("0")) {
                        query = apiHost() + "/drive/v2/files?access_token=" + token + "&q=" + URLEncoder.encode("trashed=false and '", "UTF-8")
                                + "root" + URLEncoder.encode("' in parents", "UTF-8");
                    } else {
                        query = apiHost() + "/drive/v2/files?access_token=" + token + "&q=" + URLEncoder.encode("trashed=false and '", "UTF-8")
                                + curFolder + URLEncoder.encode("' in parents", "UTF-8");
                    }
                } catch (Exception e) {
                }
            } else {
                // nextLink already carries a query string, so the token is appended with "&"
                // rather than "?".
                query = nextLink + "&access_token=" + token;
            }
            String results;
            try {
                // httpGet turns a 401 into the text "Invalid Credentials" and any other failure
                // into null; the two checks below map those to 1 and 13.
                results = httpGet(query);
            } catch (Exception e) {
                e.printStackTrace();
                return 8;
            }
            if (results == null) {
                return 1;
            }
            if (results.contains("Invalid Credentials")) {
                return 13;
            }

            JSONObject json;
            try {
                json = (JSONObject) new JSONTokener(results).nextValue();

                if (json == null) {
                    return 8;
                }
                // A page without nextLink ends the do-while after it is processed.
                if (!json.has("nextLink")) {
                    nextLink = null;
                } else {
                    nextLink = json.getString("nextLink");
                }

                JSONArray jsonArray = json.getJSONArray("items");
                if (jsonArray == null) {
                    return 3;
                }

                // The lists are cleared only once the first page has parsed, so a failed first
                // request leaves the previous listing in place. A failure on a later page returns
                // 8 with the earlier pages' entries still stored.
                if (firstTime) {
                    firstTime = false;

                    folderNames.clear();
                    folderIds.clear();
                    folderTimes.clear();
                    folderLinks.clear();
                    fileNames.clear();
                    fileIds.clear();
                    fileTimes.clear();
                    fileLinks.clear();
                    fileSizes.clear();
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    // The query already filters by parent, but each item is checked again on its
                    // first parent only. A parent flagged isRoot maps to "0", so for curFolder "0"
                    // an item under root matches. Items with no parents, or whose first parent
                    // differs, are skipped.
                    if (!jsonArray.getJSONObject(i).has("parents")) {
                        continue;
                    }
                    if (jsonArray.getJSONObject(i).getJSONArray("parents").length() > 0) {
                        JSONObject parent = jsonArray.getJSONObject(i).getJSONArray("parents").getJSONObject(0);
                        String id;
                        if (parent.getString("isRoot").equals("false")) {
                            id = parent.getString("id");
                        } else {
                            id = "0";
                        }
                        if (!curFolder.equals(id)) {
                            continue;
                        }
                    } else {
                        continue;
                    }

                    // The folder MIME type decides which set of lists gets the entry; everything
                    // else counts as a file.
                    if (jsonArray.getJSONObject(i).getString("mimeType").equals("application/vnd.google-apps.folder")) {
                        folderNames.add(jsonArray.getJSONObject(i).getString("title"));
                        folderIds.add(jsonArray.getJSONObject(i).getString("id"));
                        // parseModifiedDate turns the server's modifiedDate into milliseconds; a
                        // format it cannot parse gives 0, not an error.
                        folderTimes.add(parseModifiedDate(jsonArray.getJSONObject(i).getString("modifiedDate")));
                        folderLinks.add(jsonArray.getJSONObject(i).getString("alternateLink"));
                    } else {
                        fileNames.add(jsonArray.getJSONObject(i).getString("title"));
                        fileIds.add(jsonArray.getJSONObject(i).getString("id"));
                        fileTimes.add(parseModifiedDate(jsonArray.getJSONObject(i).getString("modifiedDate")));
                        fileLinks.add(jsonArray.getJSONObject(i).getString("alternateLink"));
                        // A file without fileSize gets 0, so fileSizes keeps the same length as
                        // the other file lists.
                        if (jsonArray.getJSONObject(i).has("fileSize")) {
                            fileSizes.add(jsonArray.getJSONObject(i).getLong("fileSize"));
                        } else {
                            fileSizes.add(0L);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 8;
            }


        } while (nextLink != null);

        return 0;
    }

    /**
     * Uploads in two requests. A media POST sends the raw bytes and returns the new file's JSON;
     * then updateFileMetadata sets the title and parent. Progress goes to CloudManager.queryStatus
     * after each chunk. It returns 13 on 401, 51 when CloudTaskPanel.activeTaskIndex is 1, the
     * metadata step's result on success, and 8 otherwise.
     */
    private int uploadFileContent(String token, String path, String name,
                                  String folder, String fileType, int dId) {
        CloudManager manager = (CloudManager) AppManager.getInstance()
                .findModule("cloud");

        File f = new File(path);
        try {
            URL u = new URL(
                    apiHost() + "/upload/drive/v2/files?uploadType=media");
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setDoInput(true);
            c.setDoOutput(true);
            c.setConnectTimeout(20000);
            c.setReadTimeout(20000);
            c.setRequestMethod("POST");
            // The length is cast to int. A file of 2 GiB or more wraps to a negative value, which
            // setFixedLengthStreamingMode rejects with an exception, and the catch below turns
            // that into 8.
            c.setFixedLengthStreamingMode((int) f.length());

            OutputStream os;
            c.setRequestProperty("Content-Length", "" + f.length());
            c.setRequestProperty("Content-Type", fileType);
            c.setRequestProperty("Authorization", "Bearer " + token);
            c.setUseCaches(false);
            os = c.getOutputStream();
            FileInputStream fi = new FileInputStream(f);
            int currPos = 0;
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fi.read(buffer)) > 0) {
                os.write(buffer, 0, len);
                currPos += len;
                // Reports bytes sent against the total after every 1 KB read; a 3000-byte file
                // reports 1024, 2048 and then 3000.
                manager.queryStatus(dId, 0, 0, f.length(), currPos);
            }
            fi.close();
            os.flush();
            os.close();

            int statusCode;
            // This check runs once the whole body is written and before the response is read, so
            // the bytes may already be on the server.
            if (CloudTaskPanel.activeTaskIndex == 1) {
                return 51;
            }
            statusCode = c.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                return 13;
            } else if (statusCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(c.getInputStream()));
                StringBuffer buffer2 = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer2.append(line);
                }
                // The body is only parsed if it contains "id"; a 200 reply without it falls
                // through to 8.
                if (buffer2.toString().contains("id")) {
                    JSONObject json = (JSONObject) new JSONTokener(buffer2.toString()).nextValue();
                    if (json == null) {
                        return 8;
                    }
                    // The id from the media upload identifies the file that still needs its name
                    // and parent.
                    return updateFileMetadata(token, json.getString("id"), folder, path, name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (CloudTaskPanel.activeTaskIndex == 1) {
                return 51;
            }
        }

        return 8;
    }

    /**
     * Sets a new title on an item with a PUT of a small JSON body. It returns 0 on 200, 13 on 401,
     * and 8 for any other status or exception. The token goes in an Authorization header, not in
     * the URL.
     */
    private int renameFile(String token, String itemId, String newName) {
        int statusCode = -1;
        try {
            URL url;
            url = new URL(apiHost() + "/drive/v2/files/" + itemId);
            String json;
            // JSONObject.quote adds the quotes and escapes, so a name like a"b becomes {"title":
            // "a\"b"}.
            json = "{\"title\": " + JSONObject.quote(newName) + "}";
            HttpURLConnection connect = (HttpURLConnection) url.openConnection();
            connect.setDoOutput(true);
            connect.setRequestMethod("PUT");
            connect.setRequestProperty("Authorization", "Bearer " + token);
            // Content-Length is counted from the same getBytes() call used for the write, so the
            // header and body length match.
            connect.setRequestProperty("Content-Length",
                    String.valueOf(json.getBytes().length));
            connect.setRequestProperty("Content-Type", "application/json");
            OutputStream os = connect.getOutputStream();
            os.write(json.getBytes());
            os.flush();
            os.close();

            statusCode = connect.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }

        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return 13;
        } else if (statusCode == HttpURLConnection.HTTP_OK) {
            return 0;
        }
        return 8;
    }

    /**
     * Names and places a just-uploaded file with a PUT of title and parents. A null name falls
     * back to the last segment of filepath, so "/sdcard/x/report.pdf" gives "report.pdf". Status
     * mapping is the same as renameFile.
     */
    private int updateFileMetadata(String token,
                                   String fileId, String folder, String filepath, String name) {
        int statusCode = -1;

        int index1 = filepath.lastIndexOf("/");
        String originName = filepath.substring(index1 + 1, filepath.length());
        String curName = name;
        if (name == null) {
            curName = originName;
        }

        try {
            URL url;
            url = new URL(apiHost() + "/drive/v2/files/" + fileId);
            String json;

            // Callers use "0" for root, but the API needs the alias root in the parents list.
            if (folder.equals("0")) {
                folder = "root";
            }

            // With folder "0" and name "report.pdf" the body is {"title": "report.pdf","parents":
            // [{"id":"root"}]}.
            json = "{\"title\": " + JSONObject.quote(curName)
                    + ",\"parents\": [{\"id\":\"" + folder + "\"}]}";
            HttpURLConnection connect = (HttpURLConnection) url.openConnection();
            connect.setDoOutput(true);
            connect.setRequestMethod("PUT");
            connect.setRequestProperty("Authorization", "Bearer " + token);
            connect.setRequestProperty("Content-Length",
                    String.valueOf(json.getBytes().length));
            connect.setRequestProperty("Content-Type", "application/json");
            OutputStream os = connect.getOutputStream();
            os.write(json.getBytes());
            os.flush();
            os.close();

            statusCode = connect.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }
        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return 13;
        } else if (statusCode == HttpURLConnection.HTTP_OK) {
            return 0;
        }

        return 8;
    }

    /**
     * Adds a reader permission for type anyone to the file; getShareLink returns a link only when
     * this gives 0.
     */
    private int shareFile(String token, String fileId) {
        int statusCode = -1;

        try {
            URL url;
            url = new URL(apiHost() + "/drive/v2/files/" + fileId + "/permissions");
            String json = "{\"role\": \"reader\", \"type\":\"anyone\", \"value\":\"me\"}";
            HttpURLConnection connect = (HttpURLConnection) url.openConnection();
            connect.setDoOutput(true);
            connect.setRequestMethod("POST");
            connect.setRequestProperty("Authorization", "Bearer " + token);
            connect.setRequestProperty("Content-Length",
                    String.valueOf(json.getBytes().length));
            connect.setRequestProperty("Content-Type", "application/json");
            OutputStream os = connect.getOutputStream();
            os.write(json.getBytes());
            os.flush();
            os.close();

            statusCode = connect.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }

        if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return 13;
        } else if (statusCode == HttpURLConnection.HTTP_OK) {
            return 0;
        }

        return 8;
    }

    /**
     * Sends the token as a query parameter; the result is httpDelete's mapping, where only 204
     * counts as success.
     */
    private int deleteFile(String token, String fileId) {
        String args = apiHost() + "/drive/v2/files/" + fileId + "?access_token=" + token;
        return httpDelete(args, null);
    }

    /**
     * Looks up the file's metadata first, then streams the chosen download URL into fileName.
     * Progress goes to queryStatus as a running byte count with no total. Metadata errors (13, 55,
     * 8) are returned as they are. It returns 51 when activeTaskIndex is 1, 0 when the download
     * response was 200, and 8 otherwise.
     */
    private int downloadFileContent(String token, String fileName, String itemId, int dId) {
        String url = apiHost() + "/drive/v2/files/" + itemId + "?access_token=" + token;
        Map<String, String> existsResponse = new HashMap<String, String>();
        int errcode = httpGetWithCode(url, existsResponse);
        if (errcode != 0) {
            return errcode;
        }

        if (CloudTaskPanel.activeTaskIndex == 1) {
            return 51;
        }

        FileOutputStream output = null;
        BufferedInputStream input = null;
        try {
            // httpGetWithCode leaves the response body under the "meg" key of the map.
            JSONObject json = (JSONObject) new JSONTokener(existsResponse.get("meg")).nextValue();
            if (json == null) {
                return 3;
            }

            String downlink = null;

            // downloadUrl is used when present. Otherwise exportLinks is searched for an entry
            // keyed by the file's own mimeType, and a later match overwrites an earlier one. If
            // neither yields a URL, 8 is returned.
            if (json.has("downloadUrl")) {
                downlink = json.getString("downloadUrl");
            } else {
                String type = json.getString("mimeType");
                JSONArray array = json.getJSONArray("exportLinks");
                for (int i = 0; i < array.length(); i++) {
                    if (array.getJSONObject(i).has(type)) {
                        downlink = array.getJSONObject(i).getString(type);
                    }
                }
            }
            if (downlink == null) {
                return 8;
            }


            URL url2 = new URL(downlink);
            HttpURLConnection conn2 = (HttpURLConnection) url2.openConnection();

            conn2.setRequestMethod("GET");
            conn2.setRequestProperty("Authorization", "Bearer " + token);
            conn2.setConnectTimeout(10000);
            conn2.setReadTimeout(10000);
            conn2.setUseCaches(false);
            // The status is read before the local file is opened. The file is created and filled
            // whatever that status is, and only after the loop does the code decide between 0 and
            // 8.
            int code = conn2.getResponseCode();
            output = new FileOutputStream(fileName);
            input = new BufferedInputStream(conn2.getInputStream());
            byte[] buffer = new byte[1024];
            int count, total = 0;

            while ((count = input.read(buffer, 0, buffer.length)) != -1) {
                if (CloudTaskPanel.activeTaskIndex == 1) {
                    output.flush();
                    output.close();
                    input.close();
                }

                output.write(buffer, 0, count);
                total += count;

                CloudManager manager = (CloudManager) AppManager.getInstance().findModule("cloud");
                // The second argument is the byte count so far; 3000 bytes arrive as 1024, 2048
                // and then 3000.
                manager.queryStatus(dId, 0, total, 0, 0);
            }
            // activeTaskIndex is checked before the response code, so a 200 download still returns
            // 51 when it is 1.
            if (CloudTaskPanel.activeTaskIndex == 1) {
                try {
                    output.flush();
                    output.close();
                    input.close();
                } catch (Exception e) {
                }
                return 51;
            } else if (code == HttpURLConnection.HTTP_OK) {
                try {
                    output.flush();
                    output.close();
                    input.close();
                } catch (Exception e) {
                }

                return 0;
            } else {
                try {
                    output.flush();
                    output.close();
                    input.close();
                } catch (Exception e) {
                }
                return 8;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (CloudTaskPanel.activeTaskIndex == 1) {
                try {
                    if (output != null) {
                        output.flush();
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception exception) {
                }
                return 51;
            }
        } finally {
            // The finally block runs after every return above and closes any stream still set,
            // ignoring close errors.
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
        }

        return 8;
    }

    /**
     * Sends a DELETE with optional extra request headers. It returns 0 only for 204 and 13 for
     * 401; any other status or an IOException gives 8. The connection is always disconnected.
     */
    public int httpDelete(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            URL httpRequest = new URL(url);
            connection = (HttpURLConnection) httpRequest.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("DELETE");
            if (headers != null) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }

            int code = connection.getResponseCode();

            if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                return 0;
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                return 13;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return 8;
    }

    /**
     * Returns the body of a 200 reply and the text "Invalid Credentials" for a 401. Any other
     * status or an IOException gives null, and callers test for both.
     */
    public String httpGet(String url) {
        HttpURLConnection urlConn = null;
        try {
            URL requestURL = new URL(url);
            urlConn = (HttpURLConnection) requestURL.openConnection();
            urlConn.setDoInput(true);
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(10000);
            urlConn.setRequestMethod("GET");
            urlConn.setUseCaches(false);

            int statusCode = urlConn.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                return "Invalid Credentials";
            } else if (statusCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(urlConn.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line;
                // readLine drops line breaks, so the lines are joined with nothing between them;
                // JSON stays valid because those breaks were only whitespace.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                return buffer.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

        return null;
    }

    /**
     * Despite its name, the map receives response data: "code" holds the HTTP status and, on 200,
     * "meg" holds the body. It returns 0 on 200, 13 on 401, 55 on FileNotFoundException and 8
     * otherwise. The map must not be null.
     */
    public int httpGetWithCode(String url, Map<String, String> headers) {
        int errorcode = 8;
        HttpURLConnection urlConn = null;
        try {
            URL requestURL = new URL(url);
            urlConn = (HttpURLConnection) requestURL.openConnection();
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(10000);
            urlConn.setRequestMethod("GET");
            int statusCode = urlConn.getResponseCode();
            headers.put("code", String.valueOf(statusCode));

            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                errorcode = 13;
            } else if (statusCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(urlConn.getInputStream()));
                StringBuffer buffer = new StringBuffer();

                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }

                headers.put("meg", buffer.toString());
                errorcode = 0;
            }
        } catch (FileNotFoundException fne) {
            errorcode = 55;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

        return errorcode;
    }

    // Setup the Google Drive API
    private Drive driveService;
    /**
     * Created in initDriveService. login, saveAccount and refreshToken all use it, so
     * initDriveService has to run before any of them.
     */
    private GoogleAccountCredential credential;

    /**
     * Builds the credential and Drive client only on the first call; later calls return at once,
     * even with a different activity. The client asks for the full DriveScopes.DRIVE scope, and
     * its root URL is apiHost plus "/". A saved account name from the preferences is selected on
     * the new credential.
     */
    private void initDriveService(Activity activity) {
        if (driveService == null) {
            List<String> SCOPES = new ArrayList<String>();
            SCOPES.add(DriveScopes.DRIVE);
            credential = GoogleAccountCredential.usingOAuth2(
                    activity, SCOPES);
            driveService = new Drive.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    JacksonFactory.getDefaultInstance(), credential).setRootUrl(apiHost() + "/").build();


            SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);
            accountName = settings.getString("accountName", "");
            if (!AppCommonUtil.isEmpty(accountName)) {
                credential.setSelectedAccountName(accountName);
            }
        }
    }

    /**
     * Gets a fresh token from the credential on a new thread while the caller waits on a one-count
     * latch, so the call still blocks its caller. On success every cloudserver row for this server
     * name is replaced by one new row with the encrypted token, and 0 is returned. Any exception
     * gives 8.
     */
    private int refreshToken() {
        AndroidLogger.debug("jdoe", "token invalid. [refresh]");
        final CountDownLatch latch = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    accessToken = credential.getToken();
                    AndroidLogger.debug("jdoe", "refresh token = ***");

                    ContentValues initialValues = new ContentValues();
                    initialValues.put("servername", getName());
                    initialValues.put("accesstoken", AppCommonUtil.isEmpty(accessToken) ? "" :
                            CryptoHelper.encryptValue("TOKEN_KEY_PLACEHOLDER", accessToken));
                    initialValues.put("accesssecret", "");
                    initialValues.put("refreshtoken", "");
                    initialValues.put("user_id", userId);
                    initialValues.put("unique_id", accountName);
                    initialValues.put("accesssecret", "");

                    Cursor cursor = AppManager.getInstance().getModuleConfig().query(
                            "cloudserver",
                            null,
                            "servername = ?",
                            new String[]{getName()},
                            null,
                            null,
                            null
                    );
                    // Each existing row for this server is deleted by _id before the insert, so at
                    // most one row built here remains.
                    if (cursor != null && cursor.getCount() > 0) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            int index = cursor.getColumnIndexOrThrow("_id");
                            int id = cursor.getInt(index);
                            AppManager.getInstance().getModuleConfig().delete(
                                    "cloudserver",
                                    "_id",
                                    new String[]{String.valueOf(id)}
                            );
                        }
                        cursor.close();
                    }

                    AppManager.getInstance().getModuleConfig().insert(
                            "cloudserver",
                            initialValues
                    );
                    lastStatus = 0;
                    latch.countDown();
                } catch (Exception e) {
                    e.printStackTrace();
                    lastStatus = 8;
                    latch.countDown();
                }
            }
        }).start();

        // If the wait is interrupted, the method returns whatever lastStatus holds at that moment.
        try {
            latch.await();
        } catch (Exception e) {
            latch.countDown();
        }

        return lastStatus;
    }

    /**
     * Runs after an account is chosen or access is granted. It fetches a token and the user name
     * on a worker thread, replaces the stored rows for this server, then reports through callback.
     * Results arrive asynchronously; the method itself returns immediately.
     */
    private void saveAccount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    accessToken = credential.getToken();
                    AndroidLogger.debug("jdoe", "token = ***");
                    // fetchUserName uses the raw REST endpoint with the token just fetched; on
                    // failure userId becomes "".
                    userId = fetchUserName(accessToken);
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("servername", getName());
                    try {
                        initialValues.put("accesstoken",
                                AppCommonUtil.isEmpty(accessToken) ? "" :
                                        CryptoHelper.encryptValue("TOKEN_KEY_PLACEHOLDER", accessToken));
                    } catch (Exception e) {
                    }
                    initialValues.put("accesssecret", "");
                    initialValues.put("refreshtoken", "");
                    initialValues.put("user_id", userId);
                    initialValues.put("unique_id", accountName);

                    Cursor cursor = AppManager.getInstance().getModuleConfig().query(
                            "cloudserver",
                            null,
                            "servername = ?",
                            new String[]{getName()},
                            null,
                            null,
                            null
                    );
                    if (cursor != null && cursor.getCount() > 0) {
                        // All matching rows are deleted before the single insert; the backward
                        // walk over the cursor does not change which rows go.
                        for (int i = cursor.getCount() - 1; i >= 0; i--) {
                            cursor.moveToPosition(i);
                            int index = cursor.getColumnIndexOrThrow("_id");
                            int id = cursor.getInt(index);
                            AppManager.getInstance().getModuleConfig().delete(
                                    "cloudserver",
                                    "_id",
                                    new String[]{String.valueOf(id)}
                            );
                        }
                        cursor.close();
                    }

                    AppManager.getInstance().getModuleConfig().insert(
                            "cloudserver",
                            initialValues
                    );
                    // The success status carries the server name and account e-mail and is sent
                    // from the worker thread.
                    callback.onStatus(0, getName(), accountName);
                } catch (GooglePlayServicesAvailabilityException playEx) {
                    playEx.printStackTrace();
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showMessage(GoogleApiAvailability.getInstance().getErrorString(playEx.getConnectionStatusCode()));
                    callback.onStatus(8, null, null);
                } catch (UserRecoverableAuthException userAuthEx) {
                    userAuthEx.printStackTrace();
                    // When the user still has to grant access, the consent screen comes back
                    // through activityListener with 8001, which calls saveAccount again.
                    activity.startActivityForResult(
                            userAuthEx.getIntent(),
                            8001);

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onStatus(8, null, null);
                }
            }
        }).start();
    }

    /**
     * Reads the "name" field from the about endpoint. It returns "" on exception, null result, 401
     * or a body without name, so callers never get null.
     */
    private String fetchUserName(String token) {
        String url = apiHost() + "/drive/v2/about?access_token=" + token;
        String query = url + "&includeSubscribed=false";
        String results;
        try {
            results = httpGet(query);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        if (results == null) {
            return "";
        }

        if (results.contains("Invalid Credentials")) {
            return "";
        }

        String userName = "";
        try {
            JSONObject json = (JSONObject) new JSONTokener(results).nextValue();
            if (json.has("name")) {
                userName = (String) json.get("name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userName;
    }

    private long parseModifiedDate(String data) {
        // Drive dates look like yyyy-MM-ddTHH:mm:ss.SSSZ; the fraction and zone are cut off.
        String tmp = data.replace("T", " ");
        // Cutting five characters removes the ".SSSZ" tail: a 24-character value leaves the
        // 19-character "yyyy-MM-dd HH:mm:ss". A string shorter than five characters makes
        // substring throw, which listFiles catches as 8.
        String dateStr = tmp.substring(0, tmp.length() - 5);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            // A value that does not parse gives 0 rather than failing the listing.
            return 0;
        }
        TimeZone tz = TimeZone.getDefault();
        // The parsed time uses the device's zone, and then the zone's raw offset is added.
        // Daylight saving is not part of getRawOffset, so with a +08:00 zone 28,800,000 ms are
        // added all year.
        return date.getTime() + (long) tz.getRawOffset();
    }

    /**
     * Maps a file extension, without the dot, to a MIME type by case-insensitive comparison; "PDF"
     * and "pdf" both give application/pdf. A null or unknown extension gives
     * application/octet-stream. The aifc branch uses endsWith, so it matches any extension ending
     * in lowercase aifc.
     */
    public String getMimeType(String extension) {
        if (extension == null) {
            return "application/octet-stream";
        } else if (extension.equalsIgnoreCase("pdf")) {
            return "application/pdf";
        } else if (extension.equalsIgnoreCase("txt")) {
            return "text/plain";
        } else if (extension.equalsIgnoreCase("docx")) {
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (extension.equalsIgnoreCase("dotx")) {
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
        } else if (extension.equalsIgnoreCase("pptx")) {
            return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if (extension.equalsIgnoreCase("ppsx")) {
            return "application/vnd.openxmlformats-officedocument.presentationml.slideshow";
        } else if (extension.equalsIgnoreCase("potx")) {
            return "application/vnd.openxmlformats-officedocument.presentationml.template";
        } else if (extension.equalsIgnoreCase("xlsx")) {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (extension.equalsIgnoreCase("xltx")) {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.template";
        } else if (extension.equalsIgnoreCase("doc")) {
            return "application/msword";
        } else if (extension.equalsIgnoreCase("dot")) {
            return "application/msword";
        } else if (extension.equalsIgnoreCase("pps")) {
            return "application/mspowerpoint";
        } else if (extension.equalsIgnoreCase("ppt")) {
            return "application/mspowerpoint";
        } else if (extension.equalsIgnoreCase("ppz")) {
            return "application/mspowerpoint";
        } else if (extension.equalsIgnoreCase("xlc")) {
            return "application/vnd.ms-excel";
        } else if (extension.equalsIgnoreCase("xll")) {
            return "application/vnd.ms-excel";
        } else if (extension.equalsIgnoreCase("xlm")) {
            return "application/vnd.ms-excel";
        } else if (extension.equalsIgnoreCase("xls")) {
            return "application/vnd.ms-excel";
        } else if (extension.equalsIgnoreCase("xlw")) {
            return "application/vnd.ms-excel";
        } else if (extension.equalsIgnoreCase("bmp")) {
            return "application/x-bmp";
        } else if (extension.equalsIgnoreCase("gif")) {
            return "image/gif";
        } else if (extension.equalsIgnoreCase("htm")) {
            return "text/html";
        } else if (extension.equalsIgnoreCase("html")) {
            return "text/html";
        } else if (extension.equalsIgnoreCase("jpe")) {
            return "image/jpeg";
        } else if (extension.equalsIgnoreCase("jpeg")) {
            return "image/jpeg";
        } else if (extension.equalsIgnoreCase("jpg")) {
            return "image/jpeg";
        } else if (extension.equalsIgnoreCase("png")) {
            return "image/png";
        } else if (extension.equalsIgnoreCase("pnm")) {
            return "image/x-portable-anymap";
        } else if (extension.equalsIgnoreCase("ppm")) {
            return "image/x-portable-pixmap";
        } else if (extension.equalsIgnoreCase("xml")) {
            return "text/xml";
        } else if (extension.equalsIgnoreCase("mp3")) {
            return "audio/mpeg";
        } else if (extension.equalsIgnoreCase("mpeg")) {
            return "video/mpeg";
        } else if (extension.equalsIgnoreCase("mpg")) {
            return "video/mpeg";
        } else if (extension.equalsIgnoreCase("zip")) {
            return "application/zip";
        } else if (extension.equalsIgnoreCase("c")) {
            return "text/plain";
        } else if (extension.equalsIgnoreCase("avi")) {
            return "video/x-msvideo";
        } else if (extension.equalsIgnoreCase("ai")) {
            return "application/postscript";
        } else if (extension.equalsIgnoreCase("aif")) {
            return "audio/x-aiff";
        } else if (extension.endsWith("aifc")) {
            return "audio/x-aiff";
        } else if (extension.equalsIgnoreCase("aiff")) {
            return "audio/x-aiff";
        } else if (extension.equalsIgnoreCase("asc")) {
            return "text/plain";
        } else if (extension.equalsIgnoreCase("au")) {
            return "audio/basic";
        } else if (extension.equalsIgnoreCase("bin")) {
            return "application/octet-stream";
        } else if (extension.equalsIgnoreCase("cc")) {
            return "text/plain";
        } else if (extension.equalsIgnoreCase("class")) {
            return "application/octet-stream";
        } else if (extension.equalsIgnoreCase("cpio")) {
            return "application/x-cpio";
        } else if (extension.equalsIgnoreCase("csh")) {
            return "application/x-csh";
        } else if (extension.equalsIgnoreCase("css")) {
            return "text/css";
        } else if (extension.equalsIgnoreCase("dcr")) {
            return "application/x-director";
        } else if (extension.equalsIgnoreCase("dir")) {
            return "application/x-director";
        } else if (extension.equalsIgnoreCase("dms")) {
            return "application/octet-stream";
        } else if (extension.equalsIgnoreCase("drw")) {
            return "application/drafting";
        } else if (extension.equalsIgnoreCase("dvi")) {
            return "application/x-dvi";
        } else if (extension.equalsIgnoreCase("eps")) {
            return "application/postscript";
        } else if (extension.equalsIgnoreCase("etx")) {
            return "text/x-setext";
        } else if (extension.equalsIgnoreCase("exe")) {
            return "application/octet-stream";
        } else if (extension.equalsIgnoreCase("ez")) {
            return "application/andrew-inset";
        } else if (extension.equalsIgnoreCase("f")) {
            return "text/plain";
        } else if (extension.equalsIgnoreCase("f90")) {
            return "text/plain";
        } else if (extension.equalsIgnoreCase("gtar")) {
            return "application/x-gtar";
        } else if (extension.equalsIgnoreCase("gz")) {
            return "application/x-gzip";
        } else if (extension.equalsIgnoreCase("h")) {
            return "text/plain";
        } else if (extension.equalsIgnoreCase("hdf")) {
            return "application/x-hdf";
        } else if (extension.equalsIgnoreCase("hh")) {
            return "text/plain";
        } else if (extension.equalsIgnoreCase("js")) {
            return "application/x-javascript";
        } else if (extension.equalsIgnoreCase("kar")) {
            return "audio/midi";
        } else if (extension.equalsIgnoreCase("latex")) {
            return "application/x-latex";
        } else if (extension.equalsIgnoreCase("lha")) {
            return "application/octet-stream";
        } else if (extension.equalsIgnoreCase("m")) {
            return "text/plain";
        } else if (extension.equalsIgnoreCase("man")) {
            return "application/x-troff-man";
        } else if (extension.equalsIgnoreCase("mime")) {
            return "www/mime";
        } else if (extension.equalsIgnoreCase("mov")) {
            return "video/quicktime";
        } else if (extension.equalsIgnoreCase("movie")) {
            return "video/x-sgi-movie";
        } else if (extension.equalsIgnoreCase("mp2")) {
            return "audio/mpeg";
        } else if (extension.equalsIgnoreCase("mpe")) {
            return "video/mpeg";
        } else if (extension.equalsIgnoreCase("mpga")) {
            return "audio/mpeg";
        } else if (extension.equalsIgnoreCase("pgm")) {
            return "image/x-portable-graymap";
        } else if (extension.equalsIgnoreCase("qt")) {
            return "video/quicktime";
        } else if (extension.equalsIgnoreCase("ra")) {
            return "audio/x-realaudio";
        } else if (extension.equalsIgnoreCase("ram")) {
            return "audio/x-pn-realaudio";
        } else if (extension.equalsIgnoreCase("ras")) {
            return "image/cmu-raster";
        } else if (extension.equalsIgnoreCase("rgb")) {
            return "image/x-rgb";
        } else if (extension.equalsIgnoreCase("rm")) {
            return "audio/x-pn-realaudio";
        } else if (extension.equalsIgnoreCase("rpm")) {
            return "audio/x-pn-realaudio-plugin";
        } else if (extension.equalsIgnoreCase("rtf")) {
            return "text/rtf";
        } else if (extension.equalsIgnoreCase("rtx")) {
            return "text/richtext";
        } else if (extension.equalsIgnoreCase("sgm")) {
            return "text/sgml";
        } else if (extension.equalsIgnoreCase("sgml")) {
            return "text/sgml";
        } else if (extension.equalsIgnoreCase("sh")) {
            return "application/x-sh";
        } else if (extension.equalsIgnoreCase("shar")) {
            return "application/x-shar";
        } else if (extension.equalsIgnoreCase("spl")) {
            return "application/x-futuresplash";
        } else if (extension.equalsIgnoreCase("src")) {
            return "application/x-wais-source";
        } else if (extension.equalsIgnoreCase("swf")) {
            return "application/x-shockwave-flash";
        } else if (extension.equalsIgnoreCase("tar")) {
            return "application/x-tar";
        } else if (extension.equalsIgnoreCase("tex")) {
            return "application/x-tex";
        } else if (extension.equalsIgnoreCase("texi")) {
            return "application/x-texinfo";
        } else if (extension.equalsIgnoreCase("texinfo")) {
            return "application/x-texinfo";
        } else if (extension.equalsIgnoreCase("tif")) {
            return "image/tiff";
        } else if (extension.equalsIgnoreCase("tiff")) {
            return "image/tiff";
        } else if (extension.equalsIgnoreCase("viv")) {
            return "video/vnd.vivo";
        } else if (extension.equalsIgnoreCase("vivo")) {
            return "video/vnd.vivo";
        } else if (extension.equalsIgnoreCase("wav")) {
            return "audio/x-wav";
        } else if (extension.equalsIgnoreCase("xbm")) {
            return "image/x-xbitmap";
        } else if (extension.equalsIgnoreCase("xpm")) {
            return "image/x-xpixmap";
        } else if (extension.equalsIgnoreCase("xwd")) {
            return "image/x-xwindowdump";
        }
        return "application/octet-stream";
    }


    /**
     * This string is the servername key of every stored cloudserver row, so rows saved under it
     * are only found while it stays the same.
     */
    @Override
    public String getName() {
        return "Google Drive";
    }

    @Override
    public String getDisplayName() {
        return "Google Drive";
    }

    /**
     * Registers this provider with the cloud module and adds activityListener. Without that
     * listener, the chooser and consent results (8002, 8001) would never reach this class.
     */
    @Override
    public void initialize() {
        ((CloudManager) AppManager.getInstance().findModule("cloud")).setAccount(this);

        AppManager.getInstance().getEventManager().addActivityListener(activityListener);
    }

    @Override
    public String getServiceKey() {
        return CloudTaskPanel.GOOGLE_DRIVE_DIR;
    }

    /**
     * Entry point for sign-in. The listener is stored first so every later failure path can report
     * through it. GET_ACCOUNTS is requested, and once it is granted the account chooser opens; a
     * denial reports 8.
     */
    @Override
    public void login(Activity activity, String browser, @NonNull StatusListener listener) {
        callback = listener;
        String[] permissions = {Manifest.permission.GET_ACCOUNTS};
        AppManager.getInstance().getActivity().checkAndRequestPermissions(permissions, true, FmResource.getString("", R.string.rd_function_google_drive), new AbstractResultCallback<Void, Void, Void>() {
            @Override
            public void onResult(boolean result, Void param0, Void param1, Void param2) {
                if (result) {
                    // The activity must be a FragmentActivity, or this cast throws inside the
                    // permission callback.
                    DriveProvider.this.activity = (FragmentActivity) activity;
                    initDriveService(activity);

                    try {
                        // The chooser's result is handled by activityListener under request code
                        // 8002.
                        activity.startActivityForResult(
                                credential.newChooseAccountIntent(),
                                8002);
                    } catch (Exception e) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showResource(R.string.hm_cloud_googledrive_noservice, 1);
                        e.printStackTrace();
                        callback.onStatus(8, null, null);
                    }
                } else {
                    callback.onStatus(8, null, null);
                }
            }
        });
    }

    /**
     * A connected GoogleApiClient leads into the same token-saving path as a picked account.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        saveAccount();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A resolvable failure starts its resolution with request code 6. Otherwise the platform
        // error dialog is shown and 8 is reported.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(activity, 6);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                callback.onStatus(8, null, null);
            }
        } else {
            GoogleApiAvailability.getInstance().getErrorDialog(activity, connectionResult.getErrorCode(), 0).show();
            callback.onStatus(8, null, null);
        }
    }

    @Override
    public void logout() {

    }

    /**
     * The access token comes from params.folderId and the file id from item.childName. On success
     * it returns item.tag, which listChildren filled with the item's alternateLink; any other
     * result gives null.
     */
    @Override
    public String getShareLink(CloudParams params, FileListItem item) {
        int code = shareFile(params.folderId, item.childName);

        if (code == 0) {
            return item.tag;
        }

        return null;
    }

    @Override
    public boolean loadModule() {
        return true;
    }

    /**
     * create the folder in cloud server.
     * the property is syncPath includes all folders information.
     */
    @Override
    public int createFolder2(CloudParams param, FileListItem folder, String folderName) {
        // The parent id is the last segment of folder.syncPath, which ends in "/": "/a1/b2/" gives
        // "b2", and "/" gives root. The folder is created through the Drive client, and the new
        // id, name and creation time are written back into the passed item.
        initDriveService(AppManager.getInstance().getActivity());

        String curFolderId = "";
        if (folder.syncPath.equals("/")) {
            curFolderId = "root";
        } else {
            String curPath = folder.syncPath.substring(0, folder.syncPath.length() - 1);
            curFolderId = curPath.substring(curPath.lastIndexOf("/") + 1);
        }

        com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
        fileMetadata.setName(folderName);
        fileMetadata.setParents(Collections.singletonList(curFolderId));
        fileMetadata.setMimeType("application/vnd.google-apps.folder");
        try {
            com.google.api.services.drive.model.File file = driveService.files().create(fileMetadata)
                    .setFields("id, name, parents, createdTime, modifiedTime")
                    .execute();
            folder.childName = file.getId();
            folder.name = file.getName();
            // createdTime is in the requested fields, so the reply is expected to carry it; if it
            // is missing, this throws and gives 8.
            folder.createTime = file.getCreatedTime().getValue();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 8;
    }

    /**
     * Tells whether folder.childName is a folder directly inside the item's syncParentPath by
     * listing that parent. Only folderIds is searched, so a file with that id gives false. Any
     * listing error or exception also gives false.
     */
    @Override
    public boolean exists2(CloudParams param, FileListItem folder) {
        try {
            String curFolderId = "";
            if (folder.syncParentPath.equals("/")) {
                curFolderId = "0";
            } else {
                // Takes the last segment, e.g. "/a1/b2/" gives "b2".
                String curPath = folder.syncParentPath.substring(0, folder.syncParentPath.length() - 1);
                curFolderId = curPath.substring(curPath.lastIndexOf("/") + 1);
            }

            // param.folderId carries the access token; this listing replaces the shared lists that
            // listChildren filled.
            int code = listFiles(param.folderId, curFolderId);

            if (code == 0) {
                for (String fileId : folderIds) {
                    if (folder.childName.equals(fileId)) {
                        return true;
                    }
                }

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Downloads currentItem to saveFilePath, or to a unique variant if that path already exists.
     * It returns 50 when the item's size exceeds free external storage. On 13 it refreshes the
     * token, stores it and retries once; otherwise it returns downloadFileContent's code.
     */
    @Override
    public int saveFile(Activity activity, CloudParams param, FileListItem currentItem, String saveFilePath, int dId) {
        initDriveService(activity);

        // saveFilePath must contain "/", since the parent directory is everything before the last
        // one and mkdirs creates it when missing.
        File f = new File(saveFilePath.substring(0, saveFilePath.lastIndexOf("/")));
        if (!f.exists()) {
            f.mkdirs();
        }

        File ff = new File(saveFilePath);
        String saveName = saveFilePath;
        if (ff.exists()) {
            saveName = FileUtils2.getUniquePath(saveFilePath);
        }

        if ((currentItem.fileSize > StoragePaths.getAvailableExternalBytes())) {
            return 50;
        }

        int code = downloadFileContent(param.folderId, saveName, currentItem.childName, dId);

        if (code == 13) {
            code = refreshToken();
            if (code == 0) {
                // Writing the new token back into param lets the retry below and the caller's
                // later calls use it.
                param.folderId = accessToken;
                // save the refreshed token
                ContentValues updateValues = new ContentValues();
                try {
                    updateValues.put("accesstoken",
                            AppCommonUtil.isEmpty(accessToken) ? "" :
                                    CryptoHelper.encryptValue("TOKEN_KEY_PLACEHOLDER", accessToken));
                } catch (Exception e) {
                }
                // The row is found by server name plus param.ownerId, which matches the unique_id
                // (account name) stored by saveAccount. Only the first match is updated, and the
                // cursor is assumed non-null.
                Cursor cursor = AppManager.getInstance().getModuleConfig().query(
                        "cloudserver",
                        null,
                        "servername = ? AND unique_id = ?",
                        new String[]{getName(), param.ownerId},
                        null,
                        null,
                        null
                );
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int index = cursor.getColumnIndexOrThrow("_id");
                    int id = cursor.getInt(index);

                    AppManager.getInstance().getModuleConfig().update(
                            "cloudserver",
                            updateValues,
                            "_id",
                            new String[]{String.valueOf(id)}
                    );
                }
                cursor.close();
                // The retry uses the same unique saveName, so it writes over any partial file from
                // the first attempt.
                code = downloadFileContent(param.folderId, saveName, currentItem.childName, dId);
            }
        }

        return code;
    }

    /**
     * Uploads filepath into the folder described by folder, naming it fileName. The MIME type
     * comes from the text after the last dot, so "archive.tar.gz" gives "gz" and
     * application/x-gzip, and a name with no dot gives application/octet-stream. A null folder
     * returns 8. On 13 it refreshes, stores the token and retries once.
     */
    @Override
    public int uploadToFolder(Activity activity, CloudParams param, FileListItem folder, String filepath, String fileName, int dId) {
        if (folder == null) {
            return 8;
        }

        int index = filepath.lastIndexOf("/");
        String originName = filepath.substring(index + 1, filepath.length());
        String fileExtension = null;

        boolean isWith = (originName.indexOf(".") != -1);
        if (isWith) {
            fileExtension = originName.substring(originName.lastIndexOf(".") + 1, originName.length());
        }

        String mimeType = getMimeType(fileExtension);

        // FILL THE PARENT ID.
        String curFolderId = null;
        // For a folder item, the folder's own id is the parent. Otherwise the parent id comes from
        // the last segment of syncParentPath, e.g. "/a1/b2/" gives "b2". With neither,
        // the id is empty.
        if (folder.itemType == 6 || folder.itemType == 0) {
            curFolderId = folder.childName;
        } else if (!AppCommonUtil.isEmpty(folder.syncParentPath)) {
            if (folder.syncParentPath.equals("/")) {
                curFolderId = "root";
            } else {
                // With "/b2/" the trimmed value is "b2", which has no "/", so it is used as it
                // stands.
                curFolderId = folder.syncParentPath.substring(1, folder.syncParentPath.length() - 1);
                index = curFolderId.lastIndexOf("/");
                if (index > 0) {
                    curFolderId = curFolderId.substring(index + 1, curFolderId.length());
                }
            }
        } else {
            curFolderId = "";
        }

        // A null fileName makes updateFileMetadata fall back to the name of the local file.
        int code = uploadFileContent(param.folderId, filepath, fileName, curFolderId, mimeType, dId);

        if (code == 13) {
            code = refreshToken();
            if (code == 0) {
                param.folderId = accessToken;
                // save the refreshed token
                ContentValues updateValues = new ContentValues();
                try {
                    updateValues.put("accesstoken",
                            AppCommonUtil.isEmpty(accessToken) ? "" :
                                    CryptoHelper.encryptValue("TOKEN_KEY_PLACEHOLDER", accessToken));
                } catch (Exception e) {
                }
                Cursor cursor = AppManager.getInstance().getModuleConfig().query(
                        "cloudserver",
                        null,
                        "servername = ? AND unique_id = ?",
                        new String[]{getName(), param.ownerId},
                        null,
                        null,
                        null
                );
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int ind = cursor.getColumnIndexOrThrow("_id");
                    int id = cursor.getInt(ind);

                    AppManager.getInstance().getModuleConfig().update(
                            "cloudserver",
                            updateValues,
                            "_id",
                            new String[]{String.valueOf(id)}
                    );

                }
                cursor.close();
                code = uploadFileContent(param.folderId, filepath, fileName, curFolderId, mimeType, dId);
            }
        }

        return code;
    }

    /**
     * Fills items with the children of folder, folders first and then files. The folder id is the
     * last segment of folder.syncPath, and "/" maps to "0" for root. On 13 it refreshes and stores
     * the token, then lists again. A null folder returns 0 and leaves items untouched.
     */
    @Override
    public int listChildren(Activity activity, CloudParams param, FileListItem folder, List<FileListItem> items) {
        try {
            initDriveService(activity);
            if (folder == null) {
                return 0;
            }

            String curFolderId = "0";
            if (!folder.syncPath.equals("/")) {
                String curPath = folder.syncPath.substring(0, folder.syncPath.length() - 1);
                curFolderId = curPath.substring(curPath.lastIndexOf("/") + 1, curPath.length());
            }

            // An item without an id takes the one derived from its path, so later calls such as
            // exists2 can compare against it.
            if (AppCommonUtil.isEmpty(folder.childName)) {
                folder.childName = curFolderId;
            }

            lastStatus = 0;
            AndroidLogger.debug("jdoe", "token = ***");
            lastStatus = listFiles(param.folderId, curFolderId);
            if (lastStatus == 13) {
                lastStatus = refreshToken();
                // After a refresh, only a 0 result goes on to store the token and list again;
                // anything else ends the call here.
                if (lastStatus == 13) {
                    return 13;
                } else if (lastStatus != 0) {
                    return 8;
                }
                param.folderId = accessToken;
                // save the refreshed token
                ContentValues updateValues = new ContentValues();
                try {
                    updateValues.put("accesstoken",
                            AppCommonUtil.isEmpty(accessToken) ? "" :
                                    CryptoHelper.encryptValue("TOKEN_KEY_PLACEHOLDER", accessToken));
                } catch (Exception e) {
                }
                Cursor cursor = AppManager.getInstance().getModuleConfig().query(
                        "cloudserver",
                        null,
                        "servername = ? AND unique_id = ?",
                        new String[]{getName(), param.ownerId},
                        null,
                        null,
                        null
                );
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int index = cursor.getColumnIndexOrThrow("_id");
                    int id = cursor.getInt(index);
                    String[] whereArgs = {String.valueOf(id)};

                    AppManager.getInstance().getModuleConfig().update(
                            "cloudserver",
                            updateValues,
                            "_id",
                            whereArgs
                    );
                }
                cursor.close();
                lastStatus = listFiles(param.folderId, curFolderId);
            }

            // Any non-zero listing status, including one from the retry, is reported to the caller
            // as 8.
            if (lastStatus != 0) {
                return 8;
            }

            // items is cleared only after a successful listing, so on failure the caller's
            // previous list stays as it was.
            items.clear();
            for (int i = 0; i < folderNames.size(); i++) {
                FileListItem item = new FileListItem();
                item.itemType = 6;
                item.name = folderNames.get(i);
                item.childName = folderIds.get(i);
                item.lastModified = folderTimes.get(i);
                item.tag = folderLinks.get(i);
                item.path = folder.path + folderNames.get(i) + "/";
                // Child paths extend the parent's. With folder.path "/Docs/" and syncPath "/a1/",
                // a folder "Work" with id "b2" gets path "/Docs/Work/" and syncPath "/a1/b2/".
                // Files get the same form without the trailing "/".
                item.syncPath = folder.syncPath + item.childName + "/";
                item.folder = folder.path;
                item.syncParentPath = folder.syncPath;
                // Names containing "/" are left out, since they would break the path segments
                // built above.
                if (!folderNames.get(i).contains("/")) {
                    items.add(item);
                }
            }

            for (int i = 0; i < fileNames.size(); i++) {
                FileListItem item = new FileListItem();
                item.itemType = 5;
                item.name = fileNames.get(i);
                item.childName = fileIds.get(i);
                item.lastModified = fileTimes.get(i);
                item.tag = fileLinks.get(i);
                item.fileSize = fileSizes.get(i);
                item.path = folder.path + fileNames.get(i);
                item.syncPath = folder.syncPath + item.childName;
                item.folder = folder.path;
                item.syncParentPath = folder.syncPath;

                if (!fileNames.get(i).contains("/")) {
                    items.add(item);
                }
            }

            return 0;
        } catch (Exception e) {
            return 8;
        }
    }

    /**
     * Downloads item.childName through the Drive client into localPath. Progress is only reported
     * as 1 of 5 at the start and 5 of 5 at the end. Any exception gives 8.
     */
    @Override
    public int downloadFile(CloudParams param, FileListItem item, String localPath, ProgressListener listener) {
        initDriveService(AppManager.getInstance().getActivity());

        try {
            listener.onProgress(1, 5);
            File file = new File(localPath);
            FileOutputStream outputStream = new FileOutputStream(file);
            driveService.files().get(item.childName).executeMediaAndDownloadTo(outputStream);
            outputStream.flush();
            outputStream.close();
            listener.onProgress(5, 5);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }
    }

    @Override
    public void fetchDetails(FileListItem info, CloudParams param, ResultListener listener) {
    }

    /**
     * Replaces the content of the existing file item.childName with the local file and sets its
     * modified time from item.lastModified. The content type comes from the item's extension. The
     * listener may be null here, and any exception gives 8.
     */
    @Override
    public int uploadFile(CloudParams param, FileListItem item, String localPath, ProgressListener listener) {
        initDriveService(AppManager.getInstance().getActivity());

        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
        metadata.setModifiedTime(new DateTime(item.lastModified));

        java.io.File file = new java.io.File(localPath);
        if (listener != null) {
            listener.onProgress(1, 5);
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            InputStreamContent mediaContent =
                    new InputStreamContent(ContentTypes.fromExtension(FileUtils2.getExtensionWithDot(item.name)), inputStream);
            driveService.files().update(item.childName, metadata, mediaContent).execute();
            if (listener != null) {
                listener.onProgress(5, 5);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return 8;
        }

        return 0;
    }

    /**
     * Creates a new file under the folder named by the last segment of item.syncPath, or root for
     * "/". It then copies the server's id, name, creation time and modified time back into item.
     * listener must not be null, since it is called without a check.
     */
    @Override
    public int uploadNewFile(CloudParams param, FileListItem item, String localPath, ProgressListener listener) {
        initDriveService(AppManager.getInstance().getActivity());

        String curFolderId = "";
        if (item.syncPath.equals("/")) {
            curFolderId = "root";
        } else {
            String currentPath = item.syncPath.substring(0, item.syncPath.length() - 1);
            curFolderId = currentPath.substring(currentPath.lastIndexOf("/") + 1);
        }

        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
        metadata.setName(item.name);
        metadata.setParents(Collections.singletonList(curFolderId));

        java.io.File file = new java.io.File(localPath);
        String type = ContentTypes.fromExtension(FileUtils2.getExtension(localPath));
        FileContent mediaContent = new FileContent(type, file);

        listener.onProgress(1, 5);
        try {
            com.google.api.services.drive.model.File dirFile = driveService.files().create(metadata, mediaContent)
                    .setFields("id, name, parents, createdTime, modifiedTime")
                    .execute();
            item.childName = dirFile.getId();
            item.name = dirFile.getName();
            item.createTime = dirFile.getCreatedTime().getValue();
            item.lastModified = dirFile.getModifiedTime().getValue();
            listener.onProgress(5, 5);

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 8;
        }
    }

    @Override
    public int renameItem(CloudParams param, FileListItem item, String newName) {
        // Uses the token in param.folderId as it stands; a 13 here is returned to the caller
        // without a token refresh.
        return renameFile(param.folderId, item.childName, newName);
    }

    /**
     * Reloads the item's name and modified time from the server. It returns 55 when the exception
     * message contains "not found", and 8 for any other error.
     */
    @Override
    public int updateInfo(CloudParams param, FileListItem item) { // change the file info from server
        initDriveService(AppManager.getInstance().getActivity());

        try {
            com.google.api.services.drive.model.File file = driveService.files().get(item.childName)
                    .setFields("name, modifiedTime")
                    .execute();

            item.name = file.getName();
            item.lastModified = file.getModifiedTime().getValue();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null && e.getMessage().contains("not found")) {
                return 55;
            } else {
                return 8;
            }
        }
    }

    /**
     * Deletes items one by one and stops at the first non-zero code, returning it; earlier
     * deletions stay done. An empty list returns -1, because the loop never runs.
     */
    @Override
    public int deleteItems(CloudParams param, List<FileListItem> items) {
        int code = -1;
        for (int i = 0; i < items.size(); i++) {
            code = deleteFile(param.folderId, items.get(i).childName);
            if (code != 0) {
                break;
            }
        }

        return code;
    }

    @Override
    public void updateTheme() {
    }
}
