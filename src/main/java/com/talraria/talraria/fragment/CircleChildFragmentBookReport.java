/*
 * Shows the cashbook report as a list of category shares for one type, which the subclass picks
 * through getReportType. init wires the adapter and pull-to-refresh. loadData runs once on view
 * creation and again on each refresh: it asks the server for group sums over the stored date
 * range, then either fills or clears the list and ends the refresh.
 */
package com.talraria.talraria.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talraria.talraria.R;
import com.talraria.talraria.adapter.CashbookReportItemAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.BaseTagFragment;
import com.talraria.talraria.model.CashbookReportItem;
import com.talraria.talraria.utils.TimeUtil;
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

/**
 * 账本报表：本月各分类占该类型（支出或收入）总额的比例
 * The month range is fixed at construction, as in CircleChildFragmentBook. Pull-to-refresh reloads
 * the report; there is no load-more.
 */
abstract class CircleChildFragmentBookReport extends BaseTagFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private CashbookReportItemAdapter reportAdapter;

    /**
     * minDate and maxDate come from TimeUtil applied to this creation time, so a fragment kept
     * past a month end still queries its original range on every reload.
     */
    private final Calendar showTime = Calendar.getInstance();
    private final Date minDate = TimeUtil.getBeginDateClearTime(TimeUtil.getMonthFirstDay(showTime.getTime()));
    private final Date maxDate = TimeUtil.getEndDateEndTime(showTime.getTime());

    /**
     * 0 支出, 1 收入
     */
    abstract int getReportType();

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_child_fragment_book, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void init() {
        // The adapter must exist before loadData runs, which BaseFragment calls right after init.
        reportAdapter = new CashbookReportItemAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(reportAdapter);
        // Pulling down reruns the same request with the same range; there is no paging state to
        // reset.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData();
            }
        });
    }

    @Override
    public void loadData() {
        // The token is read from UserSaveUtil on each load, so a token saved later is picked up on
        // the next refresh.
        String accessToken = UserSaveUtil.getString(getContext(), "accessToken");
        ApiManager.getInstance().getCashbookGroupSum(accessToken, minDate, maxDate, getReportType(),
                new MyCallback<ApiResult<List<CashbookReportItem>>>() {
                    @Override
                    public void doSuccess(Response<ApiResult<List<CashbookReportItem>>> response) {
                        // The response can arrive after the user has left; canUsing skips all view
                        // work then.
                        if (canUsing()) {
                            ApiResult<List<CashbookReportItem>> result = response.body();
                            // A server code other than Success ends the refresh as failed and
                            // hands the result to ApiManager for its error handling.
                            if (result.getCode() == ResultCode.Success.code) {
                                // Null or empty data clears the list rather than keeping the
                                // previous report, so a range with no records shows nothing.
                                if (result.getData() != null && result.getData().size() > 0) {
                                    reportAdapter.setDataList(result.getData());
                                } else {
                                    reportAdapter.clear();
                                }
                                // In SmartRefreshLayout the first argument is a delay in
                                // milliseconds before the header closes, and the boolean marks
                                // success or failure.
                                refreshLayout.finishRefresh(1000, true);
                            } else {
                                refreshLayout.finishRefresh(1000, false);
                                ApiManager.doApiResultException(getContext(), result);
                            }
                        }
                    }

                    @Override
                    public void doFailure(ApiException e) {
                        // On transport failure the exception's message is shown as a toast and the
                        // refresh is ended as failed.
                        if (canUsing()) {
                            refreshLayout.finishRefresh(1000, false);
                            Custom_Toast.initToast(getContext(), e.getMessage());
                        }
                    }
                });
    }

    @Override
    public String getTagKey() {
        // The key is cashbook_ plus the tag id; for example, tag id 5 gives cashbook_5. Income and
        // outlay pages given the same tag produce the same key.
        return "cashbook_" + tag.getTagId();
    }
}
