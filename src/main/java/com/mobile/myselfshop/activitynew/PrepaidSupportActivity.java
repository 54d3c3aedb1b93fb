/*
 * Shows a vertical, read-only list of operator names, logos and number strings on one screen.
 * onCreate reads the "flag" extra, and initComponent uses it to pick one of two adapters. Each
 * adapter binds rows from its own set of three parallel field arrays, indexed by row position. The
 * back arrow and the system back key both just close the screen.
 */
package com.mobile.myselfshop.activitynew;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.myselfshop.R;

public class PrepaidSupportActivity extends AppCompatActivity {

    private ImageView backarrow;
    RecyclerView recyclerView;
    String TAG="ProviderActivity";
    /**
     * Images, Name and des are parallel: row i shows Name[i], des[i] and Images[i]. MyAdapter2
     * counts rows by Images.length, so the other two arrays must hold at least as many entries.
     * Rows 1 and 2 share the same logo and number.
     */
    int[] Images = {R.drawable.airtel_rgh,R.drawable.bsnl_rgh,R.drawable.bsnl_rgh,R.drawable.idea_logo,R.drawable.rel_jio,R.drawable.vodafon_rgh};
    String[] Name = {"Airtel","Bsnl Stv","Bsnl Topup","Idea","Jio","Vodadone"};
    String[] des = {"198","1503","1503","198","198","198"};

    /**
     * This is the second parallel set, read only by MyAdapter22; its four entries give four rows.
     */
    int[] Images1 = {R.drawable.airtel_dth,R.drawable.dishtv_dth,R.drawable.tatasky_dth,R.drawable.videocon_dth};
    String[] Name1 = {"Airtel Digital TV","Dish Tv","Tata Sky","Videocon D2h"};
    String[] des1 = {"12150","1800 258 3474","1860 120 6633","09115691156"};
    String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaidsupprt);
        try
        {
            // If the extra is absent, getStringExtra yields null, so flag holds null rather than
            // the empty default; the check in initComponent tolerates that.
            flag=getIntent().getStringExtra("flag");
        }catch (Exception e){}
        initComponent();
    }

    private void initComponent() {
        backarrow=findViewById(R.id.backarrow);
        recyclerView = findViewById(R.id.rechargeRecyclerView);
        // A linear manager with default settings gives a single vertical column.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only "prepaid", in any letter case, selects the first list. Every other value, or none, shows the
        // second list.
        if ("prepaid".equalsIgnoreCase(flag)) {
            recyclerView.setAdapter(new MyAdapter2(PrepaidSupportActivity.this));
        }
        else {
            recyclerView.setAdapter(new MyAdapter22(PrepaidSupportActivity.this));
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, the same as the back arrow.
        finish();
    }

    public class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.CreditHolder>
    {
        String TAG = "CreditListAdapter";
        Context context;

        public MyAdapter2(Context context) {
            this.context=context;
        }

        @Override
        public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Both adapters inflate this same row layout, and each holder finds its views by the
            // ids name, numbers and image.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_dth_support, null);
            return new CreditHolder(view);
        }

        @Override
        public void onBindViewHolder(final CreditHolder CreditHolder, final int i) {
            // The same position indexes all three arrays, so rows stay aligned only while entries
            // are added or removed in all three together.
            CreditHolder.text_grid.setText(Name[i]);
            CreditHolder.numbers.setText(des[i]);
            CreditHolder.image_grid.setImageResource(Images[i]);
        }

        @Override
        public int getItemCount() {
            return Images.length;
        }

        public class CreditHolder extends RecyclerView.ViewHolder
        {
            TextView text_grid,numbers;
            ImageView image_grid;
            LinearLayout line;
            public CreditHolder(View itemView) {
                super(itemView);
                text_grid = itemView.findViewById(R.id.name);
                numbers = itemView.findViewById(R.id.numbers);
                image_grid = itemView.findViewById(R.id.image);
            }
        }
    }

    /**
     * Uses the same row layout and binding as MyAdapter2 but reads Name1, des1 and Images1, so
     * Images1.length gives four rows.
     */
    public class MyAdapter22 extends RecyclerView.Adapter<MyAdapter22.CreditHolder>
    {
        String TAG = "CreditListAdapter";
        Context context;

        public MyAdapter22(Context context) {
            this.context=context;
        }

        @Override
        public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_dth_support, null);
            return new CreditHolder(view);
        }

        @Override
        public void onBindViewHolder(final CreditHolder CreditHolder, final int i) {
            CreditHolder.text_grid.setText(Name1[i]);
            CreditHolder.numbers.setText(des1[i]);
            CreditHolder.image_grid.setImageResource(Images1[i]);
        }

        @Override
        public int getItemCount() {
            return Images1.length;
        }

        public class CreditHolder extends RecyclerView.ViewHolder
        {
            TextView text_grid,numbers;
            ImageView image_grid;
            LinearLayout line;
            public CreditHolder(View itemView) {
                super(itemView);
                text_grid = itemView.findViewById(R.id.name);
                numbers = itemView.findViewById(R.id.numbers);
                image_grid = itemView.findViewById(R.id.image);
            }
        }
    }
}
