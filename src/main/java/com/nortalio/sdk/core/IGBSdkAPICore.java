/*
 * Contract for SDK initialization, its status check and account and password login.
 */
package com.nortalio.sdk.core;

import android.app.Activity;

public interface IGBSdkAPICore{
	public boolean isInit();
	public void init(Activity activity,String clientId,String clientSecret,String gameCode,String payKey);
	public void commonLogin(Activity activity, String username, String password);

}
