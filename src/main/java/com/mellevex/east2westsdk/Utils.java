/*
 * Collects the SDK's helpers for assets, resource and meta-data lookups, MD5 and RSA signing,
 * blocking HTTP, permission requests and network parameters. httpGet and httpPost URL-encode their
 * ContentValues in encode and pass the result to request. request runs the connection on a new
 * thread and waits for it, so callers get the body or null directly. getParamUrl builds on this
 * path, copies the reply into Const.netWorkParam and reports the ads flag. Failures are logged and
 * turned into null or an empty string instead of being thrown.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;

public class Utils
{
	/** 读取 assets 下的整个文件，不存在时返回 null */
	public static String getAssers(Context context, String fileName)
	{
		try
		{
			InputStream is = context.getAssets().open(fileName);
			// The inner finally closes the stream whether decoding succeeds or not. A missing file
			// throws from open, lands in the outer catch and returns null.
			try
			{
				return new String(readAll(is), "UTF-8");
			}
			finally
			{
				is.close();
			}
		}
		catch (Exception e)
		{
			Logger.LOGE("getAssers err-" + fileName + " " + e);
			return null;
		}
	}

	/** 按名称取资源ID */
	public static int GetItemID(Activity activity, String name, String type)
	{
		// Android returns 0 when this package has no resource with that name and type.
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	/** 渠道名：application 的 meta-data UMENG_CHANNEL */
	public static String getCurrentChannel(Context context)
	{
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Returns null if the key is absent. If the app declares no meta-data at all, metaData
			// is null, the call throws, and the catch returns an empty string.
			return info.metaData.getString("UMENG_CHANNEL");
		}
		catch (Exception e)
		{
			Logger.LOGE("getCurrentChannel err-" + e, true);
			return "";
		}
	}

	public static String getDeviceId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 小写十六进制 MD5 */
	public static String encryptionMD5(String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
			{
				// Masking with 0xff turns the signed byte into 0 to 255, and %02x pads it to two
				// digits: -1 becomes "ff" and 10 becomes "0a", for 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			Logger.LOGE("encryptionMD5 err-" + e, true);
			return "";
		}
	}

	/** SHA1withRSA 签名，privateKey 为 Base64 的 PKCS#8 私钥 */
	public static String rsaSign(String data, String privateKey)
	{
		try
		{
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(data.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line. Any failure, such as a malformed key,
			// returns null, unlike the empty string that encryptionMD5 returns.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			Logger.LOGE("rsaSign err-" + e, true);
			return null;
		}
	}

	/** POST 表单，返回应答内容，失败返回 null */
	public static String httpPost(String url, ContentValues values)
	{
		return request(url, encode(values), true);
	}

	/** GET，参数放在查询串中，返回应答内容，失败返回 null */
	public static String httpGet(String url, ContentValues values)
	{
		String query = encode(values);
		// An empty query leaves url unchanged. Otherwise the query is joined with '&' if url
		// already holds '?' and with '?' if it does not, so a url ending in "?a=1" gains "&sku=x".
		return request(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, false);
	}

	private static String encode(ContentValues values)
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			for (Map.Entry<String, Object> entry : values.valueSet())
			{
				if (sb.length() > 0)
					sb.append('&');
				Object value = entry.getValue();
				// Keys and values are encoded as UTF-8 and a null value becomes empty, so sku "a
				// b" and a null channel give "sku=a+b" and "channel=", joined by '&'.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		}
		catch (Exception e)
		{
			Logger.LOGE("encode err-" + e, true);
		}
		return sb.toString();
	}

	/** 请求在工作线程中进行，调用者等待其结束（部分调用者在UI线程） */
	private static String request(final String url, final String body, final boolean isPost)
	{
		// A one-element array lets the anonymous Runnable hand the body back, because captured
		// locals must be effectively final. It stays null on any failure.
		final String[] result = new String[1];
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				HttpURLConnection conn = null;
				try
				{
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (isPost)
					{
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream os = conn.getOutputStream();
						os.write(body.getBytes("UTF-8"));
						os.close();
					}
					// getResponseCode sends the request. Any status other than 200, even another
					// 2xx, leaves the result null.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					{
						Logger.LOGE("http err-" + conn.getResponseCode() + " " + url, true);
						return;
					}
					InputStream is = conn.getInputStream();
					result[0] = new String(readAll(is), "UTF-8");
					is.close();
				}
				catch (Exception e)
				{
					Logger.LOGE("http err-" + e + " " + url, true);
				}
				finally
				{
					if (conn != null)
						conn.disconnect();
				}
			}
		});
		thread.start();
		try
		{
			// join blocks the caller until the worker thread ends. If the wait is interrupted,
			// whatever result holds at that moment is returned.
			thread.join();
		}
		catch (InterruptedException e)
		{
			Logger.LOGE("http interrupted-" + url, true);
		}
		return result[0];
	}

	private static byte[] readAll(InputStream is) throws java.io.IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1)
		{
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/** 申请权限：Enter 向系统申请，Reject 提示去设置中打开，无权限时直接继续 */
	public static void requestPermissions(final Activity activity, String[] permissions, Const.PermissionRequestState state)
	{
		// With nothing to ask for, the result goes straight to Wrapper with CODE_PERMISSION and an
		// empty grant array, the same call GameActivity makes when the system answers.
		if (permissions.length == 0)
		{
			Wrapper.getInstance().onRequestPermissionsResult(Const.CODE_PERMISSION, permissions, new int[0]);
		}
		else if (state == Const.PermissionRequestState.Reject)
		{
			// The Reject dialog cannot be dismissed with back or by tapping outside it. Its only
			// button opens this app's system settings page, and no permission result is sent from
			// here.
			new AlertDialog.Builder(activity)
					.setTitle("权限申请")
					.setMessage("游戏运行需要存储等必要权限，请在设置中开启后返回游戏。")
					.setCancelable(false)
					.setPositiveButton("去设置", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
							activity.startActivity(intent);
						}
					})
					.show();
		}
		else
		{
			// The system's answer comes back through the Activity's onRequestPermissionsResult
			// with CODE_PERMISSION.
			activity.requestPermissions(permissions, Const.CODE_PERMISSION);
		}
	}

	/** 获取网络参数（在工作线程中执行） */
	public static void getParamUrl(final Activity activity, Handler handler, String sku, final Callback.CallbackListener callback)
	{
		ContentValues values = new ContentValues();
		values.put("sku", sku);
		values.put("channel", getCurrentChannel(activity));
		// httpGet blocks until the reply arrives. A null reply means the request failed, and
		// Const.netWorkParam is left untouched.
		String text = httpGet(ConfigParam.getInstance(activity).E2WNetParamUrl, values);
		if (text == null)
		{
			Logger.LOGE("getParamUrl fail", true);
			return;
		}
		try
		{
			JSONObject json = new JSONObject(text);
			// getString throws when a key is missing, so fields are set in order up to the first
			// missing key. The remaining fields keep their old values and the callback is skipped.
			Const.netWorkParam.curVersion = json.getString("curVersion");
			Const.netWorkParam.miniVersion = json.getString("miniVersion");
			Const.netWorkParam.pkgUrl = json.getString("pkgUrl");
			Const.netWorkParam.adv = json.getString("adv");
			Const.netWorkParam.announcementUrl = json.getString("announcementUrl");
			// Ads are reported as on only when adv is exactly "1"; any other string reports false.
			if (callback != null)
				callback.onIsShowAds("1".equals(Const.netWorkParam.adv));
		}
		catch (Exception e)
		{
			Logger.LOGE("getParamUrl err-" + e + " " + text, true);
		}
	}
}
