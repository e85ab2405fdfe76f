/*
 * Builds the row for an official route in a lazy list; unlike the user's own routes, it gets only
 * a callback that opens the detail screen.
 */
package it.tordatix.hub

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import it.tordatix.hub.data.Route

// Item Content per OfficialRoutes
class OfficialRoutesItemContent(
    private val items: List<Route>,
    private val nav: NavHostController
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val r = items[index]
        RouteListItem(r, { nav.navigate("routeDetail/${r.id}") })
    }
}
