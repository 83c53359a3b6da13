/*
 * Robolectric tests of the hidden-file vault under the app's files dir, in vault/: browsing it in
 * MainActivity, the ImageViewActivity pager opened on a tapped file, its share, delete, unhide and
 * move actions, and files shared into the app before the unlock. Helpers write real files, unlock
 * with 1234 through Flow and tap list rows by their text, and each test checks the files on disk
 * afterwards. Page positions are taken from the directory listing, because File.list gives no set
 * order.
 */
package com.zenverix.hider.photovideoapplocker;

import static com.zenverix.hider.photovideoapplocker.Flow.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    @Before
    public void runTasksInPlace() {
        // Robolectric's paused AsyncTask runs work on a background executor; running it on the
        // calling thread makes copies, moves and deletes finish before the assertions after them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static File vault(String path) {
        return new File(app().getFilesDir(), "vault/" + path);
    }

    /** Files in the vault's images folder; the unlock opens the vault. */
    private static MainActivity openVault(String... images) throws Exception {
        vault("images").mkdirs();
        for (String name : images)
            try (FileOutputStream out = new FileOutputStream(vault("images/" + name))) {
                out.write(name.getBytes());
            }
        setUpLock(false);
        typePin(launch(), "1234");
        return next(MainActivity.class);
    }

    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (String.valueOf(list.getAdapter().getItem(i)).equals(name)) list.performItemClick(null, i, i);
        idle(0);
    }

    private static ImageViewActivity openViewer(MainActivity main, String name) {
        tap(main.fileList, "images");
        tap(main.fileList, name);
        return next(ImageViewActivity.class);
    }

    /** Through the vault's menu, in its images folder. */
    private static void newFolder(MainActivity main, String name) {
        tap(main.fileList, "images");
        shadowOf(main).clickMenuItem(R.id.menu_new_folder);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private static int indexIn(String dir, String name) {
        // The name's place in File.list order for that folder, or -1 if absent; the tests assume
        // the pager lists a folder in this same order.
        return Arrays.asList(vault(dir).list()).indexOf(name);
    }

    @Test
    public void vaultBrowsesItsFoldersAndOpensTheViewerAtTheTappedFile() throws Exception {
        MainActivity main = openVault("a.jpg", "b.jpg", "c.jpg");
        assertEquals(2, main.fileList.getAdapter().getCount());
        ImageViewActivity viewer = openViewer(main, "b.jpg");
        assertEquals("images", viewer.currentDirName);
        // The pager opens at the tapped file's place in the folder listing and holds all three
        // files.
        assertEquals(indexIn("images", "b.jpg"), viewer.viewPager.getCurrentItem());
        assertEquals(3, viewer.viewPager.getAdapter().getCount());
        // Back in MainActivity leaves the images folder, so the top level's two rows show again.
        main.onBackPressed();
        assertEquals(2, main.fileList.getAdapter().getCount());
    }

    @Test
    public void swipingSetsThePageTitle() throws Exception {
        ImageViewActivity viewer = openViewer(openVault("a.jpg", "b.jpg", "c.jpg"), "a.jpg");
        viewer.viewPager.setCurrentItem((indexIn("images", "a.jpg") + 1) % 3);
        // The title is the 1-based page and the total: with a.jpg at index 2 the next page wraps
        // to 0 and the title reads 1/3.
        assertEquals((indexIn("images", "a.jpg") + 1) % 3 + 1 + "/3", viewer.toolbar.getTitle().toString());
    }

    @Test
    public void shareSendsTheProviderUriWithItsTypeAndAFolderGetsAMessage() throws Exception {
        MainActivity main = openVault("a.jpg");
        // The trip folder becomes one more page of the viewer, so sharing can be tried on a
        // folder.
        newFolder(main, "trip");
        ImageViewActivity viewer = openViewer(main, "a.jpg");
        shadowOf(viewer).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // The stream is a content URI with the app's provider authority, not a file URI.
        assertEquals("com.zenverix.hider.photovideoapplocker.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        viewer.viewPager.setCurrentItem(indexIn("images", "trip"));
        shadowOf(viewer).clickMenuItem(R.id.menu_share);
        assertEquals(viewer.getString(R.string.folder_selected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAfterTheConfirmReloadsThePagerAndTheLastOneClosesIt() throws Exception {
        MainActivity main = openVault("a.jpg", "b.jpg");
        newFolder(main, "trip");
        // An empty file inside trip makes the folder non-empty when it is deleted.
        new FileOutputStream(vault("images/trip/c.jpg")).close();
        ImageViewActivity viewer = openViewer(main, "a.jpg");
        viewer.viewPager.setCurrentItem(indexIn("images", "trip"));
        shadowOf(viewer).clickMenuItem(R.id.menu_delete);
        String warning = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.delete_popup_desc)).getText().toString();
        // Deleting a folder warns with text that begins with folder_delete_warning; No leaves it
        // on disk.
        assertTrue(warning.startsWith(viewer.getString(R.string.folder_delete_warning)));
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_popup_btn_no).performClick();
        assertTrue(vault("images/trip").exists());
        // Three confirmed deletes take the folder from three entries to 2, 1 and 0, and the pager
        // shrinks with it; after the last one the viewer finishes, so its pager is checked only
        // while entries remain.
        for (int left = 2; left >= 0; left--) {
            shadowOf(viewer).clickMenuItem(R.id.menu_delete);
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_popup_btn_yes).performClick();
            assertEquals(left, vault("images").list().length);
            if (left > 0) assertEquals(left, viewer.viewPager.getAdapter().getCount());
        }
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void unhideCopiesTheFileOutAndDeletesTheHiddenOne() throws Exception {
        ImageViewActivity viewer = openViewer(openVault("a.jpg", "b.jpg"), "a.jpg");
        // The second listed entry is picked by its listing place and shown as page 1, relying on
        // the pager order matching File.list.
        String last = vault("images").list()[1];
        viewer.viewPager.setCurrentItem(1);
        shadowOf(viewer).clickMenuItem(R.id.menu_unhide);
        idle(0);
        // The copy lands in the public Pictures folder under a subfolder named by app_name,
        // keeping the file name, and its file URI is the first broadcast's data.
        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), viewer.getString(R.string.app_name) + "/" + last);
        assertTrue(out.exists());
        assertFalse(vault("images/" + last).exists());
        assertEquals(Uri.fromFile(out), shadowOf(app()).getBroadcastIntents().get(0).getData());
        assertEquals(1, viewer.viewPager.getAdapter().getCount());
        assertEquals("1/1", viewer.toolbar.getTitle().toString());
    }

    @Test
    public void moveGoesThroughTheFolderDialogAndRefusesTheSameFolder() throws Exception {
        MainActivity main = openVault("a.jpg", "b.jpg");
        newFolder(main, "trip");
        ImageViewActivity viewer = openViewer(main, "a.jpg");
        shadowOf(viewer).clickMenuItem(R.id.menu_move);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView folders = dialog.findViewById(R.id.move_folder_list);
        // The last tapped path is the one used, and the first row is the current folder, images,
        // itself.
        tap(folders, vault("images/trip").getPath());
        assertEquals(vault("images").getPath(), String.valueOf(folders.getAdapter().getItem(0)));
        tap(folders, vault("images").getPath());
        dialog.findViewById(R.id.move_popup_btn_move).performClick();
        assertEquals(viewer.getString(R.string.move_same_folder_error), ShadowToast.getTextOfLatestToast());
        tap(folders, vault("images/trip").getPath());
        dialog.findViewById(R.id.move_popup_btn_move).performClick();
        idle(0);
        assertArrayEquals(new String[]{"a.jpg"}, vault("images/trip").list());
        assertFalse(vault("images/a.jpg").exists());
        // After the move the pager keeps two pages, b.jpg and trip.
        assertEquals(2, viewer.viewPager.getAdapter().getCount());
    }

    @Test
    public void sharedImagesAndVideosAreHiddenAfterTheUnlock() {
        setUpLock(false);
        Uri photo = Uri.parse("content://gallery/photo.jpg"), clip1 = Uri.parse("content://gallery/clip1.mp4"), clip2 = Uri.parse("content://gallery/clip2.mp4");
        for (Uri uri : Arrays.asList(photo, clip1, clip2))
            shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(uri.toString().getBytes()));

        // A single image shared with ACTION_SEND opens the PIN screen; after 1234 the app goes
        // through VaultActivity to MainActivity, stores the file in images under the URI's last
        // segment and deletes the original through the ContentResolver.
        typePin(start(PasscodeActivity.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo)), "1234");
        next(VaultActivity.class);
        next(MainActivity.class);
        assertArrayEquals(new String[]{"photo.jpg"}, vault("images").list());
        assertEquals(photo, shadowOf(app().getContentResolver()).getDeletedUris().get(0));

        // ACTION_SEND_MULTIPLE with a video type puts both clips into the videos folder.
        typePin(start(PasscodeActivity.class, new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/mp4")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(clip1, clip2)))), "1234");
        next(VaultActivity.class);
        next(MainActivity.class);
        assertEquals(2, vault("videos").list().length);
    }
}
