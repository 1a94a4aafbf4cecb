/*
 * Form for making a barcode. The user picks a format from a lazily built bottom sheet, picks where
 * the label goes with a radio group, and types the content. The chosen format also changes the
 * input hint. On the make button, the content is checked to be non-empty and then matched against
 * the chosen format. Valid input is passed to MakeBarResultActivity. Invalid input gets a modal
 * dialog. The format and label choices live in fields that the listeners write and the button
 * handler reads.
 */
package com.welveria.barr.codee.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welveria.barr.codee.R;
import com.welveria.barr.codee.ViewIds;
import com.welveria.barr.codee.base.BaseActivity;
import com.welveria.barr.codee.util.BarcodeValidator;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.HashMap;

public final class MakeBarActivity extends BaseActivity {
    /**
     * The base hint, shown alone for the Code-39 and Code-128 formats and used as a prefix for the
     * others.
     */
    private final String hintText = "请输入条码内容，注意格式要求";
    private HashMap viewCache;

    // barcode params

    private String barcodeContent = "";
    /**
     * Starts as Code-39, which validateContent lets through without a check. It is later copied
     * from the text of the tapped option, so the switch labels below must match those texts
     * exactly.
     */
    private String barcodeFormat = "Code-39";
    /**
     * The default used when the radio group never fires; the listener in initViews sets it to
     * none, bottom or top.
     */
    private String labelPosition = "bottom";
    /**
     * Built on the first call to showFormatDialog and reused after that.
     */
    private BottomSheetDialog formatDialog;

    /**
     * Only the numeric formats are checked. Code-39, Code-128 and any unknown format fall to the
     * default case and always pass.
     */
    private final boolean validateContent() {
        String digits;

        switch (this.barcodeFormat) {
            case "UPC-A":
                // UPC-A is checked as an EAN-13 code with a leading zero
                digits = "0" + this.barcodeContent;
                break;
            case "Ean-8":
                return BarcodeValidator.checkEan8(this.barcodeContent);
            case "UPC-E":
                return BarcodeValidator.checkUpcE(this.barcodeContent);
            case "Ean-13":
                digits = this.barcodeContent;
                break;
            default:
                return true;
        }

        return BarcodeValidator.checkEan13(digits);
    }

    /**
     * The dialog and its listeners are set up only once; later calls just show the existing sheet.
     */
    private final void showFormatDialog() {
        if (formatDialog == null) {
            formatDialog = new BottomSheetDialog(this);

            // init
            BottomSheetDialog dialog = formatDialog;
            dialog.setContentView(R.layout.dialog_bar_format);
            dialog.setDismissWithAnimation(true);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Only text options carry a format name, so other views are ignored.
                    if (view instanceof TextView) {
                        BottomSheetDialog dialog = MakeBarActivity.this.formatDialog;
                        dialog.cancel();
                        String barType = ((TextView) view).getText().toString();
                        // Selecting the format already in use closes the sheet but leaves the
                        // label and hint alone.
                        if (!barType.equals(MakeBarActivity.this.barcodeFormat)) {
                            MakeBarActivity.this.barcodeFormat = barType;
                            QMUIAlphaTextView qtv_format = (QMUIAlphaTextView) MakeBarActivity.this.findCachedView(ViewIds.qtv_format);
                            qtv_format.setText(MakeBarActivity.this.barcodeFormat);
                            MakeBarActivity.this.updateHintText();
                        }
                    }
                }
            };

