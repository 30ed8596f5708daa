/*
 * Checks whether the app's first signing certificate matches a SHA-1 fingerprint stored as the
 * string resource defaultCertSHA1. The package signatures are read through PackageManager, the
 * first is parsed as an X.509 certificate, its encoded form is hashed with SHA-1, and the digest
 * is formatted as colon-separated uppercase hex. The stored value must use that same format to
 * match.
 */
package com.torverex.base.resource;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.torverex.base.Logger;
import com.torverex.base.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 校验应用签名的SHA1值是否与默认值一致
 * 
 */
public class CertChecker {

	public static boolean isCertValid(Context context) {
		// The expected value is read through the application context from AppContextHolder, while
		// the signature comes from the package of the context passed in.
		Context appContext = AppContextHolder.getContext();
		String defaultCertHash = appContext.getString(R.string.defaultCertSHA1);
        String actualCertHash = getSignatureSha1(context);
        // equals is called on the resource string, so a null computed hash gives false instead of
        // throwing here.
        boolean result = defaultCertHash.equals(actualCertHash);

        return result;
	}

	/**
	 * 通过包管理器获得指定包名包含的签名信息
	 *
	 * signatures[0].toByteArray() 获取Java字节数据
	 */
	private static String getSignatureSha1(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		int flags = PackageManager.GET_SIGNATURES;
		PackageInfo packageInfo = null;

		try {
			packageInfo = packageManager.getPackageInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(CertChecker.class.getSimpleName(), e.getMessage());
		}

		// 获得签名数组
		Signature[] signatures = packageInfo.signatures;

		// 通过Signature生成Certificate
		byte[] certificate = signatures[0].toByteArray();
		// Only the first signature is used; any other signers in the array are ignored.
		InputStream input = new ByteArrayInputStream(certificate);

		CertificateFactory certificateFactory = null;
		X509Certificate x509Certificate = null;

		try {
			// 获取X509证书工厂
			certificateFactory = CertificateFactory.getInstance("X509");
		} catch (Exception e) {
			Logger.error(CertChecker.class.getSimpleName(), e.getMessage());
		}

		try {
			// 转换为X509格式的证书
			x509Certificate = (X509Certificate) certificateFactory.generateCertificate(input);
		} catch (Exception e) {
			Logger.error(CertChecker.class.getSimpleName(), e.getMessage());
		}

		String sha1 = null;
		try {
			// 计算证书数据的签名
			sha1 = bytesToHex(MessageDigest.getInstance("SHA1").digest(x509Certificate.getEncoded()));
		} catch (NoSuchAlgorithmException e) {
			Logger.error(CertChecker.class.getSimpleName(), e.getMessage());
		} catch (CertificateEncodingException e) {
			Logger.error(CertChecker.class.getSimpleName(), e.getMessage());
		}
		return sha1;
	}

	/**
	 * 十六进制的转换
	 * 
	 */
	private static String bytesToHex(byte[] bytes) {
		// The capacity covers two characters per byte; the separators push the length past it, and
		// StringBuilder grows as needed.
		StringBuilder hexStr = new StringBuilder(bytes.length * 2);
		String hexDigit;

		for (int i = 0; i < bytes.length; i++) {
			// For example, byte 0x0A gives a, which is padded to 0A. Byte -128 sign-extends to
			// ffffff80, which is trimmed to its last two characters, 80.
			hexDigit = Integer.toHexString(bytes[i]);
			int len = hexDigit.length();
			if (len == 1) {
				hexDigit = '0' + hexDigit;
			}
			if (len > 2) {
				hexDigit = hexDigit.substring(len - 2, len);
			}
			hexStr.append(hexDigit.toUpperCase());
			// Colons go between bytes but not after the last one, so a 20-byte SHA-1 digest gives
			// 59 characters.
			if(i < bytes.length - 1) {
				hexStr.append(':');
			}
		}
		return hexStr.toString();
	}

}
