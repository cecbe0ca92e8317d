/*
 * Receives Firebase instance-ID token refresh callbacks: the base class handles the event first,
 * then the current token is read from the FirebaseInstanceId singleton.
 */
package com.priteren.environment.en.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    }

    public void sendRefreshTokenToService(String refreshTOKEN) {

    }

}
