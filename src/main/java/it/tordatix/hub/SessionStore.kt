/*
 * Persists one logged-in flag in a Preferences DataStore named "session". The flow reads false
 * until the key is first written, and setLoggedIn overwrites it on sign-in and sign-out.
 */
package it.tordatix.hub

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object SessionStore {
    private val Context.session by preferencesDataStore("session")
    private val LOGGED_IN = booleanPreferencesKey("logged_in")

    fun loggedInFlow(context: Context): Flow<Boolean> = context.session.data.map { it[LOGGED_IN] ?: false }

    suspend fun setLoggedIn(context: Context, loggedIn: Boolean) { context.session.edit { it[LOGGED_IN] = loggedIn } }
}
