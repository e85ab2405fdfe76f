/*
 * Turns a per-route content-type function into an index-based one by looking up items[index].
 */
package it.tordatix.hub

import it.tordatix.hub.data.Route

// ContentType per MyRoutes
class MyRoutesItemContentType(
    private val contentType: (Route) -> Any?,
    private val items: List<Route>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
