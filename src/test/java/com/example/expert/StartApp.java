package com.example.expert;

import android.app.Activity;
import android.view.View;

import com.example.expert.stub.ExpertWebServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host: the stand-in service, then the launcher activity;
 * prints the texts on the screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ExpertWebServiceStub service = Host.startService();
		try {
			Activity launcher = Robolectric.buildActivity(DemoOrLoginScreen.class).setup().get();
			Host.settle();
			View screen = launcher.getWindow().getDecorView();
			System.out.println("Screen: " + Host.texts(screen));
			Host.screenshot(screen, "target/start.png");
			System.out.println("Screenshot: target/start.png");
		} finally {
			service.stop();
		}
	}
}
