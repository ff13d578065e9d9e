/*
 * Serves byte ranges of a remote file from a local disk cache, fetching missing parts over HTTP
 * with Range requests. The constructor derives the cache and history paths from MD5 hashes of the
 * URL and its ETag, then initialize opens the cache file and loads the list of 32 KB blocks
 * already fetched. readBlock checks that list and calls writeCache to fetch a missing run of
 * blocks into the cache at their own offsets. It then records the blocks, saves the list with
 * writeDownloadInfo and reads the requested bytes from the cache.
 */
package com.zaltero.sdk;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class UrlCacheFileRead extends UrlFileRead {

    /**
     * URL used by every range request; readBlock returns false while it is null.
     */
    private String mUrl = null;
    /**
     * The cached copy holds each fetched byte at its offset in the remote file; mHistory names the
     * file listing which blocks are present.
     */
    private String mCachePdf = null;
    private String mHistory = null;
    /**
     * Whole-file flag plus list of fetched block indices, loaded in initialize and updated by
     * readBlock.
     */
    private DownloadInfo mDownloadInfo = null;
    /**
     * False when a directory could not be made or the cache file could not be opened; readBlock
     * then always returns false.
     */
    private boolean mIsInitialized = false;
    private PDFViewCtrl.HttpRequestProperties mProperties = null;
    /**
     * When true, the first read that finds a missing block fetches the whole file and marks it
     * complete.
     */
    private boolean mIsDownloadAll = false;

    /**
     * The header is always requested because the ETag is needed even when a size is given. A new
     * ETag gives a new header hash and so new file names. In the flat layout the cache path is
     * fixed, so the last header hash is kept in shared preferences under the MD5 of that path.
     */
    public UrlCacheFileRead(@NonNull String url, String path, int fileSize, boolean isNestedFolder,
                            boolean isDownloadAll, PDFViewCtrl.HttpRequestProperties properties, DocManager docManager) {
        this.mUrl = url;
        this.mProperties = properties;
        this.mIsDownloadAll = isDownloadAll;

        boolean needReset = false;
        UrlHeader urlHeader = getUrlHeader(url);
        mFileSize = fileSize == 0 ? urlHeader.contentLength : fileSize;
        String name = SDKUtil.getMD5(url);
        String header = SDKUtil.getMD5(url + urlHeader.eTag);
        if (isNestedFolder) {
            mCachePdf = path + File.separator + name + File.separator + header + ".pdf";
            mHistory = path + File.separator + name + File.separator + header + ".dat";
        } else {
            mCachePdf = path;
            mHistory = SDKUtil.getInstance().getDefaultCachePath() + File.separator + name + File.separator + header + ".dat";
            String key = SDKUtil.getMD5(mCachePdf);
            String value = docManager.getSharedPreferences().getString("ZALTERO_URL_CACHE", key, null);
            // A stored hash that differs, ignoring case, means the remote file changed and the old
            // cache must be discarded.
            if (value != null && !value.equalsIgnoreCase(header)) needReset = true;
            if (value == null || needReset) {
                docManager.getSharedPreferences().setString("ZALTERO_URL_CACHE", key, header);
            }
        }

        mIsInitialized = initialize(needReset);
    }

    /**
     * Called in writeCache before Range is set, so a caller-supplied Range header is replaced.
     */
    @Override
    protected void addRequestProperties(@NonNull HttpURLConnection connection) {
        if (mProperties != null && mProperties.getRequestProperties() != null) {
            for (Map.Entry<String, String> map : mProperties.getRequestProperties().entrySet()) {
                connection.setRequestProperty(map.getKey(), map.getValue());
            }
        }
    }

    /**
     * Creates missing parent directories and opens the cache file; returns false if either step
     * fails.
     */
    private boolean initialize(boolean needReset) {
        File cache = new File(mCachePdf);
        if (!cache.exists()) {
            if (!cache.getParentFile().exists()) {
                if (!cache.getParentFile().mkdirs()) return false;
            }
        }

        File historyFile = new File(mHistory);
        if (!historyFile.exists()) {
            if (!historyFile.getParentFile().exists()) {
                if (!historyFile.getParentFile().mkdirs()) return false;
            }
        }

        try {
            // History is reused only when both files exist, no reset is needed and it can be read.
            // Otherwise it starts empty and any old cache file is removed.
            if (historyFile.exists() && cache.exists() && !needReset) {
                mDownloadInfo = readDownloadInfo(mHistory);
            }
            if (mDownloadInfo == null) {
                mDownloadInfo = new DownloadInfo();
                mDownloadInfo.history = new ArrayList<Integer>();
                // Old bytes would not match an empty history, so the stale file is removed before
                // a new one is opened.
                if (cache.exists()) cache.delete();
            }

            // Mode "rwd" writes content changes synchronously, so bytes are on disk before their
            // blocks are recorded in history.
            mCacheFile = new RandomAccessFile(cache, "rwd");
        } catch (FileNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns false on any exception; the input stream is closed in every case.
     */
    public static boolean copyFile(File src, File dest) {
        boolean ret = false;
        try {
            InputStream fis = new FileInputStream(src);
            try {
                ret = writeToFile(fis, dest);
            } finally {
                fis.close();
            }
        } catch (Exception ex) {
            ret = false;
        }
        return ret;
    }

    /**
     * Reads fields in the order writeDownloadInfo writes them; any read error gives null, which
     * makes initialize start with an empty history.
     */
    private DownloadInfo readDownloadInfo(@NonNull String path) {
        DownloadInfo ret = null;
        ObjectInputStream in = null;
        try {
            ret = new DownloadInfo();
            in = new ObjectInputStream(new FileInputStream(path));
            ret.downloadAll = in.readBoolean();
            ret.downloadSize = in.readLong();
            ret.history = (ArrayList<Integer>) in.readObject();
        } catch (IOException e) {
            e.printStackTrace();
            ret = null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ret = null;
        } finally {
            SDKUtil.closeQuietly(in);
        }
        return ret;
    }

    /**
     * The request runs on a new pool, but future.get blocks, so the caller waits for the whole
     * range to arrive.
     */
    private boolean writeCache(final RandomAccessFile file, final int start, final int end) {
        ExecutorService service = Executors.newCachedThreadPool();
        Future<Boolean> future = service.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    connection = (HttpURLConnection) new URL(mUrl).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setRequestMethod("GET");
                    // Compressed transfer is refused so received bytes line up with file offsets.
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    addRequestProperties(connection);
                    // Both ends are inclusive: start 32768, end 98303 asks for 65536 bytes.
                    connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
                    // Only a partial-content reply is accepted; a full 200 body would be written
                    // at the wrong offset.
                    if (connection.getResponseCode() == 206) {
                        input = connection.getInputStream();
                        file.seek(start);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = input.read(buffer)) != -1) {
                            file.write(buffer, 0, len);
                        }
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    SDKUtil.closeQuietly(input);
                }
                return true;
            }
        });

        boolean ret = true;
        try {
            ret = future.get();
        } catch (InterruptedException e) {
            ret = false;
            e.printStackTrace();
        } catch (ExecutionException e) {
            ret = false;
            e.printStackTrace();
        }
        // Shut down after get so each call's pool does not keep threads waiting.
        service.shutdown();

        return ret;
    }

    /**
     * Write errors are only printed, so the saved history may lag behind the cache file.
     */
    private void writeDownloadInfo(@NonNull DownloadInfo downloadInfo, @NonNull String path) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeBoolean(downloadInfo.downloadAll);
            out.writeLong(downloadInfo.downloadSize);
            out.writeObject(downloadInfo.history);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            SDKUtil.closeQuietly(out);
        }
    }

    /**
     * Copies in 64 KB chunks until read returns -1; returns false on any exception, and the output
     * is flushed and closed either way.
     */
    public static boolean writeToFile(InputStream in, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[65536];
                int count;
                while ((count = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    protected String getCacheFilePath() {
        return mCachePdf;
    }

    /**
     * Rejects reads that fall outside the file or would run past its end.
     */
    @Override
    public boolean readBlock(byte[] data, int offset, long size) {
        if (mUrl == null || !mIsInitialized) return false;
        if (offset < 0 || offset >= mFileSize || size <= 0 || size > mFileSize) return false;
        if (offset + size > mFileSize) return false;

        boolean bRet = true;
        try {
            if (!mDownloadInfo.downloadAll) {
                int startOffset = offset;
                long uSize = size;
                // Widen the check to every block of the file so one fetch caches all of it.
                if (mIsDownloadAll) {
                    startOffset = 0;
                    uSize = mFileSize;
                }

                // The file is cached in 32 KB blocks; history holds the indices already fetched.
                int checkStart = startOffset / 32768;
                // offset 40000, size 30000 gives blocks 40000/32768 = 1 through 70000/32768 = 2.
                int checkEnd = (int) ((startOffset + uSize) / 32768);

                int downloadStartBlcok = 0;
                boolean bDownloadBlock = false;

                // Finds the first block in the range not yet fetched; blocks after it are fetched
                // again even if present.
                for (int i = checkStart; i <= checkEnd; ++i) {
                    if (!mDownloadInfo.history.contains(Integer.valueOf(i))) {
                        if (!bDownloadBlock) {
                            bDownloadBlock = true;
                            downloadStartBlcok = i;
                        }
                    } else {
                        continue;
                    }
                }

                if (bDownloadBlock) {
                    int localStart = downloadStartBlcok * 32768;
                    // With blocks 1 to 2: localStart = 32768, localEnd = 2*32768 + 32768 - 1 =
                    // 98303.
                    int localEnd = (checkEnd - downloadStartBlcok + 1) * 32768 + localStart - 1;
                    // Limits the request to the known file size.
                    if (localEnd > mFileSize) localEnd = mFileSize;
                    bRet = writeCache(mCacheFile, localStart, localEnd);
                    if (bRet) {
                        if (mIsDownloadAll) {
                            mDownloadInfo.downloadAll = mIsDownloadAll;
                        } else {
                            // Every block from the first missing one to checkEnd is recorded, so
                            // an index can appear more than once in history.
                            for (int i = downloadStartBlcok; i <= checkEnd; ++i) {
                                mDownloadInfo.history.add(i);
                            }
                        }
                        // Saved after each successful fetch so a later instance can reuse the
                        // cached blocks.
                        writeDownloadInfo(mDownloadInfo, mHistory);
                    }
                }
            }

            if (bRet) {
                // Data comes from the cache file, which now holds the requested range.
                mCacheFile.seek(offset);
                mCacheFile.read(data, 0, (int) size);
            }
        } catch (IOException e) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Later fetches use the new URL, while cache paths and history stay as derived from the
     * constructor's URL.
     */
    @Override
    protected void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Has no body; the cache and history files remain on disk.
     */
    @Override
    public void release() {
    }
}
