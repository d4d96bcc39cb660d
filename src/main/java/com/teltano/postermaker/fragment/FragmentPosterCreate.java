/*
 * Edits a poster's text and signature and three settings: whether the text is split into rows,
 * poster size, and theme mode. Every edit and toggle is written to PreferenceHelper at once, and
 * the views are restored from it when the view is created. For the row split, getBreakList builds
 * a first split from the saved text, dialogTextBreak lets the user reorder, add or regenerate
 * rows, and initTextBreak draws the saved rows as a preview wrapped to the frame's width. done()
 * checks that text was entered, then hands off to the main activity.
 */
package com.teltano.postermaker.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.adapter.AdapterTextBreak;
import com.teltano.postermaker.adapter.AdapterTheme;
import com.teltano.postermaker.database.DBLib;
import com.teltano.postermaker.item.ThemeItem;
import com.teltano.postermaker.listener.DraggableTouchHelper;
import com.teltano.postermaker.listener.OnStartDragListener;
import com.teltano.postermaker.storage.PreferenceHelper;
import com.teltano.postermaker.util.Constants;
import com.teltano.postermaker.util.Utils;
import com.teltano.postermaker.view.toggle.MyToggleButton;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.kyo.expandablelayout.ExpandableLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * One instance is the listener for the toggles, the expandable theme panel, the buttons, the
 * dialog's add-row button and drag starts from the row adapter.
 */
