/*
 * Displays a title and a body text that the caller passes in as the intent extras "name" and
 * "text", and closes when the back view is clicked.
 */
package com.fenrorex.callcenterui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.callcenterui.R;
import com.fenrorex.callcenterui.activity.base.TitleBarActivity;

public class CallExplain extends TitleBarActivity implements View.OnClickListener{
    TextView call_explain_tv_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_explain);
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(getIntent().getStringExtra("name"));
        call_explain_tv_text = findViewById(R.id.call_explain_tv_text);
        call_explain_tv_text.setText(getIntent().getStringExtra("text"));
    }

    @Override
    public void onClick(View v) {
        // Only the back view closes the screen; other clicks do nothing.
        if(v.getId()==R.id.tv_back){
            finish();
        }
    }
}
