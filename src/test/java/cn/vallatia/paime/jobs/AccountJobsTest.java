/*
 * Drives the app's real activities under Robolectric through the account flows: start-up with an
 * update offer, phone login, three-step registration, password recovery and change, third-party
 * login, guest mode and logout, then the error paths of the same screens. Each test starts from
 * AppHost.launch or AppHost.start and walks from screen to screen with next. returnTo hands a
 * finished screen's result back to the screen below it. The one Server started before the class
 * answers the app's network calls and lets tests seed members, read verification codes and inspect
 * stored members and cookies. Taps go through tap, which keeps static timing state shared by all
 * tests. Waits go through until, which idles the app in 100 ms steps but never fails by itself, so
 * the asserts that follow carry each check.
 */
package cn.vallatia.paime.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.vallatia.paime.R;
import cn.vallatia.paime.model.authentication.Authentication;
import cn.vallatia.paime.model.authentication.IAuthenticationManager;
import cn.vallatia.paime.support.db.HPDatabaseManager;
import cn.vallatia.paime.vp.login.choose_login.ChooseLoginActivity;
import cn.vallatia.paime.vp.login.login.LoginActivity;
import cn.vallatia.paime.vp.login.third_party.UpdateInfoActivity;
import cn.vallatia.paime.vp.main.MainActivity;
import cn.vallatia.paime.vp.member_detail.impl.MemberDetailActivity;
import cn.vallatia.paime.vp.setting.SettingActivity;
import cn.vallatia.paime.vp.splash.SplashActivity;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

