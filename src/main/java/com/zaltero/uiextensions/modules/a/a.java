package com.zaltero.uiextensions.modules.a;

public interface a {

    void a(com.zaltero.uiextensions.controls.propertybar.b bar, int colorValue, android.graphics.PointF position);

    void saveasFinished(boolean success, String targetPath);

    void onItemLayout(int left, int top, int right, int bottom);

    void accept(Boolean aBoolean);

    void a(int result);

    void onActivityResult(android.app.Activity act, int requestCode, int resultCode, android.content.Intent data);

    void onLayoutChange(android.view.View view, int width, int height, int oldWidth, int oldHeight);

    boolean a();

    boolean b();

    boolean e();

    boolean isAvailablePath(String path);

    boolean reOpenDoc(String path);

    void b(String imageUri, android.view.View view);

    void a(String imageUri, android.view.View view, com.nostra13.universalimageloader.core.assist.FailReason failReason);

    void c(String imageUri, android.view.View view, android.graphics.Bitmap loadedImage);

    void d(String imageUri, android.view.View view);

    boolean isShowing();

    void dismiss();

    void a(android.graphics.RectF rectF);

    void c(android.graphics.RectF rectF);

    void b(java.util.ArrayList<Integer> arrayList);

    Object g(Object object);
}
