/*
 * Turns the server's JSON array of banks into a list of fixed id and name pairs, which the bank
 * picker hands to its adapter.
 */
package com.solnonia.minkspayaepslibrary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The bank list: each entry an id and a bank name.
 */
public class BankListModel {

    /** Reads [{"id":..,"bank_name":".."}, ...]. */
    public static ArrayList<Data> parse(JSONArray array) throws JSONException {
        ArrayList<Data> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // getInt and getString throw JSONException when a key is missing or "id" is not
            // numeric, so one bad entry fails the whole list instead of being skipped.
            list.add(new Data(o.getInt("id"), o.getString("bank_name")));
        }
        return list;
    }

    /**
     * One bank; the picker returns its id and name as the "id" and "name" result extras.
     */
    public static class Data {
        private final int id;
        private final String bank_name;

        public Data(int id, String bank_name) {
            this.id = id;
            this.bank_name = bank_name;
        }

        public int getId() {
            return id;
        }

        public String getBank_name() {
            return bank_name;
        }
    }
}
