/*
 * Holds game-wide static state and helpers: zoom bounds, mode codes, key strings, the currently
 * chosen image (path, name, bitmap, file), two connectivity checks, a list of bundled asset image
 * URLs and a lookup from a position number to a fixed image URL. Every member is static, so each
 * field acts as one global that any caller can read or overwrite, and nothing here synchronizes
 * that access. The connectivity checks ask ConnectivityManager for network info and answer false
 * instead of throwing when the service or the info cannot be obtained. getArray hands out the
 * asset list itself, and getRandUrl turns a position into one hard-coded URL.
 */
package ru.dravorio.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

public class Apps {

    /**
     * Upper bound of the scale range, stored as a boxed Float. Arithmetic unboxes it to 9f, but
     * comparing two Float objects with == compares references, not values.
     */
    public static final Float MAX_SCALE = 9f;

    /**
     * Lower bound of the same range. With MAX_SCALE it spans 0.7 to 9, so scales below 1 fall
     * inside it.
     */
    public static final Float MIN_SCALE = 0.7f;

    /**
     * Starts as an empty string rather than null, so it can be concatenated or compared before any
     * image has been chosen.
     */
    public static String imagePath = "";

    public static String imageName = "";

    /**
     * Null until some caller assigns it. Because it is static, a bitmap stored here stays
     * referenced for the life of the process until the field is cleared or replaced.
     */
    public  static Bitmap bitmap  ;

    /**
     * Also null until assigned; nothing here keeps it in step with bitmap, imagePath or imageName.
     */
    public static File imageFile  ;


    /**
     * Two distinct int codes for the modes. Code that keeps a mode compares it against these
     * values, so they must stay different.
     */
    public static final int DRAWING_MODE = 0;

    public static final int TOUCH_MODE = 1;

    public static final int THRESHOLD = 55;

    /**
     * Key strings used to store and look up values. If a string changes, anything put under the
     * old text is no longer found under the new one.
     */
    public final static String THEMEID="theme_id";
    public final static String CATEGORYID="cat_id";

    public final static String THEMENAME="theme_name";


    public final static String EXTRAUUID="urlimage";









    /**
     * Reports whether a Wi-Fi network is connected, not merely whether Wi-Fi is switched on: it
     * reads the TYPE_WIFI network info and checks isConnected on it.
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiEnabled(Context mContext) {
        ConnectivityManager conManager = null;
        NetworkInfo mModInfoWifi = null;
        try {
            conManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception _ex) {
            // The failure is recorded to Crashlytics and conManager stays null, so the lookup
            // below is skipped and the method returns false.
            FirebaseCrashlytics.getInstance().recordException(_ex);
        }
        if (conManager != null) {
            try {
                // An exception from getNetworkInfo is dropped without being recorded; mModInfoWifi
                // then stays null and the result is false.
                mModInfoWifi = conManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            } catch (Exception _ex) {
            }
        }

        // Equivalent to mModInfoWifi != null && mModInfoWifi.isConnected(). Missing info gives
        // false, and info for a network that is not connected also gives false.
        return !(mModInfoWifi == null || !mModInfoWifi.isConnected());
    }

    /**
     * Unlike isWifiEnabled, this looks at the active default network of whatever type. It answers
     * true only if such a network exists and is connected.
     */
    @SuppressLint("MissingPermission")
    public static boolean networkAvailable(Context _ctx) {
        ConnectivityManager conManager = null;
        NetworkInfo mModInfoGSM = null;
        try {
            conManager = (ConnectivityManager) _ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception _ex) {
            FirebaseCrashlytics.getInstance().recordException(_ex);
        }
        if (conManager != null) {
            try {
                // getActiveNetworkInfo returns null when there is no default network, which leads
                // to false below. An exception here is dropped the same way.
                mModInfoGSM = conManager.getActiveNetworkInfo();
            } catch (Exception _ex) {
            }
        }

        return mModInfoGSM != null && mModInfoGSM.isConnected();
    }






