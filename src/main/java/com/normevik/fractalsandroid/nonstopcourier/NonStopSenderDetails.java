/*
 * Captures a sender's name, email and mobile number, stores them through SessionManager, and then
 * hands over to UserValuesActivity. A save click reads all three fields; if any is empty, it marks
 * every empty field with an error and stays on the screen. Otherwise it saves the values and
 * finishes, which leaves this screen off the back stack. Back presses are ignored, so a successful
 * save is the only exit this code provides.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class NonStopSenderDetails extends AppCompatActivity {
    EditText non_stop_coureier_sender_details_name_edittext;
    EditText non_stop_coureier_sender_details_email_edittext;
    EditText non_stop_coureier_sender_details_mobile_edittext;
    Button save_customer_details_button_for_final_form;
    String fname;
    String fmail;
    String fmobile;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_stop_sender_details);
        setTitle("UserDetails");
        // Built with the application context, so the stored details do not hold a reference to
        // this activity.
        sessionManager = new SessionManager(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.user_details_get_layout_tool_bar);
        setSupportActionBar(toolbar);
        non_stop_coureier_sender_details_name_edittext = (EditText) findViewById(R.id.non_stop_coureier_sender_details_name_edittext);
        non_stop_coureier_sender_details_email_edittext = (EditText) findViewById(R.id.non_stop_coureier_sender_details_email_edittext);
        non_stop_coureier_sender_details_mobile_edittext = (EditText) findViewById(R.id.non_stop_coureier_sender_details_mobile_edittext);
        save_customer_details_button_for_final_form = (Button) findViewById(R.id.save_customer_details_button_for_final_form);
        save_customer_details_button_for_final_form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fname = non_stop_coureier_sender_details_name_edittext.getText().toString();
                fmail = non_stop_coureier_sender_details_email_edittext.getText().toString();
                fmobile = non_stop_coureier_sender_details_mobile_edittext.getText().toString();
                // Unlike a first-failure chain, each empty field is checked on its own, so one
                // click can flag all three at once; no format checks are applied.
                if (fname.equals("") || fmail.equals("") || fmobile.equals("")) {
                    if (fname.equals(""))
                        non_stop_coureier_sender_details_name_edittext.setError("Please Enter Your Name Here!");
                    if (fmail.equals(""))
                        non_stop_coureier_sender_details_email_edittext.setError("Please Enter Your mail Here!");
                    if (fmobile.equals(""))
                        non_stop_coureier_sender_details_mobile_edittext.setError("Please Enter Your Mobile Here!");

                } else {
                    // The values are stored before the next screen starts, so UserValuesActivity
                    // can read them through the session. finish() removes this form, so the user
                    // cannot come back to it.
                    sessionManager.saveUserDetails(fname, fmail, fmobile);
                    Intent setuser = new Intent(getApplicationContext(), UserValuesActivity.class);
                    startActivity(setuser);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }
}
