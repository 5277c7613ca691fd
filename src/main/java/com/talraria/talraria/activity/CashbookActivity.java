/*
 * Edits one cashbook entry, either a new one or one with a positive id, and returns the server's
 * reply to the caller. The entry arrives as a sticky EventBus event after onCreate has bound the
 * views and built the listeners, and initData then fills the screen and attaches those listeners.
 * Two type radio buttons switch between two grids of tag radio buttons, and each choice is written
 * into the shared cashbook object and remembered through SaveInfoUtils. A custom keyboard edits
 * the amount. Saving or deleting posts to ApiManager, and on success the activity finishes with
 * result code 1 and a CashbookSum whose doType is 0 for add, 1 for update and 2 for delete.
 */
package com.talraria.talraria.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talraria.talraria.R;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.BaseActivity;
import com.talraria.talraria.model.Cashbook;
import com.talraria.talraria.model.CashbookSum;
import com.talraria.talraria.model.CashbookTypeInfo;
import com.talraria.talraria.mykeyboardview.KeyboardUtil;
import com.talraria.talraria.utils.RegexUtil;
import com.talraria.talraria.utils.SaveInfoUtils;
import com.talraria.talraria.utils.TimeUtil;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class CashbookActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_back)
    ImageView toolbar_back;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.toolbar_action)
    TextView toolbar_action;

    @BindView(R.id.rb_type_0)
    RadioButton rb_type_0;
    @BindView(R.id.rb_type_1)
    RadioButton rb_type_1;
    @BindView(R.id.gl_type_0)
    GridLayout gl_type_0;
    @BindView(R.id.gl_type_1)
    GridLayout gl_type_1;

    @BindView(R.id.tv_clear)
    TextView tv_clear;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.ll_money_select)
    LinearLayout ll_money_select;
    @BindView(R.id.et_money)
    EditText et_money;
    @BindView(R.id.tv_bookTime)
    TextView tv_bookTime;
    @BindView(R.id.tv_bookDate)
    TextView tv_bookDate;
    @BindView(R.id.et_remark)
    EditText et_remark;
    @BindView(R.id.btn_save)
    Button btn_save;
    @BindView(R.id.iv_type)
    ImageView iv_type;
    @BindView(R.id.tv_type)
    TextView tv_type;

    /**
     * Built in init, but attached only at the end of initData, so the setChecked calls that
     * restore the entry's state there do not fire them.
     */
    private CompoundButton.OnCheckedChangeListener rb_type0_listener;
    private CompoundButton.OnCheckedChangeListener rb_type1_listener;
    private CompoundButton.OnCheckedChangeListener rb_tag0_listener;
    private CompoundButton.OnCheckedChangeListener rb_tag1_listener;

    /**
     * Stays null until onCashbookEvent delivers it, and every listener and request reads and
     * writes this one object.
     */
    Cashbook cashbook;

    /**
     * Holds the date and time being edited. It starts at the current moment and is replaced by the
     * entry's book time in initData.
     */
    private final Calendar showTime = Calendar.getInstance();
    /**
     * Worked out once, when the activity is built, from the current moment: it is the start of the
     * first day of the current month. The date picker cannot go earlier.
     */
    private final Date minDate = TimeUtil.getBeginDateClearTime(TimeUtil.getMonthFirstDay(showTime.getTime()));
    /**
     * The end of the current day, also fixed when the activity is built, so a booking date can
     * fall anywhere from the start of this month up to today.
     */
    private final Date maxDate = TimeUtil.getEndDateEndTime(showTime.getTime());

    /**
     * Type 0 is drawn in outlayColor and any other type in incomeColor, as set in init and applied
     * by changeType.
     */
    int outlayColor;
    int incomeColor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashbook);
        ButterKnife.bind(this);
        // init must run before any event arrives, because initData attaches the listeners that
        // init creates.
        init();
        initEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here is what delivers a sticky Cashbook posted before this activity started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void init() {
        outlayColor = getResources().getColor(R.color.green_press);
        incomeColor = Color.RED;

        toolbar_title.setText(R.string.str_cashbook);
        toolbar_action.setVisibility(View.GONE);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final KeyboardUtil keyboardUtil = new KeyboardUtil(this);
        // OK only accepts text that passes validate. Otherwise the keyboard panel stays open.
        keyboardUtil.setOnOkClick(new KeyboardUtil.OnOkClick() {
            @Override
            public void onOkClick() {
                if (validate()) {
                    ll_money_select.setVisibility(View.GONE);
                    String money = et_money.getText().toString();
                    try {
                        // The value is normalised through a double, for example "3.50" becomes 3.5
                        // and is shown as "3.5".
                        double d = Double.valueOf(money);
                        // Plain digits: Double.toString gives "1.2345678E7", which isMoney rejects.
                        money = BigDecimal.valueOf(d).toPlainString();
                        cashbook.setMoney(new BigDecimal(money));
                        // The watcher is taken off during setText so its revert logic does not act
                        // on the text this code writes itself.
                        et_money.removeTextChangedListener(onChangeText);
                        et_money.setText(money);
                        et_money.addTextChangedListener(onChangeText);
                    } catch (Exception e) {
                        // If parsing fails the amount falls back to zero. A zero amount is then
                        // refused by add and update.
                        money = "0";
                        cashbook.setMoney(BigDecimal.ZERO);
                        et_money.addTextChangedListener(onChangeText);
                    }
                    tv_money.setText("￥ " + money);
                }
            }
        });
        keyboardUtil.setOnCancelClick(new KeyboardUtil.OnCancelClick() {
            @Override
            public void onCancelClick() {
                ll_money_select.setVisibility(View.GONE);
            }
        });

        // Opens the custom keyboard on et_money with the cursor at the end. initData calls this at
        // once so the keyboard is showing when the screen opens.
        tv_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardUtil.attachTo(et_money);
                et_money.setFocusable(true);
                et_money.setFocusableInTouchMode(true);
                et_money.requestFocus();
                et_money.setSelection(et_money.length());
                ll_money_select.setVisibility(View.VISIBLE);
            }
        });
        et_money.addTextChangedListener(onChangeText);
        et_money.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the EditText still handles the touch itself after the keyboard
                // is attached.
                keyboardUtil.attachTo(et_money);
                return false;
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_money.setText("");
            }
        });

        // When type 0 is checked, this shows its tag grid, restores the last tag saved for type 0
        // (or the default tag if none is saved), stores the type as "cashbookType" and refreshes
        // the icon and colours. When it is unchecked, the grid is only hidden.
        rb_type0_listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    gl_type_0.setVisibility(View.VISIBLE);
                    String tag = SaveInfoUtils.getString(CashbookActivity.this, "cashbookType0Tag");
                    if (Tools.isEmpty(tag)) {
                        tag = CashbookTypeInfo.CASHBOOK0_TAG_ZHI.tag;
                    }
                    cashbook.setTag(tag);
                    cashbook.setType(0);
                    SaveInfoUtils.saveInt(CashbookActivity.this, "cashbookType", 0);
                    changeType();
                } else {
                    gl_type_0.setVisibility(View.GONE);
                }
            }
        };

        // Mirrors rb_type0_listener for type 1, using gl_type_1, the "cashbookType1Tag" key and
        // its own default tag.
        rb_type1_listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    gl_type_1.setVisibility(View.VISIBLE);
                    String tag = SaveInfoUtils.getString(CashbookActivity.this, "cashbookType1Tag");
                    if (Tools.isEmpty(tag)) {
                        tag = CashbookTypeInfo.CASHBOOK1_TAG_SHOU.tag;
                    }
                    cashbook.setTag(tag);
                    cashbook.setType(1);
                    SaveInfoUtils.saveInt(CashbookActivity.this, "cashbookType", 1);
                    changeType();
                } else {
                    gl_type_1.setVisibility(View.GONE);
                }
            }
        };

        // The tag buttons sit in a GridLayout rather than a RadioGroup, so exclusivity is done by
        // hand here. The unchecks this causes call back in with b false and do nothing.
        rb_tag0_listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    int length = gl_type_0.getChildCount();
                    for (int i = 0; i < length; i++) {
                        View view = gl_type_0.getChildAt(i);
                        if (view instanceof RadioButton) {
                            if (view != compoundButton) {
                                ((RadioButton) view).setChecked(false);
                            }
                        }
                    }
                    // The tag comes from the button's view tag. A button without one falls back to
                    // the default type-0 tag.
                    String tag = (String) compoundButton.getTag();
                    if (tag == null) {
                        tag = CashbookTypeInfo.CASHBOOK0_TAG_ZHI.tag;
                    }
                    cashbook.setTag(tag);
                    // Saving the tag under the type-0 key lets the type listener and initData
                    // restore it later.
                    SaveInfoUtils.saveString(CashbookActivity.this, "cashbookType0Tag", tag);
                    changeType();
                }
            }
        };

        // Same exclusivity and persistence as rb_tag0_listener, applied to gl_type_1 and the
        // type-1 key.
        rb_tag1_listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    int length = gl_type_1.getChildCount();
                    for (int i = 0; i < length; i++) {
                        View view = gl_type_1.getChildAt(i);
                        if (view instanceof RadioButton) {
                            if (view != compoundButton) {
                                ((RadioButton) view).setChecked(false);
                            }
                        }
                    }
                    String tag = (String) compoundButton.getTag();
                    if (tag == null) {
                        tag = CashbookTypeInfo.CASHBOOK1_TAG_SHOU.tag;
                    }
                    cashbook.setTag(tag);
                    SaveInfoUtils.saveString(CashbookActivity.this, "cashbookType1Tag", tag);
                    changeType();
                }
            }
        };
    }

    /**
     * Checks the trimmed text with RegexUtil.isMoney and shows a toast when the check fails. It
     * returns true only when the check passes.
     */
    public boolean validate() {
        boolean valid = false;
        String moneyStr = et_money.getText().toString().trim();
        if (!RegexUtil.isMoney(moneyStr)) {
            Toast.makeText(getApplication(), "请输入正确的金额数字", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Fills the screen from the delivered entry. The whole method relies on init having run first.
     */
    public void initData(Cashbook cashbook) {
        this.cashbook = cashbook;

        // A positive id means the entry already exists, so the toolbar action becomes a delete
        // button with an icon on its right.
        if (cashbook.getId() > 0) { // 更新
            toolbar_action.setText("删除");
            Drawable img_del = getResources().getDrawable(R.mipmap.shanchu);
            img_del.setBounds(0, 0, img_del.getIntrinsicWidth(), img_del.getIntrinsicHeight());
            toolbar_action.setCompoundDrawables(null, null, img_del, null); //设置右图标
            toolbar_action.setVisibility(View.VISIBLE);
            toolbar_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    del();
                }
            });
        }

        showTime.setTime(cashbook.getBookTime());
        // Seconds are cleared because the pickers edit only the date, hour and minute.
        showTime.set(Calendar.SECOND, 0);

        if (cashbook.getType() == 0) {
            rb_type_0.setChecked(true);
            gl_type_0.setVisibility(View.VISIBLE);
            gl_type_1.setVisibility(View.GONE);
            // findViewWithTag returns null when no button carries that tag. The instanceof test
            // then fails and nothing is checked.
            View view = gl_type_0.findViewWithTag(cashbook.getTag());
            if (view instanceof RadioButton) {
                ((RadioButton) view).setChecked(true);
            }
            // The other type's grid is hidden, but its last saved tag is pre-checked so that
            // switching type already shows a selection.
            String tag = SaveInfoUtils.getString(CashbookActivity.this, "cashbookType1Tag");
            if (Tools.isEmpty(tag)) {
                tag = CashbookTypeInfo.CASHBOOK1_TAG_SHOU.tag;
            }
            view = gl_type_1.findViewWithTag(tag);
            if (view instanceof RadioButton) {
                ((RadioButton) view).setChecked(true);
            }
        } else {
            rb_type_1.setChecked(true);
            gl_type_1.setVisibility(View.VISIBLE);
            gl_type_0.setVisibility(View.GONE);
            View view = gl_type_1.findViewWithTag(cashbook.getTag());
            if (view instanceof RadioButton) {
                ((RadioButton) view).setChecked(true);
            }
            String tag = SaveInfoUtils.getString(CashbookActivity.this, "cashbookType0Tag");
            if (Tools.isEmpty(tag)) {
                tag = CashbookTypeInfo.CASHBOOK0_TAG_ZHI.tag;
            }
            view = gl_type_0.findViewWithTag(tag);
            if (view instanceof RadioButton) {
                ((RadioButton) view).setChecked(true);
            }
        }
        // Listeners are attached only after the initial checks, so restoring the state does not
        // overwrite the saved tags or the "cashbookType" value.
        rb_type_0.setOnCheckedChangeListener(rb_type0_listener);
        rb_type_1.setOnCheckedChangeListener(rb_type1_listener);

        int length = gl_type_0.getChildCount();
        for (int i = 0; i < length; i++) {
            View view = gl_type_0.getChildAt(i);
            if (view instanceof RadioButton) {
                ((RadioButton) view).setOnCheckedChangeListener(rb_tag0_listener);
            }
        }
        length = gl_type_1.getChildCount();
        for (int i = 0; i < length; i++) {
            View view = gl_type_1.getChildAt(i);
            if (view instanceof RadioButton) {
                ((RadioButton) view).setOnCheckedChangeListener(rb_tag1_listener);
            }
        }

        tv_money.setText("￥ " + cashbook.getMoney());
        et_money.setText(cashbook.getMoney().toString());
        et_remark.setText(cashbook.getRemark());

        // Opens the amount keyboard straight away.
        tv_money.callOnClick();

        changeAll();
    }

    private void changeAll() {
        changeBookTime();
        changeType();
    }

    private void changeBookTime() {
        tv_bookDate.setText(TimeUtil.formatDateToStr(showTime.getTime()));
        tv_bookTime.setText(TimeUtil.formatHourMinuteToStr(showTime.getTime()));
    }

    /**
     * The icon and label come from the tag and type. Type 0 is shown in outlayColor and any other type
     * in red.
     */
    private void changeType() {
        // The icon and label come from CashbookTypeInfo, looked up by the current tag and type.
        CashbookTypeInfo typeInfo = CashbookTypeInfo.getCashbookTypeInfo(cashbook.getTag(), cashbook.getType());
        iv_type.setImageResource(typeInfo.draw);
        tv_type.setText(typeInfo.desc);
        if (cashbook.getType() == 0) {
            tv_money.setTextColor(outlayColor);
            tv_type.setTextColor(outlayColor);
        } else {
            tv_money.setTextColor(incomeColor);
            tv_type.setTextColor(incomeColor);
        }
    }

    private void initEvent() {
        tv_bookDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });
        tv_bookTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog();
            }
        });

        // Does nothing while no entry has arrived. After that, a positive id updates the entry and
        // any other id adds it.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cashbook != null) {
                    if (cashbook.getId() > 0) {
                        update();
                    } else {
                        add();
                    }
                }
            }
        });
    }

    private void showDateDialog() {
        // The picker starts from showTime. Calendar and DatePicker both count months from zero, so
        // the month passes through unchanged.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the year, month and day are replaced, so the hour and minute chosen earlier
                // are kept.
                showTime.set(Calendar.YEAR, year);
                showTime.set(Calendar.MONTH, month);
                showTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                changeBookTime();
            }
        }, showTime.get(Calendar.YEAR), showTime.get(Calendar.MONTH), showTime.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // The range is the minDate and maxDate fixed when the activity was built.
        datePicker.setMinDate(minDate.getTime());
        datePicker.setMaxDate(maxDate.getTime());
        datePickerDialog.show();
    }

    private void showTimeDialog() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                showTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                showTime.set(Calendar.MINUTE, minute);
                changeBookTime();
            }
        }, showTime.get(Calendar.HOUR_OF_DAY), showTime.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }


    /**
     * 金额输入条改变
     */
    private TextWatcher onChangeText = new TextWatcher() {

        // 输入框记录改变之前的文本
        CharSequence temp = "";

        // 改变之前
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Records the text as it was before the edit. If that text is itself not a valid
            // amount, "0" is recorded instead, so a revert always restores a valid value.
            temp = et_money.getText().toString();
            if (!RegexUtil.isMoney(temp.toString())) {
                temp = "0";
            }
        }

        // 改变
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        // 改变之后
        @Override
        public void afterTextChanged(Editable s) {
            if (s != null) {
                // 首位输入"."，改变为"0."
                if (".".equals(s.toString().trim())) {
                    // For example, a lone "." becomes "0." before it is checked.
                    s.insert(0, "0");
                }
                // 不是正确的金额，恢复改变之前的字符
                if (!RegexUtil.isMoney(s.toString())) {
                    // Writing through the Editable runs this watcher again. The text it writes
                    // back is the valid snapshot, so it passes the check and the nested pass
                    // changes nothing.
                    s.replace(0, s.length(), temp); // 恢复
                }
                // Keeps the cursor at the end after any insert or revert.
                et_money.setSelection(s.length());
            }
        }
    };

    ////////////////////////////////////////////////////////////////
    // 网络请求
    ////////////////////////////////////////////////////////////////

    void add() {
        // The amount must be above zero. Otherwise the user sees a toast, the keyboard reopens and
        // no request is sent.
        if (cashbook.getMoney().doubleValue() <= 0) {
            Custom_Toast.initToast(this, "金额必须大于0");
            tv_money.callOnClick();
            return;
        }
        cashbook.setRemark(et_remark.getText().toString());
        // The same showTime value is used for both the book time and the book date.
        cashbook.setBookTime(showTime.getTime());
        cashbook.setBookDate(showTime.getTime());

        // The access token is read from UserSaveUtil under "accessToken" and passed with each
        // request.
        String accessToken = UserSaveUtil.getString(this, "accessToken");
        ApiManager.getInstance().addCashbook(accessToken, cashbook.getType(), cashbook.getTag(), cashbook.getMoney(),
                cashbook.getBookTime(), cashbook.getRemark(), new MyCallback<ApiResult<CashbookSum>>() {
                    @Override
                    public void doSuccess(Response<ApiResult<CashbookSum>> response) {
                        // A reply may arrive after the user has left, so a finishing activity
                        // ignores it.
                        if (isFinishing()) return;
                        ApiResult<CashbookSum> apiResult = response.body();
                        // Only a Success code returns data. Any other code is passed to
                        // ApiManager.doApiResultException.
                        if (apiResult.getCode() == ResultCode.Success.code) {
                            CashbookSum cashbookSum = apiResult.getData();
                            // doType 0 tells the caller that this CashbookSum comes from an add.
                            cashbookSum.setDoType(0);
                            Custom_Toast.initToast(CashbookActivity.this, "添加成功");
                            Intent intent = new Intent();
                            intent.putExtra("cashbookSum", cashbookSum);
                            // Result code 1 with the "cashbookSum" extra is how the caller
                            // receives the outcome. The same pattern is used for update and
                            // delete.
                            setResult(1, intent);
                            finish();
                        } else {
                            ApiManager.doApiResultException(CashbookActivity.this, apiResult);
                        }
                    }

                    @Override
                    public void doFailure(ApiException e) {
                        if (isFinishing()) return;
                        Custom_Toast.initToast(CashbookActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Same checks and steps as add, but it also sends the entry's id and marks the result with
     * doType 1.
     */
    void update() {
        if (cashbook.getMoney().doubleValue() <= 0) {
            Custom_Toast.initToast(this, "金额必须大于0");
            tv_money.callOnClick();
            return;
        }
        cashbook.setRemark(et_remark.getText().toString());
        cashbook.setBookTime(showTime.getTime());
        cashbook.setBookDate(showTime.getTime());

        String accessToken = UserSaveUtil.getString(this, "accessToken");
        ApiManager.getInstance().updateCashbook(accessToken,
                cashbook.getId(), cashbook.getType(), cashbook.getTag(), cashbook.getMoney(),
                cashbook.getBookTime(), cashbook.getRemark(), new MyCallback<ApiResult<CashbookSum>>() {
                    @Override
                    public void doSuccess(Response<ApiResult<CashbookSum>> response) {
                        if (isFinishing()) return;
                        ApiResult<CashbookSum> apiResult = response.body();
                        if (apiResult.getCode() == ResultCode.Success.code) {
                            CashbookSum cashbookSum = apiResult.getData();
                            cashbookSum.setDoType(1);
                            Custom_Toast.initToast(CashbookActivity.this, "更新成功");
                            Intent intent = new Intent();
                            intent.putExtra("cashbookSum", cashbookSum);
                            setResult(1, intent);
                            finish();
                        } else {
                            ApiManager.doApiResultException(CashbookActivity.this, apiResult);
                        }
                    }

                    @Override
                    public void doFailure(ApiException e) {
                        if (isFinishing()) return;
                        Custom_Toast.initToast(CashbookActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Asks for confirmation first. The negative button only closes the dialog, and the positive
     * one sends the delete request.
     */
    void del() {
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setIcon(R.drawable.icon_delete_32dp);
        alert.setTitle("删除");
        alert.setMessage("确认要删除本记帐数据吗？");
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "不", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String accessToken = UserSaveUtil.getString(CashbookActivity.this, "accessToken");
                // Only the entry's id is sent. A successful reply is marked with doType 2 and
                // returned the same way as add and update.
                ApiManager.getInstance().delCashbook(accessToken,
                        cashbook.getId(), new MyCallback<ApiResult<CashbookSum>>() {
                            @Override
                            public void doSuccess(Response<ApiResult<CashbookSum>> response) {
                                if (isFinishing()) return;
                                ApiResult<CashbookSum> apiResult = response.body();
                                if (apiResult.getCode() == ResultCode.Success.code) {
                                    CashbookSum cashbookSum = apiResult.getData();
                                    cashbookSum.setDoType(2);
                                    Custom_Toast.initToast(CashbookActivity.this, "删除成功");
                                    Intent intent = new Intent();
                                    intent.putExtra("cashbookSum", cashbookSum);
                                    setResult(1, intent);
                                    finish();
                                } else {
                                    ApiManager.doApiResultException(CashbookActivity.this, apiResult);
                                }
                            }

                            @Override
                            public void doFailure(ApiException e) {
                                if (isFinishing()) return;
                                Custom_Toast.initToast(CashbookActivity.this, e.getMessage());
                            }
                        });
            }
        });
        alert.show();
    }


    /**
     * Sticky delivery on the main thread lets the entry be posted before this activity exists.
     * Removing the sticky event stops it from being delivered again when onStart registers next
     * time. Unregistering stops later events from running initData over the screen again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCashbookEvent(Cashbook cashbook) {
        initData(cashbook);
        EventBus.getDefault().removeStickyEvent(cashbook);
        EventBus.getDefault().unregister(this);
    }
}
