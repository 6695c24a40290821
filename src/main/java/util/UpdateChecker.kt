package util

import android.content.Context
import com.example.tvmon.update.UpdateDownloader
import java.io.File

class UpdateChecker(val context: Context) {
    fun clearCache() {
        File(context.cacheDir, UpdateDownloader.DIR).deleteRecursively()
    }
}
