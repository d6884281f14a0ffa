/*
 * Runs a two-player five-by-five letter board played between two phones over Bluetooth. Tapping an
 * empty cell opens a draggable popup of letters, and choosing one fills the cell and sends the
 * letter with the cell's layout id through ClassicMediumBluetoothChatService, whose events come
 * back to mHandler. For each cell message written or read, the handler fills the matching cell,
 * counts a move in turn and calls generateStrings. generateStrings reads the 24 five-cell lines,
 * asks getWinnerNumber to look them up in the word list loaded from the fivewords raw resource,
 * and updates the scores. setupChat must run, after Bluetooth is enabled, before cells respond to
 * taps or messages can be sent.
 */
package akbr.wordsscramble.medium;

import akbr.wordsscramble.bluetooth.ClassicMediumBluetoothChatService;
import akbr.wordsscramble.bluetooth.DeviceListActivity;
import akbr.wordsscramble.main.GameMode;
import akbr.wordsscramble.main.R;
import akbr.wordsscramble.settings.MediumSettingsListener;
import akbr.wordsscramble.settings.MediumTTTTheme;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the whole game state in instance fields that the UI listeners and mHandler share. Each of
 * the 25 cells exists as a separate cellLayout field and cellText field, named by row and then
 * column.
 */
public class ClassicMedium extends ActionBarActivity
{
	/**
	 * cellTextR_C shows the letter in row R, column C. The 26 letterView fields are the choices of
	 * the open popup and are rebound each time a popup opens. selectedCell points at the cellText
	 * of the last tapped cell, and poptext at the letter view last chosen.
	 */
	TextView device, poptext, letterView0_0, letterView0_1, letterView0_2, letterView0_3, letterView0_4, letterView1_0, letterView1_1, letterView1_2, letterView1_3, letterView1_4, letterView2_0, letterView2_1, letterView2_2, letterView2_3, letterView2_4,
			letterView3_0, letterView3_1, letterView3_2, letterView3_3, letterView3_4, letterView4_0, letterView4_1, letterView4_2, letterView4_3, letterView4_4, letterView5_0, cellText0_0, cellText0_1, cellText0_2, cellText0_3, cellText0_4, cellText1_0,
			cellText1_1, cellText1_2, cellText1_3, cellText1_4, cellText2_0, cellText2_1, cellText2_2, cellText2_3, cellText2_4, cellText3_0, cellText3_1, cellText3_2, cellText3_3, cellText3_4, cellText4_0, cellText4_1, cellText4_2, cellText4_3, cellText4_4,
			selectedCell, p1score, p2score, txthost, txtjoin;
	/**
	 * cellLayoutR_C are the tappable containers around each cell text. layout holds the last
	 * tapped one as the popup's anchor, and boardLayout is dimmed while the connect dialog is
	 * open.
	 */
	LinearLayout cellLayout0_0, cellLayout0_1, cellLayout0_2, cellLayout0_3, cellLayout0_4, cellLayout1_0, cellLayout1_1, cellLayout1_2, cellLayout1_3, cellLayout1_4, cellLayout2_0, cellLayout2_1, cellLayout2_2, cellLayout2_3, cellLayout2_4, cellLayout3_0,
			cellLayout3_1, cellLayout3_2, cellLayout3_3, cellLayout3_4, cellLayout4_0, cellLayout4_1, cellLayout4_2, cellLayout4_3, cellLayout4_4, layout, boardLayout;
	/**
	 * close is reassigned both by showCustomDialog and by each new letter popup. Each listener is
	 * attached right after its assignment, so reusing the field does not move a listener to the
	 * other view.
	 */
	ImageView host, join, close;
	ImageButton fabButton;
	LayoutInflater layoutInflater;
	View popupView, resetScore, settingsSelection;
	PopupWindow popupWindow;
	Button newgame;
	/**
	 * turn counts letters applied through mHandler on this device, its own letters included.
	 * lastLayoutId is the view id of the last tapped cell and is the id sent along with a letter.
	 */
	int lastLayoutId, turn, score1, score2;
	/**
	 * gameturn only changes in conditionCheck; its parity swaps which turn parity getWinnerNumber
	 * credits to player 1.
	 */
	int gameturn;
	/**
	 * winner is 0 while play goes on, 1 or 2 for the player credited with a word, and -1 for a
	 * full board without a word; resetAll sets it back to 0.
	 */
	int winner;
	/**
	 * Holds the last line getWinnerNumber matched; it is cleared at the end of each scoring pass
	 * in generateStrings and by resetAll.
	 */
	String wordformed;
	Toolbar toolbar;
	PopupMenu popup;
	Intent go;
	String msg;
	String s;
	/**
	 * lines holds the readings built by generateStrings in slots 0 to 23; repository holds one
	 * word-list entry per line of the raw resource.
	 */
	String[] lines, repository;
	String list;
	Animation hostAnimation, joinAnimation;
	Dialog dialog;
	ByteArrayOutputStream wordBytes, titleBytes;
	InputStream rawInput;
	/**
	 * Lists the 25 cell container ids row by row, so the cell in row R, column C sits at index
	 * R*5+C; for example, ll_2_3 is index 13. It is static, so every instance shares it and each
	 * init rebuilds it.
	 */
	static int[] layoutIdsArray;

	private static final String TAG = "ClassicMedium";
	/**
	 * D switches the lifecycle and debug logging on.
	 */
	private static final boolean D = true;

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names received from the BluetoothChatService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	/**
	 * These request codes tell onActivityResult which started activity is reporting back.
	 */
	private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	private static final int REQUEST_ENABLE_BT = 3;

