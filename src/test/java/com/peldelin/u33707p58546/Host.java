package com.peldelin.u33707p58546;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import stubs.StandInServer;

/**
 * What the tests and the start need of the host: the stand-in server with the sample data, and
 * a wait that runs the main looper while worker threads finish.
 */
public final class Host {
	private Host() { }

	public static StandInServer startServer() throws IOException {
		// The sample data folder comes from the "stubs.data" property and defaults to "stubs/data"
		// under the working directory.
		return StandInServer.start(new File(System.getProperty("stubs.data", "stubs/data")));
	}

	/** The stand-in server for the length of each test; a test may stop it and set it to null. */
	public static class Server extends ExternalResource {
		public StandInServer server;

		@Override
		protected void before() throws IOException {
			server = startServer();
		}

		@Override
		protected void after() {
			// A test may have stopped the server itself.
			if(server != null) {
				server.stop();
			}
		}
	}

	/** Runs the main looper until the condition holds; false when it still fails after 10 s. */
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while(true) {
			// Worker threads post their results to the main looper. Without idling it, those
			// callbacks would never run.
			shadowOf(Looper.getMainLooper()).idle();
			if(condition.getAsBoolean()) {
				return true;
			}
			// The deadline is checked after the condition, so the condition gets one last check
			// past 10 000 ms.
			if(System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
	}
}
