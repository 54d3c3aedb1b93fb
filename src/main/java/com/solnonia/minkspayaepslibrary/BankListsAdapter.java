/*
 * Shows bank names in a RecyclerView and lets the user narrow them with a name search. bankLists
 * holds the full list and never changes; mFilteredBankList is what the adapter counts and binds.
 * The filter swaps in a new list and refreshes the view. Tapping a row hands that row's item to
 * the listener.
 */
package com.solnonia.minkspayaepslibrary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BankListsAdapter extends RecyclerView.Adapter<BankListsAdapter.MyViewHolder> implements Filterable {
    private LayoutInflater layoutInflater;
    private final BankListsAdapterListener listener;
    private List<BankListModel.Data> mFilteredBankList;
    /**
     * Both fields start as the same list reference; filtering later points mFilteredBankList at a
     * new list or back at this one.
     */
    private final List<BankListModel.Data> bankLists;



    public BankListsAdapter(List<BankListModel.Data> bankLists, BankListsAdapterListener listener) {
        this.bankLists = bankLists;
        this.mFilteredBankList = bankLists;
        this.listener = listener;
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // An empty query restores the full list. Otherwise, matching is a case-insensitive
                // substring test on the bank name, so "co" matches "Co-op Bank".
                String charString = charSequence.toString();
                // Runs on a background thread: the shown list is only replaced in publishResults.
                List<BankListModel.Data> results;

                if (charString.isEmpty()) {

                    results = bankLists;
                } else {

                    List<BankListModel.Data> filteredList = new ArrayList<>();

                    for (BankListModel.Data data : bankLists) {

                        if(data.getBank_name().toLowerCase().contains(charString.toLowerCase())){
                            filteredList.add(data);
                        }
                    }

                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replacing the list and calling notifyDataSetChanged together keep getItemCount
                // and binding in step with the new results.
                mFilteredBankList = (ArrayList<BankListModel.Data>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for later rows.
        if(layoutInflater==null){
            layoutInflater = LayoutInflater.from(parent.getContext());
        }

        View view=layoutInflater.inflate(R.layout.item_state_list,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            holder.txt_name.setText(mFilteredBankList.get(position).getBank_name());
            // The position is captured at bind time and looked up in the filtered list at click
            // time, so the item sent is the one at that index in the list shown then.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // send selected bank in callback
                    if (listener != null) {
                        listener.onPostClicked(mFilteredBankList.get(position));
                    }

                }
            });
        }catch (IndexOutOfBoundsException e){
            // An out-of-range position is logged and the row is left unbound instead of crashing.
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return mFilteredBankList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_name;



        MyViewHolder(View view) {
            super(view);

            txt_name = view.findViewById(R.id.txt_name);

        }


    }

    public interface BankListsAdapterListener {
        void onPostClicked(BankListModel.Data data);
    }
}
