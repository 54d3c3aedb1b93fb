/*
 * Shows a list of shop offers fetched from a server and lets the user open one offer and place an
 * order for it. At creation initComponent checks the network and, when a connection is available,
 * getLoadRequest builds a GET URL from the stored credentials and device id. It fetches the URL on
 * a worker thread and passes the text back through a Handler on the UI thread, which parses a JSON
 * array into OfferModel items and attaches an OfferAdapter. A row's details button opens a
 * full-screen dialog, whose book button opens an order form. Submitting a valid form sends a
 * second GET on another worker thread and shows the server's reply in an info dialog.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.model.OfferModel;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferActivity extends Activity {

    private RecyclerView recyclerView;
    /**
     * Filled by the load handler and handed to OfferAdapter by reference, since the constructor
     * stores the list itself, so the adapter reads whatever the handler has added.
     */
    private List<OfferModel> offerModelArrayList = new ArrayList<>();
    OfferAdapter adaptertrans;
    private ImageView backarrow;
    /**
     * Progress dialog created in getLoadRequest and dismissed by that request's handler once the
     * response text arrives.
     */
    private Dialog dialog;
    private String TAG = OfferActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityoffer);
        initComponent();
    }

    private void initComponent() {
        backarrow = findViewById(R.id.backarrow);
        recyclerView = findViewById(R.id.recyclerView);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferActivity.this.finish();
            }
        });

        // Without a connection only a toast appears and the list stays empty; nothing here retries
        // the load.
        if (!Apputils.isNetworkAvailable(this)) {
            Toast.makeText(OfferActivity.this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
        } else {
            getLoadRequest();
        }
    }


    private void getLoadRequest() {
        // Fills the URL template by replacing placeholders. replaceAll reads its first argument as
        // a regex, but these placeholder names hold no regex metacharacters. URLEncoder output
        // contains only letters, digits, '.', '-', '*', '_', '+' and %XX escapes, so no '$' or '\'
        // reaches the replacement argument.
        String parameters = new String(Apputils.Shopping_Item_List_Url);
        parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_USERNAME)));
        parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_PASSWORD)));
        parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(this)));
        final String urllogin = parameters;


        // Shown before the thread starts and stored in the field so the handler below can dismiss
        // it.
        dialog = AppUtilsCommon.showDialogProgressBarNew(this);

        Thread grpthread2 = new Thread() {
            // The Handler is created while the Thread object is constructed, which happens on the
            // UI thread inside getLoadRequest. It therefore binds to the main looper, and
            // handleMessage can touch views.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);
                    switch (grpmsg2.what) {
                        case 2:
                            // Cleared before parsing so a repeated load does not append duplicates
                            // to the list the adapter shares.
                            offerModelArrayList.clear();
                            dialog.dismiss();
                            // run stores grptext in the bundle on every path, and grptext stays ""
                            // when the GET throws before returning. That empty value lands in the
                            // else branch below and shows the error toast.
                            String res = grpmsg2.getData().getString("text").trim();
                            System.out.println("Response = " + res);

                            if (res != null && !(res.equals(""))) {
                                try {
                                    // The response must be a top-level JSON array. getString
                                    // throws if any listed key is missing, which jumps to the
                                    // catch after earlier items have already been added.
                                    JSONArray ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        OfferModel offer = new OfferModel();
                                        offer.setAutono(jo.getString("autono"));
                                        offer.setItem_name(jo.getString("item_name"));
                                        offer.setItem_description(jo.getString("item_description"));
                                        offer.setImage_path(jo.getString("image_path"));
                                        offer.setItem_page_url(jo.getString("item_page_url"));
                                        offer.setPrice(jo.getString("price"));
                                        offer.setBrand_name(jo.getString("brand_name"));
                                        offer.setDelivering_state(jo.getString("delivering_state"));
                                        offer.setMinimun_qty(jo.getString("minimun_qty"));
                                        offer.setIsactive(jo.getString("isactive"));
                                        offer.setMrp(jo.getString("mrp"));
                                        offerModelArrayList.add(offer);
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(OfferActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(OfferActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
                            }
                            // Runs even after an error, so a partial parse still shows. Example:
                            // an array of three objects where the third lacks "mrp" shows the
                            // first two rows plus the error toast.
                            adaptertrans = new OfferAdapter(OfferActivity.this, offerModelArrayList);
                            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                            recyclerView.setAdapter(adaptertrans);
                            adaptertrans.notifyDataSetChanged();
                            break;
                    }
                }
            };

            // Worker body: performs the blocking GET off the UI thread and always sends exactly
            // one message with what = 2.
            public void run() {
                String grptext = "";
                // Message.obtain takes a pooled message; what = 2 is the only case the handler's
                // switch acts on.
                Message grpresp = Message.obtain();
                grpresp.what = 2;
                try {

                    grptext = CustomHttpClient.executeHttpGet(urllogin);
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);


                } catch (IOException e) {
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);
                    e.printStackTrace();
                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", grptext);
                    grpresp.setData(b);
                    e.printStackTrace();
                    e.printStackTrace();
                }
                // Sent outside the try so the handler receives a message, and dismisses the
                // progress dialog, whether the request succeeded or failed.
                grpmessageHandler2.sendMessage(grpresp);
            }
        };
        grpthread2.start();
    }


    /**
     * Binds each OfferModel to a row and builds the detail and order dialogs on demand. The
     * offerModel field is overwritten on every bind, so the click handler re-reads
     * plist.get(position) to use the tapped row's item.
     */
    public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.MyHolder> {
        String imgnm;
        private List<OfferModel> plist;
        private OfferModel offerModel;
        Context mContext;
        ProgressBar progressBar;

        public OfferAdapter(Context mContext, List<OfferModel> plist) {
            this.plist = plist;
            this.mContext = mContext;
        }


        @Override
        public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // inflate the item Layout
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.offer_new11, null);
            return new MyHolder(v);


        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {
            offerModel = plist.get(position);

            holder.tv_name.setText(offerModel.getItem_name());
            holder.tv_description.setText(offerModel.getItem_description());
            // Price and MRP are shown as raw server strings with a "Rs. " prefix; no numeric
            // formatting is applied here.
            holder.tv_price.setText("Rs. " + offerModel.getPrice());
            holder.tv_mrp.setText("MRP Rs. " + offerModel.getMrp());

            String img = offerModel.getImage_path();


            // The stored image path is appended to a fixed base URL; the placeholder drawable
            // shows until the image loads, or stays if loading fails.
            Glide.with(mContext).load("http://admin.offers.example/Admin" + img)
                    .placeholder(R.drawable.edtphoto)
                    .into(holder.iv_offer);


            // The listener captures the position from this bind, so each row's button opens the
            // dialog for its own item.
            holder.btn_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    offerModel = plist.get(position);
                    final Dialog detailsDialog = new Dialog(mContext);
                    detailsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    // requestWindowFeature must run before setContentView, because Android rejects
                    // feature requests once content has been added to the window.
                    detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater detailsInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View detailsView = detailsInflater.inflate(R.layout.offer_details, null);

                    detailsDialog.setContentView(detailsView);
                    // setLayout is called after setContentView so the dialog window fills the
                    // screen instead of wrapping its content.
                    detailsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);



                    detailsDialog.show();
                    final TextView textname22 = detailsView.findViewById(R.id.textname22);
                    final TextView textdisc22 = detailsView.findViewById(R.id.textdisc22);
                    final TextView textprice22 = detailsView.findViewById(R.id.textprice22);
                    final Button btnbook22 = detailsView.findViewById(R.id.btnbook22);
                    final ImageView imageitem22 = detailsView.findViewById(R.id.imageitem22);
                    final TextView textmrp = detailsView.findViewById(R.id.textmrp);
                    Log.e("TAG", "name...." + offerModel.getItem_name());

                    textname22.setText(offerModel.getItem_name());
                    textdisc22.setText(offerModel.getItem_description());
                    textprice22.setText("Rs. " + offerModel.getPrice());
                    textmrp.setText("MRP Rs. " + offerModel.getMrp());

                    String imgurl = offerModel.getImage_path();
                    imgurl.substring(imgurl.lastIndexOf("/") + 1).trim();
                    Glide
                            .with(mContext)
                            .load("http://admin.offers.example/Admin" + imgurl)
                            .placeholder(R.drawable.edtphoto)
                            .into(imageitem22);

                    // Opens the order form for the item shown in this details dialog; the details
                    // dialog stays open beneath it.
                    btnbook22.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Dialog orderDialog = new Dialog(mContext);
                            orderDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            orderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View orderView = inflater.inflate(R.layout.offer_registration, null);

                            orderDialog.setContentView(orderView);
                            // Full width but content height, unlike the full-screen details
                            // dialog.
                            orderDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


                            orderDialog.show();


                            final Button btnBookOrder = orderDialog.findViewById(R.id.btnBookOrder);

                            final TextView txtPrice = orderDialog.findViewById(R.id.txtPrice);
                            final TextView textqtymin = orderDialog.findViewById(R.id.textqtymin);
                            final TextView txtTotalPrice = orderDialog.findViewById(R.id.txtTotalPrice);

                            final EditText edtQty = orderDialog.findViewById(R.id.edtQty);
                            final EditText edtMobile = orderDialog.findViewById(R.id.edtMobile);
                            final EditText edtRemark = orderDialog.findViewById(R.id.edtRemark);
                            final EditText edtPincode = orderDialog.findViewById(R.id.edtPincode);
                            final EditText edtAddress = orderDialog.findViewById(R.id.edtAddress);
                            final EditText edtname = orderDialog.findViewById(R.id.edtname);

                            // Price, item id and minimum quantity are captured as finals so the
                            // watcher and the book button below can use them later.
                            final String price = offerModel.getPrice();
                            TextView txtHeaderitem = orderDialog.findViewById(R.id.txtHeader);
                            txtHeaderitem.setText("" + offerModel.getItem_name());

                            final String prid = offerModel.getAutono();
                            final String prqt = offerModel.getMinimun_qty();
                            offerModel.getItem_name();

                            textqtymin.setText("Min Quantity : " + prqt);

                            txtPrice.setText("" + price);
                            // The quantity field starts at the minimum quantity. The watcher is
                            // attached after this setText, so the first total is computed
                            // explicitly in the try below.
                            edtQty.setText(prqt);

                            int totalQtyConv;
                            double totalPriceConv;
                            // Total = quantity × price. Example: quantity "5" and price "120.5"
                            // give 602.5, shown as "Rs. 602.5". If either value fails to parse,
                            // the total text is left unchanged.
                            try {
                                String totalqty = edtQty.getText().toString().trim();
                                totalQtyConv = Integer.parseInt(totalqty);
                                totalPriceConv = Double.parseDouble(price);
                                double finalamt = totalQtyConv * totalPriceConv;
                                txtTotalPrice.setText("Rs. " + finalamt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Recomputes the total on every edit of the quantity field with the
                            // same formula; an empty or non-numeric entry keeps the previous
                            // total.
                            edtQty.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    int totalQtyConv;
                                    double totalPriceConv;
                                    try {
                                        String totalqty = edtQty.getText().toString().trim();
                                        totalQtyConv = Integer.parseInt(totalqty);
                                        totalPriceConv = Double.parseDouble(price);
                                        double finalamt = totalQtyConv * totalPriceConv;
                                        txtTotalPrice.setText("Rs. " + finalamt);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });


                            btnBookOrder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Takes the total back from its label by stripping the "Rs."
                                    // prefix, so an empty label yields "".
                                    final String ttlprice = txtTotalPrice.getText().toString().replace("Rs.", "").trim();
                                    final String prqty = edtQty.getText().toString().trim();
                                    final String name = edtname.getText().toString().trim();
                                    final String number = edtMobile.getText().toString().trim();
                                    final String address = edtAddress.getText().toString().trim();
                                    final String pin = edtPincode.getText().toString().trim();

                                    // The minimum quantity from the server is parsed as an int and
                                    // compared with the entered quantity below.
                                    int qt = Integer.parseInt(prqt);

                                    // Checks run in order and only the first failure is reported:
                                    // name non-empty, mobile exactly 10 characters, address
                                    // non-empty, pincode exactly 6 characters, total non-empty.
                                    if (name.length() <= 0) {
                                        Toast.makeText(mContext, "Enter Valid Name.", Toast.LENGTH_LONG).show();
                                    } else if (number.length() != 10) {
                                        Toast.makeText(mContext, "Enter Valid Mobile No.", Toast.LENGTH_LONG).show();
                                    } else if (address.length() <= 0) {
                                        Toast.makeText(mContext, "Enter Valid Address.", Toast.LENGTH_LONG).show();
                                    } else if (pin.length() != 6) {
                                        Toast.makeText(mContext, "Enter Valid Pincode.", Toast.LENGTH_LONG).show();
                                    } else if (ttlprice.length() <= 0) {
                                        Toast.makeText(mContext, "Invalid Amount.", Toast.LENGTH_LONG).show();
                                    } else {
                                        // An unparseable quantity stays 0. Example: minimum 10 and
                                        // entry "abc" gives 0 < 10, so the minimum-quantity toast
                                        // appears.
                                        int intqty = 0;
                                        try {
                                            intqty = Integer.parseInt(prqty);
                                        } catch (Exception e) {
                                        }

                                        if (intqty < qt) {
                                            Toast.makeText(mContext, "Quantity must be grater or equal Minimum Quantity.", Toast.LENGTH_LONG).show();
                                        } else {
                                            // The form closes before the request is sent; its
                                            // field values were already copied into finals, and
                                            // the remark and mobile fields are read again in run.
                                            orderDialog.dismiss();

                                            // Blocks interaction until the handler dismisses it
                                            // after the reply.
                                            final ProgressDialog progressDialog = ProgressDialog.show(mContext, "Sending Request!!!", "Please Wait...");

                                            Thread grpthread = new Thread() {
                                                // Built during the button click on the UI thread, so
                                                // it runs on the main looper like the list loader's
                                                // handler.
                                                private Handler grpmessageHandler2 = new Handler() {
                                                    @Override
                                                    public void handleMessage(Message grpmsg2) {
                                                        super.handleMessage(grpmsg2);
                                                        switch (grpmsg2.what) {
                                                            case 2:
                                                                // Holds the server reply, or "Error" when the
                                                                // request threw.
                                                                String res = grpmsg2.getData().getString("text").trim();
                                                                Log.e(TAG, "res   " + res);
                                                                // The reply is parsed as JSON by getInfoDialog; a
                                                                // non-JSON reply such as "Error" shows its fallback
                                                                // text.
                                                                getInfoDialog(res);
                                                                break;
                                                        }
                                                        // Placed after the switch so the progress dialog
                                                        // closes for any message.
                                                        progressDialog.dismiss();
                                                    }
                                                };

                                                public void run() {
                                                    Message grpresp = Message.obtain();
                                                    grpresp.what = 2;
                                                    String grptext;
                                                    try {
                                                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(OfferActivity.this);
                                                        sharedPrefs.getString("usernamepref", "");
                                                        sharedPrefs.getString("passwordpref", "");
                                                        sharedPrefs.getString("imeipref", "");
                                                        sharedPrefs.getString("usrnmpref", "");
                                                        sharedPrefs.getString("usrtyppref", "");
                                                        // Builds the order URL from stored credentials, item
                                                        // id, quantity, address, name, pincode, remark,
                                                        // mobile and device id. Each value is URL-encoded
                                                        // before it replaces its placeholder.
                                                        String parameters = new String(Apputils.DoShopping_Url);
                                                        parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(OfferActivity.this, PrefManager.PREF_USERNAME)));
                                                        parameters = parameters.replaceAll("<pass>", URLEncoder.encode(PrefManager.getPref(OfferActivity.this, PrefManager.PREF_PASSWORD)));
                                                        parameters = parameters.replaceAll("<ItemId>", URLEncoder.encode(prid));
                                                        parameters = parameters.replaceAll("<Qty>", URLEncoder.encode(prqty));
                                                        parameters = parameters.replaceAll("<Address>", URLEncoder.encode(address));
                                                        parameters = parameters.replaceAll("<Customer_Name>", URLEncoder.encode(name));
                                                        parameters = parameters.replaceAll("<PinCode>", URLEncoder.encode(pin));
                                                        parameters = parameters.replaceAll("<Remark>", URLEncoder.encode(edtRemark.getText().toString()));
                                                        parameters = parameters.replaceAll("<Customer_MobileNo>", URLEncoder.encode(edtMobile.getText().toString()));
                                                        parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(OfferActivity.this)));
                                                        grptext = CustomHttpClient.executeHttpGet(parameters);
                                                        System.out.println("url----" + grptext);
                                                        Bundle b = new Bundle();
                                                        b.putString("text", grptext);
                                                        grpresp.setData(b);
                                                    } catch (Exception ex) {
                                                        // Any exception, including one from URL building, is
                                                        // reported to the handler as the text "Error".
                                                        grptext = "Error";
                                                        Bundle b = new Bundle();
                                                        b.putString("text", grptext);
                                                        grpresp.setData(b);
                                                        ex.printStackTrace();
                                                    }
                                                    grpmessageHandler2.sendMessage(grpresp);
                                                }
                                            };
                                            grpthread.start();

                                        }

                                    }
                                }
                            });
                        }
                    });
                }
            });
        }


        @Override
        public int getItemCount() {
            // Returns 0 when no list was given, so the RecyclerView shows no rows.
            return (null != plist ? plist.size() : 0);
        }

        /**
         * Holds the row views. Their ids are looked up once per holder, not on every bind.
         */
        public class MyHolder extends RecyclerView.ViewHolder {

            TextView tv_name, tv_description, tv_price, tv_mrp;
            Button btn_details;
            ImageView iv_offer;

            public MyHolder(View itemView) {
                super(itemView);
                tv_name = itemView.findViewById(R.id.tv_mobilenum);
                tv_description = itemView.findViewById(R.id.tv_servicename);
                tv_price = itemView.findViewById(R.id.tv_seemore);
                tv_mrp = itemView.findViewById(R.id.tv_mrp);
                btn_details = itemView.findViewById(R.id.btnweb);
                iv_offer = itemView.findViewById(R.id.productImage);


            }
        }

        /**
         * Shows the result of an order. It reads the "Message" field of a JSON object reply and
         * otherwise shows a fixed connection-error text.
         */
        private void getInfoDialog(String message) {
            final Dialog dialog = new Dialog(mContext);
            dialog.getWindow();
            // The feature request comes before setContentView, as Android requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.customdialog);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            TextView textViewtitle = dialog.findViewById(R.id.textViewtitle1);

            textViewtitle.setText("Info");
            TextView textmsg = dialog.findViewById(R.id.textViewmsg1);

            String msg = "";
            try {
                JSONObject jobj = new JSONObject(message);
                // Throws, and so falls back to the error text, when the reply is not a JSON object
                // or lacks "Message".
                msg = jobj.getString("Message");
            } catch (Exception e) {
                msg = "Sorry!! Error to connect.";
            }

            textmsg.setText(msg);
            textmsg.setMovementMethod(new ScrollingMovementMethod());
            // Not cancelable, so only the two buttons close the dialog.
            dialog.setCancelable(false);
            Button buttonOK = dialog.findViewById(R.id.btnsmssend);
            // OK closes the dialog, finishes this activity and starts NewHomeActivity.
            buttonOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(OfferActivity.this, NewHomeActivity.class));
                }
            });
            Button buttonCancel = dialog.findViewById(R.id.btnsmscancel);
            // Cancel only closes the dialog and leaves the user on the offer list.
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    /**
     * Back finishes the activity, the same as the back arrow.
     */
    @Override
    public void onBackPressed() {
        finish();

    }
}
