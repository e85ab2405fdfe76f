package it.tordatix.hub

/**
 * Always returns null, so items passed through it get no key.
 */
class SignalCategoryNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
