/*
 * Edits one page of a scanned document session: it shows the session's pages in a pager and runs
 * an ImageProcessor on the current page for rotation, crop corners, colorspace, brightness and
 * contrast. Each edit sets currentMode and hasEdits, then calls computePreview. The processor
 * reports back through onStartedProcessingImage and onDoneComputingImage. Both run on the UI
 * thread, and the second either shows the preview, finishes a pending page switch, or writes the
 * result into the session and closes the activity with result 1010. Crop and remake go through
 * CropActivity (request 104) and ScannerCameraActivity (request 107) and return via
 * onActivityResult. onCreateView must run first, since it gets the session, loads the initial page
 * and binds every view the other methods use.
 */
package com.zaltero.pdfscan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltero.pdfscan.PDFScanManager;
import com.zaltero.pdfscan.R;
import com.zaltero.pdfscan.activity.CropActivity;
import com.zaltero.pdfscan.activity.EditImageActivity;
import com.zaltero.pdfscan.activity.ScannerCameraActivity;
import com.zaltero.pdfscan.dialog.UnsavedChangesDialog;
import com.zaltero.pdfscan.statecolor.StateColorAdapter;
import com.zaltero.pdfscan.statecolor.StateColorItem;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.pdfscan.utils.ResourceUtils;
import com.zaltero.pdfscan.utils.SessionIntentUtils;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;
import com.zaltero.pdfscan.viewpdf.DocumentViewerPagerAdapter;
import com.zaltero.pdfscan.views.ProgressBarView;
import com.zaltero.pdfscan.views.ToastSeekBar;
import com.zaltero.pdfscan.views.ZoomingAndPanningViewPager;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.lorronor.mobile.scanning.DocumentEditingSession;
import com.lorronor.mobile.scanning.DocumentSessionManagerFactory;
import com.pellenia.android.appframework.BitmapWithMetadata;
import com.pellenia.android.appframework.DetectionResult;
import com.pellenia.android.appframework.ImageProcessor;
import com.pellenia.android.appframework.ImageProcessorListener;

import java.util.ArrayList;
import java.util.List;

