/*
 * Hosts five tabs in a RadioGroup, each mapped to a TagKeyEnum. replaceFragment shows the matching
 * fragment in frame2: it creates the fragment through BaseFragmentFactory the first time and later
 * finds it by tag, hiding the previous one. SelectItem records the last tab so onActivityResult
 * can check it again after the login screen returns. At start the first tab is checked and an
 * upgrade query is sent; a non-empty URL leads to a dialog that opens the browser. Back needs two
 * presses within 2000 ms to exit.
 */
package com.talraria.talraria.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talraria.talraria.R;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.BaseActivity;
import com.talraria.talraria.base.BaseFragment;
import com.talraria.talraria.fragment.BaseFragmentFactory;
import com.talraria.talraria.model.TagKeyEnum;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.views.Custom_Toast;
import com.talraria.talraria.utils.Constant;

import retrofit2.Response;

public class MainActivity extends BaseActivity {
    @BindView(R.id.rg)
    public RadioGroup radioGroup;
    /**
     * The fragment currently visible in frame2; null until the first tab is shown, then hidden
     * whenever a different tab is shown.
     */
    private BaseFragment showFragment;

    @BindView(R.id.rb_1)
    public RadioButton rb_1;
    @BindView(R.id.rb_2)
    public RadioButton rb_2;
    @BindView(R.id.rb_3)
    public RadioButton rb_3;
    @BindView(R.id.rb_4)
    public RadioButton rb_4;
    @BindView(R.id.rb_5)
    public RadioButton rb_5;

    //退出程序时间
    private long mExitTime;

  /**
   * Index 0 to 4 of the last checked tab, set by the listener before the fragment is switched.
   */
  private int SelectItem;
    private FragmentManager fragmentManager;
    int error;
    @BindView(R.id.frame2)
    public FrameLayout frame;

    /**
     * Set in init to the activity that ran it last, so it can be reached statically.
     */
    public static MainActivity instance;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 让控件与Activity结合起来。此处，需要在setContentView()方法之后
        ButterKnife.bind(this);