    public static String[] offline={
            "file:///android_asset/offline"+ "/tumblr_nhtsurcC3S1u60tx6o1_r1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nhtuueaBgn1u60tx6o1_r1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nhtuy026dd1u60tx6o1_r1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nhtv40lHVG1u60tx6o1_r1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nhtvis5luQ1u60tx6o1_r1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nhtw8wIptX1u60tx6o1_r1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nhtwfvWJKg1u60tx6o1_r1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nj9pyxnThi1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nj9q4uNC6M1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nj9qa2tMWk1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nj9qm0Sp1T1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nj9qolyxum1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nk04shUgW91u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nk0504aH1C1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nk056dMeSB1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nk05q2YqOu1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nkq9ga9Yi71u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nkq9nexgNo1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nkq9pjbQzY1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nl17yorhma1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nl186pYE6y1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nl188tfdBx1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nlkwz1TIPc1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nlkx3bFA961u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nlkx4qZVKe1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nlkx63McGE1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nlkx9f1MDQ1u60tx6o1_1280.jpg",


            "file:///android_asset/offline"+ "/tumblr_nmtkj3JK091u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nmtklm19vi1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nmtkntb6Lr1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nmtkunS6ex1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nmtkyfcanN1u60tx6o1_1280.jpg",

            "file:///android_asset/offline"+ "/tumblr_nmv8rsZjOd1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nmv8w3e8O91u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nmv91fmuCK1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nmv9cnQLsS1u60tx6o1_1280.jpg",


            "file:///android_asset/offline"+ "/tumblr_nmvtr6VlLu1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nmvtuaDpAe1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nmvtznvOAs1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nmvuacdTGR1u60tx6o1_1280.jpg",


            "file:///android_asset/offline"+ "/tumblr_npidl0idAm1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_npifswjMfr1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_npify0n9A71u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_npig73xVRN1u60tx6o1_1280.jpg",



            "file:///android_asset/offline"+ "/tumblr_npnsa2qCNT1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_npnsi2GPa11u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_npnstw98cS1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_npnuhw2fqZ1u60tx6o1_1280.jpg",



            "file:///android_asset/offline"+ "/tumblr_nsvx3jS0hK1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nsvx8zHoWh1u60tx6o1_1280.jpg",



            "file:///android_asset/offline"+ "/tumblr_ntnko4zf2F1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_ntnksyGyS01u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_ntnl48JFl41u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_ntnlcsMksi1u60tx6o1_1280.jpg",



            "file:///android_asset/offline"+ "/tumblr_nuhehnArCo1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nuhes8X4LL1u60tx6o1_1280.jpg",

            "file:///android_asset/offline"+ "/tumblr_nv26uvCqoM1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nv26ylkdK01u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nv274ugPEl1u60tx6o1_1280.jpg",


            "file:///android_asset/offline"+ "/tumblr_nvnle3aonB1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nvnln2ZID21u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nvnlojRJ8P1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nvnlq7VlFx1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nvnlt0mCG31u60tx6o1_1280.jpg",


            "file:///android_asset/offline"+ "/tumblr_nwixmqWfIw1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nwixrf7HC01u60tx6o1_1280.jpg",


            "file:///android_asset/offline"+ "/tumblr_nxklbeYlz71u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_nxxd0loZSM1u60tx6o1_1280.jpg",



            "file:///android_asset/offline"+ "/tumblr_ny6bejQJHA1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_ny6bjbXAE81u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_ny6bnizsf51u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_ny6bsvVdVJ1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_ny6bwn8dkH1u60tx6o1_1280.jpg",


            "file:///android_asset/offline"+ "/tumblr_o0pjsxJovO1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_o0pjx3Z3a51u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_o0pk2cnx3H1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_o0pk9qn11J1u60tx6o1_1280.jpg",


            "file:///android_asset/offline"+ "/tumblr_o25f9k3KPi1u60tx6o1_1280.jpg",
            "file:///android_asset/offline"+ "/tumblr_o25gecdtJa1u60tx6o1_1280.jpg",



            "file:///android_asset/offline"+ "/tumblr_o2pqnkeuZg1u60tx6o1_1280.jpg",

            "file:///android_asset/offline"+ "/tumblr_o2pqxkapDZ1u60tx6o1_1280.jpg",

            "file:///android_asset/offline"+ "/tumblr_o2pr4hxEn51u60tx6o1_1280.jpg",

            "file:///android_asset/offline"+ "/tumblr_o2prehhtjO1u60tx6o1_1280.jpg",

            "file:///android_asset/offline"+ "/tumblr_o2prriWEkI1u60tx6o1_1280.jpg",

            "file:///android_asset/offline"+ "/tumblr_o2psfh1JwK1u60tx6o1_1280.jpg",



            "file:///android_asset/offline"+ "/tumblr_o3paxtebaF1u60tx6o1_1280.jpg",

            "file:///android_asset/offline"+ "/tumblr_o3pb8nu4aQ1u60tx6o1_1280.jpg",

            "file:///android_asset/offline"+ "/tumblr_o3pbwwW3f81u60tx6o1_1280.jpg",

            "file:///android_asset/offline"+ "/tumblr_o3pc5xJlFG1u60tx6o1_1280.jpg",

            "file:///android_asset/offline"+ "/tumblr_o3pcgmVv6g1u60tx6o1_1280.jpg",

            "file:///android_asset/offline"+ "/tumblr_o4u1dacAx01u60tx6o1_1280.jpg",




    };



