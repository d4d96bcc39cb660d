package com.teltano.postermaker.item;

public class LibItem {

    public final int type;
    public final String title;
    public final String copyrighter;
    public final String year;
    public final String link;
    public final String license_title;
    public final String license_text;

    private boolean is_expand;

    public LibItem(int type, String title, String copyrighter, String year, String link, String license_title, String license_text) {
        this.type = type;
        this.title = title;
        this.copyrighter = copyrighter;
        this.year = year;
        this.link = link;
        this.license_title = license_title;
        this.license_text = license_text;
        // Every entry starts collapsed; only setExpand changes the flag afterwards.
        is_expand = false;
    }

    public boolean isExpand() {
        return is_expand;
    }

    public void setExpand(boolean expand) {
        is_expand = expand;
    }

}
