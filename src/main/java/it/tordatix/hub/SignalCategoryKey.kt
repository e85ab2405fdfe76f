package it.tordatix.hub

/**
 * Maps a grid index to its item's key through key.
 */
class SignalCategoryKey(
    val key: (Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
