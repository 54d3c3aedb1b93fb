/*
 * Registers a new account. onCreate starts GetStateList to fill the state spinner and prefills the
 * referral field from a stored link. The register button then checks the form, fills one of two
 * URL templates and runs a GET on a background thread. The reply comes back to the main thread
 * through a Handler as a "text" bundle entry and is parsed as a Status/Message/Data object. A
 * "True" status saves credentials and user details to preferences, sends the push token through
 * generateToken and opens the home screen. A "SetOtp" status opens a dialog whose submit runs the
 * same request-and-parse cycle against an OTP URL.
 */
package com.mobile.myselfshop.activitynew;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.myselfshop.R;
import com.mobile.myselfshop.api.CustomHttpClient;
import com.mobile.myselfshop.prefrence.PrefManager;
import com.mobile.myselfshop.service.MyFirebaseInstanceIDService;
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
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	/**
	 * Form inputs. The company name, address, city and state edit texts are bound in onCreate, but
	 * the click handler sends fixed "NA" values for company, address and city, and takes the state
	 * from spinner_state.
	 */
	private EditText regedtusername,regedtmobile,regedtpassword,regedtemail,regrefferal,regedtcompanyname,regedtaddress,regedtcity,regedtstate;
	private Button btnRegisternew;
	/**
	 * Shown only while GetStateList runs; the registration and OTP requests use progressDialog1
	 * instead.
	 */
	private ProgressDialog progressDialog;
	private String TAG = "RegisterActivity";
	TextView tv_signin;
	/**
	 * Progress dialog for the registration and OTP requests, created just before each worker
	 * thread starts and dismissed by that thread's handler when the reply arrives.
	 */
	Dialog progressDialog1;
	/**
	 * Reassigned each time setOTP inflates a new dialog, so it always points at the OTP field of
	 * the latest dialog.
	 */
	static EditText edtotp;
	/**
	 * regId caches the push token once generateToken reads it; message and status receive the push
	 * registration reply in SendPostRequest.onPostExecute.
	 */
	private String regId,message,status;
	private Dialog otpDialog;
	/**
	 * Filled with the "State" value of each object in the state list reply. It backs the spinner's
	 * adapter, so the spinner has no items until GetStateList succeeds.
	 */
	ArrayList<String> statelist = new ArrayList<String>();
	Spinner spinner_state;
	protected StateAdapter stadapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Not cancelable, so the user cannot dismiss it while the state list is loading.
		progressDialog = new ProgressDialog(RegisterActivity.this);
		progressDialog.setMessage("Please wait.....");
		progressDialog.setCancelable(false);
		
		regedtusername = findViewById(R.id.regedtusername);
		regedtmobile = findViewById(R.id.regedtmobile);
		regedtpassword = findViewById(R.id.regedtpassword);
		regedtemail = findViewById(R.id.regedtemail);  
		regrefferal = findViewById(R.id.regrefferal);  
		regedtcompanyname = findViewById(R.id.regedtcompanyname);  
		regedtaddress = findViewById(R.id.regedtaddress);
		regedtcity = findViewById(R.id.regedtcity);
		regedtstate = findViewById(R.id.regedtstate);
		spinner_state = findViewById(R.id.spinner_state);
		tv_signin = findViewById(R.id.tv_signin);
		btnRegisternew = findViewById(R.id.btnRegisternew);
		
		// Runs asynchronously, so the form can be submitted before the list arrives, in which case
		// the state sent is empty.
		new GetStateList().execute();
		
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);	
		// The saved referral link has the shop site's base address stripped so only the trailing
		// code is left; with nothing saved the field is set to an empty string.
		String referallink = mPrefs.getString("link", "");
		referallink = referallink.replace("https://www.shop-site.example/", "").trim();
		regrefferal.setText(referallink);
		
		btnRegisternew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strusrnm = regedtusername.getText().toString().trim();
				String strmob = regedtmobile.getText().toString().trim();
				String strpwd = regedtpassword.getText().toString().trim();
				String streml = regedtemail.getText().toString().trim();
				String reff =  regrefferal.getText().toString().trim();
				// no state is selected when the state list failed to load
				Object selState = spinner_state.getSelectedItem();
				String strstt = selState == null ? "" : selState.toString().trim();
				
				// Checks run in order and stop at the first failure with a toast. A name of "ab"
				// (2 chars) fails and "abc" passes. The mobile must be exactly 10 characters after
				// trimming, the password at least 4, and the email at least 5 characters and
				// contain "@".
				if (strusrnm.length()<=2) {
					Toast.makeText(RegisterActivity.this, "Invalid User Name. User Name must not contain space and length must be more than 2.", Toast.LENGTH_LONG).show();
					return;
				}else if (strmob.length()!=10) {
					Toast.makeText(RegisterActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
					return;
				}else if (strpwd.length()<=3){
					Toast.makeText(RegisterActivity.this, "Invalid Password. Password length must be more than 3.", Toast.LENGTH_LONG).show();
					return;
				}else if (streml.length()<=4){
					Toast.makeText(RegisterActivity.this, "Invalid Email ID.", Toast.LENGTH_LONG).show();
					return;
				}else if (!streml.contains("@")){
					Toast.makeText(RegisterActivity.this, "Invalid Email ID.", Toast.LENGTH_LONG).show();
					return;
				}
				
				
				// The mobile number doubles as the login id. These finals are captured by the
				// handler, which stores them as the saved credentials.
				final String userid=regedtmobile.getText().toString().trim();
				final String password=regedtpassword.getText().toString().trim();
				try {
					
					String fnlurl= "";
					// A referral code longer than 3 characters selects the referral template,
					// which also fills <referral_code>. For example, "AB12" (4 chars) takes this
					// branch, while "AB1" falls to the plain template.
					if (reff.length()>3) {
						String parameters = new String(Apputils.REGISTRATIONBy_Referral);
						// Each value is URL-encoded before substitution, so characters such as '$'
						// or '\' become percent escapes and are not read as group references by
						// replaceAll.
						parameters = parameters.replaceAll("<usrnm>", URLEncoder.encode(strusrnm));
						parameters = parameters.replaceAll("<mob>", URLEncoder.encode(strmob));
						parameters = parameters.replaceAll("<pass>", URLEncoder.encode(strpwd));
						parameters = parameters.replaceAll("<eml>", URLEncoder.encode(streml));
						parameters = parameters.replaceAll("<comnm>", URLEncoder.encode("NA"));
						parameters = parameters.replaceAll("<adr>", URLEncoder.encode("NA"));
						parameters = parameters.replaceAll("<cty>", URLEncoder.encode("NA"));
						parameters = parameters.replaceAll("<stt>", URLEncoder.encode(strstt));
						parameters = parameters.replaceAll("<adhr>", URLEncoder.encode("NA"));
						parameters = parameters.replaceAll("<pan>", URLEncoder.encode("NA"));
						parameters = parameters.replaceAll("<gst>", URLEncoder.encode("NA"));
						parameters = parameters.replaceAll("<source>", URLEncoder.encode("GPRSAPP"));
						parameters = parameters.replaceAll("<user_subtype>", URLEncoder.encode("user"));
						parameters = parameters.replaceAll("<referral_code>", URLEncoder.encode(reff));
						// The authkey placeholder takes whatever AppUtilsCommon.getiIMEI returns
						// for this activity.
						parameters = parameters.replaceAll("<authkey>", URLEncoder.encode(AppUtilsCommon.getiIMEI(RegisterActivity.this)));
						fnlurl=parameters;
					}else{
						String parameters = new String(Apputils.REGISTRATION_Url);
						parameters = parameters.replaceAll("<usrnm>", URLEncoder.encode(strusrnm));
						parameters = parameters.replaceAll("<mob>", URLEncoder.encode(strmob));
						parameters = parameters.replaceAll("<pass>", URLEncoder.encode(strpwd));
						parameters = parameters.replaceAll("<eml>", URLEncoder.encode(streml));
						parameters = parameters.replaceAll("<comnm>", URLEncoder.encode("NA"));
						parameters = parameters.replaceAll("<adr>", URLEncoder.encode("NA"));
						parameters = parameters.replaceAll("<cty>", URLEncoder.encode("NA"));
						parameters = parameters.replaceAll("<stt>", URLEncoder.encode(strstt));
						parameters = parameters.replaceAll("<adhr>", URLEncoder.encode("NA"));
						parameters = parameters.replaceAll("<pan>", URLEncoder.encode("NA"));
						parameters = parameters.replaceAll("<gst>", URLEncoder.encode("NA"));
						parameters = parameters.replaceAll("<source>", URLEncoder.encode("GPRSAPP"));
						parameters = parameters.replaceAll("<user_subtype>", URLEncoder.encode("user"));
						parameters = parameters.replaceAll("<authkey>", URLEncoder.encode(AppUtilsCommon.getiIMEI(RegisterActivity.this)));
						fnlurl=parameters;
					}
					
					// Shown before the thread starts and dismissed in the handler's case 2,
					// whether or not the request succeeded.
					progressDialog1=AppUtilsCommon.showDialogProgressBarNew(RegisterActivity.this);
					final String urllogin=fnlurl;
					
					// The handler field is initialised while this Thread object is built on the
					// main thread, so it binds to the main looper. As a result handleMessage runs
					// on the UI thread, where toasts and activity switches are allowed, while run
					// does the network call off it.
					new Thread() {
					String res="";
					
					private Handler grpmessageHandler2 = new Handler() {
						@Override
						public void handleMessage(Message grpmsg2) {
						super.handleMessage(grpmsg2);
						switch (grpmsg2.what) {
						case 2:
							progressDialog1.dismiss();
							// run puts an empty string here when the request throws, so a failed
							// request ends in the "Error to connect" toast below.
							String res = grpmsg2.getData().getString("text").trim();
							System.out.println("Response = " + res);
							
							if (res != null && !res.equals("")) {
								 // Wrapping the reply in brackets lets a single JSON object parse
								 // as a one-element array. If the array has several elements, the
								 // loop keeps the values of the last one.
								 String res1 = "[" + res + "]";
								
								String Status = "";
								String Message="";
								String Data="";
								
								try {
									JSONArray ja = new JSONArray(res1);
									for (int i = 0; i < ja.length(); i++) {
										JSONObject jo = ja.getJSONObject(i);
										
										Status = jo.getString("Status").trim();
										Message = jo.getString("Message").trim();
										// Data is optional; a reply without it leaves Data as "".
										try{
										Data = jo.getString("Data").trim();
										}catch(Exception e){
											Data="";
										}
									}
								
								} catch (Exception e) {
									// A parse failure leaves Status as "", so the flow reaches the
									// final else branch and toasts this exception message.
									Message = e.getMessage();
								}
								
								// Status is compared ignoring case. "True" logs the user in,
								// "False" shows the server message, "SetOtp" opens the OTP dialog,
								// and any other value, including "", shows Message.
								if (Status.equalsIgnoreCase("True")) {
									
									// Even a "True" status stops here when the message contains
									// "Invalid User", before any preference is written.
									if (Message.contains("Invalid User")) {
										Toast.makeText(RegisterActivity.this, Message, Toast.LENGTH_LONG).show();
										return;
									}
									
									// Credentials are stored twice: in the default preferences,
									// where SendPostRequest reads "usernamepref", and through
									// PrefManager. commit writes synchronously before the next
									// step runs.
									SharedPreferences mPrefs5 = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);
									SharedPreferences.Editor editor22 = mPrefs5.edit();
									editor22.putString("usernamepref", userid);
									editor22.putString("passwordpref", password);
									editor22.putString("otppref", "no");
									editor22.commit();
									PrefManager.savePref(RegisterActivity.this, PrefManager.PREF_USERNAME, userid);
									PrefManager.savePref(RegisterActivity.this, PrefManager.PREF_PASSWORD, password);
									PrefManager.savePref(RegisterActivity.this, PrefManager.PREF_LOGIN, "true");
									
									// generateToken must run after the commit above, because its
									// request reads "usernamepref" from these preferences.
									try {
										generateToken();
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									try {
										
										Toast.makeText(RegisterActivity.this,Message, Toast.LENGTH_LONG).show();
										
										// Data is wrapped like the reply. An empty Data gives
										// "[]", which runs no iterations and leaves the stored
										// names unchanged.
										Data = "[" + Data + "]";
										
											try {
												JSONArray users = new JSONArray(Data);
												for (int u = 0; u < users.length(); u++) {
													JSONObject user = users.getJSONObject(u);
													String UserName = user.getString("UserName").trim();
													String UserType = user.getString("UserType").trim();
													
													SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);
													SharedPreferences.Editor editor226 = mPrefs.edit();
													editor226.putString("usrnmpref", UserName);
													editor226.putString("usrtyppref", UserType);
													editor226.commit();
													PrefManager.savePref(RegisterActivity.this, PrefManager.PREF_USERNAME_NAME, UserName);
													PrefManager.savePref(RegisterActivity.this, PrefManager.PREF_USERTYPE, UserType);
												}
											} catch (Exception e) {
												SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);
												SharedPreferences.Editor editor227 = mPrefs.edit();
												editor227.putString("usrnmpref", "");
												editor227.putString("usrtyppref", "");
												editor227.commit();
											}
										
										// Finishing before starting the home screen removes
										// registration from the back stack, so Back does not
										// return to it.
										finish();
										Intent homeScreenIntent = new Intent(RegisterActivity.this, NewHomeActivity.class);
										startActivity(homeScreenIntent);
										overridePendingTransition(R.anim.backslide_in_left,
												R.anim.backslide_out_left);
									} catch (Exception e) {
										Toast.makeText(RegisterActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
									}
								}else if (Status.equalsIgnoreCase("False")) {
									Toast.makeText(RegisterActivity.this, Message, Toast.LENGTH_LONG).show();
								}else if (Status.equalsIgnoreCase("SetOtp")) {
									// Only this branch opens the OTP dialog; its submit sends the
									// OTP request.
									setOTP();
								}else {
									Toast.makeText(RegisterActivity.this, ""+Message, Toast.LENGTH_SHORT).show();
								}
								
							}else {
								Toast.makeText(RegisterActivity.this,"Sorry!! Error to connect.",Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							break;
						
						}
					}
				};

					@Override
					public void run() {
						// what = 2 is the only case the handler acts on; every other value is
						// ignored.
						Message grpresp = Message.obtain();
						grpresp.what = 2;
						try {
							// Any exception, network or otherwise, is replaced by empty text so
							// the handler shows the connect error rather than crashing.
							String grptext = CustomHttpClient.executeHttpGet(urllogin);
							res =grptext.toString();
							System.out.println("Response----" + res);
							
							Bundle b = new Bundle();
							b.putString("text", res);
							grpresp.setData(b);
						} catch (Exception ex) {
							res="";
							Bundle b = new Bundle();
							b.putString("text", res);
							grpresp.setData(b);
							ex.printStackTrace();
						} 
						
						// Called from the worker thread; the message is queued onto the main
						// looper and handled there.
						grpmessageHandler2.sendMessage(grpresp);
					}
				}.start();
				
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RegisterActivity.this, ""+e.toString(), Toast.LENGTH_SHORT).show();
				} 
				
			}
		});
		
		// The sign-in link finishes this screen and opens the login screen without a transition
		// animation.
		tv_signin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent inte = new Intent(RegisterActivity.this, NewLoginActivity.class);
				startActivity(inte);
			}
		});
		
	}
	
	/**
	 * Builds a non-cancelable dialog from R.layout.otp. Each call creates a new dialog and
	 * reassigns both otpDialog and edtotp.
	 */
	private void setOTP() {
		otpDialog = new Dialog(this);
		otpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater dialogInflater = (LayoutInflater) this.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		View otpView = dialogInflater.inflate(R.layout.otp, null);
		otpDialog.setContentView(otpView);
		otpDialog.setCancelable(false); 
		// Stretches the dialog to full screen width with its height wrapped to the content.
		otpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    otpDialog.show();
	    
	    edtotp = otpView.findViewById(R.id.edtotp);
		
		final Button btnotpsend = otpView.findViewById(R.id.btnotpsend);
		final Button btnotpcancel = otpView.findViewById(R.id.btnotpcancel);
	   
		// Submit automatically once the full 6-digit OTP has been entered
		edtotp.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// performClick runs the submit handler directly, so typing the sixth character
				// sends the request with no tap needed.
				if (!s.equals("") && s.length()==6) {
					btnotpsend.performClick();
	        	}
	           }
					
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
	    
		btnotpsend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				String strotp = edtotp.getText().toString().trim();
				
				// At least 6 characters are needed after trimming, matching the auto-submit
				// length. For example, "12345" is rejected.
				if (strotp.length()<=5) {
					Toast.makeText(RegisterActivity.this, "Incorrect OTP.", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Read again from the registration form, which stays filled behind the dialog.
				String userName=regedtmobile.getText().toString().trim();
				String pass=regedtpassword.getText().toString().trim();
				
				if(userName.length()<=0){
					Toast.makeText(RegisterActivity.this, "Invalid Mobile Number.", Toast.LENGTH_SHORT).show();
					return;
				}
				if(pass.length()<=0){
					Toast.makeText(RegisterActivity.this,"Invalid Password.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The dialog closes before the request. It reopens only when a later registration
				// reply again has status "SetOtp".
				otpDialog.dismiss();
				
				// Fills the OTP template's mob, pass, otp and imei placeholders, each URL-encoded
				// like the registration parameters.
				String parameters = new String(Apputils.OTP_MObileREG_Url);
				parameters = parameters.replaceAll("<mob>", URLEncoder.encode(userName));
				parameters = parameters.replaceAll("<pass>",URLEncoder.encode(pass));
				parameters = parameters.replaceAll("<otp>",URLEncoder.encode(strotp));
				parameters = parameters.replaceAll("<imei>", URLEncoder.encode(AppUtilsCommon.getiIMEI(RegisterActivity.this)));
			
				final String urllogin=parameters;
				progressDialog1=AppUtilsCommon.showDialogProgressBarNew(RegisterActivity.this);
				new Thread() {
				
				private Handler grpmessageHandler2 = new Handler() {
					@Override
					public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						progressDialog1.dismiss();
						String res = grpmsg2.getData().getString("text").trim();
						System.out.println("Response = " + res);
						
						if (res != null && !res.equals("")) {
							 String res1 = "[" + res + "]";
							
							String Status = "";
							String Message="";
							String Data="";
							
							try {
								JSONArray ja = new JSONArray(res1);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									
									Status = jo.getString("Status").trim();
									Message = jo.getString("Message").trim();
									try{
									Data = jo.getString("Data").trim();
									}catch(Exception e){
										Data="";
									}
								}
							
							} catch (Exception e) {
								Message = e.getMessage();
							}
							
							
							// Success stores the same credentials as registration. The user name
							// and type are saved only through PrefManager, while the catch below
							// blanks the default-preference copies.
							if (Status.equalsIgnoreCase("True")) {
								
								SharedPreferences mPrefs5 = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);
								android.content.SharedPreferences.Editor editor22 = mPrefs5.edit();
								editor22.putString("usernamepref",userName);
								editor22.putString("passwordpref",pass);
								editor22.putString("otppref","no");
								editor22.commit();

								PrefManager.savePref(RegisterActivity.this,PrefManager.PREF_USERNAME,userName);
								PrefManager.savePref(RegisterActivity.this,PrefManager.PREF_PASSWORD,pass);
								PrefManager.savePref(RegisterActivity.this,PrefManager.PREF_LOGIN,"true");							
								
								try {
									generateToken();
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								try {
									Toast.makeText(RegisterActivity.this,Message, Toast.LENGTH_LONG).show();
									
									Data = "[" + Data + "]";
									
										try {
											JSONArray users = new JSONArray(Data);
											for (int u = 0; u < users.length(); u++) {
												JSONObject user = users.getJSONObject(u);
												String UserName = user.getString("UserName").trim();
												String UserType = user.getString("UserType").trim();
												
												PrefManager.savePref(RegisterActivity.this,PrefManager.PREF_USERNAME_NAME,UserName);
												PrefManager.savePref(RegisterActivity.this,PrefManager.PREF_USERTYPE,UserType);
											}
										} catch (Exception e) {
											SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);
											SharedPreferences.Editor editor227 = mPrefs.edit();
											editor227.putString("usrnmpref", "");
											editor227.putString("usrtyppref", "");
											editor227.commit();
										}
									
									
									finish();
									Intent homeScreenIntent = new Intent(RegisterActivity.this, NewHomeActivity.class);
									startActivity(homeScreenIntent);
									overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
								} catch (Exception e) {
									Toast.makeText(RegisterActivity.this, ""+ e.getMessage(), Toast.LENGTH_SHORT).show();
								}
								
							}else if (Status.equalsIgnoreCase("False")) {
								// A "False" status shows the server's message; there is no
								// separate OTP-specific handling.
								Toast.makeText(RegisterActivity.this, Message, Toast.LENGTH_LONG).show();
								Toast.makeText(RegisterActivity.this, Message, Toast.LENGTH_LONG).show();
							}else {
								Toast.makeText(RegisterActivity.this, ""+Message, Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(RegisterActivity.this,
									"Sorry!! Error to connect.",
									Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;
				
				}
			}
		};

			@Override
			public void run() {
				// grptext starts empty, so both catch branches send "" and the handler shows the
				// connect error.
				String grptext="";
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
				
				grpmessageHandler2.sendMessage(grpresp);
			}
		}.start();
			}
		});
	    
	    // Cancel only closes the dialog and resets "otppref" to "no"; no request is sent.
	    btnotpcancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				otpDialog.dismiss();
				
				SharedPreferences mPrefs5 = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);
				SharedPreferences.Editor editor22 = mPrefs5.edit();
				editor22.putString("otppref", "no");
				editor22.commit();
				
			}
		});
	}
	
	/**
	 * Back finishes this screen and opens the login screen with a slide animation, so registration
	 * is not kept on the back stack.
	 */
	@Override
	public void onBackPressed() {
		finish();
		Intent inte = new Intent(RegisterActivity.this, NewLoginActivity.class);
		startActivity(inte);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
	
	/**
	 * The closed spinner shows a view from super.getView with padding and black text. Dropdown
	 * rows are inflated fresh from R.layout.spinner on each call, without reusing convertView.
	 */
	public class StateAdapter extends ArrayAdapter<String> {
		private List<String> data;
		LayoutInflater inflater;
		private Context activity;
		public StateAdapter(Context context, int textViewResourceId, List<String> values) {
			super(context, textViewResourceId, values);
			activity = context;
			data=values;
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView v = (TextView) super.getView(position, convertView, parent);
			// Padding is in pixels: 5 above and 5 below, none at the sides.
			v.setPadding(0, 5, 0, 5);
			v.setTextColor(Color.parseColor("#000000"));
			v.setText(""+data.get(position).trim());
			return v;
		}
		
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			View row = inflater.inflate(R.layout.spinner, parent, false);
			String tempValues = data.get(position);
			TextView label = row.findViewById(R.id.spinnerTarget);
			label.setText(tempValues.trim());
			return row;
		}	
	}
	
	/**
	 * Shows progressDialog in onPreExecute and reads the raw reply body in doInBackground.
	 * onPostExecute then parses it on the main thread and attaches the adapter to spinner_state.
	 */
	public class GetStateList extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// These two need to be declared outside the try/catch
			// so that they can be closed in the finally block.
			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;

			// Will contain the raw JSON response as a string.
			String stateListJson = null;

			try {
				URL url = new URL(Apputils.StateList_Url);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				InputStream inputStream = urlConnection.getInputStream();
				StringBuilder buffer = new StringBuilder();
				// A null stream or an empty body both return null, which onPostExecute reports as
				// a network error.
				if (inputStream == null) {
					return null;
				}
				reader = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				// Lines are rejoined with "\n", which JSON parsing ignores as whitespace.
				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");
				}

				if (buffer.length() == 0) {
					return null;
				}
				stateListJson = buffer.toString();
			} catch (IOException e) {
				Log.e(TAG, "AllMyLeadMainFragment :  " + e);
				// Any IOException, including a failed connect or an HTTP error status raised by
				// getInputStream, returns null.
				return null;
			} finally {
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
			return stateListJson;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			Log.e(TAG, "GetAllCategory response : " + res);
			progressDialog.dismiss();
			if (res == null) {
				Toast.makeText(RegisterActivity.this,"Sorry!! Network Error Please Try Again.",Toast.LENGTH_SHORT).show();
			} else {
				
				try {
					// Expects a top-level array of objects, each with a "State" key. A parse error
					// partway through keeps the states added before it; for example, if the third
					// object lacks "State", the first two stay in the list.
					JSONArray jsonArray = new JSONArray(res);
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						statelist.add(jsonObject1.getString("State"));
					}

				} catch (Exception e) {
					Log.e(TAG, "Exception  " + e);
					e.printStackTrace();
				}

				try {
					// With no states parsed, a toast is shown and the spinner stays without an
					// adapter.
					if (statelist.size() <= 0) {
						Toast.makeText(RegisterActivity.this,"Data Not Found",Toast.LENGTH_SHORT).show();
					} else {
						// The adapter holds the statelist reference itself, so later changes to
						// the list show after notifyDataSetChanged.
						stadapter = new StateAdapter(RegisterActivity.this, R.layout.spinner, statelist);
						spinner_state.setAdapter(stadapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, " response set Exception  " + e);
					Toast.makeText(RegisterActivity.this,"Unable to fetch data from server",Toast.LENGTH_LONG).show();
				}

			}
		}
	}

	/**
	 * Uses the cached regId, or reads MyFirebaseInstanceIDService.refreshedToken when regId is
	 * unset. The request is sent only when the token is longer than one character, so a null,
	 * empty or single-character token sends nothing.
	 */
	private void generateToken() {
		if (regId == null || regId.length() < 1) {
			regId = MyFirebaseInstanceIDService.refreshedToken;
		}
        if (regId != null && regId.length() > 1) {
        	new SendPostRequest().execute();
        }
	}

    /**
     * Registers the push token with the push server through a GET request. The request is built
     * from the mobile number stored at registration and the regId field.
     */
    public class SendPostRequest extends AsyncTask<String, Void, String> { 

        @Override
        protected String doInBackground(String... arg0) {

            try {
            	SharedPreferences settings1 = PreferenceManager.getDefaultSharedPreferences(RegisterActivity.this);
                String userName = settings1.getString("usernamepref","");

                
                // The stored mobile number fills mobile_number, user_name and the local part of
                // email_id, and regId is appended last. When "usernamepref" is missing, those
                // fields are empty.
                String sendtoken_url = "http://push.example/register?&defaultAppGrpName=default&mobile_number="+userName+"&user_name="+userName+"&email_id="+userName+"@gmail.com&client_name=SAMPLECLIENT&regId="+regId;

                String grptext = CustomHttpClient.executeHttpGet(sendtoken_url);
                return grptext;

            } catch (Exception e) {
                // A failure becomes a string starting with "Exception: ". That string cannot be
                // parsed as JSON, so onPostExecute leaves status and message unchanged.
                return new String("Exception: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String result) {

        	// Parse errors are swallowed. status is read before message, so a reply that has
        	// "status" but no "message" updates only status.
        	if (result != null) {
				try {
                   JSONObject jsonObject = new JSONObject(result);
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("message");
				} catch (Exception e) {
					
				}
			}
        }
    }
}
