/*
 * Shows the user's products in a three-column grid so one can be chosen as a widget image. Binding
 * loads each rounded thumbnail and shows the check view only on the product whose id equals
 * mProductId. A tap stores that product's id and icon URL in the public fields mProductId and
 * mIconUrl and redraws the grid, so the new choice is marked and the old mark is cleared; the
 * caller reads the choice back from those fields.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;

import java.util.List;

public class OCSelectWidgetAdapter extends DelegateAdapter.Adapter{

    private List<GetProductListBean.ProductBean> mDataList;
    private Context mContext;
    /**
     * Defaults to 0, so before anything is picked the only product shown as selected is one whose
     * id is 0.
     */
    public int mProductId;
    public String mIconUrl;
    private boolean mIsVisitor = true;

    public OCSelectWidgetAdapter(Context context, List<GetProductListBean.ProductBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new StaggeredGridLayoutHelper(3, (int)mContext.getResources().getDimension(R.dimen.qb_px_16));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_oc_select_widget, viewGroup, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int i) {
        ViewHolder holder = (ViewHolder) baseHolder;

        GetProductListBean.ProductBean info_t = mDataList.get(i);

        int radius = (int) mContext.getResources().getDimension(R.dimen.qb_px_16);
        GlideUtil.loadCornerImage(mContext, info_t.getIcon_url(), holder.iv_drawing, radius, true);
        // INVISIBLE rather than GONE keeps the check view's space, so items stay the same size
        // whether or not they are selected.
        holder.cv_select.setVisibility(mProductId == info_t.getProduct_id() ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both fields are set before the refresh, so the rebind and any later read of
                    // mIconUrl refer to the same product.
                    mProductId = info_t.getProduct_id();
                    mIconUrl = info_t.getIcon_url();
                    notifyDataSetChanged();
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_drawing;
        View cv_select;

        public ViewHolder(@NonNull View view) {
            super(view);

            iv_drawing = view.findViewById(R.id.iv_drawing);
            cv_select = view.findViewById(R.id.cv_select);
        }

    }

}
