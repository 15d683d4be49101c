/*
 * Holds one user profile record of ints, Strings and booleans, each with a plain getter and
 * setter, plus a toString that prints every field. Nothing here derives one field from another or
 * validates any value. Related fields such as growth and allgrowth, or level, prevlevel and
 * nextlevel, only agree if whatever fills the bean makes them agree. With only the implicit no-arg
 * constructor, an unset field reads as 0, false or null.
 */
package module.bean;

public class UserProfileBean {

    /**
     * id is a primitive int, so an unset value cannot be told apart from a real 0.
     */
    private int id;
    private int cardid;
    private int pendantid;
    /**
     * integral and allintegral are Strings while allgrowth and growth are ints. These two are kept
     * exactly as given, with no numeric check, and appear quoted in toString.
     */
    private String integral;
    private String allintegral;
    private int allgrowth;
    /**
     * clevel is a String and level an int. They are separate fields, and nothing here converts or
     * compares one with the other.
     */
    private String clevel;
    private int growth;
    private String nickname;
    private String avatar;
    private int post_feed_num;
    private int post_ask_num;
    /**
     * newfans and fans_num are independent ints; setting one leaves the other unchanged.
     */
    private int newfans;
    private int fans_num;
    private int follow_num;
    /**
     * push_status accepts any int; no range is enforced here.
     */
    private int push_status;
    private String header_token;
    private int header_share_user_id;
    private int level;
    /**
     * vip_end is an int, so any stored value must fit in 32 bits, at most 2147483647.
     */
    private int vip_end;
    private int zan_num;
    private int fang_num;
    /**
     * card, pendant and pendantbackground are Strings, but toString prints them without quotes.
     */
    private String card;
    private String pendant;
    private String pendantbackground;
    private String back;
    private int invitenum;
    /**
     * nextlevel and prevlevel are plain ints stored beside level; no ordering among the three is
     * checked here.
     */
    private int nextlevel;
    private int prevlevel;
    /**
     * is_tag and is_follow already start with is, so their getters are isIs_tag and isIs_follow.
     * JavaBeans introspection reads those as properties named is_tag and is_follow.
     */
    private boolean is_tag;
    /**
     * show_sign is an int while show_recommend is a boolean, so these two fields are read and set
     * with different types.
     */
    private int show_sign;
    private boolean show_recommend;
    /**
     * relation and is_follow are separate fields; setting one does not update the other.
     */
    private int relation;
    private boolean is_follow;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCardid() {
        return cardid;
    }

    public void setCardid(int cardid) {
        this.cardid = cardid;
    }

    public int getPendantid() {
        return pendantid;
    }

    public void setPendantid(int pendantid) {
        this.pendantid = pendantid;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getAllintegral() {
        return allintegral;
    }

    public void setAllintegral(String allintegral) {
        this.allintegral = allintegral;
    }

    public int getAllgrowth() {
        return allgrowth;
    }

    public void setAllgrowth(int allgrowth) {
        this.allgrowth = allgrowth;
    }

    public String getClevel() {
        return clevel;
    }

    public void setClevel(String clevel) {
        this.clevel = clevel;
    }

    public int getGrowth() {
        return growth;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getPost_feed_num() {
        return post_feed_num;
    }

    public void setPost_feed_num(int post_feed_num) {
        this.post_feed_num = post_feed_num;
    }

    public int getPost_ask_num() {
        return post_ask_num;
    }

    public void setPost_ask_num(int post_ask_num) {
        this.post_ask_num = post_ask_num;
    }

    public int getNewfans() {
        return newfans;
    }

    public void setNewfans(int newfans) {
        this.newfans = newfans;
    }

    public int getFans_num() {
        return fans_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public int getPush_status() {
        return push_status;
    }

    public void setPush_status(int push_status) {
        this.push_status = push_status;
    }

    public String getHeader_token() {
        return header_token;
    }

    public void setHeader_token(String header_token) {
        this.header_token = header_token;
    }

    public int getHeader_share_user_id() {
        return header_share_user_id;
    }

    public void setHeader_share_user_id(int header_share_user_id) {
        this.header_share_user_id = header_share_user_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getVip_end() {
        return vip_end;
    }

    public void setVip_end(int vip_end) {
        this.vip_end = vip_end;
    }

    public int getZan_num() {
        return zan_num;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }

    public int getFang_num() {
        return fang_num;
    }

    public void setFang_num(int fang_num) {
        this.fang_num = fang_num;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getPendant() {
        return pendant;
    }

    public void setPendant(String pendant) {
        this.pendant = pendant;
    }

    public String getPendantbackground() {
        return pendantbackground;
    }

    public void setPendantbackground(String pendantbackground) {
        this.pendantbackground = pendantbackground;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public int getInvitenum() {
        return invitenum;
    }

    public void setInvitenum(int invitenum) {
        this.invitenum = invitenum;
    }

    public int getNextlevel() {
        return nextlevel;
    }

    public void setNextlevel(int nextlevel) {
        this.nextlevel = nextlevel;
    }

    public int getPrevlevel() {
        return prevlevel;
    }

    public void setPrevlevel(int prevlevel) {
        this.prevlevel = prevlevel;
    }

    public boolean isIs_tag() {
        return is_tag;
    }

    public void setIs_tag(boolean is_tag) {
        this.is_tag = is_tag;
    }

    public int getShow_sign() {
        return show_sign;
    }

    public void setShow_sign(int show_sign) {
        this.show_sign = show_sign;
    }

    public boolean isShow_recommend() {
        return show_recommend;
    }

    public void setShow_recommend(boolean show_recommend) {
        this.show_recommend = show_recommend;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    @Override
    public String toString() {
        // Builds one line with every field in declaration order. Most Strings are wrapped in
        // single quotes, but card, pendant and pendantbackground are not. With card set to "" the
        // output contains ", card=," while back set to "" gives ", back=''". A null prints as null
        // in the unquoted fields and as 'null' in the quoted ones.
        return "UserProfileBean{" +
                "id=" + id +
                ", cardid=" + cardid +
                ", pendantid=" + pendantid +
                ", integral='" + integral + '\'' +
                ", allintegral='" + allintegral + '\'' +
                ", allgrowth=" + allgrowth +
                ", clevel='" + clevel + '\'' +
                ", growth=" + growth +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", post_feed_num=" + post_feed_num +
                ", post_ask_num=" + post_ask_num +
                ", newfans=" + newfans +
                ", fans_num=" + fans_num +
                ", follow_num=" + follow_num +
                ", push_status=" + push_status +
                ", header_token='" + header_token + '\'' +
                ", header_share_user_id=" + header_share_user_id +
                ", level=" + level +
                ", vip_end=" + vip_end +
                ", zan_num=" + zan_num +
                ", fang_num=" + fang_num +
                ", card=" + card +
                ", pendant=" + pendant +
                ", pendantbackground=" + pendantbackground +
                ", back='" + back + '\'' +
                ", invitenum=" + invitenum +
                ", nextlevel=" + nextlevel +
                ", prevlevel=" + prevlevel +
                ", is_tag=" + is_tag +
                ", show_sign=" + show_sign +
                ", show_recommend=" + show_recommend +
                ", relation=" + relation +
                ", is_follow=" + is_follow +
                '}';
    }
}
