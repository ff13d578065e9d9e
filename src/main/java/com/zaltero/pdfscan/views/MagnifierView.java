/*
 * Shows an enlarged circular patch of a bitmap around a touch point, with a blue crosshair and
 * ring drawn over it. loadDimensions reads the zoom factors and the on-screen magnifier size from
 * resources and calls setZoom, which builds the scale matrix, the paint and the paths. setBitmap
 * must come before setTouchPoint. setTouchPoint moves the view to a top corner, works out the
 * source and destination rectangles, and asks for a redraw. onDraw then scales the canvas, clips
 * it to the circle, draws the bitmap patch and strokes the crosshair on top.
 */
package com.zaltero.pdfscan.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zaltero.pdfscan.R;
import com.zaltero.pdfscan.utils.PointUtils;
import com.pellenia.android.appframework.BitmapWithMetadata;

public class MagnifierView extends View {

    /**
     * Static, so every instance shares these four values, and each new instance overwrites them
     * when it loads its dimensions.
     */
    private static float magnifierWidth, magnifierHeight;
    private static float scaleX, scaleY;
    private float zoomX, zoomY;
    private Paint paint;
    private Bitmap bitmap;
    private Path crosshairPath, clipPath;
    private Matrix matrix;
    private Rect srcRect;
    private RectF destRect;

    public MagnifierView( final Context context ) {
        super( context );
        this.loadDimensions();
    }

    public MagnifierView( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
        this.loadDimensions();
    }

    protected void loadDimensions() {

        // The cast needs the view's context to be an Activity; any other context throws
        // ClassCastException here.
        final Activity activity = ( ( Activity ) this.getContext() );
        final Resources res = this.getResources();

        MagnifierView.scaleX = this.getFloatResource( res, R.dimen.editimage_cropview_magnifier_scale_x );
        MagnifierView.scaleY = this.getFloatResource( res, R.dimen.editimage_cropview_magnifier_scale_y );
        MagnifierView.magnifierWidth = PointUtils.dpToPx( activity, res.getInteger( R.integer.editimage_cropview_magnifier_width ) );
        MagnifierView.magnifierHeight = PointUtils.dpToPx( activity, res.getInteger( R.integer.editimage_cropview_magnifier_height ) );

        this.setZoom( MagnifierView.scaleX, MagnifierView.scaleY );
    }

    /**
     * Reads a dimen resource stored as a float; passing true resolves any reference chain to the
     * final value first.
     */
    private float getFloatResource( final Resources res, final int resId ) {

        final TypedValue typedValue = new TypedValue();

        res.getValue( resId, typedValue, true );

        return typedValue.getFloat();
    }

    /**
     * The matrix scales around the origin, so the paths are built in unscaled units. For example,
     * a 120px-wide magnifier at zoom 2 uses paths 60 units wide, which the matrix stretches back
     * to 120px.
     */
    public void setZoom( final float zoomX, final float zoomY ) {

        this.zoomX = zoomX;
        this.zoomY = zoomY;

        this.matrix = new Matrix();
        this.matrix.postScale( zoomX, zoomY );

        this.buildPaths();
    }

    private void buildPaths() {

        this.paint = new Paint();
        this.paint.setStyle( Paint.Style.STROKE );
        this.paint.setColor( this.getResources().getColor( R.color.scan_color_blue_ff007aff ) );

        this.crosshairPath = new Path();

        // w and h are the magnifier size in unscaled units. Both lines cross at the centre, the
        // inner circle has radius h/6, and the outer ring has radius h/2, so the ring touches the
        // top and bottom edges.
        final float w = MagnifierView.magnifierWidth / this.zoomX;
        final float h = MagnifierView.magnifierHeight / this.zoomY;
        final float halfW = w / 2f;
        final float halfH = h / 2f;
        this.crosshairPath.moveTo( halfW, 0f );
        this.crosshairPath.lineTo( halfW, h );
        this.crosshairPath.moveTo( 0f, halfH );
        this.crosshairPath.lineTo( w, halfH );

        this.crosshairPath.addCircle( halfW, halfH, h / 6f, Path.Direction.CW );
        this.crosshairPath.addCircle( halfW, halfH, halfH, Path.Direction.CW );
        this.crosshairPath.close();

        this.clipPath = new Path();
        // The clip circle is one unit larger than the outer ring, so the ring's stroke stays
        // inside the clipped area.
        this.clipPath.addCircle( halfW, halfH, halfH + 1f, Path.Direction.CW );
        this.clipPath.close();
    }

    @Override
    protected void onDraw( final Canvas canvas ) {

        // The matrix is applied first, so the clip, the bitmap and the crosshair all use the same
        // unscaled coordinates.
        canvas.concat( this.matrix );
        canvas.clipPath( this.clipPath );
        canvas.drawBitmap( this.bitmap, this.srcRect, this.destRect, null );
        canvas.drawPath( this.crosshairPath, this.paint );
    }

    public void setBitmap( final BitmapWithMetadata bitmapWithMetadata ) {
        this.bitmap = bitmapWithMetadata.getBitmap();
    }

    /**
     * The bitmap must already be set, because its width and height are read here.
     */
    public void setTouchPoint( final PointF touchPoint ) {

        final int w2 = this.bitmap.getWidth() / 2;

        // A touch in the right half of the bitmap puts the magnifier at the left corner. Any other
        // touch puts it at this view's width minus the magnifier width, so the magnifier stays
        // away from the finger.
        if ( touchPoint.x > w2 ) {
            this.setX( 0f );
            this.setY( 0f );
        } else {
            this.setX( this.getWidth() - MagnifierView.magnifierWidth );
            this.setY( 0f );
        }

        // The source window is w by h bitmap pixels centred on the touch. For example, a touch at
        // (10,50) with w=h=60 gives x1=-20, y1=20, x2=40, y2=80.
        final float w = MagnifierView.magnifierWidth / this.zoomX;
        final float h = MagnifierView.magnifierHeight / this.zoomY;
        final float halfW = w / 2f;
        final float halfH = h / 2f;
        float x1 = touchPoint.x - halfW;
        float y1 = touchPoint.y - halfH;
        float x2 = touchPoint.x + halfW;
        float y2 = touchPoint.y + halfH;

        // srcRect is clipped to the bitmap edges. The dest rect below is inset by the same
        // overhang so the visible pixels stay aligned with the crosshair.
        this.srcRect = new Rect( ( int ) Math.max( x1, 0f ), ( int ) Math.max( y1, 0f ),
                ( int ) Math.min( x2, this.bitmap.getWidth() ), ( int ) Math.min( y2, this.bitmap.getHeight() ) );

        // Each edge that lay outside the bitmap moves the destination edge in by the same amount.
        // Tracing the example: the source is clamped to (0,20,40,80) and the destination becomes
        // (20,0,60,60), so the touch pixel still lands on the crosshair centre at 30.
        x1 = x1 < 0f ? Math.abs( x1 ) : 0f;
        y1 = y1 < 0f ? Math.abs( y1 ) : 0f;
        // If x2 passes the bitmap width by d, the right destination edge becomes w - d. The same
        // rule applies to y2 and the height.
        x2 = x2 < this.bitmap.getWidth() ? w : w - Math.abs( x2 - this.bitmap.getWidth() );
        y2 = y2 < this.bitmap.getHeight() ? h : h - Math.abs( y2 - this.bitmap.getHeight() );

        this.destRect = new RectF( x1, y1, x2, y2 );

        this.invalidate();
    }
}
