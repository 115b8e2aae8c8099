/*
 * Holds app-wide settings keys, default server hosts and ports, and shared mutable state such as
 * the room list, the added-people list and the camera-check and test-version flags, all in one
 * singleton object. Images travel as text: a bitmap is JPEG-encoded, Base64 URL_SAFE encoded,
 * gzipped and carried as an ISO-8859-1 string, and base64ToBitmap undoes those steps in reverse
 * order. Other helpers cover date conversion, screen lock and wake, battery-optimization settings,
 * camera probing, dp/px/sp conversion, input validation and turning TextView edits into a Flow.
 */
package com.rennefen.helmet.x20.module_collaboration.util

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.rennefen.helmet.x20.module_collaboration.adapter.AddPeopleAdapter
import com.rennefen.helmet.x20.module_collaboration.adapter.RoomListAdapter

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * App-wide settings keys, shared lists and helpers.
 */
object ToolUtils {

//测试的ip地址
const val TEST_LINE_KEY = "test_line"

/**
 * Hosts include the scheme but no port; splicingUrl joins a host and a port as "host:port".
 */
const val TEST_IP = "http://203.0.113.10"
const val TEST_IP_KEY = "collaboration_test_ip"

const val TEST_PORT = "7992"
const val TEST_PORT_KEY = "collaboration_test_port"

const val TEST_IMAGE_IP = "http://203.0.113.10"
const val TEST_IMAGE_IP_KEY = "collaboration_test_image_ip"
const val TEST_IMAGE_PORT = "9000"
const val TEST_IMAGE_PORT_KEY = "collaboration_test_image_port"

//正式的ip地址
const val PRODUCT_IP = "http://www.collab-server.example"
const val PUBLIC_IP_KEY = "collaboration_public_ip"
const val PRODUCT_PORT = "7992"
const val PUBLIC_PORT_KEY = "collaboration_public_port"

const val PRODUCT_IMAGE_IP = "http://www.collab-server.example"
const val PUBLIC_IMAGE_IP_KEY = "collaboration_public_image_ip"
const val PRODUCT_IMAGE_PORT = "9001"
const val PUBLIC_IMAGE_PORT_KEY = "collaboration_public_image_port"

//测试线路的ip地址
const val TEST_PUBLIC_IP_KEY = "collaboration_test_public_ip"
const val TEST_PUBLIC_PORT_KEY = "collaboration_test_public_port"
const val TEST_PUBLIC_IMAGE_IP_KEY = "collaboration_test_public_image_ip"
const val TEST_PUBLIC_IMAGE_PORT_KEY = "collaboration_test_public_image_port"

//登录的标记值
const val loginTypeKey = "login_type_key"
const val loginAccountKey = "login_account_key"
const val loginPasswordKey = "login_password_key"
const val loginPhoneNumberKey = "login_phone_number_key"
const val loginPhonePasswordKey = "login_phone_password_key"
const val loginDisplayNameKey = "login_DisplayName_key"

/**
 * The two request codes differ, so a result callback can tell the two requests apart.
 */
const val REQUEST_CODE = 0x01
const val REQUEST_OVERLAY_CODE = 0x02

//相机的标记值
const val cameraKey = "camera_disabled_key"
/**
 * Private backing field read and written only through isCheckCamera() and setCheckCamera(); starts
 * false.
 */
private var isCheckCamera = false
fun isCheckCamera() = isCheckCamera
fun setCheckCamera(check: Boolean) { isCheckCamera = check }

//保存录音状态的tag
const val recordingKey = "is_recording_key"

//分辨率的tag
const val resolvingKey = "resolving_power_key"

//音频登录的tag
const val AUDIO_LOGIN_KEY = "audio_login_key"

//复制流时默认的缓冲区大小
const val DEFAULT_BUFFER_SIZE = 1024

//房间列表的数据项
private val roomAdapterItems by lazy {
    // Created on the first getRoomAdapterItems call; every later call returns that same list, so
    // changes made by one caller are seen by all.
    ArrayList<RoomListAdapter.Companion.Item>()
}

//添加的人
private var addPeopleItems = ArrayList<AddPeopleAdapter.Companion.Item>()
/**
 * Java callers see this getter as roomAdapterItemsList().
 */
@JvmName("roomAdapterItemsList")
fun getRoomAdapterItems() = roomAdapterItems
fun getAddPeopleItems() = addPeopleItems
/**
 * Replaces the reference; a list obtained earlier from getAddPeopleItems still points to the old
 * list.
 */
fun setAddPeopleItems(items: ArrayList<AddPeopleAdapter.Companion.Item>) { addPeopleItems = items }

//项目更新，检查更新的服务器地址
const val SystemUpdateURL = "http://www.collab-server.example:9000/"

//项目更新，apk的命名规则
const val SystemUpdateTypeNameTest = "远程协作APP应用"

const val SystemUpdateTypeNamePrivate = "远程协作私有化APP"

const val SystemUpdateTypeNameProduct = "远程协作APP"

const val SystemUpdateTypeNameHuawei = "远程协作华为版APP"

//区分版本号
private var isTestVersion = true   //是否是测试版本
/**
 * Reads true until setTestVersion(false) is called.
 */
fun isTestVersion() = isTestVersion
fun setTestVersion(test: Boolean) { isTestVersion = test }

//消息提示音的的处理标签
const val msgSound = "msg_sound_key"

//获取当前的版本号
fun getVerName(context: Context): String? {
    // Returns null if the package lookup throws; versionName itself can also be null.
    var verName: String? = null
    try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        verName = info.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return verName
}

//把bitmap转化为drawable
fun bitmapToDrawable(bitmap: Bitmap?, context: Context): Drawable? {
    // A null bitmap gives null; passing resources lets the drawable use the display density.
    return bitmap?.let {
        BitmapDrawable(context.resources, it)
    }
}

//路径->bitmap
fun pathToBitmap(path: String?, context: Context): Bitmap? {
    // The context is not used; decodeFile returns null when the file cannot be decoded.
    return if (path == null) {
        null
    } else {
        BitmapFactory.decodeFile(path)
    }
}

//bitmap->string->传过去
suspend fun bitmapToString(bitmap: Bitmap?, context: Context?): String? {
    // Runs on the IO dispatcher. Steps: JPEG at quality 100, then Base64 URL_SAFE, then gzip
    // through compress. Any exception is printed and gives null. A null bitmap skips compress, so
    // an empty byte array is encoded.
    return try {
        withContext(Dispatchers.IO) {
            val baos = ByteArrayOutputStream()
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val bytes = baos.toByteArray()
            // Base64 comes before gzip here, so base64ToBitmap must run uncompress before
            // Base64.decode.
            return@withContext compress(Base64.encodeToString(bytes, Base64.URL_SAFE))
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

//bitmap->string->显示到界面
fun bitmapToString(resId: Int, context: Context): String {
    // Unlike the suspend overload, this output is not gzipped and runs on the caller's thread, so
    // base64ToBitmap cannot read it, because that function starts with gzip decoding.
    val bitmap = BitmapFactory.decodeResource(context.resources, resId)
    val baos = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
    val bytes = baos.toByteArray()
    return Base64.encodeToString(bytes, Base64.URL_SAFE)
}

//接收到之后进行展示
suspend fun base64ToBitmap(base64String: String?): Bitmap? {
    return try {
        withContext(Dispatchers.IO) {
            // Strips leading and trailing characters at or below space, such as the line breaks
            // that Base64.encodeToString can add without NO_WRAP.
            val str = uncompress(base64String)?.trim { it <= ' ' }
            val bytes = Base64.decode(str, Base64.URL_SAFE)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
    } catch (e: Exception) {
        // Bad gzip data or bad Base64 ends here and returns null; decodeByteArray can also return
        // null for bytes that are not an image.
        Log.e("collab_error", "base64ToBitmap: $e")
        null
    }
}


/**
 * 压缩图像，gzip压缩
 */
private fun compress(input: String?): String? {
    if (input == null) {
        return null
    } else {
        // Kotlin's toByteArray() uses UTF-8; Base64 text is ASCII, so each character becomes one
        // byte.
        val out = ByteArrayOutputStream()
        val gzip = GZIPOutputStream(out)
        gzip.write(input.toByteArray())
        // close() writes the remaining compressed data and the gzip trailer; reading out before
        // this would give a truncated stream.
        gzip.close()
        // ISO-8859-1 maps each byte 0–255 to exactly one char, so binary gzip data survives as a
        // String. For example, byte 200 becomes char 200 and turns back into byte 200 in
        // uncompress.
        return out.toString("ISO-8859-1")
    }
}


/**
 * 解压图像，gzip解压
 */
private fun uncompress(zippedStr: String?): String? {
    // Null passes through unchanged, so base64ToBitmap then hands null to Base64.decode, and that
    // failure is caught there.
    if (zippedStr == null) {
        return zippedStr
    }
    val out = ByteArrayOutputStream()
    try {
        Log.d("collab_uncompress", "uncompress: $zippedStr")
        // This must be the same charset compress used, or the bytes would not rebuild the gzip
        // stream.
        val bytes = zippedStr.toByteArray(Charset.forName("ISO-8859-1"))
        val `in` = ByteArrayInputStream(bytes)
        val ungzip = GZIPInputStream(`in`)
        val buffer = ByteArray(256)
        var n: Int
        // read returns -1 at the end of the stream; each pass copies up to 256 bytes.
        while (ungzip.read(buffer).also { n = it } >= 0) {
            out.write(buffer, 0, n)
        }
        ungzip.close()
        `in`.close()
        // Decodes with the platform default charset; the content is the Base64 text that compress
        // received.
        return out.toString()
    } catch (e: Throwable) {
        // Rethrows to the caller; the finally block still closes out on every path.
        throw e
    } finally {
        out.close()
    }
}

//分享图片的自定义动画
fun moveToViewBottom(): TranslateAnimation {
    // Slides the view down by its own height (y from 0 to 1.0 × height) over 500 ms.
    val mHiddenAction =
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f
        )
    mHiddenAction.duration = 500
    return mHiddenAction
}

fun moveToViewLocation(): TranslateAnimation {
    // The reverse of moveToViewBottom: starts one view-height below and slides up into place over
    // 500 ms.
    val mShowAction =
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
    mShowAction.duration = 500
    return mShowAction
}

//时间戳转换为时间形式的类型，详细到1970/1/1 0:0:0
@SuppressLint("SimpleDateFormat")
fun transToString(time: Long): String {
    // A new formatter on each call uses the device's default time zone. For example, 0 in a UTC
    // zone gives "1970-01-01 00:00:00".
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return dateFormat.format(time)
}

//时间类型转换为时间戳的形式
@SuppressLint("SimpleDateFormat")
fun transToTimeStamp(date: String): Long {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    // parse with a ParsePosition returns null instead of throwing when the text does not match, so
    // .time then throws a NullPointerException.
    return dateFormat.parse(date, ParsePosition(0)).time
}

//启动新的activity
fun <T> startActivityUtil(context: Context, cls: Class<T>) {
    val intent = Intent(context, cls)
    // NEW_TASK lets a non-Activity context start an activity; EXCLUDE_FROM_RECENTS keeps the new
    // task out of the recents list.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
    context.startActivity(intent)
}

//判断屏幕是否锁定
fun isLockScreenOn(context: Context?): Boolean {
    if (context == null) {
        return false
    }
    val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    keyguardManager.inKeyguardRestrictedInputMode()
    // A null context gives false; otherwise this reports KeyguardManager.isDeviceLocked.
    return keyguardManager.isDeviceLocked
}

//唤醒屏幕并解锁
fun wakeUpAndUnlock(context: Context) {
    //解锁
    val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    val keyguardLock = keyguardManager.newKeyguardLock("unLock")
    // Disables the keyguard through a KeyguardLock created with the tag "unLock".
    keyguardLock.disableKeyguard()
    //获取电源管理器对象
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    //获取PowerManager.WakeLock对象，后面的参数|表示同时传入两个值，最后的是调试用的Tag
    val flag = PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_BRIGHT_WAKE_LOCK
    // Only acts when the screen is off; ACQUIRE_CAUSES_WAKEUP makes acquiring the bright wake lock
    // turn the screen on.
    if (!powerManager.isScreenOn) {
        val wakeLock = powerManager.newWakeLock(flag, "bright")
        //点亮屏幕
        wakeLock.acquire(10000)
        wakeLock.release()
    }
}

//是否开启了后台运行
fun isIgnoringBatteryOptimizations(context: Context): Boolean {
    // Gives false when the power service is unavailable.
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
    return powerManager?.isIgnoringBatteryOptimizations(context.packageName) ?: false
}

//点击跳转到系统的禁止后台运行序列中去
fun requestIgnoreBatteryOptimizations(context: Context) {
    try {
        val intent = Intent()
        // Opens the system prompt that asks the user to exempt this package; if starting it
        // throws, the error is printed and nothing else happens.
        intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
        intent.data = Uri.parse("package:" + context.packageName)
        context.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

//使用进度的回调
inline fun InputStream.copyTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE, progress: (Long) -> Unit): Long {
    // Shadows the stdlib copyTo only by its extra progress argument, and progress gets the running
    // total. Example: 2500 bytes with a 1024-byte buffer give three writes of 1024, 1024 and 452
    // bytes and progress calls with 1024, 2048 and 2500; the return value is 2500.
    var bytesCopied: Long = 0
    val buffer = ByteArray(bufferSize)
    var bytes = read(buffer)
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = read(buffer)
        progress(bytesCopied)
    }
    return bytesCopied
}

//检查相机是否可用
fun checkCameraEnable(): Boolean {
    var mCamera: Camera? = null
    return try {
        // Camera.open() returns null when there is no back-facing camera, which leads to the index
        // scan below.
        mCamera = Camera.open()
        var canUse: Boolean
        try {
            // Tries camera indices from 0 upward until one opens; a RuntimeException from one
            // index moves the scan to the next.
            if (mCamera == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                val numOfCameras = Camera.getNumberOfCameras()
                if (numOfCameras > 0) {
                    var i = 0
                    var isSuccess = false
                    do {
                        try {
                            mCamera = Camera.open(i)
                            isSuccess = true
                        } catch (e: RuntimeException) {
                        }
                    } while (!isSuccess && ++i < numOfCameras)
                }
            }
            // The camera counts as usable only if it reports preview sizes and startPreview does
            // not throw; any exception here or in open gives false.
            val mParameters = mCamera?.parameters
            val mSupportedPreviewSizes = mParameters?.supportedPreviewSizes
            canUse = mSupportedPreviewSizes != null
            mCamera?.startPreview()
        } catch (e: Exception) {
            canUse = false
        }
        canUse
    } catch (e: Exception) {
        false
    } finally {
        // Runs on every path, so a camera opened here is always released.
        mCamera?.release()
    }
}

//把输入框的文字变化转换成Flow
@JvmName("textWatcherFlowOf")
fun textWatcherFlow(textView: TextView) = textView.textWatcherFlow()

/**
 * Collecting the flow registers the watcher, and cancelling the collector removes it in
 * awaitClose. Each edit emits the whole current text.
 */
fun TextView.textWatcherFlow(): Flow<String> = callbackFlow {
    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // trySend does not suspend; if the channel buffer is full, this value is dropped and
            // the result is ignored.
            trySend(s.toString()).isSuccess
        }
    }
    addTextChangedListener(textWatcher)
    awaitClose { removeTextChangedListener(textWatcher) }
}

//确定回调0，取消回调-1
fun dialogMessage(context: Context, msg: String, callbacks: (which: Int) -> Unit) {
    // OK calls back with 0 and Cancel with -1; setCancelable(false) means only these buttons close
    // the dialog.
    val builder = AlertDialog.Builder(context)
    builder.setMessage(msg)
    builder.setPositiveButton(android.R.string.ok) { dialog, which ->
        callbacks(0)
    }
    builder.setNegativeButton(android.R.string.cancel) { dialog, which ->
        callbacks(-1)
    }
    builder.setCancelable(false)

    val dialog = builder.create()
    dialog.show()

    // getButton returns the buttons only after show(), so the colors are set after the dialog is
    // shown.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).apply {
        setTextColor(Color.BLUE)
    }
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).apply {
        setTextColor(Color.BLACK)
    }

}

