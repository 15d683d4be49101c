/*
 * Holds signed upload URLs, each paired with its request headers, plus an optional expiry.
 */
package module.bean

data class UploadBean(var sign_url: List<SignUrl> = emptyList(), var expire: Int? = 0) {
    data class SignUrl(var url: String = "", var headers: Headers = Headers()) {
        /**
         * Backticks keep the hyphenated header names as property names.
         */
        data class Headers(
            var `Content-Type`: String = "",
            var `x-oss-callback`: String = "",
            var `x-oss-callback-var`: String = ""
        )
    }
}
