/*
 * Holds two integer album capacity values, read and written only through plain getters and
 * setters.
 */
package module.bean;

public class AlbumCapaticyBean {

    /**
     * Both fields are primitive ints, so they read 0 until set.
     */
    private int album_capacity;
    private int free_album_capacity;

    public int getAlbum_capacity() {
        return album_capacity;
    }

    public void setAlbum_capacity(int album_capacity) {
        this.album_capacity = album_capacity;
    }

    public int getFree_album_capacity() {
        return free_album_capacity;
    }

    public void setFree_album_capacity(int free_album_capacity) {
        this.free_album_capacity = free_album_capacity;
    }
}
