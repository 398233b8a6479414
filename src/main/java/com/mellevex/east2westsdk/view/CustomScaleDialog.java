/*
 * A DialogFragment whose window size is a fraction of the screen, with the fraction set separately
 * for landscape and portrait, and whose content is inflated from a layout resource looked up by
 * name. Callers configure it first (setLayoutRatio, setContentView, and optionally the listener
 * and setDialogName) and then call show. onCreateView computes mWidth and mHeight from the current
 * display and inflates the layout, and onStart applies that size to the window. Without a layout
 * name no view is created and the size stays 0 by 0. hide and display toggle the existing window,
 * while show and dismiss add and remove the fragment.
 */
package com.mellevex.east2westsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;

public class CustomScaleDialog extends DialogFragment {
	public static final int DIALOG_TYPE_WITH_LOGO = 0;
	public static final int DIALOG_TYPE_NORMAL = 1;

	private boolean isAutoAdaptLayout = false;

	private IOnCreateViewListener mOnCreateViewListener;

	/**
	 * Set to 0 (landscape) or 1 (portrait) in onCreateView and passed to the listener.
	 */
	public int mScreenOrientation;

	protected String mDialogName = "";

	private float mLandscapeHeightRatio = 0.7f;
	private float mLandscapeWidthRatio = 0.7f;

	/**
	 * A portrait height ratio of 0 means WRAP_CONTENT.
	 */
	private float mPorttaitHeightRatio = 0f;
	private float mPorttaitWidthRatio = 0.9f;

	/**
	 * Width divided by height, used to derive a WRAP_CONTENT side from the other side. A value of
	 * 0 turns this off.
	 */
	private float mRatio = 0f;

	private int mHeight;
	private int mWidth;

	private String mContentViewName; // set layout file by name

	/**
	 * Casts context to Activity. Portrait is 85% wide with wrapped height. Landscape is 80% wide
	 * for DIALOG_TYPE_WITH_LOGO and 50% for other types, also with wrapped height. Example: a
	 * 2400x1080 landscape screen and DIALOG_TYPE_WITH_LOGO give a width of 1920.
	 */
	public static CustomScaleDialog newInstance(Context context, int type) {
		CustomScaleDialog customDialog = new CustomScaleDialog();
		customDialog.setStyle(DialogFragment.STYLE_NO_FRAME, Utils.GetItemID((Activity) context, "LtCommonDialog", "style"));
		if (type == DIALOG_TYPE_WITH_LOGO) {
			customDialog.setLayoutRatio(0.85f, -1, 0.8f, -1);
		} else {
			customDialog.setLayoutRatio(0.85f, -1, 0.5f, -1);
		}
		return customDialog;
	}

	public CustomScaleDialog() {
		Logger.LOGD("CustomScaleDialog");
		// Uses theme 0, which newInstance replaces with the LtCommonDialog style.
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}

	public void setLayoutRatio(float widthRatio, float heightRatio, float landscapeWidthRatio, float landscapeHeightRatio) {
		mPorttaitWidthRatio = widthRatio;
		mPorttaitHeightRatio = heightRatio;

		mLandscapeWidthRatio = landscapeWidthRatio;
		mLandscapeHeightRatio = landscapeHeightRatio;
	}

	public void setLayoutRatio(float widthRatio, float heightRatio, float landscapeWidthRatio, float landscapeHeightRatio, float ratio) {
		mPorttaitWidthRatio = widthRatio;
		mPorttaitHeightRatio = heightRatio;

		mLandscapeWidthRatio = landscapeWidthRatio;
		mLandscapeHeightRatio = landscapeHeightRatio;

		mRatio = ratio;
	}

	/**
	 * layoutName is resolved later as a "layout" resource by name. useDefaultLayout is only
	 * stored.
	 */
	public void setContentView(String layoutName, boolean useDefaultLayout) {
		isAutoAdaptLayout = useDefaultLayout;
		mContentViewName = layoutName;
	}

	public void setDialogName(String dialogName) {
		mDialogName = dialogName;
	}

