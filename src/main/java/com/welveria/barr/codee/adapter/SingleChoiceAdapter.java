/*
 * Base for lists in which one row is marked as selected. Subclasses read selectedPosition while
 * binding, and changes go through setSelectedPosition, which refreshes the old and new rows.
 */
package com.welveria.barr.codee.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 单选列表适配器
 */
public abstract class SingleChoiceAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    protected int selectedPosition;//选中位置

    public SingleChoiceAdapter(int layoutResId) {
        super(layoutResId);
    }

    public SingleChoiceAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * 设置选中项
     * @param position 选中位置
     */
    public boolean setSelectedPosition(int position) {
        // Returns false and refreshes nothing when the position is unchanged or past the last row.
        // For example, with five items, position 5 is rejected.
        if (selectedPosition==position){
            return false;
        }
        if (position>getItemCount()-1){
            return false;
        }
        // Both rows are refreshed, so the old one loses its mark and the new one gains it.
        int lastPosition=selectedPosition;
        selectedPosition=position;
        notifyItemChanged(lastPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }
}
