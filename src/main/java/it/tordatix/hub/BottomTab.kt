package it.tordatix.hub

import androidx.compose.ui.graphics.vector.ImageVector

// --------------------------------------------------------------------------------------
// Bottom‑nav skeleton
// --------------------------------------------------------------------------------------

data class BottomTab(val route: String, val label: String, val icon: ImageVector)
