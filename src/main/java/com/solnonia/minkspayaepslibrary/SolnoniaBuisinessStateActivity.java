package com.solnonia.minkspayaepslibrary;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Select State: loads the list from the server, narrows it by the search text, and returns the tapped
 * entry as RESULT_OK with "id" (int) and "name" (String).
 */
public class SolnoniaBuisinessStateActivity extends AppCompatActivity implements StateListsAdapter.StateListsAdapterListener {

    String developer_key, developer_pass;
    private ProgressBar progressBar;
    private TextView txt_error_message;
    private RecyclerView recyclerView;
    private StateListsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solnonia_list);
        setTitle("Select State");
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
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, DefineMethods.STATE_LIST_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            boolean isError = response.optBoolean("error", false)
                                    || "fail".equalsIgnoreCase(response.optString("status"));
                            if (isError) {
                                showError(response.getString("message"));
                            } else {
                                adapter = new StateListsAdapter(StateListModel.parse(response.getJSONArray("data")), SolnoniaBuisinessStateActivity.this);
                                recyclerView.setAdapter(adapter);
                            }
                        } catch (JSONException e) {
                            showError(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                showError(Utils.checkConnectionError(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("developer_key", "" + developer_key);
                params.put("developer_pass", "" + developer_pass);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1.0F));
        MinksSingletone.getInstance(this).addToRequestQueue(request);
    }

    private void showError(String msg) {
        txt_error_message.setText(msg);
        txt_error_message.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostClicked(StateListModel.Data data) {
        Intent intent = new Intent();
        intent.putExtra("id", data.getId());
        intent.putExtra("name", data.getName());
        setResult(RESULT_OK, intent);
        finish();
    }
}
