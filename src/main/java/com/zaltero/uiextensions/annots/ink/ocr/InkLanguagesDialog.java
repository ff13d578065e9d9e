/*
 * Lists twelve ink recognition languages, lets the user pick, download or delete each model, and
 * reports the pick when the dialog is closed with back. After construction, loadData must be
 * called: it registers the listeners and starts one asynchronous downloaded-check per language.
 * Each check result funnels into addData, which builds, orders and attaches the list only once all
 * twelve checks have reported. Row clicks then arrive through onItemClickCallback, which updates
 * StrokeManager, the saved preference and the row status, and download completion arrives through
 * onDownloadedModelsChanged.
 */
package com.zaltero.uiextensions.annots.ink.ocr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.IThemeEventListener;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppSharedPreferences;
import com.google.mlkit.vision.digitalink.DigitalInkRecognitionModelIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class InkLanguagesDialog extends UIMatchDialog implements StrokeManager.DownloadedModelsChangedListener{
    private UIExtensionsManager mUIExtensionsManager;
    StrokeManager mStrokeManager;
    private PDFViewCtrl mPdfViewCtrl;
    private Context mContext;
    private ViewGroup mContentView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private List<ModelLanguageContainer> mLanguagesList=new ArrayList<>();
    private InkLanguagesAdapter mAdapter;
    private LanguagesCallback mLanguagesCallback;
    /**
     * Index into mLanguagesList of the chosen language. It starts at 0, can be preset by
     * setPosition, and is overwritten by the saved preference in addData and by row taps.
     */
    private int mSelectPosition = 0;
    /**
     * Number of model checks that have reported so far; addData compares it against
     * mLanguageCount.
     */
    int checkedCount=0;
    private int mLanguageCount;

    private InkLanguagesAdapter.OnItemClickCallback onItemClickCallback=new InkLanguagesAdapter.OnItemClickCallback() {
        @Override
        public void onItemClick(int i, ModelLanguageContainer languageContainer) {
            // Makes the tapped language active and saves its tag under the InkLanguages key, which
            // addData reads back to restore the selection the next time the list is built.
            mStrokeManager.setActiveModel(languageContainer.getLanguageTag());
            AppSharedPreferences.getInstance(mContext).setString(mContext.getPackageName(),"InkLanguages",languageContainer.getLanguageTag());
            mSelectPosition = i;
            // Sets the flag on the tapped row and clears it on any row that still holds it. Only
            // those rows are refreshed: moving the selection from row 2 to row 5 refreshes rows 5
            // and 2.
            for(int d=0;d<mLanguagesList.size();d++){
                if(d == i){
                    mLanguagesList.get(d).setSelector(true);
                    mAdapter.notifyItemChanged(d);
                }else {
                    if(mLanguagesList.get(d).isSelector()){
                        mLanguagesList.get(d).setSelector(false);
                        mAdapter.notifyItemChanged(d);
                    }
                }
            }
        }

        @Override
        public void onItemDeleteClick(int i, ModelLanguageContainer languageContainer) {
            // After the model is deleted, the row returns to the not-downloaded status so it shows
            // the download label again.
            mStrokeManager.deleteActiveModel(languageContainer.getLanguageTag());
            languageContainer.setDownloadStatus(ModelLanguageContainer.downLoad);
            mAdapter.notifyItemChanged(i);
        }

        @Override
        public void onItemDownLoadClick(int i, ModelLanguageContainer languageContainer) {
            // The row switches to the loading ring before the download starts.
            // onDownloadedModelsChanged later moves it to downloaded, and it moves only rows in
            // this downloading state.
            languageContainer.setDownloadStatus(ModelLanguageContainer.downLoading);
            mAdapter.notifyItemChanged(i);
            mStrokeManager.download(languageContainer.getLanguageTag());
        }
    };

    private void onModelCheckSuccess(ModelLanguageContainer languageContainer, Boolean isDownloaded) {
        // Stores 1 when the check reports the model as downloaded and 0 otherwise. The failure
        // path also stores 0, and both paths count towards completion through addData.
        languageContainer.setDownloadStatus(isDownloaded ? 1 : 0);
        addData();
    }

    private void onModelCheckFailure(ModelLanguageContainer languageContainer, Exception ignored) {
        languageContainer.setDownloadStatus(0);
        addData();
    }

    // Once every model check has reported, sorts the list, moves the regional language to the top and restores the saved selection
    private void addData() {
        // Each check calls this once, so with mLanguageCount at 12 the first eleven calls only
        // count and the twelfth builds the list.
        checkedCount=checkedCount+1;
        if(checkedCount==mLanguageCount) {
            // Fixed display order of the twelve languages, independent of the order in which
            // loadData walked the identifier set.
            List<ModelLanguageContainer> strings = new ArrayList<>();
            ModelLanguageContainer zh_CN=  new ModelLanguageContainer(DigitalInkRecognitionModelIdentifier.ZH_HANI_CN.getLanguageTag());
            ModelLanguageContainer zh_TW=  new ModelLanguageContainer(DigitalInkRecognitionModelIdentifier.ZH_HANI_TW.getLanguageTag());
            ModelLanguageContainer nl_NL=  new ModelLanguageContainer(DigitalInkRecognitionModelIdentifier.NL_NL.getLanguageTag());
            ModelLanguageContainer en_US=  new ModelLanguageContainer(DigitalInkRecognitionModelIdentifier.EN_US.getLanguageTag());
            ModelLanguageContainer fr_FR=new ModelLanguageContainer(DigitalInkRecognitionModelIdentifier.FR_FR.getLanguageTag());
            ModelLanguageContainer de_DE= new ModelLanguageContainer(DigitalInkRecognitionModelIdentifier.DE_DE.getLanguageTag());
            ModelLanguageContainer it_IT=new ModelLanguageContainer(DigitalInkRecognitionModelIdentifier.IT_IT.getLanguageTag());
            ModelLanguageContainer ja=   new ModelLanguageContainer(DigitalInkRecognitionModelIdentifier.JA.getLanguageTag());
            ModelLanguageContainer ko=  new ModelLanguageContainer(DigitalInkRecognitionModelIdentifier.KO.getLanguageTag());
            ModelLanguageContainer pt_BR= new ModelLanguageContainer(DigitalInkRecognitionModelIdentifier.PT_BR.getLanguageTag());
            ModelLanguageContainer ru=new ModelLanguageContainer(DigitalInkRecognitionModelIdentifier.RU.getLanguageTag());
            ModelLanguageContainer es= new ModelLanguageContainer(DigitalInkRecognitionModelIdentifier.ES.getLanguageTag());
            strings.add(zh_CN);
            strings.add(zh_TW);
            strings.add(nl_NL);
            strings.add(en_US);
            strings.add(fr_FR);
            strings.add(de_DE);
            strings.add(it_IT);
            strings.add(ja);
            strings.add(ko);
            strings.add(pt_BR);
            strings.add(ru);
            strings.add(es);
            List<ModelLanguageContainer> strings1 = new ArrayList<>();
            // Picks the existing containers from mLanguagesList in the fixed order, so their
            // download status carries over. The inner loop runs over the fixed list's size, so
            // mLanguagesList must hold at least twelve entries.
            for(int i=0;i<strings.size();i++){
                for(int j=0;j<strings.size();j++){
                    ModelLanguageContainer string = strings.get(i);
                    ModelLanguageContainer string1 = mLanguagesList.get(j);
                    if(string.getLanguageTag().equals(string1.getLanguageTag())){
                        strings1.add(string1);
                    }
                }
            }

            mLanguagesList.clear();
            mLanguagesList.addAll(strings1);

            String regional = ModelLanguageContainer.getCurrentRegionalLanguage();
            ModelLanguageContainer getRegional = null;
            // Moves the entry whose tag equals the current regional language to index 0, and
            // leaves it in place if it is already first. For example, a match at index 3 is
            // removed and reinserted at 0, which shifts entries 0 to 2 down to 1 to 3.
            int i = 0;
            for(int j=0;j<mLanguagesList.size();j++){
                if( mLanguagesList.get(j).getLanguageTag().equals(regional)){
                    if(j!=0){
                        getRegional = mLanguagesList.get(j);
                        mLanguagesList.remove(j);
                    }
                    i = j;
                }
            }

            if(i!=0&&getRegional!=null){
                mLanguagesList.add(0,getRegional);
            }


            // Restores the position of the saved tag. If there is no saved tag, or no row matches
            // it, mSelectPosition keeps its current value.
            String select = AppSharedPreferences.getInstance(mContext).getString(mContext.getPackageName(), "InkLanguages", "");
            if(!select.isEmpty()) {
                for (int d = 0; d < mLanguagesList.size(); d++) {
                    if (mLanguagesList.get(d).getLanguageTag().equals(select))
                        mSelectPosition = d;
                }
            }

            // Only the selected row gets its flag set here, because loadData created every
            // container unselected.
            mLanguagesList.get(mSelectPosition).setSelector(true);

            mAdapter.setLanguagesList(mLanguagesList);
            // The adapter is attached only now, after its list is set, because getItemCount reads
            // that list directly.
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyUpdateData();
        }
    }

    public InkLanguagesDialog(Context context, UIExtensionsManager uiExtensionsManager, StrokeManager strokeManager) {
        super(context);
        // Keeps the application context, which is then used for the layout, the adapter, theme
        // colours and preferences.
        mContext=context.getApplicationContext();
        this.mUIExtensionsManager=uiExtensionsManager;
        this.mStrokeManager = strokeManager;
        // initView creates the adapter that loadData and addData later use.
        initStyle();
        initView();
        // Removes the theme listener that loadData registers, on whichever path dismisses the
        // dialog.
        setOnDLDismissListener(new MatchDialog.DismissListener() {
            @Override
            public void onDismiss() {
                mUIExtensionsManager.unregisterThemeEventListener(mThemeColorChangedListener);
            }
        });
    }
    private void initStyle(){
        setBackButtonTintList(ThemeUtil.getItemIconColor(mContext));
        setTitle(AppResource.getString(mContext,R.string.ocr_ink_current_languages));
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setStyle(1);

        setListener(new MatchDialog.DialogListener() {
            @Override
            public void onTitleRightButtonClick() {

            }

            @Override
            public void onBackClick() {
                // The title bar back button reports the current selection before closing.
                // setLanguagesCallback must have been called and mSelectPosition must index an
                // existing row.
                mLanguagesCallback.onDismiss(mSelectPosition,mLanguagesList.get(mSelectPosition));
                dismiss();
            }

            @Override
            public void onResult(long l) {

            }
        });
    }

    private void initView(){
        mContentView = (ViewGroup) View.inflate(mContext, R.layout.ink_languages_layout, null);
        mRecyclerView = mContentView.findViewById(R.id.ink_languages_rv);
        setContentView(mContentView);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new InkLanguagesAdapter(mContext, mUIExtensionsManager);

    }

    public void loadData(){
        mUIExtensionsManager.registerThemeEventListener(mThemeColorChangedListener);
        mStrokeManager.setDownloadedModelsChangedListener(this);
        mAdapter.setOnItemClickCallback(onItemClickCallback);

        // Resets the counter so addData waits for this round's checks; mLanguageCount is fixed at
        // 12 to match the twelve tags accepted below.
        checkedCount=0;
        mLanguageCount=12;
        Set<DigitalInkRecognitionModelIdentifier> digitalInkRecognitionModelIdentifiers = DigitalInkRecognitionModelIdentifier.allModelIdentifiers();
        for (DigitalInkRecognitionModelIdentifier identifier : digitalInkRecognitionModelIdentifiers) {
            // Keeps only the twelve supported languages out of every identifier the library
            // offers. Each kept language gets an unselected container and an asynchronous
            // downloaded check.
            if(DigitalInkRecognitionModelIdentifier.EN_US.getLanguageTag().equals(identifier.getLanguageTag())
                || DigitalInkRecognitionModelIdentifier.DE_DE.getLanguageTag().equals(identifier.getLanguageTag())||
                    DigitalInkRecognitionModelIdentifier.PT_BR.getLanguageTag().equals(identifier.getLanguageTag())||
                    DigitalInkRecognitionModelIdentifier.IT_IT.getLanguageTag().equals(identifier.getLanguageTag())||
                    DigitalInkRecognitionModelIdentifier.FR_FR.getLanguageTag().equals(identifier.getLanguageTag())||
                    DigitalInkRecognitionModelIdentifier.KO.getLanguageTag().equals(identifier.getLanguageTag())||
                    DigitalInkRecognitionModelIdentifier.ZH_HANI_CN.getLanguageTag().equals(identifier.getLanguageTag())||
                    DigitalInkRecognitionModelIdentifier.ZH_HANI_TW.getLanguageTag().equals(identifier.getLanguageTag())||
                    DigitalInkRecognitionModelIdentifier.ES.getLanguageTag().equals(identifier.getLanguageTag())||
                    DigitalInkRecognitionModelIdentifier.RU.getLanguageTag().equals(identifier.getLanguageTag())||
                    DigitalInkRecognitionModelIdentifier.NL_NL.getLanguageTag().equals(identifier.getLanguageTag())||
                    DigitalInkRecognitionModelIdentifier.JA.getLanguageTag().equals(identifier.getLanguageTag())){
                ModelLanguageContainer languageContainer = new ModelLanguageContainer(ModelLanguageContainer.getLanguagesId(identifier.getLanguageTag()),identifier.getLanguageTag());
                languageContainer.setSelector(false);
                mLanguagesList.add(languageContainer);
                // Success and failure both end in addData, so each kept language adds one count.
                mStrokeManager.modelManager.checkIsModelDownloaded(identifier)
                        .addOnSuccessListener(isDownloaded -> onModelCheckSuccess(languageContainer, isDownloaded))
                        .addOnFailureListener(e -> onModelCheckFailure(languageContainer, e));
            }
        }
    }
    private IThemeEventListener mThemeColorChangedListener = new IThemeEventListener() {
        @Override
        public void onThemeColorChanged(String theme, int themeColor) {
            // A theme colour change closes the dialog instead of restyling it; the dismiss
            // listener then unregisters this listener.
            dismiss();
        }
    };

    @Override
    public void onBackPressed() {
        // System back reports the selection the same way the title bar back button does.
        mLanguagesCallback.onDismiss(mSelectPosition,mLanguagesList.get(mSelectPosition));
        dismiss();
    }

    @Override
    public void onDownloadedModelsChanged(Set<String> downloadedModelTags) {
        // For each row, looks for its tag among the downloaded tags. A matching row flips to
        // downloaded only if it was downloading, so rows that are already downloaded or were never
        // requested are left alone, and the inner loop stops at the first match.
        for (int i = 0; i < mLanguagesList.size(); i++) {
            for (String modelTag : downloadedModelTags) {
                ModelLanguageContainer languageContainer = mLanguagesList.get(i);
                if(languageContainer.getLanguageTag().equals(modelTag)
                        && languageContainer.getDownloadStatus() == ModelLanguageContainer.downLoading){
                    languageContainer.setDownloadStatus(ModelLanguageContainer.downloaded);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }
    public void setLanguagesCallback(LanguagesCallback languagesCallback) {
        this.mLanguagesCallback = languagesCallback;
    }

    public interface LanguagesCallback{
        void onDismiss(int position, ModelLanguageContainer model);
    }

    /**
     * Presets the selected index; addData overrides it when a saved tag matches a row.
     */
    public void setPosition(int position){
        this.mSelectPosition = position;
    }
}
