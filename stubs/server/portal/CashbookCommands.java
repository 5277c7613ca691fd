/*
 * Part of the replacement of the app's backend used for running and testing here: the cashbook
 * of each user (entries, month sums, a share per tag). Money is BigDecimal; dates come as
 * "yyyy-MM-dd HH:mm:ss" and go out as epoch milliseconds.
 */
package portal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CashbookCommands {
    private static final String[] FIELDS = {"id", "type", "tag", "money", "bookTime", "bookDate", "remark", "investorId"};

    private final Store store;

    CashbookCommands(Store store) {
        this.store = store;
    }

    void addTo(Map<String, PortalServer.Command> commands) {
        commands.put("CashbookAdd", p -> save(p, false));
        commands.put("CashbookUpdate", p -> save(p, true));
        commands.put("CashbookDel", this::delete);
        commands.put("CashbookGetListByTime", this::listByTime);
        commands.put("CashbookGetSumMonth", this::sumMonth);
        commands.put("CashbookGetGroupSum", this::groupSum);
    }

    /** Add, or update the entry named by id; answers it with the sums of its month. */
    private Object save(Params p, boolean update) throws PortalException {
        Rec user = store.userOf(p);
        Rec entry = update ? entry(user, p.integer("id")) : new Rec();
        int type = p.integer("type");
        if (type != 0 && type != 1)
            throw new PortalException(Code.ParameterError, "type应为0或1");
        String tag = p.str("tag").trim();
        BigDecimal money = p.decimal("money");
        if (money.signum() <= 0)
            throw new PortalException(Code.ParameterError, "金额必须大于0");
        Date bookTime = p.date("bookTime");
        if (!update) {
            entry.put("id", Store.nextId(store.cashbooks));
            entry.put("investorId", user.i("investorId"));
        }
        entry.put("type", type);
        entry.put("tag", tag);
        entry.put("money", money);
        entry.put("bookTime", bookTime);
        entry.put("bookDate", dayStart(bookTime));
        entry.put("remark", p.opt("remark", ""));
        store.cashbooks.put(entry.i("id"), entry);
        return monthSum(user, entry);
    }

    private Object delete(Params p) throws PortalException {
        Rec user = store.userOf(p);
        Rec entry = entry(user, p.integer("id"));
        store.cashbooks.remove(entry.i("id"));
        return monthSum(user, entry);
    }

    private Rec entry(Rec user, int id) throws PortalException {
        Rec entry = store.cashbooks.get(id);
        if (entry == null || entry.i("investorId") != user.i("investorId"))
            throw new PortalException(Code.ParameterError, "记账记录不存在");
        return entry;
    }

    /** Entries in [beginDate, endDate], newest id first. */
    private Object listByTime(Params p) throws PortalException {
        List<Rec> list = new ArrayList<>();
        for (Rec e : entries(store.userOf(p), p.date("beginDate"), p.date("endDate")))
            list.add(0, e.pick(FIELDS));
        return list;
    }

    private Object sumMonth(Params p) throws PortalException {
        return sum(null, entries(store.userOf(p), p.date("beginDate"), p.date("endDate")));
    }

    /** Per tag of the type: the tag's share of the type's total in the period (1.0 = all), biggest first. */
    private Object groupSum(Params p) throws PortalException {
        Rec user = store.userOf(p);
        int type = p.integer("type");
        Map<String, BigDecimal> byTag = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Rec e : entries(user, p.date("beginDate"), p.date("endDate"))) {
            if (e.i("type") != type)
                continue;
            BigDecimal money = (BigDecimal) e.get("money");
            byTag.put(e.s("tag"), byTag.getOrDefault(e.s("tag"), BigDecimal.ZERO).add(money));
            total = total.add(money);
        }
        List<Rec> items = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> t : byTag.entrySet()) {
            Rec item = new Rec();
            item.put("tag", t.getKey());
            item.put("type", type);
            item.put("val", t.getValue().divide(total, 4, RoundingMode.HALF_UP).doubleValue());
            items.add(item);
        }
        items.sort((a, b) -> Double.compare((Double) b.get("val"), (Double) a.get("val")));
        return items;
    }

    /** The user's entries with bookTime in [begin, end], oldest id first. */
    private List<Rec> entries(Rec user, Date begin, Date end) {
        List<Rec> list = new ArrayList<>();
        for (Rec e : store.cashbooks.values()) {
            Date t = (Date) e.get("bookTime");
            if (e.i("investorId") == user.i("investorId") && !t.before(begin) && !t.after(end))
                list.add(e);
        }
        return list;
    }

    /** model.CashbookSum for the calendar month of the entry's bookTime. */
    private Rec monthSum(Rec user, Rec entry) {
        Calendar c = Calendar.getInstance();
        c.setTime(dayStart((Date) entry.get("bookTime")));
        c.set(Calendar.DAY_OF_MONTH, 1);
        Date begin = c.getTime();
        c.add(Calendar.MONTH, 1);
        Date end = new Date(c.getTimeInMillis() - 1);
        return sum(entry.pick(FIELDS), entries(user, begin, end));
    }

    private static Rec sum(Rec cashbook, List<Rec> entries) {
        BigDecimal income = BigDecimal.ZERO, outlay = BigDecimal.ZERO;
        for (Rec e : entries) {
            if (e.i("type") == 1)
                income = income.add((BigDecimal) e.get("money"));
            else
                outlay = outlay.add((BigDecimal) e.get("money"));
        }
        Rec sum = new Rec();
        sum.put("cashbook", cashbook);
        sum.put("income", income.setScale(2, RoundingMode.HALF_UP));
        sum.put("outlay", outlay.setScale(2, RoundingMode.HALF_UP));
        return sum;
    }

    private static Date dayStart(Date time) {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
