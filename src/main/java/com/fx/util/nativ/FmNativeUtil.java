/*
 * Carries commands both ways between Java and the native PDF layer. Outgoing calls put a command
 * name at key 0 of an FmParams and arguments at keys 1 and up. They then go through execute, which
 * holds the main handler's lock around ExecuteImp. The other wrappers take the same lock around a
 * single NativeFm call. Incoming calls reach CommandCallback, which switches on the command string
 * at key 0, reads app state through AppManager and writes answers into the output FmParams. A
 * static name-keyed registry filled by registerCallback lets HandleEventFromJni pass a nested
 * parameter set on to the callback registered under the same name.
 */
package com.fx.util.nativ;

import android.graphics.Bitmap;
import android.text.format.Time;

import com.zaltero.sdk.pdf.EditorPage;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.annots.Annot;
import com.fx.app.old.DM_RectF;
import com.fx.app.thread.SignalLatch;
import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.data.FmResult;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.util.res.FmResource;

import app.annot.util.PdfDocUtil;
import app.cloud.CloudTaskPanel;
import app.display.DeviceUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.download.WebHelper;
import app.share2.SystemUtils;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * JNI 桥接与原生工具类，提供与 Zaltero 原生层的交互入口。
 *
 * 设计要点：
 * 1）多数能力将动作转为 {@link FmParams} 命令对象，由 {@link #execute(FmParams, FmParams)} 交给原生执行；
 * 2）封装常见能力：书签/页面解析、加解密、RSA 验签、许可检查、Xfdf 导入导出等；
 * 3）内部使用回调注册表，按名称查找已注册的 {@link RdkExtCallback}；
 * 4）进入 Native 的调用前后统一通过 {@code AppManager.getInstance().getMainHandler().lock()/unlock()} 加解锁。
 */
public class FmNativeUtil {

    /**
     * 原生回调接口，把输入参数交给 Java 层处理，并把输出填到 {@link FmParams}。
     */
    public interface RdkExtCallback {
        /**
         * @param name    名称，用于查找已注册的回调。
         * @param index   原生层传入的索引。
         * @param params  输入参数容器，命令名放在 key=0，其它键值按约定放置。
         * @param result  输出参数容器。
         * @return        处理结果码。
         */
        int callback(String name, int index, FmParams params, FmParams result);
    }

    /**
     * 本地命令回调实现，负责把各类 Java 能力以命令形式暴露给原生层。
     *
     * 根据 `inParams.key=0` 中的命令名执行具体能力，并把输出写入 `outResult`。
     */
    public static class CommandCallback implements RdkExtCallback {
        @Override
        public int callback(String name, int index, FmParams inParams, FmParams outResult) {
            // The command name must be a String at key 0. Any other type fails this cast, and a
            // null name makes the string switch throw NullPointerException. Names not matched
            // below reach default and return 0 with outResult left untouched.
            String cmd = (String) inParams.getValue(0);
            switch (cmd) {
                // Gives the same value as GetAppName further down; both read the app name from
                // AppManager's app info and put it at key 0.
                case "GetAppNameApi": // 返回应用 API 名称
                    outResult.setValue(0, AppManager.getInstance().getAppInfo().getAppName());
                    break;
                case "SetCpdfReviewType":  // 设置文档的 CPDF 评审类型
                    // The flag is read from key 2, and key 1 is not read by this command. With no
                    // open document nothing changes and the command still returns 0.
                    Boolean cpdfIsEnabled = (Boolean) inParams.getValue(2);
                    PDFDoc doc = AppManager.getInstance().getReadManager().getDocView().getDoc();
                    if (null != doc)
                        AppManager.getInstance().getReadManager().setCpdfReviewType(doc, cpdfIsEnabled);

                    break;
                case "GetStringRes": // 根据资源名获取本地化字符串
                    String resName = (String) inParams.getValue(1);
                    String value = "";
                    try {
                        value = FmResource.getString(resName, 0);
                    } catch (Exception e) {
                    }
                    // Unlike most commands here, the string goes to key 1. If the resource lookup
                    // throws, the exception is swallowed and the empty string set above is
                    // returned instead.
                    outResult.setValue(1, value);
                    break;
                case "GetLanguage": // 获取当前语言
                    outResult.setValue(0, SystemUtils.getLocaleTag());
                    break;
                case "GetAppName": // 获取应用名称
                    outResult.setValue(0, AppManager.getInstance().getAppInfo().getAppName());
                    break;
                case "GetCWebPdfDomain": // 获取 CWebPdf 服务域名
                    // Looks up the service URL under a fixed config key and hands it back at key 0
                    // unchanged.
                    outResult.setValue(0, ServiceConfigManager.getInstance().getServiceUrl("fcp_cwebpdf_domain"));
                    break;
                case "GetFileOrigPath": // 获取当前打开文件路径
                    outResult.setValue(0, AppManager.getInstance().getReadManager().getDocView().getFilePath());
                    break;
                case "GetFileDuplicateName": // 获取去重后的文件名
                    String fullPath = (String) inParams.getValue(1);
                    // The full path comes in at key 1, and whatever FileUtils2.getUniquePath
                    // derives from it is returned at key 0.
                    outResult.setValue(0, FileUtils2.getUniquePath(fullPath));
                    break;
                case "GetFilesFolder": // 获取 files 目录
                    outResult.setValue(0, StoragePaths.getFilesPath());
                    break;
                case "GetZalteroFolder": // 获取 Zaltero 文件夹路径
                    outResult.setValue(0, StoragePaths.getDownloadZalteroPath());
                    break;
                case "GetCacheFolder": // 获取缓存目录
                    outResult.setValue(0, StoragePaths.getCachePath());
                    break;
                case "IsNetworkAvailable": // 检查网络是否可用
                    // The availability flag goes to key 1, not key 0, so the native caller must
                    // read key 1 for this command.
                    outResult.setValue(1, WebHelper.isNetworkAvailable());
                    break;
                case "getCurrentDate": // 返回当前日期与时间分量
                    Time now = new Time();
                    now.setToNow();

                    int year = now.year;
                    // android.text.format.Time counts months from 0, so one is added here: March
                    // is held as 2 and reported as 3.
                    int month = now.month + 1;
                    int day = now.monthDay;
                    int hour = now.hour;
                    int minute = now.minute;
                    int second = now.second;
                    // The six components fill keys 0 through 5 in the order year, month, day,
                    // hour, minute, second, all taken from the single setToNow snapshot above.
                    outResult.setValue(0, year);
                    outResult.setValue(1, month);
                    outResult.setValue(2, day);
                    outResult.setValue(3, hour);
                    outResult.setValue(4, minute);
                    outResult.setValue(5, second);
                    break;
                case "getUuid": // 返回 UUID（可选是否带短横线格式）
                    Boolean dash = (Boolean) inParams.getValue(1);
                    // The Boolean at key 1 is auto-unboxed, so it must be present. True asks
                    // randomUUID for a dash separator and false for an empty one.
                    if (dash)
                        outResult.setValue(0, PdfDocUtil.randomUUID("-"));
                    else
                        outResult.setValue(0, PdfDocUtil.randomUUID(""));
                    break;

                case "GetCurrentDocument": // 获取当前文档句柄
                    // Returns the native pointer of the open document from PDFDoc.getCPtr, so
                    // native code can address the same document object that the view holds.
                    outResult.setValue(0, PDFDoc.getCPtr(AppManager.getInstance().getReadManager().getDocView().getDoc()));
                    break;

                case "CurrentDateToDocumentDate": // 将当前时间格式化为文档时间字符串
                    // The formatting of the document date string is done entirely by PdfDocUtil;
                    // only the resulting string is placed at key 0.
                    outResult.setValue(0, PdfDocUtil.currentDateToDocumentDateString());
                    break;
                case "CurrentToTDateHHMM": // 将当前时间格式化为 ISO 风格（到分钟）
                    // Formats the current moment through AppCommonUtil.formatIsoMinute and returns
                    // the string at key 0.
                    outResult.setValue(0, AppCommonUtil.formatIsoMinute(new Date()));
                    break;

                case "GetDocSecurityType": // 返回当前文档安全类型
                    PDFDoc doc2 = null;
                    try {
                        doc2 = AppManager.getInstance().getReadManager().getDocView().getDoc();
                        // Only a document whose security type the read manager supports gets its
                        // real type at key 0.
                        if (AppManager.getInstance().getReadManager().isSupportedSecurity(doc2))
                            outResult.setValue(0, AppManager.getInstance().getReadManager().getSecurityType(doc2));
                        else {
                            outResult.setValue(0, 0);
                            // Unsupported security writes 0 and returns 9 straight away instead of
                            // the usual 0. If an exception is thrown, it is only printed, and the
                            // command then returns 0 with whatever was already written.
                            return 9;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "GetCurrentPageIndex": // 获取当前页码
                    outResult.setValue(0, AppManager.getInstance().getReadManager().getDocView().getCurrentPage());
                    break;
                case "IsBusinessVersion": // 是否商业版（企业版）
                    boolean isEnterPrice = false;
                    // The local is a constant false, so this command always answers false.
                    outResult.setValue(0, isEnterPrice);
                    break;
                case "IsShareUsageData": // 体验改进/使用数据分享开关
                    // Key 0 is first set to false and is overwritten with true only when the
                    // data-statistic preference is on, so the answer is never left unset.
                    outResult.setValue(0, false);
                    if (AppManager.getInstance().getPreferenceKeys().isDataStatistic())
                        outResult.setValue(0, true);
                    break;
                case "WriteSP": // 写入配置值
                    String section = (String) inParams.getValue(1);
                    String key = (String) inParams.getValue(2);
                    String value2 = (String) inParams.getValue(3);
                    // Section, key and value come from keys 1, 2 and 3 as Strings. Nothing is
                    // written to outResult and the command returns 0.
                    AppManager.getInstance().getPreferences().putString(section, key, value2);
                    break;

                case "ReadSP": // 读取配置值
                    // Reuses the section and key variables declared in the WriteSP case, which
                    // Java allows because every case shares one switch-block scope. A missing
                    // entry reads back as the empty string.
                    section = (String) inParams.getValue(1);
                    key = (String) inParams.getValue(2);
                    outResult.setValue(0, AppManager.getInstance().getPreferences().getString(section, key, ""));
                    break;
                case "RemoveSP": // 删除配置值
                    section = (String) inParams.getValue(1);
                    key = (String) inParams.getValue(2);
                    value2 = (String) inParams.getValue(3);
                    // Only the section and key select the entry that is removed from the
                    // preferences.
                    AppManager.getInstance().getPreferences().remove(section, key);
                    break;
                case "IsDocumentModified": // 判断当前文档是否被修改
                    String strDozFullPath = (String) inParams.getValue(1);
                    // With no open document the answer is false. Otherwise it is the modified flag
                    // held by the view control's document manager.
                    if (AppManager.getInstance().getReadManager().getDocView().getDoc() != null)
                        outResult.setValue(0, AppManager.getInstance().getReadManager().getPdfViewCtrl().getDocumentManager().isDocModified());
                    else
                        outResult.setValue(0, false);
                    break;
                case "SetModifyFlag": // 设置文档修改标志
                    strDozFullPath = (String) inParams.getValue(1);
                    // The new modified state comes from key 2 and is applied only while a document
                    // is open.
                    Boolean isDozFullPath = (Boolean) inParams.getValue(2);
                    if (AppManager.getInstance().getReadManager().getDocView().getDoc() != null)
                        AppManager.getInstance().getReadManager().getPdfViewCtrl().getDocumentManager().setDocModified(isDozFullPath);
                    break;
                case "SetForceUpdate": // 设置文档强制更新标志
                    // Same pattern as SetCpdfReviewType: the flag is at key 2, and nothing happens
                    // when no document is open.
                    Boolean isForce = (Boolean) inParams.getValue(2);
                    doc = AppManager.getInstance().getReadManager().getDocView().getDoc();
                    if (null != doc)
                        AppManager.getInstance().getReadManager().setForceUpdate(doc, isForce);
                    break;
                case "GetSubscriptionInfo": // 获取订阅信息位掩码
                    boolean canVersion = true;
                    // canVersion stays true unless the account is neither a mobile PDF product nor
                    // store-activated, so either condition alone keeps it true.
                    if (!AppZalteroAccount.fromModuleManager().isMobilePdfProduct() && !AppZalteroAccount.fromModuleManager().isStoreActivated()) {
                        canVersion = false;
                    }
                    boolean canRemoveAd = (AppZalteroAccount.fromModuleManager().isIapProduct() || AppZalteroAccount.fromModuleManager().hasPurchasedIap());
                    // Bit value 1 stands for canVersion and 2 for canRemoveAd, and they are
                    // summed. Store-activated with no in-app purchase gives 1, in-app purchase
                    // alone gives 2, both give 3, neither gives 0.
                    int canInfo = (int) (canVersion ? 1 : 0) + (int) (canRemoveAd ? 2 : 0);
                    outResult.setValue(0, canInfo);
                    break;

                case "GetPluginsPath": // 获取插件目录列表（返回空列表）
                    // A new empty list is returned on every call, so callers receive no plugin
                    // paths.
                    outResult.setValue(0, new ArrayList<String>());
                    break;
                case "ReloadDoc": // 重新加载当前文档
                    // The reload uses the current view with a null last argument, and the command
                    // returns 0 without looking at any outcome.
                    PdfDocUtil.reloadDocument(AppManager.getInstance().getReadManager().getDocView(), null);
                    break;
                case "SaveDoc": // 保存当前文档
                    // Saves through the current view with false and null arguments, and the
                    // command returns 0 regardless of whether the save worked.
                    PdfDocUtil.saveDocument(AppManager.getInstance().getReadManager().getDocView(), false, null);
                    break;

                case "InvalidateAllPageViews":// 刷新所有页面视图
                    // The layout update is posted to the UI thread, so the command returns 0
                    // before it runs. The null checks inside run at that later point, against the
                    // state at that time.
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (AppManager.getInstance().getReadManager().getDocView() != null && AppManager.getInstance().getReadManager().getDocView().getDoc() != null)
                                AppManager.getInstance().getReadManager().getDocView().updatePagesLayout();
                        }
                    });
                    break;

                case "getCpdfBaseUrl": // 获取 CPDF 基础地址
                    // Returns the endpoint string from EditionConfig at key 0 unchanged.
                    String domain = EditionConfig.getEndPoint();
                    outResult.setValue(0, domain);
                    break;

                case "IsCloudFile": // 判断是否为云文件
                    String path = (String) inParams.getValue(1);
                    // The path at key 1 is checked against the cloud sub-folder test, and the
                    // result is returned at key 0.
                    outResult.setValue(0, CloudTaskPanel.isCloudSubFolder(path));
                    break;
                case "Alert": { // 弹出提示框并返回用户选择
                    final String title = (String) inParams.getValue(1);
                    final String message = (String) inParams.getValue(2);
                    final Integer types = (Integer) inParams.getValue(3);
                    final Boolean blockingUI = (Boolean) inParams.getValue(4);

                    // mResult starts at 0, so any path that returns before the dialog answers
                    // yields 0 as the status code.
                    final FmResult mResult = new FmResult();
                    mResult.mResult = 0;

                    // On the main thread the dialog is shown directly and nothing waits for it.
                    // The return value is whatever mResult holds right after showDialog returns.
                    if (AppManager.getInstance().getMainHandler().isMainThread()) {
                        AppCommonUtil.showDialog(AppManager.getInstance().getActivity(), title, message, types, new AbstractResultCallback<Integer, Void, Void>() {
                            @Override
                            public void onResult(boolean success, Integer result, Void reserved, Void params) {
                                mResult.mResult = result;
                            }
                        });
                    } else {
                        // Off the main thread the Boolean at key 4 is unboxed to choose whether to
                        // wait, so it must be present on this path.
                        if (blockingUI) {
                            // 在主线程弹框，当前线程等待用户选择后再返回
                            final SignalLatch latch = new SignalLatch();
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppCommonUtil.showDialog(AppManager.getInstance().getActivity(), title, message, types, new AbstractResultCallback<Integer, Void, Void>() {
                                        @Override
                                        public void onResult(boolean success, Integer result, Void reserved, Void arg) {
                                            mResult.mResult = result;
                                            latch.signal();
                                        }
                                    });

                                }
                            });
                            latch.awaitSignal();
                        } else {
                            // Without blocking, the dialog is posted and the method returns at
                            // once. The answer arrives later and is not part of the returned code.
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppCommonUtil.showDialog(AppManager.getInstance().getActivity(), title, message, types, new AbstractResultCallback<Integer, Void, Void>() {
                                        @Override
                                        public void onResult(boolean success, Integer result, Void reserved, Void arg) {
                                            mResult.mResult = result;
                                        }
                                    });
                                }
                            });
                        }
                    }
                    // The user's choice is returned as the callback's status code and is not
                    // written to outResult.
                    return (Integer) mResult.mResult;
                }
                case "HandleEventFromJni": { // Native 回传事件到已注册回调
                    // Key 1 carries a nested FmParams, which becomes the input for the registered
                    // callback in place of the outer container.
                    FmParams realInParams = (FmParams) inParams.getValue(1);
                    RdkExtCallback callback = findCallback(name);
                    if (callback != null) {
                        // The callback registered under the same name receives the original name,
                        // index and outResult, and its code is passed straight back. An
                        // unregistered name returns -1.
                        return callback.callback(name, index, realInParams, outResult);
                    } else
                        return -1;
                }
                default:
                    break;
            }
            return 0;
        }
    }

    /**
     * 注册回调到映射表，键为名称，值为 {@link RdkExtCallback}。
     */
    public static void registerCallback(String name, RdkExtCallback callback) {
        // Registering under a name that is already present replaces the earlier callback, because
        // HashMap.put overwrites.
        callbackRegistry.put(name, callback);
    }

    /** 内部回调查找表。 */
    public static Map<String, RdkExtCallback> callbackRegistry = new HashMap<>();

    /**
     * 根据名称查找回调实例。
     *
     * @param name 名称
     * @return 命中则返回回调，否则为 null
     */
    static RdkExtCallback findCallback(String name) {
        // Returns null for an unknown name, which HandleEventFromJni turns into -1.
        return callbackRegistry.get(name);
    }

    /**
     * 执行 JNI 扩展命令（Java 层侧入口）。
     *
     * @param name      名称
     * @param inParams  输入参数
     * @param outResult 输出参数
     * @param callback  回调实现
     * @return 原生返回码
     */
    public static int invokeRdkExt(String name, FmParams inParams, FmParams outResult, RdkExtCallback callback) {
        // Unlike execute, this path calls straight into native code without taking the main
        // handler lock first.
        return _invokeRdkExt(name, inParams, outResult, callback);
    }

    static int _invokeRdkExt(String name, FmParams inParams, FmParams outResult, RdkExtCallback callback) { return NativeFm._invokeRdkExt(name, inParams, outResult, callback); }

    /**
     * 设置 Native 侧使用的回调（Java 侧提供实现，Native 侧调用）。
     *
     * @param callback RDK 扩展回调
     * @return 原生返回码
     */
    public static int setReadSupport(RdkExtCallback callback) { return NativeFm.setReadSupport(callback); }

    /**
     * 便捷封装：获取书签信息。
     *
     * @param doc       目标文档
     * @param outResult 输出容器
     * @return 0 成功
     */
    public static int getZalteroBookMark(PDFDoc doc, FmParams outResult) {
        FmParams inParams = new FmParams();
        // Key 0 names the native command and key 1 holds the native document pointer. Results land
        // in the caller's outResult, and the return code comes from execute.
        inParams.setValue(0, "getZalteroBookMark");
        inParams.setValue(1, PDFDoc.getCPtr(doc)); // 传递原生 PDFDoc 指针
        return FmNativeUtil.execute(inParams, outResult);
    }

    /**
     * 便捷封装：解析指定页（ParsedPage）。
     *
     * @param doc       当前文档
     * @param pageIndex 页码索引
     * @param outResult 输出容器
     * @return 0 成功
     */
    public static int getParsedPage(PDFDoc doc, int pageIndex, FmParams outResult) {
        FmParams inParams = new FmParams();
        // Same layout as the bookmark call, with the page index added at key 2 after the document
        // pointer at key 1.
        inParams.setValue(0, "lr_ParsedPage");
        inParams.setValue(1, PDFDoc.getCPtr(doc));
        inParams.setValue(2, pageIndex);
        return FmNativeUtil.execute(inParams, outResult);
    }

    /**
     * 加载文档信息。
     *
     * @param filePath  文件路径
     * @param bitmap    传给原生层的 Bitmap
     * @param dpi       传给原生层的整数参数
     * @param outResult 输出容器
     * @return 0 成功
     */
    public static int loadDocInfo(String filePath, Bitmap bitmap, int dpi, FmParams outResult) {
        FmParams inParams = new FmParams();
        // Arguments go in as path, bitmap, integer at keys 1 to 3, and the Bitmap object itself is
        // handed to native code.
        inParams.setValue(0, "loadDocInfo");
        inParams.setValue(1, filePath);
        inParams.setValue(2, bitmap);
        inParams.setValue(3, dpi);
        return FmNativeUtil.execute(inParams, outResult);
    }

    /**
     * 更新文档信息：批量设置元数据键值对。
     *
     * @param filePath  文件路径
     * @param keys      键列表
     * @param values    值列表（与 keys 一一对应）
     * @return 0 成功
     */
    public static int setDocInfo(String filePath, ArrayList<String> keys, ArrayList<String> values) {
        FmParams inParams = new FmParams();
        // A fresh output container is created and never returned, so only the return code reaches
        // the caller.
        FmParams outResult = new FmParams();
        inParams.setValue(0, "setDocInfo");
        inParams.setValue(1, filePath);
        // The keys and values lists are passed as whole objects at keys 2 and 3, and their pairing
        // is left to the native side.
        inParams.setValue(2, keys);
        inParams.setValue(3, values);
        return FmNativeUtil.execute(inParams, outResult);
    }

    /**
     * 执行基础方法：加锁后调用底层 Native 执行逻辑。
     *
     * @param inParams  输入参数
     * @param outResult 输出参数
     * @return 0 成功；非 0 为错误码
     */
    public static int execute(FmParams inParams, FmParams outResult) {
        // 加锁后进入 JNI
        AppManager.getInstance().getMainHandler().lock();
        // The main handler's lock is taken before and released after the native call, and the
        // return code is kept so that it can be returned after unlocking.
        int ret = ExecuteImp(inParams, outResult);
        AppManager.getInstance().getMainHandler().unlock();
        return ret;
    }

    /**
     * 原生命令执行入口。
     *
     * @param inParams  输入参数
     * @param outResult 输出参数
     * @return 原生返回码
     */
    public static int ExecuteImp(FmParams inParams, FmParams outResult) { return NativeFm.ExecuteImp(inParams, outResult); }

    /**
     * 解密临时文件。
     *
     * @param dstPath 源路径
     * @param dozPath 目标路径
     * @return 原生返回码
     */
    public static int decryptTmpFile(String dstPath, String dozPath) {
        AppManager.getInstance().getMainHandler().lock();
        // The first getTempDir result is discarded. The second call supplies the temp directory as
        // the first native argument, followed by the two paths in the order given.
        DeviceUtil.getTempDir();
        int nRet = DecryptTmpFileImp(DeviceUtil.getTempDir(), dstPath, dozPath);
        AppManager.getInstance().getMainHandler().unlock();
        return nRet;
    }

    /**
     * 加密临时文件。
     *
     * @param srcPath 源路径
     * @param dstPath 加密输出路径
     * @return 原生返回码
     */
    public static int encryptTmpFile(String srcPath, String dstPath) {
        AppManager.getInstance().getMainHandler().lock();
        // Same shape as decryptTmpFile: temp directory first, then source and destination, all
        // inside the main handler lock.
        DeviceUtil.getTempDir();
        int nRet = EncryptTmpFileImp(DeviceUtil.getTempDir(), srcPath, dstPath);
        AppManager.getInstance().getMainHandler().unlock();
        return nRet;
    }

    /** 加解密临时文件（Native 侧实现）。 */
    public static int DecryptTmpFileImp(String tempDir, String srcPath, String dstPath) { return NativeFm.DecryptTmpFileImp(tempDir, srcPath, dstPath); }
    /**
     * Forwards the three arguments unchanged to NativeFm.EncryptTmpFileImp, without taking the
     * lock that encryptTmpFile adds.
     */
    public static int EncryptTmpFileImp(String tempDir, String srcPath, String dstPath) { return NativeFm.EncryptTmpFileImp(tempDir, srcPath, dstPath); }

    /**
     * 创建云加密阅读器句柄。
     *
     * @param docFullPath 文档路径
     * @param param       附加参数
     * @return 原生对象指针
     */
    public static long createCloudCryptoReader(String docFullPath, String param) {
        AppManager.getInstance().getMainHandler().lock();
        // Returns a native handle as a long. The matching release call is
        // releaseCloudCryptoReader, and the handle is what the read and size calls take.
        long ret = CreateCloudCryptoReaderImp(docFullPath, param);
        AppManager.getInstance().getMainHandler().unlock();
        return ret;
    }

    /**
     * 创建云加密写入器句柄。
     *
     * @param docFullPath 写入目标路径
     * @param param       附加参数
     * @return 原生对象指针
     */
    public static long createCloudCryptoWriter(String docFullPath, String param) {
        AppManager.getInstance().getMainHandler().lock();
        // Returns a native writer handle as a long, which the write, flush, size and release
        // wrappers below take as their first argument.
        long ret = CreateCloudCryptoWriterImp(docFullPath, param);
        AppManager.getInstance().getMainHandler().unlock();
        return ret;
    }

    /**
     * 释放云加密阅读器句柄。
     *
     * @param cryptoReader 原生对象指针
     */
    public static void releaseCloudCryptoReader(long cryptoReader) {
        AppManager.getInstance().getMainHandler().lock();
        // The handle is passed to native code inside the lock. Nothing here clears it, so the
        // caller's copy keeps the old value after release.
        ReleaseCloudCryptoReaderImp(cryptoReader);
        AppManager.getInstance().getMainHandler().unlock();
    }

    /**
     * 释放云加密写入器句柄。
     *
     * @param cryptoWriter 原生对象指针
     */
    public static void releaseCloudCryptoWriter(long cryptoWriter) {
        AppManager.getInstance().getMainHandler().lock();
        // Releases the writer handle under the lock, mirroring releaseCloudCryptoReader.
        ReleaseCloudCryptoWriterImp(cryptoWriter);
        AppManager.getInstance().getMainHandler().unlock();
    }

    /**
     * 从云加密阅读器读取一个数据块。
     *
     * @param cryptoReader 原生对象指针
     * @param dstArray     输出缓冲
     * @param blockSize    需要读取的字节长度
     * @param index        块偏移
     * @return true 成功；false 失败
     */
    public static boolean readCloudCryptoBlock(long cryptoReader, byte[] dstArray, int blockSize, long index) {
        AppManager.getInstance().getMainHandler().lock();
        // Arguments go to native code in the order given. The buffer is filled by native code, and
        // the boolean reports the outcome.
        boolean ret = CloudCryptoReaderReadBlockImp(cryptoReader, dstArray, blockSize, index);
        AppManager.getInstance().getMainHandler().unlock();
        return ret;
    }

    /**
     * 获取云加密阅读器可读字节长度。
     *
     * @param cryptoReader 原生对象指针
     * @return 可读总字节数
     */
    public static int getCloudCryptoReaderSize(long cryptoReader) {
        AppManager.getInstance().getMainHandler().lock();
        // The length comes back as an int, so it is limited to the int range even though block
        // offsets are passed as long.
        int fileLength = CloudCryptoReaderGetSizeImp(cryptoReader);
        AppManager.getInstance().getMainHandler().unlock();
        return fileLength;
    }

    /**
     * 写入一个数据块至云加密写入器。
     *
     * @param cryptoWriter 原生对象指针
     * @param srcArray     源缓冲
     * @param blockSize    待写入字节长度
     * @param index        块偏移
     * @return true 成功；false 失败
     */
    public static boolean writeCloudCryptoBlock(long cryptoWriter, byte[] srcArray, int blockSize, long index) {
        AppManager.getInstance().getMainHandler().lock();
        // Writes from srcArray under the lock, with the same argument order as the read call.
        boolean ret = CloudCryptoWriterWriteBlockImp(cryptoWriter, srcArray, blockSize, index);
        AppManager.getInstance().getMainHandler().unlock();
        return ret;
    }

    /**
     * 刷新云加密写入器缓冲。
     *
     * @param cryptoWriter 原生对象指针
     * @return true 成功；false 失败
     */
    public static boolean flushCloudCryptoWriter(long cryptoWriter) {
        AppManager.getInstance().getMainHandler().lock();
        // The flush runs under the main handler lock like the other writer calls, and its boolean
        // result is returned as is.
        boolean ret = CloudCryptoWriterFlushImp(cryptoWriter);
        AppManager.getInstance().getMainHandler().unlock();
        return ret;
    }

    /**
     * 获取云加密写入器已写入字节数。
     *
     * @param cryptoWriter 原生对象指针
     * @return 已写入总字节数
     */
    public static int getCloudCryptoWriterSize(long cryptoWriter) {
        AppManager.getInstance().getMainHandler().lock();
        // Returns the writer's byte count as an int from native code.
        int fileLength = CloudCryptoWriterGetSizeImp(cryptoWriter);
        AppManager.getInstance().getMainHandler().unlock();
        return fileLength;
    }

    /** 创建云加解密阅读/写入句柄（Native 侧实现）。 */
    public static long CreateCloudCryptoReaderImp(String docFullPath, String dozPath) { return NativeFm.CreateCloudCryptoReaderImp(docFullPath, dozPath); }
    /**
     * Forwards both strings unchanged to NativeFm, without the lock that createCloudCryptoWriter
     * adds.
     */
    public static long CreateCloudCryptoWriterImp(String docFullPath, String dozPath) { return NativeFm.CreateCloudCryptoWriterImp(docFullPath, dozPath); }

    /** 释放云加解密句柄（Native 侧实现）。 */
    public static void ReleaseCloudCryptoReaderImp(long cryptoReader) { NativeFm.ReleaseCloudCryptoReaderImp(cryptoReader); }
    /**
     * Forwards the handle unchanged to NativeFm, without the lock that releaseCloudCryptoWriter
     * adds.
     */
    public static void ReleaseCloudCryptoWriterImp(long cryptoWriter) { NativeFm.ReleaseCloudCryptoWriterImp(cryptoWriter); }

    /** 读取云加密块（Native 侧实现）。 */
    public static boolean CloudCryptoReaderReadBlockImp(long dozReader, byte[] dstArray, int offset, long len) { return NativeFm.CloudCryptoReaderReadBlockImp(dozReader, dstArray, offset, len); }

    /** 获取云加密可读长度（Native 侧实现）。 */
    public static int CloudCryptoReaderGetSizeImp(long dozReader) { return NativeFm.CloudCryptoReaderGetSizeImp(dozReader); }

    /** 写入云加密块（Native 侧实现）。 */
    public static boolean CloudCryptoWriterWriteBlockImp(long dozWriter, byte[] byteArray, int len, long index) { return NativeFm.CloudCryptoWriterWriteBlockImp(dozWriter, byteArray, len, index); }

    /** 刷新云加密写入缓冲（Native 侧实现）。 */
    public static boolean CloudCryptoWriterFlushImp(long dozWriter) { return NativeFm.CloudCryptoWriterFlushImp(dozWriter); }

    /** 获取云加密已写入长度（Native 侧实现）。 */
    public static int CloudCryptoWriterGetSizeImp(long dozWriter) { return NativeFm.CloudCryptoWriterGetSizeImp(dozWriter); }

    /* 以下为 Java -> Native 的实现声明，具体由原生侧实现。 */
    private static String GetEsignAppIDImp(int indexFile) { return NativeFm.GetEsignAppIDImp(indexFile); }
    /**
     * The index is forwarded to the private native wrapper under the main handler lock, and the
     * returned string is passed back unchanged.
     */
    public static String getEsignAppId(int index) {
        AppManager.getInstance().getMainHandler().lock();
        String appId = GetEsignAppIDImp(index);
        AppManager.getInstance().getMainHandler().unlock();
        return appId;
    }

    /** RSA 验签（Native 侧实现）。 */
    private static boolean verifyRsaSignImp(String bySign, String byInput, String strPublicKey) { return NativeFm.verifyRsaSignImp(bySign, byInput, strPublicKey); }
    /**
     * The signature, input and public key are forwarded in that order under the lock, and the
     * native boolean result is returned unchanged.
     */
    public static boolean verifyRsaSign(String bySign, String byInput, String strPublicKey) {
        AppManager.getInstance().getMainHandler().lock();
        boolean bOk = verifyRsaSignImp(bySign, byInput, strPublicKey);
        AppManager.getInstance().getMainHandler().unlock();
        return bOk;
    }

    /** 检查许可（Native 侧实现），附带当前年份。 */
    private static String checkLicenseImp(String strKeys, String strSN, int dwCopyRight) { return NativeFm.checkLicenseImp(strKeys, strSN, dwCopyRight); }
    public static String checkLicense(String code, String name) {
        AppManager.getInstance().getMainHandler().lock();
        Calendar c = Calendar.getInstance();
        // The current calendar year from the device clock, in the default time zone, is read
        // inside the lock and passed as the third native argument.
        int dwCopyRight = c.get(Calendar.YEAR);
        String strRet = checkLicenseImp(code, name, dwCopyRight);
        AppManager.getInstance().getMainHandler().unlock();
        return strRet;
    }
    private static String getLicenseExpirationDateImp(String strKeys, String strSN) { return NativeFm.getLicenseExpirationDateImp(strKeys, strSN); }
    /**
     * Same code and name arguments as checkLicense, but without the year, and the native string is
     * returned unchanged.
     */
    public static String getLicenseExpirationDate(String code, String name) {
        AppManager.getInstance().getMainHandler().lock();
        String strRet = getLicenseExpirationDateImp(code, name);
        AppManager.getInstance().getMainHandler().unlock();
        return strRet;
    }

    /** 判断数据是否受公钥保护。 */
    public static boolean isPubkeyProtected(String strData) {
        FmParams inParams = new FmParams();
        FmParams outResult = new FmParams();
        inParams.setValue(0, "isPubkeyProtected");
        inParams.setValue(1, strData);
        // Any non-zero return code makes the answer false before the output is read.
        boolean isSuccess = FmNativeUtil.execute(inParams, outResult) == 0;
        if (!isSuccess)
            return false;

        Integer isProtected = (Integer) outResult.getValue(0);
        // Key 0 is read as an Integer. Null or 0 both mean not protected, and any other value
        // means protected.
        return (null != isProtected && 0 != isProtected);
    }

    /**
     * 获取指定页上某点处文本段落的矩形。
     */
    public static DM_RectF getTextParagraphRectAtPoint(PDFDoc doc, EditorPage editor_page, float x, float y) {
        FmParams inParams = new FmParams();
        FmParams outResult = new FmParams();
        inParams.setValue(0, "getTextParagraphRectAtPoint");
        inParams.setValue(1, PDFDoc.getCPtr(doc));
        // Both the document and the editor page are sent as native pointers, and the point is sent
        // as floats at keys 3 and 4.
        inParams.setValue(2, EditorPage.getCPtr(editor_page));
        inParams.setValue(3, x);
        inParams.setValue(4, y);
        boolean isSuccess = FmNativeUtil.execute(inParams, outResult) == 0;
        if (!isSuccess)
            return null;

        // The rectangle is read from key 1 and cast to DM_RectF. A non-zero return code gives null
        // instead.
        return (DM_RectF) outResult.getValue(1);
    }

    /** 电子信封生成。 */
    public static byte[] generateEnvelopeData(String strMD5, String strEnvelopContent, byte[] byEnvelopeData) {
        FmParams inParams = new FmParams();
        FmParams outResult = new FmParams();
        // The command string at key 0 is generateEnvelopData. The return code of execute is not
        // checked, and the result is read from key 1 whatever that code was.
        inParams.setValue(0, "generateEnvelopData");
        inParams.setValue(1, strMD5);
        inParams.setValue(2, strEnvelopContent);
        inParams.setValue(3, byEnvelopeData);
        FmNativeUtil.execute(inParams, outResult);
        return (byte[]) outResult.getValue(1);
    }

    /** 导出注解数据为 Xfdf 字符串。 */
    public static String exportDataToXfdf(Annot annot) {
        FmParams inParams = new FmParams();
        FmParams outResult = new FmParams();
        inParams.setValue(0, "exportDataToXfdf");
        inParams.setValue(1, Annot.getCPtr(annot));
        // The annotation is sent as its native pointer. A non-zero code returns null, and
        // otherwise the XFDF string is read from key 1.
        boolean isSuccess = FmNativeUtil.execute(inParams, outResult) == 0;
        if (!isSuccess)
            return null;

        return (String) outResult.getValue(1);
    }

    /** 从 Xfdf 字符串导入注解数据。 */
    public static int importDataFromXfdf(Annot annot, String xfdf) {
        FmParams inParams = new FmParams();
        FmParams outResult = new FmParams();
        inParams.setValue(0, "importDataFromXfdf");
        inParams.setValue(1, Annot.getCPtr(annot));
        // The XFDF text goes at key 2 after the annotation pointer at key 1. Only the return code
        // is reported, and the output container is discarded.
        inParams.setValue(2, xfdf);
        return FmNativeUtil.execute(inParams, outResult);
    }

    /** Native 侧加解密实现。 */
    private static String encryptDataImp(String strData, String strKey) { return NativeFm.encryptDataImp(strData, strKey); }
    public static String encryptData(String strData, String strKey) {
        // The data and key strings go to native code under the main handler lock, and the returned
        // string is passed back unchanged.
        AppManager.getInstance().getMainHandler().lock();
        String strRet = encryptDataImp(strData, strKey);
        AppManager.getInstance().getMainHandler().unlock();
        return strRet;
    }
    private static String decryptDataImp(String strData, String strKeyByReflect) { return NativeFm.decryptDataImp(strData, strKeyByReflect); }
    public static String decryptData(String strData, String strKeyByReflect) {
        // Same locking pattern as encryptData. Both strings are forwarded in order, and the native
        // result is returned unchanged.
        AppManager.getInstance().getMainHandler().lock();
        String strRet = decryptDataImp(strData, strKeyByReflect);
        AppManager.getInstance().getMainHandler().unlock();
        return strRet;
    }
}
