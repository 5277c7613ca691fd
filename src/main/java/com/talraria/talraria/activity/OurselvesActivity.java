/*
 * Shows a static about screen. Its only behaviour is setting the toolbar title and closing when
 * the back icon is tapped.
 */
package com.talraria.talraria.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talraria.talraria.R;
import com.talraria.talraria.base.BaseActivity;

public class OurselvesActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_back)
    ImageView toolbar_back;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.toolbar_action)
    TextView toolbar_action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ourselves);
        // Views are bound after setContentView, so toolbar_title is available when init sets it.
        ButterKnife.bind(this);
        init();
        
    }

    public void init() {
        toolbar_title.setText(R.string.str_aboutus);
    }

    /**
     * Only the back icon is bound, so the view argument is not inspected and every click finishes
     * the screen.
     */
    @OnClick(R.id.toolbar_back)
    public void onClick(View view) {
        OurselvesActivity.this.finish();
    }


}
