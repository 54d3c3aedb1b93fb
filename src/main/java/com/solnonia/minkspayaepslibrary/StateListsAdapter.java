/*
 * Shows a list of states in a RecyclerView, one text row per entry, and narrows it as the user
 * types through a case-insensitive substring filter. stateList holds the full list unchanged,
 * while mFilteredstateList holds what is shown. The filter builds a new list, and publishResults
 * swaps it in and redraws. Tapping a row hands that row's entry to the listener given to the
 * constructor.
 */
package com.solnonia.minkspayaepslibrary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class StateListsAdapter extends RecyclerView.Adapter<StateListsAdapter.MyViewHolder> implements Filterable {
    private final List<StateListModel.Data> stateList;
    /**
     * Starts as the same list object as stateList and is replaced by each filter result. Binding
     * and counting use positions in this list.
     */
    private List<StateListModel.Data> mFilteredstateList;
    private LayoutInflater layoutInflater;
    private final StateListsAdapterListener listener;

    public interface StateListsAdapterListener {

        void onPostClicked(StateListModel.Data stateData);

    }


    public StateListsAdapter(List<StateListModel.Data> state_list, StateListsAdapterListener listener) {
        stateList = state_list;
        mFilteredstateList=state_list;
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                charString = charString.toLowerCase();
                List<StateListModel.Data> results;
                // An empty query returns the full list, so clearing the search text restores every
                // state.
                if (charString.isEmpty()) {
                    results = stateList;
                } else {
                    List<StateListModel.Data> filteredList = new ArrayList<>();

                    for (StateListModel.Data row : stateList) {

                        // Both sides are lowercased, so typing "ut" matches any name containing
                        // "Ut" or "ut". Each row's name must be non-null here.
                        if (row.getName().toLowerCase().contains(charString) ) {
                            filteredList.add(row);
                        }


                    }
                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,  FilterResults filterResults) {
                // Filter calls this on the main thread after performFiltering. Replacing the list
                // and notifying redraws every row.
                mFilteredstateList = (ArrayList) filterResults.values;
                notifyDataSetChanged();
            }

        };

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_name;

        MyViewHolder(View view) {
            super(view);
            txt_name = view.findViewById(R.id.txt_name);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent's context and reused for later rows.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        View view = layoutInflater.inflate(R.layout.item_state_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {


        // If position is past the end of the current filtered list, the exception is caught and
        // the row keeps its earlier text and click handler.
        try {
            holder.txt_name.setText(mFilteredstateList.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, taps do nothing.
                    if (listener != null) {
                        listener.onPostClicked(mFilteredstateList.get(position));
                    }
                }
            });
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, not stateList, so the row count shrinks as the filter
        // narrows.
        return mFilteredstateList.size();
    }
}
