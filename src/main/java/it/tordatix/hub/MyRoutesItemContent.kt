/*
 * Builds the row for one of the user's own routes in a lazy list, looking the route up by index
 * and giving RouteListItem callbacks for detail, edit and deletion.
 */
package it.tordatix.hub

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import it.tordatix.hub.data.Route

// Item Content per MyRoutes
class MyRoutesItemContent(
    private val items: List<Route>,
    private val nav: NavHostController,
    private val routeToDelete: MutableState<Route?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val r = items[index]
        // The delete callback only stores the route in routeToDelete; nothing is removed here.
        RouteListItem(r, { nav.navigate("routeDetail/${r.id}") }, { nav.navigate("edit_route/${r.id}") }, { routeToDelete.value = r })
    }
}
