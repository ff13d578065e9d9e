package com.zaltero.uiextensions.annots.ink.ocr;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.digitalink.Ink;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Manages the recognition logic and the content which has been added using the
 * inking canvas.
 */
public class StrokeManager {
  /**
   * Log tag, command code and delay for the single delayed message that commits a recognition
   * result.
   */
  private static final String TAG = "MLKD.StrokeManager";
  private static final int TIMEOUT_TRIGGER = 1;
  @VisibleForTesting static final long CONVERSION_TIMEOUT_MS = 1000; // 1 second

  // Managing the recognition model for the selected languages.
  @VisibleForTesting
  ModelManager modelManager = new ModelManager();

  private final List<RecognitionTask.RecognizedInk> content = new ArrayList<>();

  private Ink.Stroke.Builder strokeBuilder;
  private Ink.Builder inkBuilder;
  private boolean stateChangedSinceLastRequest = false;

  // Listeners for recognition results and download state.
  @Nullable private ContentChangedListener contentChangedListener = null;
  @Nullable private StatusChangedListener statusChangedListener = null;
  @Nullable private DownloadedModelsChangedListener downloadedModelsChangedListener = null;

  // The latest recognition task.
  private RecognitionTask recognitionTask = null;

  // Start recognition as soon as a stroke is completed.
  private boolean triggerRecognitionAfterInput = true;

  // Clear the current ink after the recognition finishes. Turn to false for continuous recognition.
  private boolean clearCurrentInkAfterRecognition = true;

  private String status = "";

  /**
   * Created without an explicit Looper, so the commit message runs on the thread that constructed
   * this manager.
   */
  private Handler uiHandler =
      new Handler(message -> handleTimeoutMessage(message));

  public StrokeManager() {
    strokeBuilder = Ink.Stroke.builder();
    inkBuilder = Ink.builder();
  }

  /** Sets the active model to the given languageTag. */
  public void setActiveModel(String languageTag) {
    setStatus(modelManager.setModel(languageTag));
  }

  /**
   * A {@link MotionEvent} has occurred on the canvas. Pass on the event to the strokeManager to
   * incorporate into the ink.
   */
  public boolean addNewTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();
    float x = event.getX();
    float y = event.getY();
    long t = System.currentTimeMillis();
    // Remove any message that has been sent before user interacts with the canvas again.
    uiHandler.removeMessages(TIMEOUT_TRIGGER);

