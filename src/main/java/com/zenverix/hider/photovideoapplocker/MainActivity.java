/*
 * Browses the vault one folder level at a time. currentDir starts at the vault root; tapping a
 * folder descends into it, and back climbs until the root. onResume reloads the list, so changes
 * made while another screen was on top appear. A tapped file opens the viewer with its folder
 * given as a path relative to the root, that path's first segment, and the row index. The menu
 * either makes a subfolder in the current folder or opens the lock settings.
 */
package com.zenverix.hider.photovideoapplocker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.BaseThemeActivity;
import com.SecurityPrefs;

import java.io.File;

/** The vault: its main folders, their files and subfolders. A file opens in ImageViewActivity. */
public class MainActivity extends BaseThemeActivity {
    public Toolbar toolbar;
    public ListView fileList;
    /**
     * The vault root: pressing back here leaves the activity, and the title here shows the app
     * name.
     */
    public File rootDir;
    /**
     * The folder on screen; taps on folders move it down and back moves it up one level.
     */
    public File currentDir;
    /**
     * Kept in step with the adapter's rows, so a click position indexes straight into it.
     */
    public File[] files;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);

        // Creates the images and videos folders before the first listing, so a fresh install shows
        // them.
        SecurityPrefs.initialize(this);
        rootDir = SecurityPrefs.getVaultDir(this, "");
        currentDir = rootDir;
        fileList = findViewById(R.id.file_list);
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opening a folder only swaps currentDir and relists it; no new screen is started.
                if (files[i].isDirectory()) {
                    currentDir = files[i];
                    loadFiles();
                } else {
                    // The viewer lists the same folder again, so the index in listFiles() is its page.
                    String relativeDir = rootDir.toURI().relativize(currentDir.toURI()).getPath().replaceAll("/$", "");
                    Intent intent = new Intent(getApplicationContext(), ImageViewActivity.class);
                    intent.putExtra("CurrentDir", relativeDir);
                    // The first segment is the main folder under the root, e.g. "images" for
                    // "images/trip".
                    intent.putExtra("CurrentMainDir", relativeDir.split("/")[0]);
                    intent.putExtra("CurrentPosition", i);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relisting on every resume picks up files added or removed while another screen was on
        // top.
        loadFiles();
    }

    public void loadFiles() {
        // listFiles() promises no order, so rows appear in whatever order the file system returns.
        files = currentDir.listFiles();
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) names[i] = files[i].getName();
        // A new adapter each time replaces the rows wholesale instead of updating them.
        fileList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Example: at the root the title is the app's name; inside images/trip it is "trip".
        toolbar.setTitle(currentDir.equals(rootDir) ? getString(R.string.app_name) : currentDir.getName());
    }

    @Override
    public void onBackPressed() {
        // At the root the normal back closes the screen; deeper in, back only climbs one folder.
        if (currentDir.equals(rootDir)) {
            super.onBackPressed();
        } else {
            currentDir = currentDir.getParentFile();
            loadFiles();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new_folder:
                final EditText nameInput = new EditText(this);
                new AlertDialog.Builder(this)
                        .setTitle(R.string.new_folder)
                        .setView(nameInput)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String name = nameInput.getText().toString().trim();
                                // Blank names are ignored after trimming, and mkdirs returns false
                                // for a folder that already exists, so the list reloads only when
                                // a folder was really made. A name containing '/' makes nested
                                // folders.
                                if (!name.isEmpty() && new File(currentDir, name).mkdirs()) loadFiles();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                // Returning true marks the item handled, even though the dialog's result arrives
                // later.
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, LockscreenSettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
