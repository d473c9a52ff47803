// Stand-in for the call-center server (push server with the callcenter plugin and its billing), in process:
// answers each packet from what it carries and its own state (balance, orders, bills, calls), on its own
// daemon thread, pushing the reply to the device that sent it.
package stub;

import com.fenrorex.universal.entity.push.Packet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallCenterServer {
    public interface Device { void push(Packet packet); }

    private static final String PLUGIN = "com.fenrorex.mpush.plugins.callcenter.";
    private static final String[][] LANGUAGES = {{"English", "英语", "en"}, {"Japanese", "日语", "ja"},
            {"French", "法语", "fr"}, {"Klingon", "克林贡语", "tlh"}};
    // tid, sort, price per minute, threshold
    private static final Map<String, String[][]> TARIFFS = Map.of(
            "en", new String[][]{{"en-1", "1", "1.00", "10"}, {"en-2", "2", "0.50", "5"}},
            "ja", new String[][]{{"ja-1", "1", "20.00", "10"}});
    private static final CallCenterServer SERVER = new CallCenterServer();

    private static class Call { String number; BigDecimal price; long start, end; }
    private static class Order { BigDecimal amount; int state = 1; }

    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "call-center-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Call> calls = new HashMap<>(); // by device
    private final Map<String, Order> orders = new HashMap<>();
    private final List<JsonObject> bills = new ArrayList<>(); // oldest first
    private BigDecimal balance = money(BigDecimal.ZERO);
    private Order latest;
    private String evaluation;
    private long orderCount;

    public static CallCenterServer get() { return SERVER; }

    public synchronized void login(String deviceId, Device device) { devices.put(deviceId, device); }

    public void send(String deviceId, Packet packet) { thread.execute(() -> handle(deviceId, packet)); }

    private synchronized void handle(String deviceId, Packet p) {
        String q = p.getQuery(), body = p.getBody();
        JsonObject in = JsonParser.parseString(body).getAsJsonObject();
        JsonElement out = null; // null: failure 8001
        switch (q.substring(PLUGIN.length())) {
            case "getbalance":
                out = obj("balance", balance.toPlainString());
                break;
            case "getbill": {
                int page = in.get("page").getAsInt(), size = in.get("size").getAsInt();
                BigDecimal rec = money(BigDecimal.ZERO), con = rec;
                JsonArray items = new JsonArray();
                for (int i = bills.size() - 1, n = 0; i >= 0; i--, n++) {
                    JsonObject b = bills.get(i);
                    BigDecimal a = b.get("amount").getAsBigDecimal();
                    if (b.get("direction").getAsString().equals("1")) rec = rec.add(a); else con = con.add(a);
                    if (n >= (page - 1) * size && n < page * size) items.add(b);
                }
                JsonObject o = obj("rechargeTotal", rec.toPlainString(), "consumptionTotal", con.toPlainString());
                o.add("items", items);
                out = o;
                break;
            }
            case "getlanguage": {
                JsonArray a = new JsonArray();
                for (String[] l : LANGUAGES) a.add(obj("name", l[0], "subname_zh", l[1], "subname_en", l[0], "tag", l[2]));
                out = a;
                break;
            }
            case "gettariff": {
                JsonArray a = new JsonArray();
                for (String[] t : TARIFFS.getOrDefault(in.get("tag").getAsString(), new String[0][]))
                    a.add(obj("tid", t[0], "sort", Long.parseLong(t[1]), "amountdesc", t[2], "threshold", t[3]));
                JsonObject o = new JsonObject();
                o.add("items", a);
                out = o;
                break;
            }
            case "getcallinfo": {
                String tid = in.get("tid").getAsString();
                Call c = new Call();
                for (String[][] ts : TARIFFS.values())
                    for (String[] t : ts) if (t[0].equals(tid)) c.price = new BigDecimal(t[2]);
                if (PhoneLine.get().busy() || c.price == null) break;
                c.number = PhoneLine.get().number();
                calls.put(deviceId, c);
                out = obj("number", c.number);
                break;
            }
            case "upstate": {
                Call call = calls.get(deviceId);
                if (call == null) break;
                String state = in.get("state").getAsString();
                long ms = call.start == 0 ? 0 : (call.end == 0 ? System.currentTimeMillis() : call.end) - call.start;
                BigDecimal cost = call.price.multiply(BigDecimal.valueOf(ms)).divide(BigDecimal.valueOf(60000), 2, RoundingMode.HALF_UP);
                double remainder = Math.max(0, balance.subtract(cost).doubleValue()) * 60 / call.price.doubleValue();
                out = obj("requestState", state, "state", remainder < 60 ? "2" : "1",
                        "monetary", cost.toPlainString(), "remainder", remainder);
                if (state.equals("3")) {
                    balance = balance.subtract(cost);
                    bill(cost, "2", 2);
                    calls.remove(deviceId);
                }
                break;
            }
            case "recharge": {
                Order r = new Order();
                String no = "CC" + System.currentTimeMillis() + ++orderCount;
                r.amount = in.get("money").getAsBigDecimal();
                orders.put(no, latest = r);
                out = obj("code_url", "pay://callcenter/order/" + no + "?amount=" + r.amount.toPlainString(), "order_no", no);
                break;
            }
            case "getrechargestate": {
                Order r = orders.get(in.get("order_no").getAsString());
                if (r != null) out = obj("state", r.state);
                break;
            }
            case "setevaluation":
                evaluation = body;
                out = new JsonObject();
                break;
        }
        JsonObject reply = obj("code", out == null ? 8001 : 8000);
        if (out != null) reply.add("body", out);
        push(deviceId, q, reply);
    }

    private void push(String deviceId, String query, JsonObject reply) {
        Device d = devices.get(deviceId);
        if (d != null) d.push(new Packet(query, reply.toString()));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], (String) kv[i + 1]);
        return o;
    }

    private void bill(BigDecimal amount, String direction, int bizOpt) {
        bills.add(obj("amount", money(amount).toPlainString(), "direction", direction, "bizOpt", bizOpt,
                "createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    private static BigDecimal money(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP); }

    /** The far end answered: the call on that number starts talking and its device is told. */
    public void lineAnswered(String number) {
        thread.execute(() -> {
            synchronized (this) {
                calls.forEach((id, c) -> {
                    if (c.number.equals(number) && c.start == 0) {
                        c.start = System.currentTimeMillis();
                        push(id, PLUGIN + "callconnectsuccess", obj("code", 8000));
                    }
                });
            }
        });
    }

    public synchronized void lineEnded(String number) {
        for (Call c : calls.values())
            if (c.number.equals(number) && c.start != 0 && c.end == 0) c.end = System.currentTimeMillis();
    }

    /** Test only. */
    public synchronized void reset() {
        balance = money(BigDecimal.ZERO);
        orders.clear();
        latest = null;
        bills.clear();
        calls.clear();
        evaluation = null;
    }

    /** Test only: 2 paid (adds to the balance and the bills), 3 failed. */
    public synchronized void markLatestOrder(int state) {
        latest.state = state;
        if (state == 2) {
            balance = balance.add(latest.amount);
            bill(latest.amount, "1", 1);
        }
    }

    /** Test only. */
    public synchronized String lastEvaluation() { return evaluation; }
}
