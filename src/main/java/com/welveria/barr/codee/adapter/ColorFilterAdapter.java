/*
 * Lists the filter colors from BarcodeValidator as tinted swatches, starting with the first one
 * selected, and marks the chosen swatch through the single-choice position.
 */
package com.welveria.barr.codee.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welveria.barr.codee.R;
import com.welveria.barr.codee.util.BarcodeValidator;

/**
 * 颜色选择器
 */
public class ColorFilterAdapter extends SingleChoiceAdapter<Integer, BaseViewHolder>{

    public ColorFilterAdapter() {
        super(R.layout.item_color1, BarcodeValidator.getFilterColors());
        selectedPosition=0;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer integer) {
        ImageView imageView= baseViewHolder.getView(R.id.iv_item2);
        // The position comes from looking the color up in the data, not from the holder.
        int position=getItemPosition(integer);
        imageView.setColorFilter(integer);
        baseViewHolder.setVisible(R.id.iv_item1,position==selectedPosition);
    }
}
