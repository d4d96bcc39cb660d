/*
 * Builds the launcher screen: a drawer opened from the toolbar, tabs bound to a three-page
 * ViewPager, and the ways into DrawActivity. Every editor start goes through startDraw with
 * REQUEST_DRAW. A new poster carries no action extra, a template carries action 1 with
 * template_id, and the kept poster from PreferenceHelper carries action 2. An OK result clears
 * that kept poster. openImage hands a saved file to another app, and requestStorageRead makes each
 * gallery page reload its list.
 */
package com.teltano.postermaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teltano.postermaker.R;
import com.teltano.postermaker.fragment.FragmentPosterCreate;
import com.teltano.postermaker.fragment.FragmentPosterGallery;
import com.teltano.postermaker.fragment.FragmentPosterTemplates;
import com.teltano.postermaker.storage.PreferenceHelper;
import com.teltano.postermaker.util.Utils;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

/**
 * The launcher: pages to create a poster, to open a saved template and to browse the saved images,
 * and a drawer menu to Help, About and the pro version.
 */
public class MainActivity extends BaseActivity {
    /**
     * Not 0, which BaseActivity uses for the image picker.
     */
    private final int REQUEST_DRAW = 3;
    /**
     * Indexed by page; its length is the page count, so the pager has three pages and getItem's
     * default branch serves index 2.
     */
    private final int[] PAGE_TITLES = {R.string.create, R.string.templates, R.string.gallery};
    private PreferenceHelper sPref;
    private ViewPager viewPager;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sPref = new PreferenceHelper(getApplicationContext());
        // bottomsheet is declared in BaseActivity and is taken from this activity's layout here.
        bottomsheet = findViewById(R.id.bottomsheet);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button; syncState, called after
        // the listener is added, sets the icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The drawer closes for every item; an id outside the three cases opens nothing, yet the
        // listener still returns true.
        navigationView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawers();
            switch (item.getItemId()) {
                case R.id.drawer_help:
                    startActivity(new Intent(this, HelpActivity.class));
                    break;
                case R.id.drawer_about:
                    startActivity(new Intent(this, AboutActivity.class));
                    break;
                case R.id.drawer_pro:
                    startActivity(new Intent(this, PurchaseActivity.class));
                    break;
            }
            return true;
        });

        viewPager = findViewById(R.id.view_pager);
        // FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so
        // each newInstance runs once and later visits reuse the held page; this behavior flag
        // delivers setUserVisibleHint calls as the selected page changes.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return FragmentPosterCreate.newInstance();
                    case 1:
                        return FragmentPosterTemplates.newInstance();
                    default:
                        return FragmentPosterGallery.newInstance();
                }
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(PAGE_TITLES[position]);
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        // Creates one tab per adapter page, labelled by getPageTitle, and keeps tab and page
        // selection in step.
        tabs.setupWithViewPager(viewPager);

        // The gallery lists the saved images once storage may be read.
        checkNeedsStoragePermission(REQUEST_READ_IMAGES);
        // A null savedInstanceState means a fresh start, so a rotation does not ask again; a
        // non-empty preference means a poster was kept.
        if (savedInstanceState == null && !sPref.getPosterNotSaved().isEmpty())
            showDialogNotSaved();
    }

    /**
     * A poster that the editor kept when it was left without returning here is offered again, or
     * dropped.
     */
    private void showDialogNotSaved() {
        // Yes restarts the editor with action 2 and no shared view, so there is no transition; No
        // clears the kept poster so it is not offered again.
        new MaterialDialog.Builder(this)
                .theme(Theme.DARK)
                .title(R.string.attention)
                .content(R.string.restore_poster)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive((dialog, which) -> startDraw(new Intent(this, DrawActivity.class).putExtra("action", 2), null))
                .onNegative((dialog, which) -> sPref.clearPosterNotSaved())
                .show();
    }

    /**
     * Sends no action extra; the tapped view animates into the editor.
     */
    public void createNewPoster(View view) {
        startDraw(new Intent(this, DrawActivity.class), view);
    }

    /**
     * The template id travels with action 1 in the intent extras.
     */
    public void openTemplate(View view, int templateId) {
        Intent intent = new Intent(this, DrawActivity.class);
        intent.putExtra("action", 1);
        intent.putExtra("template_id", templateId);
        startDraw(intent, view);
    }

    /**
     * A tapped view becomes the shared element under the transition name below; with no view the
     * options stay null and the start has no scene animation. Using REQUEST_DRAW for every start
     * lets onActivityResult pick out editor results.
     */
    private void startDraw(Intent intent, View sharedView) {
        Bundle options = null;
        if (sharedView != null)
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, sharedView, "detail:header:image:0").toBundle();
        startActivityForResult(intent, REQUEST_DRAW, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first keeps BaseActivity's handling of its own request codes.
        super.onActivityResult(requestCode, resultCode, data);
        // The editor returns OK whenever it is left here, so the poster it kept is not needed.
        if (requestCode == REQUEST_DRAW && resultCode == RESULT_OK)
            sPref.clearPosterNotSaved();
    }

    /**
     * Resolves fileNames[pos] under the saved-posters folder and turns it into a content Uri from
     * the FileProvider named in the string resource; the read grant lets the viewing app open it.
     * With no app for the image type, a snackbar is shown instead.
     */
    public void openImage(View view, String[] fileNames, int pos) {
        File file = new File(Utils.getSavedFullPath(fileNames[pos]));
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getString(R.string.file_provider), file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showSnackBar(R.string.not_install_app_for_jpg);
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 0 is the create page, 1 templates and 2 gallery, in PAGE_TITLES order.
     */
    public int getViewPagerCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * A saved background needs no action on this screen.
     */
    @Override
    protected void posterBgSaved(String file_name) {
    }

    /**
     * Refreshes only the gallery fragments the manager holds right now; before the gallery page
     * exists, the loop finds none.
     */
    @Override
    protected void requestStorageRead() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentPosterGallery)
                ((FragmentPosterGallery) fragment).updateAdapter();
        }
    }
}
