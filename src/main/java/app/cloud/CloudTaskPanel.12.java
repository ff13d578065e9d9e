package app.cloud;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;
import com.zaltero.sdk.pdf.objects.PDFStream;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.TabItem;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.uicontrol.progress.UICircleProgressBar;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeRelativeLayout;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.util.res.FmResource;

import app.filebrowser.sort.LocalFileModule;
import app.menu.MenuItemWithHeight;
import app.document.FileUtils2;
import app.annot.util.PdfDocUtil;
import app.display.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CloudTaskPanel extends AppModule.ModuleAdapter implements CloudManager
{
	public static final String LOCAL_CLOUD_DIR;
	public static final String cacheDir;
	com.fx.uicontrol.filelist.imp.FileBrowserView fileListView;

	interface PathCallback
	{
		void onAccountClick(String name);
	}

	class AccountViewHolder extends RecyclerView.ViewHolder
	{
		UIThemeTextView nameView;
		ImageView iconView;
		UIThemeImageView nextView;
		UIThemeRelativeLayout backgroundView;

		public AccountViewHolder(@NonNull View itemView)
		{
			super(itemView);
			nameView = itemView.findViewById(R.id.nui_cloud_list_name);
			iconView = itemView.findViewById(R.id.nui_cloud_list_icon);
			nextView = itemView.findViewById(R.id.nui_cloud_list_next);
			backgroundView = itemView.findViewById(R.id.nui_cloud_list_backgroud);
		}
	}

	class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder>
	{
		PathCallback clickListener;
		List<CloudProvider> items;

		public AccountAdapter(@NonNull List<CloudProvider> files, @NonNull PathCallback clickListener)
		{
			items = files;
         this.clickListener = clickListener;
		}

		/**
		 * OneDrive Business shares the OneDrive icon. Unknown names return 0, which
		 * onBindViewHolder treats as "no icon".
		 */
		int getIconRes(String name)
		{
			if (name.equals("Google Drive"))
			{
				return R.drawable.nui_cloud_google;
			}
			if (name.equals("Dropbox"))
			{
				return R.drawable.nui_cloud_dropbox;
			}
			if (name.equals("OneDrive"))
			{
				return R.drawable.nui_cloud_onedrive;
			}
			if (name.equals("Box"))
			{
				return R.drawable.nui_cloud_box;
			}
         if (name.equals("OneDrive Business"))
         {
            return R.drawable.nui_cloud_onedrive;
         }
			return 0;
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}

		@Override
		public void onBindViewHolder(@NonNull final AccountViewHolder holder, int position)
		{
			final String name = items.get(position).getName();
			holder.nameView.setText(name);
			int resid = getIconRes(name);
			if( resid > 0 )
				holder.iconView.setImageResource(resid);

			// On large screens the item becomes a rounded, grey card with 16-margin left and top
			// spacing, and the next arrow is hidden.
			if( ScreenUtils.isLargeScreen() ) {
				holder.nextView.setVisibility(View.GONE);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FmResource.getDimension(R.dimen.ui_list_item_height_50));
				int lmargin = FmResource.getDimension(R.dimen.ui_list_margin_16);
				lp.setMargins(lmargin, lmargin, 0, 0);
				holder.backgroundView.setLayoutParams(lp);
				holder.backgroundView.setThemeBackgroundColorAttr(R.attr.theme_color_background_b2_grey);
				holder.backgroundView.setThemeBackgroundType(1);
				holder.backgroundView.setThemeBackgroundRadius(ScreenUtils.dpToPx(6.0F));
			}

			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					clickListener.onAccountClick(name);
				}
			});
		}

		@NonNull
		@Override
		public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			// The view is inflated with a null parent, so the layout params from the XML root are
			// not applied.
			View root = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_cloud_list_item, null);
			return new AccountViewHolder(root);
		}
	}

	class UploadViewHolder extends RecyclerView.ViewHolder
	{
		public ViewGroup container;

		public UploadViewHolder(@NonNull View itemView)
		{
			super(itemView);
		}
	}

	class UploadAdapter extends RecyclerView.Adapter
	{
		@Override
		public int getItemCount()
		{
			return uploadItems.size();
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
		{
			UploadViewHolder holder2 = (UploadViewHolder)holder;
			// An Android view can have only one parent. The old content is removed first, and an
			// item's content view must not be attached to another container when it is bound.
			holder2.container.removeAllViews();
			holder2.container.addView(uploadItems.get(position).getContentView());
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			View root = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_cloud_upload_items, null);
			UploadViewHolder holder = new UploadViewHolder(root);
			holder.container = root.findViewById(R.id.nui_cloud_upload_item_content);
			return holder;
		}
	}

	interface ItemCallback
	{
		void onFileClick(FileListItem file);
	}

	public static interface CompletionCallback2
	{
		void onComplete(final int status, final List<FileListItem> files);
	}
	
	app.account.dialog.AccountDlg accountDlg;
	private ImageView accountIcon;

	com.fx.uicontrol.toolbar.BaseBar2 toolbar;

	private ArrayList<ProgressBar> progressBars = new ArrayList<ProgressBar>();
	private ArrayList<TextView> textViews = new ArrayList<TextView>(0);
	private static ArrayList<CloudTransferTask> pendingTasks;

	private ButtonDialog taskDialog;
	private View taskListView;
	
	/**
	 * The Tmp and .Tmp folders under LOCAL_CLOUD_DIR are emptied only if they exist. The cache
	 * directory is cleared every time the module loads.
	 */
	@Override
	public boolean loadModule()
	{
		ensureCloudTables();
		File dirTmp = new File(LOCAL_CLOUD_DIR + "Tmp/");
		File dirTmp2 = new File(LOCAL_CLOUD_DIR + ".Tmp/");
		if (dirTmp.exists())
		{
			FileUtils2.clearDirectoryContents(dirTmp, true);
		}
		if( dirTmp2.exists())
		{
			FileUtils2.clearDirectoryContents(dirTmp2, true);
		}
		File dirCache = new File(cacheDir);
		FileUtils2.clearDirectoryContents(dirCache, true);
		
		accountName = "";
		initViews2();
		
		// The view-state listener is registered on every load.
		AppManager.getInstance().getEventManager().registerViewStateListener(viewStateListener);
		return true;
	}
	
	@Override
	public String getName()
	{
		return "cloud";
	}

	private com.fx.uicontrol.dialog.fileselect.FolderSelectDialog folderPickerDialog;
	protected CloudParams cloudDocsSource;
	protected CloudParams currentAccount;
	String accountName;
	protected MenuItemWithHeight currentItem;
	private MenuItemWithHeight accountHeaderItem;
	MenuItemWithHeight activeClient;
	private ResultCallback<Void, Void, Void> saveCallback = null;
	
	com.fx.uicontrol.dialog.fileselect.FileSelectDialog progressDialog;
	ProgressDialog progressDialog2;

	/**
	 * A document counts as PDF/A only if its catalog has a Metadata stream whose raw text contains
	 * "pdfaid:conformance". An empty document, a missing catalog, a missing metadata entry or
	 * stream, or a PDFException all give false.
	 */
	public boolean isPdfaCompliant(@NonNull PDFDoc pdfDoc)
	{
		if (pdfDoc.isEmpty())
		{
			return false;
		}

		try
		{
			PDFDictionary catalog = pdfDoc.getCatalog();
			if (catalog == null)
			{
				return false;
			}

			PDFObject metaobj = catalog.getElement("Metadata");
			if (metaobj == null)
			{
				return false;
			}

			PDFStream metadata = metaobj.getStream();
			if (metadata == null)
			{
				return false;
			}

			int size = metadata.getDataSize(false);
			byte[] byData = new byte[size];
			metadata.getData(false, size, byData);

			// The bytes are decoded with the platform default charset. The marker is plain ASCII,
			// so the substring test still finds it.
			String xmlContent = new String(byData);
			xmlContent = xmlContent.trim();
			return xmlContent.indexOf("pdfaid:conformance") != -1;
		}
		catch (PDFException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Dismissal is posted to the main thread, so this may be called from any thread. If dismiss
	 * throws, the reference is dropped and later calls skip it.
	 */
	void dismissProgressDialog()
	{
		AppManager.getInstance().getMainHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				if( progressDialog2 != null && progressDialog2.isShowing() )
				{
					try
					{
						progressDialog2.dismiss();
					}
					catch (Exception e)
					{
						progressDialog2 = null;
					}
				}
			}
		});
	}

	public CloudParams findAccount2(String name, String userId)
	{
		return findAccount(name, userId);
	}

	/**
	 * The progress indicator is shown before the tab task is queued on the main handler.
	 */
	void startTabTask(TabItem.Listener listener, int index)
	{
		showProgress();
		AppManager.getInstance().getMainHandler().execute(new TabTask(this, index, listener));
	}

	/**
	 * Reports transfer progress for a task and always returns 0. progressBars, textViews and
	 * pendingTasks are parallel lists by index, so pendingTasks must hold at least as many entries
	 * as progressBars, in the same order.
	 */
	@Override
	public int queryStatus(int taskid, final long index, final long total, final long retryTime, final long curSize)
	{
		final int taskId = taskid;

		if( progressBars.size() > 0 )
		{
			// find the progress bar of this task, the first one if none matches
			int progressIndex = 0;
			for(int i = 0; i < progressBars.size(); i++)
			{
				final CloudTransferTask task = pendingTasks.get(i);
				// A task is matched by its option field against taskId. If nothing matches, index
				// 0 stays selected and the first bar shows this task's numbers.
				if( taskId == task.option )
				{
					progressIndex = i;
					break;
				}
			}
			final ProgressBar progressBar = progressBars.get(progressIndex);
			final long total2 = pendingTasks.get(progressIndex).fileSize;
			// The shown progress is curSize + total, capped at the task's fileSize. For example,
			// curSize 3000 + total 2000 with fileSize 4000 shows 4000, not 5000.
			final long index2 = curSize + total > total2 ? total2 : curSize + total;
			final int i = progressIndex;
			// Views may only be touched on the main thread, so the values are captured as finals
			// and posted there.
			AppManager.getInstance().getMainHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					// Both values are cast to int for the ProgressBar, so sizes must fit in an int
					// to display right.
					progressBar.setMax((int)total2);
					progressBar.setProgress((int)index2);
					textViews.get(i).setText(FileUtils2.formatSize(index2) + "/" + FileUtils2.formatSize(total2));
				}
			});
		}

		return 0;
	}

	/**
	 * Shows the reduce dialog and starts the size reduction of the file at path. On success the
	 * reduced copy takes a "_reduce" suffix and the original file is deleted.
	 */
	void showReduceResult(String path)
	{
		View view = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_reduce_progress_dlg, null);
		ImageView ivStop = view.findViewById(R.id.saveas_optimize_stop);
		UICircleProgressBar circleProgressBar = view.findViewById(R.id.saveas_optimize_progress);
		View mResultContainer = view.findViewById(R.id.reduce_result_container);
		mResultContainer.setVisibility(View.GONE);
		ImageView leftIcon = view.findViewById(R.id.reduce_result_left_icon);
		ImageView rightIcon = view.findViewById(R.id.reduce_result_right_icon);
		ImageView arrowIcon = view.findViewById(R.id.reduce_result_arrow);
		TextView promptText = view.findViewById(R.id.reduce_prompt_tv);
		RelativeLayout bottomBar = view.findViewById(R.id.reduce_result_bottombar);

		View btnOpenFolder = view.findViewById(R.id.reduce_result_openfolder_bt);
		View btnOpenFile = view.findViewById(R.id.reduce_result_openfile_bt);

		// The dialog type is picked by screen size. Every button handler checks the same
		// condition, so it dismisses whichever of deleteDialog or popupFragment was shown.
		if (ScreenUtils.isLargeScreen())
		{
			deleteDialog = new ButtonDialog(AppManager.getInstance().getActivity(), false, 0, ScreenUtils.getPanelHeight());
			deleteDialog.setTitleView(null);
			deleteDialog.setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			deleteDialog.setCanceledOnTouchOutside(false);
			deleteDialog.setContentView(view);
			deleteDialog.showDialog();
		}
		else
		{
			popupFragment = UIPopupFragment.create(AppManager.getInstance().getActivity(), view, "reduce_result", true, false);
			popupFragment.setWidth(ScreenUtils.getScreenWidth());
			popupFragment.setHeight(ScreenUtils.dpToPx(200.0F));
			popupFragment.showAtLocation(AppManager.getInstance().getUiLayout().getRootView(), Gravity.BOTTOM, 0, 0);
		}

		// The stop button sets this flag, value 1 at key 0. The same params object is handed to
		// optimizeAsync below.
		final FmParams params = new FmParams();

		ivStop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ScreenUtils.isLargeScreen())
				{
					deleteDialog.dismiss();
				}
				else
				{
					popupFragment.dismiss();
				}

				params.setValue(0, 1);
			}
		});

		btnOpenFile.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ScreenUtils.isLargeScreen())
				{
					deleteDialog.dismiss();
				}
				else
				{
					popupFragment.dismiss();
				}
				AppManager.getInstance().getMainHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						if(!TextUtils.isEmpty(currentTitle)){
							AppManager.getInstance().getReadManager().openDocument(currentTitle);
						}
					}
				});
			}
		});

		btnOpenFolder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ScreenUtils.isLargeScreen())
				{
					deleteDialog.dismiss();
				}
				else
				{
					popupFragment.dismiss();
				}
				AppManager.getInstance().getMainHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						if(!TextUtils.isEmpty(currentTitle)){
							AppModule filelistMoudle = AppManager.getInstance().findModule("LocalFile");
							if (filelistMoudle != null){
								((LocalFileModule) filelistMoudle).openFolder(FileUtils2.getParentDir(currentTitle));
							}
						}
					}
				});
			}
		});

		Runnable failedProgress = new Runnable()
		{
			@Override
			public void run()
			{
				circleProgressBar.setVisibility(View.GONE);
				mResultContainer.setVisibility(View.VISIBLE);
				String text = FmResource.getString(R.string.nui_reduce_failed);
				promptText.setText(text);
				leftIcon.setVisibility(View.INVISIBLE);
				rightIcon.setVisibility(View.INVISIBLE);
				arrowIcon.setImageResource(R.drawable.nui_reduce_failed);
			}
		};

		try
		{
			final PDFDoc pdfDoc = new PDFDoc(path);
			int ret = pdfDoc.load(null);
			// A loaded document that already declares PDF/A conformance is rejected before the
			// permission checks, and its handle is released here.
			if (ret == 0 && isPdfaCompliant(pdfDoc))
			{
				failedProgress.run();
				pdfDoc.delete();
				return;
			}
			// A load failure also shows the failed view, but there is no handle to release in this
			// branch.
			if (ret != 0)
			{
				failedProgress.run();
				return;
			}
			// All four checks must pass. A restricted document, or one lacking content-edit,
			// annotation-modify or document-edit rights, is rejected.
			if (AppManager.getInstance().getReadManager().isRestricted(pdfDoc) || !PdfDocUtil.canEditContent(pdfDoc)
					|| !PdfDocUtil.canModifyAnnotations(pdfDoc) || !PdfDocUtil.canEditDocument(pdfDoc))
			{
				failedProgress.run();
				return;
			}

			final AbstractResultCallback<Integer, Integer, Void> callback = new AbstractResultCallback<Integer, Integer, Void>()
			{
				@Override
				public void onResult(boolean success, final Integer progress, final Integer state, Void result)
				{
					if (success)
					{
						// State 0 reports progress and state 1 means finished. Any other
						// successful state is ignored.
						switch (state)
						{
							case 0:
								AppManager.getInstance().getMainHandler().post(new Runnable()
								{
									@Override
									public void run()
									{
										// The circle only moves forward, so a late or out-of-order
										// progress value never makes it go back.
										if (progress > circleProgressBar.getProcess())
										{
											circleProgressBar.setProgress(progress);
										}
									}
								});

								break;
							case 1:

								// The target name is made unique with the "_reduce" suffix, so an
								// existing file is never overwritten.
								String destFilePath = FileUtils2.getUniquePathWithSuffix(path, "_reduce");
								try
								{
									pdfDoc.saveAs(destFilePath, 16);
									pdfDoc.delete();
									// currentTitle is set only after a successful save. The
									// open-file and open-folder buttons do nothing while it is
									// empty.
									currentTitle = destFilePath;
									AppManager.getInstance().getEventManager().notifyFileAdded(destFilePath);

									AppManager.getInstance().getMainHandler().post(new Runnable()
									{
										@Override
										public void run()
										{
											circleProgressBar.setVisibility(View.GONE);
											mResultContainer.setVisibility(View.VISIBLE);
											bottomBar.setVisibility(View.VISIBLE);
											if (!ScreenUtils.isLargeScreen())
											{
												// The popup grows from 200dp to 245dp so the result
												// bottom bar fits. The large-screen dialog wraps its
												// content and needs no resize.
												popupFragment.update(ScreenUtils.getScreenWidth(), ScreenUtils.dpToPx(245.0F));
											}
											// Both sizes must be read before the original file is
											// deleted a few lines below.
											long originalSize = FileUtils2.getFileSize(path);
											long reducedSize = FileUtils2.getFileSize(destFilePath);
											String originalSizeStr = FileUtils2.formatFileSize(originalSize);
											String reducedSizeStr = FileUtils2.formatFileSize(reducedSize);
											String toast = String.format(FmResource.getString(R.string.rv_saveas_optimize_toast), originalSizeStr, reducedSizeStr);
											promptText.setText(toast);
											File originalFile = new File(path);
											if (originalFile.exists())
											{
												originalFile.delete();
											}
											// A smaller result shows the "reduced" icons. An equal
											// or larger result shows the "grew" icons.
											if (originalSize > reducedSize)
											{
												//正常压缩
												leftIcon.setImageResource(R.drawable.nui_reduce_blank_big);
												rightIcon.setImageResource(
														ThemeUtil2.isWhiteBackground() ? R.drawable.nui_reduce_result_small_biz_dark : R.drawable.nui_reduce_result_small_biz);
											}
											else
											{
												leftIcon.setImageResource(R.drawable.nui_reduce_blank_small);
												rightIcon.setImageResource(
														ThemeUtil2.isWhiteBackground() ? R.drawable.nui_reduce_result_big_biz_dark : R.drawable.nui_reduce_result_big_biz);
											}
										}
									});
								}
								catch (Exception e)
								{
									// If saving fails, the original file is still deleted. No
									// failure view is shown from this path.
									e.printStackTrace();
									File file = new File(path);
									if (file.exists())
									{
										file.delete();
									}
								}

								break;
						}
					}
					else
					{
						AppManager.getInstance().getMainHandler().post(new Runnable()
						{
							@Override
							public void run()
							{
								// Only failure states -1 and -2 switch to the failed view. Other
								// failure states leave the dialog as it is.
								switch (state)
								{
									case -2:
									case -1:
										failedProgress.run();
										break;
								}
							}
						});
					}
				}
			};

			final io.reactivex.p.a mCompositeDisposable = new io.reactivex.p.a();
			mCompositeDisposable.b(optimizeAsync(pdfDoc, params, callback).l(io.reactivex.v.a.a())
					.g(AndroidSchedulers.mainThread())
					.j(new Consumer<Boolean>()
					{
						@Override
						public void accept(Boolean aBoolean) throws Exception
						{
							if (aBoolean != null)
							{
								aBoolean.booleanValue();
							}
						}
					}, new Consumer<Throwable>()
					{
						@Override
						public void accept(Throwable throwable) throws Exception
						{
							throw new Exception("exp");
						}
					}));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Every provider is listed in fileItems. The three names checked here are kept out of
	 * selectedItems.
	 */
	@Override
	public void setAccount(CloudProvider provider)
	{
		fileItems.add(provider);
		String name = provider.getName();
		if( !name.equals("Zaltero Drive") && !name.equals("Zaltero Cloud Documents") && !name.equals("OneDrive Business"))
		{
			selectedItems.add(provider);
		}
	}

   com.fx.uicontrol.toolbar.ToolbarItem backItem;
   com.fx.uicontrol.toolbar.ToolbarItem copyItem;
	com.fx.uicontrol.toolbar.ToolbarItem actionButton;
	com.fx.uicontrol.toolbar.ToolbarItem doneButton;
   com.fx.uicontrol.toolbar.ToolbarItem selectAllButton;
	com.fx.uicontrol.toolbar.ToolbarItem deleteButton;
	private ButtonDialog deleteDialog;
	private String currentTitle;
	private UIPopupFragment popupFragment;
   com.fx.uicontrol.dialog.ConfirmDialog confirmDialog2;
	app.filebrowser.sort.SortMenu sortMenu;

	protected List<CloudParams> getAccounts()
	{
		return accountList;
	}

	/**
	 * Re-applies theme colors. The primary-colored underline marks the active upload or download
	 * tab. Progress bars are re-tinted only while the task dialog is showing.
	 */
	@Override
	public void updateTheme()
	{
		if( taskDialog != null && taskDialog.isShowing() )
		{
			if( taskListView.findViewById(R.id.upload_rl).getVisibility() == View.VISIBLE )
			{
				taskListView.findViewById(R.id.tasklist_upload_btn_line).setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
				taskListView.findViewById(R.id.tasklist_download_btn_line).setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey));
			}
			else
			{
				taskListView.findViewById(R.id.tasklist_upload_btn_line).setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey));
				taskListView.findViewById(R.id.tasklist_download_btn_line).setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
			}
			
			Iterator<ProgressBar> it = progressBars.iterator();
			while( it.hasNext() )
			{
				ProgressBar bar = it.next();
				setProgressColors(bar, ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey),
						ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
			}
		}

		fileListView.updateEmptyIcon();
      fileListView.refresh(false);

		if (folderPickerDialog != null)
			folderPickerDialog.refresh();
		if (progressDialog != null)
		{
			progressDialog.refresh();
		}

		// An open sort menu is hidden rather than re-themed.
		if( sortMenu != null && sortMenu.isShowing2() )
			sortMenu.hide();
	}

	MenuItemWithHeight activeFilter;
	MenuItemWithHeight menuItem;

	List<CloudParams> accountList = new ArrayList<CloudParams>();

   List<CloudProvider> fileItems = new ArrayList<>();
	List<CloudProvider> selectedItems = new ArrayList<>();
	List<FileListItem> selectedFiles = new ArrayList<>();
	List<MenuItemWithHeight> uploadItems = new ArrayList<>();
	
	/**
	 * Unknown names return 0. OneDrive Business shares the OneDrive account icon.
	 */
	protected int getAccountIconRes(String name)
	{
		if( name.equals("Google Drive") )
			return R.drawable.nui_cloud_account_google;
		if( name.equals("Dropbox") )
			return R.drawable.nui_cloud_account_dropbox;
		if( name.equals("Box") )
			return R.drawable.nui_cloud_account_box;
		if( name.equals("OneDrive") )
			return R.drawable.nui_cloud_account_onedrive;
      if( name.equals("OneDrive Business") )
         return R.drawable.nui_cloud_account_onedrive;
		return 0;
	}
}
