/*
 * Puts an AlertDialog around an inflated progress layout whose ProgressBar and message view exist
 * only after onCreate runs. Each setter checks progressBar: before onCreate it stores the value in
 * a field, and after it forwards the value straight to the widget. onCreate then replays the
 * stored values before calling the superclass, so callers may configure the dialog before or after
 * show(). onStart and onStop keep a flag of whether the dialog is on screen.
 */
package com.zaltero.pdfscan.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltero.pdfscan.R;

public class LoadingDialog extends AlertDialog
{
    public LoadingDialog(Activity context)
    {
        // The activity is kept because onCreate needs it to inflate the layout.
        super(context, R.style.fx_photo2pdf_loading_dialog_style);
        this.context = context;
        // Back presses and outside touches don't dismiss the dialog. setIndeterminate here only
        // records false, because progressBar is still null.
        setCancelable(false);
        setIndeterminate(false);
    }

    public void incrementProgress(int diff)
    {
        if (this.progressBar != null)
        {
            this.progressBar.incrementProgressBy(diff);
        } else
        {
            // Increments made before onCreate add up: calls with 5 and then 3 leave 8, which is
            // applied in one step.
            this.pendingIncrement += diff;
        }
    }

    public void incrementSecondaryProgress(int diff)
    {
        if (this.progressBar != null)
        {
            this.progressBar.incrementSecondaryProgressBy(diff);
        } else
        {
            this.pendingSecondaryIncrement += diff;
        }
    }

    public void setIndeterminate(boolean indeterminate)
    {
        if (this.progressBar != null)
        {
            this.progressBar.setIndeterminate(indeterminate);
        } else
        {
            // Only the latest value is kept. onCreate applies it unconditionally, while the other
            // stored values are replayed only when positive or non-null.
            this.pendingIndeterminate = indeterminate;
        }
    }

    public void setIndeterminateDrawable(Drawable d)
    {
        if (this.progressBar != null)
        {
            this.progressBar.setIndeterminateDrawable(d);
        } else
        {
            this.pendingIndeterminateDrawable = d;
        }
    }

    public void setMax(int max)
    {
        if (this.progressBar != null)
        {
            this.progressBar.setMax(max);
        } else
        {
            this.max = max;
        }
    }

    public void setProgress(int value)
    {
        // The value is applied directly once onCreate has created progressBar. Otherwise it is
        // stored for onCreate to replay.
        if (this.progressBar != null)
            this.progressBar.setProgress(value);
        else
            this.progress = value;
    }

    public void setProgressDrawable(Drawable d)
    {
        if (this.progressBar != null)
        {
            this.progressBar.setProgressDrawable(d);
        } else
        {
            this.pendingProgressDrawable = d;
        }
    }

    public void setSecondaryProgress(int secondaryProgress)
    {
        if (this.progressBar != null)
        {
            this.progressBar.setSecondaryProgress(secondaryProgress);
        } else
        {
            this.secondaryProgress = secondaryProgress;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.fx_photo2pdf_progress_dialog, null);
        // progressBar is assigned before the replays below, so the setters they call take the
        // direct branch instead of writing back into the stored fields.
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        this.messageView = (TextView) view.findViewById(R.id.message);

        // Hide the message view
        this.messageView.setVisibility(View.GONE);

        // setView must precede super.onCreate, where AlertDialog installs its content.
        setView(view);
        // Max is applied before progress because a ProgressBar limits progress to its current max.
        // For example, setMax(100) and then setProgress(40) before show give 40 of 100, and any
        // stored increments are then added on top. A stored 0 or negative value is skipped, so the
        // layout's own value stays.
        if (this.max > 0)
            setMax(this.max);
        if (this.progress > 0)
            setProgress(this.progress);
        if (this.secondaryProgress > 0)
            setSecondaryProgress(this.secondaryProgress);
        if (this.pendingIncrement > 0)
            incrementProgress(this.pendingIncrement);
        if (this.pendingSecondaryIncrement > 0)
            incrementSecondaryProgress(this.pendingSecondaryIncrement);
        if (this.pendingProgressDrawable != null)
            setProgressDrawable(this.pendingProgressDrawable);
        if (this.pendingIndeterminateDrawable != null)
            setIndeterminateDrawable(this.pendingIndeterminateDrawable);
        // The text goes into messageView, which was set to GONE above.
        if (this.pendingMessage != null)
            setMessage(this.pendingMessage);
        setIndeterminate(this.pendingIndeterminate);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // shown is true between onStart and onStop; nothing in this class reads it.
        this.shown = true;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        this.shown = false;
    }

    @Override
    public void setMessage(CharSequence message)
    {
        // The check is on progressBar because onCreate assigns progressBar and messageView
        // together.
        if (this.progressBar != null)
        {
            if (this.messageView != null)
            {
                this.messageView.setText(message);
            }
        } else
        {
            this.pendingMessage = message;
        }
    }

    private ProgressBar progressBar;
    private int pendingIncrement;
    private int pendingSecondaryIncrement;
    private Drawable pendingProgressDrawable;
    private Drawable pendingIndeterminateDrawable;
    private boolean pendingIndeterminate;
    private CharSequence pendingMessage;
    private TextView messageView;
    private boolean shown;
    private Context context;
    /**
     * max, progress and secondaryProgress are stored values too, replayed by onCreate like the
     * pending fields.
     */
    private int max;
    private int progress;
    private int secondaryProgress;

}
