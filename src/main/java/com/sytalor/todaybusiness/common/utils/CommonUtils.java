/*
 * Gathers static helpers for device state, text marking and picture files. Device checks read
 * system services and answer false, or true for background, when a service or list is missing.
 * Picture helpers decode, shrink and write JPEGs in the cache directory, all going through
 * writeJpeg and closeQuietly so streams are closed and failures become null or the original file.
 * getToken and the temp-file helpers read the context stored by init; before init the token is ""
 * and temp files go to the system temporary directory.
 */
package com.sytalor.todaybusiness.common.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Device state, text and image helpers. init must run once with the application context
 * (the Application does it) before getToken or the temp-file helpers are used.
 */
public class CommonUtils {
    private static final int HIGHLIGHT_COLOR = 0xFFCC3D3D;
    /** Longest side of a picture after compressImageFile. */
    private static final int MAX_IMAGE_SIDE = 1280;

    /**
     * Only the application context is kept, so this static field never holds an activity.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The signed-in user's token ("ftoken" in the "UDID" preferences), "" when there is none.
     */
    public static String getToken() {
        if (appContext == null) {
            return "";
        }
        return appContext.getSharedPreferences("UDID", Context.MODE_PRIVATE).getString("ftoken", "");
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager != null && manager.isKeyguardLocked();
    }

    /**
     * True unless this app's process is the foreground one.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list, or no entry for this package, falls through to true.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (context.getPackageName().equals(process.processName)) {
                    // Foreground means importance is exactly IMPORTANCE_FOREGROUND; any other
                    // level counts as background.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /**
     * True when the text holds an emoji (pictographs, dingbats and miscellaneous symbols).
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        // Steps by code point, so an emoji above U+FFFF, stored as two chars, is read as one
        // value.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // Two ranges are tested: 0x1F000 to 0x1FAFF and 0x2600 to 0x27BF.
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)) {
                return true;
            }
            // charCount is 2 for a surrogate pair, so the low half is never read on its own.
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * The text with every occurrence of keyword (ignoring case) coloured.
     */
    public static CharSequence highlightKeyword(String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            // Empty text or keyword comes back unchanged, not as a SpannableString.
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // Both sides are lower-cased, and the match positions are used as offsets into the
        // original text.
        String lowerText = text.toLowerCase();
        String lowerKeyword = keyword.toLowerCase();
        int start = lowerText.indexOf(lowerKeyword);
        while (start >= 0) {
            int end = start + lowerKeyword.length();
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes at the end of the last match, so matches never overlap: "aaa"
            // with "aa" marks only 0 to 2.
            start = lowerText.indexOf(lowerKeyword, end);
        }
        return spannable;
    }

    /**
     * Decodes the picture at uri (content, file or plain path) at 1/inSampleSize of its size.
     * baseOptions, when given, supplies the other decoding options. Null when it cannot be read.
     */
    public static Bitmap decodeSampledBitmap(Rect outPadding, BitmapFactory.Options baseOptions, Context context,
                                             Uri uri, int inSampleSize, boolean mutable) {
        // A given baseOptions is changed in place: its inSampleSize and inMutable keep the values
        // set here.
        BitmapFactory.Options options = baseOptions != null ? baseOptions : new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        options.inMutable = mutable;
        InputStream in = null;
        try {
            in = openUri(context, uri);
            // decodeStream gives null for data it cannot decode, so callers must check for null
            // even without an exception.
            return BitmapFactory.decodeStream(in, outPadding, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static InputStream openUri(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    /** The bitmap as JPEG bytes; null for a null bitmap. */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90; the result is held fully in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Writes the bytes to a new file in the cache directory named after prefix; null for null
     * bytes or when the file cannot be written.
     */
    public static File saveBytesToTempFile(byte[] bytes, String prefix) {
        if (bytes == null) {
            return null;
        }
        File file = null;
        OutputStream out = null;
        try {
            // The file is created before writing, so a failed write leaves a partial file in the
            // cache directory.
            file = newTempFile(prefix);
            out = new FileOutputStream(file);
            out.write(bytes);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, so the stream is closed even when the write fails.
            closeQuietly(out);
        }
    }

    /** Copies the stream (and closes it) into a new file in the cache directory. */
    public static File saveStreamToTempFile(InputStream in, String prefix) {
        OutputStream out = null;
        try {
            File file = newTempFile(prefix);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(out);
            // The caller's stream is always closed, even on failure, and must not be reused.
            closeQuietly(in);
        }
    }

    private static File newTempFile(String prefix) throws IOException {
        String name = prefix == null ? "tmp" : prefix;
        // File.createTempFile rejects prefixes under 3 characters, so "ab" is padded to "ab_".
        while (name.length() < 3) {
            name += "_";
        }
        // With no stored context the directory is null, and createTempFile uses the system
        // temporary directory.
        return File.createTempFile(name, ".jpg", appContext == null ? null : appContext.getCacheDir());
    }

    /** Saves the bitmap as JPEG to name.jpg in the cache directory; null on failure. */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, String name) {
        // A fixed name, so a second save with the same name replaces the first file.
        File file = new File(context.getCacheDir(), name + ".jpg");
        return writeJpeg(bitmap, file, 90) ? file : null;
    }

    /**
     * A smaller JPEG copy of the picture at path (longest side at most 1280 px) in the cache
     * directory; the original file when it cannot be decoded or written.
     */
    public static File compressImageFile(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size; no pixels are decoded.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles until the longest side fits: 4000x3000 gives 4000, 2000, then 1000, so sample is
        // 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        File original = new File(path);
        // Unreadable files leave outWidth negative, so the loop never runs and this decode returns
        // null.
        if (bitmap == null) {
            return original;
        }
        try {
            File file = File.createTempFile("compress", ".jpg", context.getCacheDir());
            return writeJpeg(bitmap, file, 80) ? file : original;
        } catch (IOException e) {
            e.printStackTrace();
            return original;
        } finally {
            // Recycled on every path once written or failed, since only the file is returned.
            bitmap.recycle();
        }
    }

    /**
     * Downloads the picture (an image key or file:// address) in the background and keeps it as
     * name in the user's cache folder, where Cache2.getFile4SD finds it.
     */
    public static void cacheLocalImage(Context context, String url, final String name) {
        // The listener keeps only the application context, so a pending download never holds an
        // activity.
        final Context appContext = context.getApplicationContext();
        ImageLoader.loadLocalImageWithListener(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // A null bitmap makes writeJpeg return false, so nothing is written; quality is
                // 100.
                writeJpeg(bitmap, Cache2.getFile4SD(appContext, name), 100);
            }
        });
    }

    private static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
        if (bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress itself returns false on failure, which becomes this method's result.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        // A failing close is ignored, so it never replaces the method's own result or exception.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
