/*
 * Drives a document-scanning camera screen. Camera captures and gallery picks become pages of a
 * shared DocumentEditingSession, and a horizontal thumbnail strip in the photos list follows those
 * pages index for index. Each captured image is queued as an ImageProcessor. Its result is rotated
 * to fit the chosen page format, animated, thumbnailed and appended, or swapped in at remakeIndex
 * when a page is being retaken. Toolbar toggles for torch, continuous shooting and auto-detection
 * update both the capture service and stored settings. When a host has registered a scan callback,
 * the Done button starts a string-coded state machine that session and document-manager callbacks
 * advance; it saves the pages as an image series, reopens them, exports a PDF, copies it to a
 * cache path and reports the outcome.
 */
package com.zaltero.pdfscan.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.pdfscan.ObtainDocumentNameCallback;
import com.zaltero.pdfscan.PDFScanManager;
import com.zaltero.pdfscan.R;
import com.zaltero.pdfscan.ScanCleanup;
import com.zaltero.pdfscan.activity.EditImageActivity;
import com.zaltero.pdfscan.activity.EditPDFActivity;
import com.zaltero.pdfscan.activity.FormatActivity;
import com.zaltero.pdfscan.format.PageFormat;
import com.zaltero.pdfscan.takephotolist.TakePhotoItem;
import com.zaltero.pdfscan.takephotolist.TakePhotoListAdapter;
import com.zaltero.pdfscan.takephotolist.TakePhotoTouchHelper;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.pdfscan.utils.FileUtils;
import com.zaltero.pdfscan.utils.IResultCallback;
import com.zaltero.pdfscan.utils.ResourceUtils;
import com.zaltero.pdfscan.utils.SessionIntentUtils;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;
import com.zaltero.pdfscan.views.CameraSurfaceView;
import com.zaltero.pdfscan.views.DetectionResultView;
import com.zaltero.pdfscan.views.ProgressBarView;
import com.zaltero.pdfscan.views.ResultMessageView;
import com.zaltero.pdfscan.views.util.AlbumItem;
import com.zaltero.pdfscan.views.util.LocalPhotoManager;
import com.zaltero.pdfscan.views.util.UilLocalAlbum;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppSharedPreferences;
import com.zaltero.uiextensions.utils.UIToast;
import com.lorronor.mobile.scanning.DocumentEditingSession;
import com.lorronor.mobile.scanning.DocumentSession;
import com.lorronor.mobile.scanning.DocumentSessionManager;
import com.lorronor.mobile.scanning.DocumentSessionManagerFactory;
import com.pellenia.android.appframework.BitmapWithMetadata;
import com.pellenia.android.appframework.CaptureService;
import com.pellenia.android.appframework.CaptureServiceResultListener;
import com.pellenia.android.appframework.CaptureServiceShutterListener;
import com.pellenia.android.appframework.CaptureServiceUpdateListener;
import com.pellenia.android.appframework.DetectionResult;
import com.pellenia.android.appframework.Document;
import com.pellenia.android.appframework.DocumentManager;
import com.pellenia.android.appframework.DocumentManagerListener;
import com.pellenia.android.appframework.ImageProcessor;
import com.pellenia.android.appframework.ImageProcessorListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements all the listener interfaces itself, so the camera view, each ImageProcessor, the
 * session manager and the global DocumentManager all call back into this one instance; the fields
 * below are the state those callbacks share.
 */
