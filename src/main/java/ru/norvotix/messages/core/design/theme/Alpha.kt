package ru.norvotix.messages.core.design.theme

/**
 * Named alpha scale.
 */
const val AlphaGhost: Float = 0.08f
/**
 * Values rise strictly from 0.08 to 0.88, so a new step must go between its neighbours.
 */
const val AlphaSubtle: Float = 0.12f
const val AlphaHint: Float = 0.18f
const val AlphaMuted: Float = 0.30f
const val AlphaDim: Float = 0.50f
const val AlphaMedium: Float = 0.60f
const val AlphaSolid: Float = 0.78f
const val AlphaNearOpaque: Float = 0.88f

/** Fully opaque / fully transparent, named for intent at call sites. */
const val AlphaOpaque: Float = 1f
const val AlphaTransparent: Float = 0f
