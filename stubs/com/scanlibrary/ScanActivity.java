package com.scanlibrary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for a document-scanner library's screen (camera and native edge detection), which no
 * registry serves: it shows only which content it was asked to select, and returns no result.
 */
public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Scanner stand-in: selectContent " + getIntent().getIntExtra("selectContent", 0));
        setContentView(text);
    }
}
