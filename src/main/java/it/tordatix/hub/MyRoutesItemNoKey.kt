package it.tordatix.hub

// Tipo di contenuto predefinito: sempre null
object MyRoutesItemNoKey : (Any?) -> Any? { override fun invoke(item: Any?): Any? = null }
