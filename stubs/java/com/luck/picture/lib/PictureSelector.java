package com.luck.picture.lib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector 2.x's PictureSelector. Picking hands on to the system
 * (Intent.ACTION_GET_CONTENT, image/*, see {@link PictureSelectionModel}); obtainMultipleResult
 * turns the returned uri into a LocalMedia with a file path: a file: uri's own path, or a copy of a
 * content: uri in the cache dir of the context given to create().
 */
public final class PictureSelector {
    private static Context appContext;
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    /** The picked media; empty when there is no uri or a content: uri cannot be read. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return result;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            result.add(new LocalMedia(uri.getPath()));
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && appContext != null) {
            ContentResolver resolver = appContext.getContentResolver();
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            File file = new File(appContext.getCacheDir(),
                    "picked_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                result.add(new LocalMedia(file.getAbsolutePath()));
            } catch (IOException | NullPointerException e) {
                file.delete();
            }
        }
        return result;
    }
}
