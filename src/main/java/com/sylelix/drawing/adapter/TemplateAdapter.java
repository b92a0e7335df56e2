/*
 * Fills a vlayout grid section with template cards, optionally led by a banner cell. While
 * isShowBanner is set, adapter position 0 is the banner and each later position maps to template
 * index position minus one, so getItemViewType, getItemCount, the span lookup and commonLayout all
 * shift together, and setShowBanner refreshes everything. addBanner keeps only location-2 banners
 * and turns the banner on when any remain. Tapping a card opens TemplateDetailActivity with the
 * ids and flags given through the setters and then reports a click event for catalogs 1 and 2.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.TemplateDetailActivity;
import com.sylelix.drawing.activity.WebViewActivity;
import com.sylelix.drawing.bean.common.BannerInfo;
import com.sylelix.drawing.bean.template.TemplateCreator;
import com.sylelix.drawing.bean.template.TemplateInfo;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TemplateAdapter extends DelegateAdapter.Adapter {
    private Context context;
    private List<TemplateInfo> template_list;
    /**
     * Creator info keyed by the template's user id as a string; it may be null, in which case
     * creator names stay blank.
     */
    private Map<String, TemplateCreator> template_creator_dict;
    /**
     * Column count for the grid helper; the constructor overwrites this default.
     */
    private int _colNum = 4;
    /**
     * Forwarded as drawing_catalog and also picks which click event is reported; only 1 and 2
     * report anything.
     */
    private int _catalog = 1;
    private int mProductId = 0;
    private int mOcId = 0;
    private boolean mIsDraft = false;
    private List<BannerInfo> mBannerDataList = new ArrayList<>();
    private boolean isShowBanner = false;

    /**
     * View types returned by getItemViewType; onCreateViewHolder tests the banner type by its
     * value 0.
     */
    public static final int BANNER_TYPE = 0;
    public static final int COMMON_TYPE = 1;

    public TemplateAdapter(Context context, List<TemplateInfo> templateList, int catalog, int colNum) {
        this.context = context;
        template_list = templateList;
        _colNum = colNum;
        _catalog = catalog;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public void setOcId(int ocId) {
        mOcId = ocId;
    }

    public void setIsDraft(boolean isDraft) {
        mIsDraft = isDraft;
    }

    public void setTemplate_creator_dict(Map<String, TemplateCreator> template_creator_dict) {
        this.template_creator_dict = template_creator_dict;
    }

    /**
     * Null or empty input changes nothing. Otherwise the earlier banners are dropped and only
     * location-2 entries are kept; if none qualify, the method returns without calling
     * setShowBanner, so the current isShowBanner value stays as it was.
     */
    public void addBanner(List<BannerInfo> bannerList) {
        if (bannerList != null && bannerList.size() > 0) {
            mBannerDataList.clear();
            for (BannerInfo bannerInfo : bannerList) {
                int location = bannerInfo.getLocation();
                LogUtil.d("httpm addBanner:" + location);

                // 只保留位置为2的Banner
                if (location == 2) {
                    mBannerDataList.add(bannerInfo);
                }
            }
            if (mBannerDataList.size() <= 0) {
                return;
            }
            setShowBanner(true);
        }
    }

    /**
     * A full refresh is needed because turning the banner on or off shifts every template position
     * by one.
     */
    public void setShowBanner(boolean showBanner) {
        isShowBanner = showBanner;
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Gaps come from pixel dimension resources and are truncated to int when applied.
        float mh = context.getResources().getDimension(R.dimen.qb_px_16);
        float mv = context.getResources().getDimension(R.dimen.qb_px_20);
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(_colNum);
        gridLayoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {// Banner占两列
            @Override
            public int getSpanSize(int position) {
                // With the banner shown, position 0 spans 2 of _colNum columns, e.g. half the row
                // with 4 columns; every other cell spans 1.
                if (isShowBanner) {
                    if (position == 0) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else {
                    return 1;
                }

            }
        });
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setHGap((int) mh);// layout的水平item间空隙
        gridLayoutHelper.setVGap((int) mv);// 垂直间空隙
        return gridLayoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the banner layout only while the banner is shown; every other case gets
        // a template card.
        if (isShowBanner && viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_template, parent, false);
            return new BannerHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_template, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowBanner && position == 0) {
            return BANNER_TYPE;
        } else {
            return COMMON_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own view type, so each holder is cast to the class
        // onCreateViewHolder built for that type.
        int itemType = holder.getItemViewType();
        switch (itemType) {
            case COMMON_TYPE:
                commonLayout(holder, position);
                break;
            case BANNER_TYPE:
                bannerLayout(holder, position);
                break;
        }
    }

    private void bannerLayout(RecyclerView.ViewHolder holder, int position) {
        BannerHolder bannerHolder = (BannerHolder) holder;

        // Each bind sets a new BannerImageAdapter wrapping the current mBannerDataList.
        if (mBannerDataList != null && mBannerDataList.size() > 0) {
            bannerHolder.banner.setAdapter(new BannerImageAdapter<BannerInfo>(mBannerDataList) {
                @Override
                public void onBindView(BannerImageHolder holder, BannerInfo data, int position, int size) {
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    GlideUtil.loadImage(context, data.getPic_url(), holder.imageView, true);
                }
            })
                    .setIntercept(false).setIndicator(new CircleIndicator(context)).setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // position is the banner page index and is used to fetch that page's html_url;
                    // tapping a page without one does nothing.
                    String html_url = mBannerDataList.get(position).getHtml_url();
                    if (!TextUtils.isEmpty(html_url)) {
                        context.startActivity(new Intent(context, WebViewActivity.class)
                                .putExtra("html_url", html_url));
                    }
                }
            });
        }

    }

    private void commonLayout(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Turns the adapter position into a list index, e.g. position 3 with the banner shown
        // reads template 2.
        if (isShowBanner) {
            position = position - 1;
        }
        final TemplateInfo template = template_list.get(position);
        if (template == null) {
            return;
        }
        // One corner radius, taken from a pixel dimension, is applied to all four corners of the
        // cover.
        float pxCornerBig = (int) context.getResources().getDimension(R.dimen.qb_px_16);
        GlideUtil.loadCornerBitmap(context, template.getTpl_image_thumb_url(), viewHolder.iv_cover, pxCornerBig, pxCornerBig, pxCornerBig, pxCornerBig, true);

        viewHolder.tv_title.setText(template.getTpl_title());
        // tpl_vip 1 gets the orange member-only tag; any other value gets the blue free tag.
        if (template.getTpl_vip() == 1) {
            viewHolder.tv_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_fill_orange));
            viewHolder.tv_tag.setText("会员专属");
        } else {
            viewHolder.tv_tag.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_fill_blue));
            viewHolder.tv_tag.setText("免费");
        }
        // The use count goes through Utils.formatWan before the suffix is added.
        viewHolder.tv_useman.setText("" + Utils.formatWan(template.getTpl_product_count()) + "人已使用");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setter fields are read when the card is tapped, so the extras carry their
                // values at tap time, while the template is the one bound to this card.
                Intent intent = new Intent(context, TemplateDetailActivity.class);
                intent.putExtra("tpl_id", template.getTpl_id());
                intent.putExtra("oc_id", mOcId);// oc_id
                intent.putExtra("drawing_catalog", _catalog);
                intent.putExtra("productId", mProductId);
                intent.putExtra("oc_draft", mIsDraft);
                context.startActivity(intent);

                // Catalog 2 reports a sample selection and catalog 1 a template click, both with
                // the tpl_id; the report is sent after the activity is started.
                if (_catalog == 2) {
                    ReportMgr.inst().reportObject("app_oc_create_select_sample", "tpl_id", template.getTpl_id());
                } else if (_catalog == 1) {
                    ReportMgr.inst().reportObject("app_template_click", "tpl_id", template.getTpl_id());
                }

            }
        });

        // Cleared first so a recycled card does not keep an earlier creator name when no entry
        // matches.
        viewHolder.tv_creator.setText("");
        if (template_creator_dict != null) {
            TemplateCreator templateCreator = template_creator_dict.get("" + template.getTpl_user_id());
            if (templateCreator != null) {
                viewHolder.tv_creator.setText(templateCreator.getUserNickName());
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the banner cell while it is shown.
        int size = template_list == null ? 0 : template_list.size();
        return isShowBanner ? size + 1 : size;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover, iv_avatar;
        TextView tv_title, tv_useman, tv_tag, tv_creator;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_useman = itemView.findViewById(R.id.tv_useman);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            tv_creator = itemView.findViewById(R.id.tv_creator);
        }
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        Banner banner;

        public BannerHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
            // Casts the context to FragmentActivity, so the adapter must be built with one; the
            // banner then follows that activity's lifecycle.
            banner.addBannerLifecycleObserver((FragmentActivity) context);
        }
    }

}
