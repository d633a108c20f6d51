/*
 * Activates a stored user against the server and keeps that user record in Realm. login sends the
 * book id, title and device UUID. An "active" reply saves the user, records a Teacher role when
 * sent, then calls registerDevice, and only registerDevice's reply reaches onSuccess. Other
 * outcomes report a message through the LoginCallback. The no-argument constructor leaves the API
 * service and callback null, so only the Realm helpers work on such an instance.
 */
package com.talvatia.ecms.books;

import android.util.Log;

import com.google.gson.JsonElement;
import com.talvatia.ecms.api.ApiClient;
import com.talvatia.ecms.api.ApiInterface;
import com.talvatia.ecms.app.AppConfig;
import com.talvatia.ecms.app.MyApplication;
import com.talvatia.ecms.data.BookFile;
import com.talvatia.ecms.data.BookRecord;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class LoginManager {
    public static final String TAG = LoginManager.class.getSimpleName();

    private ApiInterface apiService;
    /**
     * Realm instances are bound to the thread that opened them, and this one is also used inside
     * the Retrofit callbacks, so the manager must be built on the thread those callbacks run on.
     */
    private Realm realm = Realm.getDefaultInstance();
    private LoginCallback callback;

    public LoginManager() {

    }

    public LoginManager(LoginCallback listener) {
        apiService = ApiClient.getClient(AppConfig.getSiteUrl())
                .create(ApiInterface.class);
        callback = listener;
    }

    /**
     * The first BookRecord is treated as the user; clearUser deletes them all.
     */
    public BookRecord getUser() {
        return realm.where(BookRecord.class).findFirst();
    }

    /**
     * getUser runs inside the transaction and returns null when no user is stored, so a user must
     * already be saved before a role is set.
     */
    public void saveRole(BookFile.Audience role) {
        realm.beginTransaction();

        BookRecord record = getUser();
        record.setRole(role);
        realm.copyToRealmOrUpdate(record);

        realm.commitTransaction();
    }

    public BookFile.Audience getRole() {
        BookRecord record = getUser();
        return record.getRole();

    }

    public void saveUser(BookRecord record) {
        realm.beginTransaction();
        realm.copyToRealm(record);
        realm.commitTransaction();
    }

    /**
     * Counting avoids loading a record just to test presence.
     */
    public boolean hasUser() {
        return realm
                .where(BookRecord.class)
                .count() > 0;
    }

    public void clearUser() {
        Log.d(TAG,"Removed user /mmmg");
        // The guard skips opening an empty transaction when there is nothing to delete.
        if (hasUser()) {
            realm.beginTransaction();
            realm.delete(BookRecord.class);
            realm.commitTransaction();
        }


    }

    /*
     * Establish device connection
     */
    public void login(final BookRecord user) {

        Call<JsonElement> call = apiService.login(
                AppConfig.getVerifyUrl(),
                AppConfig.userAgent,
                "CTX",
                user.getBookId(),
                user.getTitle(),
                MyApplication.getInstance().getDeviceUuid()
        );

        Log.d(TAG, user.getBookId()+"");

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, retrofit2.Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // The Gson body is turned back into text so it can be parsed with org.json.
                    String response_string = response.body().toString();
                    try {
                        JSONObject response_json = new JSONObject(response_string);
                        JSONObject user_json = response_json.getJSONObject("user");
                        // optString gives an empty string when auth_rs is absent, so a missing key
                        // falls through to the status check.
                        String auth_val = user_json.optString("auth_rs");
                        if (auth_val != null && auth_val.equals("Invalid Device")) {
                            callback.onError("Your account can only be used on two devices. If you think this is incorrect, please visit www.publisher.example to manage your devices");
                            // Deleting the stored user means the next login attempt finds no user
                            // and stops early.
                            clearUser();
                        } else {
                            String status_val = user_json.optString("status");

                            boolean isValid;
                            // Only the exact string "active" is valid; an empty status, "Active"
                            // or any other value is treated as invalid.
                            if (status_val.trim().length() == 0) {
                                isValid = false;
                            } else if (status_val.equals("active")) {
                                isValid = true;
                            } else {
                                isValid = false;
                            }

                            if (isValid) {
                                String role_val = user_json.optString("role");

                                // The user is saved before device registration, so the record
                                // stays stored even if registerDevice later fails.
                                saveUser(user);

                                // The role is compared case-insensitively, so "teacher" saves
                                // Teacher; any other role leaves the stored role as it was.
                                if(role_val != null && role_val.equalsIgnoreCase(BookFile.Audience.Teacher.toString())){
                                    saveRole(BookFile.Audience.Teacher);
                                }
                                registerDevice();


                            } else {
                                // An auth_stat object whose status is "failed" gives the server's
                                // message, any other auth_stat gives "Login Failed", and no
                                // auth_stat gives the id and password message.
                                JSONObject auth_obj = user_json.optJSONObject("auth_stat");
                                if (auth_obj != null) {
                                    String status_obj_val = auth_obj.optString("status");
                                    if (status_obj_val != null && status_obj_val.equals("failed")) {
                                        // A failed status without "message" makes getString throw;
                                        // the catch below then reports that exception's text
                                        // instead.
                                        callback.onError(auth_obj.getString("message"));
                                    } else {
                                        callback.onError("Login Failed");
                                    }
                                } else {
                                    callback.onError("Wrong id and password combination");
                                }
                            }


                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                        callback.onError(e.getMessage());
                    }

                } else {

                    // Any non-2xx HTTP status is reported as a connection problem, whatever the
                    // server sent.
                    callback.onError("Internet connection is unstable");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });


    }

    public void registerDevice() {
        Call call = apiService.registerDeviceUa(
                AppConfig.getRuaRequestUrl(),
                AppConfig.userAgent,
                "CTX");

        Log.d(TAG, "Register Device Ua @ link: " + call.request().url());
        Log.d(TAG, "Register Device Ua @ header: " + call.request().headers());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {

                // Any HTTP reply counts as success here, including error statuses; only a
                // transport failure reaches onError.
                Log.d(TAG, " response header : " + response.headers());
                //Success, now we can proceed

                callback.onSuccess();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });


    }

    /**
     * Results of login and registerDevice arrive through this interface; onSuccess fires only
     * after device registration replies.
     */
    public interface LoginCallback {
        void onError(String message);

        void onSuccess();
    }
}
