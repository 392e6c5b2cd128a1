/*
 * Checks the handshake and the URL resolver through the engine's singletons under Robolectric. The
 * private handshake helper stores a device number and an IMEI in DeviceUtils and registers a
 * listener that copies the status and text into fields. It then starts HandshakeManager and pumps
 * the main looper until the listener has fired. Both tests build on this helper, and the resolver
 * test passes the returned text on as the access token before asking for image URLs at MDPI
 * density.
 */
package com.app.wallpro.engine.handshake;

import static com.talsatia.zenrinor.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.wallpro.engine.listener.UrlResolverListener;
import com.app.wallpro.engine.utils.DeviceUtils;
import com.app.wallpro.engine.utils.DisplayUtils;
import com.app.wallpro.engine.utils.TokenUtils;
import com.talsatia.zenrinor.AppTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandshakeTest {

	/**
	 * Boxed so that null means the listener has not fired yet; the wait in handshake depends on
	 * exactly that.
	 */
	private Boolean completed;
	private String answer;
	private String[] resolved;

	@Before
	public void setUp() {
		AppTestSupport.freshApp();
	}

	@Test
	public void handshakeGivesATokenAndLogsNoPhoneNumberNorImei() {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The stream autoflushes, so every println made during the handshake is already in the
		// buffer when the log check runs.
		System.setOut(new PrintStream(log, true));
		try {
			handshake();
		} finally {
			// Restored in finally so a failing handshake does not leave System.out captured for
			// the tests that follow.
			System.setOut(out);
		}
		assertEquals(true, completed);
		// The answer is passed as the message so a mismatch shows it; it must be "token:" followed
		// by 32 lowercase hex digits.
		assertTrue(answer, answer.matches("token:[0-9a-f]{32}"));
		assertFalse(log.toString(), log.toString().contains("5550100") || log.toString().contains("490154203237518"));
	}

	@Test
	public void resolverGivesTheImageUrlsForTheDensity() {
		handshake();
		TokenUtils.getInstance().setAccessToken(answer);
		DisplayUtils.getInstance().setResolution(DisplayUtils.DISPLAY_RESOLUTION.DISPLAY_MDPI);
		UrlResolver.getInstance().addResolveCompleteListener(new UrlResolverListener() {
			@Override
			public void onResolvingErrorOccured(String message) {
			}

			@Override
			public void onResolvingCompleted(String[] urls) {
				resolved = urls;
			}
		});
		UrlResolver.getInstance().resolveUrls(new String[] { "5173856391", "5312881931" });
		// The listener is called after background work, so the looper must be pumped until
		// resolved is set.
		waitFor(() -> resolved != null);
		assertEquals(2, resolved.length);
		assertEquals("https://farm9.staticflickr.com/2186/5173856391_0ca6a3a450_z.jpg", resolved[0]);
		assertEquals("https://farm7.staticflickr.com/2408/5312881931_0936f675cc_z.jpg", resolved[1]);
	}

	private void handshake() {
		DeviceUtils.getInstance().setDeviceMdn("5550100");
		DeviceUtils.getInstance().setImei("490154203237518");
		HandshakeManager.getInstance().addHandshakeListener((status, text) -> {
			completed = status;
			answer = text;
		});
		HandshakeManager.getInstance().startHandshake();
		waitFor(() -> completed != null);
	}
}
