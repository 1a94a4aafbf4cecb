/*
 * Lists the picker colors as swatches and starts with the second entry selected. The first entry
 * is drawn with the "more" icon instead of the plain swatch.
 */
package com.welveria.barr.codee.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welveria.barr.codee.R;
import com.welveria.barr.codee.util.BarcodeValidator;

/**
 * 颜色选择器
 */
public class ColorPickerAdapter extends SingleChoiceAdapter<Integer, BaseViewHolder>{

    public ColorPickerAdapter() {
        super(R.layout.item_color, BarcodeValidator.getPickerColors());
        selectedPosition=1;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer integer) {
        ImageView imageView= baseViewHolder.getView(R.id.iv_item2);
        int position=getItemPosition(integer);
        imageView.setImageResource(position==0?R.mipmap.ic_color_more:R.mipmap.ic_color_item);
        imageView.setColorFilter(integer);
        baseViewHolder.setVisible(R.id.iv_item1,position==selectedPosition);
    }

    /**
     * A color not found in the list falls back to position 0, the entry with the "more" icon, so
     * an unknown color selects that entry.
     */
    public void selectColor(Integer integer){
        int position=getItemPosition(integer);
        if (position<0||position>=getItemCount()){
            position=0;
        }
        setSelectedPosition(position);
    }

}
