/*
 * Checks where each InfoScreen button leads, reached as a user would from the list's info button,
 * by reading the intent each click starts. Store links are tested both with and without an
 * activity that can open them, and the web screen is built from the intent a social button starts.
 */
package com.my.beep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoScreenTest extends AppTest {

	/** Opens InfoScreen from MyRoutines' info button. */
	private InfoScreen openInfo() {
		MyRoutines list = Robolectric.buildActivity(MyRoutines.class).setup().get();
		list.findViewById(R.id.info_btn).performClick();
		// The info screen is built from the intent the list started, so it gets whatever extras
		// the list puts on it.
		return Robolectric.buildActivity(InfoScreen.class, nextStarted(list)).setup().get();
	}

	private static Intent click(InfoScreen screen, int id) {
		screen.findViewById(id).performClick();
		// Returns null when the click started nothing.
		return nextStarted(screen);
	}

	@Test
	public void emailFacebookTwitterAndBackDoWhatTheySay() {
		InfoScreen screen = openInfo();

		Intent chooser = click(screen, R.id.emailBtn);
		// Email goes through a chooser wrapping a send intent of type message/rfc822 with one
		// address.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "support@app-contact.example" },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		Intent facebook = click(screen, R.id.fb_btn);
		// The two social buttons open WebViewScreen with a "title" and a "url" extra rather than a
		// browser.
		assertEquals(WebViewScreen.class.getName(), facebook.getComponent().getClassName());
		assertEquals("Facebook", facebook.getStringExtra("title"));
		assertEquals("https://www.social-page.example/pages/sample-page", facebook.getStringExtra("url"));
		Intent twitter = click(screen, R.id.twitter_btn);
		assertEquals("Twitter", twitter.getStringExtra("title"));
		assertEquals("https://www.microblog.example/sampleapp", twitter.getStringExtra("url"));

		click(screen, R.id.back_btn);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void rateAndRemoveAdsOpenTheStoreOnlyWhenAnAppHandlesMarketLinks() {
		InfoScreen screen = openInfo();
		// With no app resolving the store links, neither button starts anything.
		assertNull(click(screen, R.id.rate_btn));
		assertNull(click(screen, R.id.remove_ads_btn));

		// Rate opens this app's page; remove ads opens the paid edition's page.
		Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.my.beep"));
		Intent paid = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.my.beep.pro"));
		// One fake store activity is registered for both intents so they resolve.
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store.example";
		store.activityInfo.name = "store.example.Details";
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(rate, store);
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(paid, store);

		// Only the links are compared, since the started intent may differ in other fields.
		assertEquals(rate.getData(), click(screen, R.id.rate_btn).getData());
		assertEquals(paid.getData(), click(screen, R.id.remove_ads_btn).getData());
	}

	@Test
	public void webViewScreenShowsTheTitleAndLoadsTheUrl() {
		InfoScreen info = openInfo();
		// Using the intent the button produced tests the real title and url extras end to end.
		WebViewScreen screen = Robolectric.buildActivity(WebViewScreen.class, click(info, R.id.fb_btn))
				.setup().get();

		assertEquals("Facebook", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("https://www.social-page.example/pages/sample-page",
				shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
