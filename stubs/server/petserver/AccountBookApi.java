// Stand-in for the app's server (petserver): the account book. Each user keeps
// entries (spend = type 1, income = type 2) in books: one per pet (pet_id) plus the shared book
// (pet_id 0). Every answer (summaries, month groups, trends, charts, analysis, searches) is
// computed from the stored entries; entry types come from TypeApi (note_type kind 2).
package petserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public final class AccountBookApi {

    static final int SPEND = 1;
    static final int INCOME = 2;
    /** The note_type kind of account-book types (TypeApi). */
    static final int BOOK_TYPES = 2;

    private final Store store;
    private final TypeApi types;
    private final Map<Integer, Entry> entries = new LinkedHashMap<>();

    public AccountBookApi(Store store) {
        this.store = store;
        this.types = TypeApi.of(store);
    }

    public void register(Router r) {
        r.get("book/summary", this::summary);
        r.get("book/editBook", this::editBook);
        r.post("book/saveBook", this::saveBook);
        r.post("book/deleteBook", this::deleteBook);
        r.get("book/petMonthBooks", this::petMonthBooks);
        r.get("book/petBooks", this::petBooks);
        r.get("book/bookTimeList", this::bookTimeList);
        r.get("book/yearConsumeTrend", this::yearConsumeTrend);
        r.get("book/yearSummary", this::yearSummary);
        r.get("book/totalSummary", this::totalSummary);
        r.get("book/monthSummary", this::monthSummary);
        r.get("book/noteTypeBooks", this::noteTypeBooks);
        r.get("book/petQueryBooks", this::petQueryBooks);
        r.get("book/search", this::search);
        r.post("book/mergeBooks", this::mergeBooks);
    }

    static final class Entry {
        int id;
        int userId;
        int petId;
        int noteType;
        int type;
        BigDecimal amount;
        LocalDate date;
        String description = "";
        List<String> images = new ArrayList<>();
        int createdAt;
    }

    // ---------------------------------------------------------------- helpers

    /** The user's entries of one book, newest first (by date, then by id). */
    private List<Entry> book(int userId, int petId, Predicate<Entry> filter) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (e.userId == userId && e.petId == petId && filter.test(e)) {
                out.add(e);
            }
        }
        out.sort(Comparator.comparing((Entry e) -> e.date).thenComparingInt(e -> e.id).reversed());
        return out;
    }

    private static int kind(Request req, String field) {
        int type = req.integer(field, SPEND);
        if (type != SPEND && type != INCOME) {
            throw new ApiError("账单类型错误");
        }
        return type;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static double number(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static BigDecimal sum(List<Entry> list) {
        BigDecimal total = BigDecimal.ZERO;
        for (Entry e : list) {
            total = total.add(e.amount);
        }
        return total;
    }

    private static double percent(BigDecimal part, BigDecimal total) {
        if (total.signum() == 0) {
            return 0;
        }
        return part.multiply(BigDecimal.valueOf(100)).divide(total, 2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String typeKey(int type) {
        return type == SPEND ? "支出" : "收入";
    }

    private JSONObject typeOf(Entry e) {
        JSONObject t = types.find(e.userId, e.noteType);
        return t != null ? t : Json.obj("id", e.noteType, "name", "", "icon", "", "rgb", "#999999");
    }

    /** A book id the user may write to: 0 (the shared book) or one of the user's pets. */
    private int bookOf(Store.User user, int petId) {
        if (petId < 0) {
            throw new ApiError("请选择账本");
        }
        if (petId > 0) {
            PetApi.of(store).pet(user, petId);
        }
        return petId;
    }

    private Entry own(Request req, String field) {
        Store.User user = req.user();
        Entry e = entries.get(req.integer(field, 0));
        if (e == null || e.userId != user.id) {
            throw new ApiError("该记账不存在");
        }
        return e;
    }

    private static List<Entry> page(List<Entry> list, Request req) {
        int page = Math.max(1, req.integer("page", 1));
        int size = Math.max(1, req.integer("size", 10));
        int from = Math.min(list.size(), (page - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    /** An entry as the detail, month-list and search rows read it. */
    private JSONObject row(Entry e) {
        JSONObject t = typeOf(e);
        return Json.obj("id", e.id, "pet_id", e.petId, "type", e.type, "note_type", e.noteType,
                "note_type_name", t.getString("name"), "note_type_icon", t.getString("icon"),
                "note_type_rgb", t.getString("rgb"), "amount", money(e.amount),
                "year", e.date.getYear(), "month", e.date.getMonthValue(), "day", e.date.getDayOfMonth(),
                "day_week", e.date.getDayOfWeek().getValue(), "bookkeeping_date", e.date.toString(),
                "year_month", String.format("%d-%02d", e.date.getYear(), e.date.getMonthValue()),
                "description", e.description, "images", Json.arr(e.images));
    }

    /** Per-type totals of the entries, largest first: id, note_type, name, icon, rgb, amount, percent. */
    private List<JSONObject> byType(List<Entry> list) {
        Map<Integer, List<Entry>> groups = new LinkedHashMap<>();
        for (Entry e : list) {
            groups.computeIfAbsent(e.noteType, k -> new ArrayList<>()).add(e);
        }
        BigDecimal total = sum(list);
        List<JSONObject> out = new ArrayList<>();
        for (List<Entry> group : groups.values()) {
            Entry first = group.get(0);
            JSONObject t = typeOf(first);
            BigDecimal amount = sum(group);
            out.add(Json.obj("id", first.noteType, "type", first.type, "note_type", first.noteType,
                    "note_type_name", t.getString("name"), "note_type_icon", t.getString("icon"),
                    "note_type_rgb", t.getString("rgb"), "total_amount", amount,
                    "percent", percent(amount, total), "count", group.size()));
        }
        out.sort((a, b) -> b.getBigDecimal("total_amount").compareTo(a.getBigDecimal("total_amount")));
        return out;
    }

    // ---------------------------------------------------------------- summary, entries

    /** pet_id: the book's spend and income totals and counts. */
    private Object summary(Request req) {
        Store.User user = req.user();
        int petId = req.integer("pet_id", 0);
        List<Entry> spend = book(user.id, petId, e -> e.type == SPEND);
        List<Entry> income = book(user.id, petId, e -> e.type == INCOME);
        return Json.obj("summary", Json.obj("spread_amount", money(sum(spend)), "spread_count", String.valueOf(spend.size()),
                "income_amount", money(sum(income)), "income_count", String.valueOf(income.size())));
    }

    /** book_id: one entry. */
    private Object editBook(Request req) {
        Entry e = own(req, "book_id");
        JSONObject row = row(e);
        row.put("amount", number(e.amount));
        return row;
    }

    /** book_id (0 = new), pet_id, note_type, amount, bookkeeping_date (yyyy-MM-dd), description, images (JSON array), type. */
    private Object saveBook(Request req) {
        Store.User user = req.user();
        int bookId = req.integer("book_id", 0);
        Entry e = bookId == 0 ? new Entry() : own(req, "book_id");
        int petId = bookOf(user, req.integer("pet_id", 0));
        int noteType = req.integer("note_type", 0);
        JSONObject type = types.find(user.id, noteType);
        if (type == null || type.getIntValue("note_type") != BOOK_TYPES) {
            throw new ApiError("请选择账单类型");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.required("amount", "请输入金额"));
        } catch (NumberFormatException ex) {
            throw new ApiError("请输入格式正确的金额");
        }
        if (amount.signum() <= 0) {
            throw new ApiError("请输入正数金额");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(req.required("bookkeeping_date", "请选择日期"));
        } catch (DateTimeParseException ex) {
            throw new ApiError("日期格式错误");
        }
        List<String> images = new ArrayList<>();
        try {
            JSONArray list = JSON.parseArray(req.str("images", "[]"));
            if (list != null) {
                for (Object o : list) {
                    images.add(String.valueOf(o));
                }
            }
        } catch (JSONException ex) {
            throw new ApiError("图片参数错误");
        }
        if (images.size() > 9) {
            throw new ApiError("最多上传9张图片");
        }
        e.petId = petId;
        e.noteType = noteType;
        e.type = kind(req, "type");
        e.amount = amount;
        e.date = date;
        e.description = req.str("description", "").trim();
        e.images = images;
        if (bookId == 0) {
            e.id = store.nextId("book");
            e.userId = user.id;
            e.createdAt = Store.now();
            entries.put(e.id, e);
        }
        return null;
    }

    private Object deleteBook(Request req) {
        entries.remove(own(req, "book_id").id);
        return null;
    }

    // ---------------------------------------------------------------- month lists, trend

    /** pet_id, page, size: entries newest first, each with its month's spend and income totals. */
    private Object petMonthBooks(Request req) {
        Store.User user = req.user();
        int petId = req.integer("pet_id", 0);
        List<Entry> all = book(user.id, petId, e -> true);
        JSONArray out = new JSONArray();
        for (Entry e : page(all, req)) {
            List<Entry> month = book(user.id, petId, o -> o.date.getYear() == e.date.getYear()
                    && o.date.getMonthValue() == e.date.getMonthValue());
            JSONObject row = row(e);
            row.put("amount_spending", money(sum(filter(month, SPEND))));
            row.put("amount_income", money(sum(filter(month, INCOME))));
            out.add(row);
        }
        return out;
    }

    private static List<Entry> filter(List<Entry> list, int type) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : list) {
            if (e.type == type) {
                out.add(e);
            }
        }
        return out;
    }

    /** The caller's entries of the pet's book (pet_id) in that year and month, of that type. */
    private List<Entry> monthEntries(Request req) {
        int year = req.integer("year", 0);
        int month = req.integer("month", 0);
        int type = kind(req, "type");
        return book(req.user().id, req.integer("pet_id", 0), e -> e.type == type
                && e.date.getYear() == year && e.date.getMonthValue() == month);
    }

    /** pet_id, year, month, type: that month's entries of the type, grouped by day (newest first), and their total. */
    private Object petBooks(Request req) {
        List<Entry> list = monthEntries(req);
        Map<LocalDate, List<Entry>> days = new LinkedHashMap<>();
        for (Entry e : list) {
            days.computeIfAbsent(e.date, k -> new ArrayList<>()).add(e);
        }
        JSONArray books = new JSONArray();
        for (Map.Entry<LocalDate, List<Entry>> day : days.entrySet()) {
            JSONArray details = new JSONArray();
            for (Entry e : day.getValue()) {
                JSONObject t = typeOf(e);
                details.add(Json.obj("id", e.id, "note_type_name", t.getString("name"), "amount", number(e.amount),
                        "note_type_icon", t.getString("icon"), "description", e.description, "images", Json.arr(e.images)));
            }
            books.add(Json.obj("month", day.getKey().getMonthValue(), "day", day.getKey().getDayOfMonth(),
                    "day_week", day.getKey().getDayOfWeek().getValue(), "daily_amount", number(sum(day.getValue())),
                    "details", details));
        }
        return Json.obj("total_amount", number(sum(list)), "books", books);
    }

    /** pet_id, type: the weeks, months and years that have entries (oldest first) and the type's all-time total. */
    private Object bookTimeList(Request req) {
        Store.User user = req.user();
        int type = kind(req, "type");
        List<Entry> all = book(user.id, req.integer("pet_id", 0), e -> true);
        all.sort(Comparator.comparing((Entry e) -> e.date));
        Map<String, JSONObject> weeks = new LinkedHashMap<>();
        Map<String, JSONObject> months = new LinkedHashMap<>();
        Map<String, JSONObject> years = new LinkedHashMap<>();
        for (Entry e : all) {
            int weekYear = e.date.get(IsoFields.WEEK_BASED_YEAR);
            int week = e.date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            weeks.computeIfAbsent(weekYear + "-" + week, k -> Json.obj("year", weekYear, "week_year", week,
                    "show_time", weekYear + "年第" + week + "周")).put("latest_record", e.createdAt);
            months.computeIfAbsent(e.date.getYear() + "-" + e.date.getMonthValue(), k -> Json.obj("year", e.date.getYear(),
                    "month", e.date.getMonthValue(), "show_time", e.date.getYear() + "年" + e.date.getMonthValue() + "月"))
                    .put("latest_record", e.createdAt);
            years.computeIfAbsent(String.valueOf(e.date.getYear()), k -> Json.obj("year", e.date.getYear(),
                    "show_time", e.date.getYear() + "年")).put("latest_record", e.createdAt);
        }
        return Json.obj("week_list", Json.arr(weeks.values()), "month_list", Json.arr(months.values()),
                "year_list", Json.arr(years.values()), "has_book", all.isEmpty() ? 0 : 1,
                "total_amount", number(sum(filter(all, type))));
    }

    /** pet_id, year: income and spend of each month of the year that has entries, latest month first. */
    private Object yearConsumeTrend(Request req) {
        Store.User user = req.user();
        int year = req.integer("year", 0);
        List<Entry> list = book(user.id, req.integer("pet_id", 0), e -> e.date.getYear() == year);
        Map<Integer, List<Entry>> months = new LinkedHashMap<>();
        for (Entry e : list) {
            months.computeIfAbsent(e.date.getMonthValue(), k -> new ArrayList<>()).add(e);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, List<Entry>> m : months.entrySet()) {
            out.add(Json.obj("year", year, "month", m.getKey(), "total_income", number(sum(filter(m.getValue(), INCOME))),
                    "total_expense", number(sum(filter(m.getValue(), SPEND)))));
        }
        return out;
    }

    // ---------------------------------------------------------------- charts, analysis

    /** The chart answer: per-type rows, bars (title, value) and two summary lines. */
    private JSONObject chart(List<Entry> list, int type, String period, Map<String, List<Entry>> bars) {
        BigDecimal total = sum(list);
        JSONArray books = new JSONArray();
        for (JSONObject t : byType(list)) {
            t.put("total_amount", money(t.getBigDecimal("total_amount")));
            books.add(t);
        }
        JSONArray barInfo = new JSONArray();
        for (Map.Entry<String, List<Entry>> bar : bars.entrySet()) {
            barInfo.add(Json.obj("title", bar.getKey(), "value", money(sum(bar.getValue()))));
        }
        String summary1 = period + "共" + typeKey(type) + list.size() + "笔，合计¥" + money(total);
        String summary2 = books.isEmpty() ? "" : typeKey(type) + "最多的是" + books.getJSONObject(0).getString("note_type_name")
                + "，占" + books.getJSONObject(0).getDoubleValue("percent") + "%";
        return Json.obj("books", books, "bar_info", barInfo, "total_amount", number(total), "total_count", list.size(),
                "summary1", summary1, "summary2", summary2);
    }

    /** pet_id, year, type: the year's totals per type, and one bar per month. */
    private Object yearSummary(Request req) {
        Store.User user = req.user();
        int year = req.integer("year", 0);
        int type = kind(req, "type");
        List<Entry> list = book(user.id, req.integer("pet_id", 0), e -> e.type == type && e.date.getYear() == year);
        Map<String, List<Entry>> bars = new LinkedHashMap<>();
        for (int m = 1; m <= 12; m++) {
            int month = m;
            bars.put(m + "月", list.stream().filter(e -> e.date.getMonthValue() == month)
                    .collect(java.util.stream.Collectors.toList()));
        }
        JSONObject answer = chart(list, type, year + "年", bars);
        for (Object o : answer.getJSONArray("books")) {
            ((JSONObject) o).put("year", year);
        }
        return answer;
    }

    /** pet_id, type: the all-time totals per type, and one bar per year. */
    private Object totalSummary(Request req) {
        Store.User user = req.user();
        int type = kind(req, "type");
        List<Entry> list = book(user.id, req.integer("pet_id", 0), e -> e.type == type);
        Map<String, List<Entry>> bars = new java.util.TreeMap<>();
        for (Entry e : list) {
            bars.computeIfAbsent(e.date.getYear() + "年", k -> new ArrayList<>()).add(e);
        }
        return chart(list, type, "累计", bars);
    }

    /** pet_id, year, month, type: the month's total and its per-type ranking with percentages. */
    private Object monthSummary(Request req) {
        List<Entry> list = monthEntries(req);
        JSONArray books = new JSONArray();
        for (JSONObject t : byType(list)) {
            t.put("total_amount", number(t.getBigDecimal("total_amount")));
            books.add(t);
        }
        return Json.obj("total_amount", number(sum(list)), "books", books);
    }

    /** pet_id, note_type, type, page, size: one type's entries, newest first. */
    private Object noteTypeBooks(Request req) {
        Store.User user = req.user();
        int noteType = req.integer("note_type", 0);
        int type = kind(req, "type");
        List<Entry> list = book(user.id, req.integer("pet_id", 0), e -> e.noteType == noteType && e.type == type);
        return Json.obj("books", rows(page(list, req), e -> {
            JSONObject row = row(e);
            row.put("amount", number(e.amount));
            return row;
        }));
    }

    private JSONArray rows(List<Entry> list, Function<Entry, JSONObject> f) {
        JSONArray out = new JSONArray();
        for (Entry e : list) {
            out.add(f.apply(e));
        }
        return out;
    }

    // ---------------------------------------------------------------- search

    /** type "month" (year, month) or "custom" (begin_at, end_at in seconds, whole days), pet_id, page, size. */
    private Object petQueryBooks(Request req) {
        Store.User user = req.user();
        int petId = req.integer("pet_id", 0);
        String type = req.str("type", "");
        Predicate<Entry> filter;
        if (type.equals("month")) {
            int year = req.integer("year", 0);
            int month = req.integer("month", 0);
            filter = e -> e.date.getYear() == year && e.date.getMonthValue() == month;
        } else if (type.equals("custom")) {
            LocalDate begin = day(req, "begin_at");
            LocalDate end = day(req, "end_at");
            if (end.isBefore(begin)) {
                throw new ApiError("结束时间不能早于开始时间");
            }
            filter = e -> !e.date.isBefore(begin) && !e.date.isAfter(end);
        } else {
            throw new ApiError("查询方式错误");
        }
        return rows(page(book(user.id, petId, filter), req), this::row);
    }

    private static LocalDate day(Request req, String field) {
        String seconds = req.required(field, "请选择时间");
        try {
            return Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(ZoneId.systemDefault()).toLocalDate();
        } catch (NumberFormatException e) {
            throw new ApiError("时间格式错误");
        }
    }

    /** pet_id, keywords: entries whose remark or type name holds the keywords. */
    private Object search(Request req) {
        Store.User user = req.user();
        String keywords = req.required("keywords", "请输入关键字");
        return rows(book(user.id, req.integer("pet_id", 0), e -> e.description.contains(keywords)
                || typeOf(e).getString("name").contains(keywords)), this::row);
    }

    // ---------------------------------------------------------------- merge

    /** from_pet_id, to_pet_id: moves every entry of the first book into the second. */
    private Object mergeBooks(Request req) {
        Store.User user = req.user();
        int from = bookOf(user, req.integer("from_pet_id", -1));
        int to = bookOf(user, req.integer("to_pet_id", -1));
        if (from == to) {
            throw new ApiError("不能合并同一个账本");
        }
        for (Entry e : entries.values()) {
            if (e.userId == user.id && e.petId == from) {
                e.petId = to;
            }
        }
        return null;
    }
}
