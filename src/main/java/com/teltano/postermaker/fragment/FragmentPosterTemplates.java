/*
 * Lists saved poster templates from DBTemplatesLib in a RecyclerView and lets the user rename,
 * delete or open each one, with an options menu that switches the sort order. The database helper
 * and PreferenceHelper are built in onCreate, and the database is closed in onDestroy, so every
 * other method runs between those two calls. The sort order stored in PreferenceHelper drives
 * every list reload: onResume, the menu and a successful rename all end in updateAdapter. Adapter
 * callbacks carry an action type and a template id, and are routed to the edit dialog, the remove
 * dialog or mainActivity.openTemplate.
 */
package com.teltano.postermaker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.adapter.AdapterTemplates;
import com.teltano.postermaker.database.DBTemplatesLib;
import com.teltano.postermaker.object.Template;
import com.teltano.postermaker.storage.PreferenceHelper;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class FragmentPosterTemplates extends FragmentBase {

    private AdapterTemplates adapterTemplates;
    private DBTemplatesLib dbTemplatesLib;
    private Menu optionsMenu;
    private PreferenceHelper sPref;

    public static FragmentPosterTemplates newInstance() {
        return new FragmentPosterTemplates();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so one helper lives through view
        // re-creation and is closed exactly once in onDestroy.
        dbTemplatesLib = new DBTemplatesLib(getContext());
        sPref = new PreferenceHelper(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbTemplatesLib.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu is never invoked, and the sort menu
        // would not appear.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so setMenuSortBy can toggle item visibility later; setMenuSortBy must only run
        // after this assignment, since the field is null until the menu is created.
        optionsMenu = menu;
        inflater.inflate(R.menu.menu_sort_by, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Applies the saved order to the menu, and also reloads the list, because setMenuSortBy
        // ends with updateAdapter.
        setMenuSortBy(sPref.getSortBy());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For example, tapping sort by name stores 1, hides that item, shows sort by date and
        // reloads the list by name; any other item id only reaches super.
        switch (item.getItemId()) {
            case (R.id.sort_by_name):
                setSortBy(1);
                break;
            case (R.id.sort_by_date):
                setSortBy(0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setSortBy(int sortBy) {
        // Stored first, so later argument-less updateAdapter calls (onResume, after a rename) read
        // the same order the menu shows.
        sPref.setSortBy(sortBy);
        setMenuSortBy(sortBy);
    }

    // 0 - sorted by date, 1 - sorted by name; only the other option stays visible
    private void setMenuSortBy(int sortBy) {
        boolean sort_name = sortBy == 1;
        optionsMenu.findItem(R.id.sort_by_date).setVisible(sort_name);
        boolean sort_date = sortBy == 0;
        optionsMenu.findItem(R.id.sort_by_name).setVisible(sort_date);
        updateAdapter(sortBy);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.rcv);
        // init rcv adapter
        adapterTemplates = new AdapterTemplates(getContext(), new AdapterTemplates.TemplateAdapterCallBackListener() {
            @Override
            public void callBack(View view, int type, int id) {
                // Type 5 opens the rename dialog, 6 the remove confirmation and 4 opens the
                // template; any other type is ignored.
                switch (type) {
                    case (5):
                        showDialogEditPoster(id);
                        break;
                    case (6):
                        showDialogRemovePoster(id);
                        break;
                    case (4):
                        mainActivity.openTemplate(view, id);
                        break;
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapterTemplates);
    }

    private void showDialogEditPoster(final int template_id) {
        // The current title is read from the database so the input field starts pre-filled with
        // it.
        Template poster = dbTemplatesLib.getTemplate(template_id);
        new MaterialDialog.Builder(getContext())
                .title(R.string.edit_name)
                .input(getString(R.string.name), poster.getTitle(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String name = input.toString();
                        // An empty name reopens the same dialog instead of saving, so a title
                        // cannot be cleared; a name of only spaces is not empty and passes this
                        // check.
                        if (name.isEmpty()) {
                            showDialogEditPoster(template_id);
                        } else {
                            editPoster(template_id, name);
                        }
                    }
                })
                .theme(Theme.DARK)
                .positiveText(R.string.save)
                .negativeText(R.string.cancel)
                .show();
    }

    private void editPoster(int id, String title) {
        // On success the whole list is reloaded rather than one row, because a new title can
        // change the order when sorting by name; on failure only an error snackbar is shown.
        boolean result = dbTemplatesLib.editTemplateTitle(id, title);
        if (result) {
            updateAdapter();
        } else {
            mainActivity.showSnackBar(R.string.error);
        }
    }

    private void showDialogRemovePoster(final int template_id) {
        new MaterialDialog.Builder(getContext())
                .title(R.string.remove_poster)
                .theme(Theme.DARK)
                .positiveText(R.string.remove)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        removePoster(template_id);
                    }
                }).show();
    }

    private void removePoster(int id) {
        // The database row is deleted first, and only on success is the matching row dropped from
        // the adapter by id, without reloading the list.
        boolean result = dbTemplatesLib.removeTemplate(id);
        if (result) {
            removeItem(id);
        } else {
            mainActivity.showSnackBar(R.string.error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns to the foreground, so changes made while another
        // screen was shown appear here.
        updateAdapter();
    }

    private void updateAdapter() {
        updateAdapter(sPref.getSortBy());
    }

    private void updateAdapter(int sortBy) {
        adapterTemplates.setItems(dbTemplatesLib.getTemplateItemList(sortBy));
    }

    private void removeItem(int id) {
        adapterTemplates.removeItem(id);
    }

}
