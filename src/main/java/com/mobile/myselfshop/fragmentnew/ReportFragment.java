/*
 * Shows a vertical list of report entries, each an icon and a label, and opens a matching activity
 * when an entry is tapped. Two parallel arrays supply the icons and labels. The adapter takes its
 * item count from the icon array and uses each row position to index both arrays. The tap handler
 * chooses the target activity by the same position, so the arrays and the position branches must
 * keep the same order.
 */
package com.mobile.myselfshop.fragmentnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.activitynew.CRDRDetailsActivity;
import com.mobile.myselfshop.activitynew.CommissionActivity;
import com.mobile.myselfshop.activitynew.ComplainListActivity;
import com.mobile.myselfshop.activitynew.LasttxnActivity;
import com.mobile.myselfshop.activitynew.LoadBalanceRequestlistActivity;
import com.mobile.myselfshop.activitynew.MyCommissionActivity;
import com.mobile.myselfshop.activitynew.MyOrderListActivity;
import com.mobile.myselfshop.activitynew.SearchActivityActivity;
import com.mobile.myselfshop.activitynew.SlabCommissionActivity;
import com.mobile.myselfshop.activitynew.StatementActivity;
import com.mobile.myselfshop.activitynew.StatementActivity2;

public class ReportFragment extends BaseFragment {

    View view;
    RecyclerView recyclerView;
    String TAG  = "ReportFragment";

    /**
     * Row icons; index i pairs with Name[i] and with the branch for position i in
     * onBindViewHolder.
     */
    int[] Images = {R.drawable.searchmobile,R.drawable.rechargereport,R.drawable.statement,R.drawable.dailystatement,R.drawable.loadbalance,
    R.drawable.sendbalance,R.drawable.complain,R.drawable.orderlist,R.drawable.commission,R.drawable.slab,R.drawable.refferal};
    /**
     * Row labels, eleven entries to match the eleven icons; for example, index 4 "Load Balance
     * Report" opens LoadBalanceRequestlistActivity.
     */
    String[] Name = {"Search Recharge","Recharge Report","Statement","Daily Statement","Load Balance Report","Send Balance Report",
    "Complain List","Order List","My Commission","Commission Earning","Refferal Commission"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_report, container, false);
        initComponent();
        return view;
    }

    private void initComponent(){
        recyclerView = view.findViewById(R.id.rechargeRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The adapter receives the hosting activity as its context; the click code starts
        // activities through the fragment itself.
        recyclerView.setAdapter(new MyAdapter2(getActivity()));
    }

    /**
     * An inner, non-static class, so it can read the fragment's Images and Name arrays and call
     * the fragment's startActivity.
     */
    public class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.CreditHolder> {

        Context context;
        String TAG = "CreditListAdapter";

        public MyAdapter2(Context context) {
            this.context = context;

        }

        @Override
        public MyAdapter2.CreditHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with a null parent, so the item root's layout parameters are not resolved
            // against the RecyclerView.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_dashboard_option, null);
            return new CreditHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyAdapter2.CreditHolder holder, final int position) {

            // One position indexes both arrays; position 9 shows "Commission Earning" with the
            // slab icon.
            holder.text_grid.setText(Name[position]);
            holder.image_grid.setImageResource(Images[position]);

            // The listener goes on the row's container and is replaced on every bind, because
            // holders are recycled; it captures the position from bind time.
            holder.line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks are separate ifs, but the positions are distinct, so at most one
                    // fires. Position 2 opens StatementActivity2 and position 3 opens
                    // StatementActivity.
                    if (position == 0) {
                        Intent inte2 = new Intent(getActivity(),
                                SearchActivityActivity.class);
                        startActivity(inte2);

                    }
                    if (position == 1) {
                        Intent inte2 = new Intent(getActivity(),
                                LasttxnActivity.class);
                        startActivity(inte2);

                    }
                    if (position == 2) {
                        Intent inte2 = new Intent(getActivity(),
                                StatementActivity2.class);
                        startActivity(inte2);

                    }
                    if (position == 3) {
                        Intent inte2 = new Intent(getActivity(),
                                StatementActivity.class);
                        startActivity(inte2);

                    }
                    if (position == 4) {
                        Intent inte2 = new Intent(getActivity(),
                                LoadBalanceRequestlistActivity.class);
                        startActivity(inte2);

                    }
                    if (position == 5) {
                        Intent inte2 = new Intent(getActivity(),
                                CRDRDetailsActivity.class);
                        startActivity(inte2);

                    }

                    if (position == 6) {
                        Intent inte2 = new Intent(getActivity(),
                                ComplainListActivity.class);
                        startActivity(inte2);

                    }
                    if (position == 7) {
                        Intent inte2 = new Intent(getActivity(),
                                MyOrderListActivity.class);
                        startActivity(inte2);

                    }
                    if (position == 8) {
                        Intent inte2 = new Intent(getActivity(),
                                MyCommissionActivity.class);
                        startActivity(inte2);

                    }
                    if (position == 9) {
                        Intent inte2 = new Intent(getActivity(),
                                SlabCommissionActivity.class);
                        startActivity(inte2);

                    }
                    // The last row, "Refferal Commission". A position outside 0 to 10 matches no
                    // branch, so nothing opens.
                    if (position == 10) {
                        Intent inte2 = new Intent(getActivity(),
                                CommissionActivity.class);
                        startActivity(inte2);

                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from Images, so Name must have at least as many entries for binding
            // to succeed.
            return Images.length;
        }

        /**
         * Caches the three child views by id from adapter_dashboard_option, so binding does not
         * search the layout again.
         */
        public class CreditHolder extends RecyclerView.ViewHolder {
            TextView text_grid;
            ImageView image_grid;
            LinearLayout line;

            public CreditHolder(View itemView) {
                super(itemView);
                text_grid = itemView.findViewById(R.id.name);
                image_grid = itemView.findViewById(R.id.icon);
                // The row container that receives the tap listener set in onBindViewHolder.
                line = itemView.findViewById(R.id.line);
            }
        }
    }
}
