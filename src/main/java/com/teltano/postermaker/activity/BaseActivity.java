/*
 * Handles the phone-side work for the poster screens: sharing or saving a bitmap, picking a
 * background from the gallery, and the storage permission prompts these need. Every image request
 * stores its bitmap and action in fields and passes a storage permission check. If a prompt is
 * needed, onRequestPermissionsResult resumes the stored request. PrepareImage then writes a JPEG
 * in the background and, on the UI thread, hands it to the media store and a dialog, to a share
 * sheet, or to the subclass's posterBgSaved. Subclasses must set bottomsheet before sharing and
 * implement posterBgSaved and requestStorageRead.
 */
package com.teltano.postermaker.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.teltano.postermaker.R;
import com.teltano.postermaker.util.Utils;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import me.arulnadhan.bottomsheet.BottomSheetLayout;
import me.arulnadhan.bottomsheet.IntentPickerSheetView;

/**
 * Base activity for interaction of app with phone
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected BottomSheetLayout bottomsheet;
    /**
     * Pending request: bitmap and action survive a permission prompt so prepareImage() can resume
     * it. An action of -1 means nothing has been requested yet.
     */
    private Bitmap bitmap = null;
    private int REQUEST_SAVE = 0, OPEN_IMAGE_RESULT = 0, action = -1;
    /**
     * Action codes: they choose the target folder and file name in doInBackground and the
     * follow-up in onPostExecute.
     */
    private final int SHARE = 0, SAVE_IMAGE = 1, SAVE_BG = 2;
    /**
     * Permission request codes that onRequestPermissionsResult routes: 1 goes to the subclass's
     * requestStorageRead, 2 to the gallery picker.
     */
    protected final int REQUEST_READ_IMAGES = 1, REQUEST_READ_BG = 2;

    public void shareImage(Uri uri) {
        // Picasso's blocking get() has to run off the main thread, so a one-off HandlerThread
        // loads the image and then posts the share back to the UI thread.
        HandlerThread handlerThread = new HandlerThread("thread");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(() -> {
            try {
                Bitmap bitmap = Picasso.get().load(uri).get();
                if (null != bitmap) {
                    runOnUiThread(() -> prepareImage(bitmap, SHARE));
                }
            } catch (IOException ignored) {
            }
            // The thread is stopped whether the load succeeded, returned null or threw, so each
            // call leaves no looper running.
            handlerThread.quitSafely();
        });
    }

    public void shareImage(Bitmap bitmap) {
        prepareImage(bitmap, SHARE);
    }

    public void saveImage(Bitmap bitmap) {
        prepareImage(bitmap, SAVE_IMAGE);
    }

    public void saveBG(Bitmap bitmap) {
        prepareImage(bitmap, SAVE_BG);
    }

    private void prepareImage(Bitmap bitmap, int action) {
        this.bitmap = bitmap;
        this.action = action;

        // Runs the task now only if no permission prompt was launched. Otherwise the REQUEST_SAVE
        // result calls prepareImage() again.
        if (!checkNeedsStoragePermission(REQUEST_SAVE)) {
            prepareImage();
        }
    }

    private void prepareImage() {
        if (bitmap != null && action != -1)
            new PrepareImage(this, bitmap, action).execute();
    }

    /**
     * Encodes the bitmap and writes the file on a background thread; onPostExecute reacts on the
     * UI thread according to action.
     */
    private class PrepareImage extends AsyncTask<Void, Integer, Void> {
        Context context;
        Bitmap bitmap;
        int action;
        String file_path = "";
        byte[] buffer = new byte[1024];
        int length;

        private PrepareImage(Context context, Bitmap bitmap, int action) {
            this.context = context;
            this.bitmap = bitmap;
            this.action = action;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                if (null != bitmap) {
                    // The bitmap is compressed to JPEG at quality 100 in memory and then copied to
                    // the file in 1024-byte chunks.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(outStream.toByteArray());
                    String savedDir, fileName;
                    if (action == SAVE_IMAGE) {
                        savedDir = Utils.getSavedDir();
                        fileName = "poster" + Utils.getTimeFromFormat(System.currentTimeMillis(), "_yyyyMMdd_HHmmss") + ".jpg";
                    } else if (action == SAVE_BG) {
                        savedDir = Utils.getPosterBgDir();
                        // Background files get a timestamped name with a .noname extension, though
                        // their contents are the same JPEG bytes.
                        fileName = "bg" + Utils.getTimeFromFormat(System.currentTimeMillis(), "_yyyyMMdd_HHmmss") + ".noname";
                    } else {
                        savedDir = Utils.getSharedDir();
                        // Shares always reuse the fixed name send_poster.jpg, so each share
                        // overwrites the previous file.
                        fileName = "send_poster.jpg";
                    }
                    File dir = new File(savedDir);
                    if (!dir.exists())
                        //noinspection ResultOfMethodCallIgnored
                        dir.mkdirs();
                    File file = new File(savedDir, fileName);
                    try (OutputStream output = new FileOutputStream(file)) {
                        while (true) {
                            // read returns -1 at end of stream, which ends the copy.
                            if ((length = inputStream.read(buffer)) <= 0)
                                break;

                            output.write(buffer, 0, length);
                        }
                    }
                    inputStream.close();
                    // file_path is set only after the whole copy succeeds. Any exception is
                    // swallowed, and onPostExecute decides success only by whether file_path names
                    // an existing file.
                    file_path = file.getPath();
                    if (action == SAVE_IMAGE)
                        galleryAddPic(file.getAbsolutePath());
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            File file = new File(file_path);
            if (file.exists()) {
                switch (action) {
                    case SAVE_BG:
                        // Only the bare file name, not the full path, is passed to the subclass.
                        posterBgSaved(file.getName());
                        break;
                    case SAVE_IMAGE:
                        // Save the name and description of a jpeg in the Media Store
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.DATA, file_path);
                        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        // show dialog with file directory
                        showDialogSaveFile(file);
                        break;
                    case SHARE:
                        shareImage(file_path);
                        break;
                }
            } else
                showSnackBar(R.string.error);
        }
    }

    private void galleryAddPic(String currentPhotoPath) {
        // A media scanner broadcast asks the system to index the new file so gallery apps can find
        // it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    private void showDialogSaveFile(final File file) {
        //Show dialog when saved file into storage
        new MaterialDialog.Builder(this)
                .theme(Theme.DARK)
                .title(R.string.attention)
                .content(getString(R.string.poster_save_in) + file.getPath())
                .positiveText(R.string.open_file)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    // The file is exposed through the FileProvider authority held in
                    // R.string.file_provider, and the viewer gets read permission by flag. If no
                    // app can open JPEGs, a snackbar is shown instead.
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getString(R.string.file_provider), file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(photoURI, "image/*");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showSnackBar(R.string.not_install_app_for_jpg);
                    }
                }).show();
    }

    // function for share poster into another app
    private void shareImage(String strPath) {
        // get uri file
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri photoURI = FileProvider.getUriForFile(this, getString(R.string.file_provider), new File(strPath));
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Add the URI
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        IntentPickerSheetView intentPickerSheet = new IntentPickerSheetView(this, shareIntent,
                getResources().getString(R.string.share_using), activityInfo -> {
            bottomsheet.dismissSheet();
            startActivity(activityInfo.getConcreteIntent(shareIntent));
        });
        // Apps whose package name starts with com.android are left out of the picker.
        intentPickerSheet.setFilter(info -> !info.componentName.getPackageName().startsWith("com.android"));
        // The comparator takes rhs against lhs, so apps are listed in reverse alphabetical order
        // of label.
        intentPickerSheet.setSortMethod((lhs, rhs) -> rhs.label.compareTo(lhs.label));
        // Needs bottomsheet to be set by the subclass.
        bottomsheet.showWithSheetView(intentPickerSheet);
    }

    // function for share text in another app
    public void shareText(String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // Same picker as for images, with the same filter and order, but carrying plain text.
        IntentPickerSheetView intentPickerSheet = new IntentPickerSheetView(getApplicationContext(), shareIntent,
                getResources().getString(R.string.share_using), activityInfo -> {
            bottomsheet.dismissSheet();
            startActivity(activityInfo.getConcreteIntent(shareIntent));
        });
        intentPickerSheet.setFilter(info -> !info.componentName.getPackageName().startsWith("com.android"));
        intentPickerSheet.setSortMethod((lhs, rhs) -> rhs.label.compareTo(lhs.label));
        bottomsheet.showWithSheetView(intentPickerSheet);
    }

    // show simple message to user using snackbar
    public void showSnackBar(int message) {
        showSnackBar(getString(message));
    }

    public void showSnackBar(String message) {
        // Anchored to the window's content view, so it works in any subclass layout.
        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    protected boolean checkNeedsStoragePermission(final int requestCode) {
        // Returns true only when the permission is missing and a request has just been launched;
        // callers must then wait for onRequestPermissionsResult. Below API 16 it always returns
        // false.
        boolean needed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if (needed)
            requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
        return needed;
    }

    /**
     * Asks for the single permission under the caller's request code; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestPermission(AppCompatActivity activity, final String permission, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request asks for one permission. An empty
        // result, as when the prompt is dismissed, shows the access-denied message.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_SAVE) {
                prepareImage();
            } else if (requestCode == REQUEST_READ_IMAGES) {
                requestStorageRead();
            } else if (requestCode == REQUEST_READ_BG) {
                openImage();
            }
        } else
            showSnackBar(R.string.access_denied);
    }

    protected abstract void posterBgSaved(String file_name);

    protected abstract void requestStorageRead();

    public void addBgImage() {
        // Opens the picker at once if storage access is already granted, else after the
        // REQUEST_READ_BG grant.
        if (!checkNeedsStoragePermission(REQUEST_READ_BG)) {
            openImage();
        }
    }

    private void openImage() {
        // Create the Intent for Image Gallery.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // Show only images, no videos or anything else
        i.setType("image/*");
        // The result comes back in onActivityResult under OPEN_IMAGE_RESULT.
        startActivityForResult(i, OPEN_IMAGE_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmapNew;
        if (requestCode == OPEN_IMAGE_RESULT) {
            // A cancelled pick is ignored without any message.
            if (resultCode == RESULT_OK) {
                try {
                    //get real file in file system
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Utils.getPath turns the picked content URI into a file-system path for
                    // BitmapFactory. A null intent or path ends in the catch below with an error
                    // snackbar.
                    String file = Utils.getPath(getApplicationContext(), data.getData());
                    try {
                        // First decodes at full size. If that runs out of memory, it retries at
                        // inSampleSize 2, which halves each side, e.g. 4000x3000 becomes 2000x1500.
                        options.inSampleSize = 1;
                        bitmapNew = BitmapFactory.decodeFile(file, options);
                    } catch (OutOfMemoryError e) {
                        options.inSampleSize = 2;
                        bitmapNew = BitmapFactory.decodeFile(file, options);
                    }
                    if (null != bitmapNew)
                        saveBG(bitmapNew);
                } catch (Exception ignored) {
                    showSnackBar(R.string.error);
                }
            }
        }
    }
}
