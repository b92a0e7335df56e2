/*
 * Shows OC (original character) cards in a three-column grid, each with the drawing, the OC's
 * number, name and nickname, the author and a count of knocks. The ProductIntro list gets drawing,
 * author and time details copied in by setProduct_list, which matches products by id. Tapping the
 * drawing opens the OC's profile and logs an event, and tapping the author line opens the author's
 * page; both first require a login from AccountManager.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.activity.OCProfileActivity;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.product.ProductIntro;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OCSquareAdapter extends DelegateAdapter.Adapter{

    private List<ProductIntro> mDataList;
    private Context mContext;
    int progress = 0;
    private boolean isVisitor; // 是否使用游客模式

    public OCSquareAdapter(Context context, List<ProductIntro> dataList, boolean isVisitor) {
        mContext = context;
        mDataList = dataList;
        this.isVisitor = isVisitor;
    }

    /**
     * Kept between calls and keyed by product id as a string, so later calls can still match
     * products supplied earlier, and a repeated id replaces the older entry.
     */
    private Map<String, ProductInfo> product_map = new HashMap<>();

    /**
     * The list is iterated directly, so it must not be null. Intros with no matching product keep
     * their values, and nothing is redrawn here, so the caller must notify afterwards.
     */
    public void setProduct_list(ArrayList<ProductInfo> productInfos) {
        for (ProductInfo info : productInfos) {
            product_map.put("" + info.getProduct_id(), info);
        }

        // Copies from the product into the intro, so a later onBindViewHolder reads the merged
        // values straight from mDataList.
        for (ProductIntro intro : mDataList) {
            int product_id = intro.getProduct_id();
            ProductInfo pd_t = product_map.get("" + product_id);

            if (pd_t != null) {
                intro.setIcon_url(pd_t.getIcon_url());
                intro.setProduct_name(pd_t.getProduct_name());
                intro.setIcon_url(pd_t.getIcon_url());
                intro.setCreate_time(pd_t.getCreate_time());
                intro.setUser_nick_name(pd_t.getUser_nick_name());
                intro.setHead_icon_url(pd_t.getHead_icon_url());
                intro.setUser_id(pd_t.getUser_id());
            }
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The gap is Utils.getPixelSize(17), computed each time the layout helper is created.
        int space = Utils.getPixelSize(17);
        return new StaggeredGridLayoutHelper(3, space);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_oc_square, viewGroup, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int pos) {
        ViewHolder holder = (ViewHolder) baseHolder;
        ProductIntro intro = mDataList.get(pos);

        // A null intro is not bound, and the holder keeps whatever it showed before.
        if (intro == null) {
            return;
        }

        // The dimension is truncated to whole pixels before use as a float, and the same value
        // rounds all four corners.
        float radius = (int) mContext.getResources().getDimension(R.dimen.qb_px_16);
        GlideUtil.loadCornerBitmap(mContext, intro.getIcon_url(), holder.iv_drawing, radius, radius, radius, radius, true);

        OCInfo oc_info_t = intro.getOc_info();
        // A missing OcInfo blanks the number, name and nickname fields so recycled rows show no
        // stale text.
        holder.tv_oc_id.setText(oc_info_t == null ? "" : "NO." + oc_info_t.getOc_id());
        holder.tv_oc_name.setText(oc_info_t == null ? "" : oc_info_t.getOc_name());
        // Nickname and create time are joined, with the time passed through Utils.cutString with a
        // limit of 10.
        holder.tv_user.setText("ID:" + intro.getUser_nick_name() + " / IC:" + Utils.cutString(intro.getCreate_time(), 10));
        holder.tv_content.setText(oc_info_t == null ? "" : oc_info_t.getOc_nick());
        int knockCount = oc_info_t == null ? 0 : oc_info_t.getOc_favorite_times();
        // Negative counts are shown as 0, so -3 becomes "0人敲门".
        holder.tv_knock.setText((knockCount < 0 ? 0 : knockCount) + "人敲门");

        View.OnClickListener listener_t = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the login check fails, the tap ends here without opening anything.
                if (!AccountManager.getInstance().isLogin(mContext, true)) {
                    return;
                }
                OCInfo oc_info = intro.getOc_info();

                // Ids of 0 or below are treated as missing and show a toast instead of opening the
                // profile.
                if (oc_info != null && oc_info.getOc_id() > 0) {
                    mContext.startActivity((new Intent(mContext, OCProfileActivity.class))
                            .putExtra("oc_id", oc_info.getOc_id()));

                    //上报广场进入OC个人主页 - oc_id
                    Map<String, Object> props_t = new HashMap<>();
                    props_t.put("tag", "OC旅馆");//广场tab名称
                    // pos is the position at bind time, captured by this listener.
                    props_t.put("pos", pos);//广场作品位置
                    ReportMgr.inst().reportObject("app_home_oc_works", props_t);
                } else {
                    CustomToast.showToast("oc_id不存在");
                }
            }
        };
        holder.iv_drawing.setOnClickListener(listener_t);

        // The same variable is reused for a second, separate listener that opens the author's
        // page.
        listener_t = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AccountManager.getInstance().isLogin(mContext, true)) {
                    return;
                }
                // Passes the user id copied in by setProduct_list, or whatever the intro held if
                // no product matched.
                mContext.startActivity(new Intent(mContext, MyActivity2.class)
                        .putExtra("dst_userid", intro.getUser_id()));
            }
        };
        holder.tv_user.setOnClickListener(listener_t);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_oc_id;
        TextView tv_oc_name;
        ImageView iv_drawing;
        TextView tv_user;
        TextView tv_knock;
        TextView tv_content;

        public ViewHolder(@NonNull View view) {
            super(view);

            tv_oc_id = view.findViewById(R.id.tv_oc_id);
            tv_oc_name = view.findViewById(R.id.tv_oc_name);
            iv_drawing = view.findViewById(R.id.iv_drawing);
            tv_user = view.findViewById(R.id.tv_user);
            tv_knock = view.findViewById(R.id.tv_knock);
            tv_content = view.findViewById(R.id.tv_content);
        }
    }

}
