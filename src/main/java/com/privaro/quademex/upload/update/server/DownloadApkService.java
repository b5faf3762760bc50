package com.privaro.quademex.upload.update.server;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.privaro.quademex.upload.utils.StaticUtil;
import com.privaro.quademex.utils.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 下载安装包：ACTION_START 在子线程中把 url 下载到 path + name，ACTION_CANCEL 取消下载。
 * 过程以广播 ACTION_START、ACTION_UPDATE（finished 为 0-100）、ACTION_FINISHED、ACTION_CANCEL、
 * ACTION_ERROR、ACTION_REDIRECT_ERROR 告知 DownloadApkReceiver，均带 id。地址同 HttpUtil 遵从 quademex.server。
 */
public class DownloadApkService extends Service {
    /**
     * Fixed when the class loads. The name from the start intent is appended to it. The directory
     * is created only when a download begins.
     */
    public static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
            + StaticUtil.ROOTFILEPATH + "/";
    /**
     * Volatile because ACTION_CANCEL sets it on the main thread while the download thread reads
     * it. One flag serves every download.
     */
    private volatile boolean cancelled;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && "ACTION_START".equals(intent.getAction())) {
            final int id = intent.getIntExtra("id", 0);
            final String url = intent.getStringExtra("url");
            final String name = intent.getStringExtra("name");
            // Reset before the thread starts, so a cancel sent for an earlier download does not
            // stop this one.
            cancelled = false;
            new Thread() {
                @Override
                public void run() {
                    download(id, url, name);
                    // stopSelf(startId) stops the service only if no later start command has
                    // arrived.
                    stopSelf(startId);
                }
            }.start();
        } else if (intent != null && "ACTION_CANCEL".equals(intent.getAction())) {
            cancelled = true;
        }
        return START_NOT_STICKY;
    }

    private void download(int id, String url, String name) {
        File file = new File(path, name);
        send("ACTION_START", id, 0);
        try {
            HttpURLConnection conn = HttpUtil.open(url);
            int code = conn.getResponseCode();
            // HttpURLConnection does not follow every redirect, for example one between http and
            // https. A redirect still pending here is reported by its own broadcast, and no file
            // is written.
            if (code / 100 == 3) {
                send("ACTION_REDIRECT_ERROR", id, 0);
                return;
            }
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            // Created after the status check. FileOutputStream fails if the directory is missing.
            file.getParentFile().mkdirs();
            // This is -1 when the response carries no length. Then no ACTION_UPDATE is sent, only
            // the start and end broadcasts.
            long length = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long done = 0;
            int finished = 0;
            int n;
            try {
                while ((n = in.read(buf)) != -1) {
                    // Checked after each read, so the chunk just read is not written. The partial
                    // file is deleted below.
                    if (cancelled) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    // Sent only when the whole percent changes. With length 2,000,000, the first
                    // 8192-byte chunk gives 0 and sends nothing. done * 100 is a long, so files
                    // over about 21 MB do not overflow.
                    if (length > 0 && done * 100 / length != finished) {
                        finished = (int) (done * 100 / length);
                        send("ACTION_UPDATE", id, finished);
                    }
                }
            } finally {
                in.close();
                out.close();
                conn.disconnect();
            }
            // A cancel that arrives after the last read still counts, and the complete file is
            // deleted.
            if (cancelled) {
                file.delete();
                send("ACTION_CANCEL", id, finished);
            } else {
                send("ACTION_FINISHED", id, 100);
            }
        } catch (IOException e) {
            // Any IOException, including a non-2xx status, removes the partial file and broadcasts
            // finished 0.
            e.printStackTrace();
            file.delete();
            send("ACTION_ERROR", id, 0);
        }
    }

    private void send(String action, int id, int finished) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra("id", id).putExtra("finished", finished));
    }
}
