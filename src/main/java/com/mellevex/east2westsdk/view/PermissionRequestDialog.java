/*
 * Builds and shows a non-cancelable dialog that asks the user to opt into groups of Android
 * permissions, and filters permission lists by the stored answers. The constructor sets up a
 * CustomScaleDialog whose view-creation callback runs initView, which wires the confirm button and
 * fills a PrivacyPermissionAdapter through showPermission. getPermissionTypeList drives both show
 * and the list: it maps the requested permission strings to group names via
 * getDangerousPermissions, looks each group up in the permissions.json asset, and drops groups
 * already answered in SharedPreferences under "permission_" plus the group name. Confirming writes
 * "agree" for each chosen group, and the static GetVaildPermission later reads those same keys to
 * decide which raw permissions to return. The context passed in must be an Activity, because
 * resource lookups and the fragment transaction cast it.
 */
package com.mellevex.east2westsdk.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.SharedPreferencesUtil;
import com.mellevex.east2westsdk.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PermissionRequestDialog {
    /**
     * Run after confirming, or straight from show when no group needs asking; it is always passed
     * null.
     */
    private Callable callable;
    private Context mCtx;
    private CustomScaleDialog mDialog;
    /**
     * Raw Android permission strings the caller wants; only their membership is checked, against
     * the group tables below.
     */
    List<String> mPermissions;

    private TextView mTvHtmlView;

    private Button btn_positive;
    private PrivacyPermissionAdapter mAdapter;
    private ListView rl_per_listview;
    private GridView rl_per_gridview;

    /**
     * Optional second hook, called after callable when the user confirms.
     */
    public OnClickBottomListener onClickBottomListener;

    /**
     * The content view is not built here: the dialog inflates it and hands it to initView when it
     * creates its view, so btn_positive and mAdapter stay null until then. With cancel turned off,
     * the confirm handler's dismiss is the way out that this code provides.
     */
    public PermissionRequestDialog(Context ctx, String content, List<String> StrPermission, Callable callable) {
        this.mCtx = ctx;
        this.callable = callable;
        this.mPermissions = StrPermission;
        this.mDialog = CustomScaleDialog.newInstance(ctx, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        this.mDialog.setContentView("east_privacy_permission_request_dialog", false);
        this.mDialog.setLayoutRatio(0.9f, 0.7f, 0.4f, 0.9f);
        this.mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            public void setViewAction(View contentView, int screenOrientation) {
                PermissionRequestDialog.this.initView(contentView, screenOrientation);
            }
        });
        this.mDialog.setCancelable(false);
    }

    /**
     * btn_positive must be assigned before showPermission runs, because the adapter callback
     * installed there enables or disables this button.
     */
    private void initView(View contentView, int screenOrientation) {
        this.btn_positive = (Button) contentView.findViewById(Utils.GetItemID((Activity) this.mCtx,"btn_positive", "id"));
        this.btn_positive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getData returns the adapter's live list, whose beans the rows toggle, so this
                // loop sees the user's current choices. Unchosen groups write nothing, so
                // getPermissionTypeList offers them again next time and GetVaildPermission leaves
                // their permissions out.
                List<PrivacyPermissionBean> mLists = PermissionRequestDialog.this.mAdapter.getData();
                for (int i = 0; i < mLists.size(); i++) {
                    PrivacyPermissionBean permissionBean = mLists.get(i);
                    if (permissionBean.isChoose())
                        SharedPreferencesUtil.putData("permission_" + permissionBean.getKey(), "agree");
                }
                // Order on confirm: dismiss, then callable, then the bottom listener.
                PermissionRequestDialog.this.mDialog.dismiss();
                if (PermissionRequestDialog.this.callable != null)
                    PermissionRequestDialog.this.callable.functionrun(null);
                if (PermissionRequestDialog.this.onClickBottomListener != null)
                    PermissionRequestDialog.this.onClickBottomListener.onPositiveClick();
            }
        });
        showPermission(contentView, screenOrientation);
    }

    /**
     * Rebuilds the group list from scratch, re-reading the asset, rather than reusing the list
     * show computed. Any exception, including a ClassCastException from a non-Activity context, is
     * logged and swallowed, so the dialog still appears even if the list could not be filled.
     */
    private void showPermission(View contentView, int screenOrientation) {
        try {
            List<PrivacyPermissionBean> list = getPermissionTypeList();
            Logger.LOGE("showPermission type number-" + list.size());
            // required permissions are listed first
            Collections.sort(list, new Comparator<PrivacyPermissionBean>() {
                public int compare(PrivacyPermissionBean first, PrivacyPermissionBean second) {
                    return first.isMust() ? -1 : 1;
                }
            });
            this.mAdapter = new PrivacyPermissionAdapter(this.mCtx, screenOrientation);
            // Runs after every row tap. The button stays enabled only while every required bean is
            // chosen; for example, with STORAGE required but unticked and CAMERA ticked,
            // isActiveBtn ends false and the button turns gray and disabled.
            this.mAdapter.setMustPermissionNoChooseListener(new Callable() {
                public void functionrun(Object result) {
                    List<PrivacyPermissionBean> mLists = PermissionRequestDialog.this.mAdapter.getData();
                    boolean isActiveBtn = true;
                    for (int i = 0; i < mLists.size(); i++) {
                        PrivacyPermissionBean permissionBean = mLists.get(i);
                        if (permissionBean.isMust() && !permissionBean.isChoose())
                            isActiveBtn = false;
                    }
                    if (isActiveBtn) {
                        PermissionRequestDialog.this.btn_positive.setEnabled(true);
                        PermissionRequestDialog.this.btn_positive.setBackgroundResource(Utils.GetItemID((Activity) PermissionRequestDialog.this.mCtx,"east_btn_bg_blue_shape", "drawable"));
                    } else {
                        PermissionRequestDialog.this.btn_positive.setEnabled(false);
                        PermissionRequestDialog.this.btn_positive.setBackgroundResource(Utils.GetItemID((Activity) PermissionRequestDialog.this.mCtx,"east_btn_bg_gray_shape_c9c9c9", "drawable"));
                    }
                }
            });
            // setData copies the list but not the beans, so row toggles change the same objects
            // the confirm handler reads.
            this.mAdapter.setData(list);
            Logger.LOGE("showPermission paramInt-" + screenOrientation);
            // Only the ListView with id "rl_per" is filled; the orientation reaches the adapter
            // only through its constructor.
            this.rl_per_listview = (ListView) contentView.findViewById(Utils.GetItemID((Activity) this.mCtx,"rl_per", "id"));
            this.rl_per_listview.setAdapter(this.mAdapter);
            Logger.LOGE("showPermission rl_per_listview-" + this.rl_per_listview.getCount());
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.LOGE("showPermission err-" + exception);
        }
    }

    /**
     * Returns this so it can be chained onto the constructor.
     */
    public PermissionRequestDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * When no group is left to ask, the dialog is never added: it is dismissed if already showing
     * and callable runs at once, so callable must be non-null on this path. Otherwise the dialog
     * fragment is added with commitAllowingStateLoss, which allows committing after the activity
     * has saved its state, at the cost that the addition can be lost if that state is restored.
     */
    public void show() {
        List<PrivacyPermissionBean> list = getPermissionTypeList();
        if (list.size() <= 0) {
            if (this.mDialog != null && this.mDialog.getDialog() != null && this.mDialog.getDialog().isShowing())
                this.mDialog.dismiss();
            this.callable.functionrun(null);
        } else {
            FragmentTransaction fragmentManager = ((Activity)this.mCtx).getFragmentManager().beginTransaction();
            fragmentManager.add(this.mDialog, "privacyTipDialog");
            fragmentManager.commitAllowingStateLoss();
        }
    }

    /**
     * Example: mPermissions holds READ_PHONE_STATE and CAMERA, giving "PHONE,CAMERA,", which split
     * turns into ["PHONE","CAMERA"] because trailing empty strings are dropped. PHONE becomes
     * required and pre-chosen, CAMERA optional and unchosen, and if "permission_CAMERA" already
     * holds a value only PHONE is returned. Groups missing from the JSON are skipped, and any
     * exception yields an empty list, which makes show run callable immediately.
     */
    private List<PrivacyPermissionBean> getPermissionTypeList() {
        ArrayList<PrivacyPermissionBean> arrayList;
        try {
            Map<String, PrivacyPermissionBean> mPrivacyPermission = getPrivacyPermissionMap(this.mCtx);
            String[] permission = getDangerousPermissions().split(",");
            arrayList = new ArrayList<>();
            Logger.LOGE("showPermission-" + permission.length);
            Logger.LOGE("showPermission-" + mPrivacyPermission.size());
            for (int i = 0; i < permission.length; i++) {
                String str = permission[i];
                if (mPrivacyPermission.containsKey(str)) {
                    PrivacyPermissionBean permissionBean = mPrivacyPermission.get(str);
                    // The group name exists only as the map key, so it is copied onto the bean for
                    // the confirm handler to build the preference key from.
                    permissionBean.setKey(str);
                    // Only STORAGE and PHONE are required, compared case-insensitively; both flags
                    // are set on every call, overriding whatever the freshly parsed bean held.
                    if (str.equalsIgnoreCase("STORAGE") || str.equalsIgnoreCase("PHONE") ) {
                        permissionBean.setMust(true);
                        permissionBean.setChoose(true);
                    } else {
                        permissionBean.setMust(false);
                        permissionBean.setChoose(false);
                    }
                    // Any non-empty stored value counts as already answered, not just "agree".
                    String isPermissionAgree = (String) SharedPreferencesUtil.getData("permission_" + str, "");
                    if (isPermissionAgree.isEmpty()) {
                        arrayList.add(permissionBean);
                    }
                }
            }
            return arrayList;
        } catch (Exception exception) {
            Logger.LOGE("PermissionRequestDialog getPermissionTypeList err-" + exception);
            arrayList = new ArrayList<>();
        }
        return arrayList;
    }

    /**
     * The asset must be a JSON object whose property names are group names and whose values are
     * bean objects.
     */
    private Map<String, PrivacyPermissionBean> getPrivacyPermissionMap(Context context) {
        String json = ReadJsonFile("permissions.json", context);
        return new Gson().fromJson(json, new TypeToken<Map<String, PrivacyPermissionBean>>() {}.getType());
    }

    /**
     * Lines are joined with no separator, which is harmless for JSON so long as no string value
     * spans lines. The reader decodes with the platform default charset and is closed by
     * try-with-resources; on IOException the trace is printed and whatever was read so far,
     * possibly nothing, is returned.
     */
    public static String ReadJsonFile(String filename, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)))) {
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Each table lists the Android permission strings for one group name; both
     * getDangerousPermissions and GetVaildPermission rely on them, so a permission outside every
     * table is never asked about and only comes back from GetVaildPermission if
     * Const.NecessaryPermission has it.
     */
    private static final String[] PHONE = new String[] {
            "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE",
            "android.permission.READ_CALL_LOG",
            "android.permission.WRITE_CALL_LOG",
            "com.android.voicemail.permission.ADD_VOICEMAIL",
            "android.permission.USE_SIP",
            "android.permission.PROCESS_OUTGOING_CALLS"
    };
    private static final String[] STORAGE = new String[] {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    private static final String[] LOCATION = new String[] {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };
    private static final String[] MICROPHONE = new String[] { "android.permission.RECORD_AUDIO" };
    private static final String[] CAMERA = new String[] { "android.permission.CAMERA" };
    private static final String[] CONTACTS = new String[] {
            "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS",
            "android.permission.GET_ACCOUNTS"
    };
    private static final String[] SMS = new String[] {
            "android.permission.SEND_SMS",
            "android.permission.RECEIVE_SMS",
            "android.permission.READ_SMS",
            "android.permission.RECEIVE_WAP_PUSH",
            "android.permission.RECEIVE_MMS"
    };
    private static final String[] CALENDAR = new String[] {
            "android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR"
    };
    private static final String[] SENSORS = new String[] { "android.permission.BODY_SENSORS" };

    /**
     * Checks the groups in a fixed order and appends each group name once, with a trailing comma,
     * at its first matching permission. Example: mPermissions holding WRITE_EXTERNAL_STORAGE,
     * RECORD_AUDIO and READ_EXTERNAL_STORAGE gives "STORAGE,MICROPHONE,". The result is empty when
     * nothing matches, and the names must match the keys in permissions.json and the preference
     * suffixes.
     */
    private String getDangerousPermissions() {
        StringBuilder stringBuffer = new StringBuilder();
        int i;
        for (i = 0; i < PHONE.length; i++) {
            if (this.mPermissions.contains(PHONE[i])) {
                stringBuffer.append("PHONE");
                stringBuffer.append(",");
                break;
            }
        }
        for (i = 0; i < STORAGE.length; i++) {
            if (this.mPermissions.contains(STORAGE[i])) {
                stringBuffer.append("STORAGE");
                stringBuffer.append(",");
                break;
            }
        }
        for (i = 0; i < LOCATION.length; i++) {
            if (this.mPermissions.contains(LOCATION[i])) {
                stringBuffer.append("LOCATION");
                stringBuffer.append(",");
                break;
            }
        }
        for (i = 0; i < MICROPHONE.length; i++) {
            if (this.mPermissions.contains(MICROPHONE[i])) {
                stringBuffer.append("MICROPHONE");
                stringBuffer.append(",");
                break;
            }
        }
        for (i = 0; i < CAMERA.length; i++) {
            if (this.mPermissions.contains(CAMERA[i])) {
                stringBuffer.append("CAMERA");
                stringBuffer.append(",");
                break;
            }
        }

        for (i = 0; i < CONTACTS.length; i++) {
            if (this.mPermissions.contains(CONTACTS[i])) {
                stringBuffer.append("CONTACTS");
                stringBuffer.append(",");
                break;
            }
        }
        for (i = 0; i < SMS.length; i++) {
            if (this.mPermissions.contains(SMS[i])) {
                stringBuffer.append("SMS");
                stringBuffer.append(",");
                break;
            }
        }
        for (i = 0; i < CALENDAR.length; i++) {
            if (this.mPermissions.contains(CALENDAR[i])) {
                stringBuffer.append("CALENDAR");
                stringBuffer.append(",");
                break;
            }
        }

        for (i = 0; i < SENSORS.length; i++) {
            if (this.mPermissions.contains(SENSORS[i])) {
                stringBuffer.append("SENSORS");
                stringBuffer.append(",");
                break;
            }
        }
        return stringBuffer.toString();
    }

    /**
     * For each group with a non-empty stored answer, copies the input's members of that group in
     * table order. Example: "permission_CAMERA" set and "permission_PHONE" unset, input [CAMERA,
     * READ_PHONE_STATE] gives [CAMERA], plus READ_PHONE_STATE only if Const.NecessaryPermission
     * lists it. Each table entry is added at most once, even if the input repeats it.
     */
    public static List<String> GetVaildPermission(List<String> permissions) {
        ArrayList<String> rePermissions = new ArrayList<String>();
        int i;
        String isAgree = (String) SharedPreferencesUtil.getData("permission_PHONE", "");
        if (!isAgree.isEmpty()){
            for (i = 0; i < PHONE.length; i++) {
                if (permissions.contains(PHONE[i]))
                    rePermissions.add(PHONE[i]);
            } 
        }

        isAgree = (String) SharedPreferencesUtil.getData("permission_STORAGE", "");
        if (!isAgree.isEmpty()){
            for (i = 0; i < STORAGE.length; i++) {
                if (permissions.contains(STORAGE[i]))
                    rePermissions.add(STORAGE[i]);
            }
        }

        isAgree = (String) SharedPreferencesUtil.getData("permission_LOCATION", "");
        if (!isAgree.isEmpty()){
            for (i = 0; i < LOCATION.length; i++) {
                if (permissions.contains(LOCATION[i]))
                    rePermissions.add(LOCATION[i]);
            }
        }
        isAgree = (String) SharedPreferencesUtil.getData("permission_MICROPHONE", "");
        if (!isAgree.isEmpty()){
            for (i = 0; i < MICROPHONE.length; i++) {
                if (permissions.contains(MICROPHONE[i]))
                    rePermissions.add(MICROPHONE[i]);
            }
        }
        isAgree = (String) SharedPreferencesUtil.getData("permission_CAMERA", "");
        if (!isAgree.isEmpty()){
            for (i = 0; i < CAMERA.length; i++) {
                if (permissions.contains(CAMERA[i]))
                    rePermissions.add(CAMERA[i]);
            }
        }
        isAgree = (String) SharedPreferencesUtil.getData("permission_CONTACTS", "");
        if (!isAgree.isEmpty()){
            for (i = 0; i < CONTACTS.length; i++) {
                if (permissions.contains(CONTACTS[i]))
                    rePermissions.add(CONTACTS[i]);
            }
        }
 
        isAgree = (String) SharedPreferencesUtil.getData("permission_SMS", "");
        if (!isAgree.isEmpty()){
            for (i = 0; i < SMS.length; i++) {
                if (permissions.contains(SMS[i]))
                    rePermissions.add(SMS[i]);
            } 
        }

        isAgree = (String) SharedPreferencesUtil.getData("permission_CALENDAR", "");
        if (!isAgree.isEmpty()){
            for (i = 0; i < CALENDAR.length; i++) {
                if (permissions.contains(CALENDAR[i]))
                    rePermissions.add(CALENDAR[i]);
            }
        }

        isAgree = (String) SharedPreferencesUtil.getData("permission_SENSORS", "");
        if (!isAgree.isEmpty()){
            for (i = 0; i < SENSORS.length; i++) {
                if (permissions.contains(SENSORS[i]))
                    rePermissions.add(SENSORS[i]);
            }
        }

        // Appended last and skipped if already present, so these come back even for groups the
        // user never agreed to, as long as the input asked for them.
        for(i=0;i < Const.NecessaryPermission.length;i++){
            if(permissions.contains(Const.NecessaryPermission[i]) && !rePermissions.contains(Const.NecessaryPermission[i])){
                rePermissions.add(Const.NecessaryPermission[i]);
            }
        }
        return rePermissions;
    }

     
    /**
     * Single hook fired when the user confirms.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();
    }
}
