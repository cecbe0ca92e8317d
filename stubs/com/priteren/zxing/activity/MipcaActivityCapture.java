// Stand-in for the maker's QR scanner screen (com.priteren.zxing, not to be had): the camera is a device, so the scanned text is typed into a field (or handed in as the "text" extra) and OK returns it as the "result" extra.
package com.priteren.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MipcaActivityCapture extends Activity {

    public EditText textField;
    public Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textField = new EditText(this);
        textField.setSingleLine();
        textField.setText(getIntent().getStringExtra("text"));
        okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("result", textField.getText().toString()));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textField);
        layout.addView(okButton);
        setContentView(layout);
    }
}