        init();
    }

    public void init(){
      instance=this;
        // The listener is registered before rb_1 is checked below, so that checking it fires this
        // listener and loads the first tab.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        SelectItem=0;
                        replaceFragment(TagKeyEnum.TOPIC_BBS);
                        break;
                    case R.id.rb_2:
                        SelectItem=1;
                        replaceFragment(TagKeyEnum.TOPIC_PIC);
                        break;
                    case R.id.rb_3:
                        SelectItem=2;
                        replaceFragment(TagKeyEnum.JOKE);
                        break;
                    case R.id.rb_4:
                        SelectItem=3;
                        replaceFragment(TagKeyEnum.STOCK);
                        break;
                    case R.id.rb_5:
                        SelectItem=4;
                        replaceFragment(TagKeyEnum.BOOK);
                        break;
                }
            }
        });
        //默认选中第一项
        rb_1.setChecked(true);
        loadDatas();
    }


    /**
     * 切换Fragment
     * @param tagKey 选中的页面
     */
    public void replaceFragment(TagKeyEnum tagKey) {
        // Fetched lazily on the first call.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // add below registers a new fragment under the same tagKey, so each tab's fragment is
        // created once and reused afterwards, keeping its state.
        BaseFragment fragment =(BaseFragment) fragmentManager.findFragmentByTag(tagKey.tagKey);
        if (fragment != null) {
            // Skipping the hide when the found fragment is already shown keeps the same tab from
            // being hidden and shown in one transaction.
            if(showFragment != null && showFragment != fragment) {
                ft.hide(showFragment);
            }
            ft.show(fragment);
            showFragment = fragment;
        }else{
            // Fragments are added, not replaced, so earlier tabs stay in the container hidden.
            // Example: tab 1, then tab 3, then tab 1 again: tab 1 is added; tab 3 is added and tab
            // 1 hidden; tab 1 is found by tag, tab 3 hidden, tab 1 shown.
            fragment = BaseFragmentFactory.createFragment(tagKey);
            ft.add(R.id.frame2, fragment, tagKey.tagKey);
            if (showFragment != null && showFragment != fragment) {
                ft.hide(showFragment);
            }
            showFragment = fragment;
        }
        ft.commit();
    }
   //跳转个人界面，判断是否登录了
    public void triggerToMy() {
        // When not logged in, the login screen is started for a result with MainIsLogin, which
        // onActivityResult handles.
        if (Tools.isLogin(this)) {
          Intent intent = new Intent(this, MyActivity.class);
          startActivity(intent);
        } else {
          // 去登录
          Intent intent = new Intent(this,MyLoginActivity.class);
          startActivityForResult(intent, Constant.RequestCode.MainIsLogin);
        }
    }
    protected void loadDatas() {



        // The installed version code and the channel string resource are sent to the upgrade
        // query.
        int versionCode = Tools.getVersionCode(this);
        String channel = getResources().getString(R.string.channel);
        ApiManager.getInstance().getUpgrade(versionCode, channel, new MyCallback<ApiResult<String>>() {
            @Override
            public void doSuccess(Response<ApiResult<String>> response) {
                // The activity may be closing while the request was pending, so UI work is skipped
                // then.
                if (isFinishing()) return;
                ApiResult<String> apiResult = response.body();

                // Only the Success code leads to the dialog; other codes go to
                // ApiManager.doApiResultException.
                if (apiResult.getCode() == ResultCode.Success.code) {
                    getNewApp(apiResult.getData());

                } else {
                    ApiManager.doApiResultException(MainActivity.this,apiResult);
                }
            }

            @Override
            public void doFailure(ApiException exception) {
                if (isFinishing()) return;
                Custom_Toast.initToast(MainActivity.this, exception.getMessage());

            }
        });
    }
    private void getNewApp(final String url) {
        // An empty URL ends here and no dialog is shown.
        if (Tools.isEmpty(url)) return;
         AlertDialog.Builder builder = new AlertDialog.Builder(this);//创建对话框
            builder.create();//创建对话框
            builder.setTitle("检测到有新版本是否下载？");//设置对话框标题
            // The button labelled with the platform cancel string has no listener and only closes
            // the dialog; the one labelled OK opens the URL in the browser.
            builder.setPositiveButton(android.R.string.cancel,  null) .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    Tools.openBrowser(MainActivity.this, url);
                }
            }).show();//显示对话框



    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: presses at 0 and 1500 ms differ by 1500, not over 2000, so the app exits;
            // presses at 0 and 2500 ms show the toast again and reset the time.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Tools.showToast(this,getString(R.string.str_exit_again));
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
                super.onBackPressed();
            }
            // Returning true marks the back key as handled, so the default handling does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
             // For the login request, a result code equal to MainIsLogin checks the stored tab
             // again; any other result falls back to the first tab.
             if (requestCode == Constant.RequestCode.MainIsLogin) {
        if (resultCode == Constant.RequestCode.MainIsLogin) {
          // SelectItem 0 checks rb_1, 1 checks rb_2, 2 checks rb_3, 3 checks rb_4 and 4 checks
          // rb_5.
          switch (SelectItem) {

            case 0:
              rb_1.setChecked(true);
              break;
            case 1:
                rb_2.setChecked(true);
                break;
              case 2:
                rb_3.setChecked(true);
                break;
              case 3:
                rb_4.setChecked(true);
                break;
              case 4:
                rb_5.setChecked(true);
                break;
            default:break;
          }
        } else {
          rb_1.setChecked(true);
        }
      }
             // This check ignores the request code: any SETTINGCODE result checks the first tab.
             if(resultCode==Constant.RequestCode.SETTINGCODE){
                 rb_1.setChecked(true);
             }


    }
}