fun splicingUrl(ip: String?, port: String?): String {
    return "$ip:$port"
}

fun pictureUrl(url: String?, fileName: String?): String {
    return "$url/$fileName"
}

/**
 * Matches exactly 11 digits: a leading 1, a second digit from 3 to 9 with a limited set of third
 * digits, then eight more digits.
 */
private val telRegex = "^1(3\\d|4[0-9]|5[0-35-9]|6[567]|7[0-9]|8\\d|9[0-35-9])\\d{8}\$".toRegex()

//正则匹配手机号码是否正确
fun isMobileNO(mobileNum: String): Boolean {
    // An empty string returns false without running the regex.
    return if (!TextUtils.isEmpty(mobileNum)) {
        telRegex.matches(mobileNum)
    } else {
        false
    }
}

/**
 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 */
fun dp2px(context: Context, dpValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds positive results to the nearest integer: 10 dp at
    // density 2.75 gives 27.5 + 0.5 = 28 px.
    return (dpValue * scale + 0.5f).toInt()
}

/**
 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
 */
fun px2dp(context: Context, pxValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}

/**
 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
 */
fun px2sp(context: Context, pxValue: Float): Int {
    // scaledDensity includes the user's font-size setting, so sp results follow it.
    val fontScale = context.resources.displayMetrics.scaledDensity
    return (pxValue / fontScale + 0.5f).toInt()
}

/**
 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
 */
fun sp2px(context: Context, spValue: Float): Int {
    val fontScale = context.resources.displayMetrics.scaledDensity
    return (spValue * fontScale + 0.5f).toInt()
}

/**
 * The text must start with one or more CJK characters or other characters outside the range
 * 0x00–0xFF; an optional tail of paired characters may follow.
 */
private val chinesePattern =
    "^(([\\u4e00-\\u9fff]+)|[^\\x00-\\xff])+(((?!(\\*|//)@#\\$%*).[A-Za-z0-9])+\$)?".toRegex()

/**
 * Accepts one or more ASCII letters or digits and nothing else.
 */
private val englishPattern = "^[A-Za-z0-9]+\$".toRegex()

/**
 * Null gives false; matches() requires the whole string to fit the pattern.
 */
fun chineseMatches(str: String?): Boolean = str?.let { chinesePattern.matches(it) } ?: false

fun englishMatches(str: String?): Boolean = str?.let { englishPattern.matches(it) } ?: false
}
