// Stand-in for Cloud Firestore (a cloud database that can't be had here): documents kept in memory as
// field maps, objects mapped to and from them by their fields, with only the members FirebaseRepo calls.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Modifier
import java.util.UUID

private fun fieldsOf(c: Class<*>) = c.declaredFields.filterNot { Modifier.isStatic(it.modifiers) }.onEach { it.isAccessible = true }

private fun toData(o: Any): Map<String, Any?> =
    if (o is Map<*, *>) o.entries.associate { it.key.toString() to it.value } else fieldsOf(o.javaClass).associate { it.name to it.get(o) }

class FirebaseFirestore private constructor() {
    internal val docs = mutableMapOf<String, MutableMap<String, Map<String, Any?>>>()

    fun collection(path: String) = CollectionReference(this, path)

    /**
     * In this stub, clearing wipes every stored document and succeeds at any time, unlike
     * Firestore, where it only clears the local cache and fails once the instance is in use.
     */
    fun clearPersistence(): Task<Void> { docs.clear(); return Tasks.forResult(null) }

    companion object {
        private val instance = FirebaseFirestore()
        @JvmStatic fun getInstance() = instance
    }
}

open class Query internal constructor(internal val db: FirebaseFirestore, internal val path: String, private val filters: Map<String, Any?>) {
    fun whereEqualTo(field: String, value: Any?) = Query(db, path, filters + (field to value))

    /**
     * Reads here return tasks that are already complete, unlike Firestore, whose reads finish
     * later.
     */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(QuerySnapshot(db.docs[path].orEmpty().values.filter { d -> filters.all { d[it.key] == it.value } }))
}

class CollectionReference internal constructor(db: FirebaseFirestore, path: String) : Query(db, path, emptyMap()) {
    fun document(): DocumentReference = document(UUID.randomUUID().toString())

    fun document(id: String) = DocumentReference(db, path, id)

    fun add(data: Any): Task<DocumentReference> = Tasks.forResult(document().also { it.set(data) })
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, private val path: String, val id: String) {
    fun set(data: Any): Task<Void> { db.docs.getOrPut(path) { mutableMapOf() }[id] = toData(data); return Tasks.forResult(null) }

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(db.docs[path]?.get(id)))

    fun delete(): Task<Void> { db.docs[path]?.remove(id); return Tasks.forResult(null) }
}

class DocumentSnapshot internal constructor(private val data: Map<String, Any?>?) {
    fun <T> toObject(c: Class<T>): T? = data?.let { d ->
        c.getDeclaredConstructor().newInstance().also { o -> fieldsOf(c).filter { it.name in d }.forEach { it.set(o, d[it.name]) } }
    }
}

class QuerySnapshot internal constructor(private val data: List<Map<String, Any?>>) {
    fun <T> toObjects(c: Class<T>): List<T> = data.map { DocumentSnapshot(it).toObject(c)!! }
}
