/*
 * Settings screen that saves and restores the Realm data. The backup button writes a file at once
 * through RealmDataBackup. The restore button lists the backup files in the external files dir and
 * restores the one tapped. The back and home buttons, and the hardware back key, each start their
 * target screen and finish this one, so this activity is not left on the back stack.
 */
package com.brivovik.brivovik.backup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.brivovik.brivovik.HomeActivity;
import com.brivovik.brivovik.R;
import com.brivovik.brivovik.databinding.ActivityDataBackupBinding;
import com.brivovik.brivovik.domain.backup.RealmDataBackup;
import com.brivovik.brivovik.setting.SettingListActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * Backs the Realm data up to a file in the app's external files dir, and restores a chosen one.
 */
public class DataBackupActivity extends AppCompatActivity {

    /**
     * Null until onCreate. DataBindingUtil.setContentView inflates the layout, makes it the
     * content view and returns this binding, which the click wiring then uses.
     */
    private ActivityDataBackupBinding binding;

    /**
     * One listener serves both header buttons and tells them apart by view id; any other id does
     * nothing.
     */
    private View.OnClickListener headerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dataBackupBackButton:
                    goSettingListActivity();
                    break;
                case R.id.dataBackupHomeButton:
                    goHomeActivity();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_data_backup);

        binding.dataBackupBackButton.setOnClickListener(headerButtonListener);
        binding.dataBackupHomeButton.setOnClickListener(headerButtonListener);

        binding.backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new RealmDataBackup, with this activity as its Context.
                new RealmDataBackup(DataBackupActivity.this).backup();
            }
        });

        binding.restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRestoreDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is sent to the settings list and super is not called for it, so the default
        // back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goSettingListActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lists the files that RealmDataBackup.backup() writes, oldest first (their names end in a
     * timestamp), and restores the one chosen.
     */
    private void showRestoreDialog() {
        final String[] backupFileNames = getExternalFilesDir(null).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only names with this prefix and suffix are offered, so other files in the same
                // dir never appear in the list.
                return name.startsWith("brivovik_") && name.endsWith(".data");
            }
        });
        // Arrays.sort compares the names as plain strings, so oldest-first order depends on the
        // timestamp parts having a fixed width.
        Arrays.sort(backupFileNames);

        new AlertDialog.Builder(this, R.style.AppCompatDialogTheme)
                .setTitle(R.string.backup_restore_dialog_title)
                .setItems(backupFileNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index into the same array given to setItems,
                        // so it maps straight back to a file name.
                        new RealmDataBackup(DataBackupActivity.this).restore(backupFileNames[which]);
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    /**
     * The next screen is started before finish, so the user lands there and this activity leaves
     * the back stack; goHomeActivity follows the same order.
     */
    private void goSettingListActivity() {
        startActivity(new Intent(this, SettingListActivity.class));
        finish();
    }

    private void goHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
