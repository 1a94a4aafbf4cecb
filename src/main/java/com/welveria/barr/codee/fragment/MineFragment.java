/*
 * Turns the three rows on the mine page into PrivacyActivity launches with types 0, 1 and 2.
 * PrivacyDialog uses the same 0 and 1 for its two inline links, so those numbers must stay in
 * step.
 */
package com.welveria.barr.codee.fragment;

import android.view.View;

import com.welveria.barr.codee.R;
import com.welveria.barr.codee.activity.PrivacyActivity;

public class MineFragment extends PageFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.tv_privacy).setOnClickListener(v -> PrivacyActivity.launch(getContext(), 0));
        view.findViewById(R.id.tv_agreement).setOnClickListener(v -> PrivacyActivity.launch(getContext(), 1));
        view.findViewById(R.id.tv_vip).setOnClickListener(v -> PrivacyActivity.launch(getContext(), 2));
    }
}
