package it.tordatix.hub

// Tipo di contenuto predefinito: sempre null
object MyRoutesItemNoContentType : (Any?) -> Any? { override fun invoke(item: Any?): Any? = null }
