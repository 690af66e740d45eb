// Stand-in for the SpeedView gauge library (com.github.anastr:speedviewlib), which no registry serves:
// a coloured part of the gauge, from startOffset to endOffset (0..1).
package com.github.anastr.speedviewlib.components

class Section(val startOffset: Float, val endOffset: Float, val color: Int)
