/*
 * Runs a loopback HTTP server that has one accept thread and a cached thread pool handling each
 * connection. The request path carries the URL-encoded source address, and an optional Range
 * header gives the start offset. serve answers from the complete cache file, from the partial temp
 * file plus the source, or by plain forwarding. The writing map is the only state shared across
 * connections. Construction through Builder opens the socket and starts accepting immediately.
 */
package com.melberix.cmvideo_cache;

import android.content.Context;
import android.net.Uri;

import com.melberix.cmvideo_cache.file.FileNameGenerator;
import com.melberix.cmvideo_cache.file.Md5FileNameGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本地视频缓存代理：播放器请求 http://127.0.0.1:端口/URL编码的原地址，代理先读出缓存文件中已有的部分，
 * 其余从源站读取，一边返回一边追加到临时文件（.download）；下载完整后改名为缓存文件，并按最近使用淘汰到
 * maxCacheSize 以内。同一地址同时只有一个连接写缓存，其余连接（或请求位置超出已缓存部分时）直接转发源站。
 */
public class HttpProxyCacheServer {
    public static final String TEMP_SUFFIX = ".download";
    /**
     * Only the range start is read; an end bound such as bytes=100-200 is ignored, and the
     * response runs to the end of the resource.
     */
    private static final Pattern RANGE = Pattern.compile("[Rr]ange:\\s*bytes=(\\d+)-");
    /**
     * Captures the number after the slash in Content-Range, the total size: bytes 0-99/5000 gives
     * 5000.
     */
    private static final Pattern CONTENT_RANGE = Pattern.compile("/(\\d+)");

