/*
 * Renders a fixed three-row summary (drawings, collection, courses) from one
 * PersonageCollectionBean. Each row shows a title, an item count capped at "9999+", and up to
 * three thumbnails. setPersonageCollectionBean replaces the bean and rebinds every row; until it
 * is called, all rows show zero and hide their thumbnails. The adapter position selects which
 * count and product list a row uses. The row click and the thumbnail clicks branch on that same
 * position to choose the analytics event and the destination activity. Thumbnails in the drawings
 * row go through intentToDrawing, which only prepares a cache file for the product URL.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyCollectListActivity;
import com.sylelix.drawing.activity.MyCourseListActivity;
import com.sylelix.drawing.activity.MyDrawListActivity;
import com.sylelix.drawing.activity.SchoolDetailActivity;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.bean.PersonageCollectionBean;
import com.sylelix.drawing.download.DownInfo;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.vv.vv_commonlibrary.widget.expandTextView.DensityUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PersonListAdapter extends DelegateAdapter.Adapter {

    private Context context;


    private PersonageCollectionBean personageCollectionBean;

    private DownInfo apkApi;

    /**
     * Calls notifyDataSetChanged right after the swap, so all three rows redraw from the new bean.
     * Passing null resets every row to the empty state.
     */
    public void setPersonageCollectionBean(PersonageCollectionBean personageCollectionBean) {
        this.personageCollectionBean = personageCollectionBean;
        notifyDataSetChanged();
    }

    public PersonListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_person_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Position 0 is the drawings row and 1 is the collection row; any other position, which
        // given getItemCount means 2, is the courses row.
        if (position == 0) {
            viewHolder.tvItemTitle.setText(context.getResources().getString(R.string.my_drawing));
            // A null bean or a zero count falls to the else branch, which shows "0" plus the unit
            // and hides the thumbnail strip and the more arrow.
            if (personageCollectionBean != null && personageCollectionBean.getProduct1Count() != 0) {
                // Counts above 9999 are shown as a cap. For example, 12000 becomes "9999+"
                // followed by the unit, while 42 becomes "42" followed by the unit.
                if (personageCollectionBean.getProduct1Count() > 9999l) {
                    viewHolder.tvCount.setText("9999+" + context.getResources().getString(R.string.part));

                } else {
                    viewHolder.tvCount.setText(personageCollectionBean.getProduct1Count()+context.getResources().getString(R.string.part));
                }
                viewHolder.llImages.setVisibility(View.VISIBLE);
                viewHolder.ivMore.setVisibility(View.VISIBLE);
                // Passes this row's position so the thumbnail taps know which screen to open.
                setImages(position, viewHolder, personageCollectionBean.getProduct1s());
            } else {
                viewHolder.tvCount.setText( 0+context.getResources().getString(R.string.part));
                viewHolder.llImages.setVisibility(View.GONE);
                viewHolder.ivMore.setVisibility(View.GONE);
            }
        } else if (position == 1) {
            viewHolder.tvItemTitle.setText(context.getResources().getString(R.string.my_collect));
            if (personageCollectionBean != null && personageCollectionBean.getProduct2Count() != 0) {
                if (personageCollectionBean.getProduct2Count() > 9999l) {
                    viewHolder.tvCount.setText("9999+" + context.getResources().getString(R.string.part));

                } else {
                    viewHolder.tvCount.setText(personageCollectionBean.getProduct2Count()+context.getResources().getString(R.string.part));
                }
                viewHolder.llImages.setVisibility(View.VISIBLE);
                viewHolder.ivMore.setVisibility(View.VISIBLE);
                // The collection row's list goes through the same setImages, with position 1
                // choosing the square detail screen on tap.
                setImages(position, viewHolder, personageCollectionBean.getProduct2s());
            } else {
                viewHolder.tvCount.setText( 0+context.getResources().getString(R.string.part));
                viewHolder.llImages.setVisibility(View.GONE);
                viewHolder.ivMore.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvItemTitle.setText(context.getResources().getString(R.string.my_course));
            if (personageCollectionBean != null && personageCollectionBean.getProduct3Count() != 0) {
                if (personageCollectionBean.getProduct3Count() > 9999) {
                    // The courses row uses R.string.part1 as the unit after a non-zero count.
                    viewHolder.tvCount.setText("9999+" + context.getResources().getString(R.string.part1));

                } else {
                    viewHolder.tvCount.setText(personageCollectionBean.getProduct3Count()+context.getResources().getString(R.string.part1));
                }
                viewHolder.llImages.setVisibility(View.VISIBLE);
                viewHolder.ivMore.setVisibility(View.VISIBLE);
                // Position 2 makes thumbnail taps open the school detail screen.
                setImages(position, viewHolder, personageCollectionBean.getProduct3s());
            } else {
                // The empty case shows zero and hides the strip, like the other rows.
                viewHolder.tvCount.setText( 0+context.getResources().getString(R.string.part));
                viewHolder.llImages.setVisibility(View.GONE);
                viewHolder.ivMore.setVisibility(View.GONE);
            }
        }
        // A new listener is set on every bind and captures this row's position. Navigation only
        // happens when the bean exists and that row's count is non-zero, so a tap on an empty row
        // does nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    if (personageCollectionBean != null && personageCollectionBean.getProduct1Count() != 0) {
                        // An analytics event is logged before the activity opens. The other rows
                        // use their own event names.
                        MobclickAgent.onEvent(context, "MY_works");
                        context.startActivity(new Intent(context, MyDrawListActivity.class));
                    }
                } else if (position == 1) {
                    if (personageCollectionBean != null && personageCollectionBean.getProduct2Count() != 0) {
                        MobclickAgent.onEvent(context, "MY_pics");
                        context.startActivity(new Intent(context, MyCollectListActivity.class));
                    }
                } else {
                    if (personageCollectionBean != null && personageCollectionBean.getProduct3Count() != 0) {
                        MobclickAgent.onEvent(context, "MY_class");
                        context.startActivity(new Intent(context, MyCourseListActivity.class));

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count stays at three whatever the bean holds, because each row is selected
        // purely by position.
        return 3;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDrawing, ivMore, ivImage1, ivImage2, ivImage3;
        TextView tvItemTitle, tvCount;
        LinearLayout llImages;

        public ViewHolder(View itemView) {
            super(itemView);
            ivDrawing = itemView.findViewById(R.id.iv_drawing);
            tvItemTitle = itemView.findViewById(R.id.rv_collection_name);
            ivMore = itemView.findViewById(R.id.iv_more);
            tvCount = itemView.findViewById(R.id.rv_collection_count);
            llImages = itemView.findViewById(R.id.ll_image);
            ivImage1 = itemView.findViewById(R.id.iv_1);
            ivImage2 = itemView.findViewById(R.id.iv_2);
            ivImage3 = itemView.findViewById(R.id.iv_3);
        }
    }

    /**
     * Shows one thumbnail per list item, up to three, and marks the unused slots INVISIBLE so the
     * filled ones keep their positions. A list of any other size (zero or more than three) matches
     * no case, so the slots keep the visibility and images from their last bind. The name
     * product1s holds whichever row's list the caller passed.
     */
    public void setImages(final int position, final ViewHolder holder, final List<PersonageCollectionBean.Product1sBean> product1s) {
        switch (product1s.size()) {
            case 1:
                holder.ivImage1.setVisibility(View.VISIBLE);
                holder.ivImage2.setVisibility(View.INVISIBLE);
                holder.ivImage3.setVisibility(View.INVISIBLE);
                // Each thumbnail is loaded with a 4dp corner radius converted to pixels for the
                // device density.
                GlideUtil.loadCommonRoundImage(context, product1s.get(0).getIconUrl(), holder.ivImage1,
                        DensityUtil.dp2px(context, 4), true);
                break;
            case 2:
                holder.ivImage1.setVisibility(View.VISIBLE);
                holder.ivImage2.setVisibility(View.VISIBLE);
                holder.ivImage3.setVisibility(View.INVISIBLE);
                GlideUtil.loadCommonRoundImage(context, product1s.get(0).getIconUrl(), holder.ivImage1,
                        DensityUtil.dp2px(context, 4), true);
                GlideUtil.loadCommonRoundImage(context, product1s.get(1).getIconUrl(), holder.ivImage2,
                        DensityUtil.dp2px(context, 4), true);
                break;
            case 3:
                holder.ivImage1.setVisibility(View.VISIBLE);
                holder.ivImage2.setVisibility(View.VISIBLE);
                holder.ivImage3.setVisibility(View.VISIBLE);
                GlideUtil.loadCommonRoundImage(context, product1s.get(0).getIconUrl(), holder.ivImage1,
                        DensityUtil.dp2px(context, 4), true);
                GlideUtil.loadCommonRoundImage(context, product1s.get(1).getIconUrl(), holder.ivImage2,
                        DensityUtil.dp2px(context, 4), true);
                GlideUtil.loadCommonRoundImage(context, product1s.get(2).getIconUrl(), holder.ivImage3,
                        DensityUtil.dp2px(context, 4), true);
                break;
        }
        // Every slot's listener captures the row position and the list, and slot n opens list
        // element n. Row 0 goes to intentToDrawing, row 1 starts the square detail screen, and row
        // 2 starts the school detail screen. Each case passes the productId extra.
        holder.ivImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        intentToDrawing(product1s.get(0));
                        break;
                    case 1:
                        MobclickAgent.onEvent(context, "MY_picslists");
                        context.startActivity(new Intent(context, SquareDetailActivity.class)
                                .putExtra("productId", product1s.get(0).getProductId()));
                        break;
                    case 2:
                        MobclickAgent.onEvent(context, "MY_classlist");
                        context.startActivity(new Intent(context, SchoolDetailActivity.class)
                                .putExtra("productId", product1s.get(0).getProductId() + ""));
                        break;
                }
            }
        });
        // Same mapping as the first slot, using list element 1.
        holder.ivImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        intentToDrawing(product1s.get(1));
                        break;
                    case 1:
                        MobclickAgent.onEvent(context, "MY_picslists");
                        context.startActivity(new Intent(context, SquareDetailActivity.class)
                                .putExtra("productId", product1s.get(1).getProductId()));
                        break;
                    case 2:
                        MobclickAgent.onEvent(context, "MY_classlist");
                        context.startActivity(new Intent(context, SchoolDetailActivity.class)
                                .putExtra("productId", product1s.get(1).getProductId() + ""));
                        break;

                }

            }
        });
        // Same mapping, using list element 2.
        holder.ivImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        intentToDrawing(product1s.get(2));
                        break;
                    case 1:
                        MobclickAgent.onEvent(context, "MY_picslists");
                        context.startActivity(new Intent(context, SquareDetailActivity.class)
                                .putExtra("productId", product1s.get(2).getProductId()));
                        break;
                    case 2:
                        MobclickAgent.onEvent(context, "MY_classlist");
                        context.startActivity(new Intent(context, SchoolDetailActivity.class)
                                .putExtra("productId", product1s.get(2).getProductId() + ""));
                        break;
                }
            }
        });
    }

    private void intentToDrawing(PersonageCollectionBean.Product1sBean product1sBean) {
        if (!TextUtils.isEmpty(product1sBean.getProductUrl())) {
            String originalUrl = product1sBean.getProductUrl();
            String fileName = originalUrl.substring(originalUrl.lastIndexOf("/") + 1);
            LogUtil.e("filename = " + fileName);
            File cacheFile = new File(context.getExternalCacheDir().getAbsolutePath(), fileName);
            if (!cacheFile.exists()) {
                try {
                    // A failure to create the file is only printed, and the path is still computed
                    // and logged afterwards.
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String cacheFilePath = cacheFile.getAbsolutePath();
            LogUtil.e("cacheFilePath = " + cacheFilePath);
        }
    }

}
