// Stand-in for PictureSelector 2.x (com.luck.picture.lib), which is not served on Maven Central
// (the served 2.7.x is AndroidX-only). Written from the app's call sites: create(activity) starts
// a pick through Android's own gallery or camera (see PictureSelectionModel), and
// obtainMultipleResult turns the returned Intent into LocalMedia with local file paths.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Longest side of a compressed copy, in pixels; smaller pictures are used as they are. */
    private static final int COMPRESS_MAX_SIDE = 1280;

    /** The options of the pick last started, read back when its result arrives. */
    static volatile PictureSelectionModel sPendingModel;
    private static volatile Context sAppContext;

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        sAppContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType, true);
    }

    /**
     * The pictures in a picker's result: its data Uri or clip Uris (at most maxSelectNum), or the
     * camera's thumbnail. content: Uris are copied to the cache folder so that each LocalMedia
     * has a file path. A null or empty Intent gives an empty list.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        PictureSelectionModel model = sPendingModel;
        int max = model != null && model.maxSelectNum > 0 ? model.maxSelectNum : Integer.MAX_VALUE;
        boolean compress = model != null && model.compress;

        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }

        for (Uri uri : uris) {
            if (result.size() >= max) {
                break;
            }
            String path = localPath(uri);
            if (path != null) {
                result.add(media(path, compress));
            }
        }
        if (uris.isEmpty()) {
            Object thumbnail = data.getExtras() == null ? null : data.getExtras().get("data");
            if (thumbnail instanceof Bitmap) {
                String path = saveBitmap((Bitmap) thumbnail, "camera_" + System.identityHashCode(thumbnail) + ".jpg");
                if (path != null) {
                    result.add(media(path, compress));
                }
            }
        }
        return result;
    }

    private static LocalMedia media(String path, boolean compress) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        if (compress) {
            media.setCompressPath(compressedCopy(path));
        }
        return media;
    }

    private static File cacheDir() {
        Context context = sAppContext;
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "picture_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /** A file path for the Uri; content: Uris are copied into the cache folder. */
    private static String localPath(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        File dir = cacheDir();
        if (dir == null) {
            return null;
        }
        File copy = new File(dir, "pick_" + Integer.toHexString(uri.toString().hashCode()));
        try (InputStream in = sAppContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static String saveBitmap(Bitmap bitmap, String name) {
        File dir = cacheDir();
        if (dir == null) {
            return null;
        }
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A JPEG copy scaled down to COMPRESS_MAX_SIDE when the picture is larger; otherwise (or when
     * it cannot be decoded) the picture itself.
     */
    private static String compressedCopy(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        if (longSide <= COMPRESS_MAX_SIDE) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= COMPRESS_MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > COMPRESS_MAX_SIDE) {
            float scale = COMPRESS_MAX_SIDE / (float) side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        String name = "compress_" + Integer.toHexString(path.hashCode()) + ".jpg";
        String saved = saveBitmap(bitmap, name);
        bitmap.recycle();
        return saved != null ? saved : path;
    }
}
