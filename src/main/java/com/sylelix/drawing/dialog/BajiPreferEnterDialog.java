/*
 * Shows a dialog that offers to start badge cutout from one product. initData asks
 * ProductPresenter for that single product id, and the presenter calls back onGetProduct, which
 * caches the first product and loads its cover with Glide. Once the image is in place,
 * adjustBorderSize resizes a border view to hug the fitted picture. The make button only hands the
 * cached product to BajiUtil.startBajiCropWithProduct after that callback has stored a cover URL,
 * while the think-again link, or an event of type 50, closes the dialog.
 */
package com.sylelix.drawing.dialog;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.product.GetProductBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.BajiUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;

/**
 * 偏好类型作品进入抠图弹窗
 */
public class BajiPreferEnterDialog extends RBBaseDialog implements ProductContract.View {

    /**
     * Values go into fields instead of fragment arguments; productId must be positive or initData
     * sends no request.
     */
    public static BajiPreferEnterDialog newInstance(RxAppCompatActivity context, int productId) {
        BajiPreferEnterDialog dialog = new BajiPreferEnterDialog();
        dialog.context = context;
        dialog.mProductId = productId;
        return dialog;
    }

    private RxAppCompatActivity context;
    private int mProductId; // 产品ID
    /**
     * Set together with mProductInfo in onGetProduct; a non-empty value is what unlocks the make
     * button.
     */
    private String mProductIconUrl; // 作品封面URL
    private ProductInfo mProductInfo; // 产品信息引用

    private ProductPresenter productPres;

