/*
 * Both public calls walk the same list from cacheDirs, so the size getTotalCacheSize shows covers
 * exactly what clearAllCache deletes. Sizes add up file lengths recursively, and formatSize turns
 * the byte count into text.
 */
package com.school.schoolpassjs.util

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * The app's cache folders (the internal cache, which holds Glide's disk cache, and the external
 * cache when storage is mounted): their total size as text, and clearing them.
 */
object CacheUtils {

    fun getTotalCacheSize(context: Context?): String {
        // With no context, the size reads as 0B.
        if (context == null) return formatSize(0)
        return formatSize(cacheDirs(context).sumOf { sizeOf(it) })
    }

    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { deleteContents(it) }
    }

    private fun cacheDirs(context: Context): List<File> {
        val dirs = mutableListOf(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            context.externalCacheDir?.let { dirs.add(it) }
        }
        return dirs
    }

    /**
     * A folder that can't be listed counts as zero bytes.
     */
    private fun sizeOf(file: File): Long =
        if (file.isDirectory) (file.listFiles() ?: emptyArray()).sumOf { sizeOf(it) } else file.length()

    /** Deletes what the folder holds, keeping the folder itself. */
    private fun deleteContents(dir: File) {
        (dir.listFiles() ?: return).forEach {
            if (it.isDirectory) deleteContents(it)
            // Children are emptied before they are deleted, since File.delete can't remove a
            // non-empty folder.
            it.delete()
        }
    }

    private fun formatSize(bytes: Long): String = when {
        bytes < 1024 -> "${bytes}B"
        // For example, 1536 bytes gives 1536 / 1024 = 1.5, shown as 1.50KB.
        bytes < 1024 * 1024 -> String.format("%.2fKB", bytes / 1024.0)
        bytes < 1024 * 1024 * 1024 -> String.format("%.2fMB", bytes / 1024.0 / 1024.0)
        else -> String.format("%.2fGB", bytes / 1024.0 / 1024.0 / 1024.0)
    }
}
