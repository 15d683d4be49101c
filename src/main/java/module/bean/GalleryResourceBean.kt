package module.bean

/**
 * An entry of GalleryResourceTotalBean.books.
 */
class GalleryResourceBean
