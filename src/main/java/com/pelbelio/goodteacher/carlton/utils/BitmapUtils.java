/*
 * Bitmap helpers for rounded corners, centre-square crops, video thumbnails, scaling, JPEG saving
 * and recycling; none of the transforms recycles its input.
 */
package com.pelbelio.goodteacher.carlton.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BitmapUtils {

    /**
     * A copy with corners rounded by radius pixels.
     */
    public static Bitmap conversionBitmapToFillet(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is drawn first as a mask; SRC_IN then keeps bitmap pixels only
        // where the mask is opaque, which cuts off the corners.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * The centre square of the bitmap, scaled to size by size.
     */
    public static Bitmap cutBitmap(Bitmap bitmap, int size) {
        // Worked case: a 400 by 300 bitmap gives side 300, a left offset of 50 and a top offset of
        // 0, and that square is then scaled to size.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, size, size, true);
    }

    public static Bitmap getVideoThumbnail(String path) {
        // MINI_KIND asks for a small thumbnail; the result is null when the video cannot be read.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * Null for a null bitmap.
     */
    public static Bitmap scaleBitmapToSize(Bitmap bitmap, int width, int height) {
        // Non-positive sizes return the input unscaled instead of failing.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as a JPEG of the given quality and returns the path, or null when it
     * could not be written.
     */
    public static String saveBitmapToPath(Bitmap bitmap, String path, int quality) {
        // createFile makes any missing parent folders, so a path in a new folder works.
        File file = FileUtils.createFile(path);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                out.close();
            }
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void recycle(Bitmap bitmap) {
        // Null or already recycled bitmaps are skipped, so calling recycle twice does nothing
        // extra.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void recycle(ArrayList<Bitmap> bitmaps) {
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                recycle(bitmap);
            }
        }
    }
}
