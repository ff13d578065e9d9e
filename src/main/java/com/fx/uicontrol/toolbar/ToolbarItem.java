/*
 * Models one toolbar button as a LinearLayout holding an image view, a text view, or both,
 * depending on the item style. A position code sets the layout: 10 and 12 are horizontal, 10 and
 * 11 put the text first, and the text margin side follows from it. One internal click handler is
 * attached to the layout and both children, and forwards to either a plain click listener or an
 * item listener. The content layout also reports its layout bounds to an optional listener and
 * paints a rounded highlight behind its children while the pressed flag is set.
 */
package com.fx.uicontrol.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.uicontrol.button.UIBtnImageView;
import com.fx.uicontrol.button.UIBtnTextView;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;

public class ToolbarItem implements IUIBaseBarItem {
    private boolean textOnly;
    /**
     * An application-defined integer set through setTag, separate from the Android view tag.
     */
    private int tag;
    View.OnClickListener clickListener;
    IUIBaseBarItem.OnItemViewListener itemListener;
    IUIBaseBarItem.OnItemLayoutListener layoutListener;
    Paint paint;
    boolean pressed;
    protected LinearLayout contentLayout;
    protected int position;
    protected IUIBaseBarItem.ItemStyle style;
    /**
     * The initializer value is overwritten by initTextSize at the start of the constructor.
     */
    protected int textSize = 12;
    protected LinearLayout.LayoutParams imageParams;
    protected LinearLayout.LayoutParams textParams;
    protected UIBtnImageView imageView;
    protected UIBtnTextView textView;
    /**
     * Shared by the layout, the image and the text so that a tap on any of them ends in the same
     * place. A set clickListener takes priority and the itemListener is then not called; with
     * neither set, the tap is ignored.
     */
    View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            if (ToolbarItem.this.clickListener != null) {
                ToolbarItem.this.clickListener.onClick(paramView);
                return;
            }
            if (ToolbarItem.this.itemListener != null) {
                ToolbarItem.this.itemListener.onItemView(ToolbarItem.this, paramView);
                return;
            }
        }
    };


    public ToolbarItem(Context paramContext) {
        // Every public constructor passes no custom view and uses position 10 unless given one, so
        // layoutViews builds the default horizontal text-then-image layout.
        this(paramContext, null, 0, null, 10, IUIBaseBarItem.ItemStyle.Item_Text_Image);
    }

    public ToolbarItem(Context paramContext, String paramString) {
        this(paramContext, paramString, 0, null, 10, IUIBaseBarItem.ItemStyle.Item_Text);
    }

    public ToolbarItem(Context paramContext, int paramInt1) {
        this(paramContext, null, paramInt1, null, 10, IUIBaseBarItem.ItemStyle.Item_Image);
    }

    public ToolbarItem(Context paramContext, String paramString, int paramInt1, int paramInt2) {
        this(paramContext, paramString, paramInt1, null, paramInt2, IUIBaseBarItem.ItemStyle.Item_Text_Image);
    }

    /**
     * Image views are created for Item_Image and Item_Text_Image, text views for Item_Text and
     * Item_Text_Image. An image resource of 0 or a null string leaves that part empty.
     */
    private ToolbarItem(Context paramContext, String paramString, int paramInt1, View paramView, int paramInt2, IUIBaseBarItem.ItemStyle paramItemStyle) {
        initTextSize();
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);

        position = paramInt2;
        style = paramItemStyle;

        contentLayout = new LinearLayout(paramContext) {
            @Override
            protected void onLayout(boolean paramAnonymousBoolean, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3, int paramAnonymousInt4) {
                super.onLayout(paramAnonymousBoolean, paramAnonymousInt1, paramAnonymousInt2, paramAnonymousInt3, paramAnonymousInt4);
                // Runs after the normal layout, so the listener receives the final left, top,
                // right and bottom.
                ToolbarItem.this.dispatchLayout(paramAnonymousInt1, paramAnonymousInt2, paramAnonymousInt3, paramAnonymousInt4);
            }

            @Override
            public void draw(Canvas canvas) {
                // The highlight is drawn before super.draw, so the children paint over it and it
                // appears as a background with 2 dp rounded corners.
                if (pressed) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(FmResource.getColor("", R.color.ui_color_list_item_pressed));
                    canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), ScreenUtils.dpToPx(2.0f), ScreenUtils.dpToPx(2.0f), paint);
                }
                super.draw(canvas);
            }
        };

        contentLayout.setGravity(Gravity.CENTER);
        if ((IUIBaseBarItem.ItemStyle.Item_Image.equals(paramItemStyle)) || (IUIBaseBarItem.ItemStyle.Item_Text_Image.equals(paramItemStyle))) {
            imageView = new UIBtnImageView(paramContext, contentLayout);
            imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageParams.gravity = Gravity.CENTER;
            if (paramInt1 != 0) {
                imageView.setImageResource(paramInt1);
            }
        }

        if ((IUIBaseBarItem.ItemStyle.Item_Text.equals(paramItemStyle)) || (IUIBaseBarItem.ItemStyle.Item_Text_Image.equals(paramItemStyle))) {
            textView = new UIBtnTextView(paramContext);
            textView.setSingleLine();
            textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER;
            if (paramString != null) {
                textView.setText(paramString);
            }
            // Applied in DIP units by setTextSize, so the dp value from initTextSize keeps the
            // resource's physical size.
            setTextSize(textSize);
        }

        if (paramView != null) {
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.addView(paramView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            layoutViews(paramInt2);
        }
    }

    private void initTextSize() {
        // The resource dimension is in pixels and is converted to dp, then truncated to int,
        // because setTextSize interprets its argument as DIP.
        textSize = (int) ScreenUtils.pxToDp(FmResource.getDimension("", R.dimen.ui_text_size_small1_12));
    }

    // Positions 10 and 12 lay out horizontally; positions 10 and 11 put the text before the image.
    private void layoutViews(int paramInt) {
        // Example: position 12 gives a horizontal layout with the image added first and the text
        // after it; position 11 gives a vertical layout with text above the image. Any other value
        // also falls to the vertical image-first branch. Views that are null for the style are
        // skipped.
        if ((paramInt == 10) || (paramInt == 12)) {
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            contentLayout.setOrientation(LinearLayout.VERTICAL);
        }

        if ((paramInt == 10) || (paramInt == 11)) {
            if (textView != null) {
                if (textParams != null) {
                    contentLayout.addView(textView, textParams);
                } else {
                    contentLayout.addView(textView);
                }
            }

            if (imageView != null) {
                if (imageParams != null) {
                    contentLayout.addView(imageView, imageParams);
                } else {
                    contentLayout.addView(imageView);
                }
            }
        } else {
            if (imageView != null) {
                if (imageParams != null) {
                    contentLayout.addView(imageView, imageParams);
                } else {
                    contentLayout.addView(imageView);
                }
            }
            if (textView != null) {
                if (textParams != null) {
                    contentLayout.addView(textView, textParams);
                } else {
                    contentLayout.addView(textView);
                }
            }
        }
    }

    @Override
    public void setItemStyle(int paramInt) {
        // Forwards the value as both arguments of applyPadding, which only sets the text view's
        // theme color attributes.
        applyPadding(paramInt, paramInt);
    }

    @Override
    public void setOnItemViewListener(IUIBaseBarItem.OnItemViewListener paramIOnItemViewListener) {
        itemListener = paramIOnItemViewListener;
        // Also takes over the click handler on every view, so calling setOnClickListener too makes
        // the plain listener win.
        contentLayout.setOnClickListener(clickHandler);
        if (imageView != null) {
            imageView.setOnClickListener(clickHandler);
        }
        if (textView != null) {
            textView.setOnClickListener(clickHandler);
        }
    }

    @Override
    public UIBtnImageView getImageView() {
        return imageView;
    }

    public boolean isSelected() {
        return contentLayout.isSelected();
    }

    public void dispatchLayout(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        if (layoutListener != null) {
            layoutListener.onItemLayout(paramInt1, paramInt2, paramInt3, paramInt4);
        }
    }

    public void setCustomView(View paramView) {
        if ((paramView != null) && (contentLayout != null)) {
            // Replaces everything in the layout and drops both references, so later text and image
            // setters do nothing and setImageResource returns false. setPosition with a new
            // position would remove the custom view and add nothing back.
            contentLayout.removeAllViews();
            contentLayout.addView(paramView);
            textView = null;
            imageView = null;
        }
    }

    @Override
    public LinearLayout getContentView() {
        return contentLayout;
    }

    @Override
    public int getTag() {
        return tag;
    }

    @Override
    public String getText() {
        // Returns null when there is no text view, as for Item_Image items or after setCustomView.
        if ((textView != null) && (textView.getText() != null)) {
            return textView.getText().toString();
        }
        return null;
    }

    @Override
    public UIBtnTextView getTextView() {
        return textView;
    }

    public void setImageHotspot(boolean paramBoolean) {
        if (imageView != null)
            imageView.setHotspot(paramBoolean);
    }

    public void setImageDescription(String paramString) {
        if (imageView != null)
            imageView.setContentDescription(paramString);
    }

    @Override
    public boolean isTextOnly() {
        return textOnly;
    }

    public void setTextMargin(int paramInt) {
        // Needs the text view to be in the layout already, since only then does it have
        // LinearLayout params to change.
        if ((textView == null) || (textView.getLayoutParams() == null))
            return;

        if (!(textView.getLayoutParams() instanceof LinearLayout.LayoutParams))
            return;

        ((LinearLayout.LayoutParams) textView.getLayoutParams()).setMargins(0, 0, 0, 0);
        // All margins are cleared first so only the side facing the image gets the gap. Example:
        // position 10 puts the text left of the image, so the right margin is set; position 12
        // sets the left margin, 11 the bottom, and any other value the top.
        if (position == 10) {
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).rightMargin = paramInt;
        } else if (position == 12) {
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin = paramInt;
        } else if (position == 11) {
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).bottomMargin = paramInt;
        } else {
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).topMargin = paramInt;
        }
    }

    public void setItemLayoutListener(IUIBaseBarItem.OnItemLayoutListener paramOnItemLayoutListener) {
        layoutListener = paramOnItemLayoutListener;
    }

    public void setPosition(int paramInt) {
        // Only Item_Text_Image items can be repositioned; an unchanged position or any other style
        // leaves the stored position and layout alone.
        if (position == paramInt) {
            return;
        }
        if (style != IUIBaseBarItem.ItemStyle.Item_Text_Image) {
            return;
        }
        position = paramInt;
        // The views must be removed before layoutViews re-adds them, because a view can have only
        // one parent.
        contentLayout.removeAllViews();
        layoutViews(paramInt);
    }

    public void setItemSelected(boolean paramBoolean) {
        contentLayout.setSelected(paramBoolean);
        if (imageView != null) {
            imageView.setSelected(paramBoolean);
        }
        if (textView != null) {
            textView.setSelected(paramBoolean);
            // Called after setSelected so the text color reflects the new selected state.
            textView.updateTextColor();
        }
    }

    public void setTag(int paramInt) {
        tag = paramInt;
    }

    /**
     * Both values go only to the text view's theme color attributes; an item without text ignores
     * the call.
     */
    public void applyPadding(int paramInt1, int paramInt2) {
        if (textView != null) {
            textView.setThemeColorAttrs(paramInt1, paramInt2);
        }
    }

    public void setTextDescription(String paramString) {
        if (textView != null) {
            textView.setContentDescription(paramString);
        }
    }

    @Override
    public void setEnabled(boolean paramBoolean) {
        contentLayout.setEnabled(paramBoolean);
        if (imageView != null) {
            imageView.setEnabled(paramBoolean);
        }
        if (textView != null) {
            textView.setEnabled(paramBoolean);
        }
    }

    @Override
    public void setId(int paramInt) {
        // The id is set on the content layout, not on the image or text child.
        contentLayout.setId(paramInt);
    }

    @Override
    public boolean setImageResource(int paramInt) {
        // Returns false when the item has no image view, either because of its style or after
        // setCustomView.
        if (imageView != null) {
            imageView.setImageResource(paramInt);
            return true;
        }
        return false;
    }

    @Override
    public void setOnClickListener(View.OnClickListener paramOnClickListener) {
        clickListener = paramOnClickListener;
        contentLayout.setOnClickListener(clickHandler);
        if (imageView != null) {
            imageView.setOnClickListener(clickHandler);
        }
        if (textView != null) {
            textView.setOnClickListener(clickHandler);
        }
    }

    @Override
    public void setText(int paramInt) {
        if (textView != null) {
            textView.setText(paramInt);
        }
    }

    @Override
    public void setText(String paramString) {
        if (textView != null) {
            textView.setText(paramString);
        }
    }

    @Override
    public void setTextColor(int paramInt) {
        if (textView != null) {
            // The theme color attributes are set to 0 before the explicit color is applied.
            textView.setThemeColorAttrs(0, 0);
            textView.setTextColor(paramInt);
        }
    }

    @Override
    public void setTextSize(float paramFloat) {
        if (textView != null) {
            // The value is taken in dp, matching what initTextSize derives from the resource.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, paramFloat);
        }
    }

    @Override
    public void setTypeface(Typeface paramTypeface) {
        if (textView != null) {
            textView.setTypeface(paramTypeface);
        }
    }
}
