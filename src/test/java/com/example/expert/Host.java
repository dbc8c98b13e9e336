package com.example.expert;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.expert.stub.ExpertWebServiceStub;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The host's part: the web-service stand-in, waiting for the app's background calls, reading the screen. */
public final class Host {

	/** The app's background calls handed in and not yet run to their end. */
	private static final AtomicInteger pending = new AtomicInteger();

	private Host() {
	}

	/**
	 * Starts the stand-in and points the app's service-URL setting at it. The app's background
	 * calls still run one at a time on AsyncTask's own executor, but are counted from the moment they
	 * are handed in: the pool's counts miss a call until its thread has taken it.
	 */
	public static ExpertWebServiceStub startService() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(final Runnable call) {
				pending.incrementAndGet();
				AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						try {
							call.run();
						} finally {
							pending.decrementAndGet();
						}
					}
				});
			}
		});
		ExpertWebServiceStub service = ExpertWebServiceStub.start();
		System.setProperty("expert.api.url", service.url());
		return service;
	}

	/** Runs the main looper until no background call is left and its result has been handed on. */
	public static void settle() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			while (pending.get() > 0 && System.currentTimeMillis() < deadline) {
				Thread.sleep(5);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (pending.get() > 0 && System.currentTimeMillis() < deadline);
	}

	/** The texts of the shown TextViews (buttons and fields too) under view, in screen order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	public static void screenshot(View view, String file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
