/*
 * Builds a dialog that creates or edits a watermark text item, lays the text out on the page and
 * hands the item to a TextMarkupListener. A non-null position means create: the point is sorted
 * into a 3x3 grid cell whose index (column * 3 + row) is stored with setOffsetX. A null position
 * means edit: the anchor point is rebuilt from the item's saved bounds and that index. On OK,
 * layoutText derives a width limit from the anchor cell, sizes the text through the
 * WatermarkRenderer and stores the resulting bounds, which resolveOrigin reads back on the next
 * edit. A second constructor runs the same steps for a given text without showing anything.
 */
package com.fx.security.rms.watermark;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.dialog.BaseDialog;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WatermarkTextDialog extends BaseDialog {
    private EditText editText;
    private PointF position;
    private TextMarkup item;
    private TextMarkupListener resultListener;
    private WatermarkRenderer layoutHelper;
    /**
     * Grid cell of the anchor point: column 0-2 from left to right and row 0-2 from top to bottom.
     */
    int anchorColumn = 0, anchorRow = 0;
    private float pageWidth, pageHeight;
    private TextWatcher editWatcher;
    private TextView promptText;
    private TextView okButton, cancelButton;
    private View insertButton;
    /**
     * Created anew on each layout by applyTextStyle and used to measure the text in layoutText.
     */
    private TextPaint strokePaint;

    public WatermarkTextDialog(Context context,
                               final PointF position,
                               final TextMarkup item,
                               final WatermarkRenderer layoutHelper,
                               float pageWidth,
                               float pageHeight,
                               final TextMarkupListener resultListener) {
        super(context,
            R.layout._50000_rms_create_edit_watermark_dialog,
            ThemeUtil2.getDialogTheme(),
            ScreenUtils.getPanelHeight());
        FmResource.register(FmResource.R2.layout,
            "",
            R.layout._50000_rms_create_edit_watermark_dialog);

        promptText = contentView.findViewById(R.id.fx_dialog_textview);
        editText = contentView.findViewById(R.id.fx_dialog_edittext);
        if (ScreenUtils.isLargeScreen()) {
            applyPadMargins();
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        okButton = contentView.findViewById(R.id.fx_dialog_ok);
        cancelButton = contentView.findViewById(R.id.fx_dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        insertButton = contentView.findViewById(R.id.rms_dynamic_text_img);

        promptText.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);

        // Caps the field at three fifths of the shorter screen side, e.g. 1080 x 1920 gives 648
        // px.
        editText.setMaxHeight(Math.min(ScreenUtils.getScreenHeight(),
            ScreenUtils.getScreenWidth()) * 3 / 5);

        // On edit the anchor point comes from the item's bounds and index; on create it is a copy
        // of the given point.
        this.position = resolveOrigin(position, item);
        this.item = item;
        this.layoutHelper = layoutHelper;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;

        // Only a new item gets its grid index from the point; an edited item keeps the index it
        // already has, which layoutText and resolveOrigin both depend on.
        if (position != null) {
            updateAnchor(this.position, pageWidth, pageHeight, item);
        }

        this.resultListener = resultListener;

        // Edit mode fills the field with the current text and puts the cursor at the end.
        if (position == null) {
            setTitleText(FmResource.getString("rms_template_edit_watermark_text_title",
                R.string.rms_template_edit_watermark_text_title));

            this.editText.setText(this.item.getText());
            this.editText.setSelection(this.editText.length());
        } else {
            setTitleText(FmResource.getString("rms_template_create_watermark_text_title",
                R.string.rms_template_create_watermark_text_title));
        }

        editWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // OK is enabled only while the field holds text that AppCommonUtil.isEmpty does
                // not count as empty.
                if (editText.getText() != null) {
                    if (AppCommonUtil.isEmpty(editText.getText().toString())) {
                        okButton.setEnabled(false);
                    } else {
                        okButton.setEnabled(true);
                    }
                } else {
                    okButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is changed in place, laid out with the stored anchor and passed to the
                // listener before the dialog closes.
                item.setText(editText.getText().toString());
                layoutText(item);
                WatermarkTextDialog.this.resultListener.onMarkupAdded(item);
                WatermarkTextDialog.this.dismiss();
            }
        });

        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InsertTextDialog dialog = new InsertTextDialog(AppManager.getInstance().getActivity());
                dialog.setCallback(new TextInputListener() {
                    @Override
                    public void onTextEntered(String text) {
                        // Text goes in at the cursor when it lies before the end; a cursor at the
                        // end or none (-1) falls back to appending.
                        int cursorPos = editText.getSelectionStart();
                        if (cursorPos >= 0 && editText.getEditableText() != null && cursorPos < editText.getEditableText().length()) {
                            editText.getEditableText().insert(cursorPos, text);
                        } else {
                            editText.append(text);
                        }
                    }
                });
                dialog.show();
            }
        });

        editText.addTextChangedListener(editWatcher);
        // The edit-mode text was set before the watcher was attached, so OK starts disabled until
        // the text is changed.
        okButton.setEnabled(false);

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Builds a black anti-aliased stroke paint with the item's font, lets the renderer fit the
     * item's size to maxWidth at its scale, and copies the resulting display size into the paint.
     */
    private void applyTextStyle(TextMarkup item, int maxWidth) {
        strokePaint = new TextPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(0xFF000000);
        layoutHelper.applyFont(strokePaint, item.getFontName());
        layoutHelper.fitTextSize(item, item.getScale(), maxWidth);
        strokePaint.setTextSize(item.getDisplaySize());
    }

    // Picks the cell of a 3x3 page grid that holds the position and stores it as the anchor index
    private void updateAnchor(PointF position, float pageWidth, float pageHeight, TextMarkup item) {
        float x = position.x;
        float y = position.y;
        // Example on a 600 x 900 page: point (500, 100) has x above 400 and y below 300, so column
        // 2, row 0, index 6. A point exactly on a third line falls into the middle cell.
        if (x < pageWidth  / 3.0) {
            anchorColumn = 0;
        } else if (x > pageWidth * 2 / 3.0) {
            anchorColumn = 2;
        } else {
            anchorColumn = 1;
        }

        if (y < pageHeight / 3.0) {
            anchorRow = 0;
        } else if (y > pageHeight * 2 / 3.0) {
            anchorRow = 2;
        } else {
            anchorRow = 1;
        }

        item.setOffsetX(anchorColumn * 3 + anchorRow);
    }

    // Lays the text out from the anchor point and stores the resulting bounds on the item
    private void layoutText(TextMarkup item) {
        int availableWidth;
        // Index / 3 is the column: column 0 may use the width right of the point, column 2 the
        // width left of it, and column 1 twice the distance to the nearer edge, e.g. x = 250 on a
        // 600 wide page gives 500.
        switch (item.getOffsetX() / 3) {
            case 0:
            default:
                availableWidth = (int) (pageWidth - position.x);
                break;
            case 1:
                if (position.x < pageWidth / 2) {
                    availableWidth = (int) position.x * 2;
                } else if (position.x > pageWidth / 2) {
                    availableWidth = (int) (pageWidth - position.x) * 2;
                } else {
                    availableWidth = (int) pageWidth;
                }
                break;
            case 2:
                availableWidth = (int) position.x;
        }
        applyTextStyle(item, availableWidth);
        DynamicLayout layout;
        // With a placeholder the width limit is not used: the text is first wrapped at the
        // renderer's bounds width to count its lines, then laid out again with that width times
        // the line count.
        if (WatermarkRenderer.containsPlaceholder(item.getText())) {
            double maxWidth = layoutHelper.getBounds().width();
            DynamicLayout shortestLayout = new DynamicLayout(item.getDisplayText(), strokePaint, (int) Math.ceil(maxWidth), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            layout = new DynamicLayout(item.getDisplayText(), strokePaint, (int) Math.ceil(maxWidth * shortestLayout.getLineCount()), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        } else {
            layout = new DynamicLayout(item.getDisplayText(), strokePaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        }
        // The box width is that of the widest line, not the layout width.
        float width = 0;
        for (int i = 0; i < layout.getLineCount(); ++i) {
            width = Math.max(width, layout.getLineWidth(i));
        }

        RectF bounds = new RectF();
        // The index says which point of the box sits on the anchor: column picks left edge, centre
        // or right edge, row picks top, middle or bottom; e.g. index 6 puts the top-right corner
        // on the point, so the box reaches left and down.
        switch (item.getOffsetX()) {
            case 0:
                bounds.set(position.x, position.y, position.x + width, position.y + layout.getHeight());
                break;
            case 1:
                bounds.set(position.x, position.y - layout.getHeight() / 2.0f, position.x + width, position.y + layout.getHeight() / 2.0f);
                break;
            case 2:
                bounds.set(position.x, position.y - layout.getHeight(), position.x + width, position.y);
                break;
            case 3:
                bounds.set(position.x - width / 2, position.y, position.x + width / 2, position.y + layout.getHeight());
                break;
            case 4:
                bounds.set(position.x - width / 2, position.y - layout.getHeight() / 2.0f, position.x + width / 2, position.y + layout.getHeight() / 2.0f);
                break;
            case 5:
                bounds.set(position.x - width / 2, position.y - layout.getHeight(), position.x + width / 2, position.y);
                break;
            case 6:
                bounds.set(position.x - width, position.y, position.x, position.y + layout.getHeight());
                break;
            case 7:
                bounds.set(position.x - width, position.y - layout.getHeight() / 2.0f, position.x, position.y + layout.getHeight() / 2.0f);
                break;
            case 8:
                bounds.set(position.x - width, position.y - layout.getHeight(), position.x, position.y);
                break;
            default:
                bounds.set(position.x, position.y, position.x + width, position.y + layout.getHeight());
                break;
        }
        item.setBounds(bounds);

    }

    /**
     * Returns a copy of a given point, or for edit the point on the item's bounds that its index
     * anchors, the inverse of the box placement in layoutText; for index 4 it is the bounds'
     * centre.
     */
    private PointF resolveOrigin(PointF position, TextMarkup item) {
        final PointF resolved;
        if (position != null) {
            resolved = new PointF(position.x, position.y);
        } else {
            switch (item.getOffsetX()) {
                case 0:
                default:
                    resolved = new PointF(item.getBounds().left, item.getBounds().top);
                    break;
                case 1:
                    resolved = new PointF(item.getBounds().left, item.getBounds().centerY());
                    break;
                case 2:
                    resolved = new PointF(item.getBounds().left, item.getBounds().bottom);
                    break;
                case 3:
                    resolved = new PointF(item.getBounds().centerX(), item.getBounds().top);
                    break;
                case 4:
                    resolved = new PointF(item.getBounds().centerX(), item.getBounds().centerY());
                    break;
                case 5:
                    resolved = new PointF(item.getBounds().centerX(), item.getBounds().bottom);
                    break;
                case 6:
                    resolved = new PointF(item.getBounds().right, item.getBounds().top);
                    break;
                case 7:
                    resolved = new PointF(item.getBounds().right, item.getBounds().centerY());
                    break;
                case 8:
                    resolved = new PointF(item.getBounds().right, item.getBounds().bottom);
                    break;
            }
        }
        return resolved;
    }

    private void showSoftKeyboard(final EditText editText) {
        // The request runs 100 ms later on a Timer thread, after show() has put the dialog up.
        new Timer().schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 100);
    }

    /**
     * On large screens gives the title, prompt and field 24 dp side margins; any exception, such
     * as a cast of layout params that are not LinearLayout ones, is logged and the remaining
     * margins are skipped.
     */
    private void applyPadMargins() {
        try {
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(24.0f);
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(24.0f);

            ((LinearLayout.LayoutParams) promptText.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(24.0f);
            ((LinearLayout.LayoutParams) promptText.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(24.0f);

            ((LinearLayout.LayoutParams) editText.getLayoutParams()).leftMargin = ScreenUtils.dpToPx(24.0f);
            ((LinearLayout.LayoutParams) editText.getLayoutParams()).rightMargin = ScreenUtils.dpToPx(24.0f);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                AndroidLogger.error("UITextEditDialog", e.getMessage());
            } else {
                AndroidLogger.error("UITextEditDialog", "usePadDimes_has_an_error");
            }
        }
    }

    @Override
    public void show() {
        FmResource.register(FmResource.R2.drawable, "", R.drawable.fx_dlg_right_btn_bg_selector);
        okButton.setBackgroundResource(R.drawable.fx_dlg_right_btn_bg_selector);
        FmResource.register(FmResource.R2.drawable, "", R.drawable.fx_dlg_left_btn_bg_selector);
        cancelButton.setBackgroundResource(R.drawable.fx_dlg_left_btn_bg_selector);

        // Below Honeycomb the two button backgrounds are swapped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            FmResource.register(FmResource.R2.drawable, "", R.drawable.fx_dlg_left_btn_bg_selector);
            okButton.setBackgroundResource(R.drawable.fx_dlg_left_btn_bg_selector);
            FmResource.register(FmResource.R2.drawable, "", R.drawable.fx_dlg_right_btn_bg_selector);
            cancelButton.setBackgroundResource(R.drawable.fx_dlg_right_btn_bg_selector);
        }

        // Focus and the keyboard request follow super.show() so they act on the visible dialog.
        super.show();
        editText.requestFocus();
        showSoftKeyboard(editText);
    }

    // Applies the given text to the item and reports it without showing any UI
    public WatermarkTextDialog(Context context,
                               final PointF position,
                               final TextMarkup item,
                               String text,
                               final WatermarkRenderer layoutHelper,
                               float pageWidth,
                               float pageHeight,
                               final TextMarkupListener resultListener) {
        // Uses another layout and looks up no views; the dialog itself is not shown here.
        super(context,
            R.layout.nui_text_edit_dlg,
            ThemeUtil2.getDialogTheme(),
            ScreenUtils.getPanelHeight());
        FmResource.register(FmResource.R2.layout,
            "fx_dialog_tv_edittext",
            R.layout.nui_text_edit_dlg);

        this.position = resolveOrigin(position, item);
        this.item = item;
        this.layoutHelper = layoutHelper;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;

        if (position != null) {
            updateAnchor(this.position, pageWidth, pageHeight, item);
        }

        this.resultListener = resultListener;
        // Text is set and laid out at once, and the listener gets the item before the constructor
        // returns, with the same anchor rules as the interactive path.
        this.item.setText(text);
        layoutText(this.item);
        this.resultListener.onMarkupAdded(this.item);
    }
}
