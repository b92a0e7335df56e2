/*
 * Lists claim comments in one column, each with the commenter's avatar and nickname, the update
 * time, the comment text and a select button. Commenter data comes from userInfoMap, which
 * setUserInfo fills and which is keyed by the creator id as a string. Tapping select passes that
 * creator id to claimListener, but only when Utils.canClick allows the tap.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.bumptech.glide.Glide;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.claim.GetClaimProductBean;
import com.sylelix.drawing.bean.user.RelatedUserInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomView;
import com.vv.vv_commonlibrary.widget.expandTextView.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClaimApplyAdapter extends DelegateAdapter.Adapter {
    /**
     * Keys are user ids as decimal strings; putAll adds or overwrites entries and never removes
     * them.
     */
    public HashMap<String, RelatedUserInfo> userInfoMap = new HashMap<>();
    private Context mContext;
    private List<GetClaimProductBean.ClaimComment> mDataList;

    public ClaimApplyAdapter(Context context, List<GetClaimProductBean.ClaimComment> list) {
        this.mContext = context;
        this.mDataList = list;
    }

    /**
     * A null map leaves the stored entries unchanged; rows pick up new entries only when they are
     * bound again.
     */
    public void setUserInfo(Map<String, RelatedUserInfo> map) {
        if (map != null) {
            userInfoMap.putAll(map);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        int span = 1;
        // A gap of 12 dp is converted to pixels for the device density; one span puts the comments
        // in a single column.
        return new StaggeredGridLayoutHelper(span, DensityUtil.dp2px(mContext, 12.0F));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_claim_apply, parent, false));
    }

    /**
     * Optional; while it is null, a select tap does nothing.
     */
    RBConstants.ICallBack<Integer> claimListener;
    public void setClaimListener(RBConstants.ICallBack<Integer> listener) {
        claimListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GetClaimProductBean.ClaimComment comment = mDataList.get(position);
        // The id is captured at bind time, and each bind sets a new listener, so a tap reports the
        // commenter of the row as last bound.
        int createUserId = comment.getCreateUserId();
        RelatedUserInfo userInfo = userInfoMap.get("" + createUserId);
        if (userInfo != null) {
            String head_icon_url = userInfo.getHead_icon_url();
            GlideUtil.loadCircleImage(mContext, head_icon_url, viewHolder.iv_head, true);
            String nickName = userInfo.getUser_nick_name();
            viewHolder.tv_nick.setText(nickName);
        } else {
            // A recycled row must not keep the previous commenter's name and picture.
            Glide.with(mContext).clear(viewHolder.iv_head);
            viewHolder.tv_nick.setText("");
        }

        viewHolder.tv_time.setText(comment.getUpdateTime());
        viewHolder.tv_comment.setText(comment.getCommentContent());

        viewHolder.cv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is dropped whenever Utils.canClick returns false.
                if(!Utils.canClick()){
                    return;
                }
                if(claimListener != null){
                    claimListener.success(createUserId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        TextView tv_nick;
        TextView tv_time;
        TextView tv_comment;
        CustomView cv_select;

        ViewHolder(View view) {
            super(view);
            iv_head = view.findViewById(R.id.iv_head);
            tv_nick = view.findViewById(R.id.tv_nick);
            tv_time = view.findViewById(R.id.tv_time);
            tv_comment = view.findViewById(R.id.tv_comment);
            cv_select = view.findViewById(R.id.cv_select);
        }
    }

}
