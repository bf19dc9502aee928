/*
 * Hosts an image editor: the image path comes from saved state or the launching intent,
 * ImageLoader decodes it and a ToolImageView shows it. Main menu buttons pick a tool that
 * createToolByKey builds from a key-to-class map; activateTool attaches it and swaps the action
 * bar for an apply/cancel bar, and onActionRequested, called by the tool, undoes both. exportFile
 * either returns the saved path as the result or, with openInEditor set, copies the saved file and
 * opens an external edit activity, whose answer onActivityResult handles.
 */
package com.calridor.express;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calridor.express.tools.ActionCallback;
import com.calridor.express.tools.BaseTool;
import com.calridor.express.tools.CollapsiblePanel;
import com.calridor.express.tools.CropTool;
import com.calridor.express.tools.RotateTool;
import com.calridor.express.tools.TextTool;
import com.calridor.express.dimens.Dimens;
import com.calridor.framework.AppFramework;
import com.calridor.framework.Image;
import com.calridor.output.DialogHost;
import com.calridor.output.SaveManager;
import com.calridor.utilities.ActivityHelper;
import com.calridor.utilities.ImageLoadCallback;
import com.calridor.utilities.ImageLoader;
import com.calridor.utilities.StorageUtils;
import com.calridor.utilities.UiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

public class ExpressActivity extends Activity implements ActionCallback, DialogHost, ImageLoadCallback<Image> {
	ToolImageView imageView;

	/**
	 * Tool keys mapped to the classes that createToolByKey instantiates by reflection; empty until
	 * registerTools runs inside loadImageFromPath.
	 */
	private HashMap<String, Class<?>> toolClasses = new HashMap<String, Class<?>>();
	/**
	 * Saved state wins over the intent extra under the same key, so a recreated activity reopens
	 * the same file; null when neither has it.
	 */
	String imagePath;

	private ViewGroup editorRoot;

	private ViewGroup toolMenus;

	private ViewGroup topMenus;

	private ViewGroup mainMenu;
	/**
	 * Set by activateTool and cleared by onActionRequested; the apply, cancel and back handlers
	 * act on it only while it is non-null.
	 */
	BaseTool currentTool;

	/**
	 * exportFile expects it set, reading the saved path from it; the result and dialog callbacks
	 * test it for null, and onDestroy clears it.
	 */
	SaveManager exporter;
	/**
	 * Picks the exportFile branch: true hands the saved file to the external editor, false returns
	 * the path to the caller.
	 */
	boolean openInEditor = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Theme and dimensions come before any inflation, since ToolImageView reads
		// Dimens.tileSlotHeight for its bottom padding.
		ActivityHelper.applyTheme(this);
		StorageUtils.initDirectories(this, getString(StringIds.storage_folder));
		Dimens.loadDimensions(this);

		editorRoot =  (ViewGroup)LayoutInflater.from(this).inflate(LayoutIds.calridor_editor_main, null);
		toolMenus = (ViewGroup)editorRoot.findViewById(ViewIds.tool_menus);
		topMenus = (ViewGroup) editorRoot.findViewById(ViewIds.top_menus);
		imageView = (ToolImageView) editorRoot.findViewById(ViewIds.imageView1);
		setContentView(editorRoot);

		if (savedInstanceState != null)
			imagePath = savedInstanceState.getString("calridor.image.path");
		else if (getIntent().getExtras() != null)
			imagePath = getIntent().getExtras().getString("calridor.image.path");


		setupMainMenu();
		addActionBar();

