/*
 * Holds four delivery strings: a display name, a second name value, a tracking number and a query
 * URL. The class is final and is not extended.
 */
package module.bean;

public final class ExpressBean {


    /**
     * express_name : 中通快递
     * real_express_name : zhongtong
     */

    private String express_name;
    private String real_express_name;
    /**
     * express_number and query_url do not appear in the sample comment. They stay null until set.
     */
    private String express_number;
    private String query_url;

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getReal_express_name() {
        return real_express_name;
    }

    public void setReal_express_name(String real_express_name) {
        this.real_express_name = real_express_name;
    }

    public String getExpress_number() {
        return express_number;
    }

    public void setExpress_number(String express_number) {
        this.express_number = express_number;
    }

    public String getQuery_url() {
        return query_url;
    }

    public void setQuery_url(String query_url) {
        this.query_url = query_url;
    }
}
