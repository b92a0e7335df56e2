/*
 * Shows a centered dialog for entering a width and a height, optionally with the aspect ratio
 * locked to the stored h and w. Callers set the title, h, w and layer mode before the dialog is
 * shown. onCreate binds the views, prefills both fields when h and w are nonzero, and installs
 * listeners that recompute the other side. That happens when the lock is checked and a field loses
 * focus or receives its keyboard action. Tapping OK dismisses the dialog and reports the two field
 * texts through the Callback, and dismissal hides the keyboard and then notifies the callback.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sylelix.drawing.R;
import com.lxj.xpopup.core.CenterPopupView;

public class NewAutoProjectPickerPopup extends CenterPopupView  {
    private Unbinder unbinder;
    private Callback callback;
    @BindView(R.id.edt_h)
    EditText edt_h;
    @BindView(R.id.edt_w)
    EditText edt_w;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv_fw)
    TextView tv_fw;
    @BindView(R.id.ll_bl)
    LinearLayout ll_bl;
    @BindView(R.id.check_bl)
    CheckBox check_bl;

    /**
     * h and w are the starting size and also the locked ratio, so setH and setW have to run before
     * onCreate for the prefill to happen.
     */
    private Context context;
    private int h;
    private int w;
    /**
     * True after the height field gains focus, and false after the width field does or after
     * onCreate runs.
     */
    private boolean isH;

    private boolean isLayer;

    private String title;

    public NewAutoProjectPickerPopup(Context context) {
        super(context);

        this.context = context;
        isLayer = false;
    }

    public void setTitle(String title) {
        this.title = title;
        // Before onCreate, tv1 is not yet bound, so the title is only stored here and applied
        // later in onCreate.
        if(tv1!=null&&title!=null){
            tv1.setText(title);
        }
    }

    public int getH() {
        return h;
    }

    public void setLayer(boolean layer) {
        isLayer = layer;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding must precede every use of the annotated views below.
        unbinder = ButterKnife.bind(this);
        check_bl.setChecked(isLayer);
        isH = false;
        // With the ratio locked, editing one side recomputes the other
        edt_w.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Next action of the width field is handled, and returning false in all
                // cases leaves the editor's default handling of the action in place.
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    if(!check_bl.isChecked()) return false;
                    String s = edt_w.getText().toString();
                    if(s==null||s.isEmpty())return false;
                    long height;
                    try {
                        // The cast to long makes the product a long, so a large entry such as
                        // 3000000 times 1080 does not overflow int. With w 1920 and h 1080, a
                        // width of 1000 gives 1080000 / 1920 = 562 after truncation.
                        height = (long) Integer.parseInt(s)*h/w;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    edt_h.setText(""+height);
                }
                return false;
            }
        });
        edt_w.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus only records which field is active; the height is recomputed when
                // the width field loses focus.
                if(b){
                    isH = false;
                    return;
                }
                if(!check_bl.isChecked()) return ;
                String s = edt_w.getText().toString();
                if(s==null||s.isEmpty())return ;
                long height;
                try {
                    height = (long) Integer.parseInt(s)*h/w;
                } catch (NumberFormatException e) {
                    return ;
                }
                edt_h.setText(""+height);
            }
        });
        edt_h.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    // Done on the height field hides the keyboard for both fields before the
                    // optional width update.
                    InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(edt_h.getWindowToken(), 0);
                    InputMethodManager im1 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    im1.hideSoftInputFromWindow(edt_w.getWindowToken(), 0);
                    if(!check_bl.isChecked()) return false;
                    String s = edt_h.getText().toString();
                    if(s==null||s.isEmpty())return false;
                    long width;
                    try {
                        // This mirrors the width case: with h 1080 and w 1920, a height of 540
                        // gives 540 * 1920 / 1080 = 960.
                        width = (long) Integer.parseInt(s)*w/h;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    edt_w.setText(""+width);
                }
                return false;
            }
        });
        edt_h.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    isH = true;
                    return;
                }
                if(!check_bl.isChecked()) return ;
                String s = edt_h.getText().toString();
                if(s==null||s.isEmpty())return ;
                long width;
                try {
                    width = (long) Integer.parseInt(s)*w/h;
                } catch (NumberFormatException e) {
                    return ;
                }
                edt_w.setText(""+width);
            }
        });
        // Layer mode shows the ratio-lock row and hides tv_fw; otherwise it does the reverse.
        ll_bl.setVisibility(isLayer?View.VISIBLE:View.GONE);
        tv_fw.setVisibility(isLayer?View.GONE:View.VISIBLE);
        if(tv1!=null&&title!=null){
            tv1.setText(title);
        }
        // Fields are prefilled only when both stored sides are nonzero, with the cursor placed at
        // the end of each text.
        if(h!=0&&w!=0){
            edt_h.setText(""+h);
            edt_w.setText(""+w);
            edt_h.setSelection(edt_h.getText().length());
            edt_w.setSelection(edt_w.getText().length());
        }
    }

    @OnClick({R.id.tv_ok, R.id.tv_cancel})
    public void onViewClicked(View view) {
        // Without a callback, both buttons return before dismiss, so the dialog stays open.
        if(callback==null) return;
        dismiss();
        switch (view.getId()) {
            case R.id.tv_ok:

                // The height is recomputed from the width once more, so the reported pair follows
                // the lock even if no listener fired after the last edit.
                String s = edt_w.getText().toString();
                if(check_bl.isChecked()&&s!=null&&!s.isEmpty()){
                    long height = (long) Integer.parseInt(s) *h/w;
                    edt_h.setText(""+height);
                }
                // The texts are passed as typed and are not checked for being empty or numeric.
                callback.click(edt_w.getText().toString(),edt_h.getText().toString());
                break;
            case R.id.tv_cancel:
                break;
        }
    }

    @Override
    protected void beforeDismiss() {
        // The null checks cover a dismissal before the fields are bound or after unbind has
        // cleared them.
        if(edt_h==null) return;
        if(edt_w==null) return;
        if(context==null) return ;
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(edt_h.getWindowToken(), 0);
        InputMethodManager im1 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im1.hideSoftInputFromWindow(edt_w.getWindowToken(), 0);
    }

    @Override
    protected void onDismiss() {
        // The callback hears of every dismissal, including the one started by OK or Cancel.
        if(callback==null) return;
        callback.dimiss();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_create_auto_file;
    }

    /**
     * click receives the width text first, then the height, and dimiss is called once the popup
     * has dismissed.
     */
    public interface Callback {
        public void click(String w,String h);
        public void dimiss();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is set only in onCreate, and unbind throws on a second call.
        unbinder.unbind();
    }
}
