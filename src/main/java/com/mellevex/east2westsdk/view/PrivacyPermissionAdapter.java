/*
 * Supplies rows for the permission dialog's ListView from a list of PrivacyPermissionBean and lets
 * the user toggle each row's chosen flag by tapping it. Each tap flips the bean, repaints that row
 * and calls the callback set through setMustPermissionNoChooseListener so the owner can re-check
 * required rows. getData hands back the internal list itself, so the holder reads live choices.
 * The context must be an Activity, since every resource lookup casts it.
 */
package com.mellevex.east2westsdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPermissionAdapter extends BaseAdapter {
    private Callable mCallback;
    private Context mContext;
    /**
     * Created in the constructor and only cleared and refilled by setData.
     */
    private List<PrivacyPermissionBean> mLists;
    private int mScreenOrientation;

    public PrivacyPermissionAdapter(Context ctx, int screenOrientation) {
        this.mContext = ctx;
        this.mLists = new ArrayList<PrivacyPermissionBean>();
        this.mScreenOrientation = screenOrientation;
    }

    public int getCount() {
       return (this.mLists == null) ? 0 : this.mLists.size();
    }

    public List<PrivacyPermissionBean> getData() {
        return this.mLists;
    }

    public Object getItem(int position) {
        return this.mLists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row and caches its children in a holder only when no recycled view is given.
     * Because recycled views keep the previous row's look and listener, every bind resets text,
     * flag, background and click listener from the current bean. A null bean makes this return
     * null.
     */
    public View getView(int position, View convertView, ViewGroup parentView) {
        PrivacyPermissionHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parentView.getContext()).inflate(Utils.GetItemID((Activity) mContext,"east_privacy_permission_adapter", "layout"), parentView, false);
            holder = new PrivacyPermissionHolder();
            holder.rl_layout = (RelativeLayout) convertView.findViewById(Utils.GetItemID((Activity) mContext,"rl_layout", "id"));
            holder.iv_per = (ImageView) convertView.findViewById(Utils.GetItemID((Activity) mContext,"iv_per", "id"));
            holder.tv_per_name = (TextView) convertView.findViewById(Utils.GetItemID((Activity) mContext,"tv_per_name", "id"));
            holder.tv_per_flag = (TextView) convertView.findViewById(Utils.GetItemID((Activity) mContext,"tv_per_flag", "id"));
            holder.tv_per_desc = (TextView) convertView.findViewById(Utils.GetItemID((Activity) mContext,"tv_per_desc", "id"));
            convertView.setTag(holder);
        } else {
            holder = (PrivacyPermissionHolder) convertView.getTag();
        }
        final PrivacyPermissionBean privacyPermissionBean = this.mLists.get(position);
        if (privacyPermissionBean == null)
            return null;

        holder.iv_per.setImageResource(Utils.GetItemID((Activity) mContext,privacyPermissionBean.getmIcon(), "drawable"));
        holder.tv_per_name.setText(privacyPermissionBean.getmPerName());
        holder.tv_per_desc.setText(privacyPermissionBean.getmPerDesc());
        // Required rows get the required label on a red background; all others get the recommended
        // label on gray.
        if (privacyPermissionBean.isMust()) {
            holder.tv_per_flag.setText("必需");
            holder.tv_per_flag.setBackgroundResource(Utils.GetItemID((Activity) mContext,"east_btn_bg_red_shape", "drawable"));
        } else {
            holder.tv_per_flag.setText("推荐");
            holder.tv_per_flag.setBackgroundResource(Utils.GetItemID((Activity) mContext,"east_btn_bg_gray_shape_c9c9c9", "drawable"));
        }
        if (privacyPermissionBean.isChoose()) {
            holder.rl_layout.setBackgroundResource(Utils.GetItemID((Activity) mContext,"east_privacy_permission_choose", "drawable"));
        } else {
            holder.rl_layout.setBackgroundResource(Utils.GetItemID((Activity) mContext,"east_privacy_permission_cancle", "drawable"));
        }
        // Toggles the bean directly and repaints only this row, without notifyDataSetChanged; the
        // callback fires after the change so the owner sees the new state.
        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (privacyPermissionBean.isChoose()) {
                    holder.rl_layout.setBackgroundResource(Utils.GetItemID((Activity) mContext,"east_privacy_permission_cancle", "drawable"));
                    privacyPermissionBean.setChoose(false);
                } else {
                    holder.rl_layout.setBackgroundResource(Utils.GetItemID((Activity) mContext,"east_privacy_permission_choose", "drawable"));
                    privacyPermissionBean.setChoose(true);
                }
                if (PrivacyPermissionAdapter.this.mCallback != null)
                    PrivacyPermissionAdapter.this.mCallback.functionrun(null);
                Logger.LOGD("privacyPermissionBean clicl-" + privacyPermissionBean.getKey() + " " + privacyPermissionBean.isChoose());
            }
        });
        return convertView;
    }

    /**
     * A null list is ignored and the current rows are kept; otherwise the contents are replaced,
     * with the beans themselves shared with the caller, and the view refreshed.
     */
    public void setData(List<PrivacyPermissionBean> list) {
        if (list != null) {
            this.mLists.clear();
            this.mLists.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setMustPermissionNoChooseListener(Callable<PrivacyPermissionBean> callBack) {
        this.mCallback = callBack;
    }
    /**
     * Caches a row's child views so their lookups run once per inflation rather than on every
     * bind.
     */
    class PrivacyPermissionHolder {
        ImageView iv_per;

        RelativeLayout rl_layout;

        TextView tv_per_desc;

        TextView tv_per_flag;

        TextView tv_per_name;
    }
}
