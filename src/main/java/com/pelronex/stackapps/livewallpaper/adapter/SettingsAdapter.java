/*
 * Exports a fixed set of int and boolean settings from a private SharedPreferences file as one
 * compact text token, and imports such a token back. On export, each key loses its shared prefix
 * and becomes a "name:value" entry. The entries are joined with underscores, gzipped,
 * Base64-encoded and wrapped in square brackets. Import reverses these steps and writes recognised
 * keys through a single editor. The two key sets built in the constructor decide both what is
 * exported and what an import will accept.
 */
package com.pelronex.stackapps.livewallpaper.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SettingsAdapter {

    /**
     * Kept so that an import can ask BackgroundImageAdapter whether the image flag may be turned
     * on.
     */
    private Context context;
    private SharedPreferences prefs;
    /**
     * Both sets hold full prefixed keys. On import, the set a key belongs to decides whether its
     * value is parsed as an int or as a "1"/"0" flag.
     */
    private Set<String> booleanKeys, intKeys;

    public SettingsAdapter(Context context){
        this.context = context;
        prefs = context.getSharedPreferences("com.pelronex.stackapps.livewallpaper.borderlightwall", Context.MODE_PRIVATE);

        intKeys = new HashSet<>();
        intKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.bordersize");
        intKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.bordersizelockscreen");
        intKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.cyclespeed");
        intKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.imagedesaturationlocked");
        intKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.imagedesaturationunlocked");
        intKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.imagevisibilitylocked");
        intKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.imagevisibilityunlocked");
        intKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.notchfullnessbottom");
        intKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.notchwidth");
        intKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.notchheight");
        intKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.notchradiusbottom");
        intKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.notchradiustop");
        intKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.radiustop");
        intKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.radiusbottom");

        booleanKeys = new HashSet<>();
        booleanKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.enablenotch");
        booleanKeys.add("com.pelronex.stackapps.livewallpaper.borderlightwall.enableimage");
    }

    /**
     * HashSet iteration order is not fixed, so the entry order can vary between runs. Import does
     * not depend on order, because each entry carries its own name. Example output:
     * "bordersize:12_cyclespeed:3_..._enablenotch:1_enableimage:0".
     */
    private String buildSettingsString(){
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : intKeys){
            if (!first){
                sb.append('_');
            } else {
                first = false;
            }
            sb.append(intSettingEntry(key));
        }

        // The leading underscore always separates correctly here, because the int set is filled
        // with 14 keys in the constructor, so an int entry always comes before the first boolean.
        for (String key: booleanKeys){
            sb.append('_');
            sb.append(boolSettingEntry(key));
        }

        return sb.toString();
    }

    /**
     * The length of the input is only an initial capacity hint for the buffer. On an IOException
     * this returns null, and exportSettings passes that null on.
     */
    private String compress(String input){
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream(input.length());
            GZIPOutputStream gzos = new GZIPOutputStream(os);
            gzos.write(input.getBytes());
            // Closing the gzip stream before toByteArray writes the remaining deflate data and the
            // trailer; reading the buffer earlier would give a truncated stream that decompress
            // cannot read.
            gzos.close();
            byte[] compressed = os.toByteArray();
            os.close();
            // NO_WRAP keeps the token on one line; the brackets added here are what decompress
            // strips off.
            return '['+new String(Base64.encode(compressed, Base64.NO_WRAP))+']';
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Drops the first and last characters without checking that they are brackets. Every failure
     * is rethrown as an IOException, for example a token shorter than two characters (index
     * error), bad Base64 (IllegalArgumentException) or a non-gzip payload.
     */
    private String decompress(String input) throws IOException {
        try {
            byte[] compressed = Base64.decode(input.substring(1, input.length() - 1), Base64.NO_WRAP);

            ByteArrayInputStream is = new ByteArrayInputStream(compressed);
            GZIPInputStream gzis = new GZIPInputStream(is);

            StringBuilder out = new StringBuilder();
            byte[] buffer = new byte[32];
            int read;
            // Appends 32-byte chunks until read returns -1 at the end of the gzip stream.
            while((read = gzis.read(buffer)) != -1){
                out.append(new String(buffer, 0, read));
            }

            gzis.close();
            is.close();
            return out.toString();
        } catch (Throwable t){
            throw new IOException(t);
        }
    }

    private String intSettingEntry(String key){
        // A key with no stored value exports as 0. For example, bordersize stored as 12 gives
        // "bordersize:12".
        return key.replace("com.pelronex.stackapps.livewallpaper.borderlightwall.", "")+":"+Integer.toString(prefs.getInt(key, 0));
    }

    private String boolSettingEntry(String key){
        // A stored true becomes "1". False, or a missing key, becomes "0".
        return key.replace("com.pelronex.stackapps.livewallpaper.borderlightwall.", "")+":"+(prefs.getBoolean(key, false)?"1":"0");
    }

    public String exportSettings(){
        return compress(buildSettingsString());
    }

    /**
     * Returns false, after printing the stack trace, if the token cannot be decoded; otherwise it
     * returns the result of the plain import.
     */
    public boolean importSettings(String input){
        try {
            return importPlainSettings(decompress(input));
        } catch (IOException e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Imports the plain text that buildSettingsString makes. Returns false on any malformed input,
     * such as a missing value or a non-numeric int. Edits are applied only after every entry
     * parses, so a failed import changes nothing. Unknown names are ignored.
     */
    public boolean importPlainSettings(String preContent){
        try {
            // The names contain no underscore, so each piece after the split is one whole entry.
            String[] entries = preContent.split("_");

            SharedPreferences.Editor editor = prefs.edit();

            for (String entry : entries){
                String[] e = entry.split(":");
                // Adds back the prefix that the entry builders removed, so it can be matched
                // against the full keys.
                String key = "com.pelronex.stackapps.livewallpaper.borderlightwall."+e[0];
                if (intKeys.contains(key)){
                    editor.putInt(key, Integer.parseInt(e[1]));
                } else if (booleanKeys.contains(key)){
                    // Any value other than exactly "1" is read as false.
                    boolean value = e[1].equals("1");
                    // The image flag is written only when BackgroundImageAdapter allows an image;
                    // otherwise the value already stored is left unchanged.
                    if (key.equals("com.pelronex.stackapps.livewallpaper.borderlightwall.enableimage")) {
                        if (new BackgroundImageAdapter().isImageAllowed(context)){
                            editor.putBoolean(key, value);
                        }
                    } else {
                        editor.putBoolean(key, value);
                    }
                }
            }

            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a true result does not mean the disk write has finished.
            editor.apply();

            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

}
