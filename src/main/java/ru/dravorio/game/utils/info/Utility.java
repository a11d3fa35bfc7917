/*
 * Gathers static helpers for an Android game: an in-memory diagnostic log that also forwards
 * entries to Firebase Crashlytics, display and layout measurement, reading assets, files and
 * content URIs, decoding, sampling, scaling, cropping and JPEG-saving bitmaps, device and country
 * queries, AES text encryption, file cleanup, and choosing size-specific asset variants. Two
 * static fields hold shared state: the lazily created analytics instance and the growing
 * diagnostic text. Most helpers catch their own exceptions and report them through debugExeption,
 * which records them to Crashlytics and appends a line to the diagnostic text. Asset selection
 * runs getBestImagePathByScreenSize or getBestThumbnailPath into getBestAssetPath, then
 * resolveBestAssetPath, which uses getImageSizeBucket and cheakAssetorFile. Bitmap loading usually
 * sizes first (getImageDimensions with calculateInSampleSize), then decodes (decodeBitmap), then
 * fits (loadScaledBitmap).
 */
package ru.dravorio.game.utils.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import ru.dravorio.game.R;

public class Utility {
    /**
     * Created on the first call to setAnalyticsUserProperty or logAnalyticsEvent that has a
     * non-null context, then reused by both methods.
     */
    public static FirebaseAnalytics analytics;
    /**
     * Newline-separated text that logDiagnostic appends to; it is wiped and restarted with a
     * marker line once it passes 100000 characters, and wiped entirely if logging throws.
     */
    public static String diagnosticLog = "";

