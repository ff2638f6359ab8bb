/*
 * Login and settings screen: the user picks a user type in a spinner, which shows or hides the
 * institute code field, then enters a user id and password. Submit validates the fields,
 * URL-encodes them and passes them with the Firebase registration id from shared preferences to a
 * background task. A "success" reply saves the values through DatabaseHandler and opens
 * MainActivity with the SettingBean as an extra. The skip button, shown only when settings are
 * already stored, opens MainActivity with the stored row. A local broadcast receiver, active
 * between onResume and onPause, subscribes to the "global" topic when registration completes, and
 * back press opens a confirm dialog.
 */
package com.brarorex.android.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.brarorex.android.R;
import com.brarorex.android.model.UserTypeBean;
import com.brarorex.android.util.NotificationUtils;
import com.brarorex.android.util.ServiceResponse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {
	
	/**
	 * Used only as the fragment tag for the confirm dialog; it holds SplashActivity's simple name.
	 */
	private static String TAG = SplashActivity.class.getSimpleName();
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	
	EditText instituteCodeEditText;
	EditText userIdEditText;
	EditText passwordEditText;
	
	Button submitBtn;
	Button skipBtn;
	List<UserTypeBean> userTypeList;
	/**
	 * Set only by the spinner listener, and the submit handler calls equalsIgnoreCase on it.
	 * Spinner reports its initial selection to the listener after the adapter is set, which fills
	 * this with the first list entry.
	 */
	String selectedUserType;
	
	Spinner userTypeSpinner;
	/**
	 * Framework FragmentManager that openConfirmPopup uses to show ConfirmAppCloseDialog.
	 */
	FragmentManager fm = getFragmentManager();
	
	@Override
	public void onBackPressed() {
		// The default back action is replaced: the activity is not finished here, and the dialog
		// decides whether the task goes to the background.
		openConfirmPopup();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
	
		
		
		// The listener is attached before the adapter, but userTypeList is assigned further down
		// in onCreate, before any selection can be delivered.
		userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(position == 0){
					userTypeSpinner.setSelection(position);
				}
				else {
					userTypeSpinner.setSelection(position);
				}
				
				
				// Positions map one-to-one onto userTypeList because the same list backs the
				// adapter.
				UserTypeBean userTypeBean = userTypeList.get(position);
				selectedUserType = userTypeBean.getValue();
				String userType = userTypeBean.getValue();
				// Institute, Student and institute_staff show the institute code field; Employee
				// and Operator hide it; the user id field is shown for every type. A value
				// matching none of these leaves visibility unchanged.
				if(userType!=null){
					if(userType.equalsIgnoreCase("Institute")){
						instituteCodeEditText.setVisibility(View.VISIBLE);
						userIdEditText.setVisibility(View.VISIBLE);
					} else if(userType.equalsIgnoreCase("Student")){
						instituteCodeEditText.setVisibility(View.VISIBLE);
						userIdEditText.setVisibility(View.VISIBLE);
					} else if(userType.equalsIgnoreCase("Employee")){
						instituteCodeEditText.setVisibility(View.GONE);
						userIdEditText.setVisibility(View.VISIBLE);
					} else if(userType.equalsIgnoreCase("Operator")){
						instituteCodeEditText.setVisibility(View.GONE);
						userIdEditText.setVisibility(View.VISIBLE);
					} else if(userType.equalsIgnoreCase("institute_staff")){
						instituteCodeEditText.setVisibility(View.VISIBLE);
						userIdEditText.setVisibility(View.VISIBLE);
					}
				}  		
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
		
			}
		});
		
	
		
		
		// List order is the spinner order, so "Institute" is the initial selection.
		userTypeList = new ArrayList<UserTypeBean>();
		userTypeList.add(new UserTypeBean("Institute", "Institute"));
		userTypeList.add(new UserTypeBean("institute_staff", "Institute Staff"));
		userTypeList.add(new UserTypeBean("Student", "Student"));
		userTypeList.add(new UserTypeBean("Employee", "Employee"));
		userTypeList.add(new UserTypeBean("Operator", "Operator"));
		
		ArrayAdapter<UserTypeBean> userTypeDataAdapter = new ArrayAdapter<UserTypeBean>(
				this, R.layout.spinner_item, userTypeList);
	  
		userTypeDataAdapter
        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	   
		userTypeSpinner.setAdapter(userTypeDataAdapter);
		
		
		 mRegistrationBroadcastReceiver = new BroadcastReceiver() {

	            @Override
	            public void onReceive(Context context, Intent intent) {
	                // Only the two actions registered in onResume reach this receiver.
	                if (intent.getAction().equals("registrationComplete")) {
	                    FirebaseMessaging.getInstance().subscribeToTopic("global");

	                } else if (intent.getAction().equals("pushNotification")) {
	                    // new push notification is received

	                    String message = intent.getStringExtra("message");
	                }
	            }
	        };
		
		submitBtn.setOnClickListener( v -> {
			
			// Each flag starts true. The institute code is checked only for the types that show
			// its field, so for Employee and Operator the flag stays true and the code is sent as
			// an empty string.
			boolean isInstituteCodeValidState = true;
			String instituteCodeStr = "";
			
			boolean isUserIdValidState = true;
			String userIdStr = "";
			
			boolean isPasswordValidState = true;
			String passwordStr = "";
			
			
			
			if(selectedUserType.equalsIgnoreCase("Institute") || selectedUserType.equalsIgnoreCase("Student") || selectedUserType.equalsIgnoreCase("institute_staff") ){
				// Every empty field gets its own toast, so one click can queue several messages.
				if(instituteCodeEditText == null || instituteCodeEditText.getText() == null || (instituteCodeEditText.getText()!=null && instituteCodeEditText.getText().toString().isEmpty())){
					isInstituteCodeValidState = false;
					Toast.makeText(this, "Please enter institute code !", Toast.LENGTH_LONG).show();
				}else{
					isInstituteCodeValidState = true;
					instituteCodeStr = instituteCodeEditText.getText().toString();
					// The text is URL-encoded as UTF-8, for example "a b&c" becomes "a+b%26c"; if
					// encoding throws, the raw text assigned just above is kept.
					try{instituteCodeStr = URLEncoder.encode(instituteCodeStr, "utf8");}catch(Exception e){e.printStackTrace();}
				}
			}
			
			if(userIdEditText == null || userIdEditText.getText() == null || (userIdEditText.getText()!=null && userIdEditText.getText().toString().isEmpty())){
				isUserIdValidState = false;
				Toast.makeText(this, "Please enter user id !", Toast.LENGTH_LONG).show();
			}else{
				isUserIdValidState = true;
				// Unlike the institute code, a failed encode here leaves userIdStr as the empty
				// string while the flag is already true.
				try{userIdStr = URLEncoder.encode(userIdEditText.getText().toString(), "utf8");}catch(Exception e){e.printStackTrace();}
			}
			
			if(passwordEditText == null || passwordEditText.getText() == null || (passwordEditText.getText()!=null && passwordEditText.getText().toString().isEmpty())){
				isPasswordValidState = false;
				Toast.makeText(this, "Please enter password !", Toast.LENGTH_LONG).show();
			}else{
				isPasswordValidState = true;
				try{passwordStr = URLEncoder.encode(passwordEditText.getText().toString(), "utf8");}catch(Exception e){e.printStackTrace();}
			}
			
			// The network task starts only when all three checks pass.
			if(isInstituteCodeValidState && isUserIdValidState && isPasswordValidState){
				
				SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
				// This is null when nothing is stored under "regId", and it is passed on unchanged
				// as googleId.
				String regId = pref.getString("regId", null);
				
				// The constructor takes institute code, user id, google id, login status and
				// password in that order, so the selected user type is sent as loginStatus.
				SendGoogleRegistrationToService sendGoogleRegistrationToService = new SendGoogleRegistrationToService(instituteCodeStr, userIdStr, regId, selectedUserType,passwordStr);
				sendGoogleRegistrationToService.execute();
			}
			
		});
		
		
		skipBtn.setOnClickListener(v -> {
			
			DatabaseHandler databaseHandler = new DatabaseHandler(SettingActivity.this);		
			// The loop keeps the last row from getSettings. With no rows an empty SettingBean is
			// passed, and no toast is shown.
			List<SettingBean> settingBeanList = databaseHandler.getSettings();
			
			SettingBean settingBean = new SettingBean();
			String currentUserType = "";
			
			if(!settingBeanList.isEmpty()){
				for(SettingBean setting : settingBeanList){
					currentUserType = setting.getUser_type();
					settingBean = setting;
				}
				Toast.makeText(SettingActivity.this, "You entered as "+currentUserType+", if not than change the setting.", Toast.LENGTH_LONG).show();
			}
			
		
				Intent intent = new Intent(SettingActivity.this,MainActivity.class);
				intent.putExtra("settingBean", settingBean);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		
		});
		
		
	}
	
	
	private void init() {
		userTypeSpinner = (Spinner) findViewById(R.id.userTypeSpinner);
		instituteCodeEditText = (EditText) findViewById(R.id.instituteCodeEditText);
		userIdEditText = (EditText) findViewById(R.id.userIdEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		skipBtn = (Button) findViewById(R.id.skipBtn);
		
		try {
			DatabaseHandler databaseHandler = new DatabaseHandler(SettingActivity.this);		
			List<SettingBean> settingBeanList = databaseHandler.getSettings();
			if(settingBeanList.isEmpty()){
				// With no stored settings the skip button is hidden, so skipping needs an earlier
				// successful submit. A database exception is only printed, which leaves the button
				// visible.
				skipBtn.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
    protected void onPause() {
        // Pairs with the two registrations in onResume, so broadcasts reach the receiver only
        // while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area
        NotificationUtils.clearNotifications(getApplicationContext());
    }
    
    /**
     * Runs the service call off the UI thread. onPreExecute and onPostExecute run on the UI thread
     * and show the progress dialog before the call and dismiss it after.
     */
    class SendGoogleRegistrationToService extends AsyncTask<Void, Void, String>{

		TransparentProgressDialog progressDialog;
		String googleId = "";
		String instituteCode = "";
		String userId = "";
		String loginStatus = "";
		/**
		 * Stays null when the service call throws, and onPostExecute treats null as failure.
		 */
		String result;
		String password = "";
		
		SendGoogleRegistrationToService(String instituteCode , String userId ,String googleId ,String loginStatus,String password  ){
			this.instituteCode = instituteCode;
			this.userId = userId;
			this.googleId = googleId;
			this.loginStatus = loginStatus;
			this.password = password;
		}
		
		
		
		@Override
		protected void onPreExecute() {
			
			progressDialog = new TransparentProgressDialog(SettingActivity.this, R.drawable.loading);
			// Cancelling the dialog only closes it; the task keeps running and onPostExecute still
			// fires.
			progressDialog.setCancelable(true);
			progressDialog.show();
			
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(String s) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			
			super.onPostExecute(s);
			
			try{
				// A null, empty or other reply shows the same toast. The reply is trimmed and
				// compared ignoring case, so " SUCCESS\n" counts as success.
				if(s!=null && !s.equalsIgnoreCase("")){
					if(s.trim().equalsIgnoreCase("success")){
						
						DatabaseHandler databaseHandler = new DatabaseHandler(SettingActivity.this);		
						SettingBean settingBean = new SettingBean();
						// The value comes from the activity's current selectedUserType, not from
						// the loginStatus field sent with the request.
						settingBean.setUser_type(selectedUserType);
						// The stored values are the URL-encoded strings built in the submit
						// handler, not the raw field text.
						settingBean.setInstitute_id(instituteCode);
						settingBean.setUser_id(userId);
						settingBean.setGoogle_id(googleId);
						settingBean.setPassword(password);
						// addSetting inserts the first row or overwrites the existing one.
						databaseHandler.addSetting(settingBean);
						
						Intent intent = new Intent(SettingActivity.this,MainActivity.class);
						intent.putExtra("settingBean", settingBean);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}else{
						Toast.makeText(SettingActivity.this, "Something went wrong, try again !!!", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(SettingActivity.this, "Something went wrong, try again !!!", Toast.LENGTH_LONG).show();
				}
			}catch(Exception ex){
				Toast.makeText(SettingActivity.this, "Something went wrong, try again !!!", Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
			
			
			
		}

		@Override
		protected String doInBackground(Void... params) {
			
			try {
				// An exception is printed and leaves result unchanged.
				result = ServiceResponse.pushGoogleNotificationRegistration(instituteCode, userId, googleId, loginStatus, password);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			return result;
		}
		
	}
	
	
	private void openConfirmPopup() {

		// Creates DialogFragment object.
		DialogFragment dialogFragment = new ConfirmAppCloseDialog();

		// Back and outside touches do not close the dialog; only its two buttons do.
		dialogFragment.setCancelable(false);

		// Shows the DialogFragment.
		dialogFragment.show(fm, TAG);
	}

	// public and static, so that the framework can recreate it with the screen
	public static class ConfirmAppCloseDialog extends DialogFragment {
			// This method will be called to provide the root view of fragment
			@Override
			public View onCreateView(LayoutInflater inflater,
					ViewGroup container, Bundle savedInstanceState) {
				// Inflates the layout to use as dialog or embedded fragment
				View rootView = inflater.inflate(
						R.layout.fragment_confirm_app_close, container, false);

				// getDialog() already returns the dialog here, so the no-title feature is
				// requested before the fragment's view is set as the dialog's content.
				Dialog dialog = getDialog();
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

				Button noActionButton = (Button) rootView
						.findViewById(R.id.noActionPopup);
				Button yesActionButton = (Button) rootView
						.findViewById(R.id.yesActionPopup);

				yesActionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
						// The whole task moves to the background instead of the activity
						// finishing, so the screen keeps its state when the app is reopened.
						getActivity().moveTaskToBack(true);
					}
				});

				noActionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});

				return rootView;
			}
	}

}
