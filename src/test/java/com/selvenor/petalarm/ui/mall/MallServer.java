package com.selvenor.petalarm.ui.mall;

import com.selvenor.petalarm.AppTestBase;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URL;

import petserver.StubServer;

/**
 * The mall tests' view of the server stand-in from outside the app: the same API calls another phone
 * of the user would make (to set up a cart or an address, and to check what the server now holds).
 */
public final class MallServer {
    private final StubServer server;
    private final String token;

    public MallServer(StubServer server, String token) {
        this.server = server;
        this.token = token;
    }

    /** GET path?query: the answer's data; a refused call throws. */
    public Object get(String pathAndQuery) {
        return call("GET", pathAndQuery, null);
    }

    /** POST path with the form fields "a=1&b=2" (values URL-encoded by the caller). */
    public Object post(String path, String form) {
        return call("POST", path, form);
    }

    public JSONObject getObject(String pathAndQuery) {
        return (JSONObject) get(pathAndQuery);
    }

    public JSONArray getArray(String pathAndQuery) {
        return (JSONArray) get(pathAndQuery);
    }

    /**
     * Moves the order on as a completed payment and delivery would (1 to ship, 2 to receive, 3 to rate). The pay
     * stand-ins never complete a payment, so only tests mark it paid, straight into the server's order; the shop's
     * shipping (2 on) is the server's own, with its courier message.
     */
    public void setOrderStatus(int orderId, int status) {
        Object mallApi = org.robolectric.util.ReflectionHelpers.getField(server, "mall");
        java.util.Map<Integer, ?> orders = org.robolectric.util.ReflectionHelpers.getField(mallApi, "orders");
        org.robolectric.util.ReflectionHelpers.setField(orders.get(orderId), "status", 1);
        if (status >= 2) server.shipOrder(orderId);
        org.robolectric.util.ReflectionHelpers.setField(orders.get(orderId), "status", status);
    }

    /** The cart rows of goods/cartList. */
    public JSONArray cart() {
        return getObject("goods/cartList").getJSONArray("cart_list");
    }

    /** The user's orders of that status (-1 = all), newest first. */
    public JSONArray orders(int status) {
        return getArray("order/orderList?status=" + status + "&page=1");
    }

    /** Saves an address in Beijing Chaoyang for the user; returns its id. */
    public int addAddress(String name) {
        post("user/saveAddress", "province=110000&city=110100&county=110105&address=" + enc("望京街1号")
                + "&contacter=" + enc(name) + "&mobile=13907000999");
        JSONArray list = getArray("user/myAddress");
        return list.getJSONObject(list.size() - 1).getIntValue("id");
    }

    /** Orders that goods from the cart to the user's (new) address, as another phone of the user would; returns the order id. */
    public int placeOrder(int goodsId, int num) {
        int address = addAddress("张三");
        post("goods/addToCart", "goods_id=" + goodsId + "&goods_spec_id=0&num=" + num);
        return ((JSONObject) post("order/createCartOrder", "express_id=1&address_id=" + address + "&note=")).getIntValue("order_id");
    }

    public static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private Object call(String method, String pathAndQuery, String form) {
        java.util.List<String> pairs = new java.util.ArrayList<>();
        if (form != null && !form.isEmpty()) {
            for (String field : form.split("&")) {
                int eq = field.indexOf('=');
                pairs.add(field.substring(0, eq));
                pairs.add(decode(field.substring(eq + 1)));
            }
        }
        return AppTestBase.api(token, method, pathAndQuery, pairs.toArray(new String[0]));
    }

    private static String decode(String s) {
        try {
            return java.net.URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
