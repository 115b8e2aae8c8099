/*
 * Validates a feedback contact and message, posts them through Retrofit in viewModelScope, and
 * reports each outcome through submitBackListen as an ErrorMsgCode. checkSubmit is the entry
 * point: a failed check reports EMAILERROR or CONTENTERROR and stops; otherwise SHOW is reported
 * before the request and SUCCESS, FAILERROR or ERROR after it.
 */
package com.rennefen.helmet.x20.module_collaboration.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.rennefen.helmet.x20.module_collaboration.base.BaseViewModel
import com.rennefen.helmet.x20.module_collaboration.net.LoginApi
import com.rennefen.helmet.x20.module_collaboration.net.MessageVo
import com.rennefen.helmet.x20.module_collaboration.net.ResultBean
import com.rennefen.helmet.x20.module_collaboration.util.RetrofitApi
import kotlinx.coroutines.launch

class SubmitViewModel : BaseViewModel() {

    /**反馈返回值提示请提交状态码
     * 0->提示请提交
     * 1->提交成功
     * 2->提交失败
     * 3->请求失败
     * 4->email error
     * 5->input is null**/
    var submitBackListen: ((ErrorMsgCode) -> Unit)? = null

    /**检查反馈时请求提交报错，提示请提交数据*/
    fun checkSubmit(email: String?, message: String?) {
        // The contact passes if it matches either emailRegex or telRegex.
        if (!checkEmail(email)) {
            submitBackListen?.invoke(ErrorMsgCode.EMAILERROR)
            return
        }
        if (message.isNullOrEmpty()) {
            submitBackListen?.invoke(ErrorMsgCode.CONTENTERROR)
            return
        }
        feedbackSubmit(MessageVo(message, email, 1))
    }



    /**反馈接口请求，提交错误信息请求*/
    private fun feedbackSubmit(messageVo: MessageVo) {
        // This call is synchronous and runs before launch, so listeners receive SHOW ahead of any
        // result.
        submitBackListen?.invoke(ErrorMsgCode.SHOW)
        viewModelScope.launch {
            try {
                val resultBean = feedback(messageVo)
                Log.d(TAG, "feedbackSubmit: loginBean : " + resultBean)
                if (resultBean != null) {
                    // Success needs both code 200 and the success flag. A null body or any other
                    // combination reports FAILERROR, while a thrown exception reports ERROR.
                    if (resultBean.code == 200 && resultBean.success) {
                        submitBackListen?.invoke(ErrorMsgCode.SUCCESS)
                    } else {//接口报错
                        submitBackListen?.invoke(ErrorMsgCode.FAILERROR)
                    }
                } else {//返回空值
                    submitBackListen?.invoke(ErrorMsgCode.FAILERROR)
                }
            } catch (e: Exception) {
                Log.e(TAG, "feedbackSubmit: 网络请求异常：$e")
                submitBackListen?.invoke(ErrorMsgCode.ERROR)
            }
        }
    }

    /**
     * Creates a LoginApi proxy on each call and suspends until feedbackKt returns.
     */
    private suspend fun feedback(messageVo: MessageVo): ResultBean? = RetrofitApi.retrofitApi()
        .create(LoginApi::class.java)
        .feedbackKt(messageVo)

    /**验证邮箱和手机号是否符合规则**/
    private fun checkEmail(email: String?): Boolean {
        return !email.isNullOrEmpty() && (emailRegex.matches(email) || telRegex.matches(email))
    }

    /**
     * Rejects an empty string, then applies the same phone pattern that checkEmail uses.
     */
    fun isMobileNO(mobileNum:String):Boolean{
        if(mobileNum.isEmpty()){
            return false
        }
        return telRegex.matches(mobileNum)
    }

    private val emailRegex = ("^[a-z0-9A-Z]+[- | a-z0-9A-Z . _]+@([a-z0-9A-Z]"
            + "+(-[a-z0-9A-Z]+)?\\.)+[a-z]{2,}$").toRegex()

    /**
     * Requires 11 digits starting with 1, where the second digit limits the third (for example 6
     * allows only 5, 6 or 7), followed by any eight digits.
     */
    private val telRegex = "^1(3\\d|4[0-9]|5[0-35-9]|6[567]|7[0-9]|8\\d|9[0-35-9])\\d{8}$".toRegex()

    enum class ErrorMsgCode {
        /**反馈返回值提示请提交状态码
         * 0->提示请提交
         * 1->提交成功
         * 2->提交失败
         * 3->请求失败
         * 4->email error
         * 5->input is null**/
        SHOW, SUCCESS,
        FAILERROR, ERROR
        ,EMAILERROR,CONTENTERROR
    }
}
