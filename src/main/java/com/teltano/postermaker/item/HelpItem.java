package com.teltano.postermaker.item;

/**
 * Question and answer row for a help list; it always starts collapsed, and only setExpand changes
 * that.
 */
public class HelpItem {

    public String question;
    public String answer;

    private boolean is_expand;

    public HelpItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
        this.is_expand = false;
    }

    public boolean isExpand() {
        return is_expand;
    }

    public void setExpand(boolean expand) {
        is_expand = expand;
    }

}
