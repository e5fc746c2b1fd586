/*
 * Wraps one shared OkHttpClient that sends GET queries and file downloads and hands every answer
 * back as a CompletableFuture. Each query method resolves a path against the base address, adds
 * its parameters and passes the result to query, which completes with the body text; the parser
 * Functions of this package then turn that text into objects. downloadFile streams a body into a
 * new cache file through save and checks it with digest. getInstance creates the single instance
 * lazily from the application context, and everything it holds is fixed at that point.
 */
package com.oplus.melody.model.net;

import android.content.Context;
import android.text.TextUtils;

import app.utils.AppContext;
import app.utils.Logger2;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.zenmode.ZenModeCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP client. Queries go to the content server, whose base address is the
 * melody_server_url setting (or the melody.server.url system property), and answer with the
 * response text; downloads land in the cache directory and are checked against the digest they are
 * given. Every call passes PrivacyFallbackInterceptor, so nothing leaves before the privacy
 * statement is accepted.
 */
public final class NetClient {
    private static final String TAG = "NetClient";
    /**
     * When this property is set and not empty it wins over the string resource; it is read once,
     * when the instance is made.
     */
    public static final String SERVER_URL_PROPERTY = "melody.server.url";

    /**
     * Volatile so that a thread that sees it non-null also sees a fully built client, which the
     * double check in getInstance relies on.
     */
    private static volatile NetClient sInstance;

    private final OkHttpClient mClient;
    private final HttpUrl mBaseUrl;
    private final File mDownloadDir;

    private NetClient(Context context) {
        String baseUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = context.getString(R.string.melody_server_url);
        }
        this.mBaseUrl = HttpUrl.get(baseUrl);
        this.mDownloadDir = new File(context.getCacheDir(), "download");
        // Fifteen seconds to connect and thirty for each read; the read limit applies to every
        // read, downloads included, so a body that stalls for thirty seconds fails however long it
        // ran before.
        this.mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(PrivacyFallbackInterceptor.INSTANCE)
                .build();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * clients. AppContext.context must be set before the first call, because the constructor reads
     * resources and the cache directory from it.
     */
    public static NetClient getInstance() {
        if (sInstance == null) {
            synchronized (NetClient.class) {
                if (sInstance == null) {
                    sInstance = new NetClient(AppContext.context);
                }
            }
        }
        return sInstance;
    }

    public HttpUrl getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * The latest whitelist's version and download address; with a product id, those of the latest
     * whitelist that names the product.
     */
    public CompletableFuture<String> requestWhitelist(String productId) {
        // A null productId leaves the parameter out entirely, which asks for the latest whitelist
        // overall.
        HttpUrl.Builder url = mBaseUrl.newBuilder("whitelist");
        return query((productId == null ? url : url.addQueryParameter("productId", productId)).build());
    }

    /** The newest firmware for an earphone with the given versions. */
    public CompletableFuture<String> queryFirmwareInfo(String productId, String hardwareVersion, String softwareVersion,
            String vendorCode, String deviceCode, String region) {
        // All six parameters always go into the query string, in this order; unlike
        // requestWhitelist, none is ever left out.
        return query(mBaseUrl.newBuilder("firmware").addQueryParameter("productId", productId)
                .addQueryParameter("hardwareVersion", hardwareVersion).addQueryParameter("softwareVersion", softwareVersion)
                .addQueryParameter("vendorCode", vendorCode).addQueryParameter("deviceCode", deviceCode)
                .addQueryParameter("region", region).build());
    }

    /** The resource package (model, pictures) of a product in a colour. */
    public CompletableFuture<String> fetchResource(String productId, int color, int modelId) {
        // Numbers are sent as decimal text: colour 3 and model 12 add color=3&modelId=12 after the
        // product id.
        return query(mBaseUrl.newBuilder("resource").addQueryParameter("productId", productId)
                .addQueryParameter("color", String.valueOf(color)).addQueryParameter("modelId", String.valueOf(modelId)).build());
    }

    public CompletableFuture<String> fetchDressInfo(String name, String productId, int color) {
        return query(mBaseUrl.newBuilder("dress").addQueryParameter("name", name).addQueryParameter("productId", productId)
                .addQueryParameter("color", String.valueOf(color)).build());
    }

    /** The dresses of a product in a colour, named in the given language. */
    public CompletableFuture<String> fetchDressList(String productId, int color, String language) {
        return query(mBaseUrl.newBuilder("dress/list").addQueryParameter("productId", productId)
                .addQueryParameter("color", String.valueOf(color)).addQueryParameter("language", language).build());
    }

    /** The dress series of a product in a colour, named in the given language. */
    public CompletableFuture<String> fetchDressSeries(String productId, int color, String language) {
        return query(mBaseUrl.newBuilder("dress/series").addQueryParameter("productId", productId)
                .addQueryParameter("color", String.valueOf(color)).addQueryParameter("language", language).build());
    }

    /** The dresses of one dress series, named in the given language. */
    public CompletableFuture<String> fetchDressBySeries(String productId, int color, int seriesId, String language) {
        return query(mBaseUrl.newBuilder("dress/series/dresses").addQueryParameter("productId", productId)
                .addQueryParameter("color", String.valueOf(color)).addQueryParameter("seriesId", String.valueOf(seriesId))
                .addQueryParameter("language", language).build());
    }

