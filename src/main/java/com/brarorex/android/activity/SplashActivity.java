/*
 * Shows a splash screen that, once a connection is detected, waits two seconds and then opens the
 * main screen or the settings screen, depending on whether any settings rows are stored. init()
 * runs from both onCreate and onResume. Each run first clears the shared Handler and then posts a
 * fresh delayed launch, so the launch posted in onCreate is replaced by the one from onResume, and
 * onPause clears it again. Without a connection it shows the no-internet panel, whose button
 * retries the launch or opens the wireless settings. The back key opens a confirmation dialog that
 * moves the task to the background instead of finishing.
 */
package com.brarorex.android.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brarorex.android.R;
import com.brarorex.android.util.NetworkUtil;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    /**
     * Used as the fragment tag when the confirm dialog is shown.
     */
    private static String TAG=SplashActivity.class.getSimpleName();

    /**
     * All delayed launches go through this one Handler, so removeCallbacksAndMessages(null) in
     * init() and onPause() can cancel whatever is pending.
     */
    final Handler handler=new Handler();
    RelativeLayout noInternetRelativeLayout;
    ProgressBar progressBar;
    Button turnOnNetworkBtn;
    /**
     * Framework fragment manager, needed because ConfirmAppCloseDialog extends the framework
     * DialogFragment rather than the AndroidX one.
     */
    FragmentManager fm =getFragmentManager();

    @Override
    public void onBackPressed() {
        // back press is ignored; the back key is handled in onKeyDown
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The views are looked up before init() runs, because init() reads all three.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noInternetRelativeLayout= (RelativeLayout) findViewById(R.id.noInternetRelativeLayout);
        turnOnNetworkBtn = (Button) findViewById(R.id.turnOnNetworkBtn);
        init();
    }
    public void init(){
        // drop a pending launch so onCreate and onResume don't both start the next screen
        handler.removeCallbacksAndMessages(null);
        // connectivity status 1 and 2 are the connected network types
        if(NetworkUtil.getConnectivityStatus(getApplicationContext())==1 || NetworkUtil.getConnectivityStatus(getApplicationContext())==2){
            progressBar.setVisibility(View.VISIBLE);
            noInternetRelativeLayout.setVisibility(View.GONE);

            // Reads the stored settings when it fires. With at least one row, the loop leaves
            // userType and settingBeanItem holding the last row; with three rows, for example, the
            // third one is passed on. With no rows it opens SettingActivity instead.
            Runnable openNextScreen = new Runnable() {
                @Override
                public void run() {


                    DatabaseHandler db = new DatabaseHandler(SplashActivity.this);
                    List<SettingBean> settingBeanlist=db.getSettings();
                    if(settingBeanlist.size()>0){
                        SettingBean settingBeanItem=new SettingBean();
                        String userType="";
                        for(SettingBean settingBean:settingBeanlist){
                            userType=settingBean.getUser_type();
                            settingBeanItem=settingBean;
                        }

                        // The toast reports the user type taken from the last settings row.
                        Toast.makeText(SplashActivity.this, "You entered as "+userType+", if not than change the setting.", Toast.LENGTH_LONG).show();

                        Intent mainPage = new Intent(SplashActivity.this, MainActivity.class);
                        // The receiving screen must read the bean back under the same
                        // "settingBean" key.
                        mainPage.putExtra("settingBean",settingBeanItem);
                        startActivity(mainPage);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                    else{
                        Intent mainPage = new Intent(SplashActivity.this, SettingActivity.class);
                        startActivity(mainPage);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                    // finish() runs in both branches, so the splash screen is not left on the back
                    // stack behind the next screen.
                    finish();
                }
            };
            // The runnable fires on the main thread after 2000 ms, so the database read and the
            // screen switch both happen there.
            handler.postDelayed(openNextScreen, 2000);
        }
        else
        {

            // No launch is posted in this branch, so the screen waits for the button or for the
            // next onResume to re-run init().
            progressBar.setVisibility(View.GONE);
            noInternetRelativeLayout.setVisibility(View.VISIBLE);
            Toast toast= Toast.makeText(getApplicationContext(),"No Connection available",Toast.LENGTH_LONG);
            toast.show();
        }

        // The listener is set again on every init() call, replacing the one set before.
        turnOnNetworkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at click time; when connected, the panel is
                // swapped back for the progress bar and the same two-second launch as in init() is
                // posted.
                if(NetworkUtil.getConnectivityStatus(getApplicationContext())==1 || NetworkUtil.getConnectivityStatus(getApplicationContext())==2){
                    progressBar.setVisibility(View.VISIBLE);
                    noInternetRelativeLayout.setVisibility(View.GONE);

                    Runnable openNextScreen = new Runnable() {
                        @Override
                        public void run() {


                            DatabaseHandler db = new DatabaseHandler(SplashActivity.this);
                            List<SettingBean> settingBeanlist=db.getSettings();
                            if(settingBeanlist.size()>0){
                                SettingBean settingBeanItem=new SettingBean();
                                String userType="";
                                for(SettingBean settingBean:settingBeanlist){
                                    userType=settingBean.getUser_type();
                                    settingBeanItem=settingBean;
                                }

                                Toast.makeText(SplashActivity.this, "You entered as "+userType+", if not than change the setting.", Toast.LENGTH_LONG).show();

                                Intent mainPage = new Intent(SplashActivity.this, MainActivity.class);
                                mainPage.putExtra("settingBean",settingBeanItem);
                                startActivity(mainPage);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            }
                            else{
                                Intent mainPage = new Intent(SplashActivity.this, SettingActivity.class);
                                startActivity(mainPage);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            }
                            finish();
                        }
                    };
                    handler.postDelayed(openNextScreen, 2000);
                }
                else
                {
                    // open the wireless settings
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    // When the user returns from the wireless settings, onResume runs init() again
                    // and rechecks the connection.
                    startActivity(intent);
                }


            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event is acted on (repeat count 0), so holding the back key does
        // not stack several dialogs.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            openConfirmPopup();
            // consume the back key
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void openConfirmPopup() {
        DialogFragment df =new ConfirmAppCloseDialog();

        // Because the dialog is not cancelable, outside touches and the back key leave it open,
        // and only its two buttons close it.
        df.setCancelable(false);
        df.show(fm, TAG);
    }

    // public and static, so that the framework can recreate it with the screen
    public static class ConfirmAppCloseDialog extends DialogFragment{
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
                View view = inflater.inflate(R.layout.fragment_confirm_app_close, container, false);
                Dialog dialog = getDialog();
                // The title feature is requested here, before the fragment's view is placed into
                // the dialog window, because requestFeature must come before content is set.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setGravity(Gravity.CENTER);
                // The enter and exit animation comes from a style assigned through the window's
                // layout attributes.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;


                Button noActionButton=(Button)view.findViewById(R.id.noActionPopup);
                Button yesActionButton=(Button)view.findViewById(R.id.yesActionPopup);

                yesActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog!=null){
                            dialog.dismiss();
                        }

                        // The whole task goes to the background while the activity stays alive.
                        // Coming back later triggers onResume, which re-runs init().
                        getActivity().moveTaskToBack(true);

                    }
                });
                noActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "No" only closes the dialog and leaves the splash flow as it was.
                        if(dialog!=null){
                            dialog.dismiss();
                        }

                    }
                });
                return view;
            }
    }
    @Override
    protected void onPause() {
        // the pending launch is posted again by init() in onResume
        handler.removeCallbacksAndMessages(null);
        // Callbacks are cleared before super.onPause(), so a pending launch cannot fire and start
        // a screen while this one is not in front.
        super.onPause();
    }

    @Override
    protected void onResume() {
        // On the first start this repeats the init() call from onCreate, and it replaces the
        // launch that call posted.
        init();
        super.onResume();
    }
}
