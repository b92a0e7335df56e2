/*
 * Shows a chooser of creation entries and, on a tap, opens the matching screen, records an
 * analytics event and closes itself. The host activity held in mContext is the context for every
 * explicit intent, and onCreate and onClick both dismiss at once when it is absent. Views are
 * looked up in initView and wired in setListener, so initView has to run first or setListener
 * meets null fields.
 */
package com.sylelix.drawing.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.ChallengeListActivity;
import com.sylelix.drawing.activity.OCCreateActivity;
import com.sylelix.drawing.activity.PaintTestActivity;
import com.sylelix.drawing.activity.TemplateListActivity;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.LogUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class DrawingOptionDialog extends RBBaseDialog {

    private ImageView iv_quit;
    private ImageView iv_draw;
    private ImageView iv_oc;
    private ImageView iv_chal;
    private ImageView iv_tpl;
    /**
     * Set only through the one-argument constructor or newInstance. A copy re-created by the
     * fragment manager through the empty constructor has it null.
     */
    private RxAppCompatActivity mContext;

    public DrawingOptionDialog() {
    }

    public DrawingOptionDialog(RxAppCompatActivity context) {
        this.mContext = context;
    }

    /**
     * Uses the empty constructor and assigns the field directly, so the fragment has no arguments
     * to restore the activity from.
     */
    public static DrawingOptionDialog newInstance(RxAppCompatActivity mContext) {
        DrawingOptionDialog dialog = new DrawingOptionDialog();
        dialog.mContext = mContext;
        return dialog;
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_draw_option;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no host activity no intent can be built, so the dialog closes before showing and
        // the show event is not reported.
        if (mContext == null) {
            dismiss();
            return;
        }
        ReportMgr.inst().reportObject("show_create_selection_popup");
    }

    @Override
    public void onClick(View v) {
        if (mContext == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.iv_quit: //关闭
                ReportMgr.inst().reportObject("click_create_selection_popup_close");
                dismiss();
                break;
            case R.id.iv_draw:
                try {
                    Intent intent = null;
                    // With IS_PAINT_TEST the intent names PaintTestActivity directly. Otherwise it
                    // is an implicit intent by action string, resolved by whichever activity
                    // declares that action.
                    if (RBConstants.IS_PAINT_TEST) {
                        intent = new Intent(mContext, PaintTestActivity.class);
                    } else {
                        intent = new Intent("com.sylelix.drawing.paint");
                    }
                    // Both intent kinds carry the same extras: drawing_state 3 and a nested bundle
                    // holding drawing_catalog 0.
                    intent.putExtra("drawing_state", 3);
                    Bundle bundle = new Bundle();
                    bundle.putInt("drawing_catalog", 0);
                    intent.putExtra("drawing_bundle", bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
                ReportMgr.inst().reportObject("click_drawing_card");
                dismiss();
                break;
            case R.id.iv_oc:
                startActivity(new Intent(mContext, OCCreateActivity.class));
                ReportMgr.inst().reportObject("click_oc_creation_card");
                dismiss();
                break;
            case R.id.iv_chal:
                startActivity(new Intent(mContext, ChallengeListActivity.class));
                ReportMgr.inst().reportObject("click_huashi_challenge_card");
                dismiss();
                break;
            case R.id.iv_tpl:
                startActivity(new Intent(mContext, TemplateListActivity.class));
                ReportMgr.inst().reportObject("click_template_creation_card");
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        iv_quit = root.findViewById(R.id.iv_quit);
        iv_draw = root.findViewById(R.id.iv_draw);
        iv_oc = root.findViewById(R.id.iv_oc);
        iv_chal = root.findViewById(R.id.iv_chal);
        iv_tpl = root.findViewById(R.id.iv_tpl);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        iv_quit.setOnClickListener(this);
        iv_draw.setOnClickListener(this);
        iv_oc.setOnClickListener(this);
        iv_chal.setOnClickListener(this);
        iv_tpl.setOnClickListener(this);
    }
}
