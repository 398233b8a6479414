/*
 * Checks the three paths of Utils.requestPermissions by request state: an empty list resumes the
 * action chain, Enter asks Android for the permissions, and Reject shows a dialog that leads to
 * the app's settings page.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class UtilsTest extends SdkTestCase {
	@Test
	public void requestPermissionsByState() throws Exception {
		startAgreedGame();
		String[] storage = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

		// no permissions: the action chain goes on at once
		Wrapper.getInstance().setCurrentstate(BaseWrapper.ActionState.CheckPermission);
		Utils.requestPermissions(activity, new String[0], Const.PermissionRequestState.Enter);
		assertEquals(BaseWrapper.ActionState.empty, Wrapper.getInstance().getCurrentstate());

		// Enter: asked from Android with CODE_PERMISSION
		Utils.requestPermissions(activity, storage, Const.PermissionRequestState.Enter);
		// The shadow keeps the last request, so its code and permission list can be compared.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Const.CODE_PERMISSION, request.requestCode);
		assertArrayEquals(storage, request.requestedPermissions);

		// Reject: a dialog whose button opens the app's settings page
		shadowOf(activity).clearNextStartedActivities();
		// No dialog exists yet, so the one found after Reject is new.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Utils.requestPermissions(activity, storage, Const.PermissionRequestState.Reject);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		// The data URI is package: followed by the app's package name.
		assertEquals("package:com.mellevex.east2westsdk", intent.getDataString());
	}
}
