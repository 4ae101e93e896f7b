/*
 * Shows a screen of backup actions built on the app's shared CycleManager singleton: backing up
 * the stored records, restoring them, sharing them as formatted text through a mail app, and
 * toggling a backup reminder setting. onCreate loads the layout and calls onIntialization, which
 * binds the views and sends the three buttons and the reminder row to one click listener that
 * branches on the clicked view's id. Each action opens a bottom-anchored custom dialog, and that
 * dialog's buttons call CycleManager to do the work. The finishOnPause and backPressed flags on
 * the singleton are set here and read in onPause to decide whether to finish the screen and
 * whether a password prompt is due.
 */
package in.ralnolin.lovecycles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BackupActivity extends Activity {

	private Button m_buttonBackup;
	private Button m_buttonRestore;
	private Button m_buttonEmail;
	private ImageView m_BackButton;
	private Typeface m_faceHeader, m_face;
	/**
	 * Shared manager holding the records and settings; every action on this screen reads or
	 * changes it, and it is fetched in onCreate before onIntialization uses it.
	 */
	private CycleManager m_CycleManagerInstance;
	/**
	 * Its checked state mirrors the stored show-backup-reminder setting, and its drawable is
	 * swapped by hand wherever that state changes, so state and drawable must always be updated
	 * together.
	 */
	private CheckBox m_BackUpReminder;
	/**
	 * The whole row is the click target for the reminder toggle; the checkbox itself gets no
	 * listener.
	 */
	private RelativeLayout m_BackupReminderCheckLayout;
	private TextView m_CheckboxText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.backup_activity);
		overridePendingTransition(R.anim.slide_in_up, R.anim.stay);
		// The manager must be fetched before onIntialization, which reads settings and counts from
		// it; setContentView must also come first because onIntialization looks up views.
		m_CycleManagerInstance = CycleManager.getSingletonObject();
		onIntialization();
	}

	@Override
	public void onStart() {
		super.onStart();
		// This is re-armed on every start: the share action clears it before handing off to a mail
		// app, so coming back restores the rule that a pause with a password enabled finishes this
		// screen.
		m_CycleManagerInstance.setFinishOnPause(true);
		EasyTracker.getInstance(this).activityStart(
				this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(
				this);
	}

	// Initialize all the Objects here
	public void onIntialization() {
		// Cleared on entry, so onPause treats a departure as a back press only if onExit sets this
		// flag again.
		m_CycleManagerInstance.setBackPressed(false);
		m_faceHeader = Typeface.createFromAsset(getAssets(),
				"fonts/Peasnow.otf");
		m_face = Typeface.createFromAsset(getAssets(),
				"fonts/Cicle Semi.otf");
		TextView txtHeader = (TextView) findViewById(R.id.txt_backup_header);
		txtHeader.setTypeface(m_faceHeader);
		m_BackButton = (ImageView) findViewById(R.id.back_button);
		m_BackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExit();
			}
		});

		TextView txtBackup = (TextView) findViewById(R.id.txt_backup);
		txtBackup.setTypeface(m_face);
		m_buttonBackup = (Button) findViewById(R.id.btn_backup);
		m_buttonBackup.setTypeface(m_face);
		m_buttonBackup.setOnClickListener(mBtnClickListener);

		TextView txtRestore = (TextView) findViewById(R.id.txt_restore);
		txtRestore.setTypeface(m_face);
		m_buttonRestore = (Button) findViewById(R.id.btn_restore);
		m_buttonRestore.setTypeface(m_face);
		m_buttonRestore.setOnClickListener(mBtnClickListener);

		TextView txtEmail = (TextView) findViewById(R.id.txt_email);
		txtEmail.setTypeface(m_face);
		m_buttonEmail = (Button) findViewById(R.id.btn_email);
		m_buttonEmail.setTypeface(m_face);
		m_buttonEmail.setOnClickListener(mBtnClickListener);

		m_BackUpReminder = (CheckBox) findViewById(R.id.backup_reminder_check);
		// Settings are loaded from storage before the flag is read, so the box shows the saved
		// value rather than whatever is in memory.
		m_CycleManagerInstance.readSettingsFromFile(this, false);
		// Both branches set the same checked value; they differ only in the drawable, which is
		// picked by hand to match the state.
		if (m_CycleManagerInstance.getShowBackUpReminder()) {
			m_BackUpReminder.setChecked(m_CycleManagerInstance
					.getShowBackUpReminder());
			m_BackUpReminder.setButtonDrawable(R.drawable.but_checkbox_checked);
		} else {
			m_BackUpReminder.setChecked(m_CycleManagerInstance
					.getShowBackUpReminder());
			m_BackUpReminder.setButtonDrawable(R.drawable.but_checkbox);
		}

		m_BackupReminderCheckLayout = (RelativeLayout) findViewById(R.id.backup_reminder_check_layout);
		// The row, not the checkbox, gets the shared listener, and its id is what the listener
		// tests for the toggle branch.
		m_BackupReminderCheckLayout.setOnClickListener(mBtnClickListener);
		m_CheckboxText = (TextView) findViewById(R.id.txt_checkBox);
		m_CheckboxText.setTypeface(m_face);
	}


	/**
	 * One listener serves all four targets by comparing the clicked view's id with each field's id
	 * in turn, so every registered view needs a distinct id.
	 */
	View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getId() == m_buttonBackup.getId()) {
				// A fresh dialog is made per click; if the backup later fails, the same dialog is
				// refilled with the error layout instead of a second one being opened.
				final Dialog backupDialog = new Dialog(BackupActivity.this);
				backupDialog.getWindow();
				// The no-title feature has to be requested before setContentView on the dialog,
				// which each branch calls further down.
				backupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				backupDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));

				final Context mContext = getApplicationContext();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				// Counts are read fresh on every click, so records added since the screen opened
				// are taken into account.
				int historyCount = m_CycleManagerInstance.getHistoryCount();
				int loveCount = m_CycleManagerInstance.getLoveCount();
				int pillCount = m_CycleManagerInstance.getPillCount();
				int temperatureCount = m_CycleManagerInstance.getTempCount();
				int weightCount = m_CycleManagerInstance.getWeightCount();
				int noteCount = m_CycleManagerInstance.getNotesCount();
				// With every count zero, no backup is offered and the error dialog is shown
				// instead.
				if (historyCount == 0
						&& loveCount == 0
						&& pillCount == 0
						&& temperatureCount == 0
						&& weightCount == 0
						&& noteCount == 0
						&& m_CycleManagerInstance.getSymptomsCount() == 0
						&& m_CycleManagerInstance.getMoodsCount() == 0) {
					View layout = inflater
							.inflate(
									R.layout.custom_dialog2,
									(ViewGroup) findViewById(R.id.layout_custom_dialog2));
					TextView txt_dialog_title = (TextView) layout
							.findViewById(R.id.txt_title_msg1);
					txt_dialog_title.setTypeface(m_faceHeader);
					txt_dialog_title
							.setText(getResources().getString(
									R.string.storage_error_dialog_txt_title));
					txt_dialog_title.setPadding(0, 5, 0, 0);
					TextView txt_dialog_desc = (TextView) layout
							.findViewById(R.id.txt_error_dialog_desc);
					txt_dialog_desc.setTypeface(m_face);
					txt_dialog_desc.setPadding(30, 0, 30, 0);
					txt_dialog_desc
							.setText(Html.fromHtml(getResources().getString(
									R.string.backup_error_dialog_txt_desc)));

					// The error layout has a single button, and it only dismisses the dialog.
					Button buttonYes = (Button) layout
							.findViewById(R.id.btn_error_positive);
					buttonYes.setTypeface(m_face);
					backupDialog.setContentView(layout);
					backupDialog.getWindow().setLayout(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					// Every dialog on this screen is full width, anchored to the bottom and closes
					// only through its buttons, since touches outside are ignored.
					backupDialog.getWindow().setGravity(Gravity.BOTTOM);
					backupDialog.setCanceledOnTouchOutside(false);
					backupDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					backupDialog.show();

					buttonYes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							backupDialog.dismiss();
						}
					});
				} else {
					View layout = inflater
							.inflate(
									R.layout.custom_dialog1,
									(ViewGroup) findViewById(R.id.layout_custom_dialog1));
					TextView txt_dialog_title = (TextView) layout
							.findViewById(R.id.txt_title_msg);
					txt_dialog_title.setTypeface(m_faceHeader);
					txt_dialog_title.setText(getResources().getString(
							R.string.backup_menu_text));
					txt_dialog_title.setPadding(0, 5, 0, 0);
					TextView txt_dialog_desc = (TextView) layout
							.findViewById(R.id.txt_dialog_desc);
					txt_dialog_desc.setTypeface(m_face);
					txt_dialog_desc.setPadding(30, 0, 30, 0);
					txt_dialog_desc.setText(Html.fromHtml(getResources().getString(R.string.backup_dialog_txt_desc)));

					Button buttonYes = (Button) layout
							.findViewById(R.id.btn_positive);
					buttonYes.setTypeface(m_face);
					Button buttonNo = (Button) layout
							.findViewById(R.id.btn_negative);
					buttonNo.setTypeface(m_face);
					backupDialog.setContentView(layout);
					backupDialog.getWindow().setLayout(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					backupDialog.getWindow().setGravity(Gravity.BOTTOM);
					backupDialog.setCanceledOnTouchOutside(false);
					backupDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					backupDialog.show();

					buttonYes.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// performBackUp runs on the UI thread, and its boolean result decides
							// whether the error layout is shown next.
							boolean backupDone = m_CycleManagerInstance
									.performBackUp(BackupActivity.this);
							backupDialog.dismiss();
							// On failure the dismissed dialog gets the storage error layout as new
							// content and is shown again, so the user sees one dialog replaced in
							// place.
							if (!backupDone) {
								LayoutInflater inflater = (LayoutInflater) mContext
										.getSystemService(LAYOUT_INFLATER_SERVICE);
								View layout = inflater
										.inflate(
												R.layout.custom_dialog2,
												(ViewGroup) findViewById(R.id.layout_custom_dialog2));
								TextView txt_dialog_title = (TextView) layout
										.findViewById(R.id.txt_title_msg1);
								txt_dialog_title.setTypeface(m_faceHeader);
								txt_dialog_title
										.setText(getResources()
												.getString(
														R.string.storage_error_dialog_txt_title));
								txt_dialog_title.setPadding(0, 5, 0, 0);
								TextView txt_dialog_desc = (TextView) layout
										.findViewById(R.id.txt_error_dialog_desc);
								txt_dialog_desc.setTypeface(m_face);
								txt_dialog_desc.setPadding(30, 0, 30, 0);
								txt_dialog_desc
										.setText(Html.fromHtml(getResources()
												.getString(R.string.storage_error_dialog_txt_desc)));
								Button buttonYes = (Button) layout.findViewById(R.id.btn_error_positive);
								buttonYes.setTypeface(m_face);

								backupDialog.setContentView(layout);
								backupDialog.getWindow().setLayout(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT);
								backupDialog.getWindow().setGravity(
										Gravity.BOTTOM);
								backupDialog.setCanceledOnTouchOutside(false);
								backupDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
								backupDialog.show();
								buttonYes
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												backupDialog.dismiss();
											}
										});
							}
						}
					});
					buttonNo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							backupDialog.dismiss();
						}
					});
				}
			}

			else if (v.getId() == m_buttonRestore.getId()) {
				final Dialog restoreDialog = new Dialog(BackupActivity.this);
				restoreDialog.getWindow();
				restoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				restoreDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));

				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				// The kk pattern prints hours from 1 to 24, so a backup taken half an hour after
				// midnight shows as 24:30.
				SimpleDateFormat sdFormatter = new SimpleDateFormat(
						"dd-MMM-yyyy  kk:mm", Locale.US);
				Date backUpTimeStamp = m_CycleManagerInstance
						.getBackUpTimeStamp();
				// A timestamp equal to the manager's default date means no backup has been
				// recorded, so the error dialog replaces the restore prompt.
				if (backUpTimeStamp.getTime() == (m_CycleManagerInstance.getDefaultDate()).getTime()) {
					View layout = inflater
							.inflate(
									R.layout.custom_dialog2,
									(ViewGroup) findViewById(R.id.layout_custom_dialog2));
					TextView txt_dialog_title = (TextView) layout
							.findViewById(R.id.txt_title_msg1);
					txt_dialog_title.setTypeface(m_faceHeader);
					txt_dialog_title
							.setText(getResources().getString(
									R.string.storage_error_dialog_txt_title));
					txt_dialog_title.setPadding(0, 5, 0, 0);
					TextView txt_dialog_desc = (TextView) layout
							.findViewById(R.id.txt_error_dialog_desc);
					txt_dialog_desc.setTypeface(m_face);
					txt_dialog_desc.setPadding(30, 0, 30, 0);
					txt_dialog_desc.setText(Html.fromHtml(getResources()
							.getString(
									R.string.storage_error_dialog_txt_desc)));
					Button buttonYes = (Button) layout
							.findViewById(R.id.btn_error_positive);
					buttonYes.setTypeface(m_face);

					restoreDialog.setContentView(layout);
					restoreDialog.getWindow().setLayout(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					restoreDialog.getWindow().setGravity(Gravity.BOTTOM);
					restoreDialog.setCanceledOnTouchOutside(false);
					restoreDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					restoreDialog.show();

					buttonYes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							restoreDialog.dismiss();
						}
					});
				}

				else {
					View layout = inflater
							.inflate(
									R.layout.custom_dialog1,
									(ViewGroup) findViewById(R.id.layout_custom_dialog1));
					TextView txt_dialog_title = (TextView) layout
							.findViewById(R.id.txt_title_msg);
					txt_dialog_title.setTypeface(m_faceHeader);
					txt_dialog_title.setText(getResources().getString(
							R.string.restore_dialog_txt_title));
					txt_dialog_title.setPadding(0, 5, 0, 0);
					TextView txt_dialog_desc = (TextView) layout
							.findViewById(R.id.txt_dialog_desc);
					txt_dialog_desc.setTypeface(m_face);
					txt_dialog_desc.setPadding(30, 0, 30, 0);
					// The description is the restore text, a space, the formatted backup time and
					// a closing punctuation string, in that order.
					txt_dialog_desc.setText(Html.fromHtml(getResources()
							.getString(R.string.restore_dialog_txt_desc))
							+ " "
							+ sdFormatter.format(backUpTimeStamp)
							+ getResources().getString(
									R.string.punctuation_name_dot));

					Button buttonYes = (Button) layout
							.findViewById(R.id.btn_positive);
					buttonYes.setTypeface(m_face);
					Button buttonNo = (Button) layout
							.findViewById(R.id.btn_negative);
					buttonNo.setTypeface(m_face);

					restoreDialog.setContentView(layout);
					restoreDialog.getWindow().setLayout(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					restoreDialog.getWindow().setGravity(Gravity.BOTTOM);
					restoreDialog.setCanceledOnTouchOutside(false);
					restoreDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					restoreDialog.show();

					buttonYes.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							restoreDialog.dismiss();

							// The progress dialog fills the screen and cannot be cancelled by back
							// or by an outside touch, so the user cannot act while the restore
							// thread runs.
							final Dialog progressBarDialog = new Dialog(
									BackupActivity.this);
							progressBarDialog.getWindow();
							progressBarDialog
									.requestWindowFeature(Window.FEATURE_NO_TITLE);
							progressBarDialog.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.TRANSPARENT));

							LayoutInflater progressInflater = (LayoutInflater) getApplicationContext()
									.getSystemService(LAYOUT_INFLATER_SERVICE);
							View progressBarLayout = progressInflater
									.inflate(
											R.layout.progress_bar_dialog,
											(ViewGroup) findViewById(R.id.layout_progress_bar));
							progressBarDialog.setContentView(progressBarLayout);
							progressBarDialog.getWindow().setLayout(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							progressBarDialog.setCanceledOnTouchOutside(false);
							progressBarDialog.setCancelable(false);
							progressBarDialog.show();
							// Order matters: the reminder events are set and the file is written
							// only after restoreFromBackUp returns. If any step throws, the
							// exception is printed, the later steps are skipped, the progress
							// dialog is dismissed and onExit is not reached.
							new Thread() {
								// The restore work runs off the UI thread so the progress dialog
								// can be drawn while it goes on.
								public void run() {
									try {
										m_CycleManagerInstance
												.restoreFromBackUp(BackupActivity.this);
										m_CycleManagerInstance
												.setCycleReminderEvent(BackupActivity.this);
										m_CycleManagerInstance
												.setPillReminderEvent(BackupActivity.this);
										m_CycleManagerInstance
												.writeToFile(BackupActivity.this);
										progressBarDialog.dismiss();
										// After a successful restore the screen closes through
										// onExit, which also marks the departure as a back press
										// for onPause.
										onExit();

									} catch (Exception e) {
										e.printStackTrace();
										progressBarDialog.dismiss();
									}
								}
							}.start();
						}
					});
					buttonNo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							restoreDialog.dismiss();
						}
					});
				}
			}

			else if (v.getId() == m_buttonEmail.getId()) {
				final Dialog emailDialog = new Dialog(BackupActivity.this);
				emailDialog.getWindow();
				emailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				emailDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));

				LayoutInflater emailinflater = (LayoutInflater) getApplicationContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View emailLayout = emailinflater
						.inflate(
								R.layout.email_dialog,
								(ViewGroup) findViewById(R.id.layout_email_dialog));
				TextView textTitle = (TextView) emailLayout
						.findViewById(R.id.txt_title);
				textTitle.setTypeface(m_faceHeader);
				TextView textDesc = (TextView) emailLayout
						.findViewById(R.id.txt_desc);
				textDesc.setTypeface(m_face);
				TextView checkBoxText1 = (TextView) emailLayout
						.findViewById(R.id.txt_checkBox1);
				final CheckBox gmailCheckBox = (CheckBox) emailLayout
						.findViewById(R.id.checkbox_gmail);
				checkBoxText1.setTypeface(m_face);
				// Gmail starts preselected; each checkbox handler below forces itself on and the
				// other off, so the pair behaves as a single choice.
				gmailCheckBox.setChecked(true);
				TextView checkBoxText2 = (TextView) emailLayout
						.findViewById(R.id.txt_checkBox2);
				final CheckBox emailCheckBox = (CheckBox) emailLayout
						.findViewById(R.id.checkbox_email);
				checkBoxText2.setTypeface(m_face);

				Button yesButton = (Button) emailLayout
						.findViewById(R.id.button_yes);
				yesButton.setTypeface(m_face);
				Button noButton = (Button) emailLayout
						.findViewById(R.id.button_no);
				noButton.setTypeface(m_face);

				emailDialog.setContentView(emailLayout);
				emailDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				emailDialog.getWindow().setGravity(Gravity.BOTTOM);
				emailDialog.setCanceledOnTouchOutside(false);
				emailDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				emailDialog.show();

				gmailCheckBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click on a box that is already checked would toggle it off, and
						// setting it back to checked keeps one option selected.
						gmailCheckBox.setChecked(true);
						emailCheckBox.setChecked(false);
						emailCheckBox
								.setButtonDrawable(R.drawable.but_checkbox);
						gmailCheckBox
								.setButtonDrawable(R.drawable.but_checkbox_checked);
					}
				});

				emailCheckBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gmailCheckBox.setChecked(false);
						emailCheckBox.setChecked(true);
						gmailCheckBox
								.setButtonDrawable(R.drawable.but_checkbox);
						emailCheckBox
								.setButtonDrawable(R.drawable.but_checkbox_checked);
					}
				});

				yesButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Cleared before the share app opens, so onPause does not finish this
						// screen while the user is away; onStart sets it again on return.
						m_CycleManagerInstance.setFinishOnPause(false);
						if (gmailCheckBox.isChecked() == true) {

							// The dialog stays open when no matching app is found, so the other
							// option can be tried; shareData itself shows the toast.
							boolean found = shareData("gmail");
							if (found) {
								emailDialog.dismiss();
							}
						} else if (emailCheckBox.isChecked() == true) {

							boolean found = shareData("email");
							if (found) {
								emailDialog.dismiss();
							}
						}
					}
				});
				noButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						emailDialog.dismiss();
					}
				});
			} else if (v.getId() == m_BackupReminderCheckLayout.getId()) {
				// The stored setting and the box flip together, and settings are written at once,
				// so the toggle survives a restart without another save.
				if (m_BackUpReminder.isChecked() == true) {
					m_CycleManagerInstance.setShowBackUpReminder(false);
					m_BackUpReminder.setChecked(false);
					m_BackUpReminder.setButtonDrawable(R.drawable.but_checkbox);
				} else {
					m_CycleManagerInstance.setShowBackUpReminder(true);
					m_BackUpReminder.setChecked(true);
					m_BackUpReminder
							.setButtonDrawable(R.drawable.but_checkbox_checked);
				}
				m_CycleManagerInstance.writeSettingsToFile(
						BackupActivity.this, false);
			}

		}
	};

	/**
	 * Searches the apps that accept ACTION_SEND of plain text and stops at the first whose package
	 * or activity class name, lowercased, contains type. It then builds an HTML summary of each
	 * record type into that intent and opens a chooser limited to that package. Matching is a
	 * plain substring test: for type "email", a package containing only "gmail" does not match,
	 * since "gmail" lacks the letters "email" in a row. Returns whether a match was found; with no
	 * match only a toast is shown and no activity is started.
	 */
	public boolean shareData(String type) {
		boolean found = false;
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);

		intent.setType("text/plain");
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
				intent, 0);
		for (ResolveInfo info : resInfo) {
			// Lowercasing with Locale.US keeps the comparison independent of the device locale,
			// whose case rules can change letters such as i.
			if (info.activityInfo.packageName.toLowerCase(Locale.US).contains(
					type)
					|| info.activityInfo.name.toLowerCase(Locale.US).contains(
							type)) {
				// The subject and body are only filled in once a matching app is found, so no text
				// is built when there is nothing to send it to.
				intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
						R.string.share_subjext_txt));

				SimpleDateFormat sdFormatter = new SimpleDateFormat(
						"dd-MMM-yyyy", Locale.US);

				StringBuffer sb = new StringBuffer();
				int i;
				sb.append("<font color=#808080>_______________________________"
						+ "</font>" + "<br><br>"
						+ "<b><font color=#e89192>HISTORY" + "</font></b><br><br>");
				// History has no cap, and every entry is listed.
				for (i = 0; i < m_CycleManagerInstance.getHistoryCount(); i++) {
					Date dtHist = m_CycleManagerInstance.getHistoryDate(i);
					sb.append(sdFormatter.format(dtHist) + "<br>");
				}
				sb.append("<font color=#808080>_______________________________"
						+ "</font>" + "<b><br><br>"
						+ "<font color=#e89192>NOTES</b><br><br>"
						+ "<b><font color=#e89192>Love</b><br><br>");
				// Love event
				for (i = 0; i < m_CycleManagerInstance.getLoveCount(); i++) {
					// Only indexes 0 to 399 are appended: with 450 love entries the loop still
					// runs 450 times, but the last 50 are left out of the message. The same cap
					// applies to each section below.
					if (i < 400) {
						Date dtLoveDate = m_CycleManagerInstance
								.getLoveDate(i);
						sb.append(sdFormatter.format(dtLoveDate) + "<br>");
					}
				}
				sb.append("<br><b>" + "<font color=#e89192>Pill</b><br><br>");
				// Pill event
				for (i = 0; i < m_CycleManagerInstance.getPillCount(); i++) {
					if (i < 400) {
						Date dtPillDate = m_CycleManagerInstance.getPillDate(i);
						sb.append(sdFormatter.format(dtPillDate) + "<br>");
					}
				}
				sb.append("<br><b>" + "<font color=#e89192>Weight</b><br><br>");
				// Weight event
				for (i = 0; i < m_CycleManagerInstance.getWeightCount(); i++) {
					if (i < 400) {
						Date dtWeightDate = m_CycleManagerInstance
								.getWeightDate(i);
						// The weight text is looked up by the entry's date rather than its index
						// and printed after a bar separator.
						String m_weightDisplay = m_CycleManagerInstance
								.getWeight(dtWeightDate);
						sb.append(sdFormatter.format(dtWeightDate) + " | "
								+ m_weightDisplay + "<br>");
					}
				}
				sb.append("<br><b>"
						+ "<font color=#e89192>Temperature</b><br><br>");

				// Temperature event
				for (i = 0; i < m_CycleManagerInstance.getTempCount(); i++) {
					if (i < 400) {
						Date dtTempDate = m_CycleManagerInstance
								.getTempDate(i);
						String m_tempsDisplay = m_CycleManagerInstance
								.getTemp(dtTempDate);
						sb.append(sdFormatter.format(dtTempDate) + " | "
								+ m_tempsDisplay + "<br>");
					}
				}

				sb.append("<br><b>" + "<font color=#e89192>Notes</b><br><br>");
				// Notes event
				for (i = 0; i < m_CycleManagerInstance.getNotesCount(); i++) {
					if (i < 400) {
						Date dtNoteDate = m_CycleManagerInstance
								.getNoteDate(i);
						String notesDisplay = m_CycleManagerInstance
								.getNote(dtNoteDate);
						sb.append(sdFormatter.format(dtNoteDate) + " | "
								+ notesDisplay + "<br>");
					}
				}
				// Symptom Event.
				ArrayList<String> symptomsIdList = m_CycleManagerInstance
						.getSymptomsIdList();
				String[] symptomsList = getResources().getStringArray(
						R.array.symptoms_list_item);
				sb.append("<br><b>" + "<font color=#e89192>Symptoms</b><br>");
				for (i = 0; i < m_CycleManagerInstance.getSymptomsCount(); i++) {
					if (i < 400) {
						Date dtSymptomsDate = m_CycleManagerInstance
								.getSymptomsDate(i);
						String symptomsId = m_CycleManagerInstance
								.getSymptoms(dtSymptomsDate);
						// The stored value is a list of ids joined by underscores. Each piece is
						// matched against the id list, and the position of the match indexes the
						// symptom name array, so both must stay in the same order. For "3_7", with
						// "3" at position 0 and "7" at position 2, the line gets " name0, name2":
						// a comma follows every piece except the last.
						String[] separatedId = symptomsId.split("_");
						sb.append("<br>" + sdFormatter.format(dtSymptomsDate)
								+ " |");
						for (int j = 0; j < separatedId.length; j++) {
							for (int k = 0; k < symptomsIdList.size(); k++) {
								if (separatedId[j].equals(symptomsIdList
										.get(k))) {
									if (j == separatedId.length - 1) {
										sb.append(" " + symptomsList[k]);
									} else {
										sb.append(" " + symptomsList[k] + ",");
									}
									// The search stops at the first matching id, so a duplicate id
									// in the list never adds a name twice for one piece.
									break;
								}
							}
						}
					}
				}

				// Moods Event.
				ArrayList<String> moodsIdList = m_CycleManagerInstance
						.getMoodsIdList();
				String[] moodsList = getResources().getStringArray(
						R.array.moods_list_item);
				sb.append("<br>" + "<br><b><font color=#e89192>Moods</b><br>");
				for (i = 0; i < m_CycleManagerInstance.getMoodsCount(); i++) {
					if (i < 400) {
						Date dtMoodsDate = m_CycleManagerInstance
								.getMoodsDate(i);
						String moodsId = m_CycleManagerInstance
								.getMoods(dtMoodsDate);
						// Mood ids are turned into names the same way as symptoms, using the mood
						// id list and the mood name array.
						String[] separatedId = moodsId.split("_");
						sb.append("<br>" + sdFormatter.format(dtMoodsDate)
								+ " |");
						for (int j = 0; j < separatedId.length; j++) {
							for (int k = 0; k < moodsIdList.size(); k++) {
								if (separatedId[j].equals(moodsIdList.get(k))) {
									if (j == separatedId.length - 1) {
										sb.append(" " + moodsList[k]);
									} else {
										sb.append(" " + moodsList[k] + ",");
									}
									break;
								}
							}
						}
					}
				}
				sb.append("<br><br>"
						+ "<font color=#808080>_______________________________"
						+ "</font>");
				sb.append("<br><br>"
						+ "www.tracker.example<a href=\"http://tracker.example/\"></a>");
				// The built markup is parsed into styled text with Html.fromHtml before being set
				// as the message body.
				intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));
				// This limits the chooser to the matched package, and the break below means only
				// the first match is ever used.
				intent.setPackage(info.activityInfo.packageName);
				found = true;
				break;
			}
		}

		// The return value lets the email dialog stay open on failure and close only once a
		// chooser has been started.
		if (!found) {
			Toast toast = Toast.makeText(getApplicationContext(),
					R.string.share_error_text, Toast.LENGTH_SHORT);
			toast.show();
		} else {

			startActivity(Intent.createChooser(intent, getResources()
					.getString(R.string.share_title_txt)));
		}
		return found;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The sub-page flag is cleared on every pause, whatever the reason for leaving.
		m_CycleManagerInstance.setIsSubPageNavigate(false);
		// backPressed is true only after onExit, so leaving by that path turns the password prompt
		// off, while any other pause, such as switching apps, turns it on.
		if (m_CycleManagerInstance.getBackPressed()) {
			m_CycleManagerInstance.setShowPassword(false);
		} else {
			m_CycleManagerInstance.setShowPassword(true);
		}

		// Finishing on pause needs both an enabled password and finishOnPause; the share action
		// clears the latter so the screen survives the hand-off to the mail app.
		if (m_CycleManagerInstance.getPassWordEnabled()
				&& m_CycleManagerInstance.getFinishOnPause()) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		onExit();
	}

	/**
	 * Called by the back key, the header back button and a finished restore. It marks the exit as
	 * a back press so onPause turns the password prompt off, and it clears the show-startup-dialog
	 * flag before finishing.
	 */
	public void onExit() {

		m_CycleManagerInstance.setBackPressed(true);
		m_CycleManagerInstance.setShowStartUpDialog(false);
		finish();
	}
}
