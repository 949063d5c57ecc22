/*
 * Installs an APK file through a PackageInstaller session and reports the outcome in an
 * InstallResult. install checks the path and the file, then builds full-install params that may
 * replace an existing package. It fills in size and package details from a light parse, creates
 * and opens a session, and copies the file into it in 64 KiB chunks. After fsync it commits with
 * an IntentSender from LocalIntentReceiver and blocks until a status intent comes back; that
 * intent decides the success flag, result code and message.
 */
package com.sky.install;

import android.content.Context;
import android.content.IIntentReceiver;
import android.content.IIntentSender;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Log;

import com.android.internal.content.PackageHelper;

import libcore.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;


class InstallerNougat implements IInstaller {
    private static final String TAG = "InstallerNougat";

    private Context mContext = null;
    private PackageManager mPm = null;
    private PackageInstaller mInstaller = null;
    private UserManager mUserManager = null;

    public InstallerNougat(Context context) {
        mContext = context;
        mPm = mContext.getPackageManager();
        mInstaller = mPm.getPackageInstaller();
        mUserManager = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
    }

    /**
     * True when the secure setting for installs from unknown sources is above zero; an absent
     * setting reads as 0, so false.
     */
    private boolean isUnknownSourcesEnabled() {
        return Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) > 0;
    }

    private boolean isUnknownSourcesDisallowed() {
        return mUserManager.hasUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES);
    }

    /* 安装APK */
    @Override
    public InstallResult install(String apkPath) {
        LocalUtils.log(TAG, "apkPath: " + apkPath);

        InstallResult installResult = new InstallResult();

        if (apkPath == null || apkPath.trim().isEmpty()) {
            String message = "install(), invalid path. apkPath: " + apkPath;
            installResult.setErrorMessage(message);
            Log.e(TAG, message);
            return installResult;
        }

        File file = new File(apkPath);
        if (!file.exists()) {
            String message = "install(), ##invalid file, file not exist. apkPath: " + apkPath + ", " +
                "exists: " + file.exists() + ", length: " + file.length();
            Log.e(TAG, message);
            installResult.setErrorMessage(message);
            return installResult;
        }

        // Stays 0 until createSession succeeds; every later use of sessionId comes after that
        // point.
        int sessionId = 0;
        final PackageInstaller.SessionParams params = makeSessionParams();

        // 解析安装包填写包名、安装位置和大小，解析失败时使用文件长度
        try {
            PackageParser.PackageLite pkgLite = PackageParser.parsePackageLite(file, 0);
            params.setAppPackageName(pkgLite.packageName);
            params.setInstallLocation(pkgLite.installLocation);
            params.setSize(PackageHelper.calculateInstalledSize(pkgLite, false, params.abiOverride));

        } catch (PackageParser.PackageParserException | IOException e) {
            params.setSize(file.length());
        }

        // 创建Session
        try {
            // A failure here leaves no session to abandon, so the method just returns with the
            // error message.
            sessionId = mInstaller.createSession(params);
        } catch (IOException e) {
            installResult.setErrorMessage(e.getClass().getSimpleName() + " message: " + e.getMessage());
            e.printStackTrace();
            return installResult;
        }

        // 启动Session， 写入数据
        PackageInstaller.Session session = null;
        try {
            session = mInstaller.openSession(sessionId);
            byte[] buf = new byte[1024 * 64];
            InputStream in = new FileInputStream(file);
            final long sizeBytes = file.length();
            OutputStream out = null;
            try {
                // The length hint tells the session how many bytes to expect. The entry name is a
                // fixed label for the single file written into this session.
                out = session.openWrite("BeeInstallation", 0, sizeBytes);
                int numRead = 0;
                while ((numRead = in.read(buf)) != -1) {
                    out.write(buf, 0, numRead);
                    if (sizeBytes > 0) {
                        // Each chunk adds its share of the file, so the fractions sum to about
                        // 1.0. For a 200 KiB file, reads of 64, 64, 64 and 8 KiB add 0.32, 0.32,
                        // 0.32 and 0.04. The sizeBytes guard keeps the divisor non-zero.
                        final float fraction = ((float) numRead / (float) sizeBytes);
                        session.addProgress(fraction);
                    }
                }
                // fsync flushes the written bytes before commit, so the installer reads the
                // complete file.
                session.fsync(out);
            } finally {
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(out);
            }

            LocalIntentReceiver localReceiver = new LocalIntentReceiver();
            // commit returns at once; the outcome arrives later as an intent sent to the local
            // sender, and getResult blocks this thread until it does.
            session.commit(localReceiver.getIntentSender());
            final Intent result = localReceiver.getResult();
            // A result intent without a status extra counts as STATUS_FAILURE, so success is
            // reported only for an explicit STATUS_SUCCESS.
            final int status = result.getIntExtra(PackageInstaller.EXTRA_STATUS,
                    PackageInstaller.STATUS_FAILURE);
            installResult.setResultCode(status);
            installResult.setSuccess(status == PackageInstaller.STATUS_SUCCESS);
            if (installResult.isSuccess()) {
                LocalUtils.log(TAG, "install succeed.");
            } else {
                // The status message may be absent, in which case the stored error message is
                // null.
                String errorMessage = result.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                Log.e(TAG, "install(), install[" + apkPath + "] failed. message: " + errorMessage);
                installResult.setErrorMessage(errorMessage);
            }
        } catch (IOException e) {
            installResult.setErrorMessage(e.getClass().getSimpleName() + " message: " + e.getMessage());
            e.printStackTrace();
            // A session that failed before its commit is abandoned, so its staged data is removed.
            mInstaller.abandonSession(sessionId);
        } finally {
            // Runs on every path after createSession, success included. An interrupt while waiting
            // surfaces as a RuntimeException, which bypasses the IOException handler but still
            // reaches this close.
            IoUtils.closeQuietly(session);
        }

        return installResult;
    }

    private PackageInstaller.SessionParams makeSessionParams() {
        // MODE_FULL_INSTALL makes the session carry the whole package rather than splits added to
        // an installed one.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // Making INSTALL_REPLACE_EXISTING the default will allow silent install/replace of
        // any package, including system packages.
        params.installFlags |= PackageManager.INSTALL_REPLACE_EXISTING;
        return params;
    }

    /* 管理LocalIntentReceiver Queue */
    private static class LocalIntentReceiver {
        /**
         * A SynchronousQueue stores nothing. The sender's offer waits up to 120 seconds for
         * install's take, so the intent passes straight from the binder thread to the waiting
         * caller. It is dropped if no take arrives in time.
         */
        private final SynchronousQueue<Intent> mResult = new SynchronousQueue<>();

        /**
         * The platform calls send when the commit finishes; only the intent is used, and the code
         * and other arguments are ignored.
         */
        private IIntentSender.Stub mLocalSender = new IIntentSender.Stub() {
            @Override
            public void send(int code, Intent intent, String resolvedType, IBinder whitelistToken,
                             IIntentReceiver finishedReceiver, String requiredPermission,
                             Bundle options) {
                try {
                    mResult.offer(intent, 120, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        };

        public IntentSender getIntentSender() {
            return new IntentSender((IIntentSender) mLocalSender);
        }

        public Intent getResult() {
            try {
                // Waits with no time limit; an interrupt is rethrown unchecked.
                return mResult.take();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

}
