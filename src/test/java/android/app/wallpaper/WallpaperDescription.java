// Host shim, not app code: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which the sdk=35 android-all lacks, so WallpaperManager could not load at all.
package android.app.wallpaper;

/**
 * Needs no members, since only the class has to exist for loading.
 */
public final class WallpaperDescription {
}
