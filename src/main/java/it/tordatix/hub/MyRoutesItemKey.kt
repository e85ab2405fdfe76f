/*
 * Turns a per-route key function into an index-based one via items[index].
 */
package it.tordatix.hub

import it.tordatix.hub.data.Route

// Key extractor per MyRoutes
class MyRoutesItemKey(
    private val key: (Route) -> Any,
    private val items: List<Route>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
