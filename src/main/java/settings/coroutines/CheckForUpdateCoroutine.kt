/*
 * Fetches the latest version info on the IO dispatcher and then branches in the caller's context
 * on three outcomes: no info, a newer version, or the installed build being current. Any exception
 * from the fetch, the comparison or the dialog ends in a failure Toast that carries the exception
 * message.
 */
package settings.coroutines

import android.widget.Toast
import com.example.tvmon.ui.settings.SettingsActivity
import com.example.tvmon.update.UpdateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 업데이트 확인 코루틴
 *
 * 최신 버전 정보를 가져와 업데이트가 있으면 업데이트 대화상자를, 없으면 안내 메시지를 표시합니다.
 */
suspend fun SettingsActivity.checkForUpdate() {
    try {
        val latestInfo = withContext(Dispatchers.IO) { UpdateUtils.fetchLatestVersion() }
        // A null result is reported with its own message, separately from a thrown exception.
        if (latestInfo != null) {
            if (UpdateUtils.isUpdateAvailable(this, latestInfo)) {
                showUpdateDialog(latestInfo)
            } else {
                Toast.makeText(this, "최신 버전입니다 (v${latestInfo.versionName})", Toast.LENGTH_SHORT)
                    .show()
            }
        } else {
            Toast.makeText(this, "업데이트 정보를 가져올 수 없습니다", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(this, "업데이트 확인 실패: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
