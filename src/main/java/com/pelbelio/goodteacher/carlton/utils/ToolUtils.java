/*
 * Numeric and layout helpers: dp-to-pixel rounding, great-circle distance, number formatting, a
 * full-width rectangle sized by an aspect ratio, and a video's duration read from its metadata.
 */
package com.pelbelio.goodteacher.carlton.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;

public class ToolUtils {
    private static final double EARTH_RADIUS = 6378137;

    public static int dipToPx(float density, int dp) {
        // Adding 0.5 before the cast rounds non-negative results: 5 dp at density 1.5 gives 7.5 +
        // 0.5 = 8 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Great-circle distance in metres between two points given in degrees.
     */
    public static double getDistance(float lat1, float lng1, float lat2, float lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // Haversine formula: for two points one degree of latitude apart on one meridian, s is
        // about 0.017453 rad, and times the radius that is about 111319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    public static String decimalFormat(double value, String pattern) {
        return new DecimalFormat(pattern).format(value);
    }

    public static RectF getRectWithDisplay(int width, int height, Activity activity) {
        return new RectF(getRectWithRatio(activity, width, height));
    }

    /**
     * As wide as the screen, with the height that keeps the width:height ratio.
     */
    public static Rect getRectWithRatio(Activity activity, int width, int height) {
        DisplayMetrics metrics = SysUtil.getDisplayMetrics(activity);
        // Multiplies before dividing so integer math keeps precision: a screen 1080 px wide at
        // 16:9 gives 1080 * 9 / 16 = 607, and a width of 0 throws ArithmeticException.
        return new Rect(0, 0, metrics.widthPixels, metrics.widthPixels * height / width);
    }

    /**
     * The video's length in milliseconds, 0 when it can't be read.
     */
    public static int getVideoDurationFromPath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric value throws NumberFormatException, which is a RuntimeException, so it
            // also yields 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
