/*
 * Makes a soft, shrunken copy of a bitmap. The image is scaled down by SCALE_DOWN, then
 * box-blurred along rows and then along columns, and the small result is returned. A caller that
 * needs full size must stretch it itself.
 */
package com.calroro.xiaomilockscreen;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurBuilder {

    private static final int SCALE_DOWN = 4;
    private static final int BLUR_RADIUS = 6;

    public static Bitmap blur(Context context, Bitmap image) {
        // With integer division a 2x2 image gives 0, so max(1, …) keeps the result at least 1x1,
        // and a 1x1 copy blurs to its own single pixel.
        int width = Math.max(1, image.getWidth() / SCALE_DOWN);
        int height = Math.max(1, image.getHeight() / SCALE_DOWN);
        int[] pixels = new int[width * height];
        Bitmap.createScaledBitmap(image, width, height, false).getPixels(pixels, 0, width, 0, 0, width, height);
        // The first pass runs over rows (height lines of width pixels, 1 apart, starting width
        // apart). The second runs over columns (width lines of height pixels, width apart,
        // starting 1 apart), so together they give a square box blur.
        pixels = boxBlur(pixels, width, height, 1, width);
        pixels = boxBlur(pixels, height, width, width, 1);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    // Averages each pixel with up to BLUR_RADIUS neighbours on either side along one direction:
    // `count` lines that start `stride` apart, each of `length` pixels that lie `step` apart.
    private static int[] boxBlur(int[] in, int length, int count, int step, int stride) {
        int[] out = new int[in.length];
        for (int line = 0; line < count; line++) {
            int start = line * stride;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the line's ends, so n is not fixed. For pixel 0 it
                // covers k = 0..6 (n = 7), while in the middle of a long line it covers i-6..i+6
                // (n = 13). Edge pixels therefore average fewer neighbours.
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++, n++) {
                    int color = in[start + k * step];
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                }
                // Each channel is the integer mean of at most 13 values of 0..255, so it stays
                // within 0..255 and packs back without overflow. Alpha was read with >>> 24, so
                // opaque pixels stay opaque.
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
