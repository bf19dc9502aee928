package com.selnerix.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvatro.selnerix.R;
import com.cyvatro.selnerix.activity.BaseActivity;
import com.cyvatro.selnerix.activity.EventBusHolder;
import com.cyvatro.selnerix.data.Category;
import com.cyvatro.selnerix.data.User;
import com.facebook.internal.Utility;
import com.selnerix.android.api.ApiClient;
import com.selnerix.android.stupid.Util;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

import lombok.SneakyThrows;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login helper handles the connection to the server to perform certain tasks. It allows activities,
 * but also the UploaderService, to login to the server in the background and do things
 * to the server. If no login is available, it will pop a Login activity as needed to log in.
 */
public class LoginHelper {

      /**
       * A null value means logged out. It is process-wide and set from the account name before
       * authentication has finished.
       */
      static String currentScreenName;
    static List<Category> categories;

    /** timestamp of last image load request */
    static Map<ImageView, Long> pendingImages = new WeakHashMap<ImageView, Long>();

    /**
     * Gives each image request an increasing stamp. pendingImages keeps the latest stamp for each
     * view, and its weak keys let views be collected.
     */
    private static AtomicLong requestCounter = new AtomicLong(0);

    /** Session cookies by name. */
    private static Map<String, Cookie> cookies = new HashMap<String, Cookie>();

    /** Fetch bookkeeping, cleared by resetCaches. */
    static long lastCategoryFetch = 0;
    /**
     * Cleared together with lastCategoryFetch by resetCaches.
     */
    static Map<String, Long> lastFetchTimes = new HashMap<String, Long>();

    static {
        com.androidquery.util.AQUtility.setDebug(false);
    }
    
    /**
     * Builds the string for categories.
     */
    public static String buildCategoriesUrl() {
        return ApiClient.pathUrl("list")
                .addParam("listcategories", "true").build();
    }

    /**
     * Key used to track forward and backward navigation.
     */
    public static String getSessionKey(Context context) {
        // A BaseActivity uses its saved id as the key. Any other context uses its class name, so
        // all instances of that class share one key.
        String key;

        // Activities with a saved id use it as the key.
        if (context instanceof BaseActivity) {
            Log.i("net", "Key is " + ((BaseActivity) context).getSavedId());
            key = ((BaseActivity) context).getSavedId();

        } else {
            key = context.getClass().getCanonicalName();
        }
        return key;
    }

    /**
     * Wipes all logged-in user information and cookies.
     */
    public static void clearSession() {
        // Only cookies and the screen name are cleared. The stored account and password stay;
        // clearStoredPassword removes the password.
        getCookies().clear();
        currentScreenName = null;
    }

    /** Gets the current screen name, or null if they're not logged in. */
    public static String getCurrentScreenName() {
        return currentScreenName;
    }

    /** Builds a User object holding only the current screen name. */
    public static User getCurrentUser() {
        // Dummy up a user object if they're logged in, null otherwise.
        User currentUser = null;
        // Only the screen name is filled in.
        if (currentScreenName != null) {
            currentUser = new User();
            currentUser.setScreenName(currentScreenName);
        }
        return currentUser;
    }

