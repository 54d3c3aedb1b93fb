/*
 * Shows the signed-in user's profile, lets them edit it and sends the changes to the server.
 * onCreate shows a blocking progress dialog and starts GetStateList, which downloads the state
 * list in the background. Its onPostExecute fills statelist and the spinner through StateAdapter,
 * then calls getUserInfo, which fetches the profile on a worker thread and passes the response to
 * a Handler on the UI thread to fill the fields and select the saved state. The submit button
 * checks the fields, fills an update URL and sends it the same way, opening the home screen on
 * success. The back arrow and the system back key both replace this screen with the home screen.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends Activity {

	private TextInputEditText et_username,et_mob,et_companyname,et_refer,et_email;
	private TextInputEditText et_AddharNo,et_PANNo,et_GSTNo;
	private TextView btn_submit,tv_refferal;
	/**
	 * Shown and dismissed only by GetStateList. The submit and profile requests use a local Dialog
	 * of the same name that hides this field.
	 */
	private ProgressDialog progressDialog;
	private ImageView backarrow;
	
	Spinner spinner_state;
	 
	/**
	 * Filled only in GetStateList.onPostExecute and never cleared, so it relies on that task
	 * running once per activity. It stays empty when the download or parsing fails, and
	 * getUserInfo then skips selecting a state.
	 */
	ArrayList<String> statelist=new ArrayList<String>();
	protected StateAdapter stadapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprofile);
		
		// Not cancelable, so the user cannot use the form while states load; onPostExecute
		// dismisses it on every outcome.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait.....");
		progressDialog.setCancelable(false);
		
		
		initComponent();
		// Must come after initComponent, because onPostExecute sets the spinner's adapter and the
		// getUserInfo call it leads to writes into the fields found there.
		new GetStateList().execute();
		
	}
	
	private void initComponent()
	{
		btn_submit=findViewById(R.id.btn_submit);
		
		tv_refferal=findViewById(R.id.tv_refferal);
		
		et_username=findViewById(R.id.et_username);
		et_mob=findViewById(R.id.et_mobile);
		et_companyname=findViewById(R.id.et_companyname);
		et_refer=findViewById(R.id.et_refer);
		et_email=findViewById(R.id.et_email);
		et_AddharNo=findViewById(R.id.et_AddharNo);
		et_PANNo=findViewById(R.id.et_PANNo);
		et_GSTNo=findViewById(R.id.et_GSTNo);
		backarrow=findViewById(R.id.backarrow);
		
		spinner_state=findViewById(R.id.spinner_state);
		
		
		
		backarrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing before starting the home screen removes this screen from the back
				// stack, so back from home does not return here.
				finish();
				Intent inte = new Intent(MyProfile.this,NewHomeActivity.class);
				startActivity(inte);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				
				
			}
		});
		
		
		tv_refferal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Like the back arrow, this screen is finished, so returning from the referral
				// list does not come back to it.
				finish();
				Intent inte = new Intent(MyProfile.this,MyRefferalListActivity.class);
				startActivity(inte);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		
		
		 btn_submit.setOnClickListener( new  OnClickListener() {
			 
			 public void onClick(View v) {
				
				 // The checks below run in order, and the first one that fails shows a toast and
				 // returns before any request is built.
				 String strusrnm=et_username.getText().toString().trim();
				 String strmob=et_mob.getText().toString().trim();
				 String streml=et_email.getText().toString().trim();
				 String strrefname=et_refer.getText().toString().trim();
				 String strcomnm=et_companyname.getText().toString().trim();
				 // no state is selected when the state list failed to load
				 Object selState=spinner_state.getSelectedItem();
				 String strstt=selState==null ? "" : selState.toString().trim();
				 String stradhr=et_AddharNo.getText().toString().trim();
				 String strpan=et_PANNo.getText().toString().trim();
				 String strgst=et_GSTNo.getText().toString().trim();
				 
				 // For example "ab" fails (length 2), "a bc" fails for the space and "abc" passes.
				 if(strusrnm.contains(" ") || strusrnm.length()<=2)
				 {
					 Toast.makeText(MyProfile.this, "Invalid User Name. User Name must not contain space and length must be more than 2." , Toast.LENGTH_LONG).show();
					 return;
				 }
				 else if(strmob.length() !=10)
				 {
					 Toast.makeText(MyProfile.this, "Invalid Mobile Number." , Toast.LENGTH_LONG).show();
					 return;
				 }
				 else if(streml.length() <=4)
				 {
					 Toast.makeText(MyProfile.this, "Invalid Email ID." , Toast.LENGTH_LONG).show();
					 return;
				 }
				 else if(strcomnm.length()<=0)
				 {
					 Toast.makeText(MyProfile.this, "Invalid Company Name." , Toast.LENGTH_LONG).show();
					 return;
				 }	
				 else if(strstt.length()<=0)
				 {
					 Toast.makeText(MyProfile.this, "Invalid State." , Toast.LENGTH_LONG).show();
					 return;
				 }	
				 
				 
				 else if(stradhr.length()<=0)
				 {
					 Toast.makeText(MyProfile.this, "Invalid Aadhar Number." , Toast.LENGTH_LONG).show();
					 return;
				 }	
				 
				 else if(strpan.length()<=0)
				 {
					 Toast.makeText(MyProfile.this, "Invalid Pancard Number." , Toast.LENGTH_LONG).show();
					 return;
				 }	
				 
				 else if(strgst.length()<=0)
				 {
					 Toast.makeText(MyProfile.this, "Invalid GST Number." , Toast.LENGTH_LONG).show();
					 return;
				 }	
				 
				 // fill the placeholders of the update-profile URL template
				 String urllogin = new String(Apputils.UPDATEPROFILE_Url);
					// replaceAll treats its replacement as a pattern in which '$' and '\' are
					// special. URL encoding turns those into %24 and %5C, so each value is
					// inserted literally. Address and city have no fields on this form and are
					// sent as "NA".
					urllogin = urllogin.replaceAll("<mob>",URLEncoder.encode(PrefManager.getPref(MyProfile.this, PrefManager.PREF_USERNAME)));
					urllogin = urllogin.replaceAll("<pass>",URLEncoder.encode(PrefManager.getPref(MyProfile.this, PrefManager.PREF_PASSWORD)));
					urllogin = urllogin.replaceAll("<eml>",URLEncoder.encode(streml));
					urllogin = urllogin.replaceAll("<adr>",URLEncoder.encode("NA"));
					urllogin = urllogin.replaceAll("<comnm>",URLEncoder.encode(strcomnm));
					urllogin = urllogin.replaceAll("<cty>",URLEncoder.encode("NA"));
					urllogin = urllogin.replaceAll("<stt>",URLEncoder.encode(strstt));
					urllogin = urllogin.replaceAll("<adhr>",URLEncoder.encode(stradhr));
					urllogin = urllogin.replaceAll("<pan>",URLEncoder.encode(strpan));
					urllogin = urllogin.replaceAll("<gst>",URLEncoder.encode(strgst));
					urllogin = urllogin.replaceAll("<source>",URLEncoder.encode("GPRSAPP"));
					urllogin = urllogin.replaceAll("<authkey>",URLEncoder.encode(AppUtilsCommon.getiIMEI(MyProfile.this)));
					final String fnlurl=urllogin;
				 
					// Dismissed in the handler below once the single reply message arrives.
					final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(MyProfile.this);
					Thread t = new Thread() {
						String res ="";
						// A Handler made with no Looper binds to the thread that constructs it.
						// This Thread subclass is built inside onClick on the UI thread, so
						// handleMessage runs there and may touch views and show toasts.
						private Handler grpmessageHandler2 = new Handler() {
							public void handleMessage(Message grpmsg2) {
								super.handleMessage(grpmsg2);
								switch (grpmsg2.what) {
								case 2: {
									progressDialog.dismiss();
									
									// run stores a string under "text" on every path, using ""
									// after any exception, so the value read here is never null.
									String res = grpmsg2.getData().getString("text").trim();
									System.out.println("Response = "+res);
									if(res!=null && !res.equals(""))
									{
										String Status="";
										String Message="";
										// A reply that is not JSON, or that lacks either key,
										// leaves Status as "" and sets the generic error text, so
										// the else branch shows that error.
										try {
											JSONObject jsonObject = new JSONObject(res);

											Status=jsonObject.getString("Status");
											Message=jsonObject.getString("Message");
											
										} catch (JSONException e) {
											e.printStackTrace();
											Message="Sorry!! Error to connect.";
										}
										
										// For example {"Status":"True","Message":"Updated"} shows
										// "Updated" and opens the home screen, because the
										// comparison ignores case.
										if(Status.equalsIgnoreCase("true"))
										{
											Toast.makeText(MyProfile.this, Message,
													Toast.LENGTH_SHORT).show();
										
												// Home is started before this screen finishes, so
												// the profile screen does not stay on the back
												// stack.
												startActivity(new Intent(MyProfile.this, NewHomeActivity.class));
												MyProfile.this.finish();
										}
										else
										{
											Toast.makeText(MyProfile.this, Message,
													Toast.LENGTH_SHORT).show();
										}
									}
									else
									{
										Toast.makeText(MyProfile.this,"Sorry!! Error to connect.",
												Toast.LENGTH_SHORT).show();
									}
	
								}
									break;
								default:
									break;
								}
							}
						};

						// The blocking HTTP call runs on this worker thread. Message.obtain takes
						// a pooled message, and what = 2 matches the handler's only real case.
						public void run() {
							String grptext = null;
							Message grpresp = Message.obtain();
							grpresp.what = 2;
							try {
								grptext = CustomHttpClient.executeHttpGet(fnlurl);
								// A null result from the HTTP call throws here, and the catch then
								// sends an empty text, which the handler shows as a connection
								// error.
								res = grptext.toString();
								
								System.out.println("Response----" + res);
								
								Bundle b = new Bundle();
								b.putString("text", res);
								grpresp.setData(b);
								

							} catch (Exception ex) {
								res ="";
								Bundle b = new Bundle();
								b.putString("text", res);
								grpresp.setData(b);
								ex.printStackTrace();
							}
							// Exactly one message is sent on every path, so the progress dialog is
							// always dismissed.
							grpmessageHandler2.sendMessage(grpresp);
						}
					};
					t.start();
				 
				 
				 
				 
			 }
		 } );
		
		
	}
	
	
	/**
	 * The button with id btnsmssend is labelled CANCEL and only closes the dialog. The one with id
	 * btnsmscancel is labelled LOGIN and replaces this screen with the login screen.
	 */
	private void getLoginDialog()
	{
		final Dialog dialog2 = new Dialog(MyProfile.this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
				        TextView lbltitle = dialog2.findViewById(R.id.textViewtitle1); 
				        lbltitle.setText("Login !!!");
				        
				        
				        TextView textmsg = dialog2.findViewById(R.id.textViewmsg1); 
				        textmsg.setText("You are not Login. To see Transaction List please Login first.");
				        textmsg.setMovementMethod(new ScrollingMovementMethod());
				        
				        dialog2.setCancelable(false);
				        Button buttonOK = dialog2.findViewById(R.id.btnsmssend);
				        buttonOK.setText("CANCEL");
				        buttonOK.setOnClickListener(new OnClickListener() {
				            public void onClick(View v) {
				            
				            	dialog2.dismiss();
				            }
				        });
				        
				        Button buttonCancel = dialog2.findViewById(R.id.btnsmscancel);
				        buttonCancel.setText("LOGIN");
				        buttonCancel.setOnClickListener(new OnClickListener() {
				            public void onClick(View v) {
				            	
				            	dialog2.dismiss();
				            	finish();
				            	Intent inte = new Intent(MyProfile.this,NewLoginActivity.class);
				        		startActivity(inte);
				        		overridePendingTransition(R.anim.slide_in_right,
				        				R.anim.slide_out_left);
				            	
				        		
				            }
				        });
				       
				        dialog2.show();
		
	}
	
	/**
	 * Called only from GetStateList.onPostExecute, so statelist is already filled, or left empty,
	 * when the reply is handled.
	 */
	private void getUserInfo()
	{
		
		String urllogin = new String(Apputils.USer_Info_Url);
		urllogin = urllogin.replaceAll("<mob>",URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_USERNAME)));
		urllogin = urllogin.replaceAll("<pass>",URLEncoder.encode(PrefManager.getPref(this, PrefManager.PREF_PASSWORD)));
		urllogin = urllogin.replaceAll("<imei>",URLEncoder.encode(AppUtilsCommon.getiIMEI(this)));
		final String fnlurl=urllogin;
		final Dialog progressDialog = AppUtilsCommon.showDialogProgressBarNew(this);
		Thread t = new Thread() {

			// Built on the UI thread during onPostExecute, so its handleMessage runs on the UI
			// thread like the submit handler.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2: {
						progressDialog.dismiss();
						
						String res = grpmsg2.getData().getString("text").trim();
						System.out.println("Response = "+res);
						if(res!=null && !res.equals(""))
						{		
							try
							{
								// All values are read before any field is set, so a missing key
								// throws into the empty catch and leaves every field unchanged.
								JSONObject jo=new JSONObject(res);
								String Id=jo.getString("Id").trim();
								String UserName=jo.getString("UserName").trim();
								String MobileNo=jo.getString("MobileNo").trim();
								String Email=jo.getString("Email").trim();
								String Referral_By=jo.getString("Referral_By").trim();
								String CompanyName=jo.getString("CompanyName").trim();
								String AddharNo=jo.getString("AddharNo").trim();
								String PANNo=jo.getString("PANNo").trim();
								String GSTNo=jo.getString("GSTNo").trim();
								String State=jo.getString("State").trim();
								
								et_username.setText(UserName);
								et_mob.setText(MobileNo);
								et_email.setText(Email);
								et_refer.setText(Referral_By);
								et_companyname.setText(CompanyName);
								et_AddharNo.setText(AddharNo);
								et_PANNo.setText(PANNo);
								et_GSTNo.setText(GSTNo);
								
								// For example, with statelist ["Goa","Kerala"] and State "Kerala",
								// contains is true and index 1 is selected. "kerala" fails the
								// case-sensitive contains check and nothing is selected, even
								// though returnStateIndex ignores case.
								if(statelist.size()>0)
								{
									if(statelist.contains(State))
									{
										spinner_state.setSelection(returnStateIndex(statelist, State));
										Log.e("profile",String.valueOf(returnStateIndex(statelist, State)));
									}
								}
								
							}
							catch (Exception e) {
							
							}
							
						}
						else
						{
							Toast.makeText(MyProfile.this,"Sorry!! Error to connect.",
									Toast.LENGTH_SHORT).show();
						}

					}
						break;
					default:
						break;
					}
				}
			};

			// grptext starts as "" and is replaced only when the call returns, so any exception
			// sends "" and the handler shows the connection error.
			public void run() {
				String grptext = "" ;
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				try {
					grptext = CustomHttpClient.executeHttpGet(fnlurl);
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
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		t.start();
		
	}
	
	/**
	 * Returns the first index that matches ignoring case, or 0 when none does, which would select
	 * the first state. The caller avoids this by checking contains first.
	 */
	private int returnStateIndex(ArrayList<String> states, String state) {
		int indx=0;
		for (int i = 0; i < states.size(); i++) {
			if(state.equalsIgnoreCase(states.get(i)))
			{
				indx=i;
				break;
			}
			
		}
		return indx;
		
	}
	
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a background
	 * thread. The raw body passes between them as a String, with null meaning failure.
	 */
	public class GetStateList extends AsyncTask<Void, Void, String> { 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
		@Override
		protected String doInBackground(Void... params){

			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			String stateListJson = null;
			
			
			try {
				
				URL url = new URL(Apputils.StateList_Url);

				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				
				InputStream inputStream = urlConnection.getInputStream();
				StringBuilder buffer = new StringBuilder();

				// For an HTTP error status getInputStream throws an IOException, which the catch
				// turns into null.
				if (inputStream == null) {
					return null;
				}
				reader = new BufferedReader(new InputStreamReader(inputStream));
				String line;

				// Each line is re-terminated with "\n", which does not affect how the JSON array
				// parses.
				while ((line = reader.readLine()) != null) {
					buffer.append(line).append("\n");
				}

				// An empty body is treated like a network failure: onPostExecute receives null and
				// shows the network error toast.
				if (buffer.length() == 0) {
					return null;
				}

				stateListJson = buffer.toString();
				
				
			} catch (IOException e) {
				
				return null;
			} finally {

				// The finally block runs on every return path, including the early null returns,
				// so the connection is disconnected and the reader closed.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (final IOException e) {
					}
				}

			}
			return stateListJson;
			
		}
			@Override
			protected void onPostExecute(String res) {
				
				
				super.onPostExecute(res);
				progressDialog.dismiss();
				if (res != null) {
					
					try {
						
						// Expects an array of objects, each with a "State" key. A bad element
						// stops the loop but keeps the states already added, so
						// [{"State":"Goa"},{"Name":"x"}] leaves ["Goa"].
						JSONArray jsonArray = new JSONArray(res);
						for (int i=0;i<jsonArray.length();i++)
						{
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						statelist.add(jsonObject1.getString("State"));
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						
						// With no states the spinner gets no adapter, so getSelectedItem returns
						// null and submit reports "Invalid State".
						if(statelist.size()<=0)
						{
							Toast.makeText(MyProfile.this, "Data Not Found", Toast.LENGTH_SHORT).show();
						}
						else
						{
							stadapter = new StateAdapter( MyProfile.this, R.layout.spinner, statelist);
							spinner_state.setAdapter(stadapter);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(MyProfile.this, "Unable to fetch data from server", Toast.LENGTH_LONG).show();
					} 
				} 
				else
				{
					Toast.makeText(MyProfile.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
				}
				// the user info selects the user's state, so it loads once the state list is in
				getUserInfo();
		}
	}
	
	
	/**
	 * getView styles the view that ArrayAdapter builds from R.layout.spinner. getDropDownView
	 * instead inflates a new row for each call and fills its spinnerTarget label.
	 */
	public class StateAdapter extends ArrayAdapter<String> {
		private Context activity;
		private List<String> data;
		LayoutInflater inflater;

		public StateAdapter(Context context, int textViewResourceId,
				List<String> values) {
			super(context, textViewResourceId, values);
			activity = context;
			data = values;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {

			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ArrayAdapter built with only a layout id casts the layout's root to TextView, so
			// R.layout.spinner must have a TextView as its root.
			TextView v = (TextView) super.getView(position, convertView, parent);
			v.setPadding(0, 5, 0, 5);
			v.setTextColor(Color.parseColor("#000000"));
			v.setText(data.get(position).trim() + "");

			return v;
		}

		public View getCustomView(int position, View convertView, ViewGroup parent) {
			View row = inflater.inflate(R.layout.spinner,
					parent, false);
			String tempValues = data.get(position);
			TextView label = row.findViewById(R.id.spinnerTarget);
			label.setText(tempValues.trim());
			return row;
		}

	}
	
	/**
	 * Overrides the default pop so that back always finishes this screen and opens the home
	 * screen, the same as the back arrow.
	 */
	@Override
	public void onBackPressed() {
		finish();
		Intent inte = new Intent(MyProfile.this,NewHomeActivity.class);
		startActivity(inte);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

}