public class FragmentPosterCreate extends FragmentBase implements ExpandableLayout.OnExpandListener,
        OnStartDragListener, View.OnClickListener, MyToggleButton.OnCheckedChangeListener
{
    /**
     * The delayed preview rebuild and the delayed uncheck are posted here, so onDestroy can cancel
     * both with one call.
     */
    private final Handler handler = new Handler();
    private AppCompatEditText etPosterText, etPosterSign;
    private ExpandableLayout expTheme;
    private RecyclerView rcvTheme;
    private MyToggleButton toggleBreak, toggleSize, toggleTheme;
    private ImageView ivTextBreak, ivSize, ivThemeMode;
    private FrameLayout frameTextBreak, btnDone;

    private PreferenceHelper sPref;
    /**
     * Read from the database only when null. setRetainInstance keeps this fragment across
     * configuration changes, so the list survives them.
     */
    private List<ThemeItem> themes;
    private AdapterTextBreak adapterTextBreak;
    private AdapterTheme adapterTheme;

    /**
     * Replaced each time the split dialog opens. onStartDrag drives the current dialog's list
     * through it.
     */
    private ItemTouchHelper textBreakItemTouchHelper;

    public static FragmentPosterCreate newInstance() {
        return new FragmentPosterCreate();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the fields, including cached themes, across configuration
        // changes.
        setRetainInstance(true);
        sPref = new PreferenceHelper(getContext());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_poster_create, container, false);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_done, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item and btnDone both lead to done().
        if (item.getItemId() == R.id.done)
            done();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending preview rebuilds and delayed unchecks, so none of them touches views after
        // the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etPosterText = view.findViewById(R.id.et_poster_text);
        etPosterSign = view.findViewById(R.id.et_poster_sign);
        expTheme = view.findViewById(R.id.exp_theme);
        rcvTheme = view.findViewById(R.id.rcv_theme);
        frameTextBreak = view.findViewById(R.id.frame_text_break);
        btnDone = view.findViewById(R.id.btn_done);
        toggleBreak = view.findViewById(R.id.toggle_break);
        toggleSize = view.findViewById(R.id.toggle_size);
        toggleTheme = view.findViewById(R.id.toggle_theme);
        ivTextBreak = view.findViewById(R.id.iv_text_break);
        ivSize = view.findViewById(R.id.iv_size);
        ivThemeMode = view.findViewById(R.id.iv_theme_mode);

        // The text watchers are attached later in setListeners, so these setText calls are not
        // handled as user edits.
        etPosterText.setText(sPref.getPosterText());
        etPosterSign.setText(sPref.getPosterSign());
        // A saved split, meaning a non-null list, means the toggle was on, so the preview is
        // rebuilt from it.
        if(sPref.getTextBreak() == null){
            toggleBreak.init(false);
            setIvTextBreak(false);
        }
        else {
            toggleBreak.init(true);
            setIvTextBreak(true);
            initTextBreak();
        }

        boolean isSizeFull = sPref.isFullPosterSize();
        toggleSize.init(isSizeFull);
        setIvSize(isSizeFull);

        boolean themeMode = sPref.isThemeChoose();
        toggleTheme.init(themeMode);
        setIvThemeMode(themeMode);
        // The theme panel is shown only in choose mode, matching toggleTheme.
        expTheme.setExpanded(themeMode, false);

        rcvTheme.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rcvTheme.setHasFixedSize(true);

        initRcvTheme();

        // Listeners are attached last, after every view already holds its restored state.
        setListeners();
    }
    private void setIvTextBreak(boolean isChecked){
        ivTextBreak.setImageResource(isChecked ? R.drawable.ic_settings : R.drawable.ic_dice);
    }
    private void setIvSize(boolean isChecked){
        ivSize.setImageResource(isChecked ? R.drawable.ic_full_screen : R.drawable.ic_square);
    }
    private void setIvThemeMode(boolean isChecked){
        ivThemeMode.setImageResource(isChecked ? R.drawable.ic_click : R.drawable.ic_dice);
    }
    /**
     * Sets the text from outside. The saved split is cleared first, because it was built from the
     * old text. The watcher then saves the new text through setText.
     */
    public void setPosterText(String text){
        sPref.clearTextBreak();
        toggleBreak.init(false);
        setIvTextBreak(false);
        frameTextBreak.removeAllViews();
        etPosterText.setText(text);
    }
    /**
     * Builds a modal dialog whose list is seeded from the saved split, or else from a fresh
     * automatic split. Rows can be dragged, added or regenerated.
     */
    private void dialogTextBreak(){
        // The dialog is shown only while the view pager is on its first page.
        if(mainActivity.getViewPagerCurrentPosition() != 0)
            return;

        int color = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        MaterialDialog textBreakDialog = new MaterialDialog.Builder(mainActivity)
               .title(R.string.split_into_rows)
               .theme(Theme.LIGHT)
               .titleColor(color)
               .customView(R.layout.dialog_text_break, true)
               .positiveText(R.string.save)
               .positiveColor(color)
               .negativeText(R.string.cancel)
               .negativeColor(color)
               .neutralText(R.string.update)
               .neutralColor(color)
               .cancelable(false)
               .onPositive((dialog, which) -> {
                   // Saves the rows exactly as the adapter holds them after edits and drags, then
                   // redraws the preview.
                   sPref.setTextBreak(adapterTextBreak.getTextBreaks());
                   initTextBreak();
               })
               .onNegative((dialog, which) -> {
                   // With nothing saved yet the toggle is turned off, which also clears the
                   // preview through onCheckedChanged. With a saved split, which "update" may have
                   // just stored, the dialog closes and the preview shows that split.
                   if(sPref.getTextBreak() == null)
                       toggleBreak.setChecked(false);
                   else {
                       dialog.dismiss();
                       initTextBreak();
                   }
               })
               .onNeutral((dialog, which) -> {
                   // Update stores a fresh automatic split and reopens the dialog, so the new
                   // dialog loads that split from preferences.
                   sPref.setTextBreak(getBreakList());
                   dialog.dismiss();
                   dialogTextBreak();
               })
               .build();

        // The add-row button is handled in onClick, which caps the number of rows.
        textBreakDialog.findViewById(R.id.frame_text_break_add).setOnClickListener(this);

        RecyclerView rvTextBreak = textBreakDialog.findViewById(R.id.rv_text_break);
        rvTextBreak.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        List<String> textBreaks = sPref.getTextBreak();
        if(textBreaks == null)
            textBreaks = getBreakList();
        adapterTextBreak = new AdapterTextBreak(this, textBreaks);
        rvTextBreak.setAdapter(adapterTextBreak);

        // The adapter receives this fragment as its OnStartDragListener, so a drag handle reaches
        // onStartDrag, which starts the drag through this helper.
        DraggableTouchHelper textBreakCallBack = new DraggableTouchHelper(adapterTextBreak);
        textBreakItemTouchHelper = new ItemTouchHelper(textBreakCallBack);
        textBreakItemTouchHelper.attachToRecyclerView(rvTextBreak);

        textBreakDialog.show();
    }
    private void unCheckBreak(){
        mainActivity.showSnackBar(R.string.not_empty);
        // Unchecking is delayed by 600 ms and posted on the handler, so onDestroy can cancel it.
        // Turning the toggle off clears the split through onCheckedChanged.
        handler.postDelayed(() -> toggleBreak.setChecked(false), 600);
    }
    /**
     * Splits the saved text into words and merges neighbours until the count fits the size limit.
     * For example, six words on a square poster (limit 5) need one merge.
     */
    private List<String> getBreakList(){
        String posterText = sPref.getPosterText();
        // Each pair in Constants.replace_chars is applied in turn. replace repeats until no match
        // is left.
        for(CharSequence[] s : Constants.replace_chars){
            posterText = replace(posterText, s[0], s[1]);
        }
        // Without this, a leading space would make split produce an empty first element.
        if(posterText.charAt(0) == ' ')
            posterText = posterText.substring(1);
        ArrayList<String> textList = new ArrayList<>();
        Collections.addAll(textList, posterText.split(" "));
        int maxLines;
        // Full size allows 8 rows, otherwise 5.
        if(sPref.isFullPosterSize())
            maxLines = 8;
        else
            maxLines = 5;
        while (textList.size() > maxLines){
            textList = mergeShortestPair(textList);
        }
        return textList;
    }
    /**
     * Merges one adjacent pair, chosen as the pair with the smallest combined length, and returns
     * the same list, now one element shorter. For example, ["aa","b","ccc","d"] scanned from 0
     * gives pair lengths 3, 4 and 4, so the list becomes ["aa b","ccc","d"].
     */
    private static ArrayList<String> mergeShortestPair(ArrayList<String> textList)
    {
        int min_len = 1000;
        int min_pos = 0;

        // Pairs before the random start are never considered, so the same text can be split
        // differently on each call. nextInt needs a size of at least 2, which holds because the
        // list is only merged while it has more than 5 elements.
        int start_pos = new Random().nextInt(textList.size() - 1);
        for (int i = start_pos; i < textList.size() - 1; i++)
        {
            // A pair whose first element is "-" is never chosen.
            if(textList.get(i).equals("-"))
                continue;
            int len = textList.get(i).length() + textList.get(i+1).length();

            // The comparison is strict, so among equal lengths the earliest pair found wins.
            if (len < min_len)
            {
                min_len = len;
                min_pos = i;
            }
        }

        // If every scanned pair starts with "-", min_pos stays 0 and the first two elements are
        // merged.
        String str = textList.get(min_pos) + " " + textList.get(min_pos+1);
        textList.set(min_pos, str);
        textList.remove(min_pos + 1);
        return textList;
    }
    /**
     * String.replace makes one pass, which can leave new matches. For example, replacing two
     * spaces with one turns four spaces into two, and a second pass turns them into one.
     */
    private static String replace(String str, CharSequence target, CharSequence replacement) {
        while(str.contains(target))
            str = str.replace(target, replacement);
        return str;
    }
    /**
     * Draws the saved rows into frameTextBreak as horizontal rows of views. A new row starts when
     * the next text would reach the frame's width.
     */
    private void initTextBreak(){
        frameTextBreak.removeAllViews();
        // The work runs 100 ms later, so the frame's width is read after layout. getWidth is 0
        // before the frame has been laid out.
        handler.postDelayed(() -> {
            // 5 dp is kept free at the edge, and each text costs its measured width plus 17 dp.
            int maxWidth = frameTextBreak.getWidth() - Utils.dpToPx(getContext(), 5);
            int extraWidth = Utils.dpToPx(getContext(), 17);

            LinearLayout mainLayout = new LinearLayout(getContext());
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mainLayout.setLayoutParams(layoutParams);
            frameTextBreak.addView(mainLayout);

            // Read when the runnable runs, so it reflects whatever was saved last.
            List<String> textBreaks = sPref.getTextBreak();
            if(textBreaks != null){
                int countText = textBreaks.size();

                int breakFrom = 0;
                int edgeWidth = 0;
                int viewsInRow = 0;
                int indexOfText;
                // Counts retries at shortening one row-leading text. When it is above 0, the text
                // already ends in the "..." that the last retry appended.
                int cutCount = 0;

                // each pass builds one row, starting at the first text not placed yet
                for(int i=breakFrom; i<countText; i=breakFrom){
                    LinearLayout layout = new LinearLayout(getContext());
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setLayoutParams(layoutParams);
                    indexOfText = breakFrom;
                    edgeWidth = 0;
                    viewsInRow = 0;
                    // Fills one row starting at breakFrom, until the texts run out or one does not
                    // fit.
                    while (i<countText && indexOfText<countText){
                        View textBreakView = getLayoutInflater().inflate(R.layout.view_holder_text_break, null);

                        TextView tvTextBreak = textBreakView.findViewById(R.id.tv_text);
                        String text = textBreaks.get(indexOfText);
                        tvTextBreak.setText(text);
                        Rect bounds = new Rect();
                        Paint textPaint = tvTextBreak.getPaint();
                        textPaint.getTextBounds(text, 0, text.length(), bounds);

                        // With maxWidth 300 and extraWidth 50 (px), texts 100, 120 and 200 wide
                        // give 150, then 320. 320 is not under 300, so the row holds only the
                        // first text, and the next row starts with the second.
                        edgeWidth += bounds.width() + extraWidth;
                        // A text joins the row only while the running width stays under the limit,
                        // or as a row's first text with nothing left to cut. Otherwise the row
                        // ends, and breakFrom makes the next pass resume at this text.
                        String cut = cutCount > 0 ? text.substring(0, text.length() - 3) : text;
                        if(edgeWidth < maxWidth || (viewsInRow == 0 && cut.isEmpty())){
                            layout.addView(textBreakView);
                            viewsInRow += 1;
                            indexOfText++;
                            breakFrom += 1;
                            cutCount = 0;
                        }
                        else {
                            // Even the first text of a row is too wide, so it is shortened in the
                            // list and the same index is retried. Each retry cuts one more
                            // character of the text before the "..." an earlier retry appended.
                            if(viewsInRow == 0){
                                cutCount += 1;
                                // For example, a text "Headline" that is too wide becomes
                                // "Headlin...". On the next retry cut drops the "..." and gives
                                // "Headlin", which becomes "Headli...", and so on. At worst the
                                // text becomes "...", whose cut is empty, so it is placed.
                                String val = cut.substring(0, cut.length() - 1) + "...";
                                textBreaks.set(indexOfText, val);
                            }
                            // breakFrom is unchanged here, so the outer loop's next pass starts at
                            // this same text, now shortened if it led its row.
                            break;
                        }
                    }
                    mainLayout.addView(layout);
                }

                // Once a preview exists, tapping it reopens the split dialog.
                frameTextBreak.setOnClickListener(this);
            }
            else
                frameTextBreak.removeAllViews();
        }, 100);
    }
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the row adapter when a row's drag starts.
        textBreakItemTouchHelper.startDrag(viewHolder);
    }
    /**
     * Marks the saved theme as checked, installs a new adapter and scrolls to that theme. It runs
     * on view creation and each time the panel expands.
     */
    private void initRcvTheme(){
        if(themes == null)
            themes = getThemeItems(getContext());

        int pos = getPos();
        if(pos != -1)
            themes.get(pos).setCheck(true);
        // Picking a theme in the adapter stores its id in preferences right away.
        adapterTheme = new AdapterTheme(getContext(), themes, sPref::setThemeId);
        rcvTheme.setAdapter(adapterTheme);
        if(pos != -1)
            rcvTheme.scrollToPosition(pos);
    }

    /**
     * Opens the database, reads all themes and closes it again before returning.
     */
    private List<ThemeItem> getThemeItems(Context context) {
        DBLib dbLib = new DBLib(context);
        List<ThemeItem> themes = dbLib.getThemeList();
        dbLib.closeDBLib();
        return themes;
    }

    /**
     * Returns the index of the first theme whose id equals the saved id, or -1 if none does.
     */
    private int getPos(){
        int id = sPref.getThemeId();
        for(int i=0; i<themes.size(); i++){
            if(themes.get(i).getId() == id)
                return i;
        }
        return -1;
    }
    private void setListeners(){
        etPosterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Text that equals the stored value is ignored, so only a real change clears the
                // split.
                if(!s.toString().equals(sPref.getPosterText())){
                    sPref.setPosterText(s.toString());
                    // A saved split no longer matches the edited text, so it is discarded and the
                    // toggle turned off.
                    if(sPref.getTextBreak() != null){
                        sPref.clearTextBreak();
                        frameTextBreak.removeAllViews();
                        toggleBreak.setChecked(false);
                    }
                }
            }
        });
        etPosterSign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                sPref.setPosterSign(s.toString());
            }
        });
        toggleBreak.setOnCheckChangeListener(this);
        toggleSize.setOnCheckChangeListener(this);
        toggleTheme.setOnCheckChangeListener(this);
        expTheme.setOnExpandListener(this);
        btnDone.setOnClickListener(this);
    }
    /**
     * Refuses empty text. Otherwise it passes the checked theme's view in choose mode, and null
     * when choose mode is off.
     */
    private void done(){
        if(sPref.getPosterText().isEmpty())
            mainActivity.showSnackBar(R.string.enter_text);
        else {
            View view = null;
            if(sPref.isThemeChoose())
                view = adapterTheme.getCheckedView();
            mainActivity.createNewPoster(view);
        }
    }
    @Override
    public void onExpandOffset(ExpandableLayout expandableLayout, View child, float offset, boolean isExpand) {
    }
    @Override
    public void onToggle(ExpandableLayout expandableLayout, View child, boolean isExpand) {
        // Rebuilding on each expand makes the checked item and scroll position follow the saved
        // theme id.
        if(expandableLayout.getId() == R.id.exp_theme && isExpand)
            initRcvTheme();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                done();
                break;
            case R.id.frame_text_break:
                dialogTextBreak();
                break;
            case R.id.frame_text_break_add:
                // Manual rows are capped at 10 for full size and 7 otherwise. The automatic split
                // stops at 8 and 5, so a few rows can still be added by hand.
                int count = adapterTextBreak.getTextBreaks().size();
                if(sPref.isFullPosterSize()){
                    if(count >= 10)
                        mainActivity.showToast(getString(R.string.not_more_10_lines));
                    else
                        adapterTextBreak.add();
                }
                else {
                    if(count >= 7)
                        mainActivity.showToast(getString(R.string.not_more_7_lines));
                    else
                        adapterTextBreak.add();
                }
                break;
        }
    }
    @Override
    public void onCheckedChanged(View view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.toggle_break:
                if(isChecked){
                    // A split needs text. Empty text shows a message and turns the toggle back off
                    // after a delay.
                    if(sPref.getPosterText().isEmpty())
                        unCheckBreak();
                    else
                        dialogTextBreak();
                }
                else {
                    // Turning the toggle off, by the user or by code, drops the saved split and
                    // the preview.
                    sPref.clearTextBreak();
                    frameTextBreak.removeAllViews();
                }
                setIvTextBreak(isChecked);
                break;
            case R.id.toggle_size:
                sPref.setSizeFull(isChecked);
                setIvSize(isChecked);
                break;
            case R.id.toggle_theme:
                sPref.setThemeChoose(isChecked);
                setIvThemeMode(isChecked);
                // Animated here. Expanding also calls onToggle, which rebuilds the theme list.
                expTheme.setExpanded(isChecked, true);
                break;
        }
    }
}
