package com.garvonex.chainreaction.android;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;

public class AndroidLauncher_old extends AndroidApplication {
	
	/**
	 * Only forwards the saved state to the superclass; nothing else is set up here.
	 */
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
