/*
 * Builds the ad request used for banner ads, listing a fixed set of test device IDs so those
 * devices receive test ads rather than live ones.
 */
package red.green.apps.ads;

import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {
    public static AdRequest createRequest() {
        return new AdRequest.Builder()
                .addTestDevice("D23EF818797AEB0842ED2A2ADCD85FD6")
                .addTestDevice("EE4F2533E6DD6C5BE5823ED2136478EC")
                .addTestDevice("33622C008F6039C8A8A922076EEF3ACA")
                .addTestDevice("2B48514F1C348C6272DBA86A2280E197")
                .addTestDevice("74F4D5F67D5018C675E87278F56E719E")
                .build();
    }
}
