/*
 * Queues two kinds of notices, plain text messages and balloon prompts with a title, a check box
 * and tappable button lines, and shows one at a time at the top of the current screen. A Handler
 * on a background Looper thread polls every five seconds, shows the next item, schedules its
 * auto-hide and resumes polling one second after any hide, while all view work is posted to the
 * main handler. Balloon prompts live in six parallel lists that enqueueMessage appends to together
 * and showNextMessage pops together, and they are served before plain messages. Plain messages may
 * carry ##-separated fields that turn part of the text into a link that opens the message center
 * or downloads and opens a document.
 */
package com.fx.module.cpdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.event.AppEventListener;
import com.fx.data.AbstractResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.document.DocumentViewer;
import app.document.StoragePaths;
import app.util.AppCommonUtil;

import java.util.ArrayList;

public class MessageBoxManager {
    private RelativeLayout msgBoxLayout;
    private RelativeLayout balloonLayout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private PopupWindow popupWindow;
    LinearLayout msgBoxContent; //for big screen padding
    private View msgBoxCloseView;
    private CheckBox balloonCheckBox;
    private View balloonCloseView;
    private TextView balloonTitleText;
    private TextView balloonContentText;
    private LinearLayout balloonButtonsLayout;
    private TextView msgBoxText;
    LinearLayout balloonContent;    //for big screen padding
    /**
     * Plain text queue, filled by queueText; entries from queueFormattedMessage may carry ##flag=,
     * ##fileLink= and ##docName= fields.
     */
    private ArrayList<String> pendingMessages = new ArrayList();
    /**
     * Balloon queue: this list and the next five are parallel, one entry each per enqueueMessage
     * call, so index 0 of every list belongs to the same prompt.
     */
    private ArrayList<String> pendingTitles = new ArrayList();
    private ArrayList<String> pendingContents = new ArrayList();
    /**
     * Per-prompt value returned by showNextMessage: true schedules an auto-hide after five
     * seconds, false keeps the balloon up until it is closed or a button line is tapped.
     */
    private ArrayList<Boolean> pendingFlags = new ArrayList();
    private ArrayList<String> pendingCheckTexts = new ArrayList();
    private ArrayList<ArrayList<String>> pendingButtonLists = new ArrayList();
    private ArrayList<AbstractResultCallback> pendingCallbacks = new ArrayList();
    private Runnable handlerThread;
    /**
     * Created on the background thread, so it stays null until that thread runs; enqueueMessage
     * checks for this.
     */
    private Handler handler;
    /**
     * Set on the handler thread before the show Runnable is posted and cleared at that Runnable's
     * end, so a message 2 arriving in between is ignored instead of showing a second item; it is
     * volatile because both threads read it.
     */
    private volatile boolean showPending = false;
    /**
     * Starts false, so boxes are shown in a PopupWindow; when true they are added through
     * windowManager with layoutParams.
     */
    private boolean useWindowManager = false;
    private String giveOwnerMsg;
    private String rejectedPermissionMsg;
    private String grantedPermissionMsg;
    private String grantedBlueTextMsg;
    /**
     * Package-private so the dismiss tasks can detach downloadView and clear both fields; both are
     * set by downloadAndOpen and stay non-null until such a task runs.
     */
    DocumentViewer downloader;
    View downloadView;

    /**
     * The views are inflated before the handler thread starts, because its first poll may already
     * show a queued message.
     */
    public MessageBoxManager() {
        this.initMsgViews();
        this.loadMessageStrings();
        this.initWindowParams();
        this.startHandlerThread();
        this.registerPauseListener();
    }

    /**
     * Downloads url with the account access token added as "&access_token=", so url is expected to
     * already hold a query string. Returns at once when no token is available.
     */
    private void downloadAndOpen(String url, String file) {
        if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            return;
        }

