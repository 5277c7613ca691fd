/*
 * Tests the cashbook tab for a freshly registered user. A @Before step logs in and keeps the
 * access token. book seeds entries through ApiManager.addCashbook with that token before the
 * screen opens. openTab builds MainActivity, optionally from saved state, and sets the controller
 * and main fields that page, tap, close and shares all read. openTab therefore runs before any of
 * them. Entries made in the CashbookActivity editor go back to MainActivity through close, and the
 * month totals and the outlay and income report pages are then read from the views.
 */
package com.talraria.talraria.book;

import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talraria.talraria.R;
import com.talraria.talraria.ServerTest;
import com.talraria.talraria.activity.CashbookActivity;
import com.talraria.talraria.activity.MainActivity;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.fragment.CircleChildFragmentBook;
import com.talraria.talraria.fragment.CircleChildFragmentBookReportIncome;
import com.talraria.talraria.fragment.CircleChildFragmentBookReportOutlay;
import com.talraria.talraria.model.CashbookSum;
import com.talraria.talraria.model.TagKeyEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cashbook tab (rb_5) of a fresh logged-in user: the month book, the editor with its keypad,
 * and the two report pages, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CashbookTest extends ServerTest {
    /**
     * Set anew before each test from registerAndLogin's result; every seeded entry is booked with
     * it.
     */
    private String token;
    /**
     * Kept so a test can save the activity's instance state and rebuild from it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void login() {
        token = registerAndLogin(newMobile(), "secret1").getAccessToken();
    }

    /**
     * Type 0 is an outlay and 1 is income, as the totals checked below show. Each entry is dated
     * now, so it falls in the month the book shows.
     */
    private void book(int type, String tag, String money, String remark) {
        call((Request<CashbookSum>) cb -> ApiManager.getInstance().addCashbook(
                token, type, tag, new BigDecimal(money), new Date(), remark, cb));
    }

    /**
     * Builds a new MainActivity from savedState, which is an empty Bundle for a fresh start. It
     * checks rb_5, then waits until the BOOK tab fragment exists.
     */
    private void openTab(Bundle savedState) {
        controller = Robolectric.buildActivity(MainActivity.class).setup(savedState);
        main = controller.get();
        main.rb_5.setChecked(true);
        waitFor("the book tab", () -> main.getSupportFragmentManager().findFragmentByTag(TagKeyEnum.BOOK.tagKey) != null);
    }

    /** The page of the book tab of the given class, once it has been made. */
    private View page(Class<? extends Fragment> cls) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(TagKeyEnum.BOOK.tagKey);
        // A one-slot array, because the lambda can only capture effectively final locals. If
        // several fragments match, the last one wins.
        Fragment[] found = new Fragment[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                // A child fragment counts only once its view is made, so the returned view is
                // never null.
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    private View openBook(String shown) {
        openTab(new Bundle());
        View book = page(CircleChildFragmentBook.class);
        // the totals start as "0" and are set from the month's sums
        waitFor(shown, () -> findText(book, shown) != null && !"0".equals(text(book, R.id.tv_outlay)));
        return book;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(CashbookActivity editor, int id) {
        // Looks up ids in the editor's whole window through its decor view.
        return text(editor.getWindow().getDecorView(), id);
    }

    /** Taps the row showing the text and answers the editor it opens. */
    private CashbookActivity tap(View book, String text) {
        findText(book, text).performClick();
        return startNext(main, CashbookActivity.class);
    }

    private static void keys(CashbookActivity editor, String... keys) {
        // Each key is found by its label inside the keypad, for example "确定" to confirm.
        for (String key : keys) {
            findText(editor.findViewById(R.id.ll_money_select), key).performClick();
        }
    }

    /** Taps the view that closes the editor, then hands its result to the book as the system would. */
    private void close(CashbookActivity editor, View tapped) {
        tapped.performClick();
        // The editor closes asynchronously after the tap, so the test polls until it is finishing.
        waitFor("the editor to close", editor::isFinishing);
        ShadowActivity shadow = shadowOf(editor);
        // The editor's own intent stands in as the request, and its result code and data are
        // delivered to main.
        shadowOf(main).receiveResult(editor.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Gives the book time to reload after the result.
        idleFor(1000);
    }

    @Test
    public void monthBookShowsEntriesAndTotalsAndRefreshes() {
        book(0, "食", "30", "午饭");
        book(1, "薪", "100", "工资");
        View book = openBook("午饭");

        assertNotNull(findText(book, "工资"));
        // The asserted texts show the row formats: an outlay row reads its category label then the
        // amount, and an income row reads the amount then the label.
        assertNotNull(findText(book, "买食物 30"));
        assertNotNull(findText(book, "100 薪水"));
        // Totals are shown with two decimals: 100 becomes "100.00".
        assertEquals("100.00", text(book, R.id.tv_income));
        assertEquals("30.00", text(book, R.id.tv_outlay));
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3 and the label reads "3月份支出".
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(month + "月份支出", text(book, R.id.tv_outlay_month));

        // Booked after the page loaded, so the entry can only appear through the refresh.
        book(0, "行", "8", "地铁");
        SmartRefreshLayout refresh = book.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        waitFor("the pulled entry", () -> findText(book, "地铁") != null);
        idleFor(1000);
        // The refresh must have ended once the new entry is shown.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void addEntryWithTheKeypad() {
        // With no entries, the totals read "0.00".
        View book = openBook("0.00");
        book.findViewById(R.id.iv_add).performClick();
        CashbookActivity editor = startNext(main, CashbookActivity.class);
        // The keypad is open when adding a new entry.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_money_select).getVisibility());

        editor.findViewById(R.id.btn_save).performClick();
        // An amount of 0 is refused, and the editor stays open.
        assertEquals("金额必须大于0", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // rb_type_1 switches to income, whose categories sit in gl_type_1.
        editor.findViewById(R.id.rb_type_1).performClick();
        findText(editor.findViewById(R.id.gl_type_1), "薪").performClick();
        // eight whole digits: the amount must come back in plain digits, which the keypad accepts
        keys(editor, "1", "2", "3", "4", "5", "6", "7", "8", ".", "5", "确定");
        assertEquals("￥ 12345678.5", text(editor, R.id.tv_money));
        // The confirm key hides the keypad.
        assertEquals(View.GONE, editor.findViewById(R.id.ll_money_select).getVisibility());
        ((EditText) editor.findViewById(R.id.et_remark)).setText("工资");
        close(editor, editor.findViewById(R.id.btn_save));

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(findText(book, "工资"));
        assertNotNull(findText(book, "12345678.5 薪水"));
        // The total shows the amount with two decimals: 12345678.5 becomes "12345678.50".
        assertEquals("12345678.50", text(book, R.id.tv_income));
    }

    @Test
    public void editEntryUpdatesRowAndTotals() {
        book(0, "食", "30", "午饭");
        View book = openBook("午饭");
        CashbookActivity editor = tap(book, "午饭");
        // The stored 30 comes back in the amount field without decimals.
        assertEquals("30", text(editor, R.id.et_money));

        // tv_clear empties the amount, so the keys that follow type 45 rather than append to 30.
        editor.findViewById(R.id.tv_clear).performClick();
        keys(editor, "4", "5", "确定");
        findText(editor.findViewById(R.id.gl_type_0), "行").performClick();
        close(editor, editor.findViewById(R.id.btn_save));

        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // The row now shows the new category's label and the amount as 45.0.
        assertNotNull(findText(book, "交通出行 45.0"));
        // The only outlay entry is now 45, so the total reads 45.00.
        assertEquals("45.00", text(book, R.id.tv_outlay));
    }

    @Test
    public void cancelledEditLeavesTheRow() {
        book(0, "食", "30", "午饭");
        View book = openBook("午饭");
        CashbookActivity editor = tap(book, "午饭");
        keys(editor, "5", "确定");
        editor.findViewById(R.id.rb_type_1).performClick();
        // Leaving through toolbar_back must discard both the typed amount and the type change.
        close(editor, editor.findViewById(R.id.toolbar_back));

        CashbookActivity again = tap(book, "午饭");
        assertEquals("30", text(again, R.id.et_money));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_type_0)).isChecked());
        assertNotNull(findText(book, "买食物 30"));
    }

    @Test
    public void deleteEntryAndTheRowsBelowStillOpenTheirOwn() {
        // Three outlay entries of 5, 10 and 20; the middle one is deleted below.
        book(0, "食", "5", "早饭");
        book(0, "食", "10", "午饭");
        book(0, "食", "20", "晚饭");
        View book = openBook("早饭");
        CashbookActivity editor = tap(book, "午饭");
        // On an existing entry, the toolbar action reads "删除" (delete).
        assertEquals("删除", text(editor, R.id.toolbar_action));
        editor.findViewById(R.id.toolbar_action).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "确认要删除本记帐数据吗？"));
        // Confirming in the dialog closes the editor, whose result is then passed on to the book.
        close(editor, dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(findText(book, "午饭"));
        // After the delete, 5 + 20 = 25 remain: "25.00".
        assertEquals("25.00", text(book, R.id.tv_outlay));
        // After the removal, another row must still open its own entry rather than a neighbour's.
        CashbookActivity last = tap(book, "早饭");
        assertEquals("早饭", text(last, R.id.et_remark));
        assertEquals("5", text(last, R.id.et_money));
    }

    /**
     * Selects tab index tab in the book's TabLayout, waits for that page to show its first value,
     * then checks each row's tv_val in order. getChildCount counts only laid-out rows, so every
     * row must fit on the screen.
     */
    private void shares(Class<? extends Fragment> page, int tab, String... vals) {
        View bookTab = main.getSupportFragmentManager().findFragmentByTag(TagKeyEnum.BOOK.tagKey).getView();
        ((TabLayout) bookTab.findViewById(R.id.tablayout)).getTabAt(tab).select();
        View report = page(page);
        waitFor("the shares", () -> findText(report, vals[0]) != null);
        RecyclerView rows = report.findViewById(R.id.recyclerView);
        assertEquals(vals.length, rows.getChildCount());
        for (int i = 0; i < vals.length; i++) {
            assertEquals(vals[i], text(rows.getChildAt(i), R.id.tv_val));
        }
    }

    @Test
    public void reportPagesShowEachCategorysShare() {
        book(0, "食", "30", "午饭");
        book(0, "行", "60", "打车");
        book(0, "食", "10", "水果");
        book(1, "薪", "100", "工资");
        openBook("午饭");
        // Outlay 30 + 60 + 10 = 100: 行 has 60, giving 60%, and 食 has 30 + 10 = 40, giving 40%,
        // listed largest first.
        shares(CircleChildFragmentBookReportOutlay.class, 1, "60%", "40%");
        // The single income category holds the whole 100%.
        shares(CircleChildFragmentBookReportIncome.class, 2, "100%");
    }

    @Test
    public void reportPagesComeBackAfterTheTabsAreRestored() {
        book(1, "薪", "100", "工资");
        openBook("工资");
        Bundle state = new Bundle();
        // The saved state is written to a Parcel and read back, so it goes through the same
        // marshalling as a real restore. It is read with the test's class loader.
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        // A new MainActivity is built from the restored state; its report pages must come back and
        // load again.
        openTab(restored);
        shares(CircleChildFragmentBookReportIncome.class, 2, "100%");
    }
}
