/*
 * Maps the four corners of a drawable's intrinsic size through a Matrix and returns where they
 * land after the transform. The result is for drawing positions, such as a watermark placed over a
 * transformed image.
 */
package app.file.util

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.Log

object WaterMarkUtils {
    val TAG = "WaterMarkUtils"

    /**
     * 计算图片边界点
     *   0,0     width,0
     *
     *   0, height    width,height
     *
     *
     */
    fun calculateImageBounds(matrix: Matrix, drawable: Drawable): List<PointF> {
        val width = drawable.intrinsicWidth
        val height = drawable.intrinsicHeight
        Log.e(TAG, "calculateImageBounds: 图片原始宽高${width.toString()}:${height}")
        // mapPoints reads the array as x,y pairs, so the eight slots hold four corners: top-left,
        // top-right, bottom-left, bottom-right. For a 100x50 drawable under a 2x scale, the
        // corners come out as (0,0), (200,0), (0,100) and (200,100).
        val matrixValues = FloatArray(8)
        matrixValues[0] = 0f // left
        matrixValues[1] = 0f // top
        matrixValues[2] = width.toFloat() // right
        matrixValues[3] = 0f
        matrixValues[4] = 0f
        matrixValues[5] = height.toFloat()
        matrixValues[6] = width.toFloat()
        matrixValues[7] = height.toFloat()
        // The points are transformed in place, overwriting the raw coordinates.
        matrix.mapPoints(matrixValues)
        val points = listOf(
            PointF(matrixValues[0], matrixValues[1]),  // 左上角
            PointF(matrixValues[2], matrixValues[3]),  // 右上角
            PointF(matrixValues[4], matrixValues[5]),  // 左下角
            PointF(matrixValues[6], matrixValues[7])   // 右下角
        )
        Log.e(TAG, "calculateImageBounds: $points")
        return points
    }
}
