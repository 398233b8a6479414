/*
 * Shows a dialog fragment that loads a local privacy page into a WebView and reports the player's
 * agree or disagree choice to a Callable. The constructor configures the CustomScaleDialog and
 * leaves view wiring to the dialog's create-view callback. show() adds the dialog as a fragment,
 * and either button closes it before the answer is passed on.
 */
package com.mellevex.east2westsdk.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Utils;

public class PrivacyPolicyTipDialog {
    private Activity mActivity;
    private Callable callable;
    private CustomScaleDialog mDialog;

    public PrivacyPolicyTipDialog(Activity activity, Callable callable) {
        this.mActivity = activity;
        this.callable = callable;
        this.mDialog = CustomScaleDialog.newInstance(activity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        this.mDialog.setContentView("east_privacy_policy_dialog", false);
        this.mDialog.setLayoutRatio(0.9f, 0.7f, 0.6f, 0.9f);
        // initView runs from the dialog's create-view listener, so the buttons are wired only once
        // the content view exists; the screen orientation it is given is not used.
        this.mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            public void setViewAction(View contentView, int screenOrientation) {
                PrivacyPolicyTipDialog.this.initView(contentView);
            }
        });
        // setCancelable(false) keeps the back key and outside touches from closing the dialog, so
        // the player has to press one of the two buttons.
        this.mDialog.setCancelable(false);
    }

    private void initView(View contentView) {
        // Ids are looked up by resource name, so the layout must define wv_privacy, btn_agree and
        // btn_disagree.
        WebView webView = (WebView) contentView.findViewById(Utils.GetItemID(mActivity, "wv_privacy", "id"));
        webView.loadUrl(Const.PRICACY_LOCAL_URL);
        Button btnAgree = (Button) contentView.findViewById(Utils.GetItemID(mActivity, "btn_agree", "id"));
        btnAgree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answer(Boolean.TRUE);
            }
        });
        Button btnDisagree = (Button) contentView.findViewById(Utils.GetItemID(mActivity, "btn_disagree", "id"));
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                answer(Boolean.FALSE);
            }
        });
    }

    private void answer(Boolean isAgree) {
        // The dialog closes first, and then a non-null callable gets the answer; with a null
        // callable the choice is dropped.
        this.mDialog.dismiss();
        if (this.callable != null)
            this.callable.functionrun(isAgree);
    }

    public void show() {
        FragmentTransaction fragmentManager = mActivity.getFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets show() run even after the activity has saved its state,
        // where commit() would throw.
        fragmentManager.add(this.mDialog, "privacyPolicyTipDialog");
        fragmentManager.commitAllowingStateLoss();
    }
}
