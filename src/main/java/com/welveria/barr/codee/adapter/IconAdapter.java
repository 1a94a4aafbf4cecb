/*
 * Shows a list of drawable resource ids, one icon per row in the item image view.
 */
package com.welveria.barr.codee.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welveria.barr.codee.R;

import java.util.List;

/**
 * 图标列表适配器
 */
public class IconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public IconAdapter(@Nullable List<Integer> data) {
        super(R.layout.login_item_mine, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer icon) {
        baseViewHolder.setImageResource(R.id.iv_item,icon);
    }
}
