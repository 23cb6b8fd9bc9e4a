/*
 * Collects receiver details and parcel dimensions for a courier booking and posts them to a
 * booking endpoint, together with the sender's session profile and the route and tariff values
 * passed in from the previous screen. onCreate unpacks three serialized lists of maps from the
 * Intent into plain string fields, then waits for the book button. The click handler checks that
 * the receiver name and mobile are filled and starts SaveBookingDetailsAsyncTask. That task shows
 * a progress dialog and sends the POST off the main thread; on a reply whose success is 1 it opens
 * the home screen and closes this one.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserValuesActivity extends AppCompatActivity {
    EditText non_stop_coureier_reciever_details_name_edittext;
    EditText non_stop_coureier_reciever_details_email_edittext;
    EditText non_stop_coureier_reciever_details_mobile_edittext;
    EditText non_stop_Parcel_length_edittext;
    EditText non_stop_coureier_Parcel_width_edittext;
    EditText non_stop_coureier_height_edittext;
    EditText non_stop_coureier_offer_code_edittext;
    Button book_now_button_for_final_form;
    /**
     * Each list is replaced in onCreate by the Intent extra of the same name, and only the first
     * map of each is read. An absent extra turns the field into null rather than an empty list.
     */
    ArrayList<HashMap<String,String>> fromAddress = new ArrayList<>();
    ArrayList<HashMap<String,String>> toAddress = new ArrayList<>();
    ArrayList<HashMap<String,String>> al = new ArrayList<>();
    /**
     * These keep their empty defaults only when the Intent read below throws before reaching them.
     * A key missing from a map sets the field to null instead.
     */
    String fromAddr="",fromCity="",fromState="",fromCountry="",fromPostalCode="";
    String toAddr="",toCity="",toState="",toCountry="",toPostalCode="";
    JSONParser jsonParser;
    TextView reciever_info_name_textview;
    TextView reciever_info_mobile_textview;
    String userID = "";
    SessionManager sessionManager;
    /**
     * The f values come from the session once in onCreate, while the t values and the dimensions
     * are overwritten on every button click.
     */
    String fname,fmail,fmobile,tname,tmail,tmobile,length,width,height;
    /**
     * Product, tariff, amount and location ids are copied from the first map of al. Along with the
     * two postal codes, these are what the request sends for the route and price.
     */
    String pro_title="",pro_id_1="",pro_id_2="",amount_final="",fo_ciid="";
    String pro_tariff_id="",amount="",kg_1="",fo_stid="",fo_coid="";
    String fcity="";
    String to_ciid="",to_stid="",to_coid="";
    String tcity="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_values);

        Toolbar toolbar = (Toolbar) findViewById(R.id.user_details_layout_tool_bar);
        setSupportActionBar(toolbar);
        setTitle("Customer Details");

        jsonParser = new JSONParser();
        sessionManager = new SessionManager(getApplicationContext());

        fname = sessionManager.getUserName();
        fmail = sessionManager.getEmail();
        fmobile = sessionManager.getMobileNumber();
        // String concatenation turns the stored id into text for the cuid request field, so 42
        // becomes "42".
        userID = sessionManager.getUserId()+"";

        reciever_info_name_textview = (TextView)findViewById(R.id.reciever_info_name_textview);
        reciever_info_mobile_textview = (TextView)findViewById(R.id.reciever_info_mobile_textview);
        // Each label is black with a red asterisk, marking the two fields the click handler
        // insists on.
        reciever_info_name_textview.setText(Html.fromHtml("<font color=\"#000000\">NAME</font><font color=\"#ff0000\">*</font>"));
        reciever_info_mobile_textview.setText(Html.fromHtml("<font color=\"#000000\">MOBILE</font><font color=\"#ff0000\">*</font>"));

        try{
            // All three extras are assigned before any get call, so al is set even when reading
            // the address maps below throws. If fromAddress is null or empty, the first get throws
            // and every from and to field keeps its earlier value.
            fromAddress = (ArrayList<HashMap<String,String>>) getIntent().getSerializableExtra("fromAddress");
            toAddress = (ArrayList<HashMap<String,String>>) getIntent().getSerializableExtra("toAddress");
            al = (ArrayList<HashMap<String,String>>) getIntent().getSerializableExtra("al");

            fromAddr=fromAddress.get(0).get("address");
            fromCity=fromAddress.get(0).get("city");
            fromState=fromAddress.get(0).get("state");
            fromCountry=fromAddress.get(0).get("country");
            fromPostalCode=fromAddress.get(0).get("postalCode");

            toAddr=toAddress.get(0).get("address");
            toCity=toAddress.get(0).get("city");
            toState=toAddress.get(0).get("state");
            toCountry=toAddress.get(0).get("country");
            toPostalCode=toAddress.get(0).get("postalCode");
        }
        catch (Exception e){

        }

        // This is a separate try so that a failure in the address block does not skip these reads.
        // If al is null or empty, the first get throws and all fields below stay empty strings.
        try{
            to_ciid = al.get(0).get("to_ciid");
            pro_title = al.get(0).get("pro_title");
            pro_tariff_id = al.get(0).get("pro_tariff_id");
            fcity = al.get(0).get("fcity");
            fo_stid = al.get(0).get("fo_stid");
            fo_ciid = al.get(0).get("fo_ciid");
            pro_id_2 = al.get(0).get("pro_id_2");
            fo_coid = al.get(0).get("fo_coid");
            to_stid = al.get(0).get("to_stid");
            amount = al.get(0).get("amount");
            to_coid = al.get(0).get("to_coid");
            pro_id_1 = al.get(0).get("pro_id_1");
            amount_final = al.get(0).get("amount_final");
            kg_1 = al.get(0).get("kg_1");
            tcity = al.get(0).get("tcity");
        }
        catch (Exception e){

        }

        non_stop_coureier_reciever_details_name_edittext=(EditText)findViewById(R.id.
                non_stop_coureier_reciever_details_name_edittext);
        non_stop_coureier_reciever_details_email_edittext=(EditText)findViewById(R.id.
                non_stop_coureier_reciever_details_email_edittext);
        non_stop_coureier_reciever_details_mobile_edittext=(EditText)findViewById(R.id.
                non_stop_coureier_reciever_details_mobile_edittext);
        book_now_button_for_final_form=(Button)findViewById(R.id.book_now_button_for_final_form);

        non_stop_Parcel_length_edittext=(EditText)findViewById(R.id.non_stop_Parcel_length_edittext);
        non_stop_coureier_Parcel_width_edittext=(EditText)findViewById(R.id.non_stop_coureier_Parcel_width_edittext);
        non_stop_coureier_height_edittext=(EditText)findViewById(R.id.non_stop_coureier_height_edittext);

        non_stop_coureier_offer_code_edittext=(EditText)findViewById(R.id.non_stop_coureier_offer_code_edittext);

        book_now_button_for_final_form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tname = non_stop_coureier_reciever_details_name_edittext.getText().toString();
                tmail = non_stop_coureier_reciever_details_email_edittext.getText().toString();
                tmobile = non_stop_coureier_reciever_details_mobile_edittext.getText().toString();

                length = non_stop_Parcel_length_edittext.getText().toString();
                width = non_stop_coureier_Parcel_width_edittext.getText().toString();
                height = non_stop_coureier_height_edittext.getText().toString();

                String offer_code = non_stop_coureier_offer_code_edittext.getText().toString();

                // Only the receiver name and mobile are required. Email and dimensions may be left
                // blank and are sent as empty strings, and a name made only of spaces passes
                // because nothing is trimmed.
                if(tname.equals("") || tmobile.equals("")){
                    Toast.makeText(UserValuesActivity.this, "Please Enter All Values", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Values are passed as arguments, so the task works with the text from this
                    // click even if the fields change while it runs.
                    new SaveBookingDetailsAsyncTask(fname,fmail,fmobile,tname,tmail,tmobile,
                            length, width, height).execute();
                }
            }
        });
    }

    /**
     * Returns false for null; otherwise returns whether Android's built-in email pattern matches
     * the whole text.
     */
    public final static boolean isValidEmail(CharSequence target){
        if(target==null){
            return false;
        }else{
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public boolean emailValidator(String email){
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * The task runs its three stages in order: onPreExecute shows the dialog on the main thread,
     * doInBackground fills Json on a worker thread, and onPostExecute reads Json back on the main
     * thread.
     */
    class SaveBookingDetailsAsyncTask extends AsyncTask<Void, String, String>{
        ProgressDialog progress;
        List<NameValuePair> param;
        JSONObject Json;
        String fname;
        String fmail;
        String fmobile;
        String tname;
        String tmail;
        String tmobile;
        String length;
        String width;
        String height;

        /**
         * These fields shadow the activity's fields of the same names, so the request uses the
         * snapshot taken at construction rather than the activity's current values.
         */
        public SaveBookingDetailsAsyncTask(String fname, String fmail, String fmobile, String tname, String tmail, String tmobile, String length, String width, String height){
            this.fname = fname;
            this.fmail = fmail;
            this.fmobile = fmobile;
            this.tname = tname;
            this.tmail = tmail;
            this.tmobile = tmobile;
            this.length = length;
            this.width = width;
            this.height = height;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                // The dialog is indeterminate and not cancelable by the user. If showing it
                // throws, progress stays null, and the guarded dismiss in onPostExecute tolerates
                // that.
                progress = ProgressDialog.show(UserValuesActivity.this, "Place Order", "Saving Data...",true);
            }catch (Exception e){}
        }

        @Override
        protected String doInBackground(Void... params) {
            try{
                // A new list is built on each run. Its 28 pairs mix values captured by the
                // constructor (names, emails, mobiles, dimensions) with activity fields read at
                // this moment (ids, amounts, postal codes, user id) and the two addresses held in
                // Global.
                List<NameValuePair> param =  new ArrayList<>();
                param.add(new BasicNameValuePair("auth","YOUR_AUTH_KEY"));
                param.add(new BasicNameValuePair("fo_name",fname));
                param.add(new BasicNameValuePair("fo_address",Global.fo_addr));
                param.add(new BasicNameValuePair("fo_email",fmail));
                param.add(new BasicNameValuePair("fo_mnumber",fmobile));
                param.add(new BasicNameValuePair("fo_city",fcity));
                param.add(new BasicNameValuePair("fo_coid",fo_coid));
                param.add(new BasicNameValuePair("fo_stid",fo_stid));
                param.add(new BasicNameValuePair("fo_ciid",fo_ciid));
                param.add(new BasicNameValuePair("to_name",tname));
                param.add(new BasicNameValuePair("to_address",Global.to_addr));
                param.add(new BasicNameValuePair("to_email",tmail));
                param.add(new BasicNameValuePair("to_mnumber",tmobile));
                param.add(new BasicNameValuePair("to_coid",to_coid));
                param.add(new BasicNameValuePair("to_stid",to_stid));
                param.add(new BasicNameValuePair("to_ciid",to_ciid));
                param.add(new BasicNameValuePair("fo_pin_code",fromPostalCode));
                param.add(new BasicNameValuePair("to_pin_code",toPostalCode));
                param.add(new BasicNameValuePair("to_city",tcity));
                param.add(new BasicNameValuePair("cuid",userID));
                param.add(new BasicNameValuePair("length",length));
                param.add(new BasicNameValuePair("width",width));
                param.add(new BasicNameValuePair("height",height));
                param.add(new BasicNameValuePair("pro_id_1",pro_id_1));
                param.add(new BasicNameValuePair("pro_id_2",pro_id_2));
                param.add(new BasicNameValuePair("pro_tariff_id",pro_tariff_id));
                param.add(new BasicNameValuePair("amount",amount));
                param.add(new BasicNameValuePair("amount_final",amount_final));
                this.param = param;
                // only the count is logged, the values hold the auth key and personal data
                Log.i("Parameters",String.valueOf(param.size()));
            }catch (Exception e){e.printStackTrace(); return null;}
            try{
                // The request runs on the background thread because network calls are not allowed
                // on the main thread. Any exception here leaves Json unset, which onPostExecute
                // tells as a failure, as it does a reply without success 1.
                Json = jsonParser.makeHttpRequest("https://www.parcel-host.example/app_control/final_book.php","POST",param);
            }catch (Exception e){}
            // The return value is always null. The outcome travels to onPostExecute through the
            // Json field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                progress.dismiss();
            }catch (Exception e){}
            // optInt gives 0 when success is missing or not numeric. Any reply other than success
            // 1, or no reply at all, shows the error toast and leaves the form open for another
            // attempt.
            if(Json==null || Json.optInt("success")!=1){
                Toast.makeText(UserValuesActivity.this, "Some Technical Issue!\n Please Try Again Later!", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(UserValuesActivity.this, "Thank You!!", Toast.LENGTH_SHORT).show();
            Toast.makeText(UserValuesActivity.this, "Your Order Hash Been Booked!", Toast.LENGTH_SHORT).show();
            // Both toasts are queued and shown one after the other. finish closes this screen
            // after the home screen has been started.
            startActivity(new Intent(getApplicationContext(), UserHomePageActivity.class));
            finish();
        }
    }
}