    private final File cacheRoot;
    private final long maxCacheSize;
    private final FileNameGenerator fileNameGenerator;
    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Used as a concurrent set of URLs whose temp file is being written; putIfAbsent lets exactly
     * one connection claim each URL.
     */
    private final Map<String, Boolean> writing = new ConcurrentHashMap<>();

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        maxCacheSize = builder.maxCacheSize;
        fileNameGenerator = builder.fileNameGenerator != null ? builder.fileNameGenerator : new Md5FileNameGenerator();
        cacheRoot.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        Thread accept = new Thread(this::acceptLoop, "CMVideoCacheProxy");
        accept.setDaemon(true);
        accept.start();
    }

    public File getCacheRoot() {
        return cacheRoot;
    }

    public File getCacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    public File getTempCacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url) + TEMP_SUFFIX);
    }

    /**
     * 已完整缓存时返回本地文件地址，否则返回代理地址
     */
    public String getProxyUrl(String url) {
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists()) {
            // Refreshing the modification time moves the file to the back of trimCache's
            // oldest-first deletion order.
            cacheFile.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cacheFile).toString();
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                // Each connection runs on the pool, so a slow client does not block new accepts.
                pool.execute(() -> handle(socket));
            } catch (IOException e) {
                CmVideoLogger.info("accept: " + e);
            }
        }
    }

    private void handle(Socket s) {
        try (Socket socket = s) {
            String request = readRequest(socket.getInputStream());
            // Takes the text between the first and second spaces of the request line, minus the
            // leading slash: GET /abc HTTP/1.1 gives abc.
            String path = request.substring(request.indexOf(' ') + 2, request.indexOf(' ', request.indexOf(' ') + 1));
            String url = URLDecoder.decode(path, "UTF-8");
            Matcher m = RANGE.matcher(request);
            boolean hasRange = m.find();
            long offset = hasRange ? Long.parseLong(m.group(1)) : 0;
            CmVideoLogger.info("proxy request " + url + " from " + offset);
            serve(url, offset, hasRange, socket.getOutputStream());
        } catch (Exception e) {
            CmVideoLogger.info("proxy: " + e);
        }
    }

    private void serve(String url, long offset, boolean hasRange, OutputStream out) throws IOException {
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists()) {
            cacheFile.setLastModified(System.currentTimeMillis());
            long total = cacheFile.length();
            writeHeaders(out, hasRange, offset, total, guessMime(url, null));
            try (RandomAccessFile raf = new RandomAccessFile(cacheFile, "r")) {
                raf.seek(offset);
                copy(raf, out, total - offset);
            }
            return;
        }
        File temp = getTempCacheFile(url);
        // Only the connection that inserts the URL becomes owner, and only the owner removes it in
        // the outer finally.
        boolean owner = writing.putIfAbsent(url, Boolean.TRUE) == null;
        try {
            long cached = temp.length();
            // Non-owners, and owners asked for a position past the cached bytes, bypass the temp
            // file because another writer holds it or it would leave a gap. For example, with 300
            // bytes cached a request from byte 500 goes straight to the source.
            if (!owner || offset > cached) {
                forward(url, offset, hasRange, out);
                return;
            }
            HttpURLConnection conn = open(url, cached);
            long total = totalLength(conn, cached);
            InputStream in = conn.getInputStream();
            // A 200 reply to a Range request means the source sent the whole body from byte 0, so
            // the cached part is discarded and written again.
            if (cached > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                cached = 0; // 源站不支持Range：从头重新缓存
            }
            try (RandomAccessFile raf = new RandomAccessFile(temp, "rw")) {
                writeHeaders(out, hasRange, offset, total, guessMime(url, conn.getContentType()));
                // Truncates the temp file to cached, dropping any bytes past it, or all of them
                // when cached was reset to 0.
                raf.setLength(cached);
                raf.seek(offset);
                // Sends the cached bytes from offset up to cached first; when cached was reset to
                // 0 the count is not positive and nothing is sent here.
                copy(raf, out, cached - offset);
                raf.seek(cached);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    raf.write(buf, 0, n);
                    long written = raf.length();
                    // written - n is the file position where this block starts, so skip counts the
                    // bytes of the block before offset. With offset 10000 and a block of 8192
                    // written up to 16384, the block starts at 8192, skip is 1808, and 6384 bytes
                    // are sent.
                    long skip = Math.max(0, offset - (written - n)); // 只有从头缓存且offset>0时才需要跳过
                    if (skip < n) out.write(buf, (int) skip, n - (int) skip);
                }
                out.flush();
            } finally {
                in.close();
                conn.disconnect();
            }
            // Renamed to the cache file only when the length equals a known total. With an unknown
            // total (-1) or a cut-off transfer, the temp file stays so a later request can resume
            // it.
            if (total > 0 && temp.length() == total && temp.renameTo(cacheFile)) {
                CmVideoLogger.info("cache completed " + url);
                trimCache();
            }
        } finally {
            if (owner) writing.remove(url);
        }
    }

    private void forward(String url, long offset, boolean hasRange, OutputStream out) throws IOException {
        HttpURLConnection conn = open(url, offset);
        try (InputStream in = conn.getInputStream()) {
            long total = totalLength(conn, offset);
            // When the source ignored Range and answered 200, the first offset bytes are dropped
            // locally. skip may return 0, so a single read either makes progress or detects the
            // end.
            if (offset > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                long left = offset;
                while (left > 0) {
                    long k = in.skip(left);
                    if (k <= 0) {
                        if (in.read() == -1) break;
                        k = 1;
                    }
                    left -= k;
                }
            }
            writeHeaders(out, hasRange, offset, total, guessMime(url, conn.getContentType()));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            out.flush();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Adds an open-ended Range only for a positive start; any status of 400 or higher disconnects
     * and throws, so callers get only successful replies.
     */
    private static HttpURLConnection open(String url, long from) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10_000);
        conn.setReadTimeout(15_000);
        conn.setInstanceFollowRedirects(true);
        if (from > 0) conn.setRequestProperty("Range", "bytes=" + from + "-");
        if (conn.getResponseCode() >= 400) {
            int code = conn.getResponseCode();
            conn.disconnect();
            throw new IOException("source answered " + code + " for " + url);
        }
        return conn;
    }

    /**
     * 资源总长度，未知时为-1
     */
    private static long totalLength(HttpURLConnection conn, long from) throws IOException {
        String contentRange = conn.getHeaderField("Content-Range");
        if (contentRange != null) {
            Matcher m = CONTENT_RANGE.matcher(contentRange);
            if (m.find()) return Long.parseLong(m.group(1));
        }
        long length = conn.getContentLengthLong();
        if (length < 0) return -1;
        // A 206 Content-Length covers only the part sent, so the start is added: start 400 with
        // length 600 gives 1000.
        return conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? from + length : length;
    }

    private static void writeHeaders(OutputStream out, boolean partial, long offset, long total, String mime) throws IOException {
        StringBuilder sb = new StringBuilder(partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        sb.append("Accept-Ranges: bytes\r\n");
        // With an unknown total no length or range headers go out, and Connection: close lets the
        // player read until the stream closes.
        if (total >= 0) {
            sb.append("Content-Length: ").append(total - offset).append("\r\n");
            if (partial) sb.append("Content-Range: bytes ").append(offset).append('-').append(total - 1).append('/').append(total).append("\r\n");
        }
        sb.append("Content-Type: ").append(mime).append("\r\nConnection: close\r\n\r\n");
        out.write(sb.toString().getBytes("UTF-8"));
    }

    private static String guessMime(String url, String sourceType) {
        // The source's Content-Type wins; otherwise the type is guessed from the last path
        // segment, with video/mp4 as the default.
        if (sourceType != null) return sourceType;
        String mime = URLConnection.guessContentTypeFromName(Uri.parse(url).getLastPathSegment());
        return mime != null ? mime : "video/mp4";
    }

    private static void copy(RandomAccessFile raf, OutputStream out, long count) throws IOException {
        byte[] buf = new byte[8192];
        while (count > 0) {
            int n = raf.read(buf, 0, (int) Math.min(buf.length, count));
            if (n == -1) break;
            out.write(buf, 0, n);
            count -= n;
        }
    }

    private static String readRequest(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c, last4 = 0;
        // Reads one byte at a time, keeping the last four bytes packed in last4 by shifting 8 bits
        // per byte. It stops when last4 equals the terminator constant or the stream ends, so only
        // the request head is consumed.
        while (last4 != 0x0D0A0D0A && (c = in.read()) != -1) {
            head.write(c);
            last4 = (last4 << 8) | c;
        }
        return head.toString("UTF-8");
    }

    /**
     * 超出最大缓存时从最久未使用的完整缓存文件开始删除
     */
    private synchronized void trimCache() {
        // Synchronized because several connections can finish caching at once; only complete cache
        // files count toward the size, and temp files are never deleted here.
        File[] files = cacheRoot.listFiles(f -> f.isFile() && !f.getName().endsWith(TEMP_SUFFIX));
        if (files == null) return;
        long size = 0;
        for (File f : files) size += f.length();
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File f : files) {
            if (size <= maxCacheSize) break;
            long len = f.length();
            // The size shrinks only for files actually deleted, so a failed delete moves on to the
            // next oldest file.
            if (f.delete()) size -= len;
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;
        private FileNameGenerator fileNameGenerator;

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            cacheRoot = new File(base, "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        /**
         * Building starts the server at once, and an IllegalStateException means the loopback
         * socket could not be opened.
         */
        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
