/*
 * Shows the user's drafts in a three-lane staggered grid and opens the chosen draft in the
 * painting screen. Normal drafts are downloaded into the external cache before launch: ProductMgr
 * resolves the file name, downloads it on an IO thread, and handleIntent starts the painter on the
 * main thread. A local temporary draft is marked by product id -1. It is added at the top of the
 * list by addTempDraftIfNeeded, and its file is copied into the cache under a new name. In edit
 * mode, a tap does not open the draft; it toggles the item's position in selectPosList, shows or
 * hides the selection overlay, and notifies IDraft.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import com.sylelix.drawing.activity.PaintTestActivity;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ProductMgr;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyDraftAdapter extends DelegateAdapter.Adapter {
    private Context context;
    private List<GetProductListBean.ProductBean> mDataList;

    /**
     * Selected items are stored as adapter positions, not product ids. The list is only meaningful
     * while edit mode is on.
     */
    private ArrayList<Integer> selectPosList = new ArrayList<>();
    /**
     * Maps product id to whether the draft carries the tag label; missing ids count as false.
     */
    private HashMap<Integer, Boolean> recycle_info = new HashMap<>();
    private boolean isSelectAll = false;
    private boolean isDraftEdit = false;
    private boolean intent_del_draft = false;

    public boolean getSelectAll() {
        return isSelectAll;
    }

    /**
     * Replaces the selection list with a new one instead of clearing it, so a list obtained
     * earlier from getSelectDraft no longer reflects the selection. Select-all fills in every
     * position from 0 to size-1.
     */
    public void setSelectAll(boolean isSelectAll) {
        this.isSelectAll = isSelectAll;
        selectPosList = new ArrayList<>();
        if (this.isSelectAll) {
            for (int i = 0; i < mDataList.size(); i++) {
                selectPosList.add(i);
            }
        }
    }

    /**
     * Returns the live list, so callers see later toggles made by checkBgStyle.
     */
    public ArrayList<Integer> getSelectDraft() {
        return selectPosList;
    }

    public void setDraftEdit(boolean isDraftEdit) {
        this.isDraftEdit = isDraftEdit;
    }

    public void setIntent_del_draft(boolean intent_del_draft) {
        this.intent_del_draft = intent_del_draft;
    }

    public void setRecycle_info(HashMap<Integer, Boolean> recycle_info) {
        this.recycle_info = recycle_info;
    }

    public MyDraftAdapter(Context context, List<GetProductListBean.ProductBean> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        float padding_left = context.getResources().getDimension(R.dimen.qb_px_12);
        // Three lanes, with the qb_px_12 dimension as the gap.
        return new StaggeredGridLayoutHelper(3, (int) padding_left);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyDraftAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_draft_my, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        GetProductListBean.ProductBean listBean = mDataList.get(position);
        int cornerRadius = (int) context.getResources().getDimension(R.dimen.qb_px_12);

        // 检查是否为临时草稿
        if (listBean.getProduct_id() == -1) {
            // 临时草稿，显示占位图
            viewHolder.ivDrawing.setImageResource(R.drawable.shape_placeholder);
            // The fixed temporary-draft label replaces the layout text. The else branch restores
            // the layout text from tagText whenever a holder is reused.
            viewHolder.tvTag.setText("临时草稿");
            viewHolder.tvTag.setVisibility(View.VISIBLE);
        } else {
            // 普通草稿
            GlideUtil.loadCornerImage(context, listBean.getIcon_url(), viewHolder.ivDrawing, cornerRadius, true);
            // 显示提示标签
            Boolean recycled = recycle_info.get(listBean.getProduct_id());
            // A null lookup means the id is absent from recycle_info, and the tag stays hidden.
            recycled = recycled == null ? false : recycled;
            viewHolder.tvTag.setText(viewHolder.tagText);
            // INVISIBLE rather than GONE keeps the tag's space in the layout, so the cards keep
            // the same shape.
            viewHolder.tvTag.setVisibility(recycled ? View.VISIBLE : View.INVISIBLE);
        }

        viewHolder.tv_title.setText(listBean.getProduct_name());
        viewHolder.tv_time.setText(listBean.getUpdate_time());

        // On bind the selection is only read, never changed: the overlay shows when the position
        // is already in selectPosList.
        checkBgStyle(viewHolder, position, false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is re-read at tap time, but listBean is still the item captured
                // when the view was bound.
                int position = viewHolder.getAbsoluteAdapterPosition();
                // This runs before the mode checks. Outside edit mode it only hides the overlay,
                // and in edit mode it toggles the selection.
                checkBgStyle(viewHolder, position, true);

                if (isDraftEdit) {
                    // 编辑模式
                    return;
                }

                // Editing is requested but edit mode is not yet on, so the tap only shows a
                // prompt.
                if (intent_del_draft) {
                    CustomToast.showToast(context.getString(R.string.draft_edit_please));
                    return;
                }

                // 检查是否为临时草稿
                if (listBean.getProduct_id() == -1) {
                    // 处理临时草稿
                    String tempDraftPath = ProductMgr.inst().getTempDraftFilePath();
                    if (!TextUtils.isEmpty(tempDraftPath)) {
                        File tempFile = new File(tempDraftPath);
                        if (tempFile.exists()) {
                            try {
                                // 创建缓存文件
                                int userID = AccountManager.getInstance().getUserId();
                                long timeStamp = System.currentTimeMillis();
                                // The copy gets a fresh name from the user id and the current
                                // millisecond, so the source file in the temporary-draft path is
                                // never overwritten.
                                String fileName = "paint_" + userID + "_" + timeStamp;

                                // 获取文件扩展名
                                String originalName = tempFile.getName();
                                int dotIndex = originalName.lastIndexOf('.');
                                // An extension is kept only when the dot is neither first nor
                                // last. "draft.fly" adds ".fly"; ".fly" and "draft." add nothing.
                                // The name then decides drawing_state in handleIntent.
                                if (dotIndex > 0 && dotIndex < originalName.length() - 1) {
                                    String extension = originalName.substring(dotIndex);
                                    fileName += extension;
                                }

                                File cacheDir = context.getExternalCacheDir();
                                File cacheFile = new File(cacheDir, fileName);

                                // 复制文件到缓存目录
                                try (FileInputStream in = new FileInputStream(tempFile);
                                     FileOutputStream out = new FileOutputStream(cacheFile)) {
                                byte[] buffer = new byte[1024];
                                int len;
                                // Copies in 1 KB chunks until read returns -1 at end of file.
                                while ((len = in.read(buffer)) > 0) {
                                    out.write(buffer, 0, len);
                                }
                                out.flush();
                                out.close();
                                in.close();
                                }

                                LogUtil.d("httpm 临时草稿已复制到缓存目录: " + cacheFile.getAbsolutePath());

                                // 启动绘制页面
                                handleIntent(fileName, cacheFile, listBean);
                            } catch (Exception e) {
                                LogUtil.e("httpm 复制临时草稿文件失败: " + e.getMessage());
                                CustomToast.showToast("加载草稿失败");
                            }
                        } else {
                            CustomToast.showToast("临时草稿文件不存在");
                        }
                    }
                    // The temporary draft never reaches the download path or the click report
                    // below, even when its path is empty.
                    return;
                }

                String downLoadURL = listBean.getProduct_url();
                String url = Utils.firstFly(listBean.getProduct_src_url(), downLoadURL);
                if (!TextUtils.isEmpty(url)) {
                    String urlSplit = url.split("\\?")[0];
                    String fileName = urlSplit.substring(urlSplit.lastIndexOf("/") + 1);
                    LogUtil.d("httpm" + " url = " + url + " " + fileName);
                    File cacheFile = new File(context.getExternalCacheDir().getAbsolutePath(), fileName);
                    // An empty file is created when none exists, so downFile has a target. An
                    // IOException here is only printed, and the download is still attempted.
                    if (!cacheFile.exists()) {
                        try {
                            cacheFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtil.d("httpm" + " cacheFilePath = " + cacheFile.getAbsolutePath());
                    handleDownFile(fileName, cacheFile, listBean);
                }

                // This runs for every normal draft, even when the URL is empty and nothing is
                // opened.
                ReportMgr.inst().reportObject("app_profile_my_drafts_click");
            }
        });
    }

    private void checkBgStyle(ViewHolder viewHolder, int position, boolean isUpdateSelect) {
        boolean isSelect = false;
        if (this.isDraftEdit) {
            // Because the list holds Integers, remove(index) removes by index. That is why indexOf
            // runs first.
            int index = selectPosList.indexOf(position);

            if (index >= 0) {
                if (isUpdateSelect) {
                    selectPosList.remove(index);
                } else {
                    isSelect = true;
                }
            } else {
                if (isUpdateSelect) {
                    isSelect = true;
                    selectPosList.add(position);
                }
            }

            // In edit mode the listener is called on every bind as well as on every tap, with the
            // position whether it was added or removed.
            if (this.listener != null) {
                this.listener.clickItem(position);
            }
        }

        viewHolder.updateBgStyle(isSelect);
    }

    private void handleDownFile(String fileName, File cacheFile, GetProductListBean.ProductBean listBean) {
        // The context must be an RxAppCompatActivity, or the cast throws on tap. The resource URL
        // is resolved and the file downloaded on an IO thread; the result is handled on the main
        // thread.
        ProductMgr.inst().getResUrl((RxAppCompatActivity) context, fileName)
                .subscribeOn(Schedulers.io())
                .flatMap(resUrl -> ProductMgr.inst().downFile(resUrl, cacheFile))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A false result ends silently with no toast; only an error shows "操作失败".
                    if (result) {
                        handleIntent(fileName, cacheFile, listBean);
                    }
                }, error -> {
                    CustomToast.showToast("操作失败");
                });
    }

    /**
     * Builds the painter launch. It uses PaintTestActivity when RBConstants.IS_PAINT_TEST is set,
     * otherwise the implicit action, and wraps every value in one bundle under "drawing_bundle".
     */
    public void handleIntent(String fileName, File cacheFile, GetProductListBean.ProductBean listBean) {
        try {
            Intent intent;
            if (RBConstants.IS_PAINT_TEST) {
                intent = new Intent(context, PaintTestActivity.class);
            } else {
                intent = new Intent("com.sylelix.drawing.paint");
            }

            Bundle bundle = new Bundle();
            // A ".fly" name gives state 1; any other name gives 5.
            bundle.putInt("drawing_state", fileName.endsWith(".fly") ? 1 : 5);
            int catalog = listBean.getCatalog();
            bundle.putInt("drawing_catalog", catalog);
            // Catalog 1 adds template fields and catalog 3 adds catalog fields. Other catalogs add
            // neither.
            if (catalog == 1) {
                // 模板作品
                bundle.putInt("tpl_id", listBean.getTemplate_id());
                bundle.putString("tpl_name", listBean.getTemplate_name());
            } else if (catalog == 3) {
                // 闯关作品
                bundle.putInt("ch_id", listBean.getCatalog_id());
                bundle.putString("ch_name", listBean.getCatalog_name());
            }
            int productId = listBean.getProduct_id();
            // Non-positive ids become 0, so the temporary draft's -1 is sent as 0.
            productId = productId > 0 ? productId : 0;
            bundle.putInt("productId", productId);
            bundle.putString("file_path", cacheFile.getAbsolutePath());
            bundle.putInt("drawing_second", listBean.getDrawing_second());

            intent.putExtra("drawing_bundle", bundle);

            context.startActivity(intent);
        } catch (Exception e) {
            // Launch failures, such as no activity handling the action, are only logged.
            LogUtil.e(e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public IDraft listener;

    public void setListener(IDraft listener) {
        this.listener = listener;
    }

    public interface IDraft {
        void clickItem(int position);
    }

    /**
     * 添加临时草稿到草稿列表中（如果有的话）
     */
    public void addTempDraftIfNeeded() {
        // Only the first entry is checked for the -1 marker, so repeated calls add at most one
        // temporary draft as long as it stays first.
        if (!ProductMgr.inst().hasLocalTempDraft()) {
            return;
        }
        if (mDataList.size() > 0 && mDataList.get(0).getProduct_id() == -1) {
            return;
        }
        // 创建临时草稿条目
        GetProductListBean.ProductBean tempDraft = new GetProductListBean.ProductBean();
        tempDraft.setProduct_id(-1); // 使用-1作为特殊标识

        // 获取临时草稿的剩余天数
        int remainingDays = BusinessUtil.getTempDraftRemainingDays();
        LogUtil.d("httpm" + " MyDraftAdapter", "临时草稿剩余天数: " + remainingDays + "天");

        // With 3 days left the name is "临时草稿(3天后自动清除)". With 0 or fewer days it is just "临时草稿".
        tempDraft.setProduct_name("临时草稿" +
            (remainingDays > 0 ? "(" + remainingDays + "天后自动清除)" : ""));

        // 优先使用缓存的 update_time
        long cachedUpdateTime = ProductMgr.inst().getTempDraftUpdateTime();
        if (cachedUpdateTime > 0) {
            // The cached time is in milliseconds and tsToDate is given seconds, so 5000 becomes 5.
            tempDraft.setUpdate_time(Utils.tsToDate(cachedUpdateTime / 1000));
        } else {
            // 没有缓存信息时，使用文件修改时间或当前时间
            String tempDraftPath = ProductMgr.inst().getTempDraftFilePath();
            if (!TextUtils.isEmpty(tempDraftPath)) {
                File tempFile = new File(tempDraftPath);
                if (tempFile.exists()) {
                    tempDraft.setUpdate_time(Utils.tsToDate(tempFile.lastModified() / 1000));
                } else {
                    tempDraft.setUpdate_time(Utils.tsToDate(System.currentTimeMillis() / 1000));
                }
            } else {
                tempDraft.setUpdate_time(Utils.tsToDate(System.currentTimeMillis() / 1000));
            }
        }
        tempDraft.setIcon_url(""); // 没有图标URL

        // 设置本地文件路径
        String tempDraftPath = ProductMgr.inst().getTempDraftFilePath();
        // Both URLs hold the local path. The click handler reads the path from ProductMgr, not
        // from these fields.
        tempDraft.setProduct_src_url(tempDraftPath);
        tempDraft.setProduct_url(tempDraftPath);

        // 将临时草稿插入到列表第一位
        mDataList.add(0, tempDraft);
        LogUtil.d("httpm" + " 添加临时草稿到草稿列表第一位");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDrawing;
        TextView tv_title;
        TextView tv_time;
        ImageView iv_select;
        TextView tv_select;
        TextView tvTag;
        CharSequence tagText;

        public ViewHolder(View view) {
            super(view);
            ivDrawing = view.findViewById(R.id.iv_drawing);
            tv_title = view.findViewById(R.id.tv_title);
            tv_time = view.findViewById(R.id.tv_time);
            iv_select = view.findViewById(R.id.iv_select);
            tv_select = view.findViewById(R.id.tv_select);
            tvTag = view.findViewById(R.id.tv_tag);
            // Saves the layout's own tag text before any bind changes it, so normal drafts can
            // restore it.
            tagText = tvTag.getText();
        }

        /**
         * Unselected hides both selection views. Selected builds a new rounded drawable with a
         * qb_px_3 stroke and qb_px_12 corners for tv_select on every call.
         */
        public void updateBgStyle(boolean isSelect) {
            if (!isSelect) {
                iv_select.setVisibility(View.INVISIBLE);
                tv_select.setVisibility(View.INVISIBLE);
            } else {
                float cornerRadius = context.getResources().getDimension(R.dimen.qb_px_12);
                float cornerLineWidth = context.getResources().getDimension(R.dimen.qb_px_3);
                GradientDrawableBuilder selectCornerBuilder = new GradientDrawableBuilder();
                GradientDrawable selectBg = selectCornerBuilder
                        .setFillColor("#7A000000")
                        .setStroke((int) cornerLineWidth, "#FFFD9552")
                        .setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius).build();
                tv_select.setBackground(selectBg);

                iv_select.setVisibility(View.VISIBLE);
                tv_select.setVisibility(View.VISIBLE);
            }
        }
    }
}
