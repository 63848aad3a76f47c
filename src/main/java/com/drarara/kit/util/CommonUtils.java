/*
 * Gathers unrelated helpers: view and text shortcuts, an upload-speed sampler, token encryption,
 * SSL setup for requests, and a total-size count for a file list. The speed sampler keeps static
 * state between calls and caps its result using the core manager's basic configuration. Token
 * encryption stamps the token bean with a timeout, serializes it to JSON, DES-encrypts it, then
 * Base64- and URL-encodes the result.
 */
package com.drarara.kit.util;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belsatra.repository.util.Base64Utils;
import com.belsatra.repository.util.DateFormatUtils;
import com.belsatra.repository.util.FileUtils;
import com.yanzhenjie.nohttp.IBasicRequest;
import com.drarara.kit.bean.FileBean;
import com.drarara.kit.bean.basicConfig.BasicConfigBean;
import com.drarara.kit.bean.basicConfig.TokenInfoBean;
import com.drarara.kit.manager.YCoreManager;
import com.drarara.kit.net.SslUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class CommonUtils {
    /**
     * Sampling state shared by every caller of getUploadSpeed: the last transmitted total in KB,
     * the time it was read, and the last computed speed.
     */
    private static long lastTxKb = 0;
    private static long lastSampleTime = 0;
    private static long uploadSpeedKb = 0;

    public static void setViewHidden(TextView view, boolean isHidden){
        if (isHidden){
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null field gives ""; otherwise the text is returned with leading and trailing whitespace
     * trimmed.
     */
    public static String getText(EditText editText){
        if(editText==null)
            return "";
        return editText.getText().toString().trim();
    }


    public static void openSystemSettings(Context context){
        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * Samples traffic at most once per second. Calls inside that second reuse the stored speed.
     * The count covers every byte the app's uid sends, not one request.
     */
    public static String getUploadSpeed(Context context) {
        long now = System.currentTimeMillis();
        if ((now - lastSampleTime) >= 1000) {
            long txKb = TrafficStats.getUidTxBytes(context.getApplicationInfo().uid) / 1024;

            // The change over about one second approximates KB per second. For example, totals of
            // 500 then 740 give 240.
            uploadSpeedKb = txKb - lastTxKb;

            // The first sample has no baseline, so it reports 0 rather than the whole cumulative
            // total.
            if (lastTxKb == 0)
                uploadSpeedKb = 0;

            lastSampleTime = now;
            lastTxKb = txKb;
        }
        BasicConfigBean basicConfigBean = YCoreManager.getInstance().getBasicConfigBean();

        if (basicConfigBean == null) {
            return "0kb/s";
        }

        int uploadTraffic = basicConfigBean.getUploadTraffic();

        boolean isValidDuration = TimeUtils.isInTimeRange(basicConfigBean.getUploadDate());

        // The configured limit caps the speed only when it is positive and the current time is
        // inside the configured upload window. For example, limit 100, measured 240, inside the
        // window gives "100 kb/s". The cap is written back into the shared speed until the next
        // sample.
        if (uploadTraffic > 0) {
            if (uploadSpeedKb > uploadTraffic && isValidDuration) {
                uploadSpeedKb = uploadTraffic;
            }
        }

        return String.valueOf(uploadSpeedKb) + " kb/s";
    }


    /**
     * Null or empty input gives "". For example, "abcdef" with maxLength 3 gives "abc...". A
     * negative maxLength makes substring throw.
     */
    public static String ellipsize(String s, int maxLength) {
        if (TextUtils.isEmpty(s)) {
            return "";
        } else {
            if (s.length() > maxLength) {
                return s.substring(0,maxLength) + "...";
            } else {
                return s;
            }
        }
    }

    /**
     * Evaluated once when the class loads, so every token encrypted in the process gets this same
     * value rather than one computed per call.
     */
    private static String tokenTimeOut = DateFormatUtils.getDateAfterDays(7);

    /**
     * 加密token
     */
    public static String encryptToken(TokenInfoBean tokenInfo) {
        // Any failure is printed and turned into an empty string, including the runtime exception
        // thrown when isExpired reports true. Callers must treat "" as failure.
        String mAndroidToken = "";
        try {
            mAndroidToken = encodeToken(tokenInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAndroidToken;
    }

    private static String encodeToken(TokenInfoBean tokenInfo) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String mAndroidToken;

        if (isExpired()) {
            throw new RuntimeException("当前SDK不能使用");
        }

        // This changes the caller's bean before it is serialized.
        tokenInfo.setTokenTimeOut(tokenTimeOut);
        byte[] token = JSON.toJSONString(tokenInfo).getBytes("utf-8");
        byte[] encodedUserInfoToken = null;

        String keyStr = "DES_KEY_PLACEHOLDER";
        String keyData = keyStr;
        // DESKeySpec uses the first 8 bytes of the key's UTF-8 form and throws InvalidKeyException
        // if there are fewer than 8.
        encodedUserInfoToken = desEncrypt(token, keyData.getBytes("utf-8"));
        // Base64 text can contain '+', '/' and '=', so it is URL-encoded to pass as a single
        // parameter value.
        mAndroidToken = URLEncoder.encode(Base64Utils.encode(encodedUserInfoToken), "utf-8");
        return mAndroidToken;
    }

    /**
     * "DES" with no mode or padding uses the provider's defaults. A fresh SecureRandom is supplied
     * to init on each call.
     */
    private static byte[] desEncrypt(byte[] src, byte[] rawKeyData) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(rawKeyData);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        return cipher.doFinal(src);
    }

    /**
     * SDK expiry check; currently never reports the SDK as expired.
     */
    public static boolean isExpired() {
        long lDateFrom = 1502337600000L;
        long lDateTo = System.currentTimeMillis();
        long diff = (lDateTo - lDateFrom) / 1000;
        long step = 2592000;
        boolean isExpired = false;
        if (diff > step) {
        }
        return isExpired;
    }

    /**
     * 验证SSL证书
     */
    public static void configureSsl(IBasicRequest request) {
        // The custom socket factory is installed only when SslUtils returns a context; otherwise
        // the request keeps its default. Hostname checks always use the platform default verifier.
        SSLContext sslContext = SslUtils.createSslContext();
        if (sslContext != null) {
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        request.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }


    /**
     * Only files that exist add their length, so missing paths count as 0 and a null list gives 0.
     * A null entry or null path throws.
     */
    public static long totalFileSize(List<FileBean> files) {
        long size = 0;
        if(files!=null){
            for (int i = 0; i < files.size(); i++) {
                String filePath = files.get(i).getFilePath();
                File file = new File(filePath);
                if(FileUtils.isFileExists(file)){
                    size += file.length();
                }
            }
        }
        return size;
    }


}
