/*
 * Reads a remote file over HTTP in byte ranges and serves those reads through the
 * FileReaderCallback interface, using a local file as a chunk cache. The constructor resolves the
 * total size, either passed in or fetched with a blocking request that follows 301/302 redirects.
 * Each readBlock call works out which 32 KB chunks cover the request, downloads the chunks from
 * the first uncached one to the last with a single Range request into the cache file at the same
 * offsets, then copies the bytes out of that file. The cache file and the map of cached chunks are
 * shared state. release closes and deletes the file, and a later read reopens it empty.
 */
package com.zaltero.sdk;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.zaltero.sdk.common.fxcrt.FileReaderCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class UrlFileRead extends FileReaderCallback {  
    /**
     * Total remote length in bytes, either given to the constructor or fetched by getFileSize. If
     * the lookup fails it stays 0, and then readBlock rejects every request in its range check.
     */
    protected int mFileSize = 0;
    private Uri mUri = null;
    
    /**
     * Only a fallback: the two- and three-argument constructors replace it with their cacheDir
     * argument and make sure it ends with a slash.
     */
    private String mCacheDir = "/mnt/sdcard/ZalteroSDK/AsyncFile/";
    /**
     * A random UUID set in the constructor, so each instance writes its own cache file inside
     * mCacheDir.
     */
    private String mCacheFileName = null;
    /**
     * Opened lazily by the first readBlock and set back to null by release, so a read after
     * release opens a fresh file.
     */
    protected RandomAccessFile mCacheFile = null;
    
    /**
     * Cache granularity: 32768 bytes, so chunk n covers bytes n*32768 through n*32768+32767 of the
     * remote file.
     */
    public static final int CHUNK_SIZE = 32 * 1024;
    
    @Override
    public int getSize() {
        return mFileSize;
    }
    
    /**
     * Returns false instead of throwing for any failure: a bad range, a non-206 response, an I/O
     * error, or an interrupted wait.
     */
    @Override
    public boolean readBlock(final byte[] data, final int offset, final long size) {
        if (null == mUri) {
            return false;
        }
        
        // Requests must lie wholly within [0, mFileSize). With mFileSize 0, every offset fails the
        // offset >= mFileSize test.
        if (offset < 0 || offset >= mFileSize || size <= 0 || size > mFileSize || offset+size > mFileSize) {
            return false;
        }
        
        boolean ret = false;
        // A new pool is made on every call and the caller blocks on the future, so the HTTP and
        // file work runs on a separate thread while readBlock itself stays synchronous.
        ExecutorService exec = Executors.newCachedThreadPool();
        Future<Boolean> future = exec.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean isReadSucceed = false;

                InputStream is = null;
                HttpURLConnection conn = null;
                try    {
                    URL url = new URL(mUri.toString());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("GET");
                    // Asks for the body without content encoding, so Range offsets and lengths
                    // count the same bytes that are stored in the cache.
                    conn.setRequestProperty("Accept-Encoding", "identity");

                    //check cache
                    int start_offset = offset;
                    // Example: offset 70000 and size 10000 give start 70000/32768 = 2 and end
                    // 80000/32768 = 2, so only chunk 2 is needed. end is taken from the exclusive
                    // end offset, so a read that ends exactly on a boundary (offset 0, size 32768)
                    // also covers chunk 1.
                    int start = start_offset / CHUNK_SIZE;
                    int end = (int)((start_offset + size) / CHUNK_SIZE);
                    
                    // Mode "rwd" writes file content to storage synchronously. The map is cleared
                    // because chunk keys only describe what is in the file just opened.
                    if (null == mCacheFile)
                    {
                        File cacheDir = new File(mCacheDir);
                        if (!(cacheDir.exists() && cacheDir.isDirectory())) {
                            cacheDir.mkdirs();
                        }
                        mCacheFile = new RandomAccessFile(mCacheDir + mCacheFileName, "rwd");
                        
                        mChunkInfoMap.clear();
                    }
                    
                    boolean isCacheEnough = true;
                    // Finds the first missing chunk in start..end. Later chunks are downloaded
                    // again even if they are already cached.
                    for (int mStart = start; mStart <= end; ++mStart)
                    {
                        if (!mChunkInfoMap.containsKey(mStart))
                        {
                            start = mStart;
                            isCacheEnough = false;
                            break;
                        }
                    }
                    
                    if (!isCacheEnough) 
                    {
                        // Continuing the example with chunk 2 missing: request_offset 65536 and
                        // request_size 32768 give bytes=65536-98303. When that end is past
                        // mFileSize, it is capped to mFileSize.
                        int request_offset = start * CHUNK_SIZE;
                        int request_size = (end - start + 1) * CHUNK_SIZE;
                        
                        String range = "bytes=" + request_offset + "-" + (request_offset + request_size - 1 > mFileSize ? mFileSize : request_offset + request_size - 1);
                        conn.setRequestProperty("Range", range);
                        
                        // Only a partial-content reply is accepted. A 200 from a server that
                        // ignores Range fails the read instead of being cached.
                        if (conn.getResponseCode() == 206) {  
                            //partial data 
                            is = conn.getInputStream();
                            
                            //Save to cache
                            mCacheFile.seek(request_offset);
                            // The stream is copied in 1 KB pieces to the same offset in the cache
                            // file, so file positions match remote positions.
                            byte[] buf = new byte[1024];
                            int len2 = 0;
                            while ((len2 = is.read(buf)) != -1) {
                                mCacheFile.write(buf, 0, len2);  
                            }
                            
                            // Marks every chunk in the requested span as present. Only the keys
                            // matter, so the stored values are null.
                            for (int mStart = start; mStart <= end; ++mStart)
                            {
                                mChunkInfoMap.put(mStart, null);
                            }
                        } else {
                            return false;
                        }
                    }
                    
                    // Serves the read from the cache file whether or not a download just happened.
                    mCacheFile.seek(offset);
                    mCacheFile.read(data, 0, (int)size);
                    
                    isReadSucceed = true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != conn) {
                        conn.disconnect();
                    }
                    
                    SDKUtil.closeQuietly(is);
                }     
                
                return isReadSucceed;

            }
        });
        
        try {
            // Any exception thrown inside the task, or an interrupt, leaves ret false.
            ret = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        exec.shutdown();
        
        return ret;
    }
    
    public UrlFileRead() {
        
    }
    
    public UrlFileRead(Uri uri, String cacheDir) {
        this(uri, cacheDir, 0);
    }
    
    /**
     * A size of 0 makes the constructor fetch the length over the network, which blocks, and may
     * replace mUri with a redirect target.
     */
    public UrlFileRead(Uri uri, String cacheDir, int size) {
        mUri = uri;
        mCacheDir = cacheDir;
        if (!mCacheDir.endsWith("/")) {
            mCacheDir += "/";
        }
        mCacheFileName = UUID.randomUUID().toString();
        
        mFileSize = size == 0 ? getFileSize(mUri.toString()) : size;
        // Example: 100000 bytes gives 100000/32768 + 1 = 4 chunks, and this count sets the map's
        // initial capacity.
        mChunkCount = mFileSize / CHUNK_SIZE + 1;
        mChunkInfoMap = new HashMap<Integer, ChunkInfo>(mChunkCount);
    }
    
    /**
     * Hook that _getUrlHeader calls after setting its own headers and before connecting, so a
     * subclass can add headers or replace them.
     */
    protected void addRequestProperties(@NonNull HttpURLConnection conn)
    {
    }
    
    /**
     * Hook called with the absolute redirect target when _getUrlHeader follows a 301 or 302.
     */
    protected void setUrl(String url)
    {
        
    }
    
    /**
     * Runs on a worker thread. It returns the Content-Length of a 200 reply, follows 301/302
     * through getFileSize, and returns 0 on any other code or on an exception.
     */
    private int _getFileSize(@NonNull String path) {
        int fileSize = 0;
        
        HttpURLConnection conn = null;
        try    {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Encoding", "identity");
            
            int code = conn.getResponseCode();
            if (code == 200) {
                fileSize = conn.getContentLength();
            }
            else if (code == 301 || code == 302) {
                // Tries "Location" first and then "location", and gives up the redirect if neither
                // is present.
                String newUrl = conn.getHeaderField("Location");
                if (null == newUrl)
                {
                    newUrl = conn.getHeaderField("location");
                }
                
                if (null != newUrl)
                {
                    // A target without an http or https scheme is prefixed with the original
                    // protocol and host.
                    if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://"))
                    {
                        URL baseUrl = new URL(path);
                        newUrl = baseUrl.getProtocol() + "://" + baseUrl.getHost() + newUrl;
                    }
                    
                    // Later reads go to the redirect target, not the URL given at construction.
                    mUri = Uri.parse(newUrl);
                    fileSize = getFileSize(newUrl);
                }
            }
            
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        
        return fileSize;
    }
    
    /**
     * Blocks the caller until _getFileSize finishes on a new single-use pool, and returns 0 if the
     * task fails or the wait is interrupted.
     */
    protected int getFileSize(@NonNull final String path)
    {
        int fileSize = 0;
        
        ExecutorService exec = Executors.newCachedThreadPool();
        Future<Integer> future = exec.submit(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return _getFileSize(path);
            }
        });
        
        try {
            fileSize = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        exec.shutdown();
        
        return fileSize;
    }
    
    /**
     * Like _getFileSize, but sends a browser User-Agent and keep-alive, calls
     * addRequestProperties, and collects length and ETag. On an error or an unhandled code it
     * returns an empty UrlHeader.
     */
    private UrlHeader _getUrlHeader(@NonNull String path) {
        UrlHeader header = new UrlHeader();
        
        HttpURLConnection conn = null;
        try    {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 12; BAH4-AL10 Build/HUAWEIBAH4-AL10; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/92.0.4515.105 Safari/537.36");
            conn.setRequestProperty("connection", "keep-alive");
            addRequestProperties(conn);
            
            conn.connect();
            
            int code = conn.getResponseCode();
            if (code == 200) {
                header.contentLength = conn.getContentLength();
                header.eTag = conn.getHeaderField("etag");
                if (null == header.eTag)
                {
                    // A missing ETag becomes an empty string, so callers get a non-null eTag from
                    // a 200 reply.
                    header.eTag ="";
                }
            }
            else if (code == 301 || code == 302) {
                String newUrl = conn.getHeaderField("Location");
                if (null == newUrl)
                {
                    newUrl = conn.getHeaderField("location");
                }
                
                if (null != newUrl)
                {
                    if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://"))
                    {
                        URL baseUrl = new URL(path);
                        newUrl = baseUrl.getProtocol() + "://" + baseUrl.getHost() + newUrl;
                    }
                    
                    mUri = Uri.parse(newUrl);
                    // Both mUri and the setUrl hook see the new URL before the recursive lookup.
                    setUrl(newUrl);
                    header = _getUrlHeader(newUrl);
                }
            }
            
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        
        return header;
    }
    
    /**
     * Blocking wrapper that runs _getUrlHeader on a new pool. If the task fails, it returns the
     * UrlHeader created here.
     */
    public UrlHeader getUrlHeader(@NonNull final String path)
    {
        UrlHeader header = new UrlHeader();
        
        ExecutorService exec = Executors.newCachedThreadPool();
        Future<UrlHeader> future = exec.submit(new Callable<UrlHeader>() {
            @Override
            public UrlHeader call() throws Exception {
                return _getUrlHeader(path);
            }
        });
        
        try {
            header = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        exec.shutdown();
        
        return header;
    }
    
    /**
     * Same path that readBlock opens and release deletes.
     */
    protected String getCacheFilePath()
    {
        return mCacheDir + mCacheFileName;
    }
    
    @Override
    public void release(){
        // Instances made with the no-argument constructor have no URI and no cache file name, so
        // there is nothing to close or delete.
        if (null == mUri) {
            return;
        }
        
        try {
            if (mCacheFile != null)
            {
                mCacheFile.close();
                mCacheFile = null;
            }

            // Deletes the file after closing it. A later readBlock creates the file again and
            // clears the chunk map.
            new File(mCacheDir + mCacheFileName).delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Value type of mChunkInfoMap. readBlock only stores null values, so the map works as a set of
     * cached chunk indexes.
     */
    class ChunkInfo {
        public int offset = 0;
        public int size = 0;
    }
    
    /**
     * Keys are chunk indexes present in the current cache file. The map is created in the
     * constructor and cleared each time the file is opened.
     */
    private HashMap<Integer, ChunkInfo> mChunkInfoMap = null;
    private int mChunkCount = 0; 
}
