package module.bean

/**
 * The goods detail, with its specifications (SpecsBean) and each specification's options
 * (ItemsBean).
 */
class GoodsDetailBean {

    class SpecsBean {

        class ItemsBean
    }
}
