package com.mellevex.east2westsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;
import android.widget.ListView;

import com.mellevex.east2westsdk.view.PrivacyPermissionBean;
import com.tendcloud.tenddata.TalkingDataGA;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartupTest extends SdkTestCase {
	@Test
	public void initialiseRunsPrivacyPermissionsAndInit() throws Exception {
		// adv "1" is what leads to the onIsShowAds true checked below.
		backend.setNetParams("1.2.0", "1.0.0", "http://sdk-backend.example/pkg.apk", "1", "http://sdk-backend.example/notice");
		startGame();

		// 1. privacy policy: agree
		click(dialogView("privacyPolicyTipDialog"), "btn_agree");
		// The agreement is passed on to Xiaomi's platform.
		assertTrue(MiCommplatform.getInstance().isUserAgreed());

		// 2. the permission dialog lists the manifest's dangerous groups, STORAGE and PHONE required
		View permissionView = dialogView("privacyTipDialog");
		ListView list = (ListView) permissionView.findViewById(Utils.GetItemID(activity, "rl_per", "id"));
		List<String> groups = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			PrivacyPermissionBean bean = (PrivacyPermissionBean) list.getAdapter().getItem(i);
			groups.add(bean.getKey() + (bean.isMust() ? "!" : ""));
		}
		// The manifest's five permissions fall into three dangerous groups; INTERNET is a normal
		// permission and is not listed. "!" marks a required group.
		assertEquals(3, groups.size());
		assertTrue(groups.containsAll(Arrays.asList("STORAGE!", "PHONE!", "LOCATION")));

		// 3. btn_positive, 4. the chosen groups' permissions are requested, and the grant forwarded
		click(permissionView, "btn_positive");
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Const.CODE_PERMISSION, request.requestCode);
		// LOCATION's permission is not requested. The order is fixed: phone, then read and write
		// storage.
		assertArrayEquals(new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
		// Robolectric grants nothing from a request, so the permissions are granted first and the
		// result is then delivered by hand.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MANIFEST_PERMISSIONS);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });

		// 5. InitSDK has run and the chain is empty; the net params asked with the sku say to show ads
		assertEquals("E2W_DEMO_TALKINGDATA_APPKEY", TalkingDataGA.appId);
		assertEquals(BaseWrapper.ActionState.empty, Wrapper.getInstance().getCurrentstate());
		waitForLog("onIsShowAds true");
		assertEquals("1.2.0", Const.netWorkParam.curVersion);
		// The first HTTPS tunnel is the net params request to the backend on 443.
		assertEquals("sdk-backend.example:443", backend.tunnels.get(0));

		// a second Initialise with the stored answers shows neither dialog
		setStatic(Wrapper.class, "mInstance", null);
		startGame();
		assertNull(activity.getFragmentManager().findFragmentByTag("privacyTipDialog"));
		assertNull(activity.getFragmentManager().findFragmentByTag("privacyPolicyTipDialog"));
		assertEquals(BaseWrapper.ActionState.empty, Wrapper.getInstance().getCurrentstate());
	}

	@Test
	public void refusalsStopTheChain() throws Exception {
		// disagreeing with the privacy policy closes the game
		startGame();
		click(dialogView("privacyPolicyTipDialog"), "btn_disagree");
		assertTrue(activity.isFinishing());
		// Robolectric's ShadowProcess records the kill rather than ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// a refused necessary permission shows the settings dialog, and onResume checks again
		setStatic(Wrapper.class, "mInstance", null);
		startGame();
		click(dialogView("privacyPolicyTipDialog"), "btn_agree");
		click(dialogView("privacyTipDialog"), "btn_positive");
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(settings);
		assertTrue(settings.isShowing());
		assertEquals(BaseWrapper.ActionState.CheckPermission, Wrapper.getInstance().getCurrentstate());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MANIFEST_PERMISSIONS);
		// Now that everything is granted, onResume checks again and InitSDK runs, which sets the
		// appId.
		controller.pause().resume();
		idle();
		assertEquals(BaseWrapper.ActionState.empty, Wrapper.getInstance().getCurrentstate());
		assertEquals("E2W_DEMO_TALKINGDATA_APPKEY", TalkingDataGA.appId);
	}

	private View dialogView(String tag) {
		idle();
		// Idling first lets the dialog's pending fragment commit run before it is looked up by
		// tag.
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, dialog);
		return dialog.getView();
	}

	private void click(View root, String id) {
		root.findViewById(Utils.GetItemID(activity, id, "id")).performClick();
		idle();
	}
}
