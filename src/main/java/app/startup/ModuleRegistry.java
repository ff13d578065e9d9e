/*
 * Decides which file names the app treats as PDF, supported or convertible, and registers the
 * app's modules with AppManager at start-up. The extension lists are built on first use and cached
 * in static fields, with .cpdf added only when the cnedu edition check holds. registerBaseModules
 * and registerExtraModules each build a list in a fixed order, adding some modules only for
 * certain Android versions, a language or edition flags. Each then registers its list in that
 * order.
 */
package app.startup;

import android.os.Build;

import app.activation.HelpModule;
import app.bookmark.BookmarkModule;
import app.cloud.CloudTaskPanel;
import app.cloud.box.BoxProvider;
import app.cloud.box.CmisCloudFileHandler;
import app.cloud.box.DriveProvider;
import app.cloud.box.DropboxProvider;
import app.cloud.box.OneDriveBusinessProvider;
import app.cloud.box.OneDriveProvider;
import app.convert.ConvertModule;
import app.convert.create.CreatePdfModule;
import app.dictionary.DictionaryModule;
import app.docinfo.DocumentInfoModule;
import app.dornenix.DorneNixModule;
import app.fileoption.FileOptionModule;
import app.filebrowser.sort.LocalFileModule;
import app.localsave.LocalSaveAsModule;
import app.localsave.LocalSaveModule;
import app.multitab.MultipleTabModule;
import app.recent.view.RecentFilesModule;
import app.reduce.ReduceModule;
import app.sandbox.SandboxModule;
import app.search.HomeSearchModule;
import app.share.ShareBarModule;
import app.share2.SystemUtils;
import app.startup2.SplashModule;
import app.melvario.MelvaRioModule;
import app.util.AppCommonUtil;
import app.xfa.XfaModule;

import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.statistic.StatisticModule;
import com.fx.app.ui.UiModule;
import com.fx.iab.zaltero.IapModule;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.ai.AiModule;
import com.fx.module.allpdfs.AllPdfsModule;
import com.fx.module.cooperation.CooperationModule;
import com.fx.module.cpdf.ConnectPdfModule;
import com.fx.module.cpdf.MessageBoxModule;
import com.fx.module.cpdf.jscore.JSC_Module;
import com.fx.module.foxitad.ZalteroAdModule;
import com.fx.module.ocr.OcrModule;
import com.fx.module.setting.SettingModule;
import com.fx.module.syncfolder.SyncFolderModule;
import com.fx.module.tags.TagsModule;
import com.fx.module.template.TemplateModule;
import com.fx.module.wifi.WifiModule;
import com.fx.security.aip.AipProtectModule;
import com.fx.security.pubkey.PubkeySecurityModule;
import com.fx.security.rms.RmsModule;

import java.util.ArrayList;
import java.util.Locale;

public class ModuleRegistry {

    /**
     * Filled on the first isSupportedFile call and reused afterwards, so the edition check runs
     * only once.
     */
    static String [] supportedExtensions = null;
    /**
     * Filled on the first isConvertibleFile call and reused afterwards, so the edition check runs
     * only once.
     */
    static String [] pdfExtensions = null;

    /**
     * Lower-cases the name with the root locale and tests the suffix without a dot, so
     * "report.PDF" and "a.ppdf" both match. A null name throws NullPointerException.
     */
    public static boolean isPdfFile(String fileName) {
        return fileName.toLowerCase(Locale.ROOT).endsWith("pdf") ||
                fileName.toLowerCase(Locale.ROOT).endsWith("cpdf");
    }

    /**
     * Compares the lower-cased name against each cached suffix in turn. Example outside the cnedu
     * edition: "Book.ZIP" matches ".zip" after lower-casing, while "x.cpdf" matches nothing and
     * returns false.
     */
    public static boolean isSupportedFile(String fileName) {

        if(supportedExtensions == null) {
            if (EditionConfig.isCneduEdition()) {
                supportedExtensions = new String[4];
                supportedExtensions[0] = new String(".zip");
                supportedExtensions[1] = new String(".pdf");
                supportedExtensions[2] = new String(".ppdf");
                supportedExtensions[3] = new String(".cpdf");
            }
            else {
                supportedExtensions = new String[3];
                supportedExtensions[0] = new String(".zip");
                supportedExtensions[1] = new String(".pdf");
                supportedExtensions[2] = new String(".ppdf");
            }
        }

        for(int i=0; i<supportedExtensions.length; i++) {
            if(fileName.toLowerCase(Locale.ROOT).endsWith(supportedExtensions[i]))
                return true;
        }
        return false;
    }

    /**
     * Works like isSupportedFile but without .zip, so an archive is never convertible: "a.zip"
     * returns false.
     */
    public static boolean isConvertibleFile(String fileName){
        if(pdfExtensions == null) {
            if (EditionConfig.isCneduEdition()) {
                pdfExtensions = new String[3];
                pdfExtensions[0] = new String(".pdf");
                pdfExtensions[1] = new String(".ppdf");
                pdfExtensions[2] = new String(".cpdf");

            }
            else {
                pdfExtensions = new String[2];
                pdfExtensions[0] = new String(".pdf");
                pdfExtensions[1] = new String(".ppdf");
            }
        }

        for(int i=0; i< pdfExtensions.length; i++) {
            if(fileName.toLowerCase(Locale.ROOT).endsWith(pdfExtensions[i]))
                return true;
        }
        return false;
    }



