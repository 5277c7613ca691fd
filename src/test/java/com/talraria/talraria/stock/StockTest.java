package com.talraria.talraria.stock;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talraria.talraria.R;
import com.talraria.talraria.ServerTest;
import com.talraria.talraria.activity.MainActivity;
import com.talraria.talraria.activity.StockDetailsActivity;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.model.InvestorData;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** The stocks tab opened as a user would: the main screen, then its radio button rb_4. */
abstract class StockTest extends ServerTest {

    MainActivity main;

    /** The stock tab's fragment once its home page shows the feed. */
    Fragment openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rb_4)).performClick();
        waitFor("the stock feed", () -> rows(page(0)) > 1);
        return main.getSupportFragmentManager().findFragmentByTag("stock");
    }

    /** The category page at the tab's index (0 = 推荐), once created. */
    View page(int index) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("stock");
        if (tab == null || tab.getView() == null) {
            return null;
        }
        Fragment page = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
        return page == null ? null : page.getView();
    }

    /** Opens a category tab as the user taps it and waits for its list. */
    View openCategory(int index) {
        View tab = main.getSupportFragmentManager().findFragmentByTag("stock").getView();
        ((TabLayout) tab.findViewById(R.id.tablayout)).getTabAt(index).select();
        // the pager scrolls to the page as time passes
        waitFor("category " + index, () -> { idleFor(100); return rows(page(index)) > 0; });
        return page(index);
    }

    static int rows(View page) {
        return page == null ? 0 : ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** Taps the view (a row's title) and starts the stock detail the app asked for. */
    StockDetailsActivity openDetail(View row) {
        row.performClick();
        StockDetailsActivity detail = startNext(main, StockDetailsActivity.class);
        waitFor("the stock detail", () -> ((TextView) detail.findViewById(R.id.tv_title)).length() > 0);
        return detail;
    }

    /** Setup: the user replies to a stock post through ApiManager. */
    static void reply(InvestorData user, int stockId, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "0");
        params.put("stockId", "" + stockId);
        params.put("replyId", "0");
        params.put("investorId", "" + user.getInvestorId());
        params.put("content", content);
        params.put("accessToken", user.getAccessToken());
        call((Request<String>) cb -> ApiManager.getInstance().addStockReply(params, cb));
    }
}
