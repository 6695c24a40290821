package settings.coroutines

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.example.tvmon.ui.settings.SettingsActivity
import com.example.tvmon.update.UpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoadLatestVersionCoroutine(val activity: SettingsActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.loadLatestVersion()
}

class ClearCacheClickListener(val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.lifecycleScope.launch { activity.clearAllCache() }
    }
}

class UpdateDialogClickListener(val activity: SettingsActivity, val update: UpdateInfo) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.lifecycleScope.launch { activity.downloadUpdate(update) }
    }
}

/** 카테고리 스위치: 메인 화면이 읽는 category_enabled_<id>에 저장 */
class CategoryToggleListener(val activity: SettingsActivity, val categoryId: String) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        activity.getSharedPreferences("category_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("category_enabled_$categoryId", isChecked)
            .apply()
    }
}
