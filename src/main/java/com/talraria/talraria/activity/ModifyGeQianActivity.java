/*
 * Lets the user edit the text in et_geqian and hands it back to the calling screen. A TextWatcher
 * keeps tv_count showing the current length out of 25 after every edit. The back icon finishes
 * with no result set, while the action button returns the trimmed text under the "data" extra with
 * result code MODIFYGEQIAN.
 */
package com.talraria.talraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talraria.talraria.R;
import com.talraria.talraria.base.BaseActivity;
import com.talraria.talraria.utils.Constant;

public class ModifyGeQianActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_back)
    ImageView toolbar_back;

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @BindView(R.id.et_geqian)
    public EditText et_geqian;

    @BindView(R.id.toolbar_action)
    TextView toolbar_action;
    @BindView(R.id.tv_count)
    public TextView tv_count;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_ge_qian);
        ButterKnife.bind(this);
        init();
    }



    public void init(){
        toolbar_title.setText(R.string.str_geqian);
        toolbar_action.setText(R.string.str_over);
        // 添加文本框监听器检测文本输入
        et_geqian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "hello" shows "5/25". The counter is written only after an edit,
                // and the 25 is only shown; this watcher does not limit longer input.
                tv_count.setText(s.length()+"/25");
            }
        });

    }

    @OnClick({R.id.toolbar_back,R.id.toolbar_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                // No result is set here, so the caller receives the default canceled result.
                finish();
                break;
            case R.id.toolbar_action:
                Intent intent=new Intent();
                // Leading and trailing spaces are dropped; blank input is returned as an empty
                // string.
                intent.putExtra("data",et_geqian.getText().toString().trim());
                // The result code is MODIFYGEQIAN instead of RESULT_OK, so the caller must compare
                // resultCode with that constant.
                setResult(Constant.RequestCode.MODIFYGEQIAN,intent);
                finish();
            default:
                break;
        }
    }


}
