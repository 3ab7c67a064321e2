/*
 * Launch screen. When the activity is merely brought to the front of an existing task, it finishes
 * at once. Otherwise onCreate loads and starts the splash image through the SplashLoader singleton
 * and requests bank addresses. It downloads four CSV region files if local address data is not
 * ready. It then posts a SplashTimeoutTask after the splash delay and sets the user-center SDK
 * flags for the welcome-to-login flow.
 */
package com.fennefen.module.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ImageView;

import com.fennefen.AllianceApplication;
import com.fennefen.common.AppConfig;
import com.fennefen.common.utils.BoxBindUtils;
import com.fennefen.module.address.logic.AddressUpdateLogic;
import com.elrevan.R;
import com.zendevan.UserCenterSDK;

public class WelcomeActivity extends FragmentActivity
{
	private int splashDelay = 0;

	public boolean hasGotoModule = false;

	AppConfig cacheManager;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int flag = getIntent().getFlags();
		// an existing task was brought to front, so no splash is shown again
		if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		}else {
		    // Must run before setContentView, since Android rejects window features requested
		    // after content is added.
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    setContentView(R.layout.welcome);
	        ImageView idSplashImg = (ImageView) findViewById(R.id.iv_splash_img);
		    SplashLoader.getInstance().loadSplashImage(idSplashImg,this);
	        SplashLoader.getInstance().startSplash();
			boolean isHomeGuideShown = BoxBindUtils.getBoolean("is_home_guide",
					false);
			// Only a stored true is written back; false leaves the home-guide state as it was.
			if(isHomeGuideShown){
				BoxBindUtils.setHomeGuideShown(true);
			}
		    cacheManager = AppConfig.getInstance(AllianceApplication.appContext);
			AddressUpdateLogic.getInstance().fetchBankAddresses(null);
			if(!BoxBindUtils.isAddressDataReady()){
                AddressUpdateLogic.getInstance().downloadFiles(
                        "http://mobile.example/shoujiimg/app_address_area.csv",
                        "http://mobile.example/shoujiimg/app_address_city.csv",
                        "http://mobile.example/shoujiimg/app_address_province.csv",
                        "http://mobile.example/shoujiimg/app_address_town.csv");
            }

			// The delay is 2000 ms in fast mode and the configured splash duration otherwise.
			if(AppConfig.fastSplash){
				splashDelay = 2000;
			}else{
				splashDelay = AppConfig.splashDuration;
			}
		    // The Handler is created on the main thread, so the timeout task runs on the UI thread
		    // once splashDelay ms have passed.
		    new Handler().postDelayed(new SplashTimeoutTask(this), splashDelay);
		    UserCenterSDK.getInstance().setLMWelcomeToLogin(true);
			UserCenterSDK.getInstance().setLmCancleVisible(false);
			UserCenterSDK.getInstance().setLmNoLoginToSeeVisible(true);
			AllianceApplication.isVisitor = false;

		}
	}

}
