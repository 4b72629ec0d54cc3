/*
 * Robolectric tests of push delivery. `logInAndConnect` logs in as `shop001`, broadcasts a minute
 * tick to start the socket login, and waits for `LPushUser.getSocket` to report a connection.
 * `event` calls a stub-only backend path to cause a server event and returns its response. Its
 * `sent` count tells how many connections got the message, and its `pushId` is the notification id
 * that `awaitNotification` polls for. The tests cover: which screen each notification opens;
 * refreshing the verify list instead of notifying; closing the socket on logout; refusing an
 * unknown session; and holding messages back during quiet hours.
 */
package com.norvarex.merchants.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.fragment.RountFragment;
import com.norvarex.merchants.function.WapActivity;
import com.norvarex.merchants.main.routing.RoutingHistoryActivity;
import com.norvarex.merchants.main.withdraw.WithdrawFialActivity;
import com.norvarex.merchants.more.MessageActivity;
import com.norvarex.merchants.more.business.BusinessActivity;
import com.norvarex.merchants.service.DetectionTimeService;
import com.norvarex.merchants.start.LoginActivity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.myview.wheelview.NumberPicker;
import com.valvovia.LApplication;
import com.valvovia.LPushAction;
import com.valvovia.LPushUser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Timer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** P1, P2: after logging in, the socket logs in to the push server; pushed events show notifications that open their screens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Instance fields are created anew for each test, but both refer to the shared Robolectric
	 * application.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Logs in as shop001 from the login screen and lets the minute tick (the system's part) start the socket. */
	static Host logInAndConnect(Context context) {
		// a new process starts with no socket login running; the static outlives the application between tests
		LApplication.isLoging = false;
		// Starts from the login screen so that the real login path fills the user info the socket
		// login needs.
		Host host = Host.launch(LoginActivity.class);
		LoginActivity login = host.top(LoginActivity.class);
		((EditText) login.findViewById(R.id.edittext_username)).setText("shop001");
		((EditText) login.findViewById(R.id.edittext_passwrod)).setText("123456");
		login.findViewById(R.id.textview_login).performClick();
		host.until(MainActivity.class, 10000);
		context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Up to 15 s, since the socket login starts on the tick and then has to connect and be
		// answered.
		host.until("the socket logged in", 15000, () -> LPushUser.getSocket(context));
		return host;
	}

	/** Causes a backend event (a stub-only path of the backend replacement) and answers its response. */
	static JSONObject event(String pathAndQuery) throws Exception {
		// The stream is closed even when the state check fails. A state other than 100 fails with
		// the whole answer as the message.
		try (InputStream in = new URL("http://api.merchant.example/sellerService/" + pathAndQuery).openStream()) {
			JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertEquals(answer.toString(), 100, answer.getInt("state"));
			return answer.getJSONObject("response");
		}
	}

	private Notification awaitNotification(Host host, int id) {
		// Polls the shadow notification manager, because the notification is posted after the
		// socket message arrives, not during `event`.
		host.until("notification " + id, 5000, () -> shadowOf(notifications).getNotification(id) != null);
		return shadowOf(notifications).getNotification(id);
	}

	private String target(Notification n) {
		// Reads the component of the intent saved in the notification's pending intent, which is
		// the screen a tap would open.
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void pushedEventsShowNotificationsThatOpenTheirScreens() throws Exception {
		Host host = logInAndConnect(context);

		JSONObject sent = event("stub/withdrawfail?sellerid=1001&money=10.50&reason=bank");
		// With one socket logged in, the event reaches exactly one connection.
		assertEquals(1, sent.getInt("sent"));
		awaitNotification(host, sent.getInt("pushId"));
		// a second failure: its notification opens with its own amount
		Notification n = awaitNotification(host, event("stub/withdrawfail?sellerid=1001&money=20.25&reason=bank").getInt("pushId"));
		assertEquals("提现失败", shadowOf(n).getContentTitle().toString());
		// Fires the pending intent as a tap on the notification would.
		n.contentIntent.send();
		WithdrawFialActivity failure = host.until(WithdrawFialActivity.class, 5000);
		assertEquals("20.25", ((TextView) failure.findViewById(R.id.s_tv_money)).getText().toString());

		n = awaitNotification(host, event("stub/shopreview?sellerid=1001&result=1").getInt("pushId"));
		assertEquals(BusinessActivity.class.getName(), target(n));
		n = awaitNotification(host, event("stub/refundapply?sellerid=1001&bid=9001&money=58").getInt("pushId"));
		assertEquals(MainActivity.class.getName(), target(n));
		n = awaitNotification(host, event("stub/notice?title=T&content=C").getInt("pushId"));
		assertEquals(WapActivity.class.getName(), target(n));
		// A notice opens the web screen with a URL ending in "/notice1.jsp".
		assertTrue(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url").endsWith("/notice1.jsp"));
	}

	@Test
	public void verifyListInFrontIsRefreshedInsteadAndLogoutClosesTheSocket() throws Exception {
		Host host = logInAndConnect(context);
		MainActivity main = host.top(MainActivity.class);
		main.findViewById(R.id.radiobutton_yanzheng).performClick();
		// Gives the tab switch time to attach the verify fragment before it is looked up.
		host.run(200);
		Fragment verifyTab = fragment(main, RountFragment.class);
		TextView refreshed = (TextView) verifyTab.getView().findViewById(R.id.lastUpdate);
		// Clearing the last-update text lets any new text count as proof of a reload.
		refreshed.setText("");
		assertEquals(1, event("stub/refundapply?sellerid=1001&bid=9001&money=58").getInt("sent"));
		host.until("the list reloaded", 5000, () -> refreshed.getText().length() > 0);
		// and again once a screen opened over it closes
		verifyTab.getView().findViewById(R.id.right_textview).performClick();
		host.until(RoutingHistoryActivity.class, 5000).finish();
		host.until(MainActivity.class, 5000);
		refreshed.setText("");
		assertEquals(1, event("stub/refundapply?sellerid=1001&bid=9004&money=12").getInt("sent"));
		host.until("the list reloaded again", 5000, () -> refreshed.getText().length() > 0);
		// Neither refund message made a notification, because the verify list was in front each
		// time.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// once the list is no longer in front, a message shows as a notification again
		main.findViewById(R.id.radiobutton_shouru).performClick();
		host.run(200);
		awaitNotification(host, event("stub/refundapply?sellerid=1001&bid=9002&money=36.5").getInt("pushId"));

		// Two back presses leave the main screen, which closes the socket; the next event reaches
		// no connection.
		main.onBackPressed();
		main.onBackPressed();
		assertFalse(LPushUser.getSocket(context));
		assertEquals(0, event("stub/refundapply?sellerid=1001&bid=9003&money=42").getInt("sent"));
	}

	@Test
	public void unknownTokenIsNotAcknowledged() throws Exception {
		Host host = logInAndConnect(context);
		// the socket logs in again with a session the server does not know
		LAppLication.getInstance().setUserInfo(2001, "unknown");
		// A new tick only starts a socket login once the first login's thread has cleared
		// `isLoging`.
		host.until("the first login's thread ended", 10000, () -> !LApplication.isLoging);
		context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// The rejection appears as state 102 in the "lpush" log.
		host.until("the server's answer", 10000, () -> ShadowLog.getLogsForTag("lpush").stream()
				.anyMatch(l -> l.msg.contains("\"state\":102")));
		host.run(200);
		// After the rejection there is no socket, and an event reaches nobody.
		assertFalse(LPushUser.getSocket(context));
		assertEquals(0, event("stub/withdrawfail?sellerid=1001&money=10").getInt("sent"));
	}

	/** P2: quiet hours set on the message settings screen hold a pushed message back. */
	@Test
	public void quietHoursHoldNotificationsBack() throws Exception {
		Host host = logInAndConnect(context);
		MainActivity main = host.top(MainActivity.class);
		// The main screen asked for `DetectionTimeService`; Robolectric only records the request,
		// and the test starts the service itself below.
		Intent service = shadowOf((Application) context).getNextStartedService();
		assertEquals(DetectionTimeService.class.getName(), service.getComponent().getClassName());
		main.findViewById(R.id.radiobutton_more).performClick();
		host.run(200);
		main.findViewById(R.id.lay_more_message).performClick();
		MessageActivity settings = host.until(MessageActivity.class, 5000);
		settings.findViewById(R.id.activity_message_start_tv).performClick();
		// Quiet hours from 00:00 to 23:59 cover the whole day except its last minute, so almost
		// any run time falls inside them.
		pick(settings, R.id.message_wheel_hour, 0);
		pick(settings, R.id.message_wheel_minute, 0);
		settings.findViewById(R.id.activity_message_end_tv).performClick();
		pick(settings, R.id.message_wheel_hour, 23);
		pick(settings, R.id.message_wheel_minute, 59);
		settings.findViewById(R.id.message_confirm).performClick();
		host.until(MainActivity.class, 5000);

		// the system starts the service the main screen asked for; its minute check sees the quiet hours
		DetectionTimeService detection = Robolectric.buildService(DetectionTimeService.class, service).create()
				.startCommand(0, 1).get();
		try {
			// The service's check clears `isPush` while inside quiet hours.
			host.until("quiet hours hold", 5000, () -> !LAppLication.isPush);
			assertEquals(1, event("stub/withdrawfail?sellerid=1001&money=10").getInt("sent"));
			// The message does arrive as a `SOCKET_ON_MESSAGE` broadcast, so the empty
			// notification list below comes from quiet hours, not from a lost message.
			host.until("the message reached the app", 5000, () -> shadowOf((Application) context).getBroadcastIntents()
					.stream().anyMatch(i -> LPushAction.SOCKET_ON_MESSAGE.equals(i.getAction())));
			host.run(300);
			assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		} finally {
			// the service never stops its timer; stop it so that it does not run on into later tests
			Field timer = DetectionTimeService.class.getDeclaredField("timer");
			// The timer field is private and is looked up by the name "timer", so renaming it
			// breaks this cleanup.
			timer.setAccessible(true);
			((Timer) timer.get(detection)).cancel();
		}
	}

	private static void pick(MessageActivity screen, int id, int value) {
		NumberPicker picker = (NumberPicker) screen.findViewById(id);
		int old = picker.getValue();
		picker.setValue(value);
		// `setValue` does not notify the change listener, so the listener the screen registered is
		// called directly with the old and new values.
		shadowOf((android.widget.NumberPicker) picker).getOnValueChangeListener().onValueChange(picker, old, value);
	}

	/**
	 * Returns the first attached fragment of the type; if there is none the test fails with the
	 * type's name.
	 */
	private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName() + " is not shown");
	}
}
