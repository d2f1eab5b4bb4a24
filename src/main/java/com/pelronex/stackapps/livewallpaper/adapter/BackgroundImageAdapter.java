package com.pelronex.stackapps.livewallpaper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the one background image in the app's private files and tells the wallpaper, through
 * "hasnewimage" in the "borderlightwall" preferences file, that a new one is stored.
 */
public class BackgroundImageAdapter {

    private File imageFile(Context context) {
        return new File(context.getFilesDir(), "background.png");
    }

    /**
     * Throws when the Uri cannot be read or holds no image; the stored image is then left as it was.
     */
    public void saveImage(Uri uri, Context context) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        try (FileOutputStream out = new FileOutputStream(imageFile(context))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        context.getSharedPreferences("com.pelronex.stackapps.livewallpaper.borderlightwall", Context.MODE_PRIVATE).edit().putBoolean("com.pelronex.stackapps.livewallpaper.borderlightwall.hasnewimage", true).apply();
    }

    /**
     * Returns the stored image, or null when there is none.
     */
    public Bitmap loadBackground(Context context) {
        return BitmapFactory.decodeFile(imageFile(context).getPath());
    }

    public boolean hasImage(Context context) {
        return imageFile(context).exists();
    }

    /**
     * An import may switch the image on only when one is stored.
     */
    public boolean isImageAllowed(Context context) {
        return hasImage(context);
    }
}
