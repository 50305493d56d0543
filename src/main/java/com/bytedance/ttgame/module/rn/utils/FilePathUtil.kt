/*
 * Resolves an Android Uri to a filesystem path, choosing a strategy by API level in
 * getRealPathFromUri. On API 29 and later, content Uris are copied into the app's external
 * Pictures directory and the path of the copy is returned. On API 19 to 28, document, content and
 * file Uris are resolved by reading the "_data" column through getDataColumn, and below 19 that
 * column is queried directly. getSuffix and getMimeType supply the copy's file extension. Each
 * failure path returns null rather than throwing.
 */
package com.bytedance.ttgame.module.rn.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.MimeTypeMap

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale

import kotlin.random.Random

object FilePathUtil {

    /**
     * Branches are checked from newest to oldest, so a device on API 30 takes only the copying
     * branch and never the "_data" lookup.
     */
    fun getRealPathFromUri(context: Context, uri: Uri): String? {
        val sdkVersion = Build.VERSION.SDK_INT
        return when {
            sdkVersion >= Build.VERSION_CODES.Q -> {
                getRealPathFromUriAboveApi29(context, uri)
            }
            sdkVersion >= Build.VERSION_CODES.KITKAT -> {
                getRealPathFromUriAboveApi19(context, uri)
            }
            else -> {
                getRealPathFromUriBelowAPI19(context, uri)
            }
        }
    }


    private fun getRealPathFromUriBelowAPI19(context: Context, uri: Uri): String? {
        return getDataColumn(context, uri, null, null)
    }

    /**
     * 适配api19以上,根据uri获取图片的绝对路径
     */
    private fun getRealPathFromUriAboveApi19(context: Context, uri: Uri): String? {
        var filePath: String? = null
        if (DocumentsContract.isDocumentUri(context, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            if (isMediaDocument(uri)) {
                // Media document ids have the form "type:id", so "image:42" yields "42" as the row
                // id looked up in the images table.
                val id = docId.split(":").toTypedArray()[1]
                val selection = MediaStore.Images.Media._ID + "=?"
                val selectionArgs = arrayOf(id)
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs)
            } else if (isDownloadsDocument(uri)) {
                // Only purely numeric download ids are resolved; any other id leaves the path
                // null.
                val downloadId = docId.toLongOrNull()
                if (downloadId != null) {
                    val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            downloadId
                    )
                    filePath = getDataColumn(context, contentUri, null, null)
                }
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            filePath = getDataColumn(context, uri, null, null)
        } else if ("file" == uri.scheme) {
            filePath = uri.path
        }
        return filePath
    }


    /**
     * Queries only the "_data" column and returns the first row's value. A null cursor, an empty
     * result or any exception gives null, and the finally block closes the cursor in each of these
     * cases.
     */
    private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)
        return try {
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndexOrThrow(column)
                cursor.getString(index)
            } else null
        } catch (e: Exception) {
            null
        } finally {
            cursor?.close()
        }
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun getRealPathFromUriAboveApi29(context: Context, contentUri: Uri): String? {
        var filePath: String? = null
        // File Uris need no copy; their path is only made absolute.
        if ("file" == contentUri.scheme && contentUri.path != null) {
            filePath = File(contentUri.path!!).absolutePath
        } else if ("content" == contentUri.scheme) {
            //把文件复制到沙盒目录
            var contentResolver: ContentResolver? = null
            var inputStream: InputStream? = null
            var os: FileOutputStream? = null
            try {
                contentResolver = context.contentResolver
                // The suffix comes from the MIME type, so "image/png" gives "png"; when no suffix
                // is found, the copy is named with ".jpg".
                val suffix = getSuffix(context, contentUri)
                inputStream = contentResolver.openInputStream(contentUri)

                // Returning here still runs the finally block, which has nothing open to close
                // yet.
                if (inputStream == null) {
                    return null
                }
                // The timestamp plus a random number up to 9998 is used only as the temp-file
                // prefix, and createTempFile adds its own unique part to the name.
                val cache = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "" + System.currentTimeMillis() + Random.nextInt(9999))
                val file = File.createTempFile(cache.name, if (suffix.isNullOrEmpty()) ".jpg" else ".$suffix", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                os = FileOutputStream(file)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    FileUtils.copy(inputStream, os)
                }
                // The path is set only after the copy finishes, so any exception above leaves
                // filePath null and the method returns null.
                filePath = file.absolutePath
            } catch (e: Exception) {
            } finally {
                try {
                    os?.close()
                    inputStream?.close()
                } catch (e: Exception) {
                }
            }
        }
        return filePath
    }


    /**
     * 获取文件后缀名
     */
    fun getSuffix(context: Context?, uri: Uri?): String? {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(getMimeType(context, uri))
    }

    /**
     * MIME 映射信息
     * 例如
     *  .avi	-->	"video/x-msvideo"
     *  .gif	-->	"image/gif"
     *  .jpeg	-->	"image/jpeg"
     *  .json	-->	"application/json"
     */
    fun getMimeType(context: Context?, uri: Uri?): String? {
        // A null Uri is reported as the wildcard image type instead of null.
        if (uri == null) return "image/*"
        return if ("content" == uri.scheme) {
            context?.contentResolver?.getType(uri)
        } else {
            // Non-content Uris get their type from the URL's extension, lowercased first so that
            // "a.PNG" is looked up as "png".
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(fileExtension.lowercase(Locale.getDefault()))
        }
    }
}
