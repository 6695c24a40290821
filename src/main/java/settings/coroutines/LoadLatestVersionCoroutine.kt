/*
 * Fetches the latest update info on the IO dispatcher and stores it in the activity's latestUpdate
 * field before checking it. It then labels and colours tvLatestVersion by comparing that
 * versionCode with the installed package's. A null result and any exception both show the same
 * failure text.
 */
package settings.coroutines

import android.content.pm.PackageManager
import com.example.tvmon.R
import com.example.tvmon.ui.settings.SettingsActivity
import com.example.tvmon.update.UpdateUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 최신 버전 텍스트 로드 코루틴
 *
 * 결과를 latestUpdate에 저장하고 현재 설치된 버전과 비교해 표시합니다.
 */
suspend fun SettingsActivity.loadLatestVersion() {
    try {
        latestUpdate = withContext(Dispatchers.IO) { UpdateUtils.fetchLatestVersion() }
        if (latestUpdate != null) {
            val currentCode = try {
                packageManager.getPackageInfo(packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                // If the app's own package is not found, the installed code falls back to 1, so
                // any latest versionCode above 1 is labelled as updatable.
                1
            }
            // latestUpdate is a mutable property, so it needs !! here. For example, latest 12
            // against installed 11 takes the accent branch, while an equal or lower code reads as
            // current.
            if (latestUpdate!!.versionCode > currentCode) {
                tvLatestVersion.text = "최신 버전: v${latestUpdate!!.versionName} (업데이트 가능)"
                tvLatestVersion.setTextColor(getColor(R.color.accent))
            } else {
                tvLatestVersion.text = "최신 버전: v${latestUpdate!!.versionName} (최신)"
                tvLatestVersion.setTextColor(getColor(R.color.netflix_light_gray))
            }
        } else {
            tvLatestVersion.text = "최신 버전: 확인 실패"
        }
    } catch (e: Exception) {
        tvLatestVersion.text = "최신 버전: 확인 실패"
    }
}
