/*
 * This is the final booking step. It shows the cargo type chosen on the previous screen and, when
 * the pay button is pressed, posts the session's invoice id to the same endpoint
 * BookingPackageActivity uses. A book_3 flag marks the request as the completion call. The pay
 * button is turned off before CompleteBookingAsyncTask starts, and only a failed reply turns it
 * back on. The back button opens UserHomePageActivity and closes this screen.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class BookingPaymentActivity extends ActionBarActivity {
    TextView booking_payment_book_type_textview;
    TextView booking_payment_book_weight_textview;
    TextView booking_payment_book_payment_textview;
    TextView booking_payment_book_total_payment_textview;
    Button booking_direct_pay_button;
    Button booking_direct_pay_back_button;
    String BookingType;
    SessionManager session;
    /**
     * Invoice id from SessionManager; it is the only data, besides the flag and token, that the
     * completion request carries.
     */
    String in_id;
    JSONObject json;
    JSONParser jsonparser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_payment);
        jsonparser = new JSONParser();
        session=new SessionManager(getApplicationContext());
        in_id=session.getInvoice();

        booking_payment_book_type_textview=(TextView) findViewById(R.id.booking_payment_book_type_textview);
        booking_payment_book_weight_textview=(TextView) findViewById(R.id.booking_payment_book_weight_textview);
        booking_payment_book_payment_textview=(TextView) findViewById(R.id.booking_payment_book_payment_textview);
        booking_payment_book_total_payment_textview=(TextView) findViewById(R.id.booking_payment_book_total_payment_textview);

         // Filled from the "BookingType" extra that BookingPackageActivity puts in, either
         // "Competative Mode Cargo" or "Express Cargo".
         BookingType=getIntent().getStringExtra("BookingType");

        booking_payment_book_type_textview.setText(BookingType);




        booking_direct_pay_button=(Button) findViewById(R.id.booking_direct_pay_button);
        booking_direct_pay_back_button=(Button)findViewById(R.id.booking_direct_pay_back_button);
        booking_direct_pay_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home page is started before finish, so leaving this screen always lands on
                // it rather than on the package screen.
                Intent home_page=new Intent(getApplicationContext(),UserHomePageActivity.class);
                startActivity(home_page);
                finish();

            }
        });


        booking_direct_pay_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays off while the request runs, and after it succeeds.
                booking_direct_pay_button.setEnabled(false);
                // A fresh task is built on each click because an AsyncTask instance can be
                // executed only once.
                new CompleteBookingAsyncTask().execute();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_booking_payment, menu);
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
     * Sends the completion request; its result reaches the UI only through the success field.
     */
    class CompleteBookingAsyncTask extends AsyncTask<Void,String,String>
    {
        /**
         * Stays 0 unless the reply carries success 1, so every failure path shows the connection
         * message.
         */
        int success=0;

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Building Parameters
                List<NameValuePair> params1 = new ArrayList<NameValuePair>();
                // Only this flag and the invoice id identify the booking; the option itself was
                // already recorded by the book_2 request.
                params1.add(new BasicNameValuePair("book_3", "1"));
                params1.add(new BasicNameValuePair("in_id", in_id));

                params1.add(new BasicNameValuePair("authentication", "YOUR_AUTH_TOKEN"));

                try {
                    // the last entry is the authentication token and stays out of the log
                    Log.i("Parameters", params1.subList(0, params1.size() - 1).toString());
                    // A null reply makes the following toString throw; the exception is caught and
                    // success stays 0.
                    json = jsonparser.makeHttpRequest("https://courier-site.example/app_control/book2.php", "POST", params1);
                    Log.i("Json", json.toString());
                    success = json.getInt("success");


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {

            }



            // The returned value is ignored; onPostExecute decides from success.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
                // The button is not re-enabled on this branch.
                if(success==1){
                    Toast.makeText(getApplicationContext(),"Your Order has been Booked\nOur Executive will reach you shortly!",Toast.LENGTH_LONG).show();
                }
            else {
                    // The message blames the connection even when the server answered with another
                    // success value.
                    Toast.makeText(getApplicationContext(),"Please check Your net Connection!",Toast.LENGTH_LONG).show();
                    // Re-enabling lets the user retry the same invoice.
                    booking_direct_pay_button.setEnabled(true);
                }

        }
    }
}
