/*
 * Turns the server's JSON array of states into a list of fixed id and name pairs for the state
 * picker's adapter.
 */
package com.solnonia.minkspayaepslibrary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The state list: each entry an id and a name.
 */
public class StateListModel {

    /** Reads [{"id":..,"name":".."}, ...]. */
    public static ArrayList<Data> parse(JSONArray array) throws JSONException {
        ArrayList<Data> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // A missing "name", or a missing or non-numeric "id", throws JSONException and fails
            // the whole list instead of skipping the entry.
            list.add(new Data(o.getInt("id"), o.getString("name")));
        }
        return list;
    }

    /**
     * One state; the picker returns its id and name as the result extras.
     */
    public static class Data {
        private final int id;
        private final String name;

        public Data(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