    //region DEBUG INFO
    public static boolean isDebuggable(Context context) {
        // Returns false on any device that matches the isEmulator heuristics or when the context
        // is null; otherwise it tests the FLAG_DEBUGGABLE bit in the application flags.
        return (!Utility.isEmulator()) && (context != null) && ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
    public static boolean isTestMode() {
        return false;
    }
    public static boolean isVerboseLogging() {
        return false;
    }
    /**
     * Writes a "dLog" entry, which logDiagnostic keeps locally and also sends to the Crashlytics
     * log as plain text, not as an exception.
     */
    public static void DebugInfo(String TAG,String message) {
        if (isVerboseLogging()) {
            String line = "" + TAG + " - " + message;
        }
        logDiagnostic("dLog",TAG, message,null);
    }
    /**
     * An "iLog" entry stays in the local diagnostic text only; logDiagnostic sends nothing to
     * Crashlytics for this type.
     */
    public static void logInfo(String TAG,String message) {
        isVerboseLogging();
        logDiagnostic("iLog",TAG, message,null);
    }
    /**
     * An "eLog" entry goes to Crashlytics as a recorded exception: ex itself when given, otherwise
     * a new Exception whose message is the formatted log line.
     */
    public static void logError(String TAG,String message,Exception ex) {
        isVerboseLogging();
        logDiagnostic("eLog",TAG, message,ex);
    }
    public static boolean isLogEnabled() {
        return true;
    }
    /**
     * Central sink for the log helpers and for logAnalyticsEvent: it appends a formatted line to
     * diagnosticLog and then routes it by type. A null type, tag or message drops the call
     * silently, and a false isLogEnabled would disable logging entirely.
     */
    public static void logDiagnostic(String logType,String TAG, String message,Exception ex) {
        if ((!isLogEnabled())||(logType==null)||(TAG==null)||(message==null))
            return;
        try {
            // The size check runs before the append, so the text can pass 100000 characters by at
            // most one line before the next call resets it.
            if (diagnosticLog.length()>100000) {
                clearDiagnosticLog();
                diagnosticLog = "clearDiagnostics\n";
            }
            // Caps the stored message at 149 characters: a 200-character message keeps its first
            // 145 characters plus four dots.
            if (message.length()>150)
                message = message.substring(0,145)+"....";
            // Uses the default-locale date-time format, giving lines shaped like "<date time> |
            // type:dLog | tag:Game | msg:started".
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            String logMessage = dateFormat.format(new Date())+" | type:"+ logType+" | tag:" + TAG + " | msg:" + message;
            diagnosticLog += logMessage+"\n";
            // Types are compared ignoring case: "iLog" and "aLog" stay local, "eLog" is recorded
            // as an exception, and every other type is written to the Crashlytics log.
            if ((!logType.equalsIgnoreCase("iLog"))&&(!logType.equalsIgnoreCase("aLog")))
            {
                if (!logType.equalsIgnoreCase("eLog"))
                {
                    FirebaseCrashlytics.getInstance().log(logMessage);
                }
                else
                {
                    if (ex!=null) {
                        FirebaseCrashlytics.getInstance().log(logMessage);
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    } else {
                        Exception er = new Exception(logMessage);
                        FirebaseCrashlytics.getInstance().recordException(er);
                    }
                }
            }
        }
        catch (Exception e) {
            // Any failure here, including one thrown by Crashlytics, discards the whole local log
            // instead of reaching the caller.
            clearDiagnosticLog();
        }
    }
    public static String getDiagnosticLog() {
        return diagnosticLog;
    }
    public static void clearDiagnosticLog() {
        diagnosticLog = "";
    }
    //endregion END DEBUG INFO

    //region MEMORY
    public static int getMemoryClassMb(Context context) {
        int memoryClass;
        try {
            memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        } catch (Exception e) {
            memoryClass = 0;
        }
        if (memoryClass<16)
            memoryClass = 16;
        return memoryClass;
    }
    //endregion

    //region SCREEN
    public static int[] getDisplaySize(Context context,boolean fitToView) {
        int[] displayWidthHeight = new int[]{0,0};
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int width;
        int height;
        if (fitToView) {
            int[] fittedSize = getFittedViewSize(context,size.x,size.y);
            width = fittedSize[0];
            height = fittedSize[1];
        } else {
            width = size.x;
            height = size.y;
        }
        displayWidthHeight[0] = Math.max(width,height);
        displayWidthHeight[1] = Math.min(width,height);
        return displayWidthHeight;
    }
    /**
     * Only on API 28 or later with an Activity context, it swaps in the decor view size when that
     * view fits inside the screen and both sides exceed 60% of the screen's. Example: screen
     * 2400x1080 and view 2200x1080 give 2200 > 1440 and 1080 > 648, so {2200,1080} is returned. A
     * 0x0 view that has not been laid out fails the 60% test and leaves the input unchanged.
     */
    public static int[] getFittedViewSize(Context context,int width, int height)  {
        int[] widthHeight = new int[]{width,height};
        try {
            if ((android.os.Build.VERSION.SDK_INT >= 28) && (context instanceof Activity)) {
                Activity activity = (Activity) context;
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        View decorview = window.getDecorView();
                        if (decorview != null) {
                            // fit the size if the real size and view size is close
                            int viewWidth = decorview.getWidth();
                            int viewHeight = decorview.getHeight();
                            // Both sizes are sorted into {long, short} so that portrait and
                            // landscape values compare side by side.
                            int[] viewDim = new int[]{ Math.max(viewWidth, viewHeight),Math.min(viewWidth, viewHeight)};
                            int[] screenDim = new int[]{ Math.max(width,height),Math.min(width,height)};
                            // A view larger than the screen on either side leaves the input size
                            // untouched.
                            if ((viewDim[0]>screenDim[0])||(viewDim[1]>screenDim[1]))
                                return widthHeight;
                            if ((viewDim[0] > (double)screenDim[0]*(double)0.6)
                                    && (viewDim[1] > (double)screenDim[1]*(double)0.6))
                            {
                                widthHeight[0] = viewDim[0];
                                widthHeight[1] = viewDim[1];
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // On failure the unmodified input size is returned.
            e.printStackTrace();
        }
        return widthHeight;
    }
    /**
     * adjustForScopedStorage(true) is false on API 29 and above, so those devices use the real
     * display size fitted to the view. Older devices use Display.getSize, the app's usable area,
     * sorted into {long, short}.
     */
    public static int[] getScreenSize(Context context) {
        int[] sz = new int[]{0,0};
        if (adjustForScopedStorage(true)==false) {
            sz = Utility.getDisplaySize(context,true);
        } else {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            sz[0] = Math.max(size.x,size.y);
            sz[1] = Math.min(size.x,size.y);
        }
        return sz;
    }
    //endregion

    //region Asset/File READ
    public static InputStream openImageStream(Context context, String photoPath) throws IOException {
        if ((photoPath.indexOf("assets/") == 0)||(photoPath.indexOf("file:///android_asset/")==0)) {
            return (context.getAssets().open(photoPath.replace("assets/", "").replace("file:///android_asset/","")));
        }
        File file = new File(photoPath);
        if (file.exists()) {
            return (new FileInputStream(file));
        } else {
            return null;
        }
    }
    /**
     * Reads the source as UTF-8 and joins lines with no separator, so line breaks are lost. It
     * relies on openImageStream, which returns null for a missing non-asset path.
     */
    public static String readAssetText(Context context, String photoPath) throws IOException {
        BufferedReader reader = null;
        StringBuilder buf = new StringBuilder();
        InputStream in = null;
        String str = "";
        in = openImageStream(context,photoPath);
        reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        while ((str = reader.readLine()) != null) {
            buf.append(str);
        }
        reader.close();
        if (in!=null)
            in.close();
        return buf.toString();
    }
    /**
     * Uses FileReader, so the platform default charset applies, and line breaks are dropped. A
     * missing file or a read error is swallowed and yields whatever was read so far, often the
     * empty string.
     */
    public static String readFileText(String documentPath) {
        StringBuilder buf = new StringBuilder();
        File file = new File(documentPath);
        try {
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String str;
                while ((str = reader.readLine()) != null) {
                    buf.append(str);
                }
                reader.close();
            }
        }
        catch (Exception e) { }
        return buf.toString();
    }
    /**
     * Reads the text the same way as readAssetText. A non-empty password means the content is
     * URL-safe Base64 AES ciphertext made by encryptAesBytes with the same password. decryptAes
     * returns "" on failure, and new JSONObject("") throws JSONException, so a wrong password
     * surfaces as a parse error.
     */
    public static JSONObject readJsonFromAssets(Context context, String photoPath,String password) throws IOException,JSONException {
        BufferedReader reader = null;
        StringBuilder buf = new StringBuilder();
        InputStream in = null;
        String str = "";
        in = openImageStream(context,photoPath);
        reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        while ((str = reader.readLine()) != null) {
            buf.append(str);
        }
        reader.close();
        if (in!=null)
            in.close();
        str = buf.toString();
        if ((password!=null)&&(password.length()>0))
            str = decryptAes(password,str);
        return new JSONObject(str);
    }
    //endregion

    //region Asset/File COPY
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileInputStream fIn = new FileInputStream(sourceFile);
        FileOutputStream fOut = new FileOutputStream(destFile);
        FileChannel source = fIn.getChannel();
        source.transferTo(0, source.size(), fOut.getChannel());
        fIn.close();
        fOut.close();
    }
    /**
     * On API 29 and above it inserts a MediaStore row under Pictures/<app name> and writes the
     * JPEG into that row's stream. Below API 29 it writes a file under the external storage
     * directory in a folder named after the app, then registers that path through the DATA column.
     * Both branches aim for about 500 KB through compressBitmap and return null on failure.
     */
    public static Uri saveBitmapToGallery(Context context,Bitmap bitmap,String filename) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                // 1 put information
                contentValues.put(MediaStore.Images.Media.TITLE, filename);
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
                contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + context.getResources().getString(R.string.app_name));
                // 2 content resolver
                ContentResolver contentResolver = context.getContentResolver();
                Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (insertUri!=null) {
                    OutputStream outputStream = contentResolver.openOutputStream(insertUri);
                    if (outputStream!=null)
                    {
                        // compressBitmap closes outputStream itself, so no close is needed here.
                        boolean ret = compressBitmap(bitmap,outputStream,500);
                        if (ret==true)
                            return insertUri;
                    }
                }
                return null;
            } else {
                String fileDir = Environment.getExternalStorageDirectory().toString() + "/"+ context.getResources().getString(R.string.app_name);
                // The folder segment has no dot, so createFileAndParents creates it as a directory
                // rather than a file.
                createFileAndParents(fileDir);
                String path = fileDir + "/" + filename;
                // saveBitmapToFile deletes any existing file at path before writing.
                boolean retSave = saveBitmapToFile(bitmap,path,500);
                if (retSave==false)
                    return(null);
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.TITLE, filename);
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                contentValues.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
                contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.Images.Media.DATA, path);
                ContentResolver contentResolver = context.getContentResolver();
                Uri insertedUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                return insertedUri;
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return null;
    }
    /**
     * Splits the path on "/" and walks the segments, creating each missing one. A segment
     * containing "." becomes an empty file and any other becomes a directory, so a folder name
     * with a dot is created as a file. It returns the File for the last segment, or null for null
     * or empty input.
     */
    public static File createFileAndParents(String string) throws IOException {
        if (string==null) {
            return null;
        }
        if (string.length()<=0) {
            return null;
        }
        File file = null;
        ArrayList<String> parts = new ArrayList<>(Arrays.asList(string.split("/")));
        for (int i=0; i<parts.size(); i++) {
            if (file==null) {
                file = new File(parts.get(i));
            }
            file = new File(file,parts.get(i));
            if (file.exists()==false) {
                if (parts.get(i).contains(".")) {
                    file.createNewFile();
                } else {
                    file.mkdir();
                }
            }
        }
        return file;
    }
    //endregion

    //region UTILS
    public static boolean adjustForScopedStorage(boolean forceAdjust) {
        if ((forceAdjust==true)&&(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)) {
            return false;
        }
        return forceAdjust;
    }
    public static File getFildir(Context context) {
        return (context.getFilesDir());
    }
    /**
     * The vibration call is serialized on the Utility class monitor. A missing Vibrator service is
     * skipped, and exceptions go to debugExeption.
     */
    public static void vibrate(Context context, long millis) {
        synchronized (Utility.class) {
            synchronized (Utility.class) {
                try {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (v != null) {
                        v.vibrate(millis);
                    }
                } catch (Exception e) {
                    Utility.debugExeption(e);
                }
            }
        }
    }
    /**
     * Returns an empty string if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return(pinfo.versionName);
        }
        catch (Exception e) {
            Utility.debugExeption(e);
            return "";
        }
    }
    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo pinfo = context .getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return (pinfo.versionCode);
        }
        catch (Exception e) {
            Utility.debugExeption(e);
            return 0;
        }
    }
    /**
     * Heuristic: returns true if any of these Build string checks matches. isDebuggable depends on
     * it.
     */
    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.startsWith("sdk_gphone_x86_arm")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic")
                || Build.DEVICE.startsWith("generic")
                || Build.PRODUCT.equals("generic");
    }
    /**
     * requestWindowFeature has to run before the activity sets its content view, so call this
     * early in onCreate.
     */
    public static void setFullScreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    /**
     * Falls back from the SIM country, to the network country, to the locale country, and last to
     * the locale's display country name, which is a full name rather than a two-letter code. The
     * result is uppercased with the default locale. Example: an empty SIM value and network "fr"
     * give "FR".
     */
    public static String getCountryCode(Context context) {
        // check simcountrycode otherwise networkcountrycode otherwise locale
        String countryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();
            if ((countryCode==null)||(countryCode.length()==0))
                countryCode = tm.getNetworkCountryIso();
            if ((countryCode==null)||(countryCode.length()==0))
                countryCode = context.getResources().getConfiguration().locale.getCountry();
            if ((countryCode==null)||(countryCode.length()==0))
                countryCode = context.getResources().getConfiguration().locale.getDisplayCountry();
        } catch (Exception ef) {
            Utility.debugExeption(ef);
        }
        // Turns a null left by a failed lookup into "", so callers get a non-null string.
        if ((countryCode!=null)&&(countryCode.length()>0)) {
        } else {
            countryCode = "";
        }
        return countryCode.toUpperCase(Locale.getDefault());
    }
    /**
     * Returns the telephony network operator name, or "" on failure.
     */
    public static String getNetworkOperator(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getNetworkOperatorName();
        }
        catch (Exception e) {
            Utility.debugExeption(e);
            return "";
        }
    }
    /**
     * Produces the same value as getNetworkOperator.
     */
    public static String getCarrierName(Context context){
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getNetworkOperatorName();
        }
        catch (Exception e) {
            Utility.debugExeption(e);
            return "";
        }
    }
    /**
     * Returns "Mobile" or "Wifi" for a connected network of those types. Other connection types,
     * no connection, or an error give "".
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if ((activeNetwork != null) && (activeNetwork.isConnected())) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return "Mobile";
                } else  if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "Wifi";
                }
            }
        }
        catch (Exception e) {
            Utility.debugExeption(e);
        }
        return "";
    }
    /**
     * Lazily creates the shared analytics instance. When it is still null, because no context was
     * ever given, the property is not sent.
     */
    public static void setAnalyticsUserProperty (Context context,String propKey,String propValue)
    {
        try {
            if ((analytics==null)&&(context!=null))
                analytics = FirebaseAnalytics.getInstance(context);
            if (analytics!=null) {
                analytics.setUserProperty(propKey, propValue);
            }
        }
        catch (Exception e) {
            Utility.debugExeption(e);
        }
    }
    /**
     * Besides sending the event, it mirrors it into the local diagnostic text as an "aLog" line,
     * which logDiagnostic does not forward to Crashlytics. A null eventParams makes toString throw
     * after the event was already logged, and debugExeption catches that.
     */
    public static void logAnalyticsEvent(Context context, String eventName, Bundle eventParams)
    {
        try {
            if ((analytics==null)&&(context!=null))
                analytics = FirebaseAnalytics.getInstance(context);
            if (analytics!=null) {
                analytics.logEvent(eventName, eventParams);
            }
            logDiagnostic("aLog",eventName, eventParams.toString(),null);
        }
        catch (Exception e) {
            Utility.debugExeption(e);
        }
    }
    //endregion

    //region IMAGE & BITMAP
    public static int[] getImageDimensionsFromUri(Context context, Uri imageUri, int reqWidth, int reqHeight) throws IOException {
        int dim[] = new int[]{0,0,0};
        InputStream in = openUriStream(context, imageUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in,null, options);
        in.close();
        int inSampleSize = calculateSampleSize(context, options, reqWidth, reqHeight);
        dim[0] = inSampleSize;
        dim[1] = options.outWidth/inSampleSize;
        dim[2] = options.outHeight/inSampleSize;
        return dim;
    }
    /**
     * Works like getImageDimensionsFromUri but for an asset or file path resolved by
     * openImageStream.
     */
    public static int[] getImageDimensions(Context context, String photoPath, int reqWidth, int reqHeight) throws IOException {
        int dim[] = new int[]{0,0,0};
        InputStream in = openImageStream(context, photoPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in,null, options);
        if (in!=null) in.close();
        int inSampleSize = calculateSampleSize(context, options, reqWidth, reqHeight);
        dim[0] = inSampleSize;
        dim[1] = options.outWidth/inSampleSize;
        dim[2] = options.outHeight/inSampleSize;
        return dim;
    }
    /**
     * Adapter that feeds the bounds-only decode results into calculateInSampleSize.
     */
    public static int calculateSampleSize(Context context,BitmapFactory.Options options, int reqWidth, int reqHeight) {
        return calculateInSampleSize(context,options.outWidth,options.outHeight,reqWidth,reqHeight);
    }
    /**
     * Finds the largest power-of-two sample that keeps half the image at least 90% of the
     * requested size. Example: 4000x3000 with request 1000x750 gives halves 2000x1500 and limits
     * 900x675; the loop goes 1, then 2, then 4, and stops because 2000/4 = 500 < 900, so the
     * result is 4. A later memory guard may double it once more.
     */
    public static int calculateInSampleSize(Context context,int width, int height, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int outHeight = height;
        int outWidth = width;
        int inSampleSize = 1;
        if (outHeight > reqHeight || outWidth > reqWidth) {
            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth / 2;
            final int percentage = 90;
            int resWidth  = reqWidth*percentage/100;
            int resHeight = reqHeight*percentage/100;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half height and half width at least 90% of the requested height and width.
            while ((halfHeight / inSampleSize) >= resHeight && (halfWidth / inSampleSize) >= resWidth) {
                inSampleSize *= 2;
            }
        }
        // Estimates the sampled bitmap at 4 bytes per pixel (ARGB_8888) and doubles the sample
        // once if that exceeds a third of the heap class. Example: 1000x750x4 = 3,000,000 bytes
        // stays under 16 MB/3 ≈ 5,592,405 bytes, so 4 is kept.
        if (((outWidth/inSampleSize)*(outHeight/inSampleSize)*4)>(getMemoryClassMb(context)*1024*1024/3))
            inSampleSize *= 2;
        return inSampleSize;
    }
    /**
     * Doubles the sample until the sampled area is at most ratio times minWidth*minHeight.
     * Example: 4000x3000, minimum 1000x750, ratio 1 gives 16, then 4 at sample 2, then 1 at sample
     * 4, so the result is 4. Images no larger than the minimum return 1.
     */
    public static int computeSampleSizeFloat(int width, int height,
                                             int minWidth, int minHeight, float ratio) {
        if (height > minHeight || width > minWidth) {
            final float targetSize = minWidth * minHeight;
            // Double the sample size until the reduced area is no more than
            // ratio times the requested area.
            int sampleSize = 1;
            int actualSize = width * height;
            while (actualSize / targetSize > ratio) {
                sampleSize *= 2;
                actualSize = (width / sampleSize) * (height / sampleSize);
            }
            return sampleSize;
        } else {
            return 1;
        }
    }
    /**
     * Mirrors the bitmap about its center and recycles the input, so callers must use only the
     * returned bitmap afterwards.
     */
    public static Bitmap flipBitmap(Bitmap bitmap, boolean horizontal) {
        Matrix m = new Matrix();
        if (horizontal) {
            m.postScale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        } else {
            m.postScale(1, -1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        Bitmap retBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        bitmap.recycle();
        return retBitmap;
    }
    /**
     * With 0 degrees the same instance comes back unrecycled. Otherwise a rotated copy is
     * returned, with width and height swapped for 90 or 270, and the input is recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees!=0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            Bitmap retBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
            bitmap.recycle();
            return retBitmap;
        } else {
            return bitmap;
        }
    }
    /**
     * Cuts a centered window: each offset is half the excess, clamped at 0. Example: 1200x800 to
     * 1000x800 gives startX 100 and startY 0. The requested size must fit inside the source,
     * because createBitmap needs the region within bounds. Null input or non-positive sizes return
     * the input unchanged.
     */
    public static Bitmap centerCropBitmap(Bitmap sourceBitmap,int requestedWidth, int requestedHeight) {
        if (sourceBitmap!=null) {
            if ((requestedWidth>0)&&(requestedHeight>0)) {
                if ((sourceBitmap.getWidth() != requestedWidth)||(sourceBitmap.getHeight() != requestedHeight)) {
                    int startX = (sourceBitmap.getWidth() - requestedWidth) / 2;
                    int startY = (sourceBitmap.getHeight() - requestedHeight) / 2;
                    if (startX < 0)
                        startX = 0;
                    if (startY < 0)
                        startY = 0;
                    Bitmap resizedBitmap = Bitmap.createBitmap(sourceBitmap, startX, startY, requestedWidth, requestedHeight);
                    sourceBitmap.recycle();
                    return (resizedBitmap);
                }
            }
        }
        return sourceBitmap;
    }
    /**
     * Draws the source through a scale matrix onto a new ARGB_8888 canvas with bitmap filtering,
     * then recycles the source. If the size already matches, the source comes back as is; on an
     * Exception it comes back unrecycled.
     */
    public static Bitmap scaleBitmap(Bitmap sourceBitmap,int requestedWidth, int requestedHeight) {
        if (requestedWidth==sourceBitmap.getWidth()) {
            if (requestedHeight==sourceBitmap.getHeight()) {
                return  sourceBitmap;
            }
        }
        try {
            Bitmap scaledBitmap = Bitmap.createBitmap(requestedWidth, requestedHeight, Bitmap.Config.ARGB_8888);
            float scaleX = ((float) requestedWidth) / sourceBitmap.getWidth();
            float scaleY = ((float) requestedHeight) / sourceBitmap.getHeight();
            Matrix changeScale = new Matrix();
            changeScale.setScale(scaleX, scaleY , 0,  0);
            Canvas cnvscaleBitmap = new Canvas(scaledBitmap);
            cnvscaleBitmap.setMatrix(changeScale);
            cnvscaleBitmap.drawBitmap(sourceBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
            sourceBitmap.recycle();
            sourceBitmap = scaledBitmap;
            return scaledBitmap;
        }
        catch (Exception ex2) {

        }
        return sourceBitmap;
    }
    /**
     * Removes whatever is at path, including a whole directory tree, before recreating the parents
     * and the file. compressBitmap closes the stream.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path,int maxSizeKBytes) {
        try {
            FileOutputStream fileOutputStream = null;
            Utility.deleteFolderOrFile(path);
            File file = createFileAndParents(path);
            fileOutputStream = new FileOutputStream(file);
            boolean ret = compressBitmap(bitmap,fileOutputStream,maxSizeKBytes);
            return ret;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Tries qualities 90, 85 and 80, and falls back to 75 without checking its size, so
     * maxSizeKBytes is a target, not a guarantee. Example with limit 500: estimates of 700 KB at
     * 90, 560 at 85 and 480 at 80 select 80. Each estimate is a full in-memory compression, so up
     * to three run before the real write.
     */
    public static boolean compressBitmap(Bitmap bitmap, OutputStream outputStream,int maxSizeKBytes) {
        try {
            boolean ret = true;
            long sizeKBytes = estimateJpegSizeKb(bitmap,90);
            int quality = 90;
            if (sizeKBytes>maxSizeKBytes) {
                sizeKBytes = estimateJpegSizeKb(bitmap, 85);
                if (sizeKBytes <= maxSizeKBytes) {
                    quality = 85;
                } else {
                    sizeKBytes = estimateJpegSizeKb(bitmap, 80);
                    if (sizeKBytes <= maxSizeKBytes) {
                        quality = 80;
                    } else {
                        quality = 75;
                    }
                }
                ret = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            } else {
                ret = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            }
            // Flush and close happen here, so callers must not reuse outputStream afterwards.
            outputStream.flush();
            outputStream.close();
            return ret;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Compresses into memory and returns the byte count divided by 1024, truncated. A failure
     * returns 0, which compressBitmap would treat as fitting.
     */
    public static long estimateJpegSizeKb(Bitmap bitmap,int jpegQuality) {
        long sizeInKB = 0;
        try {
            long sizeBeforCompress = ((long)bitmap.getWidth()*(long)bitmap.getHeight())/1024;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, baos);
            sizeInKB = baos.size();
            baos.close();
            sizeInKB = sizeInKB/1024;
        } catch (Exception e) {

        }
        return sizeInKB;
    }
    /**
     * Overwrites any existing content and creates the missing parent folders first.
     * OutputStreamWriter without a charset uses the platform default.
     */
    public static void writeTextToFile(String filePath,String content) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(createFileAndParents(filePath), false);
        OutputStreamWriter osw = new OutputStreamWriter(outputStream);
        osw.append(content);
        osw.close();
        outputStream.close();
    }
    /**
     * inScaled false stops density scaling, so the only reduction comes from inSampleSize. With a
     * rect, a region decoder is tried first and a full decode of the same stream is the fallback.
     * Decode failures are recorded to Crashlytics and give null. The stream is closed at the end
     * of every path that gets past openImageStream.
     */
    public static Bitmap decodeBitmap(Context context, String photoPath, int inSampleSize,Rect rect,Bitmap.Config colorFormat) throws IOException {
        InputStream in = openImageStream(context, photoPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inScaled = false;
        if (colorFormat!=null)
            options.inPreferredConfig = colorFormat;
        try {
            if (rect==null) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } else {
                BitmapRegionDecoder regionDecoder = null;
                try {
                    regionDecoder = BitmapRegionDecoder.newInstance(in, false);
                    bitmap = regionDecoder.decodeRegion(rect, options);
                    regionDecoder.recycle();
                    regionDecoder = null;
                } catch (Exception e2) {
                    try {
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    } catch (Exception e3) {
                        FirebaseCrashlytics.getInstance().recordException(e3);
                        bitmap = null;
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            bitmap = null;
        }
        if (in!=null)
            in.close();
        return bitmap;
    }
    /**
     * Convenience overload that decodes the whole image.
     */
    public static Bitmap decodeBitmap(Context context, String photoPath, int inSampleSize,Bitmap.Config colorFormat) throws IOException {
        return decodeBitmap(context,photoPath,inSampleSize,null,colorFormat);
    }
    /**
     * Unlike decodeBitmap it catches nothing: decoder errors reach the caller, and in that case
     * the stream is not closed.
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri imageUri, int inSampleSize,Rect rect,Bitmap.Config colorFormat) throws IOException {
        InputStream in = openUriStream(context, imageUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inScaled = false;
        if (colorFormat!=null)
            options.inPreferredConfig = colorFormat;
        if (rect==null) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } else {
            BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(in, false);
            bitmap = regionDecoder.decodeRegion(rect, options);
            regionDecoder.recycle();
        }
        in.close();
        return bitmap;
    }
    /**
     * Convenience overload that decodes the whole URI image.
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri imageUri, int inSampleSize,Bitmap.Config colorFormat) throws IOException {
        return decodeBitmapFromUri(context,imageUri,inSampleSize,null,colorFormat);
    }
    /**
     * Fills the container: the larger scale ratio makes the bitmap cover both sides, then the
     * overflow is center-cropped. Example: 1000x500 into 800x800 gives scale max(0.8, 1.6) = 1.6,
     * so 1600x800, cropped from x = 400 to 800x800. Intermediate bitmaps are recycled by
     * scaleBitmap and centerCropBitmap.
     */
    public static Bitmap loadScaledBitmap(Context context, String photoPath, int containerWidth, int containerHeight, int inSampleSize, Rect rect,Bitmap.Config colorFormat) throws IOException {
        Bitmap bitmap = decodeBitmap(context,photoPath,inSampleSize,rect,colorFormat);
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() == containerWidth && bitmap.getHeight() == containerHeight) {
            return bitmap;
        }
        float scale = Math.max((float)containerWidth/ bitmap.getWidth(), (float)containerHeight / bitmap.getHeight());
        int width = Math.round(scale * bitmap.getWidth());
        int height = Math.round(scale * bitmap.getHeight());
        Bitmap scaledBitmap = scaleBitmap(bitmap, width, height);
        Bitmap finalBitmap = centerCropBitmap(scaledBitmap,containerWidth,containerHeight);
        return finalBitmap;
    }
    /**
     * Convenience overload without a decode region.
     */
    public static Bitmap loadScaledBitmap(Context context, String photoPath, int containerWidth, int containerHeight, int inSampleSize,Bitmap.Config colorFormat) throws IOException {
        return loadScaledBitmap(context,photoPath,containerWidth,containerHeight,inSampleSize,null,colorFormat);
    }
    //endregion

    //region PICTURE
    public static InputStream openUriStream(Context context, Uri imageUri) throws IOException {
        return context.getContentResolver().openInputStream(imageUri);
    }
    /**
     * An asset path counts as present when AssetManager can open it, and a file path when it
     * exists. Any exception, including a missing asset, returns false, so the declared throws
     * never fires.
     */
    public static boolean cheakAssetorFile(Context context, String photoPath) throws Exception {
        InputStream in = null;
        try {
            if (photoPath.indexOf("assets/") == 0)  {
                in = context.getAssets().open(photoPath.replace("assets/", "").replace("file:///android_asset/",""));
                if (in!=null)
                    in.close();
                in = null;
                return true;
            }
            else if (photoPath.indexOf("file:///android_asset/") == 0)  {
                in = context.getAssets().open(photoPath.replace("assets/", "").replace("file:///android_asset/",""));
                if (in!=null)
                    in.close();
                return true;
            }
            File file = new File(photoPath);
            return (file.exists());
        } catch (Exception e) {
            return false;
        }
    }
    //endregion

    //region DEVICE
    public static String getSizeRangeLabel(int min)
    {
        if (min > 500) {
            return "OVER-500";  // 501
        } else if (min > 400) {
            return "400-500"; // 401
        } else if (min > 300) {
            return "300-400"; // 301
        } else if (min > 200) {
            return "200-300"; // 201
        } else if (min > 150) {
            return "150-200"; // 151
        } else if (min > 100) {
            return "100-150"; // 101
        } else if (min > 50) {
            return "50-100";  // 51
        } else if (min > 30) {
            return "30-50";  // 31
        } else if (min > 15) {
            return "15-30";   // 16
        } else if (min > 10) {
            return "10-15";   // 11
        } else if (min > 5) {
            return "5-10";    // 6
        } else if (min > 1) {
            return "1-5";     // 2
        } else {
            return "first-use"; // 1
        }
    }
    /**
     * Always false below API 27. Free heap is max minus (total − free), in whole megabytes, and
     * must be strictly greater than memAbove. Example: max 256 MB, total 100, free 20 gives 176
     * MB, so memAbove 150 yields true.
     */
    public static boolean isMemoryAvailable(int memAbove) {
        boolean isMemoryEnough = false;
        try {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1){
                return false;
            }
            Runtime runtime = Runtime.getRuntime();
            long usedMem = runtime.totalMemory() - runtime.freeMemory();
            long availMem = runtime.maxMemory() - usedMem;
            long availMB = availMem/1048576L;
            if (availMB>memAbove)
                isMemoryEnough = true;
            if (isMemoryEnough)
                DebugInfo("Utility","isAvailableMemoryMoreThan -> " + (isMemoryEnough)+" "+availMB);
        } catch (Exception e) {}
        return isMemoryEnough;
    }
    @SuppressLint("PackageManagerGetSignatures")
    public static String getSignatureHash(Context context) {
        Signature[] signature = new Signature[1];
        String result = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signature = packageInfo.signatures;
            if ((signature != null)&&(signature.length > 0)) {
                byte[] signatureBytes = signature[0].toByteArray();
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signatureBytes);
                result = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        if (result != null) {
            result = result.replace("\n", "");
        } else {
            result = "";
        }
        return result;
    }
    /**
     * Reads a dimension resource and treats the value 1 as tablet. Resource qualifiers decide the
     * value per configuration, and a missing resource gives false.
     */
    public static boolean isTabletDevice(Context context) {
        boolean result = false;
        try {
            if ((int) context.getResources().getDimension(R.dimen.is_tablet_device) == 1) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * Matches the installer package name against two store installer names using contains; unknown
     * installers appear as "NA" and do not match. A true isVerboseLogging makes it return true
     * regardless.
     */
    public static boolean isFromPlayStore(Context context) {
        if (context==null) {
            return false;
        }
        String installer = getInstallerPackageName2(context);
        boolean inGooglePlay = false;
        if (installer.contains("com.android.vending")) {
            inGooglePlay = true;
        }
        if (installer.contains("com.amazon.venezia")) {
            inGooglePlay = true;
        }
        if (isVerboseLogging()) {
            return true;
        }
        return(inGooglePlay);
    }
    /**
     * Passing {0,0} means calculateLayoutSizes uses the display size with no override.
     */
    public static int[] getLayoutSizes(Context context) {
        int currentSizes[] = calculateLayoutSizes(context,new int[]{0,0});
        return currentSizes;
    }
    /**
     * Returns seven ints: [0] long display side minus an offset, [1] short side, [2] the offset,
     * and zeros for the rest. Example: display 2400x1080 with offset 120 gives
     * {2280,1080,120,0,0,0,0}. A controllable size replaces the display size only when it fits
     * inside it and both sides exceed 60% of it.
     */
    public static int[] calculateLayoutSizes(Context context,int[] controllableSize) {
        final double RATIO_FOR_SIZE_CALC = 0.6;
        int layoutSize[] = new int[]{0,0,0,0,0,0,0};
        int[] screenWidthHeight = Utility.getDisplaySize(context,false);
        TypedArray attributes = (context.getTheme()).obtainStyledAttributes(R.styleable.PuzzlePlay);
        // The offset is the themed dimension at index 25 of R.styleable.PuzzlePlay, converted to
        // pixels and truncated, with 0 when the attribute is absent.
        int offsetSize = (int) attributes.getDimension(25, 0.0f);
        // use the controllable size when it fits in the screen and is close to it
        if ((controllableSize!=null)&&(controllableSize[0]>0)&&(controllableSize[1]>0)) {
            if ((controllableSize[0]<=screenWidthHeight[0])&&(controllableSize[1]<=screenWidthHeight[1])) {
                if ((controllableSize[0] > screenWidthHeight[0] * RATIO_FOR_SIZE_CALC)
                        && (controllableSize[1] > screenWidthHeight[1] * RATIO_FOR_SIZE_CALC)) {
                    screenWidthHeight[0] = controllableSize[0];
                    screenWidthHeight[1] = controllableSize[1];
                }
            }
        }
        layoutSize[0] = screenWidthHeight[0]-offsetSize;
        layoutSize[1] = screenWidthHeight[1];
        layoutSize[2] = offsetSize;
        layoutSize[3] = 0;
        layoutSize[4] = 0;
        layoutSize[5] = 0;
        layoutSize[6] = 0;
        return layoutSize;
    }
    /**
     * API 24 and above need an explicit mode flag; FROM_HTML_MODE_LEGACY keeps the older
     * one-argument parsing behaviour.
     */
    public static Spanned htmlToSpanned(String source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Spanned result = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
            return result;
        } else {
            Spanned result = Html.fromHtml(source);
            return result;
        }
    }
    public static boolean isApi24OrHigher() {
        return (Build.VERSION.SDK_INT >= 24);
    }
    /**
     * Normalizes a null, empty or failed lookup to "NA", so callers such as isFromPlayStore can
     * call contains without a null check.
     */
    public static String getInstallerPackageName2(Context context) {
        String installerName = "NA";
        try {
            installerName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if ((installerName==null)||(installerName.length()==0))
                installerName = "NA";
        } catch (Exception sf) {
            Utility.debugExeption(sf);
            installerName = "NA";
        }
        return installerName;
    }
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
    public static String getDeviceModel() {
        return Build.MODEL;
    }
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }
    public static String getCacheDirPath(Context context) {
        return(context.getCacheDir().toString());
    }
    public static String getFilesDirPath(Context context) {
        return(context.getFilesDir().toString());
    }
    /**
     * Fixed subfolders of the files directory; these getters build paths only and do not create
     * the folders.
     */
    public static String getDataDirPath(Context context) {
        return getFilesDirPath(context)+"/puzzleData";
    }
    public static String getUserDataDirPath(Context context) {
        return getFilesDirPath(context)+"/puzzleUserData";
    }
    public static String getHistoryDirPath(Context context) {
        return getFilesDirPath(context)+"/puzzleHistory";
    }
    public static String getImagesDirPath(Context context) {
        return getFilesDirPath(context)+"/puzzleImages";
    }
    /**
     * Expresses dim as a percentage of 100dp in pixels, rounded half up. Example at density 2.0:
     * 100dp is 200px, so dim 150 gives 75 and dim 151 gives 75.5, which rounds to 76.
     */
    public static int getDimensionPercent(Context context, int dim) {
        double ratio = dim*100.0f/dpToPx(context,100);
        return (int)(ratio+0.5);
    }
    /**
     * The pixel value is truncated toward zero by the int cast.
     */
    public static int dpToPx(Context context, int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.getResources().getDisplayMetrics());
    }
    //endregion

    public static String hashWithSalt(String keyValueHash,String valueHash) {
        MessageDigest md = null;
        try {
            String masterPwd = "HASH_SALT_PLACEHOLDER"+keyValueHash;
            String allPwd = masterPwd+valueHash;
            byte[] data = allPwd.getBytes(StandardCharsets.UTF_8);
            md = MessageDigest.getInstance("SHA-1");
            md.update(data, 0, data.length);
            return Base64.encodeToString(md.digest(), Base64.URL_SAFE|Base64.NO_WRAP);

        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return "";
    }
    /**
     * Encodes the text as UTF-8 and delegates to encryptAesBytes; decryptAes reverses it with the
     * same password.
     */
    public static String encryptAes(String password,String txtToEncrypt) {
        try {
            byte[] dataToEncrypt = txtToEncrypt.getBytes(StandardCharsets.UTF_8);
            return (encryptAesBytes(password,dataToEncrypt));
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return "";
    }
    /**
     * Must derive its key exactly as encryptAesBytes does, or existing ciphertext stops
     * decrypting. Passwords shorter than 16 characters get a fixed literal suffix. The UTF-8 bytes
     * are copied into a zero-filled 32-byte key, with anything past 32 bytes ignored. Input is
     * URL-safe Base64 without wrapping. Any failure, including a null password, returns "" and
     * nothing is logged.
     */
    public static String decryptAes(String password,String txtToDecrypt) {
        try {
            if (password.length()<16)
                password+="KEY_PADDING_PLACEHOLDER";
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A 32-byte array makes the key AES-256; shorter passwords leave trailing zero bytes.
            byte[] output = new byte[32];
            // Same 16-byte CBC IV as encryptAesBytes; the two must match for a round trip.
            byte[] iv = new byte[] {0x6c, 0x56, 0x21, 0x0a, 0x34, 0x41, 0x75, 0x2f, 0x7e, 0x69, 0x6c, 0x65, 0x75, 0x25, 0x3a, 0x67};
            byte[] pwd = password.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(pwd, 0, output, 0, pwd.length <= output.length ? pwd.length : output.length);
            SecretKeySpec key = new SecretKeySpec(output, "AES");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(Base64.decode(txtToDecrypt, Base64.URL_SAFE|Base64.NO_WRAP));
            return new String(decrypted,StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Mirror of decryptAes: the same key derivation, the same IV, and CBC with PKCS5 padding. The
     * output is URL-safe Base64 without wrapping, the form decryptAes and readJsonFromAssets
     * expect. A failure returns "" after debugExeption.
     */
    @SuppressLint("TrulyRandom")
    public static String encryptAesBytes(String password,byte[] dataToEncrypt) {
        try {
            if (password.length()<16)
                password+="KEY_PADDING_PLACEHOLDER";
            byte[] output = new byte[32];
            byte[] iv = new byte[] {0x6c, 0x56, 0x21, 0x0a, 0x34, 0x41, 0x75, 0x2f, 0x7e, 0x69, 0x6c, 0x65, 0x75, 0x25, 0x3a, 0x67};
            byte[] pwd = password.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(pwd, 0, output, 0, pwd.length <= output.length ? pwd.length : output.length);
            SecretKeySpec key = new SecretKeySpec(output, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,key,new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(dataToEncrypt);
            return Base64.encodeToString(encrypted, Base64.URL_SAFE|Base64.NO_WRAP);
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return "";
    }
    /**
     * Deletes depth-first, so a directory's contents are removed before the directory itself. Each
     * existing path is logged as an "iLog" entry, which stays local. Null or empty paths are
     * ignored.
     */
    public static void deleteFolderOrFile(String filePath) {
        if ((filePath == null) || (filePath.length() <= 0)) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isDirectory()) {
                for (File file2 : file.listFiles()) {
                    deleteFolderOrFile(file2.toString());
                }
            }
            file.delete();
            Utility.logInfo("Utility", "deleteFolderOrFile: " + filePath);
        }
   }
    /**
     * The cutoff is now minus hourToCheck × 3,600,000 ms; for example, 24 selects files last
     * modified more than a day ago. Only regular files directly inside the folder are checked,
     * with no recursion. A positive maxNumberDelete limits how many are deleted before returning,
     * and zero or less leaves it unlimited.
     */
    public static void deleteOldFilesFromFolder(String folderPath,long hourToCheck,int maxNumberDelete) {
        long idealTime = (new Date()).getTime()- hourToCheck*60*60*1000;
        File delFolder = new File(folderPath);
        if (delFolder.exists()) {
            File[] files = delFolder.listFiles();
            if (files != null) {
                int iCountDelete = 0;
                for (File f : files) {
                    if ((f.isFile())&&(f.lastModified()<idealTime)) {
                        f.delete();
                        Utility.logInfo("Utility", "deleteOldFilesFromFolder: " + f.getPath());
                        if (maxNumberDelete>0) {
                            iCountDelete++;
                            if (iCountDelete>maxNumberDelete)
                                return;
                        }
                    }
                }
            }
        }
    }
    /**
     * Sums file lengths recursively and records folders whose total exceeds
     * minFolderSizeToConsider into uiFolderSizeMap. Children are recorded before their parent, and
     * a folder is skipped when a stored key contains its path, so usually only the deepest
     * qualifying folders appear. callCount is passed to a subdirectory and then incremented;
     * starting from 0, the eleventh and later subdirectories of one folder get 10 or more and add
     * nothing.
     */
    public static long calculateFolderSize(String folderPath,long minFolderSizeToConsider,Map<String, Long> uiFolderSizeMap,int callCount) {
        long totalSize = 0;
        File delFolder = new File(folderPath);
        if (delFolder.exists()) {
            File[] files = delFolder.listFiles();
            if ((files != null) && (callCount<10)) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        totalSize += calculateFolderSize(f.getPath(), minFolderSizeToConsider, uiFolderSizeMap, callCount);
                        callCount++;
                    } else {
                        totalSize += f.length();
                    }
                }
            }
            if ((totalSize > minFolderSizeToConsider) && (delFolder.isDirectory()) && (uiFolderSizeMap != null)) {
                boolean isFound = false;
                for (String key : uiFolderSizeMap.keySet()) {
                    if (key.contains(folderPath)) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    uiFolderSizeMap.put(folderPath, totalSize);
                }
            }
        }
        return totalSize;
    }
    /**
     * Collects regular files older than the cutoff, optionally shuffles them with a nanoTime seed,
     * and keeps the first maxListResult entries. A maxListResult of zero or less yields an empty
     * list. Errors are reported and give an empty list.
     */
    public static ArrayList<String> listOldFiles(String folderPath,long hourToCheck,boolean useRandom,int maxListResult) {
        ArrayList<String> delRandomList = new ArrayList<>();
        ArrayList<String> delFinalList = new ArrayList<>();
        try {
            long idealTime = (new Date()).getTime() - hourToCheck * 60 * 60 * 1000;
            File delFolder = new File(folderPath);
            if (delFolder.exists()) {
                File[] files = delFolder.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if ((f.isFile()) && (f.lastModified() < idealTime)) {
                            delRandomList.add(f.getPath());
                        }
                    }
                }
            }
            if (useRandom)
                Collections.shuffle(delRandomList, new Random(System.nanoTime()));
            if (delRandomList.size() <= maxListResult) {
                delFinalList = delRandomList;
            } else {
                for (int i = 0; i < maxListResult; i++) {
                    delFinalList.add(delRandomList.get(i));
                }
            }
            return delFinalList;
        }
        catch (Exception ef) {
            Utility.debugExeption(ef);
            delFinalList.clear();
            delRandomList.clear();
        }
        return (new ArrayList<>());
    }
    /**
     * Normalizes the name (lower case, trimmed, spaces to underscores) except for "NEW" in any
     * case, which is passed through as is. Example: "Daily Bonus" looks up "daily_bonus".
     * getIdentifier returns 0 for an unknown name, while null, empty or failing input gives -1, so
     * callers must handle both.
     */
    public static int getStringResourceId(Context context, String stringName) {
        if (stringName==null) {
            return -1;
        }
        if (stringName.length()<=0) {
            return -1;
        }
        try {
            if (!stringName.equalsIgnoreCase("NEW")) {
                stringName = stringName.toLowerCase().trim().replace(" ", "_");
            }
            int resID = context.getResources().getIdentifier(stringName, "string", context.getPackageName());
            return (resID);
        } catch (Exception e) {
            return -1;
        }
    }
    /**
     * The name is used exactly as given. An unknown name gives 0 from getIdentifier, and null,
     * empty or failing input gives -1.
     */
    public static int getDrawableResourceId(Context context, String drawableName) {
        if (drawableName==null)
            return(-1);
        int resID = -1;
        try {
            if (drawableName.length()>0) {
                resID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
                return resID;
            } else {
                return(-1);
            }
        } catch (Exception e) {
            return -1;
        }
    }
    /**
     * Every guard returns the address unchanged: a null context or address, an empty address, a
     * non-positive container, or a "/thumbnails/" match that disagrees with isThumbnail. Remote
     * http(s) addresses and bundled asset paths go on to resolveBestAssetPath. Other local paths
     * are returned unchanged.
     */
    public static String getBestAssetPath(Context context,boolean isThumbnail,String assetAddress,int containerWidth,int containerHeight) {
        try {
            if ((context==null)||(assetAddress==null)) {
                Utility.logInfo("BestAssetPerContainer", "getBestAssetPathForContainer -> null assetAddress or context");
                return assetAddress;
            }
            if (assetAddress.length() <= 0) {
                Utility.logInfo("BestAssetPerContainer", "getBestAssetPathForContainer -> empty imageAddress");
                return assetAddress;
            }
            if ((containerWidth <= 0) || (containerHeight <= 0)) {
                Utility.logInfo("BestAssetPerContainer", "getBestAssetPathForContainer -> invalid view size");
                return assetAddress;
            }
            boolean isThumbnailPath = false;
            isThumbnailPath = (assetAddress.toLowerCase().contains("/thumbnails/"));
            if (isThumbnailPath != isThumbnail) {
                Utility.logInfo("BestAssetPerContainer", "getBestAssetPathForContainer -> invalid asset type assetAddress:" + assetAddress);
                return assetAddress;
            }
            boolean isRemote = false;
            if ((assetAddress.toLowerCase().contains("http://")) || (assetAddress.toLowerCase().contains("https://")) ) {
                isRemote = true;
            }
            if (isRemote) {
                return resolveBestAssetPath(context,isRemote,isThumbnail,assetAddress,containerWidth,containerHeight);
            } else {
                if ((assetAddress.indexOf("assets/")==0)||(assetAddress.indexOf("file:///android_asset/")==0)) {
                    return resolveBestAssetPath(context,isRemote,isThumbnail,assetAddress,containerWidth,containerHeight);
                } else {
                    Utility.logInfo("BestAssetPerContainer", "getBestAssetPathForContainer -> skipping previously downloaded image");
                    return assetAddress;
                }
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return assetAddress;
    }
    /**
     * Swaps the "/thumbnails/" or "/images/" folder for "/<bucket>/". Example: bucket
     * "imagesLarge" turns assets/p/images/cat.jpg into assets/p/imagesLarge/cat.jpg. Remote
     * addresses are accepted unchecked, local ones only if cheakAssetorFile finds them, otherwise
     * the original address is returned. An empty bucket leaves the address unchanged.
     */
    public static String resolveBestAssetPath(Context context,boolean isRemote,boolean isThumbnail,String resolvedAddress,int containerWidth,int containerHeight) {
        String replacedAddress = resolvedAddress;
        try {
            String containerKey = getImageSizeBucket(isThumbnail,containerWidth,containerHeight);
            if ((containerKey != null)&&(containerKey.length()>0)) {
                replacedAddress = replacedAddress.replace(isThumbnail?"/thumbnails/":"/images/","/"+containerKey+"/");
                if (isRemote) {
                    Utility.logInfo("BestAssetPerContainer","getBestAssetPathForContainer -> isThumbnail: "+isThumbnail+" isRemote: " + isRemote+" replaced by: " + containerKey);
                } else {
                    if (cheakAssetorFile(context,replacedAddress)) {
                        Utility.logInfo("BestAssetPerContainer","getBestAssetPathForContainer -> isThumbnail: "+isThumbnail+" isRemote: " + isRemote+" replaced by: " + containerKey);
                    } else {
                        return resolvedAddress;
                    }
                }
            }
            return replacedAddress;
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return resolvedAddress;
    }
    /**
     * The container comes from getLayoutSizes, so the bucket is chosen from the layout's short
     * side.
     */
    public static String getBestImagePathByScreenSize(Context context, String assetAddress) {
        try {
            if (context == null) {
                logInfo("BestAssetPerContainer", "getBestImagePathByScreenSize -> null context");
                return assetAddress;
            }
            int[] containerSize = getLayoutSizes(context);
            return getBestAssetPath(context,false,assetAddress,containerSize[0],containerSize[1]);
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return assetAddress;
    }
    /**
     * Selects a thumbnail variant for the given container size through the same path as full
     * images.
     */
    public static String getBestThumbnailPath(Context context, String thumbnailAddress,int containerWidth,int containerHeight) {
        try {
            if (context == null) {
                logInfo("BestAssetPerContainer", "getBestThumbnailPathByContainerSize -> null context");
                return thumbnailAddress;
            }
            return getBestAssetPath(context,true,thumbnailAddress,containerWidth,containerHeight);
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return thumbnailAddress;
    }
    /**
     * Thumbnails are bucketed by container area against 1.15 times two reference areas, about
     * 221490 and 434120 pixels; for example, 500x500 = 250000 gives "thumbnailsLarge". Full images
     * are bucketed by containerHeight alone against 1.15 times 2160, 1800 and 1440, about 2484,
     * 2070 and 1656; a height of 1800 gives "imagesLarge". Below the lowest threshold the result
     * is "", which means no swap.
     */
    public static String getImageSizeBucket(boolean isThumbnail,int containerWidth,int containerHeight) {
        try {
            final double THRESHOULD_RATIO = 1.15;
            final String THUMBNAIL_XLARGE = "thumbnailsXLarge";
            final String THUMBNAIL_LARGE = "thumbnailsLarge";
            final String IMAGE_XLARGE = "imagesXLarge";
            final String IMAGE_2140F = "imagesLarge";
            final String IMAGE_3120 = "imagesXXLarge";
            final int[] divisor = new int[]{2140,1440};
            final int[] divisorXL = new int[]{2675,1800};
            final int[] divisorSAmsung = new int[]{3120,2160};
            final int[] thumbLarge = new int[]{535,360};
            final int[] thumbXLarge = new int[]{749,504};
            String sizeBucketName = "";
            if (isThumbnail) {
                int containerDim = containerWidth*containerHeight;
                int thumbnailDim = (int)(thumbLarge[0]*thumbLarge[1]*THRESHOULD_RATIO);
                int thumbnailDim_XLarge = (int)(thumbXLarge[0]*thumbXLarge[1]*THRESHOULD_RATIO);
                if (containerDim>thumbnailDim_XLarge) {
                    sizeBucketName = THUMBNAIL_XLARGE;
                } else if (containerDim>thumbnailDim) {
                    sizeBucketName = THUMBNAIL_LARGE;
                } else {
                    sizeBucketName = "";
                }
            } else {
                int realSize = containerHeight;
                int confEQ_3120 = (int) (THRESHOULD_RATIO * divisorSAmsung[1]);
                int confXL_2675 = (int) (THRESHOULD_RATIO * divisorXL[1]);
                int confEQ_2140 = (int) (THRESHOULD_RATIO * divisor[1]);
                if (realSize > confEQ_3120) {
                    sizeBucketName = IMAGE_3120;
                } else if (realSize > confXL_2675) {
                    sizeBucketName = IMAGE_XLARGE;
                } else if (realSize > confEQ_2140) {
                    sizeBucketName = IMAGE_2140F;
                } else {
                    sizeBucketName = "";
                }
            }
            return (sizeBucketName);
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return "";
    }
    /**
     * Combines hide-navigation, fullscreen and sticky immersive flags. The layout flags let
     * content extend under the system bars so the layout does not jump when the bars appear.
     */
    public static void hideSystemUi(Activity pActivity) {
        pActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
    /**
     * Applies the same immersive flags to a dialog's own window, which does not inherit the
     * activity's flags.
     */
    public static void hideDialogSystemUi(Dialog dialog) {
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
    /**
     * An empty country code, which getCountryCode returns when every lookup fails, counts as
     * inside the list. Otherwise the code must equal one of the fixed two-letter entries, ignoring
     * case. An exception gives false.
     */
    public static boolean isEuCountry(Context context) {
        try {
            final String[] euCountries = new String[]{"at","be","bg","cy","cz","de","dk","ee","es","fi","fr", "gb", "gr", "hr","hu","ie","is","it","li", "lt", "lu","lv","mt","nl","no","pl","pt","ro","se","si", "sk",
                    "gf","gi","gp","gg","im","je","mq", "yt", "re","bl","mf","pm"};
            String country = getCountryCode(context);
            if ((country==null)||(country.length()<=0))
                return true;
            country = country.toLowerCase();
            for (String countryX: euCountries) {
                if (country.equalsIgnoreCase(countryX))
                    return true;
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return false;
    }
    /**
     * Unlike isEuCountry, an unknown or empty country gives false here.
     */
    public static boolean isUsCountry(Context context) {
        try {
            final String[] usCountries = new String[]{"us","usa"};
            String country = getCountryCode(context);
            if ((country==null)||(country.length()<=0))
                return false;
            country = country.toLowerCase();
            for (String countryX: usCountries) {
                if (country.equalsIgnoreCase(countryX))
                    return true;
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return false;
    }
    /**
     * Short-circuits, so isEuCountry runs only when the US check is false.
     */
    public static boolean isUsOrEuCountry(Context context) {
        return(isUsCountry(context)||isEuCountry(context));
    }
    /**
     * Records any non-null exception to Crashlytics and builds "message -> toString". That text is
     * logged through DebugInfo as a "dLog" entry, so it also reaches the Crashlytics log. Null
     * input returns "NA".
     */
    public static String debugExeption(Exception e) {
        if ((e!=null)&&(Utility.isVerboseLogging())) {
            e.toString();
        }
        if (e!=null)
            FirebaseCrashlytics.getInstance().recordException(e);
        String retExp = "NA";
        try {
            if (e!=null) {
                String excp1 = "";
                String excp2 = "";
                if (e.getMessage()!=null)
                    excp1 = e.getMessage();
                if (e.toString()!=null)
                    excp2 = e.toString();
                if ((excp1.length()+excp2.length())>0) {
                    retExp = excp1 + " -> " + excp2;
                    // Uses a fixed frame index of the current thread's stack to tag the entry with
                    // a file, method and line. An out-of-range index is caught and replaced by a
                    // generic entry.
                    StackTraceElement st = Thread.currentThread().getStackTrace()[3];
                    DebugInfo(st.getFileName(),st.getMethodName()+" #"+st.getLineNumber()+" -> "+retExp);
                }
            }
        } catch (Exception ey) {
            DebugInfo("Utility","getExceptionMessage");
        }
        return retExp;
    }
}
