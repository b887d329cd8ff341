/*
 * Robolectric tests for AAbout, AFeedback and AHelp, run against a local WebService. Before each
 * test the service starts on a fresh temporary folder, and after each it stops. The service
 * records each posted form in its forms list and serves the files the tests write under
 * publicfiles, such as versionCode.txt and the apk. Network work finishes off the test thread, so
 * the tests wait through waitFor, which idles the main looper until a condition holds. Tests that
 * stop the service to check failure paths start it again afterwards, so the @After stop meets a
 * running service.
 */
package com.fenvatia.android.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import mellerel.plate.number.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import service.WebService;

/** About, help, feedback and updates against the maker's web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	/**
	 * The rule gives every test an empty folder, so served files and recorded forms never carry
	 * over.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	private WebService service;

	@Before
	public void startService() throws Exception {
		service = new WebService(folder.getRoot());
		service.start();
	}

	@After
	public void stopService() {
		service.stop();
	}

	/**
	 * Checks the condition before each idle, so it returns at once if already true. Otherwise it
	 * idles every 20 ms and fails with "timed out" after 15000 ms.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static boolean toastIs(Activity activity, int id) {
		return activity.getString(id).equals(ShadowToast.getTextOfLatestToast());
	}

	private static void fill(AFeedback feedback, String email, String phone, String content) {
		((EditText) feedback.findViewById(R.id.feedback_email)).setText(email);
		((EditText) feedback.findViewById(R.id.feedback_phone)).setText(phone);
		((EditText) feedback.findViewById(R.id.feedback_content)).setText(content);
		// Sets all three fields before pressing commit, so each check sees the whole form; the
		// result shows as a toast or, on success, as the activity finishing.
		feedback.findViewById(R.id.feedback_commit).performClick();
	}

	@Test
	public void feedbackChecksTheFormThenSendsIt() throws Exception {
		AFeedback feedback = Robolectric.buildActivity(AFeedback.class).setup().get();
		// Each form gets one thing wrong, in the order it is checked: empty email, empty phone,
		// empty content, then content that is too short. Each row is paired by index with the
		// toast expected for it.
		String[][] forms = { { "", "1", "0123456789" }, { "a@b.example", "", "0123456789" },
				{ "a@b.example", "1", "" }, { "a@b.example", "1", "太短了" } };
		int[] messages = { R.string.feedback_email_null, R.string.feedback_phone_null,
				R.string.feedback_content_null, R.string.feedback_content_less_then };
		for (int i = 0; i < forms.length; i++) {
			fill(feedback, forms[i][0], forms[i][1], forms[i][2]);
			assertTrue(toastIs(feedback, messages[i]));
		}
		// The tip follows the last content set: after the three-character entry it is
		// feedback_content_tip formatted with 137.
		assertEquals(feedback.getString(R.string.feedback_content_tip, 137), feedback.contentTipView.getText().toString());

		// A valid form is posted to the service, which records it with type "2" and the email and
		// content fields; the activity finishes once the post succeeds.
		fill(feedback, "a@b.example", "13800000000", "识别很准确，希望能支持更多车牌。");
		waitFor(feedback::isFinishing);
		assertEquals(1, service.forms.size());
		Map<String, String> form = service.forms.get(0);
		assertEquals("2", form.get("type"));
		assertEquals("a@b.example", form.get("email"));
		assertEquals("识别很准确，希望能支持更多车牌。", form.get("content"));
	}

	@Test
	public void feedbackRefusedByTheServiceShowsFailure() throws Exception {
		AFeedback feedback = Robolectric.buildActivity(AFeedback.class).setup().get();
		// Content of spaces alone passes the screen's checks and reaches the service, which
		// refuses it. The screen stays open and shows the failure toast.
		fill(feedback, "a@b.example", "13800000000", "            ");
		waitFor(() -> toastIs(feedback, R.string.feedback_commit_failed));
		assertFalse(feedback.isFinishing());
		assertEquals(1, service.forms.size());
	}

	@Test
	public void aboutShowsTheVersionAndStartsEachLink() {
		AAbout about = Robolectric.buildActivity(AAbout.class).setup().get();
		assertEquals("版本：2.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		// ids and started are paired by index. An intent with a component is reduced to its short
		// class name, with everything up to the last dot stripped; any other intent becomes its
		// action and data. Index 2, recommend, is a SEND with no data, whose text must be the
		// recommend content.
		int[] ids = { R.id.about_introduction, R.id.about_feedback, R.id.about_recommend, R.id.about_rate,
				R.id.about_app_1, R.id.about_app_5, R.id.about_api, R.id.tv_customer_tel };
		String[] started = { "AHelp", "AFeedback", "android.intent.action.SEND null",
				"android.intent.action.VIEW market://details?id=mellerel.plate.number",
				"android.intent.action.VIEW market://details?id=cn.fenvatia.cclauncher",
				"android.intent.action.VIEW market://details?id=mellerel.net",
				"android.intent.action.VIEW http://www.ocrsite.example/", "android.intent.action.CALL tel:5550100000" };
		for (int i = 0; i < ids.length; i++) {
			about.findViewById(ids[i]).performClick();
			Intent intent = shadowOf(about).getNextStartedActivity();
			assertEquals(started[i], intent.getComponent() != null ? intent.getComponent().getShortClassName().replaceAll(".*\\.", "")
					: intent.getAction() + " " + intent.getData());
			if (i == 2) assertEquals(about.getString(R.string.about_recommend_content), intent.getStringExtra(Intent.EXTRA_TEXT));
		}

		// Help loads help_url into its WebView.
		AHelp help = Robolectric.buildActivity(AHelp.class).setup().get();
		WebView page = help.findViewById(R.id.introduction_contents);
		assertEquals(help.getString(R.string.help_url), shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * Writes the text the upgrade check reads, as comma-separated package and version pairs.
	 */
	private void holdVersion(String pairs) throws Exception {
		File dir = new File(folder.getRoot(), "publicfiles");
		dir.mkdirs();
		Files.write(new File(dir, "versionCode.txt").toPath(), pairs.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Returns the latest dialog only while it is showing and carries the upgrade title; otherwise
	 * it returns null, as when only a toast was shown.
	 */
	private static AlertDialog upgradeDialog(AAbout about) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		boolean upgrade = dialog != null && dialog.isShowing()
				&& about.getString(R.string.about_dialog_upgrade_title).equals(shadowOf(dialog).getTitle().toString());
		return upgrade ? dialog : null;
	}

	@Test
	public void updateCheckWithNoNewerVersionSaysSo() throws Exception {
		AAbout about = Robolectric.buildActivity(AAbout.class).setup().get();
		// The app's own package with version 20 gives the latest-version toast and no upgrade
		// dialog.
		holdVersion("scan.bcr.other,99,mellerel.plate.number,20");
		about.findViewById(R.id.about_upgrade).performClick();
		waitFor(() -> toastIs(about, R.string.about_version_lastest));
		assertEquals(null, upgradeDialog(about));

		// the package's name as the last word, with no version after it
		holdVersion("scan.bcr.other,99,mellerel.plate.number");
		ShadowToast.reset();
		about.findViewById(R.id.about_upgrade).performClick();
		waitFor(() -> toastIs(about, R.string.about_version_lastest));

		// With the service stopped the same latest-version toast appears, so a failed check is
		// reported as up to date.
		service.stop();
		ShadowToast.reset();
		about.findViewById(R.id.about_upgrade).performClick();
		waitFor(() -> toastIs(about, R.string.about_version_lastest));
		assertEquals(null, upgradeDialog(about));
		service.start();
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		AAbout about = Robolectric.buildActivity(AAbout.class).setup().get();
		// Version 21 and a 45000-byte apk filled from Random(6) are served, so the downloaded file
		// can be compared byte for byte.
		holdVersion("mellerel.plate.number,21");
		byte[] apk = new byte[45000];
		new Random(6).nextBytes(apk);
		Files.write(new File(folder.getRoot(), "publicfiles/mellerel.plate.number.apk").toPath(), apk);

		about.findViewById(R.id.about_upgrade).performClick();
		waitFor(() -> upgradeDialog(about) != null);
		// Accepting downloads into the cache folder. The wait ends when notification 1001 carries
		// FLAG_AUTO_CANCEL, and its content intent then views the saved file with the apk MIME
		// type.
		upgradeDialog(about).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		File saved = new File(about.getCacheDir(), "mellerel.plate.number.apk");
		NotificationManager manager = (NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> {
			Notification shown = shadowOf(manager).getNotification("mellerel.plate.number", 1001);
			return shown != null && (shown.flags & Notification.FLAG_AUTO_CANCEL) != 0;
		});
		assertTrue(Arrays.equals(apk, Files.readAllBytes(saved.toPath())));
		Intent install = shadowOf(shadowOf(manager).getNotification("mellerel.plate.number", 1001).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(saved.getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void feedbackUploadsTheLog() throws Exception {
		AFeedback feedback = Robolectric.buildActivity(AFeedback.class).setup().get();
		// Log upload asks for confirmation first; the posted form has type "1" and a log field
		// holding URL-encoded text with the app's package name.
		feedback.findViewById(R.id.feedback_report_log).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> toastIs(feedback, R.string.about_log_upload_done));
		assertEquals("1", service.forms.get(0).get("type"));
		assertTrue(service.forms.get(0).get("log").contains("app%20:%20mellerel.plate.number"));

		// With the service stopped, the same steps end with the upload-failed toast.
		service.stop();
		feedback.findViewById(R.id.feedback_report_log).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> toastIs(feedback, R.string.about_log_upload_failed));
		service.start();
	}
}
