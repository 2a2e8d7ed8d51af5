/*
 * Static helpers for private SharedPreferences access, a string cache stored in those preferences,
 * a seconds-based timeout check, Canvas compositing of numbers, text labels and badges onto
 * bitmaps, and launching a crop activity. The bitmap helpers each create a new ARGB_8888 bitmap,
 * draw the inputs onto it in order and return it. saveCache and getCache work through
 * getSharedPreference and getSharedPreferenceEditor, so the c_key argument names the preferences
 * file and key names the entry inside it.
 */
package com.pelbelio.goodteacher.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.pelbelio.goodteacher.carlton.utils.BitmapUtils;
import com.pelbelio.goodteacher.carlton.utils.CalendarUtils;

import java.util.Calendar;

/**
 * 简单的工具类
 *
 */
public class AppToolUtils {

    /**
     * 获取SharedPreference
     *
     * @param context
     * @param name
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreference(Context context,
                                                        String name) {
        // A null context yields null instead of throwing, so callers must check the result.
        return context != null ? context.getSharedPreferences(name,
                Activity.MODE_PRIVATE) : null;
    }

    /**
     * 获取SharedPreference的编辑器
     *
     * @param context
     * @param name
     * @return SharedPreferences.Editor
     */
    public static SharedPreferences.Editor getSharedPreferenceEditor(
            Context context, String name) {
        // The null check keeps edit() from being called on the null that getSharedPreference
        // returns for a null context.
        return context != null ? getSharedPreference(context, name).edit()
                : null;
    }

    /**
     * 验证从calendar到现在的时间是否超过了overTime秒
     *
     * @return true:超过了 false:没有超过
     */
    public static boolean isValidateTimeOut(Calendar calendar, long overTime) {

        // A null calendar is treated as not timed out, so the method returns false.
        if (calendar != null) {
            Calendar nowCalendar = Calendar.getInstance();
            long intervalInSeconds = CalendarUtils.getIntervalInSeconds(
                    nowCalendar, calendar);
            // The comparison is strict: with overTime 60, an interval of 61 seconds returns true
            // and exactly 60 returns false.
            if (intervalInSeconds > overTime) {
                return true;
            }
        }
        return false;
    }

    /**
     * 给背景图合成数字
     *
     * @param bitmap 背景图
     * @param name   要合成的数字
     * @param size   数字的字号大小
     * @param color  数字字体的颜色
     * @return 返回生成的图片
     */
    public static Bitmap combatNum(Bitmap bitmap, int name, float size, int color) {
        // The int is drawn as its decimal text, e.g. 7 becomes "7".
        String number = String.valueOf(name);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap combatBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combatBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        Rect rect = new Rect();
        // Bounds are measured with the Paint's text size as it is at this point, before size is
        // applied below.
        paint.getTextBounds(number, 0, number.length(), rect);
        paint.setColor(color);
        paint.setTextSize(size);
        // The text starts 1.8 text widths left of the horizontal centre, with its baseline 3 px
        // below the vertical centre; e.g. width 40 and text width 10 give x = 20 - 18 = 2.
        canvas.drawText(number, width * 0.5f - rect.width() * 1.8f,
                height * 0.5f + 3, paint);
        return combatBitmap;
    }

