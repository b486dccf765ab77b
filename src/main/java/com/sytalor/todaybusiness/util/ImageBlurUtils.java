/*
 * Blurs bitmaps on a background pool and converts between screen units. blurAsync wraps the bitmap
 * and handler in a BlurTask for a fixed thread pool made on first use. The task copies the pixels,
 * runs blurPasses rounds of row-then-column box blur and one fractional pass per axis, and sends
 * the result to the handler as a BitmapDrawable. Each pass writes its output transposed, so a pair
 * of passes with swapped dimensions returns the data to row order. The pool and the tuning fields
 * are static and shared by all callers.
 */
package com.sytalor.todaybusiness.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图像模糊及尺寸换算工具
 */
public class ImageBlurUtils {

    private static ExecutorService executor;
    /**
     * Threads per processor: with 4 processors the pool gets 8 threads, fixed when the pool is
     * first made.
     */
    private static int poolSizeFactor = 2;
    /**
     * The integer part sets the box window (3 gives 7 pixels), and the fractional part sets the
     * weight in gaussianPass.
     */
    private static float sigmaX = 3;
    private static float sigmaY = 3;
    private static int blurPasses = 5;

    // 懒加载一个线程池
    private static ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Runtime.getRuntime().
                    availableProcessors() * poolSizeFactor);
        }
        return executor;
    }
    // 获取屏幕的宽度
    public static final int getScreenWidth(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    // 对图像进行模糊操作
    public static void blurAsync(Bitmap bitmap, Handler handler) {
        // Returns at once; the result arrives only as a message on the handler.
        getExecutor().submit(new BlurTask(bitmap, handler));
    }
    // 将位图进行模糊处理并输出
    private static void blurAndDeliver(Bitmap bitmap, Handler handler) {
        Bitmap blurredBitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight() - 1;
        int[] bitmapBuffer = new int[width * height];
        int[] blurBuffer = new int[width * height];
        blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.getPixels(bitmapBuffer, 0, width, 0, 0, width, height);

        // Rows are blurred into blurBuffer transposed, then those rows, which are the original
        // columns, are blurred back into bitmapBuffer, leaving it in row order after every round.
        for (int n = 0; n < blurPasses; n++) {
            boxBlurPass(bitmapBuffer, blurBuffer, width, height, sigmaX);
            boxBlurPass(blurBuffer, bitmapBuffer, height, width, sigmaY);
        }

        // With sigma 3 the fraction is 0, so these passes only copy the pixels through two
        // transposes.
        gaussianPass(bitmapBuffer, blurBuffer, width, height, sigmaX);
        gaussianPass(blurBuffer, bitmapBuffer, height, width, sigmaY);

        blurredBitmap.setPixels(bitmapBuffer, 0, width, 0, 0, width, height);

        // Without a handler the blur is computed but never delivered.
        if (handler != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(blurredBitmap);
            Message message = new Message();
            message.obj = bitmapDrawable;
            handler.sendMessage(message);
        }
    }
    // 计算盒形模糊像素，结果按转置方式写入输出数组
    private static void boxBlurPass(int[] mInPixels, int[] mOutPixels,
                                    int width, int height, float radius) {
        int totalAlpha, totalRed, totalGreen, totalBlue;
        int originalX, originalY;
        int rightPixelX, leftPixelX, rgb;
        int rightPixel, leftPixel;

        // Each row uses a running sum over 2·radius+1 pixels: after writing the average, the pixel
        // entering on the right is added and the one leaving on the left is subtracted, so the
        // cost per pixel does not grow with the radius.
        int widthMinus1 = width - 1;
        int blurRadius = (int) radius;
        int totalColors = blurRadius * 2 + 1;

        // Division table: entry s holds s / window. Radius 3 gives window 7 and 1792 entries,
        // which covers the largest sum 255 × 7 = 1785.
        int[] divideColors = new int[256 * totalColors];
        for (originalX = 0; originalX < 256 * totalColors; originalX++) {
            divideColors[originalX] = originalX / totalColors;
        }

        int currentlyIndex = 0;
        int currentIndex;

        for (originalY = 0; originalY < height; originalY++) {
            totalAlpha = totalRed = totalGreen = totalBlue = 0;
            currentIndex = originalY;
            // Seeds the sum for x = 0; positions past the edge clamp to pixel 0, which with radius
            // 3 is counted four times.
            for (originalX = -blurRadius; originalX <= blurRadius; originalX++) {
                rgb = mInPixels[currentlyIndex + clamp(originalX, 0, width - 1)];
                totalAlpha += (rgb >> 24) & 0xff;
                totalRed += (rgb >> 16) & 0xff;
                totalGreen += (rgb >> 8) & 0xff;
                totalBlue += rgb & 0xff;
            }
            for (originalX = 0; originalX < width; originalX++) {
                // Index y + x·height is the transposed position, so the next pass reads the
                // original columns as rows.
                mOutPixels[currentIndex] = divideColors[totalAlpha] << 24 |
                        divideColors[totalRed] << 16 |
                        divideColors[totalGreen] << 8 |
                        divideColors[totalBlue];
                rightPixelX = originalX + blurRadius + 1;
                if (rightPixelX > widthMinus1) rightPixelX = widthMinus1;
                leftPixelX = originalX - blurRadius;
                if (leftPixelX < 0) leftPixelX = 0;

                rightPixel = mInPixels[currentlyIndex + rightPixelX];
                leftPixel = mInPixels[currentlyIndex + leftPixelX];

                totalAlpha += ((rightPixel >> 24) & 0xff) - ((leftPixel >> 24) & 0xff);
                // The difference is taken with the channel still in place; because it is a
                // multiple of 65536, the arithmetic shift gives the exact signed change.
                totalRed += ((rightPixel & 0xff0000) - (leftPixel & 0xff0000)) >> 16;
                totalGreen += ((rightPixel & 0x00ff00) - (leftPixel & 0x00ff00)) >> 8;
                totalBlue += (rightPixel & 0x0000ff) - (leftPixel & 0x0000ff);

                currentIndex += height;
            }
            currentlyIndex += width;
        }
    }
    // 按半径的小数部分进行模糊计算
    private static void gaussianPass(int[] inPixels, int[] outPixels,
                                     int width, int height, float radius) {
        int originalX, originalY;
        int currentIndex, currendIndexPlusBlurRadius;
        int leftPixel, middlePixel, rightPixel;
        int pixelAlpha, pixelRed, pixelGreen, pixelBlue;
        // Each inner pixel becomes (frac·(left+right) + middle) / (1 + 2·frac): radius 3.5 gives
        // (0.5·(l+r) + m) / 2, and a whole radius leaves the pixel unchanged.
        float blurAmountFraction = radius - (int) radius;
        float blurAmount = 1f / (1f + 2f * blurAmountFraction);

        int currentlyIndex = 0;

        for (originalY = 0; originalY < height; originalY++) {
            currentIndex = originalY;
            currendIndexPlusBlurRadius = currentIndex + height;
            // The first and last pixel of each row are copied unweighted, still into transposed
            // positions.
            outPixels[currentIndex] = inPixels[currentlyIndex];
            for (originalX = 1; originalX < width - 1; originalX++) {
                leftPixel = inPixels[currentlyIndex + originalX - 1];
                middlePixel = inPixels[currentlyIndex + originalX];
                rightPixel = inPixels[currentlyIndex + originalX + 1];

                // The neighbour term is truncated before the middle pixel is added, and the result
                // is truncated again, so channels round down.
                pixelAlpha = (int) (((int) ((((leftPixel >> 24) & 0xff) + ((rightPixel >> 24) & 0xff))
                        * blurAmountFraction) + ((middlePixel >> 24) & 0xff)) * blurAmount);
                pixelRed = (int) (((int) ((((leftPixel >> 16) & 0xff) + ((rightPixel >> 16) & 0xff))
                        * blurAmountFraction) + ((middlePixel >> 16) & 0xff)) * blurAmount);
                pixelGreen = (int) (((int) ((((leftPixel >> 8) & 0xff) + ((rightPixel >> 8) & 0xff))
                        * blurAmountFraction) + ((middlePixel >> 8) & 0xff)) * blurAmount);
                pixelBlue = (int) (((int) (((rightPixel & 0xff) + (leftPixel & 0xff))
                        * blurAmountFraction) + (middlePixel & 0xff)) * blurAmount);

                outPixels[currendIndexPlusBlurRadius] = pixelAlpha << 24 |
                        pixelRed << 16 |
                        pixelGreen << 8 |
                        pixelBlue;

                currendIndexPlusBlurRadius += height;
            }
            outPixels[currendIndexPlusBlurRadius] = inPixels[currentlyIndex + width - 1];
            currentlyIndex += width;
        }
    }
    // 将数值限制在[min, max]范围内
    public static int clamp(int x, int min, int max) {
        return (x < min) ? min : (x > max) ? max : x;
    }
    // 在线程池中执行模糊处理的任务
    private static class BlurTask implements Runnable {
        private Bitmap bitmap;
        private Handler handler;

        public BlurTask(Bitmap bitmap, Handler handler) {
            this.bitmap = bitmap;
            this.handler = handler;
        }

        @Override
        public void run() {
            blurAndDeliver(bitmap, handler);
        }
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpVal) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The + 0.5 rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dpVal * metrics.density + 0.5f);
    }

    /**
     * px转dp
     */
    public static int px2dp(Context context, float pxVal) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 100 px at density 2.75 is 36.36 + 0.5, which truncates to 36 dp.
        return (int) (pxVal / metrics.density + 0.5f);
    }
}
