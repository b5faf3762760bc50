package com.privaro.quademex.utils;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * 文件上传：在子线程中以 multipart/form-data 提交文件（字段 fileField）和参数，
 * 结果（失败时为 null）交给 OnUploadProcessListener，回调不在主线程。同 HttpUtil，遵从 quademex.server。
 */
public class UploadUtil {
    /**
     * One boundary per process, fixed at class load. It must not appear inside any part's content.
     */
    private static final String BOUNDARY = "----quademex" + System.currentTimeMillis();
    private static UploadUtil uploadUtil;

    /**
     * Synchronized so only one instance is made. Each upload still runs on its own thread and
     * connection.
     */
    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public interface OnUploadProcessListener {
        void UploadResule(String response);
    }

    /**
     * filePaths must not be null. An empty list sends only the params.
     */
    public void uploadFile(Context context, final List<String> filePaths, final String fileField, final String url,
                           final Map<String, String> params, final OnUploadProcessListener listener) {
        new Thread() {
            @Override
            public void run() {
                // Stays null on any IOException, including a missing file or a non-2xx status.
                String response = null;
                try {
                    response = post(filePaths, fileField, url, params);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    // Called on the worker thread, so UI work must be posted to the main thread.
                    listener.UploadResule(response);
                }
            }
        }.start();
    }

    private String post(List<String> filePaths, String fileField, String url, Map<String, String> params) throws IOException {
        HttpURLConnection conn = HttpUtil.open(url);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Parameter parts go before the file parts. Values are written as given, in UTF-8.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        for (String path : filePaths) {
            File file = new File(path);
            // Every file uses the same field name, fileField, and its own base name as filename.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // CRLF ends the part before the next boundary.
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary with a trailing "--" ends the body.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
        // The output is closed first, so the whole body is sent before the status is read.
        return HttpUtil.read(conn);
    }
}
