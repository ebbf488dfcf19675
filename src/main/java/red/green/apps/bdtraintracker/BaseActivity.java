/*
 * Abstract base activity that holds the URI-encoded forms of '#' and '*' and two empty draft
 * strings for subclasses, and asks for the telephony service in onCreate after the superclass
 * setup.
 */
package red.green.apps.bdtraintracker;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Uri.encode percent-escapes the character, so these hold the forms that can be placed inside
     * URI text.
     */
    protected String encodedHash = Uri.encode("#");
    protected String encodedStar = Uri.encode("*");
    protected String draftText = "";
    protected String draftTextAlt = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);


    }
}
