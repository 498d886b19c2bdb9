/*
 * Shows a title-less info screen whose image buttons all share one click listener, which routes
 * each button by view id. Back closes the activity, and the email button opens an app chooser with
 * a prefilled message. The rate and remove-ads buttons open a store page for a package name, and
 * the two social buttons open WebViewScreen with a title and url extra.
 */
package com.my.beep;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

/**
 * The info screen
 * 
 */
public class InfoScreen extends Activity implements OnClickListener {

	/* Widgets */
	private ImageButton emailBtn, backBtn, rateBtn, removeAdsBtn, fbBtn,
			twitterBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws when
		// the feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_screen);

		/* Find the views */
		emailBtn = (ImageButton) findViewById(R.id.emailBtn);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		rateBtn = (ImageButton) findViewById(R.id.rate_btn);
		removeAdsBtn = (ImageButton) findViewById(R.id.remove_ads_btn);
		fbBtn = (ImageButton) findViewById(R.id.fb_btn);
		twitterBtn = (ImageButton) findViewById(R.id.twitter_btn);

		/* Set listeners */
		emailBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		rateBtn.setOnClickListener(this);
		fbBtn.setOnClickListener(this);
		twitterBtn.setOnClickListener(this);
		removeAdsBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// The intent is built on every click, but only the two social cases fill it and start it;
		// the other cases ignore it.
		Intent intent = new Intent(getApplicationContext(),
				WebViewScreen.class);

		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.emailBtn:
			launchEmailClient();
			break;
		case R.id.rate_btn:
			launchRateApplication(getPackageName());
			break;
		case R.id.remove_ads_btn:
			// A fixed package name is passed here, so the store page shown is that package's
			// rather than this app's own.
			launchRateApplication("com.my.beep.pro");
			break;
		case R.id.fb_btn:
			intent.putExtra("title", "Facebook");
			intent.putExtra("url",
					"https://www.social-page.example/pages/sample-page");
			startActivity(intent);
			break;
		case R.id.twitter_btn:
			intent.putExtra("title", "Twitter");
			intent.putExtra("url", "https://www.microblog.example/sampleapp");
			startActivity(intent);
			break;
		}
	}

	/* Start the email application */
	private void launchEmailClient() {
		final Intent email = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email messages.
		email.setType("message/rfc822");
		email.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "support@app-contact.example" });
		email.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Subject of the mail");
		email.putExtra(android.content.Intent.EXTRA_TEXT, "body of the mail");
		startActivity(Intent.createChooser(email, "Send Email..."));

	}

	/* Opens the store page of the given package: this app to rate it, the paid edition to remove ads */
	private void launchRateApplication(String packageName) {
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		// The view intent is started only when at least one installed activity resolves the store
		// URI; with none the click does nothing instead of throwing ActivityNotFoundException.
		if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
			startActivity(goToMarket);
		}
	}
}
