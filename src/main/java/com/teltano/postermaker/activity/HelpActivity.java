/*
 * Shows a help screen listing question-and-answer pairs under a coloured toolbar. The pairs are
 * string resource IDs in a fixed array. createContentList resolves them into HelpItem objects and
 * AdapterHelp displays them in a vertical RecyclerView.
 */
package com.teltano.postermaker.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.adapter.AdapterHelp;
import com.teltano.postermaker.item.HelpItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity with questions and answers!
 */
public class HelpActivity extends AppCompatActivity {

    private int colorPrimary, colorPrimaryDark;
    // array contain list questions and answers!
    private final int[][] questions = {
            {R.string.question_1, R.string.answer_1},
            {R.string.question_2, R.string.answer_2}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);
        // Both colours must be read before initToolbar, which applies them to the toolbar and
        // system bars.
        colorPrimaryDark = ContextCompat.getColor(this, R.color.colorPrimaryDark);
        initToolbar();
        initRecyclerView();
    }

    private void initToolbar() {
        //init Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(colorPrimary);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white));
        // The back arrow finishes this activity.
        toolbar.setNavigationOnClickListener(view -> HelpActivity.this.finish());
        setTitle(getString(R.string.drawer_menu_help));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(colorPrimaryDark);
            // The status bar uses the dark colour and the navigation bar the primary one.
            getWindow().setNavigationBarColor(colorPrimary);
        }
    }

    private void initRecyclerView() {
        //init RecyclerView
        RecyclerView rcvHelp = findViewById(R.id.rcv);
        rcvHelp.setLayoutManager(new LinearLayoutManager(this));
        AdapterHelp adapterHelp = new AdapterHelp(this, createContentList());
        rcvHelp.setAdapter(adapterHelp);
    }

    // convert list array to arrayList store in HelpItem
    private List<HelpItem> createContentList() {
        // Each row of questions is {question ID, answer ID}, resolved in that order, so the two
        // rows give two items in array order.
        List<HelpItem> contentList = new ArrayList<>(questions.length);
        for (int[] question : questions) {
            contentList.add(new HelpItem(getString(question[0]), getString(question[1])));
        }
        return contentList;
    }
}
