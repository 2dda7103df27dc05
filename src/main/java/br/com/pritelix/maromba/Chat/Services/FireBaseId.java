/*
 * Receives Firebase instance-ID token refreshes and passes each one straight to the base class.
 */
package br.com.pritelix.maromba.Chat.Services;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FireBaseId extends FirebaseInstanceIdService {



	public FireBaseId(){

	}

	@Override
	public void onTokenRefresh() {
		super.onTokenRefresh();

	}


}
