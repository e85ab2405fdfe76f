/*
 * Maps a grid index to its item's content type through contentType.
 */
package it.tordatix.hub

class SignalCategoryContentType(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
