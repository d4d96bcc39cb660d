/*
 * Lists the saved poster images from Utils.getSavedDir(), newest order as given by
 * Utils.sortByDate, and refreshes the list on every resume. The adapter reports item actions
 * through a callback with an action code: open in the viewer, confirm and delete, show file info,
 * or share. File info is built on a background HandlerThread, because the bitmap is decoded
 * synchronously to read its resolution. The dialog is then shown back on the UI thread.
 */
package com.teltano.postermaker.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.adapter.AdapterGallery;
import com.teltano.postermaker.item.GalleryItem;
import com.teltano.postermaker.util.Utils;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentPosterGallery extends FragmentBase {
    private AdapterGallery adapterGallery;

    public static FragmentPosterGallery newInstance() {
        return new FragmentPosterGallery();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rcv = view.findViewById(R.id.rcv);

        // Only codes 4, 6, 8 and 7 are handled; any other action code does nothing.
        adapterGallery = new AdapterGallery(getContext(), (v, action, file) -> {
            switch (action){
                case 4:
                    openImage(v, file.getName());
                    break;
                case 6:
                    showDialogRemoveImage(file.getName());
                    break;
                case 8:
                    prepareDialogInfoImage(file);
                    break;
                case 7:
                    // The shared Uri is built from the full saved path of the file's name, not
                    // from the File object itself.
                    Uri uri = Uri.fromFile(new File(Utils.getSavedFullPath(file.getName())));
                    mainActivity.shareImage(uri);
                    break;
            }
        });
        rcv.setAdapter(adapterGallery);
    }
    private void openImage(View view, String image_name){
        String[] imagePaths = adapterGallery.getImages();
        // Stays 0 when no name matches. If names repeat, the last match wins.
        int img_pos = 0;
        for(int i=0; i<imagePaths.length; i++){
            if(imagePaths[i].equals(image_name))
                img_pos = i;
        }
        mainActivity.openImage(view, imagePaths, img_pos);
    }
    private void showDialogRemoveImage(String file_name){
        new MaterialDialog.Builder(getActivity())
                .title(R.string.remove_image)
                .theme(Theme.DARK)
                .positiveText(R.string.remove)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> removeImage(file_name))
                .show();
    }
    /**
     * Picasso's synchronous get must not run on the main thread, so decoding happens on a
     * background HandlerThread, which then quits. The dialog is built back on the UI thread,
     * without the resolution if the image cannot be decoded.
     */
    private void prepareDialogInfoImage(File file){
        HandlerThread handlerThread = new HandlerThread("thread");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(() -> {
            try {
                Bitmap bitmap = Picasso.get()
                        .load(Uri.fromFile(new File(Utils.getSavedFullPath(file.getName()))))
                        .get();
                mainActivity.runOnUiThread(() -> showDialogInfoImage(file, bitmap));
            } catch (IOException e) {
                mainActivity.runOnUiThread(() -> showDialogInfoImage(file, null));
            }
            // Runs after the UI post is queued, so each info request starts and ends its own
            // thread.
            handlerThread.quitSafely();
        });
    }
    /**
     * Lists path, creation time taken from lastModified, and size. The resolution line appears
     * only when the bitmap was decoded.
     */
    private void showDialogInfoImage(File file, Bitmap bitmap){
        StringBuilder infoString = new StringBuilder();
        infoString.append(getString(R.string.path)).append(": ").append(file.getAbsolutePath()).append("\n");
        infoString.append(getString(R.string.created)).append(": ").append(Utils.getDateFormat(file.lastModified())).append("\n");
        if(bitmap != null)
            infoString.append(getString(R.string.resolution)).append(": ").append(bitmap.getWidth()).append(" x ").append(bitmap.getHeight()).append("\n");
        infoString.append(getString(R.string.size)).append(": ").append(Utils.getFileSizeLabel(file));
        new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .title(R.string.info)
                .content(infoString.toString())
                .positiveText("Ok")
                .show();
    }
    private void removeImage(String file_name){
        // The adapter drops the item only after the file is actually deleted. A failed delete
        // leaves the list unchanged and shows an error.
        if(Utils.deleteFileFromPath(Utils.getSavedFullPath(file_name)))
            adapterGallery.removeItem(file_name);
        else
            mainActivity.showSnackBar(R.string.error);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume brings in images saved while this screen was not shown.
        updateAdapter();
    }
    public void updateAdapter(){
        adapterGallery.setItems(getImageList());
    }
    private List<GalleryItem> getImageList() {
        List<GalleryItem> items = new ArrayList<>();
        List<File> files = getFileSavedList();
        if(!files.isEmpty()){
            for(File f: files){
                // Every file becomes an item of kind 2.
                items.add(new GalleryItem(2, f));
            }
        }
        else {
            // With no files, a single item of kind 0 is added instead, so the adapter never
            // receives an empty list.
            items.add(new GalleryItem(0));
        }
        return items;
    }
    private List<File> getFileSavedList() {
        List<File> files = new ArrayList<>();
        File directory = new File(Utils.getSavedDir());
        // A missing directory, or a null result from listFiles, yields an empty list. Every entry
        // in the directory is included, with no filter.
        if (directory.exists()) {
            File[] list = directory.listFiles();
            if (list != null) {
                files.addAll(Arrays.asList(list));
            }
        }
        return Utils.sortByDate(files);
    }
}