    /**
     * Registers the modules needed from the start, with SandboxModule first so the root directory
     * is created before the modules after it load.
     */
    public static void registerBaseModules() {

        ArrayList<AppModule> baseModules = new ArrayList<AppModule>();
        baseModules.add(new SandboxModule());                // creates the app root directory
        baseModules.add(new ZalteroAdModule());                // init zaltero ad module
        baseModules.add(new AppZalteroAccount());              // init Zaltero account module
        baseModules.add(new IapModule());              // init Zaltero in-app purchase manager module
        baseModules.add(new SplashModule());                 // splash screen module
        baseModules.add(new TagsModule());                   // tag module
        baseModules.add(new RecentFilesModule());            // recent files module
        baseModules.add(new AllPdfsModule());
        baseModules.add(new HelpModule());
        // The statistics module is registered only on Lollipop or later.
        if (EditionConfig.SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            baseModules.add(new StatisticModule());          // statistic module
        }

        for (AppModule module : baseModules) {
            AppManager.getInstance().registerModule(module);
        }
    }

    /**
     * Despite the list's name, it holds every extra module, not only cloud providers.
     */
    public static void registerExtraModules() {
        ArrayList<AppModule> cloudProviders = new ArrayList<AppModule>();
        cloudProviders.add(new LocalFileModule());          // local file module
        cloudProviders.add(new FileOptionModule());         // file option module
        cloudProviders.add(new HomeSearchModule());         // home search page UI
        cloudProviders.add(new ShareBarModule());           // file share UI
        cloudProviders.add(new WifiModule());
        cloudProviders.add(new DocumentInfoModule());       // document info module
        cloudProviders.add(new UiModule());
        cloudProviders.add(new CreatePdfModule());  // create PDF module
        cloudProviders.add(new SettingModule());

        cloudProviders.add(new DriveProvider());
        cloudProviders.add(new DropboxProvider());
        // The two providers in this block are registered only on Lollipop or later.
        if (EditionConfig.SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            cloudProviders.add(new OneDriveProvider());
            cloudProviders.add(new OneDriveBusinessProvider());
        }
        cloudProviders.add(new BoxProvider());
        cloudProviders.add(new CmisCloudFileHandler());

        cloudProviders.add(new CloudTaskPanel());
        cloudProviders.add(new MelvaRioModule());
        cloudProviders.add(new ConvertModule());        // file convert module
        cloudProviders.add(new ReduceModule());        // file reduce
        cloudProviders.add(new DorneNixModule()); // review module
        // Templates need an English system language, and none of isCneduEdition, isCnCpdfEdition
        // or isJpEdition may hold.
        if (AppCommonUtil.isEqualIgnoreCase("en", SystemUtils.getLanguage())
                && !EditionConfig.isCneduEdition() && !EditionConfig.isCnCpdfEdition() && !EditionConfig.isJpEdition()) {
            cloudProviders.add(new TemplateModule());
        }
        cloudProviders.add(new LocalSaveAsModule());
        cloudProviders.add(new LocalSaveModule());
        cloudProviders.add(new OcrModule());

        // Cooperation is registered when any one of these three edition checks holds.
        if (EditionConfig.isGoogleGenEdition() || EditionConfig.isCneduEdition()  || EditionConfig.isJpEdition()) {
            cloudProviders.add(new CooperationModule());
        }

        cloudProviders.add(new PubkeySecurityModule());
        cloudProviders.add(new RmsModule());
        // AipProtectModule is registered only on Android N or later.
        if (EditionConfig.SDK_VERSION >= Build.VERSION_CODES.N) {
            cloudProviders.add(new AipProtectModule());
        }
        cloudProviders.add(new MultipleTabModule());

        // These three modules depend on the editionCheckEnabled flag, which can change at runtime,
        // so its value at registration time decides.
        if (EditionConfig.editionCheckEnabled) {
            cloudProviders.add(new ConnectPdfModule());
            cloudProviders.add(new MessageBoxModule());
            cloudProviders.add(new JSC_Module());
        }

        cloudProviders.add(new XfaModule());

        // Adds the module that merges natively read bookmarks into each opened document.
        cloudProviders.add(new BookmarkModule());

        cloudProviders.add(new DictionaryModule());
        cloudProviders.add(new SyncFolderModule());

        // The AI module is registered only when the GoogleGen or Jp edition check holds.
        if (EditionConfig.isGoogleGenEdition() || EditionConfig.isJpEdition()) {
            cloudProviders.add(new AiModule());
        }
        // Registration follows list order, so modules added earlier above are registered first.
        for (AppModule module : cloudProviders) {
            AppManager.getInstance().registerModule(module);
        }
    }
}
