/*
 * Answers WallpaperManager.getDrawable() for Robolectric tests with a BitmapDrawable around the
 * bitmap a test stores, so the code under test reads that bitmap as the wallpaper.
 */
package com.calroro.xiaomilockscreen;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The phone's wallpaper, which a test sets: Robolectric's own WallpaperManager shadow fails on SDK 35. */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {

    /**
     * Static, so every shadowed WallpaperManager shares it, and it keeps its value across tests
     * until one reassigns it.
     */
    static Bitmap wallpaper;

    @Implementation
    protected Drawable getDrawable() {
        return new BitmapDrawable(wallpaper);
    }
}
