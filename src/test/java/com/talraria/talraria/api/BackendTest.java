package com.talraria.talraria.api;

import com.talraria.talraria.ServerTest;
import com.talraria.talraria.model.CashbookSum;
import com.talraria.talraria.model.InvestorData;
import com.talraria.talraria.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The app's ApiManager against the backend stand-in: a user registers, logs in, books an entry
 * and reads the month's sums back.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest extends ServerTest {

    @Test
    public void registeredUserBooksAnEntryAndReadsTheMonthBack() {
        InvestorData user = registerAndLogin(newMobile(), "secret1");
        assertNotNull(user.getAccessToken());
        Date now = new Date();
        Date begin = TimeUtil.getBeginDateClearTime(TimeUtil.getMonthFirstDay(now));
        Date end = TimeUtil.getEndDateEndTime(now);

        CashbookSum added = call((ServerTest.Request<CashbookSum>) cb -> ApiManager.getInstance().addCashbook(
                user.getAccessToken(), 1, "薪", new BigDecimal("12.5"), now, "工资", cb)).getData();
        CashbookSum month = call((ServerTest.Request<CashbookSum>) cb -> ApiManager.getInstance().getCashbookSumMonth(
                user.getAccessToken(), begin, end, cb)).getData();

        assertEquals("薪", added.getCashbook().getTag());
        assertEquals(0, new BigDecimal("12.5").compareTo(month.getIncome()));
        assertEquals(0, BigDecimal.ZERO.compareTo(month.getOutlay()));
    }
}
