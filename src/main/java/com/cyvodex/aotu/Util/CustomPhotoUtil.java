/*
 * Helpers for getting a photo from the gallery or camera and turning it into a Base64 JPEG string.
 * The pick and capture methods only launch the system intent. The caller then resolves the
 * returned Uri to a file path, decodes it downscaled with lessenUriImage, can read the EXIF angle
 * and rotate, and finally encodes. The downscale limits are static fields shared by every caller,
 * so SetCompressWidth and SetCompressHeight must be called before lessenUriImage to take effect.
 */
package com.cyvodex.aotu.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class CustomPhotoUtil {
    /**
     * Width limit in pixels for lessenUriImage; zero or less disables it. The static value applies
     * to every later decode in the process.
     */
    private static float compressWidth = 0;
    private static float compressHeight = 0;

    public static void SetCompressWidth(float width) {
        compressWidth = width;
    }

    public static void SetCompressHeight(float height) {
        compressHeight = height;
    }

    /**
     * The picked image's Uri comes back in the activity's onActivityResult under requestCode.
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The camera app writes the image to output instead of returning it, and the grant flags let
     * it write to a content Uri owned by this app.
     */
    public static void takePicture(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A file or schemeless Uri gives its path directly, and a content Uri is looked up through the
     * MediaStore DATA column. Any other scheme, an empty or failed query, or a missing column
     * returns null.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        Cursor cursor = null;
        try {
            String scheme = uri.getScheme();
            if (scheme == null || "file".equalsIgnoreCase(scheme)) {
                return uri.getPath();
            }
            if (!"content".equalsIgnoreCase(scheme)) return null;
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) return null;
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (index < 0) return null;
            return cursor.getString(index);
        } catch (Exception e) {
            return null;
        } finally {
            // Closing in finally releases the cursor on every early return and on the exception
            // path.
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Decodes in two passes: dimensions first, then pixels with a power-of-two sample size, then
     * an exact scale to fit the limits with the aspect ratio kept. A null path, an undecodable
     * file, any exception or an out-of-memory error all give null.
     */
    public static Bitmap lessenUriImage(String path) {
        if (path == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only decode allocates no pixels, and outWidth and outHeight stay
            // non-positive for an undecodable file, which the next check catches.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int w = options.outWidth;
            int h = options.outHeight;
            if (w <= 0 || h <= 0) return null;

            int sample = 1;
            if (compressWidth > 0 || compressHeight > 0) {
                float cw = compressWidth > 0 ? compressWidth : 0;
                float ch = compressHeight > 0 ? compressHeight : 0;
                // Doubles the sample while the halved size still meets both limits, so the decode
                // stays at least as large as the targets. A disabled side compares against 0 and
                // never stops the loop. Example: 4000x3000 with only width 800 gives sample 4 and
                // a 1000x750 decode.
                while (w / (sample * 2) >= cw && h / (sample * 2) >= ch) {
                    sample *= 2;
                }
            }
            // New Options turn inJustDecodeBounds off again, so this call returns real pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) return null;

            float scale = 1f;
            // Scale is the smaller of 1 and each limit's ratio, so the image only shrinks.
            // Continuing the example, 800/1000 gives 0.8 and an 800x600 result.
            if (compressWidth > 0) scale = Math.min(scale, compressWidth / bitmap.getWidth());
            if (compressHeight > 0) scale = Math.min(scale, compressHeight / bitmap.getHeight());
            if (scale < 1f) {
                // Math.max keeps each side at least one pixel for very small ratios.
                int nw = Math.max(1, Math.round(bitmap.getWidth() * scale));
                int nh = Math.max(1, Math.round(bitmap.getHeight() * scale));
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
                // createScaledBitmap returns the source when the size is unchanged, so the source
                // is recycled only when a new bitmap was made.
                if (scaled != bitmap) bitmap.recycle();
                bitmap = scaled;
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static boolean CheckOutImageSize(Bitmap bitmap) {
        return bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Flipped orientations, a missing tag and
     * unreadable files give 0.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        // A null bitmap or a multiple of 360, including 0, is returned unchanged with no copy
        // made.
        if (bitmap == null || degree % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled when a new bitmap was made, so callers must not use it afterwards.
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the highest JPEG quality, and NO_WRAP yields a single line with no
        // line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
