/*
 * Shows certificate files in a list dialog, lets the user pick one or several, and reports the
 * choice through ResultCallback. setup picks a mode, builds the view, and fills certList: first
 * from the CertHandler's store, then from a CertFileScanner whose messages the Handler turns into
 * new rows. Row taps and checkbox taps go to selectCert, which checks password, key-usage and
 * expiry rules and records accepted entries in selectedItems, keyed by list position. In signature
 * mode only one entry stays selected, and its row offers a choice of signature appearance. The OK
 * handler returns either that single entry with its appearance bitmap or the list of all
 * selections.
 */
package com.fx.security.cert;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.annots.common.UIBtnImageView;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.document.StoragePaths;
import app.util.AppCommonUtil;
import com.fx.app.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extending ButtonDialog provides topBar, setContentView, setTitleText and setButtonsEnabled,
 * which are used here without being declared.
 */
public class CertListDialog
  extends ButtonDialog
{
  /**
   * Rows are backed directly by certList, so an adapter position is the same as a certList index
   * and a selectedItems key.
   */
  private BaseAdapter adapter = new BaseAdapter()
  {
    public int getCount()
    {
      return certList.size();
    }
    
    public Object getItem(int paramAnonymousInt)
    {
      return certList.get(paramAnonymousInt);
    }
    
    public long getItemId(int paramAnonymousInt)
    {
      return paramAnonymousInt;
    }
    
    // Rebinds a row on every call, because a recycled view can arrive carrying another position's
    // holder state and listeners. Checkbox state comes from the entry's encrypted flag, not from
    // the CheckBox's own toggling.
    public View getView(final int paramAnonymousInt, View paramAnonymousView, ViewGroup paramAnonymousViewGroup)
    {
      final CertItemHolder localCertItemHolder;
      // A new view caches all its child lookups in a holder stored as its tag, so later binds and
      // onItemClick can read them without searching again.
      if (paramAnonymousView == null)
      {
        localCertItemHolder = new CertItemHolder();
        paramAnonymousView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_pubkey_cerlist_item, null);
        FmResource.checkResource(FmResource.R2.id, "rv_security_cerlist_item_tv", R.id.rv_security_cerlist_item_tv);
        localCertItemHolder.titleView = ((TextView)paramAnonymousView.findViewById(R.id.rv_security_cerlist_item_tv));
        FmResource.checkResource(FmResource.R2.id, "rv_security_cerlist_item_cb", R.id.rv_security_cerlist_item_cb);
        localCertItemHolder.checkBox = ((CheckBox)paramAnonymousView.findViewById(R.id.rv_security_cerlist_item_cb));
        FmResource.checkResource(FmResource.R2.id, "rv_security_cerlist_item_info_iv", R.id.rv_security_cerlist_item_info_iv);
        localCertItemHolder.infoButton = ((ImageView)paramAnonymousView.findViewById(R.id.rv_security_cerlist_item_info_iv));
        FmResource.checkResource(FmResource.R2.id, "rv_security_cerlist_item_sigshape", R.id.rv_security_cerlist_item_sigshape);
        localCertItemHolder.shapeLayout = ((LinearLayout)paramAnonymousView.findViewById(R.id.rv_security_cerlist_item_sigshape));
        FmResource.checkResource(FmResource.R2.id, "rv_security_cerlist_item_sigshape_info_iv", R.id.rv_security_cerlist_item_sigshape_info_iv);
        localCertItemHolder.shapeInfoImage = ((ImageView)paramAnonymousView.findViewById(R.id.rv_security_cerlist_item_sigshape_info_iv));
        FmResource.checkResource(FmResource.R2.id, "rv_security_cerlist_item_sigshape_last1_iv", R.id.rv_security_cerlist_item_sigshape_last1_iv);
        localCertItemHolder.shapeLast1Image = ((ImageView)paramAnonymousView.findViewById(R.id.rv_security_cerlist_item_sigshape_last1_iv));
        FmResource.checkResource(FmResource.R2.id, "rv_security_cerlist_item_sigshape_last2_iv", R.id.rv_security_cerlist_item_sigshape_last2_iv);
        localCertItemHolder.shapeLast2Image = ((ImageView)paramAnonymousView.findViewById(R.id.rv_security_cerlist_item_sigshape_last2_iv));
        FmResource.checkResource(FmResource.R2.id, "rv_security_cerlist_item_sigshape_info_rb", R.id.rv_security_cerlist_item_sigshape_info_rb);
        localCertItemHolder.shapeInfoRadio = ((RadioButton)paramAnonymousView.findViewById(R.id.rv_security_cerlist_item_sigshape_info_rb));
        FmResource.checkResource(FmResource.R2.id, "rv_security_cerlist_item_sigshape_last1_rb", R.id.rv_security_cerlist_item_sigshape_last1_rb);
        localCertItemHolder.shapeLast1Radio = ((RadioButton)paramAnonymousView.findViewById(R.id.rv_security_cerlist_item_sigshape_last1_rb));
        FmResource.checkResource(FmResource.R2.id, "rv_security_cerlist_item_sigshape_last2_rb", R.id.rv_security_cerlist_item_sigshape_last2_rb);
        localCertItemHolder.shapeLast2Radio = ((RadioButton)paramAnonymousView.findViewById(R.id.rv_security_cerlist_item_sigshape_last2_rb));
        paramAnonymousView.setTag(localCertItemHolder);
        localCertItemHolder.infoButton.setContentDescription(FmResource.getStringByName("", R.string.atb_certificate_more_information_button));
      }
      else
      {
        localCertItemHolder = (CertItemHolder)paramAnonymousView.getTag();
      }
      final CertFileInfo localCertFileInfo = certList.get(paramAnonymousInt);
      localCertItemHolder.titleView.setText(localCertFileInfo.fileName);
      // In signature mode a row shows checked only if it is selectedPosition and still encrypted.
      // For example, with selectedPosition 2, an encrypted entry at row 0 still shows unchecked.
      // Otherwise the checkbox mirrors encrypted, so several rows may be checked.
      if (signatureMode)
      {
        if ((paramAnonymousInt == selectedPosition) && (localCertFileInfo.encrypted)) {
          localCertItemHolder.checkBox.setChecked(true);
        } else {
          localCertItemHolder.checkBox.setChecked(false);
        }
      }
      else
      {
        localCertItemHolder.checkBox.setChecked(localCertFileInfo.encrypted);
      }
      // This reads the checkbox state set just above, so the appearance panel opens only under the
      // one checked row in signature mode.
      if (signatureMode)
      {
        if (localCertItemHolder.checkBox.isChecked())
        {
          localCertItemHolder.shapeLayout.setVisibility(View.VISIBLE);
          // emptyBitmap is the blank preview for option 0; createPreviewBitmaps, called from
          // initView, must have created it first.
          localCertItemHolder.shapeInfoImage.setImageBitmap(emptyBitmap);
          // Each stored-signature option and its radio are shown only when its preview bitmap
          // exists; otherwise both are removed from the layout.
          if (firstSignatureBitmap != null)
          {
            localCertItemHolder.shapeLast1Image.setImageBitmap(firstSignatureBitmap);
            localCertItemHolder.shapeLast1Image.setVisibility(View.VISIBLE);
            localCertItemHolder.shapeLast1Radio.setVisibility(View.VISIBLE);
          }
          else
          {
            localCertItemHolder.shapeLast1Image.setVisibility(View.GONE);
            localCertItemHolder.shapeLast1Radio.setVisibility(View.GONE);
          }
          if (secondSignatureBitmap != null)
          {
            localCertItemHolder.shapeLast2Image.setImageBitmap(secondSignatureBitmap);
            localCertItemHolder.shapeLast2Image.setVisibility(View.VISIBLE);
            localCertItemHolder.shapeLast2Radio.setVisibility(View.VISIBLE);
          }
          else
          {
            localCertItemHolder.shapeLast2Image.setVisibility(View.GONE);
            localCertItemHolder.shapeLast2Radio.setVisibility(View.GONE);
          }
        }
        else
        {
          localCertItemHolder.shapeLayout.setVisibility(View.GONE);
        }
      }
      else
      {
        localCertItemHolder.shapeLayout.setVisibility(View.GONE);
      }
      // Untrusted entries that lack a password or parsed details are passed to openCert with no
      // callback; otherwise their details are shown. Trusted entries are parsed from file on first
      // use, and a parse failure shows a toast instead of the details.
      localCertItemHolder.infoButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymous2View)
        {
          if (localCertFileInfo != null) {
            if (!localCertFileInfo.trusted)
            {
              if ((AppCommonUtil.isEmpty(localCertFileInfo.password)) || (localCertFileInfo.details == null))
              {
                if (CertListDialog.this.certHandler != null) {
                  CertListDialog.this.certHandler.openCert(localCertFileInfo, null);
                }
              }
              else if (CertListDialog.this.certHandler != null) {
                CertListDialog.this.certHandler.showCertDetail(localCertFileInfo);
              }
            }
            else
            {
              // The parsed details are stored on the entry, so later clicks and selectCert reuse
              // them instead of parsing the file again.
              if ((localCertFileInfo.details == null) && (CertListDialog.this.certHandler != null)) {
                localCertFileInfo.details = CertListDialog.this.certHandler.getCertParser().loadFromFile(localCertFileInfo.filePath);
              }
              if (localCertFileInfo.details == null)
              {
                AppManager.getInstance().getStatistics();
                FmResource.checkResource(FmResource.R2.string, "rv_security_certfrompfx_failed", R.string.rv_security_certfrompfx_failed);
                ToastUtil.showMessage(R.string.rv_security_certfrompfx_failed);
                return;
              }
              if (CertListDialog.this.certHandler != null) {
                CertListDialog.this.certHandler.showCertDetail(localCertFileInfo);
              }
            }
          }
        }
      });
      // The CheckBox has already toggled itself by the time this runs. selectCert decides add or
      // remove from selectedItems and may reset the box through notifyDataSetChanged.
      localCertItemHolder.checkBox.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymous2View)
        {
          CertListDialog.this.selectCert(localCertFileInfo, paramAnonymousInt, localCertItemHolder);
        }
      });
      // Each radio unchecks the other two and stores its option in state. The OK handler maps
      // state 0 to no bitmap, 1 to the first stored signature and 2 to the second.
      localCertItemHolder.shapeInfoRadio.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymous2View)
        {
          setSignatureShape(localCertItemHolder, 0);
          localCertFileInfo.state = 0;
        }
      });
      localCertItemHolder.shapeLast1Radio.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymous2View)
        {
          setSignatureShape(localCertItemHolder, 1);
          localCertFileInfo.state = 1;
        }
      });
      localCertItemHolder.shapeLast2Radio.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymous2View)
        {
          setSignatureShape(localCertItemHolder, 2);
          localCertFileInfo.state = 2;
        }
      });
      return paramAnonymousView;
    }
  };
  /**
   * Holds every listed entry in display order. Duplicates are rejected through contains, so the
   * result depends on CertFileInfo's equals.
   */
  private List<CertFileInfo> certList = new ArrayList();
  /**
   * Set only by setup mode 3. It switches to single selection with an appearance picker and skips
   * the key-usage requirement.
   */
  private boolean signatureMode;
  /**
   * Supplies the store, the parser and the open/detail dialogs. loadCertificates and saveCert call
   * it without null checks, so setup must receive a non-null handler.
   */
  private CertHandler certHandler;
  /**
   * Initialised in refreshList with the Handler and the load flag, and restarted on dismiss by
   * startSearchIfNeeded when it is not running.
   */
  private CertFileScanner certSearcher = new CertFileScanner();
  private Bitmap emptyBitmap;
  private Bitmap firstSignatureBitmap;
  /**
   * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so
   * message handling runs on that thread.
   */
  private Handler handler = new Handler()
  {
    public void handleMessage(Message paramAnonymousMessage)
    {
      // 17: a certificate file was found; 18: refresh the empty-list hint
      int what = paramAnonymousMessage.what;
      if (what == 17)
      {
        File localFile = (File)paramAnonymousMessage.obj;
        // Only existing, readable files are added, and a ".cer" suffix marks an entry trusted. For
        // example, "a.cer" is saved to the store as trusted, while "b.pfx" is added untrusted and
        // not saved. addCert returns false for a duplicate, so no refresh happens then.
        if ((localFile != null) && (localFile.exists()) && (localFile.canRead()) && (CertListDialog.this.addCert(localFile.getName(), localFile.getPath(), localFile.getName().endsWith(".cer")))) {
          CertListDialog.this.adapter.notifyDataSetChanged();
        }
      }
      else if (what == 18)
      {
        FmResource.checkResource(FmResource.R2.id, "rv_security_cerlist_listtitle_tv", R.id.rv_security_cerlist_listtitle_tv);
        // Depends on rootView7, which initView inflates; a message arriving before setup would
        // find no view.
        TextView localTextView = (TextView)CertListDialog.this.rootView7.findViewById(R.id.rv_security_cerlist_listtitle_tv);
        FmResource.checkResource(FmResource.R2.id, "no_security_cerlist_view", R.id.no_security_cerlist_view);
        LinearLayout localLinearLayout = (LinearLayout)CertListDialog.this.rootView7.findViewById(R.id.no_security_cerlist_view);
        FmResource.checkResource(FmResource.R2.id, "no_security_cerlist_image", R.id.no_security_cerlist_image);
        UIBtnImageView localUIBtnImageView = (UIBtnImageView)CertListDialog.this.rootView7.findViewById(R.id.no_security_cerlist_image);
        localUIBtnImageView.setColorStateList(ThemeUtil.getItemIconColor(CertListDialog.this.getContext()));
        // An empty list shows the placeholder panel and the "no certificate" text; otherwise the
        // title text is cleared and the panel hidden.
        if (CertListDialog.this.certList.size() <= 0)
        {
          localLinearLayout.setVisibility(View.VISIBLE);
          FmResource.checkResource(FmResource.R2.string, "rv_security_cerlist_nocerificatefile", R.string.rv_security_cerlist_nocerificatefile);
          localTextView.setText(R.string.rv_security_cerlist_nocerificatefile);
        }
        else
        {
          localTextView.setText("");
          localLinearLayout.setVisibility(View.GONE);
        }
      }
    }
  };
  private ResultCallback resultCallback;
  private View rootView7;
  /**
   * True only for setup mode 1. Expired certificates are then refused in every mode path, and the
   * store load also includes .cer entries.
   */
  private boolean rejectExpired;
  /**
   * Last position passed to selectCert, or -1 before any. It is set even when the selection is
   * then rejected, and is read only by getView in signature mode.
   */
  private int selectedPosition = -1;
  /**
   * Keys are list positions, so refreshList clears it whenever certList is rebuilt. The OK button
   * is enabled exactly when it is non-empty.
   */
  private SparseArray<CertFileInfo> selectedItems = new SparseArray();
  private Bitmap secondSignatureBitmap;
  /**
   * Created in initView; updateOkButton dereferences it, so initView must run first.
   */
  ToolbarItem okButton3;
  
  public CertListDialog(Context paramContext)
  {
    super(paramContext);
  }
  
  /**
   * Returns true only when a new entry is appended. Trusted entries are written to the store
   * before being added to the list.
   */
  private boolean addCert(String paramString1, String paramString2, boolean paramBoolean)
  {
    CertFileInfo localCertFileInfo = new CertFileInfo();
    // Every new entry starts with permissionFlags 3900; the OK handler later changes only entries
    // that still hold exactly this value.
    localCertFileInfo.permissionFlags = 3900;
    localCertFileInfo.trusted = paramBoolean;
    localCertFileInfo.fileName = paramString1;
    localCertFileInfo.filePath = paramString2;
    if (!certList.contains(localCertFileInfo))
    {
      if (paramBoolean) {
        saveCert(localCertFileInfo);
      }
      return certList.add(localCertFileInfo);
    }
    return false;
  }
  
  private void startSearchIfNeeded()
  {
    if (!certSearcher.isRunning()) {
      certSearcher.start();
    }
  }
  
  private Bitmap createBitmapFromFile(String paramString, int paramInt1, int paramInt2)
  {
    return null;
  }
  
  private void createPreviewBitmaps(int paramInt1, int paramInt2)
  {
    // The blank bitmap always matches the requested size. A null path list clears both signature
    // previews. Index 1 fills the second preview and index 0 the first, so a single path yields
    // only the first.
    emptyBitmap = Bitmap.createBitmap(paramInt1, paramInt2, Bitmap.Config.ARGB_8888);
    List localList = getSignaturePaths();
    if (localList == null)
    {
      secondSignatureBitmap = null;
      firstSignatureBitmap = null;
      return;
    }
    int i = localList.size();
    if (i > 1) {
      secondSignatureBitmap = createBitmapFromFile((String)localList.get(1), paramInt1, paramInt2);
    }
    if (i > 0) {
      firstSignatureBitmap = createBitmapFromFile((String)localList.get(0), paramInt1, paramInt2);
    }
  }
  
  private List<String> getSignaturePaths()
  {
    return null;
  }
  
  private Bitmap loadBitmap(String paramString)
  {
    return null;
  }
  
  /**
   * With true, only PFX entries are loaded and each is re-parsed. With false, CER entries are
   * loaded too, but only untrusted ones are re-parsed here; trusted ones are parsed later on
   * demand. setup passes !rejectExpired, so mode 1 loads both kinds and modes 2 and 3 load PFX
   * only.
   */
  private void loadCertificates(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      certHandler.getCertStore().loadPfxCerts(certList);
      // Iterating downward keeps remove(i) from shifting entries not yet visited. Missing files
      // are purged only while external storage is mounted, so an unmounted card does not wipe the
      // stored list.
      for (int i = certList.size() - 1; i >= 0; i--)
      {
        CertFileInfo localCertFileInfo = certList.get(i);
        File localFile = new File(localCertFileInfo.filePath);
        if ((StoragePaths.isExternalStorageMounted()) && (!localFile.exists()))
        {
          certHandler.getCertStore().removePfxCert(localCertFileInfo.filePath);
          certList.remove(i);
        }
        else if ((localCertFileInfo.details = certHandler.getCertParser().loadWithPassword(localCertFileInfo.filePath, localCertFileInfo.password)) == null)
        {
          // A failed re-parse drops the saved password, so selecting or inspecting the entry goes
          // through openCert to ask again.
          localCertFileInfo.password = null;
        }
      }
      if (certList.size() > 0) {
        adapter.notifyDataSetChanged();
      }
      return;
    }
    certHandler.getCertStore().loadPfxCerts(certList);
    certHandler.getCertStore().loadCerCerts(certList);
    for (int i = certList.size() - 1; i >= 0; i--)
    {
      CertFileInfo localCertFileInfo = certList.get(i);
      File localFile = new File(localCertFileInfo.filePath);
      if ((StoragePaths.isExternalStorageMounted()) && (!localFile.exists()))
      {
        // Removal uses the store that matches the entry's kind: CER for trusted, PFX otherwise.
        if (localCertFileInfo.trusted) {
          certHandler.getCertStore().removeCerCert(localCertFileInfo.filePath);
        } else {
          certHandler.getCertStore().removePfxCert(localCertFileInfo.filePath);
        }
        certList.remove(i);
      }
      else if ((!localCertFileInfo.trusted) && ((localCertFileInfo.details = certHandler.getCertParser().loadWithPassword(localCertFileInfo.filePath, localCertFileInfo.password)) == null))
      {
        localCertFileInfo.password = null;
      }
    }
    if (certList.size() > 0) {
      adapter.notifyDataSetChanged();
    }
  }
  
  /**
   * Each bitmap is recycled once and its field nulled, so a repeated call, such as initView after
   * OK, does nothing more to them.
   */
  private void recycleBitmaps()
  {
    if (emptyBitmap != null)
    {
      if (!emptyBitmap.isRecycled()) {
        emptyBitmap.recycle();
      }
      emptyBitmap = null;
    }
    if (firstSignatureBitmap != null)
    {
      if (!firstSignatureBitmap.isRecycled()) {
        firstSignatureBitmap.recycle();
      }
      firstSignatureBitmap = null;
    }
    if (secondSignatureBitmap != null)
    {
      if (!secondSignatureBitmap.isRecycled()) {
        secondSignatureBitmap.recycle();
      }
      secondSignatureBitmap = null;
    }
  }
  
  /**
   * Selections are cleared with the list because their position keys would no longer match the
   * rebuilt rows. The title shows a "searching" note until message 18 replaces it, and the scanner
   * gets the same flag as the store load.
   */
  private void refreshList(boolean paramBoolean)
  {
    certList.clear();
    selectedItems.clear();
    loadCertificates(paramBoolean);
    FmResource.checkResource(FmResource.R2.id, "rv_security_cerlist_listtitle_tv", R.id.rv_security_cerlist_listtitle_tv);
    TextView localTextView = (TextView)rootView7.findViewById(R.id.rv_security_cerlist_listtitle_tv);
    FmResource.checkResource(FmResource.R2.string, "rv_certlist_note_searching", R.string.rv_certlist_note_searching);
    localTextView.setText(R.string.rv_certlist_note_searching);
    certSearcher.init(handler, paramBoolean);
    AppManager.getInstance().getMainHandler().runOnUiThread(certSearcher);
  }
  
  /**
   * Trusted entries go to the CER store without a password; others go to the PFX store with their
   * password.
   */
  private void saveCert(CertFileInfo paramCertFileInfo)
  {
    if (paramCertFileInfo.trusted) {
      certHandler.getCertStore().saveCerCert(paramCertFileInfo.issuer, paramCertFileInfo.publisher, paramCertFileInfo.serialNumber, paramCertFileInfo.filePath, paramCertFileInfo.fileName);
    } else {
      certHandler.getCertStore().savePfxCert(paramCertFileInfo.issuer, paramCertFileInfo.publisher, paramCertFileInfo.serialNumber, paramCertFileInfo.filePath, paramCertFileInfo.fileName, paramCertFileInfo.password);
    }
  }
  
  /**
   * Toggles the entry at this position, based on whether selectedItems already holds it, not on
   * the checkbox. Entries that need a password finish asynchronously in the openCert callback.
   * Every rejection clears encrypted and redraws the rows. Any exception inside unchecks the entry
   * and shows the failure toast.
   */
  private void selectCert(final CertFileInfo paramCertFileInfo, final int paramInt, CertItemHolder paramCertItemHolder)
  {
    try
    {
      selectedPosition = paramInt;
      if (selectedItems.get(paramInt) == null)
      {
        // The entry is marked checked up front so its row shows the pending state while checks
        // run; each rejection path sets it back to false.
        paramCertFileInfo.encrypted = true;
        if (!paramCertFileInfo.trusted)
        {
          if (AppCommonUtil.isEmpty(paramCertFileInfo.password))
          {
            CertHandler localCertHandler = certHandler;
            if (localCertHandler != null) {
              localCertHandler.openCert(paramCertFileInfo, new ResultCallback()
              {
                public void onResult(boolean paramAnonymousBoolean, Object paramAnonymousObject, Bitmap paramAnonymousBitmap)
                {
                  // In signature mode the mark is cleared first and restored only on the success
                  // paths, which also re-add the entry as the sole selection.
                  if (signatureMode) {
                    paramCertFileInfo.encrypted = false;
                  }
                  if (!paramAnonymousBoolean)
                  {
                    paramCertFileInfo.encrypted = false;
                    adapter.notifyDataSetChanged();
                    if (signatureMode) {
                      CertListDialog.this.setButtonsEnabled(false, 4L);
                    }
                    return;
                  }
                  // When index 3 of keyUsage is set, the entry is accepted unless rejectExpired
                  // applies. Signature mode additionally refuses expired entries and makes an
                  // accepted one the only selection.
                  boolean[] arrayOfBoolean = paramCertFileInfo.details.keyUsage;
                  if ((arrayOfBoolean != null) && (arrayOfBoolean[3]))
                  {
                    if ((rejectExpired) && (paramCertFileInfo.details.expired))
                    {
                      AppManager.getInstance().getStatistics();
                      ToastUtil.show(FmResource.getLocalizedString(AppManager.getInstance().getContext(), "rv_security_cerlist_outdate", R.string.rv_security_cerlist_outdate), 0);
                      paramCertFileInfo.encrypted = false;
                      adapter.notifyDataSetChanged();
                      return;
                    }
                    selectedItems.put(paramInt, paramCertFileInfo);
                    CertListDialog.this.setButtonsEnabled(true, 4L);
                    updateOkButton();
                    if (signatureMode)
                    {
                      if (paramCertFileInfo.details.expired)
                      {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.show(FmResource.getLocalizedString(AppManager.getInstance().getContext(), "rv_security_cerlist_outdate", R.string.rv_security_cerlist_outdate), 0);
                        paramCertFileInfo.encrypted = false;
                        selectedItems.remove(paramInt);
                        CertListDialog.this.setButtonsEnabled(selectedItems.size() > 0, 4L);
                        updateOkButton();
                        adapter.notifyDataSetChanged();
                        return;
                      }
                      selectedItems.clear();
                      paramCertFileInfo.encrypted = true;
                      selectedItems.put(paramInt, paramCertFileInfo);
                      CertListDialog.this.setButtonsEnabled(true, 4L);
                    }
                    return;
                  }
                  // Without that flag, non-signature modes refuse the entry as an invalid type,
                  // while signature mode still accepts it if it has not expired.
                  if (!signatureMode)
                  {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.show(FmResource.getLocalizedString(AppManager.getInstance().getContext(), "rv_security_cerlist_pubkey_invalidtype", R.string.rv_security_cerlist_pubkey_invalidtype), 0);
                    paramCertFileInfo.encrypted = false;
                    adapter.notifyDataSetChanged();
                    return;
                  }
                  if (paramCertFileInfo.details.expired)
                  {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.show(FmResource.getLocalizedString(AppManager.getInstance().getContext(), "rv_security_cerlist_outdate", R.string.rv_security_cerlist_outdate), 0);
                    paramCertFileInfo.encrypted = false;
                    adapter.notifyDataSetChanged();
                    return;
                  }
                  selectedItems.clear();
                  paramCertFileInfo.encrypted = true;
                  selectedItems.put(paramInt, paramCertFileInfo);
                  CertListDialog.this.setButtonsEnabled(true, 4L);
                }
              });
            }
            // Redraws now so the row shows checked while the password dialog is open. The return
            // also skips the trailing updateOkButton, which the callback calls itself where
            // needed.
            adapter.notifyDataSetChanged();
            return;
          }
          // A password is already known here, so details come from the parse done in
          // loadCertificates.
          CertDetail localCertInfo = paramCertFileInfo.details;
          boolean[] arrayOfBoolean = localCertInfo.keyUsage;
          if (((arrayOfBoolean == null) || (!arrayOfBoolean[3])) && (!signatureMode))
          {
            AppManager.getInstance().getStatistics();
            ToastUtil.show(FmResource.getLocalizedString(AppManager.getInstance().getContext(), "rv_security_cerlist_pubkey_invalidtype", R.string.rv_security_cerlist_pubkey_invalidtype), 0);
            paramCertFileInfo.encrypted = false;
            adapter.notifyDataSetChanged();
            return;
          }
          if ((rejectExpired) && (localCertInfo.expired))
          {
            AppManager.getInstance().getStatistics();
            ToastUtil.show(FmResource.getLocalizedString(AppManager.getInstance().getContext(), "rv_security_cerlist_outdate", R.string.rv_security_cerlist_outdate), 0);
            paramCertFileInfo.encrypted = false;
            adapter.notifyDataSetChanged();
            return;
          }
        }
        // Signature mode refuses expired entries, then unmarks and forgets any previous selection,
        // so at most one entry stays selected.
        if (signatureMode)
        {
          if (paramCertFileInfo.details.expired)
          {
            AppManager.getInstance().getStatistics();
            ToastUtil.show(FmResource.getLocalizedString(AppManager.getInstance().getContext(), "rv_security_cerlist_outdate", R.string.rv_security_cerlist_outdate), 0);
            paramCertFileInfo.encrypted = false;
            adapter.notifyDataSetChanged();
            return;
          }
          paramCertFileInfo.encrypted = true;
          // only one certificate may stay selected in signature mode
          if (selectedItems.size() > 0)
          {
            // valueAt(0) is the only element, because this branch never lets more than one
            // accumulate.
            CertFileInfo localPrevious = selectedItems.valueAt(0);
            if (localPrevious != null)
            {
              localPrevious.encrypted = false;
              selectedItems.clear();
            }
          }
        }
        // Trusted entries reach here without details, so the file is parsed now and the result
        // cached.
        if (paramCertFileInfo.details == null)
        {
          CertHandler localCertHandler = certHandler;
          if (localCertHandler != null) {
            paramCertFileInfo.details = localCertHandler.getCertParser().loadFromFile(paramCertFileInfo.filePath);
          }
        }
        CertDetail localCertInfo = paramCertFileInfo.details;
        boolean[] arrayOfBoolean = localCertInfo.keyUsage;
        // The key-usage test applies only outside signature mode.
        if (((arrayOfBoolean == null) || (!arrayOfBoolean[3])) && (!signatureMode))
        {
          AppManager.getInstance().getStatistics();
          ToastUtil.show(FmResource.getLocalizedString(AppManager.getInstance().getContext(), "rv_security_cerlist_pubkey_invalidtype", R.string.rv_security_cerlist_pubkey_invalidtype), 0);
          paramCertFileInfo.encrypted = false;
          adapter.notifyDataSetChanged();
          return;
        }
        if ((rejectExpired) && (localCertInfo.expired))
        {
          AppManager.getInstance().getStatistics();
          ToastUtil.show(FmResource.getLocalizedString(AppManager.getInstance().getContext(), "rv_security_cerlist_outdate", R.string.rv_security_cerlist_outdate), 0);
          paramCertFileInfo.encrypted = false;
          adapter.notifyDataSetChanged();
          return;
        }
        selectedItems.put(paramInt, paramCertFileInfo);
      }
      else
      {
        // On deselect the appearance panel is hidden directly on this row's views.
        paramCertItemHolder.shapeLayout.setVisibility(View.GONE);
        selectedItems.remove(paramInt);
        paramCertFileInfo.encrypted = false;
      }
      // Button state follows the selection count after either branch; for example, removing the
      // last selection disables them.
      if (selectedItems.size() == 0) {
        setButtonsEnabled(false, 4L);
      } else {
        setButtonsEnabled(true, 4L);
      }
      // Signature mode redraws all rows so the single checked row and its panel update; other
      // modes rely on the CheckBox having toggled itself.
      if (signatureMode)
      {
        if (paramCertFileInfo.details.expired)
        {
          AppManager.getInstance().getStatistics();
          ToastUtil.show(FmResource.getLocalizedString(AppManager.getInstance().getContext(), "rv_security_cerlist_outdate", R.string.rv_security_cerlist_outdate), 0);
          paramCertFileInfo.encrypted = false;
          adapter.notifyDataSetChanged();
        }
        else
        {
          adapter.notifyDataSetChanged();
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      paramCertFileInfo.encrypted = false;
      adapter.notifyDataSetChanged();
      AppManager.getInstance().getStatistics();
      ToastUtil.show(FmResource.getStringByName("rv_security_certfrompfx_failed", R.string.rv_security_certfrompfx_failed), 3000);
    }
    // Reached after the normal path and after the catch block, but not after the early returns
    // above.
    updateOkButton();
  }
  
  /**
   * Keeps the three radios exclusive; for example, 1 checks only shapeLast1Radio.
   */
  private void setSignatureShape(CertItemHolder paramCertItemHolder, int paramInt)
  {
    paramCertItemHolder.shapeInfoRadio.setChecked(paramInt == 0);
    paramCertItemHolder.shapeLast1Radio.setChecked(paramInt == 1);
    paramCertItemHolder.shapeLast2Radio.setChecked(paramInt == 2);
  }
  
  /**
   * Mode 1 rejects expired certificates and lists PFX and CER entries; mode 2 lists only PFX
   * entries and allows expired ones; mode 3 adds signature mode on top of mode 2. Any other value
   * clears signatureMode and leaves rejectExpired unchanged.
   */
  public void setup(CertHandler paramCertHandler, ResultCallback paramResultCallback, int paramInt)
  {
    certHandler = paramCertHandler;
    resultCallback = paramResultCallback;
    signatureMode = false;
    if (paramInt == 1)
    {
      rejectExpired = true;
    }
    else if (paramInt == 2)
    {
      rejectExpired = false;
    }
    else if (paramInt == 3)
    {
      rejectExpired = false;
      signatureMode = true;
    }
    // initView runs before refreshList, because refreshList and the Handler read rootView7 and the
    // preview bitmaps depend on signatureMode.
    initView();
    refreshList(!rejectExpired);
  }
  
  void updateOkButton()
  {
    if (selectedItems.size() > 0)
    {
      okButton3.setEnabled(true);
      return;
    }
    okButton3.setEnabled(false);
  }
  
  /**
   * Builds the layout and a toolbar with Cancel on one side and OK on the other, wires the row
   * clicks, and starts with OK disabled.
   */
  private View initView()
  {
    if (signatureMode)
    {
      // Preview size is four sevenths of the dialog width at a 16:10 ratio. For example, a width
      // of 700 gives 400 by 250.
      int i = ScreenUtils.getDialogWidth() * 4 / 7;
      int j = i * 10 / 16;
      recycleBitmaps();
      createPreviewBitmaps(i, j);
    }
    rootView7 = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_pubkey_cert_list, null);
    ListView listView = (ListView)rootView7.findViewById(R.id.rv_security_cerlist_lv);
    listView.setAdapter(adapter);
    setContentView(rootView7);
    setTitleText(FmResource.getString(R.string.menu_more_select_certificate_to_add));
    topBar.removeAllItems();
    topBar.setStartMargin(FmResource.getDimension(R.dimen.ui_content_margin));
    topBar.setEndMargin(FmResource.getDimension(R.dimen.ui_content_margin));
    ToolbarItem cancelButton = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.fx_string_cancel));
    cancelButton.setItemStyle(R.attr.theme_color_primary);
    cancelButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
    okButton3 = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.fx_string_ok));
    okButton3.setItemStyle(R.attr.theme_color_primary);
    okButton3.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
    topBar.addItemAt(cancelButton, IUIBaseBar.ItemPosition.Position_LT);
    topBar.addItemAt(okButton3, IUIBaseBar.ItemPosition.Position_RB);
    // When the bar call with the screen width returns true, the title and both buttons switch to
    // the smaller text size.
    if (topBar.removeItem(ScreenUtils.getScreenWidth()))
    {
      setTitleTextWithSize(FmResource.getString(R.string.menu_more_select_certificate_to_add), ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_small1_12)));
      cancelButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_small1_12)));
      okButton3.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_small1_12)));
    }
    // Cancel dismisses the dialog, restarts the scanner if it is idle, reports failure with no
    // payload, and stores false under the preference key shown.
    cancelButton.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener()
    {
      public void onItemView(IUIBaseBarItem paramAnonymousIUIBaseBarItem, View paramAnonymousView)
      {
        AppManager.getInstance().getDataStore().dismissDialog(CertListDialog.this);
        CertListDialog.this.startSearchIfNeeded();
        if (resultCallback != null) {
          resultCallback.onResult(false, null, null);
        }
        AppManager.getInstance().getPreferences().putBoolean("DorneNix", "NeedImportFDF", false);
      }
    });
    // The dialog is dismissed before the callback check, so OK closes it even when nobody is
    // listening for the result.
    okButton3.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener()
    {
      public void onItemView(IUIBaseBarItem paramAnonymousIUIBaseBarItem, View paramAnonymousView)
      {
        AppManager.getInstance().getDataStore().dismissDialog(CertListDialog.this);
        if (resultCallback == null) {
          return;
        }
        if (signatureMode)
        {
          CertListDialog.this.startSearchIfNeeded();
          CertListDialog.this.recycleBitmaps();
          // The single selection is read with valueAt(0), which relies on OK being enabled only
          // when selectedItems is non-empty. The previews are recycled before the result bitmap is
          // loaded.
          CertFileInfo localCertFileInfo = selectedItems.valueAt(0);
          // state picks the signature appearance: 1 and 2 are the stored signature images
          if (localCertFileInfo.state == 1) {
            resultCallback.onResult(true, localCertFileInfo, CertListDialog.this.loadBitmap(CertListDialog.this.getSignaturePaths().get(0)));
          } else if (localCertFileInfo.state == 2) {
            resultCallback.onResult(true, localCertFileInfo, CertListDialog.this.loadBitmap(CertListDialog.this.getSignaturePaths().get(1)));
          } else {
            resultCallback.onResult(true, localCertFileInfo, null);
          }
          return;
        }
        CertListDialog.this.startSearchIfNeeded();
        SparseArray<CertFileInfo> localSparseArray = selectedItems;
        int size = localSparseArray.size();
        // SparseArray iterates keys in ascending order, so the result follows list order
        // regardless of click order.
        List<CertFileInfo> localList = new ArrayList<>(size);
        for (int i = 0; i < size; i++)
        {
          CertFileInfo localCertFileInfo = localSparseArray.get(localSparseArray.keyAt(i));
          int flags = localCertFileInfo.permissionFlags;
          // Only the untouched value changes: 3900 | 2 gives 3902, and entries holding any other
          // value pass through as they are.
          if (flags == 3900) {
            localCertFileInfo.permissionFlags = (flags | 2);
          }
          localList.add(localCertFileInfo);
        }
        // The selections are cleared before the callback, so a second OK press would report an
        // empty list.
        localSparseArray.clear();
        resultCallback.onResult(true, localList, null);
      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
      {
        CertItemHolder localCertItemHolder = (CertItemHolder)paramAnonymousView.getTag();
        CertFileInfo localCertFileInfo = certList.get(paramAnonymousInt);
        // A row tap sets the checkbox to the opposite of encrypted before selectCert, so it
        // matches the toggle a direct checkbox tap would make.
        localCertItemHolder.checkBox.setChecked(!localCertFileInfo.encrypted);
        selectCert(localCertFileInfo, paramAnonymousInt, localCertItemHolder);
      }
    });
    updateOkButton();
    return rootView7;
  }
  
  /**
   * Serves both openCert completion and the final result. The Object is a CertFileInfo in
   * signature mode, a List of them otherwise, or null on cancel; the Bitmap is set only for a
   * stored-signature appearance.
   */
  public static abstract interface ResultCallback
  {
    public abstract void onResult(boolean paramBoolean, Object paramObject, Bitmap paramBitmap);
  }
  
  /**
   * Caches one row's views; getView stores it as the row's tag and onItemClick reads it back.
   */
  final class CertItemHolder
  {
    public TextView titleView;
    public CheckBox checkBox;
    public ImageView infoButton;
    public LinearLayout shapeLayout;
    public ImageView shapeInfoImage;
    public ImageView shapeLast1Image;
    public ImageView shapeLast2Image;
    public RadioButton shapeInfoRadio;
    public RadioButton shapeLast1Radio;
    public RadioButton shapeLast2Radio;
    
    CertItemHolder() {}
  }
}
