/*
 * Shows the payout commission slabs for the logged-in user in the same way as the AEPS screen,
 * using the payout URL template and capitalized JSON keys. The URL is filled from stored
 * credentials and the device IMEI, fetched on a background thread while a progress dialog is
 * shown, and handed as text to a UI-thread Handler. The Handler turns the JSON array into
 * CommissionModel slabs for TansAdapter. The back arrow and the back key both finish the screen
 * and open NewHomeActivity.
 */
package com.mobile.myselfshop.solnonia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.activitynew.NewHomeActivity;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.model.CommissionModel;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.util.AppUtilsCommon;
import com.mobile.myselfshop.util.Apputils;
import com.mobile.myselfshop.util.NetworkCheck;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCommissionPayoutActivity extends Activity {
	private String		TAG		= MyCommissionPayoutActivity.class.getSimpleName();
	/**
	 * Reused across responses: the handler clears it before parsing, and the adapter holds this
	 * same instance rather than its own list.
	 */
	private List<CommissionModel>	lastlist = new ArrayList<CommissionModel>();
	private ImageView			backarrow;
	private ListView			ListViewlast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commissionpayout);
		backarrow = findViewById(R.id.backarrow);
		ListViewlast = findViewById(R.id.ListViewlast);

		// Relaxes the thread policy so disk and network work on this thread is not reported.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// A missing or unconnected network only brings up the NetworkCheck dialog; the slab
		// request below is still made.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {

		} else {
			NetworkCheck.onCreateDialog(MyCommissionPayoutActivity.this);
		}
		
		// Same exit path as onBackPressed: finish, start NewHomeActivity, then apply the slide
		// animation.
		backarrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyCommissionPayoutActivity.this.finish();
				Intent inte = new Intent(MyCommissionPayoutActivity.this, NewHomeActivity.class);
				startActivity(inte);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		getCommissionSlabs();
	}

	public void onBackPressed() {
		finish();
		Intent inte = new Intent(MyCommissionPayoutActivity.this, NewHomeActivity.class);
		startActivity(inte);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Prepares the URL on the calling thread; the request runs on a worker thread and results
	 * reach the list only through the Handler.
	 */
	private void getCommissionSlabs() {
		String parameters = new String(Apputils.Payout_COMMISSION_Url);
		// Placeholders <mob>, <pass> and <imei> are swapped for URL-encoded values, keeping
		// reserved characters from splitting the query.
		parameters = parameters.replaceAll("<mob>", URLEncoder.encode(PrefManager.getPref(MyCommissionPayoutActivity.this, PrefManager.PREF_USERNAME)));
		parameters = parameters.replaceAll("<pass>",URLEncoder.encode(PrefManager.getPref(MyCommissionPayoutActivity.this,PrefManager.PREF_PASSWORD)));
		parameters = parameters.replaceAll("<imei>",URLEncoder.encode(AppUtilsCommon.getiIMEI(MyCommissionPayoutActivity.this)));
		String url = parameters;

		final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);

		new Thread() {
			public void run() {
				// Left as "" when the GET throws, which the handler reads as an empty reply and
				// reports with the connect-error toast.
				String grptext = "";
				Message grpresp = Message.obtain();
				// The code 2 is the only case handleMessage reacts to.
				grpresp.what = 2;
				try {

					grptext = CustomHttpClient.executeHttpGet(url);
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
				}

				// Sent after success and after any caught exception, so the progress dialog is
				// always dismissed.
				grpmessageHandler2.sendMessage(grpresp);

			}

			// Initialized during construction of the Thread on the UI thread, so it is bound to
			// that thread and may update views.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);

					switch (grpmsg2.what) {

					case 2:
						// Clearing first means rows from a previous response never mix with this
						// one.
						lastlist.clear();
						progressDialog.dismiss();
						String res = grpmsg2.getData().getString("text").trim();

						System.out.println("Response = " + res);

						if (res != null && !res.equals("")) {
							try {
								// On a malformed entry the catch stops the loop; slabs parsed
								// before it remain and are displayed along with the toast.
								JSONArray ja = new JSONArray(res);

								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									// Payout keys are capitalized, unlike the AEPS reply;
									// getString throws when a key is missing.
									String Min_Amount = jo.getString("Min_Amount").trim();
									String Max_Amount = jo.getString("Max_Amount").trim();
									String Surcharge_To_User = jo.getString("Surcharge_To_User").trim();
									String Commission_To_User = jo.getString("Commission_To_User").trim();
									String User_Value = jo.getString("User_Value").trim();
									String Flat = jo.getString("Flat").trim();
									String Perc = jo.getString("Perc").trim();
									CommissionModel slab = new CommissionModel();
									slab.setMin_Amount(Min_Amount);
									slab.setMax_Amount(Max_Amount);
									slab.setSurcharge_To_User(Surcharge_To_User);
									slab.setCommission_To_User(Commission_To_User);
									slab.setUser_Value(User_Value);
									slab.setFlat(Flat);
									slab.setPerc(Perc);
									lastlist.add(slab);
								}

							} catch (Exception e) {
								Log.e(TAG, "Exception   " + e);
								Toast.makeText(MyCommissionPayoutActivity.this, "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(MyCommissionPayoutActivity.this, "Sorry!! Error to connect.", Toast.LENGTH_SHORT).show();
						}

						// Runs after success or failure alike, so the list always reflects the
						// current contents of lastlist.
						TansAdapter adapter = new TansAdapter(MyCommissionPayoutActivity.this, lastlist);
						ListViewlast.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						break;

					}
				}
			};
		}.start();
	}

	/**
	 * Renders each slab into the commrow_aeps row layout, caching the row's TextViews in a
	 * ViewHolder tag so recycled rows skip findViewById.
	 */
	public class TansAdapter extends BaseAdapter {
		private Context context;
		private List<CommissionModel> lastlist2;
		private LayoutInflater inflater;

		public TansAdapter(Context activity, List<CommissionModel> lastlist) {
			context = activity;
			lastlist2 = lastlist;

			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return lastlist2.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position number, not the CommissionModel at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			ViewHolder holder;
			// Inflates and tags a row only when the list offers no view to recycle.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.commrow_aeps, parent, false);
				holder = new ViewHolder();
				holder.textMinAmount = vi.findViewById(R.id.textsrnm);
				holder.textMaxAmount = vi.findViewById(R.id.textcomm);
				holder.textValue = vi.findViewById(R.id.textsurchg);
				holder.textType = vi.findViewById(R.id.textval);
				
				vi.setTag(holder);
			} else
				holder = (ViewHolder) vi.getTag();

			final CommissionModel slab = lastlist2.get(position);

			holder.textMinAmount.setText("Rs "+slab.getMin_Amount());
			holder.textMaxAmount.setText("Rs "+slab.getMax_Amount());
			// Label chosen by a case-insensitive check of the surcharge flag; "True" or "true"
			// gives "Surcharge", anything else "Commission".
			if(slab.getSurcharge_To_User().equalsIgnoreCase("True")){
				holder.textType.setText("Surcharge");
			}else{
				holder.textType.setText("Commission");			
			}
			
			// Flat slabs append " Rs", others " %"; e.g. User_Value "2.5" with Flat "False" is
			// shown as "2.5 %".
			if(slab.getFlat().equalsIgnoreCase("True")){
				holder.textValue.setText(slab.getUser_Value()+" Rs");
			}else{
				holder.textValue.setText(slab.getUser_Value()+" %");				
			}					
			return vi;
		}


		public class ViewHolder {
			public TextView	textMinAmount;
			public TextView	textMaxAmount;
			public TextView	textValue;
			public TextView	textType;
		}
	}
}
