/*
 * Sends this device's current Firebase instance ID token to the game server when the token differs
 * from the one stored on the local profile. onTokenRefresh only logs the new token and delegates
 * to the public static updateGcmToken, which reads the token again itself. Guest profiles and
 * unchanged tokens never reach the network.
 */
package ir.talbetro.ninjaquiz.service.firebase;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import ir.talbetro.ninjaquiz.model.db.Profile;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AppDatabaseHelper;
import unnamed.NinjaApiClient;
import unnamed.Logger;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.log("FCM", "FireBase registered: regId = " + refreshedToken);
        updateGcmToken();
    }


    /**
     * Does nothing when the token is still null or empty, which can happen before Firebase has
     * finished registering.
     */
    public static void updateGcmToken() {
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Logger.log("FCM", "FireBase token = " + refreshedToken);
            if (!TextUtils.isEmpty(refreshedToken)) {
                final Profile profile = AppDatabaseHelper.getInstance().getProfile();
                // Guests are not sent to the server
                if (!profile.isGuest()) {
                    // If the stored id matches the token, the server call is skipped, so repeated
                    // refreshes with the same token cost nothing.
                    if (!TextUtils.isEmpty(profile.getGCMId()) && profile.getGCMId().equals(refreshedToken)) {
                        Logger.log("GCM", "profile is already updated");
                    } else {
                        // The token is set on the in-memory profile before the request, and only
                        // the success callback calls back into AppDatabaseHelper.
                        profile.setGCMId(refreshedToken);
                        NinjaApiClient.getMainInstance().updateNotificationKeys(profile.getId(), profile.getGCMId(), new Callback<Object>() {
                            @Override
                            public void success(Object o, Response response) {
                                Logger.log("GCM", "profile updated");
                                AppDatabaseHelper.getInstance().changeProfileId(profile, profile.id);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Logger.log("GCM", "update profile failed");
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // The Retrofit callbacks run after this method returns, so this catch covers only the
            // synchronous part, such as reading the profile, and failures there are just printed.
            e.printStackTrace();
        }
    }


}
