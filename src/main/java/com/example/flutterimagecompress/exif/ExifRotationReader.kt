/*
 * Reads the EXIF orientation of an image, given as bytes or as a file, as a rotation in degrees;
 * any exception while parsing yields 0, the same answer as for an unrotated image.
 */
package com.example.flutterimagecompress.exif

import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException

/**
 * 作用是从图片字节数组或文件中读取到 EXIF 旋转信息，并返回对应的旋转角度。
 */
object ExifRotationReader {
    fun readRotationFromBytes(bytes: ByteArray): Int {
        return try {
            readRotationFromStream(bytes)
        } catch (e: java.lang.Exception) {
            0
        }
    }

    @Throws(IOException::class)
    private fun readRotationFromStream(bytes: ByteArray): Int {
        // The array is wrapped in a stream, so no temporary file is needed.
        val exif = ExifInterface(ByteArrayInputStream(bytes))
        return exif.rotationDegrees
    }

    fun readRotationFromFile(file: File): Int {
        return try {
            val exif = ExifInterface(file.absolutePath)
            exif.rotationDegrees
        } catch (e: java.lang.Exception) {
            0
        }
    }
}
