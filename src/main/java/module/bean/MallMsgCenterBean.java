package module.bean;

/**
 * Reply of user/shopInfoCenter. No screen reads any of its fields yet.
 */
public class MallMsgCenterBean {
}
