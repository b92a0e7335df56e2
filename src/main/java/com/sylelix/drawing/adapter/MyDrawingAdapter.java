/*
 * Adapter for a vlayout DelegateAdapter that shows the user's drawings in a three-column staggered
 * grid, with a status label for each item and, for items under review, a review panel with an
 * estimated wait, a queue size and a speed-up button. Binding reads product_state, product_type,
 * catalog and audit_state from each bean to pick labels and styles. Two comma-separated strings in
 * DataStore under "business_data" hold the sped-up product ids and one "id=minutes|timestamp"
 * record per product. Each bind of a product whose state is not 2 deletes that product's id and
 * record. setShowPublish must be called again after the data list changes, because the published
 * subset is a snapshot taken at that call.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.sylelix.drawing.activity.MyActivity;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.bean.common.GetAppConfBean;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ConfigManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

public class MyDrawingAdapter extends DelegateAdapter.Adapter {
    int     progress = 0;
    private Context                        context;
    private List<GetProductListBean.ProductBean> mDataList;
    private       boolean                        isVisitor;
    /**
     * Subset of mDataList holding only the items whose product_state is 0; it is filled only by
     * setShowPublish.
     */
    private       List<GetProductListBean.ProductBean> mPublishList = new ArrayList<>();
    /**
     * When true, getItemCount and onBindViewHolder both read mPublishList instead of mDataList, so
     * positions stay consistent between the two.
     */
    private       boolean                             isShowPublish;

    public MyDrawingAdapter(Context context, List<GetProductListBean.ProductBean> dataList, boolean isVisitor) {
        this.context = context;
        mDataList = dataList;
        this.isVisitor = isVisitor;
    }

    /**
     * Turning the flag off leaves mPublishList unchanged. Turning it on rebuilds the list from
     * mDataList, keeping order, so an item with state 0 at index 4 of mDataList can land at
     * position 1 here.
     */
    public void setShowPublish(boolean showPublish) {
        isShowPublish = showPublish;
        if (isShowPublish) {
            mPublishList.clear();
            // Iterates mDataList directly, so calling this with the flag on while mDataList is
            // null throws.
            for (GetProductListBean.ProductBean productBean : mDataList) {
                if (productBean.getProduct_state() == 0) {
                    mPublishList.add(productBean);
                }
            }
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three spans, with the qb_px_12 dimension used as the gap; the same dimension is reused
        // as the image corner radius in binding.
        return new StaggeredGridLayoutHelper(3, (int) context.getResources().getDimension(R.dimen.qb_px_12));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_drawing_my, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Null entries in the list bind nothing, and the holder keeps whatever a recycled row last
        // showed.
        final GetProductListBean.ProductBean listBean = (isShowPublish ? mPublishList : mDataList).get(position);
        if (listBean == null) {
            return;
        }
        int radius = (int) context.getResources().getDimension(R.dimen.qb_px_12);
        GlideUtil.loadCornerImage(context, listBean.getIcon_url(), viewHolder.ivDrawing, radius, true);
        viewHolder.tv_title.setText(listBean.getProduct_name());
        viewHolder.tv_time.setText(listBean.getUpdate_time());
        
        // 默认隐藏审核界面
        viewHolder.cl_review_btn.setVisibility(View.INVISIBLE);
        // Both review views start hidden on every bind because holders are recycled; only
        // setupReviewStateUI makes them visible again.
        viewHolder.cl_review_info.setVisibility(View.INVISIBLE);

        // State 0 is treated as published, state 2 as under review, and any other value hides the
        // status label.
        int     state = listBean.getProduct_state();

        int type = listBean.getProduct_type();
        // 非审核中状态移除加速记录
        if (state != 2) {
            // A storage write on every bind: leaving state 2 deletes the product from the sped-up
            // id list and deletes its saved wait record too.
            removeSpeedProductId(listBean.getProduct_id());
        }

        if (state == 0) {
            // For published items the label depends first on product_type (15 and 16 have their
            // own labels) and only then on catalog, where 2 picks the linked label.
            viewHolder.tv_state.setVisibility(View.VISIBLE);
            // 发布
            if (type == 15) {
                viewHolder.tv_state.setText("流转中");
            } else if (type == 16) {
                viewHolder.tv_state.setText("已流转");
            } else {
                int catalogType = listBean.getCatalog();
                if (catalogType == 2) {
                    viewHolder.tv_state.setText("已关联");
                } else {
                    viewHolder.tv_state.setText("已发布");
                }
            }
        } else if (state == 2) {
            viewHolder.tv_state.setVisibility(View.VISIBLE);
            // 审核中
            if (listBean.getAudit_state() == -3) {
                // Only an audit_state of -3 gets the full review panel; other items under review
                // show only the label, which switches to peak-time text during peak hours.
                setupReviewStateUI(viewHolder, listBean);
                viewHolder.tv_state.setText("审核中");
            } else {
                // 检查是否为审核高峰期
                if (isReviewPeakTime()) {
                    viewHolder.tv_state.setText("审核高峰期,请耐心等待");
                } else {
                    viewHolder.tv_state.setText("审核中");
                }

            }
        } else {
            // INVISIBLE rather than GONE, so the label keeps its space in the cell.
            viewHolder.tv_state.setVisibility(View.INVISIBLE);
        }
        // 点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch reads the bean's state when the click happens, using the bean
                // captured at bind time.
                if (listBean.getProduct_state() == 0) {
                    context.startActivity(new Intent(context, SquareDetailActivity.class).putExtra("productId", listBean.getProduct_id()));
                } else if (listBean.getProduct_state() == 2) {
                    // 检查是否为审核高峰期
                    if (isReviewPeakTime()) {
                        CustomToast.showToast("当前时段处于审核高峰期。您的作品已成功进入等待队列，这需要一段时间，请您耐心等待。");
                    } else {
                        CustomToast.showToast(context.getString(R.string.drawing_inreview));
                    }
                } else {
                    CustomToast.showToast(context.getString(R.string.drawing_inreview));
                }

                // The analytics event name depends on whether the grid shows another user's works
                // (visitor) or the user's own.
                if (isVisitor) {
                    ReportMgr.inst().reportObject(
                            "app_other_profile_works_click"
                    );
                } else {
                    ReportMgr.inst().reportObject(
                            "app_profile_my_works_click"
                    );
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null data list counts as empty even when the publish filter is on.
        if (mDataList != null) {
            return isShowPublish ? mPublishList.size() : mDataList.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches the views of item_drawing_my once per inflated row so binding avoids repeated
     * lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDrawing;
        TextView  tv_title;
        TextView  tv_time;
        TextView  tv_state;
        
        TextView tv_review_state;
        View     cl_review_info;
        TextView tv_review_desc;
        View     cl_review_btn;
        TextView tv_queue_count_max;
        ImageView iv_review_icon;
        TextView tv_queue_count;
        TextView tv_queue_time;

        public ViewHolder(View itemView) {
            super(itemView);
            ivDrawing = itemView.findViewById(R.id.iv_drawing);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_state = itemView.findViewById(R.id.tv_state);
            
            // 初始化审核相关控件
            tv_review_state = itemView.findViewById(R.id.tv_review_state);
            cl_review_info = itemView.findViewById(R.id.cl_review_info);
            tv_review_desc = itemView.findViewById(R.id.tv_review_desc);

            cl_review_btn = itemView.findViewById(R.id.cl_review_btn);
            tv_queue_count_max = itemView.findViewById(R.id.tv_queue_count_max);
            iv_review_icon = itemView.findViewById(R.id.iv_review_icon);
            tv_queue_count = itemView.findViewById(R.id.tv_queue_count);
            tv_queue_time = itemView.findViewById(R.id.tv_queue_time);
        }
    }


    // 将审核等待时间和状态更新封装成一个方法
    private void setupReviewStateUI(ViewHolder holder, GetProductListBean.ProductBean bean) {
        // 预计等待分钟数
        long              waitTime;
        // Queue size of 8 is used when the audit time is missing or cannot be parsed.
        int               queueCount = 8;

        // 显示审核相关UI
        holder.cl_review_btn.setVisibility(View.VISIBLE);
        holder.cl_review_info.setVisibility(View.VISIBLE);

        String auditTime = bean.getAudit_time();
        if (auditTime != null && !auditTime.isEmpty()) {
            // Audit time is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time zone; any
            // other shape goes to the ParseException branch.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try {
                Date auditDate = sdf.parse(auditTime);
                Date now = new Date();
                // A positive difference means the audit time is still in the future; a negative
                // one means it has passed.
                long diffMillis = auditDate.getTime() - now.getTime();
                long diffSeconds = diffMillis / 1000;

                // 审核时间早于当前超过24小时，隐藏审核界面
                long hours = 24;
                // Threshold is 24 × 3600 = 86400 seconds; an audit time 25 hours in the past gives
                // about -90000 and hides the panel, leaving the state label with peak or normal
                // text.
                if (diffSeconds < -hours * 3600) {
                    holder.cl_review_btn.setVisibility(View.INVISIBLE);
                    holder.cl_review_info.setVisibility(View.INVISIBLE);

                    // 检查是否为审核高峰期，使用高峰期文本
                    if (isReviewPeakTime()) {
                        holder.tv_state.setText("审核高峰期,请耐心等待");
                    } else {
                        holder.tv_state.setText("审核中");
                    }
                    return;
                }

                // Past times clamp to 0 and whole minutes come from integer division, e.g. 150
                // seconds ahead gives 2 minutes.
                waitTime = Math.max(diffSeconds, 0);
                waitTime = waitTime / 60;
                if (waitTime < 1) {
                    waitTime = 1;
                    // Upper bound of nextLong is exclusive, so the queue shows 3 or 4 when less
                    // than a minute remains.
                    queueCount = (int) ThreadLocalRandom.current().nextLong(3, 5);
                } else {
                    // Queue size is 26 per minute of wait, e.g. 2 minutes gives 52.
                    queueCount = (int) (waitTime * 13 * 2);
                }

            } catch (ParseException e) {
                // 解析失败，隐藏审核界面
                holder.cl_review_btn.setVisibility(View.INVISIBLE);
                holder.cl_review_info.setVisibility(View.INVISIBLE);

                // 检查是否为审核高峰期，使用高峰期文本
                if (isReviewPeakTime()) {
                    holder.tv_state.setText("审核高峰期,请耐心等待");
                } else {
                    holder.tv_state.setText("审核中");
                }
                // Unlike the 24-hour case there is no return here, so the panel texts below are
                // still filled while the panel stays hidden.
                e.printStackTrace();
                waitTime = 1;
                queueCount = 8;
            }
        } else {
            waitTime = 1;
            queueCount = 8;
        }

        // Shows the wait computed above; the VIP and sped-up branches below overwrite waitTime
        // afterwards, which only affects the value saved on click.
        holder.tv_queue_time.setText(String.format(Locale.CHINA, "预计等待 %d 分钟", waitTime));
        holder.tv_queue_count.setText(String.format(Locale.CHINA, "前方排队 " + Utils.formatNumberWithUnit(queueCount) + " 人"));

        boolean isVip           = AccountManager.getInstance().isVip(); // 获取VIP状态
        // Reads the sped-up id list from storage on every bind.
        boolean isInSpeedList   = isProductInSpeedList(bean.getProduct_id());

        // 根据VIP状态和是否在加速列表中来确定样式和行为
        final long finalWaitTime;
        // 先生成一个随机时间作为基础时间（30-39分钟）
        final long baseRandomTime = ThreadLocalRandom.current().nextLong(30, 39);
        // Base range is 30 to 38 minutes (exclusive upper bound), moved to 90 to 98 during peak
        // hours.
        long randomTime = baseRandomTime;
        if (isReviewPeakTime()) {
            randomTime += 60;
        }
        finalWaitTime = randomTime; // 高峰期额外增加60分钟

        // VIP items reuse the minutes saved for the product so the "saved minutes" text stays
        // fixed across rebinds; the first bind saves a fresh random value.
        if (isVip) {
            // VIP状态: 立即显示VIP通道UI
            // 检查本地存储中是否已存在该产品的静态信息
            ProductSpeedInfo speedInfo = getSpeedProductInfoStatic(bean.getProduct_id());
            final long       actualFinalWaitMinutes;

            if (speedInfo != null) {
                // 如果已存在静态信息，使用存储的时间
                actualFinalWaitMinutes = speedInfo.auditMillis;
            } else {
                // 如果不存在，使用新生成的随机时间并保存
                actualFinalWaitMinutes = randomTime;
                // 保存静态信息到本地存储
                saveSpeedProductInfoStatic(new ProductSpeedInfo(bean.getProduct_id(), actualFinalWaitMinutes));
            }

            // Small bottom padding only for the VIP background; the other two styles reset it to
            // 0, which matters because holders are recycled.
            holder.cl_review_btn.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.qb_px_2));
            holder.cl_review_btn.setBackgroundResource(R.drawable.review_vip_btn);
            holder.iv_review_icon.setBackgroundResource(R.drawable.review_tiem_iocn0);
            holder.tv_review_state.setText("VIP通道");
            holder.tv_review_state.setTextColor(Color.parseColor("#683A0D"));
            holder.tv_review_desc.setText(String.format(Locale.CHINA, "节省 %d 分钟", actualFinalWaitMinutes));
            holder.tv_review_desc.setTextColor(Color.parseColor("#683A0D"));

            // Same stored value becomes the minutes saved if the button is clicked.
            waitTime = actualFinalWaitMinutes;

        } else if (!isInSpeedList) {
            // 非VIP且不在加速列表中: "立即加速" 样式

            holder.cl_review_btn.setPadding(0, 0, 0, 0);
            holder.cl_review_btn.setBackgroundResource(R.drawable.review_speed_btn);
            holder.tv_review_state.setText("立即加速");
            holder.tv_review_state.setTextColor(Color.parseColor("#683A0D"));
            // Fallback price of 150 of item 1001 applies unless every level of the config path
            // down to the fee object is present.
            int accelerateProductItemCount = 150;
            int accelerateProductItemId    = 1001;
            GetAppConfBean appConfBean = ConfigManager.getInstance().getConf();
            if (appConfBean != null && appConfBean.getConf() != null && appConfBean.getConf().getPrivilege() != null && appConfBean.getConf().getPrivilege().getNormal() != null && appConfBean.getConf().getPrivilege().getNormal().getAccelerate_product_audit_fee() != null) {
                accelerateProductItemCount = appConfBean.getConf().getPrivilege().getNormal().getAccelerate_product_audit_fee().getItem_count();
                accelerateProductItemId = appConfBean.getConf().getPrivilege().getNormal().getAccelerate_product_audit_fee().getItem_id();
            }
            // Item id 1001 shows the coin icon and 1002 the diamond icon; any other id hides the
            // icon.
            if (accelerateProductItemId == 1001) {
                holder.iv_review_icon.setBackgroundResource(R.drawable.shop_coin);
            } else if (accelerateProductItemId == 1002) {
                holder.iv_review_icon.setBackgroundResource(R.drawable.shop_diamond);
            } else {
                holder.iv_review_icon.setVisibility(View.INVISIBLE);
            }
            // Shows only the price count after a colon; the icon beside it indicates the currency.
            holder.tv_review_desc.setText(String.format(Locale.CHINA, ": %d", accelerateProductItemCount));
            holder.tv_review_desc.setTextColor(Color.parseColor("#683A0D"));
        } else {
            // 非VIP且已在加速列表中: "已加速" 样式
            // 获取保存的静态信息，确保时间一致
            ProductSpeedInfo speedInfo = getSpeedProductInfoStatic(bean.getProduct_id());
            final long       actualFinalWaitMinutes;

            // Uses the saved minutes when a record exists; otherwise uses the random value without
            // saving it, so it can change on the next bind.
            if (speedInfo != null) {
                // 如果已存在静态信息，使用存储的时间
                actualFinalWaitMinutes = speedInfo.auditMillis;
            } else {
                // 如果不存在，使用新生成的随机时间
                actualFinalWaitMinutes = finalWaitTime;
            }

            holder.cl_review_btn.setPadding(0, 0, 0, 0);
            holder.cl_review_btn.setBackgroundResource(R.drawable.review_over_btn);
            holder.iv_review_icon.setBackgroundResource(R.drawable.review_tiem_iocn1);
            holder.tv_review_state.setText("已加速");
            // Green text marks the already-sped-up style, in contrast to the brown used for the
            // VIP and speed-up styles.
            holder.tv_review_state.setTextColor(Color.parseColor("#477105"));
            holder.tv_review_desc.setText(String.format(Locale.CHINA, "节省 %d 分钟", actualFinalWaitMinutes));
            holder.tv_review_desc.setTextColor(Color.parseColor("#477105"));

            waitTime = actualFinalWaitMinutes;
        }

        // 点击加速时保存的等待分钟数
        final long finalWaitMinutes = waitTime;


        // Decides by the button's current text, so only the "立即加速" style acts; other styles do
        // nothing on click.
        holder.cl_review_btn.setOnClickListener(v -> {
            try {
                String btnText = holder.tv_review_state.getText()
                    .toString();
                if ("立即加速".equals(btnText)) {
                    // Acts only when the adapter was built with a MyActivity context; it then asks
                    // that activity to speed up the audit and saves a wait record with the minutes
                    // captured at bind time.
                    if (context instanceof MyActivity) {
                        ((MyActivity) context).accelerateProductAudit(bean.getProduct_id()
                        );
                        saveSpeedProductInfoStatic(new ProductSpeedInfo(bean.getProduct_id(), finalWaitMinutes));
                    }
                }

            } catch (Exception e) {
                // Any exception from the click handling is printed and ignored, so a click never
                // crashes the list.
                e.printStackTrace();
            }

        });

        // 根据条件设置tv_queue_count_max的可见性
        if (isReviewPeakTime()) {
            // Peak-hour extra line is shown only on items that reach this panel setup.
            holder.tv_queue_count_max.setVisibility(View.VISIBLE);
        } else {
            holder.tv_queue_count_max.setVisibility(View.INVISIBLE);
        }

    }


    // 周六、周日19点到22点为审核高峰期
    private boolean isReviewPeakTime() {
        // Uses the app's time source and the device's default calendar and time zone.
        long     currentTime = BusinessUtil.getCurrentTimeMillis();
        Calendar calendar    = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int dayOfWeek  = calendar.get(Calendar.DAY_OF_WEEK);
        boolean isWeekend = dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;

        if (!isWeekend) {
            return false;
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 19, 20 and 21 count as peak, so 21:59 is peak and 22:00 is not.
        return hour >= 19 && hour < 22;
    }


    // 本地存储相关方法
    private static final String KEY_SPEED_IDS = "speed_product_ids";
    /**
     * Each value under this key is a comma-separated list of "productId=minutes|savedAtMillis"
     * records.
     */
    private static final String KEY_SPEED_INFO = "speed_product_info"; // 存储产品静态信息的键

    // 检查产品ID是否在加速列表中
    private boolean isProductInSpeedList(int productId) {
        // Product ids of zero or below are never treated as sped up.
        if (productId <= 0) {
            return false;
        }
        
        // 从本地存储获取产品ID列表
        String storedIds = DataStore.getString("business_data", KEY_SPEED_IDS, "");
        if (storedIds == null || storedIds.isEmpty()) {
            return false;
        }
        
        // 解析存储的ID列表
        String[] idStrings = storedIds.split(",");
        // Entries that fail to parse as integers are skipped rather than failing the lookup.
        for (String idString : idStrings) {
            try {
                int storedId = Integer.parseInt(idString.trim());
                if (storedId == productId) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    // 向加速列表中添加产品ID
    private void addSpeedProductId(int productId) {
        // Rewrites the list with duplicates and blank entries dropped and the new id appended
        // once, e.g. stored "3, 5,3" plus 7 becomes "3,5,7".
        if (productId <= 0) {
            return;
        }
        
        // 获取现有的ID列表
        String storedIds = DataStore.getString("business_data", KEY_SPEED_IDS, "");
        List<String> idList = new ArrayList<>();
        if (storedIds != null && !storedIds.isEmpty()) {
            String[] idStrings = storedIds.split(",");
            for (String idString : idStrings) {
                String trimmed = idString.trim();
                if (!trimmed.isEmpty() && !idList.contains(trimmed)) {
                    idList.add(trimmed);
                }
            }
        }
        
        // 添加新ID（避免重复）
        String newIdStr = String.valueOf(productId);
        if (!idList.contains(newIdStr)) {
            idList.add(newIdStr);
        }
        
        // 重新构建存储字符串
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(idList.get(i));
        }
        
        // 保存到本地存储
        DataStore.putString("business_data", KEY_SPEED_IDS, sb.toString());
    }

    // 从加速列表中移除产品ID
    private void removeSpeedProductId(int productId) {
        // Drops every copy of the id, e.g. "3,5,7" minus 5 gives "3,7"; the list is rewritten even
        // when the id was absent.
        if (productId <= 0) {
            return;
        }
        
        // 获取现有的ID列表
        String storedIds = DataStore.getString("business_data", KEY_SPEED_IDS, "");
        if (storedIds == null || storedIds.isEmpty()) {
            return;
        }
        
        String[] idStrings = storedIds.split(",");
        List<String> idList = new ArrayList<>();
        String targetIdStr = String.valueOf(productId);
        
        // 过滤掉要删除的ID
        for (String idString : idStrings) {
            String trimmed = idString.trim();
            if (!trimmed.isEmpty() && !trimmed.equals(targetIdStr)) {
                idList.add(trimmed);
            }
        }
        
        // 重新构建存储字符串
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < idList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(idList.get(i));
        }
        
        // 清理存储的静态信息
        clearSpeedProductInfoStatic(productId);
        // 保存到本地存储
        DataStore.putString("business_data", KEY_SPEED_IDS, sb.toString());
    }

    // 产品静态信息数据类
    public static class ProductSpeedInfo {
        /**
         * Callers store a minute count in auditMillis, which is what the "saved minutes" text
         * shows.
         */
        public long productId;
        public long auditMillis;

        public ProductSpeedInfo(long productId, long auditMillis) {
            this.productId = productId;
            this.auditMillis = auditMillis;
        }
    }

    // 保存产品静态信息到本地存储
    public static void saveSpeedProductInfoStatic(ProductSpeedInfo speedInfo) {
        // Ids of zero or below are ignored without writing anything.
        if (speedInfo.productId <= 0) {
            return;
        }
        
        // 获取现有的信息列表
        String storedInfo = DataStore.getString("business_data", KEY_SPEED_INFO, "");
        List<String> infoList = new ArrayList<>();
        if (storedInfo != null && !storedInfo.isEmpty()) {
            String[] infoStrings = storedInfo.split(",");
            for (String infoString : infoStrings) {
                String trimmed = infoString.trim();
                if (!trimmed.isEmpty()) {
                    infoList.add(trimmed);
                }
            }
        }
        
        // 构造新的信息记录
        long currentTimestamp = BusinessUtil.getCurrentTimeMillis();
        // Record format example: product 42 with 35 minutes becomes "42=35|" followed by the
        // current time in milliseconds.
        String newRecord = speedInfo.productId + "=" + speedInfo.auditMillis + "|" + currentTimestamp;
        
        // 检查是否已存在该产品ID的信息，如果有则替换
        boolean updated = false;
        for (int i = 0; i < infoList.size(); i++) {
            String record = infoList.get(i);
            // Prefix includes "=", so product 4 does not match a record for 42; only the first
            // matching record is replaced.
            if (record.startsWith(speedInfo.productId + "=")) {
                infoList.set(i, newRecord);
                updated = true;
                break;
            }
        }
        
        // 如果不存在，则添加新记录
        if (!updated) {
            infoList.add(newRecord);
        }
        
        // 重新构建存储字符串
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < infoList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(infoList.get(i));
        }
        
        // 保存到本地存储
        DataStore.putString("business_data", KEY_SPEED_INFO, sb.toString());
    }

    // 从本地存储获取产品静态信息
    public static ProductSpeedInfo getSpeedProductInfoStatic(int productId) {
        // Returns the first record whose id matches, or null for ids of zero or below, empty
        // storage or no match.
        if (productId <= 0) {
            return null;
        }
        
        // 获取存储的信息列表
        String storedInfo = DataStore.getString("business_data", KEY_SPEED_INFO, "");
        if (storedInfo == null || storedInfo.isEmpty()) {
            return null;
        }
        
        // 解析存储的信息
        String[] infoStrings = storedInfo.split(",");
        for (String infoString : infoStrings) {
            String trimmed = infoString.trim();
            if (!trimmed.isEmpty()) {
                // 解析格式: productId=auditMillis|timestamp
                int equalsIndex = trimmed.indexOf('=');
                // Records without "=" or starting with "=" are skipped.
                if (equalsIndex > 0) {
                    String productIdPart = trimmed.substring(0, equalsIndex);
                    try {
                        int storedProductId = Integer.parseInt(productIdPart);
                        if (storedProductId == productId) {
                            // 提取auditMillis部分
                            String remaining = trimmed.substring(equalsIndex + 1);
                            int pipeIndex = remaining.indexOf('|');
                            // Timestamp after "|" is ignored; if there is no "|", the whole
                            // remainder is read as the minute value.
                            String auditMillisStr = remaining.substring(0, pipeIndex > 0 ? pipeIndex : remaining.length());
                            long auditMillis = Long.parseLong(auditMillisStr);
                            return new ProductSpeedInfo(storedProductId, auditMillis);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return null;
    }

    // 清理特定产品的静态信息
    public static void clearSpeedProductInfoStatic(int productId) {
        // Removes every record for the id using the same "id=" prefix match as saving, and
        // rewrites the string even if nothing matched.
        if (productId <= 0) {
            return;
        }
        
        // 获取现有的信息列表
        String storedInfo = DataStore.getString("business_data", KEY_SPEED_INFO, "");
        if (storedInfo == null || storedInfo.isEmpty()) {
            return;
        }
        
        String[] infoStrings = storedInfo.split(",");
        List<String> infoList = new ArrayList<>();
        String targetPrefix = productId + "=";
        
        // 过滤掉要删除的信息
        for (String infoString : infoStrings) {
            String trimmed = infoString.trim();
            if (!trimmed.isEmpty() && !trimmed.startsWith(targetPrefix)) {
                infoList.add(trimmed);
            }
        }
        
        // 重新构建存储字符串
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < infoList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(infoList.get(i));
        }
        
        // 保存到本地存储
        DataStore.putString("business_data", KEY_SPEED_INFO, sb.toString());
    }

}