    /**
     * 给用户头像图合成背景图
     *
     * @param box   背景图
     * @param photo 圆角矩形的头像
     * @return 返回合成后的图片
     */
    public static Bitmap combatImage(Bitmap box, Bitmap photo) {
        int width = box.getWidth();
        int height = box.getHeight();
        Bitmap bt = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bt);
        Paint paint = new Paint();
        canvas.drawBitmap(box, 0, 0, paint);
        // The photo is cut to 6 px less than the box width, leaving room for a 3 px border on each
        // side, then given rounded corners with 90 passed as the radius.
        Bitmap clipBitmap = BitmapUtils.cutBitmap(photo, width - 6);
        Bitmap qiao = BitmapUtils.conversionBitmapToFillet(clipBitmap, 90);
        // The avatar is centred horizontally and placed 3 px from the top; e.g. box width 60 and
        // avatar width 54 give x = 30 - 27 = 3.
        canvas.drawBitmap(qiao, width * 0.5f - qiao.getWidth() * 0.5f, 3, paint);
        return bt;
    }


    /**
     * 将图片与文字合成一个图片
     *
     * @param src            原图
     * @param text           要合成的字符
     * @param backgroundColor 文字背景的背景色
     * @param borderColor    边框颜色
     * @param textColor      文字颜色
     * @param textSize       字号大小
     * @return 返回合成后的图片
     */
    public static Bitmap combatText(Bitmap src, String text, int backgroundColor, int borderColor, int textColor, int textSize) {
        int width = src.getWidth();
        int height = src.getHeight();
        int margin = 5;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);
        // The canvas is as wide as the wider of image and text, plus a margin on each side, and
        // tall enough for image, text and two margins; e.g. a 100x80 image with 60x20 text gives
        // 110x110.
        int drawBitmapWidth = width > textRect.width() ? width
                : textRect.width();
        int drawBitmapHeight = height + textRect.height();
        drawBitmapWidth += margin * 2;
        drawBitmapHeight += margin * 2;
        int radius = 5;

        Bitmap newBitmap = Bitmap.createBitmap(drawBitmapWidth,
                drawBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // The source image is centred horizontally at the top; in the example x = (110 - 100) / 2
        // = 5.
        canvas.drawBitmap(src, (drawBitmapWidth - width) * 0.5f, 0, paint);
        float drawStringStartX = (drawBitmapWidth - textRect.width()) * 0.5f;
        // In the example the text starts at x = (110 - 60) / 2 = 25 with its baseline at y = 80 +
        // 10 + 10 = 100.
        float drawStringStartY = height + textRect.height() * 0.5f + margin * 2;
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // The label box extends one margin around the text, two below the baseline; in the example
        // it runs from (20, 75) to (90, 110).
        RectF oval = new RectF(drawStringStartX - margin, drawStringStartY
                - textRect.height() - margin, drawStringStartX + margin
                + textRect.width(), drawStringStartY + margin * 2);
        // The fill is drawn first, then the text, then the stroked border with the same rectangle,
        // so the text sits on the background and the border stays on top.
        canvas.drawRoundRect(oval, radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, drawStringStartX, drawStringStartY, paint);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(oval, radius, radius, paint);
        return newBitmap;
    }

    /**
     * 在头像左下方叠加V标识
     *
     * @param head
     * @param box
     * @return
     */
    public static Bitmap combatImageWithV(Bitmap head, Bitmap box) {
        int width = head.getWidth();
        int height = head.getHeight();
        Bitmap bt = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bt);
        Paint paint = new Paint();
        canvas.drawBitmap(head, 0, 0, paint);
        // The badge is drawn 10 px past the left edge, so part of it is clipped, with its top 10
        // px above half height; e.g. a 100 px tall head puts it at y = 40.
        canvas.drawBitmap(box, -10, height - height * 0.5f-10, paint);
        return bt;
    }

    /**
     * 裁剪图片
     *
     * @param activity
     * @param uri      原图的url
     * @param outputX  要裁剪的宽
     * @param outputY  要裁剪的高
     */
    public static void cropImage(Activity activity, Uri uri, int outputX,
                                 int outputY, int requestCode) {
        // Requests a square crop through the camera crop action, asking the cropping activity to
        // return the bitmap in the result data; the result comes back to the activity's
        // onActivityResult with requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 保存缓存
     *
     * @param context
     * @param c_key   保存键
     * @param key     键对应缓存的key
     * @param content 缓存内容
     */
    public static void saveCache(Context context, String c_key, String key, String content) {
        SharedPreferences.Editor editor = AppToolUtils.getSharedPreferenceEditor(context, c_key);
        editor.putString(key, content);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * 获取文件缓存
     *
     * @param context
     * @param c_key   保存键
     * @param key     键对应缓存的key
     * @return 缓存内容
     */
    public static String getCache(Context context, String c_key, String key) {
        SharedPreferences preferences = getSharedPreference(context,c_key);
        // A key that was never saved returns an empty string rather than null.
        String cache = preferences.getString(key, "");
        return cache;
    }

}
