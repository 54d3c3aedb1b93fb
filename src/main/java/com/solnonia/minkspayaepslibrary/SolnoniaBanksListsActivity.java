/*
 * Shows a searchable list fetched with a GET request and returns the tapped entry to the caller.
 * onCreate reads the developer credentials from the intent extras, wires the search box and starts
 * loadList. The response either fills the RecyclerView with the adapter from listAdapter or shows
 * an error text. A subclass changes the list by setting title, url and the header names before
 * super.onCreate and by overriding listAdapter and the click callback, both of which end in pick.
 */
package com.solnonia.minkspayaepslibrary;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Select Bank: loads the list from the server, narrows it by the search text, and returns the tapped
 * entry as RESULT_OK with "id" (int) and "name" (String). SolnoniaBuisinessStateActivity does the same for states.
 */
public class SolnoniaBanksListsActivity extends AppCompatActivity implements BankListsAdapter.BankListsAdapterListener {

    /**
     * Read from the caller's extras; these are null when the extras are absent.
     */
    String developer_key, developer_pass;
    /**
     * The bank list's defaults. onCreate and loadList read them, so a subclass must set them
     * before it calls super.onCreate.
     */
    String title = "Select Bank", url = DefineMethods.BANK_LIST_URL, keyHeader = "developer-key", passHeader = "developer-pass";
    private ProgressBar progressBar;
    private TextView txt_error_message;
    private RecyclerView recyclerView;
    /**
     * Typed as Filterable so any list's adapter fits. It stays null until the list arrives and is
     * cast to RecyclerView.Adapter when set.
     */
    private Filterable adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solnonia_list);
        setTitle(title);
        developer_key = getIntent().getStringExtra("developer_key");
        developer_pass = getIntent().getStringExtra("developer_pass");

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        txt_error_message = (TextView) findViewById(R.id.txt_error_message);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        EditText edt_search = (EditText) findViewById(R.id.edt_search);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the response arrives filters nothing, and it is not applied
                // once the list loads.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loadList();
    }

    private void loadList() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error_message.setVisibility(View.GONE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            // Either "error": true or a "status" of "fail" in any case counts as
                            // failure. For example, {"status":"FAIL","message":"x"} shows x, and a
                            // missing "message" throws, so the JSONException text is shown
                            // instead.
                            boolean isError = response.optBoolean("error", false)
                                    || "fail".equalsIgnoreCase(response.optString("status"));
                            if (isError) {
                                showError(response.getString("message"));
                            } else {
                                // Each successful response replaces the adapter, and the search
                                // box then filters through the new one.
                                adapter = listAdapter(response.getJSONArray("data"));
                                recyclerView.setAdapter((RecyclerView.Adapter<?>) adapter);
                            }
                        } catch (JSONException e) {
                            showError(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Turns timeouts, lost connections and server error bodies into a message for the
                // user.
                showError(Utils.checkConnectionError(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Prefixing with "" sends a null credential as the text "null" rather than as a
                // null header value.
                params.put(keyHeader, "" + developer_key);
                params.put(passHeader, "" + developer_pass);
                return params;
            }
        };
        // 40 seconds per attempt with zero retries, so a slow GET is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1.0F));
        MinksSingletone.getInstance(this).addToRequestQueue(request);
    }

    private void showError(String msg) {
        txt_error_message.setText(msg);
        txt_error_message.setVisibility(View.VISIBLE);
    }

    /**
     * Overridden to parse a different JSON shape and build a matching adapter; a JSONException
     * here shows as the error text.
     */
    Filterable listAdapter(JSONArray data) throws JSONException {
        return new BankListsAdapter(BankListModel.parse(data), this);
    }

    /**
     * The shared exit for both pickers: returns id and name with RESULT_OK and closes the screen.
     */
    void pick(int id, String name) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called by the bank adapter when a row is tapped.
     */
    @Override
    public void onPostClicked(BankListModel.Data data) {
        pick(data.getId(), data.getBank_name());
    }
}
