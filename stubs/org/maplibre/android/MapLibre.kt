// Stand-in for MapLibre's entry point (its native map renderer can't load under Robolectric).
package org.maplibre.android

import android.content.Context

object MapLibre {
    /**
     * The context is ignored here, unlike MapLibre, which initialises with it.
     */
    @JvmStatic fun getInstance(context: Context) = this
}
