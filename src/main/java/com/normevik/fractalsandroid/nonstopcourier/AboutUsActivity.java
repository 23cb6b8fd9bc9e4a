/*
 * Shows a fixed HTML description of the company in a WebView, with an image button that closes the
 * screen. The markup sits in the aboutus field and is loaded once in onCreate. The options menu
 * has a settings item that is accepted but does nothing.
 */
package com.normevik.fractalsandroid.nonstopcourier;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class AboutUsActivity extends AppCompatActivity {
    /**
     * Holds the WebView found in onCreate; it renders aboutus as HTML and is null before onCreate
     * runs.
     */
    WebView nonstop_about_us_textview;
    ImageView aboutus_back_button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or both lookups below return null.
        setContentView(R.layout.activity_about_us);

        // aboutus is an instance field, so its initializer has already run at construction and the
        // markup is ready here even though it is declared at the end of the class.
        nonstop_about_us_textview=(WebView) findViewById(R.id.webView_specification);
        // With a null base URL, relative links in the markup would not resolve, so the image can
        // only load because its src is an absolute https address. The last null means no history
        // URL is recorded.
        nonstop_about_us_textview.loadDataWithBaseURL(null, aboutus,"text/html", "utf-8", null);

        aboutus_back_button=(ImageView) findViewById(R.id.aboutus_back_button);
        aboutus_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                     // Ends this activity and returns to whichever screen started it, the same as
                     // pressing Back.
                     finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about_us, menu);
        // Returning true makes the inflated menu appear.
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
            // Returning true marks the settings item as handled, and no further action follows.
            return true;
        }

        // Any other item goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Entities such as &#39; are decoded by the WebView; raw quotes inside attributes are escaped
     * for Java only.
     */
    String aboutus="<h1>About Us</h1>\n" +
            "\n" +
            "<p><div align=\"justify\">We are South Asia&#39;s premier courier, and integrated express package Distribution Company. We have the most extensive domestic network covering over 25,498 locations, and service more than 220 countries and territories worldwide through our Sales alliance with Swiftline Freight Services, the premier global brand name in express distribution services. Our vision is to establish continuing excellence in delivery capabilities focused on the individual customer. In pursuit of sustainable leadership in quality services, we have evolved an infrastructure unique in the country today:</div></p>\n" +
            "\n" +
            "<p><img alt=\"kalugu1\" src=\"https://www.courier-site.example/image/cache/data/kalugu1.png\" style=\"float:right; height:279px; width:300px\" /><div align=\"justify\">State-of-the-art Technology, endogenously developed, for Track and Trace, MIS, ERP, Customer Service, Space Control and Reservations. Swiftline Freight Services dedicated capacity to support our time-definite morning deliveries through night freighter flight operations. A countrywide Surface network to complement our air services. Warehouses at 53 locations across the country as well as bonded warehouses at the 5 major metros of Bangalore, Chennai, Delhi, Mumbai and Hyderabad. E commerce B2B and B2C initiatives including partnering with some of the prime portals in the country.</div></p>\n" +
            "\n" +
            "<p><div align=\"justify\"><strong>Our Competitive Advantage lies in:</strong></div></p>\n" +
            "\n" +
            "<p><div align=\"justify\"><strong>Our vast and unparalleled Domestic Network</strong></div></p>\n" +
            "\n" +
            "<p><div align=\"justify\">Linked by some of the most advanced communications systems and positioned to offer a consistent, premium, standardized quality of service. A spectrum of services to provide customized solutions We are the only express carrier in the country today which offers an entire range of services that extend from a document to a charter-load of shipments. Our services are relentlessly monitored to deliver a net service level of 99.96%. Our Customs and Regulatory expertise We have a dedicated team of specialists who provide the expertise for customs as well as regulatory clearances at all States within the country, to support seamless service to the customer. Our Technology Designed to enhance the reliability of our operations and process efficiency, and add value to the customer through time and cost savings. Our Air Network</div></p>\n" +
            "\n" +
            "<p><div align=\"justify\">The only one of its kind in the country today, that is focused on carriage of packages as its prime business, rather than as a by-product of a passenger airline. A dedicated aviation system to support Swiftline Freight Services services is self-sustaining, with its own bonded warehouses, ground handling and maintenance capability. Our People force Committed, diverse and over 6,031 strong are our most valued asset. All our achievements have been possible because we have a team who believes in themselves and their company, a team with a winning attitude. We are a learning organization, we value self-development, and most of our managers are home grown.</div></p>";
}
