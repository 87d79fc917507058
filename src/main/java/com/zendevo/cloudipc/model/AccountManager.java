/*
 * Holds one process-wide account whose fields are loaded once from the preferences file, on the
 * first getInstance call, and written back by saveAccount. Login code fills the fields through the
 * setters and then calls saveAccount. clearAccount and logout reset fields and save in the same
 * step. The cloud-recording token and the user role live only in memory, because restore never
 * reads them and saveAccount never writes them. After a restart the token is therefore empty until
 * it is fetched again.
 */
package com.zendevo.cloudipc.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.account.UserRole;

// The cloud account: its user name, region and tokens, saved in the app's preferences.
public class AccountManager {
    /**
     * The same file name is used by PrefsManager, which writes its flags into this file too.
     */
    private static final String PREFS_NAME = "entrematicameraipc";
    private static AccountManager instance;

    private String username = "";
    private Region region;
    private String openId = "";
    private String accessToken = "";
    private String refreshToken = "";
    /**
     * -1 stands for no known expiry; restore, clearAccount and logout all fall back to it.
     */
    private int expiresIn = -1;
    private boolean loggedIn;
    private String betaStatus = "0";
    // the cloud-recording token that CloudLoginTask gets with the access token
    private String token = "";

    /**
     * Synchronized so that two threads calling it first cannot each create and restore an
     * instance; later calls return the same object without reading the preferences again.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
            instance.restore(GlobalApp.getInstance());
        }
        return instance;
    }

    /**
     * Each missing key falls back to the field's default. A saved zone goes through Region.parse,
     * so an unknown zone comes back as COM, while no saved zone at all leaves region null.
     */
    private void restore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        username = prefs.getString("account_username", "");
        String zone = prefs.getString("account_region", null);
        region = zone == null ? null : Region.parse(zone);
        openId = prefs.getString("account_openid", "");
        accessToken = prefs.getString("account_accesstoken", "");
        refreshToken = prefs.getString("account_refreshtoken", "");
        expiresIn = prefs.getInt("account_expiresin", -1);
        loggedIn = prefs.getBoolean("account_loggedin", false);
        betaStatus = prefs.getString("account_betastatus", "0");
    }

    /**
     * commit writes synchronously and blocks the calling thread until done. A null region is
     * stored as a null string, which restore reads back as a null region.
     */
    public void saveAccount(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("account_username", username)
                .putString("account_region", region == null ? null : region.getZone())
                .putString("account_openid", openId)
                .putString("account_accesstoken", accessToken)
                .putString("account_refreshtoken", refreshToken)
                .putInt("account_expiresin", expiresIn)
                .putBoolean("account_loggedin", loggedIn)
                .putString("account_betastatus", betaStatus)
                .commit();
    }

    // A failed login: the tokens, the region and the logged-in flag are forgotten.
    public void clearAccount(Context context) {
        // Unlike logout, the region is reset here too, so the next login must learn it again; the
        // user name is kept.
        region = null;
        openId = accessToken = refreshToken = token = "";
        expiresIn = -1;
        loggedIn = false;
        saveAccount(context);
    }

    // The account that has just logged in; the cloud token of the one before is dropped.
    public void switchAccount(String email) {
        setUsername(email);
        // The token is cleared even when the email equals the current user name, so a token from
        // before this login is not reused.
        token = "";
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getUsername() {
        return username;
    }

    // Another user name drops the region, which belongs to the account.
    public void setUsername(String username) {
        // The argument must not be null, because equals is called on it. Example: going from one
        // address to another sets region to null, while setting the same name again keeps the
        // region.
        if (!username.equals(this.username)) {
            region = null;
        }
        this.username = username;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setBetaStatus(String betaStatus) {
        this.betaStatus = betaStatus;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    // The session has ended: the tokens and the logged-in flag are forgotten, the user name and
    // the region are kept for the next login.
    public void logout(Context context) {
        openId = accessToken = refreshToken = token = "";
        expiresIn = -1;
        loggedIn = false;
        saveAccount(context);
    }

    // the role the account has on its cameras: the owner administers them
    private UserRole userRole = UserRole.ADMIN;

    /**
     * There is no setter in this class, so every account reports ADMIN.
     */
    public UserRole getUserRole() {
        return userRole;
    }
}
