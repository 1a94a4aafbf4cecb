package com.welveria.barr.codee.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A tab page: inflates getLayoutId() and hands the view to initViews, as BaseActivity does.
 */
public abstract class PageFragment extends Fragment {
    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // initViews runs before the view is returned, so getView() is still null inside it.
        initViews(view);
        return view;
    }
}
