/*
 * Holds only static int constants that are read when the class first loads. There is no instance
 * state and no behaviour. Adding an id takes one line, and each value follows the R class whenever
 * that class is regenerated.
 */
package com.welveria.barr.codee;

/** View ids that the screens look up, each the R.id of the same name. */
public final class ViewIds {
    /**
     * Each field takes its value from R.id, so renaming or removing a view id in the layouts makes
     * this class fail to compile along with every other place that uses the id.
     */
    public static final int ad_container = R.id.ad_container;
    public static final int btn_close = R.id.btn_close;
    public static final int btn_make = R.id.btn_make;
    public static final int btn_sure = R.id.btn_sure;
    public static final int container = R.id.container;
    public static final int empty_view = R.id.empty_view;
    public static final int et_content = R.id.et_content;
    public static final int fl_container = R.id.fl_container;
    public static final int fl_qr_code = R.id.fl_qr_code;
    public static final int fl_status_bar = R.id.fl_status_bar;
    public static final int iv_img = R.id.iv_img;
    public static final int iv_qr_code = R.id.iv_qr_code;
    public static final int pager = R.id.pager;
    public static final int preview_view = R.id.preview_view;
    public static final int qib_flashlight = R.id.qib_flashlight;
    public static final int qtv_cancel = R.id.qtv_cancel;
    /**
     * The six qtv_ ids named after bar code formats line up with the six format names that
     * MakeBarResultActivity maps to ZXing formats.
     */
    public static final int qtv_code128 = R.id.qtv_code128;
    public static final int qtv_code39 = R.id.qtv_code39;
    public static final int qtv_ean13 = R.id.qtv_ean13;
    public static final int qtv_ean8 = R.id.qtv_ean8;
    public static final int qtv_format = R.id.qtv_format;
    public static final int qtv_upca = R.id.qtv_upca;
    public static final int qtv_upce = R.id.qtv_upce;
    public static final int rb_color1 = R.id.rb_color1;
    public static final int recycler_color = R.id.recycler_color;
    public static final int recycler_picker_media = R.id.recycler_picker_media;
    public static final int recycler_typeface = R.id.recycler_typeface;
    public static final int rg_color = R.id.rg_color;
    public static final int rg_position = R.id.rg_position;
    public static final int tab_segment = R.id.tab_segment;
    public static final int top_bar = R.id.top_bar;
    public static final int tv_attribute = R.id.tv_attribute;
    public static final int tv_attribute_t = R.id.tv_attribute_t;
    public static final int tv_content = R.id.tv_content;
    public static final int tv_content_t = R.id.tv_content_t;
    public static final int tv_hint = R.id.tv_hint;
    public static final int tv_img_t = R.id.tv_img_t;
    public static final int viewfinderView1 = R.id.viewfinderView1;
    public static final int viewfinderView2 = R.id.viewfinderView2;
    public static final int web_view = R.id.web_view;
}
