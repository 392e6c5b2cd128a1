package com.talsatia.zenrinor;

import static com.talsatia.zenrinor.AppTestSupport.follow;
import static com.talsatia.zenrinor.AppTestSupport.letTimePass;
import static com.talsatia.zenrinor.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.app.irb.wallpro.R;
import com.talsatia.zenrinor.alarm.NotificationService;
import com.talsatia.zenrinor.ui.EULA;
import com.talsatia.zenrinor.ui.HomeActivity;
import com.talsatia.zenrinor.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: does the host's part for the app under Robolectric. It brings up the stand-in
 * servers, launches SplashActivity, lets time pass, starts the service and the activities the app
 * asks for, presses Accept on the licence as a user would, and writes a screenshot of each screen
 * under target/screens/. Not part of the test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws IOException {
		AppTestSupport.freshApp();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		screenshot(splash, "1-splash");
		Intent service = shadowOf(splash).getNextStartedService();
		Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);

		letTimePass(2500);
		Activity eula = follow(splash, EULA.class).get();
		screenshot(eula, "2-eula");

		eula.findViewById(R.id.eula_accept).performClick();
		HomeActivity home = follow(eula, HomeActivity.class).get();
		waitFor(() -> {
			GridView grid = AppTestSupport.find(home.findViewById(R.id.content_frame), GridView.class);
			return grid != null && grid.getChildCount() > 0;
		});
		letTimePass(1000);
		screenshot(home, "3-home");
	}

	private static void screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
	}
}