        this.downloader = new DocumentViewer();
        final Intent intent = new Intent();
        intent.setData(Uri.parse(url + "&access_token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken()));
        String path;
        String savePath;

        // Index 1 puts the progress view in the UI layout root and pairs it with
        // TopFrameDownloadCallback. Any other index uses the reader content view and
        // ContentFrameDownloadCallback, and each callback's task removes the view from the same
        // container it was added to.
        if (AppManager.getInstance().getCurrentIndex() == 1) {
            path = StoragePaths.getRootPath();
            Intent t = new Intent();
            // The name handed to getFileName always ends in .pdf: file "Report" gives
            // "/Report.pdf", while "a.pdf" stays "/a.pdf".
            if (file.endsWith(".pdf")) {
                t.setData(Uri.parse( "/" + file));
            } else {
                t.setData(Uri.parse("/" + file + ".pdf"));
            }
            // savePath goes into the callback, so the dismiss task opens the path the download was
            // written to.
            savePath = path + "/" + this.downloader.getFileName(t, path);
            this.downloadView = this.downloader.getProgressView();
            AppManager.getInstance().getUiLayout().getRootView().addView(this.downloadView);
            this.downloader.download(intent, savePath, new TopFrameDownloadCallback(this, savePath));
        } else {
            path = StoragePaths.getRootPath();
            Intent t = new Intent();
            if (file.endsWith(".pdf")) {
                t.setData(Uri.parse( "/" + file));
            } else {
                t.setData(Uri.parse("/" + file + ".pdf"));
            }
            savePath = path + "/" + this.downloader.getFileName(t, path);
            this.downloadView = this.downloader.getProgressView();
            AppManager.getInstance().getReadManager().getReaderUi().getMainFrame().getContentView().addView(this.downloadView);
            this.downloader.download(intent, savePath, new ContentFrameDownloadCallback(this, savePath));
        }
    }

    /** Empties every queue and hides the box. */
    void clearMessages() {
        // All seven lists are cleared together, which keeps the balloon lists aligned. Timer
        // messages already queued on the handler are not removed, so polling carries on.
        pendingMessages.clear();
        pendingTitles.clear();
        pendingContents.clear();
        pendingFlags.clear();
        pendingCheckTexts.clear();
        pendingButtonLists.clear();
        pendingCallbacks.clear();
        postHide();
    }

    /**
     * Routes dismissBox through the main handler, because messages 3 and 4 reach this method on
     * the background handler thread.
     */
    private void postHide() {
        AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
            public void run() {
                MessageBoxManager.this.dismissBox();
            }
        });
    }

    /**
     * Removes whichever box is up. A balloon whose tag still holds its callback was neither closed
     * nor answered, so that callback gets onResult(false, -2); the button and close handlers clear
     * the tag first, so they are not reported twice.
     */
    private void dismissBox() {
        if (this.useWindowManager) {
            // getParent() != null means the view is currently attached, which removeView requires.
            if (this.msgBoxLayout.getParent() != null) {
                this.windowManager.removeView(this.msgBoxLayout);
            }

            if (this.balloonLayout.getParent() != null) {
                this.balloonButtonsLayout.removeAllViews();
                this.windowManager.removeView(this.balloonLayout);
            }
        } else if (this.popupWindow != null && this.popupWindow.isShowing()) {
            // Any exception from dismiss is caught and logged only when it carries a message.
            try {
                this.popupWindow.dismiss();
            } catch (Exception ex) {
                if (ex.getMessage() != null) {
                    AndroidLogger.info("CTP_MSG_BOX_POPUP", ex.getMessage());
                }
            }
        }

        if (this.balloonLayout.getTag() instanceof AbstractResultCallback) {
            ((AbstractResultCallback)this.balloonLayout.getTag()).onResult(false, Integer.valueOf(-2), null, null);
        }

        this.balloonLayout.setTag(null);
    }

    /**
     * On each activity pause, the plain message box is detached when window-manager mode is on and
     * the box is attached; the balloon is left in place.
     */
    private void registerPauseListener() {
        AppManager.getInstance().getEventManager().addLifecycleListener(new AppEventListener.CreateEventAdapter() {
            public void onPause(Activity activity) {
                if (MessageBoxManager.this.useWindowManager && MessageBoxManager.this.windowManager != null && MessageBoxManager.this.msgBoxLayout != null && MessageBoxManager.this.msgBoxLayout.getParent() != null) {
                    MessageBoxManager.this.windowManager.removeView(MessageBoxManager.this.msgBoxLayout);
                }

                super.onDestroy(activity);
            }
        });
    }

    /**
     * Templates for queueFormattedMessage. grantedBlueTextMsg is also the text that
     * showNextMessage searches for to decide whether a message gets a clickable span.
     */
    private void loadMessageStrings() {
        this.giveOwnerMsg = FmResource.getString("cpdf_msg_to_give_owner", R.string.cpdf_msg_to_give_owner);
        this.rejectedPermissionMsg = FmResource.getString("cpdf_msg_rejected_permission", R.string.cpdf_msg_rejected_permission);
        this.grantedPermissionMsg = FmResource.getString("cpdf_msg_granted_permission", R.string.cpdf_msg_granted_permission);
        this.grantedBlueTextMsg = FmResource.getString("cpdf_msg_granted_permission_blue_text", R.string.cpdf_msg_granted_permission_blue_text);
    }

    /**
     * Runs a Looper on a thread started by runInBackground, so the Handler below is bound to that
     * thread and all box timing runs there as messages.
     */
    private void startHandlerThread() {
        this.handlerThread = new Runnable() {
            public void run() {
                // Looper.prepare has to come before the Handler is created, otherwise the Handler
                // constructor finds no Looper on this thread and throws.
                Looper.prepare();
                MessageBoxManager.this.handler = new Handler() {
                    public void handleMessage(Message msg) {
                        // Message codes: 1 polls, 2 is an immediate kick from enqueueMessage, 3 is
                        // the auto-hide timer and 4 is a user close or button tap.
                        switch(msg.what) {
                            case 1:
                                // While a box is up or both queues are empty, check again in five
                                // seconds. Otherwise show the next item and schedule the auto-hide
                                // only if showNextMessage returned true. With false no message is
                                // scheduled, so the cycle waits for a message 4 or a later message
                                // 2.
                                if (MessageBoxManager.this.isShowing() || MessageBoxManager.this.pendingMessages.size() == 0 && MessageBoxManager.this.pendingContents.size() == 0) {
                                    MessageBoxManager.this.handler.sendEmptyMessageDelayed(1, 5000L);
                                } else if (MessageBoxManager.this.showNextMessage()) {
                                    MessageBoxManager.this.handler.sendEmptyMessageDelayed(3, 5000L);
                                }
                                break;
                            case 2:
                                // A show is already posted but has not run yet; handling this
                                // message would show a second item over it.
                                if (MessageBoxManager.this.showPending) {
                                    break;
                                }
                                // Pending poll and auto-hide messages are cancelled so the timers
                                // restart from this show rather than firing against the new box.
                                MessageBoxManager.this.handler.removeMessages(3);
                                MessageBoxManager.this.handler.removeMessages(1);
                                if (MessageBoxManager.this.isShowing() || MessageBoxManager.this.pendingMessages.size() == 0 && MessageBoxManager.this.pendingContents.size() == 0) {
                                    MessageBoxManager.this.handler.sendEmptyMessageDelayed(1, 5000L);
                                } else if (MessageBoxManager.this.showNextMessage()) {
                                    MessageBoxManager.this.handler.sendEmptyMessageDelayed(3, 5000L);
                                }
                                break;
                            case 3:
                                // Auto-hide; the next item, if any, is polled one second later.
                                MessageBoxManager.this.postHide();
                                MessageBoxManager.this.handler.sendEmptyMessageDelayed(1, 1000L);
                                break;
                            case 4:
                                // The pending auto-hide is cancelled so it cannot hide the box
                                // that the next poll shows.
                                MessageBoxManager.this.handler.removeMessages(3);
                                MessageBoxManager.this.postHide();
                                MessageBoxManager.this.handler.sendEmptyMessageDelayed(1, 1000L);
                        }

                    }
                };
                // The first poll is queued before loop() starts; loop() then keeps this background
                // thread processing messages.
                MessageBoxManager.this.handler.sendEmptyMessage(1);
                Looper.loop();
            }
        };
        AppManager.getInstance().getMainHandler().runInBackground(this.handlerThread);
    }

    /**
     * Inflates the plain box and the balloon once. Every message reuses these two views, so
     * showNextMessage resets each part it changes.
     */
    private void initMsgViews() {
        this.msgBoxLayout = (RelativeLayout)View.inflate(AppManager.getInstance().getSdkContext(), R.layout._50000_ctp_msgbox_phone, null);
        this.msgBoxContent = (LinearLayout)this.msgBoxLayout.findViewById(R.id.ctp_msg_box_main);
        if(ScreenUtils.isLargeScreen()){
            // On large screens the left and right padding becomes 24dp, and the layout's top and
            // bottom padding is kept.
            msgBoxContent.setPadding(ScreenUtils.dpToPx(24.0F), msgBoxContent.getPaddingTop(),
                    ScreenUtils.dpToPx(24.0F), msgBoxContent.getPaddingBottom());
        }
        this.msgBoxText = (TextView)this.msgBoxLayout.findViewById(R.id.ctp_msg_box_text);
        // Long text scrolls inside the box instead of growing it.
        this.msgBoxText.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.msgBoxCloseView = this.msgBoxLayout.findViewById(R.id.ctp_msg_box_close);
        // The plain box has no callback to notify, so its close only sends message 4 to hide the
        // box and resume polling.
        this.msgBoxCloseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessageBoxManager.this.handler.sendEmptyMessage(4);
            }
        });
        this.balloonLayout = (RelativeLayout)View.inflate(AppManager.getInstance().getSdkContext(), R.layout._50300_ctp_msgbox_balloon_phone, null);
        this.balloonContent = (LinearLayout)this.balloonLayout.findViewById(R.id.ctp_msg_box_main);
        if(ScreenUtils.isLargeScreen()){
            balloonContent.setPadding(ScreenUtils.dpToPx(24.0F), msgBoxContent.getPaddingTop(),
                    ScreenUtils.dpToPx(24.0F), msgBoxContent.getPaddingBottom());
        }
        this.balloonTitleText = (TextView)this.balloonLayout.findViewById(R.id.ctp_msg_box_title_text);
        this.balloonContentText = (TextView)this.balloonLayout.findViewById(R.id.ctp_msg_box_content_text);
        this.balloonContentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.balloonCheckBox = (CheckBox)this.balloonLayout.findViewById(R.id.ctp_msg_box_cb);
        // Hidden until a prompt supplies check text.
        this.balloonCheckBox.setVisibility(View.GONE);
        if(ScreenUtils.isLargeScreen()){
            View checkboxLayout = this.balloonLayout.findViewById(R.id.ctp_msg_box_cbox_layout);
            checkboxLayout.setPadding(ScreenUtils.dpToPx(20.0F), 0, 0, 0);
        }
        this.balloonButtonsLayout = (LinearLayout)this.balloonLayout.findViewById(R.id.ctp_msg_box_btns_layout);
        this.balloonCloseView = this.balloonLayout.findViewById(R.id.ctp_msg_box_close);
        // Initial close handler; showNextMessage replaces it for each prompt so that the prompt's
        // callback is notified.
        this.balloonCloseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MessageBoxManager.this.handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Used only in window-manager mode: a non-focusable, transparent overlay at the top-left, full
     * width and as tall as its content. showInWindow fills in the token from the current root
     * view.
     */
    private void initWindowParams() {
        this.windowManager = (WindowManager)AppManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.layoutParams.format = PixelFormat.TRANSPARENT;
        this.layoutParams.alpha = 1.0F;
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.layoutParams.x = 0;
        this.layoutParams.y = 0;
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Opens the downloaded file through the read manager; the result is always true.
     */
    final boolean openFileLink(String fileLink) {
        AppManager.getInstance().getReadManager().openDocument(fileLink);
        return true;
    }

    /**
     * Adds one tappable line for button index to the balloon. Because
     * clickableText.indexOf(clickableText) is 0, both spans cover the whole text. A tap reports
     * onResult(true, index, check box state), clears the balloon tag so dismissBox does not also
     * report -2, and sends message 4.
     */
    private void addClickableLine(final String clickableText, LinearLayout parent, final AbstractResultCallback callback, final int index) {
        SpannableString ss = new SpannableString(clickableText);
        if (clickableText.indexOf(clickableText) >= 0) {
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; the same flag is used for every span in
            // this class.
            ss.setSpan(new ClickableSpan() {
                public void onClick(View view) {
                    // Taps that AppCommonUtil.isFastDoubleClick rejects are ignored.
                    if (!AppCommonUtil.isFastDoubleClick()) {
                        if (callback != null) {
                            callback.onResult(true, Integer.valueOf(index), MessageBoxManager.this.balloonCheckBox.isChecked(), null);
                        }

                        MessageBoxManager.this.balloonLayout.setTag(null);
                        MessageBoxManager.this.handler.sendEmptyMessage(4);
                    }

                }
            }, clickableText.indexOf(clickableText), clickableText.indexOf(clickableText) + clickableText.length(), 33);
            Context context = AppManager.getInstance().getContext();
            Resources resources = context.getResources();
            FmResource.getId(FmResource.R2.color, "ui_color_blue_ff3399ff", R.color.ui_color_blue_ff3399ff);
            // Every clickable span in this class uses the color R.color.ui_color_blue_ff3399ff.
            int color = resources.getColor(R.color.ui_color_blue_ff3399ff);
            ForegroundColorSpan buttonTxtColor = new ForegroundColorSpan(color);
            ss.setSpan(buttonTxtColor, clickableText.indexOf(clickableText), clickableText.indexOf(clickableText) + clickableText.length(), 33);
            TextView tv = new TextView(context);
            tv.setPadding(ScreenUtils.dpToPx(12.0F), ScreenUtils.dpToPx(4.0F), ScreenUtils.dpToPx(4.0F), 0);
            // LinkMovementMethod lets the ClickableSpan receive taps; without it the text would
            // only be displayed.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(ss);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parent.addView(tv, lp);
        }
    }

    /**
     * Returns message with the first occurrence of matchText colored and tappable, opening the
     * message center through CTP_ToolHandler. If matchText is absent, the text comes back without
     * spans.
     */
    private SpannableString buildHighlightSpan(String message, final String matchText) {
        SpannableString ss = new SpannableString(message);
        if (message.indexOf(matchText) >= 0) {
            ss.setSpan(new ClickableSpan() {
                public void onClick(View view) {
                    if (!AppCommonUtil.isFastDoubleClick()) {
                        CTP_ToolHandler.showMessageCenter(AppManager.getInstance().getActivity(), true);
                    }

                }
            }, message.indexOf(matchText), message.indexOf(matchText) + matchText.length(), 33);
            Context context = AppManager.getInstance().getContext();
            Resources resources = context.getResources();
            FmResource.getId(FmResource.R2.color, "ui_color_blue_ff3399ff", R.color.ui_color_blue_ff3399ff);
            int color = resources.getColor(R.color.ui_color_blue_ff3399ff);
            ForegroundColorSpan buttonTxtColor = new ForegroundColorSpan(color);
            ss.setSpan(buttonTxtColor, message.indexOf(matchText), message.indexOf(matchText) + matchText.length(), 33);
        }

        return ss;
    }

    /**
     * Picks one of two links. If linkText occurs and flag is not "3", its first occurrence opens
     * the message center. Otherwise, when fileLink and docName are both non-empty, the last
     * occurrence of docName starts downloadAndOpen. If neither applies, message is returned
     * without spans. For example, flag "3" with a file link makes the document name the link even
     * when linkText is present.
     */
    private SpannableString buildLinkSpan(String message, final String linkText, String flag, final String fileLink, final String docName) {
        SpannableString ss = new SpannableString(message);
        if (message.indexOf(linkText) >= 0 && !"3".equals(flag)) {
            ss.setSpan(new ClickableSpan() {
                public void onClick(View view) {
                    if (!AppCommonUtil.isFastDoubleClick()) {
                        CTP_ToolHandler.showMessageCenter(AppManager.getInstance().getActivity(), true);
                    }

                }
            }, message.indexOf(linkText), message.indexOf(linkText) + linkText.length(), 33);
            Context context = AppManager.getInstance().getContext();
            Resources resources = context.getResources();
            FmResource.getId(FmResource.R2.color, "ui_color_blue_ff3399ff", R.color.ui_color_blue_ff3399ff);
            int color = resources.getColor(R.color.ui_color_blue_ff3399ff);
            ForegroundColorSpan buttonTxtColor = new ForegroundColorSpan(color);
            ss.setSpan(buttonTxtColor, message.indexOf(linkText), message.indexOf(linkText) + linkText.length(), 33);
        } else if (!AppCommonUtil.isEmpty(fileLink) && !AppCommonUtil.isEmpty(docName)) {
            ss.setSpan(new ClickableSpan() {
                public void onClick(View view) {
                    if (!AppCommonUtil.isFastDoubleClick()) {
                        MessageBoxManager.this.downloadAndOpen(fileLink, docName);
                    }

                }
            }, message.lastIndexOf(docName), message.lastIndexOf(docName) + docName.length(), 33);
            Context context = AppManager.getInstance().getContext();
            Resources resources = context.getResources();
            FmResource.getId(FmResource.R2.color, "ui_color_blue_ff3399ff", R.color.ui_color_blue_ff3399ff);
            int color = resources.getColor(R.color.ui_color_blue_ff3399ff);
            ForegroundColorSpan buttonTxtColor = new ForegroundColorSpan(color);
            ss.setSpan(buttonTxtColor, message.lastIndexOf(docName), message.lastIndexOf(docName) + docName.length(), 33);
        }

        return ss;
    }

    /**
     * Called on the handler thread while nothing is showing. Returns the queued balloon's
     * auto-hide flag, or true when only plain messages wait, reading it before the posted Runnable
     * removes the item. That Runnable, on the main handler, pops the head of the balloon lists, or
     * else one plain message, fills the reused views and shows them.
     */
    private boolean showNextMessage() {
        boolean needDismissLater = true;
        if (this.pendingContents.size() != 0) {
            needDismissLater = this.pendingFlags.get(0);
        }

        this.showPending = true;
        AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
            public void run() {
                // Balloon prompts are served before plain messages.
                if (MessageBoxManager.this.pendingContents.size() != 0) {
                    // All six lists are popped at index 0 together, which relies on enqueueMessage
                    // having appended to each one.
                    String title = MessageBoxManager.this.pendingTitles.remove(0);
                    String content = MessageBoxManager.this.pendingContents.remove(0);
                    MessageBoxManager.this.pendingFlags.remove(0);
                    String checkText = MessageBoxManager.this.pendingCheckTexts.remove(0);
                    ArrayList<String> btnTexts = (ArrayList)MessageBoxManager.this.pendingButtonLists.remove(0);
                    AbstractResultCallback callback = MessageBoxManager.this.pendingCallbacks.remove(0);
                    if (!AppCommonUtil.isEmpty(title)) {
                        MessageBoxManager.this.balloonTitleText.setVisibility(View.VISIBLE);
                        MessageBoxManager.this.balloonTitleText.setText(title);
                    } else {
                        MessageBoxManager.this.balloonTitleText.setVisibility(View.GONE);
                    }

                    MessageBoxManager.this.balloonContentText.setText(content);
                    if (AppCommonUtil.isEmpty(checkText)) {
                        MessageBoxManager.this.balloonCheckBox.setVisibility(View.GONE);
                    } else {
                        MessageBoxManager.this.balloonCheckBox.setVisibility(View.VISIBLE);
                        MessageBoxManager.this.balloonCheckBox.setText(checkText);
                        // The check box is reset for each prompt because the view is shared; its
                        // state is read when a button line is tapped.
                        MessageBoxManager.this.balloonCheckBox.setChecked(false);
                    }

                    // Buttons from the previous prompt are removed before this prompt's lines are
                    // added.
                    MessageBoxManager.this.balloonButtonsLayout.removeAllViews();
                    if (btnTexts.size() != 0) {
                        MessageBoxManager.this.balloonButtonsLayout.setVisibility(View.VISIBLE);

                        for(int i = 0; i < btnTexts.size(); ++i) {
                            MessageBoxManager.this.addClickableLine(btnTexts.get(i), MessageBoxManager.this.balloonButtonsLayout, callback, i);
                        }
                    } else {
                        MessageBoxManager.this.balloonButtonsLayout.setVisibility(View.GONE);
                    }

                    // The tag marks the prompt as unanswered; dismissBox reports -2 to it unless a
                    // button or close handler clears the tag first.
                    MessageBoxManager.this.balloonLayout.setTag(callback);
                    // Replaced for each prompt so that a close reports onResult(false, -1, false)
                    // to this prompt's callback.
                    MessageBoxManager.this.balloonCloseView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onResult(false, Integer.valueOf(-1), false, null);
                            }

                            MessageBoxManager.this.balloonLayout.setTag(null);
                            MessageBoxManager.this.handler.sendEmptyMessage(4);
                        }
                    });
                    // Index 2 shows the box over the reader UI root and index 1 over the UI layout
                    // root. With no activity, another index or a null root, nothing is shown,
                    // although the item has already left the queue.
                    if (AppManager.getInstance().getActivity() != null) {
                        if (AppManager.getInstance().getCurrentIndex() == 2 && AppManager.getInstance().
                                getReadManager().getReaderUi().getRootView() != null) {
                            MessageBoxManager.this.showInWindow(AppManager.getInstance().
                                    getReadManager().getReaderUi().getRootView(), MessageBoxManager.this.balloonLayout);
                        } else if (AppManager.getInstance().getCurrentIndex() == 1 && AppManager.getInstance().getUiLayout().getRootView() != null) {
                            MessageBoxManager.this.showInWindow(AppManager.getInstance().getUiLayout().getRootView(), MessageBoxManager.this.balloonLayout);
                        }
                    }

                } else if (MessageBoxManager.this.pendingMessages.size() != 0) {
                    String strMsg = MessageBoxManager.this.pendingMessages.remove(0);
                    // Format built by queueFormattedMessage: text##flag=N##fileLink=L##docName=D.
                    // Splitting on ## gives four parts, and substring 5, 9 and 8 drop "flag=",
                    // "fileLink=" and "docName=". Example:
                    // "Shared##flag=3##fileLink=L##docName=Plan" yields flag "3", fileLink "L" and
                    // docName "Plan".
                    if (strMsg.contains("##flag=") && strMsg.contains("##fileLink=")) {
                        String message = strMsg.split("##")[0];
                        String flag = strMsg.split("##")[1].substring(5);
                        String fileLink = strMsg.split("##")[2].substring(9);
                        String docName = strMsg.split("##")[3].substring(8);
                        // Plain text is used when the link text is absent, or when flag is "3"
                        // with no file link, because buildLinkSpan would then have nothing to
                        // link.
                        if (!message.contains(MessageBoxManager.this.grantedBlueTextMsg) || "3".equals(flag) && AppCommonUtil.isEmpty(fileLink)) {
                            MessageBoxManager.this.msgBoxText.setText(message);
                        } else {
                            // LinkMovementMethod replaces the scrolling method and stays on
                            // msgBoxText for later messages; scrolling still works because it
                            // extends ScrollingMovementMethod.
                            MessageBoxManager.this.msgBoxText.setMovementMethod(LinkMovementMethod.getInstance());
                            MessageBoxManager.this.msgBoxText.setText(MessageBoxManager.this
                                    .buildLinkSpan(message, MessageBoxManager.this.grantedBlueTextMsg, flag, fileLink, docName));
                        }
                    } else if (strMsg.contains(MessageBoxManager.this.grantedBlueTextMsg)) {
                        // A message without ## fields that contains the link text gets a
                        // message-center link on that text.
                        MessageBoxManager.this.msgBoxText.setMovementMethod(LinkMovementMethod.getInstance());
                        MessageBoxManager.this.msgBoxText.setText(MessageBoxManager.this.buildHighlightSpan(strMsg, MessageBoxManager.this.grantedBlueTextMsg));
                    } else {
                        MessageBoxManager.this.msgBoxText.setText(strMsg);
                    }

                    if (AppManager.getInstance().getActivity() != null) {
                        if (AppManager.getInstance().getCurrentIndex() == 2 && AppManager.getInstance().getReadManager().getReaderUi().getRootView() != null) {
                            MessageBoxManager.this.showInWindow(AppManager.getInstance().getReadManager().getReaderUi().getRootView(), MessageBoxManager.this.msgBoxLayout);
                        } else if (AppManager.getInstance().getCurrentIndex() == 1 && AppManager.getInstance().getUiLayout().getRootView() != null) {
                            MessageBoxManager.this.showInWindow(AppManager.getInstance().getUiLayout().getRootView(), MessageBoxManager.this.msgBoxLayout);
                        }
                    }
                }

                // Cleared on the main handler once the views are set, so the next message 2 can
                // proceed.
                MessageBoxManager.this.showPending = false;
            }
        });
        return needDismissLater;
    }

    /**
     * Shows layout as the only visible box. In window-manager mode both boxes are detached first,
     * and layout is added with rootView's window token. Otherwise any open popup is dismissed, and
     * a new popup is shown at the top of a root chosen again from the current index.
     */
    private void showInWindow(View rootView, View layout) {
        if (this.useWindowManager) {
            if (this.msgBoxLayout.getParent() != null) {
                this.windowManager.removeView(this.msgBoxLayout);
            }

            if (this.balloonLayout.getParent() != null) {
                this.windowManager.removeView(this.balloonLayout);
            }

            this.layoutParams.token = rootView.getWindowToken();

            try {
                // addView failures are caught and logged, so the box is simply not shown and
                // isShowing stays false.
                this.windowManager.addView(layout, this.layoutParams);
            } catch (Exception ex) {
                if (ex.getMessage() != null) {
                    AndroidLogger.info("ctp_box", ex.getMessage());
                }
            }
        } else {
            if (this.popupWindow != null && this.popupWindow.isShowing()) {
                try {
                    this.popupWindow.dismiss();
                } catch (Exception ex) {
                }
            }

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; false makes the popup non-focusable.
            this.popupWindow = new PopupWindow(layout, -1, -2, false);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            if (AppManager.getInstance().getActivity() != null) {
                if (AppManager.getInstance().getCurrentIndex() == 2 &&
                        AppManager.getInstance().getReadManager().getReaderUi().getRootView() != null) {
                    this.popupWindow.showAtLocation(AppManager.getInstance().
                            getReadManager().getReaderUi().getRootView(), Gravity.TOP, 0, 0);
                } else if (AppManager.getInstance().getCurrentIndex() == 1 && AppManager.getInstance().getUiLayout().getRootView() != null) {
                    this.popupWindow.showAtLocation(AppManager.getInstance().getUiLayout().getRootView(), Gravity.TOP, 0, 0);
                }
            }

        }
    }

    /**
     * Appends one balloon prompt and stores "", an empty list or a no-op callback for each missing
     * part, so every list gets exactly one entry. Each callback receives (true, index, checked) on
     * a button tap, (false, -1, false) on close, or (false, -2) when the prompt is hidden another
     * way. A message 2 is sent only when nothing is showing and the handler exists; otherwise the
     * five-second poll picks the prompt up.
     */
    public void enqueueMessage(boolean flag, String title, String content, String checkBoxText, ArrayList<String> clickableTexts, AbstractResultCallback callback) {
        this.pendingFlags.add(flag);
        if (!AppCommonUtil.isEmpty(title)) {
            this.pendingTitles.add(title);
        } else {
            this.pendingTitles.add("");
        }

        if (!AppCommonUtil.isEmpty(content)) {
            this.pendingContents.add(content);
        } else {
            this.pendingContents.add("");
        }

        if (!AppCommonUtil.isEmpty(checkBoxText)) {
            this.pendingCheckTexts.add(checkBoxText);
        } else {
            this.pendingCheckTexts.add("");
        }

        if (clickableTexts != null) {
            this.pendingButtonLists.add(clickableTexts);
        } else {
            this.pendingButtonLists.add(new ArrayList());
        }

        if (callback != null) {
            this.pendingCallbacks.add(callback);
        } else {
            this.pendingCallbacks.add(new AbstractResultCallback() {
                public void onResult(boolean success, Object result, Object data, Object extra) {
                }
            });
        }

        if (!this.isShowing() && this.handler != null) {
            this.handler.sendEmptyMessage(2);
        }
    }

    /**
     * Builds a plain message from a template: 101, 102 and 103 pick the give-owner, rejected and
     * granted strings, -1 does nothing, and any other type queues an empty string. "xxx" becomes
     * target and "%s" becomes extra. Only 103 appends the ##flag, ##fileLink and ##docName fields,
     * with docName set to extra, which showNextMessage parses.
     */
    public void queueFormattedMessage(int type, String target, String extra, int flag, String fileLink) {
        if (type != -1) {
            String msgTop = "";
            switch(type) {
                case 101:
                    msgTop = msgTop + this.giveOwnerMsg;
                    break;
                case 102:
                    msgTop = msgTop + this.rejectedPermissionMsg;
                    break;
                case 103:
                    msgTop = msgTop + this.grantedPermissionMsg;
                    break;
            }

            msgTop = msgTop.replace("xxx", target);
            msgTop = msgTop.replace("%s", extra);
            if (type == 103) {
                msgTop = msgTop + "##flag=" + flag;
                msgTop = msgTop + "##fileLink=" + fileLink;
                msgTop = msgTop + "##docName=" + extra;
            }

            this.queueText(msgTop);
        }
    }

    /**
     * Only appends; no message 2 is sent, so the text shows on the next poll, up to five seconds
     * later, or after a kick from enqueueMessage.
     */
    public void queueText(String msg) {
        this.pendingMessages.add(msg);
    }

    /**
     * In window-manager mode only the balloon counts as showing; in popup mode any open popup
     * counts, whether plain or balloon.
     */
    public boolean isShowing() {
        if (this.useWindowManager) {
            return this.balloonLayout.getParent() != null;
        } else {
            return this.popupWindow != null && this.popupWindow.isShowing();
        }
    }
}
