/*
 * Wraps Firebase Auth and Firestore calls as suspend functions that await each Task and map
 * documents to Route, MapSignal, BoardMessage and UserProfile. Instances are fetched through
 * getters on every access. Routes live in "routes" with their document id copied into the stored
 * object, and the route queries all share one mapping helper.
 */
package it.tordatix.hub.data

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import it.tordatix.hub.maps.signals.MapSignal
import kotlinx.coroutines.tasks.await
import org.maplibre.android.geometry.LatLng

object FirebaseRepo {
    private val auth get() = FirebaseAuth.getInstance()
    private val db get() = FirebaseFirestore.getInstance()
    private val routes get() = db.collection("routes")

    fun currentUser() = auth.currentUser

    suspend fun signIn(email: String, password: String) { auth.signInWithEmailAndPassword(email, password).await() }

    suspend fun register(email: String, password: String) { auth.createUserWithEmailAndPassword(email, password).await() }

    fun signOut() = auth.signOut()

    suspend fun saveRoute(route: Route): String {
        // document() picks a new id locally, so the route can be stored with that same id before
        // the write.
        val ref = routes.document()
        ref.set(route.copy(id = ref.id)).await()
        return ref.id
    }

    /** Saves the route, and its track points under the same id in "routePoints". */
    suspend fun saveRouteWithPointsAndMatch(route: Route, points: List<LatLng>) =
        saveRoute(route).also { db.collection("routePoints").document(it).set(mapOf("points" to points)).await() }

    suspend fun updateRoute(route: Route) { routes.document(route.id).set(route).await() }

    suspend fun deleteRoute(id: String) { routes.document(id).delete().await() }

    suspend fun route(id: String) = routes.document(id).get().await().toObject(Route::class.java)

    private suspend fun Query.routes() = get().await().toObjects(Route::class.java)

    suspend fun myRoutes() = routes.whereEqualTo("ownerId", currentUser()?.uid).routes()

    suspend fun officialRoutes() = routes.whereEqualTo("isOfficial", true).routes()

    /**
     * Community routes are the public ones that are not official.
     */
    suspend fun communityRoutes() = routes.whereEqualTo("isPublic", true).whereEqualTo("isOfficial", false).routes()

    suspend fun saveSignal(signal: MapSignal) { db.collection("signals").add(signal).await() }

    suspend fun signals() = db.collection("signals").get().await().toObjects(MapSignal::class.java)

    suspend fun messages() =
        db.collection("messages").get().await().toObjects(BoardMessage::class.java).sortedByDescending { it.createdAt }

    suspend fun profile() =
        db.collection("profiles").document(currentUser()!!.uid).get().await().toObject(UserProfile::class.java) ?: UserProfile()

    suspend fun saveProfile(profile: UserProfile) { db.collection("profiles").document(currentUser()!!.uid).set(profile).await() }
}
