/*
 * Lists the user's own drawings that can be claimed, page by page, and routes taps on each item's
 * claim button. initData builds both presenters, wires a RecyclerView with a VirtualLayoutManager
 * and DelegateAdapter around a single ClaimGalleryAdapter, loads page 1 and shows a guide image
 * the first time it ever runs. Replies arrive in onGetMyDrawing, which drops replies for the wrong
 * page, keeps only new product ids in state 0 with type 2 or 15, and advances myDrawingPage.
 * Pull-to-refresh, load-more and EventMessage types 38 and 39 all reload through getMyDrawing. A
 * claim tap either checks the favourite count against 100 or opens SquareDetailActivity.
 */
package com.sylelix.drawing.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.adapter.ClaimGalleryAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ClaimContract;
import com.sylelix.drawing.contract.MyProductListContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.ClaimPresenter;
import com.sylelix.drawing.presenter.MyProductListPresenter;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ClaimGalleryDialog extends RBBaseDialog implements MyProductListContract.View, ClaimContract.View {

    private RxAppCompatActivity mContext;

    //我的作品
    private View ll_empty;
    private TextView tv_empty;
    private RecyclerView rvMyDrawing;
    private SmartRefreshLayout srMyDrawing;
    /**
     * Backing list shared with myDrawingAdapter; it is changed in place and the adapter is then
     * notified.
     */
    private List<GetProductListBean.ProductBean> myDrawingList;
    private ClaimGalleryAdapter myDrawingAdapter;
    //刷新页数
    private int myDrawingPage = 1;
    //加载数量
    private int page_count = 20;
    //排序类型
    private int order_type = 0;

    private ClaimPresenter claimPres;
    private MyProductListPresenter productListPres;

    /**
     * Re-read from AccountManager on each claim tap, and it keeps its last value when no user data
     * is available.
     */
    private int collect_count = 0;
    private int _userId;

    public static ClaimGalleryDialog newInstance(RxAppCompatActivity context){

        ClaimGalleryDialog dialog= new ClaimGalleryDialog();
        dialog.mContext = context;
        dialog.isShowAni = false;
        return dialog;
    }

    @Override
    public void initView() {

        srMyDrawing = root.findViewById(R.id.sr_my_drawing);
        rvMyDrawing = root.findViewById(R.id.rv_my_drawing);
        ll_empty = root.findViewById(R.id.ll_empty);
        tv_empty = root.findViewById(R.id.tv_empty);
    }

    @Override
    public void initData(){

        productListPres = new MyProductListPresenter(this);
        claimPres = new ClaimPresenter(this);

        // Read once here, so every page request from this dialog uses the same user id.
        _userId = AccountManager.getInstance().getUserId();

        initData_myDrawing();
        getMyDrawing(true);

        //首次弹窗指引
        String claim_guide = DataStore.getString("business_data", "claim_guide_gallery", "");
        // Any non-empty stored value suppresses the guide; after the first time it appears only
        // through the question icon.
        if(TextUtils.isEmpty(claim_guide)) {
            showGuide();
            DataStore.putString("business_data","claim_guide_gallery","claim_guide_gallery");
        }

    }

    public void showGuide(){
        DialogManager.showPreviewImageDialog
                (R.drawable.claim_guide, GlideUtil.ImageQuality.ORIGINAL);
    }

    //初始化我的作品
    public void initData_myDrawing() {

        // Blocks touches on the list while a refresh is running.
        srMyDrawing.setDisableContentWhenRefresh(true);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        rvMyDrawing.setLayoutManager(layoutManager);

        myDrawingList = new ArrayList<>();
        myDrawingAdapter = new ClaimGalleryAdapter(mContext, myDrawingList);

        DelegateAdapter myDrawingDelegateAdapter = new DelegateAdapter(layoutManager);
        myDrawingDelegateAdapter.addAdapter(myDrawingAdapter);
        rvMyDrawing.setAdapter(myDrawingDelegateAdapter);

        srMyDrawing.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getMyDrawing(false);
                // The footer is closed after half a second whatever the reply; onGetMyDrawing also
                // finishes it when data arrives.
                srMyDrawing.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMyDrawing(true);
                srMyDrawing.finishRefresh(500);
            }
        });

        myDrawingAdapter.setClaimListener(new RBConstants.ISelect<Integer, Integer>() {
            @Override
            public void onSelect(Integer state, Integer productId) {
                clickClaim(state,productId);
            }
        });

    }

    //点击申领：0 去申领，1 查看申领详情
    public void clickClaim(int state,int productId){

        UserInfo momentUserData = AccountManager.getInstance().getData();
        if (momentUserData != null) {
            // The logged-in user's favourite_count is the value tested against 100 below.
            collect_count = momentUserData.getFavourite_count();
        }

        LogUtil.d("httpm clickClaim: "+state+" - "+productId+" - "+collect_count);

        // Example: a state-0 tap with 80 favourites shows the qualify dialog as 80/100, while 120
        // opens the rule dialog for that productId. States other than 0 and 1 do nothing.
        if(state == 0) {

            //去申领流程
            if (collect_count < 100) {
                //弹窗资格不足
                DialogManager.showClaimQualifyDialog(collect_count,100);

            }else{
                // >=100，打开申领规则
                DialogManager.showClaimRuleDialog(productId);

            }

        }else if(state == 1) {

            //申领详情页
            mContext.startActivity(new Intent(mContext, SquareDetailActivity.class)
                    .putExtra("productId", productId)
                    .putExtra("showType", 2));
        }

    }

    //获取我的作品
    public void getMyDrawing(boolean isRefresh) {
        if (isRefresh) {
            // Load-more reuses myDrawingPage, which onGetMyDrawing has already moved past the last
            // page it accepted.
            myDrawingPage = 1;
        }

        // Results come back asynchronously through onGetMyDrawing or onError.
        productListPres.getMyDrawing(mContext,_userId,
                myDrawingPage, page_count,order_type);
    }

    @Override
    public void setListener() {

        RBBaseDialog dialog = this;
        root.findViewById(R.id.iv_back).setOnClickListener(dialog);
        root.findViewById(R.id.iv_ques).setOnClickListener(dialog);
    }


    @Override
    public void onClick(View v) {

        // Throttled clicks are ignored, so a rapid double tap on the question icon opens the guide
        // only once.
        if(!Utils.canClick()){
            return;
        }

        switch (v.getId()){
            case R.id.iv_back:

                dismiss();
                break;

            case R.id.iv_ques:
                showGuide();
                break;
        }
    }

    //我的作品-完成加载
    private void finishLoad() {
        srMyDrawing.finishRefresh();
        srMyDrawing.finishLoadMore();
    }

    //显示为空提示
    public void showEmpty(int product_size) {
        if (myDrawingList.size() == 0) {
            ll_empty.setVisibility(View.VISIBLE);
            // product_size is the raw size of the last page, so items that arrived but were all
            // filtered out give the pull-again hint, while an empty page gives the
            // no-usable-drawings text.
            tv_empty.setText(product_size>0?"往上拖动再试试~":"没有可用的作品~");
        } else {
            ll_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        switch (message.getType()) {

            // Both event types reload the list from page 1.
            case 38:
            case 39:

                //刷新
                getMyDrawing(true);

                break;

        }
    }

    //获取我的作品
    @Override
    public void onGetMyDrawing(GetProductListBean result) {

        // Both indicators are stopped first, so the spinners end even when the reply is dropped or
        // unsuccessful.
        finishLoad();

        // A reply for a page other than the awaited one (a late load-more after a refresh) is
        // dropped, so it is never taken as page 1.
        if (result.getPage() != myDrawingPage) {
            return;
        }

        if (TextUtils.equals(""+result.getRet_code(), "0")) {

            final List<GetProductListBean.ProductBean> product_list
                    = result.getProduct_list();

            final List<GetProductListBean.OCSimple> oc_simple_list
                    = result.getOc_simple_list();

            // A null list after a success code returns before the page counter advances, so the
            // next load asks for the same page again.
            if (product_list == null) {
                return;
            }

            LogUtil.d("httpm onGetMyDrawing:" + product_list.size());

            // Set from every successful reply, later pages included.
            myDrawingAdapter.setOCSimpleList(oc_simple_list);
            myDrawingAdapter.setTs(result.getTs());

            //本页返回数量
            final int product_num = product_list.size();

            if(myDrawingPage==1){
                // Clearing on arrival rather than on request keeps the old items visible until
                // page 1 actually comes back.
                myDrawingList.clear();
            }

            int prePos = myDrawingList.size();

            if(product_num>0){

                //过滤重复产品
                LinkedHashSet<Integer> set = new LinkedHashSet<>();
                // Seeding the set with the ids already loaded drops items repeated across pages,
                // as well as repeats within this page.
                for (GetProductListBean.ProductBean loadedItem : myDrawingList) {
                    set.add(loadedItem.getProduct_id());
                }

                for (GetProductListBean.ProductBean item : product_list) {

                    item.getCatalog();
                    int product_id = item.getProduct_id();
                    int product_state = item.getProduct_state();
                    int product_type = item.getProduct_type();
                    if (!set.contains(product_id)) {
                        // Only products in state 0 with type 2 or 15 are listed; any other item is
                        // skipped and its id is not recorded.
                        if(product_state==0
                        && (product_type == 2
                        || product_type == 15)
                        ){
                            set.add(product_id);
                            myDrawingList.add(item);
                        }
                    }

                }

                // Any non-empty page re-enables load-more even if all its items were filtered out;
                // only an empty page marks the end.
                srMyDrawing.setNoMoreData(false);//恢复上拉状态
                srMyDrawing.finishLoadMore();

            }else{
                srMyDrawing.finishLoadMoreWithNoMoreData();
            }

            if(myDrawingPage==1){
                myDrawingAdapter.notifyDataSetChanged();
            }else{
                // Example: with 20 items before and 7 new ones kept, this calls
                // notifyItemRangeInserted(20, 7); if every item was filtered out, nothing is
                // notified.
                int add = myDrawingList.size()-prePos;
                if(add>0) myDrawingAdapter.notifyItemRangeInserted(prePos,add);
            }

            LogUtil.d("httpm 当前长度:"+ myDrawingList.size());

            // The page advances even when every item was filtered out, so the next load-more moves
            // on to the following page.
            myDrawingPage++;//++ 加载下一页

            //显示没结果
            showEmpty(product_num);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_claim_gallery;
    }

    @Override
    public void onError(String message, Throwable t) {
        // The page counter is left unchanged, so a retry asks for the same page; showEmpty(0)
        // picks the no-usable-drawings text if the list is empty.
        finishLoad();
        showEmpty(0);
    }

}
