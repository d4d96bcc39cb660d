package com.teltano.postermaker.item;

import java.io.File;

public class GalleryItem extends BaseItem {

    private File file;

    /**
     * With only a type (the empty placeholder), file stays null and getName returns "".
     */
    public GalleryItem(int type) {
        super(type);
    }

    public GalleryItem(int type, File file) {
        super(type);
        this.file = file;
    }

    public String getName() {
        return file == null ? "" : file.getName();
    }

    public File getFile() {
        return file;
    }
}
