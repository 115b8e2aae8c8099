/*
 * Performs blocking HTTP GET and POST requests with HttpURLConnection and returns the whole
 * response body decoded as UTF-8, or an empty string on any exception, so calls must run off the
 * main thread. doPost can also report progress through an Android Handler. It sends one
 * PROGRESS_MAX message with the content length before reading, then a PROGRESS message with the
 * running character count after each chunk. Both methods disconnect in finally.
 */
package com.rennefen.hs.lib_rennefen_ota.utils;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 进行网络访问的模块,使用get,post请求网络
 */

public class HttpClient {

    // 进度更新定制的常量
    public static final int PROGRESS_INIT = 1;
    /**
     * These are the what codes for Handler messages; this class sends only PROGRESS_MAX and
     * PROGRESS.
     */
    public static final int PROGRESS_MESSAGE = 2;
    public static final int PROGRESS_MAX = 3;
    public static final int PROGRESS = 4;

    /**
     * 进行以get的方式请求网络，出错时返回空字符串
     *
     * @param httpUrl:网络地址
     */
    public static String doGet(String httpUrl) {
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferedReader;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(httpUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Ten-second limits apply both to connecting and to waiting between reads; a timeout
            // throws, which yields the empty string.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setUseCaches(false);
            //取得输入流
            InputStream is = connection.getInputStream();
            //以UTF-8读取网络返回的内容
            bufferedReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8), 1024);
            //中间容器
            char[] chars = new char[1024];
            //记录读取结果
            int result = 0;
            // read returns how many chars it filled, so only that prefix is appended; -1 marks the
            // end of the stream.
            while ((result = bufferedReader.read(chars)) != -1) {
                builder.append(new String(chars, 0, result));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // To callers, an empty body and a failure look the same.
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return builder.toString();
    }


    /**
     * 以post的方式请求网络，并使用Handler来实现进度展示
     *
     * @param httpUrl:网络地址
     * @param handler:消息处理者
     * @param value;传递数据
     */
    public static String doPost(String httpUrl, Handler handler, String value) {

        StringBuilder builder = new StringBuilder();
        int backCount = 0;
        BufferedReader bufferedReader;
        HttpURLConnection connection = null;
        try {
            //输入输出流处理
            URL url = new URL(httpUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setUseCaches(false);
            // getContentLength returns -1 when the length is unknown; either value goes into arg1
            // as the progress maximum.
            final int contentLen = connection.getContentLength();
            // 显示进度条的最大值
            if (handler != null) {
                Message msg = handler.obtainMessage();
                // arg1 carries the maximum, arg2 the starting count of 0, and obj echoes the value
                // argument.
                msg.arg1 = contentLen;
                msg.arg2 = backCount;
                msg.obj = value;
                msg.what = PROGRESS_MAX;
                msg.sendToTarget();
            }
            //取得输入流
            InputStream is = connection.getInputStream();
            //以UTF-8读取网络返回的内容
            bufferedReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8), 1024);
            //中间容器
            char[] chars = new char[1024];
            //记录读取结果
            int result = 0;
            while ((result = bufferedReader.read(chars)) != -1) {
                String str = new String(chars, 0, result);
                builder.append(str);
                // 更新进度条
                backCount += result;
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = backCount;
                    msg.arg2 = 0;
                    msg.what = PROGRESS;
                    msg.sendToTarget();
                }
            }
        } catch (Exception e) {
            // Unlike doGet, this returns the empty string without printing the stack trace.
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return builder.toString();
    }
}
