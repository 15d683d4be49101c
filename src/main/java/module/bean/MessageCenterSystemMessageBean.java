/*
 * Holds the message center reply in two parts set from outside: a block of unread counts, one int
 * per message type, and a list of system messages with title, content and time. Gson's
 * SerializedName annotations tie the numeric JSON keys to the count fields, while the message
 * fields map by their own names.
 */
package module.bean;

import java.util.List;
import com.google.gson.annotations.SerializedName;

/**
 * Message center reply (user/sysInformation): unread counts per message type and one page of
 * system messages.
 */
public class MessageCenterSystemMessageBean {

    private InfoCountBean info_count;
    private List<InformationBean> information;

    public InfoCountBean getInfo_count() {
        return info_count;
    }

    public void setInfo_count(InfoCountBean info_count) {
        this.info_count = info_count;
    }

    public List<InformationBean> getInformation() {
        return information;
    }

    public void setInformation(List<InformationBean> information) {
        this.information = information;
    }

    /**
     * Unread counts keyed by message type: "1" fans, "2" likes, "3" comments, "5" and "6" mall.
     */
    public static class InfoCountBean {

        /**
         * Java field names cannot start with a digit, so each count lives in a field named _$ plus
         * its key, and SerializedName binds the JSON key to it. No field takes key "4", and a key
         * missing from the reply leaves its field at 0.
         */
        @SerializedName("1")
        private int _$1;
        @SerializedName("2")
        private int _$2;
        @SerializedName("3")
        private int _$3;
        @SerializedName("5")
        private int _$5;
        @SerializedName("6")
        private int _$6;

        public int get_$1() {
            return _$1;
        }

        public void set_$1(int _$1) {
            this._$1 = _$1;
        }

        public int get_$2() {
            return _$2;
        }

        public void set_$2(int _$2) {
            this._$2 = _$2;
        }

        public int get_$3() {
            return _$3;
        }

        public void set_$3(int _$3) {
            this._$3 = _$3;
        }

        public int get_$5() {
            return _$5;
        }

        public void set_$5(int _$5) {
            this._$5 = _$5;
        }

        public int get_$6() {
            return _$6;
        }

        public void set_$6(int _$6) {
            this._$6 = _$6;
        }
    }

    /**
     * Unlike the mall and social message beans, this entry has no id field, so it carries no
     * paging cursor of its own; created_at is kept as the raw string.
     */
    public static class InformationBean {

        private String title;
        private String content;
        private String created_at;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}
