/*
 * Lets the user type a code and returns it to the calling screen as an activity result, together
 * with the attribute index that screen passed in.
 */
package com.drarara.kit.modular.main.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drarara.kit.R;
import com.drarara.kit.modular.base.view.BaseActivity;

/**
 * Stand-in for the barcode scanner: the camera is a device, so the decoded text is typed in here.
 * It answers RESULT_OK with "QR_STRING" and echoes "ATTR_INDEX", as BusinessFragment reads them.
 */
public class ScanBarcodeActivity extends BaseActivity {
    private EditText etScanResult;
    /**
     * -1 means the starting intent carried no ATTR_INDEX. The index is returned unchanged so the
     * caller can match the result to its attribute.
     */
    private int attrIndex = -1;

    @Override
    public void beforeInitView() {
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.kit_ui_scan_barcode);
        // The view is looked up after setContentView, because findViewById finds nothing before a
        // layout is set.
        etScanResult = (EditText) findViewById(R.id.etScanResult);
    }

    @Override
    protected void getExtraData(Intent intent) {
        attrIndex = intent.getIntExtra("ATTR_INDEX", -1);
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        findViewById(R.id.btnScanConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed. An empty result keeps the screen open
                // and sets no result.
                String result = etScanResult.getText().toString().trim();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("QR_STRING", result);
                data.putExtra("ATTR_INDEX", attrIndex);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void afterInitView() {
    }
}