    private View clThinkAgain; // 再想想容器
    private TextView tvThinkAgain; // 再想想文字
    private ImageView ivProductCover; // 作品封面
    private ImageView ivBajiMake; // 去制作按钮
    private CustomView cvProductBorder; // 作品外层边框

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.cl_think_again) {
            // 点击再想想，关闭弹窗
            dismiss();
        } else if (id == R.id.iv_baji_make) {
            // 点击去制作，跳转到抠图页面
            onBajiMakeClick();
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // Type 50 is the only event handled here; other types only reach the base class.
        if (event.getType() == 50) {
            // 收到裁剪成功事件，关闭弹窗
            LogUtil.d("httpm 收到裁剪成功事件，关闭弹窗");
            dismiss();
        }
    }

    @Override
    public void initView() {
        clThinkAgain = root.findViewById(R.id.cl_think_again);
        tvThinkAgain = root.findViewById(R.id.tv_think_again);
        ivProductCover = root.findViewById(R.id.iv_product_cover);
        ivBajiMake = root.findViewById(R.id.iv_baji_make);
        cvProductBorder = root.findViewById(R.id.cv_product_border);
        // 设置文字下划线
        tvThinkAgain.setPaintFlags(tvThinkAgain.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // 设置按钮按下效果（切换素材）
        AppUtil.setupPressedEffect(ivBajiMake,
                R.drawable.baji_btn_bcbj0,  // 默认状态
                R.drawable.baji_btn_bcbj1); // 按下状态
        // The presenter reports back through this dialog's onGetProduct and onError, and initData
        // needs it to exist before it sends the request.
        productPres = new ProductPresenter(this);

    }

    @Override
    public void initData() {
        // 使用传入的产品ID请求作品信息
        if (mProductId <= 0) {
            LogUtil.e("httpm productId无效: " + mProductId);
            return;
        }

        // The presenter takes a list of ids, so the single id is wrapped in a one-element list.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(mProductId);
        productPres.getProduct(context, list);
        LogUtil.d("httpm 请求作品信息: product_id=" + mProductId);

    }

    @Override
    public void setListener() {
        clThinkAgain.setOnClickListener(this);
        ivBajiMake.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_baji_prefer_enter;
    }

    @Override
    public void onGetProduct(GetProductBean bean) {
        // 检查返回码
        if (!TextUtils.equals("0", "" + bean.getRet_code())) {
            // Reached when ret_code, turned into text by prefixing an empty string, is anything
            // other than exactly "0"; the response is then dropped silently.
            return;
        }

        ArrayList<ProductInfo> productList = bean.getProduct_list();
        if (productList == null || productList.size() <= 0) {
            return;
        }

        // 获取第一个产品的封面URL
        ProductInfo product = productList.get(0);
        // Only the first entry is used even if the list holds more; an empty icon URL leaves both
        // cached fields unset.
        String iconUrl = product.getIcon_url();
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }

        mProductIconUrl = iconUrl;
        mProductInfo = product;

        // 圆角半径对应的像素值
        int radiusPx = Utils.getPixelSize(15);
        // 边框宽度对应的像素值
        int borderPx = Utils.getPixelSize(3);

        // 使用Glide加载图片 - 圆角处理（fitCenter确保完整显示不裁切）
        Glide.with(context)
                .load(iconUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .apply(new RequestOptions()
                        .transform(new FitCenter(), new RoundedCorners(radiusPx)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                                Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its own failure handling for the
                        // target; adjustBorderSize never runs then.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                  Target<Drawable> target, DataSource dataSource,
                                                  boolean isFirstResource) {
                        // 图片加载完成后，获取图片尺寸并调整边框
                        ivProductCover.post(() -> adjustBorderSize(borderPx));
                        // Returning false lets Glide put the image into ivProductCover itself,
                        // which happens after this callback. The border size is therefore computed
                        // in a posted task, by which time the drawable and the view size are
                        // available.
                        return false;
                    }
                })
                .into(ivProductCover);

        LogUtil.d("httpm 加载作品封面成功: product_id=" + mProductId);
    }

    /**
     * 根据图片实际尺寸动态调整边框大小
     *
     * @param borderPx 边框宽度（像素）
     */
    private void adjustBorderSize(int borderPx) {
        // 获取Drawable对象
        final Drawable drawable = ivProductCover.getDrawable();
        // A missing drawable, an unknown intrinsic size or a view not yet measured makes the
        // method return without touching the border.
        if (drawable == null) {
            return;
        }

        // 获取图片的实际尺寸
        int imgWidth = drawable.getIntrinsicWidth();
        int imgHeight = drawable.getIntrinsicHeight();

        if (imgWidth <= 0 || imgHeight <= 0) {
            return;
        }

        // ImageView的测量尺寸（最大尺寸）
        int maxWidth = ivProductCover.getWidth();
        int maxHeight = ivProductCover.getHeight();

        if (maxWidth <= 0 || maxHeight <= 0) {
            return;
        }

        // 计算fitCenter模式下图片的实际显示尺寸
        float imgAspectRatio = (float) imgWidth / (float) imgHeight;
        float maxAspectRatio = (float) maxWidth / (float) maxHeight;

        int actualWidth, actualHeight;

        if (imgAspectRatio > maxAspectRatio) {
            // 图片比容器更宽，按宽度适配
            actualWidth = maxWidth;
            actualHeight = (int) (maxWidth / imgAspectRatio);
        } else {
            // 图片比容器更高，按高度适配
            actualHeight = maxHeight;
            actualWidth = (int) (maxHeight * imgAspectRatio);
        }

        // 更新边框尺寸：图片尺寸 + 边框宽度(上下左右各加borderPx)
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cvProductBorder.getLayoutParams();
        // The border adds borderPx on every side, so with borderPx 6 a 600x300 picture gets a
        // 612x312 border.
        params.width = actualWidth + (borderPx * 2);
        params.height = actualHeight + (borderPx * 2);
        cvProductBorder.setLayoutParams(params);
        cvProductBorder.setVisibility(View.VISIBLE);

        LogUtil.d("httpm 边框尺寸调整: 图片=" + actualWidth + "x" + actualHeight +
                 ", 边框=" + params.width + "x" + params.height);
    }

    /**
     * 点击去制作按钮
     */
    private void onBajiMakeClick() {
        // Until onGetProduct succeeds this stays empty, so taps only log. mProductInfo is non-null
        // whenever this check passes.
        if (TextUtils.isEmpty(mProductIconUrl)) {
            LogUtil.e("httpm 作品封面URL为空，无法跳转");
            return;
        }

        BajiUtil.startBajiCropWithProduct(context, mProductInfo);

        LogUtil.d("httpm 启动BajiUCropActivity: " + mProductIconUrl);
    }

    /**
     * Errors are ignored, so no cover loads and the make button stays inert.
     */
    @Override
    public void onError(String errorMsg, Throwable error) {
    }

}
