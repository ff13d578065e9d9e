/*
 * Supplies rows of page thumbnails for a list-style thumbnail view of the PDF. getCount works out
 * from the view width how many fixed-size thumbnail boxes fit in a row, and stores that count, the
 * row count and the side gap, which getView, setRow and onLayout then reuse. Each row is a
 * ThumbView: binding it cancels its pending draw tasks, adds one ImageView per page in the row and
 * queues one DrawPageTask per page through DocManager, whose callback puts the bitmap into the
 * matching ImageView. Clicking a thumbnail opens its page and notifies the thumbnail view's click
 * listener.
 */
package com.zaltero.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

class ThumbAdapter extends BaseAdapter {
    private Context mContext;
    private PDFViewCtrl mPdfView;
    private DocManager mDocManager;
    private int mParentWidth;
    private String mBackgroundColor = "#FFE1E1E1";

    private int mThumbCountOnRow;
    private int mRowCount;
    private int mMinGap;
    private int mTopGap;
    private int mLeftGap;
    private int mMaxWidth;
    private int mMaxHeight;

    protected ThumbAdapter(Context context, PDFViewCtrl pdfView, DocManager docManager) {
        mContext = context;
        mPdfView = pdfView;
        mDocManager = docManager;
        // Can be 0 before the view is laid out; getCount then falls back to one thumbnail per row
        // until onSizeChanged supplies a width.
        mParentWidth = pdfView.getWidth();

        mThumbCountOnRow = 1;
        mRowCount = 0;
        mMinGap = 10;
        mTopGap = 10;
        mLeftGap = 10;
        // The box scales with screen density: at 240 dpi, base is 48, giving 168 wide by 240 high,
        // a 3.5:5 ratio.
        float dpi = mContext.getResources().getDisplayMetrics().densityDpi;
        if (dpi == 0)
            dpi = 240;
        float base = dpi / 5f;
        mMaxWidth = (int) (base * 3.5f);
        mMaxHeight = (int) (base * 5f);

    }

    @Override
    public int getCount() {
        int count = mPdfView.getPageCount();
        int parentWidth = mParentWidth;
        int minGap = mMinGap;
        int maxWidth = mMaxWidth;

        // Example: width 1080, gap 10, box 168 gives 1080/178 = 6 per row; 25 pages give (25+5)/6
        // = 5 rows; side gap is (1080-1008)/7 = 10. A width narrower than one box still gets one
        // per row, and the gap then goes negative.
        int c = parentWidth / (minGap + maxWidth);
        if (c < 1)
            c = 1;
        mThumbCountOnRow = c;
        // Rounds up so a partly filled last row is counted.
        mRowCount = (count + c - 1) / c;
        mLeftGap = (parentWidth - maxWidth * c) / (c + 1);
        return mRowCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes every recycled view comes from this adapter.
        ThumbView rowView = (ThumbView) convertView;
        if (rowView == null) {
            rowView = new ThumbView(mContext);
            rowView.setMinimumWidth(parent.getWidth());
            // Room for one box plus the top gap above and below it.
            rowView.setMinimumHeight(mMaxHeight + mTopGap * 2);
        }

        // Blanking first cancels the queued tasks of the row this view last showed; a result that
        // arrives later from an already running task is dropped by the index check in its
        // callback.
        rowView.blank(position);
        rowView.setRow(position);

        rowView.setBackgroundColor(Color.parseColor(mBackgroundColor));
        return rowView;
    }

    /**
     * Only stored; it takes effect at the next getCount.
     */
    protected void onSizeChanged(int w, int h) {
        mParentWidth = w;
    }

    class ThumbView extends ViewGroup {
        private ArrayList<ImageView> mPages;
        private ArrayList<Task> mTasks;
        private int mRowIndex;

        protected ThumbView(Context context) {
            super(context);
            mPages = new ArrayList<ImageView>();
            mTasks = new ArrayList<Task>();
        }

        protected void blank(int row) {
            removeAllViews();
            mRowIndex = row;
            mPages.clear();
            for (Task task : mTasks) {
                mDocManager.cancelTask(task);
            }
            mTasks.clear();

        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int count = mPages.size();
            for (int i = count - 1; i >= 0; --i) {
                // Column i starts at leftGap + (leftGap + box width) * i; with gap 10 and width
                // 168, column 2 spans x 366 to 534.
                mPages.get(i).layout(
                        mLeftGap + (mLeftGap + mMaxWidth) * i, mTopGap,
                        mLeftGap + (mLeftGap + mMaxWidth) * i + mMaxWidth,
                        mTopGap + mMaxHeight);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // With no constraint, falls back to the PDF view's width and one box plus two top
            // gaps.
            widthSize = widthMode != MeasureSpec.UNSPECIFIED ? widthSize : mPdfView.getWidth();
            heightSize = heightMode != MeasureSpec.UNSPECIFIED ? heightSize : mMaxHeight + mTopGap
                    * 2;
            setMeasuredDimension(widthSize, heightSize);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }

        protected void setRow(int row) {
            mRowIndex = row;
            // Example: row 2 with 6 per row covers pages 12 to 17; the loop stops early on the
            // last row once the page count is reached.
            int start = mThumbCountOnRow * mRowIndex;
            for (int i = 0; i < mThumbCountOnRow; ++i) {
                int index = start + i;
                if (index >= mPdfView.getPageCount())
                    break;

                ImageView im = new ImageView(mContext);
                im.setBackgroundColor(Color.WHITE);
                mPages.add(im);
                addView(im);

                final int col = i;
                im.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The page is computed at click time from the current row index, so a
                        // recycled view opens a page in the row it now shows.
                        int c = mThumbCountOnRow * mRowIndex + col;
                        mPdfView.gotoPage(c, 0, 0);
                        if (mPdfView.getThumbnailView().mClickListener != null) {
                            mPdfView.getThumbnailView().mClickListener.onClick(c);
                        }

                    }
                });

                // The page is rendered into a bitmap sized to exactly one thumbnail box.
                DrawPageTask drawPageTask = new DrawPageTask(mDocManager, mDocManager.getDocument(), index,
                        mPdfView.getPageLayoutMode(), mPdfView.isContinuous(), 0, 0, new Rect(0, 0, mMaxWidth, mMaxHeight),
                        new Point(mMaxWidth, mMaxHeight), 8, 0, mPdfView.getViewStatus().mNightMode, new Task.CallBack() {

                    @Override
                    public void result(Task task) {
                        // error code 10: out of memory
                        if (task.errorCode() == 10) {
                            mPdfView.recoverForOOM();
                        }

                        // Forgotten whatever the outcome, so blank will not try to cancel a
                        // finished task.
                        mTasks.remove(task);
                        if (mRowIndex < 0)  return;

                        DrawPageTask drawPageTask = (DrawPageTask) task;
                        if (!drawPageTask.exeSuccess() || drawPageTask.isCanceled() )
                            return;

                        // Maps the page back to a column: page 14 with 6 per row in row 2 gives
                        // column 2; after a rebind the result falls outside the range and is
                        // skipped.
                        int i = drawPageTask.mPageIndex - mThumbCountOnRow * mRowIndex;
                        if (i >= 0 && i < mPages.size()) {
                            ImageView iv = mPages.get(i);
                            iv.setImageBitmap(drawPageTask.mBmp);
                            invalidate();
                        }
                    }
                });
                mDocManager.addTask(drawPageTask);
                // Tracked so that blank can cancel it if the view is rebound before it runs.
                mTasks.add(drawPageTask);
            }
        }
    }

}
