/*
 * Reuses the bank picker's loading, searching and result handling for states. It changes the
 * title, the URL and the credential header names (underscore in place of hyphen), and it parses
 * with StateListModel into a state adapter.
 */
package com.solnonia.minkspayaepslibrary;

import android.os.Bundle;
import android.widget.Filterable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Select State: the bank picker's screen over the state list; returns "id" (int) and "name" (String).
 */
public class SolnoniaBuisinessStateActivity extends SolnoniaBanksListsActivity implements StateListsAdapter.StateListsAdapterListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which sets the title and starts the request with this
        // URL and these header names.
        title = "Select State";
        url = DefineMethods.STATE_LIST_URL;
        keyHeader = "developer_key";
        passHeader = "developer_pass";
        super.onCreate(savedInstanceState);
    }

    @Override
    Filterable listAdapter(JSONArray data) throws JSONException {
        return new StateListsAdapter(StateListModel.parse(data), this);
    }

    @Override
    public void onPostClicked(StateListModel.Data data) {
        pick(data.getId(), data.getName());
    }
}