	public void setOnCreateViewListener(IOnCreateViewListener onCreateViewListener) {
		mOnCreateViewListener = onCreateViewListener;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;

		if (mContentViewName != null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			int width = displayMetrics.widthPixels;
			int height = displayMetrics.heightPixels;

			// A square screen counts as portrait.
			if (width > height) {
				mScreenOrientation = 0; // landscape
				// A ratio of 0 or less gives WRAP_CONTENT. Width needs a ratio above 1 for
				// MATCH_PARENT, while height needs 1 or more. So a width ratio of exactly 1 gives
				// the full pixel width (for example 2400), but a height ratio of 1 gives
				// MATCH_PARENT.
				if (mLandscapeWidthRatio <= 0) {
					mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else if (mLandscapeWidthRatio > 1) {
					mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
				} else {
					mWidth = (int) (width * mLandscapeWidthRatio);
				}
				if (mLandscapeHeightRatio <= 0) {
					mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else if (mLandscapeHeightRatio >= 1) {
					mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
				} else {
					mHeight = (int) (height * mLandscapeHeightRatio);
				}
			} else {
				mScreenOrientation = 1; // portrait

				if (mPorttaitWidthRatio <= 0) {
					mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else if (mPorttaitWidthRatio > 1) {
					mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
				} else {
					mWidth = (int) (width * mPorttaitWidthRatio);
				}

				if (mPorttaitHeightRatio <= 0) {
					mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else if (mPorttaitHeightRatio >= 1) {
					mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
				} else {
					mHeight = (int) (height * mPorttaitHeightRatio);
				}
			}

			// Only a WRAP_CONTENT side is derived. Example: portrait 1080 wide with ratio 0.85
			// gives width 918, and mRatio 1.5 then gives height 612. MATCH_PARENT is negative, so
			// it never counts as a known side.
			if (mRatio > 0) {
				if (mWidth > 0 && mHeight == ViewGroup.LayoutParams.WRAP_CONTENT)
					mHeight = (int) (mWidth / mRatio);
				else if (mHeight > 0 && mWidth == ViewGroup.LayoutParams.WRAP_CONTENT)
					mWidth = (int) (mHeight * mRatio);
			}

			Activity activity = getActivity();
			Logger.LOGD("mContentViewName-" + mContentViewName);
			Logger.LOGD("mContentViewName this-" + this);
			int layoutResID = Utils.GetItemID(activity, mContentViewName, "layout");
			Logger.LOGD("mContentViewName-" + layoutResID);
			view = View.inflate(activity, layoutResID, null);
			// Lets the caller bind the inflated view, knowing which orientation's sizes were used.
			if (mOnCreateViewListener != null) {
				mOnCreateViewListener.setViewAction(view, mScreenOrientation);
			}
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.LOGD("mContentViewName-" + mContentViewName);
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// The window exists only once onStart runs, so the size computed in onCreateView is
			// applied here.
			dialog.getWindow().setLayout(mWidth, mHeight);
		}
	}

	/**
	 * If already added, the fragment is just shown again. Otherwise any prior instance is removed,
	 * then it is added with mDialogName as its tag. The state-loss variants avoid an exception
	 * after the activity has saved state, and any other exception is printed and swallowed.
	 */
	public void show(Activity activity) {
		try {
			FragmentManager fragmentManager = activity.getFragmentManager();
			if (isAdded()) {
				fragmentManager.beginTransaction().show(this).commitAllowingStateLoss();
			} else {
				fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
				fragmentManager.beginTransaction().add(this, mDialogName).commitAllowingStateLoss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		// Does nothing if the fragment is not added. On API 24 and above the removal commits
		// synchronously, so isAdded is false as soon as this returns. Older versions use
		// dismissAllowingStateLoss.
		if (isAdded()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.remove(this);
				transaction.commitNowAllowingStateLoss();
			} else {
				dismissAllowingStateLoss();
			}
		}
	}

	/**
	 * Hides the window without a fragment transaction. It is a no-op until the dialog exists.
	 */
	public void hide() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.hide();
		}
	}

	public void display() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Copies only the five ratios. The layout name, listener and dialog name are not copied.
	 */
	public void cloneDialog(CustomScaleDialog cloneNewDialog) {
		if (cloneNewDialog != null) {
			cloneNewDialog.setLayoutRatio(mPorttaitWidthRatio, mPorttaitHeightRatio, mLandscapeWidthRatio, mLandscapeHeightRatio, mRatio);
		}
	}

	public interface IOnCreateViewListener {
		void setViewAction(View onCreateView, int screenOrientation);
	}
}