    /**
     * Returns the offline array object itself, not a copy. A caller that writes into the result
     * changes the list for every other caller.
     */
    public static String [] getArray() {
      return offline;
    }


    /**
     * Nothing here is random: the same position always gives the same URL. Position 999 gives a
     * bundled asset image, and positions 1, 2, 4 and 6 through 19 each give one fixed remote
     * image. Any other position, for example 0, 3, 5 or 20, matches no case, so the empty string
     * set below is returned, and displayImage treats that as no URL and shows a random color.
     */
    public static  String  getRandUrl(int position)
    {
        String url="";
        switch (position) {
            case 999:
                url = "file:///android_asset/image/connection.png";
                break;
            case 1:
                url = "https://imagizer.imageshack.com/v2/150x100q90/923/zQIYnP.jpg";
                break;
            case 2:
                url = "https://imagizer.imageshack.com/v2/150x100q90/924/VjMNOp.jpg";
                break;
            case 4:
                url = "https://imagizer.imageshack.com/v2/150x100q90/924/9nCIb4.jpg";
                break;
            case 6:
                url = "https://imagizer.imageshack.com/v2/150x100q90/924/4qZKpq.jpg";
                break;
            case 7:
                url = "https://imagizer.imageshack.com/v2/150x100q90/922/fhKoiU.jpg";
                break;
            case 8:
                url = "https://imagizer.imageshack.com/v2/150x100q90/923/DAP4Hx.jpg";
                break;
            case 9:
                url = "https://imagizer.imageshack.com/v2/150x100q90/924/vYt4iH.jpg";
                break;
            case 10:
                url = "https://imagizer.imageshack.com/v2/150x100q90/924/gtGm2N.jpg";
                break;
            case 11:
                url = "https://imagizer.imageshack.com/v2/150x100q90/923/h9JEBM.jpg";
                break;
            case 12:
                url = "https://imagizer.imageshack.com/v2/150x100q90/922/ZD9ZAx.jpg";
                break;
            case 13:
                url = "https://imagizer.imageshack.com/v2/150x100q90/923/0K9yUK.jpg";
                break;
            case 14:
                url = "https://imagizer.imageshack.com/v2/150x100q90/922/qgYHXk.jpg";
                break;
            case 15:
                url = "https://imagizer.imageshack.com/v2/150x100q90/924/7iukYn.jpg";
                break;
            case 16:
                url = "https://imagizer.imageshack.com/v2/150x100q90/923/UUn1zz.jpg" ;
                break;
            case 17:
                url = "https://imagizer.imageshack.com/v2/150x100q90/924/vrqyAh.jpg";
                break;
            case 18:
                url = "https://imagizer.imageshack.com/v2/150x100q90/924/wZHVje.jpg";
                break;
            case 19:
                url = "https://imagizer.imageshack.com/v2/150x100q90/922/k3pgmf.jpg";
                break;

        }

        return url;
    }

    /**
     * False until a caller sets it. Being static, it keeps its value across screens and goes back
     * to false only when the process restarts.
     */
    public static boolean update = false;

    /**
     * A shared path string that starts empty. It is separate from imagePath, so setting one does
     * not change the other.
     */
    public static String path = "";

}
