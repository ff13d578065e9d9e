/*
 * Shows a step-by-step guide over the root view: a full-screen MaskImageView that swallows
 * touches, plus an inflated card with a title, a description, a next/done button and a close icon.
 * The constructor attaches both views and registers a key listener right away, so the overlay is
 * visible as soon as it is built. setSteps fills the card with the first step, and each next press
 * moves stepIndex forward and notifies the StepListener. positionGuide moves the circular hole and
 * lays the card out beside or below a target rect. dismiss detaches both views, unregisters the
 * key listener and calls the DismissListener.
 */
package com.fx.module.esign.maskview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.IInteractionEventListener;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.fx.util.res.FmResource;

import java.util.List;

public class GuideMask {

    private final Context context;
    private final ViewGroup rootView;
    private final MaskImageView maskView;
    private final View guideView;
    private final TextView titleView;
    private final TextView descView;
    private final UIExtensionsManager uiManager;
    private final int maskWidth;
    private final int margin;
    private final TextView doneButton;

    /**
     * Index into steps of the step shown on the card; starts at 0 and is only ever incremented, in
     * the next button handler.
     */
    private int stepIndex = 0;
    private List<GuideStep> steps;


    @SuppressLint("ClickableViewAccessibility")
    public GuideMask(Context context, UIExtensionsManager uiExtensionsManager) {
        this.rootView = uiExtensionsManager.getRootView();
        this.uiManager = uiExtensionsManager;
        this.context = context;

        // The mask fills the root; its touch listener returns true, so every touch is consumed and
        // views underneath cannot be reached while the guide is up.
        maskView = new MaskImageView(context);
        maskView.setBackgroundColor(AppResource.getColor(context, R.color.ux_color_translucent));
        maskView.setId(R.id.guide_image_mask);
        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // maskWidth is the card's fixed width, used both in its layout params and in the placement
        // math; margin is the base gap, doubled between the target and the card.
        maskWidth = AppResource.getDimensionPixelSize(context,R.dimen.ux_margin_244dp);
        margin = AppResource.getDimensionPixelSize(context,R.dimen.ux_margin_8dp);

        guideView = View.inflate(context, R.layout.esign_guide_mask_view_layout, null);
        titleView = guideView.findViewById(R.id.guide_mask_title);
        descView = guideView.findViewById(R.id.guide_mask_desc);
        doneButton = guideView.findViewById(R.id.guide_mask_done);
        ImageView closeButton = guideView.findViewById(R.id.guide_close_icon);

        ThemeUtil.setTintList(doneButton, ThemeUtil.getPrimaryTextColor(context));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // steps must already be set when this runs. With 3 steps, presses go 0 to 1, then
                // 1 to 2 (label switches to done), then a press at 2 dismisses.
                if (stepIndex == steps.size() - 1) {
                    dismiss();
                } else {
                    stepIndex++;
                    if (stepIndex == steps.size() - 1) {
                        doneButton.setText(AppResource.getString(GuideMask.this.context, R.string.fx_string_done));
                    }
                    GuideStep step = steps.get(stepIndex);
                    titleView.setText(step.title);
                    descView.setText(step.description);

                    if (stepListener != null) {
                        stepListener.onStepChanged(stepIndex);
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The mask is added before the card, so the card is drawn on top of it; both get
        // RelativeLayout params, which positionGuide later casts back to
        // RelativeLayout.LayoutParams.
        uiExtensionsManager.getRootView().addView(maskView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        uiExtensionsManager.getRootView().addView(guideView, new RelativeLayout.LayoutParams(maskWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        uiExtensionsManager.registerInteractionListener(interactionListener);
    }

    /**
     * Removes the card and the mask from the root and drops the key listener, so isShowing turns
     * false and key presses pass through again.
     */
    private void dismiss() {
        rootView.removeView(guideView);
        rootView.removeView(maskView);
        uiManager.unregisterInteractionListener(interactionListener);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public int getStepIndex() {
        return stepIndex;
    }

    /**
     * True while the card is still a child of the root, which holds from construction until
     * dismiss.
     */
    public boolean isShowing() {
        int i = rootView.indexOfChild(guideView);
        return i != -1;
    }

    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener){
        this.dismissListener = dismissListener;
    }

    public interface StepListener {
        void onStepChanged(int step);
    }

    private StepListener stepListener;

    public void setStepListener(StepListener stepListener) {
        this.stepListener = stepListener;
    }

    /**
     * A null or empty list is ignored and the earlier steps stay. The label reads done when
     * stepIndex is already the last index, so a single-step list shows done at once.
     */
    public void setSteps(List<GuideStep> steps) {
        if (steps == null || steps.size() == 0) return;
        this.steps = steps;
        GuideStep guide = steps.get(0);
        titleView.setText(guide.title);
        descView.setText(guide.description);

        int tip = stepIndex == steps.size() - 1 ? R.string.fx_string_done : R.string.fx_string_next;
        doneButton.setText(AppResource.getString(context, tip));

    }

    /**
     * While the card is attached, any key press dismisses the guide and consumes the event; once
     * it is detached, false lets other handlers see the key.
     */
    private final IInteractionEventListener interactionListener = new IInteractionEventListener() {
        @Override
        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            int i = rootView.indexOfChild(guideView);
            if (i != -1) {
                dismiss();
                return true;
            }
            return false;
        }
    };

    /**
     * On a pad, veriticalPos 1 puts the card to the right of the target, 2 to its left, and any
     * other value below it, with the top aligned to the target in the first two cases. On a phone
     * the card always goes below.
     */
    public void positionGuide(int veriticalPos, Rect rect) {
        maskView.setLocation(rect);

        if (AppDisplay.isPad()) {
            if (veriticalPos == 1) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideView.getLayoutParams();
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // -1 is RelativeLayout.TRUE; the opposite alignment is removed first so that an
                // earlier call cannot leave both edges pinned.
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
                params.topMargin = rect.top;
                params.leftMargin = rect.right + margin * 2;
                guideView.setLayoutParams(params);
            } else if (veriticalPos == 2) {
                Rect root = new Rect();
                rootView.getGlobalVisibleRect(root);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideView.getLayoutParams();
                params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
                params.topMargin = rect.top;
                // The gap is measured from the root's right edge: with root.right 1000, rect.left
                // 700 and margin 8, rightMargin is 316.
                params.rightMargin = root.right - rect.left + margin * 2;
                guideView.setLayoutParams(params);

            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideView.getLayoutParams();
                params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.topMargin = rect.bottom + margin * 2;
                // When the target centre lies past half the card width, the card starts a third of
                // its width left of that centre, unless it would overrun the right edge, in which
                // case it is pinned there. With maskWidth 600, margin 16 and root.right 1080, a
                // centre of 400 gives 200 (816 < 1080), and a centre of 900 gives 1080 - 16 - 600
                // = 464.
                if (rect.centerX() > maskWidth / 2){
                    Rect root = new Rect();
                    rootView.getGlobalVisibleRect(root);
                    if (rect.centerX() + (maskWidth / 3 * 2) + margin < root.right) {
                        params.leftMargin = rect.centerX() - maskWidth / 3;
                    } else {
                        params.leftMargin = root.right - margin - maskWidth;
                    }
                } else {
                    params.leftMargin = margin;
                }
                guideView.setLayoutParams(params);
            }
        }else {
            // Same below-target placement as the pad's default case.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideView.getLayoutParams();

            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            params.topMargin = rect.bottom + margin * 2;
            if (rect.centerX() > maskWidth / 2){
                Rect root = new Rect();
                rootView.getGlobalVisibleRect(root);
                if (rect.centerX() + (maskWidth / 3 * 2) + margin < root.right) {
                    params.leftMargin = rect.centerX() - maskWidth / 3;
                } else {
                    params.leftMargin = root.right - margin - maskWidth;
                }
            } else {
                params.leftMargin = margin;
            }
            guideView.setLayoutParams(params);
        }

    }

    /**
     * SRC_IN keeps the background drawable's shape but fills it with the b1 colour; this relies on
     * the inflated card having a background.
     */
    public void applyTheme() {
        Drawable background = guideView.getBackground();
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(FmResource.getColor(R.color.b1), PorterDuff.Mode.SRC_IN);
        background.setColorFilter(colorFilter);

        titleView.setTextColor(FmResource.getColor(R.color.t4));

        descView.setTextColor(FmResource.getColor(R.color.t4));
        ThemeUtil.setTintList(doneButton, ThemeUtil.getPrimaryTextColor(context));
    }
}
