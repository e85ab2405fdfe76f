package it.tordatix.hub

/**
 * Always returns null, so items passed through it get no content type.
 */
class SignalCategoryNoContentType : (Any?) -> Nothing? {
    /**
     * The return type Nothing? allows only null as a result.
     */
    override fun invoke(item: Any?): Nothing? = null
}
