/*
 * Runs the live wallpaper engine without a real window. FrameSurface hands out a Canvas over a
 * bitmap the test owns, and a proxy SurfaceHolder returns that surface from getSurface and null
 * from every other method. start() builds the service, creates an engine and calls onCreate,
 * onSurfaceChanged and onVisibilityChanged(true) on it in that order. Each test writes preferences
 * first, then advances Robolectric's clock and runs one main-looper task to get one frame. It
 * reads that frame's pixels for a lit border, black corners and notch and a transparent middle;
 * one test instead reads the engine's computed colours.
 */
package com.pelronex.stackapps.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.pelronex.stackapps.livewallpaper.activities.Border_BorderlightWallpaperService;
import com.pelronex.stackapps.livewallpaper.adapter.BackgroundImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;

/** The wallpaper engine, driven as the system drives it, with each posted frame read back as pixels. */
// Instrumented, the engine's System.nanoTime() reads Robolectric's clock, which the test moves on.
@Config(instrumentedPackages = "com.pelronex.stackapps.livewallpaper.activities")
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Same key prefix as SettingsTest, so both tests write the same preference keys.
     */
    static final String P = SettingsTest.P;

    /** A Surface from a SurfaceTexture whose frames are drawn into a bitmap that the test reads. */
    static class FrameSurface extends Surface {
        /**
         * Every locked canvas draws into this one bitmap, which the tests read back.
         */
        final Bitmap frame;
        /**
         * Counts of lock and post calls; the portrait test expects them to be equal.
         */
        int locked;
        int posted;

        FrameSurface(int width, int height) {
            // The SurfaceTexture only gives the base Surface something to wrap; the tests read
            // pixels through the overridden lockHardwareCanvas.
            super(new SurfaceTexture(0));
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockHardwareCanvas() {
            locked++;
            // A new Canvas over the same bitmap is made each time, so no canvas state carries over
            // between frames.
            return new Canvas(frame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Nothing needs copying on post, since the frame is already in the bitmap.
            posted++;
        }
    }

    FrameSurface surface;

    WallpaperService.Engine start(int width, int height) {
        WallpaperService service = Robolectric.buildService(Border_BorderlightWallpaperService.class).create().get();
        surface = new FrameSurface(width, height);
        // Any holder method other than getSurface returns null, so the engine may call only holder
        // methods that return objects or nothing; a primitive return would throw.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("getSurface") ? surface : null);
        WallpaperService.Engine engine = service.onCreateEngine();
        // onCreate comes first, then the size, then visibility, which is expected to post the
        // first frame on the main looper.
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** Lets the clock run on, then runs the one frame that the engine has posted. */
    Bitmap frameAfter(long millis) {
        // The clock moves first so the frame run next sees the elapsed milliseconds.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        // runOneTask runs only the next queued task, so one call gives one frame.
        shadowOf(Looper.getMainLooper()).runOneTask();
        return surface.frame;
    }

    static boolean lit(Bitmap frame, int x, int y) {
        int color = frame.getPixel(x, y);
        // Lit means fully opaque and not pure black; black marks masked corners and the notch, and
        // alpha 0 marks the see-through middle.
        return Color.alpha(color) == 255 && color != Color.BLACK;
    }

    @Test
    public void portraitFramesDrawTheBorderWithItsSizeRadiiSpeedAndNotch() {
        // commit() writes synchronously so the engine has these values when it starts.
        SettingsTest.prefs().edit().putInt(P + "bordersize", 40).putInt(P + "radiustop", 60).putInt(P + "cyclespeed", 20)
                .putBoolean(P + "enablenotch", true).putInt(P + "notchwidth", 30).putInt(P + "notchheight", 50).commit();
        WallpaperService.Engine engine = start(200, 400);
        Bitmap frame = frameAfter(1300);
        // x 15 lies inside the 40 px left border, and the middle stays transparent. radiustop 60
        // cuts the top-left corner, which stays black. The bottom-left at (2, 397) is lit because
        // radiusbottom is not set here.
        assertTrue(lit(frame, 15, 200));
        assertEquals(0, Color.alpha(frame.getPixel(100, 200)));
        assertEquals(Color.BLACK, frame.getPixel(2, 2));
        assertTrue(lit(frame, 2, 397));
        // This point lies inside the notch at the top centre, so it is black.
        assertEquals(Color.BLACK, frame.getPixel(100, 10));
        // At top speed the gradient turns a degree a millisecond: half a turn later the colour has moved.
        int before = frame.getPixel(15, 200);
        // The summed distance of the three channels between the two samples must exceed 150 out of
        // a possible 765.
        int after = frameAfter(180).getPixel(15, 200);
        assertTrue(Math.abs(Color.red(before) - Color.red(after)) + Math.abs(Color.green(before) - Color.green(after))
                + Math.abs(Color.blue(before) - Color.blue(after)) > 150);
        // A shape key written while the wallpaper runs rebuilds the border.
        SettingsTest.prefs().edit().putBoolean(P + "enablenotch", false).apply();
        // The next frame must show the top centre lit, now that there is no notch.
        assertTrue(lit(frameAfter(16), 100, 10));
        // Every canvas locked so far must also have been posted.
        assertEquals(surface.locked, surface.posted);
        engine.onVisibilityChanged(false);
        // Once hidden, the engine is expected to stop posting frames, which leaves nothing queued.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void landscapeFramesTurnTheBorderAndLeaveOutTheNotch() {
        // Switches the configuration to landscape before the service starts.
        RuntimeEnvironment.setQualifiers("+land");
        SettingsTest.prefs().edit().putInt(P + "radiustop", 60).putBoolean(P + "enablenotch", true)
                .putInt(P + "notchwidth", 30).putInt(P + "notchheight", 50).commit();
        // The surface is 400 wide and 200 high, the landscape form of the 200x400 portrait
        // surface.
        start(400, 200);
        Bitmap frame = frameAfter(1300);
        // The portrait top edge lies along the left side.
        assertEquals(Color.BLACK, frame.getPixel(2, 2));
        assertEquals(Color.BLACK, frame.getPixel(2, 197));
        // The right side's top end is lit, and so is the left edge at mid-height, although the
        // notch is enabled, so no notch is drawn in landscape.
        assertTrue(lit(frame, 397, 2));
        assertTrue(lit(frame, 5, 100));
        assertEquals(0, Color.alpha(frame.getPixel(200, 100)));
    }

    @Test
    public void aNewlyStoredImageIsLoadedAndDrawnWhenEnabled() throws Exception {
        start(200, 400);
        // With the image not enabled, the centre is transparent.
        assertEquals(0, Color.alpha(frameAfter(1300).getPixel(100, 200)));
        SettingsTest.prefs().edit().putBoolean(P + "enableimage", true).commit();
        new BackgroundImageAdapter().saveImage(SettingsTest.image(200, 400), RuntimeEnvironment.getApplication());
        // The running engine is expected to clear hasnewimage as soon as saveImage sets it.
        assertFalse(SettingsTest.prefs().getBoolean(P + "hasnewimage", true));
        // A white image at the default visibility of 50 shows mid-grey.
        int center = frameAfter(16).getPixel(100, 200);
        assertEquals(255, Color.alpha(center));
        // 255 at 50 percent is 127.5, and the delta of 2 allows for rounding in the blend.
        assertEquals(128, Color.red(center), 2);
    }

    @Test
    public void theLockScreenHasItsOwnBorderSize() {
        // The sizes differ so that x 15 tells them apart: it lies inside a 40 px border but
        // outside a 10 px one.
        SettingsTest.prefs().edit().putInt(P + "bordersizelockscreen", 40).putInt(P + "bordersize", 10).commit();
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode stands for the keyguard being up.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        start(200, 400);
        assertTrue(lit(frameAfter(1300), 15, 200));
        // Once unlocked, the border narrows to its own size over half a second.
        shadowOf(keyguard).setinRestrictedInputMode(false);
        // At 16 ms after unlocking the border still covers x 15; by 616 ms it must not.
        assertTrue(lit(frameAfter(16), 15, 200));
        assertFalse(lit(frameAfter(600), 15, 200));
    }

    @Test
    public void colorsComeFromTheIcon() {
        int primary = start(200, 400).onComputeColors().getPrimaryColor().toArgb();
        // The engine's primary colour must be strongly red with little blue.
        assertTrue(Color.red(primary) > 200 && Color.blue(primary) < 60);
    }
}
