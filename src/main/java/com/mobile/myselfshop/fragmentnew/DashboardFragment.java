/*
 * Builds the home dashboard: two four-column icon grids of quick actions and services, a scrolling
 * news line and an auto-paging banner pager, all refreshed from one dashboard request. Each load
 * goes through getDashboard, which checks connectivity and runs GetDashBoardDetails; its flag
 * decides whether a progress dialog shows ("0" and "3") and whether the result only pops up the
 * wallet balance ("3") or updates news and banners. onStart, pull-to-refresh and the Balance tile
 * are the places that start a load. The response also stores the helpline number in
 * Apputils.Service_NUMBER and the banner paths in Apputils.sliderlist, which the WhatsApp and call
 * tiles and the pager then read, and a Timer started per load pages the banners until the fragment
 * is destroyed.
 */
package com.mobile.myselfshop.fragmentnew;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.kinda.alert.KAlertDialog;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.activitynew.LoadmoneyActivity1;
import com.mobile.myselfshop.activitynew.NewUPIATMActivity;
import com.mobile.myselfshop.activitynew.OfferActivity;
import com.mobile.myselfshop.activitynew.PostpaidActivity;
import com.mobile.myselfshop.activitynew.PrepaidActivity;
import com.mobile.myselfshop.activitynew.ProviderActivity;
import com.mobile.myselfshop.activitynew.ReferandEarnActivity;
import com.mobile.myselfshop.activitynew.SendMoneyActivity;
import com.mobile.myselfshop.design.CirclePageIndicator;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardFragment extends BaseFragment {


    View view;
    String TAG = "DashboardFragment";
    private ViewPager mPager;
    /**
     * Static, so the page counter is shared by every instance of this fragment; the auto-pager's
     * runnable advances it and onPageSelected overwrites it with the page the user swipes to.
     */
    private static int currentPage = 0;
    /**
     * Banner count the pager wraps at; it is set from Apputils.sliderlist on each load that has
     * banners, and no timer is started while that list is empty.
     */
    private static int NUM_PAGES = 0;
    CirclePageIndicator indicator;
    private Dialog dialog;
    private RecyclerView rv_home;
    /**
     * Static view and context, both set on every onCreateView; onPostExecute writes the news into
     * tv_news and the background request reads the stored credentials through context.
     */
    static TextView tv_news;
    static Context context;
    /**
     * False until the first onStart of this instance, so only that first start loads with a
     * progress dialog (flag "0"); later starts reload quietly with flag "1".
     */
    private boolean isfirst = false;
    /**
     * Kept so that both a reload and onDestroy can cancel the running banner timer.
     */
    private Timer swipeTimer;
    private LinearLayout line_loadbalance, line_refferearn;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Icons of the top grid, paired by index with Name1; MyAdapter's click handler acts on
     * positions 0 to 3 in this order, so reordering either array changes what each tile does.
     */
    int[] Images1 = {
            R.drawable.whatsapp_white, R.drawable.phone_white, R.drawable.transfer_white
            , R.drawable.wallet_white,
    };
    String[] Name1 = {
            "Whatsapp", "Customer care", "Send Balance", "Balance"
    };

    private RecyclerView recyclerView;

    /**
     * Service grid icons paired by index with Name; MyAdapter2 counts items from Images, so Name
     * must be at least as long, and selectIndex maps positions 0 to 10 in this same order.
     */
    int[] Images = {
            R.drawable.ic_prepaid, R.drawable.ic_postpaid, R.drawable.ic_dish, R.drawable.money, R.drawable.ic_upiatm,
            R.drawable.ic_bulb, R.drawable.ic_landline, R.drawable.ic_gas, R.drawable.ic_broadband, R.drawable.ic_water,
            R.drawable.ic_shoppingbag
    };
    String[] Name = {
            "Prepaid", "Postpaid", "DTH", "Money transfer", "UPI ATM",
            "Electricity", "Landline", "Gas", "Brodband", "Water", "Shopping"
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; container only supplies the layout params.
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Assigned before initComponent and before any request runs, because GetDashBoardDetails
        // reads the stored credentials through this static context.
        context = getActivity();
        initComponent();
        return view;
    }


    private void initComponent() {
        // One spacing value in pixels, used by the item decorations of both grids.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);

        tv_news = view.findViewById(R.id.News);
        line_loadbalance = view.findViewById(R.id.line2);
        line_refferearn = view.findViewById(R.id.line3);
        mPager = view.findViewById(R.id.pager);
        indicator = view.findViewById(R.id.indicator);
        swiperefresh(view);

        rv_home = view.findViewById(R.id.rv_home);
        rv_home.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // Four columns, so the four quick actions fill exactly one row.
        rv_home.setLayoutManager(new GridLayoutManager(rv_home.getContext(), 4));
        rv_home.setAdapter(new MyAdapter(getActivity(), Images1, Name1));
        Log.e(TAG, "initComponent   ");

        recyclerView = view.findViewById(R.id.rechargeRecyclerView);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // Eleven services in four columns give three rows, the last one holding three tiles.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        recyclerView.setAdapter(new MyAdapter2(getActivity()));

        line_loadbalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inte2 = new Intent(getActivity(), LoadmoneyActivity1.class);
                startActivity(inte2);

            }
        });

        line_refferearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inte2 = new Intent(getActivity(), ReferandEarnActivity.class);
                startActivity(inte2);
            }
        });
    }


    private void swiperefresh(View v) {

        mSwipeRefreshLayout = v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // The spinner is switched off after 100 ms and a full load with flag "0"
                        // then runs, which shows its own progress dialog in place of the spinner.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                mSwipeRefreshLayout.setRefreshing(false);
                                getDashboard("0");

                            }
                        }, 100);
                    }
                }
        );

        // Sets the colors used in the refresh animation
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimaryDark,
                R.color.colorPrimaryDark);

    }


    /**
     * Adapter for the services grid; it reads the fragment's Images and Name arrays directly and
     * sends each tap to selectIndex with the tile's position.
     */
    public class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.CreditHolder1> {
        String TAG = "CreditListAdapter";
        Context context;

        public MyAdapter2(Context context) {
            this.context = context;

        }

        @NonNull
        @Override
        public DashboardFragment.MyAdapter2.CreditHolder1 onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_dashboard_option_grid, null);
            return new CreditHolder1(view);

        }

        @Override
        public void onBindViewHolder(@NonNull DashboardFragment.MyAdapter2.CreditHolder1 holder, int position) {
            // Copied to a final local so the click listener keeps the position of this bind.
            final int POS = position;
            holder.text_grid.setText(Name[POS]);
            holder.image_grid.setImageResource(Images[POS]);
            holder.line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectIndex(POS);
                }
            });

        }

        @Override
        public int getItemCount() {
            return Images.length;
        }


        public class CreditHolder1 extends RecyclerView.ViewHolder {
            TextView text_grid;
            ImageView image_grid;
            LinearLayout line;

            public CreditHolder1(View itemView) {
                super(itemView);

                text_grid = itemView.findViewById(R.id.name);
                image_grid = itemView.findViewById(R.id.icon);
                line = itemView.findViewById(R.id.line);
            }
        }
    }


    /**
     * Adapter for the quick-action grid; the tile arrays are passed in, but the click behaviour is
     * fixed per position, so the arrays must keep the WhatsApp, call, send-money, balance order.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.CreditHolder> {
        String TAG = "CreditListAdapter";
        Context context;
        int[] images1;
        String[] name1;

        public MyAdapter(Context context, int[] images1, String[] name1) {
            this.context = context;
            this.images1 = images1;
            this.name1 = name1;

        }

        @NonNull
        @Override
        public CreditHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.design_grid, null);
            return new CreditHolder(view);

        }

        @Override
        public void onBindViewHolder(@NonNull final CreditHolder holder, final int position) {
            holder.text_grid.setText(name1[position]);
            holder.image_grid.setImageResource(images1[position]);
            holder.line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0 opens WhatsApp and position 1 the dialler, each only once a load
                    // has stored a non-empty helpline number; position 2 opens SendMoneyActivity;
                    // position 3 fetches the dashboard with flag "3", which shows a progress
                    // dialog and then only a balance popup.
                    if (position == 0) {
                        if (Apputils.Service_NUMBER.length() > 0) {
                            openWhatsApp(Apputils.Service_NUMBER);
                        }
                    }
                    if (position == 1) {
                        if (Apputils.Service_NUMBER.length() > 0) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + Apputils.Service_NUMBER));
                            startActivity(intent);
                        }
                    }
                    if (position == 2) {
                        startActivity(new Intent(getActivity(), SendMoneyActivity.class));
                    }
                    if (position == 3) {
                        getDashboard("3");
                    }
                }
            });


        }

        /**
         * Opens a WhatsApp chat with the given number through a send link that carries an encoded
         * empty message. It first targets the main WhatsApp package; if no activity resolves, it
         * retries with a second package without checking, and if that start throws, the catch only
         * logs it, so the tap shows nothing.
         */
        private void openWhatsApp(String mobile) {
            Log.e(TAG, "mobile   " + mobile);
            PackageManager packageManager = getActivity().getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW);
            try {
                String url = "https://api.whatsapp.com/send?phone=" + mobile + "&text=" + URLEncoder.encode("", "UTF-8");
                i.setPackage("com.whatsapp");
                i.setData(Uri.parse(url));
                if (i.resolveActivity(packageManager) != null) {
                    getActivity().startActivity(i);
                } else {
                    Log.e(TAG, "else   ");
                    i.setPackage("com.whatsapp.w4b");
                    i.setData(Uri.parse(url));
                    getActivity().startActivity(i);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception   " + e);
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return images1.length;
        }


        public class CreditHolder extends RecyclerView.ViewHolder {
            TextView text_grid;
            ImageView image_grid;
            LinearLayout line;

            public CreditHolder(View itemView) {
                super(itemView);

                text_grid = itemView.findViewById(R.id.text_grid);
                image_grid = itemView.findViewById(R.id.image_grid);
                line = itemView.findViewById(R.id.line);
            }
        }
    }


    /**
     * Gives every grid item the same left, right and bottom gap and a top gap only to adapter
     * position 0; with space 8 px, item 0 gets 8 on all four sides and item 5 gets 8, 0, 8, 8
     * (left, top, right, bottom).
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
            } else {
                outRect.top = 0;
            }
        }
    }

    /**
     * Routes a services-grid tap by position in the order of Name: six positions open
     * ProviderActivity with a category string in the "flag" extra, 0 and 1 open the prepaid and
     * postpaid screens, 3 only shows a toast, 4 opens the UPI ATM screen and 10 the offers screen;
     * any other position does nothing.
     */
    private void selectIndex(int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(getActivity(), PrepaidActivity.class).putExtra("flag", "prepaid"));
                break;
            case 1:
                startActivity(new Intent(getActivity(), PostpaidActivity.class).putExtra("flag", "prepaid"));
                break;
            case 2:
                startActivity(new Intent(getActivity(), ProviderActivity.class).putExtra("flag", "dth"));
                break;
            case 3:
                Toast.makeText(context, "Comming Soon...!!!", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                startActivity(new Intent(getActivity(), NewUPIATMActivity.class));
                break;

            case 5:
                startActivity(new Intent(getActivity(), ProviderActivity.class).putExtra("flag", "electricity"));
                break;

            case 6:
                startActivity(new Intent(getActivity(), ProviderActivity.class).putExtra("flag", "landline"));
                break;

            case 7:
                startActivity(new Intent(getActivity(), ProviderActivity.class).putExtra("flag", "gas"));
                break;

            case 8:
                startActivity(new Intent(getActivity(), ProviderActivity.class).putExtra("flag", "brodband"));
                break;

            case 9:
                startActivity(new Intent(getActivity(), ProviderActivity.class).putExtra("flag", "water"));
                break;

            case 10:
                startActivity(new Intent(getActivity(), OfferActivity.class));
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner timer; without this its thread would keep posting page changes after
        // the fragment is gone.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    /**
     * Runs each time the fragment becomes visible, so returning from any screen launched here
     * reloads the dashboard.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "---onStart----");
        if (isfirst) {
            getDashboard("1");
        } else {
            isfirst = true;
            getDashboard("0");
        }

    }


    /**
     * Offline, only a toast shows and nothing runs; otherwise every call starts a new task, and
     * overlapping calls each send their own request, one after another on AsyncTask's default
     * serial executor.
     */
    private void getDashboard(String flag) {
        if (!Apputils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            new GetDashBoardDetails(flag).execute();
        }
    }


    /**
     * Fetches the dashboard JSON off the main thread and applies it in onPostExecute. Flags "0"
     * and "3" wrap the call in a progress dialog; "3" stops after showing the balance, while the
     * other flags go on to update the news line and banners.
     */
    public class GetDashBoardDetails extends AsyncTask<Void, Void, String> {
        String flag = "";

        public GetDashBoardDetails(String flag) {
            this.flag = flag;
        }


        @Override
        protected void onPreExecute() {
            if (flag.equalsIgnoreCase("0") || flag.equalsIgnoreCase("3")) {
                dialog = AppUtilsCommon.showDialogProgressBarNew(getActivity());
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            // Will contain the raw JSON response as a string.
            String dashboardJson = null;

            try {
                // Fill the credentials and device id into the dashboard URL template
                String url = new String(Apputils.Dashboard_details_Url);
                // replaceAll takes a regex, but the angle-bracket placeholders hold no special
                // characters, and URL encoding turns any dollar sign or backslash into a percent
                // escape, so each placeholder is replaced literally by the encoded username,
                // password and device id.
                url = url.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(context, PrefManager.PREF_USERNAME)));
                url = url.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(context, PrefManager.PREF_PASSWORD)));
                url = url.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(context)));
                Log.e(TAG, "parameter  " + Apputils.Dashboard_details_Url);
                URL mainurl = new URL(url);
                urlConnection = (HttpURLConnection) mainurl.openConnection();
                urlConnection.setRequestMethod("GET");
                // connect sends the GET; the getInputStream call that follows throws an
                // IOException for HTTP error statuses, which lands in the catch and returns null,
                // so onPostExecute shows its server-error toast.
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    // Nothing to do.
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // Lines are joined again with newlines; a body with no lines leaves the buffer
                // empty and gives null, the same result as a failed request.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return null;
                }
                dashboardJson = buffer.toString();


                return dashboardJson;

            } catch (IOException e) {
                Log.e(TAG, "getHomeSliderUrl :  " + e);
                return null;
            } finally {
                // Runs on every return path, the early null returns included, to release the
                // connection and the reader.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e(TAG, "Error closing stream " + e);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e(TAG, "res===>  " + res);
            // the user left the screen before the answer came
            if (!isAdded()) {
                return;
            }
            // Only the flags that opened a dialog in onPreExecute dismiss it here.
            if (flag.equalsIgnoreCase("0") || flag.equalsIgnoreCase("3")) {
                dialog.dismiss();
            }

            String balance = "", News = "";
            // A null result covers network errors, HTTP errors and empty bodies alike; a body
            // containing either rejection text logs the user out and stops, and any other body is
            // parsed as JSON.
            if (res == null) {
                Toast.makeText(getActivity(), "Server Error...!!!", Toast.LENGTH_SHORT).show();
            } else if (res.contains("Not Authorised") || res.contains("Invalid MobileNo Or Password")) {
                Toast.makeText(getActivity(), "You need to Login...!!!", Toast.LENGTH_SHORT).show();
                AppUtilsCommon.getLogoutApp(getActivity());
                return;
            } else {
                try {
                    // getString throws if a key is missing, which jumps to the catch and skips
                    // every later step in this block; for example a body without Success_Sum still
                    // sets balance and News but leaves the banner list and helpline number
                    // unchanged. The Success_Sum value itself is not used.
                    JSONObject jsonObject = new JSONObject(res);
                    balance = jsonObject.getString("Balance");
                    News = jsonObject.getString("News");
                    String HelpLine_Number = jsonObject.getString("HelpLine_Number");
                    jsonObject.getString("Success_Sum");
                    // Banner paths are added only while the shared list is empty, so they are
                    // filled once and later loads reuse them.
                    if (Apputils.sliderlist.size() <= 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("BannerDTO");
                        for (int l = 0; l < jsonArray.length(); l++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(l);
                            String ImageUrl = jsonObject1.getString("Image_Path");
                            Apputils.sliderlist.add(ImageUrl);
                        }
                    }
                    // The WhatsApp and call tiles read this number on their next tap.
                    Apputils.Service_NUMBER = HelpLine_Number;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "EXCEPTION===>" + e);
                }

                try {
                    // The balance flag ends here after the popup, so a balance tap never refreshes
                    // the news line or banners; balance is empty text if parsing failed before it
                    // was read.
                    if (flag.equalsIgnoreCase("3")) {
                        new KAlertDialog(getActivity())
                                .setTitleText("Your Wallet Balance")
                                .setContentText("Rs. " + balance)
                                .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(KAlertDialog kAlertDialog) {
                                        kAlertDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                        return;
                    }
                } catch (Exception e) {

                }


                try {
                    // The news is repeated three times so the scrolling line runs longer;
                    // setSelected(true) starts the scrolling when the TextView uses marquee
                    // ellipsizing.
                    tv_news.setText(News + "       " + News + "       " + News);
                    tv_news.setSelected(true);
                } catch (Exception e) {
                    tv_news.setText("Welcome To  Sampleshop          Welcome To Sampleshop         Welcome To Sampleshop       Welcome To  Sampleshop          Welcome To Sampleshop         Welcome To Sampleshop       Welcome To  Sampleshop          Welcome To Sampleshop         Welcome To Sampleshop");
                    tv_news.setSelected(true);
                }


                // Banner setup runs only when paths exist; it rebuilds the pager adapter over the
                // shared list, binds the indicator and restarts paging.
                if (Apputils.sliderlist.size() > 0) {
                    for (int l = 0; l < Apputils.sliderlist.size(); l++) {
                        mPager.setAdapter(new SlidingImage_Adapter(getActivity(), Apputils.sliderlist));
                    }
                    indicator.setViewPager(mPager);
                    final float density = getResources().getDisplayMetrics().density;

                    //Set circle indicator radius
                    indicator.setViewPager(mPager);
                    // The radius is 5 dp turned into pixels: at a density of 2.0 it is 10 px.
                    indicator.setRadius(5 * density);
                    NUM_PAGES = Apputils.sliderlist.size();
                    // Auto start of viewpager
                    final Handler handler = new Handler();
                    // The Handler is created on the main thread here, so posting Update to it
                    // moves each page change off the Timer's background thread, where views must
                    // not be touched.
                    final Runnable Update = new Runnable() {
                        public void run() {
                            // The counter wraps before a page is shown: with 3 banners the pager
                            // shows 0, 1, 2, then currentPage reaches 3, is reset and 0 shows
                            // again.
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0;
                            }
                            mPager.setCurrentItem(currentPage++, true);
                        }
                    };
                    // one timer pages the banners: the one of an earlier load stops
                    if (swipeTimer != null) {
                        swipeTimer.cancel();
                    }
                    swipeTimer = new Timer();
                    // The first page change comes after 1 s, then one every 3 s.
                    swipeTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(Update);
                        }
                    }, 1000, 3000);
                    // Pager listener over indicator
                    indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            // Keeps the counter on the page the user swiped to, so auto-paging
                            // goes on from there.
                            currentPage = position;
                        }
                        @Override
                        public void onPageScrolled(int pos, float arg1, int arg2) {
                        }
                        @Override
                        public void onPageScrollStateChanged(int pos) {

                        }
                    });
                }


            }
        }
    }


    /**
     * Pager adapter that shows one image per banner path; it holds the very list it is given, the
     * shared Apputils.sliderlist, so getCount follows that list.
     */
    public class SlidingImage_Adapter extends PagerAdapter {
        private ArrayList<String> IMAGES;
        private LayoutInflater inflater;
        private Context context;

        public SlidingImage_Adapter(Context context, ArrayList<String> IMAGES) {
            this.context = context;
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            (container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated with the pager for its layout params but not attached; addView below
            // attaches it.
            View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

            assert imageLayout != null;
            final ImageView imageView = imageLayout
                    .findViewById(R.id.imageView);
            String img = IMAGES.get(position);
            // Paths from the response are appended to a fixed host prefix, and Glide loads each
            // image asynchronously into the view.
            Glide.with(getActivity()).load("http://admin.sampleshop.example/Admin" + img).into(imageView);

            view.addView(imageLayout, 0);

            // The page view itself is the key object, which is why isViewFromObject compares the
            // two and destroyItem can remove it directly.
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null here and ignoring restoreState means the adapter keeps no state of its
         * own across saves.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }


}
