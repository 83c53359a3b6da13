/*
 * Shows the files of one folder under the app's private root directory in a swipeable pager, with
 * a "current/total" title, and offers menu actions to share, delete, unhide or move the file on
 * screen. The array files, the index position and currentDir are shared by every action. After a
 * file changes, each action lists the folder again, steps position back if it now points past the
 * end, and rebuilds the pager adapter. Moving opens a folder browser in a dialog; its path text
 * becomes the destination that MoveTask passes to moveFile on a background thread. Unhiding copies
 * the file out with percentage progress, deletes the hidden copy and asks the media scanner to
 * index the new file.
 */
package com.zenverix.hider.photovideoapplocker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.BaseThemeActivity;
import com.FolderListAdapter;
import com.ImagePagerAdapter;
import com.SecurityPrefs;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends BaseThemeActivity {

    public ViewPager viewPager;
    /**
     * Listing of the current folder shown by the pager; it is listed again after every delete,
     * move or unhide, so an index into it is only good until the next listing.
     */
    public File[] files;
    public ImagePagerAdapter imageAdapter;
    public Toolbar toolbar;
    /**
     * Folder name below the app's root directory, taken from the launching intent; every listing
     * path is built as filesDir/root_directory/currentDirName.
     */
    public String currentDirName;
    public File currentDir;
    /**
     * 0-based index of the page on screen; onPageSelected keeps it in step so each menu action
     * works on the visible file.
     */
    public int position = 0;
    /**
     * Name of the top folder of this section. Comparing it with currentDirName decides whether the
     * move dialog offers a parent entry, and UnhideTask checks it against "images".
     */
    public String mainDirName;
    /**
     * Created in UnhideTask.onPreExecute and dismissed in its onPostExecute; MoveTask shows its
     * own separate dialog.
     */
    public ProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        toolbar = findViewById(R.id.toolbar);
        toolbar.getResources().getColor(R.color.black);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        currentDirName = getIntent().getStringExtra("CurrentDir");
        mainDirName = getIntent().getStringExtra("CurrentMainDir");
         position = getIntent().getIntExtra("CurrentPosition", 0);
        currentDir = new File(this.getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + currentDirName);
        // listFiles gives no guaranteed order, so the pager follows whatever order the file system
        // returns.
        files = currentDir.listFiles();
        // The title is 1-based: CurrentPosition 2 in a folder of 5 files shows "3/5".
        getSupportActionBar().setTitle(position + 1 + "/" + files.length);

        viewPager = findViewById(R.id.pager);
        imageAdapter = new ImagePagerAdapter(ImageViewActivity.this, files);
        viewPager.setAdapter(imageAdapter);
        // Set after setAdapter, because the pager can only select an index the adapter's count
        // allows.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                position = i;
                // Same 1-based format as in onCreate, so the title follows each swipe.
                toolbar.setTitle(position + 1 + "/" + files.length);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.action_menu_image, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        finish();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each case this activity handles returns true; any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_share:
                // Only plain files can be shared; a folder gets a toast instead.
                if (files[position].isDirectory()) {
                    Toast.makeText(this, getApplicationContext().getResources().getString(R.string.folder_selected), Toast.LENGTH_SHORT).show();
                } else {
                    // The authority is the package name plus ".provider" and has to match the
                    // FileProvider declared by the app, so that a content URI can expose the
                    // private file to the receiving app.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", files[position]);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // The MIME type comes from the FileProvider through the content resolver,
                    // which derives it from the file extension.
                    intent.setType(getContentResolver().getType(uri));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "No application found to open this file.", Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            case R.id.menu_delete:
                final Dialog deleteDialog = new Dialog(this);
                deleteDialog.setContentView(R.layout.custom_delete_popup);
                // For a folder, a warning is put before the dialog's usual text, because
                // deleteRecursive removes everything inside it.
                if (files[position].isDirectory()) {
                    TextView textViewDirectory = deleteDialog.findViewById(R.id.delete_popup_desc);
                    textViewDirectory.setText(getApplicationContext().getResources().getString(R.string.folder_delete_warning) + " " + textViewDirectory.getText().toString());
                }
                Button buttonPopupSil = deleteDialog.findViewById(R.id.delete_popup_btn_yes);
                buttonPopupSil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The file on screen and anything below it are removed first; the folder
                        // is then listed again so files matches the disk.
                        deleteRecursive(files[position]);
                        currentDir = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + currentDirName);
                        files = currentDir.listFiles();

                        // Worked example: 5 files with position 4 (title "5/5"); after the delete
                        // there are 4, position equals the length, so it becomes 3 and the title
                        // reads "4/4".
                        if (files.length > 0) {
                            toolbar.setTitle(position + 1 + "/" + files.length);
                            if (files.length == position) {
                                position--;
                                toolbar.setTitle(position + 1 + "/" + files.length);
                            }
                            // A new adapter over the new array replaces the old one, so the pager
                            // drops pages of the deleted file.
                            viewPager.removeAllViews();
                            imageAdapter = new ImagePagerAdapter(ImageViewActivity.this, files);
                            viewPager.setAdapter(imageAdapter);
                            viewPager.setCurrentItem(position);
                        } else {
                            // Nothing is left in the folder, so the viewer closes.
                            finish();
                        }
                        deleteDialog.dismiss();
                    }
                });
                Button buttonPopupVazgec = deleteDialog.findViewById(R.id.delete_popup_btn_no);
                buttonPopupVazgec.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
                return true;
            case R.id.menu_unhide:
                if (files[position].isDirectory()) {
                    Toast.makeText(this, getApplicationContext().getResources().getString(R.string.folder_selected), Toast.LENGTH_SHORT).show();
                } else {
                    // The index is checked against the current array before the task starts, using
                    // the same step-back rule as after a delete.
                    if(files.length == position) {
                        position--;
                        toolbar.setTitle(position + 1 + "/" + files.length);
                    }
                    // The absolute path is handed over; UnhideTask splits it at the last '/' into
                    // folder and file name.
                    new UnhideTask().execute(files[position].getAbsolutePath());
                }
                return true;
            case R.id.menu_move:
                if (files[position].isDirectory()) {
                    Toast.makeText(this, getString(R.string.folder_selected), Toast.LENGTH_LONG).show();
                } else {
                    // MoveTask works on a list, so the single file on screen is wrapped in one.
                    final List<File> selected = new ArrayList<>();
                    selected.add(files[position]);
                    final List<File> directories = new ArrayList<>();
                    File dir = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + currentDirName);

                    // A parent entry is offered only below the main folder, so browsing can go up
                    // but not above the section root.
                    if (!currentDirName.equals(mainDirName)) directories.add(dir.getParentFile());
                    // Only subfolders of the current folder are offered as destinations.
                    for (int i = 0; i < dir.listFiles().length; i++) {
                        if (dir.listFiles()[i].isDirectory()) directories.add(dir.listFiles()[i]);
                    }
                    final Dialog moveDialog = new Dialog(this);

                    View popupView = getLayoutInflater().inflate(R.layout.custom_move_popup, null);
                    final Button moveBtn = popupView.findViewById(R.id.move_popup_btn_move);
                    final TextView desc = popupView.findViewById(R.id.move_popup_desc);
                    desc.setText(getApplicationContext().getString(R.string.move_msg)
                            + " : " + dir.getName().replace("images", getString(R.string.image_Name)));
                    // The text of this view holds the chosen destination; each tap on a folder in
                    // the list updates it.
                    final TextView path = popupView.findViewById(R.id.move_popup_path);
                    final ListView folderList = popupView.findViewById(R.id.move_folder_list);
                    final FolderListAdapter folderadapter = new FolderListAdapter(getApplicationContext(), directories);

                    // Tells the adapter whether the listing is of the main folder, the same test
                    // that decided whether a parent entry was added.
                    if (currentDirName.equals(mainDirName)) folderadapter.setIsMainDir(true);
                    else folderadapter.setIsMainDir(false);

                    folderList.setAdapter(folderadapter);
                    Log.d("INFO", "Origin: " + dir.getPath());
                    folderList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                            return false;
                        }
                    });
                    folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Tapping a folder opens it: the list becomes its parent (unless it is
                            // the main folder) plus its subfolders, and its path becomes the
                            // destination.
                            File openedDir = new File(directories.get(i).getPath());
                            File newMainDir = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + mainDirName);
                            List<File> newdirs = new ArrayList<>();

                            Log.d("INFO", "Opened: " + openedDir.getPath());
                            path.setText(openedDir.getPath());

                            if (!openedDir.equals(newMainDir)) newdirs.add(openedDir.getParentFile());
                            if (openedDir.listFiles().length > 0) {
                                for (int j = 0; j < openedDir.listFiles().length; j++) {
                                    if (openedDir.listFiles()[j].isDirectory())
                                        newdirs.add(openedDir.listFiles()[j]);
                                }
                                // The adapter's own list is refilled in place, so the same adapter
                                // stays attached to the ListView.
                                folderadapter.getFolders().clear();
                                folderadapter.getFolders().addAll(newdirs);
                                folderadapter.notifyDataSetChanged();
                                if (openedDir.equals(newMainDir)) {
                                    folderadapter.setIsMainDir(true);
                                } else {
                                    newdirs.add(openedDir.getParentFile());
                                    folderadapter.setIsMainDir(false);
                                }
                                // The heading shows the opened folder's name, with "images"
                                // replaced by the localised image name.
                                desc.setText(getApplicationContext().getString(R.string.move_msg) + " : " + openedDir.getName().replace("images", getString(R.string.image_Name)));
                            } else {
                                folderadapter.getFolders().clear();
                                folderadapter.getFolders().addAll(newdirs);
                                folderadapter.notifyDataSetChanged();
                                if (openedDir.equals(newMainDir)) {
                                    folderadapter.setIsMainDir(true);
                                } else {
                                    folderadapter.setIsMainDir(false);
                                }
                                desc.setText(getApplicationContext().getString(R.string.move_msg) + " : " + openedDir.getName().replace("images", getString(R.string.image_Name)));
                            }
                        }
                    });
                    moveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("INFO", "Move: " + path.getText().toString());
                            // A plain string comparison: the destination must differ from the
                            // current folder's path, or a toast is shown and the dialog stays
                            // open.
                            if (path.getText().toString().equals(dir.getPath())) {
                                Toast.makeText(ImageViewActivity.this, getString(R.string.move_same_folder_error), Toast.LENGTH_SHORT).show();
                            } else {
                                // The destination is passed without a trailing '/'; MoveTask adds
                                // one before calling moveFile.
                                new MoveTask(getApplicationContext(), selected, path.getText().toString()).execute();
                                moveDialog.dismiss();
                            }
                        }
                    });
                    Button btnIptal = popupView.findViewById(R.id.move_popup_btn_cancel);
                    btnIptal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("delete", "onClick: iptal");
                            moveDialog.dismiss();
                        }
                    });
                    moveDialog.setContentView(popupView);
                    moveDialog.show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Copies inputFolder + inputFile to outputPath + inputFile, then deletes the source. Both
     * folder strings are joined to the name by plain concatenation, so both must end with a
     * separator; for example "/r/a/" + "p.jpg" goes to "/r/b/" + "p.jpg". Returns true after a
     * full copy, and false when the folders are equal or any exception occurs.
     */
    public boolean moveFile(String inputFolder, String inputFile, String outputPath) {
        InputStream in = null;
        OutputStream out = null;

        try {
            // MoveTask passes both folders with a trailing '/', so equal strings mean the same
            // folder and the file stays where it is.
            if (inputFolder.equals(outputPath)) return false;
            File path = new File(outputPath);
            // Missing destination folders are created, including any missing parents.
            if (!path.exists()) path.mkdirs();
            in = new FileInputStream(inputFolder + inputFile);
            try {
                out = new FileOutputStream(outputPath + inputFile);
            } catch (FileNotFoundException e) {
                Log.e("tag", e.getMessage());
                return false;
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
                return false;
            }
            // Copies in 1 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            // The source is deleted only after the whole copy has been written and both streams
            // closed.
            new File(inputFolder + inputFile).delete();

            return true;
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // On failure paths these are the only closes; after a success the streams are closed a
            // second time, which has no further effect on file streams.
            closeQuietly(in);
            closeQuietly(out);
        }
        return false;
    }

    /**
     * Closes a stream if it is not null, and logs an IOException instead of throwing it.
     */
    private static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
    }

    /** Deletes a file, or a folder with everything in it, which File.delete() alone refuses. */
    public boolean deleteRecursive(File file) {
        // listFiles returns null for a plain file, which ends the recursion; a folder's contents
        // are removed before the folder itself.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteRecursive(child);
        // The result covers only this entry; results of the child deletes are not collected.
        return file.delete();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Moves a list of files on a background thread behind a progress dialog, then refreshes the
     * pager the same way as a delete.
     */
    public class MoveTask extends AsyncTask<String, String, String> {
        public String destDir;
        public String sourceDir;
        /**
         * Inside the task, files means the selected list; the activity's array is reached as
         * ImageViewActivity.this.files.
         */
        public List<File> files;
        /**
         * Set when any single move fails; the remaining files are still attempted.
         */
        public boolean hasError = false;
        public ProgressDialog progressDialog;

        public MoveTask(Context ctxt, List<File> files, String destDir) {

            this.files = files;
            this.destDir = destDir;
            progressDialog = new ProgressDialog(ImageViewActivity.this);
            // Indeterminate, since the task publishes no progress.
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle(getString(R.string.move_title));
            progressDialog.setMessage(getString(R.string.bekleyin));
            progressDialog.setCancelable(false);
            // The source folder is the first file's parent with a trailing '/': ".../x/a.jpg"
            // gives ".../x/". Every file is assumed to be in that same folder.
            sourceDir = files.get(0).getParent() + "/";

        }

        @Override
        public String doInBackground(String... params) {

            for (int f = 0; f < files.size(); f++) {
                final String currentFile = files.get(f).getName();
                Log.d("MOVE", "doInBackground: Input: " + sourceDir + " File: " + currentFile + " Output: " + destDir);
                // The trailing '/' on destDir lets moveFile join it directly to the file name.
                boolean success = moveFile(sourceDir, currentFile, destDir + "/");
                if (!success) hasError = true;
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            progressDialog.show();
            Log.d("MOVE", "onPreExecute: ");
            super.onPreExecute();
        }



        @Override
        public void onPostExecute(final String result) {
            Log.d("MOVE", "onPostExecute: ");
            // The folder is listed again only when every move succeeded; otherwise a toast is
            // shown and the pager stays as it was.
            if (hasError) {
                Toast.makeText(getApplicationContext(), "Aynı klasör içine taşıma yapamazsınız!", Toast.LENGTH_SHORT).show();
            } else {

                currentDir = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + currentDirName);
                ImageViewActivity.this.files = currentDir.listFiles();

                // Same step-back rule as after a delete: if the moved file was the last page,
                // position drops by one; an empty folder closes the viewer.
                if (ImageViewActivity.this.files.length > 0) {
                    toolbar.setTitle(position + 1 + "/" + ImageViewActivity.this.files.length);
                    if (ImageViewActivity.this.files.length == position) {
                        position--;
                        toolbar.setTitle(position + 1 + "/" + ImageViewActivity.this.files.length);
                    }
                    viewPager.removeAllViews();
                    imageAdapter = new ImagePagerAdapter(ImageViewActivity.this, ImageViewActivity.this.files);
                    viewPager.setAdapter(imageAdapter);
                    viewPager.setCurrentItem(position);
                } else {
                    finish();
                }


            }

            // Dismissed on both the error and the success path.
            progressDialog.dismiss();
            super.onPostExecute(result);

        }
    }

    /**
     * Takes one absolute file path, copies it to the folder given by SecurityPrefs.getUnhidePath,
     * deletes the hidden copy and reports progress as a percentage.
     */
    public class UnhideTask extends AsyncTask<String, String, String> {
        public boolean hasError = false;

        @Override
        public String doInBackground(String... strings) {
            String outputPath, inputFolder;
            boolean isImage = false;
            // isImage is true only when the main folder is "images", and it is passed on to
            // getUnhidePath.
            if (mainDirName.equals("images")) isImage = true;
            // Split at the last '/': "/d/images/a.jpg" gives outputFile "a.jpg" and, below,
            // inputFolder "/d/images/".
            String outputFile = strings[0].substring(strings[0].lastIndexOf("/") + 1);
            // The returned folder is joined to the file name by plain concatenation when the
            // output stream is opened.
            outputPath = SecurityPrefs.getUnhidePath(getApplicationContext(), outputFile, isImage);
            Log.d("unhide", "doInBackground: " + outputPath);
            inputFolder = strings[0].substring(0, strings[0].lastIndexOf("/") + 1);
            InputStream in = null;
            OutputStream out = null;

            try {
                File path = new File(outputPath);
                if (!path.exists()) path.mkdirs();
                File file = new File(strings[0]);
                // The total length is read before copying and is used as the denominator of the
                // percentage.
                long fileSize = file.length();
                long totalBytes = 0;
                int progressPercent = 0;

                in = new FileInputStream(inputFolder + outputFile);
                out = new FileOutputStream(outputPath + outputFile);

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    totalBytes = totalBytes + read;
                    // Multiplying before dividing keeps integer precision: for 2500 bytes the
                    // chunks give 1024*100/2500 = 40, then 81, then 100. An empty file ends the
                    // loop before any division, so nothing is published.
                    progressPercent = (int) ((totalBytes * 100) / fileSize);
                    // One update per 1 KB chunk, sent as a string and parsed back in
                    // onProgressUpdate.
                    publishProgress("" + progressPercent);
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();

                // The hidden copy is deleted only after the new file has been fully written and
                // closed.
                new File(inputFolder + outputFile).delete();

                // Asks the media scanner to index the new file so it shows up in gallery apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(outputPath + outputFile))));

            } catch (FileNotFoundException fnfe1) {
                // Errors are logged and shown by onPostExecute, which still reloads the folder.
                Log.e("tag", fnfe1.getMessage());
                hasError = true;
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
                hasError = true;
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Uses the activity's progressDialog field, shown as a horizontal bar from 0 to 100
            // that the user cannot cancel.
            progressDialog = new ProgressDialog(ImageViewActivity.this);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Unhide image");
            progressDialog.setMessage("Unhiding image. Please wait...");
            progressDialog.show();
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread with each percentage string from doInBackground.
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (hasError) Toast.makeText(getApplicationContext(), "The file could not be unhidden.", Toast.LENGTH_SHORT).show();
            currentDir = new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.root_directory) + File.separator + currentDirName);
            files = currentDir.listFiles();

            // The position is kept, so the pager shows whichever file now has that index; after the
            // last page it steps back one, as after a delete.
            if (files.length > 0) {
                if (files.length == position) position--;
                toolbar.setTitle(position + 1 + "/" + files.length);
                viewPager.removeAllViews();
                imageAdapter = new ImagePagerAdapter(ImageViewActivity.this, files);
                viewPager.setAdapter(imageAdapter);
                viewPager.setCurrentItem(position);
            } else {
                finish();
            }
        }
    }


}
