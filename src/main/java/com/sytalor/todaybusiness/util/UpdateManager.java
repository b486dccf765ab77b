/*
 * Checks a version service for a different build, then downloads, verifies and installs its APK.
 * checkUpdate gets the version record from requestVersionInfo through HttpRequest and compares it
 * with the installed versionName and versionCode. It then either installs a matching APK already
 * on disk, opens the link in a browser, or shows a confirm dialog; confirming opens a progress
 * dialog and starts downloadRunnable on its own thread. The worker reports progress, completion
 * and failure to handler, which updates status, the listener and the dialogs. saveDir and apkPath
 * are static, so they are shared by all instances.
 */
package com.sytalor.todaybusiness.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.MobileVersionObject;
import com.sytalor.ui.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;

/**
 * 本地版本更新
 */
public class UpdateManager
{
    /**
     * 版本更新状态有以下几种：未检查更新、检查到有更新、在下载、下载失败、取消下载、已下载
     */
    public int status = 0;
    /**
     * 版本更新的监听器
     */
    public UpdateListener listener = null;
    private static final String TAG = "UpdateManager";
    /**
     * Message codes posted by the download worker and the dialog buttons; handler switches on
     * them.
     */
    private static final int MSG_PROGRESS = 101;
    private static final int MSG_DOWNLOAD_DONE = 102;
    private static final int MSG_DOWNLOAD_FAILED = 103;
    private static final int MSG_CANCEL = 104;
    /**
     * 是否使用外部/内部存储
     **/
    private boolean useExternalStorage;
    /**
     * Set together by hasEnoughStorage, and at most one is true. External is set when storage is
     * mounted with more than 50 MiB free; internal is set only when external storage is not
     * mounted.
     */
    private boolean useInternalStorage;
    /**
     * 是否已取消下载
     **/
    private boolean cancelled = false;
    /**
     * apk文件的保存目录
     **/
    private static String saveDir = "";
    /**
     * apk文件的保存路径
     **/
    private static String apkPath = "";
    /**
     * 下载进度
     **/
    private int progressValue;
    /**
     * 上下文
     **/
    private Context context = null;
    /**
     * Absolute URL for the download, set in checkUpdate from the version record before any
     * download starts.
     */
    private String downloadUrl = "";
    /**
     * 待下载apk文件的MD5
     **/
    private String apkMd5 = null;
    /**
     * 版本信息接口地址
     **/
    public static String versionUrl = "https://update.example/GetVersionInfo";
    /**
     * 用于显示进度
     **/
    private ProgressBar progressBar;
    /**
     * 更新对话框
     **/
    private Dialog updateDialog;
    /**
     * 下载进度对话框
     **/
    private Dialog progressDialog;
    /**
     * 下载线程
     **/
    private Thread downloadThread;
    /**
     * Handler消息处理
     **/
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            // Runs on the Looper of the thread that constructed this manager, so progress-bar,
            // dialog and install steps requested by the worker happen there. progressBar is set in
            // showDownloadDialog before the worker starts, so it exists for MSG_PROGRESS.
            switch (msg.what)
            {
                // 正在下载
                case MSG_PROGRESS:
                    // 设置进度条的值
                    progressBar.setProgress(progressValue);
                    break;
                // 下载完毕
                case MSG_DOWNLOAD_DONE:
                    // 状态为已下载
                    status = 5;
                    // Reached only after the MD5 check passed; the listener is told before the
                    // dialog closes and the installer opens.
                    if (listener != null)
                        listener.onDownloadComplete();

                    // 隐藏对话框
                    dismissProgressDialog();
                    // 安装
                    installApk();
                    break;

                case MSG_DOWNLOAD_FAILED:
                    // 状态为下载失败
                    status = 3;
                    if (listener != null)
                        listener.onDownloadFailed();

                    // 隐藏对话框
                    dismissProgressDialog();
                    // cancelled ends up true after a failure as well as after a user cancel;
                    // startDownload resets it before the next run.
                    cancelled = true;
                    break;

                // Posted by the decline button; it only updates status and the listener, because
                // no progress dialog or download exists at that point.
                case MSG_CANCEL:
                    // 状态为取消下载
                    status = 4;
                    if (listener != null)
                        listener.onCancelled();

                    break;
            }
        }
    };
    /**
     * 下载线程
     **/
    private Runnable downloadRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                // Process-wide property, so it also stops connection reuse for other
                // HttpURLConnection use in the app.
                System.setProperty("http.keepAlive", "false");
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                conn.setRequestMethod("GET");
                // Identity encoding asks for an uncompressed body, so getContentLength matches the
                // bytes read and the percentage below holds.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setDoOutput(true);
                conn.connect();

                int length = conn.getContentLength();
                // The body is read from a second stream opened by url.openStream; conn is used
                // here only for the content length.
                InputStream is = url.openStream();// 待下载的服务器地址，通过URL对象的openStream()方法可以获得本机的输入流
                File fileDir = new File(saveDir);
                if (!fileDir.exists())
                    fileDir.mkdirs();

                File file = new File(apkPath);
                if (!file.exists())
                    file.createNewFile();

                // 输出的文件流，本地文件
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                // 每次读取到的数据存放在buf数组中
                int total = 0;
                int ch = 0;
                // completed stays false when the user cancels, so the partial file is left in
                // place and no message is posted.
                boolean completed = false;

                do
                {
                    ch = is.read(buf);
                    total += ch;
                    // The float cast keeps the division from truncating to 0; for example 51200 of
                    // 204800 bytes gives (int)(0.25 * 100) = 25.
                    progressValue = (int) ((float) total / length * 100);
                    // 更新进度
                    handler.sendEmptyMessage(MSG_PROGRESS);

                    // A non-positive read count ends the loop and is the only path that marks the
                    // download complete.
                    if (ch <= 0)
                    {
                        // 下载完毕
                        completed = true;
                        break;
                    }
                    // 将buf中的数据写入到文件中
                    fos.write(buf, 0, ch);
                    // 点击取消就停止下载.
                } while (!cancelled);

                fos.close();
                is.close();

                if (completed)
                {
                    // 校验下载文件的MD5
                    String md5 = Md5Utils.fileMd5(apkPath);
                    // The file must match the MD5 from the version record, ignoring case. On a
                    // mismatch the file is deleted and a failure is reported, so MSG_DOWNLOAD_DONE
                    // is only posted for a verified file.
                    if (md5 != null && md5.equalsIgnoreCase(apkMd5))
                        handler.sendEmptyMessage(MSG_DOWNLOAD_DONE);
                    else
                    {
                        file.delete();
                        handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                    }
                }
                return;
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
            }
        }
    };


    /**
     * Creates a cache subfolder and throws RuntimeException if it cannot be made. It then picks
     * storage through hasEnoughStorage and sets saveDir and apkPath from it; with too little
     * space, both keep their previous static values.
     */
    public UpdateManager(Context ctx)
    {
        this.context = ctx;
        File folder = new File(context.getCacheDir(), "UpdateManager");
        if (!folder.exists() && !folder.mkdirs())
        {
            throw new RuntimeException("can't make dirs in " + folder.getAbsolutePath());
        }

        if (!hasEnoughStorage())
            Toast.makeText(context, "存储空间不足", Toast.LENGTH_SHORT).show();
        else
        {
            saveDir = getSaveDir();
            apkPath = saveDir + "/" + getAppPackageName() + ".apk";
        }
    }

    /**
     * 获取应用包名
     */
    private String getAppPackageName()
    {
        // Fallback name used only if the package lookup fails.
        String packageName = "com.sytalor";

        try
        {
            packageName = context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).packageName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return packageName;
    }

    /**
     * Reads the flags set by hasEnoughStorage, so it must run after it, and returns an empty
     * string when neither flag is set. Internal storage gives /data/data/<package>/ with the usual
     * data directory.
     */
    private String getSaveDir()
    {
        String path = "";
        String packageName = "/" + getAppPackageName() + "/";

        if (useExternalStorage)
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + packageName;
        else if (useInternalStorage)
            path = Environment.getDataDirectory().getPath() + "/data" + packageName;

        return path;
    }

    /**
     * Checks only one medium: external when mounted, internal otherwise. More than 50 MiB must be
     * free after integer division, so 50.9 MiB truncates to 50 and fails while 51 MiB passes.
     */
    private boolean hasEnoughStorage()
    {
        boolean result = false;

        boolean external = false;
        boolean internal = false;

        // 暂定50M
        if (StorageUtils.isExternalStorageMounted())
        {
            int externalTotal = (int) (StorageUtils.getAvailableExternalSize() / (1024 * 1024));
            if (externalTotal > 50) external = true;
        }
        else
        {
            int internalTotal = (int) (StorageUtils.getAvailableInternalSize() / (1024 * 1024));
            if (internalTotal > 50) internal = true;
        }

        useInternalStorage = internal;
        useExternalStorage = external;

        if (external || internal)
        {
            result = true;
        }

        return result;
    }

    /**
     * 检测更新
     */
    public void checkUpdate()
    {
        // Rechecks space on each call, which also refreshes the storage flags.
        if (!hasEnoughStorage())
            Toast.makeText(context, "存储空间不足", Toast.LENGTH_SHORT).show();
        else
        {
            // The callback runs on the thread whose Looper HttpRequest's handler is bound to.
            requestVersionInfo(new VersionCallback()
            {
                @Override
                public void onVersionInfo(MobileVersionObject m)
                {
                    String versionName = m.versionName;
                    int versionCode = m.versionCode;
                    apkMd5 = m.md5;

                    if (m.downloadUrl.toLowerCase().indexOf("http://") == 0)
                        downloadUrl = m.downloadUrl;
                    else
                        downloadUrl = URI.create(versionUrl).resolve(m.downloadUrl).toString();

                    int code = 0;
                    String name = "";

                    try
                    {
                        code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                        name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

                        // An update is offered whenever the name (ignoring case) or the code
                        // differs, so a lower server version also triggers it.
                        if (!(name.equalsIgnoreCase(versionName) && code == versionCode))
                        {
                            // 先验证是否已经有安装版本下来。
                            String md5 = Md5Utils.fileMd5(apkPath);
                            // Reuses an APK already at apkPath when its MD5 matches the record,
                            // which skips the download.
                            if (md5 != null && md5.equalsIgnoreCase(m.md5))
                                installApk();
                            else
                            {
                                // 安装包损毁，删除。
                                File file = new File(apkPath);
                                // A stale or damaged file is removed before a fresh download or a
                                // browser visit.
                                if (file != null && file.exists())
                                    file.delete();

                                // isBrowser "1" sends the user to a browser instead of downloading
                                // in-app; the browser gets m.downloadUrl exactly as the server
                                // sent it.
                                if (m.isBrowser.equals("1"))
                                    openInBrowser(m);
                                else
                                    showUpdateDialog(m); // 显示更新提示对话框.
                            }
                        }
                        else
                        {
                            Toast.makeText(context, "当前版本:" + versionName + " 已是最新版.", Toast.LENGTH_SHORT).show();
                            // 状态为当前最新
                            status = 0;
                            if (listener != null) listener.onAlreadyLatest();
                        }
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        Log.v(TAG, e.getMessage());
                    }
                }

                @Override
                public void onError(String e)
                {

                }
            });
        }
    }

    /**
     * Shows a loading dialog and sends the client, platform, installed versionCode, device id and
     * package name to versionUrl. On success it decodes result.data into a MobileVersionObject
     * with Gson. Both callbacks arrive through HttpRequest's handler.
     */
    public void requestVersionInfo(VersionCallback callback)
    {
        if (!hasEnoughStorage())
        {
            Toast.makeText(context, "存储空间不足", Toast.LENGTH_SHORT).show();
            if (callback != null) callback.onError("存储空间不足");
        }
        else
        {
            final LoadingDialog loadingDialog = new LoadingDialog(context);

            try
            {
                final PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                final DeviceInfo deviceInfo = new DeviceInfo(context);
                final HashMap<String, Object> params = new HashMap<String, Object>();

                params.put("client", "Web");
                params.put("plat", "android");
                params.put("appVer", "" + packInfo.versionCode);
                params.put("devId", deviceInfo.getDeviceId());
                params.put("packageName", context.getPackageName());

                final HttpRequest versionRequest = new HttpRequest(context, versionUrl, new HttpRequest.ResponseCallback()
                {
                    @Override
                    public void onSuccess(final ListResult result)
                    {
                        loadingDialog.dismiss();

                        final Gson g = new Gson();
                        final String json = result.data;
                        // Gson returns null for a null or empty string, and in that case
                        // onVersionInfo is not called.
                        final MobileVersionObject versionInfo = NBSGsonInstrumentation.fromJson(g, json, MobileVersionObject.class);

                        if (callback != null && versionInfo != null)
                            callback.onVersionInfo(versionInfo);
                    }

                    @Override
                    public void onFailure(String error)
                    {
                        loadingDialog.dismiss();
                        if (callback != null) callback.onError(error);
                    }
                });

                // The dialog is shown before the request starts, and both HttpRequest callbacks
                // dismiss it.
                loadingDialog.show();
                versionRequest.request(params);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }


    public interface VersionCallback
    {
        void onVersionInfo(MobileVersionObject info);

        void onError(String error);
    }

    /**
     * Opens the server-given link with ACTION_VIEW so a browser handles the download.
     */
    private void openInBrowser(MobileVersionObject m)
    {
        Uri uri = Uri.parse(m.downloadUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog(MobileVersionObject info)
    {
        String version = info.versionName;
        String content = info.description;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本更新");
        // The description doubles as a template: {0} becomes the installed versionName, {1} the
        // new versionName and {2} the description itself. For example "Update {0} to {1}", with
        // 1.0 installed and 1.1 offered, reads "Update 1.0 to 1.1".
        String message = info.description;
        try
        {
            // {0} is replaced only if the package lookup succeeds; otherwise the placeholder stays
            // in the message.
            message = message.replace("{0}", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.v(TAG, e.getMessage());
        }
        message = message.replace("{1}", version).replace("{2}", content);
        builder.setMessage(message);
        builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // 状态为在下载
                status = 2;

                // Accept: closes this dialog and opens the progress dialog, which starts the
                // download.
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton("不更新", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // 状态为取消下载
                status = 4;

                dialog.dismiss();
                // Decline: posts MSG_CANCEL so the listener is told through the handler.
                handler.sendEmptyMessage(MSG_CANCEL);
            }
        });
        updateDialog = builder.create();
        // 允许返回键取消对话框
        updateDialog.setCancelable(true);
        // 除返回键外，拦截其他按键。
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2)
            {
                // Back returns false so the dialog's default handling cancels it; every other key
                // is consumed and ignored.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return false;

                return true;
            }
        });
        // 设置透明度
        WindowManager.LayoutParams lp = updateDialog.getWindow().getAttributes();
        // 1f is fully opaque.
        lp.alpha = 1f;
        updateDialog.getWindow().setAttributes(lp);
        // 显示更新对话框
        updateDialog.show();
    }

    /**
     * 下载更新下载框
     */
    private void showDownloadDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");
        builder.setMessage("下载中,请稍候...");
        // 显示进度
        View v = LayoutInflater.from(context).inflate(R.layout.progress, null);
        // progressBar must exist before startDownload, because the worker's progress messages
        // update it through the handler.
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        builder.setView(v);
        // 取消
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // 状态为下载失败
                status = 3;

                dialog.dismiss();
                // The worker checks cancelled after each written chunk and stops without posting
                // anything, so status stays at 3 as set by this button.
                cancelled = true;
            }
        });

        progressDialog = builder.create();
        progressDialog.show();

        // 启动下载
        startDownload();
    }

    /**
     * 启动下载
     */
    private void startDownload()
    {
        // Reset before each run because a previous cancel or failure leaves it true; each call
        // starts a new worker thread.
        cancelled = false;
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    /**
     * 关闭下载提示框
     */
    private void dismissProgressDialog()
    {
        // Called from handler after completion or failure; progressDialog was created by
        // showDownloadDialog before the worker started.
        if (context != null)
            progressDialog.dismiss();
    }

    /**
     * 安装下载好的APK文件
     */
    private void installApk()
    {
        File apkfile = new File(apkPath);
        if (!apkfile.exists()) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Package-private listener: onAlreadyLatest is called from the version check in checkUpdate,
     * and the other methods from handler.
     */
    interface UpdateListener
    {
        void onDownloadComplete();

        void onDownloadFailed();

        void onCancelled();

        void onAlreadyLatest();
    }
}
