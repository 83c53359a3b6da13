/*
 * Does all its work in onCreate, with no layout. The uri list is built from two intent sources,
 * then copied one uri at a time. A failing uri is logged and skipped, so it does not stop the
 * rest.
 */
package com.zenverix.hider.photovideoapplocker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.SecurityPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Hides what was shared to the app: each uri is copied into the vault's images or videos folder and the
 * original deleted, then the vault shows. It has no screen of its own.
 */
public class VaultActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("Type");
        List<Uri> uris = new ArrayList<>();
        // The single data uri, when present, goes first, followed by any uris from the imageUris
        // list.
        if (getIntent().getData() != null) uris.add(getIntent().getData());
        ArrayList<Parcelable> shared = getIntent().getParcelableArrayListExtra("imageUris");
        if (shared != null) for (Parcelable uri : shared) uris.add((Uri) uri);

        // Only a Type starting with "Video" picks videos; a missing Type or any other, e.g.
        // "Image", lands in images. All uris from one intent go to the same folder.
        File dir = SecurityPrefs.getVaultDir(this, type != null && type.startsWith("Video") ? "videos" : "images");
        for (Uri uri : uris) {
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(new File(dir, uri.getLastPathSegment()))) {
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            } catch (Exception e) {
                Log.e("VaultActivity", "hide: " + uri + " " + e.getMessage());
                // Skipping the delete after a failed copy leaves the source in place, so nothing
                // is lost when copying fails.
                continue;
            }
            try {
                // A failed delete is only logged; the copy is kept, so the item then exists in
                // both places.
                getContentResolver().delete(uri, null, null);
            } catch (Exception e) {
                Log.e("VaultActivity", "delete: " + uri + " " + e.getMessage());
            }
        }
        // The vault opens even when every copy failed.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
