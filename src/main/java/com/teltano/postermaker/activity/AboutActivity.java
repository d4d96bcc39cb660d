/*
 * Shows an about screen whose collapsing header slides and fades two panels as the app bar
 * scrolls, and lists used libraries below it. onCreate reads the two theme colours first, because
 * initToolbar paints the status bar, navigation bar and header with them. initToolbar sizes the
 * app bar, registers the scroll listener and then inflates the header views that the listener
 * animates. initRecyclerView fills the list from DBLib rows plus one entry added in code.
 */
package com.teltano.postermaker.activity;

import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.adapter.AdapterLibs;
import com.teltano.postermaker.database.DBLib;
import com.teltano.postermaker.item.LibItem;
import com.teltano.postermaker.util.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.List;

/**
 * Activity with list libraries into my app
 */
public class AboutActivity extends AppCompatActivity {

    /**
     * Header views that the offset listener animates; they are assigned after the listener is
     * registered, which works because the listener only runs on later scroll changes.
     */
    private Toolbar toolTitle;
    private FrameLayout parallaxTitle, parallaxAbout;
    private int colorPrimary, colorPrimaryDark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);
        colorPrimaryDark = ContextCompat.getColor(this, R.color.colorPrimaryDark);
        initToolbar();
        initRecyclerView();
    }

    private void initToolbar() {
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        //set height of app_bar
        int heightBar = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 250 : 200;
        // The app bar is 250dp tall in portrait and 200dp in landscape, converted to pixels here.
        appBarLayout.getLayoutParams().height = Utils.dpToPx(this, heightBar);

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (bar, offset) -> {
            // offsetAlpha is the collapse fraction: offset is negative while collapsing, so with a
            // 700px bar, a 140px toolbar and offset -280 it is 280/560 = 0.5, going from 0
            // expanded to 1 collapsed.
            float offsetAlpha = (float) Math.abs(offset) / ((bar.getHeight() - Utils.getToolBarHeight(getApplicationContext())));
            final int translation = (int) (bar.getWidth() * 0.7f);
            translationFrame(parallaxAbout, offsetAlpha, translation);
            // The title panel uses offsetAlpha - 1, so it sits one full translation to the left
            // when expanded and reaches 0 when collapsed. The about panel moves the other way,
            // from 0 out to the right.
            translationFrame(parallaxTitle, offsetAlpha - 1, translation);
            //alpha anim
            parallaxAbout.setAlpha(1 - offsetAlpha);
            toolTitle.setAlpha(offsetAlpha);

        });
        // Clears the bar before inflating toolbar_about into it; with a root given, inflate
        // attaches the layout and returns the app bar itself, so the lookups below search inside
        // it.
        appBarLayout.removeAllViews();
        View rootView = getLayoutInflater().inflate(R.layout.toolbar_about, appBarLayout);
        parallaxAbout = rootView.findViewById(R.id.parallax_about);
        parallaxTitle = rootView.findViewById(R.id.parallax_title);
        CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(R.id.collapsing);
        toolTitle = rootView.findViewById(R.id.tv_title);
        Toolbar toolBar = rootView.findViewById(R.id.toolbar);
        TextView tvAppVersion = rootView.findViewById(R.id.tv_app_version);
        TextView tvEmail = rootView.findViewById(R.id.tv_email);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvAppVersion.setText(getString(R.string.version) + " " + packageInfo.versionName);
        } catch (Exception e) {
            // If the package info cannot be read, the version line is hidden.
            tvAppVersion.setVisibility(View.GONE);
        }
        //activate email
        Linkify.addLinks(tvEmail, Linkify.EMAIL_ADDRESSES);
        tvEmail.setLinksClickable(true);

        //set ToolBar
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(colorPrimaryDark);
            getWindow().setNavigationBarColor(colorPrimaryDark);
        }
        setSupportActionBar(toolBar);
        toolBar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        toolBar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white));
        toolBar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle("");
        collapsingToolbarLayout.setBackgroundColor(colorPrimary);
        collapsingToolbarLayout.setTitle("");
        toolTitle.setTitle(getString(R.string.uses_res));
        // The title toolbar gets a transparent navigation icon, so it has an icon slot that shows
        // nothing.
        toolTitle.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_transparent));
    }

    private void translationFrame(FrameLayout frameLayout, float offsetAlpha, final int translation) {
        // The sign of offsetAlpha sets the direction and its magnitude is eased. For example, a
        // width of 1000 gives a translation of 700, and offsetAlpha 0.5 eases to 0.5, so the view
        // moves 350px right. At -0.5 it moves 350px left.
        int variation = offsetAlpha > 0 ? 1 : -1;
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        float interpolation = interpolator.getInterpolation(Math.abs(offsetAlpha));
        frameLayout.setTranslationX(variation * translation * interpolation);
    }

    private void initRecyclerView() {
        // initialize RecyclerView
        RecyclerView rcvLibs = findViewById(R.id.rcv);
        rcvLibs.setLayoutManager(new LinearLayoutManager(this));
        //get list libraries from database
        DBLib dbLib = new DBLib(this);
        // Rows come from the library database; one more entry for the icon source is appended
        // after them before the adapter is built.
        List<LibItem> libItemList = dbLib.getLibList();
        // add manual library
        libItemList.add(new LibItem(1, getString(R.string.use_icon),
                "", "", "http://www.flaticon.com", "", ""));
        AdapterLibs adapterLibs = new AdapterLibs(this, libItemList);
        rcvLibs.setAdapter(adapterLibs);
        // The database helper is closed only after the list has been read and handed to the
        // adapter.
        dbLib.closeDBLib();
    }

}
