package listeners

import android.app.Activity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.example.tvmon.ui.settings.SettingsActivity
import kotlinx.coroutines.launch
import settings.coroutines.checkForUpdate

class CheckUpdateClickListener(val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.lifecycleScope.launch { activity.checkForUpdate() }
    }
}

class BackClickListener(val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.finish()
}
