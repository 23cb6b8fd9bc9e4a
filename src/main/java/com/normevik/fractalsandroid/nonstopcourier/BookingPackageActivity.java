/*
 * Shows the weight and final price for two shipping options, competitive and express, and records
 * the user's choice on the server before moving on to payment. onCreate reads the invoice id and
 * two six-entry price arrays from SessionManager, and the weight from the launching intent. It
 * unpacks each array into its own set of fields. When the button is pressed, the checked radio
 * button picks one set, which is passed to a BookingTwoAsyncTaskActivtiy that posts it with the
 * invoice id. BookingPaymentActivity opens, carrying the chosen cargo label, only when the reply's
 * success value is 1.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BookingPackageActivity extends ActionBarActivity {
    TextView competative_weight_for_package_textview;
    TextView competative_final_amount_for_package_textview;
    TextView express_weight_for_package_textview;
    TextView express_final_amount_for_package_textview;
    RadioButton competative_radiobutton;
    RadioButton express_radiobutton;
    Button level_two_completed_button;
    private RadioGroup radioBookingGroup;
    private RadioButton radioBookingButton;
    SessionManager session;
    /**
     * Invoice id from the session; every request this screen sends is tied to it.
     */
    String in_id;
    /**
     * Taken from the "WEIGHT" intent extra. If the extra is missing, this is null and the labels
     * read "WEIGHT:null".
     */
    String WEIGHT;

    JSONObject json;
    JSONParser jsonparser;
    String[] val1;
    String[] val2;
    String amount_7;
    String pro_id_2_7;
    String pro_tariff_id_7;
    String pro_title;
    String pro_id_1,amount_final_7,pro_title_14,amount_14,pro_id_2_14,pro_tariff_id_14,pro_id_1_14,amount_final_14;
    boolean isCompetativeChecked=true;
    boolean isExpressChecked=false;
    /**
     * Scratch copies of the selected option, overwritten on each button press before the task is
     * built.
     */
    String pro_id_2,pro_tariff_id,amount,amount_final;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_package);
        jsonparser = new JSONParser();
        session=new SessionManager(getApplicationContext());
        in_id=session.getInvoice();
        competative_weight_for_package_textview=(TextView) findViewById(R.id.competative_weight_for_package_textview);
        competative_final_amount_for_package_textview=(TextView) findViewById(R.id.competative_final_amount_for_package_textview);
        express_weight_for_package_textview=(TextView) findViewById(R.id.express_weight_for_package_textview);
        express_final_amount_for_package_textview=(TextView) findViewById(R.id.express_final_amount_for_package_textview);
         WEIGHT=getIntent().getStringExtra("WEIGHT");
        // Any exception here, such as an array shorter than six entries or a null array, leaves
        // the later fields null and the labels not yet set showing their layout text. The screen
        // still opens.
        try{

            // val1 holds the competitive price and val2 the express one, each in the order it was
            // saved.
            val1 = session.priceDetails1();
            val2 = session.priceDetails2();
            // The two arrays differ in layout: val1 begins with the amount and has the title at
            // index 3, while val2 begins with the title and has the amount at index 1. Index 4 is
            // the first product id and index 5 the final amount in both.
            amount_7 = val1[0];
            pro_id_2_7 = val1[1];
            pro_tariff_id_7 = val1[2];
            pro_title = val1[3];
            pro_id_1=val1[4];
            amount_final_7 = val1[5];
            pro_title_14 = val2[0];
            amount_14 = val2[1];
            pro_id_2_14 = val2[2];
            pro_tariff_id_14 = val2[3];
            pro_id_1_14=val2[4];
            amount_final_14 = val2[5];
            // The same weight is shown under both options; only the final amount differs between
            // them.
            competative_weight_for_package_textview.setText("WEIGHT:"+WEIGHT);
            competative_final_amount_for_package_textview.setText("FINAL AMOUNT:"+amount_final_7);
            express_weight_for_package_textview.setText("WEIGHT:"+WEIGHT);
            express_final_amount_for_package_textview.setText("FINAL AMOUNT:"+amount_final_14);
        }catch (Exception e)
        {

        }




        level_two_completed_button=(Button) findViewById(R.id.level_two_completed_button);
        radioBookingGroup=(RadioGroup) findViewById(R.id.radiobooking);
        express_radiobutton=(RadioButton) findViewById(R.id.express_radiobutton);
        competative_radiobutton=(RadioButton) findViewById(R.id.competative_radiobutton);




        // Pressing the button can start a new request each time, since nothing here disables it.
        level_two_completed_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get selected radio button from radioGroup
                int selectedId = radioBookingGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                radioBookingButton = (RadioButton) findViewById(selectedId);
                radioBookingButton.getText().toString();

                // Any checked id other than the competitive button falls to the express branch.
                if(selectedId==R.id.competative_radiobutton){
                    pro_id_2=pro_id_2_7;
                    pro_tariff_id=pro_tariff_id_7;
                    amount=amount_7;
                    amount_final=amount_final_7;
                    // pro_id_1 is the competitive one from index 4 of val1; the express branch
                    // sends its own.
                    new BookingTwoAsyncTaskActivtiy(pro_id_1,pro_id_2,pro_tariff_id,amount,amount_final,"Competative Mode Cargo").execute();


                }
                else{
                    pro_id_2=pro_id_2_14;
                    pro_tariff_id=pro_tariff_id_14;
                    amount=amount_14;
                    amount_final=amount_final_14;
                    // The express branch sends its own first product id, pro_id_1_14, taken from
                    // val2[4].
                    new BookingTwoAsyncTaskActivtiy(pro_id_1_14,pro_id_2,pro_tariff_id,amount,amount_final,"Express Cargo").execute();
                }

            }
        });





    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_booking_package, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Posts the chosen option and reports the result back on the UI thread. Its fields copy the
     * constructor arguments and hide the activity fields of the same names.
     */
    class BookingTwoAsyncTaskActivtiy extends AsyncTask<Void,String,String>
    {
        /**
         * Starts at 0, so a network error, a null reply or a missing key all leave it at 0 and
         * lead to the error toast.
         */
        int success=0;
        String pro_id_1;
        String pro_id_2;
        String pro_tariff_id;
        String amount;
        String amount_final;
        String kg;
        String cargotype;
        public BookingTwoAsyncTaskActivtiy(String pro_id_1,String pro_id_2,String pro_tariff_id,String amount,String amount_final,String cargotype)
        {
            this.pro_id_1=pro_id_1;
            this.pro_id_2=pro_id_2;
            this.pro_tariff_id=pro_tariff_id;
            this.amount=amount;
            this.amount_final=amount_final;
            this.cargotype=cargotype;

        }


        @Override
        protected String doInBackground(Void... params) {
            try {
                // Building Parameters
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                // The endpoint is the same one BookingPaymentActivity posts to. That screen sends
                // book_3 instead, so this key sets the two calls apart.
                params1.add(new BasicNameValuePair("book_2", "1"));
                // in_id is the activity's field, read from the session in onCreate.
                params1.add(new BasicNameValuePair("in_id", in_id));
                params1.add(new BasicNameValuePair("pro_id_1", pro_id_1));
                params1.add(new BasicNameValuePair("pro_id_2", pro_id_2));
                params1.add(new BasicNameValuePair("pro_tariff_id", pro_tariff_id));
                params1.add(new BasicNameValuePair("amount", amount));
                params1.add(new BasicNameValuePair("amount_final", amount_final));

                // The token goes last because the log call below drops the final entry to keep it
                // out of the log.
                params1.add(new BasicNameValuePair("authentication", "YOUR_AUTH_TOKEN"));

                try {
                    // the last entry is the authentication token and stays out of the log
                    Log.i("Parameters", params1.subList(0, params1.size() - 1).toString());
                    // If this returns null, the toString call below throws, the exception is
                    // caught, and success stays 0.
                    json = jsonparser.makeHttpRequest("https://courier-site.example/app_control/book2.php", "POST", params1);
                    Log.i("Json", json.toString());
                    // getInt throws when the key is absent or not numeric; the catch below then
                    // leaves success at 0.
                    success = json.getInt("success");


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {

            }



            // The return value is unused; onPostExecute reads the success field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread after doInBackground, so the toasts and startActivity are
            // called from there.
            super.onPostExecute(s);
            // Only a recorded choice opens the payment screen with the cargo type.
            if(success==1)
            {

                Toast.makeText(getApplicationContext(), "Completed!", Toast.LENGTH_SHORT).show();
                // This screen is not finished, so Back from the payment screen returns here.
                Intent booking_intent=new Intent(getApplicationContext(),BookingPaymentActivity.class);
                booking_intent.putExtra("BookingType",cargotype);
                startActivity(booking_intent);


            }
            else
            {

                // The same message is shown for a server refusal and for any exception, since both
                // leave success at 0.
                Toast.makeText(getApplicationContext(), "Some Technical Issue!\n Please Try Again Later!", Toast.LENGTH_SHORT).show();


            }
        }
    }
}
