/*
 * Walks the first screens under Robolectric: the splash, the start button, the activate screen
 * with its native ad, and the help screen that launches the system wallpaper picker. Network state
 * is set on the ConnectivityManager shadow before an activity is built, because the splash and
 * activate screens are expected to show a no-connection alert when both network types are down.
 * Delayed work runs by moving the main looper's clock with idleFor or by draining it with idle.
 * Started activities are read back from the shadow's queue, partly through SettingsTest.opened.
 */
package com.pelronex.stackapps.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.pelronex.stackapps.livewallpaper.activities.Border_Activate;
import com.pelronex.stackapps.livewallpaper.activities.Border_BorderlightWallpaperService;
import com.pelronex.stackapps.livewallpaper.activities.Border_MainSettings;
import com.pelronex.stackapps.livewallpaper.activities.Border_Splash;
import com.pelronex.stackapps.livewallpaper.activities.Border_Start;
import com.pelronex.stackapps.livewallpaper.activities.Notch_Help;
import com.pelronex.stackapps.livewallpaper.utils.Ad_Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** Start-up path: splash, start screen, activate screen and the wallpaper help. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Marks both legacy network types, 0 (TYPE_MOBILE) and 1 (TYPE_WIFI), as disconnected.
     */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type = 0; type <= 1; type++) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    static Intent next(Activity activity) {
        // Returns null when nothing was started, where SettingsTest.opened would throw.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashOnlinePassesTheInterstitialThenOpensStart() {
        Border_Splash splash = Robolectric.buildActivity(Border_Splash.class).setup().get();
        // Nothing may open during setup itself.
        assertNull(next(splash));
        // The interstitial loaded meanwhile: it is shown, and Border_Start opens when it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // If nothing was started after three seconds of looper time, opened() throws and the test
        // fails.
        assertEquals(Border_Start.class.getName(), SettingsTest.opened(splash));
        // The splash is expected to finish itself once it hands over to the start screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOnAWifiOnlyDeviceOpensStart() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile reports no network at all while wifi is connected, so this checks that one
        // connected type is enough.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Border_Splash splash = Robolectric.buildActivity(Border_Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Border_Start.class.getName(), SettingsTest.opened(splash));
    }

    @Test
    public void splashOfflineShowsTheAlertAndOpensNothing() {
        goOffline();
        Border_Splash splash = Robolectric.buildActivity(Border_Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The latest alert the shadow recorded must still be showing after the wait.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("No Internet Connection", shadowOf(alert).getTitle().toString());
        // Offline, the splash must not open any screen.
        assertNull(next(splash));
    }

    @Test
    public void startButtonOpensActivate() {
        Border_Start start = Robolectric.buildActivity(Border_Start.class).setup().get();
        start.findViewById(R.id.start_button).performClick();
        assertEquals(Border_Activate.class.getName(), SettingsTest.opened(start));
    }

    @Test
    public void activateBindsTheNativeAdAndOpensNotchHelp() {
        Border_Activate activate = Robolectric.buildActivity(Border_Activate.class).setup().get();
        // Runs the posted ad work so the title is bound before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activate.findViewById(R.id.native_ad_title);
        // The title is expected to hold the Ad_Manager.Fb_Native string.
        assertEquals(Ad_Manager.Fb_Native, title.getText().toString());
        activate.findViewById(R.id.intro_button).performClick();
        // The click's effect also runs on the looper, so the looper is drained before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Notch_Help.class.getName(), SettingsTest.opened(activate));
    }

    @Test
    public void activateOfflineShowsTheAlert() {
        goOffline();
        Border_Activate activate = Robolectric.buildActivity(Border_Activate.class).setup().get();
        activate.findViewById(R.id.intro_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Offline, the intro button is expected to show the alert instead of opening Notch_Help.
        assertNull(next(activate));
    }

    @Test
    public void notchHelpOpensThePickerForThisWallpaperThenTheSettings() {
        Notch_Help help = Robolectric.buildActivity(Notch_Help.class).setup().get();
        help.findViewById(R.id.set_wallpaper).performClick();
        Intent picker = next(help);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker intent must name this app's wallpaper service as the live wallpaper to
        // preview.
        assertEquals(new ComponentName(help, Border_BorderlightWallpaperService.class), picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // A cancelled result starts nothing, because Notch_Help checks for RESULT_OK.
        shadowOf(help).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(next(help));
        // A RESULT_OK for the same request opens the settings.
        shadowOf(help).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals(Border_MainSettings.class.getName(), SettingsTest.opened(help));
    }
}
