/*
 * Holds a nullable id that defaults to 0; @JvmField exposes it to Java as a plain field without
 * accessors.
 */
package module.bean

data class WalkResultBean(
    @JvmField var id: Int? = 0
)
