/*
 * Wraps an optional com.oplus.log Logger so the tracking code can write log lines, flush them and
 * upload them on request. A static check at class load records whether the Logger class can be
 * loaded, and init and every log, flush and upload-check method test that flag first. init builds
 * the Logger once, picking a cache directory and wiring identity providers from the global build
 * info. The log, flush and upload-check methods also need setEnableLog(true) and a prior init.
 * checkUploadLog asks the library whether an upload is due, and uploadLog sends the requested time
 * window when the returned config names this app's ".track" package.
 */
package com.oplus.nearx.track.internal.log;

import app.common2.LogHelper;
import app.common2.StringUtils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.oplus.log.Logger;
import com.oplus.log.Settings;
import com.oplus.log.uploader.UploadManager;
import com.oplus.nearx.track.StdId;
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper;
import com.oplus.nearx.track.internal.utils.ProcessUtil;
import com.oplus.nearx.track.internal.utils.TrackExtKt;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.File;

public class HLogManager {
    /**
     * Set once in the static block; when false, init and the log, flush and upload-check methods
     * do nothing.
     */
    private static boolean isSupportHLog;

    private Logger hlog = null;
    private Context mContext;
    private String customPackage;
    private static HLogManager hLogManager;
    private final String LOG_BUSINESS = "log_record";
    private boolean logHasInit = false;
    /**
     * Defaults to false, so even after init nothing is written, flushed or uploaded until
     * setEnableLog(true) is called.
     */
    private boolean mEnableLog = false;//绑定开关

    static {
        try {
            // Resolving Logger throws if the logging library is not on the classpath; catching
            // Throwable also covers linkage errors, leaving the flag false.
            Class.forName(Logger.class.getName());
            isSupportHLog = true;
        } catch (Throwable e) {
            isSupportHLog = false;
        }
    }

    private HLogManager() {

    }

    /**
     * Creates the single instance lazily, re-checking inside the class lock so that two threads
     * racing on the first call do not each build one.
     */
    public static HLogManager getInstance() {
        if (hLogManager == null) {
            synchronized (HLogManager.class) {
                if (hLogManager == null) {
                    hLogManager = new HLogManager();
                }
            }
        }

        return hLogManager;
    }

    /**
     * Sends the window from beginTime to endTime under the config's trace id as a string; force is
     * true only when getForce() is exactly 1, so a value of 2 gives false.
     */
    private void uploadLog(UserTraceConfigDto userTraceConfigDto) {
        if (userTraceConfigDto != null) {
            if (hlog != null) {
                hlog.upload(LOG_BUSINESS, String.valueOf(userTraceConfigDto.getTraceId()),
                        userTraceConfigDto.getBeginTime(), userTraceConfigDto.getEndTime(),
                        userTraceConfigDto.getForce() == 1, "");
            }
        } else {
            TrackExtKt.getLogger().d("HLog", "LogService or userTraceConfigDto is null", null);
        }
    }

