/*
 * Shows a dialog that lists certificates and lets the user pick them, then reports the result
 * through CertCallback. setup() picks the mode and builds the view. startLoad() then loads the
 * entries saved in CertManager's store at once, and starts CertLoader on a background thread; the
 * loader is handed the handler, whose file messages append more rows. In multi-select mode the OK
 * button returns a list of every checked CertInfo. In sign mode only one row can be checked, it
 * shows a signature-appearance panel with radio buttons, and OK returns that one CertInfo plus an
 * optional bitmap. setup() must run before the dialog is shown, because the list, empty view and
 * loader state it creates are read later.
 */
package com.zaltero.uiextensions.security.certificate;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.annots.common.UIBtnImageView;
import com.zaltero.uiextensions.controls.dialog.AppDialogManager;
import com.zaltero.uiextensions.controls.dialog.FxProgressDialog;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.security.CertificateDetails;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.SystemUiHelper;
import com.zaltero.uiextensions.utils.UIToast;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CertListDialog extends UIMatchDialog {
    /**
     * Holds the application context for inflating and for resources; the caller's own context is
     * kept separately in activity for the progress dialog.
     */
    private final Context context;
    private final CertLoader loader;
    /**
     * Checked entries keyed by their row position in certList; in sign mode it is cleared before
     * each put, so it holds at most one entry. The OK button is enabled only while it is
     * non-empty.
     */
    private final SparseArray<CertInfo> selectedItems;
    /**
     * Rows shown by the adapter: entries from the store are added first, then entries the loader
     * finds are appended by addCert.
     */
    private final List<CertInfo> certList;
    private final BaseAdapter adapter;
    private FxProgressDialog progressDialog;
    private FragmentActivity activity;

    private CertManager certManager;
    private CertCallback callback;
    private ListView certListView;
    private View contentView;

    /**
     * When true, expired certificates are refused when checked; only setup option 1 turns it on,
     * and it also makes startLoad read both stores.
     */
    private boolean outdateCheckEnabled;
    /**
     * Set only by setup option 3; switches to single selection with a signature-appearance panel
     * on the checked row.
     */
    private boolean signMode;
    /**
     * Blank canvas shown in the panel; last1Bitmap and last2Bitmap are optional previews, and a
     * null one hides its image and radio button.
     */
    private Bitmap signBitmap;
    private Bitmap last1Bitmap;
    private Bitmap last2Bitmap;
    /**
     * Row most recently toggled, or -1 before any toggle; in sign mode getView draws only this row
     * as checked.
     */
    private int selectedIndex = -1;
    private View emptyView;
    private ImageView noCertImage;
    // 17: a certificate file was found, 18: loading has finished
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread whose looper the no-argument Handler bound to when the dialog was
            // built, so list and view updates here happen on that thread.
            if (msg.what == 17) {
                File file = (File) msg.obj;
                // A readable file becomes a row; a name ending in ".cer" marks it as a public
                // certificate, which addCert also saves to the store. The adapter is refreshed
                // only when addCert really added a row.
                if (file != null && file.exists() && AppFileUtil.canRead(file))
                    if (addCert(file.getName(), file.getPath(), file.getName().endsWith(".cer")))
                        adapter.notifyDataSetChanged();
            } else if (msg.what == 18)
                refreshEmptyState();
        }
    };

    /**
     * The context passed in must be a FragmentActivity, because it is cast for activity; only its
     * application context is kept for views.
     */
    public CertListDialog(Context context) {
        super(context);
        selectedItems = new SparseArray<>();
        certList = new ArrayList<>();
        // Adapter over certList that uses a view holder. It draws the checkbox and sign panel from
        // each CertInfo's state and wires that row's click handlers on every bind.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return certList.size();
            }

            @Override
            public Object getItem(int position) {
                return certList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                View cview;
                final CertViewHolder finalHolder;
                // A new row inflates the layout and caches its child views in a CertViewHolder set
                // as the row tag; a recycled row reads that holder back instead of looking views
                // up again.
                if (convertView == null) {
                    finalHolder = new CertViewHolder();
                    cview = View.inflate(CertListDialog.this.context, R.layout.rv_security_certlist_item, null);
                    finalHolder.nameText = ((TextView) cview
                            .findViewById(R.id.rv_security_certlist_item_tv));
                    finalHolder.checkBox = (CheckBox) cview
                            .findViewById(R.id.rv_security_certlist_item_cb);
                    ThemeUtil.setTintList(finalHolder.checkBox, ThemeUtil.getCheckboxColor(CertListDialog.this.context));
                    finalHolder.infoButton = (ImageView) cview
                            .findViewById(R.id.rv_security_certlist_item_info_iv);
                    finalHolder.signShape = (LinearLayout) cview
                            .findViewById(R.id.rv_security_certlist_item_sigshape);
                    finalHolder.infoImage = (ImageView) cview
                            .findViewById(R.id.rv_security_certlist_item_sigshape_info_iv);
                    finalHolder.last1Image = (ImageView) cview
                            .findViewById(R.id.rv_security_certlist_item_sigshape_last1_iv);
                    finalHolder.last2Image = (ImageView) cview
                            .findViewById(R.id.rv_security_certlist_item_sigshape_last2_iv);
                    finalHolder.infoRadio = (RadioButton) cview
                            .findViewById(R.id.rv_security_certlist_item_sigshape_info_rb);
                    finalHolder.last1Radio = (RadioButton) cview
                            .findViewById(R.id.rv_security_certlist_item_sigshape_last1_rb);
                    finalHolder.last2Radio = (RadioButton) cview
                            .findViewById(R.id.rv_security_certlist_item_sigshape_last2_rb);
                    cview.setTag(finalHolder);
                    // On tablets the row container is forced to the taller tablet row height.
                    if (AppDisplay.isPad()) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        lp.height = CertListDialog.this.context.getResources().getDimensionPixelSize(R.dimen.ux_list_item_height_1l_pad);
                        RelativeLayout ly = cview.findViewById(R.id.rv_security_certlist_item_ly);
                        ly.setLayoutParams(lp);
                    }
                } else {
                    cview = convertView;
                    finalHolder = (CertViewHolder) cview.getTag();
                }

                final CertInfo certInfo = certList.get(position);
                finalHolder.nameText.setText(certInfo.subject);

                // In sign mode a row is checked only if it is selectedIndex and still trusted. For
                // example, after row 5 is picked, row 2 redraws unchecked even if its old trusted
                // flag is read.
                if (signMode)
                    finalHolder.checkBox.setChecked(position == selectedIndex && certInfo.trusted);
                else
                    finalHolder.checkBox.setChecked(certInfo.trusted);

                // The panel with the blank canvas and the last1/last2 previews is shown only on
                // the checked row in sign mode; every other row hides it.
                if (signMode) {
                    if (finalHolder.checkBox.isChecked()) {
                        finalHolder.signShape.setVisibility(View.VISIBLE);
                        finalHolder.infoImage.setImageBitmap(signBitmap);
                        if (last1Bitmap != null) {
                            finalHolder.last1Image.setImageBitmap(last1Bitmap);
                            finalHolder.last1Image.setVisibility(View.VISIBLE);
                            finalHolder.last1Radio.setVisibility(View.VISIBLE);
                        } else {
                            finalHolder.last1Image.setVisibility(View.GONE);
                            finalHolder.last1Radio.setVisibility(View.GONE);
                        }
                        if (last2Bitmap != null) {
                            finalHolder.last2Image.setImageBitmap(last2Bitmap);
                            finalHolder.last2Image.setVisibility(View.VISIBLE);
                            finalHolder.last2Radio.setVisibility(View.VISIBLE);
                        } else {
                            finalHolder.last2Image.setVisibility(View.GONE);
                            finalHolder.last2Radio.setVisibility(View.GONE);
                        }
                    } else
                        finalHolder.signShape.setVisibility(View.GONE);

                } else {
                    finalHolder.signShape.setVisibility(View.GONE);
                }

                // Listeners are set again on each bind because recycled rows would otherwise keep
                // the closure of the CertInfo and position they were first bound to.
                finalHolder.infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (certInfo != null) {
                            // For a private entry, details are shown only when an email was
                            // recorded and keys were parsed; otherwise the entry goes to
                            // openPrivateCert with no callback.
                            if (!certInfo.selected) {
                                if (!AppUtil.isEmpty(certInfo.email) && certInfo.keys != null) {
                                    if (certManager != null)
                                        certManager.showCertDetail(certInfo);
                                } else {
                                    if (certManager != null) {
                                        certManager.openPrivateCert(certInfo, null);
                                    }
                                }
                            } else {
                                // For a public entry, keys are parsed on first use from the file
                                // path in title, and the result is cached on the CertInfo; if
                                // parsing still gives null, a failure toast is shown.
                                if (certInfo.keys == null) {
                                    if (certManager != null) {
                                        certInfo.keys = certManager.getCertParser().getCertDetails(certInfo.title);
                                    }
                                }

                                if (certInfo.keys == null) {
                                    UIToast.getInstance(CertListDialog.this.context).show(
                                            AppResource.getString(CertListDialog.this.context,
                                                    R.string.rv_security_certfrompfx_failed));
                                } else {
                                    if (certManager != null) {
                                        certManager.showCertDetail(certInfo);
                                    }
                                }
                            }
                        }
                    }
                });


                finalHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelection(certInfo, position, finalHolder);
                    }
                });

                // The three radios set usage 0, 1 or 2. On OK in sign mode, 1 returns the first
                // image path's bitmap, 2 the second, and 0 no bitmap.
                finalHolder.infoRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRadioChecked(finalHolder, 0);
                        certInfo.usage = 0;
                    }
                });

                finalHolder.last1Radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRadioChecked(finalHolder, 1);
                        certInfo.usage = 1;
                    }
                });

                finalHolder.last2Radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRadioChecked(finalHolder, 2);
                        certInfo.usage = 2;
                    }
                });

                return cview;
            }

            // Checks only the radio matching position, so the three buttons act as one exclusive
            // group within the row.
            private void setRadioChecked(CertViewHolder holder, int position) {
                holder.infoRadio.setChecked(position == 0);
                holder.last1Radio.setChecked(position == 1);
                holder.last2Radio.setChecked(position == 2);
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
            }
        };

        this.context = context.getApplicationContext();
        activity = (FragmentActivity) context;
        loader = new CertLoader(this.context);

        // Drops the activity reference on dismiss so the dialog does not hold the activity after
        // it closes.
        setOnDLDismissListener(new MatchDialog.DismissListener() {
            @Override
            public void onDismiss() {
                activity = null;
            }
        });
    }

    /**
     * Checks or unchecks the row at position, keeping certInfo.trusted (the drawn check state),
     * selectedItems and the OK button in step. If a row is already in selectedItems, it is
     * unchecked. Otherwise trusted is set to true first, then set back to false on any rejection:
     * bad key usage outside sign mode, expiry, or keys that fail to parse. Private entries with no
     * email are sent to openPrivateCert, and the decision finishes in its callback.
     */
    private void toggleSelection(CertInfo certInfo, int position, CertViewHolder finalHolder) {
        // Recorded before any checks, so in sign mode even a rejected tap moves the single drawn
        // check to this row.
        selectedIndex = position;
        if (selectedItems.get(position) == null) {
            certInfo.trusted = true;
            if (!certInfo.selected) {
                // A non-empty email means loadCerts parsed keys for this entry, because loadCerts
                // clears email whenever parsing returns null; so keys is read here without a null
                // check.
                if (!AppUtil.isEmpty(certInfo.email)) {
                    CertificateDetails keys = certInfo.keys;
                    boolean[] keyUsage = keys.getKeyUsageFlags();
                    // Outside sign mode, a certificate is refused unless its key-usage array
                    // exists and has index 3 set; sign mode skips this check on this path.
                    if ((keyUsage == null || !keyUsage[3]) && !signMode) {
                        UIToast.getInstance(CertListDialog.this.context).show(
                                AppResource.getString(CertListDialog.this.context, R.string.rv_security_certlist_pubkey_invalidtype), Toast.LENGTH_SHORT);
                        certInfo.trusted = false;
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    if (outdateCheckEnabled && keys.expired) {
                        UIToast.getInstance(CertListDialog.this.context).show(
                                AppResource.getString(CertListDialog.this.context, R.string.rv_security_certlist_outdate), Toast.LENGTH_SHORT);
                        certInfo.trusted = false;
                        adapter.notifyDataSetChanged();
                        setRightButtonEnable(false);
                        return;
                    }
                } else {
                    // Private certificate not opened yet: openPrivateCert runs, and the row is
                    // refreshed and the method returns at once. Selection is decided later in the
                    // callback, which expects certInfo.keys to be set when success is true.
                    if (certManager != null) {
                        certManager.openPrivateCert(certInfo, new CertCallback() {
                            @Override
                            public void onComplete(boolean success, Object result, Bitmap bitmap) {
                                // In sign mode the row is first shown unchecked; it is checked
                                // again only on the accepting paths below.
                                if (signMode)
                                    certInfo.trusted = false;

                                if (!success) {
                                    certInfo.trusted = false;
                                    adapter.notifyDataSetChanged();

                                    if (signMode)
                                        setRightButtonEnable(false);

                                    return;
                                }

                                boolean[] keyUsage = certInfo.keys.getKeyUsageFlags();
                                if (keyUsage != null && keyUsage[3]) {
                                    if (outdateCheckEnabled && certInfo.keys.expired) {
                                        UIToast.getInstance(CertListDialog.this.context).show(
                                                AppResource.getString(CertListDialog.this.context,
                                                        R.string.rv_security_certlist_outdate), Toast.LENGTH_SHORT);
                                        certInfo.trusted = false;
                                        adapter.notifyDataSetChanged();
                                        setRightButtonEnable(false);
                                    } else {
                                        selectedItems.put(position, certInfo);
                                        // In sign mode an accepted entry replaces any earlier one:
                                        // the map is cleared and refilled with just this position.
                                        if (signMode) {
                                            if (certInfo.keys.expired) {
                                                UIToast.getInstance(CertListDialog.this.context).show(
                                                        AppResource.getString(CertListDialog.this.context,
                                                                R.string.rv_security_certlist_outdate), Toast.LENGTH_SHORT);
                                                certInfo.trusted = false;
                                                adapter.notifyDataSetChanged();
                                                setRightButtonEnable(false);
                                            } else {
                                                selectedItems.clear();
                                                certInfo.trusted = true;
                                                selectedItems.put(position, certInfo);
                                                setRightButtonEnable(true);
                                            }
                                        } else {
                                            setRightButtonEnable(true);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else if (!signMode) {
                                    UIToast.getInstance(CertListDialog.this.context).show(
                                            AppResource.getString(CertListDialog.this.context,
                                                    R.string.rv_security_certlist_pubkey_invalidtype), Toast.LENGTH_SHORT);
                                    certInfo.trusted = false;
                                    adapter.notifyDataSetChanged();
                                } else if (certInfo.keys.expired) {
                                    UIToast.getInstance(CertListDialog.this.context).show(
                                            AppResource.getString(CertListDialog.this.context,
                                                    R.string.rv_security_certlist_outdate), Toast.LENGTH_SHORT);
                                    certInfo.trusted = false;
                                    adapter.notifyDataSetChanged();
                                    setRightButtonEnable(false);
                                } else {
                                    selectedItems.clear();
                                    certInfo.trusted = true;
                                    selectedItems.put(position, certInfo);
                                    setRightButtonEnable(true);
                                }
                            }
                        });
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
            }

            // In sign mode an expired certificate is always refused, whatever outdateCheckEnabled
            // says. Otherwise the previous pick is unchecked and removed, so picking row 5 after
            // row 2 leaves only row 5 in selectedItems.
            if (signMode) {
                if (certInfo.keys.expired) {
                    UIToast.getInstance(CertListDialog.this.context).show(
                            AppResource.getString(CertListDialog.this.context,
                                    R.string.rv_security_certlist_outdate), Toast.LENGTH_SHORT);
                    certInfo.trusted = false;
                    adapter.notifyDataSetChanged();
                    setRightButtonEnable(false);
                    return;
                } else {
                    certInfo.trusted = true;
                    if (selectedItems.size() > 0) {
                        CertInfo tempInfo = selectedItems.valueAt(0);
                        if (tempInfo != null) {
                            tempInfo.trusted = false;
                            selectedItems.clear();
                        }
                    }
                }
            }

            // Public entries and entries that skipped parsing get their keys read lazily from the
            // file path before the checks below.
            if (certInfo.keys == null) {
                if (certManager != null) {
                    certInfo.keys = certManager.getCertParser().getCertDetails(certInfo.title);
                }
            }

            CertificateDetails keys = certInfo.keys;
            if (keys == null) {
                UIToast.getInstance(CertListDialog.this.context).show(
                        AppResource.getString(CertListDialog.this.context, R.string.rv_security_certfrompfx_failed));
                certInfo.trusted = false;
                adapter.notifyDataSetChanged();
                return;
            }
            boolean[] keyUsage = keys.getKeyUsageFlags();
            if ((keyUsage == null || !keyUsage[3]) && !signMode) {
                UIToast.getInstance(CertListDialog.this.context).show(
                        AppResource.getString(CertListDialog.this.context, R.string.rv_security_certlist_pubkey_invalidtype), Toast.LENGTH_SHORT);
                certInfo.trusted = false;
                adapter.notifyDataSetChanged();
                return;
            }

            if (outdateCheckEnabled && keys.expired) {
                UIToast.getInstance(CertListDialog.this.context).show(
                        AppResource.getString(CertListDialog.this.context, R.string.rv_security_certlist_outdate), Toast.LENGTH_SHORT);
                certInfo.trusted = false;
                adapter.notifyDataSetChanged();
                setRightButtonEnable(false);
                return;
            }

            // Every check passed: the row joins the selection under its position.
            selectedItems.put(position, certInfo);
        } else {
            // Unchecking hides the sign panel at once and removes the row from both the map and
            // the trusted state.
            finalHolder.signShape.setVisibility(View.GONE);
            selectedItems.remove(position);
            certInfo.trusted = false;
        }

        // OK is enabled exactly when at least one row is selected, after both the add and the
        // remove paths.
        setRightButtonEnable(selectedItems.size() != 0);

        // Sign mode redraws every row so the previously checked row loses its check and panel.
        if (signMode) {
            if (certInfo.keys.expired) {
                UIToast.getInstance(CertListDialog.this.context).show(
                        AppResource.getString(CertListDialog.this.context,
                                R.string.rv_security_certlist_outdate), Toast.LENGTH_SHORT);
                certInfo.trusted = false;
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a CertInfo for a file found by the loader and appends it unless certList already
     * contains an equal entry by CertInfo's equals. It returns true only when the new entry ended
     * up in the list. Public (.cer) entries are saved to the store before being added.
     */
    private boolean addCert(String fileName, String path, boolean is_sft) {
        int addIndex = -1;
        CertInfo info = new CertInfo();
        // Marks entries found by the loader; on OK in multi-select mode this becomes 3900 | 2 =
        // 3902, while entries from the store keep their own index.
        info.index = 3900;
        info.selected = is_sft;
        info.subject = fileName;
        info.title = path;

        if (false == certList.contains(info)) {
            if (is_sft) {
                saveCert(info);
            }
            if (certList.add(info))
                addIndex = certList.indexOf(info);
        }

        boolean addResult = addIndex >= 0;
        return addResult;
    }

    /**
     * Closes the progress dialog if it is showing and stops the loader if it has not finished;
     * called on back, cancel, key press and OK.
     */
    private void stopLoading() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        if (!loader.isFinished())
            loader.stop();
    }

    /**
     * Creates the blank RGB_565 canvas at the given size, then fills the last1 and last2 previews
     * from the first two image paths. A null path list clears both previews.
     */
    private void loadPreviewBitmaps(int width, int height) {
        signBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        List<String> imgPath = getImagePaths();
        if (imgPath == null) {
            last1Bitmap = null;
            last2Bitmap = null;
            return;
        }
        int size = imgPath.size();
        // Index 1 fills last2 and index 0 fills last1; with a single path, last2 keeps whatever
        // value it had, which recycleBitmaps sets to null beforehand.
        if (size > 1) {
            this.last2Bitmap = loadThumbnail(imgPath.get(1), width, height);
        }
        if (size > 0) {
            this.last1Bitmap = loadThumbnail(imgPath.get(0), width, height);
        }
    }

    /**
     * Inflates the list layout, attaches the adapter, and sets up the title bar with a back button
     * and an OK button that starts disabled. It also wires OK, back and row clicks to the
     * selection logic. In sign mode it first rebuilds the preview bitmaps.
     */
    private View createContentView() {
        if (signMode) {
            // The preview is 4/7 of the dialog width with a 16:10 ratio; for a 700 px wide dialog
            // that gives 400 by 250.
            int width = AppDisplay.getDialogWidth() * 4 / 7;
            int height = width * 10 / 16;
            recycleBitmaps();
            loadPreviewBitmaps(width, height);
        }
        contentView = View.inflate(context, R.layout.rv_security_certlist, null);
        certListView = contentView.findViewById(R.id.rv_security_certlist_lv);
        emptyView = contentView.findViewById(R.id.no_certificate_view);
        noCertImage = contentView.findViewById(R.id.no_certificate_image);
        noCertImage.setColorFilter(ThemeConfig.getInstance(context).getPrimaryColor());
        UIBtnImageView hint_iv = contentView.findViewById(R.id.no_certificate_image);
        hint_iv.setColorStateList(ThemeUtil.getItemIconColor(context));
        certListView.setAdapter(adapter);
        setContentView(contentView);
        setTitle(AppResource.getString(context, R.string.menu_more_select_certificate_to_add));
        setBackButtonVisible(View.VISIBLE);
        setBackButtonStyle(0);
        setRightButtonEnable(false);
        setRightButtonVisible(View.VISIBLE);
        setRightButtonText(AppResource.getString(context, R.string.fx_string_ok));
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setBackgroundColor(AppResource.getColor(context, R.color.b1));
        setListener(new MatchDialog.DialogListener() {
            @Override
            public void onBackClick() {
                // Back stops loading and reports a failed result with no data.
                stopLoading();
                if (callback != null)
                    callback.onComplete(false, null, null);
            }

            @Override
            public void onResult(long btType) {
            }

            @Override
            public void onTitleRightButtonClick() {
                if (callback == null)
                    return;
                // Sign mode returns the single selected CertInfo, and nothing happens while none
                // is selected. Bitmaps are recycled before the callback, so the panel previews are
                // no longer usable after this.
                if (signMode) {
                    if (selectedItems.size() == 0)
                        return;
                    CertInfo info = selectedItems.valueAt(0);
                    stopLoading();
                    recycleBitmaps();
                    if (info.usage == 1) {
                        callback.onComplete(true, info, loadBitmap(getImagePaths().get(0)));
                    } else if (info.usage == 2) {
                        callback.onComplete(true, info, loadBitmap(getImagePaths().get(1)));
                    } else {
                        callback.onComplete(true, info, null);
                    }
                } else {
                    // Multi-select mode collects every selected CertInfo in key order into a list,
                    // then clears the map and returns the list as the result.
                    stopLoading();
                    CertInfo obj;
                    final SparseArray<CertInfo> sparseArray = selectedItems;
                    int size = sparseArray.size();
                    List<CertInfo> infos = new ArrayList<CertInfo>(size);
                    for (int i = 0; i < size; i++) {
                        obj = sparseArray.get(sparseArray.keyAt(i));
                        if (obj.index == 3900)
                            obj.index |= 2;
                        infos.add(obj);
                    }
                    sparseArray.clear();
                    callback.onComplete(true, infos, null);
                }
                // The dialog is dismissed through AppDialogManager only after a successful
                // callback; an early return above keeps it open.
                AppDialogManager.getInstance().dismiss(CertListDialog.this);
            }
        });

        certListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CertViewHolder holder = (CertViewHolder) view.getTag();
                CertInfo info = certList.get(position);
                // The checkbox is flipped at once for feedback; toggleSelection then decides, and
                // a refresh redraws the row if the choice is refused.
                holder.checkBox.setChecked(!info.trusted);
                CertInfo certInfo = certList.get(position);
                toggleSelection(certInfo, position, holder);
            }
        });
        return contentView;
    }

    /**
     * Fills certList from the store at once. With onlyLoadDER only private entries are read;
     * otherwise public ones too. Entries whose file is gone are removed from both list and store,
     * but only while storage is available. Private entries have their keys parsed, and email is
     * cleared when parsing fails.
     */
    private void loadCerts(boolean onlyLoadDER) {
        if (onlyLoadDER) {
            certManager.getCertStore().loadPrivateCerts(certList);
            // Walks backwards so removing index i does not shift entries that are still to be
            // visited.
            for (int i = certList.size() - 1; i >= 0; i--) {
                CertInfo info = certList.get(i);
                File file = new File(info.title);
                if (AppFileUtil.isSDAvailable() && !file.exists()) {
                    certManager.getCertStore().removePrivateCert(info.title);
                    certList.remove(i);
                } else {
                    CertificateDetails keys = certManager.getCertParser().getCertDetails(info.title, info.email);
                    info.keys = keys;
                    if (keys == null) {
                        info.email = null;
                    }
                }
            }

            if (certList.size() > 0) {
                adapter.notifyDataSetChanged();
            }

            return;
        }

        certManager.getCertStore().loadPrivateCerts(certList);
        certManager.getCertStore().loadPublicCerts(certList);
        for (int i = certList.size() - 1; i >= 0; i--) {
            CertInfo info = certList.get(i);
            File file = new File(info.title);
            if (AppFileUtil.isSDAvailable() && !file.exists()) {
                // selected tells which store the entry came from: true removes it from the public
                // store, false from the private one.
                if (info.selected) {
                    certManager.getCertStore().removePublicCert(info.title);
                } else {
                    certManager.getCertStore().removePrivateCert(info.title);
                }
                certList.remove(i);
            } else if (!info.selected) {
                CertificateDetails keys = certManager.getCertParser().getCertDetails(info.title, info.email);
                info.keys = keys;
                if (keys == null) {
                    info.email = null;
                }
            }
        }

        if (certList.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Frees the pixel memory of each preview bitmap not yet recycled and nulls the field, so
     * getView hides those previews.
     */
    private void recycleBitmaps() {
        if (signBitmap != null) {
            if (!signBitmap.isRecycled())
                signBitmap.recycle();
            signBitmap = null;
        }
        if (last1Bitmap != null) {
            if (!last1Bitmap.isRecycled())
                last1Bitmap.recycle();
            last1Bitmap = null;
        }
        if (last2Bitmap != null) {
            if (!last2Bitmap.isRecycled())
                last2Bitmap.recycle();
            last2Bitmap = null;
        }
    }

    /**
     * Resets list and selection, loads stored entries synchronously, then hands the handler to the
     * loader and starts it on a worker thread.
     */
    private void startLoad(boolean onlyLoadLocal) {
        certList.clear();
        selectedItems.clear();
        loadCerts(onlyLoadLocal);
        loader.init(handler, onlyLoadLocal);
        AppThreadManager.getInstance().startThread(loader);
    }

    /**
     * Runs when loading ends: closes the progress dialog, then shows either the empty view or the
     * list. OK stays enabled only if something is already selected.
     */
    private void refreshEmptyState() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (certList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            setRightButtonEnable(false);
        } else {
            emptyView.setVisibility(View.GONE);
            setRightButtonEnable(!(selectedItems.size() == 0));
        }
        if (certList.isEmpty()) {
            certListView.setVisibility(View.INVISIBLE);
        } else {
            certListView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Saves to the public store when selected is true, otherwise to the private store with its
     * email.
     */
    private void saveCert(CertInfo info) {
        if (info.selected)
            certManager.getCertStore().savePublicCert(info.issuer, info.expiryDate, info.startDate, info.title, info.subject);
        else
            certManager.getCertStore().savePrivateCert(info.issuer, info.expiryDate, info.startDate, info.title, info.subject, info.email);
    }

    /**
     * Option 1 enables the expiry check and loads public and private certificates; option 2
     * disables it and loads only private ones; option 3 is sign mode with private ones only. Any
     * other value leaves signMode false and outdateCheckEnabled as it was.
     */
    public void setup(CertManager manager, CertCallback callback, int option) {

        certManager = manager;
        this.callback = callback;
        signMode = false;
        if (option == 1) {
            outdateCheckEnabled = true;
        } else if (option == 2) {
            outdateCheckEnabled = false;
        } else if (option == 3) {
            outdateCheckEnabled = false;
            signMode = true;
        }
        createContentView();
        startLoad(!outdateCheckEnabled);
    }

    /**
     * Any key cancels: loading stops and the callback gets a failed result. Returning false leaves
     * the event unconsumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        stopLoading();
        if (callback != null)
            callback.onComplete(false, null, null);
        return false;
    }

    @Override
    public void showDialog() {
        showDialog(SystemUiHelper.getInstance().isFullScreen());
    }

    @Override
    public void showDialog(final boolean isFullScreen) {
        super.showDialog();
        // The progress dialog is created only once, and only while the loader is still running;
        // cancelling it stops loading and reports a failed result.
        if (progressDialog == null && loader != null && !loader.isFinished()) {
            progressDialog = new FxProgressDialog(activity,
                    AppResource.getString(activity, R.string.rv_panel_annot_loading_start));
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    stopLoading();
                    if (callback != null)
                        callback.onComplete(false, null, null);
                }
            });
            progressDialog.show(isFullScreen);
        }
    }

    private Bitmap loadBitmap(String filePath) {
        return null;
    }

    private List<String> getImagePaths() {
        return null;
    }

    private Bitmap loadThumbnail(String filePath, int width, int height) {
        return null;
    }

    /**
     * success is false on cancel with null result and bitmap. On OK, result is a List of CertInfo
     * in multi-select mode or one CertInfo in sign mode, and bitmap is the chosen previous
     * signature image or null.
     */
    public interface CertCallback {
        void onComplete(boolean success, Object result, Bitmap bitmap);
    }


    /**
     * Caches one row's child views; it is stored as the row tag so recycled rows skip
     * findViewById.
     */
    final class CertViewHolder {
        public TextView nameText;
        public LinearLayout signShape;
        public CheckBox checkBox;
        public ImageView infoButton;
        public ImageView infoImage;
        public ImageView last1Image;
        public ImageView last2Image;
        public RadioButton infoRadio;
        public RadioButton last1Radio;
        public RadioButton last2Radio;
    }

}
