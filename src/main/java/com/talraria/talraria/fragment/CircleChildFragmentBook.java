/*
 * Shows a ledger screen: a header with income and outlay totals above a list of cashbook entries,
 * both loaded over the API for a date range fixed when the fragment is created. loadData starts
 * the list request and the totals request independently. Pull-to-refresh repeats only the list
 * request, and the isLoading flag keeps list requests from overlapping. Tapping the add button or
 * a row posts a sticky Cashbook on EventBus and opens CashbookActivity with request code 1. That
 * activity's result carries a CashbookSum, which processData applies to both the adapter and the
 * header totals.
 */
package com.talraria.talraria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talraria.talraria.R;
import com.talraria.talraria.activity.CashbookActivity;
import com.talraria.talraria.adapter.CashbookAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.BaseTagFragment;
import com.talraria.talraria.listener.OnCashbookClickListener;
import com.talraria.talraria.model.Cashbook;
import com.talraria.talraria.model.CashbookSum;
import com.talraria.talraria.model.CashbookTypeInfo;
import com.talraria.talraria.utils.SaveInfoUtils;
import com.talraria.talraria.utils.TimeUtil;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * 账本
 */

public class CircleChildFragmentBook extends BaseTagFragment implements OnCashbookClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private View headView;
    private TextView tv_income;
    private TextView tv_outlay;
    private TextView tv_income_month;
    private TextView tv_outlay_month;
    private ImageView iv_add;
    private CashbookAdapter refreshAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Both bounds below are derived once from this same construction instant and never recomputed,
     * so every list and totals request this fragment makes uses the same fixed range.
     */
    private final Calendar showTime = Calendar.getInstance();
    private final Date minDate = TimeUtil.getBeginDateClearTime(TimeUtil.getMonthFirstDay(showTime.getTime()));
    private final Date maxDate = TimeUtil.getEndDateEndTime(showTime.getTime());

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_child_fragment_book, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void init() {
        // The header is inflated without a parent, so the root's layout params from XML are not
        // applied; they are set explicitly right after to make it span the full width.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.circle_child_cashbook_headview, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(params);
        tv_income = headView.findViewById(R.id.tv_income);
        tv_income_month = headView.findViewById(R.id.tv_income_month);
        tv_outlay = headView.findViewById(R.id.tv_outlay);
        tv_outlay_month = headView.findViewById(R.id.tv_outlay_month);
        // Placeholders shown until initTotal's response fills in the real totals.
        tv_income.setText("0");
        tv_outlay.setText("0");
        tv_income_month.setText(TimeUtil.getMonth(showTime) + "月份收入");
        tv_outlay_month.setText(TimeUtil.getMonth(showTime) + "月份支出");
        iv_add = headView.findViewById(R.id.iv_add);

        // The adapter receives the header view to show above the rows, and this fragment as the
        // listener that gets row taps in onClick.
        refreshAdapter = new CashbookAdapter(getContext(), headView, this);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(refreshAdapter);
        recyclerView.setHasFixedSize(true);
        initRefreshLayout();
        initEvent();
    }

    private void initRefreshLayout() {
        // A pull refresh reloads only the entry list; the header totals change only through
        // initTotal or processData.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDatas();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more ends at once with no more data, because the whole date range arrives
                // in a single list request.
                refreshlayout.finishLoadmoreWithNoMoreData();
            }
        });
    }

    private void initEvent() {
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new entry is built with id 0, and its type is taken from the saved
                // "cashbookType" preference, defaulting to 0. Its tag is the saved tag for that
                // type, falling back to the default tag when none is stored. It is posted sticky
                // so CashbookActivity can still receive it after it starts. Request code 1 is what
                // onActivityResult checks for.
                Cashbook cashbook = new Cashbook();
                int type = SaveInfoUtils.getInt(getContext(), "cashbookType", 0);
                cashbook.setType(type);
                if (type == 0) {
                    String tag = SaveInfoUtils.getString(getContext(), "cashbookType0Tag");
                    if (Tools.isEmpty(tag)) {
                        tag = CashbookTypeInfo.CASHBOOK0_TAG_ZHI.tag;
                    }
                    cashbook.setTag(tag);
                } else {
                    String tag = SaveInfoUtils.getString(getContext(), "cashbookType1Tag");
                    if (Tools.isEmpty(tag)) {
                        tag = CashbookTypeInfo.CASHBOOK1_TAG_SHOU.tag;
                    }
                    cashbook.setTag(tag);
                }
                cashbook.setBookTime(new Date());
                cashbook.setId(0);

                EventBus.getDefault().postSticky(cashbook);
                Intent intent = new Intent(getContext(), CashbookActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    private void finishRefreshLayout() {
        // Closes the refresh header after a 1000 ms delay and marks the refresh as successful.
        // This is called from both callbacks, so a failed request also ends the spinner.
        refreshLayout.finishRefresh(1000, true);
    }

    @Override
    public void loadData() {
        // The two requests run independently; either may finish first, and a failure in one does
        // not stop the other.
        initDatas();
        initTotal();
    }

    private void initTotal() {
        String accessToken = UserSaveUtil.getString(getContext(), "accessToken");
        ApiManager.getInstance().getCashbookSumMonth(accessToken, minDate, maxDate, new MyCallback<ApiResult<CashbookSum>>() {
            @Override
            public void doSuccess(Response<ApiResult<CashbookSum>> response) {
                // Views are only touched while canUsing() holds, so a response that arrives after
                // the fragment can no longer be used is dropped.
                if (canUsing()) {
                    ApiResult<CashbookSum> result = response.body();
                    // A non-success code goes to doApiResultException. A success with null data
                    // keeps whatever totals are already shown.
                    if (result.getCode() == ResultCode.Success.code) {
                        if (result.getData() != null) {
                            CashbookSum cashbookSum = result.getData();
                            tv_income.setText(cashbookSum.getIncome().toString());
                            tv_outlay.setText(cashbookSum.getOutlay().toString());
                        }
                    } else {
                        ApiManager.doApiResultException(getContext(), result);
                    }
                }

            }

            @Override
            public void doFailure(ApiException e) {
                if (canUsing()) {
                    Custom_Toast.initToast(getContext(), e.getMessage());
                }
            }
        });
    }

    @Override
    public String getTagKey() {
        // Built from the inherited tag field, so each book tag gets a distinct key, for example
        // "cashbook_" followed by its id.
        return "cashbook_" + tag.getTagId();
    }

    /**
     * Set before a list request starts and cleared in both the success and failure callbacks, so
     * at most one list request is in flight at a time.
     */
    volatile boolean isLoading = false;

    private void initDatas() {
        /*
        如果请求正在进行中，则不在执行新的请求
         */
        if (isLoading) {
            return;
        } else {
            isLoading = true;
        }
        String accessToken = UserSaveUtil.getString(getContext(), "accessToken");
        ApiManager.getInstance().getCashbookListByTime(accessToken, minDate, maxDate, new MyCallback<ApiResult<List<Cashbook>>>() {
            @Override
            public void doSuccess(Response<ApiResult<List<Cashbook>>> response) {
                isLoading = false;
                finishRefreshLayout();
                if (canUsing()) {
                    ApiResult<List<Cashbook>> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        // A null or empty list leaves the adapter's current rows unchanged rather
                        // than clearing them.
                        if (result.getData() != null && result.getData().size() > 0) {
                            List<Cashbook> data = result.getData();
                            refreshAdapter.setDataList(data);
                        }
                    } else {
                        ApiManager.doApiResultException(getContext(), result);
                    }
                }
            }

            @Override
            public void doFailure(ApiException exception) {
                isLoading = false;
                finishRefreshLayout();
                if (canUsing()) {
                    Custom_Toast.initToast(getContext(), exception.getMessage());
                }
            }
        });
    }

    /**
     * doType selects the list change: 0 inserts, 1 updates and 2 deletes the carried entry. In
     * each case the header shows the income and outlay carried in the same sum. Any other doType
     * changes neither the list nor the totals.
     */
    void processData(CashbookSum cashbookSum) {
        if (cashbookSum.getDoType() == 0) {
            refreshAdapter.insertData(cashbookSum.getCashbook());
            tv_income.setText(cashbookSum.getIncome().toString());
            tv_outlay.setText(cashbookSum.getOutlay().toString());
        } else if (cashbookSum.getDoType() == 1) {
            refreshAdapter.updateData(cashbookSum.getCashbook());
            tv_income.setText(cashbookSum.getIncome().toString());
            tv_outlay.setText(cashbookSum.getOutlay().toString());
        } else if (cashbookSum.getDoType() == 2) {
            refreshAdapter.deleteData(cashbookSum.getCashbook());
            tv_income.setText(cashbookSum.getIncome().toString());
            tv_outlay.setText(cashbookSum.getOutlay().toString());
        }
    }

    @Override
    public void onClick(int position, Cashbook cashbook) {
        // The editor writes into the entry it gets while the user types, so it gets a copy: the
        // row changes only when a save comes back.
        EventBus.getDefault().postSticky(cashbook.clone());
        Intent intent = new Intent(getContext(), CashbookActivity.class);
        // Uses the same request code as the add button, so edits and new entries come back through
        // the same onActivityResult path.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1 from this fragment's request is applied. The "cashbookSum" extra
        // is cast to CashbookSum, so an extra of another type would throw ClassCastException. A
        // missing intent or missing extra leaves the screen unchanged.
        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                Serializable serializable = data.getSerializableExtra("cashbookSum");
                if (serializable != null) {
                    CashbookSum sum = (CashbookSum) serializable;
                    processData(sum);
                }
            }
        }
    }
}
