/*
 * Rewrites image URLs on one fixed CDN prefix so that their query string becomes a fixed 500 by
 * 500 fill-resize request.
 */
package module.util

class ImageUrlUtil {
    companion object {
        fun getTransformImageUrl(imageUrl: String): String {
            var re = imageUrl
            if (imageUrl.startsWith("http://imgs.cdn.example")) {
                val idx = imageUrl.indexOf("?")
                if (idx != -1) {
                    // Everything after the first ? is replaced. URLs without a ?, or on other
                    // hosts, are returned unchanged.
                    re = imageUrl.split("?")[0] + "?x-oss-process=image/resize,m_fill,w_500,h_500"
                }
            }
            return re
        }
    }
}
