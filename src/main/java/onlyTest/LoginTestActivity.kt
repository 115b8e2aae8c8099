package onlyTest

import com.rennefen.helmet.x20.module_collaboration.R
import com.rennefen.helmet.x20.module_collaboration.base.BaseActivity

/**
 * Launcher: its layout hosts the login navigation graph (LoginFragment, LoginPhoneFragment,
 * LoginSettingFragment). The login fragments share this activity's CollaborationLoginViewModel,
 * and after a login they start MainActivity and finish this screen.
 */
class LoginTestActivity : BaseActivity(R.layout.module_collaboration_login_navigation)
