/*
 * Typed access to the app's private "pref" SharedPreferences file for counters, flags, poster text
 * and sign, theme, sort order, database version, poster numbering and text breaks. One editor is
 * created in the constructor and reused, and every setter ends with commit, which writes
 * synchronously before returning. Missing values fall back to per-key defaults such as 0, false, 1
 * or an empty string. Text breaks are joined with "::" into one string and split back on read.
 */
package com.teltano.postermaker.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PreferenceHelper {

	private SharedPreferences sPref;
	/**
	 * Shared by all setters; each put is committed at once, so no batching happens across calls.
	 */
	private SharedPreferences.Editor editor;

	private String PREF = "pref";
	private String CREATE_DB = "create_db";
    private String ENTRY_COUNT = "entry_count";
	private String POSTER_SIZE_FULL = "poster_size_full";
    private String POSTER_THEME_CHOOSE = "poster_theme_choose";
	private String POSTER_TEXT = "poster_text";
	private String POSTER_SIGN = "poster_sign";
	private String SHOW_HINT = "show_hint";
	private String SORT_BY = "sort_by";
	private String TEXT_BREAK = "text_break";
	private String SPLIT = "::";

	public PreferenceHelper(Context context) {
		sPref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		editor = sPref.edit();
	}

    public int getEntryCount(){
        return sPref.getInt(ENTRY_COUNT, 0);
    }

    private void setEntryCount(int count){
        editor.putInt(ENTRY_COUNT, count).commit();
    }

    /**
     * Reads the stored count, 0 if unset, and commits it plus one, so the first call stores 1.
     */
    public void incrementEntryCount(){
        setEntryCount(getEntryCount() + 1);
    }

    public boolean isPremium(){
        return sPref.getBoolean("proversion", false);
    }

    public void setPremium(){
        editor.putBoolean("proversion", true).commit();
    }

	public String getPosterText() {
		return sPref.getString(POSTER_TEXT, "");
	}

	public void setPosterText(String text) {
		editor.putString(POSTER_TEXT, text).commit();
	}

	public String getPosterSign() {
		return sPref.getString(POSTER_SIGN, "");
	}

	public void setPosterSign(String text) {
		editor.putString(POSTER_SIGN, text).commit();
	}

	public boolean isFullPosterSize() {
		return sPref.getBoolean(POSTER_SIZE_FULL, false);
	}

	public void setSizeFull(boolean isFull) {
		editor.putBoolean(POSTER_SIZE_FULL, isFull).commit();
	}

	public boolean isThemeChoose() {
		return sPref.getBoolean(POSTER_THEME_CHOOSE, false);
	}

	public void setThemeChoose(boolean isChoose) {
        editor.putBoolean(POSTER_THEME_CHOOSE, isChoose).commit();
	}

    public int getThemeId() {
        return sPref.getInt("theme_id", 1);
    }

    public void setThemeId(int theme_id) {
        editor.putInt("theme_id", theme_id).commit();
    }

    public int getSortBy() {
        return sPref.getInt(SORT_BY, 1);
    }

    public void setSortBy(int sort_by) {
        editor.putInt(SORT_BY, sort_by).commit();
    }

    public boolean isHintShowed() {
        return sPref.getBoolean(SHOW_HINT, false);
    }

    public void setHintShowed() {
        editor.putBoolean(SHOW_HINT, true).commit();
    }

    /**
     * Joins entries with "::" and no trailing separator, so ["a","b"] becomes "a::b"; an empty
     * list stores "", which getTextBreak reports as null, and an entry containing "::" reads back
     * as two entries.
     */
    public void setTextBreak(List<String> breaks){
        StringBuilder sb = new StringBuilder();
        for(int i = 0, breaks_size = breaks.size(); i < breaks_size; i++){
            sb.append(breaks.get(i));
            if(i != breaks_size - 1){
                sb.append(SPLIT);
            }
        }
        setTextBreak(sb.toString());
    }

    public void clearTextBreak(){
        setTextBreak("");
    }

    private void setTextBreak(String breaks){
        editor.putString(TEXT_BREAK, breaks).commit();
    }

    /**
     * Returns null rather than an empty list when nothing is stored; String.split drops trailing
     * empty strings, so "a::" reads back as ["a"].
     */
    public List<String> getTextBreak(){
        String text_break_s = sPref.getString(TEXT_BREAK, "");
        if(text_break_s == null || text_break_s.isEmpty()){
            return null;
        }
        List<String> text_break = new ArrayList<>();
        Collections.addAll(text_break, text_break_s.split(SPLIT));
        return text_break;
    }

	public int getDbVersion() {
		return sPref.getInt(CREATE_DB, 0);
	}

	public void setDbVersion(int ver) {
		editor.putInt(CREATE_DB, ver).commit();
	}

    /**
     * Pads the counter to four digits, so 7 gives "Poster_0007" and the unset default gives
     * "Poster_0001"; values from 10000 up print wider.
     */
    public String getPosterName() {
        return "Poster_" + String.format(Locale.getDefault(), "%04d", getPosterNum());
    }

    private int getPosterNum() {
        return sPref.getInt("poster_num", 1);
    }

    public void incrementPosterNum(){
        editor.putInt("poster_num", getPosterNum() + 1).commit();
    }

    /**
     * Stores an empty string, the same value getPosterNotSaved returns when the key is absent.
     */
    public void clearPosterNotSaved() {
        setPosterNotSaved("");
    }

    public void setPosterNotSaved(String poster) {
        editor.putString("poster_not_saved", poster).commit();
    }

    public String getPosterNotSaved() {
        return sPref.getString("poster_not_saved", "");
    }

}
