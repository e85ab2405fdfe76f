// Stand-in for Firebase Authentication (a sign-in service that can't be had here): email/password
// accounts kept in memory, with only the members FirebaseRepo calls.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseUser(val uid: String, val email: String?)

class AuthResult(val user: FirebaseUser?)

class FirebaseAuth private constructor() {
    private val accounts = mutableMapOf<String, Pair<String, FirebaseUser>>()
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = attempt(email, password) {
        val (pw, user) = accounts[email] ?: throw Exception("There is no user with this email.")
        if (pw != password) throw Exception("The password is invalid.")
        user
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = attempt(email, password) {
        if (email in accounts) throw Exception("The email address is already in use.")
        FirebaseUser(UUID.randomUUID().toString(), email).also { accounts[email] = password to it }
    }

    fun signOut() { currentUser = null }

    private fun attempt(email: String, password: String, user: () -> FirebaseUser): Task<AuthResult> {
        require(email.isNotEmpty() && password.isNotEmpty()) { "Given String is empty or null" }
        // In this stub, failures are plain Exceptions and every task is already complete on
        // return, unlike Firebase, which completes its tasks later and fails with
        // FirebaseAuthException subclasses.
        return try { Tasks.forResult(AuthResult(user().also { currentUser = it })) } catch (e: Exception) { Tasks.forException(e) }
    }

    companion object {
        private val instance = FirebaseAuth()
        @JvmStatic fun getInstance() = instance
    }
}
