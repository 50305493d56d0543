/*
 * Every reporter goes through sendLog, which hands an event name and a JSON object of parameters
 * to the core service. When that service is absent, the event is dropped silently. The reporters
 * differ only in the event name and fields, and md5Hex also serves as the image key.
 */
package gsdk.impl.mediaupload.DEFAULT

import android.app.Activity
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest

private fun sendLog(event: String, params: JSONObject) {
    ModuleManager.getService(ICoreInternalService::class.java)?.sendLog(event, params)
}

internal object ErrorReporter {
    fun reportError(code: Int, message: String) {
        // Every error goes under the one fixed event name, with its code and message.
        sendLog("gsdk_mediaupload_error", JSONObject().put("error_code", code).put("error_msg", message))
    }
}

internal class StatusReporter {
    fun reportStatus(key: String, status: Int) {
        sendLog(key, JSONObject().put("status", status))
    }

    companion object {
        val instance = StatusReporter()
    }
}

internal object MediaUploadReporter {
    fun report(event: String, success: Boolean, code: Int, message: String) {
        // success is sent as 1 or 0 under result.
        sendLog(event, JSONObject().put("result", if (success) 1 else 0).put("error_code", code).put("error_msg", message))
    }

    fun reportEvent(event: String, success: Boolean, code: Int, message: String) = report(event, success, code, message)

    /** The key of an accessed image: its content MD5; "" when the file can't be read, null without a path. */
    fun createAccessImageResult(activity: Activity, filePath: String?): String? {
        if (filePath == null) return null
        val file = File(filePath)
        // The whole file is read into memory to hash it.
        return if (file.isFile) md5Hex(file.readBytes()) else ""
    }

    fun md5Hex(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
