/*
 * Drives the settings screens under Robolectric and checks what they do to the shared borderlight
 * preferences file, the clipboard, toasts and the activities they start. Each test builds its
 * screen with Robolectric.buildActivity(...).setup() and then clicks views by id or moves sliders.
 * Helpers at the top read that preferences file, register fake image content for the content
 * resolver and take the next started intent off the activity's shadow. The copy test only checks
 * that the copied text is bracketed, as SettingsAdapter.compress wraps its output, and that
 * importing it restores every key. The import test feeds hand-written clipboard text to check
 * which inputs are accepted.
 */
package com.pelronex.stackapps.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.pelronex.stackapps.livewallpaper.activities.Border_BorderlightWallpaperService;
import com.pelronex.stackapps.livewallpaper.activities.Border_ImgSettings;
import com.pelronex.stackapps.livewallpaper.activities.Border_MainSettings;
import com.pelronex.stackapps.livewallpaper.activities.Border_NotchSetings;
import com.pelronex.stackapps.livewallpaper.activities.Border_Start;
import com.pelronex.stackapps.livewallpaper.adapter.BackgroundImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The settings screens, their preferences and the clipboard copy and import. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Shared prefix of every preference key; tests append the short names that SettingsAdapter
     * exports without it.
     */
    static final String P = "com.pelronex.stackapps.livewallpaper.borderlightwall.";

    /**
     * Opens the same file that SettingsAdapter and BackgroundImageAdapter write; mode 0 is
     * Context.MODE_PRIVATE.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.pelronex.stackapps.livewallpaper.borderlightwall", 0);
    }

    /** Serves a content Uri with a white width x height PNG, or with other bytes when width is 0. */
    static Uri image(int width, int height) {
        // BitmapFactory cannot decode these bytes, so BackgroundImageAdapter.saveImage throws for
        // the width-0 Uri and keeps the stored image.
        byte[] bytes = "no image".getBytes();
        if (width > 0) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            bytes = png.toByteArray();
        }
        // The Uri depends only on the width, so two calls with the same width but different
        // heights get the same Uri.
        Uri uri = Uri.parse("content://media/picked/" + width);
        // Robolectric's content resolver shadow serves this stream when the Uri is opened.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        return uri;
    }

    /**
     * For slider i, sets progress 11 + i and checks that keys[i] then holds it, so ids and keys
     * must be given in the same order. The default -1 makes a missing write fail. Example: the
     * third id must write 13.
     */
    static void assertSlidersWrite(Activity screen, int[] ids, String... keys) {
        for (int i = 0; i < ids.length; i++) {
            ((SeekBar) screen.findViewById(ids[i])).setProgress(11 + i);
            assertEquals(keys[i], 11 + i, prefs().getInt(P + keys[i], -1));
        }
    }

    /** The banner, loaded on a later turn of the main looper, takes the place of its placeholder text. */
    static void assertBannerShown(Activity screen) {
        // Runs the tasks already due on the main looper, after which the placeholder text is
        // expected to be GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.texta).getVisibility());
    }

    static String opened(Activity screen) {
        // Takes the next intent off the shadow's started queue, so each call consumes one. When
        // nothing was started, getComponent on null throws, so tests that expect nothing call
        // getNextStartedActivity directly.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void mainScreenControlsWriteTheirKeysAndOpenTheirScreens() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its listeners
        // are attached before the clicks below.
        Border_MainSettings screen = Robolectric.buildActivity(Border_MainSettings.class).setup().get();
        assertBannerShown(screen);
        // The four sliders get 11, 12, 13 and 14 in order; for example seekBarRadiusTop must write
        // 13 to radiustop.
        assertSlidersWrite(screen, new int[]{R.id.seekBarSpeed, R.id.seekBarBorderSize, R.id.seekBarRadiusTop, R.id.seekBarRadiusBottom},
                "cyclespeed", "bordersize", "radiustop", "radiusbottom");
        View notchRow = screen.findViewById(R.id.showNotchSettings);
        View imageRow = screen.findViewById(R.id.showImageSettings);
        // Robolectric starts each test with an empty preferences file, so the notch is off and its
        // row is expected to be hidden.
        assertEquals(View.GONE, notchRow.getVisibility());
        // The switch toggles on each click. The first click turns enablenotch on and shows the
        // row; the second turns it off and hides the row again.
        click(screen, R.id.switchNotch);
        assertTrue(prefs().getBoolean(P + "enablenotch", false));
        assertEquals(View.VISIBLE, notchRow.getVisibility());
        click(screen, R.id.switchNotch);
        assertFalse(prefs().getBoolean(P + "enablenotch", true));
        assertEquals(View.GONE, notchRow.getVisibility());
        // With no stored image the switch shows the row but leaves the image off.
        click(screen, R.id.switchImage);
        assertEquals(View.VISIBLE, imageRow.getVisibility());
        assertFalse(prefs().getBoolean(P + "enableimage", false));
        // Turns the switch off again so the next click switches the image on after a stored image
        // exists.
        click(screen, R.id.switchImage);
        // Stores a 2x2 PNG through the adapter, so hasImage and isImageAllowed now return true.
        new BackgroundImageAdapter().saveImage(image(2, 2), screen);
        click(screen, R.id.switchImage);
        assertTrue(prefs().getBoolean(P + "enableimage", false));
        // Each click queues one started intent, and opened() takes them in turn.
        click(screen, R.id.showNotchSettings);
        assertEquals(Border_NotchSetings.class.getName(), opened(screen));
        click(screen, R.id.showImageSettings);
        assertEquals(Border_ImgSettings.class.getName(), opened(screen));
    }

    @Test
    public void deactivateClearsOnlyThisAppsWallpaper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Border_MainSettings screen = Robolectric.buildActivity(Border_MainSettings.class).setup().get();
        click(screen, R.id.diactive);
        // While this app is not the current wallpaper, deactivate is expected to start nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Grants the permission the platform requires before setWallpaperComponent is called
        // below.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        // Makes this app's service the current live wallpaper, the case in which deactivate acts.
        wallpapers.setWallpaperComponent(new ComponentName(app, Border_BorderlightWallpaperService.class));
        // Robolectric's wallpaper service takes the clear() without a trace; Border_Start opens after it.
        click(screen, R.id.diactive);
        assertEquals(Border_Start.class.getName(), opened(screen));
    }

    /**
     * Puts the text on the clipboard as a plain-text clip with an empty label, then presses
     * import, which reads it back.
     */
    static void importClip(Border_MainSettings screen, String text) {
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
        click(screen, R.id.importSettings);
    }

    @Test
    public void copyThenImportBringsEverySettingBack() {
        // These are the fourteen int keys that SettingsAdapter exports. Each gets a distinct value
        // i + 1, so a value landing under the wrong key fails; for example bordersize gets 1 and
        // radiusbottom gets 14.
        String[] ints = {"bordersize", "bordersizelockscreen", "cyclespeed", "imagedesaturationlocked", "imagedesaturationunlocked",
                "imagevisibilitylocked", "imagevisibilityunlocked", "notchfullnessbottom", "notchwidth", "notchheight",
                "notchradiusbottom", "notchradiustop", "radiustop", "radiusbottom"};
        // enableimage stays unset, since an import writes it only when an image is stored and none
        // is stored here.
        SharedPreferences.Editor editor = prefs().edit().putBoolean(P + "enablenotch", true);
        for (int i = 0; i < ints.length; i++) {
            editor.putInt(P + ints[i], i + 1);
        }
        // commit() writes synchronously, so the screen sees these values when it is built.
        editor.commit();
        Border_MainSettings screen = Robolectric.buildActivity(Border_MainSettings.class).setup().get();
        click(screen, R.id.copySettings);
        assertEquals("Settings copied to clipboard!", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("[") && copied.endsWith("]"));
        // Clearing the file shows that the values checked below come from the import and not from
        // what was there before.
        prefs().edit().clear().commit();
        // The clipboard still holds the copied text, so this imports the exported string.
        click(screen, R.id.importSettings);
        assertEquals("Settings successfully imported from clipboard", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < ints.length; i++) {
            assertEquals(ints[i], i + 1, prefs().getInt(P + ints[i], 0));
        }
        assertTrue(prefs().getBoolean(P + "enablenotch", false));
        // A successful import is expected to finish this screen and start a new
        // Border_MainSettings.
        assertTrue(screen.isFinishing());
        assertEquals(Border_MainSettings.class.getName(), opened(screen));
    }

    @Test
    public void importAppliesPlainSettingsAndRefusesEverythingElse() {
        Border_MainSettings screen = Robolectric.buildActivity(Border_MainSettings.class).setup().get();
        // Unknown names are skipped, and the image stays off while none is stored.
        importClip(screen, "BORDERLIGHT_SETradiusbottom:33_enablenotch:1_enableimage:1_glow:5");
        assertEquals("Settings successfully imported from clipboard", ShadowToast.getTextOfLatestToast());
        assertEquals(33, prefs().getInt(P + "radiusbottom", 0));
        assertTrue(prefs().getBoolean(P + "enablenotch", false));
        assertFalse(prefs().getBoolean(P + "enableimage", false));
        // Text that is not a settings string gets its own message, separate from the failure
        // message for a malformed one.
        importClip(screen, "border 12");
        assertEquals("Clipboard does not contain Borderlight border_settings!", ShadowToast.getTextOfLatestToast());
        // The three cases are a non-numeric value, an entry with no value, and bracketed text that
        // is not Base64 gzip. Each must fail as a whole.
        for (String malformed : new String[]{"BORDERLIGHT_SETradiustop:5_bordersize:wide", "BORDERLIGHT_SETradiustop:5_bordersize", "[radiustop:5]"}) {
            importClip(screen, malformed);
            assertEquals(malformed, "Failed to import border_settings!", ShadowToast.getTextOfLatestToast());
            // radiustop comes before the bad entry, so its absence shows that a failed import
            // writes nothing.
            assertFalse(malformed, prefs().contains(P + "radiustop"));
        }
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        // Clears earlier toasts so the check below sees only the toast for an empty clipboard.
        ShadowToast.reset();
        click(screen, R.id.importSettings);
        assertEquals("Failed to import border_settings!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notchScreenSlidersWriteTheirKeysAndCloseOpensTheMainScreen() {
        Border_NotchSetings screen = Robolectric.buildActivity(Border_NotchSetings.class).setup().get();
        assertBannerShown(screen);
        // The five notch sliders get 11 to 15, in the order of the keys.
        assertSlidersWrite(screen, new int[]{R.id.seekBarNotchWidth, R.id.seekBarNotchHeight, R.id.seekBarNotchRadiusTop, R.id.seekBarNotchRadiusBottom, R.id.seekBarNotchFullness},
                "notchwidth", "notchheight", "notchradiustop", "notchradiusbottom", "notchfullnessbottom");
        click(screen, R.id.closeNotchSettings);
        assertEquals(Border_MainSettings.class.getName(), opened(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void imageScreenStoresThePickedImageAndKeepsItOnABadPick() {
        Border_ImgSettings screen = Robolectric.buildActivity(Border_ImgSettings.class).setup().get();
        assertBannerShown(screen);
        assertSlidersWrite(screen, new int[]{R.id.seekBarVisibilityLocked, R.id.seekBarVisibilityUnlocked, R.id.seekBarDesaturationLocked, R.id.seekBarDesaturationUnlocked},
                "imagevisibilitylocked", "imagevisibilityunlocked", "imagedesaturationlocked", "imagedesaturationunlocked");
        // Opening the screen with no image stored leaves the image off.
        assertFalse(prefs().getBoolean(P + "enableimage", false));
        click(screen, R.id.setBgImage);
        // The screen is expected to start a chooser for a result; the intent wrapped in its
        // EXTRA_INTENT carries the image type.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Answers as if the user picked a 3x2 PNG; the screen is expected to store it, set
        // hasnewimage and switch the image on.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image(3, 2)));
        assertTrue(prefs().getBoolean(P + "enableimage", false));
        assertTrue(prefs().getBoolean(P + "hasnewimage", false));
        // The stored file decodes back to width 3, so the picked image is the one kept.
        assertEquals(3, new BackgroundImageAdapter().loadBackground(screen).getWidth());
        // A Uri holding non-image bytes makes saveImage throw before it writes, so the 3-wide
        // image must remain.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image(0, 0)));
        assertEquals(3, new BackgroundImageAdapter().loadBackground(screen).getWidth());
        click(screen, R.id.closeImageSettings);
        assertEquals(Border_MainSettings.class.getName(), opened(screen));
    }
}