		// Also registers the tools, so tool keys resolve only from this point on.
		loadImageFromPath();
	}

	private void loadImageFromPath() {
		registerTools();
		// A null imagePath makes new File throw; the exception is only printed, so the activity
		// stays open without an image.
		try {
			openImage(Uri.fromFile(new File(imagePath)));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * This activity is the loader's callback, so the result arrives in onImagesLoaded as a list
	 * whose first entry belongs to the single URI.
	 */
	private void openImage(Uri data) {
		ImageLoader loader = new ImageLoader<>(this);
		Uri[] uris = { data };
		loader.setCallback(this);
		loader.load(uris);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("calridor.image.path", imagePath);
	}


	/**
	 * Inflates and adds the main menu when none is present, otherwise just shows it; click
	 * listeners are bound again either way.
	 */
	private void setupMainMenu() {
		if (mainMenu == null || editorRoot.indexOfChild(mainMenu) == -1) {
			mainMenu = (ViewGroup)LayoutInflater.from(this).inflate(LayoutIds.calridor_main_menu, editorRoot, false);
			toolMenus.addView(mainMenu);
		} else {
			mainMenu.setVisibility(View.VISIBLE);
		}

		bindMainMenuClicks();
	}

	private void removeMainMenu() {
		// hide the main menu
		if (mainMenu != null && toolMenus.indexOfChild(mainMenu) != -1) {
			unbindMainMenuClicks();
			toolMenus.removeView(mainMenu);
		}
	}

	/**
	 * The four tool buttons share one ToolMenuClickListener; the calridor_tool button gets its own
	 * listener.
	 */
	private void bindMainMenuClicks() {
		ToolMenuClickListener clickListener = new ToolMenuClickListener(this);
		mainMenu.findViewById(ViewIds.crop_tool).setOnClickListener(clickListener);
		mainMenu.findViewById(ViewIds.doodle_tool).setOnClickListener(clickListener);
		mainMenu.findViewById(ViewIds.rotate_tool).setOnClickListener(clickListener);
		mainMenu.findViewById(ViewIds.text_tool).setOnClickListener(clickListener);
		mainMenu.findViewById(ViewIds.calridor_tool).setOnClickListener(new CalridorToolClickListener(this));

	}

	/**
	 * When PexInstallChecker reports the app, the source is copied to the app's external files
	 * directory and sent to EditActivity under request code 0xFF11; a failed copy shows a toast.
	 * Otherwise a dialog offers the install, where the positive button carries the "no" text and
	 * only dismisses.
	 */
	private void launchEditor(Uri uri) {
		if (PexInstallChecker.isInstalled(this)) {
			File src = new File(uri.getPath());
			File copy = copyToExternal(getContext(), src);
			if (copy != null) {
				Intent intent = new Intent("android.intent.action.EDIT");
				intent.setComponent(new ComponentName("com.calridor.express", "com.calridor.express.EditActivity"));
				intent.setData(Uri.fromFile(copy));
				startActivityForResult(intent, 0xFF11);
			} else {
				Toast.makeText(this, StringIds.open_error, Toast.LENGTH_LONG).show();
			}
		} else {
			new AlertDialog.Builder(this)
				.setInverseBackgroundForced(true)
				.setIcon(DrawableIds.calridor_logo)
				.setTitle(StringIds.edit_by_pex)
				.setMessage(StringIds.install_pex)
				.setPositiveButton(StringIds.install_pex_no, new DismissClickListener(this))
				.setNegativeButton(StringIds.install_pex_yes, new InstallPexClickListener(this))
				.show();
		}
	}

	/**
	 * Returns null for an unknown key and, since the catch takes every exception, also when the
	 * class lacks an accessible no-argument constructor or is not a BaseTool.
	 */
	BaseTool createToolByKey(String toolKey) {
		BaseTool tool = null;
		if (toolClasses.containsKey(toolKey)) {
			Class<?> clazz = toolClasses.get(toolKey);
			try {
				tool = (BaseTool)clazz.newInstance();
			} catch (Exception ex) {
				tool = null;
			}
		}
		return tool;
	}

	private void registerTools() {
		toolClasses.put("crop", CropTool.class);
		toolClasses.put("rotate", RotateTool.class);
		toolClasses.put("text", TextTool.class);
		toolClasses.put("doodle", CollapsiblePanel.class);
	}

	private void unbindMainMenuClicks() {
		mainMenu.findViewById(ViewIds.crop_tool).setOnClickListener(null);
		mainMenu.findViewById(ViewIds.doodle_tool).setOnClickListener(null);
		mainMenu.findViewById(ViewIds.rotate_tool).setOnClickListener(null);
		mainMenu.findViewById(ViewIds.text_tool).setOnClickListener(null);
	}

	/**
	 * The callback is set before attach so the tool can report back, the tool gets the bitmap now
	 * shown, and only then does the view route touches and drawing to it.
	 */
	void activateTool(BaseTool tool) {
		tool.setActionCallback(this);
		removeMainMenu();
		tool.attach(editorRoot, this, imageView.getImage());
		currentTool = tool;
		imageView.setTool(tool);

		removeFinishMenus();
		addApplyCancelBar();
	}

	/**
	 * Clears every tool menu view and the apply/cancel bar, rebuilds the main menu, detaches the
	 * tool from the view and puts the action bar back.
	 */
	@Override
	public void onActionRequested() {
		toolMenus.removeAllViews();

		removeApplyCancelBar();

		setupMainMenu();

		currentTool = null;
		imageView.setTool(null);

		addActionBar();
	}

	@Override
	public void onBackPressed() {
		if (currentTool != null) {
			currentTool.cancel();
		} else {
			super.onBackPressed();
		}
	}

	private void addApplyCancelBar() {
		View apply_cancel = LayoutInflater.from(this).inflate(LayoutIds.calridor_apply_cancel, topMenus, false);
		topMenus.addView(apply_cancel);

		apply_cancel.findViewById(ViewIds.apply_button).setOnClickListener(new ApplyClickListener(this));
		apply_cancel.findViewById(ViewIds.cancel_button).setOnClickListener(new CancelClickListener(this));
	}

	private void removeApplyCancelBar() {
		// Found by the apply_cancel id, so the inflated bar's layout must carry that id for it to
		// be removed.
		if (topMenus.findViewById(ViewIds.apply_cancel) != null) {
			View apply_cancel = topMenus.findViewById(ViewIds.apply_cancel);
			apply_cancel.findViewById(ViewIds.apply_button).setOnClickListener(null);
			apply_cancel.findViewById(ViewIds.cancel_button).setOnClickListener(null);
			topMenus.removeView(apply_cancel);
		}
	}

	private void addActionBar() {
		View actionbar = LayoutInflater.from(this).inflate(LayoutIds.calridor_actionbar, topMenus, false);
		topMenus.addView(actionbar);
		// Each listener is bound only when its view exists in the inflated layout; title and home
		// share one close listener.
		if (actionbar.findViewById(ViewIds.save_button) != null)
			actionbar.findViewById(ViewIds.save_button).setOnClickListener(new SaveClickListener(this));
		CloseClickListener closeClickListener = new CloseClickListener(this);
		if (actionbar.findViewById(ViewIds.title) != null)
			actionbar.findViewById(ViewIds.title).setOnClickListener(closeClickListener);
		if (actionbar.findViewById(ViewIds.home) != null)
			actionbar.findViewById(ViewIds.home).setOnClickListener(closeClickListener);

	}

	private void removeFinishMenus() {
		if (topMenus.findViewById(ViewIds.finish_menus) != null) {
			View finish_menus = topMenus.findViewById(ViewIds.finish_menus);
			finish_menus.findViewById(ViewIds.save_button).setOnClickListener(null);
			finish_menus.findViewById(ViewIds.title).setOnClickListener(null);
			topMenus.removeView(finish_menus);
		}
	}

	@Override
	public void onImagesLoaded(List<Image> imageResult) {
		// Only the first result is read; a null entry means loading failed, which shows an error
		// and finishes, possibly through the discard prompt.
		Image image = imageResult.get(0);
		if (image == null) {
			UiUtils.showToast(this, getString(StringIds.open_error));
			finish();
		} else {
			showBitmap(image.getBitmap());
		}
	}

	private void showBitmap(Bitmap bitmap) {
		imageView.setImageAutoFit(bitmap);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void showMessage(String msg) {
	}

	@Override
	public String getFileName() {
		return null;
	}

	/**
	 * destPath, scale and size are ignored; both branches start from the exporter's saved path.
	 */
	@Override
	public void exportFile(String destPath, String scale, int[] size) {
		if (this.openInEditor) {
			launchEditor(Uri.fromFile(new File(exporter.getSavedPath())));
		} else {
			AppFramework.getInstance().getCurrentImage().getGenerationOptions();

			Intent data = new Intent();
			data.putExtra("path", exporter.getSavedPath());
			setResult(Activity.RESULT_OK, data);
			finishActivity(); // saved: no "discard your changes" prompt
		}
	}

	/**
	 * Code 17 is forwarded to the exporter. Code 0xFF11 is the external editor: a returned URI is
	 * passed back, a file URI's path also as "path", and missing data just closes. Data without a
	 * URI leaves the activity open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 17) {
			if (exporter != null)
				exporter.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 0xFF11) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					// success, uri is the image data returned.
					Log.v("verbose", uri.toString());
					AppFramework.getInstance().getCurrentImage().getGenerationOptions();

					if ("file".equals(uri.getScheme()))
						data.putExtra("path", uri.getPath()); // the app imports an edited image from "path"
					setResult(Activity.RESULT_OK, data);
					finishActivity(); // saved before it went out: no "discard your changes" prompt
				}
			} else {
				// No data at all closes through the normal finish, which may still ask about
				// discarding.
				this.finish();
			}
		}
	}

	/**
	 * The copy keeps the source file name inside getExternalFilesDir(null), replacing any file
	 * already there; any exception gives null, which launchEditor turns into a toast.
	 */
	private File copyToExternal(Context context, File file) {
		try {
			// Copy the file to external storage
			InputStream in = new FileInputStream(file);
			File out = new File(context.getExternalFilesDir(null), file.getName());
			OutputStream outStream = new FileOutputStream(out);
			copyStream(in, outStream);
			in.close();
			outStream.flush();
			outStream.close();

			return out;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Copies in 1024-byte chunks, writing only the bytes read each time: a 2500-byte file goes out
	 * as 1024, 1024 and 452 bytes.
	 */
	private void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Every finish call asks for confirmation when the current image has recorded operations.
	 * finishActivity skips this check; exportFile and the external editor's return use it once
	 * the image is saved.
	 */
	@Override
	public void finish() {
		Image image = AppFramework.getInstance().getCurrentImage();

		if (image != null && image.getOperationArray().length > 0) {
			AlertDialog dialog = new AlertDialog.Builder(this)
													.setInverseBackgroundForced(true)
													.setMessage(StringIds.collage_close_alert)
													.setNegativeButton(android.R.string.cancel, new NoOpClickListener(this))
													.setPositiveButton(android.R.string.ok, new FinishClickListener(this))
													.create();
			dialog.show();
		} else {
			finishActivity();
		}
	}

	/**
	 * Package-visible so FinishClickListener and the save paths can close without the discard
	 * check that finish adds.
	 */
	final void finishActivity() {
		super.finish();
	}

	/**
	 * Dialogs come only from the exporter; with none set, no dialog is created.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return exporter != null ? exporter.createDialog(this, id) : null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (exporter != null)
			exporter.prepareDialog(id, dialog);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppFramework.getInstance().setCurrentImage(null);
		exporter = null;
	}


}
