/*
 * Holds a signed-in user's profile and moves it between sign-in providers, JSON and the encrypted
 * settings store. Instances come from fromGoogleAccount, fromFacebookJson or fromJsonString, and
 * each returns null unless the required ids are present. save writes the JSON under
 * AuthenticatedUserInfo through SettingManager. loadFromSettings reads it back and attaches the
 * separately stored FCMInstanceID token.
 */
package ru.dravorio.game.utils.info;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;

public class UserInfo {
    public String provider = "" ;
    public String fullName = "" ;
    public String firstName = "" ;
    public String lastName = "" ;
    public String email = "" ;
    public String uuid = "" ;
    public String photoPath = "" ;
    public String fcmToken = "";

    /**
     * Null arguments become empty strings and the provider is lower-cased, so the getters and
     * isAuthenticated can test lengths without null checks.
     */
    public UserInfo(String prov, String fName, String fnName, String lnName, String usrMail, String usrUiId, String usrPhoto) {
        provider = (prov == null) ? "" : prov.toLowerCase();
        fullName = (fName == null) ? "" : fName;
        firstName = (fnName == null) ? "" : fnName;
        lastName = (lnName == null) ? "" : lnName;
        email = (usrMail == null) ? "" : usrMail;
        uuid = (usrUiId == null) ? "" : usrUiId;
        photoPath = (usrPhoto == null) ? "" : usrPhoto;
    }

    public String getProvider() { return provider; }

    public void clear() {
        provider = "";
        fullName = "";
        firstName = "";
        lastName = "";
        email = "";
        uuid = "";
        photoPath = "";
        fcmToken = "";
    }

    /**
     * A user who is not authenticated overwrites the stored entry with an empty string, which
     * loadFromSettings then treats as no saved user.
     */
    public void save(Context ctx) {
        if (ctx == null)
            return;
        if (isAuthenticated())
            SettingManager.init(ctx).putString("AuthenticatedUserInfo", toJsonString());
        else
            SettingManager.init(ctx).putString("AuthenticatedUserInfo", "");
    }

    public static UserInfo loadFromSettings(Context ctx) {
        if (ctx != null) {
            String json = SettingManager.init(ctx).getString("AuthenticatedUserInfo", "");
            // The token is read separately because fromJsonString does not read the fcmToken field
            // that toJson writes.
            String fcmToken = SettingManager.init(ctx).getString("FCMInstanceID", "");
            // fromJsonString returns null for invalid or incomplete JSON.
            if (json.length() > 0) {
                UserInfo usrinfo = fromJsonString(json);
                if (usrinfo != null) usrinfo.setFcmToken(fcmToken);
                return usrinfo;
            }
        }
        return null;
    }

    public static UserInfo fromGoogleAccount(GoogleSignInAccount account) {
        if (account == null)
            return null;
        try {
            String fname = account.getDisplayName();
            String fnaem = account.getGivenName();
            String lnaem = account.getFamilyName();
            String eml = account.getEmail();
            String uiid = account.getId();
            String photo = (account.getPhotoUrl() == null) ? "" : account.getPhotoUrl().toString();
            // An empty or missing account id gives null; missing names pass through and become
            // empty strings in the constructor.
            return (uiid != null && uiid.length() > 0)
                ? new UserInfo("google", fname, fnaem, lnaem, eml, uiid, photo)
                : null;
        }
        catch (Exception e) {
            Utility.debugExeption(e);
            return null;
        }
    }

    public static UserInfo fromJsonString(String json) {
        if (json == null)
            return null;
        try {
            JSONObject obj = new JSONObject(json);
            String prov = obj.optString("provider", "");
            String fname = obj.optString("fullName", "");
            String fnaem = obj.optString("firstName", "");
            String lnaem = obj.optString("lastName", "");
            String eml = obj.optString("email", "");
            String uiid = obj.optString("uuid", "");
            String photo = obj.optString("photoPath", "");
            // Both provider and uuid are required. The other fields default to empty, and the
            // uniqueUserId and fcmToken entries are not read.
            return (prov.length() <= 0 || uiid.length() <= 0)
                ? null
                : new UserInfo(prov, fname, fnaem, lnaem, eml, uiid, photo);
        }
        catch (Exception e) {
            Utility.debugExeption(e);
            return null;
        }
    }
    public static UserInfo fromFacebookJson(JSONObject obj) {
        if (obj == null)
            return null;
        try {
            String fname = obj.optString("name", "");
            String fnaem = obj.optString("first_name", "");
            String lnaem = obj.optString("last_name", "");
            String eml = obj.optString("email", "");
            String uiid = obj.optString("id", "");
            // The photo path is built from the id alone, before the id check; with an empty id the
            // whole result is null anyway.
            String photo = "https://graph.facebook.com/" + uiid + "/picture?type=normal";
            return (uiid.length() <= 0)
                ? null
                : new UserInfo("facebook", fname, fnaem, lnaem, eml, uiid, photo);
        }
        catch (Exception e) {
            Utility.debugExeption(e);
            return null;
        }
    }
    // Falls back to "first last" when no full name is stored
    public String getDisplayName() {
        if (fullName.length() == 0 && (getFirstName().length() > 0 || getLastName().length() > 0)) {
            // First "A" with last "B" gives "A B"; when only one part is present, no space is
            // added.
            return (getFirstName() + ((getFirstName().length() > 0 && getLastName().length() > 0) ? " " : "") + getLastName());
        }
        else {
            return fullName;
        }
    }

    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            
            obj.put("provider", provider);
            obj.put("fullName", fullName);
            obj.put("firstName", firstName);
            obj.put("lastName", lastName);
            obj.put("email", email);
            obj.put("uuid", uuid);
            obj.put("photoPath", photoPath);
            // uniqueUserId joins provider and uuid, for example "google_123". It is written here
            // but fromJsonString does not read it back.
            obj.put("uniqueUserId", getUniqueUserId());
            obj.put("fcmToken", fcmToken);

            return obj;
        }
        catch (Exception e) {
            Utility.debugExeption(e);
            return null;
        }
    }
    	
    public String toJsonString() {
        JSONObject rslt = toJson();
        // Returns an empty string only when the built object has no entries.
        return (rslt.length() > 0) ? rslt.toString() : "";
    }
    public final String getUuid() {
        return uuid;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUniqueUserId() {
        return getProvider() + "_" + getUuid();
    }

    public boolean isAuthenticated() {
        return (getUuid().length() > 0 && getProvider().length() > 0);
    }

    public void setFcmToken(String token) {
        fcmToken = token;
    }
}
