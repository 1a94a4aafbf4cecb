package com.welveria.barr.codee.entity

import android.graphics.Typeface

/**
 * A font of the caption screen: its asset path (empty for the default font) and the loaded face.
 */
class TypefaceModel(val path: String, val typeface: Typeface)