	/**
	 * Set from MESSAGE_DEVICE_NAME and used in the connected status text; it stays null until that
	 * message arrives.
	 */
	private String mConnectedDeviceName = null;
	/**
	 * Emptied after every write in sendMessage.
	 */
	private StringBuffer mOutStringBuffer;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Stays null until setupChat runs. sendMessage is only reached from the letter popup, which
	 * only exists after setupChat.
	 */
	private ClassicMediumBluetoothChatService mChatService = null;
	String temp;
	int i;
	/**
	 * Sends the whole text of an editor when it reports IME_NULL together with a key-up event. It
	 * returns true for every action, so each action counts as handled.
	 */
	private TextView.OnEditorActionListener mWriteListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
		{
			if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP)
			{
				String message = view.getText().toString();
				sendMessage(message);
			}
			if (D)
				Log.i(TAG, "END onEditorAction");
			return true;
		}
	};
	/**
	 * Holds the last message split at newlines: the letter in parts[0] and the cell id, as decimal
	 * text, in parts[1].
	 */
	String[] parts;

	/**
	 * Receives the chat service's events. It is created along with the activity, so handleMessage
	 * runs on the thread that created the activity and can change the cell and status views
	 * directly.
	 */
	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// msg.what picks the event kind from the MESSAGE_ constants; arg1 carries the state
			// for state changes and the byte count for reads.
			switch (msg.what)
			{
				case MESSAGE_STATE_CHANGE:
					if (D)
						Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
					// Connection states reported by the chat service
					switch (msg.arg1)
					{
						case 3: // connected
							setStatus("Connected to " + mConnectedDeviceName);
							break;
						case 2: // connecting
							setStatus(R.string.title_connecting);
							break;
						case 1: // listening
						case 0: // idle
							setStatus(R.string.title_not_connected);
							break;
					}
					break;
				// MESSAGE_WRITE carries the bytes of an outgoing message. Handling it here applies
				// this phone's own letter through the same path as a peer's, so turn counts both
				// players' letters.
				case MESSAGE_WRITE:
					byte[] writeBuf = (byte[]) msg.obj;

					// The whole buffer is decoded, without a length from arg1. Outgoing messages
					// are expected as a letter, a newline and a cell id, and parts[1] goes
					// straight to parseInt.
					String writeMessage = new String(writeBuf);
					parts = writeMessage.split("\n");

					// The id is matched against layoutIdsArray in index order, and an id equal to
					// none of the first 24 entries falls to the last branch and fills cell 4_4.
					// Example: "K\n" followed by the id at index 7 sets cellText1_2 to K.
					if (Integer.parseInt(parts[1]) == layoutIdsArray[0])
						cellText0_0.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[1])
						cellText0_1.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[2])
						cellText0_2.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[3])
						cellText0_3.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[4])
						cellText0_4.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[5])
						cellText1_0.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[6])
						cellText1_1.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[7])
						cellText1_2.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[8])
						cellText1_3.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[9])
						cellText1_4.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[10])
						cellText2_0.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[11])
						cellText2_1.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[12])
						cellText2_2.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[13])
						cellText2_3.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[14])
						cellText2_4.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[15])
						cellText3_0.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[16])
						cellText3_1.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[17])
						cellText3_2.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[18])
						cellText3_3.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[19])
						cellText3_4.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[20])
						cellText4_0.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[21])
						cellText4_1.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[22])
						cellText4_2.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[23])
						cellText4_3.setText(parts[0]);
					else
						cellText4_4.setText(parts[0]);

					// Each letter that lands is one move, counted alike on both phones, so the
					// turn parity tells getWinnerNumber who placed the last letter.
					turn++;
					// Rebuilding the lines and scoring right after each move credits a word on the
					// move that completes it.
					generateStrings();

					break;
				case MESSAGE_READ:
					byte[] readBuf = (byte[]) msg.obj;
					// arg1 is the number of bytes received, so only that prefix of the buffer is
					// decoded.
					String readMessage = new String(readBuf, 0, msg.arg1);

					parts = readMessage.split("\n");
					// A message without a numeric second line is dropped before any cell, turn or
					// score changes.
					if (!isCellMessage(parts))
						break;

					// This is the same index lookup as for writes, so both phones place a letter
					// in the cell with the same layout id.
					if (Integer.parseInt(parts[1]) == layoutIdsArray[0])
						cellText0_0.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[1])
						cellText0_1.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[2])
						cellText0_2.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[3])
						cellText0_3.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[4])
						cellText0_4.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[5])
						cellText1_0.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[6])
						cellText1_1.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[7])
						cellText1_2.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[8])
						cellText1_3.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[9])
						cellText1_4.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[10])
						cellText2_0.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[11])
						cellText2_1.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[12])
						cellText2_2.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[13])
						cellText2_3.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[14])
						cellText2_4.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[15])
						cellText3_0.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[16])
						cellText3_1.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[17])
						cellText3_2.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[18])
						cellText3_3.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[19])
						cellText3_4.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[20])
						cellText4_0.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[21])
						cellText4_1.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[22])
						cellText4_2.setText(parts[0]);
					else if (Integer.parseInt(parts[1]) == layoutIdsArray[23])
						cellText4_3.setText(parts[0]);
					else
						cellText4_4.setText(parts[0]);

					// The peer's letter is counted too, so turn grows by one for every letter that
					// arrives through mHandler, whichever phone placed it.
					turn++;
					generateStrings();

					break;
				case MESSAGE_DEVICE_NAME:
					// Kept for the status text shown when the state becomes connected.
					mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
					Toast.makeText(getApplicationContext(), "Connected to " + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
					break;
				case MESSAGE_TOAST:
					Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (D)
			Log.e(TAG, "+++ ON CREATE +++");

		// The floating-button layout is laid over the whole window, on top of the activity layout.
		setContentView(R.layout.activity_classic_medium);
		LayoutInflater inflater = getLayoutInflater();
		getWindow().addContentView(inflater.inflate(R.layout.fab_layout, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// init must run first: it finds the cell views that resetAll clears and the toolbar set up
		// below, and it loads the word list.
		init();
		resetAll();
		setTheme();

		fabButton = (ImageButton) findViewById(R.id.fab_image_button);
		// The floating button opens the connect dialog and hides itself; the dialog's close icon
		// or a cancel shows it again.
		fabButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showCustomDialog();
				fabButton.setVisibility(View.GONE);
			}
		});

		setSupportActionBar(toolbar);
		toolbar.setLogo(R.drawable.action_bar_logo);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		toolbar.setSubtitle("Classic-Medium Mode");
		// The back arrow starts GameMode as a new activity; this activity is not finished here.
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent igo = new Intent(ClassicMedium.this, GameMode.class);
				startActivity(igo);
			}
		});

		settingsSelection.setOnClickListener(new MediumSettingsListener());

		// New Game clears only this phone's board and sends nothing to the peer. turn keeps its
		// value, so its parity carries into the next board.
		newgame.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				resetAll();
			}
		});

		// Both scores go to zero on this phone only, and the labels are rewritten to match.
		resetScore.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				score1 = 0;
				score2 = 0;
				p1score.setText("Player 1 : " + 0);
				p2score.setText("Player 2 : " + 0);
			}
		});

		// Without a Bluetooth adapter the activity finishes, although the listeners above are
		// already in place.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null)
		{
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
	}

	/**
	 * Sets a view to a fixed alpha at once: start and end alpha are equal, the duration is zero,
	 * and fillAfter keeps that alpha after the animation ends, until another call replaces it.
	 */
	private void setAlphaForView(View v, float alpha)
	{
		AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
		animation.setDuration(0);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	/**
	 * Shows the host and join choices over the board, which stays at half opacity until the
	 * dialog's close icon or a cancel restores it.
	 */
	public void showCustomDialog()
	{
		setAlphaForView(boardLayout, 0.5f);

		// A translucent dialog without a title, so the dimmed board stays visible behind it.
		dialog = new Dialog(this, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.fab_dialog);
		// The back key cancels the dialog; that restores the board as the close icon does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface d)
			{
				setAlphaForView(boardLayout, 1.0f);
				fabButton.setVisibility(View.VISIBLE);
			}
		});

		// Each icon and its caption get their own animation. The field is reassigned after the
		// first animation has started, so only the caption's animation is left in hostAnimation;
		// the same holds for joinAnimation.
		host = (ImageView) dialog.findViewById(R.id.HOST);
		hostAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.host_join_animation);
		host.startAnimation(hostAnimation);
		txthost = (TextView) dialog.findViewById(R.id.TXTHOST);
		hostAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.falling_y_animation);
		txthost.startAnimation(hostAnimation);

		join = (ImageView) dialog.findViewById(R.id.JOIN);
		joinAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.host_join_animation);
		join.startAnimation(joinAnimation);
		txtjoin = (TextView) dialog.findViewById(R.id.TXTJOIN);
		joinAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.falling_y_animation);
		txtjoin.startAnimation(joinAnimation);

		dialog.show();

		// Host only asks to make this device discoverable; the dialog stays open.
		host.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ensureDiscoverable();
				Toast.makeText(getApplicationContext(), "Server Created...", Toast.LENGTH_SHORT).show();
			}
		});

		// Join opens the device picker. Its result returns to onActivityResult under
		// REQUEST_CONNECT_DEVICE_INSECURE, so a join connects with secure set to false.
		join.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent serverIntent = new Intent(ClassicMedium.this, DeviceListActivity.class);
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_INSECURE);
			}
		});

		close = (ImageView) dialog.findViewById(R.id.CLOSE);
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
				setAlphaForView(boardLayout, 1.0f);
				fabButton.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (D)
			Log.e(TAG, "++ ON START ++");

		// If Bluetooth is off, a system prompt asks to enable it and setupChat waits for
		// onActivityResult. Otherwise the chat service is set up only once, since mChatService
		// stays non-null afterwards.
		if (!mBluetoothAdapter.isEnabled())
		{
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}
		else
		{
			if (mChatService == null)
				setupChat();
		}
	}

	@Override
	public synchronized void onResume()
	{
		super.onResume();
		if (D)
			Log.e(TAG, "+ ON RESUME +");

		// Returning to the activity restarts the service only when it reports state 0, idle; a
		// service that is listening, connecting or connected is left alone.
		if (mChatService != null)
		{
			// Restart the service if it is idle
			if (mChatService.getState() == 0)
				mChatService.start();
		}
	}

	/**
	 * Applies the Classic look through the shared MediumTTTTheme instance.
	 */
	void setTheme()
	{
		MediumTTTTheme theme = MediumTTTTheme.getInstance();
		theme.setTheme(this, "Classic");
	}

	/**
	 * Finds every board, cell and control view, resets the counters and loads the word list. It
	 * must run after setContentView, because findViewById searches that layout.
	 */
	private void init()
	{
		layoutIdsArray = new int[] { R.id.ll_0_0, R.id.ll_0_1, R.id.ll_0_2, R.id.ll_0_3, R.id.ll_0_4, R.id.ll_1_0, R.id.ll_1_1, R.id.ll_1_2, R.id.ll_1_3, R.id.ll_1_4, R.id.ll_2_0, R.id.ll_2_1, R.id.ll_2_2,
				R.id.ll_2_3, R.id.ll_2_4, R.id.ll_3_0, R.id.ll_3_1, R.id.ll_3_2, R.id.ll_3_3, R.id.ll_3_4, R.id.ll_4_0, R.id.ll_4_1, R.id.ll_4_2, R.id.ll_4_3, R.id.ll_4_4, };
		boardLayout = (LinearLayout) findViewById(R.id.LAYOUT);
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		cellLayout0_0 = (LinearLayout) findViewById(R.id.ll_0_0);
		cellLayout0_1 = (LinearLayout) findViewById(R.id.ll_0_1);
		cellLayout0_2 = (LinearLayout) findViewById(R.id.ll_0_2);
		cellLayout0_3 = (LinearLayout) findViewById(R.id.ll_0_3);
		cellLayout0_4 = (LinearLayout) findViewById(R.id.ll_0_4);
		cellLayout1_0 = (LinearLayout) findViewById(R.id.ll_1_0);
		cellLayout1_1 = (LinearLayout) findViewById(R.id.ll_1_1);
		cellLayout1_2 = (LinearLayout) findViewById(R.id.ll_1_2);
		cellLayout1_3 = (LinearLayout) findViewById(R.id.ll_1_3);
		cellLayout1_4 = (LinearLayout) findViewById(R.id.ll_1_4);
		cellLayout2_0 = (LinearLayout) findViewById(R.id.ll_2_0);
		cellLayout2_1 = (LinearLayout) findViewById(R.id.ll_2_1);
		cellLayout2_2 = (LinearLayout) findViewById(R.id.ll_2_2);
		cellLayout2_3 = (LinearLayout) findViewById(R.id.ll_2_3);
		cellLayout2_4 = (LinearLayout) findViewById(R.id.ll_2_4);
		cellLayout3_0 = (LinearLayout) findViewById(R.id.ll_3_0);
		cellLayout3_1 = (LinearLayout) findViewById(R.id.ll_3_1);
		cellLayout3_2 = (LinearLayout) findViewById(R.id.ll_3_2);
		cellLayout3_3 = (LinearLayout) findViewById(R.id.ll_3_3);
		cellLayout3_4 = (LinearLayout) findViewById(R.id.ll_3_4);
		cellLayout4_0 = (LinearLayout) findViewById(R.id.ll_4_0);
		cellLayout4_1 = (LinearLayout) findViewById(R.id.ll_4_1);
		cellLayout4_2 = (LinearLayout) findViewById(R.id.ll_4_2);
		cellLayout4_3 = (LinearLayout) findViewById(R.id.ll_4_3);
		cellLayout4_4 = (LinearLayout) findViewById(R.id.ll_4_4);

		device = (TextView) findViewById(R.id.DEVICE);

		cellText0_0 = (TextView) findViewById(R.id.textView_0_0);
		cellText0_1 = (TextView) findViewById(R.id.textView_0_1);
		cellText0_2 = (TextView) findViewById(R.id.textView_0_2);
		cellText0_3 = (TextView) findViewById(R.id.textView_0_3);
		cellText0_4 = (TextView) findViewById(R.id.textView_0_4);
		cellText1_0 = (TextView) findViewById(R.id.textView_1_0);
		cellText1_1 = (TextView) findViewById(R.id.textView_1_1);
		cellText1_2 = (TextView) findViewById(R.id.textView_1_2);
		cellText1_3 = (TextView) findViewById(R.id.textView_1_3);
		cellText1_4 = (TextView) findViewById(R.id.textView_1_4);
		cellText2_0 = (TextView) findViewById(R.id.textView_2_0);
		cellText2_1 = (TextView) findViewById(R.id.textView_2_1);
		cellText2_2 = (TextView) findViewById(R.id.textView_2_2);
		cellText2_3 = (TextView) findViewById(R.id.textView_2_3);
		cellText2_4 = (TextView) findViewById(R.id.textView_2_4);
		cellText3_0 = (TextView) findViewById(R.id.textView_3_0);
		cellText3_1 = (TextView) findViewById(R.id.textView_3_1);
		cellText3_2 = (TextView) findViewById(R.id.textView_3_2);
		cellText3_3 = (TextView) findViewById(R.id.textView_3_3);
		cellText3_4 = (TextView) findViewById(R.id.textView_3_4);
		cellText4_0 = (TextView) findViewById(R.id.textView_4_0);
		cellText4_1 = (TextView) findViewById(R.id.textView_4_1);
		cellText4_2 = (TextView) findViewById(R.id.textView_4_2);
		cellText4_3 = (TextView) findViewById(R.id.textView_4_3);
		cellText4_4 = (TextView) findViewById(R.id.textView_4_4);

		p1score = (TextView) findViewById(R.id.PLAYER1);
		p2score = (TextView) findViewById(R.id.PLAYER2);
		newgame = (Button) findViewById(R.id.NEW_GAME);
		resetScore = findViewById(R.id.reset_score_button);
		settingsSelection = findViewById(R.id.settings_selection);

		// turn and gameturn start at 0, so under the parity rules in getWinnerNumber a word
		// completed by the first letter, turn 1, goes to player 1.
		turn = 0;
		gameturn = 0;
		score1 = 0;
		score2 = 0;
		wordformed = "";

		lines = new String[80];
		repository = new String[] { "" };
		// The raw text is split at each newline, giving one entry per line; getWinnerNumber reads
		// the entries by index.
		list = readfive();
		repository = list.split("\n");
	}

	/**
	 * Reads the fivewords raw resource one byte at a time into wordBytes and decodes it with the
	 * platform's default charset. If reading throws, the stack trace is printed and whatever was
	 * read so far is returned.
	 */
	private String readfive()
	{
		rawInput = getResources().openRawResource(R.raw.fivewords);
		wordBytes = new ByteArrayOutputStream();

		try
		{
			for (int i = rawInput.read(); i != -1; i = rawInput.read())
			{
				wordBytes.write(i);
			}
			rawInput.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return wordBytes.toString();
	}

	/**
	 * Empties all 25 cells and clears wordformed and winner, which lets generateStrings score
	 * again after a word was found. turn, gameturn and the scores keep their values.
	 */
	public void resetAll()
	{
		cellText0_0.setText("");
		cellText0_1.setText("");
		cellText0_2.setText("");
		cellText0_3.setText("");
		cellText0_4.setText("");
		cellText1_0.setText("");
		cellText1_1.setText("");
		cellText1_2.setText("");
		cellText1_3.setText("");
		cellText1_4.setText("");
		cellText2_0.setText("");
		cellText2_1.setText("");
		cellText2_2.setText("");
		cellText2_3.setText("");
		cellText2_4.setText("");
		cellText3_0.setText("");
		cellText3_1.setText("");
		cellText3_2.setText("");
		cellText3_3.setText("");
		cellText3_4.setText("");
		cellText4_0.setText("");
		cellText4_1.setText("");
		cellText4_2.setText("");
		cellText4_3.setText("");
		cellText4_4.setText("");
		wordformed = "";
		winner = 0;
	}

	/**
	 * Runs the same lookup as generateStrings but advances gameturn after a win or a draw instead
	 * of scoring. Each step flips gameturn's parity, which swaps the player getWinnerNumber
	 * credits for a given turn parity.
	 */
	public void conditionCheck()
	{
		winner = getWinnerNumber();
		if (winner == 1)
		{
			Toast.makeText(getApplicationContext(), "Player 1 Wins", Toast.LENGTH_SHORT).show();
			gameturn++;
		}
		else if (winner == 2)
		{
			Toast.makeText(getApplicationContext(), "Player 2 Wins", Toast.LENGTH_SHORT).show();
			gameturn++;
		}
		else if (winner == -1)
		{
			Toast.makeText(getApplicationContext(), "D  R  A  W", Toast.LENGTH_SHORT).show();
			gameturn++;
		}
	}

	/**
	 * Builds the 24 readings of the board, then scores at most once per board. Each reading joins
	 * five cell texts, so an empty cell shortens it; slots 0 to 4 are the rows, read left to
	 * right.
	 */
	public void generateStrings()
	{

		lines[0] = ((cellText0_0.getText().toString()) + (cellText0_1.getText().toString()) + (cellText0_2.getText().toString()) + (cellText0_3.getText().toString()) + (cellText0_4.getText().toString()));
		lines[1] = ((cellText1_0.getText().toString()) + (cellText1_1.getText().toString()) + (cellText1_2.getText().toString()) + (cellText1_3.getText().toString()) + (cellText1_4.getText().toString()));
		lines[2] = ((cellText2_0.getText().toString()) + (cellText2_1.getText().toString()) + (cellText2_2.getText().toString()) + (cellText2_3.getText().toString()) + (cellText2_4.getText().toString()));
		lines[3] = ((cellText3_0.getText().toString()) + (cellText3_1.getText().toString()) + (cellText3_2.getText().toString()) + (cellText3_3.getText().toString()) + (cellText3_4.getText().toString()));
		lines[4] = ((cellText4_0.getText().toString()) + (cellText4_1.getText().toString()) + (cellText4_2.getText().toString()) + (cellText4_3.getText().toString()) + (cellText4_4.getText().toString()));

		// Columns 0 to 4, each read top to bottom.
		lines[5] = ((cellText0_0.getText().toString()) + (cellText1_0.getText().toString()) + (cellText2_0.getText().toString()) + (cellText3_0.getText().toString()) + (cellText4_0.getText().toString()));
		lines[6] = ((cellText0_1.getText().toString()) + (cellText1_1.getText().toString()) + (cellText2_1.getText().toString()) + (cellText3_1.getText().toString()) + (cellText4_1.getText().toString()));
		lines[7] = ((cellText0_2.getText().toString()) + (cellText1_2.getText().toString()) + (cellText2_2.getText().toString()) + (cellText3_2.getText().toString()) + (cellText4_2.getText().toString()));
		lines[8] = ((cellText0_3.getText().toString()) + (cellText1_3.getText().toString()) + (cellText2_3.getText().toString()) + (cellText3_3.getText().toString()) + (cellText4_3.getText().toString()));
		lines[9] = ((cellText0_4.getText().toString()) + (cellText1_4.getText().toString()) + (cellText2_4.getText().toString()) + (cellText3_4.getText().toString()) + (cellText4_4.getText().toString()));

		// Diagonal from top-left to bottom-right.
		lines[10] = ((cellText0_0.getText().toString()) + (cellText1_1.getText().toString()) + (cellText2_2.getText().toString()) + (cellText3_3.getText().toString()) + (cellText4_4.getText().toString()));
		// The other diagonal, read from the bottom-left cell up to the top-right cell.
		lines[11] = ((cellText4_0.getText().toString()) + (cellText3_1.getText().toString()) + (cellText2_2.getText().toString()) + (cellText1_3.getText().toString()) + (cellText0_4.getText().toString()));

		// Rows, columns and diagonals read backwards, 12 to 23 in the order of 0 to 11, so a
		// word spelled backwards along any of them also counts.
		lines[12] = ((cellText0_4.getText().toString()) + (cellText0_3.getText().toString()) + (cellText0_2.getText().toString()) + (cellText0_1.getText().toString()) + (cellText0_0.getText().toString()));
		lines[13] = ((cellText1_4.getText().toString()) + (cellText1_3.getText().toString()) + (cellText1_2.getText().toString()) + (cellText1_1.getText().toString()) + (cellText1_0.getText().toString()));
		lines[14] = ((cellText2_4.getText().toString()) + (cellText2_3.getText().toString()) + (cellText2_2.getText().toString()) + (cellText2_1.getText().toString()) + (cellText2_0.getText().toString()));
		lines[15] = ((cellText3_4.getText().toString()) + (cellText3_3.getText().toString()) + (cellText3_2.getText().toString()) + (cellText3_1.getText().toString()) + (cellText3_0.getText().toString()));
		lines[16] = ((cellText4_4.getText().toString()) + (cellText4_3.getText().toString()) + (cellText4_2.getText().toString()) + (cellText4_1.getText().toString()) + (cellText4_0.getText().toString()));

		lines[17] = ((cellText4_0.getText().toString()) + (cellText3_0.getText().toString()) + (cellText2_0.getText().toString()) + (cellText1_0.getText().toString()) + (cellText0_0.getText().toString()));
		lines[18] = ((cellText4_1.getText().toString()) + (cellText3_1.getText().toString()) + (cellText2_1.getText().toString()) + (cellText1_1.getText().toString()) + (cellText0_1.getText().toString()));
		lines[19] = ((cellText4_2.getText().toString()) + (cellText3_2.getText().toString()) + (cellText2_2.getText().toString()) + (cellText1_2.getText().toString()) + (cellText0_2.getText().toString()));
		lines[20] = ((cellText4_3.getText().toString()) + (cellText3_3.getText().toString()) + (cellText2_3.getText().toString()) + (cellText1_3.getText().toString()) + (cellText0_3.getText().toString()));
		lines[21] = ((cellText4_4.getText().toString()) + (cellText3_4.getText().toString()) + (cellText2_4.getText().toString()) + (cellText1_4.getText().toString()) + (cellText0_4.getText().toString()));

		lines[22] = ((cellText4_4.getText().toString()) + (cellText3_3.getText().toString()) + (cellText2_2.getText().toString()) + (cellText1_1.getText().toString()) + (cellText0_0.getText().toString()));
		lines[23] = ((cellText0_4.getText().toString()) + (cellText1_3.getText().toString()) + (cellText2_2.getText().toString()) + (cellText3_1.getText().toString()) + (cellText4_0.getText().toString()));

		// A word wins the game: once a player has won, later letters on the same board score
		// nothing until New Game clears it.
		if (winner == 1 || winner == 2)
			return;

		// On a win, the credited player's score and label go up by one; on a draw only the labels
		// are rewritten. winner keeps its value, so after -1 later calls check again, while after
		// 1 or 2 they stop at the return above.
		winner = getWinnerNumber();
		if (winner == 1)
		{
			Toast.makeText(getApplicationContext(), "Player 1 Wins", Toast.LENGTH_SHORT).show();
			score1++;
			p1score.setText("Player 1 : " + score1);
		}
		else if (winner == 2)
		{
			Toast.makeText(getApplicationContext(), "Player 2 Wins", Toast.LENGTH_SHORT).show();
			score2++;
			p2score.setText("Player 2 : " + score2);
		}
		else if (winner == -1)
		{
			Toast.makeText(getApplicationContext(), "D  R  A  W", Toast.LENGTH_SHORT).show();
			p1score.setText("Player 1 : " + score1);
			p2score.setText("Player 2 : " + score2);
		}
		// Cleared once this pass is done, whether or not a word was found.
		wordformed = "";
	}

	/**
	 * Returns 1 or 2 for the player credited with a word, -1 for a full board with no word, and 0
	 * otherwise. A matching word also raises a toast that names it.
	 */
	public int getWinnerNumber()
	{
		// Entries 0 to 8936 are read by index, so repository must hold at least 8937 entries.
		// Because the outer loop runs over the entries, the earliest matching entry decides, and
		// among readings matching that entry the lowest slot is reported.
		for (int i = 0; i < 8937; i++)
		{
			for (int j = 0; j < 24; j++)
			{
				// With one letter per cell, a reading is 5 long only when none of its cells is
				// empty. contains accepts the reading anywhere inside an entry, so an entry equal
				// to it matches as well.
				if (lines[j].length() == 5 && repository[i].contains(lines[j]))
				{
					wordformed = lines[j];
					Toast.makeText(getApplicationContext(), "WoRd FoRmEd CoRrEcTlY\nAnd the word is: \n" + wordformed, Toast.LENGTH_SHORT).show();

					// turn counts letters since the activity started. Example: with gameturn 0, an
					// odd turn such as 3 returns 1 and an even turn returns 2; with gameturn 1,
					// turn 3 returns 2.
					if (turn % 2 == 0 && gameturn % 2 == 0)
						return 2;

					else if (turn % 2 == 1 && gameturn % 2 == 0)
						return 1;

					else if (turn % 2 == 0 && gameturn % 2 == 1)
						return 1;

					else if (turn % 2 == 1 && gameturn % 2 == 1)
						return 2;
				}
			}
		}
		// Reached only when no reading matched: a board with every cell filled is a draw, -1, and
		// any empty cell gives 0, so play goes on.
		if ((!cellText0_0.getText().toString().equals("")) && (!cellText0_1.getText().toString().equals("")) && (!cellText0_2.getText().toString().equals("")) && (!cellText0_3.getText().toString().equals("")) && (!cellText0_4.getText().toString().equals(""))
				&& (!cellText1_0.getText().toString().equals("")) && (!cellText1_1.getText().toString().equals("")) && (!cellText1_2.getText().toString().equals("")) && (!cellText1_3.getText().toString().equals("")) && (!cellText1_4.getText().toString().equals(""))
				&& (!cellText2_0.getText().toString().equals("")) && (!cellText2_1.getText().toString().equals("")) && (!cellText2_2.getText().toString().equals("")) && (!cellText2_3.getText().toString().equals("")) && (!cellText2_4.getText().toString().equals(""))
				&& (!cellText3_0.getText().toString().equals("")) && (!cellText3_1.getText().toString().equals("")) && (!cellText3_2.getText().toString().equals("")) && (!cellText3_3.getText().toString().equals("")) && (!cellText3_4.getText().toString().equals(""))
				&& (!cellText4_0.getText().toString().equals("")) && (!cellText4_1.getText().toString().equals("")) && (!cellText4_2.getText().toString().equals("")) && (!cellText4_3.getText().toString().equals("")) && (!cellText4_4.getText().toString().equals("")))

			return -1;
		else
			return 0;
	}

	/**
	 * Gives the 25 cells their tap listener and creates the chat service bound to mHandler; until
	 * this runs, a tap on a cell does nothing.
	 */
	private void setupChat()
	{
		Log.d(TAG, "setupChat()");

		// One listener serves every cell and finds the tapped cell through its view id.
		View.OnClickListener layoutListener = new View.OnClickListener()
		{
			boolean clicked = false;
			int id = 0;

			@Override
			public void onClick(View v)
			{
				// One letter popup at a time: a tap on any cell closes the one still open, so a
				// letter always goes to the cell that its popup was opened for.
				if (popupWindow != null)
					popupWindow.dismiss();

				// layout anchors the popup, and lastLayoutId is kept for the message sent when a
				// letter is chosen.
				layout = (LinearLayout) v;
				lastLayoutId = v.getId();
				// Uses the same index order as layoutIdsArray; any other id falls through to cell
				// 4_4.
				if (lastLayoutId == layoutIdsArray[0])
					selectedCell = cellText0_0;
				else if (lastLayoutId == layoutIdsArray[1])
					selectedCell = cellText0_1;
				else if (lastLayoutId == layoutIdsArray[2])
					selectedCell = cellText0_2;
				else if (lastLayoutId == layoutIdsArray[3])
					selectedCell = cellText0_3;
				else if (lastLayoutId == layoutIdsArray[4])
					selectedCell = cellText0_4;
				else if (lastLayoutId == layoutIdsArray[5])
					selectedCell = cellText1_0;
				else if (lastLayoutId == layoutIdsArray[6])
					selectedCell = cellText1_1;
				else if (lastLayoutId == layoutIdsArray[7])
					selectedCell = cellText1_2;
				else if (lastLayoutId == layoutIdsArray[8])
					selectedCell = cellText1_3;
				else if (lastLayoutId == layoutIdsArray[9])
					selectedCell = cellText1_4;
				else if (lastLayoutId == layoutIdsArray[10])
					selectedCell = cellText2_0;
				else if (lastLayoutId == layoutIdsArray[11])
					selectedCell = cellText2_1;
				else if (lastLayoutId == layoutIdsArray[12])
					selectedCell = cellText2_2;
				else if (lastLayoutId == layoutIdsArray[13])
					selectedCell = cellText2_3;
				else if (lastLayoutId == layoutIdsArray[14])
					selectedCell = cellText2_4;
				else if (lastLayoutId == layoutIdsArray[15])
					selectedCell = cellText3_0;
				else if (lastLayoutId == layoutIdsArray[16])
					selectedCell = cellText3_1;
				else if (lastLayoutId == layoutIdsArray[17])
					selectedCell = cellText3_2;
				else if (lastLayoutId == layoutIdsArray[18])
					selectedCell = cellText3_3;
				else if (lastLayoutId == layoutIdsArray[19])
					selectedCell = cellText3_4;
				else if (lastLayoutId == layoutIdsArray[20])
					selectedCell = cellText4_0;
				else if (lastLayoutId == layoutIdsArray[21])
					selectedCell = cellText4_1;
				else if (lastLayoutId == layoutIdsArray[22])
					selectedCell = cellText4_2;
				else if (lastLayoutId == layoutIdsArray[23])
					selectedCell = cellText4_3;
				else
					selectedCell = cellText4_4;

				// A cell that already shows a letter opens no popup, so tapping cannot change a
				// placed letter on this phone.
				if (!selectedCell.getText().toString().equals(""))
					return;

				// A new popup is inflated for each tap, and the letter fields below are rebound to
				// its views.
				layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				popupView = layoutInflater.inflate(R.layout.popup_menu, null);
				popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Shown below the tapped cell, shifted 50 px to the right and 30 px up.
				popupWindow.showAsDropDown(layout, 50, -30);

				// Lets the popup be dragged. ACTION_DOWN stores where inside the popup the finger
				// landed, and each ACTION_MOVE places the popup at the raw screen position minus
				// that offset, so the grabbed point stays under the finger. Example: grabbed at
				// (20, 10) with the finger at (300, 400) on screen, the popup moves to (280, 390).
				popupView.setOnTouchListener(new View.OnTouchListener()
				{
					int orgX, orgY;
					int offsetX, offsetY;

					public boolean onTouch(View v, MotionEvent event)
					{
						switch (event.getAction())
						{
							case MotionEvent.ACTION_DOWN:
								orgX = (int) event.getX();
								orgY = (int) event.getY();
								break;
							case MotionEvent.ACTION_MOVE:
								offsetX = (int) event.getRawX() - orgX;
								offsetY = (int) event.getRawY() - orgY;
								// -1 for width and height keeps the current size, and true forces
								// the update.
								popupWindow.update(offsetX, offsetY, -1, -1, true);
								break;
						}
						return true;
					}
				});

				close = (ImageView) popupView.findViewById(R.id.CLOSE);

				letterView0_0 = (TextView) popupView.findViewById(R.id.letter_0_0);
				letterView0_1 = (TextView) popupView.findViewById(R.id.letter_0_1);
				letterView0_2 = (TextView) popupView.findViewById(R.id.letter_0_2);
				letterView0_3 = (TextView) popupView.findViewById(R.id.letter_0_3);
				letterView0_4 = (TextView) popupView.findViewById(R.id.letter_0_4);
				letterView1_0 = (TextView) popupView.findViewById(R.id.letter_1_0);
				letterView1_1 = (TextView) popupView.findViewById(R.id.letter_1_1);
				letterView1_2 = (TextView) popupView.findViewById(R.id.letter_1_2);
				letterView1_3 = (TextView) popupView.findViewById(R.id.letter_1_3);
				letterView1_4 = (TextView) popupView.findViewById(R.id.letter_1_4);
				letterView2_0 = (TextView) popupView.findViewById(R.id.letter_2_0);
				letterView2_1 = (TextView) popupView.findViewById(R.id.letter_2_1);
				letterView2_2 = (TextView) popupView.findViewById(R.id.letter_2_2);
				letterView2_3 = (TextView) popupView.findViewById(R.id.letter_2_3);
				letterView2_4 = (TextView) popupView.findViewById(R.id.letter_2_4);
				letterView3_0 = (TextView) popupView.findViewById(R.id.letter_3_0);
				letterView3_1 = (TextView) popupView.findViewById(R.id.letter_3_1);
				letterView3_2 = (TextView) popupView.findViewById(R.id.letter_3_2);
				letterView3_3 = (TextView) popupView.findViewById(R.id.letter_3_3);
				letterView3_4 = (TextView) popupView.findViewById(R.id.letter_3_4);
				letterView4_0 = (TextView) popupView.findViewById(R.id.letter_4_0);
				letterView4_1 = (TextView) popupView.findViewById(R.id.letter_4_1);
				letterView4_2 = (TextView) popupView.findViewById(R.id.letter_4_2);
				letterView4_3 = (TextView) popupView.findViewById(R.id.letter_4_3);
				letterView4_4 = (TextView) popupView.findViewById(R.id.letter_4_4);
				letterView5_0 = (TextView) popupView.findViewById(R.id.letter_5_0);

				// All 26 letter views share this listener; the chosen view's text becomes the
				// letter.
				View.OnClickListener textViewListener = new View.OnClickListener()
				{
					boolean clicked = false;
					int id = 0;

					@Override
					public void onClick(View v)
					{
						poptext = (TextView) v;
						msg = poptext.getText().toString();
						// The cell is filled before the send. If sendMessage finds no connection,
						// the letter stays on this board, but turn is not advanced and no word
						// check runs, because both happen only in mHandler.
						selectedCell.setText(msg);
						Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_LONG).show();

						// Message format: the letter, a newline, then lastLayoutId in decimal; the
						// receiver splits at the newline. Example: K on cell ll_0_3 becomes "K\n"
						// followed by that id's digits.
						msg += "\n" + lastLayoutId;

						sendMessage(msg);

						popupWindow.dismiss();
					}
				};
				letterView0_0.setOnClickListener(textViewListener);
				letterView0_1.setOnClickListener(textViewListener);
				letterView0_2.setOnClickListener(textViewListener);
				letterView0_3.setOnClickListener(textViewListener);
				letterView0_4.setOnClickListener(textViewListener);
				letterView1_0.setOnClickListener(textViewListener);
				letterView1_1.setOnClickListener(textViewListener);
				letterView1_2.setOnClickListener(textViewListener);
				letterView1_3.setOnClickListener(textViewListener);
				letterView1_4.setOnClickListener(textViewListener);
				letterView2_0.setOnClickListener(textViewListener);
				letterView2_1.setOnClickListener(textViewListener);
				letterView2_2.setOnClickListener(textViewListener);
				letterView2_3.setOnClickListener(textViewListener);
				letterView2_4.setOnClickListener(textViewListener);
				letterView3_0.setOnClickListener(textViewListener);
				letterView3_1.setOnClickListener(textViewListener);
				letterView3_2.setOnClickListener(textViewListener);
				letterView3_3.setOnClickListener(textViewListener);
				letterView3_4.setOnClickListener(textViewListener);
				letterView4_0.setOnClickListener(textViewListener);
				letterView4_1.setOnClickListener(textViewListener);
				letterView4_2.setOnClickListener(textViewListener);
				letterView4_3.setOnClickListener(textViewListener);
				letterView4_4.setOnClickListener(textViewListener);
				letterView5_0.setOnClickListener(textViewListener);

				// Closing the popup leaves the cell empty and sends nothing.
				close.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						popupWindow.dismiss();
					}
				});
			}
		};
		cellLayout0_0.setOnClickListener(layoutListener);
		cellLayout0_1.setOnClickListener(layoutListener);
		cellLayout0_2.setOnClickListener(layoutListener);
		cellLayout0_3.setOnClickListener(layoutListener);
		cellLayout0_4.setOnClickListener(layoutListener);
		cellLayout1_0.setOnClickListener(layoutListener);
		cellLayout1_1.setOnClickListener(layoutListener);
		cellLayout1_2.setOnClickListener(layoutListener);
		cellLayout1_3.setOnClickListener(layoutListener);
		cellLayout1_4.setOnClickListener(layoutListener);
		cellLayout2_0.setOnClickListener(layoutListener);
		cellLayout2_1.setOnClickListener(layoutListener);
		cellLayout2_2.setOnClickListener(layoutListener);
		cellLayout2_3.setOnClickListener(layoutListener);
		cellLayout2_4.setOnClickListener(layoutListener);
		cellLayout3_0.setOnClickListener(layoutListener);
		cellLayout3_1.setOnClickListener(layoutListener);
		cellLayout3_2.setOnClickListener(layoutListener);
		cellLayout3_3.setOnClickListener(layoutListener);
		cellLayout3_4.setOnClickListener(layoutListener);
		cellLayout4_0.setOnClickListener(layoutListener);
		cellLayout4_1.setOnClickListener(layoutListener);
		cellLayout4_2.setOnClickListener(layoutListener);
		cellLayout4_3.setOnClickListener(layoutListener);
		cellLayout4_4.setOnClickListener(layoutListener);

		// Every state change, read and write of the service is reported to mHandler.
		mChatService = new ClassicMediumBluetoothChatService(this, mHandler);
		mOutStringBuffer = new StringBuffer("");
	}

	@Override
	public synchronized void onPause()
	{
		super.onPause();
		if (D)
			Log.e(TAG, "- ON PAUSE -");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (D)
			Log.e(TAG, "-- ON STOP --");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The service is null here when Bluetooth was never set up.
		if (mChatService != null)
			mChatService.stop();
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");
	}

	/**
	 * Unless the device is already connectable and discoverable, asks the system to make it
	 * discoverable for 300 seconds.
	 */
	private void ensureDiscoverable()
	{
		if (D)
			Log.d(TAG, "ensure discoverable");
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)
		{
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	/**
	 * Writes through the chat service only when it reports state 3, connected; otherwise a
	 * not-connected toast appears and nothing is sent. An empty message is ignored.
	 */
	private void sendMessage(String message)
	{
		// Only send while the chat service is connected
		if (mChatService.getState() != 3)
		{
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
			return;
		}
		if (message.length() > 0)
		{
			// getBytes uses the platform default charset, and the handler decodes with new String
			// in the same way.
			byte[] send = message.getBytes();
			mChatService.write(send);

			mOutStringBuffer.setLength(0);
		}
	}

	/**
	 * Shows the connection status in the device label; this overload takes a string resource id,
	 * and the one below takes plain text.
	 */
	private final void setStatus(int resId)
	{
		device.setText(resId);
	}

	private final void setStatus(CharSequence subTitle)
	{
		device.setText(subTitle);
	}

	/**
	 * True when a split message has at least two parts and the second parses as an int, the shape
	 * the handler's lookup needs. Example: ["K", "42"] passes, while ["K"] and ["K", "x"] fail.
	 */
	private static boolean isCellMessage(String[] parts)
	{
		if (parts.length < 2)
			return false;
		try
		{
			Integer.parseInt(parts[1]);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (D)
			Log.d(TAG, "onActivityResult " + resultCode);
		// A picked device starts a connection, secure or not depending on the request code, and a
		// cancelled pick does nothing. The enable-Bluetooth result either sets up the chat or
		// finishes the activity.
		switch (requestCode)
		{
			case REQUEST_CONNECT_DEVICE_SECURE:
				if (resultCode == Activity.RESULT_OK)
					connectDevice(data, true);
				break;
			case REQUEST_CONNECT_DEVICE_INSECURE:
				if (resultCode == Activity.RESULT_OK)
					connectDevice(data, false);
				break;
			case REQUEST_ENABLE_BT:
				if (resultCode == Activity.RESULT_OK)
					setupChat();
				else
				{
					Log.d(TAG, "BT not enabled");
					Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
					finish();
				}
		}
	}

	/**
	 * Reads the address the picker put in EXTRA_DEVICE_ADDRESS and hands that device to the chat
	 * service to connect; secure chooses the kind of connection.
	 */
	private void connectDevice(Intent data, boolean secure)
	{
		String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mChatService.connect(device, secure);
	}

}