public class ScannerCameraFragment extends Fragment implements CaptureServiceResultListener, CaptureServiceUpdateListener, CaptureServiceShutterListener,
        ImageProcessorListener, View.OnClickListener, DocumentSessionManager.ProgressListener, DocumentManagerListener {

    private final static String TAG = ScannerCameraFragment.class.getSimpleName();
    View rootView;
    private Toast toast;
    private FrameLayout previewFrame;
    private CameraSurfaceView cameraView;
    private DetectionResultView detectionView;
    private ResultMessageView messageView;
    private ProgressBarView progressView;
    private TextView pageCountText;
    private TextView toastText;
    private ImageView takePictureButton;
    private ImageView chooseImageButton;
    private ImageView torchButton;
    private ImageView continuousShotButton;
    private ImageView autoDetectButton;
    private ImageView pageSizeButton;
    private FrameLayout photosButtonLayout;
    private View photosPanel;
    private TextView cancelButton;
    private TextView doneButton;
    private RecyclerView photosRecycler;
    private ImageView deleteView;

    private Context appContext;
    private ScreenStateReceiver screenReceiver;
    private CaptureService captureService;
    private PageFormat pageFormat;
    private DocumentEditingSession editingSession;
    private PDFScanManager pdfScanManager;
    /**
     * -1 means normal scanning. A value of 0 or more is the session page being retaken: it hides
     * Done, disables continuous shooting, replaces that page and closes the screen after one
     * image.
     */
    private int remakeIndex = -1;
    /**
     * Processors waiting to compute, in capture order; onImageTaken starts only the head, and a
     * finished processor is removed before the next is started.
     */
    private ArrayList<ImageProcessor> pendingProcessors = new ArrayList<>();
    private int originalOrientation;
    /**
     * Ends up as the file-name extra if non-empty, else the file-path extra, else the source
     * document's name; e.g. path "a/b.pdf" plus name "b" gives "b".
     */
    private String docName = "";
    /**
     * Only 1 and 2 select their own branches in onFinishedAction; any other value, including the
     * initial 0, takes the branch that advances the save state machine.
     */
    private int actionType = 0; // add, done, back
    private boolean autoDetectEnabled = false;
    private boolean continuousShooting = false;
    private boolean torchOn = false;
    private boolean needsReload = false;
    /**
     * Set from result code 1010; when isUpdate is false, LoadSessionPagesTask replaces only the
     * strip entry at this index.
     */
    private int editPageIndex = -1;
    private TakePhotoListAdapter photoAdapter;
    /**
     * Strip thumbnails; their indices must match editingSession's pages because clicks, drags and
     * deletions pass the same position to both.
     */
    private ArrayList<TakePhotoItem> photos = new ArrayList<>();
    /**
     * Set from result code 1011; when true, the reload in onResume rebuilds every thumbnail
     * instead of one.
     */
    private boolean isUpdate = false;
    /**
     * True during the two-second hold of the capture overlay; onClick ignores every tap while it
     * is set.
     */
    private boolean isAnimating;
    private Animator runningAnimator;
    private static final float DEFAULT_MATCHING_THRESHOLD = 20f;
    /**
     * Static, so every instance shares it; each processor receives it as its page-format matching
     * threshold.
     */
    private static float matchingThreshold = DEFAULT_MATCHING_THRESHOLD;

    //state machine
    private SaveMode saveMode = SaveMode.NONE;
    /**
     * Generated on Done; used first to check that no document already has this name and later to
     * find the image-series document once it has been added.
     */
    private String sessionDocName = "";
    private String fileName;
    private String savePath;
    /**
     * Becomes 1 when Done starts a local save; onUpdateProgress combines it with pendingAction to
     * choose the progress text.
     */
    private int saveFlag = 0;
    /**
     * Current step of the save state machine in processState, with "0" meaning idle; a full local
     * save walks 1.0, 1.1, 1.2, a.0, a.1, a.2 and a.4 as callbacks arrive.
     */
    private String stateCode = "0";
    /**
     * Marks the outstanding session-manager request: 4 for the image-series save, 3 for loading a
     * viewing session and 5 for the PDF export; onFinishedAction resets 3 to 0 once that load
     * completes.
     */
    private int pendingAction = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment instance, with its session, processor queue and save state, across
        // configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(false);
        appContext = getActivity().getApplicationContext();
        Intent intent = getActivity().getIntent();
        try {
            // Uses the session whose id the launching intent carries; if reading or casting it
            // throws, a new empty session is created so later page calls still have a target.
            editingSession = (DocumentEditingSession) SessionIntentUtils.getSession(intent);
        } catch (Exception e) {
            editingSession = DocumentSessionManagerFactory.getInstance().createSession();
            e.printStackTrace();
        }
        pdfScanManager = PDFScanManager.instance();
        //Register document manager for state machine
        DocumentManager.get().setDocumentManagerListener(this);

        fileName = intent.getStringExtra("EXTRA_FILE_NAME");
        String filePath = intent.getStringExtra("EXTRA_FILE_PATH");
        remakeIndex = intent.getIntExtra("EXTRA_REMAKE_INDEX", -1);
        if (!AppUtil.isEmpty(filePath)) {
            docName = filePath;
        }
        if (!AppUtil.isEmpty(fileName)) {
            docName = fileName;
        }
        if (AppUtil.isEmpty(docName) && editingSession != null && editingSession.getSourceDocument() != null) {
            docName = editingSession.getSourceDocument().getDocumentName();
        }


        // Lets a screen-off broadcast switch the torch off; onDestroyView unregisters it and
        // clears the field.
        registerScreenReceiver();

        AppSharedPreferences.getInstance(getActivity()).getBoolean("zaltero_auto_detect_preference", "auto_detect", false);

        // keep this activity in portrait mode
        originalOrientation = getActivity().getRequestedOrientation();
        // The previous orientation is read just before so onDestroyView can restore it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * Wires the camera view's three callbacks to this fragment, binds the toolbar and builds the
     * thumbnail strip with drag-to-delete; the settings restored from ScanCleanup near the end
     * override the defaults set first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fx_photo2pdf_camearing, container, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Opts the camera screen out of the platform's forced dark theme on Android 10 and
            // later.
            rootView.setForceDarkAllowed(false);
        }

        previewFrame = (FrameLayout) rootView.findViewById(R.id.scan_camera_surface_frame);
        cameraView = (CameraSurfaceView) rootView.findViewById(R.id.scan_camera_surface_view);

        // initialize
        cameraView.setShutterCallback(this);
        // All capture callbacks return to this fragment; the captureService taken from the view
        // then receives every camera command.
        cameraView.setCaptureServiceResultListener(this);
        cameraView.setCaptureServiceUpdateListener(this);
        captureService = cameraView.getCaptureService();
        detectionView = (DetectionResultView) rootView.findViewById(R.id.scan_auto_detection_result_view);
        messageView = (ResultMessageView) rootView.findViewById(R.id.scan_hint_message_view);
        messageView.setVisibility(View.INVISIBLE);

        progressView = (ProgressBarView) rootView.findViewById(R.id.scan_progress_bar_view);

        takePictureButton = (ImageView) rootView.findViewById(R.id.scan_take_picture_button);
        takePictureButton.setContentDescription(ResourceUtils.getString(appContext, R.string.hm_photo2pdf_Scan));
        takePictureButton.setOnClickListener(this);
        chooseImageButton = (ImageView) rootView.findViewById(R.id.scan_choose_image_button);
        chooseImageButton.setContentDescription(ResourceUtils.getString(appContext, R.string.atb_scan_add_photos_button));
        chooseImageButton.setOnClickListener(this);
        pageCountText = (TextView) rootView.findViewById(R.id.scan_doc_preview_button);
        torchButton = (ImageView) rootView.findViewById(R.id.scan_torchLight_button);
        torchButton.setContentDescription(ResourceUtils.getString(appContext, R.string.atb_scan_flash_button));
        torchButton.setOnClickListener(this);
        continuousShotButton = (ImageView) rootView.findViewById(R.id.scan_signal_snap_button);
        continuousShotButton.setContentDescription(ResourceUtils.getString(appContext, R.string.atb_scan_continuous_shooting_button));
        continuousShotButton.setOnClickListener(this);
        autoDetectButton = (ImageView) rootView.findViewById(R.id.scan_auto_detect_button);
        autoDetectButton.setSelected(false);
        // Auto-trigger starts off and is turned back on below only if the stored auto-detect
        // setting is on.
        captureService.enableAutoTrigger(false);
        autoDetectButton.setContentDescription(ResourceUtils.getString(appContext, R.string.atb_scan_auto_detection_button));
        autoDetectButton.setOnClickListener(this);
        pageSizeButton = (ImageView) rootView.findViewById(R.id.scan_page_size_button);
        pageSizeButton.setContentDescription(ResourceUtils.getString(appContext, R.string.atb_scan_page_size_button));
        pageSizeButton.setOnClickListener(this);
        // Page size stays grey and disabled until auto-detection is on, matching how onClick
        // enables the two together.
        pageSizeButton.setColorFilter(appContext.getResources().getColor(R.color.scan_color_grey_ff878787));
        pageSizeButton.setEnabled(false);

        // thumbnail preview
        photosButtonLayout = (FrameLayout) rootView.findViewById(R.id.scan_photos_relative_btn);
        photosButtonLayout.setVisibility(View.GONE);
        photosButtonLayout.findViewById(R.id.scan_photos_relative_btn_iv).setSelected(false);
        photosButtonLayout.setOnClickListener(this);
        photosPanel = rootView.findViewById(R.id.scan_photos_relative);
        // An alpha of 204 out of 255 makes the panel background about 80% opaque.
        photosPanel.getBackground().setAlpha(204);

        // Must run after the five toolbar buttons it can hide are bound above.
        applyItemVisibility();

        cancelButton = (TextView) rootView.findViewById(R.id.scan_cancel_btn);
        cancelButton.setOnClickListener(this);
        doneButton = (TextView) rootView.findViewById(R.id.scan_done_btn);
        doneButton.setOnClickListener(this);
        // Half alpha marks Done as inactive until a page exists; refreshPageCount and deletions
        // switch it between 0.5 and 1.0.
        doneButton.setAlpha(0.5f);

        // re-take photo
        if (remakeIndex >= 0) {
            // Retake mode greys out continuous shooting and hides Done, since the screen closes
            // after a single image.
            continuousShotButton.setColorFilter(this.appContext.getResources().getColor(R.color.scan_color_grey_ff878787));
            continuousShotButton.setEnabled(false);
            doneButton.setVisibility(View.INVISIBLE);
        } else {
            continuousShotButton.setSelected(false);
        }

        deleteView = (ImageView) rootView.findViewById(R.id.scan_delete_img);

        photosRecycler = (RecyclerView) rootView.findViewById(R.id.scan_photos_recycler_view);
        photosRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new TakePhotoListAdapter(getActivity(), photos);
        photosRecycler.setHasFixedSize(true);
        photosRecycler.setAdapter(photoAdapter);
        // Tapping a thumbnail opens that page in the image editor using the session id; the
        // editor's result returns through onActivityResult.
        photoAdapter.setOnTakePhotoClickListener(new TakePhotoListAdapter.OnTakePhotoClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
                EditImageFragment.defaultTitle = "ScannerCameraActivity";
                Intent intent = new Intent(getActivity(), EditImageActivity.class);
                SessionIntentUtils.saveSessionId(intent, editingSession);
                intent.putExtra("page", position);
                startActivityForResult(intent, 0);
            }
        });
        TakePhotoTouchHelper.TouchStateListener touchStateListener = new TakePhotoTouchHelper.TouchStateListener() {

            @Override
            public void onItemDragged(boolean dragToDelete, int touchX) {
                // Centers the delete icon on the finger, so touchX 500 with an 80 px icon puts it
                // at x = 460; full alpha signals that releasing here deletes.
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setX(touchX - deleteView.getWidth() / 2);
                if (dragToDelete) {
                    deleteView.setAlpha(1.0f);
                } else {
                    deleteView.setAlpha(0.5f);
                }
            }

            @Override
            public void onItemReleased(final int position, final boolean dragToDelete) {
                // Runs on the main thread because list, adapter and view changes belong there; the
                // same position is removed from photos, the adapter and the session so their
                // indices stay aligned.
                AppThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        deleteView.setVisibility(View.INVISIBLE);
                        if (dragToDelete && photos.contains(photos.get(position))) {
                            photos.remove(position);
                            photoAdapter.notifyItemRemoved(position);
                            editingSession.removePage(position);

                            if (photos.size() > 0) {
                                doneButton.setAlpha(1.0f);
                            } else {
                                doneButton.setAlpha(0.5f);
                            }

                            refreshPageCount();
                        }
                    }
                });

            }
        };

        // The touch helper drives dragging on the strip and reports drag and release through the
        // listener above.
        TakePhotoTouchHelper takePhotoTouchHelper = new TakePhotoTouchHelper(photoAdapter);
        takePhotoTouchHelper.setStateListener(touchStateListener);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(takePhotoTouchHelper);
        itemTouchHelper.attachToRecyclerView(photosRecycler);

        // The initial count and visibility reflect any pages the session already holds.
        refreshPageCount();

        // Tablets get wider gaps after the torch, continuous-shot and auto-detect buttons.
        if (AppDisplay.isPad()) {
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) torchButton.getLayoutParams();
            lp1.rightMargin = ResourceUtils.getDimensionPixelSize(appContext, R.dimen.scan_bottombar_button_space_pad);

            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) continuousShotButton.getLayoutParams();
            lp2.rightMargin = ResourceUtils.getDimensionPixelSize(appContext, R.dimen.scan_bottombar_button_space_pad);

            LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) autoDetectButton.getLayoutParams();
            lp3.rightMargin = ResourceUtils.getDimensionPixelSize(appContext, R.dimen.scan_bottombar_button_space_pad);
        }

        Activity activity = getActivity();
        if (activity != null) {
            // Restores the continuous-shooting, auto-detect and page-format choices kept in
            // ScanCleanup so they persist between openings; the auto-detect branch mirrors
            // switching it on in onClick.
            continuousShooting = ScanCleanup.isContinuousShooting();
            continuousShotButton.setSelected(continuousShooting);

            autoDetectEnabled = ScanCleanup.isAutoDetect();
            if (autoDetectEnabled) {
                pageSizeButton.setEnabled(true);
                pageSizeButton.setColorFilter(appContext.getResources().getColor(R.color.scan_color_translucent));
                autoDetectButton.setSelected(true);
                captureService.enableAutoTrigger(true);
                messageView.setVisibility(View.VISIBLE);
                detectionView.setVisibility(View.VISIBLE);
            }

            PageFormat format = ScanCleanup.getPageFormat();
            if (format != null) {
                pageFormat = format;
            }

            // On one specific device model without the flash feature, the torch icon is tinted
            // with the theme's enabled icon color.
            if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && Build.MODEL.equals("Nexus 7")) {
                ThemeUtil.setTintList(torchButton, ThemeUtil.getEnableIconColor(getActivity()));
            }
        }

        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // The Back key is handled on release by routing it to the cancel button, so it goes
        // through the same discard confirmation.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    onClick(cancelButton);
                    return true;
                }
                return false;
            }
        });

        return rootView;
    }


    /**
     * Configures the global image loader used by the album picker: five threads, one cached size
     * per image, MD5-named files in an unbounded disk cache under the app cache directory, newest
     * requests first, and 5-second connect and read timeouts.
     */
    private void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPoolSize(5);
        config.denyCacheImageMultipleSizesInMemory();
        // A third of the heap: a 512 MB heap gives 536870912 / 3 = 178956970.
        config.memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 3));
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 200 MB
        config.diskCacheSize(10 * 1024 * 1024 * 20);
        config.diskCache(new UnlimitedDiskCache(new File(FileUtils.getAppCacheDir(appContext),
                "ImageLoader")));
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        config.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 5 * 1000));

        ImageLoaderConfiguration imageLoaderConfig = config.build();
        ImageLoader.getInstance().init(imageLoaderConfig);
    }


    /**
     * Undoes the setup from onCreate and onCreateView: it restores the saved orientation,
     * unregisters the screen receiver, stores the auto-detect state under the same preference key
     * that onCreate reads, and closes the capture service.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        getActivity().setRequestedOrientation(originalOrientation);

        if (screenReceiver != null) {
            getActivity().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }

        AppSharedPreferences.getInstance(getActivity()).setBoolean("zaltero_auto_detect_preference", "auto_detect", autoDetectEnabled);

        if (captureService != null) {
            captureService.close();
        }
    }


    /**
     * Removes pages from the last index down so each removal leaves the lower indices valid, e.g.
     * three pages are removed as 2, 1, 0; the hosting activity then finishes.
     */
    private void clearPagesAndFinish() {
        if (editingSession != null) {
            for (int i = editingSession.getPageCount() - 1; i >= 0; i--) {
                editingSession.removePage(i);
            }
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Runs synchronously from the Done handler. It enters the save machine at 1.0 only when the
     * session has pages with unsaved changes and no document already carries sessionDocName.
     */
    Runnable saveCheckTask = new Runnable() {
        @Override
        public void run() {
            if (editingSession.getPageCount() != 0 && editingSession.hasChanges()) {
                if (DocumentManager.get().findDocument(sessionDocName) == null) {
                    stateCode = "1.0";
                    processState(null, null);
                }
            }

        }
    };

    /**
     * Converts detection points from the sensor's landscape frame to the portrait preview by
     * mapping (x, y) to (W - y, x), where W is the preview width; with W = 1080, (100, 300)
     * becomes (780, 100). The array is overwritten in place and returned.
     */
    private PointF[] rotatePoints(PointF[] points) {
        int previewWidth = previewFrame.getWidth();
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(previewWidth - points[i].y, points[i].x);
        }

        return points;
    }

    /**
     * Does nothing while a page is being retaken. With zero pages it hides the count, the panel
     * and the strip button and dims Done; otherwise it shows the count and the strip button and
     * brightens Done, leaving the panel's open state alone.
     */
    private void refreshPageCount() {
        if (remakeIndex >= 0) return;

        if (editingSession.getPageCount() == 0) {
            pageCountText.setVisibility(View.GONE);
            photosPanel.setVisibility(View.GONE);
            photosButtonLayout.setVisibility(View.GONE);
            photosButtonLayout.findViewById(R.id.scan_photos_relative_btn_iv).setSelected(false);
            doneButton.setAlpha(0.5f);
        } else {
            pageCountText.setVisibility(View.VISIBLE);
            photosButtonLayout.setVisibility(View.VISIBLE);
            pageCountText.setText("" + editingSession.getPageCount());
            doneButton.setAlpha(1.0f);
        }
    }

    /**
     * Listens for screen on, screen off and user present, though ScreenStateReceiver acts only on
     * screen off.
     */
    private void registerScreenReceiver() {
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        getActivity().registerReceiver(screenReceiver, filter);
    }

    /**
     * Reapplies the portrait lock and the black bars each time the screen returns, and reloads
     * thumbnails when an editor result flagged a change.
     */
    @Override
    public void onResume() {
        super.onResume();
        // keep this activity in portrait mode
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Assumes the root background is a ColorDrawable, and resets it only when its color
        // differs from black.
        int color = ((ColorDrawable) rootView.getBackground()).getColor();
        if (color != AppResource.getColor(appContext, R.color.scan_color_black)) {
            rootView.setBackgroundColor(AppResource.getColor(appContext, R.color.scan_color_black));
        }
        rootView.findViewById(R.id.scan_top_bar).setBackgroundColor(AppResource.getColor(appContext, R.color.scan_color_black));
        rootView.findViewById(R.id.scan_bottom_bar).setBackgroundColor(AppResource.getColor(appContext, R.color.scan_color_black));

        // needsReload comes from result 1010 and isUpdate from 1011; needsReload is cleared here
        // and isUpdate inside the task.
        if (needsReload || isUpdate) {
            new LoadSessionPagesTask().execute();
            needsReload = false;
        }
    }


    /**
     * Matches on result codes rather than the request alone: 105 with OK sets and stores the page
     * format; 1011 swaps in the session the editor returns and may flag a full reload; 1001
     * discards all pages and closes; 1010 marks one page for reload; request 101 with OK imports
     * the album picks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == 105) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Without extras the current pageFormat is kept, and it is still stored.
                pageFormat = (PageFormat) bundle.getSerializable("EXTRA_FORMAT");
            }
            ScanCleanup.setPageFormat(pageFormat);
        }

        if (resultCode == 1011) {
            try {
                editingSession = (DocumentEditingSession) SessionIntentUtils.getSession(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            fileName = data.getStringExtra("EXTRA_FILE_NAME");
            if (!AppUtil.isEmpty(fileName)) {
                docName = fileName;
            }
            isUpdate = data.getBooleanExtra("isUpdate", false);
        }

        if (resultCode == 1001) {
            clearPagesAndFinish();
        }
        if (resultCode == 1010) {
            editPageIndex = data.getIntExtra("page", 0);
            needsReload = data.getBooleanExtra("isUpdate", false);
        }
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            new LoadTempPhotosTask().execute();
        }
    }


    @Override
    public void onClick(View v) {
        // Both guards drop the tap: the first during the capture overlay hold, the second for
        // rapid repeated taps.
        if (isAnimating) return;
        int id = v.getId();

        if (AppUtil.isFastDoubleClick()) {
            return;
        }

        if (id == R.id.scan_cancel_btn) {
            // Retake mode closes without asking; otherwise a confirmation appears only when pages
            // exist, and confirming removes every session page before finishing.
            if (remakeIndex >= 0) {
                getActivity().finish();
            } else {
                if (editingSession.getPageCount() != 0) {
                    final UITextEditDialog dialog = new UITextEditDialog(getActivity());
                    dialog.setTitle(R.string.exit_scan);
                    dialog.getInputEditText().setVisibility(View.GONE);
                    dialog.getPromptTextView().setText(R.string.exit_scan_prompt);
                    dialog.getOKButton().setText(R.string.scan_discard);
                    dialog.getOKButton().setEnabled(true);
                    dialog.show();

                    dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.getOKButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            clearPagesAndFinish();
                        }
                    });

                } else {
                    getActivity().finish();
                }
            }

        } else if (v.getId() == R.id.scan_choose_image_button) {
            if (!ImageLoader.getInstance().isInited()) {
                initImageLoader(appContext);
            }
            Intent intent = new Intent(getActivity(), UilLocalAlbum.class);
            // The album allows only a single pick when retaking, since one image replaces one
            // page.
            intent.putExtra("EXTRA_SINGLE_CHOOSE", remakeIndex < 0 ? false : true);
            startActivityForResult(intent, 101);

        } else if (v.getId() == R.id.scan_take_picture_button) {
            // Stays disabled until resetCapture runs after the image is processed, cancelled or
            // rejected, which blocks a second shot in the meantime.
            takePictureButton.setEnabled(false);
            captureService.manuallyTakePicture();
        } else if (v.getId() == R.id.scan_torchLight_button) {
            // The torch toggles only when the device reports a camera flash and is not one
            // particular model; the button's selected state, torchOn and the camera are kept in
            // step.
            if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && !Build.MODEL.equals("Nexus 7")) {
                if (torchOn) {
                    torchButton.setSelected(false);
                    torchOn = false;

                    showTip(R.string.atb_scan_close_flash);
                } else {
                    torchButton.setSelected(true);
                    torchOn = true;

                    showTip(R.string.atb_scan_open_flash);
                }
                captureService.setTorchLight(torchOn);
            } else {
                UIToast.getInstance(getContext()).show(R.string.atb_scan_flash_not_available);
            }
        } else if (v.getId() == R.id.scan_signal_snap_button) {
            // Stored immediately through ScanCleanup, which onCreateView reads back on the next
            // opening.
            continuousShooting = !continuousShooting;
            continuousShotButton.setSelected(continuousShooting);

            ScanCleanup.setContinuousShooting(continuousShooting);

            showTip(continuousShooting ? R.string.atb_scan_continuous_shooting : R.string.atb_scan_single_shooting);
        } else if (v.getId() == R.id.scan_auto_detect_button) {
            // Both branches flip the same set of things: button selection, page-size enablement
            // and tint, hint and outline visibility, and the capture service's auto-trigger.
            if (autoDetectEnabled) {
                autoDetectButton.setSelected(false);
                pageSizeButton.setEnabled(false);
                pageSizeButton.setColorFilter(appContext.getResources().getColor(R.color.scan_color_grey_ff878787));

                messageView.setVisibility(View.INVISIBLE);
                detectionView.setVisibility(View.INVISIBLE);
                captureService.enableAutoTrigger(false);
                autoDetectEnabled = false;

                showTip(R.string.atb_scan_close_auto_detection);
            } else {
                pageSizeButton.setEnabled(true);
                pageSizeButton.setColorFilter(appContext.getResources().getColor(R.color.scan_color_translucent));
                autoDetectButton.setSelected(true);
                captureService.enableAutoTrigger(true);
                messageView.setVisibility(View.VISIBLE);
                detectionView.setVisibility(View.VISIBLE);
                autoDetectEnabled = true;

                showTip(R.string.atb_scan_open_auto_detection);
            }

            ScanCleanup.setAutoDetect(autoDetectEnabled);

        } else if (v.getId() == R.id.scan_page_size_button) {
            // The current format is passed in so the picker can preselect it; the chosen one
            // returns under request 105.
            Intent intent = new Intent(getActivity(), FormatActivity.class);
            if (pageFormat != null)
                intent.putExtra("EXTRA_FORMAT", pageFormat);

            startActivityForResult(intent, 105);

        } else if (v.getId() == R.id.scan_photos_relative_btn) {

            // Toggles the thumbnail panel and the strip button's selected state together.
            if (photosPanel.getVisibility() == View.VISIBLE) {
                photosButtonLayout.findViewById(R.id.scan_photos_relative_btn_iv).setSelected(false);
                photosPanel.setVisibility(View.GONE);
            } else {
                photosButtonLayout.findViewById(R.id.scan_photos_relative_btn_iv).setSelected(true);
                photosPanel.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.scan_done_btn) {
            // Does nothing while the strip is empty. With a host scan callback registered, it
            // generates a new name, sets the target to <disk cache>/<name>.pdf, passes the name to
            // the host and starts the save machine; without one it hands the session to the PDF
            // editor screen.
            if (photos.size() > 0) {
                if (pdfScanManager != null && pdfScanManager.mScanCallBackListener != null) {
                    saveMode = SaveMode.SAVE_TO_LOCAL;
                    saveFlag = 1;
                    String newName = FileUtils.generateNewDocName();
                    savePath = AppFileUtil.getDiskCachePath(getContext()) + "/" + newName + ".pdf";
                    sessionDocName = newName;
                    ObtainDocumentNameCallback obtainDocumentNameCallback = pdfScanManager.mObtainDocumentNameCallBackListener;
                    if (obtainDocumentNameCallback != null) {
                        obtainDocumentNameCallback.onDocumentName(sessionDocName);
                    }
                    progressView.show(getActivity(), true);
                    saveCheckTask.run();
                } else {
                    Intent intent = new Intent(getActivity(), EditPDFActivity.class);
                    SessionIntentUtils.saveSessionId(intent, editingSession);
                    intent.putExtra("mFileNameForEditPhoto", fileName);
                    startActivityForResult(intent, 0);
                }
            }
        }
    }

    /**
     * Maps host-configured keys to buttons: 1 torch, 2 continuous shooting, 3 album, 4
     * auto-detect, 5 page size; true hides the button with GONE and false shows it. Other keys are
     * ignored, and buttons missing from the map keep their layout visibility.
     */
    private void applyItemVisibility() {
        boolean val;
        for (Map.Entry<Integer, Boolean> map : pdfScanManager.getItemHiddenWithType().entrySet()) {
            val = map.getValue();
            switch (map.getKey()) {
                case 1:
                    torchButton.setVisibility(val ? View.GONE : View.VISIBLE);
                    break;
                case 2:
                    continuousShotButton.setVisibility(val ? View.GONE : View.VISIBLE);
                    break;
                case 3:
                    chooseImageButton.setVisibility(val ? View.GONE : View.VISIBLE);
                    break;
                case 4:
                    autoDetectButton.setVisibility(val ? View.GONE : View.VISIBLE);
                    break;
                case 5:
                    pageSizeButton.setVisibility(val ? View.GONE : View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Without a chosen format the processor gets a page size of 0 by 0.
     */
    private void configureProcessor(ImageProcessor processor) {
        processor.setPageFormat(pageFormat == null ? 0 : pageFormat.getWidth(), pageFormat == null ? 0 : pageFormat.getHeight());
        processor.setPageFormatMachtingThreshold(matchingThreshold);
    }

    /**
     * Builds one custom Toast on first use and reuses it, so each new tip replaces the text of the
     * same toast; any failure is logged and swallowed.
     */
    private void showTip(int resId) {
        try {
            if (toast == null) {
                toast = new Toast(appContext);
                View view = ((LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fx_photo2pdf_toast_tips, null);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toastText = (TextView) view.findViewById(R.id.tv_toast_tips);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }

            toastText.setText(ResourceUtils.getString(appContext, resId));
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Acts only on screen off, clearing the torch button, the flag and the hardware torch so the
     * light is off when the user returns.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                torchButton.setSelected(false);
                torchOn = false;
                captureService.setTorchLight(torchOn);
            }
        }
    }


    /**
     * Shows the progress view on the UI thread as soon as the shutter fires; onDoneComputingImage
     * dismisses it.
     */
    @Override
    public void onShutter() {
        AppThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.show(getActivity(), false);
            }
        });
    }

    @Override
    public void onStartedProcessingImage(ImageProcessor processor) {
        if (autoDetectEnabled) {
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.INVISIBLE);
        }
        detectionView.setPoints(null);
    }

    /**
     * Handles results on the UI thread. A processor no longer in the queue only resets the
     * capture; otherwise the image is rotated to fit the format, animated, thumbnailed and stored,
     * and the processor is removed and closed.
     */
    @Override
    public void onDoneComputingImage(final ImageProcessor processor, final BitmapWithMetadata image) {
        AppThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pendingProcessors.contains(processor)) {

                    if (pageFormat != null) {
                        int rotation = 0;
                        // A format wider than tall paired with a portrait image, or the reverse,
                        // gets a 270° turn; e.g. a 297 × 210 format with a 1080 × 1920 image
                        // rotates, while a 210 × 297 format with the same image does not.
                        if (pageFormat.getWidth() > pageFormat.getHeight() && image.getWidth() < image.getHeight()) {
                            rotation = 270;
                        }
                        if (pageFormat.getWidth() < pageFormat.getHeight() && image.getWidth() > image.getHeight()) {
                            rotation = 270;
                        }

                        if (rotation != 0) {
                            Bitmap newBitmap = photoAdapter.rotateBitmap(image.getBitmap(), rotation);
                            image.setBitmap(newBitmap);
                        }
                    }

                    // Animate a photo capturing
                    Bitmap animatedPhotoBitmap = Bitmap.createBitmap(image.getBitmap());
                    // The overlay gets the separate bitmap copy made above, not the image that
                    // goes into the session.
                    showCapturedPhoto(animatedPhotoBitmap);

                    // In normal mode this appended thumbnail matches the page appended to the
                    // session below.
                    Bitmap thumbnail = photoAdapter.scaleBitmap(image.getBitmap());

                    photos.add(new TakePhotoItem(thumbnail));
                    photoAdapter.notifyItemInserted(photoAdapter.getItemCount() - 1);

                    // Retake mode replaces the page at remakeIndex, returns OK to the caller and
                    // closes at once.
                    if (remakeIndex >= 0) {
                        editingSession.replacePage(remakeIndex, image);
                        pendingProcessors.remove(processor);
                        processor.close();
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        progressView.dismissDialogs();
                        return;
                    } else {
                        editingSession.addPage(image);
                        pendingProcessors.remove(processor);
                        refreshPageCount();
                        processor.close();
                    }
                    // Continuous shooting starts the next queued processor and stays on the
                    // camera; single-shot mode opens the newest page in the image editor.
                    if (continuousShooting) {
                        if (pendingProcessors.size() > 0)
                            pendingProcessors.get(0).computeResult();
                        resetCapture();
                    } else {
                        try {
                            resetCapture();
                            EditImageFragment.defaultTitle = "ScannerCameraActivity";
                            Intent intent = new Intent(getActivity(), EditImageActivity.class);
                            SessionIntentUtils.saveSessionId(intent, editingSession);
                            // getPageCount() - 1 is the page just added, so after the third
                            // capture the editor opens page 2.
                            intent.putExtra("page", editingSession.getPageCount() - 1);
                            startActivityForResult(intent, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    resetCapture();
                }
                progressView.dismissDialogs();
            }
        });
    }

    @Override
    public void onTakePictureCancelled() {
        resetCapture();
    }

    /**
     * Re-enables the shutter button and lets the capture service take another picture; each
     * capture outcome path calls it.
     */
    private void resetCapture() {
        takePictureButton.setEnabled(true);
        if (captureService != null) {
            captureService.resetTakingPicture();
        }
    }

    /**
     * Overlays the captured bitmap between the top and bottom bars, holds it for 2 seconds while
     * taps are blocked, then shrinks it toward the shutter button over 800 ms and removes it; an
     * earlier animation still running is cancelled first, which removes its overlay.
     */
    private void showCapturedPhoto(final Bitmap bitmap) {
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }

        final ImageView target = new ImageView(appContext);
        target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        target.setImageBitmap(bitmap);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int pm = AppDisplay.dp2px(AppResource.getDimensionPixelSize(appContext, R.dimen.scan_margin_16dp));
        params.setMargins(pm, pm, pm, pm);
        params.addRule(RelativeLayout.ABOVE, R.id.scan_bottom_bar);
        params.addRule(RelativeLayout.BELOW, R.id.scan_top_bar);
        FrameLayout contentView = (FrameLayout) rootView.findViewById(R.id.scan_photos_view_ly);
        contentView.addView(target, params);

        isAnimating = true;
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isAnimating = false;
                View endView = takePictureButton;
                Rect from = new Rect();
                Rect to = new Rect();
                endView.getGlobalVisibleRect(from);
                rootView.findViewById(R.id.scan_top_bar).getGlobalVisibleRect(to);

                float size = AppDisplay.dp2px(56);
                // Shrinks the overlay to a 56 dp width from the root width minus 32 dp of margins;
                // at 3 px per dp with a 1080 px root, scale = 168 / 984 ≈ 0.17 and tx = (1080 −
                // 168) / 2 = 456.
                float scale = size / (rootView.getWidth() - AppDisplay.dp2px(32));
                float tx = (rootView.getWidth() - size) / 2;
                // ty is the gap from the top bar's bottom to the shutter button's top, less one
                // thumbnail size; pivots at 0, 0 make X, Y and scaling work from the overlay's
                // top-left corner.
                float ty = from.top - to.bottom - size;
                Log.d("yy", String.format("scale: %f\n(%d - %d)/2 + %f = %f\nexpandedView %d, %d",
                        scale, from.top, to.bottom, size, ty, target.getMeasuredWidth(), target.getMeasuredHeight()));

                target.setPivotX(0);
                target.setPivotY(0);
                AnimatorSet set = new AnimatorSet();
                set.play(ObjectAnimator.ofFloat(target, View.X, tx))
                        .with(ObjectAnimator.ofFloat(target, View.Y, ty))
                        .with(ObjectAnimator.ofFloat(target, View.SCALE_X, scale))
                        .with(ObjectAnimator.ofFloat(target, View.SCALE_Y, scale));
                set.setDuration(800);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    // Cancel is routed to end so a replaced animation still removes its overlay
                    // and clears runningAnimator.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        target.setVisibility(View.GONE);
                        FrameLayout contentView = (FrameLayout) rootView.findViewById(R.id.scan_photos_view_ly);

                        contentView.removeView(target);
                        runningAnimator = null;
                    }
                });
                set.start();
                runningAnimator = set;
            }
        }, 2000);
    }

    /**
     * Ignored unless auto-detect is on and the fragment is attached. A valid result gives outline
     * points computed with height and width passed swapped and then rotated into portrait; an
     * invalid one clears the outline with null.
     */
    @Override
    public void onResultAvailable(CaptureService captureService, DetectionResult detectionResult) {
        if (autoDetectEnabled) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }

            messageView.setDetectionResult(detectionResult);
            PointF[] points = null;
            if (detectionResult.isValid()) {
                detectionView.setImageSize(previewFrame.getWidth(), previewFrame.getHeight());
                points = detectionResult.getPoints(previewFrame.getHeight(), previewFrame.getWidth());
                points = rotatePoints(points);
            }
            detectionView.setPoints(points);
        }
    }

    /**
     * Turns each image that has a detection result into a queued processor: the detection result
     * applies only in auto-detect mode, a 90 or 270 rotation is undone clockwise or
     * counter-clockwise, and the format is set. Computing starts at once only when the queue was
     * empty; a missing result or activity just resets the capture.
     */
    @Override
    public void onImageTaken(BitmapWithMetadata image, DetectionResult detectionResult) {
        Activity activity = getActivity();
        if (activity != null && detectionResult != null) {
            ImageProcessor processor = new ImageProcessor();
            if (autoDetectEnabled) {
                processor.setDetectionResult(detectionResult);
            }
            int rotation = image.getRotation();
            if (rotation == 90) {
                processor.rotate(ImageProcessor.RotationDirection.CW);
            } else if (rotation == 270) {
                processor.rotate(ImageProcessor.RotationDirection.CCW);
            }
            processor.setImageProcessorListener(this);
            configureProcessor(processor);
            processor.setInputImage(image);
            pendingProcessors.add(processor);
            if (pendingProcessors.size() == 1) {
                ImageProcessor first = pendingProcessors.get(0);
                first.computeResult();
            }
        } else {
            resetCapture();
        }
    }

    /**
     * During a local save, the PDF export step (pendingAction 5) shows done and total counts, e.g.
     * 3 of 8, and other steps show a plain saving message; outside a local save the counts are
     * always shown.
     */
    @Override
    public void onUpdateProgress(DocumentSession t, int done, int total) {
        if (getActivity() != null) {
            if (saveFlag == 1)
                if (pendingAction == 5)
                    progressView.setMessage(appContext.getApplicationContext().getString(R.string.editpdf_saving, done, total));
                else
                    progressView.setMessage(ResourceUtils.getString(appContext, R.string.scan_string_saving));
            else
                progressView.setMessage(appContext.getApplicationContext().getString(R.string.editpdf_saving, done, total));
        }
    }

    /**
     * NONE leaves the state machine inert; SAVE_TO_LOCAL is set by Done and lets document and
     * session callbacks advance it.
     */
    enum SaveMode {
        NONE,
        SAVE_TO_LOCAL,
    }

    /**
     * Called when a session request completes. actionType 1 and 2 register the new document and
     * broadcast a list update after 300 ms, then either finish or open the PDF editor; any other
     * value feeds the save machine instead.
     */
    @Override
    public void onFinishedAction(DocumentSession t, Document newDocument) {
        if (getActivity() == null) {
            return;
        }

        if (actionType == 1) {// add photos
            progressView.dismissDialogs();
            if ((t instanceof DocumentEditingSession) && ((DocumentEditingSession) t).hasChanges()) {
                DocumentManager.get().addDocument(newDocument);

                final Intent broadcast = new Intent("action_update_scan_list");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().sendBroadcast(broadcast);
                        getActivity().finish();
                    }
                }, 300);
            }
        } else if (actionType == 2) {// done
            progressView.dismissDialogs();
            if ((t instanceof DocumentEditingSession) && ((DocumentEditingSession) t).hasChanges()) {
                DocumentManager.get().addDocument(newDocument);

                final Intent broadcast = new Intent("action_update_scan_list");
                AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().sendBroadcast(broadcast);
                        Intent intent = new Intent(getActivity(), EditPDFActivity.class);
                        SessionIntentUtils.saveSessionId(broadcast, editingSession);
                        intent.putExtra("mFileNameForEditPhoto", docName);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        startActivity(intent);
                    }
                }, 300);
            }
        } else { // esc
            // pendingAction 3 means this completion is the viewing session requested at state 1.2;
            // the editing session obtained from it becomes the one exported as a PDF next.
            if (pendingAction == 3) {
                DocumentSessionManagerFactory.getInstance().cancelLoading(newDocument);
                editingSession = DocumentSessionManagerFactory.getInstance().getEditingSession(t);
                pendingAction = 0;
            }
            if (saveMode == SaveMode.SAVE_TO_LOCAL) {
                processState(t, newDocument);
            }
        }
    }

    /**
     * A cancelled session action dismisses the progress view and closes the screen.
     */
    @Override
    public void onCanceledAction(DocumentSession t) {
        if (getActivity() != null) {
            progressView.dismissDialogs();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onAutoTriggerProgressUpdate(int percent, int imageSequenceNumber) {
    }

    @Override
    public void onStartedAction(DocumentSession t, String msg) {
    }

    @Override
    public void onDocumentAdded(Document document) {
        handleDocumentChange(document);
    }

    /**
     * Document additions and updates both land here; they advance the save machine only during a
     * local save, passing the document without a session.
     */
    void handleDocumentChange(Document document) {
        if (getActivity() == null) {
            return;
        }

        if (saveMode == SaveMode.SAVE_TO_LOCAL) {
            processState(null, document);
        }
    }

    @Override
    public void onDocumentUpdated(Document document) {
        handleDocumentChange(document);
    }

    @Override
    public void onDocumentRemoved(Document document) {
    }

    @Override
    public void onThumbnailGenerated(Document document) {
    }

    /**
     * Acts on two codes. 1.0 saves the session as an image series named sessionDocName, whose
     * completion arrives in onFinishedAction; 1.1 registers the resulting document with
     * DocumentManager, which reports back through handleDocumentChange. Other codes change nothing
     * here.
     */
    void continueSaving(DocumentSession t, Document document) {
        switch (stateCode) {
            case "1.0":
                stateCode = "1.1";
                pendingAction = 4;
                //Store pages as ImageSeries
                DocumentSessionManagerFactory.getInstance().saveSessionAsDocument(editingSession, sessionDocName, Document.DocumentType.ImageSeries, this);
                break;
            case "1.1":
                stateCode = "1.2";
                DocumentManager.get().addDocument(document);
                break;
        }
    }

    /**
     * Dispatches on stateCode. Early codes go to continueSaving. At 1.2 the image-series document
     * is looked up and a viewing session is requested; a.0 exports editingSession as a PDF under a
     * fixed name; a.1 copies the exported file to savePath and re-enters at a.4, which clears the
     * pages, finishes and reports the outcome to the host.
     */
    void processState(DocumentSession t, Document document) {
        switch (stateCode) {
            case "1.0":
            case "1.1":
            case "2.0":
            case "2.1":
            case "2.2":
            case "2.3":
            case "3.0":
                continueSaving(t, document);
                break;
            case "1.2":
            case "1.3":
            case "2.4":
            case "3.1":
                stateCode = "a.0";
                Document doc = DocumentManager.get().findDocument(sessionDocName);
                if (doc != null) {
                    try {
                        pendingAction = 3;
                        DocumentSessionManagerFactory.getInstance().getViewingSessionForDocument(doc, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "a.0":
                stateCode = "a.1";
                pendingAction = 5;
                DocumentSessionManagerFactory.getInstance().saveSessionAsDocument(editingSession, "C8E9AF0A_2056_0076_3F2A_E54D05334DAC", Document.DocumentType.PDF, this);
                UIToast.getInstance(appContext).show(getString(R.string.scan_save_successfully));
                break;
            case "a.1":
                if (saveMode == SaveMode.SAVE_TO_LOCAL) {
                    stateCode = "a.2";

                    // The callback moves to a.4, deletes the exported source and re-enters; the
                    // a.4 step then checks savePath itself to decide which code to report.
                    FileUtils.copyFile(document.getFilename(), savePath, true, new IResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            progressView.dismissDialogs();
                            stateCode = "a.4";
                            FileUtils.deleteFile(document.getFilename());

                            handleDocumentChange(document);
                        }
                    });
                } else {
                    progressView.dismissDialogs();
                }
                break;
            case "a.4":
                clearPagesAndFinish();

                // Becomes the status passed to the host: 0 when savePath exists, 1 when it does
                // not.
                boolean fileMissing = !FileUtils.isFileExist(savePath);
                if (saveMode == SaveMode.SAVE_TO_LOCAL) {
                    pdfScanManager.mScanCallBackListener.doneCallBack(fileMissing ? 1 : 0, savePath);
                }

                break;
        }
    }

    /**
     * Does its real work in onPostExecute on the UI thread: with isUpdate set every thumbnail is
     * rebuilt from the session, otherwise only the entry at editPageIndex is replaced with that
     * page's image.
     */
    private class LoadSessionPagesTask extends AsyncTask<Object, int[], Boolean> {

        @Override
        protected void onPreExecute() {
            progressView.show(getActivity(), false);
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (isUpdate) {
                photos.clear();
                for (int i = 0; i < editingSession.getPageCount(); i++) {
                    Bitmap thumbnail = photoAdapter.scaleBitmap(editingSession.getImageForPage(i).getBitmap());
                    photos.add(new TakePhotoItem(thumbnail));
                }
                photoAdapter.notifyUpdateData();
                isUpdate = false;
            } else {
                photos.set(editPageIndex, new TakePhotoItem(editingSession.getImageForPage(editPageIndex).getBitmap()));
                photoAdapter.notifyItemChanged(editPageIndex);
            }
            progressView.dismissDialogs();

            refreshPageCount();
        }
    }

    /**
     * Imports the album selection held by LocalPhotoManager in the background, only when it is
     * marked changed; each decoded file becomes a new page or replaces remakeIndex, and afterwards
     * the selection is cleared and the max count set to 5.
     */
    private class LoadTempPhotosTask extends AsyncTask<Object, int[], Boolean> {
        @Override
        protected void onPreExecute() {
            // The progress view appears only when something is selected.
            if (LocalPhotoManager.getInstance(appContext).getSelectedList().size() > 0)
                progressView.show(getActivity(), true);
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                if (LocalPhotoManager.getInstance(appContext).isChanged()) {
                    LocalPhotoManager.getInstance(appContext).setChanged(false);
                    List<AlbumItem> imageUrlList = LocalPhotoManager.getInstance(appContext).getSelectedList();
                    int progress = imageUrlList.size();
                    // flag holds [total, current index] and is reused for every progress report.
                    int[] flag = new int[2];
                    flag[0] = progress;
                    for (int i = 0; i < progress; i++) {
                        final String imageUrl = imageUrlList.get(i).getPath();

                        Bitmap selectedImage = BitmapFactory.decodeFile(imageUrl);
                        BitmapWithMetadata bitmap = new BitmapWithMetadata();
                        bitmap.setBitmap(selectedImage);
                        if (remakeIndex >= 0) { // remake
                            editingSession.replacePage(remakeIndex, bitmap);
                        } else {
                            editingSession.addPage(bitmap);
                        }
                        flag[1] = i;
                        publishProgress(flag);
                    }

                    imageUrlList.clear();
                    LocalPhotoManager.getInstance(appContext).setMaxCount(5);
                    LocalPhotoManager.getInstance(appContext).getSelectedList().clear();
                }
            } catch (Exception e) {
                // Any failure stops the rest of the import and returns false; pages already added
                // stay in the session.
                Log.d(TAG, e.getMessage());
                return false;
            }

            return true;
        }

        @Override
        protected void onProgressUpdate(int[]... progress) {
            super.onProgressUpdate(progress);

            int[] ret = progress[0];
            if (ret.length == 2) {
                // Shows a 1-based position, so a total of 4 with index 1 reads 2 of 4.
                int idx = ret[1] + 1;
                int total = ret[0];
                progressView.setMessage(appContext.getApplicationContext().getString(R.string.photo2pdf_loading, idx, total));
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // Retake mode returns OK and closes. Otherwise thumbnails are appended for pages
            // beyond the strip's current length: with 2 items and 5 pages, pages 2, 3 and 4 are
            // added and the range starting at 2 with count 3 is announced.
            if (remakeIndex >= 0) {
                progressView.dismissDialogs();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                if (editingSession.getPageCount() != photoAdapter.getItemCount()) {
                    int translate = photoAdapter.getItemCount();
                    int count = 0;
                    while (translate < editingSession.getPageCount()) {
                        Bitmap pageBitmap = editingSession.getImageForPage(translate++).getBitmap();
                        Bitmap thumbnail = photoAdapter.scaleBitmap(pageBitmap);
                        photos.add(new TakePhotoItem(thumbnail));
                        count++;
                    }
                    photoAdapter.notifyItemRangeInserted(photos.size() - count, count);
                    refreshPageCount();
                }

                progressView.dismissDialogs();
            }
        }

    }

}
