/*
 * Stores app settings in a private SharedPreferences file, with both names and values encrypted,
 * behind one shared instance. Each key is upper-cased with the default locale. Its stored name is
 * the key encrypted under keyPrefix, and its value is encrypted under keyPrefix plus that key, so
 * putString and readValue must keep these steps the same. The typed getters all go through
 * readValue and fall back to the given default when an entry is absent or does not parse.
 */
package ru.dravorio.game.utils.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class SettingManager {
    @SuppressLint("StaticFieldLeak")
    public static SettingManager instance = null;
    public static final String name = "sittingstemp" ;
    public String keyPrefix ="";
    public SharedPreferences preferences = null ;
    public final Context context ;
    public SettingManager(Context ctx, boolean isMainActivity) {
        context = ctx ;
        preferences = ctx.getSharedPreferences(name,Context.MODE_PRIVATE) ;
        initDefaults(isMainActivity) ;
    }
    public static SettingManager init(Context ctx)
    {
        if (instance == null)
            instance = new SettingManager(ctx, true) ;
        return instance ;
    }
    public static SettingManager getInstanceWithOption(Context ctx , boolean isMainActivity)
    {
        if (instance == null)
            instance = new SettingManager(ctx, isMainActivity) ;
        return instance ;
    }
    // Builds the key prefix and writes first-install defaults; counts app usage when called from the main UI
    public final void initDefaults(boolean isMainUi){
        // keyPrefix must be set before any get or put, since both derive stored names from it;
        // appending the signature hash makes those names depend on the app signature too.
        keyPrefix = "N&^$&$AFsfjk1";
        keyPrefix += Utility.getSignatureHash(context) ;

         // hasConfig is missing only on the first run, so this block writes the install build,
         // install date and default options once. The build number is stored as text and later
         // parsed by getInt.
         if(!getBoolean("hasConfig",false)){
             putString("hasConfig","true") ;
             putString("firstInstallBuildNo",String.valueOf(Utility.getVersionCode(context))) ;
             putString("firstInstallDate",String.valueOf((new Date()).getTime())) ;
             Utility.setAnalyticsUserProperty(context,"firstInstallBuildNo",String.valueOf(Utility.getVersionCode(context)));
             DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.UK);
             Utility.setAnalyticsUserProperty(context,"installation_date",dateFormat.format((new Date()).getTime())) ;
             putString("isInGameVibrationEffectsOn","false");
             putString("board_background_image_path", "assets/backgroundTiles/board_tile_1.jpg") ;
         }
        if (isMainUi) {
            // This runs when the instance is built with isMainUi true; for example, a stored 4
            // becomes 5.
            putString("appUsageCounter",String.valueOf( getInt("appUsageCounter",0) + 1 )) ;
            Utility.setAnalyticsUserProperty(context,"reward_notification","V1") ;
            Utility.setAnalyticsUserProperty(context, "is_tablet_device", String.valueOf(Utility.isTabletDevice(context)));
        }
    }
    public final Object readValue(String key){
        try {
            key = key.toUpperCase(Locale.getDefault()) ;
            String ekey = Utility.encryptAes(keyPrefix,key) ;
            // hasKey repeats the upper-casing and name encryption, so a missing entry returns null
            // before any decryption.
            if(!hasKey(key)) {
                return null ;
            }
            String v = preferences.getString(ekey,"") ;
            if(v.length() <= 0)
                return null ;
            // Decrypts with the key-specific secret used by putString. Any failure makes readValue
            // return null, which the getters treat as absent.
            String vl = Utility.decryptAes(keyPrefix + key,v) ;
            return vl ;
        }
        catch (Exception e){
            return null ;
        }
    }
    public boolean hasKey(String key) {
        key = key.toUpperCase(Locale.getDefault()) ;
        String ekey = Utility.encryptAes(keyPrefix,key) ;
        return preferences.getString(ekey,"").length() > 0 ;
    }
    public boolean getBoolean(String key,boolean defaultVal){
        try{
            Object o = readValue(key) ;
            if(o != null){
                // Only "true" or "1", after trimming and ignoring case, count as true; any other
                // stored text gives false, not the default.
                return o.toString().trim().toLowerCase(Locale.getDefault()).equals("true") ||
                        o.toString().trim().toLowerCase(Locale.getDefault()).equals("1");
            }
            return defaultVal ;
        }
        catch (Exception e){
        }
        return defaultVal ;
    }
    public double getDouble(String key,double defaultVal){
        try{
            Object o = readValue(key) ;
            if(o != null)
                defaultVal = Double.parseDouble(o.toString()) ;
            return defaultVal ;
        }
        catch (Exception e){
        }
        return defaultVal ;
    }
    public int getInt(String key,int defaultVal){
        try{
            Object o = readValue(key) ;
            if(o != null)
                defaultVal = Integer.parseInt(o.toString()) ;
            return defaultVal ;
        }
        catch (Exception e){
        }
        return defaultVal ;
    }
    public long getLong(String key,long defaultVal){
        try{
            Object o = readValue(key) ;
            if(o != null)
                defaultVal = Long.parseLong(o.toString()) ;
            return defaultVal ;
        }
        catch (Exception e){
        }
        return defaultVal ;
    }
    public String getString(String key,String defaultVal){
        try{
            Object o = readValue(key) ;
            if(o != null)
                defaultVal = o.toString() ;
            return defaultVal ;
        }
        catch (Exception e){
        }
        return defaultVal ;
    }
    public void putString(String key,String value){
        try{
            key = key.toUpperCase(Locale.getDefault()) ;
            String ekey = Utility.encryptAes(keyPrefix,key) ;
            SharedPreferences.Editor eidt = preferences.edit() ;
            eidt.putString(ekey,Utility.encryptAes(keyPrefix + key,value)) ;
            // apply writes asynchronously, and any exception during encryption or editing is
            // dropped, so a failed write is silent.
            eidt.apply() ;
        }
        catch (Exception e){

        }
    }
    public static boolean isInitialized() {
        return instance != null ;
    }
    public String getStoredKey(){
        try{
            // Decrypts a fixed embedded value with a fixed secret and returns an empty string if
            // that fails.
            return Utility.decryptAes("AFsfjk1N&^$&$!@\u00a3SDF$%\u00a3S" , "WUxZjI0odF3et3PtnLhH_hPHiGslwNk_QPxR8K90wKojBOT6aJ_cz2qSbnLBn-odFC19_I85hRxWDiD_4oTNmjUTx3Op8EG-zNkz5oioCriMxEzEhdZAjGcq2E7KVYYr8yAGTZ6TZ7tTkYCqC0rZCw5MIJMat5_vBAW2hswsKBuQFZ4Sisy2Pja1037fBNuMWlhEzjxOcu5RnLv1TZj9OrACVQBWZT0c9yGIJI1NS1Lbx0FrO93h4RvogIaiHslCCLVRVk7AelspWJG7L-A5Ok4lHKNG1avolSdpweByC_hGMCpiKLelkTYWFEFVfrmtzMggmk_6MSixKqiXH_Wp1J-zkJZCpFGLumIiUjSWHkGjPaTy5e4ccxJhR0I9wCgPvZmiSTAEm_Pyo_Wc23NMZXJq_ooEVNawtPZMP545r3OOQBFJCYVOu8BFkMrUF2Zf5cqcuzFTjPG_zLf5kOUOlc7ljley2n0aZ358Fsb1hr0IMHLtfNU7jvVX6v3Ijrk11b7DzkH0sxtdF5nQ6WdA6A==");
        }
        catch (Exception e){
            return "" ;
        }
    }
}