    switch (action) {
      // DOWN and MOVE only extend the current stroke; a stroke is finished and added to the ink
      // only on UP.
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        strokeBuilder.addPoint(Ink.Point.create(x, y, t));
        break;
      case MotionEvent.ACTION_UP:
        strokeBuilder.addPoint(Ink.Point.create(x, y, t));
        inkBuilder.addStroke(strokeBuilder.build());
        // A fresh builder is needed after build() so the next stroke does not inherit the points
        // of this one.
        strokeBuilder = Ink.Stroke.builder();
        stateChangedSinceLastRequest = true;
        if (triggerRecognitionAfterInput) {
          recognize();
        }
        break;
      default:
        // Other actions, such as cancel or extra pointers, are reported as unhandled; any points
        // already collected stay in the open stroke.
        return false;
    }
    return true;
  }

  /**
   * Each innermost list becomes one stroke. Timestamps are synthetic: 200 ms per point, plus 600
   * ms between strokes. With three points from t0 they are t0+200, t0+400 and t0+600, and the next
   * stroke starts at t0+1400. Recognition is not started here.
   */
  public boolean addPoint(PDFViewCtrl pdfViewctrl, ArrayList<ArrayList<ArrayList<PointF>>> points, int pageIndex) {
    long t = System.currentTimeMillis();
    // Remove any message that has been sent before user interacts with the canvas again.
    uiHandler.removeMessages(TIMEOUT_TRIGGER);

    for (ArrayList<ArrayList<PointF>> pointList : points) {
      for (ArrayList<PointF> pl : pointList) {
        for (PointF p : pl){
          if (t == 0) {
            t = System.currentTimeMillis();
          } else {
            t = t + 200; // 采点时间间隔 ms
          }
          float x = p.x;
          float y = p.y;
          // The view size is used only when reading the page size throws.
          float height = pdfViewctrl.getDisplayViewHeight();
          float width = pdfViewctrl.getDisplayViewWidth();
          try {
            height = pdfViewctrl.getDoc().getPage(pageIndex).getHeight();
            width = pdfViewctrl.getDoc().getPage(pageIndex).getWidth();
          } catch (PDFException e) {
            e.printStackTrace();
          }
          // Flips y against the page height, so y grows downward as in the touch input.
          Ink.Point point = Ink.Point.create(x, height - y, t);
          strokeBuilder.addPoint(point);
        }
        t = t + 600; // 每一划之间间隔 ms
        inkBuilder.addStroke(strokeBuilder.build());
        strokeBuilder = Ink.Stroke.builder();
        stateChangedSinceLastRequest = true;
      }
    }

    return true;
  }

  /** Gets the current recognition result. */
  public List<RecognitionTask.RecognizedInk> getContent() {
    // Returns the live list, which reset() clears and each commit appends to.
    return content;
  }

  /** Gets the current ink. */
  public Ink getCurrentInk() {
    return inkBuilder.build();
  }

  /** Gets the current status message. */
  public String getStatus() {
    return status;
  }

  /**
   * Triggers the recognition of the input ink and returns the best recognition result at that
   * moment.
   */
  public Task<String> recognize() {
    // Skips the request when no stroke was added since the last request or the ink is empty; the
    // listener gets false and the task resolves to null.
    if (!stateChangedSinceLastRequest || inkBuilder.isEmpty()) {
      setStatus("No recognition, ink unchanged or empty");
      if (contentChangedListener != null) {
        contentChangedListener.onInkContentChanged(/* isUpdated= */ false);
      }
      return Tasks.forResult(null);
    }

    if (modelManager.getRecognizer() == null) {
      setStatus("Recognizer not set");
      if (contentChangedListener != null) {
        contentChangedListener.onInkContentChanged(/* isUpdated= */ false);
      }
      return Tasks.forResult(null);
    }

    // The downloaded check is asynchronous; recognition starts only if that check succeeds.
    return modelManager
        .checkIsModelDownloaded()
        .onSuccessTask(
            isModelDownloaded -> startRecognition(isModelDownloaded));
  }

  /** Sets the listener to be called upon updated recognition result or status. */
  public void setContentChangedListener(ContentChangedListener contentChangedListener) {
    this.contentChangedListener = contentChangedListener;
  }

  /**
   * Sets the listener to be called when the status of downloaded languages change. It provides a
   * list of language tags of the downloaded languages.
   */
  public void setDownloadedModelsChangedListener(
      DownloadedModelsChangedListener downloadedModelsChangedListener) {
    this.downloadedModelsChangedListener = downloadedModelsChangedListener;
  }

  /** Sets the listener to be called when the status message changes. */
  public void setStatusChangedListener(StatusChangedListener statusChangedListener) {
    this.statusChangedListener = statusChangedListener;
  }

  /** Sets whether the recognition should be triggered after every completed stroke. */
  public void setTriggerRecognitionAfterInput(boolean triggerRecognitionAfterInput) {
    this.triggerRecognitionAfterInput = triggerRecognitionAfterInput;
  }

  /** Sets whether the ink canvas should be cleared after each successful recognition. */
  public void setClearCurrentInkAfterRecognition(boolean clearCurrentInkAfterRecognition) {
    this.clearCurrentInkAfterRecognition = clearCurrentInkAfterRecognition;
  }

  /** Resets the current ink and recognition result. */
  public void reset() {
    Log.i(TAG, "reset");
    resetCurrentInk();
    content.clear();
    uiHandler.removeMessages(TIMEOUT_TRIGGER);
    // Only an unfinished task is cancelled; a finished one keeps its result.
    if (recognitionTask != null && !recognitionTask.done()) {
      recognitionTask.cancel();
    }
    setStatus("");
  }

  /** Downloads the active ink recognition model. */
  public Task<Void> download() {
    setStatus("Download started.");
    // The listener refreshes the downloaded languages, then the status is set to the string the
    // download returns.
    return modelManager
        .download()
        .addOnSuccessListener(model -> onModelDownloaded(model))
        .onSuccessTask(model -> onModelDownloadFinished(model));
  }

  public Task<Void> download(String languageTag) {
    setStatus("Download started.");
    return modelManager
        .download(languageTag)
        .addOnSuccessListener(namedModel -> onNamedModelDownloaded(namedModel))
        .onSuccessTask(namedModel -> onNamedModelDownloadFinished(namedModel));
  }

  /** Deletes the ink recognition model for the active language. */
  public Task<Void> deleteActiveModel() {
    return modelManager
        .deleteActiveModel()
        .addOnSuccessListener(model -> onModelDeleted(model))
        .onSuccessTask(model -> onModelDeleteFinished(model));
  }

  public Task<Void> deleteActiveModel(String languageTag) {
    return modelManager
        .deleteActiveModel(languageTag)
        .addOnSuccessListener(namedModel -> onNamedModelDeleted(namedModel))
        .onSuccessTask(namedModel -> onNamedModelDeleteFinished(namedModel));
  }

  /** Updates the list of downloaded models available locally and notifies the listener. */
  public void refreshDownloadedModelsStatus() {
    modelManager
        .getDownloadedModelLanguages()
        .addOnSuccessListener(langauges -> notifyDownloadedModelsChanged(langauges));
  }

  private void notifyDownloadedModelsChanged(Set<String> langauges) {
    if (downloadedModelsChangedListener != null) {
      downloadedModelsChangedListener.onDownloadedModelsChanged(langauges);
    }
  }

  /**
   * Notifies the listener on every call, even when the text is unchanged.
   */
  private void setStatus(String status) {
    this.status = status;
    if (statusChangedListener != null) {
      statusChangedListener.onStatusChanged();
    }
  }

  /** Starts the recognition task and schedules committing its result after the timeout. */
  private Task startRecognition(Boolean isModelDownloaded) throws Exception {
    if (!isModelDownloaded) {
      setStatus("Model not downloaded yet");
      if (contentChangedListener != null) {
        contentChangedListener.onInkContentChanged(/* isUpdated= */ false);
      }
      return Tasks.forResult(null);
    }

    // Cleared before recognition runs, so a stroke added during recognition marks the ink as
    // changed again.
    stateChangedSinceLastRequest = false;
    recognitionTask = new RecognitionTask(modelManager.getRecognizer(), inkBuilder.build());
    // The result is committed by this delayed message, not by task completion. If the task is not
    // done one second later, nothing is stored and the listener gets false. A new touch removes
    // the message before it fires.
    uiHandler.sendMessageDelayed(
        uiHandler.obtainMessage(TIMEOUT_TRIGGER), CONVERSION_TIMEOUT_MS);

    return recognitionTask.run();
  }

  /** Clears the builders and the changed flag. */
  private void resetCurrentInk() {
    inkBuilder = Ink.builder();
    strokeBuilder = Ink.Stroke.builder();
    stateChangedSinceLastRequest = false;
  }

  /** Commits the recognition result when the timeout message arrives. */
  private boolean handleTimeoutMessage(Message message) {
    if (message.what == TIMEOUT_TRIGGER) {
      Log.i(TAG, "Handling timeout trigger.");
      commitResult();
      return true;
    }
    return false;
  }

  /**
   * Stores the recognition result if the recognition has finished, updates the status and
   * notifies the content listener.
   */
  private void commitResult() {
    // Only a finished task with a result is stored. The ink is cleared only then, so unrecognized
    // strokes stay for the next request.
    if (recognitionTask.done() && (recognitionTask.result() != null)) {
      content.add(recognitionTask.result());
      setStatus("Successful recognition: " + recognitionTask.result().text);

      if (clearCurrentInkAfterRecognition) {
        resetCurrentInk();
      }
    }
    if (contentChangedListener != null) {
      contentChangedListener.onInkContentChanged(
          /* isUpdated= */ recognitionTask.done() && (recognitionTask.result() != null));
    }
  }

  /** Refreshes the downloaded models status after a download. */
  private void onModelDownloaded(
      String languageCode) {
    refreshDownloadedModelsStatus();
  }

  private Task onModelDownloadFinished(
      String languageCode) throws Exception {
    setStatus(languageCode);
    return Tasks.forResult(null);
  }

  /** Refreshes the downloaded models status after a deletion. */
  private void onModelDeleted(
      String languageCode) {
    refreshDownloadedModelsStatus();
  }

  private Task onModelDeleteFinished(
      String languageCode) throws Exception {
    setStatus(languageCode);
    return Tasks.forResult(null);
  }

  /** Refreshes the downloaded models status after a download. */
  private void onNamedModelDownloaded(
      String languageCode) {
    refreshDownloadedModelsStatus();
  }

  private Task onNamedModelDownloadFinished(
      String languageCode) throws Exception {
    setStatus(languageCode);
    return Tasks.forResult(null);
  }

  /** Refreshes the downloaded models status after a deletion. */
  private void onNamedModelDeleted(
      String languageCode) {
    refreshDownloadedModelsStatus();
  }

  private Task onNamedModelDeleteFinished(
      String languageCode) throws Exception {
    setStatus(languageCode);
    return Tasks.forResult(null);
  }

  /** Listener to be called when the recognition and drawing status change. */
  public interface ContentChangedListener {
    void onInkContentChanged(boolean isUpdated);
  }

  /** Listener to be called when the downloaded languages change. */
  public interface DownloadedModelsChangedListener {
    void onDownloadedModelsChanged(Set<String> languages);
  }

  /** Listener to be called when the recognition and downloading status change. */
  public interface StatusChangedListener {
    void onStatusChanged();
  }
}
