/*
 * Both resolvers delegate to FilePathUtil. FilePathResolver also has a shared instance, so the
 * companion function resolves without creating a new one. MimeTypeResolver returns whatever suffix
 * FilePathUtil reports.
 */
package gsdk.impl.mediaupload.DEFAULT

import android.content.Context
import android.net.Uri
import com.bytedance.ttgame.module.rn.utils.FilePathUtil

/** Uri to file path, through FilePathUtil (a content Uri is copied into the app's pictures). */
internal class FilePathResolver {
    fun resolve(context: Context, uri: Uri): String? = FilePathUtil.getRealPathFromUri(context, uri)

    companion object {
        val instance = FilePathResolver()

        fun getPathFromUri(context: Context, uri: Uri): String? = instance.resolve(context, uri)
    }
}

internal object MimeTypeResolver {
    fun getFileFormat(context: Context, uri: Uri): String? = FilePathUtil.getSuffix(context, uri)
}
