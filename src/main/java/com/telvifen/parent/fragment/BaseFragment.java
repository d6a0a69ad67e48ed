/*
 * Base class that gives each screen fragment its own helper objects for fonts, dialogs,
 * connectivity, server calls, the local store, preferences and validation. onCreateView returns
 * null, which leaves the view to subclasses.
 */
package com.telvifen.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvifen.parent.common.DialogHelper;
import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.common.FormValidator;
import com.telvifen.parent.common.NetworkChecker;
import com.telvifen.parent.common.ParentDatabaseHelper;
import com.telvifen.parent.common.PreferenceStore;
import com.telvifen.parent.common.ServerClient;

/**
 * Builds the helpers shared by these fragments from getActivity() in onCreate. Subclasses use them
 * from initViews onward, so onCreate must have run first.
 */
public class BaseFragment extends android.support.v4.app.Fragment {
    Context context;
    FontManager fonts;
    DialogHelper messages;
    NetworkChecker networkMonitor;
    ServerClient apiClient;
    ParentDatabaseHelper cache;
    PreferenceStore session;
    FormValidator formValidator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so getActivity() returns the host activity, and
        // each helper gets it as its Context.
        context = getActivity();
        fonts = new FontManager(context);
        messages = new DialogHelper(context);
        networkMonitor = new NetworkChecker(context);
        apiClient = new ServerClient(context);
        cache = new ParentDatabaseHelper(context);
        session = new PreferenceStore(context);
        formValidator = new FormValidator(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass that calls super.onCreateView gets null and must inflate a layout itself.
        return null;
    }
}
