/*
 * Part of the xUtils 2 stand-in (xUtils is not served by any registry), not an xUtils class: the
 * worker behind HttpUtils.send/download. It does real HTTP with java.net.HttpURLConnection on a
 * background thread (so the JVM's http.proxyHost/http.proxyPort settings apply) and hands every
 * callback to the Android main thread.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Each call creates an HttpHandler, posts onStart, then runs the transfer on one shared pool of
 * daemon threads. open hands the connection to the handler so that cancel() can break it, and the
 * read and write loops check isCancelled, so a cancelled transfer ends in onCancelled. onSuccess,
 * onFailure or onCancelled is posted once per transfer. onLoading goes through Progress, which
 * throttles it to the callback's rate and sends a final report when the transfer ends.
 */
public final class HttpTransport {
    private static final String UTF8 = "UTF-8";
    private static final int BUFFER = 8192;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-stand-in-http");
            t.setDaemon(true);
            return t;
        }
    });

    private HttpTransport() {
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** Sends the request; the callback gets the body text decoded with the reply's charset (UTF-8 by default). */
    public static HttpHandler<String> send(final HttpMethod method, final String url, final RequestParams params,
                                           final RequestCallBack<String> callBack, final int timeout) {
        final HttpHandler<String> handler = new HttpHandler<String>();
        postStart(callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    Progress progress = new Progress(callBack, true);
                    conn = open(method == HttpMethod.GET ? withQuery(url, params) : url, timeout, handler);
                    conn.setRequestMethod(method.name());
                    if (method == HttpMethod.POST) {
                        writeBody(conn, params, progress, handler);
                    }
                    int status = conn.getResponseCode();
                    InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    byte[] body = readAll(in, conn.getContentLength(), new Progress(callBack, false), handler);
                    String text = new String(body, charsetOf(conn.getContentType()));
                    if (handler.isCancelled()) {
                        postCancelled(callBack);
                    } else if (status >= 200 && status < 300) {
                        postSuccess(callBack, new ResponseInfo<String>(status, text));
                    } else {
                        // For a non-2xx reply, onFailure gets the response body text as its
                        // message. In xUtils 2 that message is the exception's own message, which
                        // is the status reason phrase.
                        postFailure(callBack, new HttpException(status, conn.getResponseMessage()), text);
                    }
                } catch (IOException e) {
                    if (handler.isCancelled()) {
                        postCancelled(callBack);
                    } else {
                        postFailure(callBack, new HttpException(e), String.valueOf(e.getMessage()));
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        return handler;
    }

    /**
     * Fetches url with GET into target. autoResume: when target already holds bytes, asks for the
     * rest with a Range header and appends if the server answers 206 (a 416 means it is complete).
     * autoRename: when the reply names a file in Content-Disposition, the saved file is renamed to
     * that name in the same folder; otherwise the target path is kept.
     */
    public static HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                             final boolean autoRename, final RequestCallBack<File> callBack,
                                             final int timeout) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        postStart(callBack);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                File file = new File(target);
                try {
                    File dir = file.getAbsoluteFile().getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    long have = autoResume && file.isFile() ? file.length() : 0;
                    conn = open(url, timeout, handler);
                    conn.setRequestMethod("GET");
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    int status = conn.getResponseCode();
                    // A 416 on a resumed download counts as success and hands back the file
                    // already on disk. xUtils 2 reports a 416 through onFailure.
                    if (status == 416 && have > 0) {
                        postSuccess(callBack, new ResponseInfo<File>(status, file));
                        return;
                    }
                    if (status < 200 || status >= 300) {
                        InputStream err = conn.getErrorStream();
                        String text = err == null ? "" : new String(readAll(err, -1, null, handler), charsetOf(conn.getContentType()));
                        postFailure(callBack, new HttpException(status, conn.getResponseMessage()), text);
                        return;
                    }
                    boolean append = have > 0 && status == 206;
                    long length = conn.getContentLength();
                    long total = length < 0 ? -1 : (append ? have + length : length);
                    Progress progress = new Progress(callBack, false);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buf = new byte[BUFFER];
                        long current = append ? have : 0;
                        int n;
                        while (!handler.isCancelled() && (n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            progress.report(total, current, false);
                        }
                        progress.finish(total, current);
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (handler.isCancelled()) {
                        postCancelled(callBack);
                        return;
                    }
                    if (autoRename) {
                        String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
                        if (name != null) {
                            File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
                            if (file.renameTo(renamed)) {
                                file = renamed;
                            }
                        }
                    }
                    postSuccess(callBack, new ResponseInfo<File>(status, file));
                } catch (IOException e) {
                    if (handler.isCancelled()) {
                        postCancelled(callBack);
                    } else {
                        postFailure(callBack, new HttpException(e), String.valueOf(e.getMessage()));
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        return handler;
    }

    // ---- connection and body ----

    private static HttpURLConnection open(String url, int timeout, HttpHandler<?> handler) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);
        conn.setRequestProperty("Accept-Charset", UTF8);
        handler.setConnection(conn);
        return conn;
    }

    private static String withQuery(String url, RequestParams params) throws UnsupportedEncodingException {
        if (params == null || params.params.isEmpty()) {
            return url;
        }
        String query = urlEncoded(params);
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    /** The string parameters as name=value&... (files are left out). */
    private static String urlEncoded(RequestParams params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (RequestParams.Param p : params.params) {
            if (p.file != null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.name, UTF8)).append('=').append(URLEncoder.encode(p.value, UTF8));
        }
        return sb.toString();
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params, Progress progress,
                                  HttpHandler<?> handler) throws IOException {
        conn.setDoOutput(true);
        if (params == null || !params.hasFiles()) {
            byte[] body = (params == null ? "" : urlEncoded(params)).getBytes(UTF8);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            progress.finish(body.length, body.length);
            return;
        }
        // multipart/form-data: every part's head is built first so the total length is known.
        String boundary = "----StandInBoundary" + Long.toHexString(System.nanoTime());
        List<byte[]> heads = new ArrayList<byte[]>();
        long total = 0;
        for (RequestParams.Param p : params.params) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(quote(p.name)).append('"');
            if (p.file != null) {
                String mime = p.mimeType;
                if (mime == null) {
                    mime = URLConnection.guessContentTypeFromName(p.file.getName());
                }
                if (mime == null) {
                    mime = "application/octet-stream";
                }
                head.append("; filename=\"").append(quote(p.file.getName())).append("\"\r\n");
                head.append("Content-Type: ").append(mime).append("\r\n");
                head.append("Content-Transfer-Encoding: binary\r\n\r\n");
                if (!p.file.isFile()) {
                    throw new IOException("file not found: " + p.file);
                }
                total += p.file.length();
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append(p.value);
            }
            byte[] bytes = head.toString().getBytes(UTF8);
            heads.add(bytes);
            total += bytes.length + 2; // the part's closing CRLF
        }
        byte[] end = ("--" + boundary + "--\r\n").getBytes(UTF8);
        total += end.length;

        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(total);
        OutputStream out = conn.getOutputStream();
        long sent = 0;
        try {
            byte[] crlf = {'\r', '\n'};
            byte[] buf = new byte[BUFFER];
            for (int i = 0; i < params.params.size(); i++) {
                RequestParams.Param p = params.params.get(i);
                out.write(heads.get(i));
                sent += heads.get(i).length;
                if (p.file != null) {
                    InputStream in = new FileInputStream(p.file);
                    try {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            if (handler.isCancelled()) {
                                throw new IOException("cancelled");
                            }
                            out.write(buf, 0, n);
                            sent += n;
                            progress.report(total, sent, true);
                        }
                    } finally {
                        in.close();
                    }
                }
                out.write(crlf);
                sent += 2;
            }
            out.write(end);
            sent += end.length;
        } finally {
            out.close();
        }
        progress.finish(total, sent);
    }

    private static String quote(String s) {
        return s.replace("\"", "%22").replace("\r", "").replace("\n", "");
    }

    private static byte[] readAll(InputStream in, long total, Progress progress, HttpHandler<?> handler)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        try {
            byte[] buf = new byte[BUFFER];
            long current = 0;
            int n;
            while (!handler.isCancelled() && (n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
                current += n;
                if (progress != null) {
                    progress.report(total, current, false);
                }
            }
            if (progress != null) {
                progress.finish(total, current);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

    static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // unknown charset: fall back to UTF-8
                    }
                }
            }
        }
        return Charset.forName(UTF8);
    }

    static String fileNameOf(String contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        for (String part : contentDisposition.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("filename=")) {
                String name = p.substring(9).replace("\"", "").trim();
                name = new File(name).getName(); // no folders from the server
                return name.isEmpty() ? null : name;
            }
        }
        return null;
    }

    // ---- main-thread delivery ----

    /** Passes onLoading to the main thread at most once per callback rate, and once at the end. */
    private static final class Progress {
        private final RequestCallBack<?> callBack;
        private final boolean uploading;
        private long last;

        Progress(RequestCallBack<?> callBack, boolean uploading) {
            this.callBack = callBack;
            this.uploading = uploading;
        }

        void report(long total, long current, boolean isUploading) {
            long now = SystemClock.uptimeMillis();
            if (callBack != null && now - last >= callBack.getRate()) {
                last = now;
                postLoading(callBack, total, current, isUploading);
            }
        }

        void finish(long total, long current) {
            if (callBack != null) {
                postLoading(callBack, total < 0 ? current : total, current, uploading);
            }
        }
    }

    private static void postStart(final RequestCallBack<?> cb) {
        if (cb == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                cb.onStart();
            }
        });
    }

    private static void postLoading(final RequestCallBack<?> cb, final long total, final long current,
                                    final boolean uploading) {
        main().post(new Runnable() {
            @Override
            public void run() {
                cb.onLoading(total, current, uploading);
            }
        });
    }

    private static <T> void postSuccess(final RequestCallBack<T> cb, final ResponseInfo<T> info) {
        if (cb == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(info);
            }
        });
    }

    private static void postFailure(final RequestCallBack<?> cb, final HttpException e, final String msg) {
        if (cb == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                cb.onFailure(e, msg);
            }
        });
    }

    private static void postCancelled(final RequestCallBack<?> cb) {
        if (cb == null) {
            return;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                cb.onCancelled();
            }
        });
    }
}