    /** The zen mode sound scenes offered for a product in a colour (a JSON list of ZenModeScene). */
    public CompletableFuture<String> fetchZenModeScenes(String productId, int color) {
        return query(mBaseUrl.newBuilder("zenmode/scenes").addQueryParameter("productId", productId)
                .addQueryParameter("color", String.valueOf(color)).build());
    }

    public CompletableFuture<String> fetchPopupInfo(String type, String productId, int color) {
        return query(mBaseUrl.newBuilder("popup").addQueryParameter("type", type).addQueryParameter("productId", productId)
                .addQueryParameter("color", String.valueOf(color)).build());
    }

    /**
     * Downloads url into the cache directory; see downloadFile.
     */
    public CompletableFuture<File> download(String url, String hash, String algorithm, ZenModeCallback callback) {
        return downloadFile(url, hash, algorithm, callback);
    }

    /**
     * Downloads url into the cache directory, reporting progress in percent to the callback under
     * the url. With a hash, the file must have that digest under algorithm ("MD5", "SHA-256"), or
     * it is deleted and the future fails.
     */
    public CompletableFuture<File> downloadFile(String url, String hash, String algorithm, ZenModeCallback callback) {
        CompletableFuture<File> future = new CompletableFuture<>();
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a string that isn't an http
            // or https address; catching it turns a bad address into a failed future instead of an
            // exception at the call site.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            future.completeExceptionally(e);
            return future;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger2.e(TAG, "download failed " + url, e);
                future.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    // A non-2xx status fails the future with the code and message, and the body is
                    // never saved.
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code() + " " + r.message());
                    }
                    File file = save(r.body(), url, callback);
                    // A null or empty hash skips the check. The comparison ignores case, so an
                    // upper-case digest from the server matches the lower-case hex that digest
                    // returns.
                    if (!TextUtils.isEmpty(hash) && !hash.equalsIgnoreCase(digest(file, algorithm))) {
                        // Deleted before failing, so a file with the wrong digest is neither
                        // handed out nor left in the cache.
                        file.delete();
                        throw new IOException("digest mismatch " + url);
                    }
                    future.complete(file);
                } catch (IOException | NoSuchAlgorithmException e) {
                    Logger2.e(TAG, "download failed " + url, e);
                    future.completeExceptionally(e);
                }
            }
        });
        return future;
    }

    /**
     * Shared by every query method: a GET whose whole body becomes the future's string. The future
     * completes on OkHttp's callback thread; network failures log only the encoded path, keeping
     * the parameters out of the log.
     */
    private CompletableFuture<String> query(HttpUrl url) {
        CompletableFuture<String> future = new CompletableFuture<>();
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger2.e(TAG, "request failed " + url.encodedPath(), e);
                future.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code() + " " + r.message());
                    }
                    // string() reads the entire body into memory, so this path suits short JSON
                    // answers; files go through downloadFile instead.
                    future.complete(r.body().string());
                } catch (IOException e) {
                    future.completeExceptionally(e);
                }
            }
        });
        return future;
    }

    private File save(ResponseBody body, String url, ZenModeCallback callback) throws IOException {
        // When the directory is missing and can't be made, the download fails with IOException.
        if (!mDownloadDir.isDirectory() && !mDownloadDir.mkdirs()) {
            throw new IOException("no download directory " + mDownloadDir);
        }
        // The url's hash in hex plus System.nanoTime, so repeated downloads of one url don't reuse
        // a name; a url whose hashCode is 255 gives a name starting "ff_".
        File file = new File(mDownloadDir, Integer.toHexString(url.hashCode()) + "_" + System.nanoTime());
        // contentLength is -1 when the server sends no length, and then no progress is ever
        // reported, only the finished file.
        long total = body.contentLength();
        long done = 0;
        int percent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Reports only when the whole percent changes, starting from -1 so 0% is sent
                // once. With a total of 1,000,000 bytes, 8,192 bytes give 819,200 / 1,000,000 = 0
                // and 16,384 give 1. The product is a long, so files past about 21.4 MB don't
                // overflow as an int product would.
                if (callback != null && total > 0 && (int) (done * 100 / total) != percent) {
                    percent = (int) (done * 100 / total);
                    callback.onProgress(url, percent);
                }
            }
        }
        return file;
    }

    private static String digest(File file, String algorithm) throws IOException, NoSuchAlgorithmException {
        // A null or empty algorithm means SHA-256.
        MessageDigest md = MessageDigest.getInstance(TextUtils.isEmpty(algorithm) ? "SHA-256" : algorithm);
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
        }
        // BigInteger(1, ...) reads the bytes as a positive number and drops leading zero bytes, so
        // the width pads them back: MD5's 16 bytes give the pattern %032x, and a digest starting
        // with byte 00 still prints 32 characters, starting "00".
        return String.format("%0" + (md.getDigestLength() * 2) + "x", new BigInteger(1, md.digest()));
    }
}