    /**
     * The library decides whether an upload is due and reports through the listener, which alone
     * reaches uploadLog.
     */
    public void checkUploadLog() {
        if (isSupportHLog && mEnableLog) {
            if (hlog != null) {
                hlog.checkUpload(LOG_BUSINESS, "", new UploadManager.UploadCheckerListener() {
                    @Override
                    public void onDontNeedUpload(String reason) {
                        TrackExtKt.getLogger().d("HLog", LogHelper.concat("onDontNeedUpload. reason:", reason), null);
                    }

                    @Override
                    public void onNeedUpload(UserTraceConfigDto dto) {
                        // Only configs whose tracePkg equals customPackage, "<app package>.track"
                        // set in init, are uploaded; a null config or another package is just
                        // logged.
                        if (dto != null && TextUtils.equals(customPackage, dto.getTracePkg())) {
                            TrackExtKt.getLogger().d("HLog", StringUtils.newStringBuilder("onNeedUpload tracePkg:").append(dto.getTracePkg())
                                    .append(" traceId:").append(dto.getTraceId()).toString(), null);
                            uploadLog(dto);
                        } else {
                            TrackExtKt.getLogger().d("HLog", "onNeedUpload check packageName exception", null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Passes isForce straight to the library; nothing happens before init or while disabled.
     */
    public void flush(boolean isForce) {
        if (isSupportHLog && mEnableLog) {
            if (hlog != null) {
                hlog.flush(isForce);
            }
        }
    }

    public void init(Context context) {
        // Guarded by logHasInit, so later calls return without rebuilding hlog or changing
        // customPackage.
        if (isSupportHLog && !logHasInit) {
            mContext = context.getApplicationContext();
            final String clientId = GlobalConfigHelper.apkBuildInfo.getClientId();
            final StdId stdId = GlobalConfigHelper.apkBuildInfo.getStdIdSync();
            // Uses internal cache when external storage is unmounted and removable, or when no
            // external cache dir exists; otherwise external cache, giving a log path of
            // <cacheDir>/Statistics/track_log for both files and the mmap cache.
            File cacheDir = (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                    Environment.isExternalStorageRemovable()) || context.getExternalCacheDir() == null ?
                    context.getCacheDir() : context.getExternalCacheDir();
            String logPath = StringUtils.newStringBuilder(cacheDir.getAbsolutePath()).append(File.separator)
                    .append("Statistics").append(File.separator).append("track_log").toString();
            TrackExtKt.getLogger().d("HLog", LogHelper.concat("logPath：", logPath), null);
            customPackage = context.getPackageName() + ".track";
            Logger.Builder builder = Logger.newBuilder()
                    .withHttpDelegate(new DefaultHttpDelegate())
                    .logFilePath(logPath)
                    .mmapCacheDir(logPath)

                    // 日志输出配置
                    .fileLogLevel(2)
                    .consoleLogLevel(-1)

                    // 文件输出配置
                    .fileExpireDays(7)

                    // log上报
                    // 日志业务标示
                    .setTracePkg(customPackage)
                    // imei
                    .setImeiProvider(new Settings.IImeiProvider() {
                        @Override
                        public String getImei() {
                            return clientId;
                        }
                    })
                    // openId
                    .setOpenIdProvider(new Settings.IOpenIdProvider() {
                        @Override
                        public String getDuid() {
                            // stdId is read once at init, so identifiers fetched later are not
                            // seen; a null stdId yields null duid and ouid.
                            return (stdId != null) ? stdId.getDuid() : null;
                        }

                        @Override
                        public String getOuid() {
                            return (stdId != null) ? stdId.getOuid() : null;
                        }

                        @Override
                        public String getGuid() {
                            return "";
                        }
                    });

            // Any failure here, including a missing method, is only logged, and the logger is
            // built without a process name.
            try {
                String processName = ProcessUtil.INSTANCE.getProcessName();
                if (!TextUtils.isEmpty(processName)) {
                    builder.setProcessName(processName);
                }
            } catch (Throwable e) {
                TrackExtKt.getLogger().d("HLog", "HLog don't support setProcessName", null);
            }

            hlog = builder.create(context);

            // upload的Listener
            hlog.setUploaderListener(new UploadManager.UploaderListener() {
                @Override
                public void onUploaderFailed(String reason) {
                    TrackExtKt.getLogger().d("HLog", LogHelper.concat("HLog upload Failed. reason: ", reason), null);
                }

                @Override
                public void onUploaderSuccess() {
                    TrackExtKt.getLogger().d("HLog", "HLog upload Success!!!", null);
                }
            });
            // Set only after create succeeds, so if building throws, a later init can try again.
            logHasInit = true;
        }
    }

    public boolean isSupportHLog() {
        return isSupportHLog;
    }

    /**
     * Each log method drops the message silently when the library is absent, logging is disabled,
     * or init has not yet run.
     */
    public void logd(String tag, String message) {
        if (isSupportHLog && mEnableLog) {
            if (hlog != null) {
                hlog.getSimpleLog().d(tag, message);
            }
        }
    }

    public void loge(String tag, String message) {
        if (isSupportHLog && mEnableLog) {
            if (hlog != null) {
                hlog.getSimpleLog().e(tag, message);
            }
        }
    }

    public void logi(String tag, String message) {
        if (isSupportHLog && mEnableLog) {
            if (hlog != null) {
                hlog.getSimpleLog().i(tag, message);
            }
        }
    }

    public void logv(String tag, String message) {
        if (isSupportHLog && mEnableLog) {
            if (hlog != null) {
                hlog.getSimpleLog().v(tag, message);
            }
        }
    }

    public void logw(String tag, String message) {
        if (isSupportHLog && mEnableLog) {
            if (hlog != null) {
                hlog.getSimpleLog().w(tag, message);
            }
        }
    }

    /**
     * Only flips the switch; it does not call init, so enabling before init still logs nothing.
     */
    public void setEnableLog(boolean enableLog) {
        mEnableLog = enableLog;
    }
}
