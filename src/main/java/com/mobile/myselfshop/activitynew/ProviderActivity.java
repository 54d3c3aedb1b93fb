/*
 * Lets the user pick a provider for one bill or recharge category from a two-column grid of tiles.
 * The "flag" extra selects the source. "prepaid" and "dth" bind built-in parallel arrays through
 * MyAdapter2. Electricity, landline, gas, brodband and water call doRequest, which fetches a
 * service list on a worker thread, parses the JSON into serviceNameModelsList on the UI thread and
 * binds it through ServiceAdapter. A tapped tile either opens the next screen with the chosen
 * operator as extras or hands the choice back to the calling screen and closes.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.model.ServiceNameModel;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProviderActivity extends AppCompatActivity {

    private ImageView backarrow;
    private RecyclerView recyclerView;
    String TAG="ProviderActivity";
    /**
     * onCreate replaces this with the "flag" extra, and initComponent calls equalsIgnoreCase on it
     * directly, so callers are expected to supply the extra.
     */
    private  String flag="";
    private Dialog dialog;
    /**
     * Only the response handler in doRequest fills this list, which is handed by reference to
     * ServiceAdapter. It is never cleared, so each parsed response appends to what is already
     * there.
     */
    private ArrayList< ServiceNameModel> serviceNameModelsList=new ArrayList<ServiceNameModel>();

    /**
     * The four prepaid arrays are parallel by index: tile i shows prepaidProviderArray[i] with
     * prepaidProviderArrayImages[i], and its click passes the matching entries of the other two
     * arrays. Empty strings mark operators with no value; for example, Telenor at index 4 sends an
     * empty operator_roffer and operator_plan.
     */
    private final String[] prepaidProviderArray ={"Vodafone",  "Idea", "Airtel", "BSNL", "Telenor", "RelianceJio", "MTNL"};
    private final Integer[] prepaidProviderArrayImages = {R.drawable.vodafon_rgh,R.drawable.idea_logo,R.drawable.airtel_rgh,R.drawable.bsnl_rgh,R.drawable.telenor,R.drawable.rel_jio,R.drawable.mtnl_logo};
    private final String[] prepaidArraySimple ={"Vodafone", "Idea", "Airtel", "BSNL", "", "RelianceJio", "MTNL"};
    private final String[] prepaidArrayRoffer ={"Vodafone",  "Idea", "Airtel", "BSNL", "", "",""};

    /**
     * The DTH arrays are also parallel, and RelianceBigTv at index 2 has empty plan and info
     * entries. In the MyAdapter2 call, dthProvidersPlans fills the roffer slot and
     * dthProvidersInfo the plan slot, so they leave as operator_roffer and operator_plan
     * respectively.
     */
    private final String[] dthProviders ={"AirtelDTH", "DishTV", "RelianceBigTv", "SunDirect", "TataSky", "VideoconD2H"};
    private final Integer[] dthProvidersImages = {R.drawable.airtel_dth,R.drawable.dishtv_dth,R.drawable.bigtv_dth,R.drawable.sun_dth,R.drawable.tatasky_dth,R.drawable.videocon_dth};
    private final String[] dthProvidersPlans ={"Airteldth", "Dishtv", "","Sundirect", "TataSky","Videocon"};
    private final String[] dthProvidersInfo ={"Airtel dth", "Dish TV", "", "Sun Direct", "Tata Sky","Videocon"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider);
        try
        {
            flag=getIntent().getStringExtra("flag");
        }catch (Exception e){}
        initComponent();
    }

    private void initComponent() {
        backarrow=findViewById(R.id.backarrow);
        recyclerView = findViewById(R.id.rc_select_provider);
        // Two tiles per row for every category.
        recyclerView.setLayoutManager(new GridLayoutManager(ProviderActivity.this, 2));

        // The checks are independent ifs, but the compared values all differ, so at most one
        // branch runs. A flag that matches none leaves the grid without an adapter, so it stays
        // empty.
        if (flag.equalsIgnoreCase("prepaid"))
        {
            recyclerView.setAdapter(new MyAdapter2(ProviderActivity.this,flag,prepaidProviderArray,prepaidProviderArrayImages,prepaidArrayRoffer,prepaidArraySimple));
        }
        if (flag.equalsIgnoreCase("dth"))
        {
            recyclerView.setAdapter(new MyAdapter2(ProviderActivity.this,flag,dthProviders,dthProvidersImages,dthProvidersPlans,dthProvidersInfo));
        }
        if (flag.equalsIgnoreCase("electricity"))
        {
            // doRequest is declared to throw, so each call is wrapped, and a failure here is only
            // logged while the grid stays empty. The server-backed categories differ only in the
            // sub-type code they pass, such as "EB" for electricity.
            try{
                doRequest("EB");
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        if (flag.equalsIgnoreCase("landline"))
        {
            try{
                doRequest("LB");
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        if (flag.equalsIgnoreCase("gas"))
        {
            try{
                doRequest("GB");
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        if (flag.equalsIgnoreCase("brodband"))
        {
            try{
                doRequest("BB");
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        if (flag.equalsIgnoreCase("water"))
        {
            try{
                doRequest("WB");
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.CreditHolder>
    {
        String flag="";
        Context context;
        private String[] ProviderArray={};
        private Integer[] ProviderImageArray={};
        private String[] ProviderRofferArray={};
        private String[] ProviderSimplePlanArray={};

        /**
         * Keeps the given arrays by reference. The image, roffer and plan arrays must each hold at
         * least as many entries as the name array, whose length sets the tile count.
         */
        public MyAdapter2(Context context, String flag, String[] prepaidProviderArray, Integer[] prepaidProviderArrayImages, String[] prepaidArrayRoffer, String[] prepaidArraySimple) {
            this.context=context;
            this.flag=flag;
            this.ProviderArray=prepaidProviderArray;
            this.ProviderImageArray=prepaidProviderArrayImages;
            this.ProviderRofferArray=prepaidArrayRoffer;
            this.ProviderSimplePlanArray=prepaidArraySimple;
        }

        @Override
        public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_provider_adapter, null);
            return new CreditHolder(view);
        }

        @Override
        public void onBindViewHolder(CreditHolder holder, final int position) {
            holder.text_grid.setText(ProviderArray[position]);
            holder.image_grid.setImageResource(ProviderImageArray[position]);
            holder.line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // DTH starts DTHActivity with the selection and closes this screen. Every
                    // other flag, which here can only be prepaid, returns the selection to the
                    // caller instead.
                    if (flag.equalsIgnoreCase("dth"))
                    {
                        Intent returnIntent = new Intent(context, DTHActivity.class);
                        returnIntent.putExtra("flag",flag);
                        returnIntent.putExtra("operator",ProviderArray[position]);
                        returnIntent.putExtra("operatorimage",ProviderImageArray[position]);
                        returnIntent.putExtra("operator_roffer",ProviderRofferArray[position]);
                        returnIntent.putExtra("operator_plan",ProviderSimplePlanArray[position]);
                        startActivity(returnIntent);
                        finish();
                    }
                    else
                    {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("flag",flag);
                        returnIntent.putExtra("operator",ProviderArray[position]);
                        returnIntent.putExtra("operatorimage",ProviderImageArray[position]);
                        returnIntent.putExtra("operator_roffer",ProviderRofferArray[position]);
                        returnIntent.putExtra("operator_plan",ProviderSimplePlanArray[position]);
                        // The result code is RESULT_CANCELED even for a real selection, so the
                        // caller must read the operator extras rather than rely on RESULT_OK.
                        setResult(RESULT_CANCELED, returnIntent);
                        finish();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return ProviderArray.length;
        }

        public class CreditHolder extends RecyclerView.ViewHolder
        {
            TextView text_grid;
            ImageView image_grid;
            LinearLayout line;
            public CreditHolder(View itemView) {
                super(itemView);
                text_grid = itemView.findViewById(R.id.title);
                image_grid = itemView.findViewById(R.id.opImage);
                line=itemView.findViewById(R.id.ll_top);
            }
        }
    }

    /**
     * Shows a progress dialog, then fetches the service list for the given sub-type on a new
     * thread and posts the raw response to a Handler. The Handler parses the response, fills
     * serviceNameModelsList and binds ServiceAdapter. Only that handler dismisses the dialog.
     */
    private void doRequest(final String type) throws Exception
    {
        dialog = AppUtilsCommon.showDialogProgressBarNew(ProviderActivity.this);

        new Thread() {
            public void run() {
                String grptext="";
                try{
                    // The URL template has two placeholders: the service type is always "BP" and
                    // the sub-type comes from the caller. For example, doRequest("GB") substitutes
                    // "BP" and "GB" into the copy of Apputils.ServiceListUrl.
                    String link = new String(Apputils.ServiceListUrl).replaceAll("<Service_Type>", "BP");
                    link= link.replaceAll("<SubType>",type);
                    Log.e(TAG,"ForgotActivity Url   "+link);
                    // On a network failure the exception is only printed and grptext stays empty,
                    // so the handler still receives a message and goes on to parse an empty
                    // string.
                    grptext = CustomHttpClient.executeHttpGet(link);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                Message grpresp = Message.obtain();
                grpresp.what = 2;
                Bundle b = new Bundle();
                b.putString("text",grptext);
                grpresp.setData(b);
                grpmessageHandler2.sendMessage(grpresp);

            }


            // This field is initialized while the anonymous Thread is being constructed, which
            // happens on the UI thread that called doRequest. The Handler therefore attaches to
            // that thread's looper, so handleMessage can touch the dialog and RecyclerView there
            // rather than on the worker.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg) {
                    super.handleMessage(grpmsg);
                    switch (grpmsg.what) {

                        case 2:
                        {
                            try
                            {
                                // An empty or non-array body makes the JSONArray constructor
                                // throw, which ends in the toast. A missing key in one element
                                // stops the loop at that element, keeping the models already added
                                // before it.
                                String grpsms = grpmsg.getData().getString("text").trim();
                                Log.e(TAG,"grpsms   "+grpsms);
                                JSONArray jsonArray=new JSONArray(grpsms.trim());
                                for (int i=0;i<jsonArray.length();i++)
                                {
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    ServiceNameModel serviceNameModel=new ServiceNameModel();
                                    serviceNameModel.setService(jsonObject.getString("Service"));
                                    serviceNameModel.setShortName(jsonObject.getString("ShortName"));
                                    serviceNameModel.setSubType(jsonObject.getString("SubType"));
                                    serviceNameModel.setCircle_Image(jsonObject.getString("Circle_Image"));
                                    serviceNameModel.setSqaure_Image(jsonObject.getString("Sqaure_Image"));
                                    serviceNameModelsList.add(serviceNameModel);
                                }
                            }
                            catch (Exception e)
                            {
                                Toast.makeText(ProviderActivity.this,""+e.getMessage(),Toast.LENGTH_LONG).show();
                            }
                            // Runs after success or failure alike, so the dialog always closes and
                            // the adapter is bound to whatever the list holds, possibly nothing.
                            dialog.dismiss();
                            ServiceAdapter adapter=new ServiceAdapter(ProviderActivity.this,flag,serviceNameModelsList);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            };
        }.start();
    }

    public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.CreditHolder>
    {
        String flag="";
        Context context;
        ArrayList< ServiceNameModel> serviceNameModelsList;
        /**
         * Stores the activity's list by reference, so items appended to it later appear after
         * notifyDataSetChanged.
         */
        public ServiceAdapter(ProviderActivity providerActivity, String flag, ArrayList<ServiceNameModel> serviceNameModelsList) {
            this.flag=flag;
            context=providerActivity;
            this.serviceNameModelsList=serviceNameModelsList;
        }

        @Override
        public CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_provider_adapter, null);
            return new CreditHolder(view);
        }

        @Override
        public void onBindViewHolder(CreditHolder holder, final int position) {
            final ServiceNameModel service= serviceNameModelsList.get(position);
            holder.text_grid.setText(service.getService());
            // Circle_Image from the response is appended to a fixed host prefix to form the image
            // address. The same address is passed on as operatorimage when the tile is tapped.
            Picasso.with(context).load("http://admin.portal.example"+service.getCircle_Image()).into(holder.image_grid);
            holder.line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Electricity opens ElectricityActivity, while landline, gas, brodband and
                    // water all open ExtraActivity with the same extras. Unlike MyAdapter2, this
                    // adapter leaves the current screen open underneath.
                    if (flag.equalsIgnoreCase("electricity"))
                    {
                        Intent returnIntent = new Intent(context,ElectricityActivity.class);
                        returnIntent.putExtra("flag",flag);
                        returnIntent.putExtra("operator",service.getService());
                        returnIntent.putExtra("operatorimage","http://admin.portal.example"+service.getCircle_Image());
                        startActivity(returnIntent);
                    }
                    else
                    {
                        Intent returnIntent = new Intent(context,ExtraActivity.class);
                        returnIntent.putExtra("flag",flag);
                        returnIntent.putExtra("operator",service.getService());
                        returnIntent.putExtra("operatorimage","http://admin.portal.example"+service.getCircle_Image());
                        startActivity(returnIntent);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return serviceNameModelsList.size();
        }

        public class CreditHolder extends RecyclerView.ViewHolder
        {
            TextView text_grid;
            ImageView image_grid;
            LinearLayout line;
            public CreditHolder(View itemView) {
                super(itemView);
                text_grid = itemView.findViewById(R.id.title);
                image_grid = itemView.findViewById(R.id.opImage);
                line=itemView.findViewById(R.id.ll_top);
            }
        }
    }
}
