/*
 * Displays related-product entries in a two-column staggered grid for a vlayout DelegateAdapter.
 * Each cell shows a rounded product image, an oc name and description, and an edit control. The
 * host passes the list to the constructor and calls setIsVisitor to supply the oc id and visitor
 * flag. The flag sets the edit control's visibility when a row is bound, and it is checked again
 * inside the edit click handler when the tap happens. Tapping the image opens a preview whose
 * quality depends on VIP status.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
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
import com.sylelix.drawing.bean.oc.OCRelatedProductListBean;
import com.sylelix.drawing.bean.oc.OCWidget;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;

import java.util.List;

public class OCWidgetAdapter extends DelegateAdapter.Adapter {
    private Context mContext;
    /**
     * Defaults to true, so the edit control stays hidden until setIsVisitor reports a non-visitor.
     */
    private boolean mIsVisitor = true;
    private int mOcId;
    /**
     * Held by reference from the constructor, and getItemCount reads its size on each call.
     */
    private List<OCRelatedProductListBean.ListBean> mDataList;

    public OCWidgetAdapter(Context mContext, List<OCRelatedProductListBean.ListBean> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    /**
     * Only stores the values and does not call notify. Rows already on screen keep their old edit
     * visibility until they are rebound, but their click handlers read the new flag at the next
     * tap.
     */
    public void setIsVisitor(int ocId, boolean isVisitor) {
        mOcId = ocId;
        mIsVisitor = isVisitor;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Two columns with a gap taken from qb_px_16, truncated from float pixels to int.
        return new StaggeredGridLayoutHelper(2, (int) mContext.getResources().getDimension(R.dimen.qb_px_16));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_oc_widget, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        OCRelatedProductListBean.ListBean listBean = mDataList.get(position);
        ProductInfo productInfo = listBean.getProduct_info();
        // Holders are recycled, so a null product must clear both the image and the listener.
        // Without that, the cell would show a previous row's picture and open its preview.
        if (productInfo != null) {
            int corner = (int) mContext.getResources().getDimension(R.dimen.qb_px_16);
            GlideUtil.loadCornerImage(mContext, productInfo.getIcon_url(), mHolder.iv_drawing, corner, true);
            mHolder.iv_drawing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // VIP users preview the original image, others a high-quality one
                        GlideUtil.ImageQuality imageQuality;
                        if (AccountManager.getInstance().isVip()) {
                            imageQuality = GlideUtil.ImageQuality.ORIGINAL;
                        } else {
                            imageQuality = GlideUtil.ImageQuality.HIGH;
                        }
                        DialogManager.showPreviewImageDialog(productInfo.getIcon_url(), imageQuality);
                    } catch (Exception e) {
                        LogUtil.e(e.toString());
                    }
                }
            });
        } else {
            mHolder.iv_drawing.setImageDrawable(null);
            mHolder.iv_drawing.setOnClickListener(null);
        }

        OCWidget ocInfo = listBean.getOc_info();
        if (ocInfo != null) {
            mHolder.tv_name.setText(ocInfo.getOc_name());
            mHolder.tv_desc.setText(ocInfo.getOc_desc());
        } else {
            mHolder.tv_name.setText("");
            mHolder.tv_desc.setText("");
        }

        // INVISIBLE rather than GONE keeps the control's space, so the cell layout is the same for
        // visitors and owners.
        mHolder.tv_edit.setVisibility(mIsVisitor ? View.INVISIBLE : View.VISIBLE);
        mHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The visitor flag is checked again at tap time, and both beans must exist
                    // because the dialog needs the product id, the icon and the oc info.
                    if (!mIsVisitor && productInfo != null && ocInfo != null) {
                        DialogManager.showOCAddWidgetDialog(mOcId, productInfo.getProduct_id(), productInfo.getIcon_url(), ocInfo);
                    }
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_drawing;
        TextView tv_name, tv_desc, tv_edit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_drawing = itemView.findViewById(R.id.iv_drawing);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_edit = itemView.findViewById(R.id.tv_edit);
        }
    }
}
