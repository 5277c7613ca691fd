/*
 * Reads the integer "Type" extra from the launching intent and puts one fragment into the
 * frame_placeHolder container: the login page for 0, the password page for 1 and the register page
 * for 2. Any other value leaves the container empty. The password fragment gets a fresh bundle
 * holding only Type 1, while the register fragment receives every extra of the intent. Each branch
 * uses replace, so the new fragment takes the place of whatever the container held.
 */
package com.talraria.talraria.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talraria.talraria.R;
import com.talraria.talraria.base.BaseActivity;
import com.talraria.talraria.fragment.LoginFragment;
import com.talraria.talraria.fragment.PasswordFragment;
import com.talraria.talraria.fragment.RegisterFragment;

//登录注册和忘记密码三合一的Activity
public class LoginRegisterPawActivity extends BaseActivity {
    @BindView(R.id.frame_placeHolder)
    public FrameLayout frameLayout;

    /**
     * Stays null until init assigns it, so init must run before showFragment.
     */
    private FragmentManager fragmentManager = null;
    private FragmentTransaction transaction;
    private boolean isForgotPaw;

    private int Type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register_paw);
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        fragmentManager = getSupportFragmentManager();
        showFragment();
    }

    private void showFragment() {
        // A missing extra defaults to 0, so an intent without "Type" opens the login page.
        Type = getIntent().getIntExtra("Type", 0);
        switch (Type) {
            case 0:
                // Type为0显示登录页面
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frame_placeHolder, new LoginFragment());
                // Only the login branch sets an open transition; the other two branches commit
                // without one.
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                break;
            case 1:
                // Type为1显示忘记密码页面
                transaction = fragmentManager.beginTransaction();
                PasswordFragment passwordFragment = new PasswordFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("Type", 1);
                passwordFragment.setArguments(bundle);
                transaction.replace(R.id.frame_placeHolder, passwordFragment);
                transaction.commit();
                break;
            case 2:
                // Type为2显示注册页面
                transaction = fragmentManager.beginTransaction();
                RegisterFragment registerFragment = new RegisterFragment();
                // The whole extras bundle is passed on, so the register fragment also sees Type 2
                // and anything else the caller added.
                registerFragment.setArguments(getIntent().getExtras());
                transaction.replace(R.id.frame_placeHolder, registerFragment);
                transaction.commit();
                break;
        }
    }

}
