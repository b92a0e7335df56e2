/*
 * Binds a list of notices into single-column rows for a vlayout DelegateAdapter.
 * setRelated_user_info and setProduct_list supply lookup maps keyed by id strings.
 * onBindViewHolder reads each NoticeInfo and picks a title and body text by notice type. It then
 * fills the avatars, cover and unread dot from those maps, and wires a click that opens a product
 * detail page, an OC profile or a user page. The user map must be set before any row binds,
 * because binding reads it directly; the product map starts empty, so products added later only
 * appear after a rebind.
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

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.activity.OCProfileActivity;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.bean.notice.NoticeInfo;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.user.RelatedUserInfo;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNoticeAdapter extends DelegateAdapter.Adapter {

    private List<NoticeInfo> mDataList;
    /**
     * Related users keyed by the decimal string of their id, replaced as a whole by
     * setRelated_user_info.
     */
    private Map<String, RelatedUserInfo> userInfoMap;
    /**
     * Products keyed by product id as a string, so a notice's related_id string can be looked up
     * directly.
     */
    private Map<String, ProductInfo> productInfoMap = new HashMap<>();
    private Context context;
    public IClickItem iClickItem;

    public MyNoticeAdapter(Context context, List<NoticeInfo> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    public void setRelated_user_info(Map<String, RelatedUserInfo> related_user_info) {
        this.userInfoMap = related_user_info;
    }

    /**
     * Adds each product under its id string. Repeated calls accumulate, a later product with the
     * same id replaces the earlier one, and nothing here ever clears the map.
     */
    public void setProduct_list(ArrayList<ProductInfo> related_product_list) {
        for (ProductInfo productInfo : related_product_list) {
            productInfoMap.put(productInfo.getProduct_id() + "", productInfo);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {

        // The row gap comes from a dimension resource; a staggered grid with one lane gives a
        // plain vertical list.
        int verticalGap = (int) context.getResources().getDimension(R.dimen.qb_px_0);
        return new StaggeredGridLayoutHelper(1, verticalGap);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_notices, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        NoticeInfo noticeInfo = mDataList.get(position);
        final int noticeType = noticeInfo.getNotice_type();
        final String relatedId = noticeInfo.getRelated_id();
        int readState = noticeInfo.getState();
        String content = noticeInfo.getContent();

        // Null when related_id is not a key in productInfoMap. That hides the cover, and on click
        // it still lets product notices go to the detail page.
        final ProductInfo product = productInfoMap.get(relatedId);

        // State 0 marks an unread notice; INVISIBLE keeps the dot's space, so the row does not
        // shift between read and unread.
        viewHolder.rd_noti.setVisibility(readState == 0 ? View.VISIBLE : View.INVISIBLE);

        // The total count can exceed the id list, which only supplies the faces to show. The last
        // two ids are used: ids [5, 9, 12] give relateId1 = 12 and relateId2 = 9.
        int relatedUserCount = noticeInfo.getRelated_user_id_count();
        int listLength = noticeInfo.getRelated_user_ids().size();
        // 0 stands for "no user"; the map lookups below then use the key "0".
        int relateId1 = 0;
        if (listLength > 0) {
            relateId1 = noticeInfo.getRelated_user_ids().get(listLength - 1);
        }
        int relateId2 = 0;
        if (listLength > 1) {
            relateId2 = noticeInfo.getRelated_user_ids().get(listLength - 2);
        }
        String countText = "";
        // The count suffix appears only when at least two ids are listed; a count of 7 yields a
        // space, the first string, " 7 ", then the second string.
        if (listLength > 1) {
            countText = " " + context.getString(R.string.notice_total_title1) + " " + relatedUserCount + " " + context.getString(R.string.notice_total_title2);
        }

        RelatedUserInfo userInfo1 = userInfoMap.get(relateId1 + "");
        RelatedUserInfo userInfo2 = userInfoMap.get(relateId2 + "");
        // Default title kept only by type 22; every other case sets its own.
        String title = "关注通知";
        String text = "";
        // Nonzero means a system-style row: fixed icon, the switch's title, and a single large
        // avatar slot.
        int isPublishNotice = 0;

        viewHolder.tv_time.setText(Utils.cutString(noticeInfo.getTimestamp(), 19));
        // Visibility is reset on every bind because type 13 hides the time and holders are
        // recycled.
        viewHolder.tv_time.setVisibility(View.VISIBLE);
        // Types 2–6, 8–11 and 24 leave isPublishNotice at 0, so their title is replaced below by
        // the first user's nickname plus a count suffix. All other types keep the title chosen
        // here and show the publish icon.
        switch (noticeType) {
            case 1:
                title = context.getString(R.string.notice_publish_title);
                text = context.getString(R.string.notice_publish_content1) + "《" + content + "》" + context.getString(R.string.notice_publish_content2);
                isPublishNotice = 1;
                break;
            case 2:
                text = context.getString(R.string.notice_likedrawing_content);
                title = "";
                break;
            case 3:
                text = context.getString(R.string.notice_follow_content);
                title = "";
                break;
            case 4:
                text = context.getString(R.string.notice_comment_content);
                title = "";
                break;
            case 5:
                text = context.getString(R.string.notice_likecomment_content);
                title = "";
                break;
            case 6:
                text = context.getString(R.string.notice_replycomment_content);
                title = "";
                break;
            case 7:
                title = "OC发布通知";
                text = "您的OC作品《" + content + "》已通过审核！点击查看详情。";
                isPublishNotice = 1;
                break;
            case 8:  // 评论
                title = "";
                text = "您的OC日记《" + content + "》收到了新评论！点击查看并回复。";

                break;
            case 9:
                title = "";
                text = "您的OC作品《" + content + "》收到了新敲门！点击查看详情。";

                break;
            case 10:
                title = "";
                text = "您的OC作品《" + content + "》收到了新关注！点击查看详情。";

                break;
            case 11:
                title = "";
                text = "";

                break;
            case 12:
                title = "OC置顶通知";
                text = "恭喜！您的OC作品《" + content + "》已被画时小多置顶！点击查看详情。";
                isPublishNotice = 1;

                break;
            case 13:
                title = "作品未通过审核";
                text = content + "请在我的草稿中修改后重新上传。";
                viewHolder.tv_time.setVisibility(View.INVISIBLE);
                isPublishNotice = 1;
                break;
            case 14:
                title = "OC未通过审核";
                text = "您的OC作品《" + content + "》未通过审核。";
                isPublishNotice = 1;

                break;
            case 15:
                title = "认领成功";
                text = content;
                isPublishNotice = 1;
                break;
            case 16:
                title = "认领失败";
                text = content;
                isPublishNotice = 1;
                break;

            case 17:
                title = "认领取消";
                text = content;
                isPublishNotice = 1;
                break;

            // Follow notice shown in system style: it names the first related user when that user
            // is in the map, otherwise it falls back to the server's content.
            case 22:
                isPublishNotice = 1;
                if (userInfo1 != null)
                    text = "「" + userInfo1.getUser_nick_name() + "」关注了你。";
                else
                    text = content;
                break;
            case 23:
                title = "作品入选精选";
                text = content;
                isPublishNotice = 1;
                break;
            case 24:
                text = "收藏了你的作品";
                title = "";
                break;
            // Unknown types show the raw content under a fixed headline in system style.
            default:
                text = content;
                title = "号外号外";
                isPublishNotice = 1;
                break;
        }
        viewHolder.tv_title.setText(title);
        viewHolder.tv_content.setText(text);
        if (isPublishNotice != 0) {
            viewHolder.iv_head1.setImageResource(R.drawable.notice_publish);
        } else {
            String titleText = "";
            // An absent user clears the avatar, so an image from a recycled row does not linger;
            // the nickname starts the title only when the user is known.
            if (userInfo1 != null) {
                GlideUtil.loadCircleImage(context, userInfo1.getHead_icon_url(), viewHolder.iv_head1, true);
                titleText += userInfo1.getUser_nick_name();
            } else {
                viewHolder.iv_head1.setImageDrawable(null);
            }
            if (userInfo2 != null) {
                GlideUtil.loadCircleImage(context, userInfo2.getHead_icon_url(), viewHolder.iv_head2, true);
            } else {
                viewHolder.iv_head2.setImageDrawable(null);
            }
            String suffix = countText;
            if (noticeType == 24) {
                NoticeInfo.Ext ext = noticeInfo.getExt();
                if (ext != null) {
                    // favorite notices count collections instead of related users
                    suffix = "";
                    final int collections = ext.getCollections();
                    // A count of 1 or less gives no suffix; 3 gives a space, the first string, " 3
                    // ", then the second string.
                    if (collections > 1) {
                        suffix = " " + context.getString(R.string.notice_total_title1) + " " + collections + " " + context.getString(R.string.notice_total_title2);
                    }
                }
            }
            titleText += suffix;
            viewHolder.tv_title.setText(titleText);
        }

        ViewGroup.LayoutParams params1 = viewHolder.cl_head1.getLayoutParams();
        // A second avatar appears only for user-style rows with two or more ids, and the first
        // avatar then shrinks from the qb_px_36 size to qb_px_28 so both fit. The params object is
        // changed in place and set back so the view lays out again.
        if (isPublishNotice == 0 && listLength > 1) {
            viewHolder.iv_head2.setVisibility(View.VISIBLE);
            params1.height = params1.width = (int) context.getResources().getDimension(R.dimen.qb_px_28);
        } else {
            viewHolder.iv_head2.setVisibility(View.INVISIBLE);
            params1.height = params1.width = (int) context.getResources().getDimension(R.dimen.qb_px_36);
        }
        viewHolder.cl_head1.setLayoutParams(params1);

        // Types 5 and 6 also show the raw content in a second block; the other types hide it with
        // GONE so it takes no space.
        if (noticeType == 5 || noticeType == 6) {
            viewHolder.cl_content2.setVisibility(View.VISIBLE);
            viewHolder.tv_content2.setText(content);
        } else {
            viewHolder.cl_content2.setVisibility(View.GONE);
        }

        // The cover needs both a looked-up product and a non-empty icon URL.
        if (product != null && !TextUtils.isEmpty(product.getIcon_url())) {
            viewHolder.iv_cover.setVisibility(View.VISIBLE);
            int cornerRadius = (int) context.getResources().getDimension(R.dimen.qb_px_8);
            GlideUtil.loadCornerImage(context, product.getIcon_url(), viewHolder.iv_cover, cornerRadius, true);
        } else {
            viewHolder.iv_cover.setVisibility(View.INVISIBLE);
        }

        // Copied into a final local for the click listener; it is 0 when the notice has no related
        // users.
        final int userId = relateId1;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("httpm:" + relatedId + " type:" + noticeType);
                // Product notices open the detail page with related_id parsed as an int. A product
                // of type 7 is ignored, and a non-numeric id is caught and logged.
                boolean isProductNotice = BusinessUtil.isProductNotice(noticeType);
                if (isProductNotice) {
                    try {
                        if (product != null && product.getProduct_type() == 7) {
                            return;
                        } else {
                            int productId = Integer.parseInt(relatedId);
                            context.startActivity(new Intent(context, SquareDetailActivity.class).putExtra("productId", productId));
                        }
                    } catch (Exception e) {
                        LogUtil.e("httpm:" + e.toString());
                    }
                } else if (noticeType >= 7 && noticeType <= 12) {
                    try {
                        int oc_id;
                        String diary_id = "";
                        if (noticeType == 8) {
                            NoticeInfo.Ext ext = noticeInfo.getExt();
                            if (ext == null)
                                return;
                            oc_id = ext.getOc_id();
                            diary_id = relatedId;
                        } else {
                            oc_id = Integer.parseInt(relatedId);
                        }
                        if (oc_id > 0) {
                            Intent intent = new Intent(context, OCProfileActivity.class);
                            intent.putExtra("oc_id", oc_id);
                            if (!TextUtils.isEmpty(diary_id))
                                intent.putExtra("diary_id", diary_id);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        LogUtil.e("httpm:" + e.toString());
                    }
                } else if (noticeType == 22) {
                    if (userId > 0) {
                        context.startActivity(new Intent(context, MyActivity2.class).putExtra("dst_userid", userId));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mDataList == null)
            return 0;
        return mDataList.size();
    }

    public void setClickItem(IClickItem item) {
        this.iClickItem = item;
    }

    public interface IClickItem {
        void clickItem(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head1;
        ImageView iv_head2;
        TextView tv_title, tv_content, tv_content2, tv_time;
        View rd_noti;
        View cl_head1;
        View cl_content2;
        ImageView iv_cover;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head1 = itemView.findViewById(R.id.iv_head1);
            iv_head2 = itemView.findViewById(R.id.iv_head2);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_content2 = itemView.findViewById(R.id.tv_content2);
            tv_time = itemView.findViewById(R.id.tv_time);
            rd_noti = itemView.findViewById(R.id.rd_noti);
            cl_head1 = itemView.findViewById(R.id.cl_head1);
            cl_content2 = itemView.findViewById(R.id.cl_content2);
            iv_cover = itemView.findViewById(R.id.iv_cover);
        }
    }
}
