/*
 * Runs the collaboration login and reports each step as a JuLoginBean on one shared flow: -1 for
 * no network or a request error, 1 for waiting, 2 for a rejected or incomplete login, and 3 for
 * the result JCInstance reports through roomMessageCallback. login picks the credential slot, then
 * checkCollaborationLogin checks the network and fetches a LoginBean on the IO dispatcher. On
 * success it stores the login details in MMKV, tears down any existing Zenrimex session and starts
 * a new one. The job field lets cancelJob stop the pending request.
 */
package com.rennefen.helmet.x20.module_collaboration.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.rennefen.helmet.x20.lib_zenrimex.bean.JuLoginBean
import com.rennefen.helmet.x20.lib_zenrimex.bean.LoginBean
import com.rennefen.helmet.x20.lib_zenrimex.bean.UserList
import com.rennefen.helmet.x20.lib_zenrimex.impl.RoomMessageCallbackImpl
import com.rennefen.helmet.x20.lib_zenrimex.interfaces.RoomMessageCallback
import com.rennefen.helmet.x20.lib_zenrimex.util.EquipmentType
import com.rennefen.helmet.x20.lib_zenrimex.viewmodel.JCInstance
import com.rennefen.helmet.x20.module_collaboration.base.BaseViewModel
import com.rennefen.helmet.x20.module_collaboration.net.LoginApi
import com.rennefen.helmet.x20.module_collaboration.util.NetworkStateUtils
import com.rennefen.helmet.x20.module_collaboration.util.RetrofitApi
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CollaborationLoginViewModel : BaseViewModel() {

    /**
     * Holds only the latest launch; a second login overwrites it, so cancelJob stops only the
     * newest request.
     */
    private var job: Job? = null


    /**
     * Has no replay or buffer, so emit suspends until collectors take the value, and an event
     * emitted while nothing collects is lost; the UI must collect loginFlow before calling login.
     */
    private val flowState: MutableSharedFlow<JuLoginBean> = MutableSharedFlow()
    val loginFlow = flowState.asSharedFlow()

    val roomMessageCallback: RoomMessageCallback = object : RoomMessageCallbackImpl() {

        // JCInstance calls this after initZenrimex, so the final outcome reaches loginFlow as type
        // 3.
        override fun onLoginSuccess(isSuccess: Boolean, failMsg: String) {
            sendLogin(3, isSuccess, failMsg)
        }
    }


    fun login(
        context: Context,
        loginAccount: String?,
        password: String?,
        loginType: Int
    ) {
        // loginType 0 sends the input as an account with phoneNumber null; any other value sends
        // it as a phone number. A null password becomes "123" in both cases.
        if (loginType == 0) {
            checkCollaborationLogin(
                null,
                loginAccount,
                password ?: "123",
                context, loginType
            )
        } else {
            checkCollaborationLogin(
                loginAccount,
                null,
                password ?: "123",
                context, loginType
            )
        }
    }

    /**
     * 协同模式登录
     */
    private fun checkCollaborationLogin(
        phoneNumber: String?,
        loginAccount: String?,
        loginPassword: String?,
        context: Context,
        loginType: Int = 0
    ) {
        if (!NetworkStateUtils.hasNetworkCapability(context)) {
            sendLogin(-1)
            return
        }
        //弹出等待提示框
        sendLogin(1)
        // The async block is awaited at once, so the request finishes before its result is
        // checked.
        job = viewModelScope.launch {
            val loginBean =
                async {
                    login(
                        phoneNumber,
                        loginAccount,
                        loginPassword
                    )
                }.await()
            Log.d(TAG, "checkCollaborationLogin: loginBean : " + loginBean?.toString())
            // A null loginBean, from a failed request, emits nothing here; the suspend login has
            // already emitted -1 unless the job was cancelled.
            loginBean?.let {
                // Both conditions are required; for example, code 200 with success false is
                // reported as a wrong account or password.
                if (it.code == 200 && it.success) {
                    // 记录登陆类型
                    MMKV.defaultMMKV().encode("login_type_key", loginType)

                    if (loginType == 0) {
                        // 记录账号登陆信息
                        MMKV.defaultMMKV().encode("login_account_key", loginAccount)
                    } else {
                        // 记录手机账号登陆信息
                        MMKV.defaultMMKV().encode("login_phone_number_key", phoneNumber)
                    }

                    it.result?.let { result ->
                        JCInstance.INSTANCE.onDestroyZenrimex()
                        // initZenrimex returns Unit, so the elvis branch runs only when helmetYcxz
                        // is null, and that case emits type 2.
                        result.helmetYcxz?.let { loginInfo ->
                            MMKV.defaultMMKV()
                                .encode("audio_login_key", true)
                            // If userLoginName is null, userAcount is used as the display name,
                            // and deptId becomes the room id.
                            initZenrimex(
                                loginInfo.userAcount,
                                loginInfo.userLoginName ?: loginInfo.userAcount,
                                context,
                                loginInfo.deptId,
                                result.userList
                            )
                        } ?: sendLogin(2, false, "登录失败")
                        // 没有头盔信息则无法登录协同，按失败处理
                        Unit
                    } ?: run {
                        sendLogin(2, false, "登录失败")
                    }
                } else {
                    Log.d(TAG, "checkCollaborationLogin: 登录失败:${it.code}")
                    sendLogin(2, false, "账号或密码错误")
                }
            }
        }
    }


    /**
     * Cancelling makes the request throw in the suspend login, where the cancellation message is
     * filtered so no error event is emitted.
     */
    fun cancelJob() {
        job?.cancel()
    }

    /**
     * 初始化剧星协同
     *
     * @param accountId 账号Id
     * @param displayName 用户昵称
     * @param context 上下文
     * @param roomId 房间号
     */
    private fun initZenrimex(
        accountId: String?,
        displayName: String?,
        context: Context,
        roomId: String,
        idList: List<UserList>?,
    ) {
        // Passes roomMessageCallback so that JCInstance reports the login result back through
        // onLoginSuccess, with the device type set to PhoneType.
        JCInstance.INSTANCE.init(
            context, accountId, roomId,
            displayName,
            EquipmentType.PhoneType,
            roomMessageCallback,
            false,
            false,
            accountIdList = idList
        )
    }

    /**
     * 登录请求
     */
    private suspend fun login(phoneNumber: String?, userAccount: String?, password: String?): LoginBean? {
        try {
            // A new LoginApi service is created for each call and runs on the IO dispatcher.
            return withContext(Dispatchers.IO) {
                val api = RetrofitApi.retrofitApi()
                    .create(LoginApi::class.java)
                api.checkAccountKt(
                    password,
                    phoneNumber,
                    userAccount
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.d("error_log", "login: error: ${e.message}")
            // The check compares message text only: a cancellation from cancelJob carries this
            // message and emits nothing, while any other exception emits -1.
            if (e.message != "StandaloneCoroutine was cancelled") {
                sendLogin(-1, false, "请求网络异常")
            }
            return null
        }
    }

    /**
     * Each emit runs in its own coroutine, so callers never suspend, even while the flow waits for
     * collectors.
     */
    private fun sendLogin(type: Int, isSuccess: Boolean = false,msg:String? = null) {
        viewModelScope.launch {
            flowState.emit(JuLoginBean(type, isSuccess,msg))
        }
    }
}
