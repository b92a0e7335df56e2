/*
 * Shows a challenge's products in a three-column staggered grid. Each card has the drawing, title,
 * collect and view counts, and the author's nickname and avatar. Author data comes from
 * user_info_map, which setUserInfo fills and which is searched by the product's creator id turned
 * into a string; a card bound before its author is added shows no name. Tapping a card opens
 * SquareDetailActivity only when the product id is positive and the state is 0, and the click is
 * reported in every case.
 */
package com.sylelix.drawing.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.bean.product.ProductIntro;
import com.sylelix.drawing.bean.user.RelatedUserInfo;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.Utils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChallengeShowAdapter extends DelegateAdapter.Adapter{
    /**
     * Keys are user ids as decimal strings; setUserInfo adds or overwrites entries but never
     * removes them.
     */
    public HashMap<String, RelatedUserInfo> user_info_map = new HashMap<>();
    private RxAppCompatActivity mContext;
    private List<ProductIntro> mDataList;

    public ChallengeShowAdapter(RxAppCompatActivity mContext, List<ProductIntro> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    /**
     * A null map leaves the stored entries unchanged; this method does not refresh any rows, so
     * new data shows only on later binds.
     */
    public void setUserInfo(Map<String, RelatedUserInfo> map) {
        if (map != null) {
            user_info_map.putAll(map);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three spans give a three-column grid, with the qb_px_12 dimension as the gap.
        return new StaggeredGridLayoutHelper(3, (int)(mContext.getResources().getDimension(R.dimen.qb_px_12)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_challenge_show, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ProductIntro intro = mDataList.get(position);
        GlideUtil.loadImage(mContext, intro.getIcon_url(), viewHolder.iv_drawing, true);

        int create_user_id = intro.getCreate_user_id();
        // The int id is turned into a string to match the map keys; for example, 105 looks up
        // "105".
        RelatedUserInfo relatedUserInfo = user_info_map.get("" + create_user_id);
        if(relatedUserInfo != null) {
            String head_icon_url = relatedUserInfo.getHead_icon_url();
            // An empty avatar URL skips the load and clears the avatar.
            if(!TextUtils.isEmpty(head_icon_url)) {
                GlideUtil.loadCircleImage(mContext, head_icon_url, viewHolder.iv_head, true);
            } else {
                viewHolder.iv_head.setImageDrawable(null);
            }
            viewHolder.tv_name.setText(relatedUserInfo.getUser_nick_name());
        }else{
            // With no user entry, the name and avatar are cleared so a recycled row does not show the
            // previous author.
            viewHolder.tv_name.setText("");
            viewHolder.iv_head.setImageDrawable(null);
        }

        viewHolder.tv_title.setText(intro.getProduct_name());

        int collections = intro.getCollections();
        // The collection count goes through Utils.getSafeCount before it is shown, while page
        // views are shown as they are.
        viewHolder.tv_collect.setText(""+ Utils.getSafeCount(collections));
        viewHolder.tv_pageview.setText(""+intro.getPageview_times());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int product_id = intro.getProduct_id();
                int product_state = intro.getProduct_state();
                // A product id of 0 or less, or any state other than 0, does not open the detail
                // page, but the click is still reported below.
                if(product_id > 0 && product_state == 0) {
                    mContext.startActivity(new Intent(mContext, SquareDetailActivity.class).putExtra("productId", product_id));
                }
                int catalog_id = intro.getCatalog_id();
                Map<String, Object> map = new HashMap<>();
                // The product's catalog id is reported under the ch_id key.
                map.put("ch_id", catalog_id);
                map.put("product_id", product_id);
                ReportMgr.inst().reportObject("app_challenge_works_show_click", map);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_drawing;
        TextView tv_title;
        TextView tv_name;
        ImageView iv_head;
        TextView tv_pageview;
        TextView tv_collect;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_drawing = itemView.findViewById(R.id.iv_drawing);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_pageview = itemView.findViewById(R.id.tv_pageview);
            tv_collect = itemView.findViewById(R.id.tv_collect);
        }
    }
}
