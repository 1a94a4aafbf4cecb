/*
 * Lists typeface samples, each drawn in its own typeface. The selected entry has white text on the
 * checked background, and the rest have dark text on the plain one. The adapter starts with no
 * data and the first position selected.
 */
package com.welveria.barr.codee.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welveria.barr.codee.R;
import com.welveria.barr.codee.entity.TypefaceModel;

/**
 * 字体适配器
 */
public class TypefaceAdapter extends SingleChoiceAdapter<TypefaceModel, BaseViewHolder> {

    public TypefaceAdapter() {
        super(R.layout.item_typeface);
        selectedPosition=0;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TypefaceModel typefaceModel) {
        TextView textView= baseViewHolder.getView(R.id.tv_item);
        textView.setTypeface(typefaceModel.getTypeface());
        int backgroundId;
        // The text color and background are both set on every bind, because reused views would
        // otherwise keep the previous row's look.
        if (getItemPosition(typefaceModel)==selectedPosition){
            textView.setTextColor(Color.WHITE);
            backgroundId=R.mipmap.ic_typeface_item_check;
        }else {
            textView.setTextColor(Color.parseColor("#1A1A1A"));
            backgroundId= R.mipmap.ic_typeface_item;
        }
        textView.setBackgroundResource(backgroundId);
    }
}
