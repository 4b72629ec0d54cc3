package com.norvarex.merchants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norvarex.stub.BackendServer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The host's part, as a device does it: starts the activities the app asks for, hands results back to the
 * activity that asked, and lets the main looper run while the backend replacement answers. Intents that no
 * activity of the app handles (installer, dialler, picture picker) are kept in {@link #external}.
 */
public class Host {
	private final List<Entry> stack = new ArrayList<>();
	/** Started activities are recorded for the whole app; any activity's shadow reads them. */
	private Activity last;
	public final List<IntentForResult> external = new ArrayList<>();

	/** Starts the backend replacement with its data as shipped, and the app at the given activity. */
	public static Host launch(Class<? extends Activity> activity) {
		BackendServer.startOnce();
		BackendServer.reset();
		// A fresh process: no EventBus subscribers left from the screens of earlier tests.
		try {
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return launchAgain(activity);
	}

	/** Starts the app at the given activity again, with the backend replacement as it is now. */
	public static Host launchAgain(Class<? extends Activity> activity) {
		// Frames run only as the looper's clock is moved on, so an endless animation (the wait spinner) cannot
		// run the clock away.
		ShadowChoreographer.setPaused(true);
		Host host = new Host();
		host.start(new Intent(Intent.ACTION_MAIN).setClassName("com.norvarex.merchant", activity.getName()), -1);
		return host;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> type) {
		Activity top = top();
		if (!type.isInstance(top)) {
			throw new AssertionError("expected " + type.getSimpleName() + " in front, found " + top);
		}
		return (T) top;
	}

	/** Lets the app run for the given time (the looper's clock follows the real one). */
	public void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			step();
		} while (System.currentTimeMillis() < end);
	}

	/** Runs until the condition holds; fails after the time given. */
	public void until(String what, long millis, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + millis;
		try {
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what + "; in front: " + top());
				}
				step();
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs until an activity of the type is in front. */
	public <T extends Activity> T until(Class<T> type, long millis) {
		until(type.getSimpleName(), millis, () -> type.isInstance(top()));
		return top(type);
	}

	/** Answers the last external request of the top activity, as the other app would. */
	public void answer(int resultCode, Intent data) {
		IntentForResult request = external.remove(external.size() - 1);
		shadowOf(top()).receiveResult(request.intent, resultCode, data);
		step();
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		route();
	}

	private void route() {
		while (true) {
			boolean changed = false;
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity activity = stack.get(i).controller.get();
				if (activity.isFinishing()) {
					finish(i, true);
					changed = true;
				}
			}
			IntentForResult next = last == null ? null : shadowOf(last).getNextStartedActivityForResult();
			if (next != null) {
				start(next.intent, next.requestCode);
				changed = true;
				if (next.intent.getComponent() == null) {
					external.add(next);
				}
			}
			if (!changed) {
				return;
			}
		}
	}

	private void start(Intent intent, int requestCode) {
		if (intent.getComponent() == null) {
			return;
		}
		Class<? extends Activity> type;
		try {
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				finish(stack.size() - 1, false);
			}
		}
		Entry previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (previous != null) {
			previous.controller.pause();
		}
		Entry entry = new Entry(Robolectric.buildActivity(type, intent), requestCode);
		stack.add(entry);
		entry.controller.setup();
		last = entry.controller.get();
		if (previous != null) {
			previous.controller.stop();
			previous.stopped = true;
		}
	}

	private void finish(int index, boolean resumeBelow) {
		boolean wasTop = index == stack.size() - 1;
		Entry entry = stack.remove(index);
		Activity finished = entry.controller.get();
		if (!entry.stopped) {
			entry.controller.pause().stop();
		}
		entry.controller.destroy();
		if (wasTop && resumeBelow && !stack.isEmpty()) {
			Entry below = stack.get(stack.size() - 1);
			if (entry.requestCode >= 0) {
				shadowOf(below.controller.get()).receiveResult(finished.getIntent(),
						shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
			}
			below.controller.restart().resume();
			below.stopped = false;
		}
	}

	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final int requestCode;
		boolean stopped;

		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}
}
