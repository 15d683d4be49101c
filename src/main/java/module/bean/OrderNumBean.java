package module.bean;

/**
 * One entry of order/orderNumList. No screen reads any of its fields yet.
 */
public class OrderNumBean {
}
