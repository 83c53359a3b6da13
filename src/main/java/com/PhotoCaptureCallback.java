/*
 * A camera callback that writes the JPEG bytes it receives to a new file in the vault's images
 * folder, then releases the camera it was handed.
 */
package com;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves the intruder's photo into the vault's images folder, then frees the camera. */
public class PhotoCaptureCallback implements Camera.PictureCallback {
    public Context context;

    public PhotoCaptureCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Naming by the current time in milliseconds keeps successive shots apart; getVaultDir
        // makes the folder when it is missing, so a fresh install has somewhere to write.
        File photo = new File(SecurityPrefs.getVaultDir(context, "images"), "intruder_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(data);
        } catch (IOException e) {
            Log.e("PhotoCaptureCallback", "onPictureTaken: " + e.getMessage());
        }
        // This runs after the catch, so the camera is freed even when the write failed.
        camera.release();
    }
}
