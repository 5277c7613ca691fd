/*
 * Shows the signed-in user's profile and lets it be edited locally before one save to the server.
 * initData fills the text views from the stored user. Nickname, QQ and email are edited in overlay
 * panels that slide in from the right edge, are checked on confirm, copy the value back into the
 * text view and slide out. Gender comes from a bottom popup, and the signature comes back from
 * ModifyGeQianActivity through onActivityResult. On back, GoBack compares the views with storage
 * and offers to save, which sends every field through ModifyInfo and then mirrors them into local
 * storage.
 */
package com.talraria.talraria.activity;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talraria.talraria.R;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.BaseActivity;
import com.talraria.talraria.model.InvestorData;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;
import com.talraria.talraria.views.SelectSex_PopWindow;
import com.talraria.talraria.utils.Constant;

import java.util.HashMap;

import retrofit2.Response;

public class MoreInfomationActivity extends BaseActivity {

    /**
     * Views injected by ButterKnife.bind in onCreate, so none of them may be touched before that
     * call.
     */
    @BindView(R.id.toolbar_back)
    ImageView toolbar_back;
    @BindView(R.id.toolbar_action)
    TextView toolbar_action;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.tv_sex)
    public TextView tv_sex;
    @BindView(R.id.tv_nicheng)
    public TextView tv_nicheng;
    @BindView(R.id.tv_QQ)
    public TextView tv_QQ;
    @BindView(R.id.tv_email)
    public TextView tv_email;
    @BindView(R.id.activity_more_infomation)
    public LinearLayout activity_more_infomation;
    @BindView(R.id.et_nicheng)
    public EditText et_nicheng;
    @BindView(R.id.et_QQ)
    public EditText et_QQ;
    @BindView(R.id.et_email)
    public EditText et_email;
    //扭动的View
    @BindView(R.id.frame_layout)
    public FrameLayout frame_layout;
    /**
     * Edit panels for QQ and email, driven like frame_layout: slid in by doModify on open and slid
     * out on a valid confirm.
     */
    @BindView(R.id.frame_layout2)
    public FrameLayout frame_layout2;
    @BindView(R.id.frame_layout3)
    public FrameLayout frame_layout3;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_geqian)
    public TextView tv_geqian;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_infomation);
        ButterKnife.bind(this);
        init();
    }


    /**
     * Runs once from onCreate after binding, so the views hold the stored profile before any click
     * can arrive.
     */
    public void init() {
        toolbar_title.setText("个人资料");
        initData();
    }

    @OnClick({R.id.ll_modifyName, R.id.ll_modifyQQ, R.id.ll_modifyEmail, R.id.ll_modifySex,
            R.id.btn_true, R.id.btn_true2, R.id.btn_true3,
            R.id.toolbar_back, R.id.ll_modifyGeQian})
    public void onClick(View view) {
        // Each ll_modify* row opens its editor seeded with the current value, and each btn_true*
        // confirms it; a failed check leaves the panel open, shakes it and shows a toast.
        switch (view.getId()) {
            case R.id.ll_modifyName:
                //修改昵称
                doModify(frame_layout, Tools.getScreenWidth(this),0);
                // Seeding happens after the slide-in starts, so the panel opens already holding
                // the current nickname.
                et_nicheng.setText(tv_nicheng.getText().toString());
                et_nicheng.requestFocus();
                break;
            case R.id.ll_modifyQQ:
                //修改QQ
                doModify(frame_layout2, Tools.getScreenWidth(this),0);
                et_QQ.setText(tv_QQ.getText().toString());
                et_QQ.requestFocus();
                break;
            case R.id.ll_modifyEmail:
                //修改邮箱
                doModify(frame_layout3, Tools.getScreenWidth(this),0);
                // The email is trimmed before it is seeded, unlike the nickname and QQ, which are
                // copied as shown.
                et_email.setText(tv_email.getText().toString().trim());
                et_email.requestFocus();
                break;
            case R.id.ll_modifySex:
                //修改性别
                popWindow =new SelectSex_PopWindow(this,listener);
                Tools.MakeActivityDark(this);
                popWindow.showAtLocation(activity_more_infomation,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                break;
            case R.id.ll_modifyGeQian:
                //修改个签
                Intent intent = new Intent(this,ModifyGeQianActivity.class);
                startActivityForResult(intent,Constant.RequestCode.MODIFYGEQIAN);
                break;
            case R.id.btn_true:
                //确认修改昵称
                if(et_nicheng.getText().toString().trim().length()<2 || et_nicheng.getText().toString().trim().length()>12) {
                    doDouDong(frame_layout).start();
                    Custom_Toast.initToast(this,"昵称在2到12位之间");
                }else {
                    tv_nicheng.setText(et_nicheng.getText().toString().trim());
                    doModify(frame_layout,0,Tools.getScreenWidth(this));
                }
                break;
            case R.id.btn_true2:
                //确认修改QQ号码
                if(et_QQ.getText().toString().trim().length()<=0) {
                    doDouDong(frame_layout2).start();
                    Custom_Toast.initToast(this,"请输入qq号码" );
                }else {
                    tv_QQ.setText(et_QQ.getText().toString().trim());
                    doModify(frame_layout2,0,Tools.getScreenWidth(this));
                }
                break;
            case R.id.btn_true3:
                //确认修改邮箱
                if(!Tools.EmailIsLegal(et_email.getText().toString().trim())) {
                    doDouDong(frame_layout3).start();
                    Custom_Toast.initToast(this,"请输入合法的邮箱" );
                }else {
                    tv_email.setText(et_email.getText().toString().trim());
                    doModify(frame_layout3,0,Tools.getScreenWidth(this));
                    et_email.requestFocus();
                }
                break;
            case R.id.toolbar_back:
                GoBack();
                break;
        }
    }

    //选择性别的弹出框
    SelectSex_PopWindow popWindow;
    /**
     * Handles both popup choices: tapping tv_boy or tv_girl sets the label, and any click
     * dismisses the popup stored by the last ll_modifySex tap.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_boy:
                    tv_sex.setText(R.string.str_boy);
                    break;
                case R.id.tv_girl:
                    tv_sex.setText(R.string.str_girl);
                    break;
            }
            popWindow.dismiss();
        }
    };


    /**
     * Expects exactly two values, start and end translationX. Start greater than end is the
     * slide-in: for a 1080-px screen, 1080 to 0 with alpha 0 to 1. Otherwise it is the slide-out,
     * 0 to 1080 with alpha 1 to 0, after which the view is GONE.
     */
    private void doModify(final View view, float... values) {

        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationX",values[0],values[1]);
        PropertyValuesHolder holder2;
        if(values[0]>values[1]) {
            holder2 = PropertyValuesHolder.ofFloat("alpha",0,1 );
        }else {
            holder2 = PropertyValuesHolder.ofFloat("alpha",1,0 );
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holder, holder2);
        animator.setDuration(500).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

                // Shows the view when the animation begins, so a GONE panel is visible for the
                // whole slide-in.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //从小到大 先invisible 然后设置为visible
                if(values[0]>values[1]) {
                    // Panels that end off-screen become GONE, and that is the state GoBack checks
                    // to tell whether an edit is still open.
                    view.setVisibility(View.VISIBLE);
                }else {
                    //如果 从大到小的 动画最后设置为gone
                    view.setVisibility(View.GONE);
                }


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();

    }

    /**
     * Returns an unstarted 500 ms shake for the caller to start. Its eight keyframes move
     * translationX from 0 to -5, +5, -5, +5, -5, +5 and back to 0 at fractions 0, .1, .26, .42,
     * .58, .74, .9 and 1.
     */
    public static ObjectAnimator doDouDong(View view) {
        final int duration = 500;
        Keyframe kf0 = Keyframe.ofFloat(0, 0);
        Keyframe kf1 = Keyframe.ofFloat(.1f, -5);
        Keyframe kf2 = Keyframe.ofFloat(.26f, 5);
        Keyframe kf3 = Keyframe.ofFloat(.42f, -5);
        Keyframe kf4 = Keyframe.ofFloat(.58f, 5);
        Keyframe kf5 = Keyframe.ofFloat(.74f, -5);
        Keyframe kf6 = Keyframe.ofFloat(.9f, 5);
        Keyframe kf7 = Keyframe.ofFloat(1, 0);
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, kf0, kf1, kf2, kf3, kf4, kf5, kf6, kf7);
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX).setDuration(duration);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when both the request code and the result code equal MODIFYGEQIAN; an empty
        // signature shows the placeholder text instead of a blank.
        if(requestCode==Constant.RequestCode.MODIFYGEQIAN && resultCode==Constant.RequestCode.MODIFYGEQIAN) {
            String geqian = data.getStringExtra("data");
            if(geqian.length()>0)  tv_geqian.setText(geqian);
            else tv_geqian.setText("这家伙很懒,什么也没有说...");
        }
    }
    /**
     * Sends every shown field together, not only the edited ones, along with the stored
     * accessToken. Gender is "0" when the label is "女" and "1" for anything else.
     */
    private void ModifyInfo() {
        HashMap<String,String> map = new HashMap<>();
        map.put("name",tv_nicheng.getText().toString());
        map.put("qq",tv_QQ.getText().toString());
        map.put("email",tv_email.getText().toString());
        map.put("sign",tv_geqian.getText().toString());
        map.put("gender",tv_sex.getText().equals("女")?"0":"1");
        map.put("accessToken",UserSaveUtil.getString(this,"accessToken"));

        ApiManager.getInstance().setInfo(map, new MyCallback<ApiResult<String>>() {
            @Override
            public void doSuccess(Response<ApiResult<String>> response) {
                // The isFinishing check keeps a late response from showing toasts or finishing a
                // screen that is already closing.
                if(!isFinishing()) {
                    ApiResult<String> result = response.body();
                    if(result.getCode()==ResultCode.Success.code) {
                        Custom_Toast.initToast(MoreInfomationActivity.this,"更新数据成功");
                        // Local storage is updated before finish, so the caller sees the new
                        // values along with the MODIFYMOREINFORMATION result.
                        UpdateLocalUser();
                        setResult(Constant.RequestCode.MODIFYMOREINFORMATION);
                        finish();
                    }else {
                        ApiManager.doApiResultException(MoreInfomationActivity.this,result);
                    }
                }
            }

            @Override
            public void doFailure(ApiException e) {
                if(!isFinishing()) {
                    Custom_Toast.initToast(MoreInfomationActivity.this,e.getMessage());
                }
            }
        });
    }

    /**
     * Writes the same keys GoBack reads, so after a successful save the shown values match
     * storage. sex is 0 for "女", compared ignoring case, and 1 otherwise.
     */
    private void UpdateLocalUser() {
        UserSaveUtil.saveString(MoreInfomationActivity.this,"name",tv_nicheng.getText().toString());
        UserSaveUtil.saveString(MoreInfomationActivity.this,"qq",tv_QQ.getText().toString());
        UserSaveUtil.saveString(MoreInfomationActivity.this,"email",tv_email.getText().toString());
        UserSaveUtil.saveString(MoreInfomationActivity.this,"sign",tv_geqian.getText().toString());
        UserSaveUtil.saveInt(MoreInfomationActivity.this,"sex",tv_sex.getText().toString().equalsIgnoreCase("女")?0:1);
    }

    private void initData() {
        InvestorData user = UserSaveUtil.getUser(this);
        tv_nicheng.setText(user.getName());
        tv_email.setText(user.getEmail());
        tv_QQ.setText(user.getQq());
        tv_geqian.setText(user.getSign());
        // Gender 0 maps to "女" and any other value to "男", the same mapping GoBack and ModifyInfo
        // use.
        tv_sex.setText(user.getGender()==0?"女":"男");
    }

    @Override
    public void onBackPressed() {
        GoBack();
    }

    private void GoBack() {
        // Exits without asking only when all five shown values equal storage; stored sex 0 is
        // compared as "女" and anything else as "男".
        if(tv_nicheng.getText().toString().equals(UserSaveUtil.getString(this,"name")) &&
                tv_QQ.getText().toString().equals(UserSaveUtil.getString(this,"qq")) &&
                tv_email.getText().toString().equals(UserSaveUtil.getString(this,"email")) &&
                tv_geqian.getText().toString().equals(UserSaveUtil.getString(this,"sign")) &&
                tv_sex.getText().toString().equals(UserSaveUtil.getInt(this,"sex",0)==0?"女":"男")) {
            finish();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.create();
            builder.setTitle("请选择");
            builder.setMessage("需要进行保存吗？");
            builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Saving is refused while any edit panel is still VISIBLE, so an open,
                    // unconfirmed edit must be confirmed or the screen left first.
                    if(frame_layout.getVisibility()==View.VISIBLE||
                            frame_layout2.getVisibility()==View.VISIBLE||
                            frame_layout3.getVisibility()==View.VISIBLE) {
                        Custom_Toast.initToast(MoreInfomationActivity.this,"请确定完信息再保存");
                    }else {
                        ModifyInfo();
                    }
                }
            });
            builder.setNegativeButton("放弃保存并退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK) {
            GoBack();
            // consumed here so onBackPressed does not run GoBack a second time
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
