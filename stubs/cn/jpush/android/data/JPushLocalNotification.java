// Stand-in for the JPush Android SDK (not served by any registry): only the members this app calls.
package cn.jpush.android.data;

/**
 * A notification shown by the phone itself at broadcastTime (ms); extras travel with its tap.
 */
public class JPushLocalNotification {

    private int builderId;
    private int notificationId;
    private long broadcastTime;
    private String extras;

    public int getBuilderId() {
        return builderId;
    }

    public void setBuilderId(int builderId) {
        this.builderId = builderId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
