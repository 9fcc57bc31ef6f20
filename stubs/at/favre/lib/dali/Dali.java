/*
 * Stand-in for the Dali image-blur library, which no registry serves: the call chain that LockService
 * uses. It blurs the bitmap that one ImageView shows (a box blur over a summed-area table, after
 * scaling it down by downScale) and shows the result in another, on the caller's thread.
 */
package at.favre.lib.dali;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class Dali {

    private final Context context;

    private Dali(Context context) {
        this.context = context;
    }

    public static Dali create(Context context) {
        return new Dali(context);
    }

    public Blur load(ImageView source) {
        return new Blur(context, source);
    }

    public static class Blur {
        private final Context context;
        private final ImageView source;
        private int radius = 8;
        private int downScale = 1;
        private boolean reScale;

        Blur(Context context, ImageView source) {
            this.context = context;
            this.source = source;
        }

        public Blur blurRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Blur downScale(int downScale) {
            this.downScale = Math.max(1, downScale);
            return this;
        }

        /** Kept for the call chain: the blur here runs at once on the caller's thread. */
        public Blur concurrent() {
            return this;
        }

        public Blur reScale() {
            reScale = true;
            return this;
        }

        /** Kept for the call chain: there is no cache to skip. */
        public Blur skipCache() {
            return this;
        }

        public void into(ImageView target) {
            Drawable drawable = source.getDrawable();
            if (!(drawable instanceof BitmapDrawable)) {
                return;
            }
            Bitmap image = ((BitmapDrawable) drawable).getBitmap();
            int sourceWidth = image.getWidth();
            int width = Math.max(1, sourceWidth / downScale);
            int height = Math.max(1, image.getHeight() / downScale);
            int[] pixels = new int[width * height];
            Bitmap.createScaledBitmap(image, width, height, false).getPixels(pixels, 0, width, 0, 0, width, height);
            // sums[c][(y + 1) * (width + 1) + x + 1] holds channel c summed over the pixels up to (x, y)
            long[][] sums = new long[4][(width + 1) * (height + 1)];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int color = pixels[y * width + x];
                    int at = (y + 1) * (width + 1) + x + 1;
                    for (int c = 0; c < 4; c++) {
                        sums[c][at] = ((color >>> (24 - 8 * c)) & 0xff) + sums[c][at - 1]
                                + sums[c][at - width - 1] - sums[c][at - width - 2];
                    }
                }
            }
            int[] blurred = new int[width * height];
            for (int y = 0; y < height; y++) {
                int top = Math.max(0, y - radius), bottom = Math.min(height, y + radius + 1);
                for (int x = 0; x < width; x++) {
                    int left = Math.max(0, x - radius), right = Math.min(width, x + radius + 1);
                    long area = (long) (bottom - top) * (right - left);
                    int color = 0;
                    for (int c = 0; c < 4; c++) {
                        long sum = sums[c][bottom * (width + 1) + right] - sums[c][top * (width + 1) + right]
                                - sums[c][bottom * (width + 1) + left] + sums[c][top * (width + 1) + left];
                        color |= (int) (sum / area) << (24 - 8 * c);
                    }
                    blurred[y * width + x] = color;
                }
            }
            Bitmap result = Bitmap.createBitmap(blurred, width, height, Bitmap.Config.ARGB_8888);
            if (reScale) {
                result = Bitmap.createScaledBitmap(result, sourceWidth, image.getHeight(), true);
            }
            target.setImageDrawable(new BitmapDrawable(context.getResources(), result));
        }
    }
}
