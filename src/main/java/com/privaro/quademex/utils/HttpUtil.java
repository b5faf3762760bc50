package com.privaro.quademex.utils;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 网络请求：GET 与表单 POST，返回响应体，失败时抛出 IOException。
 * 系统属性 quademex.server（如 http://127.0.0.1:8080）设置后，请求发往该服务器，保留原 URL 的路径和参数。
 */
public class HttpUtil {

    /** The address actually requested: quademex.server plus the URL's path and query, or the URL itself. */
    public static String serverUrl(String url) throws IOException {
        // Read on every call, so changing the property affects only later requests.
        String server = System.getProperty("quademex.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        // Trailing slashes are trimmed, and getFile() keeps the path and query. A server ending in
        // "/" plus a URL with path /a/b?c=1 gives the server followed by /a/b?c=1. The URL's host,
        // port and fragment are dropped. A malformed url throws MalformedURLException, which is an
        // IOException.
        return server.replaceAll("/+$", "") + new URL(url).getFile();
    }

    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
        // 15 s for connecting and 15 s for each read, so a stalled server ends in an IOException.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }

    public static String HttpClientDoGet(String url) throws IOException {
        return read(open(url));
    }

    public static String HttpClientdoPost(String url, List<NameValuePair> pairs) throws IOException {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : pairs) {
            // An empty list sends an empty body.
            if (body.length() > 0) {
                body.append('&');
            }
            // Spaces become '+'. A pair with a null value is sent as the name alone, without '='.
            body.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            if (pair.getValue() != null) {
                body.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = open(url);
        // setDoOutput turns the request into a POST.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The body must be fully written before read() asks for the status.
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return read(conn);
    }

    /**
     * Delegates to HttpClientdoPost; the two names behave the same.
     */
    public static String HttpClientDoPost(String url, List<NameValuePair> pairs) throws IOException {
        return HttpClientdoPost(url, pairs);
    }

    /** The body as UTF-8 text; an answer other than 2xx throws IOException. */
    static String read(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            // Checked before reading, so an error body is never returned. disconnect() runs on
            // every path.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
