/*
 * Shows product collection entries as a three-column staggered grid in a vlayout DelegateAdapter,
 * each cell a rounded cover loaded from the product's icon URL above its name. Each bind loads the
 * cover, restyles the cell through setCourseStyle and installs a click handler that forwards the
 * bound position to the listener from setOnCourseClickListener.
 */
package com.sylelix.drawing.paint.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.vv.vv_commonlibrary.widget.expandTextView.DensityUtil;

import java.util.List;

public class DialogCourseAdapter extends DelegateAdapter.Adapter {

    /**
     * Held by reference; a null list yields zero items rather than failing.
     */
    private List<GetProductListBean.CollectionBean> mDataList;
    private Context context;



    int[] images = new int[]{R.drawable.mask1, R.drawable.mask1,
            R.drawable.mask1, R.drawable.mask1,
            R.drawable.mask1, R.drawable.mask1,};

    public DialogCourseAdapter(Context context, List<GetProductListBean.CollectionBean> subjectList) {
        this.context = context;
        this.mDataList = subjectList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three columns with a 12 dp gap, converted to pixels through DensityUtil.dp2px.
        return new StaggeredGridLayoutHelper(3, DensityUtil.dp2px(context, 12f));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.paint_item_course_my, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;

        GetProductListBean.CollectionBean collectionBean = mDataList.get(position);
        // getDimension returns pixels as a float; the int cast truncates, so a 4.75 px value
        // becomes a 4 px corner radius for the loaded image.
        int corner = (int) context.getResources().getDimension(R.dimen.qb_px_4);
        GlideUtil.loadCornerImage(context, collectionBean.getProduct_info().getIcon_url(), viewHolder.iv_cover, corner, false);

        // Runs on every bind, so each cell gets freshly built drawables from the current
        // resources.
        setCourseStyle(viewHolder);
        viewHolder.tv_title.setText(collectionBean.getProduct_info().getProduct_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until a listener is set.
                if (onCourseClickListener != null) {
                    onCourseClickListener.onClick(position);
                }

            }
        });
    }

    public void setOnCourseClickListener(OnCourseClickListener onCourseClickListener) {
        this.onCourseClickListener = onCourseClickListener;
    }

    private OnCourseClickListener onCourseClickListener;

    public interface OnCourseClickListener {
        void onClick(int position);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }


    public void setCourseStyle(ViewHolder holder) {


        // Unlike the cover corner in onBindViewHolder, this radius stays a float, so the
        // background and cover drawables keep any fractional pixel.
        float radius = context.getResources().getDimension(R.dimen.qb_px_4);

        // White fill with the same radius on all four corners gives the cell a rounded card
        // background.
        GradientDrawable bgDrawable = new GradientDrawableBuilder()

                .setFillColor("#ffffff")

                .setCornerRadius(radius, radius, radius, radius)
                .build();
        holder.bg.setBackground(bgDrawable);


        GradientDrawable coverDrawable = new GradientDrawableBuilder()


                .setCornerRadius(radius, radius, radius, radius)
                .build();
        holder.iv_cover.setBackground(coverDrawable);


    }


    /**
     * Caches the three child views, looked up once per inflated item view, so binding does not
     * search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View bg;
        ImageView iv_cover;
        TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);

            bg = itemView.findViewById(R.id.bg);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_title = itemView.findViewById(R.id.tv_title);

        }
    }
}
