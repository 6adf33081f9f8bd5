/*
 * Shows a non-cancelable progress dialog, unpacks the game.zip asset into the app's files/game
 * folder on a background thread, then back on the UI thread replaces the content with a GameView
 * of that folder and dismisses the dialog. An IOException while unpacking instead shows a dialog
 * whose OK restarts extraction and whose Cancel finishes the activity. Every message, the font
 * asset and the font scale come from mMainApp, so its properties must be set before onCreate runs.
 */
package com.android.yxzplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Extracts the bundled game and loads it, as the settings on mMainApp say. */
public class KZActivity extends Activity {
    /**
     * Protected so a subclass can fill it; until then every getProperty answers null.
     */
    protected MainApp mMainApp = new MainApp();
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgress = new ProgressDialog(this);
        mProgress.setCancelable(false);
        mProgress.setMessage(mMainApp.getProperty("Preparing"));
        mProgress.show();
        extractGame();
    }

    private void extractGame() {
        new Thread(() -> {
            runOnUiThread(() -> mProgress.setMessage(mMainApp.getProperty("Extracting")));
            File gameDir = new File(getFilesDir(), "game");
            try {
                unzip(gameDir);
                runOnUiThread(() -> loadGame(gameDir));
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(this::showExtractError);
            }
        }).start();
    }

    private void unzip(File gameDir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(getAssets().open("game.zip"))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(gameDir, entry.getName());
                // A folder entry is created itself and a file entry gets its parent, since a zip
                // need not list folders; if files/game already exists as a plain file this throws,
                // which leads to the error dialog.
                Files.createDirectories((entry.isDirectory() ? file : file.getParentFile()).toPath());
                if (!entry.isDirectory()) {
                    // Reads only to the end of the current entry and overwrites, so a retry
                    // rewrites files already unpacked.
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private void loadGame(File gameDir) {
        mProgress.setMessage(mMainApp.getProperty("LoadingGame"));
        Typeface font = Typeface.createFromAsset(getAssets(), mMainApp.getProperty("FontName"));
        // FontSizeScale must parse as a float, e.g. "0.9"; a missing key makes Float.parseFloat
        // throw.
        setContentView(new GameView(this, gameDir, font, Float.parseFloat(mMainApp.getProperty("FontSizeScale"))));
        mProgress.dismiss();
    }

    private void showExtractError() {
        mProgress.dismiss();
        new AlertDialog.Builder(this)
                .setMessage(mMainApp.getProperty("ExtractError"))
                .setPositiveButton(mMainApp.getProperty("OK"), (dialog, which) -> {
                    mProgress.show();
                    extractGame();
                })
                .setNegativeButton(mMainApp.getProperty("Cancel"), (dialog, which) -> finish())
                .show();
    }
}
