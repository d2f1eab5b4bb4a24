/*
 * Renders a live wallpaper of a glowing outline around the screen edge, with an optional notch
 * along the top, stroked with a rotating sweep gradient over a black surround and an optional
 * background image. The system gets a BorderlightEngine from onCreateEngine. onSurfaceChanged sets
 * the size, paints, preferences, path and image, and onVisibilityChanged starts or stops a loop in
 * which drawFrame reposts itself to the handler after every frame. A registered preference
 * listener rebuilds the path or reloads the image when settings change. The lock state is polled
 * on each frame and blends the border size, image saturation and image visibility between their
 * locked and unlocked settings.
 */
package com.pelronex.stackapps.livewallpaper.activities;

import android.app.KeyguardManager;
import android.app.WallpaperColors;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.animation.OvershootInterpolator;

import com.pelronex.stackapps.livewallpaper.R;
import com.pelronex.stackapps.livewallpaper.adapter.BackgroundImageAdapter;

public class Border_BorderlightWallpaperService extends WallpaperService {
    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new BorderlightEngine();
    }

    /**
     * Linear blend: fraction 0 gives start and 1 gives end, e.g. start 10, end 30 and fraction
     * 0.25 give 15; fractions outside 0..1 are not clamped.
     */
    private float interpolate(float start, float end, float fraction) {
        return start + ((end - start) * fraction);
    }

    private class BorderlightEngine extends WallpaperService.Engine {
        /**
         * True in landscape, where the path is built in portrait coordinates and drawFrame rotates
         * the canvas.
         */
        private boolean isRotated;
        private boolean isVisible;
        private Bitmap backgroundImage;
        private Path borderPath;
        /**
         * Kept as a single instance so removeCallbacks can cancel the pending frame.
         */
        private Runnable drawRunnable = new DrawRunnable(this);
        private Paint fillPaint;
        private int height;
        private Handler handler;
        private Paint imagePaint;
        private boolean isKeyguardLocked;
        private ColorMatrixColorFilter matrixColorFilter;
        private Path outerPath;
        /**
         * Null until the first onSurfaceChanged, which is why onDestroy checks it.
         */
        public SharedPreferences preferences;
        private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
        private ColorMatrix saturationMatrix;
        private ColorMatrix scaleMatrix;
        private SweepGradient shader;
        private boolean startedUnlocked;
        private Paint strokePaint;
        private SurfaceHolder surfaceHolder;
        /**
         * System.nanoTime of the last locked-to-unlocked change, or 0 when the wallpaper became
         * visible already unlocked.
         */
        private long unlockTime;
        /**
         * Nanosecond time the wallpaper last became visible; drives the border grow-in and the
         * gradient rotation.
         */
        private long visibleStartTime;
        private int width;

        // 0 while locked, rising to 1 after unlocking.
        private float getUnlockFraction() {
            if (this.isKeyguardLocked) {
                return 0.0f;
            }
            if (this.startedUnlocked) {
                return 1.0f;
            }
            // An unlock within 200 ms (200,000,000 ns) of becoming visible fades in over 120 ms,
            // any later one over 500 ms; 60 ms after the unlock this gives 0.5 and 0.12
            // respectively, with the elapsed time truncated to whole milliseconds.
            if (this.unlockTime - this.visibleStartTime < 200000000) {
                return Math.min(1.0f, ((System.nanoTime() - this.unlockTime) / 1000000) / 120.0f);
            }
            return Math.min(1.0f, ((System.nanoTime() - this.unlockTime) / 1000000) / 500.0f);
        }

        /**
         * Polled on every frame; only the change from locked to unlocked stamps unlockTime, so
         * staying unlocked does not restart the fade.
         */
        private void updateKeyguardState() {
            if (((KeyguardManager) Border_BorderlightWallpaperService.this.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
                this.isKeyguardLocked = true;
            } else if (this.isKeyguardLocked) {
                this.isKeyguardLocked = false;
                this.unlockTime = System.nanoTime();
            }
        }

        public BorderlightEngine() {
            // Frames are posted to this handler, so drawing runs on the thread that created the
            // engine.
            this.handler = new Handler();
            this.visibleStartTime = 0;
            this.unlockTime = 0;
        }

        class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
            final BorderlightEngine engine;

            PreferenceListener(BorderlightEngine engine) {
                this.engine = engine;
            }

            @Override
            public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                // Any of the eight geometry keys rebuilds the path, hasnewimage is handled below,
                // and every other key is ignored.
                if (!key.equals("com.pelronex.stackapps.livewallpaper.borderlightwall.enablenotch") && !key.equals("com.pelronex.stackapps.livewallpaper.borderlightwall.radiustop") && !key.equals("com.pelronex.stackapps.livewallpaper.borderlightwall.radiusbottom") && !key.equals("com.pelronex.stackapps.livewallpaper.borderlightwall.notchwidth") && !key.equals("com.pelronex.stackapps.livewallpaper.borderlightwall.notchheight") && !key.equals("com.pelronex.stackapps.livewallpaper.borderlightwall.notchradiustop") && !key.equals("com.pelronex.stackapps.livewallpaper.borderlightwall.notchradiusbottom") && !key.equals("com.pelronex.stackapps.livewallpaper.borderlightwall.notchfullnessbottom")) {
                    if (!key.equals("com.pelronex.stackapps.livewallpaper.borderlightwall.hasnewimage")) {
                        return;
                    }
                    if (this.engine.preferences.getBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.hasnewimage", false)) {
                        // Resetting the flag fires this listener again for hasnewimage, and that
                        // second call reads false and returns without reloading.
                        this.engine.preferences.edit().putBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.hasnewimage", false).apply();
                        this.engine.loadBackgroundImage();
                        return;
                    }
                    return;
                }
                synchronized (this) {
                    this.engine.buildBorderPath();
                }
            }
        }

        // Builds the rounded border outline, with an optional notch cut-out along the top edge.
        public void buildBorderPath() {
            float radiusTop = this.preferences.getInt("com.pelronex.stackapps.livewallpaper.borderlightwall.radiustop", 0);
            float radiusBottom = this.preferences.getInt("com.pelronex.stackapps.livewallpaper.borderlightwall.radiusbottom", 0);
            float notchHeight = this.preferences.getInt("com.pelronex.stackapps.livewallpaper.borderlightwall.notchheight", 0);
            // The stored notch width is doubled here, so the saved value is half the notch width.
            float notchWidth = this.preferences.getInt("com.pelronex.stackapps.livewallpaper.borderlightwall.notchwidth", 0) * 2;
            float notchRadiusTop = this.preferences.getInt("com.pelronex.stackapps.livewallpaper.borderlightwall.notchradiustop", 0);
            float notchRadiusBottom = this.preferences.getInt("com.pelronex.stackapps.livewallpaper.borderlightwall.notchradiusbottom", 0);
            // With the start at pathWidth - 1 and the top at -1, the outline runs from -1 to width
            // + 1 across and -1 to height + 1 down, one pixel outside the surface on every side.
            float pathWidth = this.width + 2;
            float pathHeight = this.height + 2;
            float topEdge = pathWidth - (radiusTop + radiusTop);
            // E.g. width 1080, radiusTop 50 and a stored notch width of 100 give pathWidth 1082,
            // topEdge 982, notchWidth 200 and halfLeftoverSpace 391.
            float halfLeftoverSpace = (topEdge - notchWidth) / 2.0f;
            // The percentage maps linearly: 0 gives notchRadiusBottom, 50 gives half of it and 100
            // gives 0, which moves the control points of both bottom notch curves.
            float notchFullnessBottom = (1.0f - (this.preferences.getInt("com.pelronex.stackapps.livewallpaper.borderlightwall.notchfullnessbottom", 0) / 100.0f)) * notchRadiusBottom;
            this.borderPath = new Path();
            this.borderPath.moveTo(pathWidth - 1.0f, -1.0f + radiusTop);
            this.borderPath.rQuadTo(0.0f, -radiusTop, -radiusTop, -radiusTop);
            if (this.isRotated || !this.preferences.getBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.enablenotch", false)) {
                this.borderPath.rLineTo(-topEdge, 0.0f);
            } else {
                // The notch segments add up across to 2 * halfLeftoverSpace + notchWidth, which
                // equals topEdge, so both branches reach the same point before the top-left
                // corner.
                this.borderPath.rLineTo((-halfLeftoverSpace) + notchRadiusTop, 0.0f);
                this.borderPath.rQuadTo(-notchRadiusTop, 0.0f, -notchRadiusTop, notchRadiusTop);
                this.borderPath.rLineTo(0.0f, (notchHeight - notchRadiusTop) - notchRadiusBottom);
                this.borderPath.rQuadTo(-notchFullnessBottom, notchRadiusBottom - notchFullnessBottom, -notchRadiusBottom, notchRadiusBottom);
                this.borderPath.rLineTo(((-notchWidth) + notchRadiusBottom) + notchRadiusBottom, 0.0f);
                this.borderPath.rQuadTo(notchFullnessBottom + (-notchRadiusBottom), -notchFullnessBottom, -notchRadiusBottom, -notchRadiusBottom);
                this.borderPath.rLineTo(0.0f, ((-notchHeight) + notchRadiusTop) + notchRadiusBottom);
                this.borderPath.rQuadTo(0.0f, -notchRadiusTop, -notchRadiusTop, -notchRadiusTop);
                this.borderPath.rLineTo((-halfLeftoverSpace) + notchRadiusTop, 0.0f);
            }
            this.borderPath.rQuadTo(-radiusTop, 0.0f, -radiusTop, radiusTop);
            float sideEdge = pathHeight - (radiusTop + radiusBottom);
            this.borderPath.rLineTo(0.0f, sideEdge);
            this.borderPath.rQuadTo(0.0f, radiusBottom, radiusBottom, radiusBottom);
            this.borderPath.rLineTo(pathWidth - (radiusBottom + radiusBottom), 0.0f);
            this.borderPath.rQuadTo(radiusBottom, 0.0f, radiusBottom, -radiusBottom);
            this.borderPath.rLineTo(0.0f, -sideEdge);
            this.borderPath.close();
            // Filling this copy with INVERSE_EVEN_ODD paints everything outside the outline,
            // masking the rounded corners and the notch.
            this.outerPath = new Path(this.borderPath);
            this.outerPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        }

        class DrawRunnable implements Runnable {
            final BorderlightEngine engine;

            DrawRunnable(BorderlightEngine engine) {
                this.engine = engine;
            }

            @Override
            public void run() {
                this.engine.drawFrame();
            }
        }

        public void drawFrame() {
            // A hidden engine draws nothing and does not repost, which ends the loop until
            // onVisibilityChanged(true) posts again.
            if (this.isVisible) {
                updateKeyguardState();
                Canvas canvas = this.surfaceHolder.getSurface().lockHardwareCanvas();
                if (this.isRotated) {
                    Matrix matrix = new Matrix();
                    // Rotating by -90 degrees and shifting down by the portrait width maps the
                    // portrait path onto the landscape surface.
                    matrix.preRotate(-90.0f);
                    matrix.postTranslate(0.0f, this.width);
                    canvas.setMatrix(matrix);
                }
                // Counted from 300 ms after becoming visible, so it is negative during that delay;
                // the clamp below then keeps the border at size 0.
                int elapsedMillis = (int) ((System.nanoTime() - (this.visibleStartTime + 300000000)) / 1000000);
                // The overshoot curve grows the border over 1000 ms, slightly past full size and
                // back, and scales the blend of the lock-screen and unlocked sizes; both default
                // to 20.
                float borderSize = new OvershootInterpolator().getInterpolation(Math.max(Math.min(elapsedMillis, 1000), 0) / 1000.0f) * Border_BorderlightWallpaperService.this.interpolate(this.preferences.getInt("com.pelronex.stackapps.livewallpaper.borderlightwall.bordersizelockscreen", 20), this.preferences.getInt("com.pelronex.stackapps.livewallpaper.borderlightwall.bordersize", 20), getUnlockFraction());
                // Each frame starts from a fully transparent surface.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                if (this.backgroundImage != null && this.preferences.getBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.enableimage", false)) {
                    // Centers the image; the integer division happens before conversion to float.
                    float left = (this.width - this.backgroundImage.getWidth()) / 2;
                    float top = (this.height - this.backgroundImage.getHeight()) / 2;
                    // Settings are desaturation percentages, so the default 50 gives a saturation
                    // of 0.5.
                    float saturationLocked = 1.0f - (this.preferences.getInt("com.pelronex.stackapps.livewallpaper.borderlightwall.imagedesaturationlocked", 50) / 100.0f);
                    float saturationUnlocked = 1.0f - (this.preferences.getInt("com.pelronex.stackapps.livewallpaper.borderlightwall.imagedesaturationunlocked", 50) / 100.0f);
                    float visibility = Border_BorderlightWallpaperService.this.interpolate(this.preferences.getInt("com.pelronex.stackapps.livewallpaper.borderlightwall.imagevisibilitylocked", 50) / 100.0f, this.preferences.getInt("com.pelronex.stackapps.livewallpaper.borderlightwall.imagevisibilityunlocked", 50) / 100.0f, getUnlockFraction());
                    // setSaturation resets the matrix each frame, so the scale concatenated below
                    // does not accumulate across frames.
                    this.saturationMatrix.setSaturation(Border_BorderlightWallpaperService.this.interpolate(saturationLocked, saturationUnlocked, getUnlockFraction()));
                    // Visibility scales only red, green and blue; alpha keeps a factor of 1.
                    this.scaleMatrix.setScale(visibility, visibility, visibility, 1.0f);
                    this.saturationMatrix.postConcat(new ColorMatrix(this.scaleMatrix));
                    // A new filter is built each frame because the filter keeps the matrix values
                    // it was created with.
                    this.imagePaint.setColorFilter(new ColorMatrixColorFilter(this.saturationMatrix));
                    canvas.drawBitmap(this.backgroundImage, left, top, this.imagePaint);
                }
                // The divisor for degrees per millisecond: the default speed 10 gives 11^1.3 ≈
                // 22.6, about 44 degrees per second, and speed 20 gives 1, i.e. 1000 degrees per
                // second.
                double pow = Math.pow(21.0f - this.preferences.getInt("com.pelronex.stackapps.livewallpaper.borderlightwall.cyclespeed", 10), 1.3d);
                Matrix rotation = new Matrix();
                rotation.preRotate((float) (elapsedMillis / pow), this.width / 2, this.height / 2);
                this.shader.setLocalMatrix(rotation);
                this.strokePaint.setStrokeWidth(borderSize);
                // Skipped while the border is still about zero, as during the start delay.
                if (borderSize > 0.001f) {
                    canvas.drawPath(this.borderPath, this.strokePaint);
                }
                // Drawn after the stroke so the outer half of the stroke is covered, leaving only
                // the inner half visible against the black surround.
                canvas.drawPath(this.outerPath, this.fillPaint);
                this.surfaceHolder.getSurface().unlockCanvasAndPost(canvas);
                // Queues the next frame right away, which keeps the animation running for as long
                // as the engine is visible.
                this.handler.post(this.drawRunnable);
            }
        }

        public void loadBackgroundImage() {
            // drawFrame skips the image while this is null.
            this.backgroundImage = new BackgroundImageAdapter().loadBackground(Border_BorderlightWallpaperService.this.getApplicationContext());
        }

        @Override
        public WallpaperColors onComputeColors() {
            // The colors reported to the system come from the app icon drawable, not from the
            // drawn frame.
            return WallpaperColors.fromBitmap(BitmapFactory.decodeResource(Border_BorderlightWallpaperService.this.getResources(), R.drawable.icon));
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            // Kept so drawFrame can lock and post the surface's canvas.
            this.surfaceHolder = holder;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the draw loop and the preference updates.
            this.handler.removeCallbacks(this.drawRunnable);
            if (this.preferences != null) {
                this.preferences.unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int surfaceWidth, int surfaceHeight) {
            super.onSurfaceChanged(holder, format, surfaceWidth, surfaceHeight);
            // In landscape, width and height are swapped so the path is always built in portrait
            // coordinates.
            if (Border_BorderlightWallpaperService.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.width = surfaceHeight;
                this.height = surfaceWidth;
                this.isRotated = true;
            } else {
                this.width = surfaceWidth;
                this.height = surfaceHeight;
                this.isRotated = false;
            }
            // The fill is opaque black and the stroke is white, with the stroke color coming from
            // the shader.
            this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setColor(Color.BLACK);
            this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setColor(Color.WHITE);
            this.imagePaint = new Paint();
            this.imagePaint.setColor(Color.WHITE);
            // Both matrices start as identity, so the image filter changes nothing until drawFrame
            // sets it.
            this.saturationMatrix = new ColorMatrix();
            this.scaleMatrix = new ColorMatrix();
            this.saturationMatrix.postConcat(this.scaleMatrix);
            this.matrixColorFilter = new ColorMatrixColorFilter(this.saturationMatrix);
            this.imagePaint.setColorFilter(this.matrixColorFilter);
            // The colors start and end with blue, so the rotating gradient has no visible seam.
            this.shader = new SweepGradient(this.width / 2, this.height / 2, new int[]{Color.BLUE, Color.RED, Color.GREEN, Color.BLUE}, null);
            this.strokePaint.setShader(this.shader);
            this.preferences = Border_BorderlightWallpaperService.this.getSharedPreferences("com.pelronex.stackapps.livewallpaper.borderlightwall", MODE_PRIVATE);
            // The listener of an earlier surface change is replaced, not kept beside the new one.
            this.preferences.unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
            this.preferenceListener = new PreferenceListener(this);
            this.preferences.registerOnSharedPreferenceChangeListener(this.preferenceListener);
            // Must follow the preferences assignment above, since buildBorderPath reads the
            // geometry settings from them.
            buildBorderPath();
            loadBackgroundImage();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.isVisible = visible;
            if (visible) {
                this.visibleStartTime = System.nanoTime();
                updateKeyguardState();
                // Already unlocked when becoming visible means getUnlockFraction returns 1 at
                // once, with no fade.
                this.startedUnlocked = !this.isKeyguardLocked;
                if (this.startedUnlocked) {
                    this.unlockTime = 0;
                }
                this.handler.post(this.drawRunnable);
                return;
            }
            // Cancels the pending frame so drawing stops while hidden.
            this.handler.removeCallbacks(this.drawRunnable);
        }
    }
}