    /** Sets the signed-in screen name. Can be null. */
    public static void signIn(String screenName) {
        // A null screen name is allowed. It is also passed to the tracker as the user id.
        LoginHelper.currentScreenName = screenName;
        
        // Ask anybody who might be interested to update their UI.
        EventBusHolder.getMainBus().notifyListeners();
        // Analytics.
        com.google.android.gms.analytics.Tracker tracker = com.google.android.gms.analytics.GoogleAnalytics
                .getInstance(SelnerixApp.getContext())
                .newTracker("UA-00000000-0");
        
        tracker.set("&uid", screenName);

        // Build and send an Event
        tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());
        
    }

    /**
     * Fetches the image from the server into the view.
     * @param imageUrl URL to the image
     * @param loadingSpinner Hide this view when finished loading. Can be null.
     */
    public static void loadImage(ImageView view, String imageUrl, View loadingSpinner) {
        loadImageWithCallback(view, imageUrl, loadingSpinner, null);
    }

    public static void loadImageFromUri(ImageView imageView, Uri imageUri, View loadingSpinner) {
        // A null Uri falls back to the default image.
        String imageUrl = imageUri != null
                ? imageUri.toString()
                : "http://www.site.example/static/defaultIMG/default.RECTANGLE1.png";
        loadImageWithCallback(imageView, imageUrl, loadingSpinner, null);
    }

    /**
     * Calls doCallback on the BaseRequest with a standard response for network errors.
     */
    public static void reportError(BaseRequest callback, int errorCode) {
        // The callback gets an empty string, a null result and an error built from errorCode with
        // the generic network message.
        callback.doCallback("", null, new com.androidquery.callback.AjaxStatus(errorCode,
                SelnerixApp.getAppContext().getString(R.string.error_network_generic)));
    }

    /** Returns the single account we support. If not there, returns null. */
    public static Account getAccount() {
        // Fetch the account.
        final AccountManager accountManager =
                AccountManager.get(SelnerixApp.getAppContext());
        // If several accounts exist, only the first is used.
        Account[] accounts = accountManager.getAccountsByType("com.selnerix.android.account");
        
        // Use the first account.
        return accounts.length < 1 ? null : accounts[0];
    }


    /**
     * Does the actual request with the proper username/password.
     */
    static void requestWithAccount(Context context, 
            BaseRequest baseRequest, boolean requireAuth) {
        // Fetch the account.
        final AccountManager accountManager =
                AccountManager.get(SelnerixApp.getAppContext());
        Log.i("auth", "making logged in request");
        Account account = getAccount();
        // Three outcomes: prompt for a login, run the request unauthenticated, or authenticate
        // with the stored account.
        if (account == null) {
            Log.i("auth", "No account found.");
            if (requireAuth) {
                // They have no account, so ask them to log in through
                // addAccount, which opens up the login screen.
                final String key = getSessionKey(context);
                Log.i("auth", "Requesting an account.");
                Activity activity = null;
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
                // With a null activity, AccountManager does not start the login screen itself. The
                // callback receives the intent in its result bundle.
                accountManager.addAccount("com.selnerix.android.account",
                        "com.selnerix.android.account",
                        null, null, activity,
                        new AccountLoginCallback(accountManager, context, baseRequest, key),
                        null);
                if (activity == null) {
                    Log.i("net", "called addAccount w/no activity.");
                }
                return;
            } else {
                // No account, and no auth required, so just do it
                // unauthenticated.
                currentScreenName = null;
                Log.i("auth", "No account, and login not required, so doing request unauthenticated.");
                baseRequest.doRequest(context, false, null);
                return;
            }
        } else {
            Log.i("auth", "Have account, doing request.");
            requestWithPassword(context, baseRequest, accountManager, account, requireAuth);
        }
    }

    /**
     * Performs the request for the given account, obtaining an auth token
     * first unless the stored password is a Facebook token.
     */
    static void requestWithPassword(Context context, 
            BaseRequest futureRequest, AccountManager accountManager, 
            Account account, boolean requireAuth) {
        // Set before any password check or token fetch, so the name is shown even if
        // authentication later fails.
        currentScreenName = account.name;
        String password;
        
        // Check whether a password is stored. If reading it fails, carry on
        // as if there is one.
        boolean hasPassword = true;
        // A failure here counts as having a password, so authentication is still attempted.
        try {
          hasPassword = accountManager.getPassword(account) != null;
        } catch (Exception e) {
        }
        
        // Without a password, an optional login is skipped. A required login still goes on to
        // getAuthToken, which prompts for one.
        if (!hasPassword && !requireAuth) {
            Log.i("auth", "Don't have password and login not required, just doing request.");
            futureRequest.doRequest(context, false, null);
            return;
        }
        
        try {
            password = accountManager.getPassword(account);
        } catch (Exception e){
            password = null;
            e.printStackTrace();
        }
        
        // A stored Facebook token is sent as the credential directly, with no getAuthToken round
        // trip.
        if (password != null && isFacebookToken(password)) {
            futureRequest.doRequest(context, true, password);
        } else {
            Log.i("auth", "Obtaining auth token...");
            // A null handler makes AccountManager run the callback on the main thread.
            accountManager.getAuthToken(
                    account, "com.selnerix.android.account", null, 
                    context instanceof Activity ? (Activity)context : null, 
                    new AuthTokenCallback(requireAuth, futureRequest, context),
                    /* handler */ null);
        }
    }

    /** Calls the AccountManager to invalidate the auth token. */
    static void invalidateAuthToken(String authToken) {
        final AccountManager accountManager =
                AccountManager.get(SelnerixApp.getAppContext());
        // Dropping both the token and the session cookies makes the next request log in again.
        accountManager.invalidateAuthToken("com.selnerix.android.account", authToken);
        
        // Ditch session cookies.
        cookies.clear();
    }

    /** Wipes the password from the AccountManager. */
    static void clearStoredPassword() {
        final AccountManager accountManager =
                AccountManager.get(SelnerixApp.getAppContext());
        Account account = getAccount();
        if (account != null) {
            accountManager.clearPassword(account);
        }
    }

    /**
     * Loads the image and provides a callback.
     * @param imageUrl URL to the image, may be relative to the site
     * @param loadingSpinner Hide this view when finished loading. Can be null.
     * @param callback Notify this runnable when finished loading. Can be null.
     */
    public static void loadImageWithCallback(ImageView imageView,
                                             String imageUrl,
                                             View loadingSpinner,
                                             Runnable callback) {
        // After this, imageUrl is never null.
        if (imageUrl == null) {
            // No image given; use the placeholder.
            imageUrl = "http://www.site.example/static/defaultIMG/default.RECTANGLE1.png";
        }
        
        // The default user image comes from a local drawable without a network request. The
        // spinner is hidden and the callback runs at once.
        if (imageUrl != null && imageUrl.contains("/defaultIMG/user.TINY.gif")) {
            // The default user image is shown from a local resource.
            imageView.setImageResource(R.drawable.icon_profile);
            if (loadingSpinner != null) {
                loadingSpinner.setVisibility(View.GONE);
            }
            if (callback != null) {
                callback.run();
            }

        } else {
            // Remember the latest request for this view.
            long timeStamp = requestCounter.addAndGet(1);
            // Stored before the load starts, so a later call on the same view replaces this stamp.
            pendingImages.put(imageView, timeStamp);

            final ImageViewWrapper imageLoadListener = new ImageViewWrapper(imageView);

            if (loadingSpinner != null) {
                loadingSpinner.setVisibility(View.VISIBLE);
            }

            com.androidquery.callback.BitmapAjaxCallback imageRequest = new ImageLoadListener(
                    imageLoadListener, timeStamp, loadingSpinner, callback);
            if (imageUrl.startsWith("file:/")) {
                imageRequest.file(new File(imageUrl.substring("file://".length())));

            } else {
                // "/a.jpg" becomes base + "/files/deriv/a.jpg", and "/files/orig/a.jpg" becomes
                // base + "/files/orig/a.jpg". Absolute URLs pass through unchanged.
                if (imageUrl.startsWith("/")) {
                    // Make relative URLs qualified.
                    if (!(imageUrl.startsWith("/files/deriv/")
                            || imageUrl.startsWith("/files/orig/"))) {
                        // By default, ask for a deriv.
                        imageUrl = new StringBuilder(String.valueOf(ApiClient.baseUrl()))
                                .append("/files/deriv")
                                .append(imageUrl).toString();
                    } else {
                        imageUrl = new StringBuilder(String.valueOf(ApiClient.baseUrl()))
                                .append(imageUrl).toString();
                    }
                }
            }

            WindowManager window = (WindowManager) imageView.getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = window.getDefaultDisplay();
            int targetSize = Math.max(display.getWidth(), display.getHeight());

            imageRequest
                    .imageView(imageLoadListener)
                    .url(imageUrl)
                    .memCache(true)
                    .fileCache(true)
                    .async(imageView.getContext());
        }
    }

    /**
     * Queries the server and interpret JSON results in a callback.
     * @param url The base URL for the request - *not* URL parameters.
     * @param context Context for getting an AccountManager and possibly doing UI for login.
     * @param callback How to process the results.
     */
    public static void fetchJson(String url, 
            Context context, BaseRequest<JSONObject> callback) {
        // Never requires login and never allows caching.
        fetchJsonWithOptions(url, context, false, false, callback);
    }
    
    /**
     * Performs a raw JSON fetch.
     */
    public static void fetchJsonWithOptions(String url, Context context, 
            boolean requiresLogin, boolean canBeCached, 
            BaseRequest<JSONObject> callback) {
        // The config must be stored before requestWithAccount, because the request is later run
        // from what was stored.
        callback.storeConfig(context, JSONObject.class, url, null, canBeCached);
        requestWithAccount(context, callback, requiresLogin);
    }
    
    

    /**
     * Performs a raw JSON fetch with the given POST parameters.
     */
    public static void fetchJsonWithParams(String url,
            Map<String, Object> params, Context context, boolean requiresLogin, boolean canBeCached,
            BaseRequest<JSONObject> callback) {
        callback.storeConfig(context, JSONObject.class, url, params, canBeCached);
        requestWithAccount(context, callback, requiresLogin);
    }
    
    public static void fetchStringWithParams(String url,
            Map<String, Object> params, Context context, boolean requiresLogin, boolean canBeCached,
            BaseRequest<String> callback) {
        callback.storeConfig(context, String.class, url, params, canBeCached);
        requestWithAccount(context, callback, requiresLogin);
    }
    
    /**
     * Performs a raw JSON fetch, sending the body as the "json" parameter.
     */
    public static void fetchJsonWithBody(String url, String body, 
            Context context, boolean requiresLogin, boolean canBeCached, 
            BaseRequest<JSONObject> callback) {
        Map<String, Object> params = new HashMap<String, Object>(1);
        // The whole body is sent as a single "json" parameter.
        params.put("json", body.toString());
        callback.storeConfig(context, JSONObject.class, url, params, canBeCached);
        requestWithAccount(context, callback, requiresLogin);
    }

    /** Just wraps the BaseRequest in a Future to make for friendlier code. */
    public static ResultFuture<JSONObject> fetchJsonAsync(String url, String body, 
            Context context, boolean requiresLogin, boolean canBeCached) {
        // The future itself is the callback that receives the result.
        ResultFuture<JSONObject> future = new ResultFuture<JSONObject>();
        fetchJsonWithBody(url, body, context, requiresLogin, canBeCached, future);
        return future;
    }

    /** Helper for determing success. */
    public static boolean isSuccessResponse(com.androidquery.callback.AjaxStatus response) {
        // Values from 200 to 299 count as success. For example, 204 passes and 304 fails.
        return response.getCode() >= 200 && response.getCode() < 300;
    }

    /** Performs lower level login on current thread and returns the auth token. */
    @SneakyThrows
    public static String blockingLogin(String username, String password) throws NetworkErrorException {
        // Runs the network request on the calling thread. NetworkErrorException is declared as
        // well, so LoginTask can catch it.
        Log.i("auth", "blockingLogin called");
        
        String authToken = null;
        
        com.androidquery.callback.AjaxCallback<JSONObject> requestBuilder = 
                new com.androidquery.callback.AjaxCallback<JSONObject>();
       
        requestBuilder.url(ApiClient.methodUrl("login").build());
        
        requestBuilder.param("u", username);
        requestBuilder.param("p", password);
        requestBuilder.param("RememberME", true);

        requestBuilder.refresh(true);
        requestBuilder.type(JSONObject.class);
        
        // Do the request, wait for the load to complete.
        requestBuilder.async(SelnerixApp.getAppContext());
        requestBuilder.block();

        // Values from 400 to 499 mean rejected credentials, so this returns null. For example, 401
        // returns null while 500 continues.
        if (requestBuilder.getStatus().getCode() >= 400 && requestBuilder.getStatus().getCode() < 500) {
            // Bad login.
            return null;
        }

        // Should never be null, even if login fails.
        if (requestBuilder.getResult() == null) {
            throw new NetworkErrorException("Couldn't reach server for login.");
        }

        // Removed before storing so a stale value is never returned. Removed again after reading
        // so the token is not kept among the session cookies. The result is null if the response
        // sets no such cookie.
        cookies.remove("authy");
        storeCookies(requestBuilder.getStatus());
        if (cookies.containsKey("authy")) {
            authToken = cookies.get("authy").getValue();
            cookies.remove("authy");
        }
        return authToken;
    }

    /** The cookies from the current session. */
    public static Collection<Cookie> getCookies() {
        // This is a live view of the map. Clearing it, as clearSession does, clears the stored
        // cookies.
        return cookies.values();
    }

    /** Stores the cookies from the response if it is present. */
    static void storeCookies(com.androidquery.callback.AjaxStatus response) {
        if (response != null) {
            // A later cookie with the same name replaces the earlier one.
            for (Cookie cookie : response.getCookies()) {
                cookies.put(cookie.getName(), cookie);
            }
        }
    }

    /** Fetches the categories. */
    public static void loadCategories(Context context, BaseRequest<List<Category>> callback) {
        fetchJson(buildCategoriesUrl(), context, new CategoryListCallback(context, callback));
    }

    /** Shows standard loading state. */
    public static Dialog showLoadingDialog(Context context,
            boolean cancelable) {
        return showProgressDialog(context,
                context.getString(R.string.label_loading),
                cancelable);
    }
    
    /** Shows a standard progress dialog. */
    public static Dialog showProgressDialog(Context context,
            String message,
            boolean cancelable) {
        ProgressDialog loadingDialog = new ProgressDialog(context);
        loadingDialog.setTitle("");
        loadingDialog.setMessage(message);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(cancelable);
        // Handles cancelling according to the cancelable flag and the context.
        loadingDialog.setOnCancelListener(new CancelFinishListener(cancelable, context));
        Util.showDialog(loadingDialog);
        return loadingDialog;
    }

    /**
     * Only the -403 branch moves this forward. After a needs-login toast, every toast is
     * suppressed for 5 seconds; for example, a toast at 10,000 ms blocks others until 15,000 ms.
     */
    private static long nextToastTime = 0;
    /** Shows a simple Toast message for some error. 
     * A -403 response shows the needs-login message instead. */
    public static void showErrorToast(Context context, 
            com.androidquery.callback.AjaxStatus lastError, String message) {
        if (System.currentTimeMillis() >= nextToastTime) {
            if (lastError != null) {
                if (lastError.getCode() == -403) {
                    message = context.getString(R.string.error_needs_login);
                    nextToastTime = System.currentTimeMillis() + (5 * 1000);
                }
            }
            
            // Messages shorter than 64 characters get the short duration.
            Toast.makeText(context, message, message.length() < 64
                    ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }
    
    /** Adds a subscription asynchronously. */
    public static void subscribeUser(Context context, 
            String subscriptionId, BaseRequest<Boolean> callback) {
        // "posted" holds the current time in epoch milliseconds.
        Map<String, Object> telemetry = new HashMap<String, Object>();
        telemetry.put("type", "USER");
        telemetry.put("action", "ADD");                 
        telemetry.put("subscriptionId", subscriptionId);

        // Current time as the posted timestamp.
        telemetry.put("posted", new Date().getTime());
        
        // Spin up the request.
        sendSubscriptionRequest(context, callback, telemetry);
    }

    /** Deletes a subscription asynchronously. */
    public static void unsubscribeUser(Context context, 
            String subscriptionId, BaseRequest<Boolean> callback) {
        Map<String, Object> telemetry = new HashMap<String, Object>();
        telemetry.put("type", "USER");
        telemetry.put("action", "REMOVE");       
        telemetry.put("subscriptionId", subscriptionId);

        // Current time as the posted timestamp.
        telemetry.put("posted", new Date().getTime());

        // Spin up the request.
        sendSubscriptionRequest(context, callback, telemetry);
    }

    /** Finishes the dirty work of a subscribe or unsubscribe. */
    protected static void sendSubscriptionRequest(Context context, BaseRequest<Boolean> callback,
            Map<String, Object> params) {
        // The response is a String, so we have a wrapper here.
        BaseRequest<String> jsonApiCallback = new BooleanResponseCallback(callback);
        // Subscription changes may be cached and always require login.
        jsonApiCallback.storeConfig(context, String.class,
                ApiClient.pathUrl("you/subscriptions").build(),
                params, true);
        requestWithAccount(context, jsonApiCallback, true);
    }

    /** Sends a new file up to the server. */
    public static void uploadFile(Context context, File file, String filename,
            BaseRequest<JSONObject> callback) {
        com.androidquery.callback.BitmapAjaxCallback.clearCache();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", file);

        // The file is sent as the "source" parameter. Upload always requires login.
        callback.storeConfig(context, JSONObject.class,
                ApiClient.uploadUrl(),
                params, true);
        requestWithAccount(context, callback, true);
    }


    /** Resets the fetch caches, then requests the categories. */
    public static void loadCategoriesFresh(Context context, boolean requiresLogin,
            BaseRequest<Boolean> callback) {
        // Cleared first so the fetch asks for the optional data again.
        resetCaches(context);
        fetchJsonWithOptions(ApiClient.methodUrl("getCategories").build(), context, 
                requiresLogin, true, new StatusSuccessCallback(callback));
    }



    /**
     * Logs in with a Facebook access token on the current thread. Returns null
     * if the login is rejected.
     */
    public static Bundle blockingFacebookLogin(String accessToken) throws NetworkErrorException {
        Bundle bundle;
        String facebookAppId = "fbat_" + Utility
                .getMetadataApplicationId(SelnerixApp.getAppContext());
        Log.i("auth", "blockingFacebookLogin called");
        
        com.androidquery.callback.AjaxCallback<JSONObject> requestBuilder = new com.androidquery.callback.AjaxCallback<JSONObject>();

        requestBuilder.url(ApiClient.methodUrl("login")
                .addParam("auth", "facebook").build());
    
        // This same string is sent as the cookie and returned as the token. isFacebookToken
        // recognises it by this prefix, so the two must stay in step.
        String cookieString = "fbat_000000000000000=" + accessToken;
        requestBuilder.header("Accept", "*/*");
        requestBuilder.header("Accept-Encoding", "gzip,deflate");
        requestBuilder.header("Cookie", cookieString);
        requestBuilder.header("Pragma", "no-cache");
        requestBuilder.refresh(true);
        requestBuilder.type(JSONObject.class);
        // Do the request, wait for the load to complete.
        requestBuilder.async(SelnerixApp.getAppContext());
        requestBuilder.block();

        // The reverse of the blockingLogin check: anything outside 400 to 499 counts as accepted,
        // but a missing result still throws.
        if (requestBuilder.getStatus().getCode() < 400 
                || requestBuilder.getStatus().getCode() >= 500) {
            if (requestBuilder.getResult() == null) {
                throw new NetworkErrorException("Couldn't reach server for login.");
            }
            bundle = new Bundle();
            bundle.putString("token", cookieString);
            try {
                // If screenName is missing, the bundle still returns the token without it.
                bundle.putString("screenName",
                        requestBuilder.getResult().getString("screenName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bundle;
        } else {
            // Bad login.
            return null;
        }
    }
    
    /**
     * password must not be null.
     */
    public static boolean isFacebookToken(String password) {
        return password.startsWith("fbat_000000000000000=");
    }

    public static void resetCaches(Context context) {
        // Reset fetch info so we'll ask for the optional data when
        // we do fetch the resource.
        lastCategoryFetch = 0;
        // The next fetch treats every resource as never fetched.
        lastFetchTimes.clear();        
    }
}
