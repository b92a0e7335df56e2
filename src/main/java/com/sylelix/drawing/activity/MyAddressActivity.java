/*
 * Shows the user's saved addresses in a paged, pull-to-refresh list where they can add, edit,
 * delete or mark one as default; in select mode, tapping a row picks that address and returns it.
 * Every load goes through loadAddressList to AddressPresenter, which answers on
 * onGetUserAddressList. That callback rebuilds or extends mDataList, advances mCurrentPage, and
 * updates the empty view and the add button. A successful delete or update, or any RESULT_OK from
 * AddressEditActivity, reloads from page 1, so rows are never patched locally. setListener uses
 * mAdapter, so initData must have run first.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.AddressListAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.address.DeleteUserAddressBean;
import com.sylelix.drawing.bean.address.GetUserAddressListBean;
import com.sylelix.drawing.bean.address.UpdateUserAddressBean;
import com.sylelix.drawing.bean.address.UserAddress;
import com.sylelix.drawing.contract.AddressContract;
import com.sylelix.drawing.presenter.AddressPresenter;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.widget.CustomToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.vv.vv_commonlibrary.dialog.CenterDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyAddressActivity extends RBBaseActivity implements AddressContract.View {

    /**
     * Intent extra keys: callers set select mode and the pre-selected address id, and the chosen
     * address goes back under EXTRA_SELECTED_ADDRESS.
     */
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_SELECTED_ADDRESS = "selected_address";
    public static final String EXTRA_SELECTED_ADDRESS_ID = "selected_address_id";
    /**
     * onActivityResult handles both request codes the same way, by reloading from page 1.
     */
    private static final int REQUEST_CODE_ADD = 1002;
    private static final int REQUEST_CODE_EDIT = 1001;
    /**
     * A response shorter than PAGE_SIZE marks the end of the data; for example, 7 rows returned
     * stops further load-more.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * The add button is hidden once 10 addresses are loaded; because PAGE_SIZE is 20, the first
     * page alone can reach this.
     */
    private static final int MAX_ADDRESS_COUNT = 10;
    private RecyclerView rvAddress;
    private SmartRefreshLayout srAddress;
    private AddressPresenter addressPres;
    private AddressListAdapter mAdapter;
    private ConstraintLayout clEmpty;
    private View tvAddAddress;
    private List<UserAddress> mDataList;
    /**
     * Page to request next: reset to 1 by a refresh and incremented only after a successful
     * response that carries a list.
     */
    private int mCurrentPage = 1;
    private boolean mIsSelectMode = false;
    /**
     * Values of 0 or below, including the default -1, mean nothing is pre-selected;
     * onActivityResult may replace it with the id of a newly saved address.
     */
    private int mSelectedAddressId = -1; // 当前选中地址的ID（用于选中状态显示）
    /**
     * Set on the first row tap in select mode and never cleared, since the activity finishes 300
     * ms later.
     */
    private boolean mIsSelecting = false; // 防止重复点击
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        srAddress = findViewById(R.id.sr_address);
        rvAddress = findViewById(R.id.rv_address);
        clEmpty = findViewById(R.id.cl_empty);
        tvAddAddress = findViewById(R.id.tv_add_address);

        // Disables touches on the list while a refresh runs, so rows can't be tapped while
        // mDataList is being replaced.
        srAddress.setDisableContentWhenRefresh(true);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));

        // 设置添加地址按钮背景
        float rad = getResources().getDimension(R.dimen.qb_px_8);
        GradientDrawable drawable = new GradientDrawableBuilder()
                .setFillColor("#FF2E7BFD")
                .setCornerRadius(rad, rad, rad, rad)
                .build();
        tvAddAddress.setBackground(drawable);

        // 获取选择模式参数
        mIsSelectMode = getIntent().getBooleanExtra(EXTRA_SELECT_MODE, false);
        // 获取当前选中的地址ID（用于显示选中状态）
        mSelectedAddressId = getIntent().getIntExtra(EXTRA_SELECTED_ADDRESS_ID, -1);
        
        // 更新标题
        TextView tvTitle = findViewById(R.id.tv_title);
        if (mIsSelectMode) {
            tvTitle.setText(R.string.address_select_title);
        } else {
            tvTitle.setText(R.string.my_address);
        }
    }

    @Override
    public void initData() {
        super.initData();
        mDataList = new ArrayList<>();
        mAdapter = new AddressListAdapter(this, mDataList);
        // 先设置选择模式，再设置适配器
        mAdapter.setSelectMode(mIsSelectMode);
        rvAddress.setAdapter(mAdapter);
        
        // 初始化 Presenter
        addressPres = new AddressPresenter(this);
        // The first load uses refresh=true, so it always starts at page 1.
        loadAddressList(true);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_add_address).setOnClickListener(this);
        // Pull-down restarts from page 1; pull-up requests mCurrentPage, which the last successful
        // response has already advanced.
        srAddress.setOnRefreshListener(refreshLayout -> loadAddressList(true));
        srAddress.setOnLoadMoreListener(refreshLayout -> loadAddressList(false));

        mAdapter.setOnItemActionListener(new AddressListAdapter.OnItemActionListener() {
            @Override
            public void onEdit(UserAddress address, int position) {
                // 编辑地址
                Intent intent = new Intent(MyAddressActivity.this, AddressEditActivity.class);
                // Passes the address and its row position to the editor; the result returns
                // through onActivityResult under REQUEST_CODE_EDIT.
                intent.putExtra("address", address);
                intent.putExtra("position", position);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
            }

            @Override
            public void onDelete(UserAddress address, int position) {
                // 删除地址
                showDeleteDialog(address, position);
            }

            @Override
            public void onSetDefault(UserAddress address, int position) {
                // 设置默认地址
                setDefaultAddress(address, position);
            }

            @Override
            public void onItemClick(UserAddress address, int position) {
                // 选择地址（选择模式下）
                if (mIsSelectMode) {
                    // 防止快速重复点击
                    if (mIsSelecting) {
                        return;
                    }
                    // This flag makes a second tap during the 300 ms delay return early instead of
                    // posting the event and result twice.
                    mIsSelecting = true;
                    
                    // 延迟300ms后发送选中的地址并返回
                    rvAddress.postDelayed(() -> {
                        // The chosen address is delivered two ways: as an EventBus message of type
                        // 51 for any subscriber, and as the activity result for the screen that
                        // started this one.
                        EventMessage eventMessage = new EventMessage(51);
                        eventMessage.setObject(address);
                        EventBus.getDefault().post(eventMessage);
                        
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_SELECTED_ADDRESS, address);
                        setResult(RESULT_OK, intent);
                        finish();
                    }, 300);
                }
                // 非选择模式下，点击不做任何操作
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_add_address) {
            // 添加新地址
            Intent intent = new Intent(this, AddressEditActivity.class);
            // The editor's result is handled in onActivityResult, which reloads the list on
            // RESULT_OK.
            startActivityForResult(intent, REQUEST_CODE_ADD);
        }
    }

    /**
     * 加载地址列表
     */
    private void loadAddressList(boolean refresh) {
        // Load-more keeps mCurrentPage where the last successful response left it, so a failed
        // load-more retries the same page.
        if (refresh) {
            mCurrentPage = 1;
        }
        addressPres.getUserAddressList(this, mCurrentPage, PAGE_SIZE);
    }

    /**
     * 设置默认地址
     */
    private void setDefaultAddress(UserAddress address, int position) {
        // Sends every stored field of the address back unchanged, with the final flag set to true,
        // so the only change requested is making it the default; the reply lands in
        // onUpdateUserAddress.
        addressPres.updateUserAddress(
                this,
                address.getAddress_id(),
                address.getRecipient_name(),
                address.getPhone_number(),
                address.getProvince(),
                address.getCity(),
                address.getDistrict(),
                address.getDetailed_address(),
                address.getNotes(),
                null,
                null,
                true
        );
    }

    /**
     * 显示删除确认弹窗
     */
    private void showDeleteDialog(UserAddress address, int position) {
        // 如果只有一个地址，不能删除
        if (mDataList.size() <= 1) {
            CustomToast.showToast(getString(R.string.address_cannot_delete_last));
            return;
        }

        // 如果是默认地址，不能删除
        if (address.isIs_default()) {
            CustomToast.showToast("默认地址不能删除");
            return;
        }

        new CenterDialog.Builder(this)
                .setTitle(getString(R.string.address_delete))
                .setMessage(getString(R.string.address_delete_confirm))
                .setCancel(getString(R.string.setting_dialog_cancel))
                .setConfrim(getString(R.string.confirm), new CenterDialog.Builder.OnBtnClickListener() {
                    @Override
                    public void onConfirm(View view) {
                        // Deletion starts only after confirmation; the cancel handler does
                        // nothing, so the list stays as it was.
                        deleteAddress(address, position);
                    }

                    @Override
                    public void onCancel(View view) {

                    }
                }).builder().show();
    }

    /**
     * 删除地址
     */
    private void deleteAddress(UserAddress address, int position) {
        // The reply arrives in onDeleteUserAddress, which reloads from page 1 rather than removing
        // the row locally.
        addressPres.deleteUserAddress(this, address.getAddress_id());
    }

    @Override
    public void onGetUserAddressList(GetUserAddressListBean bean) {
        // Both spinners stop whatever kind of load this was, even when the response is rejected.
        srAddress.finishRefresh();
        srAddress.finishLoadMore();

        if (bean != null && bean.getRet_code() == 0) {
            GetUserAddressListBean.Data data = bean.getData();
            if (data != null && data.getAddress_list() != null) {
                List<UserAddress> addressList = data.getAddress_list();

                // Page 1 replaces the old rows, and later pages append to them.
                if (mCurrentPage == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(addressList);
                mAdapter.notifyDataSetChanged();

                // 如果是选择模式，更新选中位置
                if (mIsSelectMode && mSelectedAddressId > 0 && mCurrentPage == 1) {
                    for (int i = 0; i < mDataList.size(); i++) {
                        if (mDataList.get(i).getAddress_id() == mSelectedAddressId) {
                            mAdapter.setSelectedPosition(i);
                            break;
                        }
                    }
                }

                // For example, 20 rows returned moves the next request to page 2 and keeps
                // load-more on, while 7 rows ends paging until the next refresh.
                if (addressList.size() < PAGE_SIZE) {
                    srAddress.finishLoadMoreWithNoMoreData();
                }

                // Advancing only here, after success, means a failed request leaves mCurrentPage
                // at the page still to be fetched.
                mCurrentPage++;

                // 显示/隐藏空状态
                if (mDataList.isEmpty()) {
                    clEmpty.setVisibility(View.VISIBLE);
                    rvAddress.setVisibility(View.GONE);
                } else {
                    clEmpty.setVisibility(View.GONE);
                    rvAddress.setVisibility(View.VISIBLE);
                }

                // 更新添加按钮显示（如果达到最大数量则隐藏）
                if (mDataList.size() >= MAX_ADDRESS_COUNT) {
                    tvAddAddress.setVisibility(View.GONE);
                } else {
                    tvAddAddress.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A null bean or any non-zero ret_code shows the same generic error and leaves the
            // list unchanged.
            CustomToast.showToast(getString(R.string.login_qrcode_error));
        }
    }

    @Override
    public void onUpdateUserAddress(UpdateUserAddressBean bean) {
        // In this screen only the set-default action calls updateUserAddress, which is why success
        // shows the set-default message.
        if (bean != null && bean.getRet_code() == 0) {
            CustomToast.showToast(getString(R.string.address_set_default_success));
            loadAddressList(true);
        } else {
            CustomToast.showToast(getString(R.string.login_qrcode_error));
        }
    }

    @Override
    public void onDeleteUserAddress(DeleteUserAddressBean bean) {
        if (bean != null && bean.getRet_code() == 0) {
            CustomToast.showToast(getString(R.string.address_delete_success));
            loadAddressList(true);
        } else {
            CustomToast.showToast(getString(R.string.login_qrcode_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled add or edit screens return other result codes and cause no reload.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_EDIT || requestCode == REQUEST_CODE_ADD) {
                // 如果是选择模式，检查是否有新添加的地址需要选中
                if (mIsSelectMode && data != null) {
                    int newAddressId = data.getIntExtra("new_address_id", -1);
                    // Only positive ids replace the selection, so an editor that returns no
                    // new_address_id keeps the previous choice; the reload that follows highlights
                    // it if it is on page 1.
                    if (newAddressId > 0) {
                        mSelectedAddressId = newAddressId;
                    }
                }
                loadAddressList(true);
            }
        }
    }

    @Override
    public void onError(String s, Throwable throwable) {
        // Stops both spinners so the user can pull again; mCurrentPage is left unchanged, so a
        // retry requests the same page.
        srAddress.finishRefresh();
        srAddress.finishLoadMore();
        CustomToast.showToast(getString(R.string.login_qrcode_error));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_address;
    }
}
