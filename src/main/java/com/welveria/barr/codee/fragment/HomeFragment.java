/*
 * Wires up the four entries on the home page. Two open the scanner with a mode string, one opens
 * the bar code maker, and the QR entry runs a two-step flow: MakeQrTextActivity returns the text,
 * font path and colour, and the launcher callback forwards them to MakeQrResultActivity.
 */
package com.welveria.barr.codee.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.welveria.barr.codee.R;
import com.welveria.barr.codee.activity.MakeBarActivity;
import com.welveria.barr.codee.activity.MakeQrResultActivity;
import com.welveria.barr.codee.activity.MakeQrTextActivity;
import com.welveria.barr.codee.activity.ScanCodeActivity;

public class HomeFragment extends PageFragment {
    /** The typed text, its font and colour go on to the result screen, where the QR code is drawn. */
    private final ActivityResultLauncher<Intent> qrTextLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancel, or a result without data, starts nothing.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    // A missing colour falls back to black, the same default the result screen
                    // uses.
                    MakeQrResultActivity.Companion.start(getContext(), result.getData().getStringExtra("Content"),
                            result.getData().getStringExtra("Typeface"), result.getData().getIntExtra("Color", Color.BLACK));
                }
            });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(View view) {
        // "Bar" and "Qr" are the mode strings passed to ScanCodeActivity.start.
        view.findViewById(R.id.tv_scan_bar).setOnClickListener(v -> ScanCodeActivity.Companion.start(getContext(), "Bar"));
        view.findViewById(R.id.tv_scan_qr).setOnClickListener(v -> ScanCodeActivity.Companion.start(getContext(), "Qr"));
        view.findViewById(R.id.tv_make_bar).setOnClickListener(v -> startActivity(new Intent(getContext(), MakeBarActivity.class)));
        // Goes through qrTextLauncher, which is registered as a field initialiser and so exists
        // before the fragment is created, as the Activity Result API requires.
        view.findViewById(R.id.tv_make_qr).setOnClickListener(v -> qrTextLauncher.launch(MakeQrTextActivity.Companion.createIntent(getContext())));
    }
}