public class EditImageFragment extends Fragment implements EditImageActivity.BackListener, ImageProcessorListener, ViewPager.OnPageChangeListener, View.OnClickListener {
  /**
   * Counts processing runs in flight, changed only inside UI-thread runnables. The progress bar
   * appears when it goes from 0 to 1 and is dismissed when it drops back to 0.
   */
  protected int processingCount;
  public static String TAG;
  /**
   * The screen that opened the page editor last.
   */
  public static String defaultTitle;
  /**
   * Replaced on every loadPage. Callbacks are matched against it by identity, so events from an
   * older, closed processor are ignored.
   */
  private ImageProcessor imageProcessor;
  private DocumentViewerPagerAdapter pagerAdapter;
  /**
   * The page image as loaded in onCreateView before any edit; the Cancel button writes it back
   * into the session before finishing.
   */
  private BitmapWithMetadata originalImage;
  private DocumentEditingSession session;
  private RelativeLayout secondToolbar;
  private LinearLayout firstToolbar;
  private ZoomingAndPanningViewPager pager;
  private TextView cancelButton;
  private TextView saveButton;
  /**
   * Set by rotate, colorspace and seek bar changes, and cleared by loadPage. onPageSelected reads
   * it to choose between loading the new page and asking through UnsavedChangesDialog.
   */
  private boolean hasEdits;
  /**
   * Page the processor works on. It can differ from pager.getCurrentItem() while a page switch is
   * waiting for its computed result.
   */
  private int currentPage;
  private ProgressBarView progressBar;
  private int initialPage;
  /**
   * This flag and saveRequested tell onDoneComputingImage what to do with a full result; loadPage
   * clears both.
   */
  private boolean pageSwitchPending;
  private boolean saveRequested;
  private ImageView rotateButton;
  private ImageView remakeButton;
  private ImageView cropButton;
  private ImageView colorButton;
  private ImageView brightnessIcon;
  private ImageView contrastIcon;
  private ImageView colorIcon;
  /**
   * The mode strings are compared with equals in hasActiveMode; currentMode holds one of them, or
   * "" until the first edit.
   */
  private static String rotateMode = "rotate";
  private static String cropMode = "corp";
  private static String brightnessMode = "brightness";
  private static String contrastMode = "contrast";
  private static String colorspaceMode = "colorspace";
  private static String cameraMode = "camera";
  /**
   * Normalized corner points shared by every processor built in createProcessor. They start empty
   * and are filled only when CropActivity returns.
   */
  private PointF[] corners = new PointF[0];
  private String currentMode = "";
  private List<StateColorItem> stateColorItems = new ArrayList<>();
  private StateColorAdapter colorAdapter = null;
  private LinearLayout colorStateBg;
  private RecyclerView colorStateRecycler;
  /**
   * Seek bar positions committed by Done; resetToolbarState reapplies them when the second toolbar
   * is cancelled.
   */
  private int brightnessProgress = 0;
  private int contrastProgress = 0;
  private ToastSeekBar brightnessSeekBar;
  private ToastSeekBar contrastSeekBar;
  private Context appContext;
  /**
   * Night-mode bits of the last applied configuration; -1 until onCreate reads the current value.
   */
  private int uiModeFlags = -1;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK is handled; a cancelled crop or remake leaves the processor, corners and mode
    // untouched.
    if(resultCode == Activity.RESULT_OK) {
      if (requestCode == 104) {
        currentMode = cropMode;
        List<PointF> rawResult = data.getExtras().getParcelableArrayList("RESULT_DETECTION");
        // Needs at least four points, since subList(0, 4) throws IndexOutOfBoundsException on
        // fewer; any extra points are dropped.
        List<PointF> result = rawResult.subList(0, 4);
        // Kept in the field, so the next crop launch and any processor rebuilt by createProcessor
        // start from these corners.
        corners = result.toArray(new PointF[result.size()]);
        DetectionResult detection = new DetectionResult(1, 1);
        detection.setPoints(corners);
        imageProcessor.setDetectionResult(detection);
        // The preview arrives asynchronously in onDoneComputingImage, which shows it because
        // neither saveRequested nor pageSwitchPending is set.
        imageProcessor.computePreview();
        updateBottomButtons();
      } else if (requestCode == 107) {
        currentMode = cameraMode;
        // Reloads initialPage from the session, which rebuilds the processor and clears hasEdits,
        // then draws that image straight away instead of waiting for a preview.
        showPreview(loadPage(initialPage), initialPage);
        updateBottomButtons();
      }
    }
  }

  /**
   * Adds four items in order: none, full, black and white, gray; index 0 is the one
   * resetToolbarState selects. Needs colorStateRecycler already bound, as onCreateView arranges.
   */
  private void initColorStates() {
    stateColorItems.add(new StateColorItem(R.drawable.fx_photo2pdf_edit_image_color_none));
    stateColorItems.add(new StateColorItem(R.drawable.fx_photo2pdf_edit_image_color_ful));
    stateColorItems.add(new StateColorItem(R.drawable.fx_photo2pdf_edit_image_color_black_and_white));
    stateColorItems.add(new StateColorItem(R.drawable.fx_photo2pdf_edit_image_color_gray));
    colorStateRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    colorAdapter = new StateColorAdapter(getActivity(), stateColorItems);
    colorStateRecycler.setHasFixedSize(true);
    colorStateRecycler.setAdapter(colorAdapter);
    colorAdapter.setOnStateColorClickListener(new StateColorAdapter.OnStateColorClickListener() {
      @Override
      public void onStateColorClick(View v, int position, ImageProcessor.Colorspace colorspace, RecyclerView.ViewHolder holder) {
        applyColorspace(colorspace);
      }
    });
  }

  /**
   * Dispatches on view id. Cancel and Save first close the second toolbar if it is open; otherwise
   * Cancel restores the original page and finishes, and Save asks the processor for the full
   * result.
   */
  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.scanner_edit_image_cancel_button) {
      if (getActivity() != null) {
        // When the second toolbar was open, dismissSecondToolbar has closed and reverted it and
        // the editor stays, so the processor must stay open too.
        if (!dismissSecondToolbar()) {
          // Writes the image loaded at startup back into the session, so the finished editor
          // leaves that page as it found it.
          session.replacePage(currentPage, originalImage);
          getActivity().finish();
        } else {
          return;
        }
      }
      if (imageProcessor != null) {
        imageProcessor.close();
      }
    } else if (view.getId() == R.id.scanner_edit_image_save_button) {
      // Acts as Done: unlike Cancel, it keeps the current colorspace and commits the seek bar
      // positions as the new values to restore later.
      if (secondToolbar.getVisibility() == View.VISIBLE) {
        secondToolbar.setVisibility(View.GONE);
        firstToolbar.setVisibility(View.VISIBLE);
        colorStateRecycler.setVisibility(View.GONE);
        colorStateBg.setVisibility(View.GONE);
        brightnessSeekBar.setVisibility(View.GONE);
        contrastSeekBar.setVisibility(View.GONE);
        contrastProgress = contrastSeekBar.getProgress();
        brightnessProgress = brightnessSeekBar.getProgress();
        saveButton.setText(R.string.scan_string_save);
        updateBottomButtons();
        return;
      }
      // Must be set before computeResult so that onDoneComputingImage takes the save branch.
      saveRequested = true;
      imageProcessor.computeResult();
    } else if (view.getId() == R.id.scanner_edit_image_remake_button) {
      Intent intent = new Intent(getActivity(), ScannerCameraActivity.class);
      SessionIntentUtils.saveSessionId(intent, session);
      // The camera screen gets the session id and the page index to retake; its return arrives in
      // onActivityResult as request 107.
      intent.putExtra("EXTRA_REMAKE_INDEX", initialPage);
      startActivityForResult(intent, 107);
    }else if(view.getId() == R.id.scanner_edit_image_rotate_button) {
      colorButton.setImageResource(R.drawable.fx_photo2pdf_editimage_color);
      pager.addOnPageChangeListener(this);
      // Moves the pager back to initialPage so the edit applies to the page the editor opened on.
      pager.setCurrentItem(initialPage);
      // Each tap adds one more counter-clockwise turn; four taps bring the page back to its first
      // orientation.
      imageProcessor.rotate(ImageProcessor.RotationDirection.CCW);
      imageProcessor.computePreview();
      hasEdits = true;
      currentMode = rotateMode;
      updateBottomButtons();
    } else if (view.getId() == R.id.scanner_edit_image_crop_button) {
      colorButton.setImageResource(R.drawable.fx_photo2pdf_editimage_color);
      Intent intent = new Intent(getActivity(), CropActivity.class);
      SessionIntentUtils.saveSessionId(intent, session);
      intent.putExtra("page", currentPage);
      intent.putExtra("width", pager.getWidth());
      intent.putExtra("height", pager.getHeight());
      ArrayList<PointF> safePoints = new ArrayList<>();
      // Clamp the corner points to the unit square before handing them to the crop screen.
      for (int i = 0; i < corners.length; i++) {
        // The clamp changes the PointF objects held in corners, so the stored corners are clamped
        // as well; for example x = -0.05 becomes 0 and y = 1.2 becomes 1.
        PointF corner = corners[i];
        corner.x = Math.min(1.f, Math.max(0, corner.x));
        corner.y = Math.min(1.f, Math.max(0, corner.y));
        safePoints.add(corner);
      }
      intent.putExtra("RESULT_DETECTION", safePoints);
      pager.addOnPageChangeListener(this);
      pager.setCurrentItem(initialPage);
      // The adjusted corners return to onActivityResult under request 104.
      startActivityForResult(intent, 104);
    } else if (view.getId() == R.id.scanner_edit_image_color_button) {
      pager.addOnPageChangeListener(this);
      pager.setCurrentItem(initialPage);
      // Opens the adjustment toolbar with no panel chosen. Save turns into an always-enabled Done
      // and Cancel into cancel, until Done or Cancel closes the toolbar again.
      firstToolbar.setVisibility(View.GONE);
      saveButton.setText(R.string.scan_string_done);
      saveButton.setEnabled(true);
      saveButton.setAlpha(1.0f);
      cancelButton.setText(R.string.scan_string_cancel);
      secondToolbar.setVisibility(View.VISIBLE);
      colorIcon.setSelected(false);
      brightnessIcon.setSelected(false);
      contrastIcon.setSelected(false);
    } else if (view.getId() == R.id.scanner_edit_image_color_image_view) {
      // The three icons work like tabs: each shows exactly one of the color list, brightness bar
      // and contrast bar and hides the other two.
      colorIcon.setSelected(true);
      brightnessIcon.setSelected(false);
      contrastIcon.setSelected(false);
      colorStateRecycler.setVisibility(View.VISIBLE);
      colorStateBg.setVisibility(View.VISIBLE);
      brightnessSeekBar.setVisibility(View.GONE);
      contrastSeekBar.setVisibility(View.GONE);
    } else if (view.getId() == R.id.scanner_edit_image_brightness_image_view) {
      colorIcon.setSelected(false);
      brightnessIcon.setSelected(true);
      contrastIcon.setSelected(false);
      colorStateRecycler.setVisibility(View.GONE);
      colorStateBg.setVisibility(View.GONE);
      brightnessSeekBar.setVisibility(View.VISIBLE);
      contrastSeekBar.setVisibility(View.GONE);
    } else if (view.getId() == R.id.scanner_edit_image_contrast_image_view) {
      colorIcon.setSelected(false);
      brightnessIcon.setSelected(false);
      contrastIcon.setSelected(true);
      colorStateRecycler.setVisibility(View.GONE);
      colorStateBg.setVisibility(View.GONE);
      brightnessSeekBar.setVisibility(View.GONE);
      contrastSeekBar.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Selects color item 0 and applies UNDEFINED, then pushes the committed contrast and brightness
   * values to both the processor and the seek bars. That makes three computePreview calls, leaves
   * currentMode as brightness and sets hasEdits.
   */
  private void resetToolbarState() {
    for(int i = 0; i < stateColorItems.size(); i++) {
      if(i == 0) {
        stateColorItems.get(i).setSelected(true);
        applyColorspace(ImageProcessor.Colorspace.UNDEFINED);
      } else {
        stateColorItems.get(i).setSelected(false);
      }
    }
    colorAdapter.notifyUpdateData();
    applyProgressMode(contrastSeekBar, contrastProgress, contrastMode);
    contrastSeekBar.setProgress(contrastProgress);
    applyProgressMode(brightnessSeekBar, brightnessProgress, brightnessMode);
    brightnessSeekBar.setProgress(brightnessProgress);
  }


  /**
   * Fits the bitmap inside the screen while keeping its aspect ratio. For a 1080x2340 screen and a
   * 2160x3000 bitmap, the factors are 0.5 and 0.78, so the scale is 0.5 and the page is drawn at
   * 1080x1500. Bitmaps smaller than the screen get a factor above 1 and are enlarged.
   */
  private float computeFitScale(Bitmap bitmap) {
    int canvasWidth = AppDisplay.getScreenWidth();
    int canvasHeight = AppDisplay.getRawScreenHeight();
    final float scaledCanvasX = (float) canvasWidth / (float) bitmap.getWidth();
    final float scaledCanvasY = (float) canvasHeight / (float) bitmap.getHeight();
    final float scale = Math.min(scaledCanvasX, scaledCanvasY);
    return scale;
  }

  private void applyColorspace(ImageProcessor.Colorspace colorspace) {
    currentMode = colorspaceMode;
    imageProcessor.setColorspace(colorspace);
    imageProcessor.computePreview();
    hasEdits = true;
  }

  /**
   * Resets the per-page flags, fetches the page image from the session and builds a fresh
   * processor for it. It returns the image but does not display it; callers decide whether to call
   * showPreview.
   */
  private BitmapWithMetadata loadPage(int page) {
    setPageTitle(page);
    currentPage = page;
    hasEdits = false;
    pageSwitchPending = false;
    saveRequested = false;
    BitmapWithMetadata image = session.getImageForPage(page);
    createProcessor(image);
    return image;
  }

  /**
   * Closes the previous processor before replacing it. The stored corners and the UNDEFINED
   * colorspace are reapplied, while brightness and contrast are left at whatever the new processor
   * starts with.
   */
  private void createProcessor(BitmapWithMetadata image) {
    if (imageProcessor != null) {
      imageProcessor.close();
    }
    imageProcessor = new ImageProcessor();
    imageProcessor.setComputeLowResPreview(true);
    imageProcessor.setInputImage(image);
    DetectionResult detectionResult = new DetectionResult(1, 1);
    detectionResult.setPoints(corners);
    imageProcessor.setDetectionResult(detectionResult);
    imageProcessor.setImageProcessorListener(this);
    imageProcessor.setColorspace(ImageProcessor.Colorspace.UNDEFINED);
  }

  /**
   * Returns true when it closed the open second toolbar and reverted its settings, and false when
   * the toolbar was not open; callers finish the activity only on false.
   */
  private boolean dismissSecondToolbar() {
    if (secondToolbar.getVisibility() == View.VISIBLE) {
      secondToolbar.setVisibility(View.GONE);
      firstToolbar.setVisibility(View.VISIBLE);
      colorStateRecycler.setVisibility(View.GONE);
      colorStateBg.setVisibility(View.GONE);
      brightnessSeekBar.setVisibility(View.GONE);
      contrastSeekBar.setVisibility(View.GONE);
      saveButton.setText(R.string.scan_string_save);
      updateBottomButtons();
      resetToolbarState();
      return true;
    }
    return false;
  }

  /**
   * Maps the bar position linearly onto an integer level, truncating. With progress 50 of max 100,
   * brightness is 50/100*8 = 4 and contrast is 50/100*5 = 2.5, stored as 2. An unknown mode sets
   * no level but still recomputes the preview and sets hasEdits.
   */
  private void applyProgressMode(ToastSeekBar seekBar, int progress, String mode) {

    if (mode.equals(brightnessMode)) {
      int maxBrightness = 8;
      float brightnessTmp = (float) progress / (float) seekBar.getMax() * (float) maxBrightness;
      int brightness = (int) brightnessTmp;
      currentMode = brightnessMode;
      imageProcessor.setBrightnessLevel(brightness);
    } else if (mode.equals(contrastMode)) {
      int maxContrast = 5;
      float contrastTmp = (float) progress / (float) seekBar.getMax() * (float) maxContrast;
      int contrast = (int) contrastTmp;
      currentMode = contrastMode;
      imageProcessor.setContrastLevel(contrast);
    }
    imageProcessor.computePreview();
    hasEdits = true;
  }

  private void setPageTitle(int page) {
    getActivity().setTitle("1");
  }

  /**
   * With the second toolbar hidden, Save is enabled and opaque only once some edit mode has been
   * used; otherwise Cancel reads Back and Save is dimmed to half alpha.
   */
  private void updateBottomButtons() {
    if (secondToolbar.getVisibility() == View.GONE) {
      if (hasActiveMode()) {
        cancelButton.setText(R.string.scan_string_cancel);
        saveButton.setEnabled(true);
        saveButton.setAlpha(1.0f);
      } else {
        cancelButton.setText(R.string.scan_string_back);
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
      }
    } else {
      cancelButton.setText(R.string.scan_string_cancel);
    }
  }

  @Override
  public void onStartedProcessingImage(ImageProcessor processor) {
    if (processor == imageProcessor) {
      // Posts to the UI thread so that processingCount and the progress bar are only touched
      // there, in the same order as the decrement in onDoneComputingImage.
      AppThreadManager.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Post-increment tests the old value, so only the first of several overlapping runs
          // shows the bar.
          if (processingCount++ == 0) {
            progressBar.show(getActivity(), false);
          }
        }
      });
    }
  }

  private void showPreview(BitmapWithMetadata image, int page) {
    if (getActivity() != null) {
      // Looks up the page view by an Integer tag equal to the page index, as set on the views the
      // pager adapter creates.
      View pageView = pager.findViewWithTag(page);
      ImageView documentView = (ImageView) pageView.findViewById(R.id.PDFPage);
      Bitmap bitmap = image.getBitmap();
      float scale = computeFitScale(bitmap);
      // Draws a screen-sized copy produced by computeFitScale rather than the processor's bitmap
      // itself.
      Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
      documentView.setImageBitmap(resizeBitmap);
    }
  }

  @Override
  public void onDoneComputingImage(final ImageProcessor processor, final BitmapWithMetadata image) {
    if (processor == imageProcessor) {
      AppThreadManager.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (--processingCount == 0) {
            progressBar.dismissDialogs();
          }
          // Page switch: the computed image is stored for the page that was being edited, then the
          // page now shown in the pager is loaded.
          if (pageSwitchPending) {
            int page = pager.getCurrentItem();
            session.replacePage(currentPage, image);
            loadPage(page);
          } else if (saveRequested) {
            // Saves to the pager's current item and returns "isUpdate" and "page" extras with
            // result code 1010 to the opening screen, then closes this processor.
            int page = pager.getCurrentItem();
            session.replacePage(page, image);
            if (getActivity() != null) {
              Intent intent = getActivity().getIntent();
              intent.putExtra("isUpdate", true);
              intent.putExtra("page", currentPage);
              getActivity().setResult(1010, intent);
              getActivity().finish();
            }
            processor.close();
          } else
            showPreview(image, pager.getCurrentItem());
        }
      });
    }
  }

  private boolean hasActiveMode() {
    // True for any of the six mode strings; false only while currentMode is still the initial "".
    return currentMode.equals(cropMode) || currentMode.equals(rotateMode)
        || currentMode.equals(brightnessMode) || currentMode.equals(contrastMode) || currentMode.equals(colorspaceMode) || currentMode.equals(cameraMode);
  }

  @Override
  public void onPageScrolled(int i, float v, int i1) {

  }

  @Override
  public void onPageSelected(int position) {
    // Leaving a page with edits asks first. Save jumps back to currentPage, which re-enters here
    // with an equal position and does nothing. Discard sets pageSwitchPending and computes the
    // result, which onDoneComputingImage stores on the old page before loading the new one.
    if (hasEdits) {
      if (currentPage != position) {
        UnsavedChangesDialog dialog = new UnsavedChangesDialog(getActivity()) {
          @Override
          protected void onSave() {
            pager.setCurrentItem(currentPage);
          }

          @Override
          protected void onDiscard() {
            pageSwitchPending = true;
            imageProcessor.computeResult();
          }
        };
        dialog.show();
      }
    } else
      loadPage(position);
  }

  @Override
  public void onPageScrollStateChanged(int i) {

  }

  @Override
  public void handleBack() {
    if (getActivity() != null) {
      if (!dismissSecondToolbar()) {
        getActivity().finish();
      } else {
        return;
      }
    }
    if (imageProcessor != null) {
      imageProcessor.close();
    }
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Only a change in the night-mode bits re-tints the icons and seek bars; other configuration
    // changes are ignored here.
    if(uiModeFlags != (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
      uiModeFlags = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
      ThemeUtil.setTintList(colorIcon, ThemeUtil.getSelectedIconColor(getContext()));
      ThemeUtil.setTintList(brightnessIcon, ThemeUtil.getSelectedIconColor(getContext()));
      ThemeUtil.setTintList(contrastIcon, ThemeUtil.getSelectedIconColor(getContext()));
      brightnessSeekBar.setProgressColor(ThemeConfig.getInstance(getContext()).getPrimaryColor());
      contrastSeekBar.setProgressColor(ThemeConfig.getInstance(getContext()).getPrimaryColor());
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(false);
    PDFScanManager.instance();
    // Records the starting night-mode bits, so the first onConfigurationChanged compares against
    // the real value rather than -1.
    uiModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    appContext = getActivity().getApplicationContext();
    Intent intent = getActivity().getIntent();
    try {
      session = (DocumentEditingSession) SessionIntentUtils.getSession(intent);
    } catch (Exception sessionFinished) {
      session = DocumentSessionManagerFactory.getInstance().createSession();
      sessionFinished.printStackTrace();
    }
    initialPage = intent.getIntExtra("page", 0);
    View view = inflater.inflate(R.layout.fx_photo2pdf_fragment_editimage, container, false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
      view.setForceDarkAllowed(false);
    view.setBackgroundColor(AppResource.getColor(appContext, R.color.scan_color_2E2E2E));
    pager = view.findViewById(R.id.scanner_edit_image_pager);
    pagerAdapter = new DocumentViewerPagerAdapter(session, getFragmentManager());
    pager.setAdapter(pagerAdapter);
    pager.addOnPageChangeListener(this);
    pager.setCurrentItem(initialPage);
    // With swiping off, pages change only through setCurrentItem calls.
    pager.setSwipeEnabled(false);
    // Loaded after the pager is set up, and before any edit, so originalImage holds the unedited
    // page.
    originalImage = loadPage(initialPage);
    rotateButton = view.findViewById(R.id.scanner_edit_image_rotate_button);
    rotateButton.setOnClickListener(this);
    remakeButton = view.findViewById(R.id.scanner_edit_image_remake_button);
    remakeButton.setOnClickListener(this);
    cropButton = view.findViewById(R.id.scanner_edit_image_crop_button);
    cropButton.setOnClickListener(this);
    colorButton = view.findViewById(R.id.scanner_edit_image_color_button);
    colorButton.setImageResource(R.drawable.fx_photo2pdf_editimage_color);
    colorButton.setOnClickListener(this);
    if(AppDisplay.isPad()) {
      ((LinearLayout.LayoutParams)remakeButton.getLayoutParams()).rightMargin = ResourceUtils.getDimensionPixelSize(appContext, R.dimen.scan_bottombar_button_space_pad);
      ((LinearLayout.LayoutParams)rotateButton.getLayoutParams()).rightMargin = ResourceUtils.getDimensionPixelSize(appContext, R.dimen.scan_bottombar_button_space_pad);
      ((LinearLayout.LayoutParams)cropButton.getLayoutParams()).rightMargin = ResourceUtils.getDimensionPixelSize(appContext, R.dimen.scan_bottombar_button_space_pad);
    }
    cancelButton = view.findViewById(R.id.scanner_edit_image_cancel_button);
    cancelButton.setOnClickListener(this);
    saveButton = view.findViewById(R.id.scanner_edit_image_save_button);
    saveButton.setOnClickListener(this);
    progressBar = view.findViewById(R.id.scanner_edit_image_progress_bar);
    firstToolbar = view.findViewById(R.id.scanner_edit_image_one_toolbar);
    firstToolbar.setBackgroundColor(AppResource.getColor(appContext, R.color.ux_color_black));
    secondToolbar = view.findViewById(R.id.scanner_edit_image_two_toolbar);
    secondToolbar.setBackgroundColor(AppResource.getColor(appContext, R.color.ux_color_black));
    colorStateBg = view.findViewById(R.id.scanner_ll_color_state_bg);
    colorStateRecycler = view.findViewById(R.id.scanner_edit_image_recycler_view_color_state);
    // 102 of 255 gives the color-state background about 40% opacity.
    colorStateBg.getBackground().setAlpha(102);
    // Must stay after colorStateRecycler is bound, since initColorStates configures that view.
    initColorStates();
    colorIcon = view.findViewById(R.id.scanner_edit_image_color_image_view);
    brightnessIcon = view.findViewById(R.id.scanner_edit_image_brightness_image_view);
    contrastIcon = view.findViewById(R.id.scanner_edit_image_contrast_image_view);
    colorIcon.setOnClickListener(this);
    brightnessIcon.setOnClickListener(this);
    contrastIcon.setOnClickListener(this);
    ThemeUtil.setTintList(colorIcon, ThemeUtil.getSelectedIconColor(getContext()));
    ThemeUtil.setTintList(brightnessIcon, ThemeUtil.getSelectedIconColor(getContext()));
    ThemeUtil.setTintList(contrastIcon, ThemeUtil.getSelectedIconColor(getContext()));
    // The color panel icon starts selected, matching the first panel the toolbar offers.
    colorIcon.setSelected(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      rotateButton.setForceDarkAllowed(false);
      remakeButton.setForceDarkAllowed(false);
      cropButton.setForceDarkAllowed(false);
      colorButton.setForceDarkAllowed(false);
      colorIcon.setForceDarkAllowed(false);
      brightnessIcon.setForceDarkAllowed(false);
      contrastIcon.setForceDarkAllowed(false);
    }
    brightnessSeekBar = view.findViewById(R.id.scanner_edit_image_brightness_seek_bar);
    brightnessSeekBar.setProgressColor(ThemeConfig.getInstance(getContext()).getPrimaryColor());
    contrastSeekBar = view.findViewById(R.id.scanner_edit_image_contrast_seek_bar);
    contrastSeekBar.setProgressColor(ThemeConfig.getInstance(getContext()).getPrimaryColor());
    View toastView = LayoutInflater.from(getContext()).inflate(R.layout
        .fx_photo2pdf_fragment_editimage_seek_bar_toast, null);
    // Both seek bars share a single inflated toast view.
    brightnessSeekBar.setToastView(toastView);
    brightnessSeekBar.setBrightLevel(true);
    // Each change is applied to the processor and previewed at once, but it is committed to
    // brightnessProgress only when Done is pressed.
    brightnessSeekBar.setProgressChangedListener(new ToastSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(int progress) {
        applyProgressMode(brightnessSeekBar, progress, brightnessMode);
      }
    });
    contrastSeekBar.setToastView(toastView);
    contrastSeekBar.setBrightLevel(false);
    contrastSeekBar.setProgressChangedListener(new ToastSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(int progress) {
        applyProgressMode(brightnessSeekBar, progress, contrastMode);
      }
    });

    ((EditImageActivity) getActivity()).setListener(this);
    // With currentMode still empty, this shows Back and a dimmed, disabled Save whenever the
    // second toolbar starts hidden.
    updateBottomButtons();
    return view;
  }
}
