package com.teltano.postermaker.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.teltano.postermaker.activity.MainActivity;

/**
 * Base of the main screen's pages. mainActivity is refreshed on every attach, as
 * FragmentPosterCreate is retained across configuration changes.
 */
public abstract class FragmentBase extends Fragment {
    protected MainActivity mainActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }
}