import host.AppHost;
import replacement.Server;
import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start chain and the account jobs (A1-A9) as a new user runs them, through the app's own screens against
 * the replacement server; then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Shared by phone and chooseLogin; numbers and device ids are drawn at random, so tests
	 * against the one server get distinct phones and devices with high likelihood.
	 */
	private static final Random RANDOM = new Random();
	/**
	 * Ids from the common library's confirm dialog, used on every dialog these tests read: its
	 * message text and its positive button.
	 */
	private static final int MSG = cn.vallatia.common.R.id.confirm_dialog_msg, OK = cn.vallatia.common.R.id.positive_btn;
	private static Server server;
	/**
	 * Id and wall-clock time of the last tap, kept across all tests so that tap can space out two
	 * taps on the same view.
	 */
	private static int lastTap;
	private static long lastTapAt;

	@BeforeClass
	public static void startServer() {
		// Started once for the class; every test's accounts live on this one server, which is why
		// each test takes a fresh phone number.
		server = AppHost.startServer();
	}

	// ---- the jobs ----

	/** Starts the app with an update offered at the given address and accepts it in the splash's dialog. */
	private static Activity startAndAcceptUpdate(String address) throws Exception {
		server.offerUpdate(address, false);
		// Set before launch so the splash sees mounted external storage when it handles the
		// accepted update.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			Activity splash = AppHost.launch();
			// If no dialog comes within until's 10 s, dialog stays null and the assert below
			// fails.
			until(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(splash.getString(R.string.update_dialog_message), text(dialog.findViewById(MSG)));
			dialog.findViewById(OK).performClick();
			return splash;
		} finally {
			// Cleared in finally, even when an assert fails, so later tests that launch the app
			// are not offered an update.
			server.offerUpdate("", false);
		}
	}

	/** The address of the download that the accepted update started. */
	private static String downloaded(Activity splash) {
		DownloadManager downloads = (DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE);
		// The accepted update is expected to be the only download, so it is request 0 of the
		// shadow DownloadManager.
		return shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
	}

	@Test
	public void startOffersTheUpdateThenMovesOn() throws Exception {
		// The offered address has no scheme; the download is still expected at the server's base
		// URL plus paime.apk, and after the dialog the splash moves on to choose-login.
		Activity splash = startAndAcceptUpdate("203.0.113.10/paime.apk");
		assertEquals(server.baseUrl() + "paime.apk", downloaded(splash));
		assertTrue(next(splash) instanceof ChooseLoginActivity);
	}

	@Test
	public void startKeepsASecureUpdateAddress() throws Exception {
		// With an https prefix the download must end at the same address as the bare one: base URL
		// plus paime.apk.
		assertEquals(server.baseUrl() + "paime.apk", downloaded(startAndAcceptUpdate("https://203.0.113.10/paime.apk")));
	}

	@Test
	public void startRefreshesADueTokenAndLandsOnMain() throws Exception {
		String phone = phone();
		String uid = server.register(phone, "secret1", "Mei", 2, 30);
		loggedInMain(phone, "secret1");
		String oldCookie = server.cookie(uid);
		// Leaves one hour of validity. The relaunch is then expected to refresh the token, giving
		// a new cookie of the form sessionToken=uid/token and no further need to refresh.
		tokenLeft(3600);
		assertTrue(next(AppHost.launch()) instanceof MainActivity);
		assertFalse(oldCookie.equals(server.cookie(uid)));
		assertEquals(server.cookie(uid), "sessionToken=" + uid + "/" + auth().getAuthentication().getOurToken());
		assertFalse(auth().shouldTokenRefresh());
	}

	@Test
	public void logInWithPhoneAndPassword() throws Exception {
		String phone = phone();
		server.register(phone, "secret1", "Lin", 2, 25);
		Activity main = loggedInMain(phone, "secret1");
		assertMineShows(main, "Lin");
	}

	@Test
	public void registerInThreeSteps() throws Exception {
		String phone = phone();
		Activity choose = chooseLogin();
		Activity register = codeRequested(choose, phone);
		// Right after the code is sent, the resend button stays disabled.
		assertFalse(register.findViewById(R.id.step_2_resend_verify_code_btn).isEnabled());
		// The code the server holds for this phone under "0", as register uses it; the reset flows
		// read "1".
		submitCode(register, server.verifyCode(phone, "0"), "secret2");
		assertEquals(register.getString(R.string.register_success_and_fill_info), toast());
		assertEquals(View.VISIBLE, register.findViewById(R.id.step_3_container).getVisibility());
		// Done while step 3 is shown, after step 2 has logged the new account in; takeAvatarPhoto
		// waits for that account's avatar on the server.
		takeAvatarPhoto(register, R.id.register_avatar);
		type(register, R.id.step_3_nick_name, "Tao");
		tap(register, R.id.step_3_gender_man);
		// An age with a space inside is refused with the too-big message and the screen stays
		// open; the plain 27 then goes through.
		type(register, R.id.step_3_age, "2 7");
		tap(register, R.id.step_3_submit);
		assertEquals(register.getString(R.string.edit_text_age_too_big), toast());
		assertFalse(register.isFinishing());
		type(register, R.id.step_3_age, "27");
		tap(register, R.id.step_3_submit);
		until(register::isFinishing);
		// Register has finished. Its result, handed back to choose-login, is expected to move
		// choose-login on to Main.
		assertTrue(next(returnTo(choose, register)) instanceof MainActivity);
		JsonObject member = server.member(server.uidOfPhone(phone));
		assertEquals("Tao", member.get("nickname").getAsString());
		// The man button is stored as gender 1; the women button is stored as 2, as the profile
		// test shows.
		assertEquals(1, member.get("gender").getAsInt());
		assertEquals(27, member.get("age").getAsInt());
		assertNotNull(server.file(member.get("avatar").getAsString()));
	}

	@Test
	public void recoverAForgottenPassword() throws Exception {
		String phone = phone();
		server.register(phone, "oldpass", "Ren", 1, 40);
		Activity choose = chooseLogin();
		tap(choose, R.id.login_btn);
		Activity login = next(choose);
		tap(login, R.id.login_forget_password);
		Activity forget = next(login);
		type(forget, R.id.cell_num_et, phone);
		tap(forget, R.id.forget_psw_next_step);
		Activity reset = next(forget);
		// The number shows masked as its first three digits, five stars and its last three, so
		// 13000004521 shows as 130*****521.
		assertEquals(phone.substring(0, 3) + "*****" + phone.substring(8), text(reset.findViewById(R.id.reset_psw_phone_num)));
		resetPassword(reset, server.verifyCode(phone, "1"), "newpass");
		// Once the reset screen's result reaches the forget screen, forget is expected to close as
		// well, leaving login on top.
		assertTrue(returnTo(forget, reset).isFinishing());
		submitLogin(login, phone, "oldpass");
		// The old password is now refused with the server's message, shown as the toast.
		assertEquals("手机号或密码错误", toast());
		submitLogin(login, phone, "newpass");
		assertTrue(next(returnTo(choose, login)) instanceof MainActivity);
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		String phone = phone();
		server.register(phone, "secret1", "Qiu", 2, 22);
		Activity setting = settings(loggedInMain(phone, "secret1"));
		assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_reset_password).getVisibility());
		tap(setting, R.id.setting_reset_password);
		Activity reset = next(setting);
		// Here the reset screen's own send button requests the code; the wait ends once the server
		// holds a type "1" code for the phone.
		tap(reset, R.id.reset_psw_send_key);
		until(() -> server.verifyCode(phone, "1") != null);
		resetPassword(reset, server.verifyCode(phone, "1"), "secret9");
		// A changed password ends the session: the reset screen hands over to choose-login, where
		// only the new password is tried and expected to work.
		Activity choose = next(reset);
		assertTrue(choose instanceof ChooseLoginActivity);
		assertTrue(next(returnTo(choose, logIn(choose, phone, "secret9"))) instanceof MainActivity);
	}

	@Test
	public void thirdPartyLoginThroughUmeng() throws Exception {
		Activity choose = chooseLogin();
		// No other screen comes in between. The tap is expected to log in and open the profile
		// screen directly, with a server member already created, a default nickname and the man
		// button checked.
		tap(choose, R.id.weixin_login_btn);
		Activity info = next(choose);
		assertTrue(info instanceof UpdateInfoActivity);
		assertTrue(auth().isLogin());
		assertNotNull(server.member(auth().getAuthentication().getAccountId()));
		assertTrue(text(info.findViewById(R.id.step_3_nick_name)).startsWith("weixin user "));
		assertTrue(((RadioButton) info.findViewById(R.id.step_3_gender_man)).isChecked());
	}

	@Test
	public void completeTheProfileAfterTheFirstThirdPartyLogin() throws Exception {
		Activity choose = chooseLogin();
		tap(choose, R.id.qq_login_btn);
		Activity info = next(choose);
		type(info, R.id.step_3_nick_name, "Qing");
		tap(info, R.id.step_3_gender_women);
		type(info, R.id.step_3_age, "31");
		tap(info, R.id.step_3_submit);
		until(info::isFinishing);
		assertTrue(next(returnTo(choose, info)) instanceof MainActivity);
		JsonObject member = server.member(auth().getAuthentication().getAccountId());
		assertEquals("Qing", member.get("nickname").getAsString());
		assertEquals(2, member.get("gender").getAsInt());
		assertEquals(31, member.get("age").getAsInt());
		// A second start of choose-login with the move-to-main extra. This time the same
		// third-party login skips the profile screen and goes straight to Main.
		Activity again = AppHost.start(new Intent(choose, ChooseLoginActivity.class).putExtra("INTENT_KEY_MOVE_TO_MAIN_VIEW", true));
		tap(again, R.id.qq_login_btn);
		assertTrue(next(again) instanceof MainActivity);
	}

	@Test
	public void enterAsGuest() throws Exception {
		// Seeds at least one member so the guest's grid has an item to open.
		server.register(phone(), "secret1", "Shown", 1, 20);
		Activity main = guestMain();
		assertFalse(auth().isLogin());
		GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.load_view_content)).getRefreshableView();
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// Opens the first member. Following that member needs a login, so a dialog offers the way
		// to choose-login.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity detail = next(main);
		assertTrue(detail instanceof MemberDetailActivity);
		tap(detail, R.id.member_detail_follow_tv);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.need_login_dialog_message), text(dialog.findViewById(MSG)));
		dialog.findViewById(OK).performClick();
		assertTrue(next(detail) instanceof ChooseLoginActivity);
	}

	@Test
	public void logOutFromSettings() throws Exception {
		String phone = phone();
		server.register(phone, "secret1", "Bai", 1, 33);
		Activity main = loggedInMain(phone, "secret1");
		Activity setting = settings(main);
		tap(setting, R.id.setting_logout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(setting.getString(R.string.setting_confirm_logout), text(dialog.findViewById(MSG)));
		// Confirming finishes settings and Main. Main's next screen is Splash, which, with no
		// session left, goes on to choose-login with the token cleared.
		dialog.findViewById(OK).performClick();
		returnTo(main, setting);
		assertTrue(main.isFinishing());
		Activity splash = next(main);
		assertTrue(splash instanceof SplashActivity);
		assertTrue(next(splash) instanceof ChooseLoginActivity);
		assertFalse(auth().isLogin());
		assertNull(auth().getAuthentication().getOurToken());
	}

	@Test
	public void logInWhenAnActionNeedsIt() throws Exception {
		String phone = phone();
		server.register(phone, "secret1", "Zhao", 2, 26);
		Activity main = guestMain();
		tap(main, R.id.main_bottom_tab_mine);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_need_login_tv).getVisibility());
		tap(main, R.id.mine_need_login_tv);
		Activity choose = next(main);
		assertTrue(choose instanceof ChooseLoginActivity);
		// Logged in from choose-login, whose result then reaches Main. Mine should now show the
		// nickname and hide the login hint as INVISIBLE, not GONE.
		returnTo(choose, logIn(choose, phone, "secret1"));
		returnTo(main, choose);
		assertMineShows(main, "Zhao");
		assertEquals(View.INVISIBLE, main.findViewById(R.id.mine_need_login_tv).getVisibility());
	}

	// ---- the rules and error paths these jobs rest on ----

	@Test
	public void startMovesOnWhenOffline() throws Exception {
		// No active network: the splash is expected to skip the update check, showing no dialog
		// even though an update is offered.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		server.offerUpdate("203.0.113.10/paime.apk", false);
		try {
			Activity splash = AppHost.launch();
			assertTrue(next(splash) instanceof ChooseLoginActivity);
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			server.offerUpdate("", false);
		}
	}

	@Test
	public void startRenewsAnExpiredToken() throws Exception {
		String phone = phone();
		String uid = server.register(phone, "secret1", "Yun", 1, 35);
		loggedInMain(phone, "secret1");
		// Both sides expire: the server drops the token, and the stored one ended a minute ago.
		// The launch is still expected to reach Main with the member loaded.
		server.expireToken(uid);
		tokenLeft(-60);
		Activity main = next(AppHost.launch());
		assertTrue(main instanceof MainActivity);
		assertMineShows(main, "Yun");
	}

	@Test
	public void loginChecksTheInputAndShowsTheServersMessage() throws Exception {
		String phone = phone();
		server.register(phone, "secret1", "Wen", 1, 28);
		Activity choose = chooseLogin();
		tap(choose, R.id.login_btn);
		Activity login = next(choose);
		// Each row holds a phone, a password and the expected toast. In order: empty phone, a
		// seven-digit phone, a one-space password, a three-letter password, then a well-formed
		// wrong password that only the server refuses. The screen never closes.
		String[][] cases = {
				{"", "secret1", login.getString(R.string.tips_phone_num_no_empty)},
				{"1380000", "secret1", login.getString(R.string.tips_phone_num_error)},
				{phone, " ", login.getString(R.string.tips_password_no_empty)},
				{phone, "abc", login.getString(R.string.tips_password_error)},
				{phone, "secret2", "手机号或密码错误"}};
		for (String[] c : cases) {
			submitLogin(login, c[0], c[1]);
			assertEquals(c[2], toast());
			assertFalse(login.isFinishing());
		}
	}

	@Test
	public void registerRefusesAWrongCodeAndAnotherRequestTooSoon() throws Exception {
		String phone = phone();
		Activity register = codeRequested(chooseLogin(), phone);
		String code = server.verifyCode(phone, "0");
		// Always differs from the real code: 1234, or 4321 when the real code is 1234.
		submitCode(register, code.equals("1234") ? "4321" : "1234", "secret2");
		assertEquals("验证码错误", toast());
		assertEquals(View.VISIBLE, register.findViewById(R.id.step_2_container).getVisibility());
		assertNull(server.uidOfPhone(phone));
		// Back to step 1 and ask again at once: the request is refused as too frequent, and the
		// stored code stays the same.
		tap(register, R.id.register_back_btn);
		tap(register, R.id.step_1_submit);
		assertTrue(toast().startsWith("请求太频繁"));
		assertEquals(code, server.verifyCode(phone, "0"));
	}

	@Test
	public void aRegisterCodeDoesNotTakeOverANumberRegisteredMeanwhile() throws Exception {
		String phone = phone();
		Activity register = codeRequested(chooseLogin(), phone);
		// Another user registers the number after the code was sent. Submitting the code must then
		// be refused without touching their session (same cookie) and without logging anyone in.
		String uid = server.register(phone, "theirs1", "Other", 1, 50);
		String cookie = server.cookie(uid);
		submitCode(register, server.verifyCode(phone, "0"), "secret2");
		assertEquals("该手机号已注册", toast());
		assertEquals(View.VISIBLE, register.findViewById(R.id.step_2_container).getVisibility());
		assertEquals(cookie, server.cookie(uid));
		assertFalse(auth().isLogin());
	}

	@Test
	public void guestIsAskedToLogInForTheirCards() throws Exception {
		Activity main = guestMain();
		tap(main, R.id.main_bottom_tab_card);
		until(() -> ShadowDialog.getLatestDialog() != null);
		View needLogin = ShadowDialog.getLatestDialog().findViewById(R.id.need_login_view);
		// The dialog's login view becomes visible only after the dialog has loaded, so the test
		// waits for it before the click.
		until(() -> needLogin.getVisibility() == View.VISIBLE);
		needLogin.performClick();
		assertTrue(next(main) instanceof ChooseLoginActivity);
	}

	// ---- helpers ----

	private static String phone() {
		// Eleven digits: 13 plus nine random digits padded with zeros, so nextInt 4521 gives
		// 13000004521.
		return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
	}

	/** Launches the app as a new user on a new device: Splash, then the choose-login screen. */
	private static Activity chooseLogin() throws Exception {
		// A new ANDROID_ID on each call, so the app sees each flow on a device it has not seen.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device" + RANDOM.nextInt(1000000000));
		Activity choose = next(AppHost.launch());
		assertTrue(choose instanceof ChooseLoginActivity);
		return choose;
	}

	private static Activity guestMain() throws Exception {
		Activity choose = chooseLogin();
		tap(choose, R.id.tourist_mode_btn);
		Activity main = next(choose);
		assertTrue(main instanceof MainActivity);
		return main;
	}

	private static Activity loggedInMain(String phone, String password) throws Exception {
		Activity choose = chooseLogin();
		// logIn returns the finished login screen; handing its result to choose-login makes
		// choose-login open Main.
		Activity main = next(returnTo(choose, logIn(choose, phone, password)));
		assertTrue(main instanceof MainActivity);
		return main;
	}

	/** From the choose-login screen: opens the login screen and logs in; returns the finished login screen. */
	private static Activity logIn(Activity choose, String phone, String password) throws Exception {
		tap(choose, R.id.login_btn);
		Activity login = next(choose);
		assertTrue(login instanceof LoginActivity);
		submitLogin(login, phone, password);
		return login;
	}

	/** Types and submits; waits until the login screen closes or tells something. */
	private static void submitLogin(Activity login, String phone, String password) throws Exception {
		type(login, R.id.phone_no_edit_text, phone);
		type(login, R.id.password_edit_text, password);
		// Counted before the tap so that only a toast raised by this submit ends the wait.
		int toasts = ShadowToast.shownToastCount();
		tap(login, R.id.login_btn);
		// Ends on either outcome: success closes the screen, and a refusal raises a toast. Callers
		// assert which one happened.
		until(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
	}

	/** Register step 1 done: the screen on step 2. */
	private static Activity codeRequested(Activity choose, String phone) throws Exception {
		tap(choose, R.id.register_btn);
		Activity register = next(choose);
		type(register, R.id.step_1_phone_num, phone);
		tap(register, R.id.step_1_submit);
		// until gives up silently after 10 s; this assert is what fails if step 2 never showed.
		until(() -> register.findViewById(R.id.step_2_container).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, register.findViewById(R.id.step_2_container).getVisibility());
		return register;
	}

	private static void submitCode(Activity register, String code, String password) throws Exception {
		type(register, R.id.step_2_verify_code, code);
		type(register, R.id.step_2_password1, password);
		type(register, R.id.step_2_password2, password);
		int toasts = ShadowToast.shownToastCount();
		tap(register, R.id.step_2_submit);
		// Every step-2 outcome, success or refusal, is expected to raise a toast.
		until(() -> ShadowToast.shownToastCount() > toasts);
	}

	private static void resetPassword(Activity reset, String code, String password) throws Exception {
		type(reset, R.id.reset_psw_key_code, code);
		type(reset, R.id.reset_psw_first, password);
		type(reset, R.id.reset_psw_second, password);
		tap(reset, R.id.reset_psw_submit);
		// Success must both close the reset screen and show the success toast.
		until(reset::isFinishing);
		assertEquals(reset.getString(R.string.reset_password_success), toast());
	}

	/** A logged-in user on Main: Mine, then its settings row. */
	private static Activity settings(Activity main) throws Exception {
		tap(main, R.id.main_bottom_tab_mine);
		tap(main, R.id.mine_setting);
		Activity setting = next(main);
		assertTrue(setting instanceof SettingActivity);
		return setting;
	}

	private static void assertMineShows(Activity main, String nickname) throws Exception {
		tap(main, R.id.main_bottom_tab_mine);
		// The nickname arrives from the server after the tab opens, so the test polls for it
		// before the assert.
		until(() -> nickname.equals(text(main.findViewById(R.id.mine_nick_name))));
		assertEquals(nickname, text(main.findViewById(R.id.mine_nick_name)));
	}

	private static IAuthenticationManager auth() {
		// The app's own injected manager, so these checks see the session the screens use.
		return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IAuthenticationManager.class);
	}

	/** Leaves the stored session with the given seconds before its token expires (time has passed). */
	private static void tokenLeft(long seconds) {
		Authentication a = auth().getAuthentication();
		// Stored in epoch seconds: now/1000 + 3600 is an hour ahead, and -60 is a minute ago. It
		// is persisted to the database so a fresh launch reads it.
		a.setOurTokenExpireAt(System.currentTimeMillis() / 1000 + seconds);
		RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(HPDatabaseManager.class).getAuthDao().persistSelfAndForeignToDB(a);
	}

	/** Plays the camera and crop apps: the photo is taken, cropped, and handed back through the app's photo chain. */
	private static void takeAvatarPhoto(Activity screen, int avatarId) throws Exception {
		// Registers MediaScanner under the media authority so the app's hand-over through the
		// media provider gets an answer.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		tap(screen, avatarId);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_img_from_camera).performClick();
		Activity camera = next(screen);
		// The camera intent the screen started; its EXTRA_OUTPUT names the file where the photo is
		// expected.
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		// A 320x320 green bitmap is written to that file as a JPEG at quality 90, as a camera
		// would.
		Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		// Accepting the photo makes the app ask for a crop. The crop result carries the bitmap
		// back under data.
		Intent crop = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		returnTo(screen, camera);
		String uid = auth().getAuthentication().getAccountId();
		// Reads the account logged in at this point and waits until the server has stored a
		// non-empty avatar for it.
		until(() -> !server.member(uid).get("avatar").getAsString().isEmpty());
	}

	/** Plays the device's media provider for the camera hand-over: a scanned file keeps its own Uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any call with the path given in arg, returned as a file Uri under EXTRA_STREAM,
		 * so the path the app passes comes back unchanged.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Queries, inserts, updates and deletes all answer with null or 0; only call gives a
		 * result.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps a view as a user would, not faster than the app's click guard lets the same button through. */
	private static void tap(Activity a, int id) throws InterruptedException {
		// Time left until 550 ms have passed since the last tap: a last tap at 1000 and now at
		// 1200 give a wait of 350. Only a repeat of the same id sleeps; another view is tapped at
		// once.
		long wait = lastTapAt + 550 - System.currentTimeMillis();
		if (id == lastTap && wait > 0) {
			Thread.sleep(wait);
		}
		lastTap = id;
		lastTapAt = System.currentTimeMillis();
		a.findViewById(id).performClick();
		// 100 ms of app time after each tap lets the work the click started run.
		AppHost.idle(100);
	}

	/** Runs the app (main looper and network) until done holds, for at most 10 s. */
	private static void until(Callable<Boolean> done) throws Exception {
		// Checks before each idle, so a condition already true returns at once. After 10 s the
		// loop just stops and the caller's asserts decide.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			AppHost.idle(100);
		}
	}

	private static Activity next(Activity from) throws Exception {
		return AppHost.next(from, 10000);
	}

	/** Hands the finished child's result back to the screen that started it, as Android would (pause, result, resume). */
	private static Activity returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(parent);
		// Uses the child's own intent as the request, together with the result code and data the
		// child set before finishing.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(parent);
		// Idles the main looper so work posted from onActivityResult and onResume runs before the
		// caller looks.
		shadowOf(Looper.getMainLooper()).idle();
		return parent;
	}
}
