/*
 * Holds two capacity values and a list of GalleryBean resources. The capacities are boxed Long
 * rather than primitives.
 */
package module.bean;

import java.util.List;

public class GalleryListBean {


    /**
     * album_capacity : 0
     * free_album_capacity : 0
     */

    private Long album_capacity;
    private Long free_album_capacity;
    /**
     * resource_list is also null until setResource_list is called. The getter returns the stored
     * list itself.
     */
    private List<GalleryBean> resource_list;

    public List<GalleryBean> getResource_list() {
        return resource_list;
    }

    public void setResource_list(List<GalleryBean> resource_list) {
        this.resource_list = resource_list;
    }

    public Long getAlbum_capacity() {
        return album_capacity;
    }

    public void setAlbum_capacity(Long album_capacity) {
        this.album_capacity = album_capacity;
    }

    public Long getFree_album_capacity() {
        return free_album_capacity;
    }

    public void setFree_album_capacity(Long free_album_capacity) {
        this.free_album_capacity = free_album_capacity;
    }


}
