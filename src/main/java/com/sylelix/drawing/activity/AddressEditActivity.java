/*
 * Edits an existing user shipping address or creates a new one from a form, choosing between
 * update and create by whether a UserAddress arrived in the launching intent. initData loads the
 * province/city/district tree, reads the intent and prefills the form. The region picker is built
 * from that tree on the first tap of the region field and writes the chosen names into mProvince,
 * mCity and mDistrict. saveAddress validates the fields in order and hands them to
 * AddressPresenter, whose callbacks show a toast, post an EventMessage, return the saved address
 * id as the activity result and close the screen.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.address.CreateUserAddressBean;
import com.sylelix.drawing.bean.address.ProvinceBean;
import com.sylelix.drawing.bean.address.UpdateUserAddressBean;
import com.sylelix.drawing.bean.address.UserAddress;
import com.sylelix.drawing.contract.AddressContract;
import com.sylelix.drawing.presenter.AddressPresenter;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.RegionDataUtil;
import com.sylelix.drawing.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddressEditActivity extends RBBaseActivity implements AddressContract.View {
    private AddressPresenter addressPres;
    private TextView tvTitle;
    /**
     * Read from the "position" extra, staying -1 when the caller passes none.
     */
    private int mPosition = -1;
    private EditText etRecipientName;
    private EditText etPhoneNumber;
    private TextView tvRegion;
    private EditText etDetailedAddress;
    private EditText etNotes;
    private TextView tvSave;
    private UserAddress mAddress;
    /**
     * Set in initData from whether the "address" extra was present; together with a non-null
     * mAddress it routes saveAddress to the update call.
     */
    private boolean mIsEdit = false;

    /**
     * Region tree from RegionDataUtil; the picker's three wheel indexes are positions in this list
     * and in each province's city and district lists.
     */
    private List<ProvinceBean> mProvinceList = new ArrayList<>();
    /**
     * Null until the region field is first tapped, and stays null while the region tree is empty.
     */
    private OptionsPickerView mRegionPicker;
    /**
     * These start empty so the region check in saveAddress fails until the picker or a prefilled
     * address sets them.
     */
    private String mProvince = "", mCity = "", mDistrict = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_edit;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        etRecipientName = findViewById(R.id.et_recipient_name);
        etPhoneNumber = findViewById(R.id.et_phone_number);
        tvRegion = findViewById(R.id.tv_region);
        etDetailedAddress = findViewById(R.id.et_detailed_address);
        etNotes = findViewById(R.id.et_notes);
        tvSave = findViewById(R.id.tv_save);

        // One radius from the dimension resource rounds all four corners of both the white content
        // background and the blue save button.
        float cornerRadius = getResources().getDimension(R.dimen.qb_px_8);
        GradientDrawable backgroundDrawable = new GradientDrawableBuilder()
                .setFillColor("#FFFFFFFF")
                .setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
                .build();
        findViewById(R.id.cl_content).setBackground(backgroundDrawable);

        GradientDrawable buttonDrawable = new GradientDrawableBuilder()
                .setFillColor("#FF2E7BFD")
                .setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
                .build();
        tvSave.setBackground(buttonDrawable);
    }

    @Override
    public void initData() {
        super.initData();
        addressPres = new AddressPresenter(this);

        // Loaded before the intent is read; a failure only toasts and logs, leaving the list empty
        // so later taps on the region field show a toast instead of opening a picker.
        loadRegionData();

        mAddress = (UserAddress) getIntent().getSerializableExtra("address");
        mPosition = getIntent().getIntExtra("position", -1);

        // A non-null serialized address means editing; otherwise the form starts blank under the
        // add title.
        if (mAddress != null) {
            mIsEdit = true;
            tvTitle.setText(R.string.address_edit_title);
            fillAddressData();
        } else {
            mIsEdit = false;
            tvTitle.setText(R.string.address_add_title);
        }
    }

    private void loadRegionData() {
        mProvinceList = RegionDataUtil.getRegionData(this);
        if (mProvinceList == null || mProvinceList.isEmpty()) {
            CustomToast.showToast("加载地区数据失败");
            LogUtil.d("httpm", "省市区数据为空");
        }
    }

    /**
     * Builds the three-level picker once from mProvinceList, and only shows a toast when the list
     * is null or empty.
     */
    private void initRegionPicker() {
        if (mProvinceList == null || mProvinceList.isEmpty()) {
            CustomToast.showToast("地区数据未加载");
            return;
        }

        mRegionPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three indexes address the same lists passed to setPicker, so options1=2,
                // options2=0, options3=1 reads the third province, its first city and that city's
                // second district.
                ProvinceBean province = mProvinceList.get(options1);
                ProvinceBean.CityBean city = province.getCityList().get(options2);
                ProvinceBean.DistrictBean district = city.getDistrictList().get(options3);

                mProvince = province.getName();
                mCity = city.getName();
                mDistrict = district.getName();

                String regionStr = mProvince + " " + mCity + " " + mDistrict;
                tvRegion.setText(regionStr);
                tvRegion.setTextColor(getResources().getColor(R.color.color_101010));
            }
        })
                .setTitleText("选择地区")
                .setContentTextSize(18)
                .setTitleSize(16)
                .setTitleColor(getResources().getColor(R.color.color_101010))
                .setSubmitColor(getResources().getColor(R.color.color_2E7BFD))
                .setCancelColor(getResources().getColor(R.color.color_666666))
                .setDividerColor(getResources().getColor(R.color.color_EAEDF2))
                .setTextColorCenter(getResources().getColor(R.color.color_101010))
                .setTextColorOut(getResources().getColor(R.color.color_999999))
                .setLineSpacingMultiplier(2.0f)
                .setOutSideCancelable(true)
                .build();

        // Parallel lists for the picker: entry i holds province i's cities, and
        // options3Items[i][j] holds the districts of city j in province i, in the same order as
        // mProvinceList.
        List<List<ProvinceBean.CityBean>> options2Items = new ArrayList<>();
        List<List<List<ProvinceBean.DistrictBean>>> options3Items = new ArrayList<>();

        for (ProvinceBean province : mProvinceList) {
            List<ProvinceBean.CityBean> cityList = province.getCityList();
            options2Items.add(cityList);

            List<List<ProvinceBean.DistrictBean>> districtListList = new ArrayList<>();
            for (ProvinceBean.CityBean city : cityList) {
                districtListList.add(city.getDistrictList());
            }
            options3Items.add(districtListList);
        }

        mRegionPicker.setPicker(mProvinceList, options2Items, options3Items);
    }

    private void fillAddressData() {
        if (mAddress == null) return;

        etRecipientName.setText(mAddress.getRecipient_name());
        etPhoneNumber.setText(mAddress.getPhone_number());

        // The stored names fill the same fields the picker writes; TextUtils.isEmpty treats null
        // as empty, so an address with no province makes saveAddress ask for a region.
        mProvince = mAddress.getProvince();
        mCity = mAddress.getCity();
        mDistrict = mAddress.getDistrict();

        String regionStr = mProvince + " " + mCity + " " + mDistrict;
        tvRegion.setText(regionStr);
        tvRegion.setTextColor(getResources().getColor(R.color.color_101010));

        etDetailedAddress.setText(mAddress.getDetailed_address());
        // Notes are only written when present, leaving the field untouched otherwise.
        if (!TextUtils.isEmpty(mAddress.getNotes())) {
            etNotes.setText(mAddress.getNotes());
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvRegion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, then the view id picks back, save or the region picker.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_save) {
            saveAddress();
        } else if (id == R.id.tv_region) {
            showRegionPicker();
        }
    }

    private void showRegionPicker() {
        // The picker is built on demand; the second null check is needed because initRegionPicker
        // returns without building when the region data is empty.
        if (mRegionPicker == null) {
            initRegionPicker();
        }
        if (mRegionPicker != null) {
            mRegionPicker.show();
        }
    }

    private void saveAddress() {
        String recipientName = etRecipientName.getText().toString().trim();
        String phoneNumber = etPhoneNumber.getText().toString().trim();
        String region = tvRegion.getText().toString().trim();
        String detailedAddress = etDetailedAddress.getText().toString().trim();
        String notes = etNotes.getText().toString().trim();

        // Checks run in order and stop at the first failure with its own toast: name, phone
        // present, phone format, region, detailed address; notes are optional and may be empty.
        if (TextUtils.isEmpty(recipientName)) {
            CustomToast.showToast(getString(R.string.address_recipient_name_hint));
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            CustomToast.showToast(getString(R.string.address_phone_number_hint));
            return;
        }

        if (!isValidPhoneNumber(phoneNumber)) {
            CustomToast.showToast(getString(R.string.login_phone_empty));
            return;
        }

        // Both the displayed region text and the picked province must be non-empty, so region text
        // without a picker choice or prefill does not pass.
        if (TextUtils.isEmpty(region) || TextUtils.isEmpty(mProvince)) {
            CustomToast.showToast(getString(R.string.address_region_hint));
            return;
        }

        if (TextUtils.isEmpty(detailedAddress)) {
            CustomToast.showToast(getString(R.string.address_detailed_hint));
            return;
        }

        // Update needs the existing address id; create passes the same fields with one fewer
        // trailing null argument.
        if (mIsEdit && mAddress != null) {
            addressPres.updateUserAddress(this, mAddress.getAddress_id(), recipientName, phoneNumber,
                    mProvince, mCity, mDistrict, detailedAddress, notes, null, null, null);
        } else {
            addressPres.createUserAddress(this, recipientName, phoneNumber,
                    mProvince, mCity, mDistrict, detailedAddress, notes, null, null);
        }
    }

    /**
     * Only length and leading character are checked: "13912345678" passes, while a 10-character
     * number or one starting with "0" fails.
     */
    private boolean isValidPhoneNumber(String phoneNumber) {
        return phoneNumber.length() == 11 && phoneNumber.startsWith("1");
    }

    @Override
    public void onCreateUserAddress(CreateUserAddressBean result) {
        // A null result or a non-zero ret_code gives the error toast; success with missing data or
        // a non-positive id shows the success toast but leaves the screen open.
        if (result != null && result.getRet_code() == 0) {
            CustomToast.showToast(getString(R.string.address_save_success));
            if (result.getData() != null && result.getData().getAddress_id() > 0) {
                // The saved address travels two ways: as the object of an EventMessage with code
                // 51 on the default EventBus, and as the "new_address_id" extra of the RESULT_OK
                // result.
                EventMessage msg = new EventMessage(51);
                msg.setObject(result.getData());
                EventBus.getDefault().post(msg);
                Intent intent = new Intent();
                intent.putExtra("new_address_id", result.getData().getAddress_id());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            CustomToast.showToast(getString(R.string.address_input_error));
        }
    }

    @Override
    public void onUpdateUserAddress(UpdateUserAddressBean updateUserAddressBean) {
        // Same handling as creation: ret_code 0 with a positive address id posts the event, sets
        // the result and finishes.
        if (updateUserAddressBean != null && updateUserAddressBean.getRet_code() == 0) {
            CustomToast.showToast(getString(R.string.address_save_success));
            if (updateUserAddressBean.getData() != null && updateUserAddressBean.getData().getAddress_id() > 0) {
                EventMessage msg = new EventMessage(51);
                msg.setObject(updateUserAddressBean.getData());
                EventBus.getDefault().post(msg);
                Intent intent = new Intent();
                intent.putExtra("new_address_id", updateUserAddressBean.getData().getAddress_id());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            CustomToast.showToast(getString(R.string.address_input_error));
        }
    }

    @Override
    public void onError(String msg, Throwable e) {
        // A presenter failure logs the throwable's message and shows a generic error toast; the
        // form keeps its input so the user can retry.
        LogUtil.d("httpm", "AddressEditActivity error: " + e.getMessage());
        CustomToast.showToast(getString(R.string.login_qrcode_error));
    }
}
