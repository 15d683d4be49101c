/*
 * Holds two ints, signSum and grow, with plain accessors. Both read 0 until set.
 */
package module.bean;

public class SignBean {
    private int signSum;
    private int grow;

    public int getSignSum() {
        return signSum;
    }

    public void setSignSum(int signSum) {
        this.signSum = signSum;
    }

    public int getGrow() {
        return grow;
    }

    public void setGrow(int grow) {
        this.grow = grow;
    }
}