            ((QMUIAlphaTextView) dialog.findViewById(ViewIds.qtv_code39)).setOnClickListener(listener);
            ((QMUIAlphaTextView) dialog.findViewById(ViewIds.qtv_code128)).setOnClickListener(listener);
            ((QMUIAlphaTextView) dialog.findViewById(ViewIds.qtv_ean8)).setOnClickListener(listener);
            ((QMUIAlphaTextView) dialog.findViewById(ViewIds.qtv_ean13)).setOnClickListener(listener);
            ((QMUIAlphaTextView) dialog.findViewById(ViewIds.qtv_upca)).setOnClickListener(listener);
            ((QMUIAlphaTextView) dialog.findViewById(ViewIds.qtv_upce)).setOnClickListener(listener);
            ((QMUIAlphaTextView) dialog.findViewById(ViewIds.qtv_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    BottomSheetDialog dialog = MakeBarActivity.this.formatDialog;
                    dialog.cancel();
                }
            });
        }

        // Skips show when the sheet is already on screen.
        if (formatDialog != null && !formatDialog.isShowing()) {
            BottomSheetDialog dialog = formatDialog;
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Has no default case, so a format not listed here keeps whatever hint was set last.
     */
    private final void updateHintText() {
        String hint;
        switch (this.barcodeFormat) {
            case "Code-39":
                EditText et_content = (EditText) this.findCachedView(ViewIds.et_content);
                hint = this.hintText;
                et_content.setHint(hint);
                break;
            case "Ean-8":
                et_content = (EditText) this.findCachedView(ViewIds.et_content);
                StringBuilder builder = new StringBuilder();
                builder.append(this.hintText).append("(当前格式为").append(this.barcodeFormat).append(", 例：47112346，471表示国别码，1234表示产品代码，6表示检查码)");
                et_content.setHint(builder.toString());
                break;
            case "Code-128":
                et_content = (EditText) this.findCachedView(ViewIds.et_content);
                hint = this.hintText;
                et_content.setHint(hint);
                break;
            case "UPC-E":
                et_content = (EditText) this.findCachedView(ViewIds.et_content);
                builder = new StringBuilder();
                builder.append(this.hintText).append("(当前格式为").append(this.barcodeFormat).append(", 例：01234565，0表示固定码，123456表示资料码，最后一位5表示检查码)");
                et_content.setHint(builder.toString());
                break;
            case "Ean-13":
                et_content = (EditText) this.findCachedView(ViewIds.et_content);
                builder = new StringBuilder();
                builder.append(this.hintText).append("(当前格式为").append(this.barcodeFormat).append(", 例：690123456789，690表示商品代码-日用品，1234表示生产商代码，56789表示产品代码)");
                et_content.setHint(builder.toString());
                break;
            case "UPC-A":
                et_content = (EditText) this.findCachedView(ViewIds.et_content);
                builder = new StringBuilder();
                builder.append(this.hintText).append("(当前格式为").append(this.barcodeFormat).append(", 例：012345678325，0表示系统字符，12345表示制造商代码，67832表示产品代码，最后一位5表示检查码)");
                et_content.setHint(builder.toString());
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_make_bar;
    }

    /**
     * Wires the top bar back button, the format picker, the label-position radio group and the
     * make button, then loads a banner ad.
     */
    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) this.findCachedView(ViewIds.top_bar);
        topBar.setTitle("条形码生成器");
        ((QMUITopBarLayout) this.findCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MakeBarActivity.this.finish();
            }
        });
        QMUIAlphaTextView formatView = (QMUIAlphaTextView) this.findCachedView(ViewIds.qtv_format);
        formatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MakeBarActivity.this.showFormatDialog();
            }
        });
        ((RadioGroup) this.findCachedView(ViewIds.rg_position)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checked ids other than these three leave labelPosition unchanged.
                switch (checkedId) {
                    case R.id.rb_position1:
                        MakeBarActivity.this.labelPosition = "none";
                        break;
                    case R.id.rb_position2:
                        MakeBarActivity.this.labelPosition = "bottom";
                        break;
                    case R.id.rb_position3:
                        MakeBarActivity.this.labelPosition = "top";
                }

            }
        });
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.btn_make)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditText et_content = (EditText) MakeBarActivity.this.findCachedView(ViewIds.et_content);
                // The content is read when the button is clicked, not as the user types, so it
                // always matches the field at that moment.
                MakeBarActivity.this.barcodeContent = et_content.getText().toString();
                // Only empty input is caught here; whitespace is not trimmed, so a lone space goes
                // on to validateContent.
                if (MakeBarActivity.this.barcodeContent.length() == 0) {
                    MakeBarActivity.this.showTip((QMUITopBarLayout) MakeBarActivity.this.findCachedView(ViewIds.top_bar), "请输入条码内容");
                } else if (MakeBarActivity.this.validateContent()) {
                    // Passes the content, format and label position as they stand at click time.
                    MakeBarResultActivity.Companion.start(MakeBarActivity.this, MakeBarActivity.this.barcodeContent, MakeBarActivity.this.barcodeFormat, MakeBarActivity.this.labelPosition);
                } else {
                    QMUIDialog.MessageDialogBuilder hint = new QMUIDialog.MessageDialogBuilder(MakeBarActivity.this);
                    // With both cancel paths off, the only way to close the message is the OK
                    // action, which dismisses it through the shared listener.
                    hint.setCancelable(false);
                    hint.setCanceledOnTouchOutside(false);
                    hint.setMessage("您输入的条码内容不符合您选择的条码格式！");
                    hint.addAction("确定", DismissClickListener.INSTANCE);
                    hint.show();
                }

            }
        });
        this.loadBannerAd((FrameLayout) this.findCachedView(ViewIds.ad_container));
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
