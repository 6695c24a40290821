package util

import android.content.Context

class WatchHistoryManager(val context: Context) {
    fun clearCheckTime() {
        context.getSharedPreferences("watch_history", Context.MODE_PRIVATE).edit().remove("check_time").apply()
    }
}
